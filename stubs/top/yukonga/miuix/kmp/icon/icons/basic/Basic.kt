// Stand-in for miuix's "Basic" icons (top.yukonga.miuix.kmp.icon.icons.basic): simple outlines.
package top.yukonga.miuix.kmp.icon.icons.basic

import androidx.compose.ui.graphics.vector.ImageVector
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.outlineIcon

private val search by lazy { outlineIcon("Search", "M10,4a6,6 0,1 1,0 12a6,6 0,1 1,0 -12zM15,15l5,5") }
private val searchCleanup by lazy { outlineIcon("SearchCleanup", "M7,7l10,10M17,7l-10,10") }

val MiuixIcons.Basic.Search: ImageVector get() = search
val MiuixIcons.Basic.SearchCleanup: ImageVector get() = searchCleanup
