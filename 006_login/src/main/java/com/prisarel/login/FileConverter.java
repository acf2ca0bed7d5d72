package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Resolves a class and a no-arg method through the DriverLoader once, then runs them reflectively
 * for each conversion. Text it needs is held in encrypted form and decrypted through the call
 * sites below.
 */
public class FileConverter {
   private static final String descriptorA;
   private static final String textC;
   public static final String textB;
   public static final ChannelType[] implementations;
   private static String[] decodedCache;
   private static String[] encodedStrings;
   private static long seed;
   private final Constructor<?> loaderConstructor;
   private final DriverLoader loader;
   private final Method convertMethod;
   private static long classNameKey;
   private static long classNameKeyMask;
   private static int constructorAccessible;
   private static int methodNameIndex;
   private static int methodNameIndexMask;
   private static long methodNameKey;
   private static int methodParameterCount;
   private static int methodAccessible;
   private static int keySuffixIndex;
   private static long keySuffixKey;
   private static long keySuffixKeyMask;
   private static int formatIndex;
   private static long formatKey;
   private static long formatKeyMask;
   private static int valueSuffixIndex;
   private static int valueSuffixIndexMask;
   private static long valueSuffixKey;
   private static int decodedCacheSize;
   private static int encodedStringCount;
   private static int descriptorIndex;
   private static int descriptorIndexMask;
   private static long descriptorKey;
   private static int textBIndex;
   private static long textBKey;
   private static long textBKeyMask;
   private static int textCIndex;
   private static long textCKey;
   private static int implementationCount;
   private static int firstImplementationSlot;
   private static int secondImplementationSlot;
   private static int thirdImplementationSlot;
   /**
    * Rotating 0 by any distance gives 0, so the class name is decrypted from slot 0.
    */
   private static int classNameIndex = 0 >>> 22 | 0 << ~22 + 1;

   public void convert(File in, File out, ChannelType type) throws IllegalAccessException, InstantiationException, InvocationTargetException {
      HashMap<String, String> params = new HashMap<>();

      // Each entry adds one map key. If two entries share the same first value, the later entry
      // overwrites the earlier one.
      for (ResourceEntry entry : type.getEntries()) {
         String name = entry.getSecond();
         // The value suffix is appended only when the name is non-empty. An empty name yields the
         // formatted path alone.
         params.put(entry.getFirst() + decodeKeySuffix(keySuffixIndex, keySuffixKey ^ keySuffixKeyMask), String.format(decodeFormat(formatIndex, formatKey ^ formatKeyMask), this.loader.workDir(), name) + (name.isEmpty() ? "" : decodeValueSuffix(valueSuffixIndex & valueSuffixIndexMask, valueSuffixKey)));
      }

      // The map is handed over as built, so its keys must follow the pattern above. Any exception
      // thrown by the constructor or the method arrives wrapped in InvocationTargetException.
      Object instance = this.loaderConstructor.newInstance(in, out, params);
      this.convertMethod.invoke(instance);
   }

   public FileConverter(DriverLoader loader) {
      try {
         this.loader = loader;
         // The same implementations array is passed to register and to loaderFor.
         loader.register(implementations);
         Class<?> clazz = loader.loaderFor(implementations).loadClass(decodeClassName(classNameIndex, classNameKey ^ classNameKeyMask));
         this.loaderConstructor = clazz.getDeclaredConstructor(File.class, File.class, Map.class);
         this.loaderConstructor.setAccessible(constructorAccessible != 0);
         // methodParameterCount is 0, so this looks up a method with no parameters, matching the
         // no-argument invoke in convert.
         this.convertMethod = clazz.getDeclaredMethod(decodeMethodName(methodNameIndex & methodNameIndexMask, methodNameKey), new Class[methodParameterCount]);
         this.convertMethod.setAccessible(methodAccessible != 0);
      } catch (Exception e) {
         // Any failure here means no instance is created. The original exception is kept as the
         // cause.
         throw new RuntimeException(e);
      }
   }

