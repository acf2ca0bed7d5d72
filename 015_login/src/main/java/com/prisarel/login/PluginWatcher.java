/*
 * Watches server plugin enable and disable events and keeps a LoginManager bridge, stored in the
 * owning plugin's PluginHooks, in step with one other plugin's lifecycle. The plugin name to match
 * is produced at run time. Each handler calls a helper that links a call site once, through a
 * bootstrap method found by reflection, and caches it in a shared three-slot array. The helper
 * then invokes that call site with an int and a long key built from static fields. The static
 * initializer fills an int table, the key fields and two string arrays, then runs initStrings,
 * which builds a DES cipher from a seed and loads the Base64 ciphertexts that decryptString later
 * decrypts and caches by index.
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

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;

public class PluginWatcher extends PluginBoundListener<nLogin> {

    static long encryptedKeyA;
    static long encryptedKeyB;
    static long encryptedKeyC;
    /**
     * Filled only by initConstants. Array sizes, indexes, shift amounts and the cipher mode used
     * in key derivation all read from it, so it must exist before any other static setup.
     */
    static int[] constants;

    static int disableHash;
    static long disableKey;

    static int enableHash;
    static long seedValue;

    /**
     * Per-index cache of plaintexts, where a null entry means not yet decrypted. It is sized from
     * cacheLength, and encryptedStrings from cipherTextCount; both come from constants[2].
     */
    static String[] decryptedStrings;
    static int cacheLength;

    static String[] encryptedStrings;
    static int cipherTextCount;

    static {
        // Must run first, because the hash, both array lengths and initStrings all read the
        // constants table, which is null until this call.
        initConstants();
        disableHash = constants[0] >>> constants[1] | constants[0] << -constants[1];
        disableKey = Long.reverse(-5146088712729277087L);
        encryptedKeyC = Long.reverse(5188146770730811392L);
        enableHash = Integer.reverse(-2147483648);
        encryptedKeyA = Long.reverse(-5146088712729277087L);
        encryptedKeyB = Long.reverse(5188146770730811392L);
        cacheLength = Integer.reverse(constants[2]);
        cipherTextCount = Integer.reverse(constants[2]);
        // Both arrays are allocated before initStrings runs, so its writes into encryptedStrings
        // land in an existing array.
        decryptedStrings = new String[cacheLength];
        encryptedStrings = new String[cipherTextCount];
        initStrings();
    }

    static void initConstants() {
        constants = new int[7];
        constants[0] = (0x24 ^ 0x50 ^ (0x7c ^ 0x1f)) & (0xd4 ^ 0x8a ^ (0xb ^ 0x42)
                ^ -StringDecoder7.F("\u04f4", (byte)24, 70).length());
        constants[1] = 43 + 13 - -77 + 53;
        constants[2] = ~0x6f1d & 0x40006f1d;
        constants[3] = 0x64 ^ 0x6f ^ StringDecoder7.B("\u00cf\u00d0\u00d1", (byte)24, 66).length();
        constants[4] = 85 + 19 - 94 + 121 ^ 71 + 40 - -31 + 45;
        constants[5] = StringDecoder7.A("\u00cf", (byte)24, 65).length();
        constants[6] = StringDecoder7.C("\u041d\u041e", (byte)24, 67).length();
    }

    /**
     * Bootstrap method: resolves a static method of this class by a name and descriptor decoded at
     * run time, adapts it with asType to the type the caller asked for and wraps it in a
     * MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException whose message
     * carries the requested name and type.
     */
    static Object _1886366470(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(PluginWatcher.class, StringDecoder7.D("\u04d5\u04df\u04db\u04de\u04e0\u04de\u04e7\u04e0\u04e0\u04e9", (byte)81, 68), MethodType
                            .fromMethodDescriptorString(StringDecoder7.A("\u0149\u016b\u016d\u014d\u0171\u0190\u0188\u019e\u018a\u0159\u0197\u018d\u019b\u0195\u015e\u0183\u01a5\u01a4\u019c\u01a2\u019c\u0171", (byte)81, 65), PluginWatcher.class
                                    .getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.C("\u050b\u0518\u0517\u04da\u051a\u0516\u0511\u051a\u0525\u0514\u04e1\u051f\u0523\u051c\u051f\u0525\u04e7\u0872\u0870\u087e\u086d\u0872\u087d\u0882\u0860\u085c\u0862\u0877\u0867\u0876\u0869\u0879\u0502", (byte)81, 67)).append(methodName)
                    .append(StringDecoder7.D("\u04e2", (byte)81, 68)).append(methodType.toString())),
                    e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int cacheIndex, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is recomputed on every call, even when the cached value is returned, by XORing
        // the caller's key part with two fixed constants.
        long seedB = keyPart ^ 18L ^ 0x6593b60ce683af95L;
        // Only the first call for an index does work. If decryption throws, the slot stays null
        // and the next call tries again.
        if (decryptedStrings[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("\u0119\u011b\u012a\u0107\u011c\u011c\u011e\u010b\u012d\u0129\u0122\u0133\u0116\u0132\u0144\u0148\u0149\u014f\u0155\u014f", (byte)43, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u0119\u011b\u012a", (byte)43, 65));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is rethrown unchecked, without the
                // original exception attached.
                throw new RuntimeException(
                        StringDecoder7.A("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u049f\u049d\u04ab\u049a\u049f\u04aa\u04af\u048d\u0489\u048f\u04a4\u0494\u04a3\u0496\u04a6", (byte)43, 65));
            }
            if (StringDecoder7.B("\u00f5\u00f6", (byte)43, 66).length() > 0) {
                // Key bytes come from the seed. The first byte comes from an unsigned right shift;
                // each later byte shifts the seed left by idx times the array length and then
                // unsigned right, so different seed bits land in each byte.
                byte[] desKeyMaterial = new byte[constants[3]];
                desKeyMaterial[constants[0]] = (byte)(seedB >>> constants[4]);
                for (int idx = constants[5]; idx < constants[3]; idx++) {
                    desKeyMaterial[idx] = (byte)(seedB << idx * constants[3] >>> constants[4]);
                    if (-StringDecoder7.B("\u00f5\u00f6", (byte)43, 66).length() > 0)
                        return null;
                }
                // The IV is all zeros and as long as the key, and the cipher mode is taken from
                // constants[6].
                cipher.init(constants[6], keyFactory.generateSecret(new DESKeySpec(desKeyMaterial)),
                        new IvParameterSpec(new byte[constants[3]]));
                // Ciphertext is Base64-decoded before decryption, and the plaintext is read as
                // UTF-8.
                decryptedStrings[cacheIndex] = new String(cipher.doFinal(
                        Base64.getDecoder().decode(encryptedStrings[cacheIndex])),
                        StandardCharsets.UTF_8);
            }
        }
        return decryptedStrings[cacheIndex];
    }

    static void initStrings() {
        try {
            seedValue = -8740368754303129315L;
            // Same key derivation as decryptString, but with a fixed seed and without the extra
            // 18L XOR.
            long localSeedB = seedValue ^ 0x6593b60ce683af95L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u057b\u057d\u058c\u0569\u057e\u057e\u0580\u056d\u058f\u058b\u0584\u0595\u0578\u0594\u05a6\u05aa\u05ab\u05b1\u05b7\u05b1", (byte)123, 69));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("\u056a\u056c\u057b", (byte)123, 67));
            byte[] desKeyMaterial = new byte[constants[3]];
            desKeyMaterial[constants[0]] = (byte)(localSeedB >>> constants[4]);
            for (int idx = constants[5]; idx < constants[3]; idx++) {
                desKeyMaterial[idx] = (byte)(localSeedB << idx * constants[3] >>> constants[4]);
                if (StringDecoder7.D("\u0546\u0547\u0548", (byte)123, 68).length() > 4)
                    return;
            }
            cipher.init(constants[6], keyFactory.generateSecret(new DESKeySpec(desKeyMaterial)),
                    new IvParameterSpec(new byte[constants[3]]));
            int j = constants[5];
            // Each pass through the switch overwrites encryptedStrings slots constants[0] and
            // constants[5], so what remains is whatever the last case reached wrote.
            for (int idx = constants[0]; idx < j; idx++) {
                switch (idx) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.E("\u056c\u059a\u05a7\u058b\u0580\u059f\u05ad\u0593\u0572\u058a\u0587\u05bc\u05a5\u059a\u059d\u05bc\u05ae\u0589\u058c\u05b3\u05a5\u05c3\u058a\u058b", (byte)123, 69);
                        encryptedStrings[constants[5]] = StringDecoder7.E("\u056c\u059a\u05a7\u058b\u0580\u059f\u05ad\u0593\u0572\u058a\u0587\u05bc\u05a5\u059a\u059d\u05bc\u05ae\u0589\u058c\u05b3\u05a5\u05c3\u058a\u058b", (byte)123, 69);
                        if (-StringDecoder7.C("\u0546", (byte)123, 67).length() > StringDecoder7.E("\u0557\u0558", (byte)123, 69).length())
                            return;
                        break;
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.F("\u056c\u059a\u05a7\u058b\u0580\u059f\u05ad\u0593\u0572\u058a\u0586\u058a\u059b\u059b\u059e\u0571\u058a\u05b8\u058a\u05a2\u057d\u058d\u058a\u058b", (byte)123, 70);
                        encryptedStrings[constants[5]] = StringDecoder7.B("\u01aa\u01d8\u01e5\u01c9\u01be\u01dd\u01eb\u01d1\u01b0\u01c8\u01c6\u01d8\u01d6\u01bb\u01ee\u01b8\u01be\u01fc\u01d1\u01fb\u01ca\u01cb\u01c8\u01c9", (byte)123, 66);
                        if (null != null)
                            return;
                        break;
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.A("\u01dc\u01c7\u01ad\u01a9\u01b0\u01cd\u01d4\u01cb\u01f6\u01ef\u01d7\u01cf\u01c8\u01f4\u01f9\u01d1\u01f9\u01c8\u01dc\u01fa\u01f9\u0201\u01c8\u01c9", (byte)123, 65);
                        if (StringDecoder7.D("\u0546", (byte)123, 68).length() >= StringDecoder7.C("\u0546\u0547\u0548", (byte)123, 67).length())
                            return;
                        break;
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.E("\u057a\u05b2\u057e\u058e\u058b\u058e\u0590\u0581\u0594\u0574\u05ac\u057f", (byte)123, 69);
                        break;
                }
                if (-StringDecoder7.E("\u0557", (byte)123, 69).length() > 4)
                    return;
            }
            if (-StringDecoder7.C("\u0546\u0547\u0548", (byte)123, 67).length() > 0)
                return;
        } catch (Throwable throwable) {
            // rethrow lets checked cipher exceptions leave without wrapping. Escaping the static
            // initializer, they surface as ExceptionInInitializerError and the class fails to
            // initialize.
            throw rethrow(throwable);
        }
    }

    /**
     * HIGHEST runs after the lower priorities and before MONITOR. Only a plugin whose name
     * matches, ignoring case, triggers the shutdown.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginDisable(PluginDisableEvent event) {
        String pluginName = event.getPlugin().getName();
        // The name is produced on every event through the linked call site, using the key
        // disableKey XOR encryptedKeyC.
        if (decryptDisableName(disableHash, disableKey ^ encryptedKeyC).equalsIgnoreCase(pluginName)) {
            PluginHooks pluginHooks = plugin.getRuntimeHelper();
            LoginManager bridge = pluginHooks.getBridge();
            // The null check keeps a second disable event from shutting down twice. Clearing the
            // slot lets a later enable create a fresh LoginManager.
            if (bridge != null) {
                bridge.shutdown();
                pluginHooks.setBridge(null);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginEnable(PluginEnableEvent event) {
        String pluginName = event.getPlugin().getName();
        // The name comes from the separately linked call site in slot 2, keyed with encryptedKeyA
        // XOR encryptedKeyB.
        if (decryptEnableName(enableHash, encryptedKeyA ^ encryptedKeyB).equalsIgnoreCase(pluginName)) {
            PluginHooks pluginHooks = plugin.getRuntimeHelper();
            // An existing bridge is kept, so repeated enable events never replace a LoginManager
            // that is already stored.
            if (pluginHooks.getBridge() == null) {
                pluginHooks.setBridge(new LoginManager(plugin));
            }
        }
    }

// Holds lazily linked call sites and method handles, or the linkage error that occurred.
private static final class CallSiteLinker {
  final Object value;
  final LinkageError error;
  /**
   * Slot 0 holds the disable-name call site, slot 1 the bootstrap handle and slot 2 the
   * enable-name call site.
   */
  static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
  CallSiteLinker(Object value, LinkageError error) {
    this.value = value;
    this.error = error;
  }
  static CallSiteLinker keep(int index, Object value, LinkageError error) {
    // compareAndSet makes the first stored result win. A thread that loses the race returns the
    // winner's cell, so every caller of a slot sees the same value or error.
    cells.compareAndSet(index, null, new CallSiteLinker(value, error));
    return cells.get(index);
  }
  Object get() {
    // A stored linkage error is rethrown on each use, so a failed link is never retried.
    if (error != null) throw error;
    return value;
  }
  static Object site(MethodHandle bootstrap, Object... arguments) {
    Object result;
    try {
      result = bootstrap.invokeWithArguments(arguments);
      if (!(result instanceof CallSite)) throw new ClassCastException();
      // Rejects a bootstrap result that is not a CallSite, or whose target type differs from the
      // requested type in arguments[2]. Errors pass through unchanged, and anything else is
      // wrapped in BootstrapMethodError.
      if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
    } catch (Error e) {
      throw e;
    } catch (Throwable t) {
      throw new BootstrapMethodError(t);
    }
    return result;
  }
  static Object constant(MethodHandle bootstrap, Object... arguments) {
    try {
      // Requires at least two parameters with a Lookup first. It then passes the bootstrap result
      // through an identity handle of the class in arguments[2], which casts the result to that
      // type.
      if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
      return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
    } catch (Error e) {
      throw e;
    } catch (Throwable t) {
      throw new BootstrapMethodError(t);
    }
  }
  /**
   * Maps a reflective exception to the matching LinkageError. A LinkageError cause is returned as
   * is; otherwise the last matching instanceof check decides, with IncompatibleClassChangeError as
   * the fallback.
   */
  static LinkageError failure(ReflectiveOperationException cause) {
    if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
    LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
    if (cause instanceof IllegalAccessException) result = new IllegalAccessError(cause.getMessage());
    if (cause instanceof NoSuchMethodException) result = new NoSuchMethodError(cause.getMessage());
    if (cause instanceof NoSuchFieldException) result = new NoSuchFieldError(cause.getMessage());
    result.initCause(cause.getCause() == null ? cause : cause.getCause());
    return result;
  }
  /**
   * The generic cast is erased, so any Throwable, checked ones included, propagates unwrapped. The
   * RuntimeException return type lets callers write throw pass(t).
   */
  static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
    throw (T) t;
  }
}

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptDisableName(int index, long key) {
// Links on first use: the bootstrap handle is called with this class's lookup, a name string and
// the (int,long)String type, and the resulting call site or LinkageError is kept in slot 0.
CallSiteLinker linker = CallSiteLinker.cells.get(0);
if (linker == null) {
  try {
    linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1629045015", decryptType()), null);
  } catch (final LinkageError failure) {
    linker = CallSiteLinker.keep(0, null, failure);
  }
}
try {
  // invokeExact needs the exact (int,long)String shape. The cast and argument types here match
  // decryptType, which site already checked against the target.
  return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
} catch (final Throwable t) {
  throw CallSiteLinker.pass(t);
}
    }

    private static MethodHandle bootstrapHandle() {
CallSiteLinker linker = CallSiteLinker.cells.get(1);
if (linker == null) {
  try {
    // Finds _1886366470 with the (Lookup, String, MethodType)Object type. Reflective failures
    // become LinkageErrors via failure and are cached just like successes.
    linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PluginWatcher.class, "_1886366470", bootstrapType()), null);
  } catch (final ReflectiveOperationException failure) {
    linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
  } catch (final LinkageError failure) {
    linker = CallSiteLinker.keep(1, null, failure);
  }
}
return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
// Matches the declared signature of _1886366470, which findStatic requires exactly.
return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String decryptEnableName(int index, long key) {
// Same linking as decryptDisableName, but in slot 2 with its own name string, so the two sites
// link and fail independently.
CallSiteLinker linker = CallSiteLinker.cells.get(2);
if (linker == null) {
  try {
    linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "777056139", decryptType()), null);
  } catch (final LinkageError failure) {
    linker = CallSiteLinker.keep(2, null, failure);
  }
}
try {
  return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
} catch (final Throwable t) {
  throw CallSiteLinker.pass(t);
}
    }
}
