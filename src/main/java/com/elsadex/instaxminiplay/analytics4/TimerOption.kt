/*
 * Timer labels built from a seconds count.
 */
package com.elsadex.instaxminiplay.analytics4

enum class TimerOption(
    val label: String
) {
    TIMER_0("timer_0"),
    TIMER_2("timer_2"),
    TIMER_10("timer_10");

    companion object {
        /**
         * Only 2 and 10 match; any other value, e.g. 5, yields TIMER_0.
         */
        fun fromSeconds(seconds: Int): TimerOption = when (seconds) {
            2 -> TIMER_2
            10 -> TIMER_10
            else -> TIMER_0
        }
    }
}
