/*
 * Shows PrintGalleryDataModel images as print_gallery_item_layout cells, loading each imagePath
 * file with Glide. Taps go to the onItemClick lambda with the row position. The passed ArrayList
 * is kept without copying, so the item count and the bound entries follow its current contents.
 */
package com.elsadex.instaxminiplay.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel
import java.io.File
import java.util.ArrayList

class PrintGalleryAdapter(
    private val context: Context?,
    private val images: ArrayList<PrintGalleryDataModel>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<PrintGalleryAdapter.PrintGalleryViewHolder>() {

    inner class PrintGalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView = view.findViewById<ImageView>(ViewIdResources.capturedImage)!!
    }

    override fun onBindViewHolder(holder: PrintGalleryViewHolder, position: Int) {
        // With a null context no image is requested. The memory cache is skipped, while the disk
        // cache keeps every variant.
        context?.let {
            Glide.with(context).load(Uri.fromFile(File(images[position].imagePath)))
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .into(holder.imageView)
        }

        // Each bind sets a fresh listener that captures this bind's position.
        holder.itemView.setOnClickListener {
            onItemClick(position)
        }
    }

    /**
     * Inflates with the parent's context, not the constructor's, so this works even when that
     * context is null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrintGalleryViewHolder {
        return PrintGalleryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.print_gallery_item_layout, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return images.size
    }
}
