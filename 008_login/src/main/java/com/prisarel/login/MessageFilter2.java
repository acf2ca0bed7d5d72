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

import lombok.Generated;

/**
 * Log filter that runs each record through the registered message filters and
 * replaces the message of a record that one of them matches.
 */
public final class MessageFilter2 implements Filter {

  private static int passResult = Integer.reverse(Integer.MIN_VALUE);

  private static int rejectedResult = (0 >>> 249 | 0 << -249) & ~0;

  private static int acceptedResult;

  private static int filteredOutResult;

  private static int messageKeyIndex;

  private static long messageKeyHigh;

  private static long messageKeyLow;

  private static int keepRecord;

  private static int errorKeyIndex;

  private static long errorKeyHigh;

  private static long errorKeyLow;

  private static int disableFlag;

  private static int exceptionResult;

  private static int stringCacheSize;

  private static int encodedCacheSize;

  private static int emptyParamsSize;

  private static long desKeySeed;

  private final Filter nextFilter;

  private boolean disabled;

  @Override
  public boolean isLoggable(LogRecord logRecord) {
    if (logRecord != null && logRecord.getMessage() != null && !disabled) {
      Object[] params = logRecord.getParameters();
      if (ErrorReporter.getFilters().stream().noneMatch(filter -> {
            try {
              String logName = logRecord.getLoggerName();
              return filter.filter(logName, logRecord.getMessage(), params == null ? MessageFilter2.EMPTY_PARAMETERS : params);
            } catch (Throwable t) {
              ErrorReporter.report(MessageFilter2.errorMessage(MessageFilter2.errorKeyIndex, MessageFilter2.errorKeyHigh ^ MessageFilter2.errorKeyLow), t);
              // a failing filter switches this filter off for later records
              disabled = MessageFilter2.disableFlag != 0;
              return MessageFilter2.exceptionResult != 0;
            }
          })) {
        if (nextFilter != null && !nextFilter.isLoggable(logRecord)) {
          return (MessageFilter2.filteredOutResult & 1) != 0;
        }
        return (MessageFilter2.acceptedResult & 1) != 0;
      }
      logRecord.setMessage(MessageFilter2.replacementMessage(MessageFilter2.messageKeyIndex, MessageFilter2.messageKeyHigh ^ MessageFilter2.messageKeyLow));
      return MessageFilter2.keepRecord != 0;
    }

    return nextFilter == null || nextFilter.isLoggable(logRecord) ? (MessageFilter2.passResult & 1) != 0 : (MessageFilter2.rejectedResult & 1) != 0;
  }

