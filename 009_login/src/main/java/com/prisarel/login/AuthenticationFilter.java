/*
 * Filter over a plugin context that is asynchronous unless isAsync is overridden.
 */
package com.prisarel.login;

public interface AuthenticationFilter extends ComponentSender {
   boolean accepts(PluginContext ctx);

   default boolean isAsync() {
      return true;
   }

   boolean isEnabled();
}
