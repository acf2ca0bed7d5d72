/*
 * Checks a password against a stored record split into fields, and builds new salted records,
 * taking its fixed strings by index from a table of Base64 DES-encrypted entries. The static block
 * first sets numeric fields by bit reversal and rotation, then allocates the caches, fills the
 * encrypted table, and resolves one entry eagerly. Each string lookup goes through a call site
 * that is linked on first use and cached per slot in CallSiteLinkage.cells. The call site is built
 * from a handle shaped like bootstrap, and its target has the same (int, long) -> String shape as
 * a, which decrypts and caches table entries. verify, hashFor and buildMessage all rely on the
 * inherited hash helper, and verify must read the record layouts that buildMessage writes.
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

public final class StringHelper extends StringDecoder5 {
    /**
     * The long fields hold key halves set with Long.reverse in the static block; call sites pass
     * either one of them or the XOR of a pair (for example keyHighA ^ keyHighB) as the seed that
     * goes with a lookup index.
     */
    private static long keyHighA;
    /**
     * Index of the stored record's second field: Integer.reverse(Integer.MIN_VALUE) moves bit 31
     * to bit 0, giving 1.
     */
    private static int partIndexA;
    private static long usernameSeedSeed;
    private static long keyHighB;
    private static int shiftA;
    private static long keyLowB;
    private static long keyLowC;
    private static int maskB;
    private static long keyHighC;
    private static int shiftB;
    private static int shiftC;
    private static int shiftD;
    private static int maskC;
    private static int shiftE;
    private static int shiftF;
    private static long keyHighD;
    private static long keyLowD;
    private static int flagA;
    /**
     * Rotating 0 by any amount gives 0, so flagB is 0; verify passes it as the index of the
     * field-separator lookup.
     */
    private static int flagB = (0 >>> 180 | 0 << -180) & ~0;
    private static int maskD;
    private static long keyLowE;
    private static long keyLowF;
    private static long keyLowG;
    private static long keyLowH;
    /**
     * Length of encryptedTable: Integer.reverse(1 << 27) is 1 << 4 = 16, the number of entries
     * initTable writes.
     */
    private static int tableSize;
    /**
     * Plaintext cache filled by a on first use of each index; a null slot means the entry has not
     * been decrypted yet. It is also 16 long, so any index valid for one array is valid for the
     * other.
     */
    private static String[] decryptedCache;
    private static long keyHighE;
    /**
     * Index of the entry resolved during class initialisation; the rotation in the static block
     * makes it 15, the last table slot.
     */
    private static int bootstrapIndex;
    private static int flagC;
    private static int partIndexB;
    private static long keyLowI;
    /**
     * The one table entry resolved eagerly; if that lookup fails, loading the class fails.
     */
    private static final String siteResult;
    private static long keyHighF;
    /**
     * Base64 ciphertexts indexed by the int argument of each lookup; written once by initTable and
     * only read afterwards.
     */
    private static String[] encryptedTable;
    private static int partIndexC;
    private static int shiftG;
    private static long keyHighG;
    private static int maskE;
    private static int maskF;
    private static long keyLowJ;
    /**
     * Length of decryptedCache; the static block shows how it becomes 16.
     */
    private static int tableLength;
    private static int shiftH;
    private static int maskG;
    private static int lengthA;
    private static int indexA;
    private static int indexB;
    private static int lengthB;
    private static int maskH;
    private static int lengthC;
    private static int shiftI;
    private static int maskI;
    private static int maskJ;
    private static int shiftJ;
    private static int offsetA;
    private static int maskK;
    private static long keyLowK;
    /**
     * Source of the DES key built in initTable; it is assigned there, not in the static block.
     */
    private static long keySeed;
    private static long keyLowL;
    private static long keyHighH;
    private static int maskL;
    private static int offsetB;

    static {
        // Int fields are set either with Integer.reverse or with x >>> n | x << -n, which rotates
        // x right by n. Shift counts use only their low five bits, so a count of 230 acts as 6.
        keyLowB = Long.reverse(1534440754044222103L);
        // 230 mod 32 = 6 and -230 mod 32 = 26; 192 >>> 6 = 3, and 192 << 26 overflows to 0, so
        // lengthB = 3, the first record size verify accepts.
        lengthB = 192 >>> 230 | 192 << -230;
        // Integer.reverse(1 << 29) = 1 << 2 = 4, the other accepted record size.
        lengthA = Integer.reverse(536870912);
        // flagA and flagC both reverse to 0, so verify's early rejections return false.
        flagA = Integer.reverse(0);
        partIndexA = Integer.reverse(Integer.MIN_VALUE);
        maskK = (33554432 >>> 121 | 33554432 << -121) & ~0;
        // Rotating -1 gives -1, so a mask set this way leaves unchanged whatever it is ANDed with:
        // maskK & maskE equals maskK.
        maskE = (-1 >>> 221 | -1 << -221) & ~0;
        usernameSeedSeed = Long.reverse(1534440754044222103L);
        flagC = Integer.reverse(0);
        shiftJ = Integer.reverse(1073741824);
        keyLowJ = Long.reverse(1534440754044222103L);
        // Integer.reverse(1 << 30) = 2, the record field that holds the hash.
        partIndexB = Integer.reverse(1073741824);
        maskL = Integer.reverse(-1073741824);
        maskI = (-1 >>> 125 | -1 << ~125 + 1) & ~0;
        keyLowL = Long.reverse(1534440754044222103L);
        // 8 >>> 2 = 2 and 8 << 30 overflows to 0, so lengthC = 2; verify's salted layout needs
        // exactly two pieces.
        lengthC = 8 >>> 2 | 8 << -2;
        // 1 << 27 shifted right by 27 gives 1, and shifted left by 5 reaches bit 32 and is lost,
        // so indexB = 1, the piece after the separator.
        indexB = (134217728 >>> 27 | 134217728 << ~27 + 1) & ~0;
        maskJ = Integer.reverse(536870912);
        maskC = -1 >>> 152 | -1 << -152;
        keyLowH = Long.reverse(1534440754044222103L);
        maskF = (5120 >>> 106 | 5120 << ~106 + 1) & ~0;
        keyHighA = Long.reverse(9172545722064583319L);
        keyHighB = Long.reverse(7638104968020361216L);
        // partIndexC is 0, the first piece of verify's second split.
        partIndexC = (0 >>> 64 | 0 << -64) & ~0;
        shiftC = Integer.reverse(1610612736);
        keyLowI = Long.reverse(1534440754044222103L);
        shiftG = Integer.reverse(-536870912);
        keyHighF = Long.reverse(9172545722064583319L);
        keyHighD = Long.reverse(7638104968020361216L);
        // Integer.reverse(0xC0000000) = 3, the field that holds the salt in a four-field record.
        indexA = Integer.reverse(-1073741824);
        offsetB = (2048 >>> 168 | 2048 << ~168 + 1) & ~0;
        maskD = (-1 >>> 211 | -1 << -211) & ~0;
        keyLowG = Long.reverse(1534440754044222103L);
        shiftA = Integer.reverse(-1879048192);
        shiftD = (-1 >>> 199 | -1 << -199) & ~0;
        keyLowF = Long.reverse(1534440754044222103L);
        // 12288 >>> 9 = 24, and the left shift by 23 overflows, so offsetA = 24; wrapMessage
        // passes it to CryptoUtil.randomStringFrom.
        offsetA = 12288 >>> 9 | 12288 << ~9 + 1;
        shiftE = (160 >>> 228 | 160 << ~228 + 1) & ~0;
        keyLowC = Long.reverse(1534440754044222103L);
        shiftB = (704 >>> 198 | 704 << ~198 + 1) & ~0;
        maskB = Integer.reverse(-1);
        keyLowE = Long.reverse(1534440754044222103L);
        shiftI = Integer.reverse(805306368);
        maskH = (-1 >>> 88 | -1 << -88) & ~0;
        keyLowK = Long.reverse(1534440754044222103L);
        shiftH = Integer.reverse(-1342177280);
        maskG = Integer.reverse(-1);
        keyLowD = Long.reverse(1534440754044222103L);
        shiftF = Integer.reverse(1879048192);
        keyHighC = Long.reverse(9172545722064583319L);
        keyHighH = Long.reverse(7638104968020361216L);
        // A count of 62 acts as 30, so 4 >>> 30 = 0; ~62 + 1 = -62 acts as 2, so 4 << 2 = 16.
        tableLength = 4 >>> 62 | 4 << ~62 + 1;
        tableSize = Integer.reverse(134217728);
        // -2147483641 is 0x80000007; >>> 31 leaves 1 and << 1 gives 14, so bootstrapIndex = 15.
        bootstrapIndex = -2147483641 >>> 223 | -2147483641 << -223;
        keyHighE = Long.reverse(9172545722064583319L);
        keyHighG = Long.reverse(7638104968020361216L);
        // Both arrays must exist before initTable writes encryptedTable and before any lookup
        // reads them. Moving these lines below either call gives a NullPointerException during
        // class initialisation.
        decryptedCache = new String[tableLength];
        encryptedTable = new String[tableSize];
        initTable();
        // Runs last because this lookup reads the table that initTable has just filled.
        siteResult = linkedString0(bootstrapIndex, keyHighE ^ keyHighG);
    }

    /**
     * Looks up a static method of this class by a name built from a byte array and a descriptor
     * from StringDecoder7, parsed with this class's loader. It wraps that method in a
     * MutableCallSite, adapted with asType to the requested type. Any failure, whether in the
     * lookup, the descriptor or the type conversion, becomes a RuntimeException whose message
     * holds the requested name and type, with the original exception as its cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandles.Lookup caller = lookup;
            Class<?> targetClass = StringHelper.class;

            String bsmName = new String(new byte[]{97}, StandardCharsets.UTF_8);

            String typeDesc = StringDecoder7.D("", (byte) 114, 68);

            Class<?> classLoader = StringHelper.class;

            MethodType bsmType = MethodType.fromMethodDescriptorString(typeDesc, classLoader.getClassLoader());
            MethodHandle bsm = caller.findStatic(targetClass, bsmName, bsmType);
            return new MutableCallSite(bsm.asType(type));
        } catch (Exception ex) {
            String prefix = StringDecoder7.D("", (byte) 114, 68);
            String suffix = StringDecoder7.A("", (byte) 114, 65);
            throw new RuntimeException(prefix + name + suffix + type.toString(), ex);
        }
    }

    /**
     * Each call draws a new value from CryptoUtil.randomStringFrom over ConfigKeys.ALPHABET with
     * argument offsetA (24) and uses it as buildMessage's salt, so repeated calls for the same val
     * give different records.
     */
    public static String wrapMessage(String val) {
        return buildMessage(val, CryptoUtil.randomStringFrom(ConfigKeys.ALPHABET, offsetA));
    }

    // Resolved reflectively by its name "a" from the bootstrap method.
    private static String a(int x, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] key;
        Cipher d;
        SecretKeyFactory df;
        // The key depends only on the caller's seed XORed with two fixed constants, so a given
        // seed always yields the same key.
        long kc = seed ^ 0x56L ^ 0xc630a5ecf72f6de6L;
        // An index outside 0..15 throws ArrayIndexOutOfBoundsException here; a non-null slot skips
        // all the cipher work.
        if (decryptedCache[x] == null) {
            try {
                // Both algorithms are looked up again for every uncached entry; if one is
                // unavailable, the result is a RuntimeException with a message from
                // StringDecoder7.
                d = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                df = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ev) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 103, 66));
            }
            // Splits kc into 8 bytes, most significant first, since byte i is (kc << 8i) >>> 56.
            // For kc = 0x0102030405060708 the key is {1, 2, 3, 4, 5, 6, 7, 8}.
            key = new byte[8];
            key[0] = (byte) (kc >>> 56);
            int i = 1;
            while (i < 8) {
                key[i] = (byte) (kc << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            d.init(2, df.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            // Base64-decodes the entry, decrypts it and reads the bytes as UTF-8; bad padding or
            // block size propagates as the declared checked exception.
            decryptedCache[x] = new String(d.doFinal(Base64.getDecoder().decode(encryptedTable[x])), StandardCharsets.UTF_8);
        }
        return decryptedCache[x];
    }

    /**
     * Checks givenPassword against a stored record. The record must split into 3 or 4 fields
     * (lengthB, lengthA), and its second field must match a looked-up value ignoring case; any
     * other shape or value returns false instead of throwing. A null stored throws
     * NullPointerException at the split.
     */
    public static boolean verify(String givenPassword, String stored) {
        // String.split treats the looked-up separator as a regex and drops trailing empty fields,
        // which lowers the count checked below.
        String[] parts = stored.split(linkedString1(flagB, keyLowB));

        // Example: "x", "y" and "z" joined by the separator give parts.length 3 and pass; two or
        // five fields return false.
        if (parts.length != lengthB && parts.length != lengthA) {
            return flagA != 0;
        }
        String seed = parts[partIndexA];

        if (!seed.equalsIgnoreCase(linkedString2(maskK & maskE, usernameSeedSeed))) {
            return flagC != 0;
        }
        // The password is hashed once up front, and every branch below compares against a value
        // derived from this first-round hash, never the raw password.
        String hashedGiven = StringHelper.hash(linkedString3(shiftJ, keyLowJ), givenPassword);

        switch (parts.length) {
            case 3: {
                String salt;
                String hash = parts[partIndexB];
                // Splits the whole record again, this time on a different looked-up separator; the
                // number of pieces decides which of three layouts applies.
                String[] legacyParts = stored.split(linkedString4(maskL & maskI, keyLowL));
                // Two pieces: the second is the salt, and field 2 must equal the outer hash of
                // hashedGiven + salt, followed by a looked-up separator and the salt itself.
                if (legacyParts.length == lengthC) {
                    salt = legacyParts[indexB];
                    return hash.equals(StringHelper.hash(linkedString5(maskJ & maskC, keyLowH), hashedGiven + salt) + linkedString6(maskF, keyHighA ^ keyHighB) + salt);
                }

                // Otherwise the first piece must equal a looked-up prefix, the seed field, a
                // separator and hashedGiven. split returns no pieces only for a record made
                // entirely of separators, which is the only case that reaches the plain comparison
                // below.
                if (legacyParts.length > 0) {
                    return legacyParts[partIndexC].equals(linkedString7(shiftC, keyLowI) + seed + linkedString8(shiftG, keyHighF ^ keyHighD) + hashedGiven);
                }

                return hash.equals(hashedGiven);
            }
            case 4: {
                // Four-field record: field 3 is the salt, and field 2 must equal the outer hash of
                // hashedGiven + salt, with nothing appended.
                String salt = parts[indexA];
                String hash = parts[partIndexB];
                return hash.equals(StringHelper.hash(linkedString9(offsetB & maskD, keyLowG), hashedGiven + salt));
            }
        }
        // Reachable only if lengthA or lengthB stop being 4 and 3, because the length check above
        // admits nothing else; the message ends with the part count.
        throw new IllegalArgumentException(linkedString10(shiftA & shiftD, keyLowF) + parts.length);
    }

    /**
     * Runs a single round of the inherited hash. verify's first round uses lookup index shiftJ
     * (2), while this uses shiftF, which reverses 0x70000000 to 14, so the two may differ.
     */
    public static String hashFor(String input) {
        return StringHelper.hash(linkedString11(shiftF, keyHighC ^ keyHighH), input);
    }

    /**
     * Produces prefix + hash(hash(input) + salt) + separator + salt, each fixed piece coming from
     * its own lookup. The salt stays readable at the end so a checker can recompute the outer
     * hash, and the inner hash must be computed first because the outer one consumes it.
     */
    public static String buildMessage(String input, String salt) {
        String step1 = StringHelper.hash(linkedString14(shiftI & maskH, keyLowK), input);
        return linkedString12(shiftE, keyLowC) + StringHelper.hash(linkedString13(shiftB & maskB, keyLowE), step1 + salt) + linkedString15(shiftH & maskG, keyLowD) + salt;
    }

    /**
     * Fills encryptedTable with 16 strings from StringDecoder7 and initialises a DES cipher from
     * keySeed. decLen is 1, so the loop runs once with d = 0 and only the first case executes.
     */
    private static void initTable() {
        keySeed = -1631414026083314946L;
        // The key bytes come from keySeed XORed with the same constant a uses, extracted most
        // significant byte first as in a.
        long kd = keySeed ^ 0xc630a5ecf72f6de6L;
        try {
            Cipher dec = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory df = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (kd >>> 56);
            int i = 1;
            while (i < 8) {
                key[i] = (byte) (kd << i * 8 >>> 56);
                ++i;
            }
            // Same decrypt mode and all-zero IV as in a.
            dec.init(2, df.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            int decLen = 1;
            int d = 0;
            while (d < decLen) {
                switch (d) {
                    case 0: {
                        encryptedTable[0] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedTable[1] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedTable[2] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedTable[3] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedTable[4] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedTable[5] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedTable[6] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedTable[7] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedTable[8] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedTable[9] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedTable[10] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedTable[11] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedTable[12] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedTable[13] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedTable[14] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedTable[15] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    }
                    case 1: {
                        encryptedTable[0] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedTable[1] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedTable[2] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedTable[3] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedTable[4] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedTable[5] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedTable[6] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedTable[7] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedTable[8] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedTable[9] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedTable[10] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedTable[11] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedTable[12] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedTable[13] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedTable[14] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedTable[15] = StringDecoder7.A("", (byte) 29, 65);
                        break;
                    }
                    case 2: {
                        encryptedTable[0] = StringDecoder7.E("", (byte) 29, 69);
                        break;
                    }
                    case 4: {
                        encryptedTable[0] = StringDecoder7.A("", (byte) 29, 65);
                    }
                }
                ++d;
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unwrapped; from the static block it then
            // surfaces as a failed class initialisation.
            throw StringHelper.rethrow(throwable);
        }
    }

    /**
     * Throws val as is: the cast to T is unchecked and erased, so checked exceptions pass through
     * without being declared or wrapped. It never returns; the RuntimeException return type only
     * lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable val) throws T {
        throw (T) val;
    }

    /**
     * Links the call site for slot 0 on first use by running CallSiteLinkage.site with the handle
     * from bootstrapHandle, a lookup, a name and stringCallType, then caches either the call site
     * or the LinkageError. A cached error is rethrown on every later call, so a failed link is
     * never retried.
     */
    private static String linkedString0(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(0);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(0, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long) -> String, which site has
            // already checked; exceptions from the target pass through CallSiteLinkage.pass
            // unwrapped.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Caches in slot 1 a handle to a static method of this class with bootstrapType's signature,
     * the same shape as bootstrap; every string call site is linked through it. A reflective
     * failure is mapped to a LinkageError by CallSiteLinkage.failure and cached, so get() throws
     * it now and on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(1);
        if (callSiteLinkage == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(StringHelper.class, "", bootstrapType());
                callSiteLinkage = CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException rex) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(rex));
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, matching the order in which the linkedString methods
     * pass their arguments to CallSiteLinkage.site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * (int, long) -> String is the type every string call site must have; site rejects a target of
     * any other type.
     */
    private static MethodType stringCallType() {
        Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same pattern as linkedString0. Each linkedStringN with N of 1 or more uses slot N + 1, so no
     * two share a cell and slot 1 stays reserved for the bootstrap handle.
     */
    private static String linkedString1(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(2);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(2, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 3; gives the value that verify's second record field must match.
     */
    private static String linkedString2(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(3);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(3, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 4; gives the first argument of verify's first-round hash.
     */
    private static String linkedString3(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(4);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(4, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 5; gives the separator for verify's second split, read as a regex.
     */
    private static String linkedString4(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(5);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(5, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 6; gives the first argument of the outer hash in verify's two-piece layout.
     */
    private static String linkedString5(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(6);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(6, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 7; gives the separator between the outer hash and the salt in that layout.
     */
    private static String linkedString6(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(7);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(7, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 8; gives the prefix of the unsalted layout.
     */
    private static String linkedString7(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(8);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(8, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 9; gives the separator between the seed field and hashedGiven in the unsalted layout.
     */
    private static String linkedString8(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(9);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(9, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 10; gives the first argument of the outer hash for four-field records.
     */
    private static String linkedString9(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(10);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(10, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 11; gives the start of the IllegalArgumentException message.
     */
    private static String linkedString10(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(11);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(11, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 12; gives hashFor's hash argument.
     */
    private static String linkedString11(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(12);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(12, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 13; gives the prefix that buildMessage places before the outer hash.
     */
    private static String linkedString12(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(13);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(13, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 14; gives buildMessage's outer-hash argument.
     */
    private static String linkedString13(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(14);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(14, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 15; gives buildMessage's inner-hash argument, fetched first because step1 is computed
     * before the result string.
     */
    private static String linkedString14(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(15);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(15, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 16, the last of the 17 cells; gives the separator before the salt in buildMessage's
     * output.
     */
    private static String linkedString15(int index, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = cells.get(16);
        if (callSiteLinkage == null) {
            try {
                Object cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                callSiteLinkage = CallSiteLinkage.keep(16, cs, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Write-once cell holding either a linked value or the error from linking it. Of the 17 cells,
     * slot 1 holds the bootstrap handle and slots 0 and 2 to 16 hold the string call sites.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new cell only if the slot is still empty, then returns whatever the slot holds.
         * If two threads link the same slot at once, both end up with the first writer's value or
         * error.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(slot);
        }

        /**
         * Throws the stored error instead of returning, so a slot that failed to link fails the
         * same way on every use.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls bootstrap with args in the order lookup, name, type. The result must be a CallSite
         * whose target type equals args[2]; otherwise the ClassCastException or
         * WrongMethodTypeException thrown here is wrapped in BootstrapMethodError, while Errors
         * pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, invokes bootstrap, then converts the
         * result to the class in args[2] through an identity handle. A value that does not fit
         * that class ends up wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as StringHelper.rethrow, letting the linkedString methods rethrow
         * the Throwable from invokeExact without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }

}
