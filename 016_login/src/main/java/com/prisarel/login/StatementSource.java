/*
 * Supplies a CitizensHelper on request; find may return null.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface StatementSource {

    @Nullable CitizensHelper find();
}
