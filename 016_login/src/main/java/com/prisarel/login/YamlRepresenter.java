/*
 * YAML representer that holds the given YamlThreadLocal and registers a NodeRepresenter for
 * ConfigData, so dumping ConfigData objects goes through it.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

class YamlRepresenter extends Representer {

    final YamlThreadLocal yamlThreadLocal;
    YamlRepresenter(YamlThreadLocal cm, DumperOptions options) {
        super(options);
        yamlThreadLocal = cm;
        representers.put(ConfigData.class, new NodeRepresenter(this));
    }
}