  // Bootstrap method of the string call sites; bootstrapHandle() looks it up by name.
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(MessageFilter2.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0151\u0173\u0175\u0155\u0179\u0198\u0190\u01a6\u0192\u0161\u019f\u0195\u01a3\u019d\u0166\u018b\u01ad\u01ac\u01a4\u01aa\u01a4\u0179",
              (byte) 85, 65), MessageFilter2.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("\u018c\u0199\u0198\u015b\u019b\u0197\u0192\u019b\u01a6\u0195\u0162\u01a0\u01a4\u019d\u01a0\u01a6\u0168\u0503\u04fd\u04f0\u0506\u04f9\u04fa\u04fd\u04f5\u04f6\u017d",
          (byte) 85, 66) + name
          + StringDecoder7.B("\u0163", (byte) 85, 66)
          + type.toString(), e);
    }
  }

  private static String[] decodedStrings;

  private static String[] encodedStrings;

  private static final Object[] EMPTY_PARAMETERS;

  private static void initStrings() {
    try {
      MessageFilter2.desKeySeed = -569901130042858298L;
      long decodeKey = MessageFilter2.desKeySeed ^ 0xfbc1d8fe0d774a5L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (6 + 63), 83, (byte) (27 + 20),
          (byte) (17 + 50), (byte) (26 + 40), (byte) (12 + 55), (byte) (45 + 2), (byte) (33 + 47),
          (byte) (74 + 1), (byte) (38 + 29), (byte) (55 + 28), (byte) (21 + 32), (byte) (10 + 70),
          (byte) (12 + 85), (byte) (62 + 38), (byte) (21 + 79), (byte) (53 + 52), (byte) (107 + 3),
          (byte) (73 + 30)}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (11 + 57), 69, 83}, StandardCharsets.UTF_8));
      byte[] k = new byte[8];
      k[0] = (byte) (decodeKey >>> 56);
      for (int i = 1; i < 8; i++) {
        k[i] = (byte) (decodeKey << i * 8 >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
      int n = 1;
      for (int i = 0; i < n; i++) {
        switch (i) {
        case 0:
        {
          encodedStrings[0] = StringDecoder7.D("\u04ee\u0504\u04e5\u04d4\u04f2\u04fa\u04e1\u04ff\u04ee\u04f4\u050f\u0527\u04f3\u051a\u04f9\u050b\u04fc\u04f7\u0509\u04fd\u051b\u052c\u04f9\u0527\u0530\u0522\u0534\u0514\u050f\u0511\u0503\u04fa\u0536\u050b\u052c\u0513\u0519\u0533\u0500\u0536\u051f\u050d\u0540\u0506\u0535\u0537\u053b\u0515\u0541\u0544\u050b\u0536\u050d\u052c\u054e\u053b\u051e\u0547\u052e\u0540\u0533\u0525\u0544\u0513",
              (byte) 79, 68);
          encodedStrings[1] = StringDecoder7.D("\u04e8\u0514\u04dd\u0512\u04fe\u04df\u04f5\u0522\u0519\u051a\u04ef\u0517\u04fc\u04f8\u04fc\u0512\u050b\u0529\u0524\u0523\u04e7\u0526\u04e8\u050c\u051f\u0505\u0525\u04fe\u050e\u0512\u0539\u052a\u050a\u04f9\u052d\u052e\u0533\u0514\u053c\u053d\u0501\u0501\u053f\u050a",
              (byte) 79, 68);
        }
        break;
        case 1:
        {
          encodedStrings[0] = StringDecoder7.A("\u0169\u017f\u0160\u014f\u016d\u0175\u015c\u017a\u0169\u016f\u018a\u01a2\u016e\u0195\u0174\u0186\u0177\u0172\u0184\u0178\u0196\u01a7\u0174\u01a2\u01ab\u019d\u01af\u018f\u018a\u018c\u017e\u0175\u01b1\u0186\u01a7\u018e\u0194\u01ae\u017b\u01b1\u019a\u0188\u01bb\u0181\u01b0\u01b2\u01b6\u0190\u01bc\u01bf\u0186\u01b1\u0188\u01b4\u01c5\u01c8\u01c7\u019d\u01c5\u018c\u01b0\u0192\u01c9\u01a4",
              (byte) 79, 65);
          encodedStrings[1] = StringDecoder7.E("\u0551\u057d\u0546\u057b\u0567\u0548\u055e\u058b\u0582\u0583\u0558\u0580\u0565\u0561\u0565\u057b\u0574\u0592\u058d\u058c\u0550\u058f\u0551\u0575\u0588\u056e\u058e\u0567\u0577\u057b\u05a2\u0593\u0593\u0590\u0573\u0560\u0587\u05a9\u0572\u0580\u0569\u05a8\u05a0\u0573",
              (byte) 79, 69);
        }
        break;
        case 2:
        {
          encodedStrings[0] = StringDecoder7.C("\u04e9\u051c\u0506\u04ed\u04f5\u04d7\u04f4\u050f\u050f\u04de\u04f7\u04fb\u0519\u0529\u04fd\u0514\u0501\u0516\u04e4\u052c\u052f\u051e\u04f5\u04f6",
              (byte) 79, 67);
        }
        break;
        case 4:
        {
          encodedStrings[0] = StringDecoder7.B("\u018c\u0180\u018f\u0197\u0198\u016d\u018e\u017d\u0178\u01a0\u0175\u019b\u018c\u017b\u016c\u0172\u0180\u0164\u017b\u0172\u01a4\u0173\u0170\u0171",
              (byte) 79, 66);
        }
        break;
        default:
        break;
        }
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Decrypts and caches encodedStrings[index]; bootstrap method c looks this method up by name.
  private static String a(int index, long keyCipher) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    keyCipher ^= 3L ^ 0xfbc1d8fe0d774a5L;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (54 + 15), (byte) (82 + 1),
            (byte) (4 + 43), (byte) (55 + 12), (byte) (60 + 6), (byte) (45 + 22), (byte) (9 + 38),
            (byte) (66 + 14), (byte) (11 + 64), (byte) (53 + 14), (byte) (51 + 32), (byte) (4 + 49),
            (byte) (46 + 34), (byte) (68 + 29), (byte) (25 + 75), (byte) (35 + 65), 105, (byte) (51 + 59),
            103}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (69 + 14)}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u04af\u04a9\u049c\u04b2\u04a5\u04a6\u04a9\u04a1\u04a2",
            (byte) 43, 65));
      }
      byte[] k = new byte[8];
      k[0] = (byte) (keyCipher >>> 56);
      for (int i = 1; i < 8; i++) {
        k[i] = (byte) (keyCipher << i * 8 >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  static {
    acceptedResult = 524288 >>> 211 | 524288 << ~211 + 1;
    filteredOutResult = (0 >>> 68 | 0 << -68) & ~0;
    messageKeyIndex = Integer.reverse(0);
    messageKeyHigh = Long.reverse(7144342095425366047L);
    messageKeyLow = Long.reverse(-4611686018427387904L);
    keepRecord = 0 >>> 120 | 0 << ~120 + 1;
    errorKeyIndex = Integer.reverse(Integer.MIN_VALUE);
    errorKeyHigh = Long.reverse(7144342095425366047L);
    errorKeyLow = Long.reverse(-4611686018427387904L);
    disableFlag = (65536 >>> 48 | 65536 << -48) & ~0;
    exceptionResult = (0 >>> 123 | 0 << ~123 + 1) & ~0;
    stringCacheSize = Integer.reverse(1073741824);
    encodedCacheSize = 16777216 >>> 215 | 16777216 << ~215 + 1;
    emptyParamsSize = (0 >>> 108 | 0 << -108) & ~0;
    decodedStrings = new String[MessageFilter2.stringCacheSize];
    encodedStrings = new String[MessageFilter2.encodedCacheSize];
    MessageFilter2.initStrings();
    EMPTY_PARAMETERS = new Object[MessageFilter2.emptyParamsSize];
  }

  @Generated
  public MessageFilter2(Filter nextFilter) {
    this.nextFilter = nextFilter;
  }

  @SuppressWarnings("all")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {

    throw (T) t;
  }

  private static String errorMessage(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1,
            MethodHandles.lookup().findStatic(MessageFilter2.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decodeType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String replacementMessage(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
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
      } catch (Error x) {
        throw x;
      } catch (Throwable x) {
        throw new BootstrapMethodError(x);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error x) {
        throw x;
      } catch (Throwable x) {
        throw new BootstrapMethodError(x);
      }
    }

    static LinkageError failure(ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        error = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(ex.getMessage());
      }
      error.initCause(ex.getCause() == null ? ex : ex.getCause());
      return error;
    }

    @SuppressWarnings("all")
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
