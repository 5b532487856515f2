/*
 * Builds the settings tab as a scrolling list with a single item: a card row that starts the about
 * screen, and two full-width buttons that open web pages. The list reports its scrolling to the
 * caller's ScrollBehavior through nestedScroll, and overScrollVertical adds the stretch at both
 * ends. Both buttons go through one openPage lambda built from the composition's Context, so each
 * page opens as an ACTION_VIEW intent.
 */
package com.solvania.lingduxpro

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.extra.SuperArrow
import top.yukonga.miuix.kmp.utils.overScrollVertical

/**
 * 设置页面：关于程序、项目主页和 miuix 组件库
 */
@Composable
fun SettingPage(scrollBehavior: ScrollBehavior) {
    // The Context is read during composition, but the lambdas below use it only when clicked.
    val context = LocalContext.current
    // The intent carries only an action and the parsed URL, so the system picks whichever app
    // handles that URL.
    val openPage = { url: String -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }

    // Gives 12dp of padding at the top and bottom, and 10dp between items; with a single item only
    // the padding takes effect.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .overScrollVertical()
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        contentPadding = PaddingValues(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // All three controls sit in one Column inside one item, so their 10dp gaps come from the
        // Column, not from the list.
        item {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The card and both buttons each get the same 12dp horizontal padding, which keeps
                // their edges aligned.
                Card(modifier = Modifier.padding(horizontal = 12.dp)) {
                    // Starts AboutActivity by explicit class; HomeTest checks the started intent's
                    // component name.
                    SuperArrow(
                        title = "关于",
                        startAction = aboutIconLambda,
                        onClick = {
                            context.startActivity(Intent(context, AboutActivity::class.java))
                        }
                    )
                }

                // Zero insideMargin with a fixed 50dp height leaves the inside layout to the
                // content lambda; only this button uses the primary colours.
                Button(
                    onClick = { openPage("https://www.app-site.example") },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp).height(50.dp),
                    colors = ButtonDefaults.buttonColorsPrimary(),
                    insideMargin = PaddingValues(0.dp),
                    content = homePageButtonTextLambda
                )

                // Uses the same size and margins as the button above, with default colours.
                Button(
                    onClick = { openPage("https://github.com/miuix-kotlin-multiplatform/miuix") },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp).height(50.dp),
                    insideMargin = PaddingValues(0.dp),
                    content = miuixButtonTextLambda
                )
            }
        }
    }
}
