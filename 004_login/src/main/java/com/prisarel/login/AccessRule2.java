/*
 * Rule defaults: access follows whether the context's settings are enabled, rules are never
 * exempt, and createRule reuses or creates the default channel's Mode.
 */
package com.prisarel.login;

public interface AccessRule2 extends Checkable {
  @Override
  default boolean isAllowed(AuthContext authContext) {
    return authContext.getSettings().isEnabled();
  }

  @Override
  default boolean isExempt() {
    return false;
  }

  default Mode createRule(AccountRecord3 accountRecord3) {
    return accountRecord3.getOrCreate(
      ChatChannel.DEFAULT,
      fallbackModel -> Mode.createDefault()
    );
  }
}
