package com.prisarel.login;

import java.sql.Connection;

import javax.annotation.CheckReturnValue;

public interface DatabaseProvider {

    Connection getConnection();

    String getName();

    /**
     * Callers must use the returned ResultHolder; static checkers flag ignored results.
     */
    @CheckReturnValue
    ResultHolder query(String sql, Object... params);

    void close();
}
