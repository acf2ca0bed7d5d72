/*
 * Builds the YAML node for a RepresentedValue by unwrapping its value field and passing it to the
 * wrapped YamlRepresenter, so the node produced is that of the inner value.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.nodes.Node;
import com.prisarel.login.lib.snakeyaml.representer.Represent;

class DelegatingRepresenter implements Represent {

    final YamlRepresenter delegate;

    DelegatingRepresenter(YamlRepresenter delegate) {
        this.delegate = delegate;
    }

    @Override
    public Node representData(Object object) {
        return delegate.represent(((RepresentedValue) object).value);
    }
}
