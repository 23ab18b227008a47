/*
 * Renders a string as a square QR code Bitmap with ZXing, optionally recolouring it, filling its
 * dark modules from an image, or stamping a centred logo. The short overloads all pass into the
 * full createQrCode with UTF-8, error level H and a margin of 4, and differ only in colours, fill
 * image and logo. The full method encodes a BitMatrix, maps each pixel to a colour, builds an
 * ARGB_8888 bitmap, and passes it to overlayLogo when a centre image is given. Empty content, a
 * non-positive size or a WriterException yields null.
 */
package com.jalvanex.ithome.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/*********************************************
 * zxing生成二维码
 * 中间插图
 *********************************************/
public class QrCodeHelper {

    /**
     * 生成指定大小的二维码
     *
     * @param content    二维码内容
     * @param qrCodeSize 二维码尺寸大小
     */
    @Nullable
    public static Bitmap createQrCode(@Nullable String content, int qrCodeSize) {
        // Black on white, with no fill image and no logo.
        return createQrCode(content, qrCodeSize, "UTF-8", "H", "4", Color.BLACK, Color.WHITE, null, null, 0f);
    }

    /**
     * 生成指定大小的二维码，自定义颜色
     *
     * @param content         二维码内容
     * @param qrCodeSize      二维码尺寸大小
     * @param qrCodeForeColor 二维码前景颜色
     * @param qrCodeBackColor 二维码背景颜色
     */
    @Nullable
    public static Bitmap createQrCode(@Nullable String content, int qrCodeSize, @ColorInt int qrCodeForeColor, @ColorInt int qrCodeBackColor) {
        return createQrCode(content, qrCodeSize, "UTF-8", "H", "4", qrCodeForeColor, qrCodeBackColor, null, null, 0f);
    }

    /**
     * 生成指定大小的二维码，自定义插图
     *
     * @param content       二维码内容
     * @param qrCodeSize    二维码尺寸大小
     * @param qrCodeCenter  二维码中间图片
     * @param centerPercent 图片大小占二维码大小比例
     */
    @Nullable
    public static Bitmap createQrCode(String content, int qrCodeSize, @Nullable Bitmap qrCodeCenter, float centerPercent) {
        // overlayLogo replaces a centerPercent outside 0..1 with 0.2; a value of 0 is kept and
        // draws the logo at zero size.
        return createQrCode(content, qrCodeSize, "UTF-8", "H", "4", Color.BLACK, Color.WHITE, null, qrCodeCenter, centerPercent);
    }

    /**
     * 生成指定大小的二维码，黑色模块用指定图片填充
     *
     * @param content      二维码内容
     * @param qrCodeSize   二维码尺寸大小
     * @param sourceBitmap 填充黑色模块的图片
     */
    @Nullable
    public static Bitmap createQrCode(String content, final int qrCodeSize, Bitmap sourceBitmap) {
        return createQrCode(content, qrCodeSize, "UTF-8", "H", "4", Color.BLACK, Color.WHITE, sourceBitmap, null, 0f);
    }

