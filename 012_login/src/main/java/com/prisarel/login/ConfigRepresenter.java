/*
 * Dumps configuration to YAML through the bundled SnakeYAML Representer, registering a representer
 * so each TokenHolder is written as its value field rather than as an object.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.representer.Represent;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

class ConfigRepresenter extends Representer {

    final ConfigReader config;

    ConfigRepresenter(ConfigReader config, DumperOptions options) {
        super(options);
        this.config = config;
        this.representers.put(TokenHolder.class, (Represent) data -> represent(((TokenHolder) data).value));
    }

}
