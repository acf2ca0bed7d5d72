/*
 * Writes configuration to YAML through a representer that swaps each ConfigWrapper for its inner
 * value.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.representer.Represent;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

class ConfigRepresenter extends Representer {

  final ConfigSource settings;

  ConfigRepresenter(ConfigSource settings, DumperOptions dumperOptions) {
    super(dumperOptions);
    this.settings = settings;
    // A ConfigWrapper is represented as whatever its value field represents to, so the YAML shows
    // the wrapped value rather than the wrapper.
    representers.put(ConfigWrapper.class,
        (Represent) data -> represent(((ConfigWrapper) data).value));
  }
}
