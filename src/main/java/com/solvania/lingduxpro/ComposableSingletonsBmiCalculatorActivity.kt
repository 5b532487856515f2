/*
 * Supplies the composable content for the BMI screen: a full-screen lambda, a back-arrow icon and
 * a button label. The screen lambda wraps a Scaffold in a MiuixTheme whose controller follows the
 * system color scheme and is kept across recompositions by remember. It creates one scroll
 * behavior and hands that same instance to both the top bar and the page. The page fills the
 * screen and takes the Scaffold's inner padding, which keeps it clear of the top bar.
 */
package com.solvania.lingduxpro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.MiuixScrollBehavior
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.icons.useful.Back
import top.yukonga.miuix.kmp.theme.ColorSchemeMode
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.theme.ThemeController

/**
 * The suppression covers the RowScope receiver of the button-label lambda, which its Text call
 * never uses.
 */
@Suppress("UnusedReceiverParameter")
object ComposableSingletonsBmiCalculatorActivity {

    /** 全屏容器：在主题和 Scaffold 中装入顶栏与 BMI 页面。 */
    internal val bmiScreenLambda: @Composable () -> Unit = {

        val themeController = remember { ThemeController(ColorSchemeMode.System) }

        val scrollBehavior = MiuixScrollBehavior()

        MiuixTheme(
            controller = themeController,
            content = {

                Scaffold(
                    topBar = {

                        BmiTopBar(scrollBehavior = scrollBehavior)
                    },
                    content = { paddingValues ->

                        BmiPage(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(paddingValues),

                            scrollBehavior = scrollBehavior
                        )
                    },
                )
            }
        )
    }

    /**
     * The description "返回" is read by accessibility services, since the icon has no visible text.
     */
    internal val bmiBackIconLambda: @Composable () -> Unit = {

        Icon(

            imageVector = MiuixIcons.Useful.Back,
            contentDescription = "返回"
        )
    }

    /**
     * The receiver matches a row-shaped content slot, and the label color is fixed to white
     * instead of being taken from the theme.
     */
    internal val bmiButtonTextLambda: @Composable RowScope.() -> Unit = {

        Text(

            text = "计算 BMI",
            color = Color.White
        )
    }

}
