package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.FavoriteSettingType
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * Setting values and setting mode, which are favorites.
 */
class CameraSettingResponse(data: ByteArray) : ResponsePacket(data) {

    var type: FavoriteSettingType = FavoriteSettingType.EXPERIENCE_IN_SETTING_FAVORITES
        private set

    var favoritesFlag: Boolean? = null
        private set

    var firstValue: Int = 0
        private set

    var secondValue: Int = 0
        private set

    var thirdValue: Int = 0
        private set

    var fourthValue: Int = 0
        private set

    var fifthValue: Int = 0
        private set

    var sixthValue: Int = 0
        private set

    /**
     * The first byte is the setting type. The favorites experience type is followed by a
     * single flag byte; any other type is followed by six setting value bytes.
     */
    init {
        // Packets shorter than 17 bytes are marked invalid before the status check, so the reads
        // below never run on them.
        if (data.size < 17) {
            status = ResultCode.INVALID_RESPONSE
            errorMessage = "Response packet size should be >= 17"
        }
        if (status == ResultCode.OK) {
            val istream = DataInputStream(ByteArrayInputStream(payload!!))
            type = FavoriteSettingType.fromByte(istream.readByte())
            // For the favorites type, one flag byte is read and any nonzero value is true.
            // favoritesFlag stays null for every other type.
            if (type == FavoriteSettingType.EXPERIENCE_IN_SETTING_FAVORITES) {
                favoritesFlag = istream.readByte().toInt() != 0
            } else {
                // Each value is read as a signed byte, so 0xFF becomes -1, not 255.
                firstValue = istream.readByte().toInt()
                secondValue = istream.readByte().toInt()
                thirdValue = istream.readByte().toInt()
                fourthValue = istream.readByte().toInt()
                fifthValue = istream.readByte().toInt()
                sixthValue = istream.readByte().toInt()
            }
        }
    }
}
