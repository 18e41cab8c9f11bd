/*
 * Binds one Prediction to a history row: match, prediction text, time, optional odds, a colored
 * category badge and a win/lose/pending result badge. The six views are looked up once when the
 * holder is built. bind runs again each time the holder is recycled, and each call resets
 * visibility, text and badge colors, so nothing carries over from the previous tip.
 */
package app.history

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.mypredictions.R
import com.belrofen.mypredictions.models.Prediction

class HistoryTipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val matchText: TextView = itemView.findViewById(R.id.matchTextView)
    val predictionText: TextView = itemView.findViewById(R.id.predictionTextView)
    val oddsText: TextView = itemView.findViewById(R.id.oddsTextView)
    val resultText: TextView = itemView.findViewById(R.id.resultTextView)
    val dateText: TextView = itemView.findViewById(R.id.dateTextView)
    val categoryBadge: TextView = itemView.findViewById(R.id.categoryBadge)
    
    fun bind(tip: Prediction) {
        // Match name
        matchText.text = "${tip.homeTeam} vs ${tip.awayTeam}"
        
        // Prediction
        predictionText.text = "Prediction: ${tip.prediction}"
        
        // Time
        dateText.text = tip.matchTime
        
        // Odds
        val odds = tip.odds
        // Odds of "1.85" show as "@1.85". Null, empty or "N/A" hides the view, and the other
        // branch makes it visible again for recycled rows.
        if (odds.isNullOrEmpty() || odds == "N/A") {
            oddsText.visibility = View.GONE
        } else {
            oddsText.visibility = View.VISIBLE
            oddsText.text = "@$odds"
        }
        
        // Category badge
        val category = tip.category?.lowercase() ?: "unknown"
        // The category is lowercased first, so "BB_VIP" gets the basketball badge; null and any
        // unlisted value fall to GENERAL.
        val (categoryLabel, categoryColor) = when (category) {
            "free_vip" -> Pair("⭐ FREE VIP", "#16A085")
            "vip_tips" -> Pair("⚽ FOOTBALL VIP", "#FF6B35")
            "basketball_vip", "bb_vip" -> Pair("🏀 BASKETBALL VIP", "#9B59B6")
            "tennis_vip" -> Pair("🎾 TENNIS VIP", "#004E89")
            "value", "value_vip" -> Pair("💎 VALUE TIPS", "#F77F00")
            else -> Pair("GENERAL", "#95A5A6")
        }
        
        // Set badge text and color
        categoryBadge.text = categoryLabel
        try {
            // Reuses the badge's own GradientDrawable when it has one, otherwise creates a new
            // one; if parsing the color fails, the badge keeps its old background.
            val drawable = categoryBadge.background as? android.graphics.drawable.GradientDrawable ?: android.graphics.drawable.GradientDrawable()
            drawable.setColor(Color.parseColor(categoryColor))
            drawable.cornerRadius = 16f
            categoryBadge.background = drawable
        } catch (e: Exception) {
        }
        
        // Result badge (win / lose / pending)
        val result = tip.result?.lowercase() ?: "pending"
        
        // Only "win" and "lose", in any case, get colored badges; null or any other value shows as
        // pending.
        when {
            result == "win" -> {
                resultText.text = "✓ WIN"
                resultText.setTextColor(Color.WHITE)
                setResultBackground("#388E3C")
            }
            result == "lose" -> {
                resultText.text = "✗ LOSE"
                resultText.setTextColor(Color.WHITE)
                setResultBackground("#D32F2F")
            }
            else -> {
                resultText.text = "⏱ PENDING"
                resultText.setTextColor(Color.parseColor("#757575"))
                setResultBackground("#E0E0E0")
            }
        }
    }
    
    /**
     * Same reuse-or-create drawable approach as the category badge, with a smaller corner radius.
     */
    fun setResultBackground(colorHex: String) {
        try {
            val drawable = resultText.background as? android.graphics.drawable.GradientDrawable ?: android.graphics.drawable.GradientDrawable()
            drawable.setColor(Color.parseColor(colorHex))
            drawable.cornerRadius = 12f
            resultText.background = drawable
        } catch (e: Exception) {
        }
    }
}
