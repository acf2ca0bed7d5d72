package com.prisarel.login;

class EnumSwitchMap5 {
    private static int firstCase = 1024 >>> 74 | 1024 << ~74 + 1;
    private static int secondCase = (2097152 >>> 212 | 2097152 << ~212 + 1) & ~0;
}
