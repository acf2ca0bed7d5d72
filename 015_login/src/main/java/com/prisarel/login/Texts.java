package com.prisarel.login;

class Texts{

  // Not set by this class; its static block fills TextHolder.TEXT instead.
  static final String TEXT = null;

  static {
    TextHolder.TEXT = StringDecoder7.B("", (byte) 9, 66);
  }
}
