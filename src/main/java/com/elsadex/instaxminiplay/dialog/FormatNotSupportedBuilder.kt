/*
 * Function object that, when invoked on an AlertDialog builder, sets an empty title and the
 * format-not-supported message from resources.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.AlertDialog
import android.content.Context
import com.elsadex.instaxminiLiPlay.R

class FormatNotSupportedBuilder(private val context: Context) : (AlertDialog.Builder) -> Unit {
  override fun invoke(builder: AlertDialog.Builder) {
    configureBuilder(builder)
  }
  private fun configureBuilder(builder: AlertDialog.Builder) {
    builder.setTitle("")
    builder.setMessage(context.getString(R.string.print_gallery_format_not_support))
  }
}
