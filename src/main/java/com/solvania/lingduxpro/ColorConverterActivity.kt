/*
 * Converts one colour between hex, RGB, CMYK percentages and HSV on a single Compose screen, and
 * keeps the text fields of every model in step. Each field's change handler first stores the raw
 * text. It then parses that field's whole group with the matching parse function. Only when
 * parsing succeeds does it convert to RgbColor and pass the result to applyRgb, which updates the
 * preview colour and rewrites the other groups. RGB is the hub: CMYK and HSV input reaches RGB
 * through cmykToRgb or hsvToRgb, and goes back out through rgbToCmyk and rgbToHsv. The copy button
 * reads the current field text and does not recompute it.
 */
package com.solvania.lingduxpro

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import compose.icons.FeatherIcons
import compose.icons.feathericons.ArrowLeft
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import top.yukonga.miuix.kmp.basic.AndroidSystemTextField
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.basic.TopAppBar
import top.yukonga.miuix.kmp.basic.TopIconButton

/**
 * The screen content is set once in onCreate, after edge-to-edge drawing is enabled.
 */
class ColorConverterActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { ColorConverterActivityContent() }
    }
}

/**
 * Returns whatever colorScreenLambda of ComposableSingletonsColorConverterActivity composes; this
 * function holds no state of its own.
 */
@Composable
fun ColorConverterActivityContent() = ComposableSingletonsColorConverterActivity.colorScreenLambda()

/**
 * 📱 顶部栏：提供返回按钮与标题
 */
@Composable
fun ColorConverterTopBar(scrollBehavior: ScrollBehavior) {
    // title and largeTitle carry the same text, so the heading reads the same whether
    // scrollBehavior has the bar expanded or collapsed.
    TopAppBar(title = "颜色转换",
        largeTitle = "颜色转换",
        scrollBehavior = scrollBehavior,
        navigationIcon = { // 左上角返回图标，使用 Miuix 顶栏图标按钮
            val context = LocalContext.current
            // 使用 remember 稳定 onClick，避免每次重组创建新对象
            val onBackClick = remember(context) {
                {
                    (context as? ComponentActivity)?.apply { finish() }
                    // apply yields the activity or null, so this trailing Unit makes the lambda's
                    // type () -> Unit, as onClick expects.
                    Unit
                }
            }
            TopIconButton(onClick = onBackClick, modifier = Modifier.padding(start = 16.dp)) {
                Icon(imageVector = FeatherIcons.ArrowLeft, contentDescription = "返回", tint = Color.White)
            }
        })
}

/**
 * 🧩 页面主体：HEX、RGB、CMYK、HSV 互相转换
 * - 任一模式输入合法后，同步更新其余模式
 * - 复制按钮一键复制
 */
