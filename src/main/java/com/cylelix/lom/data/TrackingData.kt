package com.cylelix.lom.data

import android.os.SystemClock

import com.cylelix.lom.data.model.impl.Card

import java.util.Date

/**
 * One activity being tracked by ActivitiesTracker: the time spent on it (paused periods left
 * out) and the events recorded while it runs.
 */
class TrackingData(val trackingID: String, val type: Type, val data: Any?) {

    enum class Type { SEQUENCE, COMMUNICATION, EXERCISE }

    lateinit var startDate: Date
        private set

    /**
     * Milliseconds spent between start or resume and pause or stop.
     */
    var timeElapsed: Long = 0
        private set

    /**
     * Elapsed realtime of the last start or resume; null while paused.
     */
    private var runningSince: Long? = null

    val sessionEvents = arrayListOf<Map<String, Any?>>()

    fun start() {
        startDate = Date()
        timeElapsed = 0
        sessionEvents.clear()
        runningSince = SystemClock.elapsedRealtime()
    }

    fun pause() {
        runningSince?.let { timeElapsed += SystemClock.elapsedRealtime() - it }
        runningSince = null
    }

    fun resume() {
        if (runningSince == null) runningSince = SystemClock.elapsedRealtime()
    }

    fun stop() {
        pause()
    }

    fun cancel() {
        pause()
        sessionEvents.clear()
    }

    /**
     * The event's timestamp is in seconds since the start, e.g. 12.5.
     */
    fun addEvent(eventType: String, card: Card, eventData: Map<String, Any?>) {
        val running = runningSince?.let { SystemClock.elapsedRealtime() - it } ?: 0
        sessionEvents.add(hashMapOf(
                "type" to eventType,
                "cardId" to card.uid,
                "timestamp" to (timeElapsed + running) / 1e3,
                "data" to eventData))
    }

    override fun toString(): String {
        return "$trackingID [$type] ${if (runningSince == null) "paused" else "running"} / elapsed: $timeElapsed ms / events: ${sessionEvents.size}"
    }
}
