package com.prisarel.login;

import com.prisarel.libs.com.zaxxer.hikari.HikariConfig;
import com.prisarel.libs.com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;

import lombok.NonNull;

public interface DatabaseAccess3 {
   /**
    * Returns the settings for accessing the SQL database.
    * @return the settings for accessing the SQL database.
    */
   DatabaseAccess2 getSettings();

   /**
    * Sets the settings for accessing the SQL database.
    * @param sqlConfig the configuration for the SQL database.
    */
   DatabaseAccess2 setSettings(@NonNull SqlDatabase2 sqlConfig);

   /**
    * Returns an object to configure the data source.
    * @return a configuration for {@link HikariDataSource}.
    */
   HikariConfig getConfig();

   /**
    * Returns the SQL database data source.
    * @return data source for accessing the SQL database.
    */
   HikariDataSource getDataSource();

   /**
    * Gets a connection to the SQL database.
    * @return connection to the SQL database.
    */
   Connection getConnection();
}
