// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package com.google.protobuf

object x_2 {
    @JvmStatic
    fun J(value: Int) = value
}

class p0_2

class o

class o0_2 {
    fun build_2(): kotlin.Any = p0_2()
}
