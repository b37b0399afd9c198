/*
 * Shows an analog clock whose dial and hands come from the index "chkvalue" in the "abcd"
 * preferences, and lets the user drag it with one finger and resize it with two. onCreateView
 * restores position, scale, pivot and corner from the "analogg" preferences. It attaches this
 * fragment as the clock's touch listener only when allowed. onTouch turns each gesture into a new
 * x/y and scale and writes them back to "analogg" on every move, so the next onCreateView finds
 * them. The four corner flags, scale and the screen size are shared between the two methods. The
 * flags pick which drag bounds apply and which corner stays fixed while zooming.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog

import prefs.PrefsUtil
import text.StringFormatter
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import helpers.PrefsEditorHelper
import helpers.ScaleMath
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.custom.AnalogClock
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.view_dont_touch.CircleRecyclerView
import kotlin.math.sqrt

/**
 * Covers the deprecated defaultDisplay and getMetrics calls used to read the screen size.
 */
@Suppress("DEPRECATION")
class DragAndZoom : Fragment(), View.OnTouchListener {

    /**
     * Distance from the finger's raw screen position to the view's x/y, taken on ACTION_DOWN, so
     * the view keeps the same place under the finger during moves.
     */
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f
    private lateinit var clockContainer: ViewGroup
    private lateinit var clockView: AnalogClock
    /**
     * Screen size in pixels, read in onCreateView before the listener is attached. onTouch splits
     * it into corner regions and drag bounds.
     */
    var screenWidth = 0
    var screenHeight = 0

    /**
     * View width times the current scale, recomputed at the start of each onTouch from the scale
     * before that event's zoom step.
     */
    var scaledWidth = 0f
    lateinit var prefs: SharedPreferences
    /**
     * Each branch that sets these sets exactly one true. All false means plain drag bounds, zoom
     * without bounds checks, and an unchanged pivot.
     */
    var topLeft: Boolean = false
    var topRight: Boolean = false
    var bottomLeft: Boolean = false
    var bottomRight: Boolean = false

    private var scaledHeight = 0f
    /**
     * ZOOM from a second finger down until ACTION_UP or any ACTION_POINTER_UP. Only in ZOOM is the
     * scale applied to the view and the pivot saved.
     */
    private var mode = ZoomMode.NONE
    /**
     * Distance between pointers 0 and 1 at the last zoom step, in view-local coordinates.
     */
    private var startDistance = 0f
    private var scale = 1f
    private var deltaX = 0f
    /**
     * Lower and upper bounds handed to ScaleMath.clampScale with every zoom step.
     */
    private val minScale = 0.7f
    private val maxScale = 1.7f
    /**
     * Last position proposed by ACTION_MOVE, also read on ACTION_POINTER_DOWN to pick the corner.
     * Before any move both are 0, which picks topLeft.
     */
    var newX : Float = 0f
    var newY : Float = 0f

    private enum class ZoomMode {
        NONE, ZOOM
    }

