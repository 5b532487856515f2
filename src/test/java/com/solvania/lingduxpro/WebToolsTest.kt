/*
 * Runs the network tools against a local StubApiServer that serves JSON data files, and against
 * canned HttpServers that answer every path with one status and body. Before each test a stub over
 * a temporary copy of the data folder starts and is pointed at. stub() can start another with some
 * files overwritten, and canned() sets a named system property to its own address for one tool.
 * Every server started is kept in a list and stopped after the test.
 */
package com.solvania.lingduxpro

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubapi.StubApiServer

/** The web tools against the stand-in API server on 127.0.0.1, then the errors each fetch reports. */
@RunWith(AndroidJUnit4::class)
class WebToolsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Both lists collect every server started, so stopServers can close them all.
     */
    private val servers = mutableListOf<StubApiServer>()
    private val cannedServers = mutableListOf<HttpServer>()
    private val data = File("stubs/stubapi")

    /** A stub server over a copy of the data files, with [replaced] ones written over. */
    private fun stub(vararg replaced: Pair<String, String>): StubApiServer {
        // Copies only the .json files; the replacements are written afterwards and may also add
        // new files.
        val dir = Files.createTempDirectory("stubapi").toFile()
        data.listFiles { f -> f.name.endsWith(".json") }!!.forEach { it.copyTo(File(dir, it.name)) }
        replaced.forEach { (name, text) -> File(dir, name).writeText(text) }
        // The new server is pointed at right away, so calls after this reach it.
        return StubApiServer(dir).also { servers += it; it.pointAppAtThis() }
    }

    /** Answers every request with [code] and [body], as a broken API would. */
    private fun canned(property: String, code: Int, body: String) {
        // Port 0 takes a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The length is the body's char count, which equals its byte count only for ASCII bodies
        // like those passed here. With HttpServer a length of 0 means a chunked body, which here
        // stays empty.
        server.createContext("/") { it.sendResponseHeaders(code, body.length.toLong()); it.responseBody.use { out -> out.write(body.toByteArray()) } }
        server.start()
        cannedServers += server
        System.setProperty(property, "http://127.0.0.1:${server.address.port}")
    }

    @Before
    fun startStub() {
        stub()
    }

    @After
    fun stopServers() {
        servers.forEach { it.stop() }
        // A delay of 0 stops each canned server without waiting for open exchanges.
        cannedServers.forEach { it.stop(0) }
    }

    @Test
    fun hitokotoShowsAQuoteCopiesItAndReloadsOnTap() {
        val quotes = JSONArray(File(data, "quotes.json").readText())
        val activity = launch(DailyHitokotoActivity::class.java)
        // The quote is random, so the test waits for the source line and then finds which stub
        // quote is on screen; single() requires exactly one.
        rule.waitForText("——")
        val texts = rule.visibleTexts()
        val quote = (0 until quotes.length()).map { quotes.getJSONObject(it) }.single { it.getString("hitokoto") in texts }
        val source = texts.single { it.startsWith("——") }
        assertTrue(quote.getString("from") in source)

        rule.onNodeWithText("复制").performClick()
        // Copy joins the quote and its full source line with a newline.
        assertEquals("${quote.getString("hitokoto")}\n$source", activity.clipText())

        // With the server gone, a tap fetches again and shows why it failed.
        servers.single().stop()
        rule.onNodeWithText("点击卡片换一句").performClick()
        rule.waitForText("加载失败：")
    }

    @Test
    fun ipQueryShowsTheLocationAndCopiesIt() {
        val activity = launch(IpQueryActivity::class.java)
        rule.onNodeWithText("查询").performClick()
        // An empty IP only shows a toast, without a request.
        assertEquals("请输入要查询的 IP 地址", lastToast())

        rule.type(activity, 0, "114.114.114.114")
        rule.onNodeWithText("查询").performClick()
        rule.waitForText("位置：江苏省南京市 电信")
        rule.onNodeWithText("复制结果").performClick()
        assertEquals("IP：114.114.114.114\n位置：江苏省南京市 电信", activity.clipText())
    }

    @Test
    fun whoisShowsTheRecordAndCopiesIt() {
        val activity = launch(WhoisQueryActivity::class.java)
        rule.onNodeWithText("查询").performClick()
        assertEquals("请输入要查询的域名", lastToast())

        // An empty domain likewise only shows a toast.
        rule.type(activity, 0, "example.cn")
        rule.onNodeWithText("查询").performClick()
        rule.waitForText("域名：example.cn")
        // The DNS servers are shown one per line with a "- " prefix, but joined on a single DNS
        // line in the copy.
        assertTrue(
            rule.visibleTexts().containsAll(
                listOf("注册人：示例科技有限公司", "注册邮箱：admin@example.cn", "注册时间：2003-03-17 12:20:05",
                    "到期时间：2027-03-17 12:48:36", "注册商：示例注册商有限公司", "- ns1.example.cn")
            )
        )
        rule.onNodeWithText("复制结果").performClick()
        assertEquals(
            "域名：example.cn\n状态：ok\nDNS：ns1.example.cn\n注册商：示例注册商有限公司\n注册人：示例科技有限公司\n" +
                "联系邮箱：admin@example.cn\n注册时间：2003-03-17 12:20:05\n到期时间：2027-03-17 12:48:36",
            activity.clipText()
        )
    }

    @Test
    fun todayEatShowsADishLoadsAnotherAndCopies() {
        val activity = launch(TodayEatActivity::class.java)
        // Any of the three stub dishes may load first.
        rule.waitUntil(5000) { "番茄炒蛋" in rule.visibleTexts() || "青椒土豆丝" in rule.visibleTexts() || "红烧肉" in rule.visibleTexts() }

        // A second stub whose dish list holds one entry is pointed at, so the next tap can only
        // show 白灼菜心.
        stub("dishes.json" to """[{"name": "白灼菜心", "description": "菜心焯水，淋上热油和豉油。"}]""")
        rule.onNodeWithText("换一道").performClick()
        rule.waitForText("白灼菜心")
        rule.onNodeWithText("复制菜谱").performClick()
        assertEquals("菜名：白灼菜心\n做法：菜心焯水，淋上热油和豉油。", activity.clipText())
    }

    @Test
    fun ipErrorsShowOnScreen() {
        val ip = launch(IpQueryActivity::class.java)
        rule.type(ip, 0, "10.0.0.1")
        for ((answer, error) in listOf(
            null to "查询失败：没有查询到结果",
            (500 to "") to "查询失败：HTTP 500",
            (200 to """{"status":"1"}""") to "查询失败：接口返回状态：1",
        )) {
            // Each canned server replaces the one before it through the same property.
            answer?.let { (code, body) -> canned("lingdux.ip.url", code, body) }
            rule.onNodeWithText("查询").performClick()
            rule.waitForText(error)
        }

    }

    @Test
    fun whoisErrorShowsTheApiMessage() {
        val whois = launch(WhoisQueryActivity::class.java)
        rule.type(whois, 0, "unknown.example")
        rule.onNodeWithText("查询").performClick()
        // The API's own message must be shown after 接口错误：.
        rule.waitForText("查询失败：接口错误：未查询到该域名的注册信息")

    }

    @Test
    fun dishErrorsShowOnScreen() {
        // An empty dish list must be reported as an API failure, while a success reply without
        // data gives the empty-data message.
        stub("dishes.json" to "[]")
        launch(TodayEatActivity::class.java)
        rule.waitForText("加载失败：接口返回失败")
        canned("lingdux.eat.url", 200, """{"success":true}""")
        rule.onNodeWithText("换一道").performClick()
        rule.waitForText("加载失败：返回数据为空")
    }
}
