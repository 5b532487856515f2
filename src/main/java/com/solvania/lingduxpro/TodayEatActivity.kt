/*
 * Shows one dish fetched from a remote JSON endpoint, with a button to load another and a button
 * to copy it to the clipboard. TodayEatPage holds loading, error and dish as state. Both the first
 * composition and the refresh button go through loadDish, which launches on the page's remembered
 * coroutine scope, calls fetchTodayEat and reports back only through three setter lambdas.
 * fetchTodayEat does the blocking HTTP work on Dispatchers.IO and turns every failure into an
 * exception, which loadDish converts to error text. copyDish reads the stored dish and formats it
 * for the clipboard.
 */
package com.solvania.lingduxpro

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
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

class TodayEatActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // enableEdgeToEdge lets content draw behind the system bars; the Scaffold padding passed
        // to the page keeps the page clear of the top bar.
        enableEdgeToEdge()
        setContent {
            TodayEatApp()
        }
    }
}

@Composable
fun TodayEatTopBar(scrollBehavior: ScrollBehavior) {
    // Finishing works only if the context is a ComponentActivity; remember(context) keeps the same
    // click lambda across recompositions.
    val context = LocalContext.current
    TopAppBar(
        title = "今天吃什么",
        largeTitle = "今天吃什么",
        navigationIcon = {
            TopIconButton(
                onClick = remember(context) { { (context as? ComponentActivity)?.finish() } },
                modifier = Modifier.padding(start = 16.dp)
            ) {
                Icon(
                    MiuixIcons.Useful.Back,
                    contentDescription = "返回"
                )
            }
        },
        scrollBehavior = scrollBehavior
    )
}

