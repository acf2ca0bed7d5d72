/*
 * Checks incoming channel messages and routes each one to a login player. When no player is given,
 * it uses the first logged-in player from the registry. Error messages for bad input are not
 * stored as literals. Each message helper links a call site once, using a bootstrap handle cached
 * in a shared atomic array. That call site targets a static method that Base64-decodes and
 * decrypts one entry of the encrypted string table and caches the plaintext. The static
 * initializer sizes both tables and fills the encrypted one, so process depends on class
 * initialization having finished.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Generic over the plugin host type, so subclasses receive their own host through context.
 */
public abstract class AbstractCommandHandler<V extends PluginHost<?>> implements ChannelMessageHandler {

    /**
     * Both shifts act on zero, so this index is 0. Each index selects a slot in the string tables.
     */
    private static int nullSenderIndex = 0 >>> 62 | 0 << -62;
    /**
     * Each key is XORed with its mask where it is passed to a message helper, not when it is
     * stored.
     */
    private static long nullSenderKey;
    private static long nullSenderKeyMask;
    private static int emptySenderIndex;
    private static long emptySenderKey;
    private static long emptySenderKeyMask;
    private static int nullDataIndex;
    private static long nullDataKey;
    /**
     * These int flags are compared with zero to give process its boolean results.
     */
    private static int playerHandledResult;
    private static int listHandledResult;
    private static int unhandledResult;
    private static int decryptedCount;
    private static int encryptedCount;

    /**
     * Plaintext cache indexed like encryptedStrings. A null entry means that id has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;

    /**
     * Base64 ciphertexts written by initEncryptedStrings and read by the decrypt method at index
     * id.
     */
    private static String[] encryptedStrings;

    /**
     * XORed with a fixed constant to build the 8-byte key in initEncryptedStrings.
     */
    private static long desKeySeed;

    /**
     * Passed to every player's process call, and also the source of the registry for fallback
     * routing.
     */
    protected final V context;

    static {
        // Keys and masks come from bit reversal during class initialization. Nothing here reads
        // them before process runs.
        nullSenderKey = Long.reverse(5422968842037309138L);
        nullSenderKeyMask = Long.reverse(6917529027641081856L);
        emptySenderIndex = (2 >>> 33 | 2 << ~33 + 1) & ~0;
        emptySenderKey = Long.reverse(5422968842037309138L);
        emptySenderKeyMask = Long.reverse(6917529027641081856L);
        nullDataIndex = Integer.reverse(1073741824);
        nullDataKey = Long.reverse(3117125832823615186L);
        playerHandledResult = (134217728 >>> 251 | 134217728 << ~251 + 1) & ~0;
        listHandledResult = (65536 >>> 144 | 65536 << ~144 + 1) & ~0;
        // Integer.reverse(0) is 0, so the unhandled path makes process return false.
        unhandledResult = Integer.reverse(0);
        decryptedCount = (96 >>> 165 | 96 << ~165 + 1) & ~0;
        encryptedCount = (1610612736 >>> 93 | 1610612736 << -93) & ~0;
        // The sizes must exist before the arrays are created, and the arrays before
        // initEncryptedStrings writes into them, so these steps keep this order.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    public AbstractCommandHandler(V context) {
        this.context = context;
    }

    /**
     * A null sender, an empty string sender or null data throws IllegalArgumentException, with its
     * message fetched through a linked call site. A non-null player handles the message directly.
     * Otherwise the first logged-in player in registry order handles it.
     */
    @Override
    public boolean process(LoginPlayer player, CommandArgs args, Object sender, byte[] data) {
        // The empty check only applies to String senders. Any other non-null sender type passes on
        // to the data check.
        if (sender == null) throw new IllegalArgumentException(nullSenderMessage(nullSenderIndex, nullSenderKey ^ nullSenderKeyMask));
        else if (sender instanceof String && ((String) sender).isEmpty()) throw new IllegalArgumentException(emptySenderMessage(emptySenderIndex, emptySenderKey ^ emptySenderKeyMask));
        else if (data == null) throw new IllegalArgumentException(nullDataMessage(nullDataIndex, nullDataKey));

        if (player != null) {
            player.process(context, args, sender, data);
            return playerHandledResult != 0;
        }

        // The return inside the loop means at most one player receives the message. With no
        // logged-in player, nothing is processed.
        for (LoginPlayer p : context.getRegistry().getPlayers()) {
            if (p.isLoggedIn()) {
                p.process(context, args, sender, data);
                return listHandledResult != 0;
            }
        }
        return unhandledResult != 0;
    }

