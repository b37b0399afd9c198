/*
 * Shows a horizontally scrolling, looping carousel of animated clock-face thumbnails and previews
 * the selected style live in an AnalogClock, with a matching Lottie animation behind it. Shared
 * state lives in the companion object. onCreate fills the views and the parallel resource lists,
 * then attaches the adapter, which reads the same statics. Scrolling maps the visible position to
 * a list index and calls showItem, which records currentIndex and refreshes the preview. The apply
 * button saves that index, calls applyClock and closes the screen.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Animated

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.custom.AnalogClock
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.view_dont_touch.CircleRecyclerView

import listeners.applyClock
import viewmode.CircleViewMode

class Animatedview : AppCompatActivity() {
    @SuppressLint("StaticFieldLeak")
    companion object{
        lateinit var circleRecyclerView: CircleRecyclerView
        lateinit var viewMode: CircleViewMode
        lateinit var layoutManager: LinearLayoutManager
        /**
         * The six arrays below are parallel: the same index in the dial, hour, minute, second,
         * animation and thumbnail arrays picks one complete style, so they must keep the same
         * length and order.
         */
        val dialImages = arrayOf(
            R.drawable.dial_animated12,
            R.drawable.animdial_3,
            R.drawable.animdial_4,
            R.drawable.dial_emoji1,
            R.drawable.animdial_6,
            R.drawable.dial_animated11
        )
        lateinit var dialIds: List<Int>
        val hourImages = arrayOf(
            R.drawable.hr_animated12,
            R.drawable.animhr_3,
            R.drawable.animhr_4,
            R.drawable.hr1,
            R.drawable.animhr_6,
            R.drawable.hr1
        )
        lateinit var hourIds: List<Int>

        val minuteImages = arrayOf(
            R.drawable.min_animated12,
            R.drawable.animmin_3,
            R.drawable.animmin_4,
            R.drawable.min1,
            R.drawable.animmin_6,
            R.drawable.min1
        )
        lateinit var minuteIds: List<Int>
        val secondImages = arrayOf(
            R.drawable.sec_animated12,
            R.drawable.animsec_3,
            R.drawable.animsec_4,
            R.drawable.sec1,
            R.drawable.animsec_6,
            R.drawable.sec1
        )
        lateinit var secondIds: List<Int>

        val animationRaws = arrayOf(
            R.raw.animated_frag12,
            R.raw.circular_anim,
            R.raw.circle_blast,
            R.raw.circles_wave_anim,
            R.raw.ball_in_ring,
            R.raw.animated_frag11
        )
        lateinit var animationRawIds: List<Int>

        val thumbImages = arrayOf(
            R.drawable.thumb_anim_1,
            R.drawable.thumb_anim_3,
            R.drawable.thumb_anim_4,
            R.drawable.thumb_anim_5,
            R.drawable.thumb_anim_6,
            R.drawable.thumb_anim_11
        )
        lateinit var thumbIds: List<Int>
        lateinit var lottieView: LottieAnimationView
        /**
         * Index of the style currently previewed; showItem writes it and the apply button reads
         * it.
         */
        var currentIndex = 0
    }
    lateinit var analogClock: AnalogClock
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_animatedview)
        circleRecyclerView = findViewById(R.id.circle_rv_animview)
        val relativeLayout = findViewById<View>(R.id.circleview_animview) as RelativeLayout
        lottieView = findViewById(R.id.animationViewanimview)
        viewMode = CircleViewMode()
        layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        circleRecyclerView.layoutManager = layoutManager
        circleRecyclerView.setViewMode(viewMode)
        circleRecyclerView.setNeedCenterForce(true)
        circleRecyclerView.setNeedLoop(true)

        analogClock = findViewById(R.id.analogClock_animview)
        dialIds = dialImages.toList()
        hourIds= hourImages.toList()
        minuteIds = minuteImages.toList()
        secondIds = secondImages.toList()
        animationRawIds = animationRaws.toList()
        thumbIds = thumbImages.toList()

        // Initial preview: showItem(1) gives 1 - 3 = -2, wrapped to 6 - 2 = 4, so the fifth style
        // shows before any scroll.
        showItem(1)


        circleRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val count = layoutManager.childCount
                layoutManager.itemCount
                // Position is taken as the first visible position plus the visible child count,
                // reduced modulo the six thumbnails. For example, first visible 10 with 5 children
                // gives 15 % 6 = 3, which showItem turns into index 0.
                val position = layoutManager.findFirstVisibleItemPosition() + count
                val index = position % (thumbIds as MutableList<Int>).size
                showItem(index)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

        })

        // Set only after the id lists and views above exist, because binding reads thumbIds and
        // the companion fields.
        circleRecyclerView.adapter = CircleAdapter(this)
        findViewById<ImageView>(R.id.button_apply_animview).setOnClickListener {
            analogClock.setImageSrc(
                dialIds[currentIndex],
                hourIds[currentIndex],
                minuteIds[currentIndex],
                secondIds[currentIndex]
            )
            // The live preview is stopped before the chosen index is persisted and the screen
            // finishes.
            analogClock.stop()
            // The lock-screen clock's AnimFragment shows the style saved here.
            getSharedPreferences("anim", Context.MODE_PRIVATE).edit().putInt("chkanimvalue", currentIndex).apply()
            applyClock(this, "animview_1", null)
            this@Animatedview.finish()
        }
        findViewById<ImageView>(R.id.btn_back_anim).setOnClickListener{ finish()}
    }

    fun showItem(position: Int) {
        try {
            // Shift by 3 so the centred item is shown; wrap negative values to the end of the list
            val correctedPosition = if (position - 3 < 0) {
                thumbIds.size - Math.abs(position - 3)
            } else {
                position - 3
            }
            // For inputs 0 to 5 the mapping is 0→3, 1→4, 2→5, 3→0, 4→1, 5→2, so every value
            // produced by the scroll listener's modulo lands in range.
            currentIndex = correctedPosition
            lottieView.setAnimation(animationRaws[correctedPosition])

            analogClock.setImageSrc(
                dialIds[correctedPosition],
                hourIds[correctedPosition],
                minuteIds[correctedPosition],
                secondIds[correctedPosition]
            )
            analogClock.start()
            lottieView.playAnimation()
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    class CircleAdapter(private val context: Context) : RecyclerView.Adapter<ItemViewHolder>() {
        /**
         * With the horizontal LinearLayoutManager set in onCreate, only the first branch applies.
         * A manager that could scroll neither way yields null, and the trailing !! then throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            when {
                circleRecyclerView.layoutManager!!.canScrollHorizontally() -> {
                    Log.d("chklayout", "onCreateViewHolder: 1")
                        ItemViewHolder(LayoutInflater.from(context).inflate( R.layout.item_h, parent, false))
                }
                circleRecyclerView.layoutManager!!.canScrollVertically() -> when (viewMode) {
                    is CircleViewMode -> {
                        Log.d("chklayout", "onCreateViewHolder: 4")
                        ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_h_btt, parent, false))
                    }
                    else -> {
                        Log.d("chklayout", "onCreateViewHolder: 5")
                        ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_v, parent, false))
                    }
                }
                else -> null
            }!!

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // Adapter positions run up to Int.MAX_VALUE, so the modulo folds them onto the six
            // thumbnails; for example, position 13 binds thumbnail 1.
            val pos = position % thumbIds.size
            Log.e("chkvalue35", "onBindViewHolder bvnh: $pos")
            val resId = thumbIds[pos]
            Glide.with(context).load(resId).into(holder.imageView)
            // The centre-click listener on the shared recycler view is replaced on every bind and
            // only logs the tapped child's adapter position.
            circleRecyclerView.setOnCenterItemClickListener {
                Log.d("chkvalue35", "onBindViewHolder -item clicked position ${circleRecyclerView.getChildAdapterPosition(it)}")
            }
        }

        /**
         * A huge count lets the list keep scrolling far in one direction, while onBindViewHolder
         * wraps each position back to the six styles.
         */
        override fun getItemCount(): Int = Int.MAX_VALUE
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each inflated item layout must contain an ImageView with id item_img, which Glide fills
         * with the thumbnail.
         */
        val imageView: ImageView = view.findViewById(R.id.item_img)
    }
}
