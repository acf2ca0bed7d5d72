/*
 * Supplies a CitizensHelper session; callers must handle a null result.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface SessionProvider {

    @Nullable CitizensHelper getSession();

}
