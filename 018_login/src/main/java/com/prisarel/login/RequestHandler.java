package com.prisarel.login;

@FunctionalInterface
public interface RequestHandler {

    EncryptedText doRequest(PluginFinder finder, String data);
}
