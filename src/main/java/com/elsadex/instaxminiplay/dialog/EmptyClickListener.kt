/*
 * Shared dialog click listener whose handler does nothing on click.
 */
package com.elsadex.instaxminiplay.dialog

import android.content.DialogInterface

object EmptyClickListener:DialogInterface.OnClickListener{

  override fun onClick(dialog: DialogInterface, which: Int) {
  }
}
