/*
 * Declares a login module that relies wholly on AbstractLoginModule's inherited behaviour.
 */
package com.prisarel.login;

public class FallbackLoginModule extends AbstractLoginModule {}
