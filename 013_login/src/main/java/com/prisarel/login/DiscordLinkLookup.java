/*
 * Returns the Discord account id linked to a player UUID through DiscordSRV's account link
 * manager, or null if the lookup throws. The failure message is stored encrypted and
 * Base64-encoded in a static table. It is decrypted the first time it is used and then cached for
 * each index. Decryption is reached through a mutable call site that a bootstrap method builds on
 * first use. The bootstrap handle and the call site are each kept once in a shared atomic cell
 * array, together with any linkage error. The static initializer sizes the tables and fills the
 * encoded entry before any lookup can run.
 */
package com.prisarel.login;

import github.scarsz.discordsrv.DiscordSRV;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordLinkLookup {

  /**
   * Seed that initKeys XORs with a fixed constant to derive its cipher key.
   */
  private static long stringKeySeed;

  /**
   * Base64 ciphertexts, indexed the same way as decodedStrings.
   */
  private static String[] encodedStrings;

  private static int stringCount;

  /**
   * Cache of plaintexts. A null slot means that index has not been decrypted yet.
   */
  private static String[] decodedStrings;

  private static long siteKey;

  /**
   * Integer.reverse(0) is 0, so the log message comes from slot 0 of the string tables.
   */
  private static int siteIndex = Integer.reverse(0);

  private static long siteMask = Long.reverse(-5158691917079796716L);

  private static int encodedCount;

  // Decrypts and caches a string; found by name from the call site bootstrap
  private static String a(int index, long id)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
      BadPaddingException, IllegalBlockSizeException {
    // The caller's id is XORed with fixed constants to form the 64-bit key material. A different
    // id gives a different key.
    long key = id ^ 0x3aL ^ 0x4d465f95af36c01bL;
    String result;
    // Decrypts only on the first request for an index. Later calls return the cached plaintext.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher =
            Cipher
                .getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (8 + 61), (byte) (22 + 61),
                    47, (byte) (51 + 16), (byte) (6 + 60), (byte) (20 + 47), (byte) (45 + 2), (byte) (6 + 74),
                    (byte) (48 + 27), 67, (byte) (81 + 2), (byte) (37 + 16), (byte) (55 + 25), (byte) (16 + 81),
                    (byte) (57 + 43), (byte) (87 + 13), (byte) (36 + 69), (byte) (86 + 24), (byte) (12 + 91)},
                    StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (57 + 12), 83},
                StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(
            StringDecoder7.F("\u056a\u0577\u0576\u0539\u0579\u0575\u0570\u0579\u0584\u0573\u0540\u057e\u0582\u057b\u057e\u0584\u0546\u08b8\u08da\u08cc\u08e0\u08db\u08e2\u08dc\u08c2\u08e6\u08d6\u08e6\u08ea\u08d9",
                (byte) 75, 70)
        );
      }
      // Splits the long into eight bytes, most significant first. For example, 0x0102030405060708L
      // gives {1,2,3,4,5,6,7,8}. Byte i is taken by shifting left 8*i bits and keeping the top
      // byte.
      byte[] keyBuf = new byte[8];
      keyBuf[0] = (byte) ((key & -72057594037927936L) >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBuf[i] = (byte) (((key << (i * 8)) & -72057594037927936L) >>> 56);
      }
      // A DESKeySpec reads the first eight bytes of keyBuf. The IV is a fixed eight-byte array, so
      // the same id and ciphertext always give the same plaintext.
      cipher
          .init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBuf)),
              new IvParameterSpec(new byte[8]));
      // Throws if the table entry is not valid Base64, or if the padding does not check out under
      // the derived key.
      decodedStrings[index] = new String(cipher.doFinal(
          Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    result = decodedStrings[index];
    return result;
  }

  // Bootstrap for the string call site; found by name from bootstrapHandle
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Looks up a static method on this class by name and descriptor. The handle is adapted to
      // the type the caller asked for, so invokeExact with (int, long) returning String matches
      // it.
      final MutableCallSite callSite = new MutableCallSite(lookup
          .findStatic(DiscordLinkLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType
                  .fromMethodDescriptorString(StringDecoder7.A("\u0133\u0155\u0157\u0137\u015b\u017a\u0172\u0188\u0174\u0143\u0181\u0177\u0185\u017f\u0148\u016d\u018f\u018e\u0186\u018c\u0186\u015b",
                      (byte) 70, 65),
                      DiscordLinkLookup.class.getClassLoader()))
          .asType(type));
      return callSite;
    } catch (final Exception exception) {
      // Lookup failures are wrapped with the requested name and type appended to the message, for
      // diagnosis.
      final RuntimeException runtimeException = new RuntimeException(
          StringDecoder7.C("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u0838\u085a\u084c\u0860\u085b\u0862\u085c\u0842\u0866\u0856\u0866\u086a\u0859\u04df",
              (byte) 70, 67) + name
              + StringDecoder7.E("\u053c", (byte) 70, 69) + type.toString(), exception);
      throw runtimeException;
    }
  }

  /**
   * Any Throwable, Errors included, is logged and turned into a null return, so callers must
   * handle null. A null return can also come straight from the link manager.
   */
  @Nullable
  public String lookupDiscordId(final UUID uuid) {
    try {
      return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(uuid);
    } catch (final Throwable t) {
      // The key id is computed as siteKey ^ siteMask. Both are set during class initialization.
      AuthLogger.log(decryptStringSite(siteIndex, siteKey ^ siteMask), t);
      return null;
    }
  }

  static {
    siteKey = Long.reverse(6629298651489370112L);
    // This is a 32-bit rotate right by 164 mod 32 = 4. 16 >>> 4 is 1, and 16 << 28 overflows to 0,
    // so stringCount is 1. encodedCount works out to 1 the same way, with 65536 rotated by 16.
    stringCount = ((16 >>> 164) | (16 << -164)) & ~0x0;
    encodedCount = (((65536 >>> 112) | (65536 << -112)) ^ 0x0) & ~0x0;
    encodedStrings = new String[encodedCount];
    decodedStrings = new String[stringCount];
    // Must run after the arrays above are allocated, because it writes into encodedStrings.
    initKeys();
  }

  private static void initKeys() {
    try {
      final int size = 1;
      // size is 1, so the loop below runs only for i = 0 and takes the case 0 branch. That branch
      // fills encodedStrings[0].
      stringKeySeed = 2892967998088615453L;
      long key = stringKeySeed ^ 0x4d465f95af36c01bL;
      Cipher cipher = Cipher
          .getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (16 + 53),
              (byte) (54 + 29), (byte) (31 + 16), (byte) (7 + 60), (byte) (13 + 53), (byte) (14 + 53), 47,
              (byte) (78 + 2), (byte) (21 + 54), (byte) (27 + 40), (byte) (48 + 35), (byte) (22 + 31),
              (byte) (15 + 65), (byte) (46 + 51), (byte) (11 + 89), (byte) (85 + 15), (byte) (39 + 66), 110,
              (byte) (2 + 101)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory
          .getInstance(new String(new byte[]{68, (byte) (44 + 25), 83}, StandardCharsets.UTF_8));
      // Same big-endian split of the key into eight bytes as in a().
      byte[] keyBuf = new byte[8];
      keyBuf[0] = (byte) (((key & -72057594037927936L)) >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBuf[i] = (byte) (((key << (i * 8)) & -72057594037927936L) >>> 56);
      }
      cipher
          .init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBuf)),
              new IvParameterSpec(new byte[8]));
      for (int i = 0; i < size; i++) {
        switch (i) {
          case 1: {
            encodedStrings[0] =
                StringDecoder7.F("\u0581\u0555\u0568\u057b\u0552\u0568\u0542\u0561\u0589\u0585\u056d\u0560\u054c\u057a\u0561\u056c\u0553\u0550\u058f\u0586\u0583\u0556\u0554\u056c\u056c\u0586\u0579\u0575\u058e\u056b\u0599\u0591\u0580\u0571\u0566\u0574\u0569\u0560\u057d\u0580\u057c\u0580\u056d\u0589\u057d\u057c\u0573\u05ad\u0570\u05ae\u05b5\u05ac\u05b0\u05ac\u05a7\u058e\u05b8\u059a\u05ad\u057e\u057d\u0593\u058c\u057f\u0592\u0580\u059c\u0587\u05b1\u05b9\u05c7\u05b6\u05c0\u05c9\u05ab\u0594",
                    (byte) 80, 70);
            break;
          }
          case 2: {
            encodedStrings[0] =
                StringDecoder7.F("\u053d\u057e\u0585\u0543\u0582\u0557\u0588\u0567\u0566\u0585\u055f\u0586\u055c\u055e\u056d\u057e\u054c\u0593\u0569\u0565\u058c\u0599\u0589\u0594\u059c\u055b\u055a\u0574\u055d\u055a\u05a4\u057c",
                    (byte) 80, 70);
            break;
          }
          case 4: {
            encodedStrings[0] = StringDecoder7.F("\u0580\u054f\u0544\u0573\u057e\u0555\u0563\u0544\u054c\u0540\u0548\u0587\u056b\u054c\u0588\u0582\u0596\u054d\u0556\u0592\u056f\u0598\u055f\u0560",
                (byte) 80, 70);
            break;
          }
          case 0: {
            encodedStrings[0] =
                StringDecoder7.A("\u0194\u0168\u017b\u018e\u0165\u017b\u0155\u0174\u019c\u0198\u0180\u0173\u015f\u018d\u0174\u017f\u0166\u0163\u01a2\u0199\u0196\u0169\u0167\u017f\u017f\u0199\u018c\u0188\u01a1\u017e\u01ac\u01a4\u0193\u0184\u0179\u0187\u017c\u0173\u0190\u0193\u018f\u0193\u0180\u019c\u0190\u018f\u0186\u01c0\u0183\u01c1\u01c8\u01bf\u01c3\u01bf\u01ba\u01a1\u01cb\u01ad\u01c0\u0191\u0190\u01a6\u019f\u0192\u01b9\u0195\u01c2\u01ae\u0197\u01bb\u01d4\u01d2\u01b7\u01bd\u01e0\u01a7",
                    (byte) 80, 65);
            break;
          }
        }
        ;
      }
    } catch (Throwable t) {
      // Lets any failure, checked or not, leave the static initializer unwrapped.
      throw rethrow(t);
    }
  }

  /**
   * Because of erasure, the cast to T is not checked at runtime. This lets a checked Throwable be
   * thrown from a method that declares only an unchecked type.
   */
  private static <T extends  Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static String decryptStringSite(int index, long id) {
    // Slot 0 holds the linked call site. It is created on the first call and reused after that.
    CallLinkage linked = CallLinkage.cells.get(0);
    if (linked == null) {
      try {
        // Builds the call site by invoking bootstrap c with a lookup, a name and the (int, long)
        // -> String type. A LinkageError is stored so that later calls rethrow the same error.
        linked = CallLinkage.keep(0, CallLinkage
            .site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError e) {
        linked = CallLinkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the exact static types: an int and a long in, and a String out through
      // the cast.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, id);
    } catch (Throwable t) {
      // Rethrows whatever the target threw without wrapping it.
      throw CallLinkage.<RuntimeException>pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Slot 1 caches the MethodHandle for c. Reflective failures are stored as LinkageErrors via
    // failure().
    CallLinkage linked = CallLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallLinkage.keep(1, MethodHandles.lookup()
            .findStatic(DiscordLinkLookup.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linked = CallLinkage.keep(1, null, CallLinkage.failure(e));
      } catch (LinkageError e) {
        linked = CallLinkage.keep(1, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // Matches c's signature: (Lookup, String, MethodType) returning Object.
    return MethodType.methodType(Object.class,
        new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType decryptType() {
    return MethodType.methodType(String.class, new Class[]{int.class, long.class});
  }

  /**
   * A write-once holder for either a linked value or the LinkageError from linking it.
   */
  private static final class CallLinkage {

    /**
     * Slot 0 holds the string call site and slot 1 holds the bootstrap handle.
     */
    final static AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);

    final Object value;

    final LinkageError error;

    CallLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet only succeeds on an empty slot, so the first stored result wins. Returning the
     * slot's current content means racing threads all end up with that same holder.
     */
    static CallLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallLinkage(value, error));
      return cells.get(index);
    }

    /**
     * A stored error is thrown again on every access, so a failed link keeps failing in the same
     * way.
     */
    Object get() {
      if (error != null) {
        throw error;
      }

      return value;
    }

    /**
     * Invokes the bootstrap with (lookup, name, type). arguments[2] must be the expected
     * MethodType.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object result = bootstrap.invokeWithArguments(arguments);

        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }

        // Rejects a call site whose target type differs from the requested one.
        if (!(((CallSite) result).getTarget().type().equals(arguments[2]))) {
          throw new WrongMethodTypeException();
        }

        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // The bootstrap must take at least two parameters, and the first must be a Lookup.
        if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type()
            .parameterType(0) != MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }

        // The identity handle for the class in arguments[2] casts the bootstrap's result to that
        // class. The call fails if the cast is not possible.
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      // If the reflective exception already carries a LinkageError as its cause, that error is
      // returned as it is.
      if ((e.getCause() instanceof LinkageError)) {
        return (LinkageError) e.getCause();
      }

      // Starts from IncompatibleClassChangeError and narrows it to the matching Error for illegal
      // access, a missing method or a missing field.
      LinkageError result = new IncompatibleClassChangeError(e.getMessage());
      if ((e instanceof IllegalAccessException)) {
        result = new IllegalAccessError(e.getMessage());
      }
      if ((e instanceof NoSuchMethodException)) {
        result = new NoSuchMethodError(e.getMessage());
      }
      if ((e instanceof NoSuchFieldException)) {
        result = new NoSuchFieldError(e.getMessage());
      }
      // Keeps the original cause if there is one, otherwise the reflective exception itself.
      result.initCause((e.getCause() != null) ? e.getCause() : e);
      return result;
    }

    /**
     * Same erasure-based rethrow as rethrow(): the Throwable leaves the method as it is, without
     * being wrapped.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
