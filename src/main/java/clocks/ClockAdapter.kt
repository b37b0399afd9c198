package clocks

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rensavex.digitalclock.alwaysondisplay.R

/**
 * The look screens' lists of clock styles and wallpapers: one row a picture with its title; a tap
 * tells the listener the row's position.
 */
class ClockAdapter(
    private val activity: Activity,
    private val icons: Array<Int>,
    private val titles: Array<String>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<ClockAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.item_icon)
        val title: TextView = view.findViewById(R.id.item_title)
    }

    override fun getItemCount() = icons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_clock_style, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.icon.setImageResource(icons[position])
        holder.title.text = titles[position]
        holder.itemView.setOnClickListener { listener.onItemClick(holder.bindingAdapterPosition, it) }
    }
}
