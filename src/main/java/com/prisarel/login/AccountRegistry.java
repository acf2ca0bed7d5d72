package com.prisarel.login;

import java.sql.SQLException;

/**
 * The number of accounts stored in the database (nLoginInternalImpl.getAccounts sizes its iterator
 * with it; LoginBootstrap records it in the metadata at the start, where it called it
 * BuildNumber.getVersion: 011's LoginBootstrap and 018's BukkitPluginBootstrap record the storage's
 * count at that place, and 017's LoginReminderSender compares BuildNumber.getValue() with a bound
 * where 015's LoginGuard compares AccountRegistry.size()). No part of the first commit declares it;
 * written from those callers, counting the rows of the account table AccountRecord keeps.
 */
public final class AccountRegistry {

    private AccountRegistry() {
    }

    /**
     * The names of the accounts registered from an address (021's LoginCommand3, the /register,
     * limits them), as the table keeps them; null when the database could not be read. Read on a
     * connection of the accounts' database, bound as a parameter.
     */
    public static java.util.List<String> namesByAddress(String address) {
        java.util.List<String> names = new java.util.ArrayList<>();
        String sql = "SELECT " + ConfigSetting.NAME_COLUMN.asString() + " FROM " + ConfigSetting.TABLE_NAME.asString()
                + " WHERE " + ConfigSetting.ADDRESS_COLUMN.asString() + " = ?";
        try (java.sql.Connection connection = ActiveDatabase.getDatabase().getConnection();
             java.sql.PreparedStatement statement = connection.prepareStatement(sql)) {
            DatabaseConnection.bindParameters(statement, new Object[] {address});
            try (java.sql.ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    names.add(rows.getString(1));
                }
            }
            return names;
        } catch (SQLException e) {
            LoginLogger.logException(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The names of the accounts that hold a unique id (008's PremiumUuidCommand refuses an id another
     * account holds), in the form AccountRecord.save stores it; null when the database could not be
     * read. Bound as a parameter.
     */
    public static java.util.List<String> namesByUuid(java.util.UUID uuid) {
        java.util.List<String> names = new java.util.ArrayList<>();
        String sql = "SELECT " + ConfigSetting.NAME_COLUMN.asString() + " FROM " + ConfigSetting.TABLE_NAME.asString()
                + " WHERE " + ConfigSetting.UUID_COLUMN.asString() + " = ?";
        try (ResultHolder query = ActiveDatabase.getDatabase().prepare(sql, UuidCodec.toUnformattedString(uuid))) {
            while (query.resultSet.next()) {
                names.add(query.resultSet.getString(1));
            }
            return names;
        } catch (SQLException e) {
            LoginLogger.logException(e.getMessage(), e);
            return null;
        }
    }

    public static int size() {
        try (ResultHolder query = ActiveDatabase.getDatabase()
                .prepare("SELECT COUNT(*) FROM " + ConfigSetting.TABLE_NAME.asString())) {
            return query.resultSet.next() ? query.resultSet.getInt(1) : 0;
        } catch (SQLException e) {
            LoginLogger.logException(e.getMessage(), e);
            return 0;
        }
    }

    /**
     * How many accounts have the given e-mail address (003's CommandValidator, the e-mail command,
     * limits them), read as namesByAddress reads, the address bound as a parameter.
     */
    public static int countByEmail(String email) {
        String sql = "SELECT COUNT(*) FROM " + ConfigSetting.TABLE_NAME.asString()
                + " WHERE " + ConfigSetting.EMAIL_COLUMN.asString() + " = ?";
        try (java.sql.Connection connection = ActiveDatabase.getDatabase().getConnection();
             java.sql.PreparedStatement statement = connection.prepareStatement(sql)) {
            DatabaseConnection.bindParameters(statement, new Object[] {email});
            try (java.sql.ResultSet rows = statement.executeQuery()) {
                return rows.next() ? rows.getInt(1) : 0;
            }
        } catch (SQLException e) {
            LoginLogger.logException(e.getMessage(), e);
            return 0;
        }
    }
}
