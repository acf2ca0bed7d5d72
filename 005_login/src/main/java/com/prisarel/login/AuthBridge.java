/*
 * Plugin listener contract that also supplies a messenger, a BedrockChecker and open/close hooks.
 */
package com.prisarel.login;

public interface AuthBridge extends PluginListener {

    PluginMessenger messenger();

    void open();

    void close();

    BedrockChecker checker();

}
