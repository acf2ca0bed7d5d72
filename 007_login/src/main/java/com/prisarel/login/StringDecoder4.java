/*
 * Decrypts embedded strings on demand and uses them, once at class load, to read system properties
 * into five public static fields. The static initializer first fills encodedStrings, then calls
 * the decodeSiteN methods. Each of these links a MutableCallSite on first use, through the
 * bootstrap method c, and caches the link or its LinkageError in CallSiteCell.cells. Each site's
 * target receives an (int, long) pair that selects and decrypts one stored string, and the result
 * is cached in decodedStrings. hasFlaggedProperty and firstSetProperty then look up the decoded
 * names with System.getProperty to set the flags and values.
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

/**
 * Holds only static state; every public field is fixed once by the static initializer, so reading
 * any of them triggers the whole decode and property lookup.
 */
public class StringDecoder4 {
    /**
     * True only when the first property pair holds a value that matches one of the two strings
     * checked in hasFlaggedProperty; unlike the other four, this field is not final.
     */
    public static boolean firstPropertyEnabled;
    public static final boolean secondPropertyEnabled;
    public static final boolean thirdPropertyEnabled;
    /**
     * May be null, because it is looked up with a null fallback and stays null when none of its
     * property names is set.
     */
    public static final String firstPropertyValue;
    public static final String secondPropertyValue;

    /**
     * Combined by XOR with a fixed constant in initEncodedStrings to form the 64-bit value whose
     * bytes become the key there.
     */
    private static long desKeyBits = 1934915925073584912L;
    /**
     * Each key field is bit-reversed at load; the pairs are XORed at the call sites, and the
     * result is passed as the long argument that a() mixes further.
     */
    private static long keyPairALow = Long.reverse(632617218102549336L);
    private static long keyPairAHigh = Long.reverse(1008806316530991104L);
    private static long keyPairBLow = Long.reverse(488502030026693464L);
    private static long keyPairCLow = Long.reverse(632617218102549336L);
    private static long keyPairCHigh = Long.reverse(1008806316530991104L);
    private static long keyPairDLow = Long.reverse(632617218102549336L);
    private static long keyPairDHigh = Long.reverse(1008806316530991104L);
    private static long keyPairELow = Long.reverse(632617218102549336L);
    private static long keyPairEHigh = Long.reverse(1008806316530991104L);
    private static long keyPairFLow = Long.reverse(632617218102549336L);
    private static long keyPairFHigh = Long.reverse(1008806316530991104L);
    private static long keyPairGLow = Long.reverse(632617218102549336L);
    private static long keyPairGHigh = Long.reverse(1008806316530991104L);
    private static long keyPairHLow = Long.reverse(632617218102549336L);
    private static long keyPairHHigh = Long.reverse(1008806316530991104L);
    private static long keyPairILow = Long.reverse(632617218102549336L);
    private static long keyPairIHigh = Long.reverse(1008806316530991104L);
    private static long keyPairJLow = Long.reverse(632617218102549336L);
    private static long keyPairJHigh = Long.reverse(1008806316530991104L);
    private static long keyPairKLow = Long.reverse(488502030026693464L);
    private static long keyPairZLow = Long.reverse(632617218102549336L);
    private static long keyPairZHigh = Long.reverse(1008806316530991104L);
    /**
     * Rotations here reduce their shift distance mod 32, e.g. 3072 (bits 10 and 11) shifted right
     * by 42 mod 32 = 10 gives 3, and the left half shifts by 22, overflowing to 0, so siteArgA is
     * 3.
     */
    private static int siteArgA = (3072 >>> 42 | 3072 << ~42 + 1) & ~0;
    private static int siteArgB = Integer.reverse(536870912);
    private static int siteArgC = 163840 >>> 47 | 163840 << -47;
    private static int siteArgD = (805306368 >>> 59 | 805306368 << ~59 + 1) & ~0;
    private static int siteArgE = Integer.reverse(-536870912);
    private static int siteArgF = Integer.reverse(268435456);
    private static int siteArgG = (18874368 >>> 53 | 18874368 << -53) & ~0;
    private static int siteArgH = Integer.reverse(1342177280);
    private static int siteArgI = Integer.reverse(-805306368);
    /**
     * Integer.reverse moves bit 30 to bit 1, so 1073741824 becomes 2; each names array built in
     * the static block has two slots except names4, which has one.
     */
    private static int siteArraySizeA = Integer.reverse(1073741824);
    private static int zeroIndexA = Integer.reverse(0);
    private static int siteIndexA = Integer.reverse(0);
    private static int siteMaskA = Integer.reverse(1073741824);
    /**
     * Both halves are all ones (-1 >>> 30 is 3 and -1 << 2 is -4), so this is -1 and siteMaskA &
     * siteMaskB equals siteMaskA, which is 2.
     */
    private static int siteMaskB = -1 >>> 94 | -1 << ~94 + 1;
    private static int zeroIndexB = Integer.reverse(0);
    private static int siteArraySizeB = Integer.reverse(1073741824);
    /**
     * 1024 rotated right by 138 mod 32 = 10 gives 1, the second slot of a two-element names array;
     * siteIndexC to siteIndexF likewise come out as 1.
     */
    private static int siteIndexB = 1024 >>> 138 | 1024 << ~138 + 1;
    private static int siteIndexC = (268435456 >>> 92 | 268435456 << -92) & ~0;
    private static int zeroIndexC = Integer.reverse(0);
    private static int siteArraySizeC = (2097152 >>> 244 | 2097152 << -244) & ~0;
    private static int siteIndexD = 8388608 >>> 119 | 8388608 << -119;
    private static int zeroIndexD = Integer.reverse(0);
    private static int siteArraySizeD = Integer.reverse(1073741824);
    private static int siteIndexE = (8388608 >>> 23 | 8388608 << -23) & ~0;
    private static int zeroIndexE = Integer.reverse(0);
    /**
     * Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1, so names4 holds a single name.
     */
    private static int siteArraySizeE = Integer.reverse(Integer.MIN_VALUE);
    private static int siteIndexF = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;

