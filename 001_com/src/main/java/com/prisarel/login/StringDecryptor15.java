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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Static fields initialise in textual order and the static block at the end runs last, so the
 * string arrays below already exist when initStrings fills them.
 */
@RequiredArgsConstructor
public class StringDecryptor15
    implements ConfigSource, LoginHandler2 {
  @Getter private final Context context;

  /**
   * Integer.reverse(1 << 30) is 2, so both tables have two slots, indexed 0 and 1.
   */
  private static int encryptedCount = Integer.reverse(1073741824),
      decryptedCount = Integer.reverse(1073741824);
  private static String[] encryptedStrings = new String[encryptedCount],
      decryptedStrings = new String[decryptedCount];

  @Override
  public Owner[] createBindings(AuthContext eventSource, Player2 player, AuthService authSession,
      MessageSender eventDispatcher) {
    Messenger2.withMessage(
        player,
        ScopeKind.PROMPT,
        message -> {
          // commandOffset is 0, so this looks up cached string 0; the lookup may decrypt it on
          // first use.
          if (message.contains(
              decodeSite0(commandOffset, scale))) {
            // siteIndex & siteMask is 1 & -1 = 1, so this uses string 1 with the same key value as
            // the lookup above.
            eventDispatcher.sendWith(message, decodeSite1(siteIndex & siteMask, siteKey));
          } else {
            eventDispatcher.send(message);
          }
        },
        new Object[cancelNoResultFlag]);
    // indexThreshold is 2^24 >>> 24 = 1 (the left shift by 8 overflows to 0), and flagIndex is 0,
    // so the single slot holds DEFAULT.
    OwnerFlag[] flags = new OwnerFlag[indexThreshold];
    flags[flagIndex] = OwnerFlag.DEFAULT;
    return Owner.resolveAll(player, flags);
  }

  @Override
  public boolean isEnabled(AuthContext eventSource, Player2 player, AuthService authSession) {
    // && binds tighter than ?:, so all three checks form the condition. requiredModeId is 288
    // rotated right by 5 = 9; enabledFlag & 1 is 1 and cipherSeed & 1 is 0, so this returns true
    // only when all three hold.
    return eventSource.getMode().getId() == requiredModeId
        && eventSource.getOptions().isEnabled()
        && createHandler(authSession).isActive()
            ? (enabledFlag & 1) != 0
            : (cipherSeed & 1) != 0;
  }

  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    // The key is only used the first time an index is requested; later calls return the cached
    // text whatever key they pass.
    long c = key ^ 0x51L ^ 0x4d8286c97e3e9ee3L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[] {
                      42 + 26,
                      20 + 49,
                      31 + 52,
                      13 + 34,
                      56 + 11,
                      49 + 17,
                      18 + 49,
                      25 + 22,
                      20 + 60,
                      16 + 59,
                      23 + 44,
                      77 + 6,
                      48 + 5,
                      80,
                      67 + 30,
                      38 + 62,
                      74 + 26,
                      54 + 51,
                      63 + 47,
                      103
                    },
                    StandardCharsets.UTF_8));

        factory =
            SecretKeyFactory.getInstance(
                new String(new byte[] {49 + 19, 69, 32 + 51}, StandardCharsets.UTF_8));
      } catch (final Exception e) {
        throw new RuntimeException(
            StringDecoder7.D(
                "\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08d9\u08b7\u08c5\u08ca\u08cb\u08d6\u08aa\u08c8\u08cf\u08ca",
                (byte) 110,
                68));
      }

      // Splits c big-endian into the 8-byte DES key. For example, with i = 1, (c << 8) >>> 56 is
      // the second-highest byte.
      final byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (c >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) ((c << (i * 8)) >>> 56);
      }

      // The IV is all zero bytes, so each ciphertext must have been produced with a zero IV and
      // this derived key.
      cipher.init(
          Cipher.DECRYPT_MODE,
          factory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      decryptedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  // Bootstrap for the string call sites; binds them to the static method "a".
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // asType adapts the (int, long) String target to the call-site type. A mismatch throws here
      // and is reported with the site name and type.
      return new MutableCallSite(
          lookup.findStatic(
                  StringDecryptor15.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.F(
                          "\u0527\u0549\u054b\u052b\u054f\u056e\u0566\u057c\u0568\u0537\u0575\u056b\u0579\u0573\u053c\u0561\u0583\u0582\u057a\u0580\u057a\u054f",
                          (byte) 67,
                          70),
                      StringDecryptor15.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.E(
                  "\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08d9\u08b7\u08c5\u08ca\u08cb\u08d6\u08aa\u08c8\u08cf\u08ca\u0554",
                  (byte) 67,
                  69)
              + name
              + StringDecoder7.F("\u0539", (byte) 67, 70)
              + type.toString(),
          e);
    }
  }

  private static void initStrings() {
    try {
      // cipherKey has no field initializer, so this value is not overwritten after the static
      // block runs.
      cipherKey = 4933914618186833035L;
      long c = cipherKey ^ 0x4d8286c97e3e9ee3L;
      Cipher cipher =
          Cipher.getInstance(
              new String(
                  new byte[] {
                    18 + 50,
                    18 + 51,
                    58 + 25,
                    40 + 7,
                    67,
                    55 + 11,
                    4 + 63,
                    22 + 25,
                    73 + 7,
                    48 + 27,
                    65 + 2,
                    57 + 26,
                    14 + 39,
                    70 + 10,
                    72 + 25,
                    62 + 38,
                    29 + 71,
                    94 + 11,
                    29 + 81,
                    103
                  },
                  StandardCharsets.UTF_8));
      SecretKeyFactory factory =
          SecretKeyFactory.getInstance(
                  new String(new byte[] {23 + 45, 69, 83}, StandardCharsets.UTF_8))
              ;
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (c >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) ((c << (i * 8)) >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          factory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // The bound evaluates to (1 & 1) | 0 = 1.
      for (int i = 0;
          i < ((Integer.reverse(Integer.MIN_VALUE) & 1) | (0 >>> 15 | 0 << ~15 + 1));
          i++) {
        switch (i) {
          case (0 >>> 44 | 0 << ~44 + 1):
            // The index expression is 0 & 0 = 0.
            encryptedStrings[
                    (0 >>> 139 | 0 << ~139 + 1) & (0 >>> 233 | 0 << ~233 + 1)] =
                StringDecoder7.A(
                    "\u010b\u00f2\u00ee\u00da\u010d\u00fb\u0112\u0115\u011e\u00fa\u011b\u0100\u011c\u00f6\u00f7\u00ed\u0123\u010f\u012e\u0107\u00f1\u010b\u00f8\u00f9",
                    (byte) 19,
                    65);
            encryptedStrings[1] =
                StringDecoder7.B(
                    "\u011e\u00de\u00e8\u0111\u00df\u011a\u011f\u00f3\u0103\u0105\u011c\u0119\u00f7\u0125\u0129\u012c\u00e8\u012c\u012d\u0108\u0126\u010d\u0107\u012a\u0104\u0134\u0120\u00f9\u00f8\u0131\u00f9\u0127\u0108\u0130\u011e\u010d\u013d\u0135\u010f\u0103\u0136\u011a\u0112\u0134\u0148\u0140\u00fe\u012a\u0136\u0146\u014b\u0147\u0126\u010b\u0147\u0141\u0108\u0140\u0159\u0152\u0132\u012b\u012d\u0151\u014e\u0117\u0150\u014d\u012b\u012d\u011f\u011e\u013f\u0165\u0152\u012d",
                    (byte) 19,
                    66);
            break;
          case 1:
            encryptedStrings[
                    (0 >>> 55 | 0 << ~55 + 1) | (0 >>> 39 | 0 << ~39 + 1)] =
                StringDecoder7.A(
                    "\u010b\u00f2\u00ee\u00da\u010d\u00fb\u0112\u0115\u011e\u00fa\u011a\u00e5\u0123\u0126\u0108\u00fc\u010b\u00ec\u0107\u0102\u00ef\u010b\u00f8\u00f9",
                    (byte) 19,
                    65);
            encryptedStrings[1] =
                StringDecoder7.C(
                    "\u0467\u0427\u0431\u045a\u0428\u0463\u0468\u043c\u044c\u044e\u0465\u0462\u0440\u046e\u0472\u0475\u0431\u0475\u0476\u0451\u046f\u0456\u0450\u0473\u044d\u047d\u0469\u0442\u0441\u047a\u0442\u0470\u0451\u0479\u0467\u0456\u0486\u047e\u0458\u044c\u047f\u0463\u045b\u047d\u0491\u0489\u0447\u0473\u047f\u048f\u0494\u0490\u046f\u0454\u0490\u048a\u0451\u0489\u04a2\u049b\u047b\u0474\u0476\u049a\u0478\u0492\u0492\u0463\u0493\u04a6\u049b\u04a0\u048d\u046d\u0485\u0476",
                    (byte) 19,
                    67);
            break;
          case 2:
            encryptedStrings[
                    (0 >>> 218 | 0 << ~218 + 1) & (0 >>> 190 | 0 << ~190 + 1)] =
                StringDecoder7.A(
                    "\u00f5\u010e\u011d\u00f6\u0117\u00e1\u00f3\u0112\u00fd\u011a\u0117\u00f9\u00f7\u00ea\u0105\u011a\u0129\u011a\u00fb\u0108\u0120\u00f2\u0130\u0110\u0133\u00ee\u0106\u00f5\u00f6\u0117\u0115\u0118",
                    (byte) 19,
                    65);
            break;
          case 4:
            encryptedStrings[
                    (0 >>> 154 | 0 << ~154 + 1) | (0 >>> 10 | 0 << ~10 + 1)] =
                StringDecoder7.C(
                    "\u0461\u0448\u0425\u0422\u0454\u0462\u0439\u0441\u045c\u0439\u043c\u043b\u0445\u0454\u0476\u0451\u0447\u0431\u0478\u046d\u0436\u046a\u0441\u0442",
                    (byte) 19,
                    67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Checked throwables escape unwrapped. Because this runs from the static initializer, any
      // non-Error surfaces as ExceptionInInitializerError.
      throw rethrow(thrown);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
    // The cast to T is erased, so the compiler accepts throwing any Throwable without declaring
    // it.
    throw (T) t;
  }

  private static final class Linkage {
    /**
     * Slot 0 and slot 2 hold the two string call sites, and slot 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells =
        new AtomicReferenceArray<>(3);

    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int id, Object value, LinkageError error) {
      // The first writer wins. Racing threads all return the same stored Linkage, including a
      // stored error.
      cells.compareAndSet(id, null, new Linkage(value, error));
      return cells.get(id);
    }

    Object get() {
      if (error != null) {
        // A stored error is rethrown on every later call, and linking is never retried.
        throw error;
      }
      return value;
    }

    static Object createSite(MethodHandle bootstrap, Object... arguments) {
      try {
        Object site = bootstrap.invokeWithArguments(arguments);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the expected MethodType. The site's target must match it exactly for the
        // later invokeExact to succeed.
        if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static Object createConstant(MethodHandle bootstrap, Object... arguments) {
      try {
        // The bootstrap must take a Lookup first and at least two parameters.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // arguments[2] is a Class here, and the identity handle casts the bootstrap result to it.
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static LinkageError toError(ReflectiveOperationException re) {
      if (re.getCause() instanceof LinkageError) {
        return (LinkageError) re.getCause();
      }
      // The checks below override each other in order, and IncompatibleClassChangeError is the
      // fallback. The cause is the inner cause when present, otherwise the reflective exception
      // itself.
      LinkageError le = new IncompatibleClassChangeError(re.getMessage());
      if (re instanceof IllegalAccessException) {
        le = new IllegalAccessError(re.getMessage());
      }
      if (re instanceof NoSuchMethodException) {
        le = new NoSuchMethodError(re.getMessage());
      }
      if (re instanceof NoSuchFieldException) {
        le = new NoSuchFieldError(re.getMessage());
      }
      le.initCause(re.getCause() == null ? re : re.getCause());
      return le;
    }

    static <T extends Throwable> RuntimeException rethrowAs(final Throwable t) throws T {
      throw (T) t;
    }
  }

  private static long cipherKey;

  private static String decodeSite0(int idx, long seed) {
    Linkage site = Linkage.cells.get(0);
    // This links lazily on first use. A LinkageError is cached so every later call fails the same
    // way.
    if (site == null) {
      try {
        site =
            Linkage.keep(
                0,
                Linkage.createSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3e80",
                    decodeSiteType()),
                null);
      } catch (LinkageError e) {
        site = Linkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the exact (int, long) String type, which createSite has already checked.
      return (String) ((CallSite) site.get()).getTarget().invokeExact(idx, seed);
    } catch (Throwable t) {
      // Throwables from the target propagate unwrapped.
      throw Linkage.rethrowAs(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage site = Linkage.cells.get(1);
    if (site == null) {
      try {
        site =
            Linkage.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(
                        StringDecryptor15.class, "c", bootstrapType()),
                null);
      } catch (ReflectiveOperationException e) {
        site = Linkage.keep(1, null, Linkage.toError(e));
      } catch (LinkageError e) {
        site = Linkage.keep(1, null, e);
      }
    }
    return (MethodHandle) site.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, args);
  }

  private static MethodType decodeSiteType() {
    Class<?>[] args = {int.class, long.class};
    return MethodType.methodType(String.class, args);
  }

  private static String decodeSite1(int idx, long seed) {
    Linkage site = Linkage.cells.get(2);
    if (site == null) {
      try {
        site =
            Linkage.keep(
                2,
                Linkage.createSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3e83",
                    decodeSiteType()),
                null);
      } catch (LinkageError e) {
        site = Linkage.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) site.get()).getTarget().invokeExact(idx, seed);
    } catch (Throwable t) {
      throw Linkage.rethrowAs(t);
    }
  }

  /**
   * ~5 + 1 is -5, so the left shift is by 27; 288 << 27 overflows to 0, and the result is 288 >>>
   * 5 = 9.
   */
  private static int requiredModeId = 288 >>> 5 | 288 << ~5 + 1;
  private static int enabledFlag = Integer.reverse(Integer.MIN_VALUE);
  private static int cipherSeed = Integer.reverse(0);
  private static int cancelNoResultFlag = 0 >>> 243 | 0 << ~243 + 1;
  private static int indexThreshold = 16777216 >>> 216 | 16777216 << -216;
  private static int flagIndex = 0 >>> 63 | 0 << -63;
  private static int commandOffset = Integer.reverse(0);
  /**
   * scale and siteKey reverse the same literal, so both string lookups receive the same key.
   */
  private static long scale = Long.reverse(6573079050750991906L);
  private static int siteIndex = Integer.reverse(Integer.MIN_VALUE);
  /**
   * Integer.reverse(-1) is -1, so the mask keeps every bit of siteIndex.
   */
  private static int siteMask = Integer.reverse(-1);
  private static long siteKey = Long.reverse(6573079050750991906L);

  static {
    // This must stay after every static field initializer. Otherwise line 34 would replace the
    // filled arrays with empty ones.
    initStrings();
  }
}
