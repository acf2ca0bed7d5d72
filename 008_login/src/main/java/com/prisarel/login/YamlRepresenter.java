/*
 * SnakeYAML representer tied to a YamlThreadLocal owner that hands RepresentedValue objects to a
 * DelegatingRepresenter built around itself.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

class YamlRepresenter extends Representer {

    final YamlThreadLocal owner;

    YamlRepresenter(YamlThreadLocal owner, DumperOptions options) {
        super(options);
        this.owner = owner;

        representers.put(RepresentedValue.class, new DelegatingRepresenter(this));
    }
}
