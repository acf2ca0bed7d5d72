package com.prisarel.login;

class HashKeys {

    private static int firstCase;
    private static int secondCase;
    private static int thirdCase;
    static int[] switchMap;
    private static int[] keys;

    // Derives the case numbers from the key table and maps each enum constant to its case
    static {
        // initKeys must run first, because every case number reads keys.
        initKeys();
        // Rotates keys[0] right by keys[1], because int shifts use only the low five bits of the
        // count.
        firstCase = keys[0] >>> keys[1]
                | keys[0] << -keys[1];
        secondCase = Integer.reverse(keys[2]);
        thirdCase = (keys[3] >>> keys[4]
                | keys[3] << (keys[4] ^ keys[5])
                + keys[6]) & keys[5];
        // Sized by TripleOption.values(), so every ordinal indexes in range.
        switchMap = new int[TripleOption.values().length];
        // A TripleOption constant missing at run time throws NoSuchFieldError and skips only its
        // own entry; a true check after an entry ends fill and leaves later entries at 0.
        fill: {
            first: {
                try {
                    switchMap[TripleOption.FIRST.ordinal()] = firstCase;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                if ((0x93 ^ 0x89 ^ (0x54 ^ 0x4a)) <= ((0xd ^ 0x67 ^ (0x35 ^ 0x18)) & (52 + 135 - 68 + 87
                        ^ 95 + 35 - 89 + 96 ^ -StringDecoderWrapper4.decode("\u053d", (byte) 97, 69).length()))) {
                    break fill;
                }
            }
            second: {
                try {
                    switchMap[TripleOption.SECOND.ordinal()] = secondCase;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                if (((6 ^ 0x16) & ~(0x2f ^ 0x3f))
                        == StringDecoderWrapper9.decode("\u0161", (byte) 97, 65).length()) {
                    break fill;
                }
            }
            third: {
                try {
                    switchMap[TripleOption.THIRD.ordinal()] = thirdCase;
                } catch (NoSuchFieldError e) {
                    break third;
                }
                "".length();
                if (((184 + 1 - 10 + 78 ^ 26 + 105 - 98 + 139)
                        & (StringDecoderWrapper10.decode("\u04f8\u04f9\u04fa", (byte) 97, 67).length()
                        ^ (0xe9 ^ 0xbb)
                        ^ -StringDecoderWrapper11.decode("\u0161", (byte) 97, 65).length())) != 0) {}
            }
        }
    }

    private static void initKeys() {

        keys = new int[7];
        keys[0] = -(~0x4630 & 0x56ff) & (~0x110 & 0x51de);
        keys[1] = 160 + 67 - 62 + 9;
        keys[2] = -(~0x4110 & 0x75fb) & (~0x4a01 & 0x40007eeb);
        keys[3] = 0xd0 ^ 0x8c ^ (0x71 ^ 0x21);
        keys[4] = 134 + 172 - 211 + 85 ^ 83 + 56 - 35 + 46;
        keys[5] = -StringDecoderWrapper3.decode("\u0513", (byte) 55, 70).length();
        keys[6] = StringDecoderWrapper0.decode("\u047a", (byte) 55, 68).length();
    }

}
