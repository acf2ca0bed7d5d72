/*
 * Plain holder for a login name and a server group string, with no accessors.
 */
package com.prisarel.login;

public class CredentialsHolder {
    private String loginName;
    private String serverGroup;
}
