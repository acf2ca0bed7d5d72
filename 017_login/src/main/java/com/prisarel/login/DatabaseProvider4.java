/*
 * Supplies a JDBC connection and DatabaseAccess2 sessions, built from a non-null callback or
 * default.
 */
package com.prisarel.login;

import java.sql.Connection;

import lombok.NonNull;

public interface DatabaseProvider4 {
    Connection getConnection();

    DatabaseAccess2 getSession(@NonNull DatabaseCallback databaseCallback);

    DatabaseAccess2 getDefaultSession();
}
