package com.ralrotro.violetnetwork.models

enum class ChatMessageType(val value: String) {
    Text("text")
}

/** A choice under a message; its data goes back to the server when tapped. */
class ChatButton(var title: String? = null, var data: String? = null)

/** The product of an order_line message. */
class ChatProduct(var name: String? = null, var status: String? = null)

class ChatMessage(
    var text: String? = null,
    var type: String? = null,
    var buttons: List<ChatButton>? = null,
    var product: ChatProduct? = null
)

/** One message of a chat; loader is 1 while a sent message waits for the server's copy. */
class APIChat(
    var id: Long? = null,
    var user_id: Int? = null,
    var type: String? = null,
    var msg: ChatMessage? = null,
    var loader: Int? = null
)

class APIChatUser(var id: Int? = null, var name: String? = null)
