/*
 * Sends action-bar text to a player through the Spigot chat API, after the constructor checks by
 * reflection that the needed Player and Player.Spigot methods exist. The method names for those
 * checks come from playerMethodName and spigotMethodName, which link a CallSite on first use and
 * cache the outcome, success or LinkageError, in CallSiteLinkage.cells. The linked target is
 * a(int, long), which decrypts a Base64 entry of encryptedStrings with a DES key built from a long
 * and caches the plaintext in decodedStrings. The static initializer must run before any of this,
 * since it sizes both arrays and fills encryptedStrings.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Array;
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

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBarMessenger implements MessageAction {
  /*
   * Checks via reflection that the required Player and Spigot methods exist,
   * throwing NoSuchMethodException if they don't.
   */
  public ActionBarMessenger() throws NoSuchMethodException {
    // keyC2 and seedA are both 0, so this looks up a no-argument Player method, and a
    // NoSuchMethodException escapes the constructor when the server lacks it.
    Player.class.getMethod(playerMethodName(seedA, methodKey), new Class[keyC2]);

    // The second parameter type is the class of an empty BaseComponent array.
    Class<Player.Spigot> spigot = Player.Spigot.class;
    // seedD is 1, so this resolves the second cached string, keyed by flagE ^ flagF.
    String name = spigotMethodName(seedD, flagE ^ flagF);
    // indexG is 2, so the slots are indexed by sizeH (0) and limitI (1).
    Class<?>[] parameterTypes = new Class[indexG];
    parameterTypes[sizeH] = ChatMessageType.class;
    // sizeJ is 0, so a zero-length array is made only to get the BaseComponent[] class that a
    // varargs parameter is declared with.
    parameterTypes[limitI] = Array.newInstance(BaseComponent.class, sizeJ).getClass();
    spigot.getMethod(name, parameterTypes);
  }

  @Override
  public void send(Player player, String component) {
    // fromLegacyText splits the text on legacy formatting codes into components, shown above the
    // hotbar.
    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(component));
  }

  private static int limitI;

  private static String[] decodedStrings;

  private static int sizeH;

  private static int indexK;

  private static int sizeJ;

  private static String[] encryptedStrings;

  private static long flagF;

  private static int seedD;

  private static int indexG;

  private static int keyL;

  private static long limitC;

  private static long flagE;

  private static long methodKey = Long.reverse(7725814000305795282L);

  /**
   * A rotation of 0 by any count is still 0.
   */
  private static int keyC2 = 0 >>> 191 | 0 << -191;

  private static int seedA = 0 >>> 230 | 0 << ~230 + 1;

  /*
   * Decrypts and caches the string at the given index. Linked by name from the
   * bootstrap method, so the name must stay "a".
   */
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is mixed with two fixed masks, so a call site must pass the exact long
    // paired with its index.
    long keyBits = (key ^ 123L) ^ 0x38ca1bf9f1f9303cL;
    // Each index is decrypted at most once per slot; later calls return the cached string.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
      cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte)90, 69));
      }
      byte[] keyBytes = new byte[8];
      // Bytes are taken big-endian: byte i is (keyBits << 8i) >>> 56, so 0x0102030405060708 gives
      // bytes 01 through 08.
      keyBytes[0] = (byte) (keyBits >>> 56);
      for (int i = 1; i < 8; i++) {
      keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  // Bootstrap that links a call site to a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // asType adapts the found handle to the type the call site asked for, so invokeExact callers
      // see (int, long)String.
      MutableCallSite site = new MutableCallSite(lookup.findStatic(ActionBarMessenger.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)51, 67), ActionBarMessenger.class.getClassLoader())).asType(type));
      return site;
    } catch (Exception e) {
      // The message carries the requested name and type to tell failing sites apart.
      throw new RuntimeException(StringDecoder7.E("", (byte)51, 69) + name + StringDecoder7.F("", (byte)51, 70) + type.toString(), e);
    }
  }

  static {
    // Integer.reverse moves bit 31 to bit 0, giving 1.
    seedD = Integer.reverse(Integer.MIN_VALUE);
    flagE = Long.reverse(-5388668114597089070L);
    flagF = Long.reverse(-2449958197289549824L);
    // Each x >>> n | x << -n (and ~n + 1 equals -n) is Integer.rotateRight(x, n) with counts taken
    // mod 32: 2^15 rotated right by 14 gives 2.
    indexG = 32768 >>> 110 | 32768 << ~110 + 1;
    sizeH = (0 >>> 93 | 0 << -93) & ~0;
    // 2^30 rotated right by 126 mod 32 = 30 gives 1.
    limitI = 1073741824 >>> 126 | 1073741824 << -126;
    sizeJ = 0 >>> 117 | 0 << ~117 + 1;
    // Reversing 2^30 moves bit 30 to bit 1, giving 2, so both arrays hold two entries.
    indexK = Integer.reverse(1073741824);
    keyL = Integer.reverse(1073741824);
    decodedStrings = new String[indexK];
    encryptedStrings = new String[keyL];
    // Must follow the allocations above, since it writes into encryptedStrings.
    loadEncryptedStrings();
  }

  private static void loadEncryptedStrings() {
    try {
      limitC = 5408523047661071533L;
      long keyBits = limitC ^ 0x38ca1bf9f1f9303cL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyBits >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      // With count 1 the loop runs once, at index 0, filling both slots.
      for (int index = 0; index < count; index++) {
        switch(index) {
        case 0:
          encryptedStrings[0] = StringDecoder7.B("", (byte)31, 66);
          encryptedStrings[1] = StringDecoder7.D("", (byte)31, 68);
          break;
        case 1:
          encryptedStrings[0] = StringDecoder7.B("", (byte)31, 66);
          encryptedStrings[1] = StringDecoder7.A("", (byte)31, 65);
          break;
        case 2:
          encryptedStrings[0] = StringDecoder7.E("", (byte)31, 69);
          break;
        case 4:
          encryptedStrings[0] = StringDecoder7.D("", (byte)31, 68);
          break;
        default:
          break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * The cast to T is erased, so any Throwable, checked or not, is thrown without being declared;
   * the return type lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Holds one link result per cell, either a value or the LinkageError that linking raised.
   */
  private static final class CallSiteLinkage {
    /**
     * Cell 0 holds the Player-name call site, cell 1 the bootstrap handle, cell 2 the Spigot-name
     * call site.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }

    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      // Only the first writer fills a cell; returning get() makes a thread that lost the race use
      // the winner's result.
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        // A cached failure is rethrown on every use, so linking is never retried.
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the requested MethodType; a site whose target differs from it is
        // rejected.
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        // Errors pass through unchanged; any other throwable is wrapped, as the JVM does for
        // failed bootstraps.
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // A bootstrap must take a Lookup first and at least one more argument.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // Passing the result through identity for the class in arguments[2] casts it to that type.
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError already wrapped inside is returned as is.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        // For example, a NoSuchMethodException becomes a NoSuchMethodError with the same message.
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      // The cause is the original cause when one exists, else the reflective exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }
  }

  private static String spigotMethodName(int arg0, long arg1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
      // Arguments are lookup, name and type, matching the (Lookup, String, MethodType) bootstrap
      // shape.
      linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
      linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      // invokeExact needs the target to be exactly (int, long)String, which site() and asType
      // ensure.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * The call-site type both name resolvers link against.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
      linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ActionBarMessenger.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
      // Reflective exceptions are turned into the matching LinkageError before caching.
      linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
      linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Matches the signature of bootstrap(Lookup, String, MethodType).
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static String playerMethodName(int arg0, long arg1) {
    // Same linking as spigotMethodName, but cached in cell 0.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
      linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
      linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
}
