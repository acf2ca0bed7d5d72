/*
 * Contract for the plugin core: active sessions, settings, a logger, a reload hook, and session
 * lookup from a command sender.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.logging.Logger;

import lombok.NonNull;

public interface LoginPlugin6 extends Unwrappable {

  Collection<PlayerSender> getSessions();

  MessageCallback getSettings();

  LifecycleHook getSession(@NonNull AbstractCommand<?> sender);

  void reload();

  Logger getLogger();
}
