// Stand-in for the activation server, which can't be had here. That server is a licence server, so
// this stand-in refuses every code: each check_activation.php request gets {"status":"blocked"}.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class ActivationServer : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/launcher/api/check_activation.php") { exchange ->
            val body = """{"status":"blocked"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /** Base URL for the app's `server_url` setting; with no trailing slash the path has no "//", which HttpServer refuses. */
    val url = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}
