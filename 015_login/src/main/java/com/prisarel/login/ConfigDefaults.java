package com.prisarel.login;

public class ConfigDefaults extends PluginBoundListener<nLogin> {

    private static int[] defaults;
    private static int sentinelValue;

    private static void initDefaults() {
        // The array stays null until initDefaults runs.
        DefaultsTable.defaults = new int[2];
        DefaultsTable.defaults[0] = (0xfb ^ 0x8d ^ (6 ^ 0x5e)) & (0x40 ^ 0x3b ^ (0xf3 ^ 0xa6) ^ -StringDecoder7.F("\u0535", (byte) 89, 70).length());
        DefaultsTable.defaults[1] = (0x38 ^ 0x1d) + (0x78 ^ 0x6b) - -(46 + 115 - 29 + 18) + (0x59 ^ 0x70);
    }
}
