/*
 * Reads or creates this session's LoginConfig through the cache, reports no authentication, and
 * leaves permission to the host's access check.
 */
package com.prisarel.login;

public interface SenderFilter extends AccessChecker {
   default LoginConfig getConfig(LoginSessionCache cache) {
      return cache.computeEntry(SessionKey.key, s -> LoginConfig.create());
   }

   @Override
   default boolean isAuthenticated() {
      return false;
   }

   @Override
   default boolean isAllowed(PluginHost host) {
      return host.getAccess().check();
   }
}
