/*
 * Contract for a source of SQL connections, a Hikari pool and AccountResult managers, either
 * default or bound to a given DatabaseConnection.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariDataSource;

import java.sql.Connection;

public interface DatabaseProvider4 {
   AccountResult getManagerFor(DatabaseConnection databaseConnection);

   AccountResult getManager();

   Connection getConnection();

   HikariDataSource getDataSource();
}
