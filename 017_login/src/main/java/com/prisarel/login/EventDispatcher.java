/*
 * Contract for delivering an event object, plus any extra arguments, to whatever handles it.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface EventDispatcher {

    void dispatch(@NonNull Object event, @NonNull Object... args);

}
