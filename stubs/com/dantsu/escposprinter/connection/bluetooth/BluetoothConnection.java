// Stand-in for the DantSu ESC/POS printer library: holds the Bluetooth printer device.
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothConnection {
    private final BluetoothDevice device;

    public BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothConnection disconnect() {
        return this;
    }
}
