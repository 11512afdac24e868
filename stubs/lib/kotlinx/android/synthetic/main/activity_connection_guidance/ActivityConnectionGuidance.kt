// Stand-in for the synthetic view properties that Kotlin Android Extensions generated and Kotlin 2 no longer does
package kotlinx.android.synthetic.main.activity_connection_guidance

import android.app.Activity
import android.widget.Button
import com.elsadex.instaxminiLiPlay.R

/**
 * Each read calls findViewById again, whereas the generated properties cached the view.
 */
val Activity.btnConnect: Button get() = findViewById(R.id.btnConnect)
val Activity.btnNotConnect: Button get() = findViewById(R.id.btnNotConnect)
