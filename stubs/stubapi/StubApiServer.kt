// Stand-in for the four web APIs that the tools call and this machine cannot reach (一言, IP
// location, WHOIS, dishes): one small HTTP server on 127.0.0.1 that answers in the formats the
// fetch functions parse, from the small data files beside it. Each fetch function reads its base
// address from a system property (lingdux.hitokoto.url, lingdux.ip.url, lingdux.whois.url,
// lingdux.eat.url); pointAppAtThis() sets all four to this server.
package stubapi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

class StubApiServer(dataDir: File = File("stubs/stubapi"), port: Int = 0) {
    private val quotes = JSONArray(File(dataDir, "quotes.json").readText())
    private val ipRanges = JSONArray(File(dataDir, "ip-ranges.json").readText())
    private val registry = JSONObject(File(dataDir, "whois.json").readText())
    private val dishes = JSONArray(File(dataDir, "dishes.json").readText())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                val query = parseQuery(it.requestURI.rawQuery)
                when (it.requestURI.path) {
                    "/" -> reply(it, 200, quotes.getJSONObject(quotes.length().randomIndex()))
                    "/api.php" -> reply(it, 200, if ("query" in query) ipLookup(query.getValue("query")) else randomDish())
                    "/api/whois" -> reply(it, 200, whois(query["domain"].orEmpty()))
                    else -> reply(it, 404, JSONObject().put("msg", "not found"))
                }
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    fun pointAppAtThis() {
        for (api in listOf("hitokoto", "ip", "whois", "eat")) System.setProperty("lingdux.$api.url", baseUrl)
    }

    /** The query is "[address]"; a value without brackets is a bad request (status "1"). */
    private fun ipLookup(query: String): JSONObject {
        if (!query.startsWith("[") || !query.endsWith("]")) return JSONObject().put("status", "1").put("data", JSONArray())
        val ip = query.substring(1, query.length - 1).trim()
        val data = JSONArray()
        val address = ipv4ToLong(ip)
        for (i in 0 until ipRanges.length()) {
            val range = ipRanges.getJSONObject(i)
            if (address != null && address in ipv4ToLong(range.getString("start"))!!..ipv4ToLong(range.getString("end"))!!) {
                data.put(JSONObject().put("origip", ip).put("location", range.getString("location")))
                break
            }
        }
        return JSONObject().put("status", "0").put("data", data)
    }

    private fun whois(domain: String): JSONObject {
        val record = registry.optJSONObject(domain.lowercase())
            ?: return JSONObject().put("code", 404).put("msg", "未查询到该域名的注册信息")
        return JSONObject().put("code", 200).put("msg", "数据请求成功").put("data", JSONObject().put("data", record))
    }

    private fun randomDish(): JSONObject =
        if (dishes.length() == 0) JSONObject().put("success", false).put("msg", "暂无菜品")
        else JSONObject().put("success", true).put("data", dishes.getJSONObject(dishes.length().randomIndex()))

    private fun reply(exchange: HttpExchange, code: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun Int.randomIndex() = (0 until this).random()

    companion object {
        fun parseQuery(raw: String?): Map<String, String> =
            raw.orEmpty().split('&').filter { '=' in it }.associate {
                it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }

        fun ipv4ToLong(ip: String): Long? {
            val parts = ip.split('.').map { it.toIntOrNull() ?: return null }
            if (parts.size != 4 || parts.any { it !in 0..255 }) return null
            return parts.fold(0L) { acc, part -> acc * 256 + part }
        }
    }
}

/** Runs the server on its own: args are the port (default 8080) and the data folder. */
fun main(args: Array<String>) {
    val server = StubApiServer(File(args.getOrElse(1) { "stubs/stubapi" }), args.getOrElse(0) { "8080" }.toInt())
    println("stub APIs at ${server.baseUrl}; start the app with -Dlingdux.{hitokoto,ip,whois,eat}.url=${server.baseUrl}")
}