    @SuppressLint("MissingInflatedId", "ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_draganzoom, container, false)
        clockContainer = rootView.findViewById<View>(R.id.clockContainer) as ViewGroup
        clockView = clockContainer.findViewById(R.id.analog_clock)

        // The index written by NewPreviewClockActivity, 0 by default, selects the same slot in all
        // four image arrays, so it must be in range for each.
        val sharedPreferences = requireContext().getSharedPreferences("abcd", Context.MODE_PRIVATE)
        val chkvalue = sharedPreferences.getInt("chkvalue", 0)
        val circleRecyclerView : CircleRecyclerView? = Analogview.circleRecyclerView
        clockView.setImageSrc(
            Analogview.dialFaces[chkvalue],
            Analogview.hourHands[chkvalue],
            Analogview.minuteHands[chkvalue],
            Analogview.secondHands[chkvalue]
        )

        clockView.refresh()

        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels
        // "analogg" holds x/y (aFloat, bFloat), scale (aScale), pivot (aPivotx, aPivoty) and
        // corner name (bScalea). onTouch rewrites them during gestures.
        val sharedPref = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val aFloat = sharedPref.getFloat("aFloat", 0f)
        val bFloat = sharedPref.getFloat("bFloat", 0f)
        // A zero coordinate leaves that axis at its layout position, so the zeros written by
        // NewPreviewClockActivity leave the clock there. A non-zero value is applied as an
        // absolute x or y.
        if (aFloat == 0f || bFloat == 0f) {
            clockView.animate()
                .apply { if (aFloat != 0f) x(aFloat) }
                .apply { if (bFloat != 0f) y(bFloat) }
                .setDuration(1000)
                .start()
        } else {
            // Both coordinates non-zero: the clock slides to the saved spot over one second.
            clockView.animate().x(aFloat).y(bFloat).setDuration(1000).start()
        }

        val aPivotx = sharedPref.getFloat("aPivotx", 0f)
        val aPivoty = sharedPref.getFloat("aPivoty", 0f)
        val aScale = sharedPref.getFloat("aScale", 0f)
        Log.d("chkk1223", "ascale: $aScale")
        // A saved scale above 0.6 is restored with its pivot. The default 0 puts the pivot at the
        // top-left. Any other value leaves scale at 1 and the pivot as laid out.
        if (aScale > 0.6f) {
            scale = aScale
            clockView.scaleX = aScale
            clockView.scaleY = aScale
            clockView.pivotX = aPivotx
            clockView.pivotY = aPivoty
        } else if (aScale == 0f) {
            clockView.pivotX = 0f
            clockView.pivotY = 0f
        }

        // The saved corner name restores the flags. An empty string, "else" or any other name
        // matches no branch, so all flags stay false.
        val bScale = sharedPref.getString("bScalea", "")
        bScale?.let {
            when (it) {
                "topleft" -> {
                    topLeft = true
                    topRight = false
                    bottomLeft = false
                    bottomRight = false
                }
                "topright" -> {
                    topLeft = false
                    topRight = true
                    bottomLeft = false
                    bottomRight = false
                }
                "bottomleft" -> {
                    topLeft = false
                    topRight = false
                    bottomLeft = true
                    bottomRight = false
                }
                "bottomright" -> {
                    topLeft = false
                    topRight = false
                    bottomLeft = false
                    bottomRight = true
                }
            }
        }


        Log.d("chkk1223", "onCreateView: " + prefs.getBoolean("abcd", false))
        // Dragging is enabled when NewPreviewClockActivity has set the default-preferences flag
        // "abcd". Otherwise it is enabled only on the first creation ever, and "first" is recorded
        // so later creations show a fixed clock.
        if (prefs.getBoolean("abcd", false)) {
            clockView.setOnTouchListener(this)
        }else{
            if (!prefs.getBoolean("first", false)){
                PrefsUtil.putBoolean(prefs, "first",true)
                clockView.setOnTouchListener(this)
            }
        }
        return rootView
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onTouch(v : View, event : MotionEvent): Boolean {
        Log.e("chk45", "onTouch: yesss")
        Log.e("prefval321", StringFormatter.concat("topleft  onTouch  : ", v.pivotX, "  ", v.pivotY, "  "))
        // The editor is opened per event, and each branch below commits synchronously, so a slow
        // disk write delays every move.
        val sharedPref1 = requireContext().getSharedPreferences("analogg", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPref1.edit()
        scaledWidth = v.width * scale
        scaledHeight = v.height * scale

        // The screen is split at one third of its width and half its height to choose a corner.
        // Example: on 1080x2400 the split is 360 and 1200, so newX 500 and newY 300 give topRight.
        val popupWidth = screenWidth / 3
        val popupHeight = screenHeight / 2
        val popupLocation = IntArray(2)

        v.getLocationOnScreen(popupLocation)
        val popupX = popupLocation[0]
        val popupY = popupLocation[1]
        // Left and top are the on-screen location, right and bottom are the scaled size. The zoom
        // checks therefore add left+right and top+bottom to get the far edges. Example: location
        // (100, 200) with 600x600 gives 700 against the screen width.
        val popupRect = Rect(popupX, popupY, scaledWidth.toInt(), scaledHeight.toInt())

        // Get the screen dimensions
        val screenRect = Rect(0, 30, screenWidth, screenHeight)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN ->  {
                touchOffsetX = v.x - event.rawX
                touchOffsetY = v.y - event.rawY

            }
            // Ends zooming; touchOffset keeps its value until the next ACTION_DOWN.
            MotionEvent.ACTION_UP -> mode = ZoomMode.NONE
            MotionEvent.ACTION_POINTER_DOWN -> {
                // The corner is chosen only as the second finger lands. The four branches cover
                // every case, so exactly one flag ends up true.
                if (event.pointerCount == 2) {
                    if (newX <= popupWidth && newY <= popupHeight) {
                        topLeft = true
                        topRight = false
                        bottomLeft = false
                        bottomRight = false

                    } else if (newX > popupWidth && newY <= popupHeight) {
                        topLeft = false
                        topRight = true
                        bottomLeft = false
                        bottomRight = false

                    } else if (newX <= popupWidth && newY > popupHeight) {
                        topLeft = false
                        topRight = false
                        bottomLeft = true
                        bottomRight = false

                    } else if (newX > popupWidth && newY > popupHeight) {
                        topLeft = false
                        topRight = false
                        bottomLeft = false
                        bottomRight = true

                    }
                }
                mode = ZoomMode.ZOOM
                // This is the reference spread for the next ZOOM move.
                startDistance = pointerDistance(event)

            }

            MotionEvent.ACTION_MOVE -> {
                 // Raw finger position plus the offset from ACTION_DOWN gives the view position
                 // that keeps the grab point under the finger.
                 newX = event.rawX + touchOffsetX
                 newY = event.rawY + touchOffsetY
                Log.d("chkval", "onTouch: " +newX +" "+ newY)

                // Extra size of the scaled view beyond its layout size, negative when shrunk.
                // Example: width 400 at scale 1.5 gives 200.
                val additionalWidth = scaledWidth - v.width
                val additionalHeight = scaledHeight - v.height

                val viewWidth = v.width
                val viewHeight = v.height

                // With a top-left pivot the view grows right and down, so the right and bottom
                // limits shrink by the extra size. Each axis is checked on its own: a rejected
                // axis keeps its old position and saved value while the other still moves.
                if (topLeft) {
                    if (newX > 0 && (newX + viewWidth) < (screenWidth - additionalWidth)) {
                        v.x = newX + 0f
                        editor.putFloat("aFloat", newX + 0f )
                    }
                    if (newY > 0 && (newY + viewHeight) < (screenHeight - additionalHeight)) {
                        v.y = newY + 0f
                        editor.putFloat("bFloat", newY + 0f)
                    }
                    editor.commit()
                    Log.d("prefval", "onTouch: topleft")


                } else if (topRight) {
                    if (newX > additionalWidth && (newX + viewWidth) < screenWidth) {
                        v.x = newX + 0f
                        editor.putFloat("aFloat", newX + 0f)
                    }

                    if (newY > 0 && (newY + viewHeight) < (screenHeight - additionalHeight)) {
                        v.y = newY + 0f
                        editor.putFloat("bFloat", newY + 0f)
                    }

                    editor.commit()

                    Log.d(
                        "prefval",
                        "onTouch: topright aw $additionalWidth  ah $additionalHeight"
                    )

                } else if (bottomLeft) {
                    if (newX > 0 && (newX + viewWidth) < (screenWidth - additionalWidth)) {
                        v.x = newX
                        editor.putFloat("aFloat", newX + 0f)
                    }
                    if (newY > additionalHeight && (newY + viewHeight) < (screenHeight)) {
                        v.y = newY + 0f
                        editor.putFloat("bFloat", newY + 0f)
                    }
                    editor.commit()

                    Log.d("prefval", "onTouch: bottomleft")

                } else if (bottomRight) {
                    if (newX > additionalWidth && (newX + viewWidth) < screenWidth) {

                        v.x = newX
                        editor.putFloat("aFloat", newX + 0f)
                    }
                    if (newY > additionalHeight && (newY + viewHeight) < (screenHeight)) {
                        v.y = newY
                        editor.putFloat("bFloat", newY + 0f)

                    }

                    editor.commit()
                    Log.d("prefval", "onTouch: bottomright")
                } else {
                    Log.d("newX123", "newX: $newX")
                    Log.d("newX123", "newY: $newY")
                    if (newX > 0 && (newX + viewWidth) < screenWidth) {

                        v.x = newX + 0f
                        editor.putFloat("aFloat", newX + 0f)


                    }
                    if (newY > 0 && (newY + viewHeight) < screenHeight) {
                        v.y = newY + 0f
                        editor.putFloat("bFloat", newY + 0f)

                    }
                    editor.commit()

                }
                // Zooming needs exactly two pointers. With a third finger down the pinch is
                // ignored, but dragging continues.
                if (event.pointerCount == 2 && mode == ZoomMode.ZOOM) {


                    var scaleChange = (pointerDistance(event) - startDistance)
                    // Spreading the fingers 500 px wider than at the previous move gives a factor
                    // of 2^1 = 2, and 500 px narrower gives 0.5. Shrinking passes the bounds checks.
                    scaleChange /= 500
                    // Resetting the reference makes each move measure only its own change, so
                    // successive factors multiply.
                    startDistance = pointerDistance(event)

                    Log.d("hiiii123", "onTouch: $scaleChange")

                    if (topLeft) {

                        // Shrinking is always allowed. Growing from the top-left goes on only
                        // while the right edge fits the screen width and the bottom edge fits the
                        // screen height.
                        if (scaleChange < 0 || popupRect.left + popupRect.right <= screenRect.width() && popupRect.top + popupRect.bottom <= screenRect.bottom) {
                            // Example: 100 px wider gives 0.2 and a factor of 2^0.2 ≈ 1.149.
                            val scaleFactor = scaleChange.let { Math.pow(2.0, it.toDouble()).toFloat() }
                            scale = ScaleMath.clampScale(scale, scaleFactor, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(editor, "aScale", scale, "bScalea", "topleft")
                        }
                    }

                    if (topRight) {
                        // Growing from the top-right needs the on-screen left edge at 0 or more
                        // and the bottom edge within the screen height.
                        if (scaleChange < 0 || popupRect.left >= 0 && popupRect.top + popupRect.bottom <= screenRect.bottom) {
                            val scaleFactor = scaleChange.let { Math.pow(2.0, it.toDouble()).toFloat() }
                            scale = ScaleMath.clampScale(scale, scaleFactor, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(editor, "aScale", scale, "bScalea", "topright")
                        }
                    }

                    if (bottomLeft) {
                        // Growing from the bottom-left needs the right edge within the width and
                        // the top at 30 or more.
                        if (scaleChange < 0 || popupRect.left + popupRect.right <= screenRect.width() && popupRect.top >= screenRect.top) {
                            val scaleFactor = scaleChange.let { Math.pow(2.0, it.toDouble()).toFloat() }
                            scale = ScaleMath.clampScale(scale, scaleFactor, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(editor, "aScale", scale, "bScalea", "bottomleft")
                        }
                    }

                    if (bottomRight) {
                        // Growing from the bottom-right needs the left edge at 0 or more and the
                        // top at 30 or more.
                        if (scaleChange < 0 || popupRect.left >= screenRect.left && popupRect.top >= screenRect.top) {
                            val scaleFactor = scaleChange.let { Math.pow(2.0, it.toDouble()).toFloat() }
                            scale = ScaleMath.clampScale(scale, scaleFactor, minScale, maxScale)
                            PrefsEditorHelper.putFloatAndString(editor, "aScale", scale, "bScalea", "bottomright")
                        }
                    }
                    // Without a corner the scale changes with no edge check, and the saved name
                    // "else" restores no corner later.
                    if (!topLeft && !topRight && !bottomLeft && !bottomRight) {
                        val scaleFactor = scaleChange.let { Math.pow(2.0, it.toDouble()).toFloat() }
                        scale = ScaleMath.clampScale(scale, scaleFactor, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(editor, "aScale", scale, "bScalea", "else")
                    }

                }
            }

            // When the first finger lifts, the other becomes pointer 0: the offset moves by the
            // gap between them (local gap times the scale), so the view does not jump.
            MotionEvent.ACTION_POINTER_UP -> {
                mode = ZoomMode.NONE
                // Only when pointer 0 lifts; when the second finger lifts, the offset already
                // refers to the remaining finger.
                if (event.actionIndex == 0) {
                    touchOffsetX -= (event.getX(1) - event.getX(0)) * v.scaleX
                    touchOffsetY -= (event.getY(1) - event.getY(0)) * v.scaleY
                }
            }
        }

        // After POINTER_UP or UP the mode is NONE, so the last scale stays on the view without
        // being reapplied here.
        if (mode == ZoomMode.ZOOM) {
            v.scaleX = scale
            v.scaleY = scale

            // The pivot sits at the chosen corner so that corner stays put as the clock grows or
            // shrinks.
            if (topLeft) {
                v.pivotX = 0f
                v.pivotY = 0f
            } else if (topRight) {
                v.pivotX = v.width.toFloat()
                v.pivotY = 0f
            } else if (bottomLeft) {
                v.pivotX = 0f
                v.pivotY = v.height.toFloat()
            } else if (bottomRight) {
                v.pivotX = v.width.toFloat()
                v.pivotY = v.height.toFloat()
            }
            Log.d("prefval321", StringFormatter.concat("topleft    : ", v.pivotX, "  ", v.pivotY, "  "))
            // The pivot is saved next to aScale so onCreateView restores both together.
            editor.putFloat("aPivotx", v.pivotX)
            editor.putFloat("aPivoty", v.pivotY)
            editor.commit()
        }
        // Consuming every event, including DOWN, keeps the later MOVE and POINTER events coming to
        // this view.
        return true
    }

    /**
     * Straight-line distance between pointers 0 and 1 in the view's coordinates. It needs at least
     * two pointers, which the POINTER_DOWN and two-pointer MOVE callers ensure. deltaX is kept in
     * a field, deltaY is local.
     */
    private fun pointerDistance(event: MotionEvent): Float {
        deltaX = event.getX(0) - event.getX(1)
        val deltaY: Float = event.getY(0) - event.getY(1)
        return sqrt(deltaX * deltaX + deltaY * deltaY)
    }

}
