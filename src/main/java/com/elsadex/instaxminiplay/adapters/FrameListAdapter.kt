package com.elsadex.instaxminiplay.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.gallery.DeviceState
import java.io.File
import java.util.ArrayList

/**
 * Shows device states as frame cells. The last entry shows the plus icon unless its framePath
 * contains "Frames".
 */
class FrameListAdapter(
    private val frames: ArrayList<DeviceState>,
    private val context: Context,
    val itemClickListener: ItemSelectionListener?,
) :
    RecyclerView.Adapter<FrameListAdapter.FrameViewHolder>() {

    override fun getItemCount(): Int = frames.size;


    fun notifyItemChangedAt(index: Int) {
        this.notifyItemChanged(index)
    }

    inner class FrameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These views must exist in the cell layout, or creating the holder fails.
         */
        val dateText = view.findViewById<TextView>(ViewIdResources.dateOfPic)!!
        val imageView = view.findViewById<ImageView>(ViewIdResources.capturedImage)!!
        val frameImage = view.findViewById<ImageView>(ViewIdResources.createFrame)!!
        val orderText = view.findViewById<TextView>(ViewIdResources.FrameOrderIndication)!!
        val newFrameBadge = view.findViewById<ImageView>(ViewIdResources.newFrameIndication)
        /**
         * Set on every bind, so a click reports the position this holder was last bound to.
         */
        var framePosition = 0

        init {
            itemView.setOnClickListener {
                itemClickListener?.onItemSelected(framePosition)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: FrameViewHolder, i: Int) {
        viewHolder.framePosition = i
        viewHolder.dateText.text = frames[i].name;
        // A framePath containing "Frames" is loaded as a file on disk. framePath must not be null
        // here.
        if (frames[i].framePath?.contains("Frames")!!) {
            viewHolder.frameImage.visibility = View.GONE
            Glide.with(context)
                .load(Uri.fromFile(File(frames[i].framePath)))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(viewHolder.imageView)
        } else {
            // Only the final position shows the plus icon. Other entries load framePath as a path
            // under the app's assets.
            if (i == frames.size - 1) {
                viewHolder.frameImage.visibility = View.VISIBLE
                Glide.with(context)
                    .load(R.drawable.icon_flame_plus)
                    .apply(RequestOptions.skipMemoryCacheOf(false))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(viewHolder.frameImage)
            } else {

                viewHolder.frameImage.visibility = View.GONE
                Glide.with(context)
                    .load(Uri.parse("file:///android_asset/" + frames[i].framePath))
                    .apply(RequestOptions.skipMemoryCacheOf(false))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(viewHolder.imageView)
            }
        }

        // While connected, a nonzero orderNumber is shown, disabled when the entry is not
        // selected. The badge can appear only when orderNumber is 0 and the entry is
        // new.
        if (WeldevikApplication.isDeviceConnected) {
            if (frames[i].orderNumber == 0) {
                viewHolder.orderText.visibility = View.GONE
                if (frames[i].isNew) {
                    viewHolder.newFrameBadge.visibility = View.VISIBLE
                } else {
                    viewHolder.newFrameBadge.visibility = View.GONE
                }
            } else {
                viewHolder.orderText.visibility = View.VISIBLE
                viewHolder.orderText.text = frames[i].orderNumber.toString()
                viewHolder.orderText.isEnabled = frames[i].isSelected;
                viewHolder.newFrameBadge.visibility = View.GONE
            }
        } else {
            // Unconnected, the order text is always hidden, and only new entries show
            // the badge.
            if (frames[i].isNew) {
                viewHolder.newFrameBadge.visibility = View.VISIBLE
            } else {
                viewHolder.newFrameBadge.visibility = View.GONE
            }
            viewHolder.orderText.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FrameViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.frame_list_unit_cell, viewGroup, false)

        return FrameViewHolder(itemView)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
