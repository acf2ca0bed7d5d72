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

/**
 * Login handler whose texts are held encrypted and decrypted on first use; each text accessor
 * links its own cached call site to the decoder method.
 */
public class EncryptedStrings3 extends AbstractLoginHandler {

   private static long markerKey;
   private static int defaultIndex;
   private static String[] encrypted;
   private static int alternateIndex;
   private static int secondIndexMask;
   private static long firstMask;
   private static int decryptedCount;
   private static long alternateMask;
   private static int markerIndex;
   private static long defaultKey;
   private static long secondKey;
   private static long markerMask;
   private static int firstIndex;
   private static long nameMask;
   private static long defaultMask;
   private static int secondIndex;
   private static int disabledResult;
   private static long firstKey;
   private static long seed;
   private static String[] decrypted;
   /**
    * Both shifts of zero give zero, so the name text is read from slot 0.
    */
   private static int nameIndex = (0 >>> 248 | 0 << ~248 + 1) & ~0;
   private static long alternateKey;
   private static long nameKey = Long.reverse(2365941657978359410L);
   private static int argumentCount;
   private static int encryptedCount;

   static {
      // Integer.reverse mirrors the bits, so the indices come out small: alternateIndex 1,
      // defaultIndex 2, markerIndex 3, and disabledResult and argumentCount 0.
      nameMask = Long.reverse(-7349874591868649472L);
      alternateIndex = Integer.reverse(Integer.MIN_VALUE);
      alternateKey = Long.reverse(2365941657978359410L);
      alternateMask = Long.reverse(-7349874591868649472L);
      defaultIndex = Integer.reverse(1073741824);
      defaultKey = Long.reverse(2365941657978359410L);
      defaultMask = Long.reverse(-7349874591868649472L);
      disabledResult = Integer.reverse(0);
      argumentCount = Integer.reverse(0);
      markerIndex = Integer.reverse(-1073741824);
      markerKey = Long.reverse(2365941657978359410L);
      markerMask = Long.reverse(-7349874591868649472L);
      // The shift counts work modulo 32, so this rotates right by 28 and gives 4.
      firstIndex = (1073741824 >>> 252 | 1073741824 << ~252 + 1) & ~0;
      firstKey = Long.reverse(2365941657978359410L);
      firstMask = Long.reverse(-7349874591868649472L);
      // This gives 5, and the mask of -1 keeps it unchanged.
      secondIndex = Integer.reverse(-1610612736);
      secondIndexMask = Integer.reverse(-1);
      secondKey = Long.reverse(-4983932933890290062L);
      // 196608 rotated right by 15 gives 6, and 786432 rotated right by 17 also gives 6, so both
      // arrays hold slots 0 to 5.
      decryptedCount = (196608 >>> 239 | 196608 << ~239 + 1) & ~0;
      encryptedCount = 786432 >>> 49 | 786432 << ~49 + 1;
      // The arrays must exist before initEncrypted fills them; reordering these lines leads to a
      // NullPointerException.
      decrypted = new String[decryptedCount];
      encrypted = new String[encryptedCount];
      initEncrypted();
   }

   @Override
   public void execute(PluginHost2 pluginHost, ClientSession clientSession, LoginSessionCache loginSessionCache,
           MessageSender2 messageSender) {
      // An argument count of 0 makes this an empty argument array.
      Messenger2.resolve(clientSession, AuthEvents.MESSAGE, message -> {
         // Only messages containing the marker text get the replacement pair; all others are sent
         // unchanged.
         if (message.contains(markerText(markerIndex, markerKey ^ markerMask))) {
            messageSender.sendWithReplacement(message, firstArgumentText(firstIndex, firstKey ^ firstMask),
                    secondArgumentText(secondIndex & secondIndexMask, secondKey));
         } else {
            messageSender.send(message);
         }
      }, new Object[argumentCount]);
   }

