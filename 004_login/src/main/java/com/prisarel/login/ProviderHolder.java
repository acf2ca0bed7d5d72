/*
 * Chooses one TitleSender2 once, at class load: TitleSender3, else ReflectiveTitleSender, else
 * NoOpPlayerListener.
 */
package com.prisarel.login;

public class ProviderHolder {

    private static TitleSender2 instance;

    static {
        try {
            instance = new TitleSender3();
        } catch (Throwable e) {
            try {
                instance = new ReflectiveTitleSender();
            } catch (Throwable ex) {
                instance = new NoOpPlayerListener();
            }
        }
    }

    static TitleSender2 getInstance() {
        return instance;
    }
}
