/*
 * Holds the data for one player's login over a Netty channel and answers whether that player
 * counts as logged in. isLoggedIn either reads a static flag on the fast path or looks up two
 * handler names in the channel pipeline. Those names come from a two-slot table of encrypted
 * strings that the static initializer fills and that is decrypted on demand. The decryptor a is
 * reached through mutable call sites built by the bootstrap c. Each linked call site, or the
 * linkage error raised while linking it, is cached once in CallSiteLinker.cells, so later lookups
 * reuse the first stored result.
 */
package com.prisarel.login;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginSession2 {

  /**
   * Both shifted operands are 0, so this is 0, and the field is assigned only here, so the fast
   * path in isLoggedIn returns false.
   */
  private static int loginFlag = 0 >>> 64 | 0 << ~64 + 1;
  private static long cipherKey;
  private static int decryptedCacheSize;
  private static int encodedTableSize;
  /**
   * Cache of decrypted entries, indexed like encodedStrings; a null slot means that entry has not
   * been decrypted yet.
   */
  private static String[] decryptedStrings;
  /**
   * Base64 ciphertexts written by initTables and read by a.
   */
  private static String[] encodedStrings;
  public final AccountRecord account;
  public final String playerName;
  public final boolean premiumMode;
  public final Channel channel;
  private static int fallbackBits;
  private static int loggedInBits;
  /**
   * Like the other shift pairs here, x >>> n | x << -n rotates x right by n mod 32; rotating 0
   * gives 0, so the first handler name uses table index 0.
   */
  private static int siteSeedB = (0 >>> 230 | 0 << ~230 + 1) & ~0;
  private static long handlerKeyB;
  private static long handlerKeyC;
  private static int siteSeedA;
  private static long handlerKeyA;
  public final boolean fastPath;
  @Nullable public final UUID uniqueId;
  @Nullable public final Runnable onComplete;
  @Nullable public final ProfileProperty2 extraData;

  static {
    // Order matters here: the table sizes are computed before the arrays are allocated, and both
    // arrays must exist before initTables writes into encodedStrings.
    handlerKeyA = Long.reverse(6470996499926495265L);
    // 47 mod 32 is 15, so 0x8000 (bit 15) rotated right by 15 lands on bit 0, making siteSeedA 1,
    // the table index of the second handler name.
    siteSeedA = (0x8000 >>> 47 | 0x8000 << ~47 + 1) & ~0;
    handlerKeyB = Long.reverse(6326881311850639393L);
    handlerKeyC = Long.reverse(1008806316530991104L);
    // Integer.reverse moves bit 31 of MIN_VALUE to bit 0, giving 1, so the pipeline branch of
    // isLoggedIn returns true; reversing 0 gives 0 for fallbackBits.
    loggedInBits = Integer.reverse(Integer.MIN_VALUE);
    fallbackBits = Integer.reverse(0);
    // Reversing 1073741824 (only bit 30 set) yields bit 1, that is 2, so each table has two slots,
    // indices 0 and 1.
    decryptedCacheSize = Integer.reverse(1073741824);
    encodedTableSize = Integer.reverse(1073741824);
    decryptedStrings = new String[decryptedCacheSize];
    encodedStrings = new String[encodedTableSize];
    initTables();
  }

  // Bootstrap for the call sites below; links them to the string decryptor a(int, long)
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Looks up the static method by its name and a type parsed from a descriptor, adapts it with
    // asType to the requested type and wraps it in a MutableCallSite; the name argument is used
    // only in the error message.
    try {
      return new MutableCallSite(
          lookup
              .findStatic(
                  LoginSession2.class,
                  new String(new byte[] {(byte) 0x61}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      (StringDecoder7.E("\u0529\u054b\u054d\u052d\u0551\u0570\u0568\u057e\u056a\u0539\u0577\u056d\u057b\u0575\u053e\u0563\u0585\u0584\u057c\u0582\u057c\u0551", (byte) 69, 69)),
                      LoginSession2.class.getClassLoader()))
              .asType(type));
    } catch (Exception exc) {
      // Any lookup or adaptation failure surfaces as a RuntimeException that carries the requested
      // name and type.
      throw new RuntimeException(
          (StringDecoder7.F("\u0564\u0571\u0570\u0533\u0573\u056f\u056a\u0573\u057e\u056d\u053a\u0578\u057c\u0575\u0578\u057e\u0540\u08db\u08d8\u08c6\u08c7\u08c7\u08d1\u08db\u08cd\u08de\u08d4\u08bc\u08c0\u08db\u0559", (byte) 69, 70))
              + name
              + StringDecoder7.A("\u0143", (byte) 69, 65)
              + type.toString(),
          exc);
    }
  }

  // Decrypts the encoded table entry at index once and caches the result
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    // Mixes the caller's key with two fixed constants; because the cache check comes after, the
    // key only matters on the first call for a given index.
    key = key ^ 0x70L ^ 0x92b88022bc4455d4L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[] {
                      (byte) (47 + 21),
                      (byte) (31 + 38),
                      (byte) (43 + 40),
                      (byte) (30 + 17),
                      (byte) (11 + 56),
                      (byte) (12 + 54),
                      (byte) (16 + 51),
                      (byte) (35 + 12),
                      80,
                      (byte) (8 + 67),
                      67,
                      (byte) (49 + 34),
                      (byte) (35 + 18),
                      (byte) (5 + 75),
                      (byte) (62 + 35),
                      (byte) (69 + 31),
                      (byte) (64 + 36),
                      (byte) (37 + 68),
                      (byte) (94 + 16),
                      (byte) (55 + 48)
                    },
                    StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(
                new String(
                    new byte[] {(byte) 0x44, (byte) 0x45, (byte) 0x53},
                    StandardCharsets.UTF_8));
      } catch (Exception exc) {
        // A missing cipher or key factory is reported as a RuntimeException rather than as one of
        // the declared checked exceptions.
        throw new RuntimeException(
            (StringDecoder7.D("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u0813\u0810\u07fe\u07ff\u07ff\u0809\u0813\u0805\u0816\u080c\u07f4\u07f8\u0813", (byte) 44, 68)));
      }

      // Splits the 64-bit key into eight bytes, most significant first: for key
      // 0x0102030405060708, byte 0 is key >>> 56 = 0x01 and byte i is (key << 8i) >>> 56, giving
      // 0x02 through 0x08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);

      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored ciphertext, decrypts it, reads the bytes as UTF-8 and stores the
      // text, so later calls for this index skip all cipher work.
      decryptedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  /**
   * Runs once from the static initializer; any failure, checked or not, is rethrown unchanged
   * through rethrow, which makes class initialization fail.
   */
  private static void initTables() {
    try {
      cipherKey = -8931668217293065238L;
      long cipherKeyPermuted = cipherKey ^ 0x92b88022bc4455d4L;
      Cipher cipher =
          Cipher.getInstance(
              new String(
                  new byte[] {
                    (byte) (67 + 1), (byte) (32 + 37), (byte) (18 + 65), 47, (byte) (20 + 47),
                    (byte) (50 + 16), (byte) (59 + 8), (byte) (28 + 19), (byte) (72 + 8),
                    (byte) (16 + 59), (byte) (47 + 20), (byte) (49 + 34), (byte) (6 + 47),
                    (byte) (24 + 56), (byte) (20 + 77), (byte) (78 + 22), (byte) (83 + 17),
                    (byte) (62 + 43), 110, (byte) (66 + 37)
                  },
                  StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(
							  new String(new byte[] {(byte) 0x44, (byte) 0x45, (byte) 0x53}, StandardCharsets.UTF_8));
      // Same big-endian key split as in a.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (cipherKeyPermuted >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte) ((cipherKeyPermuted << (i * 8L)) >>> 56L);

      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // size is 1, so the loop body runs once with i = 0, and case 0 fills both table slots 0 and
      // 1.
      for (int size = 1, i = 0; i < size; i++) {
        switch (i) {
          case 0:
            encodedStrings[0] =
                (StringDecoder7.D("\u044e\u0436\u0452\u046d\u0460\u0478\u0459\u0444\u0488\u0444\u0477\u044e", (byte) 0x1B, 68));
            encodedStrings[1] =
                (StringDecoder7.C("\u043c\u047c\u0450\u044d\u0474\u0471\u0464\u0471\u0488\u0458\u045d\u044e", (byte) 0x1B, 67));
            break;
          case 1:
            encodedStrings[0] =
                (StringDecoder7.C("\u043a\u0440\u0455\u0473\u0483\u0472\u045b\u045e\u0441\u0461\u0472\u048a\u045b\u045a\u0456\u047e\u045e\u0485\u048a\u0473\u0493\u046c\u0459\u045a", (byte) 0x1B, 67));
            encodedStrings[1] =
                (StringDecoder7.A("\u00ff\u00e7\u0122\u0100\u0120\u0128\u0128\u0102\u012f\u010c\u0120\u0137\u00ec\u0103\u0138\u0115\u013f\u0140\u0129\u00f9\u0115\u0131\u0108\u0109", (byte) 27, 65));
            break;
          case 2:
            encodedStrings[0] =
                (StringDecoder7.D("\u045a\u0448\u0477\u0473\u045d\u0485\u0444\u0470\u0479\u045e\u047b\u044e", (byte) 0x1B, 68));
            break;
          case 4:
            encodedStrings[0] =
                (StringDecoder7.C("\u046a\u0456\u0481\u0459\u047d\u0450\u0483\u0476\u045f\u0461\u0452\u0484\u048a\u0459\u0477\u0465\u0478\u0465\u046b\u047c\u0488\u0482\u0459\u045a", (byte) 27, 67));
            break;
        }
      }

    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Stores the references as given, without copies or null checks; only uniqueId, onComplete and
   * extraData are marked nullable.
   */
  public LoginSession2(
      AccountRecord account,
      String playerName,
      @Nullable UUID uniqueId,
      boolean premiumMode,
      @Nullable Runnable onComplete,
      Channel channel,
      boolean fastPath,
      @Nullable ProfileProperty2 extraData) {
    this.account = account;
    this.playerName = playerName;
    this.uniqueId = uniqueId;
    this.premiumMode = premiumMode;
    this.onComplete = onComplete;
    this.channel = channel;
    this.fastPath = fastPath;
    this.extraData = extraData;
  }

  /**
   * The answer is one bit of a static field: loginFlag on the fast path, otherwise a bit chosen by
   * whether the pipeline currently holds handlers under both decrypted names, so it can change as
   * handlers are added or removed.
   */
  public boolean isLoggedIn() {
    if (fastPath) return loginFlag != 0;
    ChannelPipeline pipeline = channel.pipeline();
    // both handlers must be present in the pipeline
    if (pipeline.get(firstHandlerName(siteSeedB, handlerKeyA)) != null
        && pipeline.get(secondHandlerName(siteSeedA, handlerKeyB ^ handlerKeyC)) != null) {
      return (loggedInBits & 1) != 0;
    }
    // If either handler is missing, fallbackBits decides, and its low bit is 0.
    return (fallbackBits & 1) != 0;
  }

  /**
   * The cast to the type variable T is unchecked, so any Throwable, checked exceptions included,
   * escapes undeclared; the return type only lets callers write throw rethrow(t), and the method
   * never returns.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Lazily links cell 0 to a call site from bootstrap c and invokes it as a(index, key); a
   * LinkageError is stored in the cell instead, so every later call rethrows that same error
   * without retrying.
   */
  private static String firstHandlerName(int index, long key) {
    CallSiteLinker cell = CallSiteLinker.cells.get(0);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError ex) {
        cell = CallSiteLinker.keep(0, null, ex);
      }
    }
    try {
      // invokeExact needs the static types to match decryptType exactly, which is why index and
      // key are passed as int and long and the result is cast to String.
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      // pass rethrows whatever the target throws, including a's checked crypto exceptions, without
      // wrapping.
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Caches a handle to bootstrap c in cell 1; reflective lookup failures are turned into the
   * matching LinkageError by failure and then stored like any other linkage error.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinker cell = CallSiteLinker.cells.get(1);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(1,
            MethodHandles.lookup().findStatic(LoginSession2.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException ex) {
        cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
      } catch (LinkageError ex) {
        cell = CallSiteLinker.keep(1, null, ex);
      }
    }
    return (MethodHandle) cell.get();
  }

  /**
   * Matches c's signature, (Lookup, String, MethodType) returning Object, which findStatic
   * requires exactly.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[] {
        MethodHandles.Lookup.class,
        String.class,
        MethodType.class
    });
  }

  /**
   * The type (int, long) returning String is what a has, and site checks the created call site's
   * target against it.
   */
  private static MethodType decryptType() {
    return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
  }

  /**
   * Works like firstHandlerName but uses cell 2 and a different name string; since c puts the name
   * only into error messages, both link to the same decryptor.
   */
  private static String secondHandlerName(int index, long key) {
    CallSiteLinker cell = CallSiteLinker.cells.get(2);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError ex) {
        cell = CallSiteLinker.keep(2, null, ex);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * One-shot holder for a linked value or the LinkageError raised while linking it, kept in a
   * three-slot array: slots 0 and 2 hold the two call sites and slot 1 holds the bootstrap handle.
   */
  private static final class CallSiteLinker {
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells =
        new java.util.concurrent.atomic.AtomicReferenceArray<>(3);

    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet installs the new cell only while the slot is empty, so when threads race the
     * first one wins and every caller returns the stored cell, not necessarily its own.
     */
    static CallSiteLinker keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinker(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
     * CallSite whose target type equals the requested type in args[2]; Errors pass through and
     * anything else becomes BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }
        return result;
      } catch (Error ex) {
        throw ex;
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
      } catch (Error ex) {
        throw ex;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Prefers a LinkageError already present as the cause; otherwise it maps
     * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
     * counterparts, defaults to IncompatibleClassChangeError, and chains the original cause, or
     * the exception itself when it has none.
     */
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

    /**
     * Uses the same unchecked-cast rethrow as the outer rethrow, letting checked throwables escape
     * the callers.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
