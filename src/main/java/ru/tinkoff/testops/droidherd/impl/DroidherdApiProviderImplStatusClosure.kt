/*
 * Fetches the emulators of the provider's session.
 */
package ru.tinkoff.testops.droidherd.impl

import ru.tinkoff.testops.droidherd.api.DroidherdSessionStatus

internal class DroidherdApiProviderImplStatusClosure(
    private val provider: DroidherdApiProviderImpl
) : suspend () -> DroidherdSessionStatus {
    override suspend fun invoke(): DroidherdSessionStatus = with(provider) {
        retrofit.status(
            authToken = authHeader(),
            clientId = clientId(),
            sessionId = sessionId
        ).execute().let {
            // An error status throws first. A 2xx reply without a body also throws, so the result
            // is never null.
            handleResponse(it)
            it.body()
                ?: throw IllegalStateException("No status found in response: ${it.body()}")
        }
    }
}
