// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package com.google.android.material.datepicker

import com.google.android.material.textfield.TextInputLayout
import java.text.DateFormat
import java.util.Calendar

object g0_2 {
    @JvmStatic
    fun f(): Calendar = Calendar.getInstance()
}

class i_2(@JvmField val a: TextInputLayout, @JvmField val c: DateFormat) {
    fun a() {}
}
