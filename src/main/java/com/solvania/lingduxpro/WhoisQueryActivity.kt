/*
 * Lets a user enter a domain, fetch its WHOIS record from an HTTP JSON service, view the main
 * fields and copy them as text. WhoisQueryActivity shows WhoisQueryScreen, which puts
 * WhoisQueryTopBar and WhoisQueryPage in a Scaffold that share one scroll behavior. The page owns
 * the input, loading, error and result state. Its query button hands three setter lambdas to
 * doQuery, which launches a coroutine on the page's scope, calls fetchWhoisInfo on the IO
 * dispatcher and writes the outcome back through those setters. The copy button passes the current
 * result to copyResult, which builds a plain-text summary for the clipboard.
 */
package com.solvania.lingduxpro

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.AndroidSystemTextField
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.MiuixScrollBehavior
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.basic.TopAppBar
import top.yukonga.miuix.kmp.basic.TopIconButton
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.icons.useful.Back
import top.yukonga.miuix.kmp.icon.icons.useful.Refresh
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Composable
fun WhoisQueryTopBar(scrollBehavior: ScrollBehavior) {
    // The back icon finishes the activity only when this context is a ComponentActivity; the safe
    // cast makes the tap do nothing otherwise.
    val context = LocalContext.current
    TopAppBar(
        title = "WHOIS 查询",
        largeTitle = "WHOIS 查询",
        scrollBehavior = scrollBehavior,
        navigationIcon = {
            TopIconButton(onClick = { (context as? ComponentActivity)?.finish() }, modifier = Modifier.padding(start = 16.dp)) {
                Icon(imageVector = MiuixIcons.Useful.Back, contentDescription = null)
            }
        },
    )
}

