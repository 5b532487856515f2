/*
 * Pointer handler that keeps awaiting events and consumes each change in them, stopping only when
 * its scope is cancelled.
 */
package top.yukonga.miuix.kmp.utils

import androidx.compose.ui.input.pointer.PointerInputEventHandler

internal val PointerConsumer2: PointerInputEventHandler = PointerInputEventHandler {
    awaitPointerEventScope {
        while (true) {
            awaitPointerEvent().changes.forEach { it.consume() }
        }
    }
}
