/*
 * Contract for features that report whether they are available and can be toggled, returning a
 * ToggleableFeature.
 */
package com.prisarel.login;

public interface Switchable {
   ToggleableFeature setEnabled(boolean enabled);

   boolean isAvailable();
}
