package com.elsadex.instaxminiplay.ui

import android.view.View
import com.elsadex.instaxminiplay.util.MenuItem2

/**
 * A click listener that forwards any click on its view as a selection of the SMART_PRINT menu
 * item.
 */
class SmartPrintClickListener(private val menuSelectAction: MenuSelectAction) : View.OnClickListener {
    override fun onClick(v: View) {
        menuSelectAction.invoke(MenuItem2.SMART_PRINT)
    }
}
