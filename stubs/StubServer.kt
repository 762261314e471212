// Stand-in for the emulator farm server: sessions in memory, emulators on localhost.
import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import ru.tinkoff.testops.droidherd.api.DroidherdClientMetric
import ru.tinkoff.testops.droidherd.api.DroidherdSessionStatus
import ru.tinkoff.testops.droidherd.api.SessionRequest

class StubServer(port: Int = 0) : Dispatcher() {
    private val gson = Gson()
    val sessions = mutableMapOf<List<String>, SessionRequest>()
    val metrics = mutableListOf<DroidherdClientMetric>()
    val server = MockWebServer().also { it.dispatcher = this; it.start(port) }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.pathSegments
        val key = path.subList(3, 5)
        val call = "${request.method} ${path.getOrNull(5)}"
        val body = request.body.readUtf8()
        if (call == "POST null") sessions[key] = gson.fromJson(body, SessionRequest::class.java)
        val session = sessions[key] ?: return MockResponse().setResponseCode(404)
        return when (call) {
            "POST null" -> json(session.requests)
            "GET null" -> json(DroidherdSessionStatus(session.requests.flatMap { r -> List(r.quantity) { r.image } }
                .mapIndexed { i, image -> DroidherdSessionStatus.Emulator(image, "localhost:${5554 + 2 * i}") }))
            "POST metrics" -> MockResponse().also { metrics += gson.fromJson(body, Array<DroidherdClientMetric>::class.java) }
            "DELETE null" -> MockResponse().also { sessions.remove(key) }
            else -> MockResponse() // ping
        }
    }

    private fun json(body: Any) = MockResponse().setBody(gson.toJson(body))
}

fun main(args: Array<String>) = println("Stand-in server at ${StubServer(args.firstOrNull()?.toInt() ?: 8080).server.url("/")}")
