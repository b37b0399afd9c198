/*
 * Shows a digital clock with a progress ring in a fragment and lets the user drag and pinch-zoom
 * the clock. A Timer started in onCreateView runs TimeTickTask once a second off the UI thread;
 * the task formats the time and posts a ClockUiUpdater to the activity's UI thread, which writes
 * into ring and timeText. onTouch moves and scales clockView and commits position, scale, pivot
 * and anchor name to the "analogg" preferences, which onCreateView reads back to restore the
 * clock. Four anchor flags, set by both paths, choose the drag bounds and the zoom pivot corner,
 * and onDestroyView cancels the timer.
 */
package app.clock

import android.app.Activity
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import colors.ColorInterpolator
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.custom.ThashView
import prefs.PrefsUtil
import helpers.PrefsEditorHelper
import helpers.ScaleMath
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow
import kotlin.math.sqrt

class DraggableClockFragment : Fragment(), View.OnTouchListener {

    /**
     * Public so ClockUiUpdater can write to them; both stay null until onCreateView finds them in
     * the layout.
     */
    var ring: ThashView? = null
    var timeText: AppCompatTextView? = null
    /**
     * The draggable root inside fragmentContainer; saved position, scale and pivot are restored
     * onto it, and it is the only view given this touch listener.
     */
    private var clockView: ViewGroup? = null

    private var container: ViewGroup? = null
    /**
     * Pixel size of the default display, read once in onCreateView; every drag bound and quadrant
     * threshold in onTouch is derived from these.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    private lateinit var prefs: SharedPreferences

    /**
     * Offset from the finger's raw screen position to the view's x/y, taken on ACTION_DOWN.
     * Example: view.x 100 and rawX 250 give dX -150, so a move to rawX 300 proposes x 150.
     */
    private var dX = 0f
    private var dY = 0f
    /**
     * The view's size times the current scale, recomputed at the start of every touch event.
     */
    private var scaledWidth = 0f
    private var scaledHeight = 0f


    /**
     * Lower and upper bounds passed to ScaleMath.clampScale on each zoom step.
     */
    private val minScale = 0.7f
    private val maxScale = 1.7f
    /**
     * Current zoom factor, kept across events; onCreateView replaces it with a saved value above
     * 0.6, so the next pinch continues from the restored size.
     */
    private var scale = 1f
    private lateinit var timer: Timer
    private var spanX = 0f

    /**
     * Finger distance at the previous zoom step, set on the second finger's down and moved on
     * after every zoom move.
     */
    private var startScaleSpan = 0f
    /**
     * Last proposed x/y from a move, kept even when the bounds reject it. Before any move both are
     * 0, so a pinch then picks the top-left quadrant.
     */
    private var deltaX = 0f
    private var deltaY = 0f

    /**
     * After a two-finger pointer-down exactly one is true; all stay false until that happens or a
     * saved anchor name is restored.
     */
    private var anchorTopLeft = false
    private  var anchorTopRight = false
    private var anchorBottomLeft = false
    private var anchorBottomRight = false

    // Determine which mode to use
    enum class TouchMode { NONE, ZOOM }

    /**
     * Only while this is ZOOM does onTouch write scale and pivot to the view and save them.
     */
    private var mode = TouchMode.NONE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, since the fragment returns the view for the framework to
        // attach.
        val v = inflater.inflate(R.layout.fragment_digital_clock, container,false)
        ring = v.findViewById(R.id.thashRing)
        timeText = v.findViewById(R.id.tvTime)
        ring?.setProgress(0f, false) // initial
        // Passed to every tick as both ends of the color interpolation.
        val fixedColor = resources.getColor(R.color.teal_200)
        this.container = v.findViewById<ViewGroup>(R.id.fragmentContainer)
        // Both lookups use !!, so a layout without fragmentContainer or clockRoot fails here.
        clockView = this.container!!.findViewById<ViewGroup>(R.id.clockRoot)
        // Ticks start immediately and repeat every 1000 ms on the Timer's own thread until the view
        // is destroyed, so each tick hands its view updates to the UI thread.
        timer = Timer()
        timer.scheduleAtFixedRate(
            TimeTickTask(
                fixedColor,
                this
            ), 0, 1000
        )
        // Display size in pixels, used as the bounds for dragging and the thresholds for picking a
        // quadrant.
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels
        // Mode 0 is private. onTouch writes position, scale, pivot and anchor into the same file,
        // while the default preferences below hold only the "abcd" and "first" flags.
        val prefs1 = requireContext().getSharedPreferences("analogg", 0)
        prefs = PreferenceManager.getDefaultSharedPreferences(
            requireContext()
        )

