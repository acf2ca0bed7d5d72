package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.DumperOptions$FlowStyle;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

class YamlThreadLocal extends ThreadLocal {

  final YamlConfigLoader settings;

  @Override
  protected Object initialValue() {
    return this.createYaml();
  }

  protected Yaml createYaml() {
    DumperOptions dumperOptions = new DumperOptions();
    dumperOptions.setDefaultFlowStyle(DumperOptions$FlowStyle.BLOCK);
    SettingsRepresenter representer = new SettingsRepresenter(this, dumperOptions);
    return new Yaml(new Constructor(new LoaderOptions()), representer, dumperOptions);
  }

  YamlThreadLocal(YamlConfigLoader settings) {
    super();
    this.settings = settings;
  }
}
