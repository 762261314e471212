/*
 * Drives the provider against StubServer on a free port (port 0). It checks a full session and the
 * number of tries when a call keeps failing.
 */
package ru.tinkoff.testops.droidherd.impl

import StubServer
import kotlinx.coroutines.test.runTest
import ru.tinkoff.testops.droidherd.api.DroidherdClientMetric
import ru.tinkoff.testops.droidherd.api.EmulatorRequest
import ru.tinkoff.testops.droidherd.api.SessionRequest
import kotlin.test.*

class DroidherdApiProviderImplTest {
    private val stub = StubServer()
    private val provider = DroidherdApiProviderImpl(stub.server.url("/").toString(), "client", "token")

    // Shuts the server down after each test.
    @AfterTest
    fun stop() = stub.server.shutdown()

    @Test
    fun runsASession() = runTest {
        val requests = listOf(EmulatorRequest("a", 2), EmulatorRequest("b", 1))
        // StubServer stores a session only on this POST, so the request must come first. Without
        // it, status, ping and metrics would get 404.
        assertEquals(requests, provider.request(SessionRequest(requests)))
        // Quantities expand in the status: a×2 and b×1 give a, a, b.
        assertEquals(listOf("a", "a", "b"), provider.status().emulators.map { it.image })
        provider.ping()
        val metrics = listOf(DroidherdClientMetric("boot", 1.5))
        provider.postMetrics(metrics)
        assertEquals(metrics, stub.metrics)
        provider.release()
        assertTrue(stub.sessions.isEmpty())
    }

    @Test
    fun unknownSessionFailsAfterFiveTries() = runTest {
        assertFailsWith<IllegalStateException> { provider.ping() }
        // No session exists here, so every ping gets 404, and five requests reach the server
        // before the failure is thrown.
        assertEquals(5, stub.server.requestCount)
    }
}
