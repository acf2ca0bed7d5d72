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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class TextPair {
   private static long replaceKeyLow;
   private static long secondKeyHigh;
   private static String[] encryptedStrings;
   private static long firstKeyHigh;
   private static int firstIndex;
   private static long decryptKey;
   private static long thirdKeyLow;
   private static int thirdIndex;
   private static int encryptedCount;
   private static int secondIndex;
   private static int replaceKeyHigh = 0 >>> 29 | 0 << -29;
   private static long secondKeyLow;
   private static long firstKeyLow;
   private static long searchKeyHigh;
   private static int replaceIndex;
   private static int stringCount;
   private static String[] decryptedCache;
   private static long searchKey = Long.reverse(-6820335690877863535L);
   private final String first;
   private static long thirdKeyHigh;
   private final String second;

   // Looked up by the name "a" from the bootstrap method c().
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x11L ^ 0x4465bf34d3b9b31bL;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
             cipher = Cipher.getInstance(new String(new byte[]{
                (byte)(27 + 41),
                (byte)(47 + 22),
                (byte)(28 + 55),
                (byte)(2 + 45),
                (byte)(6 + 61),
                (byte)(14 + 52),
                (byte)(27 + 40),
                (byte)(29 + 18),
                (byte)(18 + 62),
                (byte)(63 + 12),
                (byte)(64 + 3),
                (byte)(64 + 19),
                (byte)(31 + 22),
                (byte)80,
                (byte)(51 + 46),
                (byte)100,
                (byte)(20 + 80),
                (byte)(87 + 18),
                (byte)(104 + 6),
                (byte)(76 + 27)
             }, StandardCharsets.UTF_8));
             keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                (byte)68, (byte)69, (byte)(33 + 50)
             }, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("\u0436\u0443\u0442\u0405\u0445\u0441\u043c\u0445\u0450\u043f\u040c\u044a\u044e\u0447\u044a\u0450\u0412\u079c\u07aa\u07a4\u07aa\u079d\u078f\u07b2\u07b0\u079e\u0781\u07a4\u07a7\u0796\u07b3", (byte)10, 67));
         }
          byte[] keyBytes = new byte[8];
          keyBytes[0] = (byte)(mixedKey >>> 56);

         for (int i = 1; i < 8; i++) {
             keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   private static void initStrings() {
      try {
         decryptKey = -8530255210559137132L;
         long key = decryptKey ^ 0x4465bf34d3b9b31bL;
          Cipher cipher = Cipher.getInstance(new String(new byte[]{
             (byte)(56 + 12),
             (byte)(42 + 27),
             (byte)(32 + 51),
             (byte)(33 + 14),
             (byte)(58 + 9),
             (byte)66,
             (byte)(64 + 3),
             (byte)(31 + 16),
             (byte)(30 + 50),
             (byte)(35 + 40),
             (byte)(46 + 21),
             (byte)(80 + 3),
             (byte)(30 + 23),
             (byte)(54 + 26),
             (byte)(85 + 12),
             (byte)(73 + 27),
             (byte)(17 + 83),
             (byte)(72 + 33),
             (byte)(101 + 9),
             (byte)103
          }, StandardCharsets.UTF_8));
          SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
             (byte)68, (byte)69, (byte)(46 + 37)
          }, StandardCharsets.UTF_8));
          byte[] keyBytes = new byte[8];
          keyBytes[0] = (byte)(key >>> 56);

         for (int ix = 1; ix < 8; ix++) {
             keyBytes[ix] = (byte)(key << ix * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int x = 1;

         for (int ix = 0; ix < x; ix++) {
            switch (ix) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("\u0508\u0536\u0532\u0529\u0513\u051d\u04fb\u053b\u053e\u053e\u0518\u0509", (byte)'\u0005', 70);
                  encryptedStrings[1] = StringDecoder7.F("\u0517\u0539\u0539\u053c\u0527\u0519\u052d\u0500\u0532\u0534\u0520\u0509", (byte)'\u0005', 70);
                  encryptedStrings[2] = StringDecoder7.E("\u051a\u0524\u0506\u0508\u052e\u052a\u04fe\u051a\u052b\u051e\u053d\u0524\u053a\u051a\u0541\u0534\u0539\u0509\u051c\u0515\u052b\u051e\u053f\u0543\u050a\u050a\u052d\u050f\u0540\u0523\u054f\u0533", (byte)'\u0005', 69);
                  encryptedStrings[3] = StringDecoder7.B("\u0100\u00c2\u00fc\u00d7\u00ce\u00d3\u00d9\u00c7\u00d9\u00ca\u0108\u00fb\u0103\u00f9\u00c7\u00fd\u00cc\u00e5\u00e7\u00de\u00cd\u00ce\u00ed\u0113\u0104\u00ef\u00f7\u00cf\u00e7\u00ec\u00fa\u00fe", (byte)'\u0005', 66);
                  encryptedStrings[4] = StringDecoder7.A("\u00cd\u00bd\u00cf\u00c3\u00bc\u00e4\u0100\u00e1\u0101\u0102\u00c3\u00d1", (byte)'\u0005', 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("\u0438\u0409\u0419\u043e\u043f\u040b\u0441\u0435\u043e\u0403\u0402\u040c", (byte)'\u0005', 67);
                  encryptedStrings[1] = StringDecoder7.F("\u0530\u0539\u050e\u0526\u0510\u0532\u04f9\u050e\u050f\u04fa\u0510\u0509", (byte)'\u0005', 70);
                  encryptedStrings[2] = StringDecoder7.B("\u00e2\u00ec\u00ce\u00d0\u00f6\u00f2\u00c6\u00e2\u00f3\u00e6\u0105\u00ec\u0102\u00e2\u0109\u00fc\u0101\u00d1\u00e4\u00dd\u00f3\u00df\u00e5\u0117\u00f0\u00e3\u00f3\u010e\u00f0\u0112\u00da\u00fd", (byte)'\u0005', 66);
                  encryptedStrings[3] = StringDecoder7.B("\u0100\u00c2\u00fc\u00d7\u00ce\u00d3\u00d9\u00c7\u00d9\u00ca\u0108\u00fb\u0103\u00f9\u00c7\u00fd\u00cc\u00e5\u00e7\u00de\u00cd\u0118\u0115\u0110\u00e5\u00d8\u0118\u00f1\u00fb\u010c\u00f3\u0114", (byte)'\u0005', 66);
                  encryptedStrings[4] = StringDecoder7.C("\u043b\u0433\u0436\u042b\u041e\u0420\u0441\u041b\u0425\u0413\u0439\u040c", (byte)'\u0005', 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("\u00db\u00ce\u00f1\u00c0\u00dc\u0108\u00f4\u00f9\u00c2\u010c\u0102\u00d1", (byte)'\u0005', 66);
                  break;
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("\u00ce\u00ba\u00d6\u0106\u0100\u0108\u0104\u0108\u00f2\u0101\u00da\u010b\u00ce\u010c\u010e\u00ed\u00dd\u0111\u00eb\u00d5\u00ea\u0115\u00dc\u00dd", (byte)'\u0005', 65);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Generated
   @Override
   public String toString() {
      return decrypt0(
            firstIndex, firstKeyHigh ^ firstKeyLow
            )
            + this.getFirst()
            + decrypt1(secondIndex, secondKeyHigh ^ secondKeyLow)
            + this.getSecond()
            + decrypt2(thirdIndex, thirdKeyHigh ^ thirdKeyLow);
   }

   public static TextPair of(String secondValue, String firstValue) {
      return new TextPair(firstValue.replace(decrypt3(replaceKeyHigh, searchKey), decrypt4(replaceIndex, searchKeyHigh ^ replaceKeyLow)), secondValue);
   }

   @Generated
   public TextPair(String first, String second) {
      this.first = first;
      this.second = second;
   }

   @Generated
   public String getFirst() {
      return this.first;
   }

   @Generated
   public String getSecond() {
      return this.second;
   }

    // Bootstrap for the call sites below; looked up by the name "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
       try {
           return new MutableCallSite(lookup.findStatic(TextPair.class, new String(new byte[]{97}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0516\u0538\u053a\u051a\u053e\u055d\u0555\u056b\u0557\u0526\u0564\u055a\u0568\u0562\u052b\u0550\u0572\u0571\u0569\u056f\u0569\u053e", (byte)50, 69), TextPair.class.getClassLoader())).asType(type));
       } catch (Exception ex) {
          throw new RuntimeException(StringDecoder7.B("\u0146\u0153\u0152\u0115\u0155\u0151\u014c\u0155\u0160\u014f\u011c\u015a\u015e\u0157\u015a\u0160\u0122\u04ac\u04ba\u04b4\u04ba\u04ad\u049f\u04c2\u04c0\u04ae\u0491\u04b4\u04b7\u04a6\u04c3\u013c", (byte)50, 66) + name + StringDecoder7.E("\u0528", (byte)50, 69) + type.toString(), ex);
       }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

    private static String decrypt0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(TextPair.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decrypt1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decrypt2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decrypt3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decrypt4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

   static {
      replaceIndex = (256 >>> 40 | 256 << ~40 + 1) & ~0;
      searchKeyHigh = Long.reverse(2979497098280335761L);
      replaceKeyLow = Long.reverse(-8646911284551352320L);
      firstIndex = Integer.reverse(1073741824);
      firstKeyHigh = Long.reverse(2979497098280335761L);
      firstKeyLow = Long.reverse(-8646911284551352320L);
      secondIndex = -1073741824 >>> 222 | -1073741824 << -222;
      secondKeyHigh = Long.reverse(2979497098280335761L);
      secondKeyLow = Long.reverse(-8646911284551352320L);
      thirdIndex = 4 >>> 128 | 4 << ~128 + 1;
      thirdKeyHigh = Long.reverse(2979497098280335761L);
      thirdKeyLow = Long.reverse(-8646911284551352320L);
      stringCount = -1610612736 >>> 29 | -1610612736 << ~29 + 1;
      encryptedCount = (335544320 >>> 186 | 335544320 << -186) & ~0;
      decryptedCache = new String[stringCount];
      encryptedStrings = new String[encryptedCount];
      initStrings();
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         }
         LinkageError le = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            le = new IllegalAccessError(e.getMessage());
         }
         if (e instanceof NoSuchMethodException) {
            le = new NoSuchMethodError(e.getMessage());
         }
         if (e instanceof NoSuchFieldException) {
            le = new NoSuchFieldError(e.getMessage());
         }
         le.initCause(e.getCause() == null ? e : e.getCause());
         return le;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
}
