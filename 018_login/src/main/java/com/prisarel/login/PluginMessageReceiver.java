/*
 * Filters incoming plugin messages by channel and hands matching payloads, with the sending player
 * wrapped by the plugin, to the messenger's handler. The channel name and the warning text are not
 * literals: they are Base64 strings in a small table, and they are decrypted with DES on first use
 * and cached. Each lookup goes through a lazily linked call site, whose bootstrap resolves the
 * static decrypt method `a` and adapts it to `(int, long) -> String`. Linkage results and errors
 * are stored once per slot in an atomic array, so later calls reuse them. The static initializer
 * must size the arrays before `initCipherTable` fills the table.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageReceiver implements PluginMessageListener {

    private static long keySeed;
    private static String[] cipherTexts;
    private static int cipherTextCount;
    private static long channelKey;
    private static int channelIndex;
    private static long errorKey;
    private static int errorIndex;
    private static String[] decryptedCache;
    private static int decryptedCacheSize;
    private static int channelOffset;

    // Holds a lazily linked call site or method handle, or the linkage error that occurred.
    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds the call site for `linkDecrypt`, slot 1 holds the bootstrap method handle,
         * and slot 2 holds the call site for `linkDecryptSecond`.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty slot, so when threads race the first stored
         * linkage wins, and every caller gets that stored value back.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored linkage error is thrown again on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type in arguments[2]. Errors pass
         * through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                MethodType actual = ((CallSite) result).getTarget().type();
                if (!actual.equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] casts the bootstrap result to
                // that type, or fails if it does not fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup exception into the matching LinkageError subtype, and returns
         * the cause itself when that cause is already a LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) return (LinkageError) source.getCause();
            LinkageError result = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) result = new IllegalAccessError(source.getMessage());
            if (source instanceof NoSuchMethodException) result = new NoSuchMethodError(source.getMessage());
            if (source instanceof NoSuchFieldException) result = new NoSuchFieldError(source.getMessage());
            result.initCause(source.getCause() == null ? source : source.getCause());
            return result;
        }

        /**
         * The cast to the type variable is erased, so a checked throwable leaves this method
         * unwrapped and undeclared. `rethrow` below relies on the same trick.
         */
        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[] {
                int.class, long.class
        };
        return MethodType.methodType(java.lang.String.class, parameters);
    }

    /**
     * Resolves the bootstrap handle once and caches it, or caches the lookup failure as a
     * LinkageError, in slot 1.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginMessageReceiver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return MethodHandle.class.cast(linkage.get());
    }

    /**
     * Builds a MutableCallSite that targets the static decrypt method, converted with asType to
     * the type the caller asked for. Any lookup failure becomes a RuntimeException that includes
     * the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String method, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageReceiver.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 83, 65), PluginMessageReceiver.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 83, 66) + method + StringDecoder7.E("", (byte) 83, 69) + type.toString(), e);
        }
    }

    /**
     * Links slot 0 on first use, then invokes the call site's target with the table index and key
     * variant. invokeExact needs the exact `(int, long)String` shape that `decryptType` declares.
     */
    private static String linkDecrypt(int cipherIndex, long keySpecVariant) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherIndex, keySpecVariant);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    static {
        // Integer.reverse(-1) is -1, so the channel index becomes channelOffset itself, which
        // stays 0 because nothing assigns it. Integer.reverse(0x80000000) is 1, so warnings use
        // entry 1.
        channelIndex = Integer.reverse(-1);
        // channelKey and errorKey are reversed from the same constant, so both entries are
        // decrypted with one key variant.
        channelKey = Long.reverse(-9022780488176396381L);
        errorIndex = Integer.reverse(0x80000000);
        errorKey = Long.reverse(-9022780488176396381L);
        // Int shifts use the distance mod 32: 256 >>> 71 is 256 >>> 7, which is 2, and 256 << -71
        // is 256 << 25, which overflows to 0. The cache therefore holds 2 entries.
        decryptedCacheSize = (256 >>> 71 | 256 << -71) & ~0;
        // 536870912 >>> 60 is 2^29 >>> 28, which is 2, and the left shift by 4 overflows to 0, so
        // the table also holds 2 entries.
        cipherTextCount = 536870912 >>> 60 | 536870912 << -60;
        decryptedCache = new String[decryptedCacheSize];
        cipherTexts = new String[cipherTextCount];
        // Must run after both arrays exist, because it writes into cipherTexts.
        initCipherTable();
    }

    private final nLoginBukkit plugin;

    private final SecureMessenger messenger;

    /**
     * Sets up a DES cipher from keySeed, then fills the string table. stepCount is 1, so only case
     * 0 runs, and it fills entries 0 and 1.
     */
    private static void initCipherTable() {
        try {

            keySeed = -4185577129785355404L;
            long key = keySeed ^ 0x4B92A55E6047A1DBL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory sInstance = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            // Splits the 64-bit key into 8 big-endian bytes. For example, 0x0102030405060708 gives
            // 01 through 08, because shifting left by i*8 and then right by 56 isolates byte i
            // from the top.
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                i++;
            }

            SecretKey secretKey = sInstance.generateSecret(new DESKeySpec(keyBytes));

            // An all-zero 8-byte IV; `a` uses the same IV, so both decrypt in the same way.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            int step = 0;
            int stepCount = 1;
            while (step < stepCount) {
                switch (step) {
                case 0:
                    cipherTexts[0] = StringDecoder7.A("", (byte) 44, 65);
                    cipherTexts[1] = StringDecoder7.C("", (byte) 44, 67);

                    break;
                case 1:
                    cipherTexts[0] = StringDecoder7.B("", (byte) 44, 66);
                    cipherTexts[1] = StringDecoder7.F("", (byte) 44, 70);
                    break;
                case 2:
                    cipherTexts[0] = StringDecoder7.D("", (byte) 44, 68);
                    break;
                case 4:
                    cipherTexts[0] = StringDecoder7.E("", (byte) 44, 69);
                    break;
                }
                step++;
            }

        } catch (Throwable thrown) {
            // Any failure here escapes the static initializer unwrapped, so the class fails to
            // initialize.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public PluginMessageReceiver(nLoginBukkit plugin, SecureMessenger messenger) {
        this.plugin = plugin;
        this.messenger = messenger;
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] data) {
        // Messages on any other channel are ignored. Index 0 resolves to cache entry 0.
        if (!channel.equals(linkDecrypt(channelOffset & channelIndex & ~0, channelKey))) {
            return;
        }

        try {
            // Passes the raw payload bytes on without copying, together with the player as wrapped
            // by the plugin.
            messenger.getHandler().handleMessage(plugin.getPlayerWrapper().wrap(player), data);
        } catch (Exception ex) {
            // The stack trace is printed only in debug mode, but a warning naming the player is
            // logged in every case.
            if (PluginLogger.isDebug())
                ex.printStackTrace();
            PluginLogger.warn(linkDecryptSecond(errorIndex, errorKey) + player.getName());
        }
    }

    // Looked up by the name "a" from the bootstrap method; decrypts and caches one string table entry.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The key combines the call-site seed with two constants. `initCipherTable` derives its
        // key without the 0x35 term.
        long key = seed ^ 0x35L ^ 0x4B92A55E6047A1DBL;
        // Decrypts each index at most once per stored result. The index must be below 2, or the
        // array access throws.
        if (decryptedCache[index] == null) {
            SecretKeyFactory secretKeyFactoryInstance;
            
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactoryInstance = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 82, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                i++;
            }
            SecretKey secretKey = secretKeyFactoryInstance.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // Entries are Base64 text: they are decoded first, then decrypted as UTF-8 bytes.
            String text = cipherTexts[index];
            byte[] plainText = Base64.getDecoder().decode(text);
            plainText = cipher.doFinal(plainText);

            decryptedCache[index] = new String(plainText, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Same as `linkDecrypt`, but it uses slot 2, so the warning text links its own call site apart
     * from the channel lookup.
     */
    private static String linkDecryptSecond(int cipherIndex, long keySpecVariant) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherIndex, keySpecVariant);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
