/*
 * Pairs each sleep setting's protocol code with its duration in milliseconds.
 */
package camera.protocol

enum class SleepTimeout(val code: Int, val durationMillis: Long) {
    OFF(0x00, 0L),
    TWO_SECONDS(0x01, 2_000L),
    TEN_SECONDS(0x02, 10_000L);

    companion object
}
