package com.solvania.lingduxpro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import top.yukonga.miuix.kmp.basic.MiuixScrollBehavior
import top.yukonga.miuix.kmp.basic.Scaffold

class AboutActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            LingduxTheme {
                val scrollBehavior = MiuixScrollBehavior()
                Scaffold(topBar = { AboutTopBar(scrollBehavior) }) { padding ->
                    AboutPage(Modifier.fillMaxSize().padding(padding), scrollBehavior)
                }
            }
        }
    }
}
