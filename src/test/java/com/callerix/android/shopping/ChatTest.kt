/*
 * Robolectric tests of the chat screen against the server object from ScreenTest. They check that
 * history loads, that older pages load on scroll, and that a sent message shows pending and then
 * stored. They also check that button choices post results, that broadcasts reload messages, and
 * that the opened state is broadcast. launch starts ChatActivity for user 7 and chat 3 and waits
 * for the first page.
 */
package com.callerix.android.shopping

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.ralrotro.featurechat.uicases.chat.ChatActivity
import com.ralrotro.violetcommon.extensions.sendVioletBroadcast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ChatTest : ScreenTest() {
    private lateinit var controller: ActivityController<ChatActivity>
    private val activity get() = controller.get()
    private val list get() = activity.findViewById<RecyclerView>(R.id.recycler)
    private val app get() = RuntimeEnvironment.getApplication()

    private fun launch() {
        val intent = Intent(app, ChatActivity::class.java).putExtra("key.user_id", 7).putExtra("key.chat_id", 3)
        controller = Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
        awaitHistory()
    }

    private fun awaitHistory() {
        waitUntil("history") { list.adapter!!.itemCount >= 10 }
        Thread.sleep(300) // the first page is asked for on create and again on resume
        // Draining the main looper applies any late response before rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun row(position: Int): View {
        list.scrollToPosition(position)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // findViewHolderForAdapterPosition is null for a position that is not laid out, so the row
        // is scrolled into view and the looper drained first.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(position: Int) = row(position).findViewById<TextView>(R.id.message_text).text.toString()

    private fun send(text: String) {
        activity.findViewById<EditText>(R.id.text_input_field).setText(text)
        activity.findViewById<View>(R.id.send_message_btn).performClick()
    }

    private fun newMessage(msgId: Long) = sendVioletBroadcast(app,
        Intent("chat_new_message").putExtra("extra_json", """{"payload":{"msg_id":$msgId}}"""))

    @Test fun historyPagingSendingAndButtons() {
        launch()
        assertEquals("Сообщение 14", text(0))
        assertEquals("Поддержка", row(0).findViewById<TextView>(R.id.author).text.toString())
        // Finds the user's own message by its text; its author label must be hidden.
        val own = (0 until list.adapter!!.itemCount).first { text(it) == "Сообщение 6" }
        assertEquals(View.GONE, row(own).findViewById<View>(R.id.author).visibility)

        val loaded = list.adapter!!.itemCount
        list.scrollToPosition(loaded - 1)
        // The test expects that scrolling up from the oldest row loads the page before it, down to
        // message 1.
        list.scrollBy(0, -200)
        waitUntil("older messages") { list.adapter!!.itemCount > loaded }
        assertEquals("Сообщение 1", text(list.adapter!!.itemCount - 1))

        val count = list.adapter!!.itemCount
        send("Где мой заказ?")
        assertEquals(count + 1, list.adapter!!.itemCount)
        // Binds row 0 into a fresh holder, because row() drains the looper and could let the
        // stored copy replace the pending one before it is read.
        val pending = list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, 0) }.itemView
        assertEquals(View.VISIBLE, pending.findViewById<View>(R.id.loader).visibility)
        waitUntil("stored message") { row(0).findViewById<View>(R.id.loader).visibility == View.GONE }
        // The stored copy replaced the pending row, so there is still only one new row.
        assertEquals(count + 1, list.adapter!!.itemCount)
        assertEquals("Где мой заказ?", text(0))
        assertEquals("Где мой заказ?", server.messages.last().getAsJsonObject("msg").get("text").asString)

        // Blank input clears the field but sends nothing, so neither the list nor the server's 15
        // messages change.
        send("   ")
        assertEquals("", activity.findViewById<EditText>(R.id.text_input_field).text.toString())
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(count + 1, list.adapter!!.itemCount)
        assertEquals(15, server.messages.size)

        val rated = (0 until list.adapter!!.itemCount).first { text(it) == "Оцените ответ" }
        val button = row(rated).findViewById<TextView>(R.id.button2)
        assertEquals("Плохо", button.text.toString())
        button.performClick()
        waitUntil("answer recorded") { text(rated).endsWith("Ваш ответ: bad") }
        // The choice of the second button on message 12 reaches the server as index 1 with data
        // "bad".
        assertEquals(JsonParser.parseString("""{"index":1,"data":"bad","msg_id":12}"""), server.choices.single())
        assertEquals(View.GONE, row(rated).findViewById<View>(R.id.button2).visibility)

        // After a rotation only the new screen follows the view model
        val old = list.adapter!!
        val oldCount = old.itemCount
        controller.recreate()
        awaitHistory()
        send("После поворота")
        waitUntil("stored after rotation") { row(0).findViewById<View>(R.id.loader).visibility == View.GONE }
        assertEquals("После поворота", text(0))
        // The old adapter did not grow, so the destroyed screen no longer follows the view model.
        assertEquals(oldCount, old.itemCount)
    }

    @Test fun liveUpdatesAndOpenedState() {
        launch()
        // The state extra of each chat_opened broadcast, in the order sent.
        fun opened() = shadowOf(app).broadcastIntents.filter { it.action == "chat_opened" }.map { it.getBooleanExtra("state", false) }
        assertEquals(listOf(true), opened())

        // Stores message 15 directly on the server. The broadcast below names msg_id 99, yet the
        // list must reload and show message 15 on top.
        synchronized(server) {
            server.messages.add(JsonParser.parseString(
                """{"id":15,"user_id":1,"type":"text","msg":{"text":"Курьер выехал","type":"text"}}""").asJsonObject)
        }
        newMessage(99)
        waitUntil("reloaded history") { text(0) == "Курьер выехал" }

        val orderLine = (0 until list.adapter!!.itemCount).first { text(it).startsWith("Заказ собран") }
        assertEquals("Заказ собран\nМолоко 1 л: собран", text(orderLine))
        // A new product status for message 5, with a broadcast for msg_id 5, must redraw the same
        // row in place.
        server.setProductStatus(5, "доставлен")
        newMessage(5)
        waitUntil("updated product") { text(orderLine) == "Заказ собран\nМолоко 1 л: доставлен" }

        controller.pause().stop()
        // Stopping the screen broadcasts state false, and the list still keeps its rows.
        assertEquals(listOf(true, false), opened())
        assertTrue(list.adapter!!.itemCount > 0)
    }
}
