/*
 * Converts between names, UUIDs and their compact text form, using literal strings kept as
 * encrypted Base64 entries in a six-slot table. Each use of a literal goes through a small
 * accessor that lazily links a MutableCallSite whose target is a(int, long), which decrypts the
 * entry with a DES key derived from its arguments and caches the plain text. Linked call sites and
 * link failures are stored once per slot in CallSiteLinker.cells, so concurrent first calls agree
 * on one result. The static initializer must fill the table before the pattern is compiled, since
 * compiling it already decrypts an entry.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidCodec {
    /**
     * Plain-text cache filled lazily by a(int, long); it has the same length as encodedStrings, so
     * an index is valid in both.
     */
    private static String[] decodedStrings;
    private static int patternIndex;
    private static long authMode2;
    private static long targetKey;
    private static final Pattern UUID_DASH_PATTERN;
    private static int dashReplacementIndex;
    private static long replacementKey;
    private static long nameKeyA;
    /**
     * Base64 cipher text per entry, written by initEncodedStrings before any decryption.
     */
    private static String[] encodedStrings;
    private static int targetMask;
    private static long replaceKeyA;
    private static long keySeed;
    private static long nameKeyB;
    private static long replaceKeyB;
    private static int encodedCount;
    private static int replacementIndex;
    private static int targetIndex;
    private static int decodedCount;
    /**
     * Both shifts move zero, so this is 0 and selects table entry 0 in parseUuid.
     */
    private static int zeroShift = 0 >>> 40 | 0 << ~40 + 1;
    private static long patternKey;
    private static int nameIndex;
    /**
     * Mixed into every derived key, both in initEncodedStrings and in a(int, long).
     */
    private static final long SALT = 0xab0d03b50053700dL;

    static {
        // Long.reverse and Integer.reverse mirror bit order, so bit 30 becomes bit 1: targetIndex
        // is reverse(1073741824) = 2, replacementIndex is reverse(-1073741824) = 3 and
        // patternIndex is reverse(-1610612736) = 5. authMode2, targetKey, replacementKey and
        // patternKey all reverse the same constant and are equal.
        authMode2 = Long.reverse(-6377363761473006138L);
        dashReplacementIndex = Integer.reverse(Integer.MIN_VALUE);
        replaceKeyA = Long.reverse(1548971582699066822L);
        replaceKeyB = Long.reverse(-5620492334958379008L);
        targetIndex = Integer.reverse(1073741824);
        // Shift distances keep only their low five bits, so 106 gives 10 and -106 gives 22; -1 >>>
        // 10 | -1 << 22 is -1, and the mask leaves targetIndex unchanged.
        targetMask = (-1 >>> 106 | -1 << ~106 + 1) & ~0;
        targetKey = Long.reverse(-6377363761473006138L);
        replacementIndex = Integer.reverse(-1073741824);
        replacementKey = Long.reverse(-6377363761473006138L);
        // 2097152 is 2^21; shifting right by 19 gives 4 while the left shift by 13 overflows to 0,
        // so nameIndex is 4.
        nameIndex = (2097152 >>> 19 | 2097152 << -19) & ~0;
        // These repeat the constants of replaceKeyA and replaceKeyB, so the name entry and the
        // dash replacement receive the same XOR of the pair.
        nameKeyA = Long.reverse(1548971582699066822L);
        nameKeyB = Long.reverse(-5620492334958379008L);
        // Both counts come to 6: reverse(0x60000000) sets bits 1 and 2, and 6144 >>> 10 is 6 while
        // 6144 << 22 overflows to 0.
        decodedCount = Integer.reverse(1610612736);
        encodedCount = (6144 >>> 202 | 6144 << ~202 + 1) & ~0;
        patternIndex = Integer.reverse(-1610612736);
        patternKey = Long.reverse(-6377363761473006138L);
        // The arrays must exist before initEncodedStrings writes into them and before any accessor
        // reads them, which is why the counts are set first.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        // Compiling the pattern already decrypts entry 5 through the call-site path, so it must
        // run after initEncodedStrings.
        UUID_DASH_PATTERN = Pattern.compile(patternSource(patternIndex, patternKey));
    }

    /**
     * Prefixes the name with table entry 4 and hashes the UTF-8 bytes into a name-based version 3
     * UUID, so the same name always yields the same UUID.
     */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes((nameSource(nameIndex, nameKeyA ^ nameKeyB) + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Replaces every literal occurrence of entry 2 with entry 3 in the standard string form; a
     * null UUID gives null.
     */
    public static String toCompactString(@Nullable UUID uuid) {
        return uuid != null ? uuid.toString().replace(dashTarget(targetIndex & targetMask, targetKey), replacementTarget(replacementIndex, replacementKey)) : null;
    }

    /**
     * Builds a MutableCallSite whose target is the static method named a, adapted with asType to
     * the requested type; its method type comes from a descriptor string built by StringDecoder7.
     * Any failure becomes a RuntimeException carrying the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(UuidCodec.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 126, 69), UuidCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 126, 65) + name + StringDecoder7.D("", (byte) 126, 68) + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncodedStrings() {
        try {
            keySeed = 7182062288129556136L;
            long key = keySeed ^ SALT;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is split big-endian into the eight bytes a DES key spec needs: byte j holds
            // bits 63-8j down to 56-8j, so 0x0102030405060708 would give bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Fills slots 0 to 5, matching encodedCount.
                        encodedStrings[0] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 18, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 18, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 18, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets the original throwable, checked or not, leave the static initializer
            // with its own type.
            throw rethrow(thrown);
        }
    }

    public static UUID parseUuid(@Nullable String uuid) {
        if (uuid == null || uuid.isEmpty()) return null;

        String formatted;
        // Text that already contains entry 0 is parsed as is; otherwise every match of the
        // compiled pattern is rewritten with entry 1 first.
        if (uuid.contains(dashMarker(zeroShift, authMode2))) {
            formatted = uuid;
        } else {
            formatted = UUID_DASH_PATTERN.matcher(uuid).replaceAll(dashReplacement(dashReplacementIndex, replaceKeyA ^ replaceKeyB));
        }
        // UUID.fromString throws IllegalArgumentException when the result is not a valid UUID.
        return UUID.fromString(formatted);
    }

    // Decrypts and caches an entry of the string table; the call-site bootstrap looks this method up by name.
    private static String a(int i, long callSiteKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes a fixed byte, the caller's key and SALT; each accessor passes its own key
        // fields, so an entry decrypts correctly only with the key its call site supplies.
        long key = 0x4dL ^ callSiteKey ^ SALT;
        // Decryption happens once per slot and later calls return the cached text; two threads
        // arriving together may both decrypt, each writing the same string.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Algorithm lookup failures are rethrown unchecked without the original cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 59, 70));
            }
            byte[] keyBytes = new byte[8];
            // Unlike initEncodedStrings, byte 0 also comes from the loop; j = 0 shifts by nothing,
            // so the byte order is the same.
            for(int j = 0; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to cipher bytes, decrypted and read as UTF-8; a wrong key or
            // padding raises BadPaddingException to the caller.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    public static UUID resolveUuid(String name, UUID fallback) {
        // Delegates entirely to the validator returned by AuthManager, passing the fallback
        // through.
        return AuthManager.getValidator().resolve(name, fallback);
    }

    /**
     * Generic erasure lets a checked Throwable leave without a throws clause; the RuntimeException
     * return type lets callers write throw rethrow(...) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String patternSource(int index, long key) {
        // Slot 0 caches the linked call site for this accessor; the first use runs the bootstrap
        // with an (int, long) to String type, and a LinkageError is stored instead so every later
        // call rethrows it.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) arguments and the String cast, or it
            // throws WrongMethodTypeException; anything the target throws is passed on unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap method handle shared by all six accessors; a failed lookup is
        // stored as the matching LinkageError.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(UuidCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap(Lookup, String, MethodType).
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // This is the shape of a(int, long), the type every linked call site must report.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String nameSource(int index, long key) {
        // Same linking scheme as patternSource, in slot 2.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String dashTarget(int index, long key) {
        // Same linking scheme, in slot 3.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String replacementTarget(int index, long key) {
        // Same linking scheme, in slot 4.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String dashMarker(int index, long key) {
        // Same linking scheme, in slot 5.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String dashReplacement(int index, long key) {
        // Same linking scheme, in slot 6.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per slot, so each slot
     * is linked or failed at most once.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first value stored; reading the slot back hands a thread
            // that lost the race the winner's result instead of its own.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every call, so a broken link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType each accessor passes, so the site's target must
                // have exactly that type.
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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, or returns the cause directly
         * when it already is one; the new error's cause is the original cause, else the exception
         * itself.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as UuidCodec.rethrow, used so exceptions from invokeExact keep
         * their own type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
