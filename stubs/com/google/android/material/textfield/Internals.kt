// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package com.google.android.material.textfield

import android.widget.AutoCompleteTextView

class c_2 {
    fun t(show: Boolean) {}
}

class h(@JvmField val h: AutoCompleteTextView) {
    @JvmField var m = false

    fun t(show: Boolean) {}
}
