/*
 * Formats a Short as uppercase hex followed by a comma, so 41 gives "29,".
 */
package app.device.counters

fun Short.toHexString(): String {
    return  String.format( "%02X,", this)
}
