/*
 * Hashes and checks passwords through argon2, taking iteration count and memory from ConfigHolder2
 * settings. The thread count is fixed once at class load from the processor count. hashPassword
 * scales the configured memory by hashMultiplier, and verifyPassword needs only the stored hash
 * and the candidate password.
 */
package com.prisarel.login;

class PasswordHasher16 {
   private static int[] keyTable;
   private static int hashMultiplier;
   private static int workerCount;
   private static final int threads;
   private static int coreStep;
   private static int processorDivisor;

   public static String hashPassword(String password) {
      return argon2.hash(ConfigHolder2.HASH_ITERATIONS.asInt(), ConfigHolder2.HASH_MEMORY.asInt() * hashMultiplier, threads, password.toCharArray());
   }

   public static boolean verifyPassword(String password, String hash) {
      return argon2.verify(hash, password.toCharArray());
   }

   static {
      initKeyTable();
      hashMultiplier = Integer.reverse(keyTable[0]);
      processorDivisor = Integer.reverse(keyTable[1]);
      // Integer.MIN_VALUE has only the top bit set, so reversing it gives 1. workerCount and
      // coreStep are therefore both 1.
      workerCount = Integer.reverse(Integer.MIN_VALUE);
      coreStep = Integer.reverse(Integer.MIN_VALUE);
      int availableProcessors = Runtime.getRuntime().availableProcessors();
      int threadCount;
      // One core is held back only when the count is above 1 and not a multiple of
      // processorDivisor. For example, 5 processors that the divisor does not divide gives 4
      // threads.
      if (availableProcessors % processorDivisor != 0 && availableProcessors > workerCount) {
         threadCount = availableProcessors - coreStep;
         "".length();
         if (null != null) {
            throw null;
         }
      } else {
         threadCount = availableProcessors;
      }

      threads = threadCount;
   }
}