    /**
     * flagBitA reverses to 1 and flagBitB to 0, so hasFlaggedProperty yields true on a match and
     * false otherwise.
     */
    private static int flagBitA = Integer.reverse(Integer.MIN_VALUE);
    private static int flagBitB = Integer.reverse(0);
    /**
     * 805306368 has bits 28 and 29 set; reversed they land on bits 3 and 2, giving 12 cache slots.
     */
    private static int decodedCount = Integer.reverse(805306368);
    /**
     * 25165824 (bits 23 and 24) rotated right by 117 mod 32 = 21 gives 12, matching decodedCount
     * and the twelve slots initEncodedStrings fills.
     */
    private static int encodedCount = 25165824 >>> 117 | 25165824 << ~117 + 1;
    /**
     * Start index for the scan in firstSetProperty; it reverses to 0, so every name is checked.
     */
    private static int firstPropertyIndex = Integer.reverse(0);

    /**
     * Cache of decrypted text indexed like encodedStrings; a null slot means not yet decoded.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        // Both arrays must exist before initEncodedStrings writes into encodedStrings and before
        // any decodeSiteN call reaches a(), which reads both.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        // property names are resolved through the call sites, then read from the system properties
        String[] names = new String[siteArraySizeA];
        // The index argument here is 2 & -1 = 2, and the result fills slot 0 of a two-element
        // array.
        names[zeroIndexA] = decodeSite0(siteMaskA & siteMaskB, keyPairBLow);
        names[siteIndexC] = decodeSite1(siteArgA, keyPairCLow ^ keyPairCHigh);
        // Reads whichever of the two named properties is set first and compares its value; all
        // names must be decoded before this call.
        firstPropertyEnabled = hasFlaggedProperty(names);
        String[] names1 = new String[siteArraySizeB];
        names1[zeroIndexB] = decodeSite2(siteArgB, keyPairDLow ^ keyPairDHigh);
        names1[siteIndexD] = decodeSite3(siteArgC, keyPairELow ^ keyPairEHigh);
        secondPropertyEnabled = hasFlaggedProperty(names1);
        String[] names2 = new String[siteArraySizeC];
        names2[zeroIndexC] = decodeSite4(siteArgD, keyPairFLow ^ keyPairFHigh);
        names2[siteIndexE] = decodeSite5(siteArgE, keyPairGLow ^ keyPairGHigh);
        thirdPropertyEnabled = hasFlaggedProperty(names2);
        String[] names3 = new String[siteArraySizeD];
        names3[zeroIndexD] = decodeSite6(siteArgF, keyPairHLow ^ keyPairHHigh);
        names3[siteIndexF] = decodeSite7(siteArgG, keyPairILow ^ keyPairIHigh);
        // Lookup order follows array order, so names3[0] wins over names3[1] when both are set.
        firstPropertyValue = firstSetProperty(null, names3);
        // Decoded before the lookup so it can serve as the value when the single name in names4 is
        // not set.
        String fallback = decodeSite8(siteArgH, keyPairJLow ^ keyPairJHigh);
        String[] names4 = new String[siteArraySizeE];
        names4[zeroIndexE] = decodeSite9(siteArgI, keyPairKLow);
        secondPropertyValue = firstSetProperty(fallback, names4);
    }

    /**
     * Cell slot 0 caches this site; the first caller links it through bootstrapHandle and keeps
     * the CallSite or the LinkageError, and later callers reuse that outcome. The string passed as
     * the site name reaches c only for its error message.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (CallSite or LinkageError) so it gets cached
            try {
                // keep uses compareAndSet, so if two threads link at once the first stored cell
                // wins and both continue with it.
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeSiteType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the cast and the primitive
            // arguments supply; get() rethrows a cached LinkageError on every call, so a failed
            // link keeps failing.
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the Throwable as is, so checked exceptions from the target, such as
            // cipher failures, escape without being wrapped.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking path as decodeSite0, with cell slot 2; slot 1 belongs to bootstrapHandle.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (CallSite or LinkageError) so it gets cached
            try {
                callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeSiteType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking path, cell slot 3.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (CallSite or LinkageError) so it gets cached
            try {
                callSiteCell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeSiteType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking path, cell slot 4.
     */
    private static String decodeSite3(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (CallSite or LinkageError) so it gets cached
            try {
                callSiteCell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeSiteType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking path, cell slot 5.
     */
    private static String decodeSite4(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(5);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (CallSite or LinkageError) so it gets cached
            try {
                callSiteCell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeSiteType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking path, cell slot 6.
     */
    private static String decodeSite5(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(6);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (CallSite or LinkageError) so it gets cached
            try {
                callSiteCell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeSiteType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking path, cell slot 7.
     */
    private static String decodeSite6(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(7);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (CallSite or LinkageError) so it gets cached
            try {
                callSiteCell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeSiteType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking path, cell slot 8.
     */
    private static String decodeSite7(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(8);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (CallSite or LinkageError) so it gets cached
            try {
                callSiteCell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeSiteType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking path, cell slot 9.
     */
    private static String decodeSite8(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(9);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (CallSite or LinkageError) so it gets cached
            try {
                callSiteCell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeSiteType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking path, cell slot 10.
     */
    private static String decodeSite9(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(10);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (CallSite or LinkageError) so it gets cached
            try {
                callSiteCell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeSiteType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Passes the same site name as decodeSite0 but owns its own cell, slot 11, so it links a
     * separate call site.
     */
    private static String decodeSite10(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(11);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (CallSite or LinkageError) so it gets cached
            try {
                callSiteCell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeSiteType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking path, cell slot 12, the last of the 13 slots in cells.
     */
    private static String decodeSite11(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(12);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (CallSite or LinkageError) so it gets cached
            try {
                callSiteCell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeSiteType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Write-once holder for either a linked value (a CallSite or MethodHandle) or the LinkageError
     * raised while linking it.
     */
    private static final class CallSiteCell {
        /**
         * Thirteen slots: 0 and 2 to 12 hold the decodeSite call sites, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(13);
        final Object value;
        final LinkageError error;

        /**
         * Each cell created in this class has either a value with a null error or a null value
         * with an error.
         */
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Publishes only when the slot is still null, then returns whatever the slot holds, which
         * may be another thread's cell.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * Returns the value only when no error was recorded; a recorded error is thrown again on
         * every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite; Errors pass
         * through unchanged and any other Throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // arguments[2] is the MethodType requested by the caller; a target of any other
                // type would make the later invokeExact fail, so the mismatch is reported here
                // instead.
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

        /**
         * Converts a reflective lookup failure into the LinkageError that a linker would raise, so
         * bootstrapHandle can cache it like any other linkage failure.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError ret;
            // A LinkageError already present as the cause is returned as is, without a new
            // wrapper.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }

            // IncompatibleClassChangeError is the default; the checks below replace it with a more
            // specific error for each exception type, and the last matching check wins.
            ret = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                ret = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                ret = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                ret = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the underlying cause when one exists, otherwise the reflective
            // exception itself.
            ret.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError) ret;
        }

        /**
         * Relies on unchecked generic erasure, so any Throwable, checked or not, is thrown
         * unwrapped; the RuntimeException return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Bootstrap for the decode call sites; looked up by name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is found with findStatic on this class and adapted with asType to the
            // requested type, so it matches what CallSiteCell.site checks; the name argument takes
            // no part in the lookup.
            MutableCallSite callSite = new MutableCallSite(lookup
                    .findStatic(StringDecoder4.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D(
                                    "\u04b5\u04d7\u04d9\u04b9\u04dd\u04fc\u04f4\u050a\u04f6\u04c5\u0503\u04f9\u0507\u0501\u04ca\u04ef\u0511\u0510\u0508\u050e\u0508\u04dd",
                                    (byte) 72, 68), StringDecoder4.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            // Any lookup failure is wrapped with the requested name and type appended to the
            // message text.
            throw new RuntimeException(StringDecoder7.F(
                    "\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08d7\u08cf\u08b7\u08cc\u08df\u08d6\u08d2\u08e5\u08d4\u0558",
                    (byte) 72, 70) + name + StringDecoder7.B("\u0149", (byte) 72, 66) + type.toString(), e);
        }
    }

    /**
     * Resolves c once and caches it in cell slot 1; every decodeSite method calls this before
     * linking its own site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            // keep the cell with whichever outcome (MethodHandle or LinkageError) so it gets cached
            try {
                // The lookup uses bootstrapType, so the signature of c must stay (Lookup, String,
                // MethodType)Object or this lookup fails.
                callSiteCell = CallSiteCell.keep(
                        1,
                        MethodHandles.lookup().findStatic(StringDecoder4.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // NoSuchMethodException or IllegalAccessException is converted into
                // NoSuchMethodError or IllegalAccessError before caching.
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(1, null, e);
            }
        }
        // Throws the cached LinkageError when the lookup failed, on this and every later call.
        return (MethodHandle) callSiteCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches the parameters that CallSiteCell.site passes: lookup, name and requested type.
        return MethodType.methodType(Object.class, (Class<?>[]) parameterTypes);
    }

    private static MethodType decodeSiteType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        // The type every decode call site must have; it matches both a(int, long) and the
        // invokeExact calls in the decodeSite methods.
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Returns true when the first set property among names equals the decodeSite10 string exactly
     * or the decodeSite11 string ignoring case, and false when none is set.
     */
    private static boolean hasFlaggedProperty(final String... names) {
        String isAccessible = firstSetProperty(null, (String[]) names);
        // The conditional operator binds looser than ||, so the expression reads (exact match ||
        // case-insensitive match) ? bit of flagBitA : bit of flagBitB, giving true or false.
        return decodeSite10(StringDecoder4.siteIndexA, StringDecoder4.keyPairZLow ^ StringDecoder4.keyPairZHigh)
                .equals(isAccessible)
                || decodeSite11(StringDecoder4.siteIndexB, StringDecoder4.keyPairALow ^ StringDecoder4.keyPairAHigh)
                        .equalsIgnoreCase(
                                isAccessible) ? (StringDecoder4.flagBitA & 1) != 0
                                        : (StringDecoder4.flagBitB & 1) != 0;
    }

    /**
     * Returns the value of the first name, in array order, for which System.getProperty is
     * non-null, or fallback when no name is set or the array is empty.
     */
    private static String firstSetProperty(final String fallback, final String... names) {
        String[] candidates = names;
        int count = candidates.length;
        int index;
        for (index = StringDecoder4.firstPropertyIndex; index < count; ++index) {
            // System.getProperty throws NullPointerException for a null name, so every slot of
            // names must be filled before the call.
            String value = System.getProperty(candidates[index]);
            if (value != null) {
                return value;
            }
        }

        return fallback;
    }

    // Decrypts and caches encodedStrings[index]; the call-site bootstrap finds this method by its name
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed constants; the result supplies all eight key bytes
        // below.
        long actualKey = key ^ 0x70 ^ 0x23301E13B417F618L;
        // Decrypts at most once per index when calls come one at a time; an index outside 0 to 11
        // throws ArrayIndexOutOfBoundsException.
        if (StringDecoder4.decodedStrings[index] == null) {
            Cipher decoder1;
            SecretKeyFactory factory;
            try {
                // A new Cipher and key factory are created on every uncached call, and the
                // cipher's transformation name is built from byte arithmetic.
                decoder1 = Cipher.getInstance(
                        new String(
                                new byte[]{(byte) (23 + 45), (byte) (47 + 22), (byte) (31 + 52), (byte) (5 + 42),
                                        (byte) (66 + 1), (byte) (7 + 59), (byte) (44 + 23), (byte) (35 + 12),
                                        (byte) (45 + 35), 75, (byte) (8 + 59), 83, (byte) (22 + 31), (byte) (37 + 43),
                                        (byte) (93 + 4), (byte) (85 + 15), (byte) (9 + 91), (byte) (92 + 13),
                                        (byte) (72 + 38), (byte) (4 + 99)},
                                StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(
                        new String(new byte[]{(byte) (31 + 37), 69, (byte) (36 + 47)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or factory becomes a RuntimeException; later
                // steps can throw the checked exceptions declared by the method.
                throw new RuntimeException(
                        StringDecoder7.D("\u044e\u045b\u045a\u041d\u045d\u0459\u0454\u045d\u0468\u0457\u0424\u0462\u0466\u045f\u0462\u0468\u042a\u07be\u07b6\u079e\u07b3\u07c6\u07bd\u07b9\u07cc\u07bb", (byte) 18, 68));
            }
            // Splits actualKey big-endian: byte 0 is bits 63 to 56, and for i = 1 the shift left
            // by 8 then right by 56 yields bits 55 to 48, and so on down to byte 7.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < rawKey.length; ++i) {
                rawKey[i] = (byte) (actualKey << 8 * i >>> 56);
            }
            // The IV is eight zero bytes, and decryption succeeds only when this IV and the
            // derived key match the ones used to produce the stored text.
            decoder1.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)),
                    new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8 before being cached;
            // a bad key or padding throws BadPaddingException from doFinal.
            StringDecoder4.decodedStrings[index] = new String(decoder1.doFinal(
                    Base64.getDecoder().decode(StringDecoder4.encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return StringDecoder4.decodedStrings[index];
    }

    /**
     * Fills encodedStrings, which a() reads, so it must run in the static initializer before any
     * decodeSite call.
     */
    private static void initEncodedStrings() {
        try {
            // Derives the 64-bit key from desKeyBits and a fixed constant, then splits it into
            // bytes the same way as a().
            long desKey = desKeyBits ^ 0x23301e13b417f618L;
            Cipher decoder = Cipher.getInstance(
                    new String(new byte[]{68, (byte) (14 + 55), (byte) (52 + 31), (byte) (10 + 37), (byte) (4 + 63),
                            (byte) (61 + 5), (byte) (5 + 62), (byte) (4 + 43), (byte) (21 + 59), (byte) (43 + 32), 67,
                            (byte) (75 + 8), (byte) (7 + 46), (byte) (71 + 9), (byte) (57 + 40), (byte) (95 + 5),
                            (byte) (81 + 19), (byte) (10 + 95), (byte) (20 + 90), (byte) (67 + 36)},
                            StandardCharsets.UTF_8));
            SecretKeyFactory keyGen = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (56 + 13), 83}, StandardCharsets.UTF_8));
            // Same big-endian split as in a(): byte i holds bits 63 - 8i down to 56 - 8i.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < rawKey.length; ++i) {
                rawKey[i] = (byte) (desKey << 8 * i >>> 56);
            }
            decoder.init(Cipher.DECRYPT_MODE, keyGen.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // only the first pass runs
            for (int pass = 0, passes = 1; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        // Slots 0 through 11 each get one string from a StringDecoder7 routine,
                        // which matches encodedCount of 12.
                        encodedStrings[0] = StringDecoder7.B("\u01aa\u01ed\u01a2\u01bf\u01d3\u01cb\u01de\u01c4\u01d4\u01b0\u01b3\u01bd", (byte) 123, 66);
                        encodedStrings[1] = StringDecoder7.B("\u01ef\u01a7\u01e5\u01e1\u01ef\u01dd\u01d1\u01c0\u01b5\u01b3\u01cc\u01bd", (byte) 123, 66);
                        encodedStrings[2] = StringDecoder7.A("\u01d6\u01c2\u01b8\u01d9\u01de\u01d2\u01de\u01eb\u01bf\u01b6\u01ae\u01ca\u01ce\u01d8\u01fa\u01d1\u01bb\u01df\u01bf\u01d8\u01dc\u01fa\u01da\u01db\u01dc\u01dd\u01d3\u01f4\u01c2\u01f3\u01c9\u01db\u01ca\u01fa\u01c6\u01ef\u01cd\u0211\u01c6\u01e8\u01f1\u01e0\u01d7\u01dd", (byte) 123, 65);
                        encodedStrings[3] = StringDecoder7.F("\u057d\u057b\u05a6\u0594\u05ad\u05a9\u0584\u058e\u0572\u058d\u058a\u0593\u0574\u058f\u05ad\u057f\u0590\u059b\u05ab\u05a0\u0594\u0594\u0582\u059a\u0593\u0589\u05bd\u05c0\u059e\u0585\u059b\u05a8\u05b9\u05ad\u05a6\u05bd\u05b2\u05b3\u05c2\u05bf\u05d8\u05ba\u0595\u059f", (byte) 123, 70);
                        encodedStrings[4] = StringDecoder7.B("\u01cc\u01bf\u01ce\u01d1\u01bc\u01dc\u01f3\u01d0\u01c0\u01e4\u01e6\u01d9\u01fa\u01d7\u01c6\u01e5\u01fe\u01fb\u01de\u01dc\u01ca\u01fb\u01f9\u0204\u01cf\u01d2\u01f4\u01c5\u01bc\u01df\u01ca\u01e3\u01e8\u0200\u01f0\u0205\u0209\u01c5\u01de\u01e5\u020e\u01f8\u01f8\u01dd", (byte) 123, 66);
                        encodedStrings[5] = StringDecoder7.B("\u01ce\u01b9\u01a6\u01db\u01ae\u01cf\u01b3\u01bd\u01c7\u01b5\u01d8\u01f5\u01d9\u01ce\u01cc\u01bb\u01b7\u01f2\u01d5\u01eb\u01ed\u01db\u01e5\u0202\u01d0\u01c3\u01f0\u01f6\u0203\u0201\u01ec\u01d6\u01e7\u01db\u01df\u01cf\u01ee\u0200\u0209\u01f1\u0211\u020b\u0202\u01dd", (byte) 123, 66);
                        encodedStrings[6] = StringDecoder7.C("\u0596\u0572\u057e\u059c\u0581\u0581\u058f\u05a5\u0591\u0562\u057b\u0586\u0574\u0562\u058b\u0580\u056b\u0566\u059e\u059d\u05b1\u0589\u05a8\u05b3\u05b1\u058f\u0583\u0577\u05a5\u0592\u0573\u0595\u058b\u05ba\u058b\u05c3\u05bc\u0576\u05c1\u05a4\u05b9\u05a8\u0580\u058e", (byte) 123, 67);
                        encodedStrings[7] = StringDecoder7.C("\u0578\u05a0\u059c\u0590\u059a\u05a2\u057c\u0583\u059e\u057e\u0572\u057e\u057e\u05a7\u058a\u057e\u05a6\u0579\u0582\u057f\u05b1\u05b0\u057d\u0585\u05a6\u05a7\u05b4\u05a2\u0589\u0591\u05b4\u057d", (byte) 123, 67);
                        encodedStrings[8] = StringDecoder7.E("\u0589\u0581\u05ab\u057e\u058f\u05a5\u0568\u05b4\u05b1\u05a4\u0586\u05b6\u0593\u05a7\u05bd\u058b\u059d\u05b8\u05ab\u0594\u05b2\u05c0\u05b1\u0585\u0583\u0582\u05c3\u0589\u05ba\u05c0\u05a5\u0588", (byte) 123, 69);
                        encodedStrings[9] = StringDecoder7.F("\u05a3\u057f\u059f\u059f\u056d\u05ad\u0595\u0571\u0593\u0589\u0590\u058d\u05b6\u058d\u057b\u0587\u05ab\u05b5\u0579\u0583\u058d\u059d\u058a\u058b", (byte) 123, 70);
                        encodedStrings[10] = StringDecoder7.D("\u0574\u0588\u0570\u0598\u059c\u0595\u058e\u05a1\u0575\u0588\u0564\u059c\u059f\u0582\u05a0\u0568\u05aa\u059c\u056d\u0584\u0591\u0581\u05a4\u0595\u0586\u05a8\u0598\u0578\u057b\u05ae\u05bc\u05a9\u057b\u05bd\u05b4\u05af\u059f\u058c\u05c2\u0595\u05c5\u05c5\u059e\u0586\u059c\u057e\u059e\u059a\u0598\u05ce\u05ae\u058e\u05af\u05d2\u0599\u059a", (byte) 123, 68);
                        encodedStrings[11] = StringDecoder7.A("\u01db\u01d8\u01d0\u01ed\u01bc\u01cf\u01e3\u01ec\u01e6\u01b7\u01b6\u01e7\u01d8\u01ea\u01d2\u01ef\u01c6\u01ca\u01f7\u01b9\u0200\u01eb\u0205\u01f7\u01e1\u0203\u01fe\u01c3\u01e3\u01c9\u01cc\u020b\u01e1\u01dc\u01c8\u0208\u01c8\u01eb\u020b\u01ce\u0216\u01e0\u0212\u01dd", (byte) 123, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u058f\u058f\u059e\u05a4\u05a4\u05a2\u05a2\u05ab\u05a9\u05b8\u058e\u057f", (byte) 123, 70);
                        encodedStrings[1] = StringDecoder7.B("\u01c6\u01cd\u01e8\u01a8\u01bd\u01f3\u01b2\u01f1\u01ca\u01b3\u01c0\u01bd", (byte) 123, 66);
                        encodedStrings[2] = StringDecoder7.B("\u01d6\u01c2\u01b8\u01d9\u01de\u01d2\u01de\u01eb\u01bf\u01b6\u01ae\u01ca\u01ce\u01d8\u01fa\u01d1\u01bb\u01df\u01bf\u01d8\u01dc\u01fa\u01da\u01db\u01dc\u01dd\u01d3\u01f4\u01c2\u01f3\u01c9\u01db\u01db\u0204\u0206\u01eb\u020b\u01e7\u01f3\u01ff\u020b\u01d6\u0218\u01e4\u01f5\u01f9\u021a\u01fb\u021c\u01de\u01f6\u01fd\u01f5\u01fb\u01e8\u01e9", (byte) 123, 66);
                        encodedStrings[3] = StringDecoder7.D("\u056c\u056a\u0595\u0583\u059c\u0598\u0573\u057d\u0561\u057c\u0579\u0582\u0563\u057e\u059c\u056e\u057f\u058a\u059a\u058f\u0583\u0583\u0571\u0589\u0582\u0578\u05ac\u05af\u058d\u0574\u058a\u0597\u057d\u0588\u0579\u059a\u05c0\u0590\u05b6\u0580\u05c0\u0593\u05c3\u058e", (byte) 123, 68);
                        encodedStrings[4] = StringDecoder7.C("\u057d\u0570\u057f\u0582\u056d\u058d\u05a4\u0581\u0571\u0595\u0597\u058a\u05ab\u0588\u0577\u0596\u05af\u05ac\u058f\u058d\u057b\u05ac\u05aa\u05b5\u0580\u0583\u05a5\u0576\u056d\u0590\u057b\u0594\u05ad\u0595\u05b0\u05bb\u05c2\u05bb\u0599\u0586\u0591\u0581\u05c7\u058e", (byte) 123, 67);
                        encodedStrings[5] = StringDecoder7.A("\u01ce\u01b9\u01a6\u01db\u01ae\u01cf\u01b3\u01bd\u01c7\u01b5\u01d8\u01f5\u01d9\u01ce\u01cc\u01bb\u01b7\u01f2\u01d5\u01eb\u01ed\u01db\u01e5\u0202\u01d0\u01c3\u01f0\u01f6\u0203\u0201\u01ec\u01d6\u020d\u01eb\u0201\u01f1\u01d1\u01ee\u01ee\u0213\u0214\u01ea\u0212\u01dd", (byte) 123, 65);
                        encodedStrings[6] = StringDecoder7.C("\u0596\u0572\u057e\u059c\u0581\u0581\u058f\u05a5\u0591\u0562\u057b\u0586\u0574\u0562\u058b\u0580\u056b\u0566\u059e\u059d\u05b1\u0589\u05a8\u05b3\u05b1\u058f\u0583\u0577\u05a5\u0592\u0573\u0595\u05ad\u0591\u0580\u0579\u059e\u05ad\u0595\u05bc\u0581\u0593\u05a9\u058e", (byte) 123, 67);
                        encodedStrings[7] = StringDecoder7.B("\u01c7\u01ef\u01eb\u01df\u01e9\u01f1\u01cb\u01d2\u01ed\u01cd\u01c1\u01cd\u01cd\u01f6\u01d9\u01cd\u01f5\u01c8\u01d1\u01ce\u0200\u01fa\u01e3\u01e1\u01dd\u01f9\u01fc\u01e0\u01da\u01d5\u020d\u01d9\u01df\u0210\u01e9\u020f\u01c8\u020c\u01e8\u01f3\u01e4\u01d1\u0206\u01dd", (byte) 123, 66);
                        encodedStrings[8] = StringDecoder7.A("\u01c7\u01bf\u01e9\u01bc\u01cd\u01e3\u01a6\u01f2\u01ef\u01e2\u01c4\u01f4\u01d1\u01e5\u01fb\u01c9\u01db\u01f6\u01e9\u01d2\u01f0\u01f4\u01f9\u01bd\u01cf\u01f4\u01f6\u01fa\u01f2\u01ea\u01da\u0203", (byte) 123, 65);
                        encodedStrings[9] = StringDecoder7.F("\u05a3\u057f\u059f\u059f\u056d\u05ad\u0595\u0571\u0593\u0589\u058e\u0595\u05aa\u059e\u058e\u057a\u059f\u0596\u05b6\u057d\u058d\u059f\u05a2\u059e\u057e\u0580\u05c2\u05cb\u05a2\u05ac\u05be\u05a9", (byte) 123, 70);
                        encodedStrings[10] = StringDecoder7.C("\u0574\u0588\u0570\u0598\u059c\u0595\u058e\u05a1\u0575\u0588\u0564\u059c\u059f\u0582\u05a0\u0568\u05aa\u059c\u056d\u0584\u0591\u0581\u05a4\u0595\u0586\u05a8\u0598\u0578\u057b\u05ae\u05bc\u05a9\u057b\u05bd\u05b4\u05af\u059f\u058c\u05c2\u0595\u05c5\u05c5\u059e\u05a7\u05a6\u05bf\u05c5\u05be\u05a4\u0587\u05a1\u05a6\u05bd\u05d2\u0599\u059a", (byte) 123, 67);
                        encodedStrings[11] = StringDecoder7.E("\u059d\u059a\u0592\u05af\u057e\u0591\u05a5\u05ae\u05a8\u0579\u0578\u05a9\u059a\u05ac\u0594\u05b1\u0588\u058c\u05b9\u057b\u05c2\u05ad\u05c7\u05b9\u05a3\u05c5\u05c0\u0585\u05a5\u058b\u058e\u05cd\u05ce\u0588\u05d0\u05c8\u05a1\u05a2\u05a3\u05af\u058a\u05c2\u05aa\u059f", (byte) 123, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u01c4\u01dd\u01e3\u01a3\u01e5\u01cd\u01ae\u01be\u01ad\u01b3\u01ed\u01d4\u01d8\u01d8\u01c6\u01e8\u01e7\u01fb\u01bb\u01fb\u01ce\u01d7\u01ef\u01e6\u01c1\u01d9\u0209\u01f7\u0200\u01d8\u01da\u01ee", (byte) 123, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u01dc\u01ac\u01ad\u01e9\u01ed\u01ef\u01e7\u01ea\u01f3\u01eb\u01ee\u01da\u01c7\u01ea\u01c8\u01fc\u01dc\u01ee\u01eb\u01fa\u01da\u01cb\u01c8\u01c9", (byte) 123, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, leaves this method unwrapped and makes the static
            // initializer fail, so the class cannot be initialized.
            throw rethrowUnchecked(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        // Same idiom as CallSiteCell.pass: unchecked erasure lets a checked Throwable be thrown
        // without being declared.
        throw (T) t;
    }
}
