/*
 * Shows one quote fetched over HTTP from the hitokoto service, loads a new one each time the card
 * is tapped, and copies the quote with its source. The page keeps three pieces of state: loading,
 * error and quote. load runs fetchHitokoto on the page's coroutine scope and writes either the
 * result or an error message into that state, and the card reads the state to choose what to show.
 * A load runs once on entry and again on each tap, and starting one cancels any load still
 * running. hitokotoSource formats the source line for both display and copying.
 */
package com.solvania.lingduxpro

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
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

class DailyHitokotoActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { DailyHitokotoScreenContent() }
    }
}

@Composable
fun DailyHitokotoScreenContent() {
    // The same scroll behaviour goes to the top bar and to the page, so scrolling the page
    // collapses the large title.
    val scrollBehavior = MiuixScrollBehavior()
    LingduxTheme {
        Scaffold(topBar = { DailyHitokotoTopBar(scrollBehavior) }) { padding ->
            DailyHitokotoPage(Modifier.fillMaxSize().padding(padding), scrollBehavior)
        }
    }
}

@Composable
fun DailyHitokotoTopBar(scrollBehavior: ScrollBehavior) {
    val context = LocalContext.current
    // Back only finishes the activity; if the context is not a ComponentActivity, the tap does
    // nothing.
    TopAppBar(
        title = "一言",
        largeTitle = "一言",
        navigationIcon = {
            TopIconButton(
                onClick = { (context as? ComponentActivity)?.finish() },
                modifier = Modifier.padding(start = 16.dp)
            ) {
                Icon(MiuixIcons.Useful.Back, contentDescription = "返回")
            }
        },
        scrollBehavior = scrollBehavior
    )
}

@Composable
fun DailyHitokotoPage(modifier: Modifier = Modifier, scrollBehavior: ScrollBehavior) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    // Loads run in this composition-bound scope, not the LaunchedEffect's, so an ordinary click
    // handler can start one and cancel the previous one.
    val scope = rememberCoroutineScope()

    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var quote by remember { mutableStateOf<HitokotoUiState?>(null) }

    // Loading, error and quote take priority in that order, as on the 今天吃什么 page.
    val load: () -> Unit = {
        // A load still running is cancelled, so only the newest one writes the state.
        scope.coroutineContext.cancelChildren()
        scope.launch {
            loading = true
            error = null
            try {
                quote = fetchHitokoto()
            } catch (e: Exception) {
                // When the failure is the cancellation caused by a newer load, ensureActive
                // rethrows it here, so a cancelled request never writes an error.
                ensureActive()
                e.printStackTrace()
                error = "加载失败：${e.message ?: "未知错误"}"
            } finally {
                // A cancelled load skips this step, which leaves loading as the newer load set it.
                if (isActive) loading = false
            }
        }
    }

    // 进入页面自动加载一句
    LaunchedEffect(Unit) { load() }

    Column(
        modifier = modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // 点击卡片换一句
        Card(modifier = Modifier.fillMaxWidth().clickable(onClick = load), cornerRadius = 28.dp) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // While loading, the old quote stays in state but is hidden. An error hides it
                // too, until a later load starts, because error is cleared only at the start of a
                // load.
                when {
                    loading -> Text("加载中……")
                    error != null -> Text(text = error ?: "出错了", color = Color(0xFFDD2C00))
                    quote != null -> {
                        // quote is a delegated state property, so the null check above does not
                        // smart-cast it.
                        val q = quote!!
                        Text(q.text, fontSize = 20.sp, fontWeight = FontWeight.Bold, lineHeight = 28.sp)
                        Text(hitokotoSource(q), fontSize = 14.sp)
                    }
                }
                Text("点击卡片换一句", fontSize = 12.sp, color = Color.Gray)
            }
        }

        // quote is not cleared when a new load starts or fails, so during loading or after an
        // error the last loaded quote is what gets copied.
        TextButton(
            text = "复制",
            onClick = {
                val q = quote
                if (q == null) {
                    Toast.makeText(context, "暂无可复制的内容", Toast.LENGTH_SHORT).show()
                } else {
                    clipboardManager.setText(AnnotatedString("${q.text}\n${hitokotoSource(q)}"))
                    Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
                }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            insideMargin = PaddingValues(0.dp)
        )
    }
}

/** 出处，例如 "—— 鲁迅「故乡」"；没有作者时只写作品。 */
private fun hitokotoSource(q: HitokotoUiState): String = "—— ${q.fromWho.orEmpty()}「${q.from.orEmpty()}」"

/**
 * 从一言接口拉取一句：{"hitokoto": "...", "from": "...", "from_who": "..." 或 null}
 */
suspend fun fetchHitokoto(): HitokotoUiState = withContext(Dispatchers.IO) {
    // The lingdux.hitokoto.url system property can replace the base address, and a trailing slash
    // is always appended.
    val url = URL("${System.getProperty("lingdux.hitokoto.url", "https://v1.hitokoto.cn")}/")
    val connection = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "GET"
        // Connecting and reading each time out after 5000 ms; the resulting exception reaches
        // load's catch and is shown as an error message.
        connectTimeout = 5000
        readTimeout = 5000
    }
    try {
        val code = connection.responseCode
        // Any status other than 200 throws, so a 503 is shown as "加载失败：HTTP 503".
        if (code != HttpURLConnection.HTTP_OK) {
            throw RuntimeException("HTTP $code")
        }
        // The whole body is read as UTF-8. A missing "hitokoto" key makes getString throw, while
        // isNull treats an absent "from" or "from_who" the same as a JSON null.
        val json = JSONObject(connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
        HitokotoUiState(
            text = json.getString("hitokoto"),
            from = if (json.isNull("from")) null else json.getString("from"),
            fromWho = if (json.isNull("from_who")) null else json.getString("from_who")
        )
    } finally {
        // disconnect runs both on success and on every throw.
        connection.disconnect()
    }
}
