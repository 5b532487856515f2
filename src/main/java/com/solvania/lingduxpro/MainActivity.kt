/*
 * Builds the main screen: the activity sets edge-to-edge drawing and shows App inside
 * LingduxTheme. App holds a two-page horizontal pager whose state is shared by the top bar title,
 * the bottom navigation bar and the pager itself, so swiping and tapping a tab move the same page
 * index. App also sets the navigation bar color and icon brightness from the system dark setting
 * and the theme's surface color.
 */
package com.solvania.lingduxpro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import kotlinx.coroutines.launch
import top.yukonga.miuix.kmp.basic.NavigationBar
import top.yukonga.miuix.kmp.basic.NavigationItem
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.TopAppBar
import top.yukonga.miuix.kmp.basic.MiuixScrollBehavior
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.icons.useful.NavigatorSwitch
import top.yukonga.miuix.kmp.icon.icons.useful.Settings
import top.yukonga.miuix.kmp.theme.MiuixTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 背景画到屏幕边缘。
        enableEdgeToEdge()

        setContent {
            LingduxTheme {
                App()
            }
        }
    }
}

@Composable
fun App() {
    // One scroll behavior is handed to the top bar and to both pages.
    val behavior = MiuixScrollBehavior()

    val items = listOf(
        NavigationItem("首页", MiuixIcons.Useful.NavigatorSwitch),
        NavigationItem("设置", MiuixIcons.Useful.Settings)
    )

    // pageCount reads items.size, so the pager has exactly as many pages as there are navigation
    // items, two here.
    val pagerState = rememberPagerState(pageCount = { items.size })
    val coroutineScope = rememberCoroutineScope()

    LingduxTheme {

        // 从 View 获取 Activity -> Window 用于设置导航栏颜色并控制图标亮度
        val view = LocalView.current
        val currentThemeIsDark = isSystemInDarkTheme()

        // 捕获当前颜色方案的 surface 颜色（int）
        val surfaceInt = MiuixTheme.colorScheme.surface.toArgb()

        // Runs on first composition and again when the system dark setting or the surface color
        // changes; when the view's context is not a ComponentActivity, nothing is changed.
        LaunchedEffect(currentThemeIsDark, surfaceInt) {
            val activity = view.context as? ComponentActivity ?: return@LaunchedEffect
            val window = activity.window

            // 将导航栏颜色设为 colorScheme.surface，并设置导航栏图标亮度
            window.navigationBarColor = surfaceInt
            WindowCompat.getInsetsController(window, window.decorView).apply {
                isAppearanceLightNavigationBars = !currentThemeIsDark // 深色主题 -> 用浅色导航栏图标（false），浅色主题 -> 深色导航栏图标（true）
            }
        }

        // containerColor uses the same surface color as the navigation bar. Both titles follow
        // pagerState.currentPage, and any index other than 0 or 1 shows the first title.
        Scaffold(
            containerColor = MiuixTheme.colorScheme.surface,
            topBar = {
                val currentPage = pagerState.currentPage
                TopAppBar(
                    title = when (currentPage) {
                        0 -> "首页"
                        1 -> "设置"
                        else -> "首页"
                    },
                    largeTitle = when (currentPage) {
                        0 -> "首页"
                        1 -> "设置"
                        else -> "首页"
                    },
                    scrollBehavior = behavior
                )
            },
            bottomBar = {
                val currentPage = pagerState.currentPage
                NavigationBar(
                    items = items,
                    selected = currentPage,
                    onClick = { index ->
                        coroutineScope.launch {
                            // animateScrollToPage suspends, so each tap launches it in the
                            // remembered scope; currentPage then moves the selected tab and the
                            // titles as the pager scrolls.
                            pagerState.animateScrollToPage(index)
                        }
                    }
                )
            },
        ) { innerPadding ->

            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) { page ->
                when (page) {
                    // Page indexes follow the order of items: 0 shows MainPage and 1 shows
                    // SettingPage.
                    0 -> MainPage(behavior)
                    1 -> SettingPage(behavior)
                }
            }
        }
    }
}
