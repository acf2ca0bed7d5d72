/*
 * Implements a login-flow step that asks a player to pick one of two modes, saves a setting in the
 * plugin's configuration cache, sets the login stage, and reports whether the step applies. The
 * string keys it passes come from encryptedStrings, which the static initializer fills. Method a
 * turns each one into text by DES decryption with a key derived from the caller's long, and caches
 * the result per index in decryptedStrings. Callers reach a only through the resolveSite methods,
 * each of which builds a MutableCallSite via bootstrap c on first use. Each remembers that site,
 * or its linkage failure, in one slot of CallSiteLinkage.cells, and slot 1 holds the bootstrap
 * handle all of them share.
 */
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

import org.bukkit.entity.Player;

/**
 * Lombok generates the only constructor, which takes the final id field.
 */
@RequiredArgsConstructor
public class EncryptedStringHandler implements LoginMarker3 {

  /**
   * Decrypted text, one slot per index 0 to 3; a slot stays null until a decrypts it, and an index
   * outside 0..3 fails with ArrayIndexOutOfBoundsException.
   */
  private final static String[] decryptedStrings = new String[4];

  /**
   * Base64 ciphertexts read by a; filled by initEncryptedStrings from the static block below.
   */
  private final static String[] encryptedStrings = new String[4];

  /**
   * Only bit 0 is read, by isAllowed; 0 makes that branch return false.
   */
  private static int allowFlag = 0;

  /**
   * Bit 0 is 1, so the other branch of isAllowed returns true.
   */
  private static int denyFlag = 1;

  static {
    // Static initializers run in textual order, so both arrays above already exist when this fills
    // encryptedStrings.
    initEncryptedStrings();
  }
  /**
   * Lombok generates getId as the override of the interface getter; id is fixed at construction.
   */
  @Getter(onMethod_ = @Override)
  private final int id;

