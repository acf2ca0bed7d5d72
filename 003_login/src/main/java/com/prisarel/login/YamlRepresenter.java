package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.representer.Represent;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

/**
 * Makes YAML dumping write a YamlWrapper as the value of its offsetInt12 field, not as the wrapper
 * object; it keeps a reference to the ConfigSource it is given.
 */
class YamlRepresenter extends Representer {

    final ConfigSource config;

    YamlRepresenter(ConfigSource config, DumperOptions options) {
        super(options);
        this.config = config;
        representers.put(YamlWrapper.class, (Represent) data -> represent(((YamlWrapper) data).offsetInt12));
    }
}
