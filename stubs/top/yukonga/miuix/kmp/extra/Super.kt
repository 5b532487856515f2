// Stand-in for miuix's SuperArrow and SuperDialog (top.yukonga.miuix.kmp.extra), which no registry
// serves. The dialog draws over its parent box with the project's own dimming overlay
// (MiuixPopupUtilsComposables) and closes through its dismiss request, or the back key.
package top.yukonga.miuix.kmp.extra

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.icon.outlineIcon
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.utils.MiuixPopupUtilsComposables

private val arrow by lazy { outlineIcon("Arrow", "M9,5l7,7l-7,7") }

@Composable
fun SuperArrow(
    title: String,
    startAction: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        startAction?.invoke()
        Text(title, Modifier.weight(1f), fontWeight = FontWeight.Medium)
        Icon(arrow, contentDescription = null, tint = MiuixTheme.colorScheme.onSurfaceSecondary)
    }
}

@Composable
fun SuperDialog(
    show: MutableState<Boolean>,
    title: String? = null,
    summary: String? = null,
    onDismissRequest: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    BackHandler(enabled = show.value) { onDismissRequest?.invoke() }
    // This box fills only the place the dialog is composed in, so the dim and the sheet cover that
    // parent and not the whole window, unlike miuix's dialog, which is drawn in a window-level
    // popup layer.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        AnimatedVisibility(show.value, enter = fadeIn(), exit = fadeOut(), content = MiuixPopupUtilsComposables.dimmedPointerOverlay)
        AnimatedVisibility(show.value, enter = slideInVertically { it } + fadeIn(), exit = slideOutVertically { it } + fadeOut()) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(12.dp)
                    .clip(RoundedCornerShape(32.dp))
                    .background(MiuixTheme.colorScheme.surfaceContainer)
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (title != null) Text(title, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                if (summary != null) Text(summary, color = MiuixTheme.colorScheme.onSurfaceSecondary)
                content()
            }
        }
    }
}
