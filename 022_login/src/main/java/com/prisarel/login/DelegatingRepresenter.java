/*
 * Turns a wrapped value into a YAML node by unwrapping it and passing the inner value to a shared
 * representer.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.nodes.Node;
import com.prisarel.login.lib.snakeyaml.representer.Represent;

class DelegatingRepresenter implements Represent {

    final YamlDumperRepresenter representer;

    @Override
    public Node representData(Object data) {
        // Any argument that is not a WrappedValue throws ClassCastException here.
        return representer.represent(((WrappedValue<?>) data).keyMaskG);
    }

    DelegatingRepresenter(final YamlDumperRepresenter representer) {
        this.representer = representer;
    }
}
