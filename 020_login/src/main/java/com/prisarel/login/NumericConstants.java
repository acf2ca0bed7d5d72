package com.prisarel.login;

public final class NumericConstants {
   private static int alphaValue = Integer.reverse(268435456);
   private static int betaValue;
   /**
    * Int shifts use only the low five bits of the distance, so this rotates 256 right by 8, giving
    * 1.
    */
   private static int gammaValue = 256 >>> 136 | 256 << -136;
   private static int deltaValue;
   private static int epsilonValue;
   private static int zetaValue;
   private static int etaValue;
   private static int thetaValue;
   private static int iotaValue;
   private static int kappaValue;
   public static final int alphaFlag;
   public static final int betaFlag;
   public static final int gammaFlag;
   public static final int omegaFlag;
   public static final int sigmaFlag;
   public static final int deltaFlag;
   public static final int epsilonFlag;
   public static final int zetaFlag;
   public static final int etaFlag;
   public static final int thetaFlag;

   static {
      betaValue = Integer.reverse(0);
      deltaValue = Integer.reverse(Integer.MIN_VALUE);
      epsilonValue = 2097152 >>> 244 | 2097152 << -244;
      zetaValue = 0 >>> 174 | 0 << ~174 + 1;
      etaValue = 3932160 >>> 178 | 3932160 << ~178 + 1;
      thetaValue = Integer.reverse(-805306368);
      iotaValue = 288 >>> 69 | 288 << ~69 + 1;
      kappaValue = Integer.reverse(-402653184);
      // The resulting flags are alpha 8, beta 0, gamma 1, omega 1, sigma 2, delta 0, epsilon 15,
      // zeta 11, eta 9 and theta 23.
      alphaFlag = alphaValue;
      betaFlag = betaValue;
      gammaFlag = gammaValue;
      omegaFlag = deltaValue;
      sigmaFlag = epsilonValue;
      deltaFlag = zetaValue;
      epsilonFlag = etaValue;
      zetaFlag = thetaValue;
      etaFlag = iotaValue;
      thetaFlag = kappaValue;
   }
}