  // Looked up by name from the call-site bootstrap; decrypts and caches the string at the given index
  private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The DES key material is the caller's long XORed with two fixed constants, so a different
    // caller key gives a different DES key and decryption then usually fails with
    // BadPaddingException.
    final long nKey = key ^ 0x56L ^ 0x6bcb07dfeefe0e78L;
    // Only the first call for an index decrypts; later calls return the cached text, and a failed
    // first attempt leaves the slot null so the next call tries again.
    if (EncryptedStringHandler.decryptedStrings[index] == null) {
      final Cipher cipher;
      final SecretKeyFactory factory;
      try {
        // A new cipher and key factory are created for each first-time decryption; failure to
        // obtain either becomes a RuntimeException.
        cipher = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("\u0445\u0452\u0451\u0414\u0454\u0450\u044b\u0454\u045f\u044e\u041b\u0459\u045d\u0456\u0459\u045f\u0421\u07bb\u07b3\u07b9\u079c\u07a8\u07ae\u079f\u07b9\u07b2", (byte) 15, 68));
      }
      final byte[] array = new byte[8];
      // The eight bytes are the long in big-endian order: shifting left by 8*j drops the j higher
      // bytes and >>> 56 keeps the next one, so 0x0102030405060708 gives 1, 2, ..., 8.
      array[0] = (byte) (nKey >>> 56);
      for (int j = 1; j < 8; ++j) {
        array[j] = (byte) (nKey << j * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored text, decrypts it and reads the result as UTF-8; doFinal throws
      // on a wrong key or bad padding, which is why the method declares those checked exceptions.
      EncryptedStringHandler.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EncryptedStringHandler.encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return EncryptedStringHandler.decryptedStrings[index];
  }

  // Bootstrap for the string call sites, looked up by name; binds them to the decrypting method
  private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
    try {
      // Finds the static decrypting method through this class's loader and adapts it with asType
      // to the requested site type; createCallSite then checks that the target type equals that
      // type.
      return new MutableCallSite(lookup.findStatic(EncryptedStringHandler.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04c4\u04e6\u04e8\u04c8\u04ec\u050b\u0503\u0519\u0505\u04d4\u0512\u0508\u0516\u0510\u04d9\u04fe\u0520\u051f\u0517\u051d\u0517\u04ec", (byte) 77, 68), EncryptedStringHandler.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      // Any lookup or adaptation failure becomes a RuntimeException whose message includes the
      // requested name and type.
      throw new RuntimeException(StringDecoder7.A("\u017c\u0189\u0188\u014b\u018b\u0187\u0182\u018b\u0196\u0185\u0152\u0190\u0194\u018d\u0190\u0196\u0158\u04f2\u04ea\u04f0\u04d3\u04df\u04e5\u04d6\u04f0\u04e9\u016d", (byte) 77, 65) + name + StringDecoder7.C("\u04d6", (byte) 77, 67) + type.toString(), e);
    }
  }

  private static void initEncryptedStrings() {
    try {
      final long nKey = -8139096884256711946L;
      final long nkey = nKey ^ 0x6bcb07dfeefe0e78L;
      final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103}, StandardCharsets.UTF_8));
      final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
      final byte[] array = new byte[8];
      array[0] = (byte) (nkey >>> 56);
      for (int j = 1; j < 8; ++j) {
        array[j] = (byte) (nkey << j * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
      // capacity is 1, so the body runs once with i equal to 0, and case 0 stores all four
      // ciphertexts.
      for (int capacity = 1, i = 0; i < capacity; ++i) {
        switch (i) {
          case 0: {
            EncryptedStringHandler.encryptedStrings[0] = StringDecoder7.E("\u0566\u0558\u0558\u058c\u0559\u0597\u057f\u0573\u0570\u05a5\u056e\u0586\u05a6\u0561\u059a\u0586\u05a2\u0575\u058c\u058e\u0579\u059f\u0576\u0577", (byte) 103, 69);
            EncryptedStringHandler.encryptedStrings[1] = StringDecoder7.E("\u058f\u059a\u0571\u0590\u0589\u0578\u055d\u057d\u05a4\u0598\u057f\u05a2\u0581\u0561\u0576\u0573\u0594\u0566\u05ac\u059d\u059d\u05af\u0576\u0577", (byte) 103, 69);
            EncryptedStringHandler.encryptedStrings[2] = StringDecoder7.F("\u0566\u0558\u0558\u058c\u0559\u0597\u057f\u0573\u0570\u05a5\u056e\u0586\u05a6\u0561\u059a\u0586\u05a2\u0575\u058c\u058e\u0579\u059f\u0576\u0577", (byte) 103, 70);
            EncryptedStringHandler.encryptedStrings[3] = StringDecoder7.A("\u0195\u01a5\u0193\u01b2\u01b6\u01ca\u01cc\u01b6\u01bf\u01c9\u01c2\u0195", (byte) 103, 65);
            break;
          }
          case 1: {
            EncryptedStringHandler.encryptedStrings[0] = StringDecoder7.A("\u0190\u0182\u0182\u01b6\u0183\u01c1\u01a9\u019d\u019a\u01cf\u0199\u01b9\u01cf\u01be\u01b5\u01a0\u0191\u01a4\u0197\u01ae\u0190\u01c9\u01a0\u01a1", (byte) 103, 65);
            EncryptedStringHandler.encryptedStrings[1] = StringDecoder7.F("\u058f\u059a\u0571\u0590\u0589\u0578\u055d\u057d\u05a4\u0598\u0580\u0560\u055a\u059b\u0567\u05ab\u0595\u0579\u05a8\u056e\u0581\u0582\u056a\u05a6\u05ae\u05a4\u05b2\u0596\u0587\u0576\u05b6\u0590", (byte) 103, 70);
            EncryptedStringHandler.encryptedStrings[2] = StringDecoder7.E("\u0566\u0558\u0558\u058c\u0559\u0597\u057f\u0573\u0570\u05a5\u0570\u057e\u0583\u059c\u058a\u0599\u0581\u057f\u0560\u059a\u05aa\u05af\u0576\u0577", (byte) 103, 69);
            EncryptedStringHandler.encryptedStrings[3] = StringDecoder7.A("\u0180\u01b0\u0186\u0196\u01aa\u01c7\u0187\u01c7\u01a5\u01ba\u01a4\u0195", (byte) 103, 65);
            break;
          }
          case 2: {
            EncryptedStringHandler.encryptedStrings[0] = StringDecoder7.F("\u0591\u0555\u057e\u056d\u059d\u0596\u0591\u057d\u055b\u05a0\u057a\u0572\u0566\u059a\u0597\u0576\u0576\u056c\u0580\u05a1\u05b0\u05af\u0576\u0577", (byte) 103, 70);
            break;
          }
          case 4: {
            EncryptedStringHandler.encryptedStrings[0] = StringDecoder7.F("\u0554\u0579\u0556\u057c\u056c\u0559\u0590\u055a\u059d\u0562\u057f\u055f\u0578\u05a7\u0572\u0585\u05a6\u059a\u0577\u0569\u05a9\u0585\u05a7\u05ab\u05a1\u0584\u05a8\u056d\u05ad\u05a7\u05b5\u0575", (byte) 103, 70);
            break;
          }
        }
      }
    } catch (Throwable t) {
      // Any failure, checked crypto exceptions included, escapes unchanged; for a non-Error
      // throwable the JVM then fails class initialization with ExceptionInInitializerError.
      throw EncryptedStringHandler.$rethrow(t);
    }
  }

  /**
   * The cast to T is erased, so any Throwable is thrown as is without being declared; the
   * RuntimeException return type only lets callers write throw before the call.
   */
  private static <T extends Throwable>RuntimeException $rethrow  (Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Slot 0 caches the outcome: the first call builds the site from the shared bootstrap handle,
   * and later calls reuse it. A LinkageError is cached as well, so later calls rethrow it instead
   * of retrying.
   */
  private static String resolveSite0(final int index, final long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        final Object callSite = CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType());
        // store keeps whichever entry reached the slot first, so threads that race here all end up
        // with one site.
        linked = CallSiteLinkage.store(0, callSite, null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLinkage.store(0, null, linkageError);
      }
    }
    try {
      // invokeExact needs the call's static type to be exactly (int, long)String, which the
      // primitive arguments and the String cast provide; exceptions from decryption pass out
      // unchanged.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.sneakyThrow(t);
    }
  }

