/*
 * Loads a picture file through Glide, which fills this view asynchronously, and sizes the view
 * from its width alone.
 */
package com.elsadex.instaxminiplay.components

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.io.File

/**
 * Shows a saved picture file as a card, at the film's height-to-width ratio like FilmView.
 */
class CardPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ImageView(context, attrs, defStyle) {

    init {
        // FIT_CENTER shows the whole picture inside the taller box, without cropping.
        scaleType = ScaleType.FIT_CENTER
    }

    /**
     * A null path leaves the view empty. Caches are skipped so a rewritten file shows its new
     * content.
     */
    fun setImage(path: String?) {
        path?.let {
            Glide.with(context).load(Uri.fromFile(File(it)))
                    .apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(this)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height from the parent is ignored: super measures first, then the height is replaced
        // by width × 1.59. For example, 200 px wide gives 318 px tall.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val newW = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(newW, (newW * 1.59).toInt())
    }
}
