package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

/**
 * Each thread gets its own Yaml instance, since SnakeYAML's Yaml is not safe to share across
 * threads.
 */
class YamlThreadLocal extends ThreadLocal<Yaml> {
   final YamlConfigLoader context;

   @Override
   protected Yaml initialValue() {
      return createYaml();
   }

   protected Yaml createYaml() {
      DumperOptions dumperOptions = new DumperOptions();
      // BLOCK writes maps and lists one entry per line instead of inline.
      dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
      YamlDumperRepresenter representer = new YamlDumperRepresenter(this, dumperOptions);
      return new Yaml(new Constructor(new LoaderOptions()), representer, dumperOptions);
   }

   YamlThreadLocal(YamlConfigLoader context) {
      this.context = context;
   }
}
