/*
 * Holds the views of one tip row, found once when the holder is created. TipsAdapter sets their
 * texts and switches the overlay and watch-ad button on or off by whether the tip is unlocked.
 */
package app.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.mypredictions.R

class TipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val matchTextView: android.widget.TextView = itemView.findViewById(R.id.matchTextView)
    val leagueTextView: android.widget.TextView = itemView.findViewById(R.id.leagueTextView)
    val matchTimeTextView: android.widget.TextView = itemView.findViewById(R.id.matchTimeTextView)
    val predictionTextView: android.widget.TextView = itemView.findViewById(R.id.predictionTextView)
    val oddsTextView: android.widget.TextView = itemView.findViewById(R.id.oddsTextView)
    val confidenceTextView: android.widget.TextView = itemView.findViewById(R.id.confidenceTextView)
    val categoryTextView: android.widget.TextView = itemView.findViewById(R.id.categoryTextView)
    /**
     * Shown together with watchAdButton only while the tip is locked, when the prediction, odds
     * and confidence rows are hidden.
     */
    val overlayLayout: android.widget.LinearLayout = itemView.findViewById(R.id.overlayLayout)
    val watchAdButton: android.widget.Button = itemView.findViewById(R.id.watchAdButton)
}
