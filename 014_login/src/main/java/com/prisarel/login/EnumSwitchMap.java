package com.prisarel.login;

class EnumSwitchMap {

   private static int deltaCase;
   static final int[] $SwitchMap$com$prisarel$login$Mode;
   private static int gammaCase;
   private static int alphaCase = (4194304 >>> 54 | 4194304 << ~54 + 1) & ~0;
   private static int betaCase = Integer.reverse(1073741824);

   static {
      gammaCase = (768 >>> 136 | 768 << -136) & ~0;
      deltaCase = Integer.reverse(536870912);
      $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
      // Each entry is guarded in case the constant is missing at runtime
      try {
         $SwitchMap$com$prisarel$login$Mode[Mode.ALPHA.ordinal()] = alphaCase;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$prisarel$login$Mode[Mode.BETA.ordinal()] = betaCase;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$prisarel$login$Mode[Mode.GAMMA.ordinal()] = gammaCase;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$prisarel$login$Mode[Mode.DELTA.ordinal()] = deltaCase;
      } catch (NoSuchFieldError e) {
      }
   }
}
