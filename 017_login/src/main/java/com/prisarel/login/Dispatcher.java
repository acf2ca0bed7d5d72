/*
 * Declares one method that sends an event object along with a variable list of extra parameters.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface Dispatcher {

  void dispatch(@NonNull Object event, @NonNull Object... params);

}
