package top.yukonga.miuix.kmp.basic

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RotateDrawable
import android.os.Build
import android.widget.EditText

/**
 * Gives the text-selection drag handles a water-drop look: a round drop in the field's highlight
 * colour (made opaque) whose tip points at the selected text. Custom handles need API 29.
 */
fun EditText.applyWaterDropSelectionHandles() {
    // setTextSelectHandle and its siblings need API 29. Below that the platform handles stay as
    // they are.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
    // For example, at density 3.0 this gives 66 px with r = 33.
    val size = (22 * resources.displayMetrics.density).toInt()
    val r = size / 2f
    // Corner radii run top-left, top-right, bottom-right, bottom-left; the square corner is the tip.
    fun drop(vararg radii: Float) = GradientDrawable().apply {
        // OR-ing with 0xFF000000 sets the alpha byte to 0xFF and keeps the red, green and blue
        // bytes.
        setColor(highlightColor or 0xFF000000.toInt())
        setSize(size, size)
        cornerRadii = radii
    }
    // The square corner is at the top right, pointing toward the text on the right.
    setTextSelectHandleLeft(drop(r, r, 0f, 0f, r, r, r, r))
    // The square corner is at the top left.
    setTextSelectHandleRight(drop(0f, 0f, r, r, r, r, r, r))
    // The single-caret handle is a drop with its square corner at the top left, turned 45°, so the
    // tip points straight up.
    setTextSelectHandle(RotateDrawable().apply {
        drawable = drop(0f, 0f, r, r, r, r, r, r)
        // Equal from and to angles fix the rotation at 45° whatever the drawable level.
        fromDegrees = 45f
        toDegrees = 45f
    })
}
