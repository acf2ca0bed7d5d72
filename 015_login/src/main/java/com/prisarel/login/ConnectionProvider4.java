/*
 * Contract exposing a data source result and a JDBC Connection.
 */
package com.prisarel.login;

import java.sql.Connection;

public interface ConnectionProvider4 {

    AccountResult getDataSource();

    Connection getConnection();

}
