/*
 * Login entry bound to database type D, adding nothing to BaseLoginEntry.
 */
package com.prisarel.login;

public class DefaultDatabaseStore extends BaseLoginEntry {

    public DefaultDatabaseStore(LoginContext context) {
        super(context, DatabaseType2.D);
    }
}
