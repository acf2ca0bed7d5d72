package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.representer.Represent;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

class PlayerDataRepresenter extends Representer {

    final YamlConfig owner;

    PlayerDataRepresenter(YamlConfig dataStore, DumperOptions options) {
        super(options);
        this.owner = dataStore;
        // A ConfigSection is dumped by representing its values field instead of the section
        // object.
        this.representers.put(ConfigSection.class, (Represent) data -> represent(((ConfigSection) data).values));
    }
}
