/*
 * Computes body mass index from two text fields. BmiPage keeps the raw height and weight strings
 * and, on a button press, passes them to calculateBmi, which parses and checks them. A valid value
 * is formatted and labelled by bmiCategory; otherwise an error message is shown. The activity and
 * the top bar take their content lambdas from ComposableSingletonsBmiCalculatorActivity, and the
 * top bar's back button closes the hosting activity.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import top.yukonga.miuix.kmp.basic.AndroidSystemTextField
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TopAppBar
import top.yukonga.miuix.kmp.basic.TopIconButton

class BmiCalculatorActivity: ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent(content = ComposableSingletonsBmiCalculatorActivity.bmiScreenLambda)
    }
}

@Composable
fun BmiTopBar(scrollBehavior: ScrollBehavior) {
    val context = LocalContext.current
    TopAppBar(
        title = "BMI计算器",
        largeTitle = "BMI计算器",
        scrollBehavior = scrollBehavior,
        navigationIcon = {
            TopIconButton(
                onClick = { (context as? ComponentActivity)?.finish() },
                modifier = Modifier.padding(start = 16.dp),
                icon = ComposableSingletonsBmiCalculatorActivity.bmiBackIconLambda
            )
        }
    )
}

@Composable
fun BmiPage(modifier: Modifier = Modifier, scrollBehavior: ScrollBehavior) {
    var heightInput by remember { mutableStateOf("") }
    var weightInput by remember { mutableStateOf("") }
    // Both start null, so nothing shows under the button before the first press; after each press
    // exactly one of them is non-null, because both are set from the same bmi value.
    var result by remember { mutableStateOf<String?>(null) }
    var error by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Card(modifier = Modifier.fillMaxWidth(), cornerRadius = 28.dp) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                AndroidSystemTextField(
                    value = heightInput,
                    onValueChange = { heightInput = it },
                    label = "身高（厘米）",
                    placeholder = "例如：170",
                    singleLine = true
                )
                AndroidSystemTextField(
                    value = weightInput,
                    onValueChange = { weightInput = it },
                    label = "体重（千克）",
                    placeholder = "例如：65",
                    singleLine = true
                )
                // The inputs are parsed again on every press. Locale.US keeps the decimal
                // separator a dot whatever the device locale, so 22.49 prints as 22.5 even where a
                // comma is the local decimal mark.
                Button(
                    onClick = {
                        val bmi = calculateBmi(heightInput, weightInput)
                        result = bmi?.let { "BMI：${String.format(Locale.US, "%.1f", it)}（${bmiCategory(it)}）" }
                        error = if (bmi == null) "请输入有效的身高和体重" else null
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    colors = ButtonDefaults.buttonColorsPrimary(),
                    insideMargin = PaddingValues(0.dp),
                    content = ComposableSingletonsBmiCalculatorActivity.bmiButtonTextLambda
                )
                result?.let { Text(it, fontSize = 18.sp, fontWeight = FontWeight.Bold) }
                error?.let { Text(it, color = Color(0xFFDD2C00)) }
            }
        }
    }
}

/** BMI = kg / m²; null unless both height (cm) and weight (kg) are positive numbers. */
fun calculateBmi(heightCm: String, weightKg: String): Double? {
    // trim lets surrounding spaces through. Text that is not a number, zero or negative returns
    // null early, which also means the division below never divides by zero.
    val height = heightCm.trim().toDoubleOrNull()?.takeIf { it > 0 } ?: return null
    val weight = weightKg.trim().toDoubleOrNull()?.takeIf { it > 0 } ?: return null
    // Height arrives in centimetres. For example, 170 becomes 1.7 m, and 1.7 × 1.7 = 2.89, so a
    // weight of 65 gives 65 / 2.89 ≈ 22.49.
    val meters = height / 100
    return weight / (meters * meters)
}

/** 中国标准：<18.5 偏瘦，<24 正常，<28 偏胖，其余肥胖。 */
fun bmiCategory(bmi: Double): String = when {
    // Branches are tried in order, so each one applies only at or above the previous bound.
    // Exactly 24.0 fails bmi < 24 and falls to the next branch, giving 偏胖, while 22.49 gives 正常.
    bmi < 18.5 -> "偏瘦"
    bmi < 24 -> "正常"
    bmi < 28 -> "偏胖"
    else -> "肥胖"
}
