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

public class LoginLogger extends AbstractLoginCommand {

    private static int cacheSize;
    private static long cipherKey;
    private static int scale;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int indexThreshold;
    private static int flagF;
    private static int argStart;
    private static long maskJ;
    private static long argDestStart;
    private static int siteIndexI;
    private static int cancelNonCommandFlag;
    private static long keyLongR;
    private static int encryptedCount;
    private static int keyLongM;
    private static long cancelNoResultFlag;
    private static int commandNameIndex;
    private static int cancelOutgoingFlag;
    private static int keyLongK;
    private static int cipherSeed;
    private static int encryptedSize;

    // Decrypts the string at the given index once and caches the result; looked up by name from c()
    private static String a(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes the XOR applied to the key at the call site. Every site must pass a long that
        // gives the same key here, or doFinal fails with a padding error or the text comes out
        // wrong.
        key = (key ^ 0x18L ^ 0x7fe40d908f881e1aL);
        // Each index is decrypted once. Later calls return the cached string without touching the
        // cipher.
        if (decryptedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory desKeyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[] {
                68, 69, 83, 47, 67, 66, 67, 47,
                80, 75, 67, 83, 53, 80, 97, 100,
                100, 105, 110, 103
                }, StandardCharsets.UTF_8));
                desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                    68, 69, 83
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07c1\u07cd\u07d4\u07c6\u07cd\u07c5\u07b9\u07da\u07cd\u07c8", (byte) 23, 67));
            }
            // DESKeySpec reads the first 8 bytes of this array as the key.
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by 8*i and then unsigned right by 56 takes byte i of the key in
                // big-endian order. Key 0x0102030405060708 gives bytes 01 to 08.
                desKey[i] = (byte) (key << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, desKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];

    }

    private static void initStrings() {
        try {
            cipherKey = -5720644925996237197L;
            long key = (cipherKey ^ 0x7fe40d908f881e1aL);
            Cipher desCipher = Cipher.getInstance(new String(new byte[] {
                68, 69, 83, 47, 67, 66, 67, 47,
            80, 75, 67, 83, 53, 80, 97, 100,
            100, 105, 110, 103
            }, StandardCharsets.UTF_8));
            SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                68, 69, 83
            }, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                desKey[i] = (byte) (key << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, desKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.A("\u0112\u0119\u00f4\u0130\u00fa\u013e\u00f8\u013d\u0130\u0115\u0126\u010b", (byte) 0x022, 65);
                    encryptedStrings[1] = StringDecoder7.F("\u0511\u0540\u054e\u0524\u0548\u054f\u0533\u055f\u055b\u0556\u053b\u051f\u0540\u0521\u0535\u0553\u0541\u053c\u0549\u0523\u0567\u0528\u0545\u053d\u056a\u052e\u0527\u056e\u053e\u0555\u0567\u054f\u0548\u0557\u0551\u056e\u0534\u0547\u0554\u0569\u055e\u0554\u0560\u056f\u0582\u0557\u0572\u055e\u0586\u0554\u055f\u055b\u054a\u0556\u054b\u056e\u056d\u0579\u058b\u0567\u0571\u0561\u0567\u0556", (byte) 0x022, 70);
                    encryptedStrings[2] = StringDecoder7.F("\u0558\u0528\u052f\u052d\u055c\u052b\u0534\u0515\u0539\u051e\u0557\u052a\u0531\u0556\u0554\u0566\u0539\u0540\u0544\u056b\u055e\u0544\u0531\u0532", (byte) 0x022, 70);
                    encryptedStrings[3] = StringDecoder7.A("\u0134\u012e\u013d\u012f\u0133\u0142\u00ff\u012b\u0114\u013a\u0136\u00ff\u0135\u0141\u011c\u010b\u0109\u010c\u0149\u0138\u0130\u013f\u0116\u0117", (byte) 0x022, 65);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.C("\u0485\u0484\u044e\u048b\u0474\u0453\u0455\u048f\u0497\u049e\u0473\u049f\u0459\u047a\u0470\u0496\u049a\u049e\u0486\u049d\u0471\u0497\u046e\u046f", (byte) 0x022, 67);
                    encryptedStrings[1] = StringDecoder7.C("\u044e\u047d\u048b\u0461\u0485\u048c\u0470\u049c\u0498\u0493\u0478\u045c\u047d\u045e\u0472\u0490\u047e\u0479\u0486\u0460\u04a4\u0465\u0482\u047a\u04a7\u046b\u0464\u04ab\u047b\u0492\u04a4\u048c\u0485\u0494\u048e\u04ab\u0471\u0484\u0491\u04a6\u049b\u0491\u049d\u04ac\u04bf\u0494\u04af\u049b\u04c3\u0491\u049c\u0498\u0487\u0494\u0484\u04a8\u04a1\u0484\u048c\u048a\u0482\u04ac\u04a1\u0485", (byte) 0x022, 67);
                    encryptedStrings[2] = StringDecoder7.D("\u0495\u0465\u046c\u046a\u0499\u0468\u0471\u0452\u0476\u045b\u0494\u0498\u0481\u0458\u0475\u045d\u0471\u048d\u0460\u04a3\u0485\u0475\u0499\u0476\u0479\u0479\u04ab\u04a6\u049a\u048e\u049c\u04ad", (byte) 0x022, 68);
                    encryptedStrings[3] = StringDecoder7.C("\u048c\u0486\u0495\u0487\u048b\u049a\u0457\u0483\u046c\u0492\u048c\u047e\u0492\u046a\u0498\u0476\u0479\u047d\u049f\u04a8\u049a\u0481\u046e\u046f", (byte) 0x022, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.D("\u044d\u0469\u0488\u0498\u0469\u0485\u0497\u0479\u0464\u044f\u047e\u0477\u0472\u0453\u047e\u045d\u0474\u0498\u0486\u047b\u0495\u0497\u046e\u046f", (byte) 0x022, 68);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.C("\u0474\u0455\u0464\u0471\u0480\u0453\u0454\u0452\u0486\u047b\u048f\u0476\u04a1\u0470\u048e\u04a2\u0485\u0465\u0460\u047e\u04a1\u0481\u047d\u0496\u04a5\u0482\u0487\u0481\u047b\u04a0\u0491\u04a0", (byte) 0x022, 67);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable throwable) {
            // Passes any failure on unchanged. Because this runs from the static initializer, the
            // class then fails to initialize.
            throw rethrow(throwable);
        }
    }

    @Override
    public void execute(LoginCommandSender sender, String[] args) {
        // scale & siteIndexI is 1 & -1, so index 1. keyLongM & argStart below is 2, and
        // cancelNonCommandFlag is 3.
        String key = textSite0(scale & siteIndexI, maskJ);
        // Two slots. commandNameIndex is reverse(0), which is 0, and encryptedCount is
        // reverse(MIN_VALUE), which is 1.
        Object[] formatArgs = new Object[keyLongK];
        formatArgs[commandNameIndex] = textSite1(keyLongM & argStart, argDestStart);
        formatArgs[encryptedCount] = textSite2(cancelNonCommandFlag, keyLongR);
        MessageFormatter.format(sender, key, formatArgs);
    }

    public LoginLogger(PluginHost host) {
        // cipherSeed is 0, so the name comes from index 0. indexThreshold is 0 and flagF is 1,
        // which gives false then true. cancelOutgoingFlag is 0, so the array is empty.
        super(host, textSite3(cipherSeed, cancelNoResultFlag), null,
                indexThreshold != 0, flagF != 0,
                new String[cancelOutgoingFlag]);
    }

    // Bootstrap for the string call sites: binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginLogger.class, new String(new byte[] {
               97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u010f\u0131\u0133\u0113\u0137\u0156\u014e\u0164\u0150\u011f\u015d\u0153\u0161\u015b\u0124\u0149\u016b\u016a\u0162\u0168\u0162\u0137", (byte) 0x034, 65), LoginLogger.class.getClassLoader())).asType(type));
         } catch (Exception e) {
            // The message includes the site name and type so a failing site can be identified.
            throw new RuntimeException(StringDecoder7.B("\u014a\u0157\u0156\u0119\u0159\u0155\u0150\u0159\u0164\u0153\u0120\u015e\u0162\u015b\u015e\u0164\u0126\u04ae\u04ba\u04c1\u04b3\u04ba\u04b2\u04a6\u04c7\u04ba\u04b5\u013c", (byte) 0x034, 66) + name + StringDecoder7.E("\u052a", (byte) 0x034, 69) + type.toString(), e);
         }
    }

   /**
    * T is inferred as an unchecked type, so checked exceptions leave without being declared. The
    * RuntimeException return type lets callers write "throw rethrow(...)".
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

    static {
        // Rotating 16 right by 2 gives 4; the left shift by -2 is a shift by 30, which pushes the
        // bit out, so the cache holds 4 entries, indexes 0 to 3.
        cacheSize = (16 >>> 2 | 16 << ~2 + 1) & ~0;
        decryptedStrings = new String[cacheSize];
        indexThreshold = Integer.reverse(0);
        // Both halves of this rotation of -1 are all ones, so argStart is -1 and masking with it
        // changes nothing.
        argStart = -1 >>> 226 | -1 << -226;
        cancelNonCommandFlag = Integer.reverse(-1073741824);
        keyLongR = Long.reverse(-2990852205190039283L);
        siteIndexI = Integer.reverse(-1);
        // Rotating 4096 right by 76 (76 mod 32 is 12) gives 1, so the text site in execute gets
        // index 1 once masked with siteIndexI, which is all ones.
        scale = (4096 >>> 76 | 4096 << ~76 + 1) & ~0;
        commandNameIndex = Integer.reverse(0);
        maskJ = Long.reverse(-2990852205190039283L);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        argDestStart = Long.reverse(-2990852205190039283L);
        // Rotating 2^21 right by 52 (52 mod 32 is 20) gives 2, the length of the format argument
        // array in execute.
        keyLongK = 2097152 >>> 52 | 2097152 << ~52 + 1;
        cancelOutgoingFlag = Integer.reverse(0);
        keyLongM = Integer.reverse(1073741824);
        cancelNoResultFlag = Long.reverse(-2990852205190039283L);
        cipherSeed = Integer.reverse(0);
        // Rotating 2^16 right by 46 (46 mod 32 is 14) gives 4. This must match cacheSize, because
        // a() uses one index for both arrays.
        encryptedSize = (65536 >>> 46 | 65536 << ~46 + 1) & ~0;
        // Rotating 2^16 right by 176 (176 mod 32 is 16) gives 1, so the constructor passes true
        // for this flag.
        flagF = 65536 >>> 176 | 65536 << ~176 + 1;
        // Both arrays must be allocated before initStrings runs, or its stores and later lookups
        // in a() would hit null arrays.
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }


    /**
     * Caches the outcome of each one-time link, either a value or the error that linking raised.
     */
    private static final class Linkage {
        /**
         * One cell per lazily linked item: cells 0, 2, 3 and 4 are text sites, and cell 1 is the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<> (5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored under a race, and every caller then uses
            // that same result. A failure is kept the same way, so later calls throw the same
            // error and do not link again.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The bootstrap must return a CallSite whose target type exactly matches the
                // requested type, because the callers use invokeExact.
                if (!((CallSite)value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // Prefers a LinkageError cause. Otherwise each reflective exception becomes its
            // matching linkage error, with IncompatibleClassChangeError for any other kind.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

   private static String textSite0(int id, long sid) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static types at the call to be exactly (int, long) returning
         // String, or it throws WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, sid);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginLogger.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String textSite1(int id, long sid) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, sid);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String textSite2(int id, long sid) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, sid);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String textSite3(int id, long sid) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, sid);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
}
