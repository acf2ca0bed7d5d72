/*
 * A SnakeYAML representer that keeps a YamlThreadLocal and hands YamlSection values to a
 * DelegatingRepresenter built on itself.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

class SettingsRepresenter extends Representer {
    final YamlThreadLocal settings;
    SettingsRepresenter(YamlThreadLocal settings, DumperOptions options) {
        super(options);
        this.settings = settings;
        representers.put(YamlSection.class, new DelegatingRepresenter(this));
    }
}
