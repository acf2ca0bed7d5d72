package com.prisarel.login;

/**
 * Holds an AttemptOwner with the address it came from. Both fields are final and set only by the
 * constructor.
 */
public final class LoginAttempt {

  final AttemptOwner owner;
  final String address;

  public String getAddress() {
    return address;
  }

  public LoginAttempt(AttemptOwner owner, String address) {
    this.owner = owner;
    this.address = address;
  }

  public AttemptOwner getOwner() {
    return owner;
  }
}
