/*
 * Lets the YAML representer serialize a ConfigSection by representing the section's contents in
 * place of the section object itself.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.nodes.Node;
import com.prisarel.login.lib.snakeyaml.representer.Represent;

class RepresenterAdapter implements Represent {

    final YamlRepresenter representer;
    RepresenterAdapter(YamlRepresenter representer) {
        this.representer = representer;
    }

    @Override
    public Node representData(Object data) {
        // Data that is not a ConfigSection makes this cast throw ClassCastException.
        return representer.represent(((ConfigSection) data).contents);
    }
}
