/*
 * Underlined clickable text span that opens a usage guide in the browser when the network is
 * available, or shows the no-internet alert otherwise.
 */
package com.elsadex.instaxminiplay.dialog

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.os.ConfigurationCompat
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.Region
import java.util.Locale

class HowToUseLinkSpan(private val context: Context):ClickableSpan(){
  override fun onClick(textView: View) {
    if(AppUtils.isNetworkAvailable(context)){
      // The default link comes from string resources; the check below may replace it.
      var url = context.getString(R.string.click_here)


      val configuration: Configuration = context.resources.configuration
      val language = ConfigurationCompat.getLocales(configuration)[0].toString()
      // The link is replaced only when Region.CHINA's value equals "global" and the first
      // configured locale's string contains zh_CN, as a zh_CN locale does.
      if("global" == Region.CHINA.value){
        if(language.contains(Locale.SIMPLIFIED_CHINESE.toString(), false)){
          url = "http://www.photo-vendor.example/products/instant_photo/support/howtouse/index.html#sound"
        }
      }

      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
      context.startActivity(intent)
    }else{
      DialogFactory.showNoInternetAlert(context)
    }
  }

  /**
   * Keeps the default link styling and forces an underline.
   */
  override fun updateDrawState(textPaint: TextPaint) {
    super.updateDrawState(textPaint)
    textPaint.isUnderlineText = true
  }
}
