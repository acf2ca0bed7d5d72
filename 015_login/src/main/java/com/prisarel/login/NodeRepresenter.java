package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.nodes.Node;
import com.prisarel.login.lib.snakeyaml.representer.Represent;

class NodeRepresenter implements Represent {
    final ConfigSectionRepresenter representer;

    NodeRepresenter(ConfigSectionRepresenter representer) {
        this.representer = representer;
    }

    /**
     * Any data that is not ConfigSection throws ClassCastException; only the wrapped value is
     * represented.
     */
    public Node representData(Object data) {
        return this.representer.represent(((ConfigSection) data).values);
    }
}
