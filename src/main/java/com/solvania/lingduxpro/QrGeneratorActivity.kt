/*
 * Turns typed text into a QR code bitmap, shows it, and saves it as a PNG in the shared image
 * collection. QrPage keeps two pieces of state: the text and the last generated bitmap. The
 * generate button reads the text and calls generateQrBitmap on the click thread. The save button
 * hands the stored bitmap to saveQrToGallery. The bitmap changes only on a generate press, so
 * saving after editing the text stores the code for the earlier text. QrTopBar closes the screen
 * by finishing the hosting activity.
 */
package com.solvania.lingduxpro

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import top.yukonga.miuix.kmp.basic.AndroidSystemTextField
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.basic.TopAppBar
import top.yukonga.miuix.kmp.basic.TopIconButton

class QrGeneratorActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            QrGeneratorApp()
        }
    }
}

@Composable
fun QrGeneratorApp() = qrScreenLambda()

@Composable
fun QrTopBar(scrollBehavior: ScrollBehavior) {
    // The back button finishes the activity only when the composition context is a
    // ComponentActivity; for any other context the cast yields null and the press does nothing.
    val context = LocalContext.current
    TopAppBar(
        title = "二维码生成器",
        largeTitle = "二维码生成器",
        scrollBehavior = scrollBehavior,
        navigationIcon = {
            TopIconButton(
                onClick = { (context as? ComponentActivity)?.finish() },
                modifier = Modifier.padding(start = 16.dp),
                icon = qrBackIconLambda
            )
        }
    )
}

@Composable
fun QrPage(modifier: Modifier = Modifier, scrollBehavior: ScrollBehavior) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // Both values are held with remember, so they survive recomposition but start over, with empty
    // text and no bitmap, when the activity is recreated.
    var text by remember { mutableStateOf("") }
    var qrBitmap by remember { mutableStateOf<Bitmap?>(null) }

    // nestedScroll sits outside verticalScroll so scroll deltas from the column reach the top
    // bar's scroll behavior.
    Column(
        modifier = modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Card(modifier = Modifier.fillMaxWidth(), cornerRadius = 28.dp) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                AndroidSystemTextField(
                    value = text,
                    onValueChange = { text = it },
                    label = "二维码内容",
                    placeholder = "输入文字或网址"
                )
                Button(
                    onClick = {
                        focusManager.clearFocus()
                        if (text.isEmpty()) {
                            // This check keeps empty content away from the encoder; text made only
                            // of spaces is not empty and is still encoded.
                            Toast.makeText(context, "请输入要生成二维码的内容", Toast.LENGTH_SHORT).show()
                        } else {
                            // Encoding runs synchronously in the click handler and replaces any
                            // earlier bitmap, which also redraws the preview below.
                            qrBitmap = generateQrBitmap(text)
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    colors = ButtonDefaults.buttonColorsPrimary(),
                    insideMargin = PaddingValues(0.dp),
                    content = qrGenerateButtonTextLambda
                )
                // The click handler copies the state into a local val so the null check and the
                // save use the same bitmap, because a delegated property cannot be smart-cast.
                Button(
                    onClick = {
                        val bitmap = qrBitmap
                        if (bitmap == null) {
                            Toast.makeText(context, "请先生成二维码", Toast.LENGTH_SHORT).show()
                        } else {
                            saveQrToGallery(context, bitmap)
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    colors = ButtonDefaults.buttonColorsPrimary(),
                    insideMargin = PaddingValues(0.dp),
                    content = qrSaveButtonTextLambda
                )
            }
        }

        // The preview appears only after a first generate; aspectRatio(1f) keeps it square at full
        // width, matching the square bitmap.
        qrBitmap?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = "二维码",
                modifier = Modifier.fillMaxWidth().aspectRatio(1f)
            )
        }
    }
}

/** 用 zxing 把文字编码成黑白二维码位图。 */
fun generateQrBitmap(text: String, size: Int = 512): Bitmap {
    // Asks for a size-by-size matrix with UTF-8 as the character set, so non-Latin text such as
    // Chinese is encoded as UTF-8 bytes.
    val matrix = QRCodeWriter().encode(
        text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8")
    )
    // Pixels are laid out row by row: index i maps to column i % size and row i / size. With size
    // 512, index 513 reads module (1, 1). Set modules become black and the others white.
    val pixels = IntArray(size * size) { i ->
        if (matrix[i % size, i / size]) android.graphics.Color.BLACK else android.graphics.Color.WHITE
    }
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}

/** 以 PNG 写入媒体库的图片集合。 */
private fun saveQrToGallery(context: Context, bitmap: Bitmap) {
    val values = ContentValues().apply {
        // A millisecond timestamp in the display name keeps successive saves from sharing a name.
        put(MediaStore.Images.Media.DISPLAY_NAME, "qr_${System.currentTimeMillis()}.png")
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
    }
    val resolver = context.contentResolver
    // insert returns the URI of a new item, or null, and the check below turns null into the
    // failure toast.
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    // saved is true only when the URI exists, an output stream opens and compress reports success.
    // A null stream makes the safe call yield null, which is not equal to true. PNG is lossless,
    // so the quality value 100 has no effect.
    val saved = uri != null && resolver.openOutputStream(uri)?.use {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
    } == true
    Toast.makeText(context, if (saved) "已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
}
