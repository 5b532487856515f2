/*
 * Renders a capsule-shaped search bar whose text entry is a native Android EditText hosted in
 * Compose through AndroidView. By default it shows a magnifier on the left and a fade-in clear
 * button on the right. Text flows both ways: typing goes through QueryTextWatcher to
 * onQueryChange, and a changed query from the caller is written back into the view in
 * AndroidView's update block. The IME search key calls onSearch, gaining focus reports expansion,
 * and collapsing clears focus after a short delay. Callbacks and the query are read through
 * rememberUpdatedState holders because the view and its listeners are created only once.
 */
package top.yukonga.miuix.kmp.basic

import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.mocharealm.gaze.capsule.continuousCapsule
import kotlinx.coroutines.delay
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.icons.basic.Search
import top.yukonga.miuix.kmp.icon.icons.basic.SearchCleanup
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * An Android-only search input field backed by a native [EditText].
 *
 * The text-selection drag handles of the native edit text get a water-drop look via
 * [applyWaterDropSelectionHandles].
 *
 * @param query Current search text.
 * @param onQueryChange Invoked with the text while it changes.
 * @param label Hint text shown when the query is empty and the field is not expanded.
 * @param onSearch Invoked when the IME search action is pressed, with the current text.
 * @param expanded Whether the field is in the expanded search state.
 * @param onExpandedChange Invoked with `true` when the field gains focus.
 * @param modifier The modifier to be applied to the field.
 * @param enabled Controls the enabled state; when `false` the field is not editable.
 * @param leadingIcon Leading icon; defaults to a magnifier.
 * @param trailingIcon Trailing icon; defaults to a clear ("cleanup") button shown when text is
 *   present.
 * @param interactionSource Currently unused.
 */
