package com.prisarel.login;

/**
 * Callback that receives a value when done.
 */
@FunctionalInterface
public interface Callback<T> {

   /**
    * Receives the finished value.
    */
   void done(T data);

}
