/*
 * Chooses one LoginService when the class loads: a TitleSender if constructing it succeeds,
 * otherwise a ReflectTitleSender, otherwise a NoOpPlayerListener. Any Throwable, linkage errors
 * included, moves on to the next choice.
 */
package com.prisarel.login;

public class ProviderHolder {

    private static LoginService instance;

    static {
        try {
            instance = new TitleSender();
        } catch (Throwable e) {
            try {
                instance = new ReflectTitleSender();
            } catch (Throwable e1) {
                instance = new NoOpPlayerListener();
            }
        }
    }

    static LoginService getInstance() {
        return instance;
    }
}
