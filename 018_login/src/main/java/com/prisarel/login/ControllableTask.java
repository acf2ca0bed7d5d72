/*
 * A startable task that reports its active and running state and supplies a Runnable.
 */
package com.prisarel.login;

public interface ControllableTask extends Unwrappable { boolean isActive(); void start(); boolean isRunning(); Runnable createRunnable();}
