/*
 * Answers whether a player UUID counts as registered by asking Geyser whether it holds a
 * connection for that UUID, then returning the low bit of one of two static flags. Log messages
 * for failures are produced lazily: resolveName and resolveType each build a MutableCallSite
 * through bootstrapCallSite and invoke its (int, long) to String target. Method a Base64-decodes
 * and DES-decrypts an entry of encryptedStrings and caches the plaintext in decryptedStrings. The
 * static initializer must run first, because it sizes both arrays and fills encryptedStrings.
 * CallSiteCache keeps the built call sites and the bootstrap handle in a three-slot atomic array,
 * storing either the value or the linkage error so that every later call sees the same outcome.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.api.Geyser;

public class BedrockPlayerCheck implements AuthGate {

    /**
     * Seed for the DES key built in initEncryptedStrings, which assigns it before use.
     */
    private static long counter;

    private static int cacheSize;

    private static int argCount;

    /**
     * Base64 ciphertexts indexed by the same id as decryptedStrings.
     */
    private static String[] encryptedStrings;

    private static int linkCell;

    /**
     * Only bit 0 is read, and it is the isRegistered answer when Geyser reports a connection for
     * the UUID.
     */
    private static int bedrockFlag = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1) & ~0;

    private static int argLength;

    /**
     * Plaintext cache for a, where a null entry means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;

    private static int encryptedCount;

    /**
     * Only bit 0 is read, and it is the isRegistered answer for a null UUID or one with no Geyser
     * connection.
     */
    private static int fallbackFlag = 0 >>> 48 | 0 << -48;

    private static long nameKey;

    private static long typeKey;

    private static int siteIndex;

    /**
     * Answer returned by isRegistered when the Geyser lookup throws.
     */
    private static int fallbackResult;

    /**
     * Any nonzero value makes isActive return true.
     */
    private static int enabledFlag;

    private static int mask;

    private static int argIndex;

    static {
        linkCell = (0 >>> 91 | 0 << -91) & ~0;
        mask = Integer.reverse(-1);
        nameKey = Long.reverse(-8514607846848435181L);
        argCount = Integer.reverse(Integer.MIN_VALUE);
        argIndex = 0 >>> 154 | 0 << -154;
        siteIndex = Integer.reverse(Integer.MIN_VALUE);
        typeKey = Long.reverse(-8514607846848435181L);
        argLength = 0 >>> 24 | 0 << -24;
        fallbackResult = 0 >>> 121 | 0 << -121;
        enabledFlag = (0 >>> 224 | 0 << ~224 + 1) & ~0;
        cacheSize = Integer.reverse(1073741824);
        encryptedCount = 4096 >>> 203 | 4096 << -203;
        // Both arrays must exist before initEncryptedStrings runs, since it writes slots 0 and 1
        // of encryptedStrings and a reads decryptedStrings by index.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            counter = -4019995443582702710L;
            // The key is the seed XORed with a constant, and a applies the same constant to its
            // key argument.
            long dk = counter;
            dk ^= 0x37c687d4a0e08e6L;

            {
                Cipher cipher = Cipher
                        .getInstance(new String(new byte[] {},
                                StandardCharsets.UTF_8));
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] {},
                                StandardCharsets.UTF_8));
                byte[] b = new byte[8];
                for (int i = 0, len = b.length; i < len; i++) {
                    // Takes byte i in big-endian order: shifting left by i*8 and then unsigned
                    // right by 56 leaves one byte, so i = 0 gives the top byte and i = 7 the
                    // lowest.
                    b[i] = (byte) (dk << i * 8 >>> 56);
                }

                // Uses an eight-byte DES key from b and an all-zero IV, the same setup a repeats
                // for each lookup.
                cipher.init(Cipher.DECRYPT_MODE,
                        secretKeyFactory.generateSecret(new DESKeySpec(b)),
                        new IvParameterSpec(new byte[8]));

                int ni = 1;

                for (int i = 0; i < ni; i++) {
                    switch (i) {
                        case 0: {
                            // Stores the strings StringDecoder7 returns as the ciphertexts that a
                            // later decodes.
                            encryptedStrings[0] = StringDecoder7.B("",
                                            (byte) 53,
                                            66);
                            encryptedStrings[1] = StringDecoder7.F("",
                                            (byte) 53,
                                            70);
                            break;
                        }
                        case 1: {
                            encryptedStrings[0] = StringDecoder7.D("",
                                            (byte) 53,
                                            68);
                            encryptedStrings[1] = StringDecoder7.D("",
                                            (byte) 53,
                                            68);
                            break;
                        }
                        case 2: {
                            encryptedStrings[0] = StringDecoder7.D("",
                                            (byte) 53,
                                            68);
                            break;
                        }
                        case 4: {
                            encryptedStrings[0] = StringDecoder7.E("",
                                            (byte) 53,
                                            69);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable x) {
            // Passes x on unwrapped. Because this runs during class initialization, any failure
            // here stops the class from initializing.
            throw rethrow(x);
        }
    }

    // Looked up by name from bootstrapCallSite
    private static String a(int ei, long dk) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x1b and then with the constant that initEncryptedStrings
        // also uses, before its bytes are split out below.
        dk ^= 0x1bL;
        dk ^= 0x37c687d4a0e08e6L;

        String res = decryptedStrings[ei];
        // Decrypts only on the first request for an index, and later calls return the cached
        // plaintext.
        if (res == null) {

            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher
                        .getInstance(new String(new byte[] {},
                                StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[] {},
                                StandardCharsets.UTF_8));

            } catch (Exception e) {
                // Turns a failed cipher or key-factory lookup into an unchecked exception.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 73,
                        70));
            }
            byte[] b = new byte[8];
            for (int i = 0, len = b.length; i < len; i++) {
                b[i] = (byte) (dk << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(b)),
                    new IvParameterSpec(new byte[8]));

            // Base64-decodes, decrypts and reads the result as UTF-8. Bad padding or a bad block
            // size escapes as the declared checked exceptions, and nothing is cached in that case.
            decryptedStrings[ei] = res = new String(
                    cipher.doFinal(Base64.getDecoder()
                            .decode(encryptedStrings[ei])),
                    StandardCharsets.UTF_8);

        }
        return decryptedStrings[ei];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, then adapts it with
            // asType to the requested call-site type. A mismatch throws WrongMethodTypeException,
            // which the catch below wraps.
            return new MutableCallSite(caller.findStatic(BedrockPlayerCheck.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 11, 65), BedrockPlayerCheck.class.getClassLoader())).asType(type));
        } catch (Exception e) { // throws NSM and ILLAE
            // The wrapped failure message carries the requested name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 11, 69) + name + StringDecoder7.C("", (byte) 11, 67) + type.toString(), e);
        }
    }

    @Override
    public boolean isActive() {
        return enabledFlag != 0;
    }

    @Override
    public boolean isRegistered(UUID uuid) {
        try {
            // A null UUID skips the Geyser call entirely and uses fallbackFlag.
            return uuid != null && Geyser.api().connectionByUuid(uuid) != null ? (bedrockFlag & 1) != 0 : (fallbackFlag & 1) != 0;
        } catch (Throwable t) {
            // A ClassNotFoundException cause, as when a referenced class cannot be loaded, is
            // logged with only the message text.
            if (t.getCause() instanceof ClassNotFoundException) {
                String message = resolveName(linkCell & mask, nameKey);
                // argIndex must be smaller than argCount, or the store throws.
                Object[] args = new Object[argCount];
                args[argIndex] = t.getMessage();
                ErrorLogger.log(message, args);
            } else {
                // Any other failure is logged with the throwable itself and an args array of
                // length argLength.
                ErrorLogger.logError(resolveType(siteIndex, typeKey), t, new Object[argLength]);
            }
            return fallbackResult != 0;
        }
    }

    /**
     * T is inferred as an unchecked type at each call, so checked throwables need no throws
     * clause. The RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static String resolveName(int id, long key) {
        // Slot 0 holds the call site for resolveName. The first caller builds it, and keep returns
        // whichever entry was stored first.
        CallSiteCache result = CallSiteCache.cells.get(0);
        if (result == null) {
            try {
                result = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError cause) {
                // The linkage failure is kept so that each later call rethrows it through get.
                result = CallSiteCache.keep(0, null, cause);
            }
        }
        try {
            // invokeExact needs an exact (int, long) to String type, which site already compared
            // against stringSiteType.
            return (String) ((CallSite) result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle that resolveName and resolveType share.
        CallSiteCache result = CallSiteCache.cells.get(1);
        if (result == null) {
            try {
                result = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BedrockPlayerCheck.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                // Reflective lookup exceptions are mapped to a LinkageError before being stored.
                result = CallSiteCache.keep(1, null, CallSiteCache.failure(cause));
            } catch (LinkageError cause) {
                result = CallSiteCache.keep(1, null, cause);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String resolveType(int id, long key) {
        // Same steps as resolveName but in slot 2, so this method keeps its own call site.
        CallSiteCache result = CallSiteCache.cells.get(2);
        if (result == null) {
            try {
                result = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError cause) {
                result = CallSiteCache.keep(2, null, cause);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {

        /**
         * Slot 0 is the resolveName site, slot 1 the bootstrap handle and slot 2 the resolveType
         * site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            // compareAndSet installs an entry only into an empty slot, so a thread that loses a
            // race gets the winner's entry back.
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                // A stored error is thrown again on every call, and the value is never returned in
                // that case.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                // The args are the lookup, the name and the requested MethodType, so args[2] is
                // the type the target must match.
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first. The result is then
                // converted through identity to the class in args[2].
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is returned as is, with no new error created.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // Starts as IncompatibleClassChangeError, and the checks below replace it with the
            // matching error. For example, a NoSuchMethodException becomes a NoSuchMethodError.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Chains the underlying cause, or the reflective exception itself when it has none.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Works the same way as rethrow, letting callers write throw pass(t) for any throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }

    }
}
