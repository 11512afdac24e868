/*
 * Routes a click to the print gallery menu through MenuSelectAction, which ignores it if already
 * selected.
 */
package com.elsadex.instaxminiplay.ui

import android.view.View
import com.elsadex.instaxminiplay.util.MenuItem2

class GalleryClickListener(private val menuSelectAction: MenuSelectAction) : View.OnClickListener {
    override fun onClick(v: View) {
        menuSelectAction.invoke(MenuItem2.PRINT_GALLERY)
    }
}
