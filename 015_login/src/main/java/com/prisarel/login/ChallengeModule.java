/*
 * Module registered under the challenge name, using the primary and secondary config values.
 */
package com.prisarel.login;

public class ChallengeModule extends ModuleBase {

  public ChallengeModule(nLogin login) {
    super(login, LoginConstants3.moduleChallenge,
        Config.PRIMARY, Config.SECONDARY);
  }
}
