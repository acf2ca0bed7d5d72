/*
 * Static helpers that turn player nicknames into UUIDs and convert UUIDs to and from strings. The
 * prefix, search and replacement texts and the parse pattern are not literals: each comes from an
 * accessor that decrypts a Base64 entry and caches the result. Class initialisation sets the key
 * fields, sizes both caches, fills the encrypted entries and only then compiles PARSE_PATTERN,
 * because that step already needs a decrypted text. Each accessor links a call site once, keeps it
 * in its own CallSiteLinkage cell, then calls its target with a slot index and a key seed.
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
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidConverter {

    /**
     * Length in bytes of the IV; both decrypt setups pass an IV of this many zero bytes.
     */
    private static final byte PADDING = 8;
    private static final String DECODER_METHOD_NAME = new String(new byte[]{97}, StandardCharsets.UTF_8);
    private static final String CIPHER_ALGORITHM = new String(new byte[]{}, StandardCharsets.UTF_8);
    private static final String KEY_FACTORY_ALGORITHM = new String(new byte[]{}, StandardCharsets.UTF_8);
    private static final Pattern PARSE_PATTERN;
    /**
     * Arguments for the text accessors: the int fields pick a cache slot, and the long fields,
     * sometimes XORed in pairs, give the key seed. keyMaskA keeps its declared value.
     */
    private static int keyMaskA = 0;
    private static long keyMaskB;
    private static long keyMaskD;
    private static int keyMaskE;
    private static long keyMaskF;
    private static int keyMaskG;
    private static long keyMaskH;
    private static int keyMaskI;
    private static long keyMaskJ;
    private static long keyMaskK;
    private static int keyMaskL;
    private static long keyMaskM;
    private static int keyMaskN;
    private static int keyMaskO;
    private static int keyMaskP;
    private static long keyMaskQ;
    private static long keyMaskR;
    /**
     * decryptedStrings caches plain text per slot; encryptedStrings holds the Base64 ciphertext
     * per slot, which initStrings fills.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKey;

    static {
        // The mask values are computed at class load by bit reversal and rotation of constants.
        keyMaskB = Long.reverse(-6526700305324795592L);
        keyMaskD = Long.reverse(-1585267068834414592L);
        keyMaskE = Integer.reverse(Integer.MIN_VALUE);
        keyMaskF = Long.reverse(5723090681122953528L);
        keyMaskG = Integer.rotateRight(8, 0x2);
        keyMaskH = Long.reverse(5723090681122953528L);
        keyMaskI = Integer.rotateRight(-2147483647, 0x5F);
        keyMaskJ = Long.reverse(-6526700305324795592L);
        keyMaskK = Long.reverse(-1585267068834414592L);
        keyMaskL = Integer.reverse(536870912);
        keyMaskM = Long.reverse(5723090681122953528L);
        keyMaskN = Integer.rotateRight(6291456, 0xB4);
        keyMaskO = Integer.reverse(1610612736);
        keyMaskP = Integer.reverse(-1610612736);
        keyMaskQ = Long.reverse(-6526700305324795592L);
        keyMaskR = Long.reverse(-1585267068834414592L);
        // Both arrays must exist before initStrings writes slots 0 to 5, or initialisation fails.
        decryptedStrings = new String[keyMaskN];
        encryptedStrings = new String[keyMaskO];
        initStrings();
        // This must come after initStrings, because patternText decrypts from encryptedStrings.
        PARSE_PATTERN = Pattern.compile(patternText(keyMaskP, keyMaskQ ^ keyMaskR));
    }

    public static UUID resolve(String nickname, UUID uuid) {
        // The result depends on the mode AuthManager reports at call time.
        return AuthManager.getMode().resolve(nickname, uuid);
    }

    public static UUID nameUuid(String nickname) {
        // The decrypted prefix goes in front of the nickname before MD5 name-based hashing, so the
        // same nickname always gives the same version 3 UUID.
        return UUID.nameUUIDFromBytes((prefixText(keyMaskL, keyMaskM) + nickname).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Converts a UUID to its string form with the decoded target text replaced.
     *
     * @param uuid the uuid to be converted.
     * @return     the string generated, {@code null} if the uuid is {@code null}.
     */
    public static String format(@Nullable UUID uuid) {
        // String.replace swaps every literal occurrence without regex, and both texts are
        // decrypted once and then served from the cache.
        return uuid != null ? uuid.toString().replace(targetText(keyMaskG, keyMaskH), substituteText(keyMaskI, keyMaskJ ^ keyMaskK)) : null;
    }

    /**
     * Retrieves a {@link UUID} from a string.
     *
     * @param uuidString the string.
     * @return           uuid if successful, {@code null} if the string is {@code null} or empty.
     */
    public static UUID parse(@Nullable String uuidString) {
        // Null and empty input return null before any decryption or pattern work.
        if (uuidString == null || uuidString.isEmpty()) {
            return null;
        }

        // only strings without the decoded marker are rewritten first
        if (!uuidString.contains(markerText(keyMaskA, keyMaskB ^ keyMaskD))) {
            // replaceAll treats the replacement text as a replacement string, so any $ or
            // backslash in it has group or escape meaning.
            uuidString = PARSE_PATTERN.matcher(uuidString).replaceAll(replacementText(keyMaskE, keyMaskF));
        }

        // Text that still isn't in UUID form makes UUID.fromString throw IllegalArgumentException
        // instead of returning null.
        return UUID.fromString(uuidString);
    }

    private static void initStrings() {
        try {
            cipherKey = 2060807631953540773L;
            // The working key is cipherKey XORed with a fixed constant; a() uses the same
            // constant, applied to its seed.
            long key = cipherKey ^ 0xD9858147EDF188F5L;
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            SecretKeyFactory encryptionKey = SecretKeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            byte[] keybytes = new byte[8];
            keybytes[0] = (byte) (key >>> 56);
            // The key is split big-endian: byte k takes bits 63-8k down to 56-8k, so
            // 0x0102030405060708L gives bytes 01 through 08.
            for (int k = 1; k < 8; ++k) keybytes[k] = (byte) ((key << 8 * k) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, encryptionKey.generateSecret(new DESKeySpec(keybytes)), new IvParameterSpec(new byte[PADDING]));
            // rounds is 1, so the loop body runs once with round 0, filling encryptedStrings slots
            // 0 to 5.
            for (int round = 0, rounds = 1; round < rounds; round++)
                switch (round) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",(byte) 4,66);
                        encryptedStrings[1] = StringDecoder7.E("",(byte) 4,69);
                        encryptedStrings[2] = StringDecoder7.F("",(byte) 4,70);
                        encryptedStrings[3] = StringDecoder7.D("",(byte) 4,68);
                        encryptedStrings[4] = StringDecoder7.F("",(byte) 4,70);
                        encryptedStrings[5] = StringDecoder7.B("",(byte) 4,66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",(byte) 4,66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",(byte) 4,70);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",(byte) 4,67);
                        encryptedStrings[1] = StringDecoder7.A("",(byte) 4,65);
                        encryptedStrings[2] = StringDecoder7.D("",(byte) 4,68);
                        encryptedStrings[3] = StringDecoder7.E("",(byte) 4,69);
                        encryptedStrings[4] = StringDecoder7.A("",(byte) 4,65);
                        encryptedStrings[5] = StringDecoder7.D("",(byte) 4,68);
                }
        } catch (Throwable t) {
            // rethrow passes the original Throwable on without wrapping, so a failure here aborts
            // class initialisation.
            throw rethrow(t);
        }
    }

    // Decrypts and caches the string at the given index; found by name from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed, and a cached slot returns before any cipher work, so
        // later calls skip decryption.
        long key = seed ^ 0x57L ^ 0xD9858147EDF188F5L;
        if (decryptedStrings[index] != null) return decryptedStrings[index];
        Cipher cipher = null;
        SecretKeyFactory encryptionKey;
        try {
            cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            encryptionKey = SecretKeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",(byte) 99, 70));
        }
        byte[] keybytes = new byte[8];
        keybytes[0] = (byte) (key >>> 56);
        for (int k = 1; k < 8; ++k) keybytes[k] = (byte) ((key << 8 * k) >>> 56);
        SecretKey secretKey = encryptionKey.generateSecret(new DESKeySpec(keybytes));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[PADDING]));
        // Decoding Base64, decrypting and reading UTF-8 in one step; a wrong seed typically fails
        // here with BadPaddingException.
        decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        return decryptedStrings[index];
    }

    /**
     * Finds the static decoder in this class by DECODER_METHOD_NAME with a descriptor from decoded
     * text, adapts it to invokedType through asType and wraps it in a MutableCallSite; a lookup
     * failure becomes a RuntimeException naming the invoked name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MethodHandle handle = caller.findStatic(
                UuidConverter.class,
                DECODER_METHOD_NAME,
                MethodType.fromMethodDescriptorString(StringDecoder7.D("",(byte) 51,68), UuidConverter.class.getClassLoader())
            );
            return new MutableCallSite(handle.asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",(byte) 51,70) + invokedName + StringDecoder7.A("",(byte) 51,65) + invokedType.toString(), e);
        }
    }

    /**
     * One write-once cell per linkage slot: cell 1 holds the bootstrap handle, and cells 0 and 2
     * to 6 hold the call sites for the six text accessors. Each stores either a result or the
     * LinkageError raised while making it.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored cell, so threads racing to link all read back
            // the same winner.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a failed linkage never retries and
         * always fails the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The unchecked cast lets a checked Throwable escape without wrapping or a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Follows invokedynamic linkage rules: the result must be a CallSite whose target type
         * equals args[2], errors pass through, and any other Throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) value;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The bootstrap must take at least two parameters with a Lookup first; its result is then
         * cast to the class in args[2] through an identity handle, and a mismatch surfaces as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, and reuses a LinkageError cause
         * as is. The exception types are disjoint, so at most one of the if branches replaces the
         * IncompatibleClassChangeError default.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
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
            error.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return error;
        }
    }

    /**
     * The bootstrap handle is resolved once and cached in cell 1 together with any error, so every
     * accessor shares the same handle or failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage resolved = CallSiteLinkage.cells.get(1);
        if (resolved == null) {
            try {
                resolved = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(UuidConverter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException t) {
                resolved = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(t));
            } catch (LinkageError t) {
                resolved = CallSiteLinkage.keep(1, null, t);
            }
        }
        return (MethodHandle) resolved.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType) and Object return, as findStatic
     * needs an exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] signature = new Class<?>[3];
        signature[0] = MethodHandles.Lookup.class;
        signature[1] = String.class;
        signature[2] = MethodType.class;
        return MethodType.methodType(Object.class, signature);
    }

    /**
     * (int, long)String matches the accessors' invokeExact calls; changing argument or return
     * types makes invokeExact throw WrongMethodTypeException.
     */
    private static MethodType stringSiteType() {
        Class<?>[] signature = new Class<?>[2];
        signature[0] = int.class;
        signature[1] = long.class;
        return MethodType.methodType(String.class, signature);
    }

    /**
     * Same unchecked rethrow as CallSiteLinkage.pass, used where a checked exception can't be
     * declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each accessor owns one cell, here cell 0, so cell indices must stay distinct and below the
     * array length of 7. The cast to String and the int and long parameters keep invokeExact's
     * exact type.
     */
    private static String patternText(int specIndex, long key) {
        CallSiteLinkage resolved = CallSiteLinkage.cells.get(0);
        if (resolved == null) {
            try {
                resolved = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError t) {
                resolved = CallSiteLinkage.keep(0, null, t);
            }
        }
        try {
            return (String) ((CallSite) resolved.get()).getTarget().invokeExact(specIndex, key);
        } catch (Throwable t) {
            // pass rethrows the target's exceptions, including checked cipher exceptions, without
            // wrapping.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern as patternText, using cell 2.
     */
    private static String prefixText(int specIndex, long key) {
        CallSiteLinkage resolved = CallSiteLinkage.cells.get(2);
        if (resolved == null) {
            try {
                resolved = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError t) {
                resolved = CallSiteLinkage.keep(2, null, t);
            }
        }
        try {
            return (String) ((CallSite) resolved.get()).getTarget().invokeExact(specIndex, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 3; the text found here is the search text format replaces.
     */
    private static String targetText(int specIndex, long key) {
        CallSiteLinkage resolved = CallSiteLinkage.cells.get(3);
        if (resolved == null) {
            try {
                resolved = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError t) {
                resolved = CallSiteLinkage.keep(3, null, t);
            }
        }
        try {
            return (String) ((CallSite) resolved.get()).getTarget().invokeExact(specIndex, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String substituteText(int specIndex, long key) {
        CallSiteLinkage resolved = CallSiteLinkage.cells.get(4);
        if (resolved == null) {
            try {
                resolved = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError t) {
                resolved = CallSiteLinkage.keep(4, null, t);
            }
        }
        try {
            return (String) ((CallSite) resolved.get()).getTarget().invokeExact(specIndex, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 5; parse checks for the text found here.
     */
    private static String markerText(int specIndex, long key) {
        CallSiteLinkage resolved = CallSiteLinkage.cells.get(5);
        if (resolved == null) {
            try {
                resolved = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError t) {
                resolved = CallSiteLinkage.keep(5, null, t);
            }
        }
        try {
            return (String) ((CallSite) resolved.get()).getTarget().invokeExact(specIndex, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 6; parse hands its result to replaceAll.
     */
    private static String replacementText(int specIndex, long key) {
        CallSiteLinkage resolved = CallSiteLinkage.cells.get(6);
        if (resolved == null) {
            try {
                resolved = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError t) {
                resolved = CallSiteLinkage.keep(6, null, t);
            }
        }
        try {
            return (String) ((CallSite) resolved.get()).getTarget().invokeExact(specIndex, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}
