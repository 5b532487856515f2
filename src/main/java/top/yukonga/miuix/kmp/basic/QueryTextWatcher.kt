/*
 * Forwards edits in the native EditText to the caller's onQueryChange, reading the query and
 * callback through Compose State holders so one watcher stays current; only onTextChanged acts.
 */
package top.yukonga.miuix.kmp.basic

import android.text.Editable
import android.text.TextWatcher
import androidx.compose.runtime.State

internal class QueryTextWatcher(
    private val latestQuery: State<String>,
    private val latestOnQueryChange: State<(String) -> Unit>,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val newText = s?.toString() ?: ""
        // Text equal to the current query is skipped, so a programmatic setText(query) does not
        // echo back.
        if (newText != latestQuery.value) {
            latestOnQueryChange.value(newText)
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
