/*
 * Keeps ready-made Compose lambdas in one singleton, so the same lambda instances are reused
 * wherever they are passed as slot content. The back button composes the back icon lambda as its
 * icon. The other lambdas supply a list component, a linear progress bar, and a row with a
 * spinning indicator beside headline text.
 */
package com.solvania.lingduxpro

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.InfiniteProgressIndicator
import top.yukonga.miuix.kmp.basic.LinearProgressIndicator
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TopIconButton
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.icons.useful.Back
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * Each property is initialised once, when the object is first accessed, so every reference gets
 * the same lambda instance.
 */
object ComposableSingletonsActivityBack {
    //region: 返回按钮
    internal val baseBackIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = MiuixIcons.Useful.Back,
            contentDescription = "返回"
        )
    }

    /**
     * The icon lambda is read only when this lambda is composed, so declaration order within the
     * object does not matter here.
     */
    internal val baseBackButtonLambda: @Composable () -> Unit = {
        TopIconButton(
            onClick = {},
            icon = baseBackIconLambda,
            modifier = Modifier.padding(start = 16.dp)
        )
    }
    //endregion

    //region 组件
    internal val baseComponentLambda: @Composable ColumnScope.() -> Unit = {
        BasicComponent(
            title = "组件",
            summary = "miuix",
            onClick = {}
        )
    }

    /**
     * Passing null as the progress value gives the indicator no fixed fill level.
     */
    internal val baseLinearProgressLambda: @Composable () -> Unit = {
        LinearProgressIndicator(
            progress = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),

            )
    }

    internal val baseInfiniteProgressLambda: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.Top) {
            // The 12.dp end padding plus the 8.dp spacer leaves 20.dp between the indicator and
            // the text.
            InfiniteProgressIndicator(modifier = Modifier
                .padding(end = 12.dp))
            Spacer(Modifier.width(8.dp))
            // fillMaxWidth lets the text take whatever width of the row remains after the
            // indicator and spacer.
            Text("test", modifier = Modifier.fillMaxWidth(), style = MiuixTheme.textStyles.headline1)
        }
    }
    //endregion
}
