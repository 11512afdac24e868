/*
 * Receives the adapter position of a tapped row from the list adapters.
 */
package com.elsadex.instaxminiplay.adapters

interface ItemSelectionListener {
    fun onItemSelected(position: Int)
}
