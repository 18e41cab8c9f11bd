// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package prompts

import android.view.View

class PromptRequest

interface PromptManager {
    fun show(request: PromptRequest?, anchor: View?, animate: Boolean)
}