   // Decrypts the string at the given index once and caches it; looked up by name from c
   private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
           BadPaddingException, IllegalBlockSizeException {
      // The caller's key is combined with two fixed values, so the same caller key always yields
      // the same DES key.
      long key = l ^ 89L ^ 0x26e4a42e0fe498d2L;
      // Each slot is decrypted once and then served from the cache; the index must be in 0 to 5 or
      // the array access throws.
      if (decrypted[i] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher
                    .getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
                            StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u01ac\u01b9\u01b8\u017b\u01bb\u01b7\u01b2\u01bb\u01c6\u01b5\u0182\u01c0\u01c4\u01bd\u01c0" +
                    "\u01c6\u0188\u0516\u0521\u0517\u0517\u0514\u0505\u0518\u0517\u0529\u04f7\u050d\u0520\u052a\u0529\u050b", (byte) 101, 65));
         }

         byte[] bytes = new byte[8];
         // The long is split big-endian into eight bytes, e.g. 0x0102030405060708 gives {1, 2, 3,
         // 4, 5, 6, 7, 8}.
         bytes[0] = (byte) ((int) (key >>> 56L));

         for (int i1 = 1; i1 < 8; ++i1) {
            bytes[i1] = (byte) ((int) (key << i1 * 8 >>> 56L));
         }

         // The IV is eight zero bytes, so decryption depends only on the key and the stored text.
         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64, and the plaintext is read as UTF-8.
         decrypted[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
      }

      return decrypted[i];
   }

   public EncryptedStrings3(AuthConfig authConfig) {
      super(authConfig, nameText(nameIndex, nameKey ^ nameMask));
   }

   private static void initEncrypted() {
      try {
         seed = 5652748470935726852L;
         long key = seed ^ 0x26e4a42e0fe498d2L;
         Cipher cipher = Cipher
                 .getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
                         StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] bytes = new byte[8];
         bytes[0] = (byte) ((int) (key >>> 56L));

         for (int i = 1; i < 8; ++i) {
            bytes[i] = (byte) ((int) (key << i * 8 >>> 56L));
         }

         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

         int count = 1;
         for (int index = 0; index < count; ++index) {
            switch (index) {
               case 0:
                  // Each slot written here must stay below encryptedCount, which is 6.
                  encrypted[0] = StringDecoder7.E("\u0512\u0536\u0520\u051f\u0517\u04fb\u053b\u0547\u0520\u0517\u0534\u0521\u0538\u0516\u0520\u052d\u051d\u054c\u052d\u052e\u051d\u051d\u051a\u051b",
                          (byte) 11, 69);
                  encrypted[1] = StringDecoder7.E("\u0531\u04fc\u0517\u0512\u0500\u053c\u0542\u0536\u053b\u053b\u0542\u0538\u054c\u0518\u0549\u0507\u052a\u0539\u0512\u054b\u0553\u0543\u051a\u051b",
                          (byte) 11, 69);
                  encrypted[2] = StringDecoder7.F("\u0512\u0536\u0520\u051f\u0517\u04fb\u053b\u0547\u0520\u0517\u0534\u0521\u0538\u0516\u0520\u052d\u051d\u054c\u052d\u052e\u051d\u051d\u051a\u051b",
                          (byte) 11, 70);
                  encrypted[3] = StringDecoder7.F("\u0528\u0530\u052a\u0530\u0532\u0512\u050e\u0510\u0527\u0508\u0538\u050f",
                          (byte) 11, 70);
                  encrypted[4] = StringDecoder7.A("\u0100\u00ca\u00ff\u00ff\u00d1\u0106\u00ef\u00c7\u010f\u00ff\u00e8\u0102\u00d7\u00ed\u011d\u00fe\u0106\u00de\u00f9\u0115\u011f\u00d5\u00ee\u00df\u00f7\u0117\u00f2\u00e4\u0121\u00f7\u012b\u011c\u011e\u0130\u00fc\u0106\u00f0\u00f2\u010e\u0133\u0125\u010f\u0132\u00f7\u0137\u0132\u00fb\u013a\u0116\u0118\u0100\u0112\u0115\u010b\u0108\u0109",
                          (byte) 11, 65);
                  encrypted[5] = StringDecoder7.F("\u050d\u0521\u0510\u051a\u0516\u0515\u0510\u0504\u0504\u0533\u0538\u0508\u0525\u0549\u053c\u0540\u0540\u0550\u054b\u054e\u0551\u0527\u0508\u0556\u0537\u0538\u0553\u0536\u0558\u0525\u0537\u053e\u055b\u053d\u0550\u0561\u0540\u0542\u0567\u0522\u0544\u051f\u0568\u0542\u0523\u053c\u0564\u0537\u0559\u054b\u0540\u0568\u0546\u0573\u053a\u053b",
                          (byte) 11, 70);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.C("\u0421\u0445\u042f\u042e\u0426\u040a\u044a\u0456\u042f\u0426\u0445\u0431\u045a\u045b\u0447\u041e\u0427\u0441\u0435\u0457\u042c\u043c\u0429\u042a",
                          (byte) 11, 67);
                  encrypted[1] = StringDecoder7.B("\u00ff\u00ca\u00e5\u00e0\u00ce\u010a\u0110\u0104\u0109\u0109\u0111\u00d6\u00ec\u0115\u00db\u00d8\u00e8\u0109\u00f3\u0112\u00f2\u0121\u00e8\u00e9",
                          (byte) 11, 66);
                  encrypted[2] = StringDecoder7.F("\u0512\u0536\u0520\u051f\u0517\u04fb\u053b\u0547\u0520\u0517\u0534\u04fd\u0540\u053f\u054b\u054b\u053c\u052f\u051b\u054b\u0533\u0553\u051a\u051b",
                          (byte) 11, 70);
                  encrypted[3] = StringDecoder7.C("\u043c\u0442\u042c\u0424\u042c\u0406\u0453\u0413\u042c\u0441\u0452\u042f\u0448\u044f\u043c\u0426\u0418\u044c\u0451\u043b\u045a\u043c\u0429\u042a",
                          (byte) 11, 67);
                  encrypted[4] = StringDecoder7.C("\u0441\u040b\u0440\u0440\u0412\u0447\u0430\u0408\u0450\u0440\u0429\u0443\u0418\u042e\u045e\u043f\u0447\u041f\u043a\u0456\u0460\u0416\u042f\u0420\u0438\u0458\u0433\u0425\u0462\u0438\u046c\u045d\u045f\u0471\u043d\u0447\u0431\u0433\u044f\u0474\u0466\u0450\u0475\u0475\u046d\u0471\u0459\u047d\u046e\u0439\u0449\u0450\u045e\u044c\u0449\u044a",
                          (byte) 11, 67);
                  encrypted[5] = StringDecoder7.E("\u050d\u0521\u0510\u051a\u0516\u0515\u0510\u0504\u0504\u0533\u0538\u0508\u0525\u0549\u053c\u0540\u0540\u0550\u054b\u054e\u0551\u0527\u0508\u0556\u0537\u0538\u0553\u0536\u0558\u0525\u0537\u053e\u055b\u053d\u0550\u0561\u0540\u0542\u0567\u0522\u0544\u051f\u0569\u0563\u0549\u0527\u055d\u0561\u056a\u0531\u056d\u053c\u054f\u0573\u053a\u053b",
                          (byte) 11, 69);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.C("\u0448\u042b\u042f\u040f\u042b\u0427\u0420\u0448\u0440\u0447\u0433\u0453\u0457\u0459\u0414\u0458\u0432\u0452\u0434\u042d\u0453\u0462\u0429\u042a",
                          (byte) 11, 67);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.E("\u0511\u0522\u053b\u051b\u051f\u051a\u04fd\u0507\u0501\u0511\u0539\u04fd\u0544\u0539\u0537\u052b\u051d\u050a\u0509\u051c\u052b\u0553\u051a\u051b",
                          (byte) 11, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable t) {
         // This rethrows the original throwable unchanged, so a failure during static init
         // surfaces as an initializer error with that cause.
         throw rethrow(t);
      }
   }

   // Bootstrap for the string call sites; looked up by name from bootstrapHandle
   private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
      try {
         // The site points at the decoder method found by name and adapted to the requested type,
         // so renaming that method breaks every text accessor.
         return new MutableCallSite(
            lookup.findStatic(EncryptedStrings3.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.A("\u0129\u014b\u014d\u012d\u0151\u0170\u0168\u017e\u016a\u0139\u0177\u016d\u017b\u0175\u013e\u0163\u0185\u0184"
                     + "\u017c\u0182\u017c\u0151", (byte) 65, 65),
                  EncryptedStrings3.class.getClassLoader()))
               .asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.C("\u04db\u04e8\u04e7\u04aa\u04ea\u04e6\u04e1\u04ea\u04f5\u04e4\u04b1\u04ef\u04f3\u04ec\u04ef\u04f5\u04b7\u0845\u0850"
               + "\u0846\u0846\u0843\u0834\u0847\u0846\u0858\u0826\u083c\u084f\u0859\u0858\u083a\u04d2", (byte) 65, 67)
               + methodName + StringDecoder7.D("\u04b2", (byte) 65, 68) + methodType.toString(),
            e);
      }
   }

   @Override
   public boolean canExecute(PluginHost2 pluginHost, ClientSession clientSession, LoginSessionCache loginSessionCache) {
      // The mode picks which text is checked against the command filter.
      String name = pluginHost.getEnvironment().getMode() == ServerMode.ALTERNATE ? alternateKeyText(alternateIndex, alternateKey ^ alternateMask)
              : defaultKeyText(defaultIndex, defaultKey ^ EncryptedStrings3.defaultMask);
      // A blocked name returns disabledResult != 0, which is false while disabledResult is 0;
      // otherwise the plugin option decides.
      return pluginHost.getCommandFilter().isBlocked(name) ? disabledResult != 0 : pluginHost.getOptions().isEnabled();
   }

   /**
    * The unchecked cast lets a checked exception leave without being declared or wrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

    private static String markerText(int index, long key) {
        // Cell numbers 0 to 6 are fixed per accessor and must stay unique, because a shared cell
        // would return the wrong call site.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringDecodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which is why the result is
            // cast to String and the arguments are primitives.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                // The string "c" must match the bootstrap method's name and bootstrapType its
                // signature, or linking fails with a NoSuchMethodError.
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings3.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringDecodeType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String firstArgumentText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringDecodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String secondArgumentText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringDecodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String nameText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringDecodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String alternateKeyText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringDecodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String defaultKeyText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringDecodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Lazily linked call sites and handles, one cell per site
    private final static class CallSiteCache {
        /**
         * Seven cells cover call-site indices 0 to 6.
         */
        final static AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache made = new CallSiteCache(value, error);
            // Only the first value stored wins, so racing threads end up sharing one instance, and
            // a stored failure is never retried.
            CallSiteCache.cells.compareAndSet(cell, null, made);
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            // A cached linkage failure is thrown again on every use.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type (the third argument), matching what the JVM checks at link time.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                // Errors pass through as they are; any other throwable becomes a
                // BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned directly; otherwise the reflective exception is
            // mapped to the matching linkage error.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The root cause is kept, or the reflective exception itself when there is none.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * This uses the same unchecked rethrow as rethrow, so callers can write "throw pass(t)" to
         * satisfy the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
