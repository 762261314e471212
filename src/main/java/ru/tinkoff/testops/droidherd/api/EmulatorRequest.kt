/*
 * An image plus a count, sent in requests and also returned by scale.
 */
package ru.tinkoff.testops.droidherd.api

data class EmulatorRequest(val image: String, val quantity: Int)
