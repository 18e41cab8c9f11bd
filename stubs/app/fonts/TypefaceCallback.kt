// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package app.fonts

import android.graphics.Typeface

interface TypefaceCallback {
    fun onTypefaceReady(typeface: Typeface)
}
