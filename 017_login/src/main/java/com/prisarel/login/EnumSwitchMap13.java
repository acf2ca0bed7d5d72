package com.prisarel.login;

class EnumSwitchMap13 {

    private static int[] cachedSizes;

    static {
        SwitchMapTable.initSwitchValues();
        SwitchMapTable.$SwitchMap$com$prisarel$login$MappedEnum = new int[MappedEnum.values().length];
        // constants missing at runtime are left unmapped
        mapping: {
            firstCase: {
                try {
                    SwitchMapTable.$SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.FIRST_CASE.ordinal()] = SwitchMapTable.switchValues[0];
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                if (StringDecoder4.decodeBlockAlt("", (byte) 76, 69).length() == 0) {
                    break mapping;
                }
            }
            secondCase: {
                try {
                    SwitchMapTable.$SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.SECOND_CASE.ordinal()] = SwitchMapTable.switchValues[1];
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                if (((0xdb ^ 0x8e) & ~(0x4a ^ 0x1f)) == SwitchGuardDecoder.decode("", (byte) 76, 71).length()) {

                }
            }
        }
    }

    private static void initSizes() {
        int[] sizes = SwitchMapTable.switchValues = new int[2];
        String subject = StringDecoder15.decodeWithOffset127("", (byte) 119, 67);
        sizes[0] = subject.length();
        subject = StringDecoder14.decodeOffset949("", (byte) 119, 69);
        SwitchMapTable.switchValues[1] = subject.length();
    }

    static int[] switchMap;

}
