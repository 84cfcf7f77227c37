package com.ralrotro.featuremessagequeue

import com.google.gson.JsonObject
import com.ralrotro.violetnetwork.APIClient

data class APITrackData(val value: String)

data class MQPayload(val event: String, val data: APITrackData)

/**
 * Queues tracked events and delivers them to the server one at a time, in the order pushed; an
 * event that fails stays first in the queue until the next push.
 */
class MessageQueueManager(private val api: APIClient) {
    private val queue = ArrayDeque<MQPayload>()
    private var sending = false

    fun pushTrackEvent(payload: MQPayload) {
        queue.addLast(payload)
        deliverNext()
    }

    private fun deliverNext() {
        val next = queue.firstOrNull()
        if (sending || next == null) return
        sending = true
        api.post("track", next, JsonObject::class.java).subscribe({
            queue.removeFirst()
            sending = false
            deliverNext()
        }, { sending = false })
    }
}
