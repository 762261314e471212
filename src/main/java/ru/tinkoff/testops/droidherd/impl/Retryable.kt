package ru.tinkoff.testops.droidherd.impl

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

object Retryable {
	/**
	 * Executes the given suspending block and retries it with exponentially increasing delays.
	 *
	 * @param times the maximum number of attempts (including the initial call), defaults to 5.
	 * @param initialDelay the initial delay before the first retry, defaults to 1000 milliseconds.
	 * @param maxDelay the maximum delay allowed between retries, defaults to 10000 milliseconds.
	 * @param factor the multiplication factor for exponential backoff, defaults to 2.0.
	 * @param maxTimeMs the maximum allowed time in milliseconds for the all retries, defaults to 0 - disabled (0)
	 * @param exceptionCallback Callback on every caught exception or retry
	 * @param block the suspending block to retry.
	 * @return the result of the block if it completes successfully.
	 * */
	suspend fun <T> with(
		times: Int = 5,
		initialDelay: Long = 1000L,
		maxDelay: Long = 10000L,
		factor: Double = 2.0,
		maxTimeMs: Long = 0,
		exceptionCallback: ((e: Exception, tryNum: Int) -> Unit) = { _, _ -> },
		block: suspend () -> T,
	): T {
		var currentDelay = initialDelay
		val startTime = System.currentTimeMillis()
		// Only times - 1 attempts run here, each failure followed by a delay; the last attempt
		// runs below so its exception propagates. With times of 1 or less, block runs once.
		repeat(times - 1) { tryNumber ->
			try {
				return block()
			} catch (e: Exception) {
				exceptionCallback.invoke(e, tryNumber + 1)
				validateMaxTimeout(
					startTime = startTime,
					maxTime = maxTimeMs,
					attempt = tryNumber + 1,
					lastException = e,
				)
			}

			delay(currentDelay)
			// With the defaults, the delays are 1000, 2000, 4000 and 8000 ms, and later ones cap
			// at 10000.
			currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
		}
		try {
			return block()
		} catch (e: Exception) {
			exceptionCallback.invoke(e, times)
			throw e
		}
	}

	private fun validateMaxTimeout(startTime: Long, maxTime: Long, attempt: Int, lastException: Exception) {
		// The deadline is checked only after a failed attempt and before the delay.
		if (maxTime > 0) {
			val deadline = startTime + maxTime
			if (System.currentTimeMillis() > deadline) {
				throw CancellationException("Max time $maxTime (ms) exceeded after attempt: $attempt", lastException)
			}
		}
	}
}
