/*
 * Asks for acceptance in a dialog that cannot be dismissed. Accept stores a flag in the disclaimer
 * preferences, and showIfNeeded checks that flag, so after one acceptance the dialog is no longer
 * shown. Exit is handled by DialogCancelListener with kind 1.
 */
package com.belrofen.mypredictions.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.history.DialogCancelListener
import com.belrofen.mypredictions.R

/** Shown until the user accepts it once; Exit closes the app. */
class DisclaimerDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside taps cannot close the dialog, so only the two buttons end it.
        isCancelable = false
        // Accept writes disclaimer_accepted asynchronously with apply and then lets the dialog
        // close.
        return AlertDialog.Builder(requireContext())
            .setTitle("Disclaimer")
            .setMessage(R.string.footer_disclaimer)
            .setPositiveButton("Accept") { _, _ ->
                prefs(requireContext()).edit().putBoolean("disclaimer_accepted", true).apply()
            }
            .setNegativeButton("Exit", DialogCancelListener(this, 1))
            .create()
    }

    companion object {
        private fun prefs(context: Context) = context.getSharedPreferences("disclaimer", Context.MODE_PRIVATE)

        fun showIfNeeded(activity: FragmentActivity) {
            // The dialog is shown whenever the flag is missing or false, under the tag disclaimer.
            if (!prefs(activity).getBoolean("disclaimer_accepted", false)) {
                DisclaimerDialog().show(activity.supportFragmentManager, "disclaimer")
            }
        }
    }
}
