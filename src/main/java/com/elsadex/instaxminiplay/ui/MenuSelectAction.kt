/*
 * Switches the activity's menu only when it differs from the current one, storing it before
 * calling selectMenu with a no-op callback.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.util.MenuItem2

class MenuSelectAction(private val activity: MainActivity) : (MenuItem2) -> Unit {
    override operator fun invoke(menu: MenuItem2) {
        if(activity.currentMenu != menu) {
            activity.currentMenu = menu
            activity.selectMenu (menu, EmptyAction2)
        }
    }
}
