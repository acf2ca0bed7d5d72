/*
 * Data-file importer for the given call site, always keyed by ConfigKeys2.E.
 */
package com.prisarel.login;

public class AuthCommand extends DataFileImporter {

    public AuthCommand(CallSiteStrings site) {
        super(site, ConfigKeys2.E);
    }
}
