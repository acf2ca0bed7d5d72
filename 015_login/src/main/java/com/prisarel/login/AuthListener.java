package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;

public interface AuthListener extends Listener, ObjectListener {
}
