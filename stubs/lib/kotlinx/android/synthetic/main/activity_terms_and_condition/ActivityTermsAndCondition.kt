// Stand-in for the synthetic view properties that Kotlin Android Extensions generated and Kotlin 2 no longer does
package kotlinx.android.synthetic.main.activity_terms_and_condition

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.elsadex.instaxminiLiPlay.R

/**
 * Each read calls findViewById again, whereas the generated properties cached the view.
 */
val Activity.agreeStatusToggle: CheckBox get() = findViewById(R.id.agreeStatusToggle)
val Activity.text_termsof_service: TextView get() = findViewById(R.id.text_termsof_service)
val Activity.btnGetStart: Button get() = findViewById(R.id.btnGetStart)
