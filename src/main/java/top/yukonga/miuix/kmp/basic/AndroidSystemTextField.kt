package top.yukonga.miuix.kmp.basic

import android.view.Gravity
import android.widget.EditText
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * An Android-only text field backed by a native [EditText], built like
 * [AndroidSystemSearchInputField].
 *
 * @param value Current text.
 * @param onValueChange Invoked with the text while it changes.
 * @param label Small caption shown above the text.
 * @param placeholder Hint shown while the text is empty.
 * @param enabled When `false` the field is not editable.
 * @param singleLine Keeps the text on one line; otherwise at most [maxLines] lines show.
 */
@Composable
fun AndroidSystemTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    placeholder: String = "",
    enabled: Boolean = true,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
) {
    // The native view is created once, so it reads the latest value and callback through State.
    val latestValue = rememberUpdatedState(value)
    // The callback is held in State as well, so the watcher attached in the factory always calls
    // the newest lambda.
    val latestOnValueChange = rememberUpdatedState(onValueChange)

    // The theme colours are turned into ARGB ints because the EditText setters take plain Android
    // colour ints.
    val colorScheme = MiuixTheme.colorScheme
    val textColorArgb = colorScheme.onSurface.toArgb()
    val cursorArgb = colorScheme.primary.toArgb()
    // At 0.25 alpha, the highlight's alpha byte is about 0x40. The selection handles later force
    // that byte back to 0xFF.
    val highlightArgb = colorScheme.primary.copy(alpha = 0.25f).toArgb()
    // The EditText textSize setter reads its value as sp, so the raw number is passed without
    // conversion.
    val textSizeSp = MiuixTheme.textStyles.main.fontSize.value

    Column(
        modifier = modifier
            .background(colorScheme.surfaceContainerHigh, RoundedCornerShape(16.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        // When the label is empty no Text is emitted, so no gap is left above the field.
        if (label.isNotEmpty()) {
            Text(text = label, color = colorScheme.onSurfaceContainerHigh, fontSize = 13.sp)
        }
        Box(contentAlignment = Alignment.CenterStart) {
            // The placeholder is a Compose Text drawn beneath the EditText in the Box. It shows
            // through only because the EditText background is transparent.
            if (value.isEmpty()) {
                Text(text = placeholder, color = colorScheme.onSurfaceContainerHigh)
            }
            AndroidView(
                factory = { context ->
                    EditText(context).apply {
                        // Start and centre-vertical gravity keeps the text lined up with the
                        // placeholder, which sits at CenterStart.
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        // Clearing the EditText's own padding lets the surrounding Column padding
                        // alone set the insets.
                        setPadding(0, 0, 0, 0)
                        setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        isSingleLine = singleLine
                        this.maxLines = maxLines
                        // The initial text is set before the watcher is attached, so no watcher
                        // sees this first setText.
                        setText(value)
                        // This puts the caret after the last character rather than at the start.
                        setSelection(text.length)
                        setTextColor(textColorArgb)
                        textSize = textSizeSp
                        // mutate gives this field its own cursor drawable, so the tint does not
                        // spread to other views that share the drawable's state.
                        textCursorDrawable = textCursorDrawable?.mutate()?.apply { setTint(cursorArgb) }
                        highlightColor = highlightArgb
                        // Attached after setText, so only later edits reach the watcher.
                        addTextChangedListener(QueryTextWatcher(latestValue, latestOnValueChange))
                        // This must run after highlightColor is set, because the handles take
                        // their colour from it.
                        applyWaterDropSelectionHandles()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                update = { view ->
                    if (view.text.toString() != value) {
                        // setText runs only when the text differs, so a keystroke that already
                        // matches value does not reset the text or move the caret. This setText
                        // also notifies the watcher.
                        view.setText(value)
                        // After an outside change, such as clearing to "", the caret moves to the
                        // end of the new text.
                        view.setSelection(view.text.length)
                    }
                    view.isEnabled = enabled
                },
            )
        }
    }
}
