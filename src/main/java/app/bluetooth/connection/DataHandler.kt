/*
 * Message sink that also receives typed items, integer progress and completion.
 */
package app.bluetooth.connection

interface DataHandler<T> : MessageSink {

    fun onItem(item:T)
    fun onProgress(progress:Int)
    fun onFinished()
}
