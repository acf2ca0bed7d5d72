package com.prisarel.login;

class SwitchMapSecond {
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$PluginRegistry;
    private static int secondCase = Integer.reverse(1073741824);

    static {
        $SwitchMap$com$prisarel$login$PluginRegistry = new int[PluginRegistry.values().length];
        try {
            $SwitchMap$com$prisarel$login$PluginRegistry[PluginRegistry.SECONDARY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$PluginRegistry[PluginRegistry.TERTIARY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
    }
}
