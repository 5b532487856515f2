/*
 * Drives MainActivity and AboutActivity under Robolectric. It checks what each action asks the
 * system to start by popping the next started intent from the activity's shadow, so no target
 * activity is ever really opened. Text goes straight into the native EditText views found under
 * the window, and the rule waits for idle so that Compose has recomposed before each assertion.
 * Every test launches its own activity, and the empty rule attaches to whatever content that
 * activity sets.
 */
package com.solvania.lingduxpro

import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The home page, the settings page and the about screen. */
@RunWith(AndroidJUnit4::class)
class HomeTest {
    /**
     * An empty rule sets no content itself; launch() starts the real activity and the rule finds
     * its composition.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Types into the first native field, the home search box.
     */
    private fun search(activity: MainActivity, word: String) {
        rule.type(activity, 0, word)
        // Fires the search IME action the way the keyboard's search key would.
        activity.editTexts()[0].onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Lets the started intent and the cleared field settle before the caller asserts.
        rule.waitForIdle()
    }

    @Test
    fun searchOpensBingWithTheEncodedWord() {
        val activity = launch(MainActivity::class.java)
        // "a&b c" traced: '&' must become %26 and the space %20 rather than '+', so the word stays
        // a single query value.
        search(activity, "a&b c")
        val intent = activity.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.bing.com/search?q=a%26b%20c", intent.dataString)
        // A successful search is expected to empty the field.
        assertEquals("", activity.editTexts()[0].text.toString())
    }

    @Test
    fun blankSearchOpensNothingAndCancelClearsAndCollapses() {
        val activity = launch(MainActivity::class.java)
        // Three spaces count as blank, so no intent may be started.
        search(activity, "   ")
        assertNull(activity.nextStarted())

        // The field is focused before typing, so the cancel text is on screen for the click that
        // clears the text and hides it.
        activity.editTexts()[0].requestFocus()
        rule.type(activity, 0, "kotlin")
        rule.onNodeWithText("取消").performClick()
        rule.waitForIdle()
        assertEquals("", activity.editTexts()[0].text.toString())
        assertFalse("取消" in rule.visibleTexts())
    }

    @Test
    fun eachEntryShowsItsIconAndStartsItsTool() {
        val activity = launch(MainActivity::class.java)
        // Each icon's content description must appear exactly once in the unmerged tree, so a
        // missing or duplicated icon fails.
        listOf("繁转简", "一言", "IP", "WHOIS", "RGB", "BMI", "今天吃什么", "二维码", "弹窗").forEach {
            rule.onAllNodesWithContentDescription(it, useUnmergedTree = true).assertCountEquals(1)
        }
        // nextStarted pops one intent per click, so an extra or missing start shifts the queue and
        // fails at a later entry.
        mapOf(
            "繁体转换简体工具" to TradToSimpActivity::class, "一言生成" to DailyHitokotoActivity::class,
            "IP归属地查询工具" to IpQueryActivity::class, "WHOIS查询工具" to WhoisQueryActivity::class,
            "颜色实时转换器" to ColorConverterActivity::class, "BMI计算器" to BmiCalculatorActivity::class,
            "今天吃什么" to TodayEatActivity::class, "二维码生成器" to QrGeneratorActivity::class,
            "弹窗生成器" to FakeDialogActivity::class,
        ).forEach { (title, tool) ->
            rule.onNodeWithText(title).performClick()
            assertEquals(tool.java.name, activity.nextStarted()!!.component!!.className)
        }
    }

    @Test
    fun settingsTabOpensAboutAndTheTwoPages() {
        val activity = launch(MainActivity::class.java)
        rule.onNodeWithText("设置").performClick()
        rule.waitForIdle()
        // After switching tabs, exactly three nodes with the text 设置 are expected.
        assertEquals(3, rule.visibleTexts().count { it == "设置" })

        // Three clicks are read in order from the started-intent queue: one explicit component,
        // then two ACTION_VIEW data strings.
        rule.onNodeWithText("关于").performClick()
        assertEquals(AboutActivity::class.java.name, activity.nextStarted()!!.component!!.className)
        rule.onNodeWithText("项目主页").performClick()
        assertEquals("https://www.app-site.example", activity.nextStarted()!!.dataString)
        rule.onNodeWithText("miuix组件库").performClick()
        assertEquals("https://github.com/miuix-kotlin-multiplatform/miuix", activity.nextStarted()!!.dataString)
    }

    @Test
    fun aboutShowsAuthorAndPackageOpensTheSiteAndGoesBack() {
        val activity = launch(AboutActivity::class.java)
        rule.onNodeWithContentDescription("程序图标").assertExists()
        assertTrue(rule.visibleTexts().containsAll(listOf("作者：青松", "包名：com.solvania.lingduxpro")))

        rule.onNodeWithText("访问官网").performClick()
        val intent = activity.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.app-site.example", intent.dataString)

        // The back button is expected to finish the activity rather than start anything.
        rule.onNodeWithContentDescription("返回").performClick()
        assertTrue(activity.isFinishing)
    }
}
