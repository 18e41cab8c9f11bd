/*
 * Binds a date header row, rewriting a yyyy-MM-dd string as full weekday, month name, day and year
 * in the device locale.
 */
package app.history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.mypredictions.R
import java.text.SimpleDateFormat
import java.util.Locale

class DateHeaderViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Looked up once when the holder is created, so each later bindDate on a recycled holder
     * reuses it.
     */
    val dateView = itemView.findViewById<TextView>(R.id.dateTextView)

    fun bindDate(dateString: String) {
        val formatted =
            try {
                val sourceFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val targetFormat = SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.getDefault())
                // If parsing throws or returns null, the original string is shown unchanged.
                sourceFormat.parse(dateString)?.let { targetFormat.format(it) } ?: dateString
            } catch (e: Exception) {
                e.message
                dateString
            }
        dateView.text = formatted
    }
}