@Composable
fun AndroidSystemSearchInputField(
    query: String,
    onQueryChange: (String) -> Unit,
    label: String = "",
    onSearch: (String) -> Unit,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    interactionSource: MutableInteractionSource? = null,
) {
    // Keep the latest callbacks so the once-created native view never captures stale state.
    val latestQuery = rememberUpdatedState(query)
    val latestOnQueryChange = rememberUpdatedState(onQueryChange)
    val latestOnSearch = rememberUpdatedState(onSearch)
    val latestOnExpandedChange = rememberUpdatedState(onExpandedChange)

    // Mirrors the native view's focus as set by its focus listener; only the collapse effect at
    // the end reads it, to decide whether focus must be cleared.
    val (isFocused, setIsFocused) = remember { mutableStateOf(false) }
    // Assigned on every AndroidView update pass, so it stays null until the view exists;
    // requestEditFocus and the collapse effect do nothing until then through the safe call.
    var editTextRef by remember { mutableStateOf<EditText?>(null) }

    // Used only by the inner capsule's clickable, which sets indication to null so taps on the
    // capsule draw no press feedback.
    val internalSource = remember { MutableInteractionSource() }

    // Both the outer box and the capsule forward taps here, so a tap on an icon or padding focuses
    // the EditText, which then fires its focus listener and onExpandedChange(true).
    val requestEditFocus: () -> Unit = {
        editTextRef?.requestFocus()
    }

    val colorScheme = MiuixTheme.colorScheme
    val textStyle = MiuixTheme.textStyles.main.copy(fontWeight = FontWeight.Bold)

    val onSurfaceContainerHigh = colorScheme.onSurfaceContainerHigh
    val fieldColor = colorScheme.surfaceContainerHigh
    val cursorColor = colorScheme.primary

    // The native view takes Android ARGB ints, so theme colours are converted once per
    // composition; the selection highlight is the cursor colour at 25% alpha.
    val cursorArgb = cursorColor.toArgb()
    val highlightArgb = cursorColor.copy(alpha = 0.25f).toArgb()
    // Falls back to onSurfaceContainerHigh only when the bold theme style carries no colour of its
    // own.
    val textColorArgb = (if (textStyle.color != Color.Unspecified) textStyle.color else onSurfaceContainerHigh).toArgb()
    // Only the raw number is kept because the EditText textSize setter reads it as sp, so a 17.sp
    // style becomes 17f.
    val textSizeSp = textStyle.fontSize.value

    Box(
        modifier = modifier.clickable(onClick = requestEditFocus),
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(
            modifier = Modifier
                .background(fieldColor, continuousCapsule)
                .clickable(
                    interactionSource = internalSource,
                    indication = null,
                    onClick = requestEditFocus,
                ),
            contentAlignment = Alignment.CenterStart,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (leadingIcon == null) {
                    Icon(
                        imageVector = MiuixIcons.Basic.Search,
                        contentDescription = "Search",
                        modifier = Modifier.padding(start = 16.dp, end = 8.dp),
                        tint = onSurfaceContainerHigh,
                    )
                } else {
                    leadingIcon()
                }

                // weight(1f) gives the text area all the width the icons leave, and the 45.dp
                // minimum sets the bar height when the EditText is shorter.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 45.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The label is drawn as a separate Text beneath the EditText, not as a hint.
                    // It is blanked once there is text or the field is expanded, so an empty but
                    // focused field shows no label.
                    Text(
                        text = if (query.isNotEmpty() || expanded) "" else label,
                        color = onSurfaceContainerHigh,
                        style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.Bold),
                    )
                    AndroidView(
                        factory = { context ->
                            EditText(context).apply {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                // Zero padding and a transparent background remove the default
                                // EditText insets and fill, so the capsule colour shows through
                                // and the text lines up with the label drawn beneath it.
                                setPadding(0, 0, 0, 0)
                                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                                isSingleLine = true
                                maxLines = 1
                                // Read only at creation here; the update block reapplies enabled
                                // on every recomposition.
                                isEnabled = enabled
                                isFocusable = true
                                isFocusableInTouchMode = true
                                setText(query)
                                // Puts the caret at the end of the text, with the index clamped to
                                // the view's own text length.
                                setSelection(query.length.coerceAtMost(text.length))
                                setTextColor(textColorArgb)
                                textSize = textSizeSp
                                // The drawable is mutated before tinting, so the tint lands on
                                // this view's own copy and not on shared drawable state.
                                textCursorDrawable = textCursorDrawable?.mutate()?.apply {
                                    setTint(cursorArgb)
                                }
                                highlightColor = highlightArgb
                                imeOptions = EditorInfo.IME_ACTION_SEARCH
                                // Returning true consumes the search action; any other action
                                // returns false and is left to the framework.
                                setOnEditorActionListener { v, actionId, _ ->
                                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                        // Reads the view's text rather than the captured query, so
                                        // onSearch gets exactly what the view holds when the key
                                        // is pressed.
                                        latestOnSearch.value(v.text.toString())
                                        true
                                    } else {
                                        false
                                    }
                                }
                                // Only gaining focus is reported; losing focus never calls
                                // onExpandedChange(false), so collapsing stays with the caller.
                                setOnFocusChangeListener { _, hasFocus ->
                                    setIsFocused(hasFocus)
                                    if (hasFocus) latestOnExpandedChange.value(true)
                                }
                                addTextChangedListener(QueryTextWatcher(latestQuery, latestOnQueryChange))
                                applyWaterDropSelectionHandles()
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        update = { view ->
                            if (view.text.toString() != query) {
                                view.setText(query)
                                view.setSelection(query.length.coerceAtMost(view.text.length))
                            }
                            view.isEnabled = enabled
                            editTextRef = view
                        },
                    )
                }

                if (trailingIcon == null) {
                    // The default clear button is present only while the query is non-empty and
                    // fades in and out as that changes.
                    AnimatedVisibility(query.isNotEmpty(), enter = fadeIn(), exit = fadeOut()) {
                        Box(
                            modifier = Modifier.padding(start = 8.dp, end = 16.dp),
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            Icon(
                                imageVector = MiuixIcons.Basic.SearchCleanup,
                                contentDescription = "Search Cleanup",
                                modifier = Modifier
                                    .clip(continuousCapsule)
                                    .clickable(onClick = { latestOnQueryChange.value("") }),
                                tint = colorScheme.onSurfaceContainerHighest,
                            )
                        }
                    }
                } else {
                    trailingIcon()
                }
            }
        }
    }

    // When collapsed while focused, clear the native view's focus after a short delay.
    LaunchedEffect(expanded) {
        // Runs whenever expanded changes. If the field collapses while focused, focus is cleared
        // after 100 ms; if expanded turns true again within that time, the effect is cancelled and
        // focus is kept.
        if (!expanded && isFocused) {
            delay(100)
            editTextRef?.clearFocus()
        }
    }
}
