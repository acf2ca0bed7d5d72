package com.prisarel.login;

public interface StorageBackend {

    CommandManager2 getAccountTable();

    ProductInfo[] getColumns();

    void beginTransaction();

    void endTransaction();

    ListenerRegistry getQueryBuilder();

    void flush();

    void save();

    CommandEntry getConnectionInfo();

    boolean exists(String username);

    void reload();

    Scheduler getStatement();

    LocalizedMessage getResultSet();

    CommandEntry getConnectionProvider();

    CommandRegistry getMigrator();
}
