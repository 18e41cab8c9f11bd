/*
 * Shows accumulator results in a RecyclerView, one row per entry of the given list.
 * onCreateViewHolder inflates item_accumulator_result into a ResultViewHolder, and
 * onBindViewHolder fills that row's date, total odds, game count and a coloured outcome label from
 * the entry at the same position.
 */
package app.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.mypredictions.R
import com.belrofen.mypredictions.models.AccumulatorResult
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The list is used as given, and getItemCount and onBindViewHolder both read it by position, so
 * the row count always matches its current size.
 */
class AccumulatorResultAdapter(
    private val results: ArrayList<AccumulatorResult>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = results.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // The cast holds because onCreateViewHolder only ever creates ResultViewHolder; any other
        // holder type reaching here would throw ClassCastException.
        val holder_ = holder as ResultViewHolder
        val result = results[position]
        val formattedDate =
            try {
                // A yyyy-MM-dd value is shown as short weekday, short month name and day, with no
                // year. Text that fails to parse falls back to the raw string, as does a null
                // parse result, so a bad date never blanks the row.
                val parser = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val formatter = SimpleDateFormat("EEE, MMM d", Locale.getDefault())
                val date = parser.parse(result.date)
                if (date != null) formatter.format(date) else result.date
            } catch (e: Exception) {
                result.date
            }
        holder_.dateText.text = formattedDate
        holder_.oddsText.text = "Odds: ${result.totalOdds}"
        holder_.gamesText.text = "${result.gameCount} games"
        // Lowercasing makes the match case-insensitive, so "Win" and "WIN" both show green WIN.
        // Any other value, including an empty string, shows grey PENDING.
        when (result.overallResult.lowercase()) {
            "win" -> {
                holder_.resultText.text = "WIN"
                holder_.resultText.setTextColor(
                    ContextCompat.getColor(
                        holder_.itemView.context,
                        android.R.color.holo_green_dark,
                    ),
                )
            }

            "lose" -> {
                holder_.resultText.text = "LOSE"
                holder_.resultText.setTextColor(
                    ContextCompat.getColor(
                        holder_.itemView.context,
                        android.R.color.holo_red_dark,
                    ),
                )
            }

            else -> {
                holder_.resultText.text = "PENDING"
                holder_.resultText.setTextColor(
                    ContextCompat.getColor(
                        holder_.itemView.context,
                        android.R.color.darker_gray,
                    ),
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the layout's XML layout params apply.
        val view =
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_accumulator_result, parent, false)
        return ResultViewHolder(view)
    }
}
