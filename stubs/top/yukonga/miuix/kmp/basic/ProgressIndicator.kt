// Stand-in for miuix's progress indicators (top.yukonga.miuix.kmp.basic), which no registry serves.
package top.yukonga.miuix.kmp.basic

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.theme.MiuixTheme

/** A null [progress] runs a segment along the track without end. */
@Composable
fun LinearProgressIndicator(progress: Float?, modifier: Modifier = Modifier) {
    val colors = MiuixTheme.colorScheme
    val head by rememberInfiniteTransition().animateFloat(0f, 1.3f, infiniteRepeatable(tween(1200, easing = LinearEasing)))
    Canvas(modifier.height(6.dp)) {
        val radius = CornerRadius(size.height / 2)
        drawRoundRect(colors.secondary, cornerRadius = radius)
        val end = progress?.coerceIn(0f, 1f) ?: head.coerceAtMost(1f)
        val start = if (progress != null) 0f else (head - 0.3f).coerceAtLeast(0f)
        drawRoundRect(colors.primary, Offset(size.width * start, 0f), Size(size.width * (end - start), size.height), radius)
    }
}

@Composable
fun InfiniteProgressIndicator(modifier: Modifier = Modifier) {
    val color = MiuixTheme.colorScheme.primary
    val angle by rememberInfiniteTransition().animateFloat(0f, 360f, infiniteRepeatable(tween(1000, easing = LinearEasing)))
    Canvas(modifier.size(20.dp)) {
        drawArc(color, angle, 270f, false, style = Stroke(3.dp.toPx(), cap = StrokeCap.Round))
    }
}
