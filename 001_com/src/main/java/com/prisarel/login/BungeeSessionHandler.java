/*
 * Sets up and tears down a login plugin's proxy-side session handling: start picks a backend hook
 * by checking which environment feature is available, and registers the player listener on a
 * messenger channel once; stop unregisters it and clears both tasks. The channel and feature names
 * come at run time from an index and seed passed to a siteCall method. Each siteCall links a
 * cached call site whose target is the static decryptor a, which Base64-decodes and DES-decrypts
 * an entry of encodedStrings and caches the plain text. The static initializer must fill
 * encodedStrings before any siteCall runs.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

@RequiredArgsConstructor
public class BungeeSessionHandler implements PluginListener {

    private final nLoginBungee plugin;
    /**
     * Listener registered on the messenger channel in start.
     */
    private final BungeeMessageListener player;
    /**
     * Rebuilt on every start from the availability checks; null when neither feature is available.
     */
    @Getter private BackendHook taskA;
    /**
     * Non-null exactly while the channel registration made in start is in place, so it doubles as
     * the registered flag.
     */
    @Getter private LoginListenerImpl taskB;
    /**
     * These int/long pairs are the index and seed arguments for the siteCall methods; start passes
     * the XOR of two long fields as the seed.
     */
    private static int seedA = 0 >>> 72 | 0 << ~72 + 1;
    private static long seedC;
    private static long seedB = Long.reverse(-762801353629062447L);
    private static long seedG;
    private static long seedD = Long.reverse(-5332261958806667264L);
    private static int seedE = Integer.reverse(Integer.MIN_VALUE);

    private static long seedF;
    private static long seedJ;
    private static int seedH;

    private static long seedI;
    private static int offsetK;
    private static long keyL;
    private static int decodedCount;
    private static int seedN;
    private static String[] encodedStrings;

    private static String[] decodedStrings;

    static {
        seedF = Long.reverse(-762801353629062447L);
        seedG = Long.reverse(-5332261958806667264L);
        seedH = 16 >>> 227 | 16 << ~227 + 1;
        seedI = Long.reverse(-762801353629062447L);
        seedJ = Long.reverse(-5332261958806667264L);
        offsetK = Integer.reverse(-1073741824);
        keyL = Long.reverse(4857690981329316561L);
        decodedCount = Integer.reverse(536870912);
        seedN = Integer.reverse(536870912);
        // Both arrays are sized here, so a's index argument must stay below these lengths.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[seedN];
        // Must run after the arrays above are allocated, or its stores would hit null arrays.
        initStrings();
    }

    private static void initStrings() {
        try {
            seedC = -8406809437150406993L;
            // The key is the stored constant XOR a second constant, the same one a mixes into its
            // key.
            long key = seedC ^ 0xda1434f9071bd2acL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (10 + 58), (byte) (11 + 58),
                    (byte) (49 + 34), (byte) (34 + 13), (byte) (61 + 6), 66, (byte) (57 + 10), (byte) (39 + 8), 80,
                    (byte) (55 + 20), (byte) (39 + 28), (byte) (36 + 47), (byte) (4 + 49), (byte) (41 + 39),
                    (byte) (86 + 11), (byte) (71 + 29), (byte) (89 + 11), (byte) (52 + 53), (byte) (66 + 44),
                    (byte) (72 + 31)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (7 + 61), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            // Splits the 64-bit key big-endian: byte 0 is bits 56..63, and for idx 1 the shift
            // left by 8 then right by 56 keeps bits 48..55, and so on down to byte 7.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for(int idx = 1; idx < 8; ++idx) {
                keyBytes[idx] = (byte) (int) (key << idx * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once, for ix 0, so the case 0 assignments are what fill
            // encodedStrings.
            int count = 1;
            for(int ix = 0; ix < count; ix++) {
                switch(ix) {
                    case 0: {
                        // Each entry is stored as Base64 text; a decodes and decrypts it on first
                        // use of its index.
                        encodedStrings[0] = StringDecoder7.C("\u055d\u057d\u0566\u0578\u0542\u057a\u0577\u0589\u0587\u056f\u058b\u055e\u0571\u0571\u0582\u0564\u058b\u056c\u054b\u0578\u0584\u058a\u0561\u0562", (byte) 115, 67);
                        encodedStrings[1] = StringDecoder7.B("\u01b8\u01cd\u01d8\u01dd\u01a0\u01b0\u01dc\u01bd\u01df\u01d1\u01c0\u01d3\u01cb\u01be\u01be\u01db\u01b8\u01ab\u01e9\u01c9\u01c6\u01e3\u01ef\u01ca\u01c3\u01ad\u01cf\u01b1\u01c4\u01f8\u01b5\u01f9", (byte) 115, 66);
                        encodedStrings[2] = StringDecoder7.A("\u01b5\u019a\u0199\u01c1\u01ab\u01bb\u01a2\u01d3\u01e0\u01ba\u019f\u01c7\u01e6\u01e3\u01d9\u01db\u01b8\u01a9\u01ca\u01cd\u01c3\u01cb\u01b8\u01b9", (byte) 115, 65);
                        encodedStrings[3] = StringDecoder7.D("\u055e\u0543\u0542\u056a\u0554\u0564\u054b\u057c\u0589\u0563\u0548\u0570\u058f\u058c\u0582\u0584\u0561\u0552\u0573\u0576\u056c\u0574\u0561\u0562", (byte) 115, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("\u01b4\u01d4\u01bd\u01cf\u0199\u01d1\u01ce\u01e0\u01de\u01c6\u01e5\u01bf\u01c8\u01db\u01bc\u01a5\u01ac\u01a8\u01c8\u01ea\u01cd\u01e1\u01b8\u01b9", (byte) 115, 66);
                        encodedStrings[1] = StringDecoder7.B("\u01b8\u01cd\u01d8\u01dd\u01a0\u01b0\u01dc\u01bd\u01df\u01d1\u01c0\u01d3\u01cb\u01be\u01be\u01db\u01b8\u01ab\u01e9\u01c9\u01c6\u01e2\u01f5\u01ca\u01e0\u01f8\u01f8\u01c1\u01b2\u01f0\u01c7\u01d1", (byte) 115, 66);
                        encodedStrings[2] = StringDecoder7.F("\u057f\u0564\u0563\u058b\u0575\u0585\u056c\u059d\u05aa\u0584\u056a\u0594\u0573\u05a0\u0591\u0581\u05aa\u05a5\u058c\u0598\u05b8\u0585\u0582\u0583", (byte) 115, 70);
                        encodedStrings[3] = StringDecoder7.B("\u01b5\u019a\u0199\u01c1\u01ab\u01bb\u01a2\u01d3\u01e0\u01ba\u01a0\u01c7\u01dc\u01a4\u01b8\u01a7\u01ec\u01ee\u01ac\u01e7\u01df\u01bb\u01b8\u01b9", (byte) 115, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("\u057b\u057b\u0552\u0544\u0563\u0562\u0586\u056d\u058c\u0547\u0560\u0570\u0568\u056d\u0555\u0586\u058c\u058e\u0561\u0590\u0586\u0578\u057a\u057c\u058c\u057a\u0599\u0573\u055f\u05a1\u059c\u0562", (byte) 115, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("\u05a5\u059a\u0594\u05a0\u059f\u0564\u0599\u05a3\u057c\u057f\u05a4\u05aa\u059e\u05b6\u056c\u058b\u05a1\u05b5\u0595\u0591\u05ad\u0599\u058c\u05bd\u0588\u057c\u0582\u0583\u05c2\u057e\u0599\u0594", (byte) 115, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets any checked exception escape the initializer as is; the JVM then wraps
            // non-Error throwables in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Named "a" because the bootstrap method looks it up by that name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // For a seed s the DES key is s XOR 0x6d XOR the same constant initStrings used, so only
        // the right seed per index yields readable text.
        long key = seed ^ 0x6dL ^ 0xda1434f9071bd2acL;
        // Decrypts once per index and caches the result; later calls return the cached string
        // whatever seed they pass.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (5 + 63), (byte) (30 + 39), (byte) (79 + 4),
                        (byte) (42 + 5), (byte) (55 + 12), 66, (byte) (32 + 35), (byte) (39 + 8), (byte) (73 + 7), 75,
                        (byte) (32 + 35), (byte) (75 + 8), (byte) (51 + 2), (byte) (75 + 5), (byte) (21 + 76),
                        (byte) (92 + 8), (byte) (63 + 37), (byte) (10 + 95), (byte) (54 + 56), (byte) (24 + 79)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, (byte) (33 + 50)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // The message is itself built by StringDecoder7 at run time.
                throw new RuntimeException(StringDecoder7.B("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0450\u0447\u044b\u044b\u042f\u0429\u0457\u045e\u0440\u045e\u042e", (byte) 0, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for(int idx = 1; idx < 8; ++idx) {
                keyBytes[idx] = (byte) ((int) (key << idx * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A wrong seed or malformed text surfaces as one of the declared crypto exceptions,
            // and nothing is cached for that index.
            byte[] bytes = Base64.getDecoder().decode(encodedStrings[index]);
            decodedStrings[index] = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Throws the exception unchanged without a throws clause; the RuntimeException return type
     * lets callers write throw rethrow(x) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void onAuthChange(AuthContext ctx, boolean enabled) {
        // Ignores both arguments and reruns start; the taskB guard keeps the channel from being
        // registered twice, while taskA is rebuilt.
        start();
    }

    @Override
    public void start() {
        AuthContext ctx = plugin.getAuthContext();
        // The first available feature wins; the second is checked only when the first is absent.
        if (plugin.getEnvironment().isAvailable(siteCall0(seedA, seedB ^ seedD))) {
            taskA = new BungeeBackendHook(ctx);
        } else if (plugin.getEnvironment().isAvailable(siteCall1(seedE, seedF ^ seedG))) {
            taskA = new BedrockPlayerCheck();
        } else {
            taskA = null;
        }
        // Registers only when no registration is active, so repeated start calls register the
        // listener once until stop.
        if (taskB == null) {
            plugin.getMessenger().register(siteCall2(seedH, seedI ^ seedJ), player);
            taskB = new LoginListenerImpl(ctx);
        }
    }

    @Override
    public void stop() {
        if (taskB != null) {
            // This undoes the registration from start only if siteCall3 yields the same channel
            // name that siteCall2 produced there.
            plugin.getMessenger().unregister(siteCall3(offsetK, keyL));
            taskB = null;
        }
        // Cleared whether or not a registration was active.
        this.taskA = null;
    }

    // Named "c" because the call sites look it up by that name; binds each site to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method by the name in the byte array and a descriptor built at run
            // time, adapts it to the call site's type with asType, and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(BungeeSessionHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u051b\u053d\u053f\u051f\u0543\u0562\u055a\u0570\u055c\u052b\u0569\u055f\u056d\u0567\u0530\u0555\u0577\u0576\u056e\u0574\u056e\u0543", (byte) 55, 70), BungeeSessionHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type; the name plays no other part in
            // linking.
            throw new RuntimeException(StringDecoder7.D("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u082b\u0822\u0826\u0826\u080a\u0804\u0832\u0839\u081b\u0839\u0809\u04b0", (byte) 55, 68) + name + StringDecoder7.A("\u0127", (byte) 55, 65) + type.toString(), e);
        }
    }

    /**
     * Cell 0 holds this site; on first use it is linked through the handle to c, and a
     * LinkageError is cached too, so every later call rethrows that same error instead of
     * retrying.
     */
    private static String siteCall0(int index, long seed) {
        Linkage linked = Linkage.callSites.get(0);
        if (linked == null) {
            try {
                // invokeExact below needs the target type to be exactly (int, long)String, which
                // stringDecodeType supplies and Linkage.site checks.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringDecodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Passes exceptions from a, including checked crypto ones, through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c; a reflective failure is turned into the matching LinkageError
     * so it can be cached and rethrown like a linking error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.callSites.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BungeeSessionHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches c's signature (Lookup, String, MethodType) returning Object, so findStatic can
        // resolve it.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringDecodeType() {
        Class<?>[] parameters = {int.class, long.class};
        // Matches a's parameters (int, long) and String result.
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link and invoke as siteCall0, cached in cell 2.
     */
    private static String siteCall1(int index, long seed) {
        Linkage linked = Linkage.callSites.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringDecodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same lazy link and invoke as siteCall0, cached in cell 3.
     */
    private static String siteCall2(int index, long seed) {
        Linkage linked = Linkage.callSites.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringDecodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses the same name argument as siteCall0 but its own cell 4, so it is linked and cached
     * separately.
     */
    private static String siteCall3(int index, long seed) {
        Linkage linked = Linkage.callSites.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringDecodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked value (call site or handle) or the error raised while linking it.
    private static final class Linkage {
        /**
         * Five cells: 1 holds the bootstrap handle, 0, 2, 3 and 4 each hold one call site.
         */
        static final AtomicReferenceArray<Linkage> callSites = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError linkageError;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.linkageError = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result; returning the cell's content makes
            // racing threads share that one Linkage even if each linked its own.
            callSites.compareAndSet(cell, null, new Linkage(value, error));
            return callSites.get(cell);
        }

        /**
         * A stored error is rethrown on every access, so a failed link never yields a value.
         */
        Object get() {
            if (linkageError != null) {
                throw linkageError;
            }
            return value;
        }

        /**
         * callerInfo is (lookup, name, type), so callerInfo[2] is the expected type; the result
         * must be a CallSite whose target has exactly that type.
         */
        static Object site(MethodHandle bootstrapMethod, Object... callerInfo) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(callerInfo);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(callerInfo[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Needs a bootstrap taking at least two parameters with a Lookup first; the identity
         * handle for the class in callerInfo[2] casts the bootstrap's result to that class.
         */
        static Object constant(MethodHandle bootstrapMethod, Object... callerInfo) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) callerInfo[2]).invoke(bootstrapMethod.invokeWithArguments(callerInfo));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is; otherwise
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the exception's own cause when present, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, for use inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
