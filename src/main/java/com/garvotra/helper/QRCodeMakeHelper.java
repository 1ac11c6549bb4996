/*
 * Turns a coupon number string into a black and white QR code Bitmap. It encodes the string with
 * QRCodeWriterMarginExtension into a BitMatrix, then copies each module into an ARGB pixel array.
 * A WriterException gives null, and other exceptions are not caught here.
 */
package com.garvotra.helper;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.garvotra.util.QRCodeWriterMarginExtension;

public class QRCodeMakeHelper {
    /**
     * qrcodeを生成する
     *
     * contentsCouponNumberからQRBitmapを作製して返す。失敗時はnull
     */
    public static Bitmap makeQRCode(String contentsCouponNumber, int outWidth, int outHeight){
        // Margin拡張ver( QRCodeWriterMarginExtension.java必要 )
        QRCodeWriterMarginExtension qrCodeWriterMarginExtension = new QRCodeWriterMarginExtension();

        try {
            // QRCodeWriterMarginExtension.java encode
            BitMatrix bitMatrix = qrCodeWriterMarginExtension.encode(contentsCouponNumber, BarcodeFormat.QR_CODE, outWidth, outHeight);
            // QRCodeのwidthを取得
            int qrCodeWidth = bitMatrix.getWidth();
            // QRCodeのHeightを取得
            int qrCodeHeight = bitMatrix.getHeight();
            // ピクセルを黒と白で埋める
            int[] pixels = new int[qrCodeWidth * qrCodeHeight];
            // Pixels are stored row by row; with a width of 200, the point (3, 2) lands at index
            // 2*200+3 = 403.
            for (int y = 0; y < qrCodeHeight; y++) {
                int offset = y * qrCodeWidth;
                for (int x = 0; x < qrCodeWidth; x++) {
                    // Set bits become black modules and clear bits white, giving full-opacity
                    // colors.
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, qrCodeWidth, 0, 0, qrCodeWidth, qrCodeHeight);
           return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
