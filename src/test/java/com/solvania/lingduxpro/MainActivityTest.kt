/*
 * Starts MainActivity through an Android compose rule, with native graphics so the window can be
 * drawn to a PNG. It then checks the home page's tab labels and all nine tool entries. A stub API
 * server is pointed at before each test and stopped after it.
 */
package com.solvania.lingduxpro

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import stubapi.StubApiServer

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * This rule launches MainActivity itself, so rule.activity is ready once the test body runs.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** The web tools reached from this start talk to the stand-in APIs on 127.0.0.1. */
    private val apis = StubApiServer()

    @Before
    fun pointAtStubApis() = apis.pointAppAtThis()

    @After
    fun stopStubApis() = apis.stop()

    private val entries = listOf(
        "繁体转换简体工具", "一言生成", "IP归属地查询工具", "WHOIS查询工具", "颜色实时转换器",
        "BMI计算器", "今天吃什么", "二维码生成器", "弹窗生成器",
    )

    /** The start: the home page is written to target/start/main.png and its texts printed. */
    @Test
    fun startShowsTabsAndEntries() {
        rule.waitForIdle()
        val texts = rule.visibleTexts()
        assertTrue(texts.containsAll(listOf("首页", "设置") + entries))
        // 首页 must appear as text exactly three times.
        assertEquals(listOf("首页", "首页", "首页"), texts.filter { it == "首页" })
        // The path is relative to the working directory, and writeScreenPng creates the missing
        // folders.
        rule.activity.writeScreenPng(File("target/start/main.png"))
        println("visible texts: $texts")
    }
}
