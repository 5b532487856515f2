// Stand-in for miuix's Scaffold, Card and BasicComponent (top.yukonga.miuix.kmp.basic), which no
// registry serves: the top bar, the content and the bottom bar stacked in one column.
package top.yukonga.miuix.kmp.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import top.yukonga.miuix.kmp.theme.MiuixTheme

/** The content sits between the bars, so the padding it is handed is zero. */
@Composable
fun Scaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    containerColor: Color = MiuixTheme.colorScheme.surface,
    content: @Composable (PaddingValues) -> Unit,
) {
    Column(modifier.fillMaxSize().background(containerColor)) {
        topBar()
        // The padding is always zero here; miuix's Scaffold instead lets the content run under the
        // bars and passes their sizes in this padding, so content that relies on that padding gets
        // no inset from this stub.
        Box(Modifier.weight(1f).fillMaxWidth()) { content(PaddingValues(0.dp)) }
        bottomBar()
    }
}

@Composable
fun Card(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 16.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(MiuixTheme.colorScheme.surfaceContainer),
        content = content,
    )
}

@Composable
fun BasicComponent(
    title: String,
    summary: String? = null,
    onClick: (() -> Unit)? = null,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 14.dp)
    ) {
        Text(title, fontWeight = FontWeight.Medium)
        if (summary != null) {
            Text(summary, fontSize = 14.sp, color = MiuixTheme.colorScheme.onSurfaceSecondary)
        }
    }
}
