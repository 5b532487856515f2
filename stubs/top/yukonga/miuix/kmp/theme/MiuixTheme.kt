// Stand-in for the miuix library's theme (top.yukonga.miuix.kmp.theme), which no registry serves:
// a plain light and dark colour scheme and text styles, only the members this project calls.
package top.yukonga.miuix.kmp.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The Monet modes use the plain schemes here: the stand-in has no wallpaper colours. */
enum class ColorSchemeMode { System, Light, Dark, MonetSystem, MonetLight, MonetDark }

class ThemeController(val colorSchemeMode: ColorSchemeMode)

class Colors(
    val primary: Color,
    val onPrimary: Color,
    val secondary: Color,
    val onSecondary: Color,
    val surface: Color,
    val onSurface: Color,
    val onSurfaceSecondary: Color,
    val surfaceContainer: Color,
    val surfaceContainerHigh: Color,
    val onSurfaceContainerHigh: Color,
    val onSurfaceContainerHighest: Color,
    val windowDimming: Color,
)

class TextStyles(val main: TextStyle, val headline1: TextStyle, val title: TextStyle)

private val lightColors = Colors(
    primary = Color(0xFF3482FF), onPrimary = Color.White, secondary = Color(0xFFE6E6E6),
    onSecondary = Color(0xFF333333), surface = Color(0xFFF7F7F7), onSurface = Color.Black,
    onSurfaceSecondary = Color(0xFF8C8C8C), surfaceContainer = Color.White,
    surfaceContainerHigh = Color(0xFFE8E8E8), onSurfaceContainerHigh = Color(0xFF7A7A7A),
    onSurfaceContainerHighest = Color(0xFF9E9E9E), windowDimming = Color(0x4D000000),
)

private val darkColors = Colors(
    primary = Color(0xFF277AF7), onPrimary = Color.White, secondary = Color(0xFF474747),
    onSecondary = Color(0xFFE0E0E0), surface = Color.Black, onSurface = Color(0xFFF2F2F2),
    onSurfaceSecondary = Color(0xFF8C8C8C), surfaceContainer = Color(0xFF242424),
    surfaceContainerHigh = Color(0xFF2D2D2D), onSurfaceContainerHigh = Color(0xFF8A8A8A),
    onSurfaceContainerHighest = Color(0xFF6B6B6B), windowDimming = Color(0x99000000),
)

private val defaultTextStyles = TextStyles(
    main = TextStyle(fontSize = 17.sp),
    headline1 = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.Medium),
    title = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Bold),
)

private val LocalColors = staticCompositionLocalOf { lightColors }
private val LocalTextStyles = staticCompositionLocalOf { defaultTextStyles }

@Composable
fun MiuixTheme(controller: ThemeController, content: @Composable () -> Unit) {
    val dark = when (controller.colorSchemeMode) {
        ColorSchemeMode.Dark, ColorSchemeMode.MonetDark -> true
        ColorSchemeMode.Light, ColorSchemeMode.MonetLight -> false
        ColorSchemeMode.System, ColorSchemeMode.MonetSystem -> isSystemInDarkTheme()
    }
    CompositionLocalProvider(
        LocalColors provides if (dark) darkColors else lightColors,
        LocalTextStyles provides defaultTextStyles,
        content = content,
    )
}

object MiuixTheme {
    val colorScheme: Colors
        @Composable @ReadOnlyComposable get() = LocalColors.current
    val textStyles: TextStyles
        @Composable @ReadOnlyComposable get() = LocalTextStyles.current
}
