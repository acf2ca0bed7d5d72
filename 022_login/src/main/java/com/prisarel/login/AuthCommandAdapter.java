/*
 * Binds DataFileImporter to ConfigKeys2.IMPORTER_KEY and passes the given string adapter through
 * unchanged.
 */
package com.prisarel.login;

public class AuthCommandAdapter extends DataFileImporter {

    public AuthCommandAdapter(CallSiteStrings stringAdapter) {
        super(stringAdapter, ConfigKeys2.IMPORTER_KEY);
    }

}
