package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.representer.Represent;

class ConfigRepresenter2 implements Represent {

    /**
     * Package-private, and this class never assigns it.
     */
    CustomRepresenter2 representer;
}
