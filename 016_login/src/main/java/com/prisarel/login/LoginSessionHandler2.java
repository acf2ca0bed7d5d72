package com.prisarel.login;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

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

/**
 * Holds one login connection's state. The pipeline handler names it checks are kept encrypted and
 * resolved through cached dynamic call sites.
 */
public class LoginSessionHandler2 {

    private static int sslHandlerFlag;
    private static int legacyHandlerFlag;
    /**
     * Evaluates to 0, so hasLoginHandler always returns false for local sessions.
     */
    private static int localFlag = Integer.reverse(0);
    private static int handlerIndexA = (0 >>> 10 | 0 << ~10 + 1) & ~0;
    private static long handlerKeyA = Long.reverse(1248175175089208046L);
    private static long handlerSeedA;
    private static int handlerIndexB;
    private static long handlerKeyB;
    private static long handlerSeedB;
    private static int stringCacheSize;
    private static int decryptedCacheSize;
    private static long stringKey;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    @Nullable
    public final Runnable onDisconnect;
    public final boolean premium;
    public final Channel channel;
    public final boolean local;
    public final String username;
    public final AccountRecord session;
    @Nullable
    public final UUID uuid;

    @Nullable
    public final SignedProperty listener;

    static {
        // Evaluates to 16 (bit 59 reversed lands on bit 4). XORed into the mask passed to a(), it
        // cancels the 0x10 that a() XORs in again.
        handlerSeedA = Long.reverse(576460752303423488L);
        handlerIndexB = Integer.reverse(Integer.MIN_VALUE);
        handlerKeyB = Long.reverse(1248175175089208046L);
        handlerSeedB = Long.reverse(576460752303423488L);
        // Shift counts are taken mod 32, so this rotates 2048 right by 11 and the flag is 1.
        sslHandlerFlag = (2048 >>> 75 | 2048 << ~75 + 1) & ~0;
        legacyHandlerFlag = (0 >>> 209 | 0 << -209) & ~0;
        // Both caches get two slots: 2^30 reversed is 2, and 4194304 rotated right by 21 is 2.
        // Every cacheId given to a() must stay below 2.
        decryptedCacheSize = Integer.reverse(1073741824);
        stringCacheSize = 4194304 >>> 245 | 4194304 << ~245 + 1;

        // The sizes are assigned above, so the arrays must be allocated after them and before
        // initStrings fills them.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[stringCacheSize];

        initStrings();
    }

    /**
     * Bootstrap for the dynamic call sites; looked up by its name "c".
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The site always targets a(), adapted with asType to the caller's requested type. The
            // name argument is only used in the error message.
            return new MutableCallSite(
                    lookup.findStatic(LoginSessionHandler2.class, "a",
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0506\u0528\u052a\u050a\u052e\u054d\u0545\u055b\u0547\u0516\u0554\u054a\u0558\u0552\u051b\u0540\u0562\u0561\u0559\u055f\u0559\u052e", (byte) 0x63, 0x43), LoginSessionHandler2.class.getClassLoader()))
                            .asType(type));
        } catch (Exception ex) {
            // Any lookup or descriptor failure is wrapped with the requested name and type.
            throw new RuntimeException(StringDecoder7.B("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u04fe\u050c\u050f\u0510\u0517\u0517\u050f\u0522\u0507\u0510\u0513\u019b", (byte) 0x63, 0x42) + name + StringDecoder7.F("\u0559", (byte) 0x63, 0x46) + type.toString(), ex);
        }
    }


    public LoginSessionHandler2(AccountRecord session, String username,
                               @Nullable UUID uuid, boolean premium, @Nullable Runnable onDisconnect,
                               Channel channel, boolean local, @Nullable SignedProperty listener) {
        this.session = session;
        this.username = username;
        this.uuid = uuid;
        this.premium = premium;
        this.onDisconnect = onDisconnect;
        this.channel = channel;
        this.local = local;
        this.listener = listener;
    }

    /**
     * Decrypts and caches a string; looked up by its name "a" from {@link #c}.
     */
    private static String a(int cacheId, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The shown callers pass a mask that already contains 16, so this XOR removes it again.
        long key = keyMask ^ 0x0000000000000010L ^ 0x6F4DCE212DFF7446L;
        // Each slot is decrypted once, and later calls return the cached string.
        if (decryptedStrings[cacheId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                String algorithmB = new String(new byte[]{
                        0x44, 0x45, 0x53, 0x2F, 0x43, 0x42, 0x43, 0x2F, 0x50, 0x4B, 0x43, 0x53, 0x35, 0x50, 0x61, 0x64, 0x64,
                        0x69, 0x6E, 0x67
                }, StandardCharsets.UTF_8);
                String keyAlgorithm = new String(new byte[]{0x44, 0x45, 0x53}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(algorithmB);
                secretKeyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u017c\u0189\u0188\u014b\u018b\u0187\u0182\u018b\u0196\u0185\u0152\u0190\u0194\u018d\u0190\u0196\u0158\u04d2\u04e0\u04e3\u04e4\u04eb\u04eb\u04e3\u04f6\u04db\u04e4\u04e7", (byte) 0x4D, 0x41));
            }

            // The key bytes are the long in big-endian order, e.g. 0x0102030405060708 gives
            // {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, with the same fixed IV that initStrings uses.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Slots filled by initStrings hold Base64 text. A wrong key or corrupt data surfaces
            // as BadPaddingException.
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[cacheId]);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            decryptedStrings[cacheId] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }

        return decryptedStrings[cacheId];
    }

