/*
 * Holds the plugin and four chat helpers built with this container; field initializers run before
 * the constructor assigns plugin, so plugin is null while they run.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ModuleContainer {

    public final ChatPacketListener helper = new ChatPacketListener(this);
    final LoginPlugin plugin;
    public final ChatFilter sessions = new ChatFilter(this);
    public final ChatCommandListener cache = new ChatCommandListener(this);
    public final ChatCommandListener2 tasks = new ChatCommandListener2(this);

}
