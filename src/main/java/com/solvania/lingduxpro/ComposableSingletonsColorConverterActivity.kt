/*
 * Supplies the composable content for the color converter screen: a full-screen lambda and a
 * back-arrow icon. The screen lambda places the top bar and page in a Scaffold inside
 * LingduxTheme, so no theme controller is created here. One scroll behavior instance is shared by
 * the top bar and the page. The page fills the screen and is inset by the Scaffold's padding.
 */
package com.solvania.lingduxpro

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.MiuixScrollBehavior
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.icons.useful.Back

object ComposableSingletonsColorConverterActivity {

    /** 全屏容器：在主题和 Scaffold 中装入顶栏与色彩转换器页面。 */
    internal val colorScreenLambda: @Composable () -> Unit = {

        val scrollBehavior = MiuixScrollBehavior()

        LingduxTheme(
            content = {

                Scaffold(
                    topBar = {

                        ColorConverterTopBar(scrollBehavior = scrollBehavior)
                    },
                    content = { paddingValues ->

                        ColorConverterPage(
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
     * This is the same back icon as on the BMI screen, with "返回" as its accessibility description.
     */
    internal val colorBackIconLambda: @Composable () -> Unit = {

        Icon(

            imageVector = MiuixIcons.Useful.Back,
            contentDescription = "返回"
        )
    }

}
