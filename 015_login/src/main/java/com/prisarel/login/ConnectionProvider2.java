/*
 * Declares how to look up an account and obtain a JDBC connection.
 */
package com.prisarel.login;

import java.sql.Connection;

public interface ConnectionProvider2 {
    AccountResult findAccount(DatabaseAccess2 dataFactory);

    Connection getConnection();
}
