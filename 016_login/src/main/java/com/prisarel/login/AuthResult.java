/*
 * Holds an immutable authentication outcome (success flag, code, timestamp and optional cause) and
 * builds its toString text from labels that are kept only as ciphertext. The static initializer
 * fills stringTable with five Base64 entries. Each linkedStringN method links a MutableCallSite
 * once through the bootstrap method c, whose target is a. a decrypts slot N with a DES key derived
 * from the long it is passed and keeps the plaintext in decryptCache. Link results and link
 * failures are stored in CallSiteLinkage.cells, so later calls reuse the first stored outcome, and
 * a failed link fails the same way every time.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthResult {

    private final boolean success;
    private final int code;
    private final long timestamp;
    /**
     * May be null, and the three-argument constructor always sets it to null.
     */
    private final Throwable cause;
    /**
     * Reversing the bits of zero gives 0, which is the table index of the first toString label.
     */
    private static int reverseZero = Integer.reverse(0);
    /**
     * toString uses this seed directly as the key for slot 0, while slots 1 to 3 get the XOR of a
     * pair of the seeds below; a then mixes in two more constants before use.
     */
    private static long cipherSeedA = Long.reverse(-2831447909061672001L);
    /**
     * Shift counts on int use only their low five bits: 97 & 31 is 1 and -97 & 31 is 31, so 2 >>>
     * 1 = 1 and 2 << 31 overflows to 0, giving 1.
     */
    private static int codeOffset = (2 >>> 97 | 2 << ~97 + 1) & ~0;
    private static long cipherSeedB = Long.reverse(5527232999337968575L);
    private static long cipherSeedC = Long.reverse(-7782220156096217088L);
    /**
     * 232 & 31 is 8, so 512 >>> 8 = 2; -232 & 31 is 24, so 512 << 24 = 2^33 overflows to 0, giving
     * 2.
     */
    private static int flagOffset = (512 >>> 232 | 512 << ~232 + 1) & ~0;
    private static long cipherSeedD = Long.reverse(5527232999337968575L);
    private static long cipherSeedE = Long.reverse(-7782220156096217088L);
    /**
     * -1073741824 is 0xC0000000, with only the two top bits set; reversed, those become bits 0 and
     * 1, giving 3.
     */
    private static int stepOffset = Integer.reverse(-1073741824);
    private static long cipherSeedF = Long.reverse(5527232999337968575L);
    private static long cipherSeedG = Long.reverse(-7782220156096217088L);
    /**
     * 147 & 31 is 19, so 2^21 >>> 19 = 4; -147 & 31 is 13, so 2^21 << 13 = 2^34 overflows to 0,
     * giving 4.
     */
    private static int maskBits = 2097152 >>> 147 | 2097152 << -147;
    /**
     * Reversing all-ones gives -1, so maskBits & maskAll in toString stays 4.
     */
    private static int maskAll = Integer.reverse(-1);
    private static long cipherSeedH = Long.reverse(-2831447909061672001L);
    /**
     * -1610612736 is 0xA0000000 (bits 31 and 29); reversed, these become bits 0 and 2, giving 5.
     */
    private static int tableSize = Integer.reverse(-1610612736);
    /**
     * 0x80000002 >>> 31 = 1 and 0x80000002 << 1 drops the top bit to give 4, so the OR is 5, the
     * same length as decryptCache.
     */
    private static int tableCapacity = -2147483646 >>> 255 | -2147483646 << -255;
    /**
     * One plaintext per slot; each stays null until a first decrypts that slot.
     */
    private static String[] decryptCache = new String[tableSize];
    /**
     * Base64 ciphertext per slot, indexed the same way as decryptCache.
     */
    private static String[] stringTable = new String[tableCapacity];
    private static long keyBase;
    static {
        // Runs during class initialization, so the table is filled before any toString call can
        // reach a.
        initStringTable();
    }

    // Fills the encrypted string table; any failure is rethrown unchecked.
    private static void initStringTable() {
        try {
            keyBase = -161326689615008462L;
            long key = (keyBase ^ 0x19eaeac5db724ac4L);
            Cipher cipher = Cipher.getInstance((new String(new byte[]{(byte) (55 + 13), (byte) (68 + 1), (byte) (46 + 37), (byte) (15 + 32), (byte) (36 + 31), 66, (byte) (7 + 60), (byte) (16 + 31), (byte) (73 + 7), (byte) (64 + 11), (byte) (43 + 24), (byte) (80 + 3), (byte) (25 + 28), (byte) (70 + 10), (byte) (71 + 26), (byte) (23 + 77), (byte) (85 + 15), (byte) (45 + 60), 110, (byte) (62 + 41)}, StandardCharsets.UTF_8)));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (17 + 52), 83}, StandardCharsets.UTF_8));
            long keyBits = key;
            byte[] keyBytes = new byte[8];
            // Packs the key big-endian: for i = 0 the shift leaves the top byte, and for i = 7 the
            // lowest byte.
            for (int i = 0; i < 8; ) {
                keyBytes[i] = (byte) (long) (keyBits << i * 8 >>> 56);
                i++;
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // limit is 1, so the body runs once with index 0; case 0 fills all five slots 0 to 4,
            // one for each label index used by toString.
            int limit = 1;
            int index = 0;
            while (index < limit) {
                switch (index) {
                    case 0:
                        // Each stored value has to be Base64 text, because a Base64-decodes the
                        // entry before decrypting it.
                        stringTable[0] = StringDecoder7.A("\u0199\u01a5\u01b8\u01c5\u01b6\u01ad\u01cb\u01bc\u01a4\u01c8\u019e\u01d3\u01cb\u01c2\u01a8\u01ba\u01b7\u01a9\u01a7\u01ac\u01dd\u01b3\u01bb\u01b3\u01b2\u01b9\u01dd\u01c3\u01a1\u01de\u01e7\u01b1", (byte) 105, 65);
                        stringTable[1] = StringDecoder7.D("\u0542\u0558\u053a\u0555\u0536\u0525\u054a\u052a\u056b\u0553\u0551\u0562\u053e\u053f\u0537\u0560\u0578\u0536\u0572\u053b\u053c\u057c\u0543\u0544", (byte) 105, 68);
                        stringTable[2] = StringDecoder7.C("\u055d\u0525\u055d\u0538\u0556\u0536\u0563\u0547\u054f\u0569\u054b\u056a\u054f\u0569\u0541\u0542\u0561\u0543\u056b\u057c\u0567\u0556\u053a\u0579\u054d\u0539\u0540\u0550\u057b\u0574\u055d\u0570", (byte) 105, 67);
                        stringTable[3] = StringDecoder7.D("\u055a\u0561\u055f\u053e\u0562\u0569\u053b\u054e\u055c\u053f\u054e\u0540\u0548\u054a\u0536\u0563\u056b\u054a\u0574\u0538\u057d\u0556\u0543\u0544", (byte) 105, 68);
                        stringTable[4] = StringDecoder7.F("\u055a\u057b\u0596\u057b\u0583\u056d\u05a3\u055d\u0564\u05a4\u0574\u056d", (byte) 105, 70);
                        break;
                    case 1:
                        stringTable[0] = StringDecoder7.C("\u0538\u0544\u0557\u0564\u0555\u054c\u056a\u055b\u0543\u0567\u053d\u0572\u056a\u0561\u0547\u0559\u0556\u0548\u0546\u054b\u057c\u0554\u0531\u0576\u0570\u054f\u0562\u057d\u0574\u0541\u055a\u0559\u055a\u0543\u056b\u0546\u055a\u0564\u058b\u0550\u0582\u058a\u056f\u0558", (byte) 105, 67);
                        stringTable[1] = StringDecoder7.D("\u0542\u0558\u053a\u0555\u0536\u0525\u054a\u052a\u056b\u0553\u0550\u0534\u0576\u0573\u0562\u0538\u0533\u0536\u0570\u057c\u057c\u054b\u055b\u055a\u0573\u0571\u057f\u055c\u056f\u054f\u0578\u0553", (byte) 105, 68);
                        stringTable[2] = StringDecoder7.F("\u0592\u055a\u0592\u056d\u058b\u056b\u0598\u057c\u0584\u059e\u0580\u059f\u0584\u059e\u0576\u0577\u0596\u0578\u05a0\u05b1\u059c\u0592\u058a\u05b4\u0594\u0590\u0593\u05a5\u0591\u05ad\u058d\u059b", (byte) 105, 70);
                        stringTable[3] = StringDecoder7.F("\u058f\u0596\u0594\u0573\u0597\u059e\u0570\u0583\u0591\u0574\u0581\u058a\u0568\u05a9\u0575\u0564\u0596\u057c\u058b\u05a7\u056d\u05b1\u0578\u0579", (byte) 105, 70);
                        stringTable[4] = StringDecoder7.F("\u058c\u057a\u058d\u058a\u05a0\u056c\u059e\u059b\u0575\u055d\u05a2\u056d", (byte) 105, 70);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.B("\u01b5\u01a4\u0194\u01a9\u01a8\u01a5\u01a1\u01b0\u0191\u01c3\u01cb\u01a9\u01d3\u01b5\u01c2\u01c4\u018c\u01d6\u01d6\u01cb\u019d\u01cd\u01a4\u01a5", (byte) 105, 66);
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.B("\u01a4\u019c\u01be\u01a4\u0198\u01c2\u018a\u01c0\u01c3\u01c5\u01aa\u01a2\u01a8\u0192\u0196\u01d3\u01af\u01b7\u01db\u0195\u01a6\u019e\u01b7\u01b5\u019f\u01b1\u01cd\u01a2\u01db\u01d6\u01e4\u01d2", (byte) 105, 66);
                        break;
                    default:
                        break;
                }
                index++;
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw rethrow(thrown);
        }
    }

    // Bootstrap method for the linked string sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts a's handle to the requested type, so the site's target type equals
            // type, which is the check CallSiteLinkage.site makes.
            return new MutableCallSite(lookup.findStatic(AuthResult.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u012d\u014f\u0151\u0131\u0155\u0174\u016c\u0182\u016e\u013d\u017b\u0171\u017f\u0179\u0142\u0167\u0189\u0188\u0180\u0186\u0180\u0155", (byte) 67, 66), AuthResult.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The name argument is used only here, in the message; the lookup itself does not
            // depend on it.
            throw new RuntimeException(StringDecoder7.F("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08b0\u08c6\u08c6\u08b9\u08d2\u08c9\u08ca\u08ce\u08de\u08dd\u08d7\u08cc\u0556", (byte) 67, 70) + name + StringDecoder7.E("\u0539", (byte) 67, 69) + type.toString(), e);
        }
    }

    /**
     * Stores the values as given, with no validation; cause may be null.
     */
    public AuthResult(boolean success, int code, long timestamp, Throwable cause) {
        this.success = success;
        this.code = code;
        this.timestamp = timestamp;
        this.cause = cause;
    }

    // Decrypts and caches a string-table entry; found by name from c.
    private static String a(int idx, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's long with 0x29 and with the same constant initStringTable uses, so one
        // seed yields one DES key.
        long key = k ^ 0x29L ^ 0x19eaeac5db724ac4L;
        // slot must be 0 to 4, since both arrays have length 5; any other value throws
        // ArrayIndexOutOfBoundsException before any decryption.
        int slot = (idx);
        String cached = decryptCache[slot];
        if (cached == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are built again on every cache miss, and a failure to
                // obtain them is wrapped in an unchecked RuntimeException.
                cipher = Cipher.getInstance((new String(new byte[]{(byte) (57 + 11), (byte) (8 + 61), (byte) (15 + 68), (byte) (30 + 17), (byte) (19 + 48), (byte) (25 + 41), (byte) (59 + 8), (byte) (13 + 34), 80, (byte) (62 + 13), (byte) (59 + 8), (byte) (37 + 46), (byte) (2 + 51), (byte) (43 + 37), (byte) (28 + 69), (byte) (32 + 68), (byte) (68 + 32), 105, (byte) (42 + 68), (byte) (99 + 4)}, StandardCharsets.UTF_8)));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (35 + 34), (byte) (2 + 81)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00e8\u00f5\u00f4\u00b7\u00f7\u00f3\u00ee\u00f7\u0102\u00f1\u00be\u00fc\u0100\u00f9\u00fc\u0102\u00c4\u0436\u044c\u044c\u043f\u0458\u044f\u0450\u0454\u0464\u0463\u045d\u0452", (byte) 3, 66));
            }
            long keyBits = key;
            byte[] keyBytes = new byte[8];
            // Byte 0 is the top byte. The loop fills the rest, for example i = 3: the left shift
            // by 24 drops three high bytes, and >>> 56 leaves the fourth-highest.
            keyBytes[0] = (byte) (long) (keyBits >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (long) (keyBits << i * 8 >>> 56);
                i++;
            }
            // DESKeySpec takes its key from these eight bytes, and the IV is a freshly allocated
            // 8-byte array.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the bytes as UTF-8; a corrupt entry
            // surfaces as one of the declared checked exceptions.
            String clear = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(stringTable[slot])), StandardCharsets.UTF_8);
            // Later calls for this slot return the stored plaintext without touching the cipher.
            decryptCache[slot] = clear;
            return clear;
        }
        return cached;
    }

    public boolean isSuccess() {
        return success;
    }

    public Throwable getCause() {
        return cause;
    }

    /**
     * The unchecked cast to T is erased, so a checked throwable escapes without being declared; T
     * is inferred as RuntimeException at the call site, which lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // The labels for indices 0 to 4 alternate with the four accessor values; a null cause
        // prints as "null", and each label costs one call-site lookup plus, the first time only, a
        // decryption.
        return linkedString0(reverseZero, cipherSeedA) + isSuccess() + linkedString1(codeOffset, cipherSeedB ^ cipherSeedC) + getCode() + linkedString2(flagOffset, cipherSeedD ^ cipherSeedE) + getTimestamp() + linkedString3(stepOffset, cipherSeedF ^ cipherSeedG) + getCause() + linkedString4(maskBits & maskAll, cipherSeedH);
    }

    /**
     * Delegates with a null cause.
     */
    public AuthResult(boolean success, int code, long timestamp) {
        this(success, code, timestamp, null);
    }

    private static String linkedString0(int index, long key) {
        // Cell 0 holds this site; cells 2 to 5 hold the other four sites, and cell 1 holds the
        // bootstrap handle.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 0);
        if (linkage == null) {
            try {
                // The site type (int, long)String must match the invokeExact call below exactly,
                // or the call fails with WrongMethodTypeException.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", stringSiteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored rather than rethrown here, so every later call rethrows
                // that same error through get instead of linking again.
                linkage = CallSiteLinkage.keep((int) 0, null, error);
            }
        }
        try {
            // The String cast and the int and long arguments make the call signature match the
            // site type exactly.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Checked exceptions from a, such as BadPaddingException, pass through unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Shared by all five sites; once cell 1 is set, the bootstrap lookup is never repeated.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AuthResult.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted into a LinkageError so that they can be
                // stored and replayed like linkage failures.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed.
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches c's parameter list (Lookup, String, MethodType) with return type Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Matches a's signature, (int, long) returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same steps as linkedString0, but uses cell 2 and its own site name.
     */
    private static String linkedString1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E83", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep((int) 2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString0, using cell 3.
     */
    private static String linkedString2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E86", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep((int) 3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString0, using cell 4.
     */
    private static String linkedString3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E89", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep((int) 4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString0, using cell 5; toString passes index 4 here.
     */
    private static String linkedString4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E8C", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep((int) 5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Six cells: 0 and 2 to 5 for the sites, 1 for the bootstrap handle; the atomic array
         * makes a stored entry visible to every thread.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6);
        /**
         * In every keep call here, exactly one of value and error is non-null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.error = error;
            this.value = value;
        }

        /**
         * compareAndSet only fills an empty cell, so when threads race, each one returns the first
         * stored entry and a losing thread's result is dropped.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args holds the lookup, the name and the requested MethodType, in the order c expects.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType, and the target has to match it exactly for
                // invokeExact to succeed.
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable becomes a
                // BootstrapMethodError with the original as its cause.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // These exception classes do not overlap, so at most one of the three checks replaces
            // the IncompatibleClassChangeError default.
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the underlying cause if there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow: an erased cast lets checked throwables escape undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
