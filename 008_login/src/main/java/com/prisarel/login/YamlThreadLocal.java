package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

class YamlThreadLocal extends ThreadLocal<Yaml> {
    final YamlConfigLoader owner;
    /**
     * Creates a thread local variable.
     */
    YamlThreadLocal(YamlConfigLoader yamlConfigLoader) {
        this.owner = yamlConfigLoader;
    }
    @Override
    protected Yaml initialValue() {
        return this.createYaml();
    }
    protected Yaml createYaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        YamlRepresenter representer = new YamlRepresenter(this, options);
        return new Yaml(new Constructor(new LoaderOptions()), representer, options);
    }
}
