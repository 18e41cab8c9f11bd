/*
 * Builds a suggestion form and hands it to a FeedbackSubmitListener on the send button. The
 * listener gets three text fields, this fragment and the "suggestions" node of the Firebase
 * Realtime Database. Nothing reads or writes that node until the button is tapped.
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

class SuggestionsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_suggestions, container, false)

        val nameInput = view.findViewById<EditText>(R.id.inputName)
        val emailInput = view.findViewById<EditText>(R.id.inputEmail)
        val messageInput = view.findViewById<EditText>(R.id.inputMessage)
        val sendButton = view.findViewById<Button>(R.id.sendButton)

        val database = FirebaseDatabase.getInstance()
        val reference = database.getReference("suggestions")

        // The listener receives the EditText views themselves rather than their text, so it reads
        // whatever the user has typed at the moment of the click.
        sendButton.setOnClickListener(FeedbackSubmitListener(nameInput, emailInput, messageInput, this, reference, 1))

        return view
    }
}
