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
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Wraps another Filter. Records with a message go through the registered hooks first, and a hook
 * that claims a record gets its message replaced. Otherwise the wrapped filter decides, and a null
 * wrapped filter counts as accepting.
 */
public final class LoginLogFilter2 implements Filter {
   private static int allowBits = Integer.reverse(-2147483648);
   private static int denyBits;
   private static int loggableBits;
   private static int blockBits;
   private static int messageIndex;
   private static long messageSeed;
   private static long messageKey;
   private static int keepLoggable;
   private static int siteIndex;
   private static int siteMask;
   private static long siteSeedA;
   private static int errorFlag;
   private static int hideFlag;
   private static int cacheSize;
   private static int encodedCount;
   private static int emptyArgCount;
   private static long keySeed;
   private static String[] decodedCache;
   private static String[] encodedStrings;
   private static final Object[] noArgs;
   private final Filter delegate;
   /**
    * Once a hook throws and errorFlag is non-zero, this instance skips the hooks for all later
    * records and uses only the wrapped filter.
    */
   private boolean handled;

   static {
      denyBits = Integer.reverse(0);
      loggableBits = 1073741824 >>> 190 | 1073741824 << ~190 + 1;
      blockBits = 0 >>> 233 | 0 << ~233 + 1;
      messageIndex = Integer.reverse(0);
      messageSeed = Long.reverse(-3654497319655981211L);
      messageKey = Long.reverse(5044031582654955520L);
      keepLoggable = 0 >>> 179 | 0 << ~179 + 1;
      siteIndex = (16384 >>> 238 | 16384 << ~238 + 1) & ~0;
      siteMask = Integer.reverse(-1);
      siteSeedA = Long.reverse(-8410298526159224987L);
      errorFlag = Integer.reverse(-2147483648);
      hideFlag = 0 >>> 179 | 0 << ~179 + 1;
      cacheSize = (2048 >>> 42 | 2048 << ~42 + 1) & ~0;
      encodedCount = (134217728 >>> 154 | 134217728 << ~154 + 1) & ~0;
      emptyArgCount = Integer.reverse(0);
      // Both arrays must exist before initStrings() runs, because it writes into encodedStrings.
      decodedCache = new String[cacheSize];
      encodedStrings = new String[encodedCount];
      initStrings();
      noArgs = new Object[emptyArgCount];
   }
   public LoginLogFilter2(Filter delegate) {
      this.delegate = delegate;
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The result is cached by index alone. A later call with the same index but a different key
      // returns the first decoded value.
      long mixedKey = key ^ 0x62L ^ 0x3e168218c8225dfaL;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (10 + 58), (byte) (60 + 9), (byte) (50 + 33),
                  (byte) (6 + 41), (byte) (34 + 33), (byte) (14 + 52), (byte) (16 + 51), 47, (byte) (49 + 31),
                  (byte) (66 + 9), (byte) (53 + 14), (byte) (77 + 6), 53, (byte) (28 + 52), (byte) (58 + 39),
                  (byte) (27 + 73), (byte) (3 + 97), (byte) (34 + 71), (byte) (84 + 26), (byte) (46 + 57)},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (38 + 45)},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Lookup failures are rethrown unchecked, so callers see a RuntimeException rather
            // than the checked lookup exceptions.
            throw new RuntimeException(StringDecoder7.B("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04ca\u04e2\u04e8\u04d8\u04ce\u04cc\u04e6\u04d4\u04d4\u04d0\u04d4\u04ef\u04f1",
                  (byte) 74, 66));
         }
         // The key is split into bytes big-endian, most significant first. For example,
         // 0x0102030405060708 gives the bytes 01, 02 … 08, which fill the 8-byte DES key.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (mixedKey >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decodedCache[index];
   }

   // Fills the table of encoded strings; only the first step of the loop runs.
   private static void initStrings() {
      try {
         keySeed = -6413809030355414349L;
         long key = keySeed ^ 0x3e168218c8225dfaL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (59 + 10),
               (byte) (26 + 57), (byte) (33 + 14), (byte) (34 + 33), (byte) (12 + 54), (byte) (19 + 48),
               (byte) (31 + 16), (byte) (21 + 59), (byte) (7 + 68), (byte) (33 + 34), 83, (byte) (45 + 8),
               (byte) (12 + 68), (byte) (43 + 54), (byte) (13 + 87), 100, (byte) (13 + 92), (byte) (63 + 47),
               (byte) (5 + 98)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (10 + 59), 83},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("\u0557\u0557\u0580\u057b\u0553\u053b\u0546\u057d\u055d\u0586\u055c\u054b\u0584\u054a\u0545\u055d\u0578\u0550\u0583\u0586\u0574\u058a\u054f\u0587\u0560\u058a\u0559\u0563\u058b\u055a\u0573\u057d\u056a\u055d\u056e\u055a\u0580\u05a1\u0565\u05a8\u057f\u0562\u059d\u057d\u05a4\u0595\u05a7\u0582\u05ad\u057c\u057b\u058b\u056f\u058f\u0571\u05ad\u0572\u0572\u0588\u05a5\u05ab\u05a7\u059a\u05a9",
                        (byte) 75, 70);
                  encodedStrings[1] = StringDecoder7.C("\u04c1\u04e6\u0510\u0511\u050e\u04cf\u04f5\u04ff\u050d\u04eb\u04f9\u04d7\u04e5\u0507\u04f8\u051b\u0500\u04e8\u04ec\u051f\u04eb\u0505\u04f9\u04f4\u04e4\u04f9\u0515\u04f5\u0515\u0516\u04f8\u0521\u051d\u050f\u04e7\u04e8\u04ef\u04f4\u0502\u04ff\u0501\u04f2\u0505\u04fe",
                        (byte) 75, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.B("\u0165\u0165\u018e\u0189\u0161\u0149\u0154\u018b\u016b\u0194\u016a\u0159\u0192\u0158\u0153\u016b\u0186\u015e\u0191\u0194\u0182\u0198\u015d\u0195\u016e\u0198\u0167\u0171\u0199\u0168\u0181\u018b\u0178\u016b\u017c\u0168\u018e\u01af\u0173\u01b6\u018d\u0170\u01ab\u018b\u01b2\u01a3\u01b5\u0190\u01bb\u018a\u0189\u0199\u017d\u019b\u01b8\u0190\u0199\u0183\u01c1\u01a7\u01a8\u01b6\u0196\u01c0",
                        (byte) 75, 66);
                  encodedStrings[1] = StringDecoder7.E("\u0532\u0557\u0581\u0582\u057f\u0540\u0566\u0570\u057e\u055c\u056a\u0548\u0556\u0578\u0569\u058c\u0571\u0559\u055d\u0590\u055c\u0576\u056a\u0565\u0555\u056a\u0586\u0566\u0586\u0587\u0569\u0592\u05a1\u0590\u0577\u0581\u056e\u05a5\u0594\u059b\u0571\u0565\u0576\u056f",
                        (byte) 75, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("\u050f\u04f9\u04ec\u050a\u0501\u0500\u04ce\u04cf\u04d4\u04f6\u04e5\u04f8\u0515\u04e4\u04f6\u0514\u04d5\u04f8\u04ee\u04ff\u04eb\u04ec\u04e9\u04ea",
                        (byte) 75, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("\u057a\u054b\u0551\u055f\u0557\u0545\u0566\u0557\u0563\u0577\u0566\u0585\u0581\u0566\u056f\u055b\u056a\u057f\u0568\u0592\u057d\u056d\u055a\u055b",
                        (byte) 75, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable error) {
         // rethrow lets checked exceptions leave without wrapping. In the static initializer they
         // surface as ExceptionInInitializerError, and the class fails to load.
         throw rethrow(error);
      }
   }

   @Override
   public boolean isLoggable(LogRecord record) {
      // A null record, a null message, or an earlier hook failure bypasses the hooks entirely.
      if (record != null && record.getMessage() != null && !this.handled) {
         Object[] parameters = record.getParameters();
         // anyMatch stops at the first hook returning true, so later hooks never see that record.
         boolean intercepted = ErrorLogger.getLogFilters().stream().anyMatch((hook) -> {
            try {
               // Hooks never receive null parameters; a record without parameters gets the shared
               // empty array.
               return hook.filter(record.getLoggerName(), record.getMessage(), parameters == null ? noArgs : parameters);
            } catch (Throwable e) {
               // A throwing hook is logged instead of breaking logging. hideFlag decides whether
               // the failure counts as an interception.
               ErrorLogger.logError(errorMessageSite(siteIndex & siteMask, siteSeedA), e);
               this.handled = errorFlag != 0;
               return hideFlag != 0;
            }
         });
         if (!intercepted) {
            return this.delegate != null && !this.delegate.isLoggable(record) ? (blockBits & 1) != 0 : (loggableBits & 1) != 0;
         } else {
            // This changes the shared LogRecord, so anything handling the same record afterwards
            // sees the new message.
            record.setMessage(messageSite(messageIndex, messageSeed ^ messageKey));
            return keepLoggable != 0;
         }
      } else {
         return this.delegate != null && !this.delegate.isLoggable(record) ? (denyBits & 1) != 0 : (allowBits & 1) != 0;
      }
   }

   // Bootstrap method for the string call sites.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginLogFilter2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u012f\u0151\u0153\u0133\u0157\u0176\u016e\u0184\u0170\u013f\u017d\u0173\u0181\u017b\u0144\u0169\u018b\u018a\u0182\u0188\u0182\u0157", (byte)68, 65), LoginLogFilter2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04be\u04d6\u04dc\u04cc\u04c2\u04c0\u04da\u04c8\u04c8\u04c4\u04c8\u04e3\u04e5\u015f", (byte)68, 66) + name + StringDecoder7.E("\u053a", (byte)68, 69) + type.toString(), e);
      }
   }

   /**
    * The unchecked cast lets any Throwable escape without being declared. The RuntimeException
    * return type lets callers write "throw rethrow(e)", so the compiler sees the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
      throw (T) error;
   }

   /**
    * Links on first use and stores the result in cell 0. A LinkageError is stored too, so later
    * calls rethrow the same error instead of retrying.
    */
   private static String errorMessageSite(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs exactly (int, long) to String, the type from siteType(); other
         // argument types throw WrongMethodTypeException.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap handle. Reflective failures are first converted to a
      // LinkageError so they can be cached like the other cells.
      CallSiteCell linked = CallSiteCell.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(1,
                  MethodHandles.lookup().findStatic(LoginLogFilter2.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String messageSite(int index, long key) {
      // Same scheme as errorMessageSite, but cell 2 is used, so the two sites are linked
      // independently.
      CallSiteCell linked = CallSiteCell.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static final class CallSiteCell {
      /**
       * Cell 0 holds the error-message site, cell 1 the bootstrap handle, and cell 2 the message
       * site.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(3);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         // Only the first stored cell is kept. A thread that loses the race discards its own
         // result and returns the winner, so every caller sees one value or one error.
         cells.compareAndSet(cell, null, new CallSiteCell(value, error));
         return (CallSiteCell)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The bootstrap must return a CallSite whose target type equals values[2], the requested
       * type. Errors pass through unchanged, and any other throwable is wrapped in
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... values) {
         try {
            Object result = bootstrap.invokeWithArguments(values);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(values[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... values) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)values[2]).invoke(bootstrap.invokeWithArguments(values));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as is. Otherwise the most specific matching error wins,
       * falling back to IncompatibleClassChangeError, and the original cause, or the exception
       * itself, is attached.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            Object result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               result = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(exception.getMessage());
            }

            ((LinkageError)result).initCause(exception.getCause() == null ? exception : exception.getCause());
            return (LinkageError)result;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow, for use inside this nested class.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
