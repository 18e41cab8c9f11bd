/*
 * Builds a contact form with name, email and message fields and wires its send button to a
 * FeedbackSubmitListener. The listener receives the three inputs, this fragment and a reference to
 * the contactMessages node of the Firebase Realtime Database, so whatever is done with the entered
 * text on click is left to that listener rather than this fragment.
 */
package com.belrofen.mypredictions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.history.FeedbackSubmitListener
import com.google.firebase.database.FirebaseDatabase

class ContactUsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_contact_us, container, false)

        val inputName = view.findViewById<EditText>(R.id.inputName)
        val inputEmail = view.findViewById<EditText>(R.id.inputEmail)
        val inputMessage = view.findViewById<EditText>(R.id.inputMessage)
        val sendButton = view.findViewById<Button>(R.id.sendButton)

        val database = FirebaseDatabase.getInstance()
        val messagesRef = database.getReference("contactMessages")

        sendButton.setOnClickListener(FeedbackSubmitListener(
            nameInput = inputName,
            emailInput = inputEmail,
            messageInput = inputMessage,
            fragment = this,
            database = messagesRef,
            mode = 0
        ))

        return view
    }
}
