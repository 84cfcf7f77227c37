package com.ralrotro.featuremessagequeue

import com.google.gson.JsonObject
import com.ralrotro.violetnetwork.APIClient
import java.util.concurrent.ConcurrentLinkedQueue

data class APITrackData(val value: String)

data class MQPayload(val event: String, val data: APITrackData)

/** Queues tracked events and delivers each to the server; an event stays queued until it is delivered. */
class MessageQueueManager(private val api: APIClient) {
    private val queue = ConcurrentLinkedQueue<MQPayload>()

    fun pushTrackEvent(payload: MQPayload) {
        queue.add(payload)
        api.post("track", payload, JsonObject::class.java).subscribe({ queue.remove(payload) }, {})
    }
}
