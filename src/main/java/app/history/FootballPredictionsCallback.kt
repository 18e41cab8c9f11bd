/*
 * Adds the football predictions to an accumulator fragment's selection. It counts on the counter
 * it shares with BasketballPredictionsCallback, and the build task is posted to the UI thread only
 * when that count reaches 2.
 */
package app.history

class FootballPredictionsCallback(
    private val fragment: com.belrofen.mypredictions.AccumulatorFragment,
    private val counter: kotlin.jvm.internal.Ref.IntRef
) : Function1<List<com.belrofen.mypredictions.models.Prediction>, Unit> {
    override fun invoke(predictions: List<com.belrofen.mypredictions.models.Prediction>) {
        // A delivery that fails this check is dropped and does not count toward the build.
        if (fragment.isAdded && fragment.context != null && fragment.view != null) {
            predictions.size
            fragment.selectedPredictions.addAll(predictions)
            counter.element++

            // Build once both sports have delivered their predictions
            if (counter.element == 2) {
                fragment.activity?.runOnUiThread(app.dispatch.TaskRunner(fragment, 19))
            }
        }
    }
}
