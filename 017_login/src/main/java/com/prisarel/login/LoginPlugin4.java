/*
 * Plugin-level contract through which callers reload, authenticate commands via a lifecycle hook,
 * and reach sessions and logging.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.logging.Logger;

import lombok.NonNull;

public interface LoginPlugin4 extends PluginBase {

    void reload();

    LifecycleHook authenticate(@NonNull AbstractCommand<?> command);

    Collection<PlayerSender> getSessions();

    Logger getLogger();
}
