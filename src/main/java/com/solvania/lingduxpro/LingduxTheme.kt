/*
 * Wraps content in MiuixTheme with a remembered controller that follows the system color mode. It
 * also keeps the window's navigation bar in step with the theme: the bar takes the scheme's
 * surface color, with dark icons on light themes and light icons on dark ones.
 */
package com.solvania.lingduxpro

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import top.yukonga.miuix.kmp.theme.ColorSchemeMode
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.theme.ThemeController

@Composable
fun LingduxTheme(content: @Composable () -> Unit) {
    val controller = remember { ThemeController(ColorSchemeMode.System) }

    MiuixTheme(controller = controller) {
        val view = LocalView.current

        // 根据主题模式决定是否为深色。
        val isDarkTheme = when (controller.colorSchemeMode) {
            ColorSchemeMode.Dark, ColorSchemeMode.MonetDark -> true
            ColorSchemeMode.Light, ColorSchemeMode.MonetLight -> false
            ColorSchemeMode.System, ColorSchemeMode.MonetSystem -> isSystemInDarkTheme()
        }

        // 导航栏颜色取 Miuix 的 surface 色。
        val navColorInt = MiuixTheme.colorScheme.surface.toArgb()

        // Keyed on the dark flag and the color, the effect updates the window on first composition
        // and again only when either changes. It returns early when the view's context is not an
        // Activity.
        LaunchedEffect(isDarkTheme, navColorInt) {
            val window = (view.context as? Activity)?.window ?: return@LaunchedEffect

            window.navigationBarColor = navColorInt

            // 深色主题用浅色图标，浅色主题用深色图标。
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController.isAppearanceLightNavigationBars = !isDarkTheme
        }

        content()
    }
}
