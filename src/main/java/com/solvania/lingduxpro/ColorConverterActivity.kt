package com.solvania.lingduxpro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

/**
 * Hosts the Compose screen ColorConverterActivityContent; this activity holds no state of its own.
 */
class ColorConverterActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the content is laid out edge to edge behind the system bars.
        enableEdgeToEdge()
        setContent { ColorConverterActivityContent() }
    }
}
