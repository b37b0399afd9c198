/*
 * Runs a screen where a horizontally scrolling, endlessly repeating CircleRecyclerView of
 * background images chooses which face an AnalogClock and a Lottie animation show. onCreate fills
 * the companion-object lists from the fixed resource arrays, wires up the recycler and shows a
 * first face. On every scroll it adds the layout manager's visible child count to the first
 * visible position, wraps the sum to a list index and passes it to showItem. showItem moves that
 * index back by three, wrapping below zero, and loads the matching animation and four clock icons.
 * The nested adapter and view holder reach the views and lists through the companion object, so
 * these must be set before binding starts.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Emoji

import viewmode.CircleViewMode as ViewMode
import listeners.ClickListener as ClickListenerAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listeners.ClickListener
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.custom.AnalogClock
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.view_dont_touch.CircleRecyclerView
import callbacks.CenterItemClickListener
import kotlin.math.abs

class Emojiview: AppCompatActivity() {
    companion object {
        /**
         * These live in the companion object because EmojiAdapter is a nested, not inner, class
         * and has no other way to reach the activity's fields. Every instance of the screen shares
         * them.
         */
        var circleRecyclerView : CircleRecyclerView? = null
        var viewMode : ViewMode ? = null
        var layoutManager : LinearLayoutManager? = null
        var firstIconIds: List<Int>? = null
        var imageIds: List<Int>? = null
        var secondIconIds: List<Int>? = null
        var thirdIconIds: List<Int>? = null
        var fourthIconIds: List<Int>? = null
        var animationIds: List<Int>? = null
        var animationView: LottieAnimationView? = null
        /**
         * Holds the face index that showItem last applied.
         */
        var currentIndex: Int = 0

        /**
         * All six arrays have ten entries and are read at the same index. Entry i of each one,
         * taken together, makes one face: the background image, the four clock icons and the
         * animation.
         */
        val firstIconResIds = arrayOf(
            R.drawable.sample_base_icon_1,
            R.drawable.sample_base_icon_3,
            R.drawable.sample_base_icon_4,
            R.drawable.sample_base_icon_5,
            R.drawable.sample_base_icon_1,
            R.drawable.sample_base_icon_3,
            R.drawable.sample_base_icon_4,
            R.drawable.sample_base_icon_5,
            R.drawable.sample_base_icon_2,
            R.drawable.sample_base_icon_3,
        )
        val imageResIds = arrayOf(
            R.drawable.sample_background_emoji,
            R.drawable.sample_background_icon_2,
            R.drawable.sample_background_icon_3,
            R.drawable.sample_background_icon_4,
            R.drawable.sample_background_icon_5,
            R.drawable.sample_background_icon_6,
            R.drawable.sample_background_icon_7,
            R.drawable.sample_background_icon_8,
            R.drawable.sample_background_icon_9,
            R.drawable.sample_background_icon_1
        )
        val secondIconResIds = arrayOf(
            R.drawable.sample_icon_1,
            R.drawable.sample_icon_3,
            R.drawable.sample_icon_4,
            R.drawable.sample_icon_5,
            R.drawable.sample_icon_1,
            R.drawable.sample_icon_3,
            R.drawable.sample_icon_4,
            R.drawable.sample_icon_5,
            R.drawable.sample_icon_2,
            R.drawable.sample_icon_3,
        )
        val thirdIconResIds = arrayOf(
            R.drawable.sample_round_icon_1,
            R.drawable.sample_round_icon_3,
            R.drawable.sample_round_icon_4,
            R.drawable.sample_round_icon_5,
            R.drawable.sample_round_icon_1,
            R.drawable.sample_round_icon_3,
            R.drawable.sample_round_icon_4,
            R.drawable.sample_round_icon_5,
            R.drawable.sample_round_icon_2,
            R.drawable.sample_round_icon_3,
        )
        val fourthIconResIds = arrayOf(
            R.drawable.sample_fourth_icon_1,
            R.drawable.sample_fourth_icon_3,
            R.drawable.sample_fourth_icon_4,
            R.drawable.sample_fourth_icon_5,
            R.drawable.sample_fourth_icon_1,
            R.drawable.sample_fourth_icon_3,
            R.drawable.sample_fourth_icon_4,
            R.drawable.sample_fourth_icon_5,
            R.drawable.sample_fourth_icon_2,
            R.drawable.sample_fourth_icon_3,
        )
        val animationResIds = arrayOf(
            R.raw.sample_animation1,
            R.raw.sample_animation3,
            R.raw.sample_animation4,
            R.raw.sample_animation5,
            R.raw.sample_animation6,
            R.raw.sample_animation7,
            R.raw.sample_animation8,
            R.raw.sample_animation9,
            R.raw.sample_animation10,
            R.raw.sample_animation2,
        )
    }

    /**
     * Moves the position it is given back by three and wraps negatives by the list size. For i = 1
     * the index is 1 - 3 = -2, then 10 - 2 = 8; for i = 7 it is 4. The animation is set before the
     * clock, so an index error in a clock list leaves the new animation showing beside the old
     * clock face.
     */
    fun showItem(i: Int){
        var i1 = i
        //demonstrates exchange AnalogueClockView faces
        try {
            i1 = (i - 3)
            if (i1 < 0) {
                // Only one wrap is applied, which is enough for the 0 to 9 that the scroll
                // listener passes.
                i1 = imageIds!!.size - abs(i1)
            }
            currentIndex = i1
            animationView!!.setAnimation(animationIds!![i1])
            clockView!!.setImageSrc(firstIconIds!![i1],secondIconIds!![i1],thirdIconIds!![i1],fourthIconIds!![i1])
            clockView!!.refresh()
        }
        catch (e: IndexOutOfBoundsException){}
    }

    /**
     * Set in onCreate before the first showItem call, which dereferences it with !!.
     */
    var clockView: AnalogClock? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emojiview)
        circleRecyclerView = findViewById<View>(R.id.circleRecyclerView) as CircleRecyclerView
        animationView = findViewById(R.id.animation)

        viewMode = ViewMode()
        layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        circleRecyclerView!!.layoutManager = layoutManager
        circleRecyclerView!!.setViewMode(viewMode)
        circleRecyclerView!!.setNeedCenterForce(true)
        circleRecyclerView!!.setNeedLoop(true)

        // The clock and all the lists must be set before showItem(1) below, because showItem
        // indexes every one of them.
        clockView = findViewById(R.id.clock)
        firstIconIds = firstIconResIds.toList()
        imageIds = imageResIds.toList()
        secondIconIds = secondIconResIds.toList()
        thirdIconIds = thirdIconResIds.toList()
        fourthIconIds = fourthIconResIds.toList()
        animationIds = animationResIds.toList()

        // Shows face index 8 until the first scroll event arrives.
        showItem(1)
        circleRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                //demonstrates exchange AnalogueClockView faces
                val firstItem2 = layoutManager!!.childCount
                var centerItemIndex2 = 0
                var lastItemIndex2 = 0

                layoutManager!!.itemCount

                centerItemIndex2 = layoutManager!!.findFirstVisibleItemPosition()

                // Visible child count plus first visible adapter position, wrapped to the list
                // size. For example, 5 children with position 12 first give 17 % 10 = 7, and
                // showItem(7) then shows face 4.
                lastItemIndex2 = firstItem2 + centerItemIndex2
                lastItemIndex2 %= (imageIds as MutableList<Int>).size
                Log.e("getvalue", "onScrolled: lastItem2 "+lastItemIndex2 )
                showItem(lastItemIndex2)
            }
        })
        // The adapter's activity is set inside apply, before the adapter is attached. This way the
        // lateinit field is ready before any bind or inflation uses it.
        circleRecyclerView!!.adapter = EmojiAdapter().apply {
            activity = this@Emojiview
        }

        findViewById<ImageView>(R.id.cross).setOnClickListener(ClickListener(this,4))
        // Both listeners are the same ClickListener class, imported under two names.
        findViewById<ImageView>(R.id.tick).setOnClickListener(ClickListenerAdapter(this,6))
    }

    // The views kept for the adapter go with this screen, unless a newer one holds them by now.
    override fun onDestroy() {
        super.onDestroy()
        // findViewById returns this activity's own view, and === compares identity, not equality.
        if (circleRecyclerView === findViewById(R.id.circleRecyclerView)) {
            circleRecyclerView = null
            layoutManager = null
            animationView = null
        }
    }



    class EmojiAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        lateinit var activity : Emojiview
        override fun getItemCount(): Int {
            // Reports the largest Int as the count, so the list scrolls on practically without
            // end. Bound positions wrap onto the ten images by modulo.
            return Int.MAX_VALUE
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as EmojiViewHolder
            Log.e("chkvalue35", "onBindViewHolder bvnh: "+position%imageIds!!.size )
            // Position 23, for example, loads image 23 % 10 = 3.
            Glide.with(activity).load(imageIds!![position % imageIds!!.size]).into(viewHolder.imageView)
            // Each bind sets the listener again; it reports the tapped centre item's own position.
            circleRecyclerView!!.setOnCenterItemClickListener(CenterItemClickListener(position))
        }

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): RecyclerView.ViewHolder {
            // The layout is chosen by scroll direction. Horizontal gives item_emoji1; vertical
            // gives item_emoji2 when viewMode is set and item_emoji3 when it is not. With the
            // horizontal manager from onCreate, item_emoji1 is the one used.
            val viewHolder: EmojiViewHolder? = if (circleRecyclerView!!.layoutManager!!.canScrollHorizontally()) {
                Log.d("chklayout", "onCreateViewHolder: 1")
                EmojiViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_emoji1,parent, false))
            } else if (circleRecyclerView!!.layoutManager!!.canScrollVertically()) {
                if (viewMode != null) {
                    Log.d("chklayout", "onCreateViewHolder: 4")
                    EmojiViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_emoji2,parent, false))

                } else {
                    Log.d("chklayout", "onCreateViewHolder: 5")
                    EmojiViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_emoji3,parent, false))

                }
            } else {
                // A manager that scrolls neither way yields null here, and the !! below then
                // throws a NullPointerException.
                null
            }
            return viewHolder!!
        }

    }


    /**
     * Holds the ImageView with id imageView. Every item layout inflated above must contain it, or
     * the cast in init fails.
     */
    class EmojiViewHolder(view:View): RecyclerView.ViewHolder(view) {
        val imageView : ImageView
        init {
            imageView = view.findViewById<View>(R.id.imageView) as ImageView
        }
    }
}
