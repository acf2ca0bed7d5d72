package com.prisarel.login;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Whether a source's table has a column: 006's LegacyAuthDatabase asks it of its first row (a salt
 * column, an algorithm column) to choose how it reads the stored passwords (011's copy of that task
 * calls it SqlColumns.hasColumn, 006's PermissionChecker.readFlag, a name 005 gives another class).
 * No part of the first commit declares it; written from those callers.
 */
public final class SqlColumns {

    private SqlColumns() {
    }

    /** True when the row's result set has a column of that name, case ignored. */
    public static boolean hasColumn(ResultSet results, String column) throws SQLException {
        ResultSetMetaData meta = results.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            if (meta.getColumnLabel(i).equalsIgnoreCase(column)) {
                return true;
            }
        }
        return false;
    }
}
