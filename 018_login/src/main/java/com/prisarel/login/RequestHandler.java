package com.prisarel.login;

@FunctionalInterface
public interface RequestHandler {

    EncodedMessage doRequest(PluginFinder finder, String data);
}
