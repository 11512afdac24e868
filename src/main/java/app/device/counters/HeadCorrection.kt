/*
 * Works out corrected printer head values for the R, G and B channels. Raw values and a head age
 * in months come from an ExtendedStatusResponse. Each channel follows a curve: it rises by scales
 * per month up to thresholds months, then by tailScales per month after that, and the result is
 * multiplied by (1 + gain) and clamped to 0..63. Construct the object, then call correct().
 * correctedValues stays all zero until correct() has run, and stays unchanged if correct() returns
 * -1.
 */
package app.device.counters

import com.elsadex.bluetooth.data.response.ExtendedStatusResponse
import java.util.Calendar
import kotlin.math.abs
import logging.Logger

class HeadCorrection internal constructor( info: ExtendedStatusResponse) {

    private var sourceInfo: ExtendedStatusResponse

    /// PRINTERヘッド値
    private var rawValues = ShortArray(channelCount)

    /// PRINTERヘッド補正値
    var correctedValues = ShortArray(channelCount)
        /**
         * Only correct() writes this, by way of applyGains or correctChannel.
         */
        private set

    /// ヘッド使用月数
    private var ageMonths: Int = 0

    /// A,Bの交点
    private var thresholds: IntArray

    /// ヘッド傾斜A
    private var gains: DoubleArray

    /// ヘッド傾斜B
    private var scales: DoubleArray

    /// ヘッド傾斜C
    private var tailScales: DoubleArray

    /**
     * The four curve arrays are assigned by reference, so every instance shares the companion's
     * arrays.
     */
    init {
        sourceInfo = info

        rawValues[0] = info.red.toShort() // R
        rawValues[1] = info.green.toShort() // G
        rawValues[2] = info.blue.toShort() // B

        thresholds = defaultOffsets
        gains = slopeA
        scales = slopeB
        tailScales = slopeC

        //ヘッド寿命
        val now = Calendar.getInstance()
        // info.year and info.month give a year and a month. The result is their month
        // difference from now, and it is negative if they lie ahead.
        val md = now.get(Calendar.YEAR) * 12 + (now.get(Calendar.MONTH) + 1)
        ageMonths = md - (info.year * 12 + info.month)
    }

    companion object {
        // プリンタはR,G,Bの３色
        private var channelCount: Int = 3
        // gain取り得る値
        private var minGain: Double = -0.2
        /**
         * If any gain falls outside minGain..maxGain, correct() returns -1 before any value is
         * computed.
         */
        private var maxGain: Double = 0.2
        //グラフ(raw,correction)の交点初期値
        private var defaultOffsets: IntArray = intArrayOf(28, 28, 28)
        //グラフ傾斜(A方面)
        private var slopeA = doubleArrayOf(0.0460, -0.0326, 0.0077)//R,G,B
        //グラフ傾斜(B,C方面)
        private var slopeB = doubleArrayOf(0.0100, 0.0113, 0.0123)
        /**
         * For each curve array, index 0, 1 and 2 are R, G and B. slopeA is used as gains, slopeB
         * as scales and slopeC as tailScales.
         */
        private var slopeC = doubleArrayOf(0.0043, 0.0051, 0.0054)
    }

    //補正
    public fun correct(): Long {
        // Each hex value is followed by a comma from toHexString.
        Logger.instance.info("PrinterHeadInfo: before correction: r=" +
                rawValues[0].toHexString() +
                " g=" +
                rawValues[1].toHexString() +
                " b=" +
                rawValues[2].toHexString() +
                " tc = " +
                this.ageMonths + ")"
        )

        val m = IntArray(channelCount) //B,C方面の座標補正値
        // On -1 the method returns at once and correctedValues is left unchanged.
        val gainCheck = this.checkGainRange()
        var superBC: Int
        if (gainCheck != 0L) {
            return gainCheck
        }

        //0ヶ月以下なら経年補正なし
        if (this.ageMonths <= 0) {
            // With no age, only the gain is applied.
            applyGains()

        } else {
            for (i in 0 until channelCount) {
                // Each entry is the month at which that channel would reach 63.
                m[i] = computeThreshold(i)
            }
            // The earliest channel to saturate sets the month count used for every channel.
            superBC = m.minOrNull() ?: 0
            // Takes the smaller of ageMonths and superBC, with a floor of 0. For example, age 40
            // and a minimum of 80 give 40.
            superBC = this.clampCount(superBC)
            // superBC can be 0 when a channel already goes past 63 with its gain alone, because
            // computeThreshold is then negative. In that case only the gains are applied.
            if (superBC > 0) {
                for (i in 0 until channelCount) {
                    correctChannel(superBC, i)
                }
                Logger.instance.info("PrinterHeadInfo: after correction: r=" +
                        this.correctedValues[0].toHexString() +
                        " g=" +
                        this.correctedValues[1].toHexString() +
                        " b=" +
                        this.correctedValues[2].toHexString() +
                        " _tc = "+
                        superBC
                )
            }else{
                applyGains()
            }
        }
        // Only 0 reaches this line.
        return gainCheck
    }

