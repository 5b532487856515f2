// Stand-in for miuix's "Useful" icons (top.yukonga.miuix.kmp.icon.icons.useful): simple outlines.
package top.yukonga.miuix.kmp.icon.icons.useful

import androidx.compose.ui.graphics.vector.ImageVector
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.outlineIcon

private val back by lazy { outlineIcon("Back", "M15,5L8,12L15,19") }
private val navigatorSwitch by lazy { outlineIcon("NavigatorSwitch", "M4,4h6v6h-6zM14,4h6v6h-6zM4,14h6v6h-6zM14,14h6v6h-6z") }
private val refresh by lazy { outlineIcon("Refresh", "M19,12a7,7 0,1 1,-2 -5M19,4v4h-4") }
private val settings by lazy { outlineIcon("Settings", "M12,9a3,3 0,1 1,0 6a3,3 0,1 1,0 -6zM12,2v3M12,19v3M2,12h3M19,12h3M5,5l2,2M17,17l2,2M5,19l2,-2M17,7l2,-2") }

val MiuixIcons.Useful.Back: ImageVector get() = back
val MiuixIcons.Useful.NavigatorSwitch: ImageVector get() = navigatorSwitch
val MiuixIcons.Useful.Refresh: ImageVector get() = refresh
val MiuixIcons.Useful.Settings: ImageVector get() = settings
