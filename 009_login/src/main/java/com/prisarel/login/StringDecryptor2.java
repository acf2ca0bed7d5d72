/*
 * Implements a ConfigLoader whose overridden operations all refuse the call by throwing
 * UnsupportedOperationException, each with a message text fetched at run time. Each message comes
 * from a private per-message method. That method lazily links a CallSite in its own slot of
 * Linkage.cells, using a bootstrap handle kept in slot 1, and invokes the site's target with an
 * (index, key) pair. The target resolves to the static method a, which decrypts the Base64 entry
 * at that index of encryptedStrings3 under a DES key derived from the key, then caches the text in
 * decryptedCache. The static initializer must size both arrays and fill encryptedStrings3 before
 * any message is requested.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each override below throws instead of acting; only the constructor does real work, by handing
 * the plugin to the superclass.
 */
public class StringDecryptor2
        extends ConfigLoader {
    // Cache indices and keys handed to the string decryptor for each message
    private static long loadMessageKey;
    private static int swapMessageIndex;
    private static int removeMessageIndex;
    private static long removeMessageKey;
    /**
     * Base64 ciphertexts, written by dummySynchronizedMethod during class initialization and read
     * one entry per index by a.
     */
    private static String[] encryptedStrings3;
    /**
     * Texts cached per index by a; a null slot means that index has not been decrypted yet, and
     * any index used must be valid in both arrays.
     */
    private static String[] decryptedCache;
    private static long swapMessageMask;
    private static int loadMessageIndex;
    private static long updateMessageMask;
    private static int encryptedCount;
    private static int decryptedCount;
    private static long moveMessageKey;
    private static long settingsMessageKey;
    private static int stateMessageIndex = Integer.reverse(0);
    private static long removeMessageMask;
    private static long stateMessageMask;
    private static int updateMessageIndex;
    private static long settingsMessageMask;
    private static int settingsMessageIndex;
    private static long updateMessageKey;
    /**
     * Set in dummySynchronizedMethod, which XORs it with the same constant that a applies to its
     * key argument.
     */
    private static long cipherSeed;
    private static long stateMessageKey = Long.reverse(-2324523870738527577L);
    private static long swapMessageKey;
    private static int moveMessageIndex;

    static {
        // Each message has an index and a key; update, settings, swap, remove and state pass their
        // key XORed with their mask, while move and load pass their key unchanged, so editing
        // either field of a pair changes the DES key that a derives.
        stateMessageMask = Long.reverse(-2594073385365405696L);
        settingsMessageIndex = 524288 >>> 243 | 524288 << -243;
        settingsMessageKey = Long.reverse(-2324523870738527577L);
        settingsMessageMask = Long.reverse(-2594073385365405696L);
        updateMessageIndex = (32768 >>> 110 | 32768 << ~110 + 1) & ~0;
        updateMessageKey = Long.reverse(-2324523870738527577L);
        updateMessageMask = Long.reverse(-2594073385365405696L);
        loadMessageIndex = Integer.reverse(-1073741824);
        loadMessageKey = Long.reverse(269549514626878119L);
        swapMessageIndex = Integer.reverse(536870912);
        swapMessageKey = Long.reverse(-2324523870738527577L);
        swapMessageMask = Long.reverse(-2594073385365405696L);
        removeMessageIndex = Integer.reverse(-1610612736);
        removeMessageKey = Long.reverse(-2324523870738527577L);
        removeMessageMask = Long.reverse(-2594073385365405696L);
        moveMessageIndex = 12582912 >>> 85 | 12582912 << -85;
        moveMessageKey = Long.reverse(269549514626878119L);
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = (-2147483645 >>> 223 | -2147483645 << ~223 + 1) & ~0;
        // Both arrays must exist before dummySynchronizedMethod runs, because it writes into
        // encryptedStrings3; calling it any earlier would fail on a null array.
        decryptedCache = new String[decryptedCount];
        encryptedStrings3 = new String[encryptedCount];
        dummySynchronizedMethod();
    }

    @Override
    public void rejectUpdate(AuthMode authMode, PlayerSession6 session, ChannelName channelName, String reason, boolean sourceRemote, boolean connected) {
        // The text comes from the call site cached in cell 0; if linking or decryption fails, that
        // failure is thrown in place of the UnsupportedOperationException.
        throw new UnsupportedOperationException(updateMessageSite(updateMessageIndex, updateMessageKey ^ updateMessageMask));
    }

    // Sets up the cipher and fills the table of encrypted strings
    private static void dummySynchronizedMethod() {
        try {
            cipherSeed = -1922072497071211013L;
            // The DES key comes from the seed XORed with a fixed constant, the same constant a
            // uses, so both paths derive keys the same way.
            long keySeed = cipherSeed ^ 0x237C54CF0D52BD45L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keySeed >>> 56);
            int count = 1;
            do {
                if (count >= 8) break;
                // Shifting left by count*8 drops the bytes above position count, and >>> 56 keeps
                // the next byte down, so the seed splits big-endian: for seed 0x0102030405060708,
                // count 1 gives 0x02 and count 7 gives 0x08.
                keyBytes[count] = (byte)(keySeed << count * 8 >>> 56);
                ++count;
            } while (true);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV has eight bytes to match the 64-bit DES block.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count reset to 1, the loop runs once with step 0 and fills slots 0 to 6 of
            // encryptedStrings3.
            count = 1;
            int step = 0;
            while (step < count) {
                switch (step) {
                    case 0: {
                        encryptedStrings3[0] = CipherStrings.decipher("", (byte)123, 67);
                        encryptedStrings3[1] = StringDecoderL.unscramble("", (byte)123, 68);
                        encryptedStrings3[2] = MessageCatalog.unscramble("", (byte)123, 68);
                        encryptedStrings3[3] = StringDecoderL.reveal("", (byte)123, 69);
                        encryptedStrings3[4] = StringCipherNine.reveal("", (byte)123, 69);
                        encryptedStrings3[5] = KeyStrings.unpack("", (byte)123, 65);
                        encryptedStrings3[6] = FieldStrings.decode("", (byte)123, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings3[0] = StringDecoderL.decode("", (byte)123, 66);
                        encryptedStrings3[1] = LogStrings.decipher("", (byte)123, 67);
                        encryptedStrings3[2] = ClassStrings.decode("", (byte)123, 66);
                        encryptedStrings3[3] = LogStrings.reveal("", (byte)123, 69);
                        encryptedStrings3[4] = ClassStrings.decipher("", (byte)123, 67);
                        encryptedStrings3[5] = FieldStrings.decipher("", (byte)123, 67);
                        encryptedStrings3[6] = KeyStrings.restore("", (byte)123, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings3[0] = ConfigStrings2.restore("", (byte)123, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings3[0] = CommandDecryptor.reveal("", (byte)123, 69);
                    }
                }
                ++step;
            }
        } catch (Throwable throwable) {
            // rethrow lets any failure, checked ones included, leave the static initializer as it
            // is; the JVM then reports non-Error failures wrapped in ExceptionInInitializerError,
            // and the class cannot be used.
            throw rethrow(throwable);
        }
    }

    // Looked up by name from $$$bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the key argument decides the DES key for an entry, after XOR with 0x3B and the
        // shared constant; cipherSeed plays no part here.
        long keySeed = key ^ 0x3BL ^ 0x237C54CF0D52BD45L;
        // Each index is decrypted once; later calls return the cached String without touching the
        // cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // If the cipher or key factory cannot be obtained, a RuntimeException is thrown
                // and nothing is cached.
                throw new RuntimeException(StringDecoderF.restore("", (byte)48, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keySeed >>> 56);
            int position = 1;
            do {
                if (position >= 8) break;
                // Same big-endian split of the 64-bit seed into eight key bytes as in
                // dummySynchronizedMethod.
                keyBytes[position] = (byte)(keySeed << position * 8 >>> 56);
                ++position;
            } while (true);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; a key that does not match
            // the entry surfaces as BadPaddingException or IllegalBlockSizeException from doFinal,
            // as the method declares.
            StringDecryptor2.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings3[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public PluginSettings unsupportedGetSettings() {
        // Same pattern as rejectUpdate, with its text taken from the call site in cell 2.
        throw new UnsupportedOperationException(settingsMessageSite(settingsMessageIndex, settingsMessageKey ^ settingsMessageMask));
    }

    /**
     * Has the (Lookup, name, type) shape of a bootstrap method, but the name is used only in the
     * error message. It finds a static method of this class from a name built from bytes and a
     * descriptor text, adapts it to the requested type with asType, and wraps it in a
     * MutableCallSite.
     */
    private static Object $$$bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(KeyStrings.restore("", (byte)50, 70),
                            StringDecryptor2.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException that quotes the
            // requested name and type and keeps the original exception as its cause.
            throw new RuntimeException(MessageDecoderK.reveal("", (byte)50, 69) + string + StringDecoderL.decode("", (byte)50, 66) + methodType.toString(), exception);
        }
    }

    @Override
    public void rejectMove(AuthMode authMode, PlayerSession6 session, boolean sourceRemote, boolean connected) {
        // Uses cell 3 and passes moveMessageKey without a mask.
        throw new UnsupportedOperationException(moveMessageSite(moveMessageIndex, moveMessageKey));
    }

    @Override
    public void rejectRemove(AuthMode authMode, PlayerSession6 session, ChannelName channelName) {
        // Uses cell 4, with the key XORed with removeMessageMask.
        throw new UnsupportedOperationException(removeMessageSite(removeMessageIndex, removeMessageKey ^ removeMessageMask));
    }

    @Override
    public GameState unsupportedGetState() {
        // Uses cell 5, with the key XORed with stateMessageMask.
        throw new UnsupportedOperationException(stateMessageSite(stateMessageIndex, stateMessageKey ^ stateMessageMask));
    }

    @Override
    public void rejectSwap(AuthMode authMode, PlayerSession6 session, ChannelName channelName) {
        // Uses cell 6, with the key XORed with swapMessageMask.
        throw new UnsupportedOperationException(swapMessageSite(swapMessageIndex, swapMessageKey ^ swapMessageMask));
    }

    @Override
    public void rejectLoad(AuthMode authMode, PlayerSession6 session, ChannelName channelName, String selection, @Nullable String content, boolean sourceRemote, boolean connected) {
        // Uses cell 7 and passes loadMessageKey without a mask.
        throw new UnsupportedOperationException(loadMessageSite(loadMessageIndex, loadMessageKey));
    }

    public StringDecryptor2(nLoginBukkit plugin) {
        super(plugin);
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without being declared. The
     * RuntimeException return type is never produced; it only lets callers write throw rethrow(t),
     * so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * All *MessageSite methods follow this pattern. They read their cell; if it is empty, they
     * build the site through Linkage.site and store it with keep. A LinkageError during linking is
     * stored as well, so every later call rethrows it without trying again.
     */
    private static String updateMessageSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, which the
            // String cast and the int and long parameters supply; any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass forwards whatever the target threw, such as BadPaddingException from a, without
            // wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle for all message sites. Reflective failures are turned
        // into a LinkageError by failure so they can be cached like linking errors.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(StringDecryptor2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a cached error, so a failed lookup fails again on every message request.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // These types match the (Lookup, String, MethodType) parameters and Object return of
        // $$$bootstrap.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The (int, long) to String signature of a and of every call-site target; Linkage.site
        // rejects a built site whose target differs from it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as updateMessageSite, but for cell 2.
     */
    private static String settingsMessageSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as updateMessageSite, but for cell 3.
     */
    private static String moveMessageSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as updateMessageSite, but for cell 4.
     */
    private static String removeMessageSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as updateMessageSite, but for cell 5.
     */
    private static String stateMessageSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as updateMessageSite, but for cell 6.
     */
    private static String swapMessageSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as updateMessageSite, but for cell 7.
     */
    private static String loadMessageSite(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds one result per cell, either the linked value or the LinkageError raised while linking
     * it; it is never changed once stored.
     */
    private static final class Linkage {
        /**
         * Eight cells: 0 and 2 to 7 hold message call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, and returning the cell's content
            // means threads that race all get the first stored result, even when their own attempt
            // produced a different one.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is thrown again on every get instead of returning a value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // invokeWithArguments spreads the lookup, name and type into the bootstrap's
                // parameters.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a site whose target has another type
                // is rejected here so that later invokeExact calls cannot mismatch.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through unchanged, which keeps LinkageErrors as they are for the
                // callers that catch and cache them.
                throw error;
            }
            catch (Throwable throwable) {
                // Other throwables are wrapped in BootstrapMethodError, a LinkageError, so the
                // message sites cache them too.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters, or the call
                // is refused before invoking it.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] runs the bootstrap result
                // through invoke, which casts or unboxes it to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned directly instead of being wrapped again.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // The default is IncompatibleClassChangeError; IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to IllegalAccessError,
            // NoSuchMethodError and NoSuchFieldError.
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause if there is one, otherwise the reflective exception
            // itself.
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked throw as rethrow, used by the message sites to pass failures from the
            // call-site target unchanged.
            throw (T) thrown;
        }
    }
}
