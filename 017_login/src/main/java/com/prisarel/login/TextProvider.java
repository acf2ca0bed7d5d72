/*
 * Describes how a DatabaseConnection is built from a string value plus replacement strings, with
 * an optional load hook and a reload call.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface TextProvider {

    default void onLoad() {
    }

    DatabaseConnection formatMessage(@NonNull String value, @NonNull String... replacements);

    DatabaseConnection buildMessage(@NonNull String value, @NonNull String... replacements);

    void reload();
}
