// Stand-in for the synthetic view properties that Kotlin Android Extensions generated and Kotlin 2 no longer does
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.components.FrameButton
import com.elsadex.instaxminiplay.components.MenuItemLayout

/**
 * Every property here calls findViewById on each read, whereas Kotlin Android Extensions cached
 * each found view in the activity after the first lookup.
 */
val Activity.txtTitle: TextView get() = findViewById(R.id.txtTitle)
val Activity.txtSubTitle: TextView get() = findViewById(R.id.txtSubTitle)
val Activity.txtDeviceName: TextView get() = findViewById(R.id.txtDeviceName)
val Activity.deviceBatteryStatusIcon: ImageView get() = findViewById(R.id.deviceBatteryStatusIcon)
val Activity.deviceBatteryStatus: TextView get() = findViewById(R.id.deviceBatteryStatus)
val Activity.deviceFilmStatusIcon: ImageView get() = findViewById(R.id.deviceFilmStatusIcon)
val Activity.deviceFilmStatus: TextView get() = findViewById(R.id.deviceFilmStatus)
val Activity.frameButton1: FrameButton get() = findViewById(R.id.frameButton1)
val Activity.frameButton2: FrameButton get() = findViewById(R.id.frameButton2)
val Activity.frameButton3: FrameButton get() = findViewById(R.id.frameButton3)
val Activity.menuitem1: MenuItemLayout get() = findViewById(R.id.menuitem1)
val Activity.menuItem2: MenuItemLayout get() = findViewById(R.id.menuItem2)
val Activity.menuItem3: MenuItemLayout get() = findViewById(R.id.menuItem3)
val Activity.menuItem4: MenuItemLayout get() = findViewById(R.id.menuItem4)
val Activity.menuItem5: MenuItemLayout get() = findViewById(R.id.menuItem5)
val Activity.menuItem6: MenuItemLayout get() = findViewById(R.id.menuItem6)
