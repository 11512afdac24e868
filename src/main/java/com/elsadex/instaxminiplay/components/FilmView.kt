package com.elsadex.instaxminiplay.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.elsadex.instaxminiLiPlay.R
import java.io.File

/**
 * Shows one film image at a fixed height-to-width ratio.
 */
class FilmView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    var image: String? = null
        set(image) {
            field = image
            val file = image?.let { File(it) }
            // A null path or a missing file leaves the shown image unchanged, though the path is
            // still stored. Caches are skipped so rewriting the same path shows the new content.
            if (file != null && file.exists()) {
                imageView?.let { v ->
                    Glide.with(context).load(Uri.fromFile(file)).
                            apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(v)
                }
            }
        }

    var bitmap: Bitmap? = null
        set(bitmap) {
            field = bitmap
            imageView?.setImageBitmap(bitmap)
        }
    var backgroundImage: Int = R.drawable.icon_remote_viewfinder_disconnected
        set(backgroundImage) {
            field = backgroundImage
            // In init the image view doesn't exist yet, so the value is only stored and applied in
            // onFinishInflate.
            imageView?.setBackgroundResource(backgroundImage)
        }
    private var imageView: ImageView? = null

    init {

        // Load attributes
        val a = context.obtainStyledAttributes(attrs, R.styleable.MenuItemLayout,defStyle, 0)
        // Reuses the MenuItemLayout icon attribute for the background.
        backgroundImage = a.getResourceId(R.styleable.MenuItemLayout_MenuItemLayout_icon_res, backgroundImage)
        a.recycle()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.film_view_layout, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageView = findViewById(R.id.imgFilmView)
        imageView?.let { iv ->
            iv.setBackgroundResource(backgroundImage)
            image?.let {
                Glide.with(context).load(Uri.parse(it)).into(iv)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val newW = MeasureSpec.getSize(widthMeasureSpec)
        // Height is always 1.59 times the width, e.g. 200 gives 318; the height spec is ignored,
        // and the children are measured against that height.
        val newH = (newW * 1.59).toInt()
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY))

        setMeasuredDimension(newW,newH)
    }

}
