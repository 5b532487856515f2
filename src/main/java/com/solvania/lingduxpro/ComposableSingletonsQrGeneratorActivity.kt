/*
 * Keeps composable lambdas in top-level values so each lambda object is created once and reused.
 * The screen lambda builds the themed scaffold and shares one scroll state between bar and page;
 * the rest are fixed icon and button-label contents.
 */
package com.solvania.lingduxpro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.MiuixScrollBehavior
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.icons.useful.Back

/**
 * One scroll behavior is created here and handed to both QrTopBar and QrPage so they share it; the
 * page is padded by the scaffold's insets to stay clear of the top bar.
 */
internal val qrScreenLambda: @Composable () -> Unit =
  {
    val scrollBehavior = MiuixScrollBehavior()
    LingduxTheme(content = {
      Scaffold(topBar = {
        QrTopBar(scrollBehavior)
      }, content = { paddingValues ->
        QrPage(Modifier.fillMaxSize().padding(paddingValues), scrollBehavior)
      })
    })
  }

/**
 * The content description "返回" (back) is what accessibility services read.
 */
internal val qrBackIconLambda: @Composable () -> Unit = {
  Icon(imageVector = MiuixIcons.Useful.Back, contentDescription = "返回")
}

/**
 * Button label "generate QR code" in white.
 */
internal val qrGenerateButtonTextLambda: @Composable RowScope.() -> Unit = {
  Text(text = "生成二维码", color = Color.White)
}

internal val qrSaveButtonTextLambda: @Composable RowScope.() -> Unit = {
  Text(text = "保存到相册", color = Color.White)
}