    private fun applyGains(){
        for (i in 0 until channelCount) {
            // The product is truncated. For example, raw 40 with gain 0.046 gives 41.84, which
            // becomes 41.
            this.correctedValues[i] = (this.rawValues[i] * (this.gains[i]+1)).toInt().toShort()
            this.clampCorrected(i)
        }
    }

    /// gainが-0.2〜0.2の範囲を逸脱する場合、補正対象外にする。
    private fun checkGainRange():Long {
        var result = 0.toLong()
        for (i in 0 until channelCount) {
            if ( this.gains[i] < minGain || this.gains[i] > maxGain) {
                result = -1
                break
            }
        }
        return result
    }

    /**
     * Solves raw*(1+gain)*(1+m*scale) = 63 for m. For R with raw 40: 63/41.84 - 1 = 0.5057, and
     * 0.5057/0.01 gives 50. That is past the threshold of 28, so the tail formula gives (0.5057 -
     * 0.28)/0.0043 + 28, which is 80.
     */
    private fun computeThreshold(channel: Int): Int {
        // Int.MAX_VALUE means the channel never limits the minimum. That happens when raw or scale
        // is 0.
        var result = Int.MAX_VALUE
        if ( this.rawValues[channel].toInt() != 0 && this.scales[channel] != 0.0) {
            // A scale that is nonzero but below 1e-10 leaves the result at MAX_VALUE, and the code
            // then moves on to the tail branch.
            if (abs( this.scales[channel])> 0.0000000001) {
                //ヘッドの現在値からBの座標補正値を求める
                result = (1.0 / this.scales[channel] * (63.0 / (this.rawValues[channel].toDouble() * (this.gains[channel]+1)) - 1.0)).toInt()
            }
            //C側の線上にある場合、tailScalesを用いる
            if( result > this.thresholds[channel]) {
                // A zero tailScales means the channel never saturates on the tail segment.
                result = if (this.tailScales[channel] != 0.0) {
                    (1.0 / this.tailScales[channel] *
                        (63.0 / (this.rawValues[channel].toDouble() * (this.gains[channel]+1)) - 1.0 - this.thresholds[channel] * this.scales[channel])
                        + this.thresholds[channel].toDouble()).toInt()
                } else {
                    Int.MAX_VALUE
                }
            }
        }
        return result
    }

    // 0~63の範囲に収める
    private fun clampCorrected( channel: Int)
    {
        // Keeps the value in 0..63.
        if( correctedValues[channel] < 0 ) {
            correctedValues[channel] = 0
        }
        if( correctedValues[channel]> 63 ) {
            correctedValues[channel] = 63
        }
    }

    private fun clampCount(count:Int): Int {
        // Month counts never go past the head's age.
        var result = if (this.ageMonths < count) {
            this.ageMonths
        } else {
            count
        }
        // A negative head age or count becomes 0.
        if (result <= 0) {
            result = 0
        }
        return result
    }

    // A,B,C方面の補正値を求める
    private fun correctChannel(months:Int, channel:Int) {
        // For R with raw 40 and 30 months (threshold 28): 40*(1 + 0.28 + 2*0.0043) = 51.544.
        // Multiplying by 1.046 gives 53.9, stored as 53.
        if (this.rawValues[channel].toInt() != 0) {
            val bValue = this.rawValues[channel]
            // This starting value covers months equal to the threshold.
            var result = bValue * (1.0 + this.thresholds[channel] * this.scales[channel])
            if (months < this.thresholds[channel]) {
                result = bValue * (1.0 + months * this.scales[channel])
            }
            else if( months != this.thresholds[channel] ) {
                result = bValue * (1.0 + this.thresholds[channel] * this.scales[channel] +
                         (months - this.thresholds[channel]) * this.tailScales[channel])
            }
            result *= 1.0 + this.gains[channel]
            // The value is truncated toward zero and then clamped.
            this.correctedValues[channel] = result.toInt().toShort()
            this.clampCorrected(channel)
        } else {
            //0の ものはそのまま
            this.correctedValues[channel] = 0
        }
    }
  }
