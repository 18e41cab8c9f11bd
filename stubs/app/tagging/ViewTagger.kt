// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package app.tagging

class ViewTagger(@JvmField val setTagId: Int, @JvmField val clearTagId: Int)
