/*
 * Pairs a label with a size, both set by Lombok's constructor, plus mutable flags.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LabeledEntry {

    private static int byteMask;

    public int getFlags()
    {
        return this.flags;
    }

    static
    {
        // -1 >>> 24 is 0xFF and -1 << 8 is 0xFFFFFF00, so their OR is -1 and flags start with all
        // bits set.
        byteMask = (int) (-1 >>> 24 | -1 << ~24 + 1);
        byteMask = byteMask & ~0;
    }

    final String label;

    final int size;

    int flags = byteMask;

    public int getSize() {
      return this.size;
    }

    public String getLabel() {
      return this.label;
    }
}
