/*
 * Shows an about screen. The activity sets edge-to-edge content under LingduxTheme and a Scaffold
 * whose top bar and body share one MiuixScrollBehavior, so scrolling the body drives the top bar's
 * title. AboutTopBar closes the hosting activity from its back icon. AboutPage reads the app label
 * and version from PackageManager once, then lays out the logo, two info cards and a button that
 * opens a web page in a browser.
 */
package com.solvania.lingduxpro

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.MiuixScrollBehavior
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TopAppBar
import top.yukonga.miuix.kmp.basic.TopIconButton
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.icons.useful.Back

class AboutActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the window can draw behind the system bars; the Scaffold
        // padding applied below keeps the page content below the top bar.
        enableEdgeToEdge()

        setContent {
            LingduxTheme {
                // One scroll behavior is shared by both sides: the page feeds its nested scroll
                // events into it, and the TopAppBar uses it to switch between the large title and
                // the small one.
                val scrollBehavior = MiuixScrollBehavior()
                Scaffold(topBar = { AboutTopBar(scrollBehavior) }) { padding ->
                    AboutPage(Modifier.fillMaxSize().padding(padding), scrollBehavior)
                }
            }
        }
    }
}

@Composable
fun AboutTopBar(scrollBehavior: ScrollBehavior) {
    val context = LocalContext.current
    TopAppBar(
        title = "关于程序",
        largeTitle = "关于程序",
        scrollBehavior = scrollBehavior,
        navigationIcon = {
            val onClick: () -> Unit = remember(context) {
                {
                    (context as? ComponentActivity)?.finish()
                }
            }
            TopIconButton(
                onClick = onClick,
                modifier = Modifier.padding(start = 16.dp)
            ) {
                // Color.Unspecified leaves the vector in its own colors instead of tinting it with
                // a theme color.
                Icon(
                    imageVector = MiuixIcons.Useful.Back,
                    contentDescription = "返回",
                    tint = androidx.compose.ui.graphics.Color.Unspecified
                )
            }
        }
    )
}

@Composable
fun AboutPage(
    modifier: Modifier = Modifier,
    scrollBehavior: ScrollBehavior
) {
    val context = LocalContext.current
    val packageManager = context.packageManager
    val packageName = context.packageName
    // With no keys, remember runs this block once and keeps the pair for the life of this
    // composition. Each lookup sits in its own try, so a failure in one keeps only that value's
    // default. For example, if getApplicationInfo throws, name stays the built-in default while
    // the version may still be read.
    val (appName, versionName) = remember {
        var name = "零度工具箱XPro"
        try {
            val appInfo = packageManager.getApplicationInfo(packageName, 0)
            name = packageManager.getApplicationLabel(appInfo).toString()
        } catch (e: Exception) {}
        
        var version = "1.0"
        try {
            // PackageInfoFlags.of(0) exists only from API 33; on older devices this throws a
            // LinkageError, not an Exception, and its catch keeps "1.0". A null versionName gives
            // "1.3" instead.
            version = packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0)).versionName ?: "1.3"
        } catch (e: Exception) {} catch (e: LinkageError) {}
        name to version
    }

    // Padding comes before verticalScroll, so the 16dp margin stays fixed outside the scrolling
    // area; nestedScroll passes scroll deltas on to the shared behavior so the top bar reacts to
    // page scrolling.
    Column(
        modifier = modifier
            .padding(16.dp)
            .verticalScroll(rememberScrollState())
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // 图标和头信息
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_app_logo),
                contentDescription = "程序图标",
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(16.dp))
            )
        }

        Card(
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("零度工具箱XPro", fontWeight = FontWeight.Bold)
            }
        }

        Card(
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text("作者：青松", fontSize = 14.sp)
                Text("包名：$packageName", fontSize = 14.sp)
            }
        }

        // ACTION_VIEW with an http URI lets the system pick an app, usually a browser, to show the
        // page.
        Button(
            onClick = {
                // 打开浏览器访问官网
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-site.example"))
                context.startActivity(intent)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            colors = ButtonDefaults.buttonColorsPrimary(),
            insideMargin = PaddingValues(0.dp)
        ) {
            Text("访问官网", color = androidx.compose.ui.graphics.Color.White)
        }
    }
}
