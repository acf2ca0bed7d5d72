/*
 * Marker interface that adds nothing beyond what ConfigValue declares.
 */
package com.prisarel.login;

public interface CredentialStore extends ConfigValue {
}
