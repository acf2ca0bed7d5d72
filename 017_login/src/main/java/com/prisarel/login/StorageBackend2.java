/*
 * Contract for a SQL-backed store: lookups, registration and authentication by key, reloading, and
 * raw connection access.
 */
package com.prisarel.login;

import java.sql.Connection;

import javax.annotation.CheckReturnValue;

import lombok.NonNull;

public interface StorageBackend2 {

   String getName();

   /**
    * CheckReturnValue flags callers that drop the returned query.
    */
   @CheckReturnValue
   SqlQuery find(@NonNull String key);

   void reload();

   Connection getConnection();

   /**
    * Does nothing unless an implementation overrides it.
    */
   default void flush() {
   }

   SqlDatabase2 register(@NonNull String key, @NonNull String... values);

   SqlDatabase2 authenticate(@NonNull String key, @NonNull String... values);
}
