package com.solvania.lingduxpro

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The native text fields under the activity's window, in layout order. */
fun Activity.editTexts(): List<EditText> {
    // Depth-first order makes a field's index its layout position, and the tests rely on it.
    fun walk(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { walk(view.getChildAt(it)) }
        else -> emptyList()
    }
    return walk(window.decorView)
}

/** Types into the native field the way the keyboard does, then lets Compose settle. */
fun ComposeTestRule.type(activity: Activity, field: Int, text: String) {
    // setText fires the field's TextWatchers, just as typed text does.
    activity.editTexts()[field].setText(text)
    waitForIdle()
}

/**
 * This matches substrings, so the text may be part of a longer line.
 */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 5000) =
    waitUntil(timeoutMillis) { visibleTexts().any { text in it } }

/** Every text on screen, depth first. */
fun ComposeTestRule.visibleTexts(): List<String> {
    fun walk(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::walk)
    // The unmerged tree lists texts inside merged nodes one by one.
    return walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
}

fun Context.clipText(): String? =
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

/** Draws the window into a bitmap (captureToImage hangs under Robolectric). */
fun Activity.screenBitmap(): Bitmap {
    val view = window.decorView
    // The decor view must already be laid out, because createBitmap rejects a zero width or
    // height.
    return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}

fun Activity.writeScreenPng(file: File) {
    // mkdirs creates any missing folders; it does nothing if they already exist.
    file.parentFile?.mkdirs()
    // PNG is lossless, so the quality of 100 has no effect on the output.
    file.outputStream().use { screenBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** Starts an activity the way the launcher would and hands it back. */
fun <A : Activity> launch(activityClass: Class<A>): A {
    lateinit var activity: A
    // onActivity runs before launch returns, so activity is assigned by the time it is read.
    ActivityScenario.launch(activityClass).onActivity { activity = it }
    return activity
}

/**
 * This returns null when no activity was started, and each call consumes one intent.
 */
fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity
