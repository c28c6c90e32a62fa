// Stand-in for the DantSu ESC/POS printer library: writes the text it is given to the log.
package com.dantsu.escposprinter;

import android.util.Log;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;

public class EscPosPrinter {
    private static final String TAG = "EscPosPrinter";

    public EscPosPrinter(BluetoothConnection connection, int dpi, float widthMM, int charsPerLine) {
    }

    public EscPosPrinter(BluetoothConnection connection, int dpi, float widthMM, int charsPerLine, EscPosCharsetEncoding encoding) {
    }

    public void printFormattedText(String text) {
        Log.i(TAG, text);
    }

    public void printAllCharsetsEncodingCharacters() {
        Log.i(TAG, "[charsets sample page]");
    }

    public void disconnectPrinter() {
    }
}
