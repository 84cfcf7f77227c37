/*
 * Shows one chat conversation in a reversed RecyclerView and keeps it in step with ChatViewModel.
 * onCreateView reads the user and chat ids from the arguments and wires the send button and item
 * clicks to the view model. It also subscribes the adapter to the view model's page, update and
 * insert streams before starting the first history load. A scroll listener asks for older pages
 * near the list's far end, and a broadcast receiver, live between onResume and onStop, refreshes
 * or updates messages when a new-message broadcast arrives.
 */
package com.ralrotro.featurechat.uicases.chat

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotro.featurechat.databinding.FragmentChatBinding
import com.ralrotro.violetcommon.extensions.registerReceiverV
import com.ralrotro.violetcommon.extensions.sendVioletBroadcast
import com.ralrotro.violetnetwork.models.APIChat
import com.ralrotro.violetnetwork.models.ChatMessage
import com.ralrotro.violetnetwork.models.ChatMessageType
import com.ralrotro.violetui.ui.ScrollDirection
import com.ralrotro.violetui.ui.VioletFragment
import com.google.gson.Gson

class ChatFragment : VioletFragment() {

    private val viewModel: ChatViewModel by viewModels()
    private lateinit var binding: FragmentChatBinding
    private lateinit var adapter: ChatAdapter

    /**
     * Parses the "extra_json" extra into an APIWSPackage and looks up the local message whose id
     * matches the payload's msg_id.
     */
    private val chatNewMessage = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            val json = intent?.getStringExtra("extra_json")

            val wsPackage = Gson().fromJson(json, APIWSPackage::class.java)

            val chat = viewModel.messages.firstOrNull{it.id == wsPackage.payload?.msg_id}
            val index = viewModel.messages.indexOf(chat)
            // getOrNull gives null when the matched message is the last in the list, so the
            // order_line branch then passes a null id.
            val nextMessage = viewModel.messages.getOrNull(index + 1)

            // An unknown msg_id triggers a history reload anchored at the first message that has
            // an id; with no such message nothing is requested.
            if (chat == null) {
                val anchorMessage = viewModel.messages.firstOrNull { it.id != null }
                if (anchorMessage != null) {
                    viewModel.getChatHistory(
                        viewModel.chatID, anchorMessage.id?.toLong(), isReverse = false, noAds = true
                    )
                }
                return
            }

