package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.representer.Representer;

class SettingsRepresenter extends Representer {
   YamlThreadLocal settings;
}
