/*
 * Exposes one accessor that returns a LoginHook, which may be null.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface SessionProvider {

   @Nullable
   LoginHook getSession2();
}
