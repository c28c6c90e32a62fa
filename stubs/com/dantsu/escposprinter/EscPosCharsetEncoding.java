// Stand-in for the DantSu ESC/POS printer library: a charset name and its printer code.
package com.dantsu.escposprinter;

public class EscPosCharsetEncoding {
    private final String name;
    private final int command;

    public EscPosCharsetEncoding(String name, int command) {
        this.name = name;
        this.command = command;
    }
}
