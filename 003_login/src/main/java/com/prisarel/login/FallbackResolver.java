/*
 * Returns the fallback record when one is set, otherwise whatever AccountRecord.of gives for the
 * name.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class FallbackResolver {

    @javax.annotation.Nullable
    public final AccountRecord fallback;

    public AccountRecord resolve(String name) {
        return fallback != null ? fallback : AccountRecord.of(name);
    }

}
