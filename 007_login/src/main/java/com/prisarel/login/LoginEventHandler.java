/*
 * Sends two queued, localized messages for a login flow: a prompt, and a status that carries a
 * register flag. Each message's argument array is built from slot indexes and values set in the
 * static initializer, and its text arguments come from decrypting stored strings through lazily
 * linked method-handle call sites. The static initializer must run first, because it sizes the
 * cache and encoded arrays and fills encoded through initStrings, which a() later decrypts on
 * demand. The three call sites are linked once and kept in CallSiteCache cells 0, 2 and 3, and
 * cell 1 holds the bootstrap handle they share.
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

/**
 * Handler that sends its messages through the Dispatcher obtained from the sender's handle.
 */
public class LoginEventHandler extends BaseHandler {

    private static int cacheLength;
    private static int flagSlot;
    private static int oneInt;
    /**
     * Plain-text results, indexed like encoded; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] cache;
    private static int statusArgCount;
    private static long seedF;
    private static int intArgB;
    private static int statusMessageId = Integer.reverse(Integer.MIN_VALUE);
    private static int encodedLength;
    /**
     * Cast from the sender's handle in the constructor, so a handle that is not a
     * LoginSessionStore fails there with ClassCastException; both send methods get their
     * Dispatcher from it.
     */
    private final LoginSessionStore sessionStore;
    private static int promptValue;
    private static int promptValueSlot;
    private static long seedE;
    private static int promptMessageId;
    private static int intArgA;
    private static int statusValue;
    private static long seedB;
    /**
     * Base64 ciphertexts written by initStrings and read by a() at the same index.
     */
    private static String[] encoded;
    /**
     * Seeds are used in XOR pairs (seedA^seedB, seedC^seedD, seedE^seedF) to form the long
     * argument passed to each decrypting call site.
     */
    private static long seedA;
    private static int detailSlot;
    private static long seedD;
    /**
     * Set in initStrings and XORed with a fixed mask there to form the key material for its
     * cipher.
     */
    private static long cipherKey;
    private static int statusValueSlot;
    private static int statusTextSlot;
    private static int promptTextSlot;
    private static int promptArgCount;
    private static long seedC;

    static {
        // Each value is produced by rotations, shifts or Integer.reverse/Long.reverse of literals;
        // Java masks int shift distances to their low five bits and long distances to their low
        // six, so large or negative distances still give defined results.
        statusArgCount = 2048 >>> 73 | 2048 << -73;
        statusTextSlot = Integer.reverse(0);
        intArgB = Integer.reverse(0);
        seedE = Long.reverse(2151164170691237280L);
        seedF = Long.reverse(-3458764513820540928L);
        statusValueSlot = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;
        statusValue = Integer.reverse(0);
        detailSlot = Integer.reverse(1073741824);
        oneInt = 1 >>> 32 | 1 << -32;
        seedC = Long.reverse(2151164170691237280L);
        seedD = Long.reverse(-3458764513820540928L);
        flagSlot = (402653184 >>> 187 | 402653184 << -187) & ~0;
        promptMessageId = (128 >>> 199 | 128 << ~199 + 1) & ~0;
        promptArgCount = (Integer.MIN_VALUE >>> 62 | Integer.MIN_VALUE << ~62 + 1) & ~0;
        promptTextSlot = Integer.reverse(0);
        intArgA = 1073741824 >>> 253 | 1073741824 << -253;
        seedA = Long.reverse(2151164170691237280L);
        seedB = Long.reverse(-3458764513820540928L);
        promptValueSlot = (16384 >>> 14 | 16384 << -14) & ~0;
        promptValue = Integer.reverse(Integer.MIN_VALUE);
        cacheLength = (192 >>> 102 | 192 << -102) & ~0;
        encodedLength = Integer.reverse(-1073741824);
        // Both arrays must exist before initStrings runs, since it writes into encoded and a()
        // reads and writes cache.
        cache = new String[cacheLength];
        encoded = new String[encodedLength];
        initStrings();
    }

    public LoginEventHandler(CommandSender2 sender) {
        super(sender);
        sessionStore = (LoginSessionStore) sender.getHandle();
    }

    @Override
    public void sendPrompt(Player2 player, LocaleManager messages) {
        Dispatcher dispatcher = sessionStore.getService();
        int messageId = promptMessageId;
        Object[] args = new Object[promptArgCount];
        args[promptTextSlot] = promptTextSite(intArgA, seedA ^ seedB);
        args[promptValueSlot] = promptValue;
        dispatcher.sendMessageQueued(player, messageId, args);
    }

