// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package androidx.work

class r_2 {
    companion object {
        @JvmStatic
        fun b(tag: String) = "WM-" + tag
    }
}

class b_2

class c0_2
