/*
 * Encodes text as a QR code BitMatrix with ZXing, passing a narrow quiet zone and UTF-8 as hints.
 */
package com.garvotra.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * QRCodeWriter with the quiet zone around the code set to MARGIN modules.
 */
public class QRCodeWriterMarginExtension {

    /**
     * Quiet zone in modules; QRCodeWriter uses four when no margin hint is given.
     */
    private static final int MARGIN = 1;

    /**
     * format must be BarcodeFormat.QR_CODE, or QRCodeWriter throws IllegalArgumentException.
     */
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, MARGIN);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        return new QRCodeWriter().encode(contents, format, width, height, hints);
    }
}
