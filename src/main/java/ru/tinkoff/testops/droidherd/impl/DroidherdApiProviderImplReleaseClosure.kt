/*
 * Ends the provider's session with DELETE, checking only the status of the reply.
 */
package ru.tinkoff.testops.droidherd.impl

internal class DroidherdApiProviderImplReleaseClosure(
    private val provider: DroidherdApiProviderImpl
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(provider) {
            handleResponse(retrofit.release(authHeader(), clientId(), sessionId).execute())
        }
    }
}
