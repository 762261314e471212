/*
 * Posts the session request and returns the server's list of EmulatorRequest.
 */
package ru.tinkoff.testops.droidherd.impl

import ru.tinkoff.testops.droidherd.api.EmulatorRequest
import ru.tinkoff.testops.droidherd.api.SessionRequest

internal class DroidherdApiProviderImplRequestClosure(
    private val provider: DroidherdApiProviderImpl,
    private val request: SessionRequest
) : suspend () -> List<EmulatorRequest> {
    override suspend fun invoke(): List<EmulatorRequest> = with(provider) {
        retrofit.scale(
            authToken = authHeader(),
            clientId = clientId(),
            sessionId = sessionId,
            sessionRequest = request
        ).execute().let {
            // The status is checked first, so an error reply throws with its code before the body
            // is used. A 2xx reply without a body then throws IllegalStateException.
            handleResponse(it)
            it.body()
                ?: throw IllegalStateException("No requests status in response: ${it.body()}")
        }
    }
}
