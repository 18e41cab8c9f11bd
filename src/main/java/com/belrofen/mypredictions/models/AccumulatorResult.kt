/*
 * Holds one accumulator with its predictions and results. Every field has a default, and each
 * instance gets a new random UUID unless an id is passed.
 */
package com.belrofen.mypredictions.models

import java.util.UUID

data class AccumulatorResult(
    val id: String = UUID.randomUUID().toString(),
    val date: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val totalOdds: String = "",
    val gameCount: Int = 0,
    val predictions: List<Prediction> = emptyList(),
    val results: Map<String, String> = emptyMap(),
    val overallResult: String = "pending"
)
