/*
 * A generic adapter that inflates one layout for every item and hands binding and clicks to an
 * ItemClickCallback. Binding is told whether the row is the single selected position. When
 * fixedHeight is set and the RecyclerView is already measured, each row's height is the view's
 * height divided by columnCount.
 */
package com.elsadex.instaxminiplay.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class ItemListAdapter<T>(
    itemList: ArrayList<T>,
    private val layoutResId: Int,
    private val recyclerView: RecyclerView,
    private val columnCount: Int,
    private val fixedHeight: Boolean,
    val callback: ItemClickCallback<T>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: ArrayList<T> = itemList
    /**
     * -1 means nothing is selected, because no adapter position equals it.
     */
    private var selectedPosition: Int = -1
    private var itemHeight: Int = 0

    init {
        // Computed once at construction. If the RecyclerView is not measured yet, itemHeight stays
        // 0 and rows keep the layout's own height. A measured height of 900 with columnCount 3
        // gives 300.
        if (columnCount > 0 && fixedHeight && recyclerView.measuredHeight > 0) {
            itemHeight = (recyclerView.measuredHeight.toFloat() / columnCount.toFloat()).toInt()
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(position: Int) {
        // Rebinds every row so that both the previous and the new selection redraw.
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // create a new view
        val v = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)

        if (itemHeight > 0 && fixedHeight) {
            val layoutParams = v.layoutParams as RecyclerView.LayoutParams
            layoutParams.height = itemHeight
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            v.layoutParams = layoutParams
        }

        return ItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        callback.bindView(itemView, items[position], position, position == selectedPosition)
        // The listener replaces any earlier one and captures the position of this bind. It passes
        // the adapter and holder on to the callback.
        holder.itemView.setOnClickListener {
            callback.onItemClick(position, this,holder)
        }
    }

    /**
     * Provide a reference to the type of views you're using
     */
    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    interface ItemClickCallback<T> {
        fun bindView(itemView: View, data: T, position: Int, isSelected: Boolean)
        fun onItemClick(position: Int, adapter: ItemListAdapter<T>,holder: RecyclerView.ViewHolder)
    }
}
