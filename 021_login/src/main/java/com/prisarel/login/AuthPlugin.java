/*
 * Implements the login plugin API for a proxy: requestLogin checks that the caller passed a proxy
 * Plugin and an IdentityBase, looks up the player's command target by name and queues a login
 * request with that target's session state, getSpawnLocation always throws, and internal() hands
 * out one shared bridge. Every exception message comes from one of eight decryptSite methods, each
 * of which links a MutableCallSite through bootstrap and invokes it with an (int index, long seed)
 * pair. a() turns such a pair into text by DES-decrypting a Base64 entry of encryptedStrings and
 * caching it in decryptedStrings. Linked sites and link failures are cached in CallSiteCache
 * cells, and the first stored result for each cell is reused.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.plugin.Plugin;

public class AuthPlugin extends NLoginApiBase {

  /**
   * The int seeds below end up as table indices 0 to 7, one per decryptSite method, and the long
   * seeds are passed, often XORed in pairs, as the seed argument that a() mixes into its key.
   */
  private static long keySeedD;
  private static long keySeedA;
  private static int decryptedCount;
  private static String[] decryptedStrings;
  private static long encryptionKeyBits;
  private static int pluginSeedA;
  /**
   * Rotating and masking zero leaves zero, so this is index 0, the one used by getSpawnLocation's
   * message; it is set at declaration, before the static block runs.
   */
  private static int errorSeedA = (0 >>> 85 | 0 << -85) & ~0;
  private static long aliasSeedB;
  private static long keySeedC;
  private static long keySeedG;
  private static int errorSeedB;
  private static int messageSeedA;
  private static long messageSeedC;
  private static long aliasSeedG;
  private static int aliasSeedA;
  /**
   * Built once per instance with a back reference to this plugin; internal() returns this same
   * object on every call.
   */
  private final LoginEventBridge internalApi = new LoginEventBridge(this);
  private static int aliasSeedD;
  private static long keySeedF;
  private static int stringSeedB;
  private static long keySeedB;
  private static int encryptedCount;
  private static long keySeedE;
  /**
   * Declared with an initializer, so it is set before the static block below runs; it is the seed
   * for the message of decryptSite0.
   */
  private static long stringSeedA = Long.reverse(-7413513050396156868L);
  private static int aliasSeedE;
  private static long aliasSeedC;
  private static String[] encryptedStrings;
  private static long messageSeedB;
  private static int keyLength;
  private static long aliasSeedF;

  static {
    // A rotate right by 29: 2^29 >>> 29 is 1, and the left shift by -29 (3 bits) pushes the bit
    // past bit 31, so the result is 1; ANDed with errorSeedB (-1) it gives index 1 for
    // decryptSite1.
    stringSeedB = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
    errorSeedB = Integer.reverse(-1);
    keySeedA = Long.reverse(-7413513050396156868L);
    // Rotating 2^24 right by 215 (23 bits) gives 2, the index passed to decryptSite2; the same
    // pattern gives 3, 4, 5, 6 and 7 for the fields used by decryptSite3 to decryptSite7.
    pluginSeedA = (16777216 >>> 215 | 16777216 << ~215 + 1) & ~0;
    keySeedB = (Long.reverse(4115701995672312892L));
    keySeedC = (Long.reverse(-6917529027641081856L));
    aliasSeedE = (Integer.reverse(-1073741824));
    keySeedD = (Long.reverse(4115701995672312892L));
    keySeedE = (Long.reverse(-6917529027641081856L));
    keyLength = (524288 >>> 81) | (524288 << -81);
    keySeedF = (Long.reverse(4115701995672312892L));
    keySeedG = (Long.reverse(-6917529027641081856L));
    aliasSeedA = (Integer.reverse(-1610612736));
    aliasSeedB = (Long.reverse(4115701995672312892L));
    aliasSeedC = (Long.reverse(-6917529027641081856L));
    aliasSeedD = (Integer.reverse(1610612736));
    aliasSeedF = (Long.reverse(4115701995672312892L));
    aliasSeedG = (Long.reverse(-6917529027641081856L));
    messageSeedA = (-2147483645 >>> 127) | (-2147483645 << -127);
    messageSeedB = (Long.reverse(4115701995672312892L));
    messageSeedC = (Long.reverse(-6917529027641081856L));
    // Rotating 2^28 right by 217 (25 bits) gives 8, and reversing 2^28 moves bit 28 to bit 3, also
    // 8, so both tables hold the eight entries indexed 0 to 7.
    decryptedCount = (268435456 >>> 217) | (268435456 << -217);
    encryptedCount = Integer.reverse(268435456);
    // The tables must exist before initStrings runs, because it writes straight into
    // encryptedStrings.
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initStrings();
  }

  /**
   * Fills encryptedStrings with the encoded messages that a() later decrypts; any failure, checked
   * or not, escapes the class initializer unchanged through rethrow.
   */
  private static void initStrings() {
    try {
      encryptionKeyBits = 4339313611065768092L;
      // The long is split into eight key bytes below, most significant first, the same way a()
      // builds its key.
      long key = encryptionKeyBits ^ 0xa779750b1bbe0339L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; ++i) {
        // Shifting left by 8*i and then right by 56 isolates the i-th byte from the top; for a key
        // of 0x0102030405060708 the bytes come out as 01 through 08.
        keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With count set to 1 only case 0 runs, and it fills all eight slots.
      int count = 1;
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("",
                (byte) 27, 66);
            encryptedStrings[1] = StringDecoder7.B("",
                (byte) 27, 66);
            encryptedStrings[2] = StringDecoder7.D("",
                (byte) 27, 68);
            encryptedStrings[3] = StringDecoder7.E("",
                (byte) 27, 69);
            encryptedStrings[4] = StringDecoder7.C("",
                (byte) 27, 67);
            encryptedStrings[5] = StringDecoder7.F("",
                (byte) 27, 70);
            encryptedStrings[6] = StringDecoder7.C("",
                (byte) 27, 67);
            encryptedStrings[7] = StringDecoder7.F("",
                (byte) 27, 70);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.D("",
                (byte) 27, 68);
            encryptedStrings[1] = StringDecoder7.E("",
                (byte) 27, 69);
            encryptedStrings[2] = StringDecoder7.B("",
                (byte) 27, 66);
            encryptedStrings[3] = StringDecoder7.D("",
                (byte) 27, 68);
            encryptedStrings[4] = StringDecoder7.E("",
                (byte) 27, 69);
            encryptedStrings[5] = StringDecoder7.F("",
                (byte) 27, 70);
            encryptedStrings[6] = StringDecoder7.A("",
                (byte) 27, 65);
            encryptedStrings[7] = StringDecoder7.F("",
                (byte) 27, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("",
                (byte) 27, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("",
                (byte) 27, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
    // Always throws; the message is fetched through the table entry at index 0.
    throw new UnsupportedOperationException(decryptSite0(errorSeedA, stringSeedA));
  }

  public AuthPlugin(PluginHost2 host) {
    super(host);
  }

  /**
   * The checks run in a fixed order, plugin first and then identity, so a call with both values
   * wrong reports only the plugin problem.
   */
  public void requestLogin(Identity identity, Object plugin) {
    if (plugin == null) {
      throw new IllegalArgumentException(decryptSite1(stringSeedB & errorSeedB, keySeedA));
    } else if (!(plugin instanceof Plugin)) {
      // The message is built from three decrypted pieces around the offending object and the
      // expected Plugin class.
      throw new IllegalArgumentException(decryptSite2(pluginSeedA, keySeedB ^ keySeedC) + plugin + decryptSite3(aliasSeedE, keySeedD ^ keySeedE) + Plugin.class + decryptSite4(keyLength, keySeedF ^ keySeedG));
    } else if (identity == null) {
      throw new IllegalArgumentException(decryptSite5(aliasSeedA, aliasSeedB ^ aliasSeedC));
    } else if (!(identity instanceof IdentityBase)) {
      // Names both the expected IdentityBase class and the class actually passed, using canonical
      // names.
      throw new IllegalArgumentException(decryptSite6(aliasSeedD,
          (aliasSeedF) ^ (aliasSeedG)) + IdentityBase.class.getCanonicalName() + decryptSite7(messageSeedA, (messageSeedB ^ messageSeedC)) + identity.getClass().getCanonicalName());
    } else {
      // An unknown name is not an error: if no command target matches, the method returns without
      // queueing anything.
      String nickname = resolveName(identity);
      CommandTarget commandTarget = core.getTargets().find(nickname);
      if (commandTarget == null) {
        return;
      }
      // The request carries the session state read at this moment, so a later state change does
      // not alter this queued entry.
      core.getAuthModule().getLoginQueue().request(commandTarget, core.getSessions().stateOf(commandTarget));
    }
  }

  @Nonnull
  public nLoginAPI.nLoginInternal internal() {
    return this.internalApi;
  }

  // Binds each call site to the static string decryption method of this class.
  private static Object bootstrap(MethodHandles.Lookup lookup, String description, MethodType type) {
    try {
      Class cls = AuthPlugin.class;
      String string = new String(new byte[]{97}, StandardCharsets.UTF_8);
      MethodHandles.Lookup lookup2 = lookup;
      MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.F("",
          (byte) 3, 70), AuthPlugin.class.getClassLoader());
      return new MutableCallSite(lookup2.findStatic(cls, string, methodType).asType(type));
    } catch (Exception THROWABLE) {
      throw new RuntimeException(StringDecoder7.C("",
          (byte) 3, 67) + description + StringDecoder7.C(
          "",
          (byte) 3, 67) + type.toString(), THROWABLE);
    }
  }

  /**
   * The key is the seed XORed with 5 and a fixed mask, split into eight bytes most significant
   * first, and used with a zero IV; once an index is stored in decryptedStrings it is returned
   * without touching the cipher again.
   */
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long DEFAULT_KEY = seed ^ 5L ^ 0xa779750b1bbe0339L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{
        }, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
        }, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("",
            (byte) 48, 67));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (DEFAULT_KEY >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) ((DEFAULT_KEY << (i * 8)) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The table entry is Base64-decoded before decryption and the plaintext bytes are read as
      // UTF-8.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  /**
   * Throws t as an unchecked type so checked exceptions pass through unwrapped; the
   * RuntimeException return type only lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static String decryptSite0(int index, long seed) {
    // Cell 0 holds the linked site for this method; cell 1 is kept for the bootstrap handle, so
    // the other sites use cells 2 to 8.
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decrypt()), null);
      } catch (LinkageError error) {
        // A LinkageError is cached in the cell, so each later call rethrows the same error from
        // get() instead of linking again.
        linked = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the static types to match exactly, which is why the arguments are (int,
      // long) and the result is cast to String.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable THROWABLE) {
      throw CallSiteCache.pass(THROWABLE);
    }
  }

  /**
   * Looks up the bootstrap method once and caches the handle in cell 1; reflective failures are
   * turned into the matching LinkageError by failure() and cached the same way.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache cache = CallSiteCache.cells.get(1);
    if (cache == null) {
      try {
        cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AuthPlugin.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        cache = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) cache.get();
  }

  /**
   * Mirrors the bootstrap signature: (Lookup, String, MethodType) returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] clsArr = new Class<?>[3];
    clsArr[0] = MethodHandles.Lookup.class;
    clsArr[1] = String.class;
    clsArr[2] = MethodType.class;
    MethodType methodType = MethodType.methodType(Object.class, clsArr);
    return methodType;
  }

  /**
   * The call type every site is linked with and checked against: (int, long) returning String.
   */
  private static MethodType decrypt() {
    Class<?>[] clsArr = new Class<?>[2];
    clsArr[0] = Integer.TYPE;
    clsArr[1] = Long.TYPE;
    MethodType methodType = MethodType.methodType(String.class, clsArr);
    return methodType;
  }

  /**
   * Same pattern as decryptSite0, cached in cell 2.
   */
  private static String decryptSite1(int index, long seed) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decrypt()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable THROWABLE) {
      throw CallSiteCache.pass(THROWABLE);
    }
  }

  /**
   * Same pattern as decryptSite0, cached in cell 3.
   */
  private static String decryptSite2(int index, long seed) {
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decrypt()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable THROWABLE) {
      throw CallSiteCache.pass(THROWABLE);
    }
  }

  /**
   * Same pattern as decryptSite0, cached in cell 4.
   */
  private static String decryptSite3(int index, long seed) {
    CallSiteCache linked = CallSiteCache.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decrypt()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable THROWABLE) {
      throw CallSiteCache.pass(THROWABLE);
    }
  }

  /**
   * Same pattern as decryptSite0, cached in cell 5.
   */
  private static String decryptSite4(int index, long seed) {
    CallSiteCache linked = CallSiteCache.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decrypt()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable THROWABLE) {
      throw CallSiteCache.pass(THROWABLE);
    }
  }

  /**
   * Same pattern as decryptSite0, cached in cell 6.
   */
  private static String decryptSite5(int index, long seed) {
    CallSiteCache linked = CallSiteCache.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decrypt()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable THROWABLE) {
      throw CallSiteCache.pass(THROWABLE);
    }
  }

  /**
   * Same pattern as decryptSite0, cached in cell 7.
   */
  private static String decryptSite6(int index, long seed) {
    CallSiteCache linked = CallSiteCache.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decrypt()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable THROWABLE) {
      throw CallSiteCache.pass(THROWABLE);
    }
  }

  /**
   * Same pattern as decryptSite0, cached in cell 8.
   */
  private static String decryptSite7(int index, long seed) {
    CallSiteCache linked = CallSiteCache.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decrypt()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable THROWABLE) {
      throw CallSiteCache.pass(THROWABLE);
    }
  }

  /**
   * A cell holds either a value or a LinkageError, never replaced once set; the array has nine
   * cells, one per decryptSite method plus one for the bootstrap handle.
   */
  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps only the first entry for a cell, and reading the cell back means racing
     * threads all use that winner even if their own attempt differed.
     */
    static CallSiteCache keep(int cell, Object value, LinkageError error) {
      CallSiteCache cache = new CallSiteCache(value, error);
      cells.compareAndSet(cell, null, cache);
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null)
        throw this.error;
      return this.value;
    }

    /**
     * The arguments are lookup, name and call type in that order, so clazz[2] is the expected
     * type; a non-CallSite result or a mismatched target type fails linking, and non-Error
     * throwables are wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle handle, Object... clazz) {
      try {
        Object ret = handle.invokeWithArguments(clazz);
        if (!(ret instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite) ret).getTarget().type().equals(clazz[2]))
          throw new WrongMethodTypeException();
        return ret;
      } catch (Error error) {
        throw error;
      } catch (Throwable THROWABLE) {
        throw new BootstrapMethodError(THROWABLE);
      }
    }

    static Object constant(MethodHandle handle, Object... args) {
      try {
        if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable THROWABLE) {
        throw new BootstrapMethodError(THROWABLE);
      }
    }

    /**
     * A LinkageError cause is returned as is; otherwise the exception is mapped to the matching
     * LinkageError subtype, with IncompatibleClassChangeError as the default, and keeps the
     * original as its cause.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError) thrown.getCause();
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        error = new IllegalAccessError(thrown.getMessage());
      if (thrown instanceof NoSuchMethodException)
        error = new NoSuchMethodError(thrown.getMessage());
      if (thrown instanceof NoSuchFieldException)
        error = new NoSuchFieldError(thrown.getMessage());
      error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as rethrow() above, used for failures while invoking a linked site.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
