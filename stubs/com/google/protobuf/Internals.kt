// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package com.google.protobuf

object x_2 {
    @JvmStatic
    fun J(value: Int) = value
}

open class j3_2

class h3_2 : j3_2()

object l3_2 {
    @JvmField val STRING = h3_2()
    @JvmField val MESSAGE = j3_2()
}

class n1_2(val keyType: h3_2, val valueType: j3_2, val defaultValue: kotlin.Any?)

class s2_2

class p0_2

class o

class o0_2 {
    fun build_2(): kotlin.Any = p0_2()
}
