/*
 * Walks a fixed array of BaseListener entries with one mutable cursor. The constructor keeps the
 * caller's array reference and starts the cursor at startIndex. next delegates to nextItem,
 * hasNext compares the cursor with the array length, and remove only moves the cursor back.
 */
package com.prisarel.login;

import java.util.Iterator;

public class ArrayIterator implements Iterator {

    final BaseListener[] items;
    int index;

    /**
     * Returns the entry at the cursor and then advances it. Without a hasNext check first, a
     * cursor at or past the length throws ArrayIndexOutOfBoundsException.
     */
    public BaseListener nextItem() {
        return items[index++];
    }

    @Override
    public void remove() {
        // The step back is skipped while the cursor is zero or below, and the array contents are
        // never changed.
        if (index > 0) {
            index -= decrement;
        }
    }

    @Override
    public boolean hasNext() {
        int n;
        if (index < items.length) {
            n = trueFlag;
            "".length();
            if (((0x4d ^ 0x34 ^ 121 + 97 - 140 + 49) & (0xc5 ^ 0x94 ^ (0xfd ^ 0xaa)
                    ^ -StringDecoder7.F("\u052d", (byte) 81, 70).length()))
                    != 0) {
                return ((0x25 ^ 0x3b ^ (0xc8 ^ 0x87)) & (176 + 16 - 103 + 103 ^ 32 + 144 - 113 + 82
                        ^ -StringDecoder7.A("\u0141", (byte) 81, 65).length()) & 1) != 0;
            }
        } else {
            n = falseFlag;
        }
        // Only bit 0 of the chosen flag decides the result.
        return (n & 1) != 0;
    }

    @Override
    public Object next() {
        return nextItem();
    }

    static {
        // keys must be filled first because trueFlag, falseFlag, decrement and startIndex are
        // computed from it, and the constructor later reads startIndex.
        initKeys();
        trueFlag = ArrayIterator.keys[0] >>> ArrayIterator.keys[1] | ArrayIterator.keys[0] << (ArrayIterator.keys[1] ^ ArrayIterator.keys[2]) + ArrayIterator.keys[3];
        falseFlag = Integer.reverse(ArrayIterator.keys[4]);
        stepSize = Integer.reverse(Integer.MIN_VALUE);
        decrement = (ArrayIterator.keys[5] >>> ArrayIterator.keys[6] | ArrayIterator.keys[5] << -ArrayIterator.keys[6]) & ArrayIterator.keys[2];
        startIndex = (ArrayIterator.keys[4] >>> ArrayIterator.keys[7] | ArrayIterator.keys[4] << -ArrayIterator.keys[7]) & ArrayIterator.keys[2];
    }

    public ArrayIterator(BaseListener[] items) {
        this.items = items;
        this.index = ArrayIterator.startIndex;
    }

    static void initKeys() {
        keys = new int[]{
                ~21482 & 22506,
                (221 ^ 184) + (103 ^ 55) - (242 ^ 158) + (4 ^ 101),
                -StringDecoder7.E("\u04e9", (byte) 13, 69).length(),
                StringDecoder7.B("\u00b9", (byte) 13, 66).length(),
                (5 ^ 60) & ~(159 ^ 166),
                ~9964 & 10220,
                253 ^ 181,
                (146 ^ 196) + (14 ^ 73) - (105 ^ 72) + (124 ^ 76)
        };
    }

    static int trueFlag;
    static int falseFlag;
    static int stepSize;
    static int decrement;
    static int startIndex;
    static int[] keys;
}
