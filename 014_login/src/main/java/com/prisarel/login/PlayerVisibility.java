/*
 * Shows or hides players from each other on a Bukkit server. The static initializer decides once
 * whether the show/hide calls that take a Plugin are used. It does this by checking Player for a
 * declared method with (Plugin, Player) parameters, whose name comes from decodeLinked0. The
 * decodeLinked methods each link a call site lazily and cache it in Callsite.cells. Its target
 * turns an index and a key into a text that is decrypted once and then cached in decodedStrings;
 * these texts also build the error messages of showToAll and hideFromAll.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.loader.platform.BukkitLoader;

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

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerVisibility {

  // Selects the (Plugin, Player) overloads when the looked-up method exists.
  private static final boolean useNewApi;
  private static int xorMaskF = 2;
  private static int xorMaskI = 3;
  private static int xorMaskC2 = 1;
  /**
   * Length of decodedStrings, so any index passed to the decoding path must be 0 to 4.
   */
  private static int stringCount = 5;
  /**
   * Length of encodedStrings; it matches stringCount, so each decoded slot has an encoded source
   * at the same index.
   */
  private static int cacheSize = 5;
  private static int maskN = 4;
  private static int maskO = -1;
  private static int arraySize = 2;
  private static int playerSlot = 1;
  private static int flagTrue = 1;
  /**
   * Assigned inside initEncodedStrings, which runs first in the static initializer.
   */
  private static long desKeyBits;
  private static long xorMaskD = Long.reverse(-2170418214424395513L);
  private static long xorMaskE = Long.reverse(7638104968020361216L);
  private static long xorMaskG = Long.reverse(-2170418214424395513L);
  private static long xorMaskH = Long.reverse(7638104968020361216L);
  private static long xorMaskB2 = Long.reverse(-8367371301686198009L);
  private static long cipherKeyLo = Long.reverse(-2170418214424395513L);
  private static long cipherKeyHi = Long.reverse(7638104968020361216L);
  private static int zeroIndex = 0;
  private static long maskP = Long.reverse(-8367371301686198009L);
  private static int falseFlag = 0;
  /**
   * Holds each decoded text after its first decryption; a null slot means it has not been decoded
   * yet.
   */
  private static String[] decodedStrings = new String[stringCount];
  private static String[] encodedStrings = new String[cacheSize];
  private static int offsetA = 0;

  static {
    initEncodedStrings();
    Class found = Player.class;
    Class<?>[] declaredMethod_parameterTypes = new Class[arraySize];
    declaredMethod_parameterTypes[zeroIndex] = Plugin.class;
    declaredMethod_parameterTypes[playerSlot] = Player.class;
    // maskN & maskO is 4 & -1 = 4, so the method name is decoded from slot 4. The parameter array
    // holds Plugin at index 0 and Player at index 1.
    boolean foundNewApi = ReflectionUtils.findDeclaredMethod(found, decodeLinked0(maskN & maskO, maskP), declaredMethod_parameterTypes) != null;
    // flagTrue is 1 and falseFlag is 0, so this is simply true when the method was found and false
    // otherwise.
    useNewApi = foundNewApi ? ((flagTrue & 1) != 0) : ((falseFlag & 1) != 0);
  }

  /**
   * Makes target visible to viewer, passing plugin only when the overload that takes it exists.
   */
  public static void showPair(Plugin plugin, Player viewer, Player target) {
    if (useNewApi) {
      viewer.showPlayer(plugin, target);
    } else {
      viewer.showPlayer(target);
    }
  }

  /**
   * Restores mutual visibility between target and every bridge session that the online session
   * cache also holds. Any exception ends the loop, so later pairs stay unchanged, and it is logged
   * rather than thrown.
   */
  public static void showToAll(nLoginBukkit plugin, Player target) {
    try {
      SessionCache sessionCache = plugin.getContext().getOnlineSessions();
      BukkitLoader bukkitLoader = plugin.getBukkitLoader();
      for (PlayerSession session : plugin.getBridge().getSessions()) {
        // Sessions the online cache does not know are skipped, so only those players see target
        // again.
        if (!sessionCache.hasSession(session)) {
          continue;
        }

        // The attachment must be a Player; any other type throws ClassCastException, which the
        // catch below handles.
        Player p = (Player) session.getAttachment();
        // Both directions are needed: the first call lets p see target, the second lets target see
        // p.
        showPair(bukkitLoader, p, target);
        showPair(bukkitLoader, target, p);
      }
    } catch (Exception e) {
      // The stack trace is printed only in debug mode; the error line below is logged in every
      // case.
      if (ErrorLogger.isDebugEnabled()) {
        e.printStackTrace();
      }

      // The message wraps the target's name between the texts of slots 2 and 3. Each key is the
      // XOR of two reversed constants.
      ErrorLogger.logError(decodeLinked1(xorMaskF, xorMaskG ^ xorMaskH) + target.getName() + decodeLinked2(xorMaskI, cipherKeyLo ^ cipherKeyHi));
    }
  }

  /**
   * Derives a DES key from desKeyBits and fills encodedStrings with the Base64 inputs that a()
   * later decrypts. Any Throwable is rethrown unchecked, so a failure here makes class
   * initialization fail.
   */
  private static void initEncodedStrings() {
    try {
      int totalStrings = 1;
      desKeyBits = -2269166856402860153L;
      long key = desKeyBits ^ 0x2602ed1305bd9a4L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      // Splits the long into eight bytes, most significant first. For i = 1, shifting left by 8
      // and then right by 56 leaves bits 55 to 48.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      for (int variantIndex = 0; variantIndex < totalStrings; variantIndex++) {
        switch (variantIndex) {
          case 0:
            encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
            encodedStrings[1] = StringDecoder7.C("", (byte) 4, 67);
            encodedStrings[2] = StringDecoder7.A("", (byte) 4, 65);
            encodedStrings[3] = StringDecoder7.F("", (byte) 4, 70);
            encodedStrings[4] = StringDecoder7.F("", (byte) 4, 70);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.A("", (byte) 4, 65);
            encodedStrings[1] = StringDecoder7.E("", (byte) 4, 69);
            encodedStrings[2] = StringDecoder7.E("", (byte) 4, 69);
            encodedStrings[3] = StringDecoder7.E("", (byte) 4, 69);
            encodedStrings[4] = StringDecoder7.B("", (byte) 4, 66);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  /**
   * Mirror of showPair: hides target from viewer, with the Plugin argument only when the newer
   * overload was found.
   */
  public static void hidePair(Plugin plugin, Player viewer, Player target) {
    if (useNewApi) {
      viewer.hidePlayer(plugin, target);
    } else {
      viewer.hidePlayer(target);
    }
  }

  /**
   * Hides target from every online player and every online player from target, both ways. Unlike
   * showToAll, it applies no session filter.
   */
  public static void hideFromAll(nLoginBukkit plugin, Player target) {
    try {
      BukkitLoader bukkitLoader = plugin.getBukkitLoader();
      for (Player p : BukkitBridge.getOnlinePlayers2()) {
        hidePair(bukkitLoader, p, target);
        hidePair(bukkitLoader, target, p);
      }
    } catch (Exception e) {
      if (ErrorLogger.isDebugEnabled()) {
        e.printStackTrace();
      }

      // The message uses slots 0 and 1 around the target's name. Errors are logged the same way as
      // in showToAll.
      ErrorLogger.logError(decodeLinked3(offsetA, xorMaskB2) + target.getName() + decodeLinked4(xorMaskC2, xorMaskD ^ xorMaskE));
    }
  }

  /**
   * Finds a static method of this class, adapts it to the requested methodType with asType, and
   * wraps it in a MutableCallSite. A lookup failure becomes a RuntimeException whose message
   * includes the requested name and type.
   */
  private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
    try {
      return new MutableCallSite(lookup.findStatic(PlayerVisibility.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 18, 69), PlayerVisibility.class.getClassLoader())).asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 18, 70) + methodName + StringDecoder7.E("", (byte) 18, 69) + methodType.toString(), e);
    }
  }

  // Looked up by name from the call site bootstrap.
  private static String a(int variantIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The incoming key is XORed with two constants before use, so callers pass a masked value
    // rather than the raw DES key bits.
    key = key ^ 0x56L ^ 0x2602ed1305bd9a4L;
    // The first successful decode of an index is returned on every later call, without running the
    // cipher again.
    if (decodedStrings[variantIndex] != null) {
      return decodedStrings[variantIndex];
    }

    Cipher cipher;
    SecretKeyFactory skf;
    try {
      cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    } catch (Exception e) {
      // A failure to obtain the cipher or key factory is reported without its cause.
      throw new RuntimeException(StringDecoder7.D("", (byte) 71, 68));
    }

    byte[] keyBytes = new byte[8];
    keyBytes[0] = (byte) (key >>> 56);
    for (int i = 1; i < 8; ++i) {
      keyBytes[i] = (byte) (key << i * 8 >>> 56);
    }

    cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
        new IvParameterSpec(new byte[8]));
    // The Base64 text for this index is decoded, decrypted, read as UTF-8 and stored. A bad
    // padding or block size throws one of the declared checked exceptions, and nothing is cached.
    decodedStrings[variantIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[variantIndex])), StandardCharsets.UTF_8);
    return decodedStrings[variantIndex];
  }

  /**
   * Throws th unchecked through an unchecked generic cast and never returns. The return type only
   * lets callers write throw sneakyThrow(th).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
    throw (T) th;
  }

  /**
   * Uses cell 0. On first use it links a call site through the bootstrap handle; a LinkageError is
   * cached instead, so every later call rethrows it.
   */
  private static String decodeLinked0(int idx_0, long key_0) {
    Callsite linkedValue = Callsite.cells.get(0);
    if (linkedValue == null) {
      try {
        linkedValue = Callsite.keep(0, Callsite.site(getBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError err) {
        linkedValue = Callsite.keep(0, null, err);
      }
    }
    try {
      // invokeExact needs the exact (int, long) String type. Callsite.site has already checked
      // that the target type equals stringSiteType.
      return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(idx_0, key_0);
    } catch (Throwable th) {
      throw Callsite.pass(th);
    }
  }

  /**
   * Cell 1 caches the bootstrap method handle, shared by all five decodeLinked methods. Reflective
   * failures are turned into LinkageErrors so they can be cached as well.
   */
  private static MethodHandle getBootstrapHandle() {
    Callsite linkedValue = Callsite.cells.get(1);
    if (linkedValue == null) {
      try {
        linkedValue = Callsite.keep(1, MethodHandles.lookup().findStatic(PlayerVisibility.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException err) {
        linkedValue = Callsite.keep(1, null, Callsite.failure(err));
      } catch (LinkageError err) {
        linkedValue = Callsite.keep(1, null, err);
      }
    }
    return (MethodHandle) linkedValue.get();
  }

  /**
   * Signature the bootstrap handle must have: a Lookup, a name and a MethodType, returning Object.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  /**
   * Call-site type for every decode: an int index and a long key giving a String.
   */
  private static MethodType stringSiteType() {
    return MethodType.methodType(String.class, new Class[]{int.class, long.class});
  }

  /**
   * Same pattern as decodeLinked0, using cell 2; decodeLinked2 to decodeLinked4 use cells 3 to 5.
   */
  private static String decodeLinked1(int idx_0, long key_0) {
    Callsite linkedValue = Callsite.cells.get(2);
    if (linkedValue == null) {
      try {
        linkedValue = Callsite.keep(2, Callsite.site(getBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError err) {
        linkedValue = Callsite.keep(2, null, err);
      }
    }
    try {
      return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(idx_0, key_0);
    } catch (Throwable th) {
      throw Callsite.pass(th);
    }
  }

  private static String decodeLinked2(int idx_0, long key_0) {
    Callsite linkedValue = Callsite.cells.get(3);
    if (linkedValue == null) {
      try {
        linkedValue = Callsite.keep(3, Callsite.site(getBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError err) {
        linkedValue = Callsite.keep(3, null, err);
      }
    }
    try {
      return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(idx_0, key_0);
    } catch (Throwable th) {
      throw Callsite.pass(th);
    }
  }

  private static String decodeLinked3(int idx_0, long key_0) {
    Callsite linkedValue = Callsite.cells.get(4);
    if (linkedValue == null) {
      try {
        linkedValue = Callsite.keep(4, Callsite.site(getBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError err) {
        linkedValue = Callsite.keep(4, null, err);
      }
    }
    try {
      return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(idx_0, key_0);
    } catch (Throwable th) {
      throw Callsite.pass(th);
    }
  }

  private static String decodeLinked4(int idx_0, long key_0) {
    Callsite linkedValue = Callsite.cells.get(5);
    if (linkedValue == null) {
      try {
        linkedValue = Callsite.keep(5, Callsite.site(getBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError err) {
        linkedValue = Callsite.keep(5, null, err);
      }
    }
    try {
      return (String) ((CallSite) linkedValue.get()).getTarget().invokeExact(idx_0, key_0);
    } catch (Throwable th) {
      throw Callsite.pass(th);
    }
  }

  /**
   * Holds one linked value or one link error per cell. The link step runs at most once per
   * successful store, and a failure stays failed.
   */
  private static final class Callsite {

    /**
     * Cells 0 and 2 to 5 hold call sites, and cell 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<Callsite> cells = new AtomicReferenceArray<>(6);

    final Object value;
    final LinkageError error;

    Callsite(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Only the first store into a cell wins. Racing threads then read back the same stored
     * Callsite, whichever of them created it.
     */
    static Callsite keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new Callsite(value, error));
      return cells.get(index);
    }

    /**
     * Rethrows the cached error on each call, so a failed link is never retried.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * args must be (lookup, name, type). The result must be a CallSite whose target type equals
     * args[2]. An Error passes through unchanged, and any other throwable is wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) site).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error err) {
        throw err;
      } catch (Throwable th) {
        throw new BootstrapMethodError(th);
      }
    }

    /**
     * Requires a bootstrap with at least two parameters, the first being Lookup. Its result goes
     * through an identity handle for the class in args[2], which casts it to that class.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error err) {
        throw err;
      } catch (Throwable th) {
        throw new BootstrapMethodError(th);
      }
    }

    /**
     * Uses the cause directly if it is already a LinkageError. Otherwise it maps IllegalAccess,
     * NoSuchMethod and NoSuchField exceptions to the matching Error type, and anything else to
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      }
      LinkageError target = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        target = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        target = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        target = new NoSuchFieldError(error.getMessage());
      }
      // The new error's cause is the original cause when present, else the exception itself.
      target.initCause(error.getCause() == null ? error : error.getCause());
      return target;
    }

    /**
     * Same unchecked rethrow as sneakyThrow, so any Throwable from invokeExact leaves the caller
     * unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
      throw (T) th;
    }
  }
}
