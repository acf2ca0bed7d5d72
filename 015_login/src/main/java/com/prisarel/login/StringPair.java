package com.prisarel.login;

public class StringPair {
   private String first;
   private String second;
}
