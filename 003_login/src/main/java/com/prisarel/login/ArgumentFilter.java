/*
 * Declares one boolean check taking an optional sender, a name and extra values.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface ArgumentFilter {

    boolean filter(@Nullable String sender, String name, Object... objects);
}
