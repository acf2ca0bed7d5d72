/*
 * Adds nothing but a helper field to the bundled snakeyaml Representer.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.representer.Representer;

class ConfigRepresenter extends Representer {

    YamlThreadLocal helper;
}
