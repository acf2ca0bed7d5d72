package com.prisarel.login;

// case labels for switches over mode
class ModeSwitchMap2 {
    private static int otherLabel;
    private static int mysqlLcLabel;
    private static int mysqlLabel = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$mode;
    private static int sqliteLabel = (8 >>> 130 | 8 << -130) & ~0;

    static {
        mysqlLcLabel = 12288 >>> 236 | 12288 << ~236 + 1;
        otherLabel = Integer.reverse(536870912);
        $SwitchMap$com$prisarel$login$mode = new int[mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$mode[mode.MYSQL.ordinal()] = mysqlLabel;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$prisarel$login$mode[mode.SQLITE.ordinal()] = sqliteLabel;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$prisarel$login$mode[mode.MYSQL_LC.ordinal()] = mysqlLcLabel;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$prisarel$login$mode[mode.OTHER.ordinal()] = otherLabel;
        } catch (NoSuchFieldError ignored) { }
    }
}
