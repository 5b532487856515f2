package com.solvania.lingduxpro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

/**
 * Hosts DailyHitokotoScreenContent; the activity only sets up the window and the Compose content.
 */
class DailyHitokotoActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede setContent so the composed screen draws behind the status and navigation
        // bars.
        enableEdgeToEdge()
        setContent { DailyHitokotoScreenContent() }
    }
}