        // Saved x and y of the clock; the 0 default is read as nothing saved.
        val aFloat = prefs1.getFloat("aFloat", 0.0f)
        val bFloat = prefs1.getFloat("bFloat", 0.0f)
        // Absolute x/y are used where a saved coordinate is nonzero; an axis with nothing saved
        // keeps its layout position.
        if (aFloat != 0.0f && bFloat != 0.0f) {
            // Slides from the layout position to the saved one over 1000 ms.
            clockView!!.animate()
                .x(aFloat)
                .y(bFloat)
                .setDuration(1000)
                .start()
        } else {
            // Each apply adds a target only for a saved axis; with both at 0 the animation has no
            // target and the view stays put.
            clockView!!.animate()
                .apply { if (aFloat != 0.0f) x(aFloat) }
                .apply { if (bFloat != 0.0f) y(bFloat) }
                .setDuration(1000)
                .start()
        }

        // Pivot and scale saved by a zoom in onTouch; a missing key reads as 0.
        val aPivotx = prefs1.getFloat("aPivotx", 0.0f)
        val aPivoty = prefs1.getFloat("aPivoty", 0.0f)
        val aScale = prefs1.getFloat("aScale", 0.0f)


        // A saved scale of 0.6 or less is ignored, and scale stays at the view's own 1. A missing key
        // reads as 0 and also puts the pivot at the top-left corner.
        if (aScale>0.6f) {
            scale = aScale
            clockView!!.scaleX = aScale
            clockView!!.scaleY = aScale
            clockView!!.pivotX = aPivotx
            clockView!!.pivotY = aPivoty
        } else {
            // A saved value above 0 and at most 0.6 leaves both scale and pivot as the view has
            // them.
            if (aScale == 0.0f) {
                clockView!!.pivotX = 0.0f
                clockView!!.pivotY = 0.0f
            }
        }

        // Restores the anchor corner under the same names the zoom saves. "else", empty or any
        // other value matches no branch and leaves the flags as they already are.
        val bScalea = prefs1.getString("bScalea", "")
        when (bScalea) {
            "topleft" -> {
                anchorTopLeft = true
                anchorTopRight = false
                anchorBottomLeft = false
                anchorBottomRight = false
            }

            "topright" -> {
                anchorTopLeft = false
                anchorTopRight = true
                anchorBottomLeft = false
                anchorBottomRight = false
            }

            "bottomleft" -> {
                anchorTopLeft = false
                anchorTopRight = false
                anchorBottomLeft = true
                anchorBottomRight = false
            }

            "bottomright" -> {
                anchorTopLeft = false
                anchorTopRight = false
                anchorBottomLeft = false
                anchorBottomRight = true
            }


        }