@Composable
fun ColorConverterPage(
    modifier: Modifier = Modifier, scrollBehavior: ScrollBehavior
) {
    val context = LocalContext.current // 获取上下文用于复制提示
    val clipboard = LocalClipboardManager.current // Compose 剪贴板管理
    // 当前颜色（用于色块与计算）
    var current by remember { mutableStateOf(RgbColor(0, 0, 0)) }

    // RGB → 各模式字段
    var hex by remember { mutableStateOf("#000000") }
    // The starting strings are what applyRgb would write for black (0, 0, 0). K is "100" because
    // rgbToCmyk maps black to (0, 0, 0, 1), and the HSV fields use one decimal place, as in their
    // "%.1f" format.
    var rStr by remember { mutableStateOf("0") }
    var gStr by remember { mutableStateOf("0") }
    var bStr by remember { mutableStateOf("0") }
    var cStr by remember { mutableStateOf("0") }
    var mStr by remember { mutableStateOf("0") }
    var yStr by remember { mutableStateOf("0") }
    var kStr by remember { mutableStateOf("100") }
    var hsvH by remember { mutableStateOf("0.0") }
    var hsvS by remember { mutableStateOf("0.0") }
    var hsvV by remember { mutableStateOf("0.0") }

    // 应用 RGB 更新到所有模式的函数
    val applyRgb: (RgbColor) -> Unit = { c ->
        current = c
        hex = rgbToHex(c)
        rStr = c.r.toString()
        gStr = c.g.toString()
        bStr = c.b.toString()
        val cm = rgbToCmyk(c)
        // A group whose text already gives this colour keeps it, so the fields being typed in are
        // not rewritten by the round trip through RGB.
        if (parseCmyk(cStr, mStr, yStr, kStr)?.let(::cmykToRgb) != c) {
            // Fractions become whole percents. For (255, 128, 0), rgbToCmyk gives k 0, c 0, m
            // about 0.498 and y 1, which are written as "0", "50", "100", "0".
            cStr = (cm.c * 100).roundToInt().toString()
            mStr = (cm.m * 100).roundToInt().toString()
            yStr = (cm.y * 100).roundToInt().toString()
            kStr = (cm.k * 100).roundToInt().toString()
        }
        val hsv = rgbToHsv(c)
        if (parseHsv(hsvH, hsvS, hsvV)?.let(::hsvToRgb) != c) {
            // Locale.US keeps the decimal separator a dot, which toFloatOrNull in parseHsv needs
            // to read the value back. For (255, 128, 0) this writes "30.1", "100.0", "100.0".
            hsvH = String.format(Locale.US, "%.1f", hsv.h)
            hsvS = String.format(Locale.US, "%.1f", hsv.s * 100f)
            hsvV = String.format(Locale.US, "%.1f", hsv.v * 100f)
        }
    }
    // The nested scroll connection passes this column's scrolling to scrollBehavior, which is what
    // lets a TopAppBar given the same behaviour collapse.
    Box(modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // 输入与输出卡片
            Card(modifier = Modifier.fillMaxWidth(), cornerRadius = 28.dp) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) { // 颜色预览块（圆角矩形卡片）
                    Card(modifier = Modifier.fillMaxWidth().height(80.dp).padding(bottom = 4.dp),
                        cornerRadius = 16.dp) {
                        // Color(Int, Int, Int) takes channels in 0..255, the range that parseRgb
                        // checks and that the converters coerce to, so current can be drawn
                        // directly.
                        Box(modifier = Modifier.fillMaxWidth().height(80.dp).background(
                            Color(
                                current.r, current.g, current.b
                            )
                        ))
                    }

                    // HEX 输入
                    Text(text = "HEX", fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    // The raw text is stored first so the field shows what was typed. applyRgb
                    // runs only for a full six-digit hex, so partial input such as "#FF80" leaves
                    // every other field unchanged.
                    AndroidSystemTextField(value = hex,
                        onValueChange = {
                            hex = it
                            parseHexToRgb(it)?.let(applyRgb)
                        },
                        placeholder = "例如：#RRGGBB",
                        singleLine = true)

                    // RGB 输入
                    Text(text = "RGB", fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        // Each RGB field parses its new text together with the two stored
                        // siblings. An empty or out-of-range value such as "256" makes parseRgb
                        // return null, and nothing else changes. After a successful parse,
                        // applyRgb rewrites all three fields from the parsed ints, so "007" is
                        // shown as "7".
                        AndroidSystemTextField(value = rStr,
                            onValueChange = { rStr = it; parseRgb(it, gStr, bStr)?.let(applyRgb) },
                            placeholder = "R",
                            modifier = Modifier.weight(1f),
                            singleLine = true)
                        AndroidSystemTextField(value = gStr,
                            onValueChange = { gStr = it; parseRgb(rStr, it, bStr)?.let(applyRgb) },
                            placeholder = "G",
                            modifier = Modifier.weight(1f),
                            singleLine = true)
                        AndroidSystemTextField(value = bStr,
                            onValueChange = { bStr = it; parseRgb(rStr, gStr, it)?.let(applyRgb) },
                            placeholder = "B",
                            modifier = Modifier.weight(1f),
                            singleLine = true)
                    }

                    // CMYK 输入（百分比）
                    Text(text = "CMYK（百分比 0-100）", fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically) { // C
                        AndroidSystemTextField(value = cStr, onValueChange = {
                            cStr = it
                            parseCmyk(it, mStr, yStr, kStr)?.let { cmyk ->
                                // Applying the converted colour rewrites the other models; the
                                // CMYK fields just typed give that colour and are kept.
                                applyRgb(cmykToRgb(cmyk))
                            }
                        }, placeholder = "C", modifier = Modifier.weight(1f), singleLine = true) // M
                        AndroidSystemTextField(value = mStr, onValueChange = {
                            mStr = it
                            parseCmyk(cStr, it, yStr, kStr)?.let { cmyk ->
                                applyRgb(cmykToRgb(cmyk))
                            }
                        }, placeholder = "M", modifier = Modifier.weight(1f), singleLine = true) // Y
                        AndroidSystemTextField(value = yStr, onValueChange = {
                            yStr = it
                            parseCmyk(cStr, mStr, it, kStr)?.let { cmyk ->
                                applyRgb(cmykToRgb(cmyk))
                            }
                        }, placeholder = "Y", modifier = Modifier.weight(1f), singleLine = true) // K
                        // A K of 100 gives black whatever C, M and Y hold, because cmykToRgb
                        // multiplies every channel by (1 - k).
                        AndroidSystemTextField(value = kStr,
                            onValueChange = {
                                kStr = it
                                parseCmyk(cStr, mStr, yStr, it)?.let { cmyk ->
                                    applyRgb(cmykToRgb(cmyk))
                                }
                            },
                            placeholder = "K",
                            modifier = Modifier.weight(1f),
                            singleLine = true)
                    }

                    // HSV (HSB) 输入
                    Text(text = "HSV（H:0-360, S/V:0-100）", fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        AndroidSystemTextField(value = hsvH, onValueChange = {
                            hsvH = it
                            parseHsv(it, hsvS, hsvV)?.let { hsv ->
                                // The typed HSV fields give this colour and are kept as typed, so
                                // a hue entered for a grey or black stays.
                                applyRgb(hsvToRgb(hsv))
                            }
                        }, placeholder = "H", modifier = Modifier.weight(1f), singleLine = true)
                        AndroidSystemTextField(value = hsvS, onValueChange = {
                            hsvS = it
                            parseHsv(hsvH, it, hsvV)?.let { hsv ->
                                applyRgb(hsvToRgb(hsv))
                            }
                        }, placeholder = "S", modifier = Modifier.weight(1f), singleLine = true)
                        // A V of 0 gives black for any H and S, because hsvToRgb sets both c and m
                        // from v, and both become 0.
                        AndroidSystemTextField(value = hsvV, onValueChange = {
                            hsvV = it
                            parseHsv(hsvH, hsvS, it)?.let { hsv ->
                                applyRgb(hsvToRgb(hsv))
                            }
                        }, placeholder = "V", modifier = Modifier.weight(1f), singleLine = true)
                    }



                    // 复制按钮（保持在底部）
                    TextButton(modifier = Modifier.fillMaxWidth().height(48.dp),
                        onClick = {
                            val content = buildString {
                                // Every line, including the last, ends with a newline. The values
                                // are the field strings as shown, so text that has not parsed is
                                // copied exactly as typed.
                                append("HEX：")
                                append(hex)
                                append('\n')
                                append("RGB：")
                                append("$rStr, $gStr, $bStr")
                                append('\n')
                                append("CMYK：")
                                append("$cStr, $mStr, $yStr, $kStr")
                                append('\n')
                                append("HSV：")
                                append("$hsvH, $hsvS, $hsvV")
                                append('\n')
                            }
                            clipboard.setText(AnnotatedString(content))
                            Toast.makeText(context, "颜色信息已复制", Toast.LENGTH_SHORT)
                                .show()
                        },
                        text = "复制颜色信息",
                        insideMargin = PaddingValues(0.dp))
                }
            }
        }
    }
}

