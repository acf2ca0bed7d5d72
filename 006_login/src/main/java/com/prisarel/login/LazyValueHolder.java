/*
 * Wraps a possibly null Account; resolve falls back to building one from the given name.
 */
package com.prisarel.login;

import javax.annotation.Nullable;
import lombok.AllArgsConstructor;

@AllArgsConstructor
public class LazyValueHolder {

    @Nullable public final Account value;

    public Account resolve(String realName) {
        return value != null ? value : Account.fromName(realName);
    }
}
