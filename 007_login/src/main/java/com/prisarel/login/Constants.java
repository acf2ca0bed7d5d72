package com.prisarel.login;

public final class Constants {
    private static int SEED_A = Integer.rotateRight(720896, 112);

    private static int SEED_B = Integer.rotateRight(0, 73) ^ Integer.rotateLeft(0, -73);

    public static final int LOCK_FLAG = SEED_A;
    public static final int GUEST_FLAG = SEED_B;
    private static int LOGIN_FLAG2 = Integer.reverse(-1879048192);
    public static final int LOGIN_FLAG = LOGIN_FLAG2;

    private static int TOKEN_FLAG2 = Integer.reverse(-402653184);
    private static int SESSION_FLAG2 = Integer.rotateRight(16, 228);
    private static int REGISTER_FLAG2 = Integer.reverse(1073741824);
    private static int CAPTCHA_FLAG2 = Integer.rotateRight(512, 233);
    private static int PIN_FLAG2 = Integer.rotateRight(0, 247);
    private static int TIMEOUT_FLAG2 = Integer.rotateRight(-2147483641, 63);
    private static int RECOVERY_FLAG2 = Integer.rotateRight(4194304, 179);
    public static final int TOKEN_FLAG, SESSION_FLAG, REGISTER_FLAG, CAPTCHA_FLAG, PIN_FLAG, TIMEOUT_FLAG, RECOVERY_FLAG;

    static {
        TOKEN_FLAG = TOKEN_FLAG2;
        SESSION_FLAG = SESSION_FLAG2;
        REGISTER_FLAG = REGISTER_FLAG2;
        CAPTCHA_FLAG = CAPTCHA_FLAG2;
        PIN_FLAG = PIN_FLAG2;
        TIMEOUT_FLAG = TIMEOUT_FLAG2;
        RECOVERY_FLAG = RECOVERY_FLAG2;
    }
}
