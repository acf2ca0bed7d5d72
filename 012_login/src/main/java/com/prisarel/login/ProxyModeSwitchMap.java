/*
 * Maps each ProxyMode ordinal to a fixed case number (PROXY 1, SERVER 2, STANDALONE 3), so a
 * switch can index this array by ordinal.
 */
package com.prisarel.login;

class ProxyModeSwitchMap {

    static final int[] $SwitchMap$com$prisarel$login$ProxyMode;

    static {
        $SwitchMap$com$prisarel$login$ProxyMode = new int[ProxyMode.values().length];
        // If a constant is absent at run time, NoSuchFieldError is swallowed and its slot stays 0.
        try {
            $SwitchMap$com$prisarel$login$ProxyMode[ProxyMode.PROXY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ProxyMode[ProxyMode.SERVER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ProxyMode[ProxyMode.STANDALONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
