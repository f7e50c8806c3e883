// Stand-in for the command library's StringReader: the input being parsed and how far it is read.
package com.mojang.brigadier;

public class StringReader {

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    /** Reads up to the next space, or to the end when greedy. */
    public String read(boolean greedy) {
        int start = cursor;
        int end = greedy ? string.length() : string.indexOf(' ', cursor);
        cursor = end < 0 ? string.length() : end;
        return string.substring(start, cursor);
    }
}