    /**
     * Fills encryptedStrings. Any failure, checked or not, leaves the class initializer unchanged
     * through rethrow.
     */
    private static void initStrings() {
        try {
            String algorithmD = new String(new byte[]{
                    0x44, 0x45, 0x53, 0x2F, 0x43, 0x42, 0x43, 0x2F, 0x50, 0x4B, 0x43, 0x53, 0x35, 0x50, 0x61, 0x64, 0x64,
                    0x69, 0x6E, 0x67
            }, StandardCharsets.UTF_8);
            stringKey = 8601001273926765192L;
            long key = stringKey ^ 0x6F4DCE212DFF7446L;
            Cipher cipher = Cipher.getInstance(algorithmD);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{0x44, 0x45, 0x53}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int a = 1; a < 8; a++) {
                keyBytes[a] = (byte) (key << (a * 8) >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int blockLimit = 0x01;

            for (int block = 0; block < blockLimit; block++) {
                switch (block) {
                    case 0x00: {
                        encryptedStrings[0] = StringDecoder7.F("\u054e\u0526\u0530\u0537\u0542\u0528\u053a\u0526\u0551\u0551\u0516\u0524", (byte) 0x20, 0x46);
                        encryptedStrings[1] = StringDecoder7.E("\u050f\u052a\u0547\u054d\u0532\u0537\u055a\u053a\u054a\u0510\u0527\u0524", (byte) 0x20, 0x45);
                        break;
                    }
                    case 0x01: {
                        encryptedStrings[0] = StringDecoder7.F("\u054d\u0536\u0513\u0558\u055a\u0528\u0536\u0554\u0547\u054b\u0549\u0528\u055d\u054e\u054d\u0544\u0544\u0564\u0560\u053d\u0552\u0568\u052f\u0530", (byte) 0x20, 0x46);
                        encryptedStrings[1] = StringDecoder7.B("\u0100\u0108\u00f9\u0104\u0116\u012d\u0136\u011f\u00fb\u013d\u013b\u0130\u010f\u011c\u00fe\u00fd\u0111\u0144\u0142\u010b\u0119\u014b\u0112\u0113", (byte) 0x20, 0x42);
                        break;
                    }
                    case 0x02: {
                        encryptedStrings[0] = StringDecoder7.A("\u0100\u00f6\u0117\u0119\u0136\u013e\u010f\u0111\u0135\u011a\u00fc\u0112\u0116\u012e\u0120\u0148\u0106\u013b\u014b\u0139\u0128\u013b\u0112\u0113", (byte) 0x20, 0x41);
                        break;
                    }
                    case 0x04: {
                        encryptedStrings[0] = StringDecoder7.E("\u0532\u0547\u0524\u0523\u0526\u0534\u052e\u051b\u055b\u055d\u0534\u0516\u0532\u0534\u0559\u052e\u055d\u0550\u051f\u0566\u0542\u0558\u052f\u0530", (byte) 0x20, 0x45);
                        break;
                    }
                    default:
                        break;
                }
            }

        } catch (Throwable t) {
            // rethrow never returns. The throw here only satisfies flow analysis.
            throw rethrow(t);
        }
    }

    /**
     * True only for a non-local session whose pipeline contains both named handlers.
     */
    public boolean hasLoginHandler() {
        if (local) return localFlag != 0;

        ChannelPipeline pipeline = channel.pipeline();
        // Each name is decrypted on first use through its own cached call site.
        if ((pipeline.get(decryptSiteA(handlerIndexA, handlerKeyA ^ handlerSeedA))) != null
                && (pipeline.get(decryptSiteB(handlerIndexB, handlerKeyB ^ handlerSeedB))) != null) {
            return (sslHandlerFlag & 0x01) != 0;
        }
        return (legacyHandlerFlag & 0x01) != 0;
    }

    /**
     * Write-once slots: 0 for decryptSiteA, 1 for the bootstrap handle, 2 for decryptSiteB. A slot
     * holds either a value or the linkage error that occurred.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first result. A thread that loses the race gets the stored
            // entry, so all callers see the same site or error.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed link is thrown again on every call instead of being retried.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType. A mismatched target would make invokeExact
                // fail later.
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first. The result is cast through
                // the class in args[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // Maps a reflective failure to the matching LinkageError, keeping an existing
            // LinkageError cause as it is.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Lets a checked throwable escape without a throws clause. It never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Dynamic call site entry point.
     */
    private static String decryptSiteA(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // Linking runs once per cell. The name string reaches c only for its error
                // message.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError link) {
                cache = CallSiteCache.keep(0, null, link);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String, which site() verified against
            // decryptType().
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Resolves the bootstrap method handle once.
     */
    private static MethodHandle bootstrapHandle() {
        // Cell 1 is shared by both call sites, so c is looked up at most once.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup()
                        .findStatic(LoginSessionHandler2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match a()'s parameters and return type exactly, or invokeExact fails.
     */
    private static MethodType decryptType() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Dynamic call site entry point.
     */
    private static String decryptSiteB(int index, long key) {
        // Works like decryptSiteA but links into its own cell 2.
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError link) {
                cache = CallSiteCache.keep(2, null, link);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }


}
