/*
 * Account file loader bound to a connection and TableDescriptor.type.
 */
package com.prisarel.login;

public class LoginSettings
extends AccountFileLoader {
    public LoginSettings(DatabaseConnection connection) {
        super(connection, TableDescriptor.type);
    }
}
