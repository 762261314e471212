/*
 * Sends the given metrics for the provider's session. The reply body is not read, and only the
 * status counts.
 */
package ru.tinkoff.testops.droidherd.impl

import ru.tinkoff.testops.droidherd.api.DroidherdClientMetric

internal class DroidherdApiProviderImplPostMetricsClosure(
    private val provider: DroidherdApiProviderImpl,
    private val metrics: List<DroidherdClientMetric>
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(provider) {
            retrofit.postMetrics(
                authToken = authHeader(),
                clientId = clientId(),
                sessionId = sessionId,
                metrics = metrics
            ).execute().also {
                // Throws on a status outside 2xx. Otherwise the closure returns Unit.
                handleResponse(it)
            }
        }
    }
}
