/*
 * Runs a picker screen for one family of faces. A subclass passes its thumbnail resources and its
 * preview activity, and onCreate builds a horizontal carousel over a ThumbnailAdapter that repeats
 * those thumbnails. Select turns the centred item back into a face index for the preview's "dial"
 * extra. The carousel field is only set in onCreate, so centerFace works only after it.
 */
package com.rensavex.digitalclock.alwaysondisplay.newui.circleview

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.view_dont_touch.CircleRecyclerView
import viewmode.CircleViewMode

/**
 * A face picker: a looping carousel of the faces' thumbnails. Select opens the preview screen of
 * the face at the centre, with its number as the "dial" extra (counted from firstDial).
 */
abstract class FacePickerActivity(
    private val thumbnails: Array<Int>,
    private val preview: Class<out AppCompatActivity>,
    private val firstDial: Int = 0
) : AppCompatActivity() {

    lateinit var carousel: CircleRecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_picker)
        carousel = findViewById(R.id.face_carousel)
        carousel.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        carousel.setViewMode(CircleViewMode())
        carousel.setNeedCenterForce(true)
        // With loop on, CircleRecyclerView starts at the adapter's middle position, Int.MAX_VALUE
        // / 2 = 1073741823, which centerFace maps to index 3 with four thumbnails and to 0 with
        // three.
        carousel.setNeedLoop(true)
        carousel.adapter = ThumbnailAdapter(thumbnails)
        findViewById<ImageView>(R.id.face_select).setOnClickListener {
            // firstDial shifts the number sent: with firstDial 1, a centred index 2 goes out as
            // dial 3.
            startActivity(Intent(this, preview).putExtra("dial", centerFace() + firstDial))
        }
        findViewById<ImageView>(R.id.face_back).setOnClickListener { finish() }
    }

    /** The index of the face at the centre of the carousel. */
    fun centerFace(): Int {
        val position = carousel.findCenterView()?.let { carousel.getChildAdapterPosition(it) } ?: 0
        // floorMod keeps the index within 0 until thumbnails.size even for a negative position,
        // and with no centred item the position counts as 0.
        return Math.floorMod(position, thumbnails.size)
    }

    /** An endless list that repeats the thumbnails. */
    class ThumbnailAdapter(private val thumbnails: Array<Int>) : RecyclerView.Adapter<ThumbnailAdapter.Holder>() {
        class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

        override fun getItemCount() = Int.MAX_VALUE

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_h, parent, false).findViewById(R.id.item_img)
        )

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Position 5 with four thumbnails shows thumbnail 1. Glide drops any earlier load on a
            // recycled ImageView before starting this one.
            Glide.with(holder.image).load(thumbnails[position % thumbnails.size]).into(holder.image)
        }
    }
}