@Composable
fun WhoisQueryPage(modifier: Modifier = Modifier, scrollBehavior: ScrollBehavior) {
    // The context is used for toasts and the clipboard manager for copying; the coroutine scope is
    // tied to this composition, so leaving the screen cancels any query still running.
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()

    // These four values are held with remember, so they survive recomposition but start over if
    // the activity is recreated.
    var domain by remember { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var result by remember { mutableStateOf<WhoisUiState?>(null) }

    // nestedScroll feeds the column's scroll deltas to the shared scroll behavior, which lets the
    // top bar collapse its large title as the content scrolls.
    Box(
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Card(modifier = Modifier.fillMaxWidth(), cornerRadius = 28.dp) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    AndroidSystemTextField(
                        value = domain,
                        onValueChange = { domain = it },
                        label = "请输入域名，例如：example.com"
                    )

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Each tap starts a new query and cancels one still loading.
                        Button(
                            onClick = {
                                doQuery(context, scope, domain, {
                                    isLoading = it
                                }, {
                                    errorMessage = it
                                }, {
                                    result = it
                                })
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp),
                            colors = ButtonDefaults.buttonColorsPrimary(),
                            insideMargin = PaddingValues(0.dp),
                        ) {
                            Icon(
                                imageVector = MiuixIcons.Useful.Refresh,
                                contentDescription = "查询",
                                tint = Color.White,
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(text = if (isLoading) "查询中…" else "查询", color = Color.White)
                        }

                        TextButton(
                            text = "复制结果",
                            onClick = {
                                copyResult(context, clipboard, result)
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp),
                            insideMargin = PaddingValues(0.dp),
                        )
                    }
                }
            }

            // The second card appears only once a query has started or produced something, so a
            // fresh screen shows just the input card.
            if (isLoading || errorMessage != null || result != null) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    cornerRadius = 18.dp,
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFFF5F5F5))
                            .padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // The branches are checked in order: loading beats error, and error beats
                        // result. doQuery clears error and result when a query starts, so at most
                        // one of them is normally set anyway.
                        when {
                            isLoading -> {
                                Text(text = "查询中，请稍候…", fontSize = 16.sp)
                            }
                            errorMessage != null -> {
                                Text(text = errorMessage ?: "出错了", color = Color(0xFFDD2C00), fontSize = 16.sp)
                            }
                            result != null -> {
                                // result is a delegated state property, so Kotlin cannot
                                // smart-cast it after the null check; the value is copied once
                                // into r instead. status is not shown here, although copyResult
                                // includes it.
                                val r = result!!
                                Text(text = "域名：${r.domain}", fontSize = 16.sp, fontWeight = FontWeight.Medium)
                                Text(text = "注册人：${r.registrant}", fontSize = 16.sp)
                                Text(text = "注册邮箱：${r.email}", fontSize = 16.sp)
                                Text(text = "注册时间：${r.registrationTime}", fontSize = 16.sp)
                                Text(text = "到期时间：${r.expirationTime}", fontSize = 16.sp)
                                Text(text = "注册商：${r.registrar}", fontSize = 16.sp)
                                // The DNS heading is skipped when fetchWhoisInfo found no
                                // non-blank server names.
                                if (r.dnsServers.isNotEmpty()) {
                                    Text(text = "DNS：", fontSize = 16.sp, fontWeight = FontWeight.Medium)
                                    r.dnsServers.forEach { dns ->
                                        Text(text = "- $dns", fontSize = 14.sp)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Checks the input, then runs fetchWhoisInfo in a coroutine on the given scope and reports
 * progress, failure or success only through the three callbacks, so it holds no state of its own.
 */
private fun doQuery(
    context: Context,
    scope: CoroutineScope,
    domain: String,
    setLoading: (Boolean) -> Unit,
    setError: (String?) -> Unit,
    setResult: (WhoisUiState?) -> Unit,
) {
    // Surrounding whitespace is dropped before the request. An input of only spaces counts as
    // blank, so it shows a toast and never reaches the network.
    val d = domain.trim()
    if (d.isBlank()) {
        Toast.makeText(context, "请输入要查询的域名", Toast.LENGTH_SHORT).show()
        return
    }

    // The three resets happen before the request, so a stale result or error never shows while a
    // new query is loading. An earlier query still running is cancelled and sets nothing.
    scope.coroutineContext.cancelChildren()
    scope.launch {
        setLoading(true)
        setError(null)
        setResult(null)
        try {
            setResult(fetchWhoisInfo(d))
        } catch (e: Exception) {
            // When this coroutine was cancelled by a newer query, ensureActive throws here, so the
            // cancelled run never writes an error over the newer query's state.
            ensureActive()
            e.printStackTrace()
            // Any failure, such as an HTTP status, a service error, a malformed body or a timeout,
            // becomes a message. For example, a 500 response gives "查询失败：HTTP 500".
            setError("查询失败：" + (e.message ?: "未知错误"))
        } finally {
            // A cancelled run leaves the loading flag as it is, because the query that replaced it
            // has already set it to true and will clear it itself.
            if (isActive) setLoading(false)
        }
    }
}

/**
 * Builds one line per field that is present, so null fields and an empty DNS list add nothing. The
 * result is always the latest value passed in by the page.
 */
private fun copyResult(context: Context, clipboard: ClipboardManager, result: WhoisUiState?) {
    if (result == null) {
        Toast.makeText(context, "暂无可复制的结果", Toast.LENGTH_SHORT).show()
        return
    }
    val sb = StringBuilder()
    // The domain line is always written, because resolvedDomain is never null.
    sb.append("域名：").append(result.domain).append('\n')
    result.status?.let { sb.append("状态：").append(it).append('\n') }
    if (result.dnsServers.isNotEmpty()) {
        // Several servers are joined on one line with a full-width comma. For example, [a.dns,
        // b.dns] gives "DNS：a.dns，b.dns".
        sb.append("DNS：").append(result.dnsServers.joinToString("，")).append('\n')
    }
    result.registrar?.let { sb.append("注册商：").append(it).append('\n') }
    result.registrant?.let { sb.append("注册人：").append(it).append('\n') }
    result.email?.let { sb.append("联系邮箱：").append(it).append('\n') }
    result.registrationTime?.let { sb.append("注册时间：").append(it).append('\n') }
    result.expirationTime?.let { sb.append("到期时间：").append(it).append('\n') }
    // trimEnd removes the newline left by the last appended line, so the copied text does not end
    // with a blank line.
    clipboard.setText(AnnotatedString(sb.toString().trimEnd()))
    Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
}

// -- Whois API 请求封装 --

suspend fun fetchWhoisInfo(domain: String): WhoisUiState {
    // All blocking network and parsing work runs on the IO dispatcher, and the caller suspends
    // until it finishes. Every failure is thrown as an exception, never returned.
    return withContext(Dispatchers.IO) {
        val encodedDomain = URLEncoder.encode(domain, "UTF-8")
        // The base URL can be overridden with the system property lingdux.whois.url; otherwise the
        // default host is used. The domain is form-encoded, so a value such as "a b.com" is sent
        // as "a+b.com".
        val urlStr = "${System.getProperty("lingdux.whois.url", "https://v2.xxapi.cn")}/api/whois?domain=$encodedDomain"

        val conn = (URL(urlStr).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            // The connect and read timeouts are 5000 ms each, so a stalled server fails the query
            // instead of leaving it loading with no end.
            connectTimeout = 5000
            readTimeout = 5000
        }
        try {
            val code = conn.responseCode
            // Any status other than 200 stops parsing at once, and the body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw RuntimeException("HTTP $code")
            }
            val text = conn.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(text)
            // 顶层
            val topCode = json.optInt("code", -1)
            if (topCode != 200) {
                val msg = json.optString("msg", "接口返回错误")
                throw RuntimeException("接口错误：$msg")
            }
            // The fields are read from this data object, or from a nested data object inside it
            // when that exists.
            val dataObj = json.optJSONObject("data") ?: throw RuntimeException("返回数据为空")

            // 优先取内层 data 的字段，缺失或为空时回退到外层对象的字段
            val innerData = dataObj.optJSONObject("data")

            // For example, if the inner domain_name is blank, the outer "Domain Name" is used, and
            // if that key is missing, the default is used. Only the inner value is checked for
            // blankness; the outer value is returned as found.
            fun getField(innerKey: String, outerKey: String, default: String? = null): String? {
                val innerValue = innerData?.optString(innerKey, null)?.takeIf { it.isNotBlank() }
                return innerValue ?: dataObj.optString(outerKey, default)
            }

            // The queried domain is the default here, and the elvis repeats it, so the result
            // always has a non-null domain.
            val resolvedDomain = getField("domain_name", "Domain Name", domain) ?: domain
            val status = getField("domain_status", "Domain Status")

            val dnsList = mutableListOf<String>()
            // The inner array wins as a whole whenever it exists; the two arrays are never merged.
            // Blank or missing entries are skipped, so an array of ["", "ns1"] yields only ns1.
            val dnsServer = innerData?.optJSONArray("dns_serve") ?: dataObj.optJSONArray("DNS Serve")
            if (dnsServer != null) {
                for (i in 0 until dnsServer.length()) {
                    val s = dnsServer.optString(i)
                    if (!s.isNullOrBlank()) dnsList.add(s)
                }
            }

            val registrar = getField("sponsoring_registrar", "Sponsoring Registrar")
            val registrant = getField("registrant", "Registrant")
            val email = getField("registrant_contact_email", "Registrant Contact Email")
            val regTime = getField("registration_time", "Registration Time")
            val expireTime = getField("expiration_time", "Expiration Time")

            WhoisUiState(
                domain = resolvedDomain,
                status = status,
                dnsServers = dnsList,
                registrar = registrar,
                registrant = registrant,
                email = email,
                registrationTime = regTime,
                expirationTime = expireTime,
            )
        } finally {
            // The connection is released whether parsing succeeds or throws.
            conn.disconnect()
        }
    }
}

class WhoisQueryActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With edge-to-edge layout the content draws behind the system bars, and the Scaffold
        // padding passed to the page keeps the content clear of the top bar.
        enableEdgeToEdge()
        setContent {
            LingduxTheme {
                WhoisQueryScreen()
            }
        }
    }
}

@Composable
fun WhoisQueryScreen() {
    // One scroll behavior instance goes to both the top bar and the page, which is what links the
    // page's scrolling to the bar's collapse.
    val scrollBehavior = MiuixScrollBehavior()
    Scaffold(topBar = { WhoisQueryTopBar(scrollBehavior) }) { padding ->
        WhoisQueryPage(Modifier.fillMaxSize().padding(padding), scrollBehavior)
    }
}
