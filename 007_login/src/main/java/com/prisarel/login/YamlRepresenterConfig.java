package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.representer.Represent;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

class YamlRepresenterConfig extends Representer {

    final ConfigReader settings;

    YamlRepresenterConfig(ConfigReader sink, DumperOptions options) {
        super(options);
        this.settings = sink;
        // RepresentedValue is written as its wrapped value would be, so the wrapper never appears
        // in the YAML output.
        this.representers.put(RepresentedValue.class, (Represent) node -> represent(((RepresentedValue) node).value));
    }

}
