/*
 * Shows one image file in a ZoomableImageView, with a title in the action bar and an up button
 * that closes the screen. If the file does not exist, the view stays empty.
 */
package jp.co.elsadex.imagepickerlibrary

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.elsadex.instaxminiLiPlay.R
import java.io.File

class ImageZoomActivity : AppCompatActivity() {

    private var imagePath = ""
    private var title = "Image Viewer"

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_zoom)

        intent?.let {
            imagePath = it.getStringExtra("imagePath") ?: ""
            // A missing "title" extra sets the title to an empty string, so the "Image Viewer"
            // default shows only when the activity has no intent.
            title = it.getStringExtra("title") ?: ""
        }
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val file = File(imagePath)
        if (file.exists()) {
            val bmp = BitmapFactory.decodeFile(file.absolutePath)
            findViewById<ZoomableImageView>(R.id.zoomableImageView).setImageBitmap(bmp)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