    @Override
    public void sendStatus(Player2 player, LocaleManager messages, boolean register) {
        Dispatcher dispatcher = sessionStore.getService();
        int messageId = statusMessageId;
        Object[] args = new Object[statusArgCount];
        args[statusTextSlot] = statusTextSite(intArgB, seedE ^ seedF);
        args[statusValueSlot] = statusValue;
        args[detailSlot] = detailTextSite(oneInt, seedC ^ seedD);
        // The boolean is autoboxed to Boolean when stored in the Object array.
        args[flagSlot] = register;
        dispatcher.sendMessageQueued(player, messageId, args);
    }

    // Decrypts and caches an encoded string; looked up by the name "a" in bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants to give the 64-bit key material; the null check
        // below means an index is decrypted only on a call that finds its cache slot empty, and
        // later calls return the stored text.
        long key = seed ^ 0xbL ^ 0x6e0b889a9a5a6060L;
        if (cache[index] == null) {
            SecretKeyFactory keyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is rethrown unchecked with a
                // message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("", (byte) 50, 68));
            }
            // Splits the key big-endian into eight bytes: byte i is the key shifted left by 8*i
            // and then right by 56, so a key of 0x0102030405060708 yields bytes 01, 02, 03 up to
            // 08.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((key << (i * Byte.SIZE)) >>> 56);
            }
            // An all-zero IV is used, so only the key differs between entries.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded before decryption, and the plaintext bytes are read as
            // UTF-8.
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    /**
     * Resolves a static method of this class with a descriptor from StringDecoder7, adapts it to
     * the requested type with asType and wraps it in a MutableCallSite; the name argument appears
     * only in the failure message.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LoginEventHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 2, 67), LoginEventHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 2, 67) + name + StringDecoder7.C("", (byte) 2, 67) + type.toString(), e);
        }
    }

    /**
     * Prepares a cipher the same way as a() but keyed from cipherKey, then fills encoded; with
     * count fixed at 1 the loop runs only cursor 0, which writes encoded slots 0 to 2.
     */
    private static void initStrings() {
        try {
            cipherKey = 408307965156547512L;
            long keyValue = cipherKey ^ 0x6e0b889a9a5a6060L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((keyValue << (i * Byte.SIZE)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int cursor = 0; cursor < count; cursor++) {
                switch (cursor) {
                        case 2 -> {
                            encoded[0] = StringDecoder7.C("", (byte) 44, 67);
                        }
                        case 1 -> {
                            encoded[0] = StringDecoder7.D("", (byte) 44, 68);
                            encoded[1] = StringDecoder7.A("", (byte) 44, 65);
                            encoded[2] = StringDecoder7.C("", (byte) 44, 67);
                        }
                        case 4 -> {
                            encoded[0] = StringDecoder7.C("", (byte) 44, 67);
                        }
                        case 0 -> {
                            encoded[0] = StringDecoder7.A("", (byte) 44, 65);
                            encoded[1] = StringDecoder7.B("", (byte) 44, 66);
                            encoded[2] = StringDecoder7.A("", (byte) 44, 65);
                        }
                        default -> {
                        }
                    }
            }
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, checked or not, leave the static initializer unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links the decrypting call site on first use and caches it in cell 0.
    private static String promptTextSite(int index, long seed) {
        // Cell 0 holds either the linked CallSite or the LinkageError from linking, so a failed
        // link is remembered and rethrown by get() on every later call.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // keep uses compareAndSet, so when two threads link at once the first stored
                // record wins and both use it.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which site() already checked
            // against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method once and stores it in cell 1 for all three call sites; a
     * reflective failure is turned into the matching LinkageError by failure() and cached like any
     * other error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginEventHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Type of the bootstrap method: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every decrypting call site must have: (int, long) returning String.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as promptTextSite, cached in cell 2.
     */
    private static String statusTextSite(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking pattern as promptTextSite, cached in cell 3.
     */
    private static String detailTextSite(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Immutable record per cell holding either a value or a LinkageError; the four cells are the
     * three text sites plus the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // Only the first store into an empty cell succeeds; the record returned is whatever
            // the cell holds afterwards, which may be another thread's.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached linking error is thrown again instead of returning a null value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals args[2]; Errors pass through unchanged and other throwables become
         * BootstrapMethodError, as the JVM does for failed invokedynamic bootstraps.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, then runs the bootstrap's result
         * through an identity handle of the class in args[2], which converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, anything
         * else to IncompatibleClassChangeError, and the cause is chained.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * Same erased-cast throw as rethrow, so a checked throwable from invokeExact leaves the
         * call-site methods without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
