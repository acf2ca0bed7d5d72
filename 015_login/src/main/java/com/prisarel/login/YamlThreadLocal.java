/*
 * Gives each thread its own lazily built YAML instance that uses a representer bound to this
 * holder and writes block-style output.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

class YamlThreadLocal extends ThreadLocal<Yaml> {
    final YamlSerializer factory;

    @Override
    protected Yaml initialValue() {
        // Called on a thread's first get(), so createYaml runs once per thread unless remove()
        // clears the value.
        return this.createYaml();
    }

    YamlThreadLocal(final YamlSerializer factory) {
        super();
        this.factory = factory;
    }

    protected Yaml createYaml() {
        final ConfigSectionRepresenter representer = new ConfigSectionRepresenter(this);
        final DumperOptions options = new DumperOptions();
        // Block style writes nested maps and lists as indented lines instead of inline braces and
        // brackets.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(new Constructor(new LoaderOptions()), representer, options);
    }
}
