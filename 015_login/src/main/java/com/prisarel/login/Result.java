/*
 * Holds the outcome of an operation: a success flag, an int code, a timeout and an optional cause,
 * all fixed by a constructor.
 */
package com.prisarel.login;

public class Result {
   final boolean success;
   final int code;
   final long timeout;
   final Throwable cause;

   public Throwable getCause() {
      return this.cause;
   }

   public long getTimeout() {
      return this.timeout;
   }

   public boolean isSuccess() {
      return this.success;
   }

   public Result(final boolean success, final int code, final long timeout, final Throwable cause) {
      this.success = success;
      this.code = code;
      this.timeout = timeout;
      this.cause = cause;
   }

   /**
    * Leaves cause null, for outcomes that have no throwable to report.
    */
   public Result(final boolean success, final int code, final long timeout) {
      this(success, code, timeout, null);
   }

   public int getCode() {
      return this.code;
   }
}
