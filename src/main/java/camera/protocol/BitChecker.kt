/*
 * Tests whether a given bit, 0 through 31, is set in an Int flag word.
 */
package camera.protocol

object BitChecker {
    fun isBitSet(flags: Int, bit: Int): Boolean {
        val condition: Long = 1L shl bit and flags.toLong()
        return condition >= 1
    }

}
