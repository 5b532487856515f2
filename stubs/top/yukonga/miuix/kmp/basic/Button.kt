// Stand-in for miuix's buttons (top.yukonga.miuix.kmp.basic), which no registry serves: rounded
// clickable rows in the stand-in theme's colours.
package top.yukonga.miuix.kmp.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.theme.MiuixTheme

class ButtonColors(val color: Color)

class TextButtonColors(val color: Color, val textColor: Color)

object ButtonDefaults {
    @Composable
    fun buttonColorsPrimary() = ButtonColors(MiuixTheme.colorScheme.primary)

    @Composable
    fun textButtonColorsPrimary() =
        TextButtonColors(MiuixTheme.colorScheme.primary, MiuixTheme.colorScheme.onPrimary)
}

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonColors(MiuixTheme.colorScheme.secondary),
    insideMargin: PaddingValues = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier
            .clip(RoundedCornerShape(16.dp))
            .background(colors.color)
            .clickable(onClick = onClick, role = Role.Button)
            .padding(insideMargin),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

@Composable
fun TextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: TextButtonColors = TextButtonColors(MiuixTheme.colorScheme.secondary, MiuixTheme.colorScheme.onSecondary),
    insideMargin: PaddingValues = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
) {
    Button(onClick, modifier, ButtonColors(colors.color), insideMargin) {
        Text(text, color = colors.textColor, fontWeight = FontWeight.Medium)
    }
}