  /**
   * Slot 1 holds the handle to bootstrap c, shared by all four site resolvers; a
   * ReflectiveOperationException from the lookup is turned into the matching LinkageError before
   * being cached.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        final Object handle = MethodHandles.lookup().findStatic(EncryptedStringHandler.class, "c", bootstrapType());
        linked = CallSiteLinkage.store(1, handle, null);
      } catch (ReflectiveOperationException reflectiveError) {
        linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(reflectiveError));
      } catch (LinkageError linkageError) {
        linked = CallSiteLinkage.store(1, null, linkageError);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // Must match c's parameters (Lookup, String, MethodType) and Object return, or findStatic
    // fails.
    return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType siteType() {
    // The type every site target must have: an int index and a long key in, a String out.
    return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
  }

  /**
   * Same scheme as resolveSite0, cached in slot 2.
   */
  private static String resolveSite1(final int index, final long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        final Object callSite = CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType());
        linked = CallSiteLinkage.store(2, callSite, null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLinkage.store(2, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.sneakyThrow(t);
    }
  }

  /**
   * Slot 3; the name passed to the bootstrap differs from the other sites, but c uses the name
   * only in its error message.
   */
  private static String resolveSite2(final int index, final long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        final Object callSite = CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType());
        linked = CallSiteLinkage.store(3, callSite, null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLinkage.store(3, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.sneakyThrow(t);
    }
  }

  /**
   * Same scheme, cached in slot 4.
   */
  private static String resolveSite3(final int index, final long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        final Object callSite = CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType());
        linked = CallSiteLinkage.store(4, callSite, null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLinkage.store(4, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.sneakyThrow(t);
    }
  }

