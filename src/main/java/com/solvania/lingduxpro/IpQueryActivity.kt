/*
 * Provides an IP lookup screen. The activity hosts a themed scaffold whose top bar finishes the
 * activity and whose page holds an input field, query and copy buttons, and a status card. A query
 * runs fetchIpInfo in a coroutine. fetchIpInfo does a blocking HTTP GET on the IO dispatcher,
 * checks the JSON reply, and either returns an IpUiState or throws. The page keeps four pieces of
 * Compose state (input, loading flag, error text, result); the query writes them, the status card
 * reads them, and the copy action reads the last result.
 */
package com.solvania.lingduxpro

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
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

class IpQueryActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 背景画到屏幕边缘。
        enableEdgeToEdge()

        setContent {
            LingduxTheme {
                IpQueryScreen()
            }
        }
    }
}

/**
 * The collapsing large title is driven by the scrollBehavior shared with the page. The back icon
 * finishes the hosting activity and does nothing when the context is not a ComponentActivity.
 */
@Composable
fun IpQueryTopBar(scrollBehavior: ScrollBehavior) {
    val context = LocalContext.current

    TopAppBar(
        title = "IP地址查询",
        largeTitle = "IP地址查询",
        navigationIcon = {
            TopIconButton(
                onClick = {
                    // 点击返回时结束当前 Activity
                    (context as? ComponentActivity)?.finish()
                },
                modifier = Modifier.padding(start = 16.dp)
            ) {
                Icon(
                    imageVector = MiuixIcons.Useful.Back,
                    contentDescription = "返回 MIUI 优化页面"
                )
            }
        },
        scrollBehavior = scrollBehavior
    )
}

/**
 * The four remembered values survive recomposition only. doQuery is the only writer of loading,
 * errorMsg and ipInfo. The scope from rememberCoroutineScope is cancelled when this composable
 * leaves composition, which also cancels a query in flight.
 */
