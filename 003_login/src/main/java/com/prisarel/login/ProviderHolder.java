package com.prisarel.login;

public class ProviderHolder {

    private static TitleApi instance;

    // Falls back to the next implementation when one cannot be created.
    static {
        try {
            instance = new TitleMessenger();
        } catch (final Throwable e) {
            try {
                instance = new PacketTitleSender();
            } catch (final Throwable e1) {
                // This last fallback is not guarded, so its failure aborts class initialization.
                instance = new NoOpListener();
            }
        }
    }

    static TitleApi getInstance() {
        return instance;
    }
}
