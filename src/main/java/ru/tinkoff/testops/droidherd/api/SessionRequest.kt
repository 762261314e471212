/*
 * Body of the scale call, holding every emulator request for the session.
 */
package ru.tinkoff.testops.droidherd.api

data class SessionRequest(val requests: List<EmulatorRequest>)
