/*
 * Extends TimerTask with a LoginCore2 reference and keeps static integer state. initKeys fills an
 * eleven-entry table from arithmetic and StringDecoder7 string lengths, and createCallSite serves
 * as an invokedynamic bootstrap that links a call site to a static method of this class.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.TimerTask;

class BootstrapTask extends TimerTask {
   /**
    * Filled by initKeys. Entries 2, 6 and 10 are StringDecoder7 output lengths, with entry 2
    * negated, so they change if that decoder's results change.
    */
   private static int[] keys;
   LoginCore2 target;
   private static long longKeyA;
   private static int intKeyC;
   private static long longKeyB;
   private static long encryptedKeyValue;
   private static int decodedCount;
   private static int intKeyB;
   private static int intKeyA;
   private static int encodedCount;
   private static String[] decodedStrings;

   private static void initKeys() {
      keys = new int[11];
      keys[0] = (0x34 ^ 0x20) & ~(0xb8 ^ 0xac);
      keys[1] = 91 + 155 - 118 + 83;
      keys[2] = -StringDecoder7.E("\u050e", (byte)50, 69).length();
      keys[3] = 193 + 18 - 28 + 41 ^ 122 + 67 - 133 + 108;
      keys[4] = ~0x4c2a & 0x14c2a;
      keys[5] = 15 + 17 - -45 + 66;
      keys[6] = StringDecoder7.B("\u0103", (byte)50, 66).length();
      keys[7] = -(~0x1394 & 0x57df) & (~0x3815 & 0x40007c5f);
      keys[8] = 147 ^ 155;
      keys[9] = 43 + 22 - (0 - 38) + 28 ^ 28 + 151 - 28 + 36;
      keys[10] = StringDecoder7.D("\u046b\u046c", (byte)50, 68).length();
   }

   // Bootstrap for invokedynamic call sites: binds to a static method of this class
   private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         // The method name and descriptor both come from StringDecoder7, and class names in the
         // descriptor resolve through this class's loader. asType then fits the handle to the call
         // site's type and throws if no conversion exists.
         MethodHandle handle = caller.findStatic(BootstrapTask.class, StringDecoder7.E("\u050c\u0514\u0519\u051a\u0514\u0515\u0517\u051f\u0519\u0521", (byte)35, 69), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00ed\u010f\u0111\u00f1\u0115\u0134\u012c\u0142\u012e\u00fd\u013b\u0131\u013f\u0139\u0102\u0127\u0149\u0148\u0140\u0146\u0140\u0115", (byte)35, 66), BootstrapTask.class.getClassLoader())).asType(type);
         return new MutableCallSite(handle);
      } catch (Exception e) {
         // Lookup, descriptor and conversion failures are all rethrown unchecked, with the name
         // and type in the message.
         throw new RuntimeException(String.valueOf((new StringBuilder()).append(StringDecoder7.decode("\u0481\u048e\u048d\u0450\u0490\u048c\u0487\u0490\u049b\u048a\u0457\u0495\u0499\u0492\u0495\u049b\u045d\u07f0\u07ec\u07f3\u07f9\u07d9\u07e6\u07f2\u07ea\u07f0\u07ec\u07df\u07fa\u0475", (byte)35, 68)).append(name).append(StringDecoder7.B("\u00ff", (byte)35, 66)).append(type.toString())), e);
      }
   }
}
