/*
 * Extends the SnakeYAML Representer with a package-visible YamlThreadLocal field and no behaviour
 * of its own.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.representer.Representer;

class ExtraRepresenter extends Representer {
    YamlThreadLocal extraRepresenters;
}