// ================= 转换函数 =================
/**
 * 将 RGB 转换为十六进制字符串。
 *
 * @param rgb 标准 RGB 颜色
 * @return 形如 "#RRGGBB" 的字符串
 */
fun rgbToHex(rgb: RgbColor): String = String.format("#%02X%02X%02X", rgb.r, rgb.g, rgb.b)

/**
 * 解析字符串为 RgbColor，支持 "#RRGGBB" 或 "RRGGBB"，无前缀也可。
 */
fun parseHexToRgb(hex: String): RgbColor? {
    // Only surrounding whitespace and one leading "#" are removed. Anything other than exactly six
    // remaining characters returns null, including a three-digit "#F80".
    var s = hex.trim()
    if (s.startsWith("#")) s = s.substring(1)
    if (s.length != 6) return null
    // For "#FF8000", the pairs "FF", "80" and "00" give 255, 128 and 0. A pair that is not hex
    // throws, and the catch below turns that into null.
    return try {
        // toUByte(16) rejects a minus sign, so each pair stays in 0..255; a "+" as in "+F" still
        // parses.
        val r = s.substring(0, 2).toUByte(16).toInt()
        val g = s.substring(2, 4).toUByte(16).toInt()
        val b = s.substring(4, 6).toUByte(16).toInt()
        RgbColor(r, g, b)
    } catch (_: Exception) {
        null
    }
}

