/*
 * Runs one session from the command line: it requests emulators, prints what was granted and the
 * status, pings, sends one metric and then releases the session.
 */
import kotlinx.coroutines.runBlocking
import ru.tinkoff.testops.droidherd.api.DroidherdClientMetric
import ru.tinkoff.testops.droidherd.api.EmulatorRequest
import ru.tinkoff.testops.droidherd.api.SessionRequest
import ru.tinkoff.testops.droidherd.impl.DroidherdApiProviderImpl

fun main(args: Array<String>) = runBlocking {
    val provider = DroidherdApiProviderImpl(System.getenv("DROIDHERD_URL") ?: "http://localhost:8080/", "example", "token")
    // Each argument is split at its last colon, so "img:30:2" asks for two emulators of image
    // "img:30". A quantity that is not a number throws NumberFormatException.
    val requests = args.map { EmulatorRequest(it.substringBeforeLast(':'), it.substringAfterLast(':').toInt()) }
    println("Granted: ${provider.request(SessionRequest(requests))}")
    println("Status: ${provider.status()}")
    provider.ping()
    provider.postMetrics(listOf(DroidherdClientMetric("runs", 1.0)))
    provider.release()
}
