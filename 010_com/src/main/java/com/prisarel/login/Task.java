/*
 * Declares one no-argument action that implementers perform through run.
 */
package com.prisarel.login;

public interface Task {

    void run();

}
