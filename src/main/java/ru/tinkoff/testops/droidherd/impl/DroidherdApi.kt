/*
 * Retrofit declaration of the five session endpoints, which all share one path keyed by client id
 * and session id. The provider's closures call these methods, pass the Authorization header and
 * both ids every time, and execute the Call they get back. Bodies are converted with Gson, which
 * the provider sets up.
 */
package ru.tinkoff.testops.droidherd.impl

import retrofit2.Call
import retrofit2.http.*
import ru.tinkoff.testops.droidherd.api.DroidherdClientMetric
import ru.tinkoff.testops.droidherd.api.DroidherdSessionStatus
import ru.tinkoff.testops.droidherd.api.EmulatorRequest
import ru.tinkoff.testops.droidherd.api.SessionRequest

/**
 * The path has no leading slash, so Retrofit resolves it against the path of the base URL instead
 * of the host root.
 */
private const val SESSION = "api/v1/sessions/{clientId}/{sessionId}"

internal interface DroidherdApi {
    /**
     * POSTs the whole request list and reads the reply as a list of EmulatorRequest.
     */
    @POST(SESSION)
    fun scale(
        @Header("Authorization") authToken: String, @Path("clientId") clientId: String,
        @Path("sessionId") sessionId: String, @Body sessionRequest: SessionRequest
    ): Call<List<EmulatorRequest>>

    @GET(SESSION)
    fun status(
        @Header("Authorization") authToken: String, @Path("clientId") clientId: String,
        @Path("sessionId") sessionId: String
    ): Call<DroidherdSessionStatus>

    @POST("$SESSION/ping")
    fun ping(
        @Header("Authorization") authToken: String, @Path("clientId") clientId: String,
        @Path("sessionId") sessionId: String
    ): Call<Unit>

    @DELETE(SESSION)
    fun release(
        @Header("Authorization") authToken: String, @Path("clientId") clientId: String,
        @Path("sessionId") sessionId: String
    ): Call<Unit>

    @POST("$SESSION/metrics")
    fun postMetrics(
        @Header("Authorization") authToken: String, @Path("clientId") clientId: String,
        @Path("sessionId") sessionId: String, @Body metrics: List<DroidherdClientMetric>
    ): Call<Unit>
}
