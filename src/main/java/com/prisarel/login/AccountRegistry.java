package com.prisarel.login;

import java.sql.SQLException;

/**
 * The number of accounts stored in the database (nLoginInternalImpl.getAccounts sizes its iterator
 * with it). No part of the first commit declares it; written from that caller, counting the rows of
 * the account table AccountRecord keeps.
 */
public final class AccountRegistry {

    private AccountRegistry() {
    }

    public static int size() {
        try (ResultHolder query = DatabaseManager2.getDatabase()
                .prepare("SELECT COUNT(*) FROM " + ConfigHolder2.TABLE_NAME.asString())) {
            return query.resultSet.next() ? query.resultSet.getInt(1) : 0;
        } catch (SQLException e) {
            LoginLogger.logException(e.getMessage(), e);
            return 0;
        }
    }
}
