/*
 * Holds one match prediction, with helpers that shorten league, team and pick text for compact
 * display.
 */
package com.belrofen.mypredictions.models

data class Prediction(
    val id: String? = null,
    val homeTeam: String = "",
    val awayTeam: String = "",
    val league: String = "",
    val matchTime: String = "",
    val matchDate: String = "",
    val category: String = "",
    val prediction: String = "",
    val odds: String = "",
    val confidence: String = "",
    val result: String? = null
) {
    fun generateId(): String {
        // Without an id, the result is the hash of home, away, date and pick joined by hyphens.
        // Equal fields give equal ids, but the Int hash can be negative or collide.
        return if (!id.isNullOrEmpty()) id else "$homeTeam-$awayTeam-$matchDate-$prediction".hashCode().toString()
    }

    fun getShortLeague(): String {
        return when {
            league.contains("Premier") -> "EPL"
            league.contains("La Liga") -> "LaLiga"
            league.contains("Bundesliga") -> "Bundes"
            league.contains("Serie A") -> "SerieA"
            // Keywords are checked first. Other names longer than 8 characters keep 8 plus "..",
            // so "Ligue 1 Uber" becomes "Ligue 1 ..".
            league.length > 8 -> league.substring(0, 8) + ".."
            else -> league
        }
    }

    fun getShortMatchName(): String {
        // Names of 10 characters or fewer stay whole; longer ones keep 10 plus "..".
        val home = if (homeTeam.length > 10) homeTeam.substring(0, 10) + ".." else homeTeam
        val away = if (awayTeam.length > 10) awayTeam.substring(0, 10) + ".." else awayTeam
        return "$home vs $away"
    }

    fun getShortPrediction(): String {
        // The first matching branch wins, so "Home Win or Draw" gives "Home".
        return when {
            prediction.contains("Home Win") -> "Home"
            prediction.contains("Away Win") -> "Away"
            prediction.contains("Draw") -> "Draw"
            prediction.contains("Over") -> "Over"
            prediction.contains("Both Teams") -> "BTTS"
            prediction.length > 12 -> prediction.substring(0, 12) + ".."
            else -> prediction
        }
    }
}
