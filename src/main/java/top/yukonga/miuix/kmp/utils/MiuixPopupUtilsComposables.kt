/*
 * Holds fixed composable lambdas for popups: two empty content slots and three full-size overlays
 * that consume every pointer change, one of which also paints the theme's window dimming color.
 */
package top.yukonga.miuix.kmp.utils

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import top.yukonga.miuix.kmp.theme.MiuixTheme

internal object MiuixPopupUtilsComposables {

    /**
     * Stored as vals, so every caller gets the same lambda instance.
     */
    val emptyPopupContentA: @Composable () -> Unit = { /* no-op */ }
    val emptyPopupContentB: @Composable () -> Unit = { /* no-op */ }

    /**
     * Transparent layer filling its parent, with input consumed by PointerConsumer1; the Unit key
     * keeps the handler from restarting on recomposition.
     */
    val pointerCaptureOverlayA: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxSize().pointerInput(Unit, PointerConsumer1))
    }

    /**
     * Same input blocking as the other overlays, using DimmingPointerHandler, plus the
     * windowDimming background.
     */
    val dimmedPointerOverlay: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit, DimmingPointerHandler)
                .background(MiuixTheme.colorScheme.windowDimming)
        )
    }

    /**
     * Counterpart of pointerCaptureOverlayA that uses PointerConsumer2.
     */
    val pointerCaptureOverlayB: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxSize().pointerInput(Unit, PointerConsumer2))
    }
}
