/*
 * Checks Retryable.with under virtual time: the retry delays, the number of tries with the last
 * failure, and the overall time limit.
 */
package ru.tinkoff.testops.droidherd.impl

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class RetryableTest {
    @Test
    fun retriesWithGrowingDelays() = runTest {
        var calls = 0
        assertEquals("ok", Retryable.with { if (++calls < 4) error("fail") else "ok" })
        // Three failures followed by a success must add up to 7000 virtual ms of waiting.
        assertEquals(7000L, currentTime)
    }

    @Test
    fun lastFailurePropagates() = runTest {
        val tries = mutableListOf<Int>()
        assertEquals("5", assertFailsWith<IllegalStateException> {
            // The message is the try number. The callback adds n after each failure, so the fifth
            // and last throw says "5" and tries ends as 1..5.
            Retryable.with(exceptionCallback = { _, n -> tries += n }) { error("${tries.size + 1}") }
        }.message)
        assertEquals((1..5).toList(), tries)
    }

    @Test
    fun maxTimeCancels() = runTest {
        // A limit of 1 ms with a try that blocks for 5 ms must end in a CancellationException.
        assertFailsWith<CancellationException> { Retryable.with(maxTimeMs = 1) { Thread.sleep(5); error("slow") } }
    }
}
