/*
 * Login entry whose constructor always fixes the type to DatabaseType2.SECONDARY.
 */
package com.prisarel.login;

public class SecondaryDatabaseEntry extends BaseLoginEntry {

    public SecondaryDatabaseEntry(IndyTextLinks configEntry) {
        super(configEntry, DatabaseType2.SECONDARY);
    }
}