@Composable
fun IpQueryPage(modifier: Modifier = Modifier, scrollBehavior: ScrollBehavior) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()

    var ipInput by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    var ipInfo by remember { mutableStateOf<IpUiState?>(null) }

    // 键盘 / 焦点控制器
    val focusManager = LocalFocusManager.current

    // 查询逻辑
    fun doQuery() {
        // isBlank rejects empty and whitespace-only input such as "   " before any coroutine
        // starts; accepted input is trimmed only when it is passed to fetchIpInfo.
        if (ipInput.isBlank()) {
            Toast.makeText(context, "请输入要查询的 IP 地址", Toast.LENGTH_SHORT).show()
            return
        }
        // Clicking again while a query is running cancels it, so only the newest query writes
        // the state.
        scope.coroutineContext.cancelChildren()
        scope.launch {
            // These writes happen before fetchIpInfo switches to IO, so the card shows the loading
            // text at once and no earlier error or result is left beside it.
            loading = true
            errorMsg = null
            ipInfo = null
            try {
                // If this coroutine is cancelled while the request runs, withContext throws on
                // return, so a superseded query never assigns ipInfo.
                ipInfo = fetchIpInfo(ipInput.trim())
            } catch (e: Exception) {
                // catch (Exception) also catches CancellationException; ensureActive rethrows it
                // when this coroutine was cancelled, so a replaced query neither prints nor sets
                // an error over the newer one.
                ensureActive()
                e.printStackTrace()
                // The exception message from fetchIpInfo is shown; for example, a 404 reply gives
                // "查询失败：HTTP 404", and a null message falls back to the unknown-error text.
                errorMsg = "查询失败：${e.message ?: "未知错误"}"
            } finally {
                // loading is reset in finally so the button label and the status card return to
                // normal after both success and failure; a cancelled query leaves it to the newer.
                if (isActive) loading = false
            }
        }
    }

    // 复制逻辑
    fun doCopy() {
        // 复制时也收起键盘
        focusManager.clearFocus(force = true)

        // The value is copied into a local so the null check smart-casts; the delegated state
        // property itself cannot be smart-cast.
        val info = ipInfo
        if (info == null) {
            Toast.makeText(context, "暂无可复制的结果", Toast.LENGTH_SHORT).show()
            return
        }
        val text = "IP：${info.ip}\n位置：${info.location}"
        clipboard.setText(AnnotatedString(text))
        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
    }

    // nestedScroll hands the column's scroll deltas to the shared scrollBehavior, which is how
    // scrolling this page collapses the large title in IpQueryTopBar.
    Box(
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // 输入区域卡片
            Card(
                modifier = Modifier.fillMaxWidth(),
                cornerRadius = 28.dp
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    AndroidSystemTextField(
                        value = ipInput,
                        onValueChange = { ipInput = it },
                        placeholder = "请输入 IP 地址"
                    )

                    // 按钮行：查询 + 复制（等宽、居中）
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // doQuery only launches a coroutine or returns early, so clearFocus runs
                        // right after it whether or not the input was accepted.
                        Button(
                            onClick = {
                                doQuery()
                                // 点击查询后收起键盘
                                focusManager.clearFocus(force = true)
                            },
                            colors = ButtonDefaults.buttonColorsPrimary(),
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp),
                            insideMargin = PaddingValues(horizontal = 0.dp)
                        ) {
                            Icon(
                                imageVector = MiuixIcons.Useful.Refresh,
                                contentDescription = "查询",
                                tint = Color.White
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(
                                text = if (loading) "查询中…" else "查询",
                                color = Color.White
                            )
                        }

                        // 复制按钮（与查询按钮等宽）
                        TextButton(
                            text = "复制结果",
                            onClick = { doCopy() },
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp),
                            insideMargin = PaddingValues(horizontal = 0.dp)
                        )
                    }

                    // 显示状态 / 结果
                    if (loading || errorMsg != null || ipInfo != null) {
                        // The card is shown only while loading or after a query ends with an error
                        // or a result; before the first query there is no status area.
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp),
                            cornerRadius = 18.dp
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color(0xFFF5F5F5))
                                    .padding(12.dp),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Loading is checked first, so it hides any other value while a
                                // query runs; doQuery clears errorMsg and ipInfo at the start and
                                // then assigns at most one of them.
                                when {
                                    loading -> {
                                        Text("查询中，请稍候…")
                                    }

                                    errorMsg != null -> {
                                        Text(
                                            text = errorMsg ?: "出错了",
                                            color = Color(0xFFDD2C00)
                                        )
                                    }

                                    ipInfo != null -> {
                                        // The branch condition has just read ipInfo as non-null in
                                        // this composition; !! is needed because the delegated
                                        // property cannot be smart-cast.
                                        val info = ipInfo!!
                                        Text(
                                            text = "IP：${info.ip}",
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Medium
                                        )
                                        Text(
                                            text = "位置：${info.location}",
                                            fontSize = 16.sp
                                        )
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
 * 在 IO 线程调用百度 IP 查询接口
 */
suspend fun fetchIpInfo(ip: String): IpUiState = withContext(Dispatchers.IO) {
    val encodedIp = URLEncoder.encode("[$ip]", "UTF-8")
    // The base defaults to the public endpoint unless the JVM system property lingdux.ip.url is
    // set, which replaces only the part before /api.php; the other query parameters are fixed.
    val apiUrl =
        "${System.getProperty("lingdux.ip.url", "https://opendata.baidu.com")}/api.php?query=$encodedIp&co=&resource_id=6006&oe=utf8"

    val conn = URL(apiUrl).openConnection() as HttpURLConnection
    conn.requestMethod = "GET"
    // Connect and read are each limited to 5000 ms; a timeout throws an IOException, which doQuery
    // shows as the error text.
    conn.connectTimeout = 5000
    conn.readTimeout = 5000

    try {
        // Reading responseCode performs the request; any code other than 200, such as 204 or 500,
        // becomes an exception carrying the code, e.g. "HTTP 500".
        val code = conn.responseCode
        if (code != HttpURLConnection.HTTP_OK) {
            throw RuntimeException("HTTP $code")
        }

        // The whole body is read as UTF-8 text, and use closes the reader afterwards.
        val response = conn.inputStream.bufferedReader().use { it.readText() }
        val json = JSONObject(response)

        // optString gives an empty string when status is absent, so such a reply fails with an
        // empty status in the message; only a value whose string form is "0" passes.
        val status = json.optString("status")
        if (status != "0") {
            throw RuntimeException("接口返回状态：$status")
        }

        // optJSONArray returns null when data is missing or not an array, and both cases throw the
        // empty-data message; an array with no elements throws the no-result message below.
        val dataArr = json.optJSONArray("data")
            ?: throw RuntimeException("返回数据为空")

        if (dataArr.length() == 0) {
            throw RuntimeException("没有查询到结果")
        }

        // Only the first element is read, and getJSONObject throws if it is not an object. When a
        // key is absent, origip falls back to the queried address and location falls back to the
        // unknown-location text.
        val obj = dataArr.getJSONObject(0)
        val outIp = obj.optString("origip", ip)
        val location = obj.optString("location", "未知位置")

        IpUiState(ip = outIp, location = location)
    } finally {
        // disconnect runs after success and after each of the throws above.
        conn.disconnect()
    }
}

/**
 * One scroll behavior is shared by the top bar and the page, and the page is padded by the
 * scaffold's insets so its content stays clear of the bar.
 */
@Composable
fun IpQueryScreen() {
    val scrollBehavior = MiuixScrollBehavior()
    Scaffold(topBar = { IpQueryTopBar(scrollBehavior) }) { padding ->
        IpQueryPage(Modifier.fillMaxSize().padding(padding), scrollBehavior)
    }
}
