/*
 * Lets SnakeYAML write a ConfigData as whatever node the wrapped YamlRepresenter makes for its
 * value field.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.nodes.Node;
import com.prisarel.login.lib.snakeyaml.representer.Represent;

class NodeRepresenter implements Represent {
    final YamlRepresenter wrapped;

    NodeRepresenter(YamlRepresenter wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Node representData(Object data) {
        // The cast throws ClassCastException if this is registered for a type other than
        // ConfigData.
        return this.wrapped.represent(((ConfigData) data).value);
    }
}
