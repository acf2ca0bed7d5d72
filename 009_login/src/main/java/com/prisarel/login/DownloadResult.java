package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class DownloadResult {

   private static int lowMask;
   private static int highMask;
   private static String[] encodedStrings;
   private final int level;
   private static int baseC;
   private static int arrayLength;
   private static int constMaskA;
   private static int maskA;
   private final boolean enabled;
   private static int maskB;
   private static int encodedCount;
   private static int constMaskB;
   private static long constValueA;
   private static long cipherKey2A;
   private static String[] decodedCache;
   private static long valueF;
   private static long valueB;
   private final Throwable cause;
   private final long code;
   private static long valueD;
   private static long valueG;
   private static int maskC;
   private static long xorKeyA;
   private static long xorKeyHigh;

   static {
      baseC = Integer.reverse(Integer.MIN_VALUE);
      constMaskA = Integer.reverse(0);
      maskA = Integer.reverse(1073741824);
      constMaskB = (-1 >>> 214 | -1 << -214) & ~0;
      constValueA = Long.reverse(-5497988906558995452L);
      maskB = -1 >>> 162 | -1 << 32 - 162;
      xorKeyA = Long.reverse(-5786219282710707196L);
      xorKeyHigh = Long.reverse(2017612633061982208L);
      valueB = Long.reverse(-5497988906558995452L);
      highMask = Integer.reverse(-1073741824);
      lowMask = Integer.reverse(-1);
      valueD = Long.reverse(-5497988906558995452L);
      maskC = Integer.reverse(536870912);
      valueF = Long.reverse(-5786219282710707196L);
      valueG = Long.reverse(2017612633061982208L);
      arrayLength = 5 >>> 32 | 5 << 32 - 32;
      encodedCount = (335544320 >>> 250 | 335544320 << 6) & ~0;
      decodedCache = new String[arrayLength];
      encodedStrings = new String[encodedCount];
      initStrings();
   }

   // Bootstrap for the string call sites: links them to the static decoder named "a".
   private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(
            DownloadResult.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.A("\u016d\u018f\u0191\u0171\u0195\u01b4\u01ac\u01c2\u01ae\u017d\u01bb\u01b1\u01bf\u01b9\u0182\u01a7\u01c9\u01c8\u01c0\u01c6\u01c0\u0195", (byte) 99, 65), DownloadResult.class.getClassLoader())
         ).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.A("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u04fc\u050f\u0514\u04ff\u051d\u0517\u0512\u0521\u0198", (byte) 99, 65) + methodName + StringDecoder7.E("\u0559", (byte) 99, 69) + type.toString(), exception);
      }
   }

   public DownloadResult(boolean enabled, int level, long code) {
      this(enabled, level, code, null);
   }

   // Fills the encrypted string table used by the decoder.
   private static void initStrings() {
      try {
         cipherKey2A = 2315626086192172533L;
         long c3SupplyValuesA = cipherKey2A ^ 0xc87f1b7259eadac8L;
         Cipher cipher = Cipher.getInstance(
            new String(new byte[]{(byte) (42 + 26), (byte) (9 + 60), (byte) (56 + 27), (byte) (27 + 20), (byte) (51 + 16), (byte) (10 + 56), (byte) (37 + 30), (byte) (19 + 28), (byte) (76 + 4), (byte) (6 + 69), (byte) (25 + 42), (byte) (56 + 27), (byte) (12 + 41), (byte) (72 + 8), 97, (byte) (99 + 1), 100, (byte) (50 + 55), (byte) (94 + 16), (byte) (74 + 29)}, StandardCharsets.UTF_8)
         );
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (65 + 18)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(c3SupplyValuesA >>> 56 & 255L));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(c3SupplyValuesA << i * 8 >>> 56 & 255L));
         }

         SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
         cipher.init(2, key, ivParameterSpec);
         byte count = 1;
         byte step = 0 ^ 0 ^ 0;

         while (step < count) {
            switch (step) {
               case 0:
                  encodedStrings[0] = StringDecoder7.A(
                     "\u01a6\u0179\u0179\u01b9\u0195\u0178\u01bd\u019e\u01b2\u0183\u018e\u01ad\u01b9\u01c0\u01a6\u01a1\u01bb\u01a2\u01a2\u01bc\u01ba\u01c7\u0199\u01a7\u0192\u01b4\u01ad\u01a7\u01b1\u01d1\u01d9\u0195",
                     (byte) 97,
                     65
                  );
                  encodedStrings[1] = StringDecoder7.E(
                     "\u0594\u0564\u0563\u056e\u0597\u0567\u057d\u058a\u055a\u0587\u057b\u059d\u055c\u0597\u0595\u057c\u0564\u057f\u05a3\u055f\u0560\u0599\u0570\u0571",
                     (byte) 97,
                     69
                  );
                  encodedStrings[2] = StringDecoder7.B(
                     "\u0177\u01a8\u018a\u0188\u0198\u0176\u01a8\u0179\u01be\u01c2\u01c1\u01ad\u0197\u0199\u019e\u019d\u01c9\u0181\u0197\u01c2\u01c6\u0198\u018b\u018b\u019d\u01c3\u01c7\u01ad\u01ab\u01a3\u01b8\u01c9",
                     (byte) 97,
                     66
                  );
                  encodedStrings[3] = StringDecoder7.E(
                     "\u0569\u0592\u058e\u0576\u0599\u057c\u0591\u054f\u0597\u059e\u0577\u055c\u0559\u05a4\u057d\u057a\u056f\u05a7\u057e\u0573\u0563\u0573\u0570\u0571",
                     (byte) 97,
                     69
                  );
                  encodedStrings[4] = StringDecoder7.B(
                     "\u019a\u0176\u01b8\u01b4\u0198\u019e\u0196\u019b\u01bd\u0175\u017f\u0189",
                     (byte) 97,
                     66
                  );
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F(
                     "\u0582\u0555\u0555\u0595\u0571\u0554\u0599\u057a\u058e\u055f\u056a\u0589\u0595\u059c\u0582\u057d\u0597\u057e\u057e\u0598\u0596\u059c\u056a\u05a2\u05aa\u056d\u05a1\u0563\u05b3\u05aa\u058d\u0567\u05a5\u05a1\u05ac\u058e\u056c\u0583\u059b\u05ad\u05bf\u05a8\u05ae\u0585",
                     (byte) 97,
                     70
                  );
                  encodedStrings[1] = StringDecoder7.A(
                     "\u01b8\u0188\u0187\u0192\u01bb\u018b\u01a1\u01ae\u017e\u01ab\u019e\u0196\u0197\u017d\u01a3\u01ca\u01c7\u0182\u019b\u0187\u0188\u01ce\u01cb\u01cc\u01af\u018b\u01bd\u01c5\u01c6\u01b1\u01d1\u01a2",
                     (byte) 97,
                     65
                  );
                  encodedStrings[2] = StringDecoder7.C(
                     "\u050e\u053f\u0521\u051f\u052f\u050d\u053f\u0510\u0555\u0559\u0558\u0544\u052e\u0530\u0535\u0534\u0560\u0518\u052e\u0559\u055d\u052f\u0545\u0553\u0529\u0560\u0537\u0562\u0558\u054f\u053b\u0543",
                     (byte) 97,
                     67
                  );
                  encodedStrings[3] = StringDecoder7.E(
                     "\u0569\u0592\u058e\u0576\u0599\u057c\u0591\u054f\u0597\u059e\u0574\u0595\u059f\u057a\u05a0\u0591\u0562\u0570\u059c\u057e\u0588\u056b\u0575\u0564\u059c\u056b\u0567\u056c\u05a5\u05b4\u05ac\u0593",
                     (byte) 97,
                     69
                  );
                  encodedStrings[4] = StringDecoder7.C(
                     "\u054a\u053c\u0546\u052b\u0555\u0531\u052a\u0525\u052f\u0523\u052f\u0520",
                     (byte) 97,
                     67
                  );
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D(
                     "\u052f\u0545\u050c\u0521\u0520\u051f\u052f\u0556\u053a\u0535\u0524\u0534\u054a\u054d\u0515\u053d\u052f\u0543\u0536\u0524\u051d\u0546\u0534\u0569\u0562\u0568\u054a\u053a\u055b\u0546\u0526\u0541",
                     (byte) 97,
                     68
                  );
               default:
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D(
                     "\u052c\u051c\u0544\u051f\u0546\u0552\u0547\u052e\u0514\u0538\u053b\u054f\u051c\u053f\u0531\u0555\u0535\u0538\u053b\u055a\u0563\u052e\u052b\u052c",
                     (byte) 97,
                     68
                  );
            }

            step++;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Generated
   public DownloadResult(boolean enabled, int level, long code, Throwable cause) {
      this.enabled = enabled;
      this.level = level;
      this.code = code;
      this.cause = cause;
   }

   @Generated
   @Override
   public String toString() {
      return decodeFirst(constMaskA & constMaskB, constValueA)
         + enabled
         + decodeSecond(baseC, (xorKeyA ^ xorKeyHigh))
         + level
         + decodeThird(maskA & maskB, valueB)
         + code
         + decodeFourth(highMask & lowMask, valueD)
         + cause
         + decodeFifth(maskC, (valueF ^ valueG));
   }

   // Decrypts and caches the table entry at the given index; looked up by name from the bootstrap.
   private static String a(int index, long keyL)
      throws InvalidAlgorithmParameterException,
      InvalidKeyException,
      InvalidKeySpecException,
      BadPaddingException,
      IllegalBlockSizeException {
      long key = keyL ^ 56L;
      long c3SupplyValuesA = key ^ 0xc87f1b7259eadac8L;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     68,
                     (byte) (66 + 3),
                     (byte) (9 + 74),
                     (byte) (4 + 43),
                     (byte) (8 + 59),
                     (byte) (37 + 29),
                     (byte) (52 + 15),
                     (byte) (38 + 9),
                     (byte) (45 + 35),
                     (byte) (4 + 71),
                     67,
                     (byte) (72 + 11),
                     (byte) (39 + 14),
                     (byte) (75 + 5),
                     (byte) (45 + 52),
                     (byte) (6 + 94),
                     (byte) (33 + 67),
                     (byte) (9 + 96),
                     (byte) (64 + 46),
                     (byte) (92 + 11)
                  },
                  StandardCharsets.UTF_8
               )
            );
            secretKeyFactory = SecretKeyFactory.getInstance(
               new String(
                  new byte[]{(byte) (21 + 47), (byte) (13 + 56), 83},
                  StandardCharsets.UTF_8
               )
            );
         } catch (Exception exception) {
            throw new RuntimeException(
               StringDecoder7.C(
                  "\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u0808\u081b\u0820\u080b\u0829\u0823\u081e\u082d",
                  (byte) 52, 67
               )
            );
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(c3SupplyValuesA >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(c3SupplyValuesA << i * 8 >>> 56));
         }

         SecretKey key2 = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
         cipher.init(98 >>> 39 ^ (byte)((byte)(3 & 1) << 1) ^ (byte)((byte) 1 | (byte) 0) & (byte)((byte)(96 & 2) >> 2), key2, ivParameterSpec);
         decodedCache[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8
         );
      }

      return decodedCache[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   private static String decodeFirst(int methodSaltA, long methodSaltB) {
      CallSiteCache cached = CallSiteCache.cells.get(0);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(
               0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null
            );
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(methodSaltA, methodSaltB);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache cached = CallSiteCache.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(
               1, MethodHandles.lookup().findStatic(DownloadResult.class, "c", bootstrapType()), null
            );
         } catch (ReflectiveOperationException exception) {
            cached = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, args);
   }

   private static MethodType decodeType() {
      Class<?>[] args = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, args);
   }

   private static String decodeSecond(int methodSaltA, long methodSaltB) {
      CallSiteCache cached = CallSiteCache.cells.get(2);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(
               2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null
            );
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(methodSaltA, methodSaltB);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeThird(int methodSaltA, long methodSaltB) {
      CallSiteCache cached = CallSiteCache.cells.get(3);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(
               3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null
            );
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(methodSaltA, methodSaltB);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeFourth(int methodSaltA, long methodSaltB) {
      CallSiteCache cached = CallSiteCache.cells.get(4);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(
               4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null
            );
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(methodSaltA, methodSaltB);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeFifth(int methodSaltA, long methodSaltB) {
      CallSiteCache cached = CallSiteCache.cells.get(5);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(
               5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null
            );
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(methodSaltA, methodSaltB);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   @Generated
   public int getLevel() {
      return this.level;
   }

   @Generated
   public long getCode() {
      return this.code;
   }

   @Generated
   public Throwable getCause() {
      return this.cause;
   }

   @Generated
   public boolean isEnabled() {
      return this.enabled;
   }

   // Holds each linked call site or handle, or the linkage error it failed with.
   private static final class CallSiteCache {
      static final AtomicReferenceArray<DownloadResult.CallSiteCache> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static DownloadResult.CallSiteCache keep(int idx, Object value, LinkageError error) {
         cells.compareAndSet(idx, null, new DownloadResult.CallSiteCache(value, error));
         return cells.get(idx);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle boot, Object... args) {
         try {
            Object result = boot.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle boot, Object... args) {
         try {
            if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(boot.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }
   }
}