    /**
     * Builds an 8-byte key from desKeySeed, puts the cipher in decrypt mode with an all-zero IV,
     * then fills encryptedStrings. Any throwable, checked or not, is rethrown unchanged, so a
     * failure here aborts class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = 5437152621305676498L;
            // The same constant is XORed in the decrypt method, so both places derive their key
            // bytes the same way.
            long v = desKeySeed ^ 0x1cfe6687f5e8c401L;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            // The key bytes are the long's bytes in big-endian order. Byte i is shifted left by
            // 8*i and then right by 56. For i = 1 this isolates bits 55 to 48.
            desKey[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
            desKey[i] = (byte) (v << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKey);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivSpec);
            // The loop runs once, with i equal to 0.
            for (int i = 0; i < 1; i++) {
            switch (i) {
            case 0:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 24,
            69);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 24,
            66);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 24,
            68);
            break;
            case 1:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 24,
            66);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 24,
            65);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 24,
            68);
            break;
            case 2:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 24,
            70);
            break;
            case 4:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 24,
            69);
            break;
            default:
            break;
            }
            }
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions leave a method that declares none, and the throw
            // keyword satisfies the compiler.
            throw rethrow(undeclared);
        }
    }

    // Decrypts the string at the given index once and caches it; the bootstrap looks this method up by name.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 6 and the shared constant before the key bytes are
        // extracted.
        long v = key ^ 6L ^ 0x1cfe6687f5e8c401L;
        // Only the first request for an id builds a cipher; later requests return the cached
        // string. Two threads racing on a first request may both decrypt, and the second write
        // replaces the first.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 18, 69));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
            desKey[i] = (byte) (v << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKey);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            // Decodes the Base64 text, then decrypts the whole buffer. An id past the table size
            // throws ArrayIndexOutOfBoundsException.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    // Binds a call site to the static string decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method by a one-byte name and adapts it to the requested call-site
            // type with asType. asType throws if the types cannot be converted.
            return new MutableCallSite(lookup.findStatic(AbstractCommandHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 121, 66), AbstractCommandHandler.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // A lookup failure is wrapped with the requested name and type in the message and the
            // original cause attached.
            throw new RuntimeException(StringDecoder7.C("", (byte) 121, 67) + name + StringDecoder7.F("", (byte) 121, 70) + type.toString(), ex);
        }
    }

    /**
     * The cast targets an inferred type parameter, so the throwable propagates unchanged. The
     * return type only exists so callers can write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first use, links call-site slot 0 and stores either the site or its LinkageError. Later
     * calls reuse that stored outcome instead of retrying.
     */
    private static String nullSenderMessage(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) returning String. site has already checked
            // that the target has this type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as nullSenderMessage, but on slot 2. Slot 1 holds the bootstrap handle.
     */
    private static String emptySenderMessage(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern again, on slot 3, the last slot in the four-slot array.
     */
    private static String nullDataMessage(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap method handle in slot 1. failure converts reflective errors into the
     * matching LinkageError, and the stored error is rethrown on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractCommandHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and type, returning Object, which matches bootstrap's parameters.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptSiteType() {
        // (int, long) returning String. site compares the linked target against this type.
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Holds the outcome of one linking attempt, either a value or a LinkageError. The outcomes
     * live in a fixed four-slot array shared by all the helpers.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps whichever outcome was stored first when threads race. Re-reading
            // the slot returns that winner, not necessarily this thread's value.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored failure is thrown again on every access, never replaced.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type. It accepts only a CallSite whose
         * target type equals args[2]. Errors pass through unchanged; any other throwable becomes
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error expected) {
                throw expected;
            } catch (Throwable unexpected) {
                throw new BootstrapMethodError(unexpected);
            }
        }

        /**
         * Requires at least two parameters, the first being Lookup. The result is converted
         * through an identity handle for the class in args[2], so a result of the wrong type
         * raises an error.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object bootstrapValue = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapValue);
            } catch (Error expected) {
                throw expected;
            } catch (Throwable unexpected) {
                throw new BootstrapMethodError(unexpected);
            }
        }

        /**
         * Returns an existing LinkageError cause as it is. Otherwise it maps the exception to the
         * linkage error of the same kind, defaulting to IncompatibleClassChangeError. The cause is
         * the exception's own cause if present, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError)
                return (LinkageError) failure.getCause();
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException)
                error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException)
                error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException)
                error = new NoSuchFieldError(failure.getMessage());
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow trick as rethrow, used by the message helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
