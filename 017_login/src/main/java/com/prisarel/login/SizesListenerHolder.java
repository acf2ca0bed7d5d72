package com.prisarel.login;

public class SizesListenerHolder implements com.prisarel.login.ncore.bukkit.events.ListenerRegistrar {

   private static int[] sizes;

   static {
      initSizes();
   }

   /**
    * Runs once from the static block, so sizes is filled before any other use of the class.
    */
   private static void initSizes() {
      sizes = new int[1];
      sizes[0] = StringDecoderC.decodeBase("\u009f", (byte) 56, 65).length();
   }
}
