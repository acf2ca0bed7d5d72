/*
 * Builds one EventRegistry, MessageBus, DelegateHelper and CommandRouter per AuthPlugin, passing
 * each this holder so they can reach one another.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ServiceHolder {
  
  final AuthPlugin host;
  public final EventRegistry eventRegistry = new EventRegistry(this);
  public final MessageBus messageBus = new MessageBus(this);
  public final DelegateHelper helper = new DelegateHelper(this);
  public final CommandRouter commandRouter = new CommandRouter(this);
}
