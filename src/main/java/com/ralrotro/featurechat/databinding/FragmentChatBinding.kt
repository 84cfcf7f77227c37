/*
 * Wraps the inflated chat layout and looks up its recycler, input field, send button and file
 * button once, when it is constructed.
 */
package com.ralrotro.featurechat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.databinding.inflateBinding
import com.ralrotro.featurechat.R

class FragmentChatBinding(val root: View) {
    val recycler: RecyclerView = root.findViewById(R.id.recycler)
    val textInputField: EditText = root.findViewById(R.id.text_input_field)
    val sendMessageBtn: View = root.findViewById(R.id.send_message_btn)
    val addFileBtn: View = root.findViewById(R.id.add_file_btn)

    companion object {
        // inflateBinding gets the parent and attach flag, and its returned view becomes root for
        // all four lookups.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentChatBinding(inflater.inflateBinding(R.layout.fragment_chat, parent, attach))
    }
}
