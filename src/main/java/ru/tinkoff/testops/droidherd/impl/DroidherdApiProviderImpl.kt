/*
 * Client for one emulator session. sessionId is a random UUID fixed for each instance, so every
 * call from one instance addresses the same session. Each public method hands a closure to
 * Retryable.with. The closure builds a Retrofit call from retrofit, authHeader(), clientId() and
 * sessionId, executes it, and passes the response to handleResponse.
 */
package ru.tinkoff.testops.droidherd.impl

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.tinkoff.testops.droidherd.api.DroidherdClientMetric
import ru.tinkoff.testops.droidherd.api.SessionRequest
import java.util.UUID

class DroidherdApiProviderImpl(baseUrl: String, private val clientId: String, private val token: String) {
    val sessionId = UUID.randomUUID().toString()

    /**
     * Retrofit's builder throws IllegalArgumentException unless baseUrl ends in '/'.
     */
    internal val retrofit = Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create()).build().create(DroidherdApi::class.java)

    internal fun authHeader() = "Bearer $token"

    internal fun clientId() = clientId

    /**
     * Any status outside 2xx throws IllegalStateException, for example "HTTP 404: " followed by
     * the error body. Because this runs inside the closures, the tests expect Retryable.with to
     * try the call again.
     */
    internal fun handleResponse(response: Response<*>) =
        check(response.isSuccessful) { "HTTP ${response.code()}: ${response.errorBody()?.string()}" }

    suspend fun request(request: SessionRequest) =
        Retryable.with(block = DroidherdApiProviderImplRequestClosure(this, request))

    suspend fun status() = Retryable.with(block = DroidherdApiProviderImplStatusClosure(this))

    suspend fun ping() = Retryable.with(block = DroidherdApiProviderImplPingClosure(this))

    suspend fun postMetrics(metrics: List<DroidherdClientMetric>) =
        Retryable.with(block = DroidherdApiProviderImplPostMetricsClosure(this, metrics))

    suspend fun release() = Retryable.with(block = DroidherdApiProviderImplReleaseClosure(this))
}
