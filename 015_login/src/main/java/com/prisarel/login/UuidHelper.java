/*
 * Turns string ids and usernames into UUIDs. parseUuid either parses an id as given or first
 * rewrites it with a regex replacement, while offlineUuid hashes a fixed prefix plus the username
 * into a name-based UUID. The marker, pattern, replacement and prefix strings come from four
 * private helpers that each resolve a call site through one shared bootstrap handle and then
 * invoke its (int, long) to String target. The static initializer must finish first: it fills
 * constantTable, derives the int and long key fields passed to those helpers, and sizes the string
 * arrays.
 */
package com.prisarel.login;

import com.google.common.base.Charsets;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class UuidHelper {

    private static long maskLongA;
    private static long maskLongB;
    private static int shiftIntA;
    private static String[] decodedStrings;
    private static long keyLongA;
    private static int shiftIntB;
    private static long keyLongB;
    private static int stringCount;
    private static int shiftIntC;
    private static int[] constantTable;
    private static String[] stringCache;
    private static int maskIntA;
    private static long keyLongC;
    private static int seedInt;
    private static long keyLongD;
    private static long keyLongE;
    private static int shiftIntD;
    private static long keyLongF;
    private static long keyLongG;
    private static int reversedIntA;
    private static long keyLongH;
    private static long keyLongI;
    private static long keyLongJ;
    private static int reversedIntB;
    private static int maskIntB;
    private static int rotatedInt;
    private static int cacheSize;

    /**
     * Null or empty input returns null instead of throwing; any other id that UUID.fromString
     * rejects makes it throw IllegalArgumentException, which reaches the caller.
     */
    public static UUID parseUuid(String id) {
        UUID result;
        if (id != null && !id.isEmpty()) {
            // The helper's key arguments are built from static fields at each call, for example
            // keyLongE ^ keyLongA, so they depend on the static initializer having run.
            if (id.contains(marker(UuidHelper.seedInt, UuidHelper.keyLongE ^ UuidHelper.keyLongA))) {
                // When the marker string is present, the id goes to UUID.fromString without any
                // rewriting.
                result = UUID.fromString(id);
                "".length();
                if (-StringDecoder7.E("", (byte) 84, 69).length() >= 0) {
                    return null;
                }
            } else {
                // Otherwise every regex match of the pattern string is replaced before parsing;
                // replaceAll treats the second string as a template, so '$' and '\' in it have
                // special meaning.
                result = UUID.fromString(id.replaceAll(pattern(UuidHelper.maskIntB
                        & UuidHelper.reversedIntB, UuidHelper.maskLongA),
                        replacement(UuidHelper.shiftIntD, UuidHelper.keyLongD
                        ^ UuidHelper.keyLongH)));
                "".length();
                if (((0x69 ^ 0x75) & ~(0x40 ^ 0x5c)) != 0) {
                    return null;
                }
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Encodes prefix plus username as UTF-8 and hashes it with nameUUIDFromBytes (an MD5, version
     * 3 UUID), so the same username always gives the same UUID. The username is not normalized, so
     * differently cased names give different UUIDs, and a null username is concatenated as the
     * text "null".
     */
    public static UUID offlineUuid(String username) {
        return UUID.nameUUIDFromBytes((prefix(UuidHelper.shiftIntA
                & UuidHelper.shiftIntC, UuidHelper.keyLongI)
                + username).getBytes(Charsets.UTF_8));
    }

    /**
     * Holds the result of resolving one linkage, either a value or the error it failed with, so a
     * resolution is done once and then replayed.
     */
    private static final class CallSiteLinkage {

        /**
         * Index use in this class: 0 marker, 1 bootstrap handle, 2 pattern, 3 replacement, 4
         * prefix.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;
        /**
         * Non-null only when resolution failed, in which case value is null.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a result only into an empty cell; if two threads race, both
         * re-read the cell and get the first stored result.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the same stored error object on every call, so a failed linkage fails identically
         * each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller asked for; the bound target must have
                // exactly that type.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Only bootstraps that take a Lookup first and at least two parameters are
                // accepted.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] makes invoke convert the
                // bootstrap result to that class; a mismatch raises ClassCastException, which is
                // wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype, with
         * IncompatibleClassChangeError for other kinds; a cause that is already a LinkageError is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError t = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                t = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                t = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                t = new NoSuchFieldError(e.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself.
            t.initCause(e.getCause() == null ? e : e.getCause());
            return t;
        }

        /**
         * The unchecked cast to T lets checked throwables leave callers that do not declare them;
         * it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    static {
        // Must run first, since every derived field below reads constantTable.
        UuidHelper.initConstants();
        // Most int fields follow the form t[a] >>> t[b] | t[a] << (t[b] ^ t[2]) + t[3]; Java uses
        // only the low five bits of an int shift count.
        UuidHelper.seedInt = UuidHelper.constantTable[0]
                >>> UuidHelper.constantTable[1] | UuidHelper.constantTable[0]
                << (UuidHelper.constantTable[1] ^ UuidHelper.constantTable[2])
                + UuidHelper.constantTable[3];
        // Long.reverse flips bit order. The same two literals recur, so keyLongE, keyLongD,
        // keyLongF and keyLongG are equal, as are keyLongA, keyLongH, maskLongB and keyLongB.
        UuidHelper.keyLongE = Long.reverse(5963693090714910502L);
        UuidHelper.keyLongA = Long.reverse(-432345564227567616L);
        UuidHelper.maskIntB = (Integer.MIN_VALUE >>> UuidHelper.constantTable[4]
                | Integer.MIN_VALUE << (UuidHelper.constantTable[4]
                ^ UuidHelper.constantTable[2]) + UuidHelper.constantTable[3])
                & UuidHelper.constantTable[2];
        UuidHelper.reversedIntB = Integer.reverse(UuidHelper.constantTable[2]);
        UuidHelper.maskLongA = Long.reverse(-6286097895732838618L);
        UuidHelper.shiftIntD = UuidHelper.constantTable[5]
                >>> UuidHelper.constantTable[6] | UuidHelper.constantTable[5]
                << (UuidHelper.constantTable[6] ^ UuidHelper.constantTable[2])
                + UuidHelper.constantTable[3];
        UuidHelper.keyLongD = Long.reverse(5963693090714910502L);
        UuidHelper.keyLongH = Long.reverse(-432345564227567616L);
        UuidHelper.maskIntA = (UuidHelper.constantTable[7]
                >>> UuidHelper.constantTable[8] | UuidHelper.constantTable[7]
                << (UuidHelper.constantTable[8] ^ UuidHelper.constantTable[2])
                + UuidHelper.constantTable[3]) & UuidHelper.constantTable[2];
        UuidHelper.keyLongF = Long.reverse(5963693090714910502L);
        UuidHelper.maskLongB = Long.reverse(-432345564227567616L);
        // A left shift by the negated count is a shift by 32 minus the count modulo 32, so this
        // equals Integer.rotateRight(Integer.MIN_VALUE, constantTable[9]).
        UuidHelper.rotatedInt = Integer.MIN_VALUE >>> UuidHelper.constantTable[9]
                | Integer.MIN_VALUE << -UuidHelper.constantTable[9];
        UuidHelper.keyLongG = Long.reverse(5963693090714910502L);
        UuidHelper.keyLongB = Long.reverse(-432345564227567616L);
        UuidHelper.reversedIntA = Integer.reverse(UuidHelper.constantTable[10]);
        UuidHelper.shiftIntB = UuidHelper.constantTable[2]
                >>> UuidHelper.constantTable[11] | UuidHelper.constantTable[2]
                << (UuidHelper.constantTable[11] ^ UuidHelper.constantTable[2])
                + UuidHelper.constantTable[3];
        UuidHelper.keyLongC = Long.reverse(-6286097895732838618L);
        UuidHelper.shiftIntA = UuidHelper.constantTable[12]
                >>> UuidHelper.constantTable[13] | UuidHelper.constantTable[12]
                << (UuidHelper.constantTable[13] ^ UuidHelper.constantTable[2])
                + UuidHelper.constantTable[3];
        UuidHelper.shiftIntC = UuidHelper.constantTable[2]
                >>> UuidHelper.constantTable[14] | UuidHelper.constantTable[2]
                << (UuidHelper.constantTable[14] ^ UuidHelper.constantTable[2])
                + UuidHelper.constantTable[3];
        UuidHelper.keyLongI = Long.reverse(-6286097895732838618L);
        // Equals Integer.rotateRight(constantTable[15], constantTable[16]) by the same shift rule.
        UuidHelper.stringCount = UuidHelper.constantTable[15]
                >>> UuidHelper.constantTable[16]
                | UuidHelper.constantTable[15] << -UuidHelper.constantTable[16];
        UuidHelper.cacheSize = Integer.reverse(UuidHelper.constantTable[17]);
        // Both arrays are allocated before initEncodedStrings runs; a negative size would throw
        // NegativeArraySizeException and fail class initialization.
        UuidHelper.decodedStrings = new String[UuidHelper.stringCount];
        UuidHelper.stringCache = new String[UuidHelper.cacheSize];
        UuidHelper.initEncodedStrings();
    }

    private static void initConstants() {
        UuidHelper.constantTable = new int[24];
        // Entries that use StringDecoder7 results depend on the lengths that class returns.
        UuidHelper.constantTable[0] = (0xd9 ^ 0x91
                ^ StringDecoder7.B("", (byte) 13, 66).length()) & (0x68 ^ 0x67
                ^ (0xc2 ^ 0x87) ^ -StringDecoder7.B("", (byte) 13, 66).length());
        UuidHelper.constantTable[1] = 0xb8 ^ 0x86 ^ (0xb7 ^ 0xb3);
        UuidHelper.constantTable[2] = -StringDecoder7.C("", (byte) 13, 67).length();
        UuidHelper.constantTable[3] = StringDecoder7.D("", (byte) 13, 68).length();
        UuidHelper.constantTable[4] = 0x5d ^ 0x42;
        UuidHelper.constantTable[5] = 0x19 ^ 0x11;
        UuidHelper.constantTable[6] = 0x21 ^ 0x63;
        UuidHelper.constantTable[7] = ~0x1d23 & 0x6001d23;
        UuidHelper.constantTable[8] = 0x59 ^ 0x20;
        UuidHelper.constantTable[9] = 39 + 80 - 37 + 98 ^ 135 + 34 - 90 + 90;
        UuidHelper.constantTable[10] = -(-(~0x19 & 0x7dfd) & (~0x204 & 0x60007fe7));
        UuidHelper.constantTable[11] = 0x4f ^ 0x66 ^ (0x47 ^ 0x3d);
        UuidHelper.constantTable[12] = ~0x4d9c & 0x184d9c;
        UuidHelper.constantTable[13] = 0x22 ^ 0x70;
        UuidHelper.constantTable[14] = 0x82 ^ 0x93;
        UuidHelper.constantTable[15] = -(~0x407e & 0x7d7f) & (~0x53 & 0x7003d53);
        UuidHelper.constantTable[16] = (0xc8 ^ 0xc4) + (0x61 ^ 0x11) - (0x50 ^ 0x76) + (0xd3 ^ 0x91);
        UuidHelper.constantTable[17] = -(-(~0x511 & 0x6ffd) & (~0x10 & 0x20006afb));
        UuidHelper.constantTable[18] = 0x59 ^ 0x61;
        UuidHelper.constantTable[19] = StringDecoder7.E("", (byte) 13, 69).length();
        UuidHelper.constantTable[20] = StringDecoder7.A("", (byte) 13, 65).length();
        UuidHelper.constantTable[21] = 0x3c ^ 0x38;
        UuidHelper.constantTable[22] = 0x81 ^ 0xa0 ^ (0xe2 ^ 0xc6);
        UuidHelper.constantTable[23] = 0x14 ^ 0x12;
    }

    // Bootstrap that binds a call site to a static method of this class whose name and descriptor are encoded.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found static method to the call site's requested type, or throws
            // WrongMethodTypeException if no conversion fits.
            return new MutableCallSite(lookup.findStatic(UuidHelper.class, StringDecoder7.E("", (byte) 112, 69), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 112, 69), UuidHelper.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, with the original exception kept as
            // its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 112, 69) + name + StringDecoder7.C("", (byte) 112, 67) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        // Matches bootstrapCallSite's parameters: Lookup, String, MethodType, returning Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        // The type every helper's call-site target must have; it must match the invokeExact calls
        // below.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the one bootstrap handle shared by all four string helpers.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(UuidHelper.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        // Throws the stored LinkageError if the lookup failed.
        return (MethodHandle) linkage.get();
    }

    /**
     * Resolves cell 0's call site on first use, then calls its target with the two keys.
     */
    private static String marker(int keyA, long keyB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The lookup here belongs to this class, and siteType becomes arguments[2], the
                // type that site checks against.
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs exact static types, which the (int, long) arguments and the String
            // cast supply.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            // Rethrows whatever the target threw, unchanged; writing throw lets the compiler see
            // that this path ends.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as marker, using cell 2.
     */
    private static String pattern(int keyA, long keyB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as marker, using cell 3.
     */
    private static String replacement(int keyA, long keyB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as marker, using cell 4; offlineUuid uses the result as its prefix.
     */
    private static String prefix(int keyA, long keyB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
