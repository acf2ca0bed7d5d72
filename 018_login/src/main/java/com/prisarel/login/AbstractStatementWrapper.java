/*
 * Holds a wrapped value through ValueHolder, together with the SqlExecutor and Connection it was
 * built with; concrete subclasses must supply close().
 */
package com.prisarel.login;

import java.sql.Connection;

public abstract class AbstractStatementWrapper<T> extends ValueHolder<T> implements AutoCloseable {
   protected final SqlExecutor executor;
   protected final Connection connection;

   AbstractStatementWrapper(SqlExecutor executor, Connection connection, T t) {
      super(t);
      this.executor = executor;
      this.connection = connection;
   }
}
