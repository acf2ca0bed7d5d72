package com.prisarel.login;

public class PluginModule6
extends LoginPermissionHandler {
}
