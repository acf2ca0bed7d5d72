/*
 * Contract for a named database backend that hands out JDBC connections, reacts to reload and
 * shutdown, and registers and looks up named commands.
 */
package com.prisarel.login;

import java.sql.Connection;

import javax.annotation.CheckReturnValue;

import lombok.NonNull;

public interface DatabaseProvider2 {

   String getName();

   Connection getConnection();

   default void onReload() {
   }

   void onShutdown();

   SqlDatabase2 registerCommand(@NonNull String name, @NonNull String... args);

   @CheckReturnValue
   SqlQuery findCommand(@NonNull String name);
}
