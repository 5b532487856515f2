// Stand-in for miuix's over-scroll modifier (top.yukonga.miuix.kmp.utils), which no registry
// serves: the list keeps Compose's own over-scroll effect and gets no spring of its own.
package top.yukonga.miuix.kmp.utils

import androidx.compose.ui.Modifier

fun Modifier.overScrollVertical(): Modifier = this
