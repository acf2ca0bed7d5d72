/*
 * Gives each thread its own Yaml, built lazily on that thread's first get through initialValue.
 * Each one uses block flow style for dumping, a YamlRepresenter tied to this object, and default
 * loader options, so no Yaml instance is shared between threads.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

class YamlThreadLocal extends ThreadLocal {
    final YamlConfigIO owner;

    YamlThreadLocal(YamlConfigIO owner) {
        super();
        this.owner = owner;
    }

    protected Yaml createYaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        YamlRepresenter representer = new YamlRepresenter(this, options);
        Yaml yaml = new Yaml(new Constructor(new LoaderOptions()), representer, options);
        return yaml;
    }

    @Override
    protected Object initialValue() {
        return createYaml();
    }
}
