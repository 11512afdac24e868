/*
 * Message sink for requests of type T1, their results of type T2, and completion.
 */
package app.bluetooth.connection

interface ResponseHandler<T1, T2> : MessageSink {

    fun onRequest(request: T1)
    fun onResult(result: T2)
    fun onComplete()

}
