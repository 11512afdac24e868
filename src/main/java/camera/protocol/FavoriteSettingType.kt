/*
 * Decodes the favorite-setting byte: only 0x00 gives EXPERIENCE_IN_SETTING_FAVORITES, and every
 * other byte, not just 0x01, gives FAVORITE_SETTING.
 */
package camera.protocol

enum class FavoriteSettingType (val value: Int){
    EXPERIENCE_IN_SETTING_FAVORITES(0),
    FAVORITE_SETTING(1);

    companion object FavoriteSettingTypeFactory {

        fun fromByte(byte: Byte): FavoriteSettingType {
            return if (byte == 0x00.toByte()) {
                EXPERIENCE_IN_SETTING_FAVORITES
            } else {
                FAVORITE_SETTING
            }
        }
    }

}
