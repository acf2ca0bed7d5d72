package com.prisarel.login;

import java.util.Properties;

/**
 * A database server's connection settings, as the storage set-up brought in from 021_login reads
 * them ({@link ConnectionPools#createSettings}) and hands them to the pool: the JDBC address, the
 * user, the password and the driver's properties (CallSiteStrings adds its debug properties to
 * them). No part of the first commit declares it for that release; written from its callers.
 */
public class EncryptedEntry {
    final String address;
    final String username;
    final String password;
    private final Properties properties = new Properties();

    EncryptedEntry(String address, String username, String password) {
        this.address = address;
        this.username = username;
        this.password = password;
    }

    public Properties getProperties() {
        return properties;
    }
}
