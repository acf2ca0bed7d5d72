package com.prisarel.login;

public class DefaultListener extends TextFileLoader {
    public DefaultListener(PluginHost host) {
        // Always uses HandlerMode.DEFAULT; the host goes to TextFileLoader unchanged.
        super(host, HandlerMode.DEFAULT);
    }
}
