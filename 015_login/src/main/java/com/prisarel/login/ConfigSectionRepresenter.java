/*
 * Lets the YAML dumper write ConfigSection objects by registering NodeRepresenter for that class
 * on top of default dumper options.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

class ConfigSectionRepresenter extends Representer {

   final YamlThreadLocal plugin;

   ConfigSectionRepresenter(YamlThreadLocal plugin) {
      super(new DumperOptions());
      this.plugin = plugin;
      this.representers.put(ConfigSection.class, new NodeRepresenter(this));
      "".length();
   }
}
