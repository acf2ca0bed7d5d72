package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

public interface ConnectionProvider {

    /**
     * Obtém uma conexão.
     *
     * <p>A conexão obtida deve ser liberada com
     * {@link #releaseConnection(Connection)}, geralmente em um bloco {@code finally}.
     *
     * @return A conexão do banco de dados.
     * @throws SQLException Se a conexão não puder ser estabelecida.
     */
    Connection getConnection() throws SQLException;

    /**
     * Libera uma conexão obtida de {@link #getConnection()}.
     *
     * @param connection A conexão para liberar.
     * @throws SQLException Se ocorrer um erro ao liberar a conexão.
     */
    void releaseConnection(Connection connection) throws SQLException;

    /**
     * Retorna o tipo de banco de dados.
     *
     * @return O tipo de banco de dados.
     */
    DatabaseType2 getDialect();

    /**
     * Fecha o provedor de conexões.
     *
     * @throws SQLException Se ocorrer um erro ao fechar.
     */
    void close() throws SQLException;

    /**
     * Executa uma query de leitura e retorna o {@link ResultSet} junto com
     * o {@link PreparedStatement} e a {@link Connection} usados.
     *
     * <p>Se a query falhar, o statement é fechado e a conexão é liberada
     * antes de a exceção ser relançada.
     *
     * @param sql    A query SQL base (ex: {@code "SELECT id, name FROM users WHERE id = ?"})
     * @param params (opcional) Valores para os parâmetros {@code '?'} na query.
     * @return O resultado da query.
     * @throws SQLException Se a query falhar.
     */
    @CheckReturnValue
    default QueryResultSet query(String sql, Object... params) throws SQLException {
        // This call is outside the try because nothing has been acquired yet if it fails, so there
        // is nothing to release.
        Connection conn = getConnection();
        PreparedStatement statement = null;

        try {
            statement = conn.prepareStatement(sql);
            bindParams(statement, params);

            // On success the connection, statement and result set stay open inside the returned
            // wrapper. The caller must close that wrapper, or the connection is never released.
            ResultSet resultSet = statement.executeQuery();
            // Se tudo der certo, retorna nosso wrapper
            return new QueryResultSet(this, conn, statement, resultSet);

        } catch (SQLException e) {
            // Se a criação deu errado, devemos fechar os recursos
            // neste método, antes de relançar a exceção.
            if (statement != null) {
                statement.close();
            }
            releaseConnection(conn); // Libera a conexão
            throw e; // Relança a exceção
        }
    }

    /**
     * Executa uma query de atualização (INSERT, UPDATE, DELETE) genérica.
     * Fecha query e conexão automaticamente.
     *
     * @param sql    A query SQL base (ex: {@code "UPDATE users SET name = ? WHERE id = ?"})
     * @param params (opcional) Valores para os parâmetros {@code '?'} na ordem correta.
     * @return A quantidade de linhas afetadas no banco de dados.
     * @throws SQLException Se a query falhar.
     */
    default QueryResult<Integer> update(String sql, Object... params) throws SQLException {
        Connection conn = getConnection();
        // The try-with-resources block closes the statement before the finally block releases the
        // connection, so the statement is never closed on a released connection.
        try (PreparedStatement statement = conn.prepareStatement(sql)) {

            bindParams(statement, params);
            return new QueryResult<>(statement.executeUpdate());
        } finally {
            releaseConnection(conn);
        }
    }

    /**
     * Executa uma query genérica.
     * Fecha query e conexão automaticamente.
     *
     * @param sql    A query SQL base (ex: {@code "DELETE FROM users WHERE id = ?"})
     * @param params (opcional) Valores para os parâmetros {@code '?'} na ordem correta.
     * @return {@code true} se o primeiro resultado for um {@link ResultSet}.
     * @throws SQLException Se a query falhar.
     */
    default QueryResult<Boolean> executeStatement(String sql, Object... params) throws SQLException {
        Connection conn = getConnection();
        try (PreparedStatement statement = conn.prepareStatement(sql)) {

            bindParams(statement, params);
            // Any result set this produces is not read before the statement closes. Only the flag
            // is returned.
            return new QueryResult<>(statement.execute());
        } finally {
            releaseConnection(conn);
        }
    }

    /**
     * Executa uma query de atualização (INSERT, UPDATE, DELETE) genérica.
     * Fecha query e conexão automaticamente.
     *
     * @param sql    A query SQL base (ex: {@code "UPDATE users SET name = ? WHERE id = ?"})
     * @param params (opcional) Valores para os parâmetros {@code '?'} na ordem correta.
     * @throws SQLException Se a query falhar.
     */
    default void run(String sql, Object... params) throws SQLException {
        Connection conn = getConnection();
        try (PreparedStatement statement = conn.prepareStatement(sql)) {

            bindParams(statement, params);
            statement.execute();
        } finally {
            releaseConnection(conn);
        }
    }

    /**
     * Cria um {@link PooledConnection} com uma conexão obtida de {@link #getConnection()}.
     *
     * @see PooledConnection
     */
    @CheckReturnValue
    default PooledConnection createBatch() throws SQLException {
        // The connection is not released here. The returned object keeps it, so discarding that
        // object without closing it holds the connection.
        return new PooledConnection(this, getConnection());
    }

    /**
     * Prepara uma query e a entrega, junto com a conexão, a um {@link PooledStatement}.
     *
     * @param sql    A query SQL base (ex: {@code SELECT id, name FROM users WHERE id > ?}).
     * @param params (opcional) Valores para os parâmetros {@code '?'} na ordem correta.
     * @return Resultado gerenciado
     * @throws SQLException Se a query falhar.
     */
    @CheckReturnValue
    default PooledStatement queryStreaming(String sql, Object... params) throws SQLException {
        Connection conn = getConnection();
        PreparedStatement statement = null;
        try {
            statement = conn.prepareStatement(sql);
            bindParams(statement, params);
            return new PooledStatement(this, conn, statement);
        } catch (SQLException e) {
            if (statement != null) {
                statement.close();
            }
            releaseConnection(conn);
            throw e;
        }
    }

    /**
     * Método auxiliar para binda os parâmetros {@code '?'} em um {@link PreparedStatement}.
     *
     * @param statement O statement para bindar os parâmetros.
     * @param params    Valores para os parâmetros {@code '?'} na ordem correta.
     * @throws SQLException Se a query falhar.
     */
    default void bindParams(PreparedStatement statement, Object[] params) throws SQLException {
        // A call with no params gives an empty array and binds nothing. Passing an explicit null
        // array throws NullPointerException here.
        for (int i = 0; i < params.length; i++) {
            // The branch is chosen by the runtime type, so a Short or Double falls through to
            // setObject. A null param also reaches setObject, because instanceof is false for
            // null.
            Object param = params[i];

            // Atribuição de tipos manual if/else if/else
            if (param instanceof String)
                statement.setString(i + 1, (String) param);
            else if (param instanceof Long)
                statement.setLong(i + 1, (Long) param);
            else if (param instanceof Integer)
                statement.setInt(i + 1, (Integer) param);
            else if (param instanceof Timestamp)
                statement.setTimestamp(i + 1, (Timestamp) param);
            else if (param instanceof byte[])
                statement.setBytes(i + 1, (byte[]) param);
                // Fallback para objetos genéricos
            else
                statement.setObject(i + 1, param);
        }
    }
}
