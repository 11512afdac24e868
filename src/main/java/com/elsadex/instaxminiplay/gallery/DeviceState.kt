package com.elsadex.instaxminiplay.gallery

/**
 * A new instance is unselected and not new, with order number 0 and null in every text field.
 */
class DeviceState {

    var isSelected: Boolean = false
    var name: String? = null
    var framePath: String? = null
    var iconPath: String? = null
    var largeMaskPath: String? = null
    var largeImagePath: String? = null
    var smallImagePath: String? = null
    var title: String? = null
    var fileName: String? = null
    var customNumber: String? = null
    var isNew: Boolean = false
    var orderNumber: Int = 0
    var smallMaskPath: String? = null

    // The entry's number in the frame list.
    fun initOrderNumber(index: Int) { orderNumber = index }

    // Accepts a value without storing it.
    fun setIgnoredValue(value: Int) {
    }
}
