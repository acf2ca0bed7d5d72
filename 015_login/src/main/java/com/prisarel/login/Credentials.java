/*
 * Holds a name and a password in two private string fields.
 */
package com.prisarel.login;

public class Credentials {

    private String name, password;
}
