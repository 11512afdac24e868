/*
 * Listeners get each event on the posting thread, in order.
 */
package com.elsadex.instaxminiplay.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The app's one event bus: post hands an event to everyone listening for its class at that
 * moment; nothing is kept for later listeners.
 */
class RxBus private constructor() {

    /**
     * Serialized so that posts from several threads reach the subject one at a time.
     */
    private val subject: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        subject.onNext(event)
    }

    /**
     * ofType also passes subclasses of eventType.
     */
    fun <T : Any> listen(eventType: Class<T>): Observable<T> = subject.ofType(eventType)

    companion object {
        val instance = RxBus()
    }
}
