package com.prisarel.login;

import lombok.NonNull;

public interface Dispatcher {

  /**
   * Neither the event object nor the targets array may be null.
   */
  void dispatch(@NonNull Object eventObject, @NonNull Object... targets);
}