            when (chat.type) {
                "order_line" -> {
                    // For order_line messages the product update is anchored at the message after
                    // the matched one, not the matched one itself.
                    viewModel.updateProductAPI(viewModel.chatID, nextMessage?.id?.toLong(), forward = false)
                }

                else -> {
                    val anchorMessage = viewModel.messages.firstOrNull { it.id != null }
                    if (anchorMessage != null) {
                        viewModel.getChatHistory(
                            viewModel.chatID, anchorMessage.id?.toLong(), isReverse = false, noAds = true
                        )
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Missing arguments fall back to -1 for both ids.
        val userId = requireArguments().getInt("key.user_id", -1)
        val chatId = requireArguments().getInt("key.chat_id", -1)

        viewModel.chatID = chatId
        viewModel.userID = userId

        val binding = FragmentChatBinding.inflate(inflater, container, false)
        binding.sendMessageBtn.setOnClickListener {
            // Blank input is never sent, but the field is cleared either way.
            if (!binding.textInputField.text.toString().isBlank()) {
                viewModel.sendMessageText(binding.textInputField.text.toString())
                val chat = APIChat()
                val message = ChatMessage()
                message.text = binding.textInputField.text.toString()
                chat.loader = 1
                message.type = ChatMessageType.Text.value
                chat.msg = message

                // A local placeholder with loader set to 1 is shown at position 0 right away,
                // independent of the send request's result.
                adapter.putDataToStart(chat)
                adapter.notifyItemChanged(0)
            }
            binding.textInputField.text.clear()
        }
        binding.addFileBtn.setOnClickListener {

        }
        // The field must be assigned before initIndexedScrollPagination, which reads the lateinit
        // binding.
        this.binding = binding

        // When the list shrinks (e.g. the keyboard opens), keep the newest messages in view
        binding.recycler.addOnLayoutChangeListener { _, _, _, _, newBottom, _, _, _, oldBottom ->
            if (newBottom < oldBottom) {
                // After 100 ms it scrolls to the newest message only if the last attached child's
                // adapter position is below 6, e.g. position 4 scrolls and position 9 does not.
                binding.recycler.postDelayed({
                    val childAt = binding.recycler.getChildAt(binding.recycler.childCount - 1)
                    if (binding.recycler.getChildAdapterPosition(childAt) < 6)
                        binding.recycler.smoothScrollToPosition(0)
                }, 100)
            }
        }


        context?.let { context ->
            adapter = ChatAdapter(context, userId)
            binding.recycler.adapter = adapter
            binding.recycler.layoutManager =
                LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true).apply {
                    setStackFromEnd(true)
                }
            // Click types 1 and 2 map to 0 and 1 for resultClick; any other type maps to -1, and a
            // null data value is ignored.
            adapter.setClick { type, msgID, data ->
                when (type) {
                    1 -> {
                        data?.let { viewModel.resultClick(msgID, 0, data) }
                    }

                    2 -> {
                        data?.let { viewModel.resultClick(msgID, 1, data) }
                    }

                    else -> {
                        data?.let { viewModel.resultClick(msgID, -1, data) }
                    }
                }

            }
        }

        initIndexedScrollPagination()

        subscribe(viewModel.users) { adapter.setUsers(it) }
        // A new first page replaces the adapter's contents and jumps back to the newest message.
        subscribe(viewModel.firstPage) {
            viewModel.unsendMsg
            adapter.setData(it)
            binding.recycler.scrollToPosition(0)
        }
        subscribe(viewModel.nextPage) { adapter.putData(it) }

        subscribe(viewModel.updateItem) { adapter.updateDataCell(it) }
        // An inserted message only pulls the view down when the last attached child's position is
        // below 12, so reading far up in the history is not interrupted.
        subscribe(viewModel.putFirst) {
            adapter.putDataToStart(it)
            val childAt = binding.recycler.getChildAt(binding.recycler.childCount - 1)
            if (binding.recycler.getChildAdapterPosition(childAt) < 12)
                binding.recycler.scrollToPosition(0)
        }

        viewModel.loading.subscribe { }
        // Subscriptions are attached before init and the first history request, so the adapter is
        // already listening when results arrive.
        viewModel.init()
        viewModel.getChatHistory(isReverse = true)
        return binding.root
    }


    fun initIndexedScrollPagination() {
        binding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastScrollDirection = ScrollDirection.NONE

            private fun requestNext() {
                viewModel.onRequestNext(lastScrollDirection, binding.recycler.adapter?.itemCount ?: 0, isReverse = true)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Vertical movement wins over horizontal; only a non-zero dx with zero dy yields
                // LEFT or RIGHT.
                lastScrollDirection = when {
                    dy < 0 -> ScrollDirection.UP
                    dy > 0 -> ScrollDirection.DOWN
                    dx < 0 -> ScrollDirection.LEFT
                    dx > 0 -> ScrollDirection.RIGHT
                    else -> ScrollDirection.NONE
                }

                val childAt = binding.recycler.getChildAt(binding.recycler.childCount - 1)
                val childAdapterPosition = binding.recycler.getChildAdapterPosition(childAt)
                val itemCount = binding.recycler.adapter?.itemCount ?: 0

                // The list is reversed, so scrolling up near its end loads older messages
                val isAtBottom = childAdapterPosition >= (itemCount - 8)
                // With 50 items, a last child at position 42 or more while scrolling UP requests
                // the next page, e.g. 42 >= 50 - 8.
                if (isAtBottom && lastScrollDirection == ScrollDirection.UP)
                    requestNext()

            }
        })
    }

    override fun onResume() {
        super.onResume()

        // The receiver is registered on every resume and removed in onStop.
        context?.let { registerReceiverV(it, chatNewMessage, "chat_new_message") }
        (context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(9999)

        val chatOpenedIntent = Intent("chat_opened")
        chatOpenedIntent.putExtra("state", true)
        context?.let { sendVioletBroadcast(it, chatOpenedIntent) }

        val anchorMessage = viewModel.messages.firstOrNull { it.id != null }

        // Catches up on messages from the first message with an id; on an empty list the anchor id
        // is null.
        viewModel.getChatHistory(viewModel.chatID, anchorMessage?.id?.toLong(), isReverse = false, noAds = true)
    }

    /**
     * Broadcasts chat_opened with state false, mirroring the true sent in onResume.
     */
    override fun onStop() {
        super.onStop()
        context?.unregisterReceiver(chatNewMessage)

        val chatOpenedIntent = Intent("chat_opened")
        chatOpenedIntent.putExtra("state", false)
        context?.let { sendVioletBroadcast(it, chatOpenedIntent) }
    }
}
