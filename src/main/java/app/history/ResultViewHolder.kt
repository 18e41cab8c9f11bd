/*
 * Looks up the four text views of a result row once, when the holder is created, so binding code
 * can set them without repeated lookups.
 */
package app.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.mypredictions.R

/**
 * ViewHolder for a result row: date, odds, games and result.
 */
class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val dateText: android.widget.TextView = itemView.findViewById(R.id.dateText)
    val oddsText: android.widget.TextView = itemView.findViewById(R.id.oddsText)
    val gamesText: android.widget.TextView = itemView.findViewById(R.id.gamesText)
    val resultText: android.widget.TextView = itemView.findViewById(R.id.resultText)
}
