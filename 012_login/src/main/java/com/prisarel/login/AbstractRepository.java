package com.prisarel.login;

import java.sql.Connection;

/**
 * Holds a connection and settings. Concrete subclasses must supply close() from AutoCloseable.
 */
public abstract class AbstractRepository<T> extends ValueHolder<T> implements AutoCloseable {

  protected final Connection connection;
  protected final Database settings;

  AbstractRepository(Database settings, Connection connection, T value) {
    super(value);
    this.settings = settings;
    this.connection = connection;
  }

}
