/*
 * Supplies a Hikari pool configuration and a DatabaseAccess2 value from getStorageType.
 */
package com.prisarel.login;

import com.prisarel.libs.com.zaxxer.hikari.HikariConfig;

public interface DatabaseConfigProvider {
    HikariConfig getConfig();

    DatabaseAccess2 getStorageType();
}
