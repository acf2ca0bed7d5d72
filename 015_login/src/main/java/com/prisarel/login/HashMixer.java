/*
 * Computes a static int at class load by rotating one array element right and masking the result
 * with another.
 */
package com.prisarel.login;

public class HashMixer implements BukkitListenerRegistrar {

  private static int cancelEvents;
  private static int[] constants;

  static {
    initConstants();
    // x >>> n | x << -n rotates x right by n bits, the same as Integer.rotateRight.
    cancelEvents = constants[0] >>> constants[1] | constants[0] << (-(constants[1]));
    cancelEvents = cancelEvents & constants[2];
  }

  private static void initConstants() {
    // Must run before the rotation reads constants; new int[3] starts with three zeros.
    constants = new int[3];
  }
}