  /**
   * Each entry records either a value or a LinkageError for one link step; cells are written only
   * through compareAndSet from null and are never cleared.
   */
  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
    final Object value;
    final LinkageError error;
    CallSiteLinkage(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }
    /**
     * Returns the entry that actually sits in the slot, which may be another thread's if it stored
     * first.
     */
    static CallSiteLinkage store(final int cell, final Object value, final LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }
    /**
     * A cached failure is rethrown on every call, so callers see the same error object each time.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }
    /**
     * arguments are lookup, name and type; the result must be a CallSite whose target type equals
     * arguments[2]. Otherwise ClassCastException or WrongMethodTypeException is thrown, and as
     * non-Errors these are wrapped in BootstrapMethodError.
     */
    static Object createCallSite(final MethodHandle bootstrap, final Object... arguments) {
      try {
        final Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }
    static Object createConstant(final MethodHandle bootstrap, final Object... arguments) {
      try {
        // Requires at least two bootstrap parameters with Lookup first; the result then passes
        // through an identity handle of the class in arguments[2], so a value of the wrong type
        // fails there and becomes a BootstrapMethodError.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }
    /**
     * Example: a NoSuchMethodException without a cause gives a NoSuchMethodError whose cause is
     * that exception; a cause that is already a LinkageError is returned as is, and other
     * reflective failures default to IncompatibleClassChangeError.
     */
    static LinkageError toLinkageError(final ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(thrown.getMessage());
      }
      linkageError.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
      return linkageError;
    }
    /**
     * Same erased-cast rethrow as $rethrow, used to pass invocation failures out of the resolvers
     * unchanged.
     */
    static <T extends Throwable>  RuntimeException sneakyThrow(final Throwable t) throws T {
      throw (T) t;
    }
  }

  /**
   * Sends the mode prompt with one argument, the decrypted text at index 1, then offers the labels
   * of FIRST and SECOND as the two answers, with null after each label.
   */
  @Override
  public void handle(final nLogin host, final AuthPlayer player, final Player p, final PlayerCache source) {
    final MessageKey message = MessageKey.MODE_PROMPT;
    final Object[] array = new Object[1];
    array[0] = resolveSite0(1, 0x8F0C1E81AD63DAA0L);
    MessageService.send(p, message, array);
    final PromptOption[] array2 = new PromptOption[2];
    array2[0] = PromptOption.FIRST;
    array2[1] = PromptOption.SECOND;
    showAnswers(p, array2[0].label(), null, array2[1].label(), null);
  }

  /**
   * The cache key is the text at index 2 and the value the text at index 3; handleFallback writes
   * the same pair, so the two paths differ only in the LoginStage they set.
   */
  @Override
  public void handle(final nLogin host, final AuthPlayer player, final Player p, final PlayerCache source, final ArrayIterator logger, final int type) {
    // The setting is saved before the mode changes and before the inherited handling runs.
    host.getConfiguration().getCache().put(resolveSite1(2, 0x8F0C1E81AD63DAA0L), resolveSite2(3, 0x8F0C1E81AD63DAA0L)).save();
    ((PlatformPlugin) host).getPluginSettings().setState(LoginStage.REGISTER);
    // Runs after the stage is set, so the inherited handling starts with the new stage already in
    // place.
    LoginMarker3.super.handle(host, player, p, source, logger, type);
  }

  /**
   * host must be a PlatformPlugin; otherwise the cast throws ClassCastException after the setting
   * has already been saved.
   */
  @Override
  public void handleFallback(final nLogin host, final AuthPlayer player, final Player p, final PlayerCache source, final ArrayIterator logger, final int type) {
    // The same setting is saved; the mode is the other one.
    host.getConfiguration().getCache().put(resolveSite1(2, 0x8F0C1E81AD63DAA0L), resolveSite2(3, 0x8F0C1E81AD63DAA0L)).save();
    ((PlatformPlugin) host).getPluginSettings().setState(LoginStage.LOGIN);
    LoginMarker3.super.handle(host, player, p, source, logger, type);
  }

  /**
   * With BUNGEE true the cache is never read; otherwise the entry keyed by the text at index 0
   * goes through Boolean.parseBoolean, so null or any value other than a case-insensitive true
   * counts as false and the method returns true.
   */
  @Override
  public boolean isAllowed(final nLogin host, final AuthPlayer player, final Player p, final PlayerCache source) {
    // The ternary binds last: when the server is not behind a proxy and the setting is true the
    // result is bit 0 of allowFlag (0 & 1 = 0, so false); otherwise it is bit 0 of denyFlag (1 & 1
    // = 1, so true).
    return !ConfigSetting.BUNGEE.asBoolean() && Boolean.parseBoolean(host.getConfiguration().getCache().get(resolveSite3(0, 0x8F0C1E81AD63DAA0L))) ? (EncryptedStringHandler.allowFlag & 0x1) != 0x0 : (EncryptedStringHandler.denyFlag & 0x1) != 0x0;
  }
}
