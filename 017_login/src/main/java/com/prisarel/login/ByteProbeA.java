package com.prisarel.login;

public final class ByteProbeA {
   public static String subtractOffset949(String key, byte offset, int rotation) {
      char[] chars = new char[key.length()];
      int i = -1;

      for (char c : key.toCharArray()) {
         i++;
         chars[i] = (char)(c - (949 + i));
      }

      return new String(chars);
   }

   public static String subtractOffset127(String key, byte offset, int rotation) {
      char[] chars = new char[key.length()];
      int i = -1;

      for (char c : key.toCharArray()) {
         i++;
         chars[i] = (char)(c - (127 + i));
      }

      return new String(chars);
   }

   public static String shiftDown949(String key, byte offset, int rotation) {
      char[] chars = new char[key.length()];
      int i = -1;

      for (char c : key.toCharArray()) {
         i++;
         chars[i] = (char)(c - (949 + i));
      }

      return new String(chars);
   }

   public static String subtractOffset1212(String key, byte offset, int rotation) {
      char[] chars = new char[key.length()];
      int i = -1;

      for (char c : key.toCharArray()) {
         i++;
         chars[i] = (char)(c - (1212 + i));
      }

      return new String(chars);
   }

   public static String shiftDown1212(String key, byte offset, int rotation) {
      char[] chars = new char[key.length()];
      int i = -1;

      for (char c : key.toCharArray()) {
         i++;
         chars[i] = (char)(c - (1212 + i));
      }

      return new String(chars);
   }

   public static String decodeForCaller(String key, byte offset, int rotation) {
      StackTraceElement[] stack = Thread.currentThread().getStackTrace();
      // Only decodes when the expected method name hash matches this method's name.
      if (stack[1].getMethodName().hashCode() != rotation) {
         return null;
      } else {
         StackTraceElement caller = stack[2];
         long sum = (long)offset + (long)(caller.getClassName().length() + (caller.getClassName() != null ? caller.getClassName() : "").hashCode());
         char[] chars = new char[key.length()];
         int i = -1;

         for (char c : key.toCharArray()) {
            i++;
            long len = (long)i;
            long raw = (long)c;
            long result = raw - (len + (sum < 0L ? -sum : sum));
            chars[i] = (char)((int)result);
         }

         return new String(chars);
      }
   }

   public static String shiftDown127(String key, byte offset, int rotation) {
      char[] chars = new char[key.length()];
      int i = -1;

      for (char c : key.toCharArray()) {
         i++;
         chars[i] = (char)(c - (127 + i));
      }

      return new String(chars);
   }
}
