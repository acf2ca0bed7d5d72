/*
 * Supplies a LoginPacketHandler on request; getValue may return null, so callers must check before
 * using it.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface ResultProvider {

  @Nullable
  LoginPacketHandler getValue();
}
