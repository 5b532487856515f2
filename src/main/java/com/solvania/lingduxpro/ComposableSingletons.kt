/*
 * Renders a preview screen where the user edits a dialog's title, message and two button labels,
 * then pops up a dialog that shows those values. All seven values live in remembered state inside
 * fakeDialogScreen; the page reads them and writes edits back through callbacks. Opening takes two
 * steps: the show click only hides the top bar, and a LaunchedEffect watching that flag then sets
 * showDialog. Closing always resets both flags together, whether through the cancel or confirm
 * button, a dismiss request or a tap on the cover.
 */
package com.solvania.lingduxpro

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.basic.MiuixScrollBehavior
import top.yukonga.miuix.kmp.extra.SuperDialog
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.icons.useful.Back
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * Holds composable lambdas as object properties, so each lambda is created once when the object
 * initializes and is then reused by every caller instead of being rebuilt.
 */
object ComposableSingletons {
    object FakeDialog {

        /**
         * The RowScope receiver means this can only be placed in a row-scoped content slot, such
         * as a button's content. The label is always white, whatever the theme.
         */
        internal val showDialogButtonText: @Composable RowScope.() -> Unit =
            {
                Text(
                    text = "弹出假对话框",
                    color = Color.White,
                )
            }

        /**
         * The content description gives screen readers a label for the back arrow, because the
         * icon has no visible text.
         */
        internal val backIcon: @Composable () -> Unit =
            {
                Icon(
                    imageVector = MiuixIcons.Useful.Back,
                    contentDescription = "返回",
                )
            }

        /**
         * The state is held with remember rather than rememberSaveable, so edited texts and flags
         * survive recomposition but reset when this screen leaves composition or the activity is
         * recreated.
         */
        internal val fakeDialogScreen: @Composable () -> Unit =
            {
                val scrollBehavior = MiuixScrollBehavior()
                val dialogTitle = remember { mutableStateOf("提示") }
                val dialogText = remember { mutableStateOf("这是一个假的对话框，用来预览样式。") }
                val dialogConfirmText = remember { mutableStateOf("确定") }
                val dialogCancelText = remember { mutableStateOf("取消") }
                val hideTopBar = remember { mutableStateOf(false) }
                val showDialog = remember { mutableStateOf(false) }
                val focusManager = LocalFocusManager.current
                // Show the dialog once the top bar has been hidden
                LaunchedEffect(hideTopBar.value) {
                    // The effect relaunches each time hideTopBar changes, but only the true case
                    // acts. When the flag returns to false, the closing handler has already
                    // cleared showDialog. Because the effect runs after composition, the dialog
                    // opens only once the frame without the top bar has been composed.
                    if (hideTopBar.value) {
                        showDialog.value = true
                    }
                }

                LingduxTheme {
                    // The padding passed to content depends on the top bar, so removing the bar
                    // changes the insets applied to the Box below.
                    Scaffold(
                        topBar = {
                            if (!hideTopBar.value) {
                                // The same scrollBehavior instance goes to both the top bar and
                                // the page, so scrolling the page can drive the bar's collapse.
                                FakeDialogTopBar(
                                    scrollBehavior = scrollBehavior,
                                )
                            }
                        },
                        content = { padding ->
                                Box(
                                    modifier =
                                        Modifier
                                            .fillMaxSize()
                                            .padding(
                                                padding,
                                            ),
                                ) {
                                    // Each value is read from remembered state and written back
                                    // through its callback, so the page keeps no copy of its own.
                                    // onShowDialogClick only hides the top bar and forces focus
                                    // off whatever holds it. The dialog itself is opened by the
                                    // effect above.
                                    FakeDialogPage(
                                        modifier =
                                            Modifier
                                                .fillMaxSize(),
                                        scrollBehavior = scrollBehavior,
                                        dialogTitle = dialogTitle.value,
                                        onDialogTitleChange = { value ->
                                            dialogTitle.value = value
                                        },
                                        dialogContent = dialogText.value,
                                        onDialogContentChange = { value ->
                                            dialogText.value = value
                                        },
                                        primaryText = dialogConfirmText.value,
                                        onPrimaryTextChange = { value ->
                                            dialogConfirmText.value = value
                                        },
                                        secondaryText = dialogCancelText.value,
                                        onSecondaryTextChange = { value ->
                                            dialogCancelText.value = value
                                        },
                                        onShowDialogClick = {
                                            hideTopBar.value = true
                                            focusManager.clearFocus(force = true)
                                        },
                                    )
                                    // Covers the page while the top bar is hidden; tapping it closes the dialog
                                    if (hideTopBar.value) {
                                        // Remembered only while the cover is in composition, so
                                        // each time the cover appears it gets a fresh interaction
                                        // source.
                                        val dialogInteractionSource =
                                            remember {
                                                MutableInteractionSource()
                                            }
                                        // Declared after FakeDialogPage, so it draws on top of the
                                        // page and takes its taps. matchParentSize fills the Box
                                        // without changing the Box's measured size. Setting
                                        // indication to null removes the press feedback.
                                        Box(
                                            modifier =
                                                Modifier
                                                    .matchParentSize()
                                                    .background(
                                                        MiuixTheme.colorScheme.surface,
                                                    ).clickable(
                                                        interactionSource =
                                                            dialogInteractionSource,
                                                        indication = null,
                                                    ) {
                                                        // Both flags must be reset. Clearing hideTopBar
                                                        // alone would leave the dialog open, because the
                                                        // effect never sets showDialog back to false.
                                                        hideTopBar.value = false
                                                        showDialog.value = false
                                                    },
                                        )
                                    }
                                    // SuperDialog receives the MutableState itself rather than a
                                    // plain Boolean. Its title and summary read the current edited
                                    // values, so text typed on the page shows up the next time the
                                    // dialog opens.
                                    SuperDialog(
                                        show = showDialog,
                                        title = dialogTitle.value,
                                        summary = dialogText.value,
                                        onDismissRequest = {
                                            hideTopBar.value = false
                                            showDialog.value = false
                                        },
                                        content = {
                                            Row(
                                                horizontalArrangement = Arrangement.SpaceBetween,
                                                verticalAlignment = Alignment.Top,
                                            ) {
                                                // Both buttons take weight 1f and split the row's
                                                // remaining width evenly. For example, a 300dp row
                                                // minus the 12dp spacer leaves 288dp, so each button
                                                // is 144dp wide. A zero insideMargin lets the label
                                                // use the full 50dp height.
                                                TextButton(
                                                    text = dialogCancelText.value,
                                                    onClick = {
                                                        hideTopBar.value = false
                                                        showDialog.value = false
                                                    },
                                                    modifier =
                                                        Modifier
                                                            .weight(1f)
                                                            .height(50.dp),
                                                    insideMargin = PaddingValues(0.dp),
                                                )
                                                // A fixed gap that is subtracted before the weighted
                                                // buttons share the rest of the row.
                                                Spacer(modifier = Modifier.width(12.dp))
                                                // Closes the dialog in exactly the same way as the
                                                // cancel button. Only the primary colors differ, and
                                                // neither button changes any of the edited texts.
                                                TextButton(
                                                    text = dialogConfirmText.value,
                                                    onClick = {
                                                        hideTopBar.value = false
                                                        showDialog.value = false
                                                    },
                                                    colors =
                                                        ButtonDefaults.textButtonColorsPrimary(),
                                                    modifier =
                                                        Modifier
                                                            .weight(1f)
                                                            .height(50.dp),
                                                    insideMargin = PaddingValues(0.dp),
                                                )
                                            }
                                        },
                                    )
                                }
                            },
                    )
                }
            }
    }
}
