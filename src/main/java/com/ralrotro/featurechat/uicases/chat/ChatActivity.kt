/*
 * Hosts ChatFragment in one container and passes it the activity's intent extras as its arguments,
 * or an empty Bundle when there are none.
 */
package com.ralrotro.featurechat.uicases.chat

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralrotro.featurechat.R

/** Shows the chat named by the key.user_id and key.chat_id extras. */
class ChatActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment together with its arguments.
        if (savedInstanceState == null) {
            val fragment = ChatFragment().apply { arguments = intent.extras ?: Bundle() }
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        }
    }
}
