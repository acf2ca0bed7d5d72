/*
 * Each thread gets its own Yaml, built lazily by initialValue on its first get, with a
 * HostRepresenter that is given this holder.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

// Per-thread Yaml instance that dumps in block style.
class YamlHolder extends ThreadLocal {
  final YamlConfiguration2 owner;

  protected Yaml createYaml() {
    DumperOptions dumperOptions = new DumperOptions();
    dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    // The representer and the Yaml share the same DumperOptions, so both follow the block style
    // set above.
    HostRepresenter hostRepresenter = new HostRepresenter(this, dumperOptions);
    return new Yaml(
      new Constructor(new LoaderOptions()),
      hostRepresenter,
      dumperOptions
    );
  }

  YamlHolder(YamlConfiguration2 owner) {
    super();
    this.owner = owner;
  }

  @Override
  protected Object initialValue() {
    return this.createYaml();
  }
}
