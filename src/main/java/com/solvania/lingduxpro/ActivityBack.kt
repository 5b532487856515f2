/*
 * Builds a demo screen inside its own MiuixTheme: a Scaffold with a top bar, a column of cards,
 * and three dialogs. Each dialog is driven by its own remembered Boolean state. Tapping a card row
 * sets that state to true, and the dialog's dismiss request sets it back to false, so the dialogs
 * open and close independently. RotatingImage supplies the spinning logo shown inside one of them.
 */
package com.solvania.lingduxpro

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.MiuixScrollBehavior
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.basic.TopAppBar
import top.yukonga.miuix.kmp.extra.SuperDialog
import top.yukonga.miuix.kmp.theme.ColorSchemeMode
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.theme.ThemeController

/**
 * No members, so this class holds no state; the composables for this screen live beside it in
 * this file.
 */
class ActivityBack {
}

@Composable
fun Base() {
    // remember keeps one controller across recompositions; ColorSchemeMode.System makes the theme
    // follow the device's light or dark setting.
    val controller = remember { ThemeController(ColorSchemeMode.System) }
    // These flags are handed to SuperDialog as MutableState objects rather than plain Booleans, so
    // each dialog observes the same state that the rows and the dismiss callbacks write.
    val showBasicDialog = remember { mutableStateOf(false) }
    val loadingDialog = remember { mutableStateOf(false) }
    val showRotatingDialog = remember { mutableStateOf(false) }
    MiuixTheme(controller = controller) {
        val scrollBehavior = MiuixScrollBehavior()
        Scaffold(
            // 设置基本的top应用栏
            topBar = {
                TopAppBar(
                    title = "标题",
                    largeTitle = "大标题",
                    navigationIcon = { },
                    scrollBehavior = scrollBehavior,
                )
            },
            containerColor = MiuixTheme.colorScheme.surface,
        ) { innerpadding ->
            val modifier = Modifier
                .fillMaxWidth()  // 填充屏幕宽度
                .padding(horizontal = 12.dp)
                .padding(top = 160.dp)
            // The fixed 160dp top padding sets where the first card starts, and spacedBy puts 10dp
            // between cards.
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.spacedBy(10.dp), // 卡片之间的垂直间距
                horizontalAlignment = Alignment.Start
            ) {
                Card(
                    //  设置内容 写卡片
                    content = {
                        Column(
                            modifier = Modifier
                                .padding(12.dp)  // 设置内边距
                        ) { BasicComponent("文本1", summary = "子文本") }
                    }
                )
                // Each row only flips its own flag to true; the matching SuperDialog further down
                // reacts to that change, so tapping two rows in turn can leave two dialogs open.
                Card {
                    BasicComponent(
                        "循环加载信息框",
                        summary = "打开",
                        onClick = { showRotatingDialog.value = true })
                    BasicComponent(
                        "进度条信息框",
                        summary = "打开",
                        onClick = { loadingDialog.value = true })
                    BasicComponent(
                        "普通信息框dialog",
                        summary = "打开",
                        onClick = { showBasicDialog.value = true })
                }
            }
            // 普通信息框 //默认关闭
            SuperDialog(
                show = showBasicDialog ,
                onDismissRequest = {
                    showBasicDialog.value = false
                } ,
                title = "Dialog Title",
                summary = "This is a basic dialog example that can contain various content.") {
                // 这里定义你的对话框内容
                TextButton("Confirm",onClick = {showBasicDialog.value = false}, modifier = Modifier.fillMaxWidth().height(50.dp), insideMargin = PaddingValues(0.dp))
            }
            //加载信息框
            SuperDialog(
                show = loadingDialog ,
                summary = "正在加载..." ,
                onDismissRequest = {
                    loadingDialog.value = false
                }
            ) {
                // 这里你可以添加一些自定义的内容，比如一个加载指示器或者文本
            }
            //加载信息框
            SuperDialog(
                show = showRotatingDialog,
                onDismissRequest = {
                    showRotatingDialog.value = false
                }
            ) {
                // 这里你可以添加一些自定义的内容，比如一个加载指示器或者文本
                // 示例：显示一个进度指示器
                RotatingImage(
                    imageSize = 50.dp
                )
            }

        }

    }

}

/**
 * The app logo turning without end, one turn a second.
 */
@Composable
fun RotatingImage(imageSize: Dp) {
    // rememberInfiniteTransition keeps the animation running across recompositions. LinearEasing
    // makes the angle grow at a steady rate, for example 90 at 250 ms and 180 at 500 ms. The
    // default restart jumps from 360 back to 0, which is invisible because both angles give the
    // same orientation.
    val angle by rememberInfiniteTransition(label = "旋转").animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(1000, easing = LinearEasing)),
        label = "角度"
    )
    // rotate turns the drawn image about its centre without changing its layout size, so imageSize
    // alone sets how much space it takes.
    Image(
        painter = painterResource(R.drawable.ic_app_logo),
        contentDescription = "加载中",
        modifier = Modifier.size(imageSize).rotate(angle)
    )
}
