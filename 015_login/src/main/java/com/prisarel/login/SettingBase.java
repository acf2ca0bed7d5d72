/*
 * Handler built through LoginPermissionHandler's no-argument constructor, with no state of its
 * own.
 */
package com.prisarel.login;

public class SettingBase extends LoginPermissionHandler {
    public SettingBase() { }
}
