package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.representer.Representer;

class CustomRepresenter2 extends Representer {

   final YamlThreadLocal plugin;

   CustomRepresenter2(YamlThreadLocal plugin) {
      super();
      this.plugin = plugin;
      this.representers.put(ConfigData.class, new NodeRepresenter(this));
      "".length();
   }
}
