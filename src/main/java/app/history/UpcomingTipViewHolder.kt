/*
 * Looks up six text views of a tip row once, when the holder is built. If the inflated layout
 * lacks any of these ids, construction fails, because each property is non-null.
 */
package app.history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.mypredictions.R

class UpcomingTipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val matchText: TextView = itemView.findViewById(R.id.matchTextView)
    val leagueDateTimeText: TextView = itemView.findViewById(R.id.leagueDateTimeTextView)
    val predictionText: TextView = itemView.findViewById(R.id.predictionTextView)
    val confidenceText: TextView = itemView.findViewById(R.id.confidenceTextView)
    val oddsText: TextView = itemView.findViewById(R.id.oddsTextView)
    val categoryText: TextView = itemView.findViewById(R.id.categoryTextView)
}
