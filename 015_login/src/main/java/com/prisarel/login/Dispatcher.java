/*
 * Contract that extends ValueProvider3 with handler access, player handling, command dispatch and
 * shutdown.
 */
package com.prisarel.login;

public interface Dispatcher extends ValueProvider3 {

    MessageSender4 getHandler();

    AuthPlayer handle(Object handler);

    LoginCommandContract dispatch(AbstractMessenger<?> sender);

    void shutdown();


}
