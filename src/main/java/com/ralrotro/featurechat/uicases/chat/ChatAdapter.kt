/*
 * Shows a chat's messages in a RecyclerView and marks as own the rows of the viewing user's id.
 * Pages arrive through putData and extend the list at its end. Single messages arrive through
 * putDataToStart at the top, or through updateDataCell in place. setUsers maps author ids to the
 * names read on each bind, and setClick sets the callback that the message buttons report to.
 */
package com.ralrotro.featurechat.uicases.chat

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrotro.featurechat.R
import com.ralrotro.violetcommon.extensions.getColorCompat
import com.ralrotro.violetcommon.extensions.gone
import com.ralrotro.violetcommon.extensions.visible
import com.ralrotro.violetnetwork.models.APIChat
import com.ralrotro.violetnetwork.models.APIChatUser
import com.ralrotro.violetui.ui.VioletListAdapter

/** Messages newest first: the user's own on the right, the others' on the left under their author. */
class ChatAdapter(private val context: Context, private val userId: Int) : VioletListAdapter<APIChat, ChatAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val author: TextView = view.findViewById(R.id.author)
        val text: TextView = view.findViewById(R.id.message_text)
        val loader: View = view.findViewById(R.id.loader)
        /**
         * There are two button slots, so a message's buttons past the second are never shown.
         */
        val buttons: List<TextView> = listOf(view.findViewById(R.id.button1), view.findViewById(R.id.button2))
    }

    /**
     * Keys are nullable, so a message with a null user_id simply finds no name.
     */
    private var users = mapOf<Int?, String?>()
    private var click: ((type: Int, msgID: Long, data: String?) -> Unit)? = null

    fun setClick(click: (type: Int, msgID: Long, data: String?) -> Unit) {
        this.click = click
    }

    fun setUsers(list: List<APIChatUser>) {
        users = list.associate { it.id to it.name }
        // Author names appear on every row, so all rows are rebound.
        notifyDataSetChanged()
    }

    fun putData(list: List<APIChat>) = addData(list)

    fun updateDataCell(chat: APIChat) {
        // Matched by id. A chat whose id is not held is ignored, and two null ids count as equal.
        val index = items.indexOfFirst { it.id == chat.id }
        if (index < 0) return
        items[index] = chat
        notifyItemChanged(index)
    }

    /** A stored message takes the place of the pending one with its text. */
    fun putDataToStart(chat: APIChat) {
        // A pending copy (loader 1) is only inserted. A stored copy first removes the newest
        // pending row with the same text, so sending one message grows the list by one row, not
        // two.
        if (chat.loader != 1) {
            val pending = items.indexOfFirst { it.loader == 1 && it.msg?.text == chat.msg?.text }
            if (pending >= 0) {
                items.removeAt(pending)
                notifyItemRemoved(pending)
            }
        }
        items.add(0, chat)
        notifyItemInserted(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val chat = items[position]
        // Pending rows count as own even before the server gives them a user_id.
        val own = chat.loader == 1 || chat.user_id == userId
        (holder.itemView as LinearLayout).gravity = if (own) Gravity.END else Gravity.START
        holder.text.setBackgroundColor(context.getColorCompat(if (own) R.color.chat_own else R.color.surface))
        holder.author.text = users[chat.user_id]
        if (own) holder.author.gone() else holder.author.visible()
        // For example, text "Заказ собран" with product "Молоко 1 л" in status "собран" shows the
        // text, then "Молоко 1 л: собран" on the next line.
        holder.text.text = chat.msg?.text + (chat.msg?.product?.let { "\n${it.name}: ${it.status}" } ?: "")
        if (chat.loader == 1) holder.loader.visible() else holder.loader.gone()
        holder.buttons.forEachIndexed { index, view ->
            val button = chat.msg?.buttons?.getOrNull(index)
            val id = chat.id
            // Rows are reused for other messages, so every slot is set. It is hidden when the
            // message has no button at that index or has no id.
            if (button == null || id == null) return@forEachIndexed view.gone()
            view.text = button.title
            view.visible()
            // Reports the type 1-based, so the second button gives 2.
            view.setOnClickListener { click?.invoke(index + 1, id, button.data) }
        }
    }
}
