/*
 * Stores unlocked tip ids as a string set in SharedPreferences and also serves as a relay
 * observer. The Context constructor builds the storage instance. The other constructors build
 * observers whose second argument receives each signal.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import com.belrofen.mypredictions.models.Prediction
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Keeps the ids of the Free VIP tips that a rewarded ad has unlocked. Kinds 10 and 13 are the
 * observers that the rx singles subscribe with: they hand every signal on to the downstream.
 */
class UnlockManager : SingleObserver<Any> {
    val kind: Int
    val first: Any?
    val second: Any?
    lateinit var prefs: SharedPreferences
    /**
     * The set under this key holds the ids made by predictionId, so writers and readers must both
     * use that method.
     */
    val unlockKey = "unlocked_tip_ids"

    constructor(context: Context) {
        kind = 0
        first = null
        second = null
        prefs = context.getSharedPreferences("unlocked_tips", Context.MODE_PRIVATE)
    }

    /**
     * Observer instances never set prefs, and reading prefs on them throws
     * UninitializedPropertyAccessException.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(first: Any?, second: Any?, kind: Int, marker: Boolean) : this(kind, first, second)

    /**
     * The id comes from Prediction.generateId, so it stays the same only as long as that method
     * gives the same result for the same tip.
     */
    fun predictionId(prediction: Prediction): String = prediction.generateId()

    override fun onSubscribe(disposable: Disposable) = (second as SingleObserver<Any>).onSubscribe(disposable)

    override fun onError(e: Throwable) = (second as SingleObserver<Any>).onError(e)

    override fun onSuccess(value: Any) = (second as SingleObserver<Any>).onSuccess(value)
}
