/*
 * Pings the provider's session once, with the status checked by handleResponse.
 */
package ru.tinkoff.testops.droidherd.impl

internal class DroidherdApiProviderImplPingClosure(
    private val provider: DroidherdApiProviderImpl
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(provider) {
            handleResponse(retrofit.ping(authHeader(), clientId(), sessionId).execute())
        }
    }
}
