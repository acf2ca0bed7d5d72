package com.prisarel.login;

class SwitchMapFirst {
    private static int secondCase;
    static final int[] $SwitchMap$com$prisarel$login$PluginRegistry;
    private static int firstCase = 8 >>> 163 | 8 << -163;

    static {
        secondCase = Integer.reverse(1073741824);
        $SwitchMap$com$prisarel$login$PluginRegistry = new int[PluginRegistry.values().length];
        try {
            $SwitchMap$com$prisarel$login$PluginRegistry[PluginRegistry.SECONDARY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$PluginRegistry[PluginRegistry.TERTIARY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
    }
}
