// Stand-in for the DantSu ESC/POS printer library: a bitmap as hex, 1 bit a pixel, rows padded to bytes.
package com.dantsu.escposprinter.textparser;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dantsu.escposprinter.EscPosPrinter;

/**
 * The printer argument is ignored here, unlike the library, which converts the bitmap through the
 * printer it is given.
 */
public class PrinterTextParserImg {
    public static String bitmapToHexadecimalString(EscPosPrinter printer, Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), rowBytes = (w + 7) / 8;
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        StringBuilder hex = new StringBuilder(String.format("%04X%04X", rowBytes, h));
        for (int y = 0; y < h; y++) {
            for (int b = 0; b < rowBytes; b++) {
                int v = 0;
                for (int i = 0; i < 8 && b * 8 + i < w; i++) {
                    int c = px[y * w + b * 8 + i];
                    if (Color.alpha(c) > 127 && Color.red(c) + Color.green(c) + Color.blue(c) < 384) v |= 0x80 >> i;
                }
                hex.append(String.format("%02X", v));
            }
        }
        return hex.toString();
    }
}
