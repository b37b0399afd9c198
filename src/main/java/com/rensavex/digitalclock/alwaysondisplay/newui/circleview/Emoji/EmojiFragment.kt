/*
 * Shows a Lottie emoji animation next to an analog clock dial, both picked by an index in the
 * "emoji" preferences, and lets the user drag and pinch-zoom the layer that holds them.
 * onCreateView inflates the layout and reads the screen size. It restores the position, scale,
 * pivot and zoom anchor from the "emojii" preferences, then attaches the fragment as its own touch
 * listener only when allowed. onTouch moves the layer within the screen, picks a corner anchor
 * when a second finger lands, and scales around that corner. It writes each accepted position,
 * scale, pivot and anchor back to "emojii", so the next onCreateView can restore them.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Emoji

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
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.airbnb.lottie.LottieAnimationView
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.custom.AnalogClock

/**
 * The fragment is its own touch listener, so onTouch works on the same fields that onCreateView
 * restored: scale, anchor flags and screen size.
 */
class EmojiFragment : Fragment(), View.OnTouchListener  {

    private lateinit var rootView: ViewGroup
    private lateinit var emojiLayer: RelativeLayout
    private lateinit var clock: AnalogClock
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    private lateinit var prefs: SharedPreferences
    /**
     * Offset from the finger's raw screen position to the layer's top-left corner, taken at
     * ACTION_DOWN, so a drag keeps the grab point under the finger.
     */
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f

    /**
     * Layer size times the current scale, worked out again at the start of each touch event and
     * used for the bounds checks in onTouch.
     */
    private var scaledWidth = 0f
    private var scaledHeight = 0f

