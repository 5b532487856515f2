// Stand-in for miuix's top bar (top.yukonga.miuix.kmp.basic), which no registry serves: a small
// title row over a large title that the shared scroll behaviour folds away as the page scrolls up.
package top.yukonga.miuix.kmp.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import top.yukonga.miuix.kmp.theme.MiuixTheme

/** Upward scrolling first folds the large title; downward scrolling left over by the page unfolds it. */
@Stable
class ScrollBehavior internal constructor() {
    internal var heightOffsetLimit by mutableFloatStateOf(0f)
    internal var heightOffset by mutableFloatStateOf(0f)
    internal val collapsedFraction: Float
        get() = if (heightOffsetLimit == 0f) 0f else heightOffset / heightOffsetLimit

    val nestedScrollConnection: NestedScrollConnection = object : NestedScrollConnection {
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
            if (available.y < 0f) fold(available.y) else Offset.Zero

        override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
            if (available.y > 0f) fold(available.y) else Offset.Zero
    }

    private fun fold(dy: Float): Offset {
        val old = heightOffset
        heightOffset = (old + dy).coerceIn(heightOffsetLimit, 0f)
        return Offset(0f, heightOffset - old)
    }
}

@Composable
fun MiuixScrollBehavior(): ScrollBehavior = remember { ScrollBehavior() }

@Composable
fun TopAppBar(
    title: String,
    largeTitle: String = title,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    scrollBehavior: ScrollBehavior? = null,
) {
    val collapsed = scrollBehavior?.collapsedFraction ?: 0f
    Column(
        modifier
            .fillMaxWidth()
            .background(MiuixTheme.colorScheme.surface)
            .windowInsetsPadding(WindowInsets.statusBars)
    ) {
        Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
            navigationIcon()
            Text(
                title,
                Modifier.padding(horizontal = 16.dp).alpha(collapsed),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Text(
            largeTitle,
            Modifier
                .clipToBounds()
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    scrollBehavior?.heightOffsetLimit = -placeable.height.toFloat()
                    val height = (placeable.height + (scrollBehavior?.heightOffset ?: 0f)).roundToInt().coerceAtLeast(0)
                    layout(placeable.width, height) { placeable.place(0, height - placeable.height) }
                }
                .padding(start = 26.dp, top = 8.dp, bottom = 12.dp)
                .alpha(1f - collapsed),
            style = MiuixTheme.textStyles.title,
        )
    }
}

@Composable
fun TopIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: @Composable () -> Unit,
) {
    Box(
        modifier
            .size(40.dp)
            .clip(CircleShape)
            .clickable(onClick = onClick, role = Role.Button),
        contentAlignment = Alignment.Center,
    ) { icon() }
}
