package com.prisarel.login;

class PayloadHolder extends ContextHolder {
  final byte[] data;

  public PayloadHolder(RemoteSession session, byte[] data) {
    super(session);
    this.data = data;
  }
}
