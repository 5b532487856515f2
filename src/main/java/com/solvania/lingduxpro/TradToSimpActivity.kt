/*
 * Converts Traditional Chinese text to Simplified offline through the ICU Transliterator built
 * into Android. TradToSimpActivityContent wraps the top bar and TradToSimpPage in LingduxTheme and
 * a Scaffold that share one scroll behavior. The page keeps input and result as separate state.
 * The convert button runs convertTraditionalToSimplified on the current input and stores the
 * output. Only a non-empty result shows the read-only result field and the copy button. A failed
 * conversion falls back to the original text, so the page always gets a string back.
 */
package com.solvania.lingduxpro

import android.icu.text.Transliterator
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.composables.icons.lucide.ChevronLeft
import com.composables.icons.lucide.Lucide
import top.yukonga.miuix.kmp.basic.AndroidSystemTextField
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.MiuixScrollBehavior
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.basic.TopAppBar
import top.yukonga.miuix.kmp.basic.TopIconButton

class TradToSimpActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            TradToSimpActivityContent()
        }
    }
}

/**
 * 使用系统 Transliterator 的繁体转简体函数（离线可用）
 * 注意：该功能依赖 Android 系统内置的 ICU 库。
 */
fun convertTraditionalToSimplified(text: String): String {
    return try {
        // A new Transliterator is built on each call from the ICU ID "Traditional-Simplified";
        // getInstance throws for an ID the system cannot resolve, which the catch below handles.
        Transliterator.getInstance("Traditional-Simplified").transliterate(text)
    } catch (e: Throwable) {
        // 若系统不支持或发生异常，退回原文并记录日志（调试用）
        Log.e("Trad2Simp", "Transliterator 转换失败: ${e.message}")
        // The input comes back unchanged, so the caller cannot tell a failed conversion from text
        // that had nothing to convert.
        text
    }
}

@Composable
fun TradToSimpActivityContent() {
    // The top bar and the page share one scroll behavior so the page's nested scroll can drive the
    // bar.
    val scroll = MiuixScrollBehavior()
    LingduxTheme {
        Scaffold(
            topBar = { TopBarTradToSimp(scroll) },
            content = { padding ->
                TradToSimpPage(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    scrollBehavior = scroll
                )
            }
        )
    }
}

@Composable
fun TopBarTradToSimp(scrollBehavior: ScrollBehavior) {
    // The remembered click lambda finishes the activity only when ctx is a ComponentActivity.
    val ctx = LocalContext.current
    TopAppBar(
        title = "繁体转简体",
        largeTitle = "繁体转简体",
        scrollBehavior = scrollBehavior,
        navigationIcon = {
            TopIconButton(
                modifier = Modifier.padding(start = 16.dp),
                onClick = remember(ctx) { { (ctx as? ComponentActivity)?.finish() } }
            ) {
                Icon(
                    imageVector = Lucide.ChevronLeft,
                    contentDescription = "返回"
                )
            }
        }
    )
}

@Composable
fun TradToSimpPage(modifier: Modifier = Modifier, scrollBehavior: ScrollBehavior) {
    // Input and result are separate states: editing the input leaves the result as it was until
    // the button is pressed again.
    var inputText by remember { mutableStateOf("") }
    var resultText by remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current

    Column(
        modifier = modifier
            .padding(16.dp)
            .verticalScroll(rememberScrollState())
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // 输入框（Miuix）
        AndroidSystemTextField(
            value = inputText,
            onValueChange = remember { { v -> inputText = v } },
            modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp),
            label = "输入繁体",
            maxLines = 999,
        )

        // 转换按钮（Miuix 主按钮）
        Button(
            onClick = remember(focusManager) {
                {
                    // The remembered lambda still sees the latest text because inputText is read
                    // through its state delegate at click time, not captured as a value.
                    resultText = convertTraditionalToSimplified(inputText)
                    // Clearing focus after converting takes focus away from the input field.
                    focusManager.clearFocus()
                }
            },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            colors = ButtonDefaults.buttonColorsPrimary(),
            insideMargin = PaddingValues(0.dp)
        ) {
            Text("开始转换")
        }

        // 结果
        if (resultText.isNotEmpty()) {
            Text("转换结果：", fontWeight = FontWeight.Medium, fontSize = 16.sp)
            // Disabled and given a change handler that does nothing, this field only displays the
            // result.
            AndroidSystemTextField(
                value = resultText,
                onValueChange = remember { { _ -> } },
                modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp),
                enabled = false,
                maxLines = 999
            )

            // 复制按钮（Miuix 文本按钮）
            TextButton(
                text = "复制结果",
                onClick = remember(clipboardManager, context) {
                    {
                        // As with the convert button, resultText is read through its delegate when
                        // clicked, so the copied text is the current result even though the lambda
                        // is remembered.
                        clipboardManager.setText(AnnotatedString(resultText))
                        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                insideMargin = PaddingValues(0.dp)
            )
        }
    }
}
