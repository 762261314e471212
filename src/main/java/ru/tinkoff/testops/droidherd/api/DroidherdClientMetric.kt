/*
 * A named number, sent in a list to the metrics endpoint.
 */
package ru.tinkoff.testops.droidherd.api

data class DroidherdClientMetric(val key: String, val value: Double)
