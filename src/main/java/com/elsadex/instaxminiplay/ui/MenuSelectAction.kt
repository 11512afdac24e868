package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.util.MenuItem2

class MenuSelectAction(private val activity: MainActivity) : (MenuItem2) -> Unit {
    override operator fun invoke(menu: MenuItem2) {
        // Reselecting the current menu is ignored, so selectMenu runs only on a change.
        if(MainActivity.getSelectedMenu(activity) != menu) {
            MainActivity.setSelectedMenu(activity, menu)
            activity.selectMenu (menu, EmptyAction2)
        }
    }
}
