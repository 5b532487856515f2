/*
 * Pointer handler that consumes every change of each event it receives, looping until its input
 * coroutine is cancelled.
 */
package top.yukonga.miuix.kmp.utils

import androidx.compose.ui.input.pointer.PointerInputEventHandler

internal val PointerConsumer1: PointerInputEventHandler = PointerInputEventHandler {
    awaitPointerEventScope {
        while (true) {
            awaitPointerEvent().changes.forEach { it.consume() }
        }
    }
}
