/*
 * Implements the login API on a BungeeCord proxy. It hands out an internal API object, rejects
 * spawn-location queries, and forwards a login request for a checked player identity to the login
 * handler together with that player's session. Exception messages are built lazily: each messageN
 * helper links a call site on first use, keeps it in a shared atomic cell array, and invokes a
 * decoder that turns an encrypted table entry into text and caches it by index. The static
 * initializer fills the encrypted table before any message can be requested. A linking failure is
 * stored in its cell and rethrown on every later call.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI.nLoginInternal;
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

public class LoginApiImpl extends BaseNLoginAPI {

    /**
     * Built once per API instance with a back-reference to it; internal() always returns this same
     * object.
     */
    private final InternalApiImpl internalApi = new InternalApiImpl(this);

    public LoginApiImpl(AccountManager3 configProvider) {
        super(configProvider);
    }

    @Nonnull
    @Override
    public nLoginInternal internal() {
        return this.internalApi;
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        // Every call throws; spawn locations are never served through this implementation.
        throw new UnsupportedOperationException(message0(zeroValue & allOnes, keyA));
    }

    @Override
    public void requestLogin(Identity identity, Object plugin) {
        // The checks run in a fixed order: plugin null, plugin type, identity null, identity type.
        // The first one that fails ends the call with an IllegalArgumentException.
        if (plugin == null) {
            throw new IllegalArgumentException(message1(bitA, keyB));
        }

        if (!(plugin instanceof Plugin)) {
            // The message embeds the rejected plugin object and the expected Plugin class between
            // decoded fragments.
            throw new IllegalArgumentException(message2(bitB, keyC) + plugin + message3(flagA & flagB, keyD) + Plugin.class + message4(bitC, keyE));
        }

        if (identity == null) {
            throw new IllegalArgumentException(message5(flagC, keyF));
        }

        if (!(identity instanceof PlayerIdentity)) {
            // The message names the expected class and the actual class of the passed identity.
            throw new IllegalArgumentException(message6(bitD, keyG ^ keyH) + PlayerIdentity.class.getCanonicalName() + message7(flagD, keyI) + identity.getClass().getCanonicalName());
        }

        String playerName = getPlayerName(identity);
        // If no player with that name is found, the request is dropped without any error.
        PlatformPlayer player = nLogin.getPlayerManager().getPlayer(playerName);
        if (player != null) {
            // The handler receives both the player and the session that the session manager holds
            // for that player.
            nLogin.getLoginService().getLoginHandler().requestLogin(player, nLogin.getSessionManager().getSession(player));
        }
    }



    // ##### DES CODEC #####
    private static long keySeed = 4783035119472866036L;

    /**
     * Long.reverse mirrors the 64 bits. keyA to keyF and keyI come from the same constant and are
     * therefore equal. keyG and keyH are only used combined, as keyG ^ keyH in message6.
     */
    private static final long keyA = Long.reverse(6723775556464346690L);
    private static final long keyB = Long.reverse(6723775556464346690L);
    private static final long keyC = Long.reverse(6723775556464346690L);
    private static final long keyD = Long.reverse(6723775556464346690L);
    private static final long keyE = Long.reverse(6723775556464346690L);
    private static final long keyF = Long.reverse(6723775556464346690L);
    private static final long keyG = Long.reverse(3409126230719661634L);
    private static final long keyH = Long.reverse(8214565720323784704L);
    private static final long keyI = Long.reverse(6723775556464346690L);
    /**
     * Each of these expressions is a 32-bit rotate right, (x >>> n | x << -n). Java keeps only the
     * low five bits of an int shift count, so 82 acts as 18. Since 262144 is 2^18, bitA comes out
     * as 1.
     */
    private static final int bitA = (262144 >>> 82 | 262144 << -82) & ~0;
    private static final int bitB = (8388608 >>> 246 | 8388608 << -246) & ~0;
    private static final int bitC = (16777216 >>> 54 | 16777216 << ~54 + 1) & ~0;
    private static final int bitD = (402653184 >>> 250 | 402653184 << -250) & ~0;
    /**
     * Rotating all ones gives -1 and rotating 0 gives 0, so zeroValue & allOnes in
     * getSpawnLocation is 0.
     */
    private static final int allOnes = -1 >>> 107 | -1 << -107;
    private static final int zeroValue = (0 >>> 172 | 0 << ~172 + 1);
    /**
     * Integer.reverse mirrors the 32 bits, so flagB stays -1 and flagA & flagB equals flagA.
     */
    private static final int flagA = Integer.reverse(-1073741824);
    private static final int flagB = Integer.reverse(-1);
    private static final int flagC = Integer.reverse(-1610612736);
    private static final int flagD = Integer.reverse(-536870912);

    /**
     * Integer.reverse(268435456) moves bit 28 to bit 3, giving 8. Both tables therefore hold
     * indices 0 to 7.
     */
    private static final int cacheSize = Integer.reverse(268435456);
    private static final int encryptedSize = Integer.reverse(268435456);

    /**
     * Indexed in parallel with encryptedStrings. A null slot means that entry has not been
     * decrypted yet.
     */
    private static final String[] decryptedCache = new String[cacheSize];
    private static final String[] encryptedStrings = new String[encryptedSize];

    static {
      // The static block comes after the array fields in the source, so both arrays already exist
      // when the table is filled.
      initDecryptTable();
    }

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The incoming key is mixed with two fixed XOR constants before it becomes the DES key.
      key = key ^ (0x4EL) ^ (0x2b8f7d0661257c61L);
      // The decryption work happens only on a cache miss; later calls for the same index return
      // the stored string.
      if (decryptedCache[index] == null) {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
          cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
          keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
        } catch (Exception ex) {
          // Any failure to obtain the cipher or the key factory becomes a RuntimeException with a
          // decoded message.
          throw new RuntimeException(StringDecoder7.E("",(byte) 104,69));
        }

        byte[] bytes = new byte[8];
        bytes[0] = (byte)(key >>> 56);
        // The long is split big-endian into 8 key bytes: shifting left by j*8 and then right by 56
        // isolates byte j. For example, 0x0102030405060708 gives the bytes 01 to 08. The IV is
        // eight zero bytes.
        for (int j = 1; j < 8; j++) bytes[j] = (byte)(key << j * 8 >>> 56);  cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

        // The table entry is Base64 text; its decoded bytes are decrypted and read as UTF-8.
        decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),StandardCharsets.UTF_8);
      }
      return decryptedCache[index];
    }

  private static void initDecryptTable() {
    try {
      // The table key comes from keySeed, mixed with the same XOR constant that a() applies.
      long key = keySeed ^ (0x2b8f7d0661257c61L);

      Cipher cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));

      byte[] bytes = new byte[8];
      bytes[0] = (byte)(key >>> 56);
      for (int j = 1; j < 8; j++) bytes[j] = (byte)(key << j * 8 >>> 56);  cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

          // segmentCount is 1, so the loop makes a single pass with segmentIndex 0, and the case 0
          // branch fills all eight slots, matching the array size of 8.
          byte segmentCount = 1; byte segmentIndex = 0; while (segmentIndex < segmentCount) { byte parity = (byte) segmentIndex; switch (parity) { case 0: encryptedStrings[0] = StringDecoder7.E("",(byte) 117, 69);encryptedStrings[1] = StringDecoder7.C("",(byte) 117, 67);encryptedStrings[2] = StringDecoder7.C("",(byte) 117, 67);encryptedStrings[3] = StringDecoder7.E("",(byte) 117, 69);encryptedStrings[4] = StringDecoder7.F("",(byte) 117, 70);encryptedStrings[5] = StringDecoder7.C("",(byte) 117, 67);encryptedStrings[6] = StringDecoder7.A("",(byte) 117, 65);encryptedStrings[7] = StringDecoder7.B("",(byte) 117, 66); break; case 4: encryptedStrings[0] = StringDecoder7.F("",(byte) 117, 70); break; case 2: encryptedStrings[0] = StringDecoder7.C("",(byte) 117, 67); break; case 1: encryptedStrings[0] = StringDecoder7.F("",(byte) 117, 70);encryptedStrings[1] = StringDecoder7.E("",(byte) 117, 69);encryptedStrings[2] = StringDecoder7.C("",(byte) 117, 67);encryptedStrings[3] = StringDecoder7.F("",(byte) 117, 70);encryptedStrings[4] = StringDecoder7.A("",(byte) 117, 65);encryptedStrings[5] = StringDecoder7.B("",(byte) 117, 66);encryptedStrings[6] = StringDecoder7.A("",(byte) 117, 65);encryptedStrings[7] = StringDecoder7.A("",(byte) 117, 65); break; } segmentIndex = (byte) (segmentIndex + 1); }
    } catch (Throwable failure) {
      // rethrow passes the original throwable on unchanged, including checked exceptions. Escaping
      // the static initializer, it surfaces as the class's initialization error.
      throw rethrow(failure);
    }
  }
  // ##### DES CODEC #####

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable failure) throws T {
    // The cast to T is erased at runtime, so the original throwable is thrown as-is. The
    // RuntimeException return type only lets callers write throw rethrow(...).
    throw (T) failure;
  }

  // Bootstrap for the message call sites: links them to the decoder method a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The static method found is adapted with asType to the requested call-site type and wrapped
      // in a MutableCallSite.
      return new MutableCallSite(lookup.findStatic(LoginApiImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 33, 68), LoginApiImpl.class.getClassLoader())).asType(type));
    } catch (Exception ex) {
      // The failure message includes the requested name and type, and the cause is kept.
      throw new RuntimeException(StringDecoder7.E("", (byte) 33, 69) + name + StringDecoder7.B("", (byte) 33, 66) + type.toString(), ex);
    }
  }

  /**
   * The handle is cached in cell 1. A lookup failure is converted to a LinkageError and stored, so
   * every later call throws that same error.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginApiImpl.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException failure) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(1, null, failure);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Matches bootstrap's signature, (Lookup, String, MethodType) returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * (int, long) returning String: the shape of every message call site. site() checks the linked
   * target against exactly this type.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  // Each message method links its call site on first use (cached in its cell) and invokes the decoder.
  private static String message0(int index, long key) {
    // message0 uses cell 0. Cell 1 is reserved for the bootstrap handle, and message1 to message7
    // use cells 2 to 8.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        // The argument order (lookup, name, type) matches bootstrapType, and site() reads the type
        // from args[2].
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(0, null, failure);
      }
    }
    try {
      // invokeExact needs an exact match: the int and long arguments plus the String cast form the
      // (int, long) String call that the target was adapted to.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      // pass rethrows the failure unchanged, so decoder exceptions reach the caller as thrown.
      throw CallSiteLinkage.pass(failure);
    }
  }

  /**
   * Same linking and invoking pattern as message0, using cell 2.
   */
  private static String message1(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(2, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static String message2(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(3, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static String message3(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(4, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static String message4(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(5, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static String message5(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(6, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static String message6(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(7, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static String message7(int index, long key) {
    // Cell 8 is the last slot of the nine-cell array.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(8, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }



  /**
   * Holds the outcome of one linking attempt: either a value (a call site or a method handle) or
   * the LinkageError that prevented it.
   */
  private static final class CallSiteLinkage {

    private final Object value;
    private final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Nine slots: cell 1 for the bootstrap handle and cells 0 and 2 to 8 for the eight message
     * helpers.
     */
    private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      // compareAndSet installs an entry only into an empty slot. A thread that loses a race gets
      // the winner's entry from get, so every caller sees one outcome per index.
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        // A stored failure is thrown again on each access rather than retrying the linking.
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object...args) {
      try {
        // args are passed positionally, so the bootstrap receives (lookup, name, type) in that
        // order.
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        // The linked target must have exactly the requested type, which site() reads from args[2].
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error failure) {
        // Errors propagate unchanged; any other throwable is wrapped in BootstrapMethodError.
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    static Object constant(MethodHandle bootstrap, Object...args) {
      try {
        // Requires a bootstrap with at least two parameters and a Lookup first. It invokes the
        // bootstrap, then passes the result through an identity handle for the class in args[2],
        // which casts it to that class.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
      // A LinkageError cause is returned directly; otherwise the exception type picks the error
      // class, with IncompatibleClassChangeError as the fallback.
      if (reflectiveOperationException.getCause() instanceof LinkageError) {
        return (LinkageError) reflectiveOperationException.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
      if (reflectiveOperationException instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
      }
      // The new error's cause is the original cause when there is one, otherwise the reflective
      // exception itself.
      linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
      return linkageError;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
      throw (T) failure;
    }

  }


}
