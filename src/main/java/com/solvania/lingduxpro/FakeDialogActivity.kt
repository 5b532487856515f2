/*
 * Lets the user edit the title, body and two button labels of a dialog, then ask for the dialog to
 * be shown. FakeDialogPage keeps no state of its own. Each text field shows a value passed in and
 * reports edits through its matching callback, and the button only calls onShowDialogClick.
 * Storing the text and showing the dialog are therefore left to the caller. The activity's content
 * comes from fakeDialogScreen in ComposableSingletons.FakeDialog, and FakeDialogTopBar finishes
 * the activity on back.
 */
package com.solvania.lingduxpro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.AndroidSystemTextField
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TopAppBar
import top.yukonga.miuix.kmp.basic.TopIconButton
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.icons.useful.Back

class FakeDialogActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { FakeDialogActivityContent() }
    }
}

/**
 * Whatever fakeDialogScreen composes becomes the activity's content; this function holds no state.
 */
@Composable
fun FakeDialogActivityContent() = ComposableSingletons.FakeDialog.fakeDialogScreen()

/** 假对话框 */
@Composable
fun FakeDialogTopBar(
    scrollBehavior: ScrollBehavior,
) {
    // The back lambda is remembered per context, so recompositions reuse it. It finishes the
    // activity only when the context is a ComponentActivity.
    val context = LocalContext.current
    // The same title appears in the expanded and collapsed bar, and scrollBehavior switches
    // between the two.
    TopAppBar(
        title = "假对话框",
        largeTitle = "假对话框",
        navigationIcon = {
            TopIconButton(
                onClick = remember(context) {
                    {
                        (context as? ComponentActivity)?.finish()
                    }
                },
                modifier = Modifier.padding(start = 16.dp)
            ) {
                Icon(
                    imageVector = MiuixIcons.Useful.Back,
                    contentDescription = "返回"
                )
            }
        },
        scrollBehavior = scrollBehavior,
    )
}

/**
 * Each value arrives paired with its change callback, so the caller owns all four strings and has
 * to keep them across recompositions for edits to stay visible.
 */
@Composable
fun FakeDialogPage(
    modifier: Modifier = Modifier,
    scrollBehavior: ScrollBehavior,
    dialogTitle: String,
    onDialogTitleChange: (String) -> Unit,
    dialogContent: String,
    onDialogContentChange: (String) -> Unit,
    primaryText: String,
    onPrimaryTextChange: (String) -> Unit,
    secondaryText: String,
    onSecondaryTextChange: (String) -> Unit,
    onShowDialogClick: () -> Unit,
) {
    // The nested scroll connection passes this column's scrolling to scrollBehavior, which lets
    // the top bar collapse when both are given the same behaviour.
    Column(
        modifier = modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 28.dp
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The fields appear in the order title, content, blue-button text, then
                // grey-button text, and each has a label instead of a placeholder.
                AndroidSystemTextField(
                    value = dialogTitle,
                    onValueChange = onDialogTitleChange,
                    label = "对话框标题"
                )

                AndroidSystemTextField(
                    value = dialogContent,
                    onValueChange = onDialogContentChange,
                    label = "对话框内容"
                )

                AndroidSystemTextField(
                    value = primaryText,
                    onValueChange = onPrimaryTextChange,
                    label = "蓝色按钮文字"
                )

                AndroidSystemTextField(
                    value = secondaryText,
                    onValueChange = onSecondaryTextChange,
                    label = "灰色按钮文字"
                )

                // The click passes no values, so onShowDialogClick has to read the four strings
                // the caller already holds.
                Button(
                    onClick = onShowDialogClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    colors = ButtonDefaults.buttonColorsPrimary(),
                    insideMargin = PaddingValues(0.dp)
                ) {
                    Text("显示")
                }
            }
        }
    }
}
