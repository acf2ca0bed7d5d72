package com.prisarel.login;

import javax.annotation.Nullable;

public interface ValueProvider {

  @Nullable NpcChecker provide();
}
