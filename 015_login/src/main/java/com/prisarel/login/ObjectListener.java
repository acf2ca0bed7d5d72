package com.prisarel.login;

public interface ObjectListener {
   /**
    * The value arrives as Object, so implementations must check its type themselves.
    */
   void handle(Object value);
}
