/*
 * Holds a table of DES-encrypted, Base64-encoded strings and decrypts each one the first time it
 * is asked for, caching the plain text. The static initializer unscrambles the stored indices and
 * keys, sizes the two string arrays and fills the encoded array from StringDecoder7, so it must
 * finish before any text is read. Each private text accessor links a MutableCallSite once through
 * CallSiteCell and bootstrap, then calls a(int, long) through it. The public methods use those
 * texts to parse a leading number from a system property, call a static System method by
 * reflection with one int, and read that property.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

public class StringTable {
    private static int middleIndex;
    private static int encodedCount;
    private static String[] encoded;
    private static int decodedCount;
    private static long propertyMask;
    private static int separatorIndex;
    private static int parameterCount;
    private static long middleKey;
    private static long prefixKey;
    private static long separatorMask;
    private static long errorMask;
    private static int tailIndex;
    private static int digitStart;
    private static int propertyIndex;
    private static int prefixedStart;
    private static long propertyKey;
    private static int errorIndex;
    private static long errorKey;
    private static long tailKey;
    private static long seed;
    private static int parameterSlot;
    private static long headKey;
    private static int headIndex;
    private static int notFound;
    private static int argumentSlot;
    private static long tailMask;
    private static int argumentCount;
    private static long headMask;
    private static int versionStart;
    private static String[] decoded;
    /**
     * The pattern x >>> n | x << ~n + 1 rotates x right by n, since ~n + 1 equals -n and Java uses
     * only the low five bits of an int shift distance.
     */
    private static int prefixIndex = 0 >>> 46 | 0 << ~46 + 1;
    private static int prefixedEnd;
    private static long middleMask;
    private static long separatorKey;

    // Indices and keys are stored in scrambled form and unscrambled once at class load.
    static {
        // Long.reverse mirrors the bit order, so each stored literal is the bit-mirror of the
        // value actually used. The prefix key is passed to a as it is; the other keys are XORed
        // with their mask at the call site.
        prefixKey = Long.reverse(-9077895934626774145L);
        prefixedStart = 4096 >>> 11 | 4096 << ~11 + 1;
        prefixedEnd = 1610612736 >>> 221 | 1610612736 << -221;
        // Masking with ~0 keeps every bit, so the value is just the rotation.
        separatorIndex = (1048576 >>> 212 | 1048576 << ~212 + 1) & ~0;
        separatorKey = Long.reverse(-2448597283137404033L);
        separatorMask = Long.reverse(6629298651489370112L);
        // Integer.reverse(-1) is -1, the value String.indexOf returns when the separator is
        // absent.
        notFound = Integer.reverse(-1);
        // Both start offsets reverse to 0, so the version is cut and scanned from its first
        // character.
        versionStart = Integer.reverse(0);
        digitStart = Integer.reverse(0);
        errorIndex = (33554432 >>> 88 | 33554432 << -88) & ~0;
        errorKey = Long.reverse(-2448597283137404033L);
        errorMask = Long.reverse(6629298651489370112L);
        propertyIndex = (402653184 >>> 219 | 402653184 << ~219 + 1) & ~0;
        propertyKey = Long.reverse(-2448597283137404033L);
        propertyMask = Long.reverse(6629298651489370112L);
        headIndex = 131072 >>> 239 | 131072 << ~239 + 1;
        headKey = Long.reverse(-2448597283137404033L);
        headMask = Long.reverse(6629298651489370112L);
        middleIndex = 20 >>> 130 | 20 << ~130 + 1;
        middleKey = Long.reverse(-2448597283137404033L);
        middleMask = Long.reverse(6629298651489370112L);
        tailIndex = Integer.reverse(1610612736);
        tailKey = Long.reverse(-2448597283137404033L);
        tailMask = Long.reverse(6629298651489370112L);
        parameterCount = (16 >>> 100 | 16 << ~100 + 1) & ~0;
        parameterSlot = (0 >>> 230 | 0 << ~230 + 1) & ~0;
        argumentCount = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191) & ~0;
        argumentSlot = Integer.reverse(0);
        decodedCount = (3670016 >>> 243 | 3670016 << ~243 + 1) & ~0;
        encodedCount = Integer.reverse(-536870912);
        // Both arrays must exist before loadEncodedStrings writes to encoded and before a caches
        // into decoded. An index at or beyond these sizes throws ArrayIndexOutOfBoundsException.
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        loadEncodedStrings();
    }

    // Looked up by name from the bootstrap method; decrypts and caches the entry at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to get the DES key; loadEncodedStrings
        // derives its own key with the same 0x725fd470f90158d5L constant.
        long desKey = key ^ 0x3aL ^ 0x725fd470f90158d5L;
        // A non-null slot means the entry was decrypted before, so the cipher work runs only on
        // the first request for each index.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are looked up again on each cache miss. A lookup
                // failure becomes an unchecked RuntimeException whose message comes from
                // StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 9, 68));
            }
            // The long is split into eight bytes, most significant first. For example
            // 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int position = 1; position < 8; position++) {
                // Shifting left by 8 × position drops the higher bytes, and >>> 56 brings the
                // wanted byte to the bottom. For position 1 of 0x0102030405060708L this yields
                // 0x02.
                keyBytes[position] = (byte) (int) (desKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec reads the first eight bytes of
            // keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. Padding and block-size
            // errors propagate as the declared checked exceptions.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The byte 97 is ASCII 'a', so the target is a. Its type is parsed from a descriptor
            // supplied by StringDecoder7 and resolved with this class's loader. asType then adapts
            // the handle to the requested type, which CallSiteCell.site checks.
            return new MutableCallSite(lookup.findStatic(StringTable.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 65, 67), StringTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message carries the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 65, 69) + name
                    + StringDecoder7.A("", (byte) 65, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Reads the property, trims it to a version part, then returns its leading run of digits as an
     * int.
     */
    public static int readVersionNumber() {
        String version = getSystemProperty();
        // When the value starts with the prefix text, a fixed slice from prefixedStart to
        // prefixedEnd is taken. substring throws StringIndexOutOfBoundsException if the value is
        // shorter than prefixedEnd.
        if (version.startsWith(prefixText(prefixIndex, prefixKey))) {
            version = version.substring(prefixedStart, prefixedEnd);
        } else {
            // Otherwise the value is cut just before the first separator; if there is no separator
            // it is kept whole.
            int indexOf = version.indexOf(separatorText(separatorIndex, separatorKey ^ separatorMask));
            if (indexOf != notFound) {
                version = version.substring(versionStart, indexOf);
            }
        }
        StringBuilder builder = new StringBuilder();
        // Collection stops at the first character CharChecks rejects. For example, a trimmed value
        // of "21abc" yields "21".
        for (int index = digitStart; index < version.length(); index++) {
            char charAt = version.charAt(index);
            if (!CharChecks.isDigit(charAt)) {
                break;
            }
            builder.append(charAt);
        }
        // No leading digits is an error, and the message repeats the property value by reading it
        // again.
        if (builder.length() == 0) {
            throw new RuntimeException(errorText(errorIndex, errorKey ^ errorMask) + getSystemProperty());
        }
        // parseInt throws NumberFormatException if the digits exceed the int range.
        return Integer.parseInt(builder.toString());
    }

    public static void invokeSystemMethod(int i) {
        try {
            Class c = System.class;
            // The method name is the head, middle and tail texts joined in that order.
            String s = methodNameHead(headIndex, headKey ^ headMask).concat(methodNameMiddle(middleIndex, middleKey ^ middleMask))
                    .concat(methodNameTail(tailIndex, tailKey ^ tailMask));
            // The parameter-type array has parameterCount entries, with int placed at
            // parameterSlot. Any other entries stay null.
            Class[] cs = new Class[parameterCount];
            cs[parameterSlot] = int.class;
            Method method = Reflection.findMethod(c, s, cs);
            // The argument array is filled the same way, with i boxed to an Integer at
            // argumentSlot.
            Object[] os = new Object[argumentCount];
            os[argumentSlot] = i;
            // A null receiver means the method found on System is invoked as static.
            method.invoke(null, os);
            return;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getSystemProperty() {
        // The property name is decrypted on the first call and served from the decoded cache
        // afterwards.
        return System.getProperty(propertyNameText(propertyIndex, propertyKey ^ propertyMask));
    }

    private static void loadEncodedStrings() {
        try {
            seed = -88988829751762821L;
            // The key is derived from the seed the same way a derives its key from its argument.
            long key = seed ^ 0x725fd470f90158d5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // Each round picks the encoded entries through the switch; round 0 fills slots 0 to 6,
            // which a later decrypts by index.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encoded[0] = StringDecoder7.A("",
                                (byte) 56, 65);
                        encoded[1] = StringDecoder7.E("",
                                (byte) 56, 69);
                        encoded[2] = StringDecoder7.A("",
                                (byte) 56, 65);
                        encoded[3] = StringDecoder7.E("",
                                (byte) 56, 69);
                        encoded[4] = StringDecoder7.B("",
                                (byte) 56, 66);
                        encoded[5] = StringDecoder7.F("",
                                (byte) 56, 70);
                        encoded[6] = StringDecoder7.D("",
                                (byte) 56, 68);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.C("",
                                (byte) 56, 67);
                        encoded[1] = StringDecoder7.E("",
                                (byte) 56, 69);
                        encoded[2] = StringDecoder7.B("",
                                (byte) 56, 66);
                        encoded[3] = StringDecoder7.C("",
                                (byte) 56, 67);
                        encoded[4] = StringDecoder7.D("",
                                (byte) 56, 68);
                        encoded[5] = StringDecoder7.B("",
                                (byte) 56, 66);
                        encoded[6] = StringDecoder7.E("",
                                (byte) 56, 69);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.B("",
                                (byte) 56, 66);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.C("",
                                (byte) 56, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns the platform's operating-system management bean from ManagementFactory.
     */
    public static OperatingSystemMXBean Persistent() {
        return ManagementFactory.getOperatingSystemMXBean();
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked throwable leaves without being declared. The
        // RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }

    /**
     * Uses slot 0 of CallSiteCell.cells. The call site is linked on the first call only; a
     * LinkageError is stored so later calls rethrow that same error instead of linking again.
     */
    private static String prefixText(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the String cast and the
            // int and long arguments provide and siteType declares.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Anything a throws, including its checked cipher exceptions, passes to the caller
            // unchanged.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses slot 1 to cache the handle of the bootstrap method that every text accessor passes to
     * CallSiteCell.site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(StringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError, so they
                // are cached and rethrown like linkage failures.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature: a lookup, a name and a call-site type, returning an Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the signature of a, which both asType in bootstrap and the target-type check in site
     * rely on.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as prefixText, using slot 2.
     */
    private static String separatorText(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using slot 3.
     */
    private static String errorText(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using slot 4.
     */
    private static String methodNameTail(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using slot 5.
     */
    private static String methodNameMiddle(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using slot 6.
     */
    private static String methodNameHead(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using slot 7.
     */
    private static String propertyNameText(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, keeping either the linked value or the linkage error.
    private static final class CallSiteCell {
        /**
         * Slot 0 is the prefix, 1 the bootstrap handle, 2 the separator, 3 the error text, 4 the
         * tail, 5 the middle, 6 the head and 7 the property name.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first stored cell win. The slot is read back so that
            // every thread gets the same cell, even one that lost the race.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cell that recorded a failure rethrows it on every use, so a failed link stays
            // failed.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the name and the site type, in the order
                // bootstrapType declares.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The linked target's type must equal the requested site type (arguments[2]);
                // otherwise invokeExact in the accessors could not match it.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the checks below replace the
            // default IncompatibleClassChangeError with the error that matches the exception's
            // kind.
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
            // The new error has no cause yet, so initCause succeeds; it records the underlying
            // cause when present, or else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-rethrow technique as rethrow, kept inside the cell class for the
         * accessors' catch blocks.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
