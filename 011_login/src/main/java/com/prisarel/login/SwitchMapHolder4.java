package com.prisarel.login;

class SwitchMapHolder4 {
   private static int signBit = Integer.reverse(Integer.MIN_VALUE);
   private static int sideBitsB = 32768 >>> 238 | 32768 << ~238 + 1;
   private static int minIntBit = Integer.reverse(Integer.MIN_VALUE);
   private static int flagD = 2097152 >>> 180 | 2097152 << ~180 + 1;
   private static int flagE = 768 >>> 200 | 768 << -200;
   private static int flagF = Integer.reverse(536870912);
   private static int sideBitsG = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1) & ~0;
   private static int flagH = Integer.reverse(1073741824);
   private static int flagI = Integer.reverse(-1073741824);
   private static int flagJ = (8388608 >>> 181 | 8388608 << -181) & ~0;
}