    /**
     * @param content        二维码内容
     * @param qrCodeSize     二维码尺寸大小
     * @param characterSet   字符集（utf-8）
     * @param error_level    容错率（L，M，Q，H）对应（7%，15%，25%，30%），二维码中间插图的大小会影响二维码的容错，推荐H
     * @param qrCodeMargin   留白边框宽度，缺省：4
     * @param qrCodeForeColor 二维码自定义前景颜色
     * @param qrCodeBackColor 二维码自定义背景颜色
     * @param sourceBitmap   填充黑色模块的图片
     * @param centerBitmap   中间插图
     * @param centerPercent  插图大小占二维码图片大小比例
     */
    @Nullable
    public static Bitmap createQrCode(@Nullable String content, final int qrCodeSize, @Nullable String characterSet, @Nullable String error_level, @Nullable String qrCodeMargin, @ColorInt int qrCodeForeColor, @ColorInt int qrCodeBackColor, @Nullable Bitmap sourceBitmap, @Nullable Bitmap centerBitmap, float centerPercent) {
        if (TextUtils.isEmpty(content)) return null;
        if (qrCodeSize <= 0) return null;
        Bitmap bitmap = null;
        try {
            //设置参数
            Hashtable<EncodeHintType, String> configHashtable = new Hashtable<EncodeHintType, String>();
            if (!TextUtils.isEmpty(characterSet))
                configHashtable.put(EncodeHintType.CHARACTER_SET, characterSet);
            if (!TextUtils.isEmpty(error_level))
                configHashtable.put(EncodeHintType.ERROR_CORRECTION, error_level);
            if (!TextUtils.isEmpty(qrCodeMargin))
                configHashtable.put(EncodeHintType.MARGIN, qrCodeMargin);
            //生成二维码矩阵信息
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, configHashtable);
            if (sourceBitmap != null) {
                // Scaled to exactly the QR size, without filtering, so getPixel(x, y) stays in
                // range for every pixel the loop visits.
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, qrCodeSize, qrCodeSize, false);
            }
            // Row-major buffer in which pixel (x, y) sits at y * qrCodeSize + x; for example, (3,
            // 2) in a 100px code is index 203.
            int[] pixels = new int[qrCodeSize * qrCodeSize];
            for (int y = 0; y < qrCodeSize; y++) {
                for (int x = 0; x < qrCodeSize; x++) {
                    // Set modules take the fill image's pixel or the foreground colour, and unset
                    // ones take the background colour.
                    if (matrix.get(x, y)) {//黑点判断逻辑
                        if (sourceBitmap != null) {
                            pixels[y * qrCodeSize + x] = sourceBitmap.getPixel(x, y);
                        } else {
                            pixels[y * qrCodeSize + x] = qrCodeForeColor;
                        }
                    } else {
                        pixels[y * qrCodeSize + x] = qrCodeBackColor;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(qrCodeSize, qrCodeSize, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the buffer holds exactly qrCodeSize entries per
            // row.
            bitmap.setPixels(pixels, 0, qrCodeSize, 0, 0, qrCodeSize, qrCodeSize);
            if (centerBitmap != null) {
                bitmap = overlayLogo(bitmap, centerBitmap, centerPercent);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 覆盖二维码图片中间小图片
     *
     * @param bitmap        二维码生成的图片
     * @param overlayBitmap 中间的小图片
     * @param imagePercent  小图片占二维码的比例，在0~1之间
     */
    @Nullable
    private static Bitmap overlayLogo(@Nullable final Bitmap bitmap, @Nullable Bitmap overlayBitmap, float imagePercent) {
        if (bitmap == null) return null;
        if (overlayBitmap == null) return bitmap;
        // Ratios out of range fall back to 0.2 of the QR size.
        if (imagePercent < 0f || imagePercent > 1f) imagePercent = 0.2f;
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int overlayWidth = overlayBitmap.getWidth();
        int overlayHeight = overlayBitmap.getHeight();
        // Drawing goes onto a fresh bitmap, so the QR bitmap passed in is left unchanged.
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bitmap, 0, 0, null);
        int centerX = bmpWidth / 2;
        int centerY = bmpHeight / 2;
        // Scales about the centre so the logo spans imagePercent of each side. A 400px code with a
        // 100px logo and 0.2 gives a factor of 0.8, an 80px logo centred at (200, 200). The axes
        // scale independently, so a non-square logo is stretched into a square area.
        canvas.scale(bmpWidth * imagePercent / overlayWidth, bmpHeight * imagePercent / overlayHeight, centerX, centerY);
        // The logo is placed with its centre on the canvas centre, and the scale pivot keeps it
        // centred after shrinking.
        canvas.drawBitmap(overlayBitmap, centerX - overlayWidth / 2, centerY - overlayHeight / 2, null);
        return bmp;
    }

}
