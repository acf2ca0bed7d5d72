package com.prisarel.login;

import java.sql.Connection;

import javax.annotation.CheckReturnValue;

import lombok.NonNull;

/**
 * A source of login data backed by a database connection.
 */
public interface LoginBackend {

    /**
     * Returns the data of a player as a {@link SqlQuery}.
     *
     * @param nickname the player's name
     * @return the database data
     */
    @CheckReturnValue
    SqlQuery getPlayerData(@NonNull String nickname);

    /**
     * Reloads this backend.
     */
    void reload();

    /**
     * Gets the database connection.
     *
     * @return the database connection
     */
    Connection getConnection();

    /**
     * Dispatches a database command.
     *
     * @param command database command
     * @param params command parameters
     */
    DatabaseCallback dispatch(@NonNull String command, @NonNull String... params);

    /**
     * Gets the name of this login backend.
     *
     * @return the name
     */
    String getName();

}
