/*
 * Writes ConfigValueHolder objects to YAML as their wrapped value, by registering that conversion
 * in the representer built from the given dump options.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

class CustomRepresenter extends Representer {

    final ConfigStore config;

    CustomRepresenter(ConfigStore config, DumperOptions options) {
        super(options);
        this.config = config;
        this.representers.put(ConfigValueHolder.class,
                data -> represent(((ConfigValueHolder) data).value));
    }
}
