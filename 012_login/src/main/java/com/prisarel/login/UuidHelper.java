/*
 * Converts between player names, UUIDs and UUID strings, keeping every literal it needs as Base64
 * DES ciphertext that is decrypted on first use. The static initializer sizes the string tables,
 * fills encodedStrings and then compiles the parse pattern. The public methods fetch their
 * literals through linkSite0 to linkSite5. Each of these links a MutableCallSite once through
 * bootstrap and caches it in CallSiteCache.cells. The site target is the decryptor a, which keeps
 * each plaintext in cachedStrings by slot. Order matters: a reads encodedStrings, so it must be
 * filled before any site is invoked.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidHelper {

    private static int keyHigh;
    private static int shiftS;
    private static long seedM;
    private static int flagMask;
    private static int seedE;
    private static int keyLow;
    private static long seedT;
    private static long seedU;
    private static long seedC;
    private static long mask;
    private static long decryptKeyLong;
    private static long seedL;
    private static long seedI;
    /**
     * Both shifts of zero give zero, so this is 0; parse masks keyHigh with it to get slot index
     * 0.
     */
    private static int zero = (0b0 >>> 165 | 0b0 << ~165 + 1) & ~0;
    private static long startIndex;
    private static int saltSize;
    /**
     * Base64 ciphertexts for slots 0 to 5; initTables fills them and a reads them when a slot is
     * not yet cached.
     */
    private static String[] encodedStrings;
    /**
     * Compiled from slot 5 during static initialization; parse uses it to rewrite input that lacks
     * the slot 0 marker.
     */
    private static final Pattern pattern;
    private static long seedG;
    private static long enabled;
    private static int hashMask;
    /**
     * Decrypted plaintexts by slot; a null entry means that slot has not been decrypted yet.
     */
    private static String[] cachedStrings;
    private static int seedH;
    private static long shiftCount;

    static {
        // Reversing -1 leaves -1, so zero & keyHigh in parse is still 0.
        keyHigh = Integer.reverse(-1);
        enabled = Long.reverse(-6807140005063655533L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, so seedE is 1, the replacement slot
        // that parse uses.
        seedE = Integer.reverse(Integer.MIN_VALUE);
        decryptKeyLong = Long.reverse(4866190229080670099L);
        seedG = Long.reverse(-2161727821137838080L);
        // Bit 30 reversed lands on bit 1, giving slot 2, the text that format searches for.
        seedH = Integer.reverse(1073741824);
        seedI = Long.reverse(4866190229080670099L);
        startIndex = Long.reverse(-2161727821137838080L);
        // 0b1100 >>> 130 shifts by 130 & 31 = 2 and gives 3. The left shift by 30 pushes both set
        // bits out, so hashMask is 3, the replacement slot for format.
        hashMask = (0b1100 >>> 130 | 0b1100 << ~130 + 1) & ~0;
        seedL = Long.reverse(4866190229080670099L);
        seedM = Long.reverse(-2161727821137838080L);
        // MIN_VALUE >>> 29 is 4, and MIN_VALUE << -29 shifts by 3 and drops its only bit, so
        // saltSize is 4, the prefix slot for fromName.
        saltSize = (Integer.MIN_VALUE >>> 29 | Integer.MIN_VALUE << -29) & ~0;
        mask = Long.reverse(4866190229080670099L);
        shiftCount = Long.reverse(-2161727821137838080L);
        // Integer.reverse(1610612736) moves bits 29 and 30 down to bits 2 and 1, giving 6 for both
        // flagMask and keyLow. reverse(-1610612736) gives 5 for shiftS, the pattern's slot.
        flagMask = Integer.reverse(1610612736);
        keyLow = Integer.reverse(1610612736);
        shiftS = Integer.reverse(-1610612736);
        seedT = Long.reverse(4866190229080670099L);
        seedU = Long.reverse(-2161727821137838080L);
        // Both tables get six entries for slots 0 to 5, and each slot index above is used by
        // exactly one call.
        cachedStrings = new String[flagMask];
        encodedStrings = new String[keyLow];
        // Must run after the arrays exist and before the pattern compile, because linkSite0
        // decrypts slot 5 from encodedStrings.
        initTables();
        pattern = Pattern.compile(linkSite0(shiftS, seedT ^ seedU));
    }

    /**
     * Prepends the slot 4 text to the name and hashes the UTF-8 bytes into a name-based version 3
     * (MD5) UUID, so equal names always give equal UUIDs. A null name is concatenated as the text
     * null.
     */
    public static UUID fromName(final String name) {
        return UUID.nameUUIDFromBytes((linkSite1(saltSize, mask ^ shiftCount) + name).getBytes(StandardCharsets.UTF_8));
    }

    // Bootstrap for the string call sites; binds them to the decryption method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // Finds the static target by name with a descriptor from StringDecoder7, adapts it with
        // asType to the site's requested type, and wraps it in a MutableCallSite. Any lookup
        // failure becomes a RuntimeException carrying the site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(UuidHelper.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 102, 68), UuidHelper.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 102, 68) + name + StringDecoder7.E("", (byte) 102, 69) + type.toString(), e);
        }
    }

    private static void initTables() {
        try {
            UuidHelper.seedC = -3891624972208827966L;
            long t = UuidHelper.seedC ^ 0xe822316849af1083L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The DES key is the 64-bit t split big-endian into eight bytes: bytes[0] is the top
            // byte, and each later step shifts left by 8·i before keeping the top byte, so i = 1
            // yields the second-highest byte.
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(t >>> 56);
            int i = 1;
            while (i < 8) {
                bytes[i] = (byte)(t << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero eight-byte IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int length = 1;
            // With length 1 the loop only runs j = 0, so case 0 is the branch that fills all six
            // slots.
            for (int j = 0; j < length; ++j) {
                switch (j) {
                    case 0: {
                        UuidHelper.encodedStrings[0] = StringDecoder7.F("", (byte) 123, 70);
                        UuidHelper.encodedStrings[1] = StringDecoder7.C("", (byte) 123, 67);
                        UuidHelper.encodedStrings[2] = StringDecoder7.A("", (byte) 123, 65);
                        UuidHelper.encodedStrings[3] = StringDecoder7.F("", (byte) 123, 70);
                        UuidHelper.encodedStrings[4] = StringDecoder7.D("", (byte) 123, 68);
                        UuidHelper.encodedStrings[5] = StringDecoder7.B("", (byte) 123, 66);
                        break;
                    }
                    case 1: {
                        UuidHelper.encodedStrings[0] = StringDecoder7.A("", (byte) 123, 65);
                        UuidHelper.encodedStrings[1] = StringDecoder7.C("", (byte) 123, 67);
                        UuidHelper.encodedStrings[2] = StringDecoder7.B("", (byte) 123, 66);
                        UuidHelper.encodedStrings[3] = StringDecoder7.D("", (byte) 123, 68);
                        UuidHelper.encodedStrings[4] = StringDecoder7.A("", (byte) 123, 65);
                        UuidHelper.encodedStrings[5] = StringDecoder7.E("", (byte) 123, 69);
                        break;
                    }
                    case 2: {
                        UuidHelper.encodedStrings[0] = StringDecoder7.C("", (byte) 123, 67);
                        break;
                    }
                    case 4: {
                        UuidHelper.encodedStrings[0] = StringDecoder7.D("", (byte) 123, 68);
                    }
                }
            }
        }
        catch (Throwable thrown) {
            // rethrow lets the original throwable out unchanged; from the static initializer, any
            // non-Error surfaces as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    public static String format(final @Nullable UUID uuid) {
        // Null maps to null; otherwise every literal occurrence of the slot 2 text in the
        // canonical UUID string is replaced with the slot 3 text.
        return (uuid != null) ? uuid.toString().replace(linkSite2(seedH, seedI ^ startIndex), linkSite3(hashMask, seedL ^ seedM)) : null;
    }

    public static UUID withDefault(final String username, final UUID defaultUuid) {
        // Delegates wholly to the CallSiteStrings instance and passes the fallback UUID through.
        return CallSiteStrings.getInstance().lookupUuid(username, defaultUuid);
    }

    // Looked up by name from the bootstrap method.
    private static String a(final int n, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the site's long XOR 0x47 XOR the same constant that initTables mixes in.
        long t = key ^ 0x47L ^ 0xe822316849af1083L;
        // Each slot is decrypted once and later calls return the cached text. An n outside 0 to 5
        // fails here with ArrayIndexOutOfBoundsException.
        if (UuidHelper.cachedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory instance;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A failed cipher or factory lookup is reported without its cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 101, 66));
            }
            final byte[] bytes = new byte[8];
            bytes[0] = (byte)(t >>> 56);
            int i = 1;
            while (i < 8) {
                bytes[i] = (byte)(t << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, instance.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's ciphertext, decrypts it and stores the result as UTF-8
            // text.
            UuidHelper.cachedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(UuidHelper.encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return UuidHelper.cachedStrings[n];
    }

    public static UUID parse(final @Nullable String string) {
        // Null or empty input returns null instead of throwing.
        if (string == null || string.isEmpty()) {
            return null;
        }
        String replaceAll;
        // Input containing the slot 0 marker is taken as already in UUID form; any other input
        // first has every pattern match replaced with the slot 1 text.
        if (string.contains(linkSite4(zero & UuidHelper.keyHigh, UuidHelper.enabled))) {
            replaceAll = string;
        }
        else {
            final Matcher matcher = UuidHelper.pattern.matcher(string);
            replaceAll = matcher.replaceAll(linkSite5(UuidHelper.seedE, UuidHelper.decryptKeyLong ^ UuidHelper.seedG));
        }
        // UUID.fromString throws IllegalArgumentException if the result is still not a valid UUID
        // string.
        return UUID.fromString(replaceAll);
    }

    /**
     * Erased generics let checked throwables escape without being declared or wrapped; the return
     * type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On the first call this links cell 0: the bootstrap handle is invoked with this class's
     * lookup, a name and the (int, long) String type. The resulting CallSite or LinkageError is
     * cached, and invokeExact then needs exactly int and long arguments.
     */
    private static String linkSite0(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup() , "" , stringSiteType() ), null);
            }
            catch (LinkageError linkageError) {
                // A LinkageError is cached as well, so each later call rethrows the same error
                // from get() and does not retry.
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            // pass rethrows whatever the target threw, including a's checked exceptions, without
            // wrapping.
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cached in cell 1 and shared by all six string sites. failure turns reflective errors
        // into a LinkageError so they can be cached like link errors.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(UuidHelper.class, "" , bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature: (Lookup, String, MethodType) returning Object.
        final Class[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        // Every string site and its bound target take (int slot, long key) and return String.
        final Class[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String linkSite1(final int n, final long n2) {
        // Same linking as linkSite0 but in cell 2, because cell 1 belongs to bootstrapHandle.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup() , "" , stringSiteType() ), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite2(final int n, final long n2) {
        // Same linking as linkSite0, cached in cell 3.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup() , "" , stringSiteType() ), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite3(final int n, final long n2) {
        // Same linking as linkSite0, cached in cell 4.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup() , "" , stringSiteType() ), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite4(final int n, final long n2) {
        // Same linking as linkSite0, cached in cell 5.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup() , "" , stringSiteType() ), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite5(final int n, final long n2) {
        // Same linking as linkSite0, cached in cell 6, the last of the seven.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup() , "" , stringSiteType() ), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * One immutable entry per link step, holding either the produced value or the LinkageError
     * raised while producing it.
     */
    private static final class CallSiteCache {

        /**
         * Seven cells: 0 for linkSite0, 1 for the bootstrap handle, and 2 to 6 for linkSite1 to
         * linkSite5.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet lets the first writer win a race, and every caller returns the stored
            // entry, so all threads share one entry per cell.
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, linkageError));
            return CallSiteCache.cells.get(n);
        }

        Object get() {
            // A cached failure is rethrown on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                // args are lookup, name and type, so args[2] is the MethodType the caller expects;
                // a non-CallSite result or a target of a different type is rejected.
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors pass through unchanged; any other throwable from the bootstrap is wrapped
                // in BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                // Requires a bootstrap-shaped handle with at least two parameters and Lookup
                // first. The result goes through MethodHandles.identity of args[2] as a Class,
                // which casts it to that type.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as is. Otherwise the default
            // IncompatibleClassChangeError is swapped for the matching error for access, method or
            // field lookups.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError initCause = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                initCause = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                initCause = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                initCause = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause if there is one, else the exception
            // itself.
            initCause.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return initCause;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // The same unchecked rethrow as rethrow, used for failures from call-site targets.
            throw (T) t;
        }
    }
}