   // Bootstrap for the string call sites: every site is bound to the static a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The method name is resolved here, and asType adapts the handle to each site's requested
         // type. The name argument is used only in the error message, so every site gets the same
         // target.
         return new MutableCallSite(lookup.findStatic(FileConverter.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04b5\u04d7\u04d9\u04b9\u04dd\u04fc\u04f4\u050a\u04f6\u04c5\u0503\u04f9\u0507\u0501\u04ca\u04ef\u0511\u0510\u0508\u050e\u0508\u04dd",
               (byte) 72, 67), FileConverter.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("\u04f0\u04fd\u04fc\u04bf\u04ff\u04fb\u04f6\u04ff\u050a\u04f9\u04c6\u0504\u0508\u0501\u0504\u050a\u04cc\u085d\u0854\u0846\u0862\u0835\u086b\u086d\u0838\u0864\u085a\u083c\u0862\u04e4",
               (byte) 72, 67) + name + StringDecoder7.D("\u04c7", (byte) 72, 68)
               + type.toString(), e);
      }
   }

   // Fills the table of encrypted strings that a(int, long) decrypts on demand.
   private static void loadEncodedStrings() {
      try {
         seed = 1059596713033359182L;
         // The DES key is read from this long in big-endian order. For example,
         // 0x0102030405060708L gives the bytes {1, 2, 3, 4, 5, 6, 7, 8}.
         long key = seed ^ 0xfeeff3a75085569dL;
         Cipher overallCipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (15 + 54),
               (byte) (14 + 69), (byte) (8 + 39), (byte) (11 + 56), (byte) (30 + 36), 67, (byte) (16 + 31),
               (byte) (29 + 51), (byte) (69 + 6), (byte) (21 + 46), (byte) (45 + 38), 53, (byte) (77 + 3),
               (byte) (40 + 57), (byte) (98 + 2), (byte) (97 + 3), (byte) (80 + 25), (byte) (106 + 4),
               (byte) (5 + 98)}, StandardCharsets.UTF_8));
         SecretKeyFactory skFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (30 + 39),
               (byte) (57 + 26)}, StandardCharsets.UTF_8));
         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyData[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and the same IV is used in
         // a(int, long).
         overallCipher.init(2, skFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.C("\u04e2\u04da\u0509\u0513\u050c\u0510\u0512\u0514\u04ea\u04d3\u0515\u0502\u04d4\u04ef\u050c\u0506\u050e\u04dc\u04ee\u04e1\u050b\u0504\u04fa\u04f1\u04f7\u0513\u0515\u04e1\u0501\u052d\u0516\u04e0\u04e8\u0508\u0530\u04f1\u0526\u0502\u0526\u0527\u0533\u0532\u04f0\u0534\u052c\u0526\u0517\u053d\u051a\u052b\u04f9\u04fb\u050e\u0542\u0509\u050a",
                        (byte) 75, 67);
                  encodedStrings[1] = StringDecoder7.B("\u0188\u0160\u017f\u015a\u014e\u017d\u0150\u0180\u0183\u0192\u0157\u015d",
                        (byte) 75, 66);
                  encodedStrings[2] = StringDecoder7.C("\u050e\u050d\u0500\u0509\u04ce\u04d3\u04e3\u04e5\u04e6\u04ed\u04d8\u04de",
                        (byte) 75, 67);
                  encodedStrings[3] = StringDecoder7.C("\u04da\u04fa\u04c3\u04eb\u04ca\u04f1\u04ea\u04cc\u04ec\u0515\u0511\u04f8\u04d6\u04f4\u04dc\u04f6\u050a\u04f7\u0500\u04fb\u050d\u0503\u04db\u0500\u0514\u0506\u04db\u04e9\u04f6\u0507\u0502\u0503",
                        (byte) 75, 67);
                  encodedStrings[4] = StringDecoder7.E("\u057f\u057e\u0571\u057a\u053f\u0544\u0554\u0556\u0557\u055e\u0549\u054f",
                        (byte) 75, 69);
                  encodedStrings[5] = StringDecoder7.C("\u0509\u04e1\u0500\u04db\u04cf\u04fe\u04d1\u0501\u0504\u0513\u04d8\u04de",
                        (byte) 75, 67);
                  encodedStrings[6] = StringDecoder7.F("\u054b\u056b\u0534\u055c\u053b\u0562\u055b\u053d\u055d\u0586\u0582\u0569\u0547\u0565\u054d\u0567\u057b\u0568\u0571\u056c\u057e\u0574\u054c\u0571\u0585\u0577\u054c\u055a\u0567\u0578\u0573\u0574",
                        (byte) 75, 70);
                  encodedStrings[7] = StringDecoder7.D("\u04e2\u04da\u0509\u0513\u050c\u0510\u0512\u0514\u04ea\u04d3\u0515\u0502\u04d4\u04ef\u050c\u0506\u050e\u04dc\u04ee\u04e1\u050b\u0504\u04fa\u04f1\u04f7\u0513\u0515\u04e1\u0501\u052d\u0516\u04e0\u04e8\u0508\u0530\u04f1\u0526\u0502\u0526\u0527\u0533\u0532\u04f0\u0534\u052c\u0526\u0517\u053d\u051a\u052b\u04f9\u04fb\u050e\u0542\u0509\u050a",
                        (byte) 75, 68);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E("\u0553\u054b\u057a\u0584\u057d\u0581\u0583\u0585\u055b\u0544\u0586\u0573\u0545\u0560\u057d\u0577\u057f\u054d\u055f\u0552\u057c\u0575\u056b\u0562\u0568\u0584\u0586\u0552\u0572\u059e\u0587\u0551\u0559\u0579\u05a1\u0562\u0597\u0573\u0597\u0598\u05a4\u05a3\u0563\u0564\u05a4\u059b\u05ab\u0587\u0588\u0586\u056e\u0580\u0570\u05a3\u057a\u057b",
                        (byte) 75, 69);
                  encodedStrings[1] = StringDecoder7.E("\u0559\u056f\u0542\u0558\u0564\u0555\u0574\u055a\u057b\u0552\u0580\u054f",
                        (byte) 75, 69);
                  encodedStrings[2] = StringDecoder7.A("\u018a\u017a\u0190\u0180\u018c\u0182\u0160\u0184\u0188\u0195\u0168\u015d",
                        (byte) 75, 65);
                  encodedStrings[3] = StringDecoder7.C("\u04da\u04fa\u04c3\u04eb\u04ca\u04f1\u04ea\u04cc\u04ec\u0515\u0511\u04f8\u04d6\u04f4\u04dc\u04f6\u050a\u04f7\u0500\u04fb\u050d\u04fd\u04f8\u0519\u04fc\u04f4\u04e3\u0503\u052b\u0515\u051e\u050f\u0529\u051f\u04ec\u050b\u0524\u0524\u052b\u0528\u04ff\u0536\u0527\u04fe",
                        (byte) 75, 67);
                  encodedStrings[4] = StringDecoder7.D("\u04cf\u04df\u0504\u04cd\u0510\u04fd\u050e\u04cc\u04e7\u0513\u04f5\u04de",
                        (byte) 75, 68);
                  encodedStrings[5] = StringDecoder7.A("\u015b\u014d\u0165\u0160\u0186\u014b\u0146\u018a\u0196\u0187\u0157\u015d",
                        (byte) 75, 65);
                  encodedStrings[6] = StringDecoder7.B("\u0159\u0179\u0142\u016a\u0149\u0170\u0169\u014b\u016b\u0194\u0190\u0177\u0155\u0173\u015b\u0175\u0189\u0176\u017f\u017a\u018c\u018b\u0174\u0176\u0180\u0180\u0186\u0177\u01aa\u01a1\u01a5\u0185",
                        (byte) 75, 66);
                  encodedStrings[7] = StringDecoder7.A("\u0161\u0159\u0188\u0192\u018b\u018f\u0191\u0193\u0169\u0152\u0194\u0181\u0153\u016e\u018b\u0185\u018d\u015b\u016d\u0160\u018a\u0183\u0179\u0170\u0176\u0192\u0194\u0160\u0180\u01ac\u0195\u015f\u0167\u0187\u01af\u0170\u01a5\u0181\u01a5\u01a6\u01b2\u01b1\u0170\u01b5\u0178\u01b9\u01ad\u01ab\u01b6\u01ad\u018f\u0191\u01b5\u01c1\u0188\u0189",
                        (byte) 75, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("\u014a\u017f\u0160\u0171\u017e\u014c\u0146\u0183\u015e\u0154\u0187\u0154\u0185\u0171\u017a\u0165\u016f\u01a0\u0198\u019f\u0196\u0182\u015f\u016e\u0166\u0195\u0195\u01a2\u0183\u0176\u01a1\u018d",
                        (byte) 75, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("\u04ca\u050b\u04e2\u0509\u04d1\u0511\u0508\u050b\u04f4\u0517\u051a\u04ea\u04f3\u04db\u04d7\u04db\u051d\u0515\u051a\u0501\u0501\u04fc\u04e9\u04ea",
                        (byte) 75, 68);
                  break;
               default:
                  break;
            }
         }

      } catch (Throwable thrown) {
         // The original throwable is rethrown unchanged, including checked ones, so a failure here
         // aborts class initialization.
         throw rethrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // This key must come out the same as the one used to encrypt the entry at this index, or
      // doFinal fails with BadPaddingException.
      long key = stringKey ^ 0x30L ^ 0xfeeff3a75085569dL;
      // Once an entry is cached, later calls with the same index return it and ignore stringKey.
      // The index must be 0 to 7, because both arrays have length 8.
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (34 + 35), (byte) (29 + 54),
                  (byte) (2 + 45), (byte) (55 + 12), (byte) (8 + 58), (byte) (65 + 2), (byte) (26 + 21),
                  (byte) (52 + 28), (byte) (3 + 72), (byte) (19 + 48), (byte) (45 + 38), (byte) (45 + 8),
                  (byte) (71 + 9), (byte) (7 + 90), (byte) (65 + 35), 100, 105, (byte) (81 + 29),
                  (byte) (61 + 42)}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (48 + 20), 69, 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u046f\u047c\u047b\u043e\u047e\u047a\u0475\u047e\u0489\u0478\u0445\u0483\u0487\u0480\u0483\u0489\u044b\u07dc\u07d3\u07c5\u07e1\u07b4\u07ea\u07ec\u07b7\u07e3\u07d9\u07bb\u07e1",
                  (byte) 29, 67));
         }

         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyData[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, skf.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         // The entry is Base64 text of DES ciphertext. The decrypted bytes are read as UTF-8.
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Throws any throwable without declaring it. The RuntimeException return type lets callers
      // write "throw rethrow(t)" so the compiler sees the path end. It never actually returns.
      throw (T) thrown;
   }

   // Each call site below is linked once through c() and then decodes through a(int, long).
   private static String decodeDescriptor(int index, long stringKey) {
      // Cell 0 belongs to this site. Cells 0 and 2 to 8 hold call sites, and cell 1 holds the
      // bootstrap handle.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(0, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            // A failed link is cached as well, so every later call rethrows the same LinkageError
            // instead of retrying.
            linked = CallSiteLinkage.store(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact type (int, long)String, which linkSite has checked.
         // Changing the cast or the argument types throws WrongMethodTypeException.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stringKey);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
      if (cell == null) {
         try {
            // The name "c" and bootstrapType() must match c's declaration exactly. Renaming or
            // retyping c breaks every decode site.
            cell = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(FileConverter.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError, so they can be cached
            // like link failures.
            cell = CallSiteLinkage.store(1, null, CallSiteLinkage.toError(error));
         } catch (LinkageError error) {
            cell = CallSiteLinkage.store(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   private static MethodType decodeType() {
      Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, params);
   }

   private static String decodeTextB(int index, long stringKey) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(2, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stringKey);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeTextC(int index, long stringKey) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(3, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stringKey);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeKeySuffix(int index, long stringKey) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(4, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stringKey);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeFormat(int index, long stringKey) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(5, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stringKey);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeValueSuffix(int index, long stringKey) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(6, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stringKey);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeClassName(int index, long stringKey) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(7, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stringKey);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeMethodName(int index, long stringKey) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(8, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stringKey);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   static {
      // The XOR of classNameKey and classNameKeyMask is the key passed to a(int, long).
      classNameKey = Long.reverse(8285041860587433328L);
      classNameKeyMask = Long.reverse(864691128455135232L);
      // Each "x >>> n | x << -n" form is a rotate right by n & 31. Here 128 rotated by 7 gives 1,
      // so the constructor is made accessible.
      constructorAccessible = (128 >>> 199 | 128 << ~199 + 1) & ~0;
      // Integer.reverse(Integer.MIN_VALUE) is 1, so the method name comes from slot 1.
      methodNameIndex = Integer.reverse(Integer.MIN_VALUE);
      methodNameIndexMask = -1 >>> 113 | -1 << ~113 + 1;
      methodNameKey = Long.reverse(9149732989042568560L);
      // Rotating 0 gives 0, so the method is looked up with no parameters.
      methodParameterCount = 0 >>> 169 | 0 << -169;
      methodAccessible = Integer.reverse(Integer.MIN_VALUE);
      // Integer.reverse(1 << 30) is 2. The format index comes out as 3 (0x30000000 rotated by 28),
      // and the value suffix index as 4.
      keySuffixIndex = Integer.reverse(1073741824);
      keySuffixKey = Long.reverse(8285041860587433328L);
      keySuffixKeyMask = Long.reverse(864691128455135232L);
      formatIndex = 805306368 >>> 156 | 805306368 << ~156 + 1;
      formatKey = Long.reverse(8285041860587433328L);
      formatKeyMask = Long.reverse(864691128455135232L);
      valueSuffixIndex = Integer.reverse(536870912);
      valueSuffixIndexMask = (-1 >>> 178 | -1 << ~178 + 1) & ~0;
      valueSuffixKey = Long.reverse(9149732989042568560L);
      // 2048 rotated right by 8 gives 8, and 524288 rotated by 16 also gives 8. Both tables have
      // length 8, which bounds every index passed to a(int, long).
      decodedCacheSize = (2048 >>> 200 | 2048 << ~200 + 1) & ~0;
      encodedStringCount = (524288 >>> 112 | 524288 << ~112 + 1) & ~0;
      // 0xA00000 rotated by 21 gives 5. The mask reverses to -1 and leaves it unchanged. textB
      // uses 6 (reverse of 0x60000000) and textC uses 7 (reverse of 0xE0000000).
      descriptorIndex = (10485760 >>> 181 | 10485760 << -181) & ~0;
      descriptorIndexMask = Integer.reverse(-1);
      descriptorKey = Long.reverse(9149732989042568560L);
      textBIndex = Integer.reverse(1610612736);
      textBKey = Long.reverse(8285041860587433328L);
      textBKeyMask = Long.reverse(864691128455135232L);
      textCIndex = Integer.reverse(-536870912);
      textCKey = Long.reverse(9149732989042568560L);
      // The count is 3 and the slots are 0, 1 and 2, so every element of kinds is filled.
      implementationCount = Integer.reverse(-1073741824);
      firstImplementationSlot = (0 >>> 202 | 0 << -202) & ~0;
      secondImplementationSlot = Integer.reverse(Integer.MIN_VALUE);
      thirdImplementationSlot = Integer.reverse(1073741824);
      // Order matters here. The sizes must be set before the arrays are made, and the arrays must
      // be filled before any decode runs. implementations is assigned last, and the constructor
      // reads it.
      decodedCache = new String[decodedCacheSize];
      encodedStrings = new String[encodedStringCount];
      loadEncodedStrings();
      descriptorA = decodeDescriptor(descriptorIndex & descriptorIndexMask, descriptorKey);
      textB = decodeTextB(textBIndex, textBKey ^ textBKeyMask);
      textC = decodeTextC(textCIndex, textCKey);
      ChannelType[] kinds = new ChannelType[implementationCount];
      kinds[firstImplementationSlot] = ResourceKind.PRIMARY;
      kinds[secondImplementationSlot] = ResourceKind.SECONDARY;
      kinds[thirdImplementationSlot] = ResourceKind.TERTIARY;
      implementations = kinds;
   }

   private static final class CallSiteLinkage {
      /**
       * Nine cells, one per lazily linked value: the decode sites plus the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage store(int index, Object value, LinkageError error) {
         // compareAndSet keeps whichever value is stored first. Reading the cell back means racing
         // threads all use that same value.
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            // A stored error is thrown on every access, so a failed link stays failed for the life
            // of the class.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object linkSite(MethodHandle bs, Object... args) {
         try {
            Object cs = bs.invokeWithArguments(args);
            if (!(cs instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)cs).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return cs;
            }
         } catch (Error error) {
            // Errors such as LinkageError pass through unchanged. Anything else is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object linkConstant(MethodHandle bs, Object... args) {
         try {
            // This requires a bootstrap that takes a Lookup first and at least two parameters.
            // identity(args[2]) then casts the result to the requested class.
            if (bs.type().parameterCount() >= 2 && bs.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object value = bs.invokeWithArguments(args);
               return MethodHandles.identity((Class<?>)args[2]).invoke(value);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError toError(ReflectiveOperationException e) {
         LinkageError le;
         // An existing LinkageError cause is reused as is.
         if (e.getCause() instanceof LinkageError) {
            le = (LinkageError)e.getCause();
         } else {
            // Later checks override earlier ones. A type matching none of them stays
            // IncompatibleClassChangeError.
            le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               le = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               le = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               le = new NoSuchFieldError(e.getMessage());
            }

            // The underlying cause is kept when there is one. Otherwise the reflective exception
            // itself is kept.
            le.initCause(e.getCause() == null ? e : e.getCause());
         }

         return le;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
         throw (T) t;
      }
   }
}
