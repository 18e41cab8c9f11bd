// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package t3

class j_2(@JvmField val b: Any)
