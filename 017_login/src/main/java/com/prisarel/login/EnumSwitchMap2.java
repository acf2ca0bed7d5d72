package com.prisarel.login;

class EnumSwitchMap2 {
    private static int[] ordinalMap;

    static {
        SwitchMapHolder.initConstants();
        SwitchMapHolder.$SwitchMap$com$prisarel$login$EnumSwitchMap = new int[EnumSwitchMap.values().length];
        allEntries: {
            successEntry: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$EnumSwitchMap[EnumSwitchMap.SUCCESS.ordinal()] = SwitchMapHolder.constants[0];
                } catch (NoSuchFieldError e) {
                    break successEntry;
                }
                "".length();
                if (CompactStringDecoder.decodeGeneric("", (byte) 41, 71)
                        .length() < FallbackStringDecoder.decodeGeneric("", (byte) 41, 71).length()) {
                    break allEntries;
                }
            }
            wrongPasswordEntry: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$EnumSwitchMap[EnumSwitchMap.WRONG_PASSWORD.ordinal()] = SwitchMapHolder.constants[1];
                } catch (NoSuchFieldError e) {
                    break wrongPasswordEntry;
                }
                "".length();
                if ((0x5A ^ 0x5E) < SimpleStringDecoder.decodeFixed("", (byte) 41, 70).length()) {
                    break allEntries;
                }
            }
            captchaEntry: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$EnumSwitchMap[EnumSwitchMap.CAPTCHA.ordinal()] = SwitchMapHolder.constants[2];
                } catch (NoSuchFieldError e) {
                    break captchaEntry;
                }
                "".length();
                if (-StaticStringDecoder.decodeDirect("", (byte) 41, 68).length()
                        > -LocalStringDecoder.decodeDirect("", (byte) 41, 68).length()) {
                    break allEntries;
                }
            }
            denyEarlyLoginEntry: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$EnumSwitchMap[EnumSwitchMap.DENY_EARLY_LOGIN.ordinal()] = SwitchMapHolder.constants[3];
                } catch (NoSuchFieldError e) {
                    break denyEarlyLoginEntry;
                }
                "".length();
                if (BasicStringDecoder.decodeGeneric("", (byte) 41, 71).length() == 0) {
                    break allEntries;
                }
            }
            unknownUserEntry: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$EnumSwitchMap[EnumSwitchMap.UNKNOWN_USER.ordinal()] = SwitchMapHolder.constants[4];
                } catch (NoSuchFieldError e) {
                    break unknownUserEntry;
                }
                "".length();
                if (((0xF5 ^ 0xA0) & ~(0x3D ^ 0x68)) != 0) {
                    break allEntries;
                }
            }
            timeoutEntry: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$EnumSwitchMap[EnumSwitchMap.TIMEOUT.ordinal()] = SwitchMapHolder.constants[5];
                } catch (NoSuchFieldError e) {
                    break timeoutEntry;
                }
                "".length();
                if ((0xA ^ 0xE) == 0) {
                    break allEntries;
                }
            }
            errorEntry: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$EnumSwitchMap[EnumSwitchMap.ERROR.ordinal()] = SwitchMapHolder.constants[6];
                } catch (NoSuchFieldError e) {
                    break errorEntry;
                }
                "".length();
                if (LightStringDecoder.decodeFixed("", (byte) 41, 70).length() < 0) {
                    break allEntries;
                }
            }
            alreadyLoggedEntry: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$EnumSwitchMap[EnumSwitchMap.ALREADY_LOGGED.ordinal()] = SwitchMapHolder.constants[7];
                } catch (NoSuchFieldError e) {
                    break alreadyLoggedEntry;
                }
                "".length();
                if (null != null) {
                    break allEntries;
                }
            }
            cancelledEntry: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$EnumSwitchMap[EnumSwitchMap.CANCELLED.ordinal()] = SwitchMapHolder.constants[8];
                } catch (NoSuchFieldError e) {
                    break cancelledEntry;
                }
                "".length();
                QuickStringDecoder.decodeFixed("", (byte) 41, 70).length();
            }
        }
    }
}
