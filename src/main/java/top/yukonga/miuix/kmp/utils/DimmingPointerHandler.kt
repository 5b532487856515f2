/*
 * Pointer handler that waits for each pointer event and consumes all its changes, looping until
 * its input coroutine is cancelled.
 */
package top.yukonga.miuix.kmp.utils

import androidx.compose.ui.input.pointer.PointerInputEventHandler

internal val DimmingPointerHandler: PointerInputEventHandler = PointerInputEventHandler {
    awaitPointerEventScope {
        while (true) {
            awaitPointerEvent().changes.forEach { it.consume() }
        }
    }
}