@Composable
fun TodayEatPage(modifier: Modifier = Modifier, scrollBehavior: ScrollBehavior) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    val scope = rememberCoroutineScope()

    // The three states are independent: a failed load sets error but leaves the last dish in
    // place, and the when below decides which one is shown.
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var dish by remember { mutableStateOf<DishUiState?>(null) }

    // 首次进入页面自动加载一道菜
    LaunchedEffect(Unit) {
        // The effect runs once when the page enters composition. loadDish launches on the
        // remembered scope rather than the effect's own, so the load lives as long as the page and
        // a refresh press can cancel it.
        loadDish(
            scope = scope,
            setLoading = { loading = it },
            setError = { error = it },
            setDish = { dish = it }
        )
    }

    Box(
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                cornerRadius = 28.dp
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        "今天吃什么？",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )

                    // Branches are checked in order, so loading wins over everything. With an old
                    // dish and a running refresh, the card shows the thinking text. After a
                    // failure, the error hides the dish that is still stored.
                    when {
                        loading -> {
                            Text("努力思考中……")
                        }
                        error != null -> {
                            // error is a delegated state property and cannot be smart-cast, so the
                            // elvis gives Text a non-null String.
                            Text(
                                text = error ?: "出错了",
                                color = Color(0xFFDD2C00)
                            )
                        }
                        dish != null -> {
                            // dish is read with !! for the same reason: a delegated property
                            // cannot be smart-cast. The branch condition was checked in this same
                            // composition.
                            Text(
                                dish!!.name,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 26.sp
                            )
                            Text(
                                dish!!.description,
                                fontSize = 14.sp,
                                lineHeight = 22.sp
                            )
                        }
                        else -> {
                            Text("暂时没有推荐菜品")
                        }
                    }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The button stays enabled while loading; a second press goes through
                        // loadDish, which cancels the running load and starts a new one.
                        Button(
                            onClick = {
                                loadDish(
                                    scope = scope,
                                    setLoading = { loading = it },
                                    setError = { error = it },
                                    setDish = { dish = it }
                                )
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp),
                            colors = ButtonDefaults.buttonColorsPrimary(),
                            insideMargin = PaddingValues(0.dp)
                        ) {
                            Icon(
                                MiuixIcons.Useful.Refresh,
                                contentDescription = "换一道",
                                tint = Color.White
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            // The label follows the loading state, so it switches back only when
                            // the newest load finishes.
                            Text(
                                text = if (loading) "加载中…" else "换一道",
                                color = Color.White
                            )
                        }

                        // Copying uses whatever dish is stored, so during a refresh, or after a
                        // failed one, the previous dish is copied.
                        TextButton(
                            text = "复制菜谱",
                            onClick = {
                                copyDish(
                                    context = context,
                                    clipboardManager = clipboardManager,
                                    dish = dish
                                )
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp),
                            insideMargin = PaddingValues(0.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * 调用远程接口加载一道随机菜
 */
private fun loadDish(
    scope: CoroutineScope,
    setLoading: (Boolean) -> Unit,
    setError: (String?) -> Unit,
    setDish: (DishUiState?) -> Unit
) {
    // Each call cancels the earlier load still running in this scope, so only the newest request
    // sets the dish, the error or the end of loading.
    scope.coroutineContext.cancelChildren()
    scope.launch {
        setLoading(true)
        // Clearing error here means that once this load succeeds, the dish branch is shown rather
        // than an older failure.
        setError(null)
        try {
            // fetchTodayEat switches to Dispatchers.IO on its own, so this coroutine stays on the
            // scope's UI dispatcher and sets Compose state directly.
            setDish(fetchTodayEat())
        } catch (e: Exception) {
            // A cancelled load leaves here quietly; every other Exception is caught, including a
            // JSON parse error and the HTTP and success-flag failures thrown below, and each is
            // shown to the user as a message instead of crashing.
            ensureActive()
            e.printStackTrace()
            // Some exceptions have a null message; it shows as the unknown-error text.
            setError("加载失败：${e.message ?: "未知错误"}")
        } finally {
            // Runs on success and on failure alike, so the card never stays on the "thinking" text
            // after an exception. A cancelled load leaves loading to the newer one.
            if (isActive) setLoading(false)
        }
    }
}

/**
 * 将当前菜谱复制到剪贴板
 */
private fun copyDish(
    context: Context,
    clipboardManager: ClipboardManager,
    dish: DishUiState?
) {
    // Before the first successful load there is nothing to copy, and a toast says so instead.
    if (dish == null) {
        Toast.makeText(context, "暂无可复制的内容", Toast.LENGTH_SHORT).show()
        return
    }

    // Produces two lines. For example, name X and description Y give "菜名：X", a newline, then
    // "做法：Y".
    val text = buildString {
        append("菜名：")
        append(dish.name)
        append("\n")
        append("做法：")
        append(dish.description)
    }
    clipboardManager.setText(AnnotatedString(text))
    Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
}

/**
 * 从远程接口拉取一道随机菜
 *
 * 返回格式：
 * {
 *   "success": true,
 *   "data": {
 *     "name": "...",
 *     "description": "..."
 *   }
 * }
 */
suspend fun fetchTodayEat(): DishUiState = withContext(Dispatchers.IO) {
    // The base address comes from the lingdux.eat.url system property, falling back to a built-in
    // default, and /api.php is appended to it.
    val url = URL("${System.getProperty("lingdux.eat.url", "https://api.menu-service.example")}/api.php")
    val connection = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "GET"
        // Connecting and reading each time out after 5000 ms; the timeout exception reaches
        // loadDish's catch and becomes an error message.
        connectTimeout = 5000
        readTimeout = 5000
    }

    try {
        // Reading responseCode performs the request. Any status other than 200, such as 404, is
        // thrown as "HTTP 404".
        val code = connection.responseCode
        if (code != HttpURLConnection.HTTP_OK) {
            throw RuntimeException("HTTP $code")
        }

        // The whole body is read as UTF-8 whatever charset the response declares, and use closes
        // the stream afterwards.
        val text = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        // A body that is not a JSON object makes the constructor throw JSONException, which
        // loadDish catches like the other failures.
        val json = JSONObject(text)
        // A missing success field counts as false, so a response without it is treated as a
        // failure.
        val success = json.optBoolean("success", false)
        if (!success) {
            throw RuntimeException("接口返回失败")
        }

        // data must be a JSON object; if it is absent or of another type, optJSONObject returns
        // null and the load fails.
        val data = json.optJSONObject("data") ?: throw RuntimeException("返回数据为空")
        // A missing name or description does not fail the load; placeholder text is shown instead.
        val name = data.optString("name", "未知菜品")
        val description = data.optString("description", "暂无描述")
        DishUiState(name = name, description = description)
    } finally {
        // disconnect runs on every path, including each of the throws above.
        connection.disconnect()
    }
}

@Composable
fun TodayEatApp() {
    // One scroll behavior is shared so scrolling the page collapses the top bar's large title into
    // the small one.
    val scrollBehavior = MiuixScrollBehavior()
    LingduxTheme {
        Scaffold(topBar = { TodayEatTopBar(scrollBehavior) }) { padding ->
            TodayEatPage(Modifier.fillMaxSize().padding(padding), scrollBehavior)
        }
    }
}