    /**
     * Bounds for the pinch scale; scales read back from preferences in onCreateView are not
     * clamped to them.
     */
    val MIN_SCALE = 0.7f
    val MAX_SCALE = 1.7f
    private var scale = 1f
    /**
     * Returns the straight-line distance between pointers 0 and 1, so the event must hold at least
     * two pointers. It also stores the x difference in pointerDeltaX as a side effect. Example:
     * pointers at (100, 100) and (400, 500) give sqrt(300² + 400²) = 500.
     */
    fun pointerDistance(motionEvent: MotionEvent): Float {
        pointerDeltaX = motionEvent.getX(0) - motionEvent.getX(1)
        val y = motionEvent.getY(0) - motionEvent.getY(1)
        val deltaX = pointerDeltaX
        return Math.sqrt((deltaX * deltaX + (y * y)).toDouble()).toFloat()
    }
    private var pointerDeltaX = 0f
    /**
     * Pointer distance at the last pinch step; set when the second finger lands and moved forward
     * on each zoom move.
     */
    private var startPinchDistance = 0f

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_emoji, container, false)
        val metrics = DisplayMetrics()
        (this.requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
        Log.d("checkscreenwidth", "screen ewidth is " + metrics.widthPixels)
        rootView = view.findViewById(R.id.emoji_cl_root) as ViewGroup
        emojiLayer = rootView.findViewById(R.id.lottieLayer) as RelativeLayout
        clock = rootView.findViewById(R.id.PurpleDial)
        val animationView = rootView.findViewById<LottieAnimationView>(R.id.chkemoji)
        // The index stored here by EmojiPreviewActivity selects matching entries from all five
        // Emojiview arrays, so those arrays must be at least index + 1 long.
        val emojiPrefs = this.requireContext().getSharedPreferences("emoji", Context.MODE_PRIVATE)
        val emojiIndex = emojiPrefs.getInt("chkemojivalue",0)
        animationView.setAnimation(Emojiview.animationResIds[emojiIndex])
        clock.setImageSrc(Emojiview.firstIconResIds[emojiIndex], Emojiview.secondIconResIds[emojiIndex], Emojiview.thirdIconResIds[emojiIndex], Emojiview.fourthIconResIds[emojiIndex])
        clock.refresh()

        val dm = DisplayMetrics()
        this.requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        screenHeight = dm.heightPixels
        screenWidth = dm.widthPixels

        // The "emojii" file holds the drag position, scale, pivot and anchor that onTouch writes.
        val sharedPreferences = this.requireContext().getSharedPreferences("emojii", Context.MODE_PRIVATE)
        prefs = PreferenceManager.getDefaultSharedPreferences(this.requireContext())
        val savedX = sharedPreferences.getFloat("aFloat", 0f)
        val savedY = sharedPreferences.getFloat("bFloat", 0f)

        // Absolute x/y is used for each saved coordinate that is nonzero. Zero is the unsaved
        // default, which leaves that axis at the layout position.
        if (savedX ==  0f ||  savedY ==  0f){
            // Only the nonzero axis is animated, so a layer saved at exactly 0 on one axis snaps
            // back to its layout position on that axis.
            emojiLayer.animate().apply { if (savedX != 0f) x(savedX); if (savedY != 0f) y(savedY) }.setDuration(1000).start()
        }else{
            emojiLayer.animate().x(savedX).y(savedY).setDuration(1000).start()
        }
        val savedPivotX = sharedPreferences.getFloat("aPivotx", 0f)
        val savedPivotY = sharedPreferences.getFloat("aPivoty", 0f)
        val savedScale = sharedPreferences.getFloat("aScale", 0f)

        // Any scale onTouch saves is at least 0.7, so it passes this test. 0 means nothing was
        // saved and sets the pivot to the top-left corner. Values between 0 and 0.6 change nothing
        // and keep the layout defaults.
        if (savedScale > 0.6f) {
            scale = savedScale
            emojiLayer.scaleX = savedScale
            emojiLayer.scaleY = savedScale
            emojiLayer.pivotX = savedPivotX
            emojiLayer.pivotY = savedPivotY
        } else if (savedScale == 0f) {
            emojiLayer.pivotX = 0f
            emojiLayer.pivotY = 0f
        }

        // Restores the anchor corner that the last pinch used. "else", the empty default and any
        // other text match no branch, so all four flags stay false.
        val savedAnchor = sharedPreferences.getString("bScalea", "")
        savedAnchor?.let {
            when (savedAnchor) {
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
        }
        // "abcd" is set by EmojiPreviewActivity, so the layer is draggable there. Otherwise only
        // the very first creation ever gets the listener, and "first" blocks it after that.
        if (prefs.getBoolean("abcd",false)){
            emojiLayer.setOnTouchListener(this)
        }
        else{
            if (!prefs.getBoolean("first", false)) {
                prefs.edit().putBoolean("first", true).apply()
                emojiLayer.setOnTouchListener(this)
            }
        }
        return view
    }



    /**
     * NONE while one finger drags. ZOOM from the second finger landing until a finger lifts, and
     * only then does a move event rescale.
     */
    enum class ZoomState {
        NONE,
        ZOOM
    }
     /**
      * Zoom anchor corner. The code never sets more than one flag to true. They are set in
      * onCreateView from preferences and at ACTION_POINTER_DOWN from touchX/touchY.
      */
     var anchorTopLeft  = false
     var anchorTopRight =  false
     var anchorBottomLeft = false
     var anchorBottomRight = false
     var touchMode = ZoomState.NONE
     /**
      * Last computed drag position in screen pixels, kept between events so the next pinch can
      * choose its anchor corner.
      */
     var touchX = 0f
     var touchY = 0f
    @SuppressLint("SuspiciousIndentation")
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        Log.e("chkval", "onTouch: yesss")
        Log.e(
            "prefval321",
            "topleft  onTouch  : " + view.getPivotX() + "  " + view.getPivotY() + "  "
        )
        val sharedPreferences =
            this.requireContext().getSharedPreferences("emojii", Context.MODE_PRIVATE)
        // A single editor collects all writes for this event, and each branch commits it
        // synchronously.
        val edit = sharedPreferences.edit()
        this.scaledWidth = ((view.getWidth() * scale).toFloat())
        this.scaledHeight = ((view.getHeight() * scale).toFloat())
        // The screen is split at one third of its width and half of its height. Example: 1080×2340
        // gives 360 and 1170, so touchX 500 with touchY 200 picks top-right.
        val thirdWidth: Int = this.screenWidth / 3
        val halfHeight: Int = this.screenHeight / 2
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Right and bottom hold the scaled width and height, not coordinates, so left + right
        // below is the scaled right edge. The rect uses the position from before this event.
        val viewRect = Rect(location[0], location[1], scaledWidth.toInt(), scaledHeight.toInt())
        // The top limit of 30 pixels is used only by the bottom-anchored growth checks.
        val screenRect = Rect(0, 30, this.screenWidth, this.screenHeight)
        val actionMasked = motionEvent.actionMasked
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Example: layer x 200 and finger rawX 260 give offset -60; moving the finger to
                // 300 places the layer at 240.
                this.touchOffsetX = (view.getX() - motionEvent.rawX)
                this.touchOffsetY = (view.getY() - motionEvent.rawY)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Pick the zoom anchor corner from the last drag position
                if (motionEvent.pointerCount == 2) {
                    if (this.touchX <= thirdWidth.toFloat() && this.touchY <= halfHeight.toFloat()) {
                        this.anchorTopLeft = true
                        this.anchorTopRight = false
                        this.anchorBottomLeft = false
                        this.anchorBottomRight = false
                    } else if (this.touchX > thirdWidth.toFloat() && this.touchY <= halfHeight.toFloat()) {
                        this.anchorTopLeft = false
                        this.anchorTopRight = true
                        this.anchorBottomLeft = false
                        this.anchorBottomRight = false
                    } else if (this.touchX <= thirdWidth.toFloat() && this.touchY > halfHeight.toFloat()) {
                        this.anchorTopLeft = false
                        this.anchorTopRight = false
                        this.anchorBottomLeft = true
                        this.anchorBottomRight = false
                    } else if (this.touchX > thirdWidth.toFloat() && this.touchY > halfHeight.toFloat()) {
                        this.anchorTopLeft = false
                        this.anchorTopRight = false
                        this.anchorBottomLeft = false
                        this.anchorBottomRight = true
                    }
                }
                // Set for any second pointer landing. Anchors change only when exactly two
                // pointers are down, so a third finger keeps the old corner but restarts the pinch
                // distance.
                this.touchMode = ZoomState.ZOOM
                this.startPinchDistance = pointerDistance(motionEvent)
            }
            MotionEvent.ACTION_UP -> {
                this.touchMode = ZoomState.NONE
            }
            // Lifting either finger ends zoom, so a remaining single finger only drags.
            // When the first finger lifts, the other becomes pointer 0: the offset moves by the
            // gap between them (local gap times the scale), so the view does not jump.
            MotionEvent.ACTION_POINTER_UP -> {
                this.touchMode = ZoomState.NONE
                if (motionEvent.actionIndex == 0) {
                    touchOffsetX -= (motionEvent.getX(1) - motionEvent.getX(0)) * view.scaleX
                    touchOffsetY -= (motionEvent.getY(1) - motionEvent.getY(0)) * view.scaleY
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // The drag target is the finger's raw position plus the grab offset, in the same
                // screen pixels as screenWidth and screenHeight.
                this.touchX = motionEvent.rawX + touchOffsetX
                this.touchY = motionEvent.rawY + touchOffsetY
                val x = touchX
                val y = touchY
                Log.d("chkval", "onTouch: $touchX $touchY")
                // Growth beyond the unscaled size, positive when enlarged. It spills away from the
                // pivot corner, so that side's limit moves in. Example: width 300 at scale 1.5
                // gives 150, so with a top-left anchor on a 1080-wide screen x must stay in (0,
                // 630).
                val extraWidth: Float = this@EmojiFragment.scaledWidth - view.getWidth()
                val extraHeight: Float = this@EmojiFragment.scaledHeight - view.getHeight()
                val viewWidth: Int = view.getWidth()
                val viewHeight: Int = view.getHeight()
                if (this.anchorTopLeft) {
                    if (x > 0.0f && x + viewWidth < screenWidth - extraWidth) {
                        view.x = x
                        // Each axis is saved only when it moved. That keeps the last in-bounds
                        // value, which onCreateView restores.
                        edit.putFloat("aFloat", touchX)
                    }
                    if (y > 0.0f && y + viewHeight < screenHeight - extraHeight) {
                        view.y = y
                        edit.putFloat("bFloat", touchY)
                    }
                    edit.commit()
                } else if (this.anchorTopRight) {
                    // Top-right pivot: growth spills to the left, so the left limit rises by
                    // extraWidth.
                    if (x > extraWidth && x + viewWidth < screenWidth) {
                        view.x = x
                        edit.putFloat("aFloat", touchX)
                    }
                    if (y > 0.0f && y + viewHeight < screenHeight - extraHeight) {
                        view.y = y
                        edit.putFloat("bFloat", touchY)
                    }
                    edit.commit()
                    Log.d("prefval", "onTouch: topright aw " + extraWidth + "  ah " + extraHeight)
                } else if (this.anchorBottomLeft) {
                    if (x > 0.0f && x + viewWidth < screenWidth - extraWidth) {
                        view.x = x
                        edit.putFloat("aFloat", touchX)
                    }
                    // Bottom-left pivot: growth spills upward, so the top limit rises by
                    // extraHeight.
                    if (y > extraHeight && y + viewHeight < screenHeight) {
                        view.y = y
                        edit.putFloat("bFloat", touchY)
                    }
                    edit.commit()
                    Log.d("prefval", "onTouch: bottomleft")
                } else if (this.anchorBottomRight) {
                    if (x > extraWidth && x + viewWidth < screenWidth) {
                        view.x = x
                        edit.putFloat("aFloat", touchX)
                    }
                    if (y > extraHeight && y + viewHeight < screenHeight) {
                        view.y = y
                        edit.putFloat("bFloat", touchY)
                    }
                    edit.commit()
                    Log.d("prefval", "onTouch: bottomright")
                } else {
                    // With no anchor, the bounds use the unscaled size whatever the current scale.
                    if (x > 0.0f && x + viewWidth < screenWidth) {
                        view.x = x
                        edit.putFloat("aFloat", touchX)
                    }
                    if (y > 0.0f && y + viewHeight < screenHeight) {
                        view.y = y
                        edit.putFloat("bFloat", touchY)
                    }
                    Log.d("prefval", "onTouch: elseeeeee")
                    edit.commit()
                }
                // The pinch factor is 2^((current distance - start distance) / 500), clamped to
                // 0.7..1.7. For example, fingers 250 px further apart than at the last move give
                // about 1.414. The factor multiplies the current scale on every move event, and the
                // start distance moves on to the current one. Shrinking passes the bounds checks.
                if (motionEvent.pointerCount == 2 && this.touchMode == ZoomState.ZOOM) {
                    // This holds the zoom exponent, not a distance: the change in finger spread
                    // divided by 500.
                    val pointerDistance: Float =
                        (pointerDistance(motionEvent) - this.startPinchDistance) / 500
                    this.startPinchDistance = pointerDistance(motionEvent)
                    if (this.anchorTopLeft) {
                        Log.d("checkzoomemohi", "on top left")
                        // Top-left grows right and down, so growing is allowed only while the
                        // scaled right and bottom edges fit on screen.
                        if (pointerDistance < 0 || viewRect.left + viewRect.right <= screenRect.width() && viewRect.top + viewRect.bottom <= screenRect.bottom) {
                            val pow = this.scale * Math.pow(2.0, pointerDistance.toDouble())
                                .toFloat()
                            this.scale =
                                Math.max(this.MIN_SCALE, Math.min(pow, this.MAX_SCALE))
                            edit.putFloat("aScale", this.scale)
                            edit.putString("bScalea", "topleft")
                        }
                    }
                    if (this.anchorTopRight) {
                        Log.d("checkzoomemohi", "on top right")
                        // Top-right grows left and down, so growth needs the left edge at or past
                        // 0 and the scaled bottom on screen.
                        if (pointerDistance < 0 || viewRect.left >= screenRect.left && viewRect.top + viewRect.bottom <= screenRect.bottom) {
                            val pow = this.scale * Math.pow(2.0, pointerDistance.toDouble())
                                .toFloat()
                            this.scale = Math.max(this.MIN_SCALE, Math.min(pow, this.MAX_SCALE))
                            edit.putFloat("aScale", this.scale)
                            edit.putString("bScalea", "topright")
                        }
                    }
                    if (this.anchorBottomLeft) {
                        Log.d("checkzoomemohi", "on  bottom left")
                        // Bottom-left grows right and up, so growth needs the scaled right edge on
                        // screen and the top at or below 30.
                        if (pointerDistance < 0 || viewRect.left + viewRect.right <= screenRect.width() && viewRect.top >= screenRect.top) {
                            val pow = this.scale * Math.pow(2.0, pointerDistance.toDouble())
                                .toFloat()
                            this.scale = Math.max(this.MIN_SCALE, Math.min(pow, this.MAX_SCALE))
                            edit.putFloat("aScale", this.scale)
                            edit.putString("bScalea", "bottomleft")
                        }
                    }
                    if (this.anchorBottomRight) {
                        Log.d("checkzoomemohi", "on bottom right")
                        // Bottom-right grows left and up, so growth needs the left edge at or past
                        // 0 and the top at or below 30.
                        if (pointerDistance < 0 || viewRect.left >= screenRect.left && viewRect.top >= screenRect.top) {
                            val pow = this.scale * Math.pow(2.0, pointerDistance.toDouble())
                                .toFloat()
                            this.scale = Math.max(
                                this.MIN_SCALE,
                                Math.min(pow, this.MAX_SCALE)
                            )
                            edit.putFloat("aScale", this.scale)
                            edit.putString("bScalea", "bottomright")
                        }
                    }
                    // With no anchor, scaling is not bounds-checked, and the saved "else" matches
                    // no case in onCreateView.
                    if (!this.anchorTopLeft && !this.anchorTopRight && !this.anchorBottomLeft && !this.anchorBottomRight) {
                        Log.d("checkzoomemohi", "not anywhere")
                        val pow = this.scale * Math.pow(2.0, pointerDistance.toDouble())
                            .toFloat()
                        this.scale = Math.max(this.MIN_SCALE, Math.min(pow, this.MAX_SCALE))
                        edit.putFloat("aScale", this.scale)
                        edit.putString("bScalea", "else")
                    }
                }
            }
        }
        // Runs after every event while zooming, including the second finger's landing, so the
        // pivot moves to the anchor corner before the first pinch step. Pivots are in unscaled
        // view pixels. With no anchor, the pivot stays as it was.
        if (this.touchMode == ZoomState.ZOOM) {
            view.scaleX = this.scale
            view.scaleY = this.scale
            if (this.anchorTopLeft) {
                view.pivotX = 0.0f
                view.pivotY = 0.0f
            } else if (this.anchorTopRight) {
                view.pivotX = view.width.toFloat()
                view.pivotY = 0.0f
            } else if (this.anchorBottomLeft) {
                view.pivotX = 0.0f
                view.pivotY = view.height.toFloat()
            } else if (this.anchorBottomRight) {
                view.pivotX = view.width.toFloat()
                view.pivotY = view.height.toFloat()
            }
            Log.d(
                "prefval321",
                "topleft    : " + view.getPivotX() + "  " + view.getPivotY() + "  "
            )
            // Saved so onCreateView can rebuild the same scaled placement, since position and
            // pivot together set where the scaled layer appears.
            edit.putFloat("aPivotx", view.getPivotX())
            edit.putFloat("aPivoty", view.getPivotY())
            edit.commit()
        }
        // Consuming every event, including ACTION_DOWN, keeps the move and pointer events of the
        // gesture coming to this listener.
        return true
    }
}
