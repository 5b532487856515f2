/*
 * Builds the home screen as a scrolling Compose list: a search bar that opens a web search on
 * Bing, followed by cards whose rows each open a separate tool Activity. The query text and the
 * bar's expanded flag live in remembered state at the top of MainPage. The search field, the bar
 * and its cancel action all read and write that state. Every write to it goes through the
 * writeValue extensions at the bottom. The list's scrolling is passed to the caller's
 * ScrollBehavior through its nestedScrollConnection.
 */
package com.solvania.lingduxpro

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.AndroidSystemSearchInputField
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.basic.SearchBar
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.extra.SuperArrow
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.utils.overScrollVertical

/**
 * 主页面：搜索栏和所有工具卡片
 */
@Composable
fun MainPage(scrollBehavior: ScrollBehavior) {
    // Read once during composition; the search and row callbacks run later and use this context to
    // start activities.
    val context = LocalContext.current
    // The current query, starting empty. It is cleared after every search and on cancel. Plain
    // remember keeps it across recompositions but not across configuration changes.
    val searchText = remember { mutableStateOf("") }
    // The SearchBar and its input field read this same flag, so their expanded states never
    // disagree. Search and cancel both reset it to false.
    val searchExpanded = remember { mutableStateOf(false) }

    // contentPadding adds 12dp above and below the content, and nestedScroll passes this list's
    // scroll deltas to scrollBehavior.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .overScrollVertical()
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        contentPadding = PaddingValues(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // All content sits in this single item, so the LazyColumn's own 10dp spacing never takes
        // effect; the spacing between blocks comes from the Column below.
        item {
            // spacedBy(10.dp) puts 10dp between the search bar and each card, so five blocks get
            // four gaps.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // 搜索栏：使用 Bing 搜索
                SearchBar(
                    modifier = Modifier.fillMaxWidth(),
                    inputField = {
                        AndroidSystemSearchInputField(
                            query = searchText.value,
                            onQueryChange = { searchText.writeValue(it) },
                            label = "使用Bing搜索",
                            onSearch = {
                                searchExpanded.writeValue(false)
                                val word = searchText.value.trim()
                                if (word.isNotEmpty()) {
                                    // The query is trimmed before this check, so a query of only
                                    // spaces opens nothing but is still cleared. Uri.encode
                                    // percent-encodes reserved characters, so "a b&c" becomes
                                    // "a%20b%26c" and cannot split the q parameter.
                                    val encoded = Uri.encode(word)
                                    // The order of steps in onSearch: the bar collapses before any
                                    // launch, and the text is cleared after it, whether or not a
                                    // search was sent.
                                    context.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://www.bing.com/search?q=$encoded")
                                        )
                                    )
                                }
                                searchText.writeValue("")
                            },
                            expanded = searchExpanded.value,
                            onExpandedChange = { searchExpanded.writeValue(it) }
                        )
                    },
                    expanded = searchExpanded.value,
                    onExpandedChange = { searchExpanded.writeValue(it) },
                    outsideEndAction = {
                        Text(
                            text = "取消",
                            modifier = Modifier
                                .padding(end = 12.dp)
                                .clickable {
                                    // Cancel collapses the bar and drops the query without
                                    // searching.
                                    searchExpanded.writeValue(false)
                                    searchText.writeValue("")
                                },
                            color = MiuixTheme.colorScheme.primary
                        )
                    },
                    content = searchBarContentLambda
                )

                // 繁体转换简体工具
                Card(modifier = Modifier.padding(horizontal = 12.dp)) {
                    // Each row builds an explicit Intent naming its Activity class, so the launch
                    // never depends on intent resolution; every row below follows the same
                    // pattern.
                    SuperArrow(
                        title = "繁体转换简体工具",
                        startAction = tradToSimpIconLambda,
                        onClick = {
                            context.startActivity(Intent(context, TradToSimpActivity::class.java))
                        }
                    )
                }

                // 一言、IP 与 WHOIS 工具
                Card(modifier = Modifier.padding(horizontal = 12.dp)) {
                    // Rows placed in the same Card appear as one grouped block, here three tools.
                    SuperArrow(
                        title = "一言生成",
                        startAction = hitokotoIconLambda,
                        onClick = {
                            context.startActivity(Intent(context, DailyHitokotoActivity::class.java))
                        }
                    )
                    SuperArrow(
                        title = "IP归属地查询工具",
                        startAction = ipQueryIconLambda,
                        onClick = {
                            context.startActivity(Intent(context, IpQueryActivity::class.java))
                        }
                    )
                    SuperArrow(
                        title = "WHOIS查询工具",
                        startAction = whoisIconLambda,
                        onClick = {
                            context.startActivity(Intent(context, WhoisQueryActivity::class.java))
                        }
                    )
                }

                // 颜色转换器、BMI 计算器与今天吃什么
                Card(modifier = Modifier.padding(horizontal = 12.dp)) {
                    // Same launch pattern; this card groups the color converter, the BMI
                    // calculator and the meal picker.
                    SuperArrow(
                        title = "颜色实时转换器",
                        startAction = colorConverterIconLambda,
                        onClick = {
                            context.startActivity(Intent(context, ColorConverterActivity::class.java))
                        }
                    )
                    SuperArrow(
                        title = "BMI计算器",
                        startAction = bmiIconLambda,
                        onClick = {
                            context.startActivity(Intent(context, BmiCalculatorActivity::class.java))
                        }
                    )
                    SuperArrow(
                        title = "今天吃什么",
                        startAction = todayEatIconLambda,
                        onClick = {
                            context.startActivity(Intent(context, TodayEatActivity::class.java))
                        }
                    )
                }

                // 二维码生成器与弹窗生成器
                Card(modifier = Modifier.padding(horizontal = 12.dp)) {
                    // The last card holds the QR generator and dialog generator rows.
                    SuperArrow(
                        title = "二维码生成器",
                        startAction = qrGeneratorIconLambda,
                        onClick = {
                            context.startActivity(Intent(context, QrGeneratorActivity::class.java))
                        }
                    )
                    SuperArrow(
                        title = "弹窗生成器",
                        startAction = fakeDialogIconLambda,
                        onClick = {
                            context.startActivity(Intent(context, FakeDialogActivity::class.java))
                        }
                    )
                    // FAB 尺寸动画状态
                    val fabExpanded = remember { mutableStateOf(false) }
                    animateDpAsState(
                        targetValue = if (fabExpanded.value) 65.dp else 60.dp,
                        label = "FAB 尺寸动画"
                    )
                }
            }
        }
    }
}

// 工具函数
private fun MutableState<Boolean>.writeValue(value: Boolean) { this.value = value }
/**
 * The two overloads differ only in parameter type, so each call picks one from its argument. Both
 * only assign value, and that assignment makes Compose recompose the readers of the state.
 */
private fun MutableState<String>.writeValue(value: String) { this.value = value }
