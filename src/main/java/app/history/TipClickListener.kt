/*
 * Reports a watch-ad click to the adapter's onTipClick with the prediction and tip index bound to
 * that row.
 */
package app.history

import android.view.View
import com.belrofen.mypredictions.models.Prediction

class TipClickListener(
    private val adapter: TipsAdapter,
    private val prediction: Prediction,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onTipClick?.invoke(prediction, position)
    }
}
