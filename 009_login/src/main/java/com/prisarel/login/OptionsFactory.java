package com.prisarel.login;

public class OptionsFactory {

    private static int firstActive = 0 >>> 104 | 0 << -104;
    private static int secondActive = (0 >>> 60 | 0 << ~60 + 1) & ~0;
    private static int firstEnabled = Integer.reverse(Integer.MIN_VALUE);
    private static int thirdActive = Integer.reverse(0);
    private static int secondEnabled = Integer.reverse(Integer.MIN_VALUE);
    private static int thirdEnabled = (Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63) & ~0;

    public static OptionsFactory createFirst(SessionContext context, String clientId, String baseValue, AccountRecord2 extraValue) {
        return new SessionInfo(context, clientId, baseValue, extraValue, secondActive != 0x0, firstActive != 0x0);
    }

    public static OptionsFactory createSecond(SessionContext context, String clientId, String baseValue, AccountRecord2 extraValue) {
        return new SessionInfo(context, clientId, baseValue, extraValue, secondEnabled != 0x0, firstEnabled != 0x0);
    }

    public static OptionsFactory createThird(SessionContext context, String clientId, String baseValue, AccountRecord2 extraValue) {
        return new SessionInfo(context, clientId, baseValue, extraValue, thirdEnabled != 0x0, thirdActive != 0x0);
    }

    public static OptionsFactory fromName(String v) {
        return new StringDecoder(v);
    }
}