/**
 * 解析并校验 RGB 文本输入，限制每通道 0-255。
 *
 * @param rText R 文本
 * @param gText G 文本
 * @param bText B 文本
 * @return 解析后的 {@link RgbColor} 或 null（非法）
 */
fun parseRgb(rText: String, gText: String, bText: String): RgbColor? {
    // Only plain integers parse: "12.5", " 12" with a space, or an empty field each return null.
    val r = rText.toIntOrNull() ?: return null
    val g = gText.toIntOrNull() ?: return null
    val b = bText.toIntOrNull() ?: return null
    // Both ends are inclusive, so "0" and "255" are accepted and "-1" and "256" are rejected.
    if (r !in 0..255 || g !in 0..255 || b !in 0..255) return null
    return RgbColor(r, g, b)
}

/**
 * 将 RGB 转换为 CMYK。
 *
 * @param rgb RGB 颜色（0-255）
 * @return CMYK 浮点色（0.0-1.0）
 */
fun rgbToCmyk(rgb: RgbColor): CmykColor {
    // Channels are scaled to 0..1 first. For (255, 128, 0) that gives 1, about 0.502 and 0, so k =
    // 1 - 1 = 0.
    val r = rgb.r / 255f
    val g = rgb.g / 255f
    val b = rgb.b / 255f
    val k = 1f - max(r, max(g, b))
    // Only (0, 0, 0) reaches this threshold, since the smallest non-zero channel gives k of about
    // 0.996. Black returns (0, 0, 0, 1) here instead of dividing by 1 - k = 0.
    if (k >= 0.999999f) return CmykColor(0f, 0f, 0f, 1f)
    val denominator = 1f - k
    // For (255, 128, 0): m = (1 - 0.502 - 0) / 1, which is about 0.498, while c is 0 and y is 1.
    val c = (1f - r - k) / denominator
    val m = (1f - g - k) / denominator
    val y = (1f - b - k) / denominator
    return CmykColor(c, m, y, k)
}

/**
 * 解析并校验 CMYK 文本输入，百分比范围 0-100。
 */
fun parseCmyk(cText: String, mText: String, yText: String, kText: String): CmykColor? {
    // Values are percents as typed, and decimals are allowed. Each must lie within 0..100
    // inclusive, and the result is scaled to fractions.
    val c = cText.toFloatOrNull() ?: return null
    val m = mText.toFloatOrNull() ?: return null
    val y = yText.toFloatOrNull() ?: return null
    val k = kText.toFloatOrNull() ?: return null
    if (c !in 0f..100f || m !in 0f..100f || y !in 0f..100f || k !in 0f..100f) return null
    return CmykColor(c / 100f, m / 100f, y / 100f, k / 100f)
}

/**
 * 将 CMYK 转换为 RGB（0-255）。
 *
 * @param cmyk CMYK 颜色（0.0-1.0）
 * @return RGB 颜色（0-255）
 */
fun cmykToRgb(cmyk: CmykColor): RgbColor {
    // Values from parseCmyk already lie within 0..1; the clamp applies the same range for any
    // other caller.
    val c = cmyk.c.coerceIn(0f, 1f)
    val m = cmyk.m.coerceIn(0f, 1f)
    val y = cmyk.y.coerceIn(0f, 1f)
    val k = cmyk.k.coerceIn(0f, 1f)
    // 255 is scaled by (1 - c)(1 - k). For C 0, M 50, Y 100, K 0 this gives 255, 127.5 rounded up
    // to 128, and 0, so (255, 128, 0) round-trips with rgbToCmyk.
    val r = ((1f - c) * 255f * (1f - k)).roundToInt().coerceIn(0, 255)
    val g = ((1f - m) * 255f * (1f - k)).roundToInt().coerceIn(0, 255)
    val b = ((1f - y) * 255f * (1f - k)).roundToInt().coerceIn(0, 255)
    return RgbColor(r, g, b)
}

