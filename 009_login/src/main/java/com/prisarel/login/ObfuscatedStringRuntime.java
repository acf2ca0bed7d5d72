/*
 * Keeps seven encrypted strings and decrypts each one on first use, serving them to a few public
 * helpers: one reads a system property, one derives a major version number from that property, one
 * calls a one-int static method of System by reflection, and one returns the operating-system MX
 * bean. The static initialiser computes the slot indices and key fields, then initEncryptedStrings
 * fills the encrypted table with Base64 text. Each lookup goes through a linkedString method,
 * which on first use links a MutableCallSite via bootstrapHandle and c, stores it or its
 * LinkageError in a CallSiteLinkage cell, and invokes it with an index and a key. The target a()
 * derives a DES key, decrypts the entry and caches the plaintext per index, so every helper
 * depends on the static initialiser having filled the table.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings({"removal", "unused"})
public class ObfuscatedStringRuntime {
   private static long separatorKey;
   // Base64 text for each encrypted string, indexed 0 to 6; written once by initEncryptedStrings
   // and afterwards only read by a().
   private static String[] encryptedStrings;
   private static int propertyIndex;
   private static long propertyKey;
   private static int nameTailIndex;
   private static long cipherKey;
   private static int argumentSlot;
   private static int trimStart;
   private static int prefixIndexMask;
   private static int argumentCount;
   private static long prefixKey;
   private static int separatorIndex;
   private static int messageIndex;
   private static long nameMiddleMask;
   private static int cacheSize;
   private static long nameTailMask;
   private static int encryptedCount;
   private static int majorStart;
   private static int digitStart;
   private static int prefixIndexBase = 0 >>> 153 | 0 << -153;
   private static long separatorKeyMask;
   private static int parameterCount;
   private static int notFoundIndex;
   private static int trimEnd;
   private static long messageKey;
   private static long nameHeadKey;
   private static long nameMiddleKey;
   private static long propertyKeyMask;
   // Per-index plaintext cache for a(); a null slot means that index has not been decrypted yet.
   private static String[] decryptedStringCache;
   private static int parameterSlot;
   private static long nameTailKey;
   private static int nameMiddleIndex;
   private static int nameHeadIndex;

   static {
      // Integer.reverse(-1) is still -1, so prefixIndexMask keeps every bit and prefixIndexBase &
      // prefixIndexMask is 0.
      prefixIndexMask = Integer.reverse(-1);
      prefixKey = Long.reverse(3763423452409838233L);
      // Shift counts are taken modulo 32: 268435456 is 2^28, >>> 123 becomes >>> 27 giving 2, and
      // << -123 becomes << 5, which overflows to 0, so trimStart is 2; with trimEnd 3 from the
      // next line, the trimmed version is the single character at index 2.
      trimStart = (268435456 >>> 123 | 268435456 << -123) & ~0;
      trimEnd = Integer.reverse(-1073741824);
      // Reversing Integer.MIN_VALUE moves its single top bit to bit 0, giving 1; the same pattern
      // gives messageIndex 2, propertyIndex 3, nameHeadIndex 4 and nameMiddleIndex 5.
      separatorIndex = Integer.reverse(Integer.MIN_VALUE);
      separatorKey = Long.reverse(8951570223140649625L);
      separatorKeyMask = Long.reverse(5188146770730811392L);
      // -1 >>> 95 is -1 >>> 31, which is 1, and -1 << -95 is -1 << 1, which is -2; OR-ing them
      // gives -1, the value indexOf returns when nothing is found.
      notFoundIndex = -1 >>> 95 | -1 << ~95 + 1;
      majorStart = Integer.reverse(0);
      digitStart = (0 >>> 218 | 0 << -218) & ~0;
      messageIndex = Integer.reverse(1073741824);
      messageKey = Long.reverse(3763423452409838233L);
      propertyIndex = Integer.reverse(-1073741824);
      propertyKey = Long.reverse(8951570223140649625L);
      propertyKeyMask = Long.reverse(5188146770730811392L);
      nameHeadIndex = Integer.reverse(536870912);
      nameHeadKey = Long.reverse(3763423452409838233L);
      nameMiddleIndex = Integer.reverse(-1610612736);
      nameMiddleKey = Long.reverse(8951570223140649625L);
      nameMiddleMask = Long.reverse(5188146770730811392L);
      // 0x80000001 >>> 30 is 2 and 0x80000001 << 2 keeps only 4, so nameTailIndex is 6, the last
      // encrypted slot.
      nameTailIndex = (-2147483647 >>> 94 | -2147483647 << ~94 + 1) & ~0;
      nameTailKey = Long.reverse(8951570223140649625L);
      nameTailMask = Long.reverse(5188146770730811392L);
      // 16 >>> 4 is 1 and 16 << 28 overflows to 0, so parameterCount is 1; argumentCount likewise
      // comes out as 1, giving exitWithStatus one-element arrays.
      parameterCount = 16 >>> 68 | 16 << ~68 + 1;
      parameterSlot = (0 >>> 101 | 0 << -101) & ~0;
      argumentCount = Integer.reverse(Integer.MIN_VALUE);
      argumentSlot = Integer.reverse(0);
      // 3584 is 7 << 9, so >>> 9 gives 7 and << 23 overflows to 0; cacheSize is 7, and
      // encryptedCount on the next line is also 7 (56 >>> 3), one slot for each index 0 to 6.
      cacheSize = (3584 >>> 137 | 3584 << -137) & ~0;
      encryptedCount = (56 >>> 131 | 56 << ~131 + 1) & ~0;
      decryptedStringCache = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      // Runs after both arrays exist because it writes into encryptedStrings; anything it throws
      // escapes the static initialiser, so the class fails to initialise.
      initEncryptedStrings();
   }

   // Reads the system property whose key is slot 3, decrypted with propertyKey ^ propertyKeyMask;
   // the result is null if that property is unset.
   public static String getJavaVersionString() {
      return System.getProperty(linkedString6(propertyIndex, propertyKey ^ propertyKeyMask));
   }

   // Calls a static method of System that takes one int, passing status; the method name is
   // decrypted slots 4, 5 and 6 joined in that order. IllegalAccessException and
   // InvocationTargetException are rethrown wrapped in RuntimeException.
   public static void exitWithStatus(int status) {
      try {
         Class<System> clazz = System.class;
         String name = linkedString5(nameHeadIndex, nameHeadKey).concat(linkedString4(nameMiddleIndex, nameMiddleKey ^ nameMiddleMask)).concat(linkedString3(nameTailIndex, nameTailKey ^ nameTailMask));
         Class[] parameterTypes = new Class[parameterCount];
         // parameterSlot is 0, so the single parameter type is int and only a one-int overload can
         // match.
         parameterTypes[parameterSlot] = int.class;
         Method method = ReflectionHelper.findMethodOrNull(clazz, name, parameterTypes);
         Object[] arguments = new Object[argumentCount];
         arguments[argumentSlot] = status;
         // A null receiver is accepted because the target is static; Method.invoke unboxes the
         // boxed status back to int.
         method.invoke(null, arguments);
      } catch (IllegalAccessException | InvocationTargetException e) {
         throw new RuntimeException(e);
      }
   }

   // Derives a major version number from getJavaVersionString's value, choosing between two
   // layouts by whether it starts with decrypted slot 0.
   public static int getJavaMajorVersion() {
      String versionString = getJavaVersionString();
      String compare = linkedString0(prefixIndexBase & prefixIndexMask, prefixKey);
      // If the property is unset, getProperty returns null and startsWith throws
      // NullPointerException here.
      if (versionString.startsWith(compare)) {
         // Keeps only the character at index 2 (trimStart 2, trimEnd 3); a value shorter than
         // three characters throws StringIndexOutOfBoundsException.
         versionString = versionString.substring(trimStart, trimEnd);
      } else {
         // Otherwise the value is cut at the first occurrence of decrypted slot 1; when that text
         // is absent, indexOf returns -1, which equals notFoundIndex, and the value is kept whole.
         int dotIndex = versionString.indexOf(linkedString1(separatorIndex, separatorKey ^ separatorKeyMask));
         if (dotIndex != notFoundIndex) {
            // majorStart is 0, so a match at index 2, for example, keeps characters 0 and 1.
            versionString = versionString.substring(majorStart, dotIndex);
         }
      }

      StringBuilder major = new StringBuilder();

      // Collects the leading run of characters that CharacterChecker.isDelimiter accepts and stops
      // at the first one it rejects; digitStart is 0.
      for (int i = digitStart; i < versionString.length(); i++) {
         char ch = versionString.charAt(i);
         if (!CharacterChecker.isDelimiter(ch)) {
            break;
         }

         major.append(ch);
      }

      // No accepted leading character leaves nothing to parse, so the exception message is
      // decrypted slot 2 followed by the full property value, read again.
      if (major.length() == 0) {
         throw new RuntimeException(linkedString2(messageIndex, messageKey) + getJavaVersionString());
      } else {
         return Integer.parseInt(major.toString());
      }
   }

   // Stores the StringDecoder7 results as the encrypted entries; a() later Base64-decodes and
   // decrypts them on demand.
   private static void initEncryptedStrings() {
      cipherKey = -7395823032239236034L;
      long decryptKey = cipherKey ^ 0x491b9888345c5866L;

      int rounds;
      try {
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];

         // Splits the 64-bit key into 8 bytes, most significant first: shifting left by 8*i and
         // then unsigned right by 56 isolates byte i, so i = 0 yields the top byte and i = 7 the
         // lowest.
         for (int i = 0; i < 8; i++) {
            keyBytes[i] = (byte) (int) (decryptKey << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE, the same mode a() uses.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // rounds is set only after cipher setup succeeds; any Throwable before that is rethrown
         // unchanged by sneakyThrow, which fails class initialisation.
         rounds = 1;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }

      // With rounds at 1, the loop body runs once, for case 0, which writes all seven slots 0 to
      // 6.
      for (int i = 0; i < rounds; i++) {
         switch (i) {
            case 0:
               // Each entry must decode as Base64, because a() passes it to
               // Base64.getDecoder().decode before decryption.
               encryptedStrings[0] = StringDecoder7.F("\u0596\u0598\u0578\u058b\u059c\u056c\u056f\u058f\u0574\u056f\u0595\u0568", (byte)100, 70);
               encryptedStrings[1] = StringDecoder7.E("\u0588\u056f\u0588\u0567\u0559\u0556\u056b\u0574\u0573\u0554\u0577\u0568", (byte)100, 69);
               encryptedStrings[2] = StringDecoder7.B("\u0192\u01ad\u0199\u017e\u0192\u0177\u01c4\u01b3\u0181\u01a6\u01b5\u01c3\u01ab\u01a1\u01a7\u018f\u01c5\u01a8\u019d\u01c6\u0194\u01b2\u01c2\u01cd\u01c2\u018f\u01c5\u01cf\u01ab\u0193\u01c9\u019f\u01d0\u01dc\u01ac\u01d2\u01be\u01a4\u01e2\u01a7\u019f\u01c3\u01c5\u01ba\u01c2\u01a5\u01c3\u01b7\u01ba\u01cd\u01db\u01ac\u01b2\u01f3\u01ba\u01bb", (byte)100, 66);
               encryptedStrings[3] = StringDecoder7.E("\u0559\u056d\u0565\u058b\u0554\u0569\u057e\u057b\u058a\u058e\u0578\u059e\u0578\u058f\u057a\u059c\u0566\u0585\u0586\u05ac\u0599\u059c\u0573\u0574", (byte)100, 69);
               encryptedStrings[4] = StringDecoder7.D("\u0537\u0532\u054d\u0534\u0518\u0549\u0519\u0539\u053f\u0536\u0540\u0529", (byte)100, 68);
               encryptedStrings[5] = StringDecoder7.A("\u0199\u01b4\u01c0\u01b4\u017f\u0198\u0183\u01af\u01bb\u0180\u0196\u018f", (byte)100, 65);
               encryptedStrings[6] = StringDecoder7.A("\u01ba\u01bb\u018b\u017d\u019b\u01b2\u01a1\u0180\u01bc\u0196\u0181\u018f", (byte)100, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("\u0537\u054e\u0533\u0532\u053f\u0560\u0530\u053d\u053b\u053c\u054e\u0529", (byte)100, 67);
               encryptedStrings[1] = StringDecoder7.B("\u018f\u01bf\u01bf\u01ac\u017f\u0196\u01b6\u01c3\u01bc\u01c3\u0181\u018f", (byte)100, 66);
               encryptedStrings[2] = StringDecoder7.F("\u056b\u0586\u0572\u0557\u056b\u0550\u059d\u058c\u055a\u057f\u058e\u059c\u0584\u057a\u0580\u0568\u059e\u0581\u0576\u059f\u056d\u058b\u059b\u05a6\u059b\u0568\u059e\u05a8\u0584\u056c\u05a2\u0578\u05a9\u05b5\u0585\u05ab\u0597\u057d\u05bb\u0580\u0578\u059c\u059c\u05be\u0596\u0584\u05a4\u059c\u05bf\u05b7\u05b6\u0587\u05b8\u05bb\u059c\u0586\u05ad\u05d2\u05b0\u05cb\u05c2\u0590\u0589\u05b0", (byte)100, 70);
               encryptedStrings[3] = StringDecoder7.A("\u0180\u0194\u018c\u01b2\u017b\u0190\u01a5\u01a2\u01b1\u01b5\u01a0\u019b\u01cc\u0197\u01bd\u0181\u01a1\u01c6\u01bd\u01af\u01cd\u019d\u019a\u019b", (byte)100, 65);
               encryptedStrings[4] = StringDecoder7.C("\u0548\u053c\u0515\u0538\u0546\u051b\u051b\u0530\u0531\u054d\u0556\u0529", (byte)100, 67);
               encryptedStrings[5] = StringDecoder7.D("\u053a\u055b\u0545\u0552\u0555\u0528\u0518\u0521\u054b\u0560\u0544\u0529", (byte)100, 68);
               encryptedStrings[6] = StringDecoder7.E("\u0561\u0597\u0587\u0555\u056c\u058f\u0599\u0560\u055b\u057f\u0583\u0568", (byte)100, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("\u01a8\u01b5\u0195\u01a2\u01bc\u019c\u0184\u0184\u01a5\u01a5\u0188\u019a\u01b5\u01b5\u01a8\u01bb\u01bb\u01b2\u01a9\u01af\u01a4\u01ad\u019a\u019b", (byte)100, 66);
               break;
            case 3:
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.F("\u058b\u057a\u0599\u0590\u0586\u0593\u057c\u058e\u059b\u0597\u059d\u057b\u057b\u056e\u057d\u057e\u0578\u057d\u0574\u0562\u05a3\u05a1\u0597\u059d\u057c\u056b\u058a\u05a1\u0592\u05a2\u0591\u0595", (byte)100, 70);
         }
      }
   }

   // Bootstrap for the linked string sites; binds them to the decrypting method "a".
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Finds the static target in this class using the descriptor string returned by
         // StringDecoder7.A, with descriptor types resolved through this class's loader.
         MethodHandle mh = lookup.findStatic(
                 ObfuscatedStringRuntime.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(
                         StringDecoder7.A("\u014b\u016d\u016f\u014f\u0173\u0192\u018a\u01a0\u018c\u015b\u0199\u018f\u019d\u0197\u0160\u0185\u01a7\u01a6\u019e\u01a4\u019e\u0173", (byte)82, 65),
                         ObfuscatedStringRuntime.class.getClassLoader()
                 )
         );
         // asType adapts the handle to the site's type, which is (int, long) String for every
         // linkedString caller, and throws WrongMethodTypeException if it cannot.
         mh = mh.asType(type);
         // site() then checks that this call site's target type equals the requested type.
         return new MutableCallSite(mh);
      } catch (Exception e) {
         // Any lookup or adaptation failure is wrapped with the site name and type in its message;
         // site() rewraps it as BootstrapMethodError, so the linkedString caller stores it as a
         // LinkageError.
         throw new RuntimeException(StringDecoder7.E("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08d1\u08d9\u08c1\u08e3\u08eb\u08e0\u08e5\u08ba\u08d9\u08c8\u08dd\u0564", (byte)82, 69) + name + StringDecoder7.A("\u015d", (byte)82, 65) + type.toString(), e);
      }
   }

   // Returns the platform OperatingSystemMXBean from ManagementFactory without using any encrypted
   // string.
   public static OperatingSystemMXBean getOperatingSystemBean() {
      return ManagementFactory.getOperatingSystemMXBean();
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 18 and with the same mask initEncryptedStrings uses,
      // forming the DES key for this index.
      long decryptKey = key ^ 18L ^ 0x491b9888345c5866L;
      // Decrypts only on the first request for an index; later calls return the cached plaintext
      // and ignore the key argument.
      if (decryptedStringCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to obtain the cipher or key factory becomes a RuntimeException, while key
            // and padding errors below propagate as the declared checked exceptions.
            throw new RuntimeException(StringDecoder7.B("\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u0490\u0498\u0480\u04a2\u04aa\u049f\u04a4\u0479\u0498\u0487\u049c", (byte)39, 66));
         }

         byte[] keyBytes = new byte[8];

         // Uses the same most-significant-first byte split as initEncryptedStrings, so byte i
         // holds bits 63-8i down to 56-8i of decryptKey.
         for(int i = 0; i < 8; ++i) {
            keyBytes[i] = (byte)((int) (decryptKey << 8 * i >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8; an index
         // outside 0 to 6 already throws ArrayIndexOutOfBoundsException at the cache check above.
         decryptedStringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStringCache[index];
   }

   // Rethrows any Throwable without declaring it: the unchecked cast lets checked exceptions
   // escape, and the RuntimeException return type lets callers write throw sneakyThrow(...).
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Resolves decrypted slot 0 through a call site linked lazily in cell 0 and invokes it with
   // (p0, p1); the other linkedString methods follow the same pattern with cells 2 to 7, because
   // cell 1 holds the bootstrap handle.
   private static String linkedString0(int p0, long p1) {
      CallSiteLinkage l = CallSiteLinkage.cells.get(0);
      if (l == null) {
         try {
            // Linking calls bootstrap c with this lookup, a site name and the (int, long) String
            // type; site() turns any non-Error failure into BootstrapMethodError, which is caught
            // below.
            l = CallSiteLinkage.keep(0,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
         } catch (LinkageError e) {
            // The linking failure is stored in the cell, so every later call rethrows that same
            // error from get() instead of retrying.
            l = CallSiteLinkage.keep(0, null, e);
         }
      }
      try {
         // invokeExact needs the exact symbolic type (int, long) String, which is why the result
         // is cast to String and the arguments keep their int and long types.
         final String value = (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
         return value;
      } catch (Throwable t) {
         // Rethrows whatever the target throws unchanged, including a()'s checked cipher
         // exceptions.
         throw CallSiteLinkage.pass(t);
      }
   }

   // Returns a handle to c, looked up once and cached in cell 1; a lookup failure is stored as a
   // LinkageError and rethrown on this call and every later one.
   private static java.lang.invoke.MethodHandle bootstrapHandle() {
      CallSiteLinkage l = CallSiteLinkage.cells.get(1);
      if (l == null) {
         try {
            l = CallSiteLinkage.keep(1,
                  MethodHandles.lookup().findStatic(ObfuscatedStringRuntime.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException e) {
            // failure() converts reflective exceptions to the matching LinkageError so they fit
            // the cell's error slot.
            l = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            l = CallSiteLinkage.keep(1, null, e);
         }
      }
      return (java.lang.invoke.MethodHandle) l.get();
   }

   // (Lookup, String, MethodType) returning Object matches c's signature, so findStatic can locate
   // it.
   private static MethodType bootstrapType() {
      Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, p);
   }

   // The type of every linked string site, matching the (int index, long key) arguments passed to
   // the decrypting method.
   private static MethodType linkedStringType() {
      Class<?>[] p = {int.class, long.class};
      return MethodType.methodType(String.class, p);
   }

   // Cell 2; getJavaMajorVersion calls it for decrypted slot 1.
   private static String linkedString1(int p0, long p1) {
      CallSiteLinkage l = CallSiteLinkage.cells.get(2);
      if (l == null) {
         try {
            l = CallSiteLinkage.keep(2,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), null);
         } catch (LinkageError e) {
            l = CallSiteLinkage.keep(2, null, e);
         }
      }
      try {
         final String value = (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
         return value;
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   // Cell 3; getJavaMajorVersion uses it for the exception message text.
   private static String linkedString2(int p0, long p1) {
      CallSiteLinkage l = CallSiteLinkage.cells.get(3);
      if (l == null) {
         try {
            l = CallSiteLinkage.keep(3,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedStringType()), null);
         } catch (LinkageError e) {
            l = CallSiteLinkage.keep(3, null, e);
         }
      }
      try {
         final String value = (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
         return value;
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   // Cell 4; supplies the last part of the method name in exitWithStatus.
   private static String linkedString3(int p0, long p1) {
      CallSiteLinkage l = CallSiteLinkage.cells.get(4);
      if (l == null) {
         try {
            l = CallSiteLinkage.keep(4,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedStringType()), null);
         } catch (LinkageError e) {
            l = CallSiteLinkage.keep(4, null, e);
         }
      }
      try {
         final String value = (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
         return value;
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   // Cell 5; supplies the middle part of the method name in exitWithStatus.
   private static String linkedString4(int p0, long p1) {
      CallSiteLinkage l = CallSiteLinkage.cells.get(5);
      if (l == null) {
         try {
            l = CallSiteLinkage.keep(5,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), null);
         } catch (LinkageError e) {
            l = CallSiteLinkage.keep(5, null, e);
         }
      }
      try {
         final String value = (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
         return value;
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   // Cell 6; supplies the first part of the method name in exitWithStatus.
   private static String linkedString5(int p0, long p1) {
      CallSiteLinkage l = CallSiteLinkage.cells.get(6);
      if (l == null) {
         try {
            l = CallSiteLinkage.keep(6,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
         } catch (LinkageError e) {
            l = CallSiteLinkage.keep(6, null, e);
         }
      }
      try {
         final String value = (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
         return value;
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   // Cell 7; supplies the property key in getJavaVersionString.
   private static String linkedString6(int p0, long p1) {
      CallSiteLinkage l = CallSiteLinkage.cells.get(7);
      if (l == null) {
         try {
            l = CallSiteLinkage.keep(7,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
         } catch (LinkageError e) {
            l = CallSiteLinkage.keep(7, null, e);
         }
      }
      try {
         final String value = (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
         return value;
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   // A memo cell holding either a linked value or the LinkageError from linking it.
   private static final class CallSiteLinkage {
      /**
       * Slot 1 holds the bootstrap handle, and slots 0 and 2 to 7 hold one CallSite each; an empty
       * slot means that entry is not yet linked.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int i, Object value, LinkageError error) {
         // compareAndSet keeps the first stored result when threads race, and returning
         // cells.get(i) makes every caller use that result, even one whose own value lost.
         cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
         return cells.get(i);
      }

      Object get() {
         // A stored error takes precedence over the value and is rethrown on every call.
         if (this.error != null) throw this.error;
         return this.value;
      }

      /**
       * Runs a bootstrap handle with (lookup, name, type) and requires a CallSite whose target
       * type equals the requested type in args[2].
       */
      static Object site(MethodHandle f, Object... args) {
         try {
            Object s = f.invokeWithArguments(args);
            if (!(s instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite) s).getTarget().type().equals(args[2]))
               throw new WrongMethodTypeException();
            return s;
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static Object constant(MethodHandle f, Object... args) {
         try {
            if (f.type().parameterCount() < 2 || f.type().parameterType(0) != MethodHandles.Lookup.class)
               throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) args[2]).invoke(f.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      /**
       * Maps a reflective exception to the closest LinkageError: an existing LinkageError cause is
       * returned as it is; otherwise IllegalAccessException gives IllegalAccessError,
       * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
       * NoSuchFieldError, and anything else gives IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
         LinkageError r = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage());
         if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage());
         if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage());
         // The cause becomes the original exception's cause when it has one, otherwise the
         // exception itself; for example, a NoSuchMethodException with no cause becomes the cause
         // of the new NoSuchMethodError.
         r.initCause(e.getCause() == null ? e : e.getCause());
         return r;
      }

      /**
       * The same unchecked rethrow as sneakyThrow, for use inside this nested class.
       */
      static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
         throw (T) e;
      }
   }
}
