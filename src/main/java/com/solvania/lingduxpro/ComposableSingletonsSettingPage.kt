/*
 * Stores fixed composable contents as top-level values: an icon loaded from a vector drawable
 * resource and two button labels.
 */
package com.solvania.lingduxpro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Text

/**
 * Color.Unspecified leaves the drawable's own colors untinted, and 16dp of end padding is added
 * after the icon.
 */
internal val aboutIconLambda: @Composable () -> Unit = {
  Icon(imageVector = ImageVector.vectorResource(id = R.drawable.about), contentDescription = "关于", tint = Color.Unspecified, modifier = Modifier.padding(end = 16.dp))
}

internal val homePageButtonTextLambda: @Composable RowScope.() -> Unit = {
  Text(text = "项目主页", color = Color.White)
}

/**
 * No color is passed here, unlike the other label, so Text falls back to its default color.
 */
internal val miuixButtonTextLambda: @Composable RowScope.() -> Unit = {
  Text(text = "miuix组件库")
}
