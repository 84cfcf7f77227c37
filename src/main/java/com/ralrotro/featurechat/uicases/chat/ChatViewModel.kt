package com.ralrotro.featurechat.uicases.chat

import androidx.lifecycle.ViewModel
import com.ralrotro.violetnetwork.APIClient
import com.ralrotro.violetnetwork.interractors.isInProgress
import com.ralrotro.violetnetwork.models.APIChat
import com.ralrotro.violetnetwork.models.APIChatUser
import com.ralrotro.violetui.ui.ScrollDirection
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.core.KoinComponent
import org.koin.core.get

/** Payload of a chat_new_message broadcast. */
data class APIWSPayload(val msg_id: Long? = null)

data class APIWSPackage(val payload: APIWSPayload? = null)

class ChatViewModel : ViewModel(), KoinComponent {
    private val api: APIClient = get()

    var chatID = -1
    var userID = -1

    /** The loaded messages, newest first, as the adapter holds them. */
    val messages = mutableListOf<APIChat>()
    val users: BehaviorSubject<List<APIChatUser>> = BehaviorSubject.create()
    val firstPage: PublishSubject<List<APIChat>> = PublishSubject.create()
    val nextPage: PublishSubject<List<APIChat>> = PublishSubject.create()
    val updateItem: PublishSubject<APIChat> = PublishSubject.create()
    val putFirst: PublishSubject<APIChat> = PublishSubject.create()
    val loading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /** Texts sent whose stored copy has not come back yet. */
    val unsendMsg = mutableListOf<String>()
    private var request: Disposable? = null
    private var hasOlder = true

    fun init() {
        api.get("chat/$chatID/users", Array<APIChatUser>::class.java).subscribe({ users.onNext(it.toList()) }, {})
    }

    private fun history(chatId: Int, fromId: Long?, isReverse: Boolean, noAds: Boolean): Single<List<APIChat>> =
        api.get("chat/$chatId/messages?reverse=$isReverse&no_ads=$noAds" + (fromId?.let { "&from_id=$it" } ?: ""),
            Array<APIChat>::class.java).map { it.toList() }

    /**
     * Without fromId, loads the newest page anew. With it, isReverse loads the older page before
     * fromId, and otherwise the messages after it, which go on top.
     */
    fun getChatHistory(chatId: Int = chatID, fromId: Long? = null, isReverse: Boolean, noAds: Boolean = false): Disposable {
        loading.onNext(true)
        return history(chatId, fromId, isReverse || fromId == null, noAds)
            .doFinally { loading.onNext(false) }
            .subscribe({ page ->
                when {
                    fromId == null -> {
                        messages.clear()
                        messages.addAll(page)
                        hasOlder = page.isNotEmpty()
                        firstPage.onNext(page)
                    }
                    isReverse -> {
                        hasOlder = page.isNotEmpty()
                        messages.addAll(page)
                        nextPage.onNext(page)
                    }
                    else -> page.forEach(::putNewer)
                }
            }, {})
    }

    /** A message already held is updated in place; a new one goes on top. */
    private fun putNewer(chat: APIChat) {
        val index = messages.indexOfFirst { it.id == chat.id }
        if (index >= 0) {
            messages[index] = chat
            updateItem.onNext(chat)
            return
        }
        messages.add(0, chat)
        unsendMsg.remove(chat.msg?.text)
        putFirst.onNext(chat)
    }

    fun sendMessageText(text: String) {
        unsendMsg.add(text)
        api.post("chat/$chatID/messages", mapOf("text" to text, "user_id" to userID), APIChat::class.java)
            .subscribe(::putNewer, {})
    }

    /** Reloads the messages next to fromId and updates those held, an order_line's product among them. */
    fun updateProductAPI(chatId: Int, fromId: Long?, forward: Boolean) {
        history(chatId, fromId, forward, true).subscribe({ page ->
            page.filter { chat -> messages.any { it.id == chat.id } }.forEach(::putNewer)
        }, {})
    }

    fun resultClick(msgId: Long, index: Int, data: String) {
        api.post("chat/$chatID/messages/$msgId/result", mapOf("index" to index, "data" to data), APIChat::class.java)
            .subscribe(::putNewer, {})
    }

    /** A scroll up towards the oldest message loads the page before it, one at a time, until none is left. */
    fun onRequestNext(direction: ScrollDirection, itemCount: Int, isReverse: Boolean) {
        if (direction != ScrollDirection.UP || itemCount == 0 || !hasOlder || request.isInProgress) return
        request = getChatHistory(chatID, messages.lastOrNull { it.id != null }?.id, isReverse)
    }

    override fun onCleared() {
        request?.dispose()
    }
}
