/*
 * Gives each thread its own Yaml instance, built on first get, because SnakeYAML instances are not
 * thread-safe.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

class YamlThreadLocal extends ThreadLocal {
   final YamlConfigurationIO io;

   protected Yaml createYaml() {
      DumperOptions options = new DumperOptions();
      options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
      // The representer receives this thread-local and the same options, so dumping follows the
      // block style set above.
      SafeYamlRepresenter representer = new SafeYamlRepresenter(this, options);
      return new Yaml(new Constructor(new LoaderOptions()), representer, options);
   }

   YamlThreadLocal(YamlConfigurationIO io) {
      this.io = io;
   }

   @Override
   protected Object initialValue() {
      return this.createYaml();
   }
}
