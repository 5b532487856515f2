// Kept apart from the file name FakeDialogActivity.kt: the Compose compiler would name this file's
// lambda class ComposableSingletons$FakeDialogActivityKt, which ComposableSingletons.kt already holds.
package com.solvania.lingduxpro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

/**
 * Hosts FakeDialogActivityContent as a full activity; it keeps no state and takes nothing from its
 * intent.
 */
class FakeDialogActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the content extends behind the system bars.
        enableEdgeToEdge()
        setContent { FakeDialogActivityContent() }
    }
}
