/*
 * During class initialization, fills ProxyLoginMode's table, which maps each LoginMode ordinal to
 * a case code taken from ProxyLoginMode.modeCodes. ProxyLoginMode.initModeCodes runs first because
 * the code array must exist before it is read. Each entry sits in its own try block, so a constant
 * absent at run time raises NoSuchFieldError and only that entry is skipped.
 */
package com.prisarel.login;

class ModeSwitchMap2 {
    static int[] modeCodes;
    private static int[] spareModeCodes;

    // Builds the ordinal lookup table used when switching on LoginMode.
    static {
        ProxyLoginMode.initModeCodes();
        // The table is sized from values().length, so constants not listed here keep the default
        // 0.
        ProxyLoginMode.$SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
        l1: {
            l2: {
                try {
                    ProxyLoginMode.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.DEFAULT.ordinal()] = ProxyLoginMode.modeCodes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (null != null) {
                    break l1;
                }
            }
            l3: {
                try {
                    ProxyLoginMode.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.ALTERNATIVE.ordinal()] = ProxyLoginMode.modeCodes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // A String length is never negative, so the negated length is never above zero and
                // this break is never taken.
                if (-MaskedText.decrypt("\u03d5\u03d6\u03d7", (byte) 116, 68).length() > 0) {
                    break l1;
                }
            }
            l4: {
                try {
                    ProxyLoginMode.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.FALLBACK.ordinal()] = ProxyLoginMode.modeCodes[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (StringTable.unmask("\u009f\u00a0", (byte) 116, 65).length() < 0) {}
            }
        }
    }

    private static void initCodes() {
        ProxyLoginMode.modeCodes = new int[3];
        ProxyLoginMode.modeCodes[0] = CharMixer.decode("\u009f", (byte) 81, 67).length();
        ProxyLoginMode.modeCodes[1] = TextUnwrapper.restore("\u04dc\u04dd", (byte) 81, 71).length();
        ProxyLoginMode.modeCodes[2] = SymbolDecoder.restore("\u04dc\u04dd\u04de", (byte) 81, 71).length();
    }
}