        // Dragging is on when "abcd" is true. Otherwise it is on only the first time "first" is
        // unset, which it then sets, so later views stay fixed while "abcd" is false.
        if (prefs.getBoolean("abcd",false)) {
            clockView!!.setOnTouchListener(this)
        } else {
            if (!prefs.getBoolean("first", false)) {
                PrefsUtil.putBoolean(
                    prefs,
                    "first",
                    true
                )
                clockView!!.setOnTouchListener(this)
            }
        }
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further ticks once the views are gone; a tick already running may still finish.
        timer.cancel()
    }

    /**
     * One finger drags and two fingers zoom. Every move commits the new position, and a zoom also
     * commits scale, pivot and anchor. Returning true consumes every event, so the view keeps
     * getting the rest of each gesture.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        Log.e("chk45", "onTouch: yesss")
        Log.e("prefval321","topleft  onTouch  : "+view.pivotX+"  "+view.pivotY+"  ")
        // Same "analogg" file that onCreateView restores from; this local hides the field prefs.
        // One editor collects the whole event's writes.
        var prefs =  requireContext().getSharedPreferences("analogg",0)

        var editor =prefs.edit()
        // Uses the field scale, which still holds the previous event's value because the zoom
        // below may change it later in this call.
        scaledWidth = view.width * scale
        scaledHeight = view.height * scale
        // Quadrant thresholds: on a 1080x2340 screen they are 360 and 1170.
        val targetWidth = screenWidth / 3
        val targetHeight = screenHeight / 2
        val coords = IntArray(2)
        // On-screen position of the view's top-left corner.
        view.getLocationOnScreen(coords)

        // right/bottom hold the scaled size, not the edge coordinates
        val childRect =
            Rect(coords[0], coords[1], scaledWidth.toInt(), scaledHeight.toInt())

        // Parent bounds start at y 30, so a bottom-anchored view can grow only while its top stays
        // at or below 30; width() equals screenWidth.
        val parentRect = Rect(0, 30, screenWidth, screenHeight)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dX = view.x - event.rawX
                dY = view.y - event.rawY
            }

            MotionEvent.ACTION_UP -> {
                // Ends zoom, so later events no longer write or save scale and pivot.
                mode = TouchMode.NONE
            }


            // A third finger also lands here: the anchor is left alone, but mode becomes ZOOM and
            // the span is taken again from pointers 0 and 1.
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Anchor the zoom at the corner of the screen quadrant the view was last moved to
                if (event.pointerCount == 2) {
                    // Example on 1080x2340: deltaX 500 and deltaY 200 exceed 360 but not 1170, so
                    // the top-right corner is chosen.
                    if (deltaX <= targetWidth && deltaY <= targetHeight) {
                        anchorTopLeft = true
                        anchorTopRight = false
                        anchorBottomLeft = false
                        anchorBottomRight = false
                    } else if (deltaX > targetWidth && deltaY <= targetHeight) {
                        anchorTopLeft = false
                        anchorTopRight = true
                        anchorBottomLeft = false
                        anchorBottomRight = false
                    } else if (deltaX <= targetWidth && deltaY > targetHeight) {
                        anchorTopLeft = false
                        anchorTopRight = false
                        anchorBottomLeft = true
                        anchorBottomRight = false
                    } else if (deltaX > targetWidth && deltaY > targetHeight) {
                        anchorTopLeft = false
                        anchorTopRight = false
                        anchorBottomLeft = false
                        anchorBottomRight = true
                    }
                }
                mode = TouchMode.ZOOM
                // Baseline distance for the first zoom move.
                startScaleSpan = getPointerDistance(event)
            }

            // When the first finger lifts, the other becomes pointer 0: the offset moves by the
            // gap between them (local gap times the scale), so the view does not jump.
            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting any finger leaves zoom; remaining fingers still drag.
                mode = TouchMode.NONE
                if (event.actionIndex == 0) {
                    dX -= (event.getX(1) - event.getX(0)) * view.scaleX
                    dY -= (event.getY(1) - event.getY(0)) * view.scaleY
                }
            }

            // Each move proposes a new x/y, checks each axis against bounds for the anchor, and
            // commits what passes.
            MotionEvent.ACTION_MOVE -> { //MOVE

                // Raw finger position plus the offset from ACTION_DOWN gives the proposed view
                // x/y.
                deltaX = event.rawX + dX
                deltaY = event.rawY + dY

                Log.d("chkval", "onTouch: $deltaX $deltaY")
                // Extra size added by scaling, negative below 1. Example: width 400 at scale 1.5
                // gives 200, at 0.8 gives -80.
                val absWidth = scaledWidth - view.width
                val absHeight = scaledHeight - view.height

                val viewWidth = view.width
                val viewHeight = view.height


                // Edges come from the proposed x/y and the unscaled size.
                val leftEdge: Float = deltaX
                val rightEdge: Float = leftEdge + viewWidth
                val topEdge: Float = deltaY
                val bottomEdge = topEdge + viewHeight


                // With the pivot at the top-left, scaling adds width to the right and height
                // below, so the right and bottom limits shrink by that extra size. Example: screen
                // 1080, width 400, scale 1.5 gives maxX 880, so x must stay below 480. Comparisons
                // are strict, so x exactly 0 is refused.
                if (anchorTopLeft) {
                    val minX = 0.0f
                    val maxX = screenWidth - absWidth

                    if (leftEdge > minX && rightEdge < maxX ) {
                        view.x = deltaX
                        // A refused axis keeps its earlier saved value.
                        editor.putFloat("aFloat",deltaX)
                    }

                    val minY = 0.0f
                    val maxY = screenHeight - absHeight
                    if (topEdge > minY && bottomEdge < maxY) {
                        view.y = deltaY
                        editor.putFloat("bFloat",deltaY)
                    }
                    // Written synchronously on every accepted move.
                    editor.commit()
                    Log.d("prefval", "onTouch: topleft")

                }
                else if (anchorTopRight) {
                    // With the pivot on the right edge, scaling adds width to the left, so the
                    // left edge must stay past absWidth; example: absWidth 200 needs x above 200.
                    val minX = absWidth
                    val maxX = screenWidth.toFloat()

                    if (leftEdge > minX && rightEdge < maxX) {
                        view.x = deltaX
                        editor.putFloat("aFloat",deltaX)

                    }

                    val minY = 0.0f
                    val maxY = screenHeight - absHeight
                    if (topEdge > minY && bottomEdge < maxY) {
                        view.y = deltaY
                        editor.putFloat("bFloat",deltaY)
                    }
                    editor.commit()

                    Log.d("prefval","onTouch: topright aw $absWidth  ah $absHeight")

                }
                else if (anchorBottomLeft) {
                    val minX = 0.0f
                    val maxX = screenWidth - absWidth

                    if (leftEdge > minX && rightEdge < maxX ) {
                        view.x = deltaX
                        editor.putFloat("aFloat",deltaX)


                    }

                    // With the pivot on the bottom edge, the extra height is added above, so the
                    // top must stay below absHeight.
                    val minY = absHeight
                    val maxY= screenHeight.toFloat()
                    if (topEdge > minY && bottomEdge < maxY) {
                        view.y = deltaY
                        editor.putFloat("bFloat",deltaY)

                    }
                    editor.commit()

                    Log.d("prefval","onTouch: bottomleft")

                }
                else if (anchorBottomRight) {
                    val minX = absWidth
                    val maxX = screenWidth.toFloat()

                    if (leftEdge > minX && rightEdge < maxX ) {
                        view.x = deltaX
                        editor.putFloat("aFloat",deltaX)
                    }

                    val minY = absHeight
                    val maxY = screenHeight.toFloat()
                    if (topEdge > minY && bottomEdge < maxY) {
                        view.y = deltaY
                        editor.putFloat("bFloat",deltaY)
                    }
                    editor.commit()
                    Log.d("prefval","onTouch: bottomright")

                }
                else {
                    // With no anchor, the bounds are the whole screen with no room left for
                    // scaling.
                    val minX = 0.0f
                    val maxX = screenWidth.toFloat()
                    if (leftEdge > minX && rightEdge < maxX ) {
                        view.x = deltaX
                        editor.putFloat("aFloat",deltaX)
                    }
                    val minY = 0.0f
                    val maxY = screenHeight.toFloat()
                    if (topEdge > minY && bottomEdge < maxY) {
                        view.y = deltaY
                        editor.putFloat("bFloat",deltaY)
                    }
                    Log.d("prefval","onTouch: elseeeeee")

                    editor.commit()
                }


                // Zoom runs only with exactly two fingers and after a pointer-down has set ZOOM.
                if (event.pointerCount == 2 && mode == TouchMode.ZOOM) {



                    // The factor is 2 raised to (span change / 500). Spreading the fingers 500 px
                    // further apart gives 2, and pinching 500 px closer gives 0.5. startScaleSpan
                    // moves on with each move, so each move applies only its own change.
                    val currentSpan = getPointerDistance(event)
                    val scaleDiff = currentSpan - startScaleSpan
                    startScaleSpan = currentSpan
                    // Example: a 100 px spread gives 0.2, a factor of about 1.149.
                    val scaleFact = scaleDiff / 500
                    Log.d("hiiii123", "onTouch: $scaleFact")


                    if (anchorTopLeft) {
                        // childRect.left + childRect.right is the scaled view's right edge on
                        // screen. Growing proceeds only while the right and bottom edges fit.
                        if (scaleFact < 0 || childRect.left  + childRect.right <= parentRect.width() &&
                            childRect.top  + childRect.bottom <= parentRect.bottom
                        ) {
                            // The anchor name saved with the scale matches a branch of the when in
                            // onCreateView, so the same corner is restored.
                            val factor = 2.0.pow(scaleFact.toDouble()).toFloat()
                            scale = ScaleMath.clampScale(scale, factor, minScale, maxScale)

                            PrefsEditorHelper.putFloatAndString(editor,"aScale", scale, "bScalea", "topleft")
                        }
                    }

                     // Since && binds tighter than ||, shrinking always proceeds and growing needs
                     // both checks: left edge on screen and bottom edge within the parent.
                     if (anchorTopRight) {
                        if (scaleFact < 0 || childRect.left >= parentRect.left &&
                            childRect.top  + childRect.bottom <= parentRect.bottom
                        ) {
                            val factor = 2.0.pow(scaleFact.toDouble()).toFloat()
                            scale = ScaleMath.clampScale(scale, factor, minScale, maxScale)

                            PrefsEditorHelper.putFloatAndString(editor,"aScale", scale, "bScalea", "topright")
                        }
                    }

                     // Grows only while the right edge fits and the top stays at or below the
                     // parent top.
                     if (anchorBottomLeft) {
                        if (scaleFact < 0 || childRect.left  + childRect.right <= parentRect.width() &&
                            childRect.top >= parentRect.top
                        ) {
                            val factor = 2.0.pow(scaleFact.toDouble()).toFloat()
                            scale = ScaleMath.clampScale(scale, factor, minScale, maxScale)

                            PrefsEditorHelper.putFloatAndString(editor,"aScale", scale, "bScalea", "bottomleft")
                        }
                    }
                     // Grows only while the left and top edges stay inside the parent.
                     if (anchorBottomRight) {
                        if (scaleFact < 0 || childRect.left >= parentRect.left &&
                            childRect.top >= parentRect.top
                        ) {
                            val factor = 2.0.pow(scaleFact.toDouble()).toFloat()
                            scale = ScaleMath.clampScale(scale, factor, minScale, maxScale)

                            PrefsEditorHelper.putFloatAndString(editor,"aScale", scale, "bScalea", "bottomright")
                        }
                    }
                    // With no anchor, the scale changes with no bounds check; "else" matches no
                    // restore branch in onCreateView.
                    if (!anchorTopLeft && !anchorTopRight && !anchorBottomLeft && !anchorBottomRight) {
                        val factor = 2.0.pow(scaleFact.toDouble()).toFloat()
                        scale = ScaleMath.clampScale(scale, factor, minScale, maxScale)
                        PrefsEditorHelper.putFloatAndString(editor,"aScale", scale, "bScalea", "else")

                    }
                }
            }
        }
        // Runs after every event while zooming, the pointer-down included, so the pivot is placed
        // before the first zoom move. With no anchor the pivot is left as it is.
        if (mode == TouchMode.ZOOM) {
            view.scaleX = scale
            view.scaleY = scale


            if (anchorTopLeft){
                view.pivotX = 0f
                view.pivotY = 0f
            }else if (anchorTopRight){
                view.pivotX = view.width.toFloat()
                view.pivotY = 0f
            }else if (anchorBottomLeft) {
                view.pivotX = 0f
                view.pivotY = view.height.toFloat()
            }else if  (anchorBottomRight) {
                view.pivotX = view.width.toFloat()
                view.pivotY = view.height.toFloat()
            }
            Log.d("prefval321","topleft    : "+view.pivotX+"  "+view.pivotY+"  ")

            // A zoom move's committed branch ran before its scale was written, so this commit is
            // what saves aScale along with the pivots.
            editor.putFloat("aPivotx",view.pivotX)
            editor.putFloat("aPivoty",view.pivotY)
            editor.commit()

        }
        return true
    }
    /**
     * Straight-line distance between pointers 0 and 1, so the event must carry at least two.
     * Example: gaps of 300 and 400 give 500.
     */
    fun getPointerDistance(event: MotionEvent): Float {
        val dx = event.getX(0) - event.getX(1)
        spanX = dx
        val spanY = event.getY(0) - event.getY(1)
        return sqrt(spanX * spanX + spanY * spanY)
    }

    /**
     * Runs on the Timer's thread once a second. It builds the tick's text and color there and
     * hands them to the UI thread only while the fragment is attached to an activity.
     */
    class TimeTickTask(
         val fixedColor: Int,
        private val outer: DraggableClockFragment
    ) : TimerTask() {
        override fun run() {

            // The seconds come from Calendar and the text from a new Date, so the two are read at
            // slightly different moments.
            val cal = Calendar.getInstance()
            val sec = cal[Calendar.SECOND]
            // Twelve-hour clock with an AM/PM marker, such as 02:05 PM.
            val sdf = SimpleDateFormat("hh:mm a")
            val currentDateandTime = sdf.format(Date())
            val currentTime24h = SimpleDateFormat("HH:mm").format(Date())
            // Same formula as the ring's progress; 30 s gives 51.
            val progress = (sec * 1.7).toFloat()
            // Both ends are fixedColor, so the progress picks a point between a color and itself.
            val color =
                ColorInterpolator.evaluate(progress, fixedColor, fixedColor)
            // Null once the fragment is detached; the tick is then skipped.
            val activity: Activity? = outer.activity
            if (activity != null) {
                activity.runOnUiThread(
                    ClockUiUpdater(
                        outer,
                        currentDateandTime,
                        color,
                        sec
                    )
                )
            }
        }
    }
}
