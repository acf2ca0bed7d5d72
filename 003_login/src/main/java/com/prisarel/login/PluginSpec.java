package com.prisarel.login;

public interface PluginSpec extends Nameable {
}
