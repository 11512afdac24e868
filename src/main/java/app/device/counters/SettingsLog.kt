/*
 * Records the camera's favorite-setting log from CameraSettingResponse messages and prints it for
 * debugging.
 */
package app.device.counters

import camera.protocol.FavoriteSettingType
import com.elsadex.bluetooth.data.response.CameraSettingResponse

class SettingsLog{
    /// お気に入り設定を一度でも使ったか
    private var favoriteExperienceOnce: Boolean = false

    /// お気に入り設定
    private var favorite1A: Int = 0

    private var favorite1B: Int = 0

    /// お気に入り設定
    private var favorite2A: Int = 0

    private var favorite2B: Int = 0

    /// お気に入り設定
    private var favorite3A: Int = 0

    private var favorite3B: Int = 0

    /// Console debug
    override fun toString(): String
    {
        val d20 = "\n1.isFavoriteExperienceEvenOnce : "
        val d21 = "\n2.Favorite1A  : "
        val d22 = "\n3.Favorite1B  : "
        val d23 = "\n4.Favorite2A  : "
        val d24 = "\n5.Favorite2B  : "
        val d25 = "\n6.Favorite3A  : "
        val d26 = "\n7.Favorite3B  : "
        // The output has a header, then seven numbered lines.
        return "\n\nSettings Log" + "\n" + "-----------------------------------" + d20 + this.favoriteExperienceOnce + d21 +
                this.favorite1A + d22 + this.favorite1B + d23 + this.favorite2A + d24 + this.favorite2B + d25 + this.favorite3A + d26 + this.favorite3B
    }

    /// 設定値をログに反映
    public fun applyResponse(Response: CameraSettingResponse) {
        // An "experience" response sets only the flag. Any other type overwrites all six favorite
        // values together.
        if (Response.type == FavoriteSettingType.EXPERIENCE_IN_SETTING_FAVORITES) {
            // A null favoritesFlag throws here.
            this.favoriteExperienceOnce = Response.favoritesFlag!!
        } else {
            this.favorite1A = Response.firstValue
            this.favorite1B = Response.secondValue
            this.favorite2A = Response.thirdValue
            this.favorite2B = Response.fourthValue
            this.favorite3A = Response.fifthValue
            this.favorite3B = Response.sixthValue
        }
    }
}
