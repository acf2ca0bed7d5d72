/*
 * Converts between UUIDs and text: parseUuid optionally rewrites a string with a regex before
 * parsing it, uuidFromName builds a name-based UUID from a prefix plus the name, and formatUuid
 * replaces a substring of the standard UUID text. Each literal these methods need is read from a
 * six-slot table whose entries a Base64-decodes and DES-decrypts, keyed by its long argument. Each
 * decrypt helper links a MutableCallSite to a once through the bootstrap method, then calls its
 * target. Linking results and failures are cached per slot in CallSiteLinkage.cells. The static
 * initializer must fill the table before compiling formatPattern, because the pattern text comes
 * through this same path.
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

public class NameNormalizer {

    /**
     * Null or empty input yields null rather than an exception. Text lacking the marker (table
     * entry 0) has every match of formatPattern replaced with entry 1 first. UUID.fromString
     * throws IllegalArgumentException if the result is still not a UUID.
     */
    public static UUID parseUuid(@Nullable String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        if (!name.contains(decryptMarker(markerCodeInt, markerCodeLow))) {
            name = formatPattern.matcher(name).replaceAll(decryptPatternReplacement(patternReplacementCodeInt & patternReplacementMaskInt, patternReplacementCodeLow));
        }

        return UUID.fromString(name);
    }

    /**
     * Builds a type 3 (MD5) name-based UUID from the UTF-8 bytes of table entry 4 followed by the
     * name, so equal names give equal UUIDs; a null name is appended as the text "null".
     */
    public static UUID uuidFromName(String name) {
        return UUID.nameUUIDFromBytes((decryptPrefix(prefixCodeInt, prefixHigh ^ prefixLow) + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns null for null; otherwise every occurrence of table entry 2 in the standard UUID text
     * is replaced with entry 3.
     */
    public static String formatUuid(@Nullable UUID uuid) {
        return uuid != null ? uuid.toString().replace(decryptTarget(targetCodeInt, targetCodeHigh ^ targetCodeLow), decryptReplacement(replacementCodeInt, replacementCodeHigh ^ replacementCodeLow)) : null;
    }

    /**
     * Delegates entirely to the UuidResolver singleton; no parsing happens here.
     */
    public static UUID uuidOrDefault(String name, UUID defaultUuid) {
        return UuidResolver.getInstance().uuidOrDefault(name, defaultUuid);
    }

    /**
     * Compiled once in the static initializer from table entry 5 and read only by parseUuid.
     */
    private static final Pattern formatPattern;
    private static long globalKey1;
    /**
     * Both arrays get six slots, indexed by the int argument of a; decryptedStrings starts all
     * null and fills lazily.
     */
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    // Links a call site to the string decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 90, 66), NameNormalizer.class.getClassLoader());
            // asType adapts the found handle to the caller's requested type, which is what
            // CallSiteLinkage.site later compares the target type against; any failure becomes a
            // RuntimeException whose message includes the call name and type.
            return new MutableCallSite(lookup.findStatic(NameNormalizer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), methodType).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 90, 67) + name + StringDecoder7.E("", (byte) 90, 69)
                            + type.toString(),
                    e);
        }
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            globalKey1 = 2124360204071519208L;
            // The resulting long is split into eight key bytes, most significant first, the same
            // way a does it.
            long key = globalKey1 ^ 0xeeeea024dbea2b7aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) array[i] = (byte) (key << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int callCount = 1;
            // With callCount at 1 the loop runs once, with i equal to 0, filling entries 0 to 5.
            for (int i = 0; i < callCount; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 50, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 50, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 50, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Checked exceptions from cipher setup escape unwrapped; since this runs from the
            // static initializer, a non-Error throwable surfaces as ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    /**
     * Each int code below is a table index for a, and each long, or the XOR of a High/Low pair, is
     * the key argument passed with it; all are set in the static initializer.
     */
    private static final long prefixHigh;
    private static final long prefixLow;
    private static final int prefixCodeInt;
    private static final long replacementCodeHigh;
    private static final long replacementCodeLow;
    private static final int replacementCodeInt;
    private static final long targetCodeLow;
    private static final long targetCodeHigh;
    private static final int targetCodeInt;
    private static final long patternReplacementCodeLow;
    private static final int patternReplacementCodeInt;
    private static final int patternReplacementMaskInt;
    private static final long markerCodeLow;
    private static final int markerCodeInt = Integer.reverse(0);
    private static final int patternCodeInt;
    private static final int patternMaskInt;
    private static final long patternCodeLow;

    /**
     * Links call-site cell 2 on first use through the bootstrap handle. A LinkageError during
     * linking is cached instead, so every later call rethrows that same error. invokeExact needs
     * the exact (int, long)String signature that site has already checked, and any throwable from
     * the target is rethrown unchanged through pass.
     */
    private static String decryptPrefix(int code, long key) {
        CallSiteLinkage cachedCs = CallSiteLinkage.cells.get(2);
        if (null == cachedCs) {
            try {
                cachedCs = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntLongType()), null);
            } catch (LinkageError ex) {
                cachedCs = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            String result = (String) ((CallSite) cachedCs.get()).getTarget().invokeExact(code, key);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme as decryptPrefix, using cell 3.
     */
    private static String decryptTarget(int code, long key) {
        CallSiteLinkage cachedCs = CallSiteLinkage.cells.get(3);
        if (null == cachedCs) {
            try {
                cachedCs = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntLongType()), null);
            } catch (LinkageError ex) {
                cachedCs = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            String result = (String) ((CallSite) cachedCs.get()).getTarget().invokeExact(code, key);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme as decryptPrefix, using cell 4.
     */
    private static String decryptReplacement(int code, long key) {
        CallSiteLinkage cachedCs = CallSiteLinkage.cells.get(4);
        if (null == cachedCs) {
            try {
                cachedCs = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntLongType()), null);
            } catch (LinkageError ex) {
                cachedCs = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            String result = (String) ((CallSite) cachedCs.get()).getTarget().invokeExact(code, key);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme as decryptPrefix, using cell 5.
     */
    private static String decryptMarker(int code, long key) {
        CallSiteLinkage cachedCs = CallSiteLinkage.cells.get(5);
        if (null == cachedCs) {
            try {
                cachedCs = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntLongType()), null);
            } catch (LinkageError ex) {
                cachedCs = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            String result = (String) ((CallSite) cachedCs.get()).getTarget().invokeExact(code, key);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme as decryptPrefix, using cell 6.
     */
    private static String decryptPatternReplacement(int code, long key) {
        CallSiteLinkage cachedCs = CallSiteLinkage.cells.get(6);
        if (null == cachedCs) {
            try {
                cachedCs = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntLongType()), null);
            } catch (LinkageError ex) {
                cachedCs = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            String result = (String) ((CallSite) cachedCs.get()).getTarget().invokeExact(code, key);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme as decryptPrefix, using cell 0.
     */
    private static String decryptPattern(int code, long key) {
        CallSiteLinkage cachedCs = CallSiteLinkage.cells.get(0);
        if (null == cachedCs) {
            try {
                cachedCs = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntLongType()), null);
            } catch (LinkageError ex) {
                cachedCs = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            String result = (String) ((CallSite) cachedCs.get()).getTarget().invokeExact(code, key);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    static {
        // The reversals and rotations give plain table indices: prefix 4, replacement 3, target 2,
        // pattern replacement 1, marker 0, pattern 5, and each mask is -1 so it leaves them
        // unchanged. For example, Integer.reverse(536870912) moves bit 29 to bit 2, giving 4.
        prefixHigh = Long.reverse(1712235740739198648L);
        prefixLow = Long.reverse(-7493989779944505344L);
        prefixCodeInt = Integer.reverse(536870912);
        replacementCodeHigh = Long.reverse(1712235740739198648L);
        replacementCodeLow = Long.reverse(-7493989779944505344L);
        replacementCodeInt = Integer.reverse(-1073741824);
        targetCodeLow = Long.reverse(-7493989779944505344L);
        targetCodeHigh = Long.reverse(1712235740739198648L);
        targetCodeInt = 2097152 >>> 52 | 2097152 << ~52 + 1;
        patternReplacementCodeLow = Long.reverse(-8087597048419000648L);
        patternReplacementCodeInt = Integer.reverse(Integer.MIN_VALUE);
        patternReplacementMaskInt = (-1 >>> 56 | -1 << ~56 + 1) & ~0;
        markerCodeLow = Long.reverse(-8087597048419000648L);
        // Both counts come to 6: for example, 96 >>> 4 is 6 while 96 << 28 overflows to 0.
        int stringCount = (96 >>> 228 | 96 << -228) & ~0;
        decryptedStrings = new String[stringCount];
        int encryptedCount = 6144 >>> 106 | 6144 << -106;
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist and before decryptPattern below, which reads entry 5.
        initStrings();
        patternCodeInt = Integer.reverse(-1610612736);
        patternMaskInt = (-1 >>> 141 | -1 << -141) & ~0;
        patternCodeLow = Long.reverse(-8087597048419000648L);
        formatPattern = Pattern.compile(decryptPattern(patternCodeInt & patternMaskInt, patternCodeLow));
    }

    // Cached result of linking a call site or bootstrap handle, or the error it failed with.
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        /**
         * Seven slots: 1 holds the bootstrap handle, and 0 and 2 to 6 hold the call sites of the
         * decrypt helpers.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);

        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Stores only into an empty cell, so when threads race every caller ends up with
            // whichever result landed first.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linking failure is rethrown on each access instead of returning a value.
         */
        Object get() { if (error != null) throw error; return value; }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]. Errors propagate as they are; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite cs)) { throw new ClassCastException(); }
                if (!cs.getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); }
                return result;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. The identity
         * handle for class args[2] casts the bootstrap's result to that class, and a failed cast
         * ends up wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype, defaulting to
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is;
         * otherwise the cause, or the exception itself when there is none, is attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Throws t unchanged, checked or not, with nothing declared; the RuntimeException return
         * type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by name.
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with 25 and a fixed constant, then split into eight DES key bytes, most
        // significant first: 0x0102030405060708 gives 01, 02, through 08.
        long var0 = key ^ 25L ^ 0xeeeea024dbea2b7aL;
        // Only the first call for an index decrypts; later calls return the cached text whatever
        // key they pass. There is no locking, so two threads may both decrypt the same entry.
        if (decryptedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 104, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (var0 >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (var0 << i * 8 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entries are read as ISO-8859-1 bytes and Base64-decoded, then the decrypted bytes
            // are decoded as UTF-8.
            byte[] encryptedBytes = encryptedStrings[stringId].getBytes(StandardCharsets.ISO_8859_1);
            byte[] decryptedBytes = Base64.getDecoder().decode(encryptedBytes);
            decryptedStrings[stringId] = new String(cipher.doFinal(decryptedBytes), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves the static bootstrap method of type (Lookup, String, MethodType)Object once and
     * keeps it in cell 1. A reflective failure is stored after conversion by failure, so each
     * later call rethrows that LinkageError from get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
        if (null == cs) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String methodName = "";
                MethodType bsmType = bootstrapType();
                MethodHandle bsm = lookup.findStatic(NameNormalizer.class, methodName, bsmType);
                cs = CallSiteLinkage.keep(1, bsm, null);
            } catch (ReflectiveOperationException e) {
                cs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cs.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringFromIntLongType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

}
