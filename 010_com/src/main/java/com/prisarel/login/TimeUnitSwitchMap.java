package com.prisarel.login;

import java.util.concurrent.TimeUnit;

/**
 * Maps each TimeUnit ordinal to a small case code, so a switch over TimeUnit can index this table
 * and still work if the runtime enum has a different order.
 */
class TimeUnitSwitchMap {
   static final int[] switchMap;
   private static int[] switchCodes;

   static {
      // Must run first, because every entry below copies a value out of switchCodes.
      initSwitchCodes();
      // Sized from the runtime enum so every ordinal is a valid index. Units left unassigned keep
      // the default 0.
      switchMap = new int[TimeUnit.values().length];

      label52: {
         try {
            switchMap[TimeUnit.NANOSECONDS.ordinal()] = switchCodes[0];
         } catch (NoSuchFieldError e) {
            break label52;
         }

         "".length();
         if(" ".length() == ((51 ^ 21) & ~(151 ^ 181))) {
            break label52;
         }
      }

      label47: {
         try {
            switchMap[TimeUnit.MICROSECONDS.ordinal()] = switchCodes[1];
         } catch (NoSuchFieldError e) {
            break label47;
         }

         "".length();
         if("   ".length() <= "  ".length()) {
            break label47;
         }
      }

      label42: {
         try {
            switchMap[TimeUnit.MILLISECONDS.ordinal()] = switchCodes[2];
         } catch (NoSuchFieldError e) {
            break label42;
         }

         "".length();
         if("  ".length() == "   ".length()) {
            break label42;
         }
      }

      label37: {
         try {
            switchMap[TimeUnit.SECONDS.ordinal()] = switchCodes[3];
         } catch (NoSuchFieldError e) {
            break label37;
         }

         "".length();
         if((6 ^ 14 ^ (18 ^ 34)) <= 0) {
            break label37;
         }
      }

      label32: {
         try {
            switchMap[TimeUnit.MINUTES.ordinal()] = switchCodes[4];
         } catch (NoSuchFieldError e) {
            break label32;
         }

         "".length();
         if((42 ^ 46) <= 0) {
            break label32;
         }
      }

      label27: {
         try {
            switchMap[TimeUnit.HOURS.ordinal()] = switchCodes[5];
         } catch (NoSuchFieldError e) {
            break label27;
         }

         "".length();
         if(null != null) {
            break label27;
         }
      }

      try {
         switchMap[TimeUnit.DAYS.ordinal()] = switchCodes[6];
      } catch (NoSuchFieldError e) {
         ;
      }

   }

   private static void initSwitchCodes() {
      switchCodes = new int[7];
      // The first three codes are 1, 2 and 3, taken from the string lengths.
      switchCodes[0] = " ".length();
      switchCodes[1] = "  ".length();
      switchCodes[2] = "   ".length();
      switchCodes[3] = 63 + 141 - 53 + 14 ^ 108 + 27 - 62 + 88;
      switchCodes[4] = 72 + 172 - 217 + 168 ^ 148 + 67 - 145 + 128;
      switchCodes[5] = 111 ^ 105;
      switchCodes[6] = 51 ^ 52;
   }
}
