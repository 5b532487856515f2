/*
 * Checks the QR tool end to end with native graphics. The code on screen is read back with ZXing
 * from a drawing of the whole window. Saving is checked through Robolectric's content resolver
 * shadow, which records the insert and captures the bytes written. The second test covers the two
 * paths that only show a toast.
 */
package com.solvania.lingduxpro

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The QR code is drawn, decodes back to the text and is saved into the media store. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrGeneratorTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Copies the ARGB pixels into ZXing's luminance source and binarizes them; decode throws if no
     * code is found, which fails the test.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun generatesShowsAndSavesTheCode() {
        // The text mixes ASCII with Chinese, so the round trip also checks that non-ASCII text is
        // encoded correctly.
        val text = "https://example.com/?q=二维码"
        val activity = launch(QrGeneratorActivity::class.java)
        rule.type(activity, 0, text)
        rule.onNodeWithText("生成二维码").performClick()
        rule.waitForIdle()
        rule.onNodeWithContentDescription("二维码").assertExists()
        assertEquals(text, decode(activity.screenBitmap()))

        val resolver = shadowOf(activity.contentResolver)
        val written = ByteArrayOutputStream()
        // The saved image is expected to get row id 1; registering a stream for that URI captures
        // what the app writes to it.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written)
        rule.onNodeWithText("保存到相册").performClick()
        // single() fails if saving inserts no row or more than one.
        val insert = resolver.insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        assertTrue(insert.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"))
        // The saved PNG is decoded separately, so the file itself must hold a readable code, not
        // only the screen.
        val saved = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size())
        assertEquals(text, decode(saved))
        assertEquals("已保存到相册", lastToast())
    }

    @Test
    fun emptyTextAndSavingBeforeAnyCodeOnlyToast() {
        val activity = launch(QrGeneratorActivity::class.java)
        // Saving comes first so that no code exists yet.
        rule.onNodeWithText("保存到相册").performClick()
        assertEquals("请先生成二维码", lastToast())
        rule.onNodeWithText("生成二维码").performClick()
        assertEquals("请输入要生成二维码的内容", lastToast())
        rule.onNodeWithContentDescription("二维码").assertDoesNotExist()
        // Neither path may write a row to the media store.
        assertTrue(shadowOf(activity.contentResolver).insertStatements.isEmpty())
    }
}