/**
 * 将 RGB 转换为 HSV。
 *
 * @param rgb RGB 颜色（0-255）
 * @return HSV（h:0-360, s/v:0.0-1.0）
 */
fun rgbToHsv(rgb: RgbColor): HsvColor {
    val r = rgb.r / 255f
    val g = rgb.g / 255f
    val b = rgb.b / 255f
    val max = max(r, max(g, b))
    val min = min(r, min(g, b))
    val d = max - min
    // Saturation is the spread divided by the brightest channel. Black has max 0 and is given s 0,
    // which avoids dividing by zero.
    val s = if (max == 0f) 0f else d / max
    val v = max
    var h = 0f
    if (d != 0f) {
        // The branches test equality in order, so a tie between the top channels picks r before g.
        // For (255, 128, 0), max is r and d is 1, so h = (0.502 % 6) × 60, which is about 30.1.
        h = when (max) {
            r -> ((g - b) / d) % 6f
            g -> ((b - r) / d) + 2f
            else -> ((r - g) / d) + 4f
        } * 60f
        // Kotlin's % keeps the sign of the dividend, so (255, 0, 128) first gives about -30.1,
        // which is wrapped to about 329.9.
        if (h < 0f) h += 360f
    }
    return HsvColor(h, s, v)
}

/**
 * 解析并校验 HSV 文本输入，H:0-360，S/V:0-100（百分比）。
 */
fun parseHsv(hText: String, sText: String, vText: String): HsvColor? {
    // H stays in degrees within 0..360 inclusive. S and V are percents within 0..100 and are
    // scaled to fractions.
    val h = hText.toFloatOrNull() ?: return null
    val s = sText.toFloatOrNull() ?: return null
    val v = vText.toFloatOrNull() ?: return null
    if (h !in 0f..360f || s !in 0f..100f || v !in 0f..100f) return null
    return HsvColor(h, s / 100f, v / 100f)
}

/**
 * 将 HSV 转换为 RGB（0-255）。
 *
 * @param hsv HSV（h:0-360, s/v:0-1）
 * @return RGB（0-255）
 */
fun hsvToRgb(hsv: HsvColor): RgbColor {
    var h = hsv.h
    val s = hsv.s.coerceIn(0f, 1f)
    val v = hsv.v.coerceIn(0f, 1f)
    // 负色相归零，超过 360 的取余
    if (h < 0f) h = 0f
    // An h of exactly 360 is left unchanged and falls to the last branch, where x is 0, so it
    // gives the same red as h 0.
    if (h > 360f) h %= 360f
    // c is the chroma, x the middle component, and m the amount added to every channel. For H 30
    // with S and V at 1: c = 1, x = 1 × (1 - |0.5 - 1|) = 0.5, and m = 0.
    val c = v * s
    val x = c * (1f - abs((h / 60f) % 2f - 1f))
    val m = v - c
    // Each 60-degree sector places c and x on different channels. H 30 takes the first sector and
    // gives (1, 0.5, 0), which becomes (255, 128, 0) after adding m and scaling.
    val (r1, g1, b1) = when {
        h < 60f -> Triple(c, x, 0f)
        h < 120f -> Triple(x, c, 0f)
        h < 180f -> Triple(0f, c, x)
        h < 240f -> Triple(0f, x, c)
        h < 300f -> Triple(x, 0f, c)
        else -> Triple(c, 0f, x)
    }
    val r = ((r1 + m) * 255f).roundToInt().coerceIn(0, 255)
    val g = ((g1 + m) * 255f).roundToInt().coerceIn(0, 255)
    val b = ((b1 + m) * 255f).roundToInt().coerceIn(0, 255)
    return RgbColor(r, g, b)
}
