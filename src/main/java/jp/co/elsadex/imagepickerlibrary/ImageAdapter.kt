/*
 * A generic RecyclerView adapter that inflates the same layout for every row and leaves all
 * binding and click handling to an ItemCallback. Each bind passes the row view, item and position
 * to onBindItem, then attaches a click listener that reports that position.
 */
package jp.co.elsadex.imagepickerlibrary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ImageAdapter<T>(private val items: ArrayList<T>, private val layoutId: Int, val callback: ItemCallback<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(itemView)
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface ItemCallback<T> {
        fun onBindItem(itemView: View, item: T, position: Int)
        fun onItemClick(position: Int)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        callback.onBindItem(holder.itemView, items[position], position)
        // The listener keeps the position from bind time, so if the caller changes the shared
        // items list without a notify call, a click may report a stale position.
        holder.itemView.setOnClickListener {
            callback.onItemClick(position)
        }
    }
}
