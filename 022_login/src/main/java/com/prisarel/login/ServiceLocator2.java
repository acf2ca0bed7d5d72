package com.prisarel.login;

/**
 * Picks a PlayerAuthView once, at class load: TitleSender, then TitleSender2 if that throws, then
 * NoOpPlayerListener. Every caller of get shares this one instance.
 */
public class ServiceLocator2 {

    private static PlayerAuthView instance;

    static {
        try {
            instance = new TitleSender();
        } catch (Throwable e) {
            try {
                instance = new TitleSender2();
            } catch (Throwable e1) {
                // Reached only if both earlier constructors throw; any Throwable, including
                // linkage errors, moves on to the next choice.
                instance = new NoOpPlayerListener();
            }
        }
    }

    static PlayerAuthView get() {
        return instance;
    }
}
