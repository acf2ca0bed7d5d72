/*
 * A login listener that reports player joins and leaves as warnings through the host's settings
 * object. Each text argument comes from an encrypted string table: a lazily linked call site
 * routes an (int, long) pair to the static method a, which derives a DES key from the long,
 * decrypts one Base64 entry and caches the result. The static initializer must size both string
 * arrays before initStrings fills the encrypted one. The nested Linkage class stores each linked
 * call site or method handle in a shared atomic array, so linking happens once per slot and any
 * linking error is rethrown on later calls.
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

public class EncryptedStringHolder extends AbstractLoginListener {

    private static int leaveKeyId;
    private static int joinValueIndex;
    private static long leaveSecondSeed;
    private static int leaveValueIndex;
    /**
     * Taken from the player context in the constructor and used on every join and leave to reach
     * the settings object that logs the warning.
     */
    private final AutoConnectHandler host;
    private static long joinSeedA;
    private static long leaveSeedA;
    private static int joinCode;
    private static int encryptedCount;
    private static int leaveValue;
    private static int joinValue;
    private static int joinKeyIndex;
    private static int leaveSecondKeyId;
    private static int decryptedCount;
    private static int leaveSecondValueIndex;
    /**
     * Per-index cache of decrypted text, filled lazily by a; a null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] decrypted;
    private static int leaveKeyIndex;
    private static int joinArgCount;
    private static int leaveSecondKeyIndex;
    private static long leaveSeedB;
    private static long joinSeedB;
    private static long seed;
    private static int leaveCode = 256 >>> 200 | 256 << -200;
    /**
     * Base64 ciphertexts indexed the same way as decrypted; a reads one entry the first time its
     * index is requested.
     */
    private static String[] encrypted;
    private static int joinKeyId;
    private static int leaveArgCount = Integer.reverse(536870912);

    static {
        // Static initializers run in text order, so leaveCode and leaveArgCount are already set by
        // their field initializers before this block runs.
        leaveKeyIndex = Integer.reverse(0);
        leaveKeyId = (0 >>> 71 | 0 << -71) & ~0;
        leaveSeedA = Long.reverse(8102785305337265637L);
        leaveSeedB = Long.reverse(7782220156096217088L);
        leaveValueIndex = (4 >>> 162 | 4 << -162) & ~0;
        leaveValue = Integer.reverse(0);
        leaveSecondKeyIndex = (2 >>> 224 | 2 << -224) & ~0;
        leaveSecondKeyId = 256 >>> 136 | 256 << -136;
        leaveSecondSeed = Long.reverse(2049947406151319013L);
        leaveSecondValueIndex = Integer.reverse(-1073741824);
        joinCode = (16777216 >>> 184 | 16777216 << -184) & ~0;
        joinArgCount = Integer.reverse(1073741824);
        joinKeyIndex = Integer.reverse(0);
        joinKeyId = Integer.reverse(1073741824);
        joinSeedA = Long.reverse(8102785305337265637L);
        joinSeedB = Long.reverse(7782220156096217088L);
        joinValueIndex = 8388608 >>> 151 | 8388608 << ~151 + 1;
        joinValue = 2 >>> 225 | 2 << -225;
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = 196608 >>> 80 | 196608 << -80;
        // Both arrays must exist before initStrings, which writes into encrypted, and before any
        // call to a, which indexes both arrays.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    // Links call sites to the static string decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The method type is parsed from a descriptor string with this class's loader, and
            // asType adapts the found handle to the type the call site asks for, so a mismatch
            // surfaces here as an exception.
            return new MutableCallSite(caller.findStatic(EncryptedStringHolder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder11.unmask("", (byte) 48, 69), EncryptedStringHolder.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message, keeping the original exception as the cause.
            throw new RuntimeException(StringDecoderE.unmask("", (byte) 48, 69) + name + CryptoMessages.unmask("", (byte) 48, 69) + type.toString(), ex);
        }
    }

    @Override
    public void onJoin(PlayerSession6 session, ChannelName channel) {
        // The warning code and argument layout come from static fields set during class
        // initialization; the channel parameter is not used.
        CallSiteLinks links = host.getSettings();
        int code = joinCode;
        Object[] args = new Object[joinArgCount];
        // The key text is resolved on every join; after the first call, only the decryption itself
        // is skipped, because a caches the string.
        args[joinKeyIndex] = resolveJoinKey(joinKeyId, joinSeedA ^ joinSeedB);
        args[joinValueIndex] = joinValue;
        links.logWarning(session, code, args);
    }

    // Fills the encrypted string table; the cipher built here is not used further.
    private static void initStrings() {
        try {
            seed = -6359214750768345586L;
            long key = seed ^ 0xcf05d54cf2b03d66L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The 64-bit key is split big-endian into eight bytes; for example 0x0102030405060708
            // gives bytes 01 through 08, since each shift left by i*8 followed by an unsigned
            // shift right by 56 isolates byte i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, which matches the DES
            // block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder14.decode("", (byte) 106, 68);
                        encrypted[1] = StringDecoder15.unmask("", (byte) 106, 69);
                        encrypted[2] = StringDecoder02.unscramble("", (byte) 106, 66);
                        break;
                    case 1:
                        encrypted[0] = StringRevealer.reveal("", (byte) 106, 65);
                        encrypted[1] = TextDecoder.decode("", (byte) 106, 68);
                        encrypted[2] = StringDecoder14.decode("", (byte) 106, 68);
                        break;
                    case 2:
                        encrypted[0] = MessageDecoder.unmask("", (byte) 106, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder11.unmask("", (byte) 106, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable, checked or not, to the caller of the static
            // initializer without wrapping it.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onLeave(PlayerSession6 session, ChannelName channel, boolean kick) {
        CallSiteLinks links = host.getSettings();
        int code = leaveCode;
        // The leave warning carries four slots: two decrypted texts, a fixed value and the kick
        // flag, boxed as a Boolean.
        Object[] args = new Object[leaveArgCount];
        args[leaveKeyIndex] = resolveLeaveKey(leaveKeyId, leaveSeedA ^ leaveSeedB);
        args[leaveValueIndex] = leaveValue;
        args[leaveSecondKeyIndex] = resolveLeaveSecondKey(leaveSecondKeyId, leaveSecondSeed);
        args[leaveSecondValueIndex] = kick;
        links.logWarning(session, code, args);
    }

    // Decrypts and caches the string at the given index; looked up by name in bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two fixed constants to form the DES key, so each call
        // site's seed selects the key for its entry.
        long n = seed ^ 0x36L ^ 0xcf05d54cf2b03d66L;
        // Only the first request for an index builds a cipher; later calls return the cached
        // string without touching the crypto classes.
        if (decrypted[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder14.decode("", (byte) 54, 68));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and read as UTF-8; bad padding or a wrong
            // key propagates as the declared checked exceptions.
            decrypted[index] = new String(instance.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    public EncryptedStringHolder(PlayerContext playerContext) {
        super(playerContext);
        // The context's provided object must be an AutoConnectHandler; otherwise construction
        // fails with a ClassCastException.
        host = (AutoConnectHandler) playerContext.provide();
    }

    /**
     * Throws any throwable unchecked by erasing the cast to T; the RuntimeException return type
     * lets callers write throw rethrow(x) so the compiler sees that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveJoinKey(int id, long key) {
        // Slot 0 holds the join call site; on a race, keep returns whichever Linkage was stored
        // first, so every thread uses the same site.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the call site's target is
            // checked to have in Linkage.site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by all three key resolvers, so the reflective
        // lookup runs at most once unless it fails.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringHolder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError and stored, so
                // later calls rethrow the same error instead of retrying.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType keyType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveLeaveKey(int id, long key) {
        // Same lazy pattern as resolveJoinKey, but with its own slot 2 and call site.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveLeaveSecondKey(int id, long key) {
        // Slot 3 gives the leave event's second text its own call site, independent of slot 2.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches linked call sites and handles, or the error raised while linking them.
    private static final class Linkage {
        /**
         * Four slots: 0, 2 and 3 hold call sites and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so the first stored value or error wins, and
            // the returned entry may differ from the one passed in.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every access, so a failed link stays failed for the life
            // of the class.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, name and expected type; the type at index 2 is
                // compared with the new site's target type.
                Object made = bootstrap.invokeWithArguments(arguments);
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup, or it is
                // rejected before being invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result goes through an identity handle of the class at index 2,
                // which casts it to that type or fails.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception is mapped to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the fallback.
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
            // The cause is the original exception's own cause when present, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow in the outer class: it throws unchecked and returns nothing, so
         * callers use it after throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
