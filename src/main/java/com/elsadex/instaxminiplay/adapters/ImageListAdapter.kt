/*
 * Binds SoundChekiData entries to image_list_unit_cell rows. Each row shows the formatted date and
 * the file at filePath, loaded with Glide. It also shows state, gift and deleted indicators, which
 * are set from the upload statuses, downloadType and whether the file still exists. A tap reports
 * the holder's last bound position through ItemSelectionListener.
 */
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
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.gallery.SoundChekiData
import java.io.File
import java.util.ArrayList

class ImageListAdapter(
    private val images: ArrayList<SoundChekiData>,
    private val context: Context?,
    val itemClickListener: ItemSelectionListener?
) :
    RecyclerView.Adapter<ImageListAdapter.ImageViewHolder>() {
    override fun getItemCount(): Int = images.size

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateText = view.findViewById<TextView>(ViewIdResources.dateOfPic)!!
        val imageView = view.findViewById<ImageView>(ViewIdResources.capturedImage)!!
        val stateImage = view.findViewById<ImageView>(ViewIdResources.capturedImageState)!!
        val deletedText = view.findViewById<TextView>(ViewIdResources.deleted)!!
        val giftIcon = view.findViewById<ImageView>(ViewIdResources.giftIcon)
        /**
         * Set on every bind, so the click listener attached once in init reports the row currently
         * shown.
         */
        var framePosition = 0

        init {
            itemView.setOnClickListener {
                itemClickListener?.onItemSelected(framePosition)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: ImageViewHolder, i: Int) {
        viewHolder.framePosition = i
        viewHolder.dateText.text = images[i].getFormattedDate()
        // Without a context the image is not loaded, but the other fields are still bound. The
        // memory cache is skipped, while the disk cache keeps every variant.
        context?.let {
            Glide.with(context).load(Uri.fromFile(File(images[i].filePath))).apply(
                RequestOptions.skipMemoryCacheOf(true)
            )
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(viewHolder.imageView)
        }
        // The state icon is hidden only when audioUploadStatus and imageUploadStatus are both 1.
        if (images[i].audioUploadStatus == 1 && images[i].imageUploadStatus == 1) {
            viewHolder.stateImage.visibility = View.GONE
        }

        // The gift icon stays visible only when downloadType is 1.
        if (images[i].downloadType != 1) {
            viewHolder.giftIcon.visibility = View.GONE
        }

        // The deleted label stays visible only when no file exists at filePath.
        if (File(images[i].filePath).exists()) {
            viewHolder.deletedText.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ImageViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.image_list_unit_cell, viewGroup, false)
        return ImageViewHolder(itemView)
    }

    /**
     * Returning the position gives every row its own view type, so a holder is recycled only for
     * the same position. Indicators that bind hides are never carried over to a different entry.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
