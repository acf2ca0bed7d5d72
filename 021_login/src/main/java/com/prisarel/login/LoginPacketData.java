/*
 * Holds the immutable data gathered for one login attempt, along with a Netty attribute key for
 * attaching instances to a channel and the string-resolution machinery that supplies that key's
 * name. The static initializer fills the encrypted-string table, then calls site0. On first use,
 * site0 links a MutableCallSite through bootstrap method c to a(int, long) and invokes it with an
 * index and key. Linked results and linkage failures are cached once per slot in CallSiteLinkage,
 * so later calls reuse the same call site or rethrow the same error. a decrypts lazily and
 * memoizes each plaintext in decryptedCache.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Getter
@RequiredArgsConstructor
public class LoginPacketData {

  /**
   * Created last in the static initializer, after the string tables exist, because its name comes
   * from site0.
   */
  public static final AttributeKey<LoginPacketData> LOGIN_ATTRIBUTE;

  /**
   * The final fields, in this declaration order, form the parameters of the Lombok-generated
   * constructor; listener is not final and is left out.
   */
  @Nullable
  private final Account session;
  private final String username;
  private final String password;
  private final Object owner;
  private final WrapperLoginClientLoginStart loginStart;
  @Nullable
  private final SignatureVerifier extra;
  /**
   * Mutable and excluded from the constructor, so it stays null until set.
   */
  @Setter
  private ChannelPair listener;
  @Nullable
  private final byte[] payload;

  /**
   * Carries over every final field and replaces only payload. The argument order must track field
   * declaration order, and listener is not copied, so the copy starts with a null listener.
   */
  public LoginPacketData withPayload(byte[] payload) {
    return new LoginPacketData(this.session, this.username, this.password, this.owner, this.loginStart, this.extra, payload);
  }

  private static long keySeed;
  private static long siteKey;
  private static long siteKeyMask;
  private static int keyNameIndex;
  /**
   * Evaluates to 1: 67108864 is 2^26, so >>> 26 gives 1. Meanwhile << -26 shifts by 6, because int
   * shifts use only the low five bits, and that pushes the bit out, giving 0.
   */
  private static int stringCount = 67108864 >>> 26 | 67108864 << -26;
  /**
   * Likewise 1: 524288 is 2^19, so >>> 51 shifts by 19 giving 1, << -51 shifts by 13 giving 0, and
   * & ~0 keeps every bit.
   */
  private static int encryptedCount = (524288 >>> 51 | 524288 << ~51 + 1) & ~0;
  /**
   * One slot per string index, null until a(...) decrypts that index.
   */
  private static String[] decryptedCache;
  private static String[] encryptedStrings;

  static {
    // Order matters: both arrays must be allocated before initEncryptedStrings writes into
    // encryptedStrings and before site0 reaches a(...), which reads both.
    keyNameIndex = Integer.reverse(0);
    siteKey = Long.reverse(735112829270372351L);
    siteKeyMask = Long.reverse(-432345564227567616L);
    decryptedCache = new String[stringCount];
    encryptedStrings = new String[encryptedCount];
    initEncryptedStrings();
    // siteKey ^ siteKeyMask is passed as the key argument; a(...) folds it with two more constants
    // before deriving cipher key bytes.
    LOGIN_ATTRIBUTE = NettyCompat.createAttributeKey(site0(keyNameIndex, siteKey ^ siteKeyMask));
  }

  // Bootstrap method that links the string call site to the static decryptor a(int, long)
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // asType adapts the found handle to the type the caller requested, so the invokeExact in
      // site0 matches (int, long) String.
      return new MutableCallSite(lookup.findStatic(LoginPacketData.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0512\u0534\u0536\u0516\u053a\u0559\u0551\u0567\u0553\u0522\u0560\u0556\u0564\u055e\u0527\u054c\u056e\u056d\u0565\u056b\u0565\u053a", (byte) 103, 68), LoginPacketData.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Any lookup or adaptation failure becomes a RuntimeException whose message ends with the
      // requested name and type.
      throw new RuntimeException(StringDecoder7.B("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u0501\u04f2\u051d\u051a\u0515\u051e\u050d\u0505\u051b\u04fb\u0511\u0504\u052b\u0522\u01a6", (byte) 103, 66) + name + StringDecoder7.D("\u0524", (byte) 103, 68) + type.toString(), e);
    }
  }

  // Resolves an encrypted string through the lazily linked call site
  private static String site0(int index, long key) {
    CallSite callSite;
    // Slot 0 holds the linked call site, or the LinkageError from linking it.
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        // handle0 yields the bootstrap handle for c, and site invokes it with (lookup, name,
        // type1) and checks the target type. keep publishes the result by compare-and-set, so when
        // two threads race, the loser adopts the stored winner.
        linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e80", type1()), null);
      } catch (LinkageError linkageError) {
        // A linkage failure is cached too, so every later call rethrows that same error from
        // get().
        linkage = CallSiteLinkage.keep(0, null, linkageError);
      }
    }
    try {
      callSite = (CallSite)linkage.get();
      // invokeExact needs the exact (int, long) String shape, which the casts here and type1
      // provide.
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      // pass rethrows checked throwables unchecked, so this method need not declare them.
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static void initEncryptedStrings() {
    try {
      keySeed = -3238832209802160L;
      // The long key is split below into eight bytes, most significant first, for DESKeySpec.
      long key = keySeed ^ 0xf612b87f7ee8c5deL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (20 + 49), (byte) (8 + 75), (byte) (23 + 24), (byte) (6 + 61), (byte) (24 + 42), (byte) (24 + 43), (byte) (29 + 18), 80, (byte) (43 + 32), (byte) (30 + 37), (byte) (28 + 55), (byte) (21 + 32), (byte) (71 + 9), (byte) (46 + 51), (byte) (45 + 55), 100, (byte) (23 + 82), (byte) (90 + 20), (byte) (8 + 95)}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (22 + 47), 83}, StandardCharsets.UTF_8));
      byte[] arrby = new byte[8];
      arrby[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        // Shifting left by 8*i and then unsigned right by 56 isolates byte i counting from the
        // top; for i = 1, bits 55..48 land in the low byte.
        arrby[i] = (byte) (key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));

      int count = 1;
      // With count fixed at 1, the loop runs once with i = 0, so only case 0 stores into slot 0.
      for (int i = 0; i < count; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A("\u0128\u0148\u0161\u0142\u015e\u012d\u015b\u0172\u012c\u0154\u014b\u016b\u0155\u0147\u0157\u0141\u014a\u0147\u0155\u0137\u0155\u014d\u014b\u015a\u017b\u013c\u016c\u015c\u014e\u0182\u0166\u0174", (byte) 57, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("\u0497\u04b7\u04d0\u04b1\u04cd\u049c\u04ca\u04e1\u049b\u04c3\u04ba\u04da\u04c4\u04b6\u04c6\u04b0\u04b9\u04b6\u04c4\u04a6\u04c4\u04bb\u04c8\u04ec\u04e2\u04ea\u04cc\u04e7\u04ef\u04d6\u04cf\u04f3", (byte) 57, 67);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.E("\u0564\u0541\u0530\u0530\u0547\u054b\u056b\u052c\u0549\u0566\u054f\u0550\u0533\u0537\u054d\u053d\u0551\u057b\u0568\u0557\u057c\u054b\u0548\u0549", (byte) 57, 69);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.B("\u0147\u0143\u0148\u0135\u0164\u0147\u0129\u013c\u0141\u016a\u012a\u016e\u0150\u0140\u0165\u014a\u0169\u0164\u015d\u016e\u013c\u017d\u0144\u0145", (byte) 57, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      // rethrow throws the original throwable unwrapped; because this runs from the static
      // initializer, the JVM surfaces a non-Error as ExceptionInInitializerError.
      throw rethrow(throwable);
    }
  }

  // Decrypts and caches the string at the given index; linked by name from c(...)
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is folded with two constants, and the resulting long supplies the cipher
    // key bytes below.
    long mixedKey = key ^ 0x5fL ^ 0xf612b87f7ee8c5deL;
    // Decrypts only on the first request for an index; later calls return the cached plaintext.
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (61 + 8), (byte) (31 + 52), (byte) (9 + 38), (byte) (19 + 48), (byte) (47 + 19), (byte) (8 + 59), (byte) (11 + 36), (byte) (44 + 36), (byte) (35 + 40), (byte) (63 + 4), (byte) (47 + 36), (byte) (25 + 28), (byte) (54 + 26), (byte) (34 + 63), (byte) (49 + 51), (byte) (91 + 9), (byte) (14 + 91), (byte) (61 + 49), 103}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (13 + 56), 83}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or key factory is reported as a RuntimeException that
        // carries no cause.
        throw new RuntimeException(StringDecoder7.C("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u07e7\u07d8\u0803\u0800\u07fb\u0804\u07f3\u07eb\u0801\u07e1\u07f7\u07ea\u0811\u0808", (byte) 42, 67));
      }
      byte[] arrby = new byte[8];
      arrby[0] = (byte) (mixedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        arrby[i] = (byte) (mixedKey << i * 8 >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
      // The stored entry is Base64 text, so it is decoded, decrypted, then read as UTF-8. An index
      // past the one-slot arrays throws ArrayIndexOutOfBoundsException.
      decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedCache[index];
  }

  /**
   * The unchecked cast to T is erased, so checked exceptions escape undeclared, and the
   * RuntimeException return type lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Write-once holder for a lazily linked value or its LinkageError, kept in a shared two-slot
   * array: slot 0 for the string call site, slot 1 for the bootstrap handle.
   */
  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object object, LinkageError linkageError) {
      this.value = object;
      this.error = linkageError;
    }

    static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
      CallSiteLinkage callSiteLinkage = new CallSiteLinkage(object, linkageError);
      // Only the first store into an empty slot succeeds; reading back returns the stored holder
      // even if this call lost.
      cells.compareAndSet(n, null, callSiteLinkage);
      return cells.get(n);
    }

    Object get() {
      // A cached failure is rethrown on every access and never retried.
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle methodHandle, Object ... objectArray) {
      try {
        Object object = methodHandle.invokeWithArguments(objectArray);
        if (!(object instanceof CallSite)) {
          throw new ClassCastException();
        }
        // objectArray[2] is the requested MethodType, passed as the third bootstrap argument after
        // lookup and name.
        if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
          throw new WrongMethodTypeException();
        }
        return object;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object constant(MethodHandle methodHandle, Object ... objectArray) {
      try {
        // Requires a bootstrap handle with at least two parameters whose first is Lookup.
        if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The bootstrap result goes through identity on the class in objectArray[2], which casts
        // it to that type.
        return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
      LinkageError linkageError;
      // A LinkageError cause is returned as is; otherwise the error type follows the exception
      // type, defaulting to IncompatibleClassChangeError.
      if (reflectiveOperationException.getCause() instanceof LinkageError) {
        linkageError = (LinkageError)reflectiveOperationException.getCause();
        return linkageError;
      }
      linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
      if (reflectiveOperationException instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
      }
      // The new error's cause is the original cause, or the exception itself when that cause is
      // null.
      linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
      return linkageError;
    }

    /**
     * Same unchecked rethrow as the outer rethrow.
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }

  private static MethodHandle handle0() {
    // Slot 1 caches the bootstrap handle for c, or the LinkageError from finding it.
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null) {
      try {
        // type0 must match c's signature, (Lookup, String, MethodType) Object, exactly for
        // findStatic to succeed.
        linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginPacketData.class, "c", type0()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        // Reflective failures are converted to a matching LinkageError before caching.
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(1, null, linkageError);
      }
    }
    return (MethodHandle)linkage.get();
  }

  private static MethodType type0() {
    Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, classArray);
  }

  /**
   * The (int, long) String shape shared by site0 and a(...).
   */
  private static MethodType type1() {
    Class<?>[] classArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
    return MethodType.methodType(String.class, classArray);
  }
}
