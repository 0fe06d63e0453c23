/*
 * Renders text as a QR code bitmap. ZXing encodes the content into a bit matrix at the requested
 * size, and each set module becomes a black pixel and each clear one a white pixel.
 */
package com.alrovio.android.valvavan.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object ZxingUtils {

    /**
     * A [size] x [size] QR code of [content] (black on white), or null when there is no content
     * or it can't be encoded.
     */
    @JvmStatic
    fun createQRCode(content: String?, size: Int): Bitmap? {
        if (content.isNullOrEmpty()) return null
        return try {
            // UTF-8 lets non-ASCII text be encoded; a margin of 1 leaves only a thin quiet zone
            // inside the requested size.
            val matrix = QRCodeWriter().encode(
                content, BarcodeFormat.QR_CODE, size, size,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
            )
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    // Pixels go in row-major order, the layout createBitmap reads with a stride
                    // equal to size; for example, at size 200 the pixel (3, 1) lands at index 203.
                    pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            // An encoding failure, such as content too long for any QR version, returns null just
            // as empty content does.
            null
        }
    }
}
