package com.prisarel.login;

/** The plugin's own settings object, as the core hands it out (PluginBridge7.getPluginSettings). */
public interface UpdateSource {
}
