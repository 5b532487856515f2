package com.solvania.lingduxpro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent

class TradToSimpActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is set before setContent so the content draws behind the system bars from
        // its first frame.
        enableEdgeToEdge()
        setContent {
            TradToSimpActivityContent()
        }
    }
}
