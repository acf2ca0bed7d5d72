/*
 * Serializes a Configuration2 for the YAML representer by handing its root to
 * SettingsRepresenter.represent.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.nodes.Node;
import com.prisarel.login.lib.snakeyaml.representer.Represent;

class DelegatingRepresenter implements Represent {
   final SettingsRepresenter delegate;

   @Override
   public Node representData(Object data) {
      // Data of any other type fails here with ClassCastException.
      return delegate.represent(((Configuration2)data).root);
   }

   DelegatingRepresenter(SettingsRepresenter representer) {
      delegate = representer;
   }
}
