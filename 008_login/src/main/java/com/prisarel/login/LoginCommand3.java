/*
 * Binds AccountFileLoader to the given account manager and the ACCOUNT_TABLE descriptor.
 */
package com.prisarel.login;

public class LoginCommand3 extends AccountFileLoader {

  public LoginCommand3(AccountManager3 accountManager) {
    super(accountManager, TableDescriptor.ACCOUNT_TABLE);
  }
}
