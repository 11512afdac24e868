// Stand-in for the synthetic view properties that Kotlin Android Extensions generated and Kotlin 2 no longer does
package kotlinx.android.synthetic.main.activity_set_password

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.elsadex.instaxminiLiPlay.R

/**
 * Each read calls findViewById again, whereas the generated properties cached the view.
 */
val Activity.etxtPassword: EditText get() = findViewById(R.id.etxtPassword)
val Activity.btnSetPassword: Button get() = findViewById(R.id.btnSetPassword)
