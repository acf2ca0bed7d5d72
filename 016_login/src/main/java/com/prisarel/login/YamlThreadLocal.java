package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

/**
 * Gives each thread its own Yaml instance, since a SnakeYAML Yaml object must not be shared
 * between threads.
 */
class YamlThreadLocal extends ThreadLocal {
    final YamlConfigFormat owner;

    YamlThreadLocal(YamlConfigFormat owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Object initialValue() {
        return createYaml();
    }

    protected Yaml createYaml() {
        DumperOptions options = new DumperOptions();
        // Block style writes nested maps and lists as indented lines rather than inline.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        YamlRepresenter representer = new YamlRepresenter(this, options);
        return new Yaml(new Constructor(new LoaderOptions()), representer, options);
    }
}
