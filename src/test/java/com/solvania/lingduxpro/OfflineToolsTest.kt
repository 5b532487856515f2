/*
 * Exercises the tools that need no server: traditional-to-simplified conversion, the colour
 * converter, BMI, the fake dialog and the Base template. Each test launches its tool on its own
 * and types into native fields by index. fields() reads every EditText in layout order, so one
 * assertion can compare a whole row of the form. The last test calls the conversion and BMI
 * functions directly to pin down their edge cases.
 */
package com.solvania.lingduxpro

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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

/** The tools that work without a network. */
@RunWith(AndroidJUnit4::class)
class OfflineToolsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * The order follows the window's view tree, so a layout change that reorders fields shifts
     * every index used below.
     */
    private fun fields(activity: ComponentActivity) = activity.editTexts().map { it.text.toString() }

    @Test
    fun tradToSimpConvertsAndCopies() {
        val activity = launch(TradToSimpActivity::class.java)
        rule.type(activity, 0, "繁體中文")
        rule.onNodeWithText("开始转换").performClick()
        rule.waitForIdle()
        // Field 1 is the output box, which must hold the simplified text.
        assertEquals("繁体中文", fields(activity)[1])
        rule.onNodeWithText("复制结果").performClick()
        assertEquals("繁体中文", activity.clipText())
    }

    @Test
    fun colorConverterFollowsEachModelAndKeepsInvalidText() {
        val activity = launch(ColorConverterActivity::class.java)
        // Typed CMYK and HSV values stay while they give the colour shown, also for black and grey.
        rule.type(activity, 4, "50")
        // Hue 200 with saturation 0 still gives grey, so the typed hue is kept rather than
        // recomputed to 0.
        rule.type(activity, 8, "200")
        // "50." parses to the same value as the shown colour, so the text stays as typed.
        rule.type(activity, 10, "50.")
        // The order is hex, R, G, B, C, M, Y, K, H, S, V. A K of 50 gives 255 × 0.5 = 127.5, which
        // rounds to 128, hence #808080.
        assertEquals(listOf("#808080", "128", "128", "128", "0", "0", "0", "50", "200", "0.0", "50."), fields(activity))

        rule.type(activity, 0, "#FF8000")
        // #FF8000 traced: M = 1 − 128/255 ≈ 0.498, shown as 50; hue = 60 × 128/255 ≈ 30.1; S and V
        // are both 100.
        assertEquals(listOf("#FF8000", "255", "128", "0", "0", "50", "100", "0", "30.1", "100.0", "100.0"), fields(activity))

        rule.type(activity, 0, "#12")
        rule.type(activity, 1, "300")
        // An invalid hex value and R 300 stay as typed, while the other fields keep the last valid
        // colour.
        assertEquals(listOf("#12", "300", "128", "0", "0", "50", "100", "0"), fields(activity).take(8))

        // R 0 with G 128 and B 0 gives #008000.
        rule.type(activity, 1, "0")
        assertEquals("#008000", fields(activity)[0])
        // For #008000 the CMYK fields become 100, 0, 100, 50, so setting K to 0 lifts G to 255.
        rule.type(activity, 7, "0")
        assertEquals(listOf("#00FF00", "0", "255", "0"), fields(activity).take(4))
        // From pure green (hue 120), hue 240 at full S and V gives pure blue.
        rule.type(activity, 8, "240")
        assertEquals("#0000FF", fields(activity)[0])

        rule.onNodeWithText("复制颜色信息").performClick()
        // The copied text puts one labelled line per model, each ending in a newline.
        assertEquals(
            "HEX：#0000FF\nRGB：0, 0, 255\nCMYK：100, 100, 0, 0\nHSV：240, 100.0, 100.0\n",
            activity.clipText()
        )
    }

    @Test
    fun bmiShowsValueAndCategoryOrAMessage() {
        val activity = launch(BmiCalculatorActivity::class.java)
        // 65 / 1.7² ≈ 22.49, shown to one decimal as 22.5 in the 正常 band.
        rule.type(activity, 0, "170")
        rule.type(activity, 1, "65")
        rule.onNodeWithText("计算 BMI").performClick()
        rule.waitForIdle()
        assertTrue("BMI：22.5（正常）" in rule.visibleTexts())

        // Empty or non-numeric height, negative weight and zero height must each show the same
        // message and no BMI line.
        for ((height, weight) in listOf("" to "65", "abc" to "65", "170" to "-5", "0" to "65")) {
            rule.type(activity, 0, height)
            rule.type(activity, 1, weight)
            rule.onNodeWithText("计算 BMI").performClick()
            rule.waitForIdle()
            assertTrue("请输入有效的身高和体重" in rule.visibleTexts())
            assertFalse(rule.visibleTexts().any { it.startsWith("BMI：") })
        }
    }

    @Test
    fun fakeDialogShowsTheTypedWordsAndEitherButtonCloses() {
        val activity = launch(FakeDialogActivity::class.java)
        // The fields, in order, are title, content, then the two button labels.
        listOf("标题A", "内容B", "好的", "算了").forEachIndexed { i, text -> rule.type(activity, i, text) }
        for (button in listOf("好的", "算了")) {
            rule.onNodeWithText("显示").performClick()
            rule.waitForIdle()
            val shown = rule.visibleTexts()
            assertTrue(shown.containsAll(listOf("标题A", "内容B", "好的", "算了")))
            // 假对话框 must be absent while the dialog is up and come back after either button closes
            // it.
            assertFalse("假对话框" in shown)

            rule.onNodeWithText(button).performClick()
            rule.waitForIdle()
            assertFalse("标题A" in rule.visibleTexts())
            assertTrue("假对话框" in rule.visibleTexts())
        }
    }

    @Test
    fun baseTemplateOpensAndClosesItsThreeDialogs() {
        // A plain ComponentActivity hosts Base, so the template is tested outside any tool.
        val activity = launch(ComponentActivity::class.java)
        activity.setContent { Base() }
        // Goes through the back dispatcher, which must dismiss the first two dialogs; the third
        // one closes through its Confirm button.
        val back = { activity.onBackPressedDispatcher.onBackPressed(); rule.waitForIdle() }

        rule.onNodeWithText("循环加载信息框").performClick()
        rule.onNodeWithContentDescription("加载中").assertExists()
        back()
        rule.onNodeWithContentDescription("加载中").assertDoesNotExist()

        rule.onNodeWithText("进度条信息框").performClick()
        rule.onNodeWithText("正在加载...").assertExists()
        back()
        rule.onNodeWithText("正在加载...").assertDoesNotExist()

        rule.onNodeWithText("普通信息框dialog").performClick()
        rule.onNodeWithText("Dialog Title").assertExists()
        rule.onNodeWithText("Confirm").performClick()
        rule.onNodeWithText("Dialog Title").assertDoesNotExist()
    }

    /** The conversion and BMI rules the screens rest on, at their edges. */
    @Test
    fun conversionAndBmiRules() {
        // Black must give K = 1 with C, M and Y at zero.
        assertEquals(CmykColor(0f, 0f, 0f, 1f), rgbToCmyk(RgbColor(0, 0, 0)))
        // A grey has no saturation, and its value is 128/255.
        assertEquals(HsvColor(0f, 0f, 128 / 255f), rgbToHsv(RgbColor(128, 128, 128)))
        assertEquals(300f, rgbToHsv(RgbColor(255, 0, 255)).h)
        // Hue 360 must give red, and 420 the same colour as 60, so hue wraps at 360.
        assertEquals(RgbColor(255, 0, 0), hsvToRgb(HsvColor(360f, 1f, 1f)))
        assertEquals(hsvToRgb(HsvColor(60f, 1f, 1f)), hsvToRgb(HsvColor(420f, 1f, 1f)))
        assertEquals(RgbColor(255, 128, 0), cmykToRgb(CmykColor(0f, 0.5f, 1f, 0f)))
        // Three-digit shorthand and non-hex digits are rejected, as are RGB above 255, CMYK above
        // 100, hue above 360 and NaN.
        assertNull(parseHexToRgb("#FFF"))
        assertNull(parseHexToRgb("#GG0000"))
        assertNull(parseRgb("256", "0", "0"))
        assertNull(parseCmyk("0", "0", "0", "101"))
        assertNull(parseHsv("361", "0", "0"))
        assertNull(parseHsv("0", "NaN", "0"))

        // Each lower bound is inclusive: 18.5 is already 正常, 24.0 偏胖, 28.0 肥胖.
        assertEquals(listOf("偏瘦", "正常", "偏胖", "肥胖"), listOf(18.4, 18.5, 24.0, 28.0).map(::bmiCategory))
        // The spaces are trimmed, so 80 / 2.0² = 20.0; a zero weight gives null.
        assertEquals(20.0, calculateBmi(" 200 ", "80")!!, 1e-9)
        assertNull(calculateBmi("170", "0"))
    }
}
