/*
 * Builds and checks salted digest entries. buildEntry and decorateString hash the input twice and
 * attach a token, verifyEntry splits a stored entry and recomputes the matching digest, and
 * lookupKey hashes a single key. Each literal these methods use is fetched by index (0 to 15)
 * through a linkStringN helper, which lazily builds a call site from a bootstrap handle and
 * invokes it with an index and a seed. The static method a Base64-decodes and DES-decrypts the
 * table entry at an index, using a key derived from the seed, and caches the plain text. The
 * static initializer must run first: it computes every index and seed field, allocates both
 * tables, fills the encrypted one through initStrings, then reads slot 15 into keyValue.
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

public final class SaltedEntryDigest extends DigestUtil {
    /**
     * Base64 ciphertexts, one per index 0 to 15, written by initStrings and read by a. The array
     * is sized by tableSizeB, which is 2^26 rotated right by 246 mod 32 = 22, giving 16.
     */
    private static String[] encryptedStrings;

    private static int maskIntA;

    private static long maskLongA;

    private static int maskIntO;

    private static long maskLongH;

    private static int maskIntN;

    private static int fieldIndexA;

    private static int maskIntI;

    private static long maskLongG;

    private static int maskIntQ;

    private static int maskIntR;

    private static long maskLongI;

    private static int maskIntM;

    private static long maskLongR;

    private static long maskLongD;

    private static long maskLongV;

    private static long maskLongE;

    private static long maskLongT;

    private static int maskIntJ;

    private static long maskLongC;

    private static int maskIntL;

    private static int maskIntB;

    private static long maskLongY;

    private static long maskLongP;

    private static int tableSizeA;

    private static int falseFlag;

    private static long maskLongO;

    private static long maskLongU;

    /**
     * Per-index cache of plain text, written by a on first use; a null slot means that index has
     * not been decoded yet. The array is sized by tableSizeA, which is 2^28 rotated right by 248
     * mod 32 = 24, giving 16.
     */
    private static String[] decryptedStrings;

    private static int maskIntC;

    private static int maskIntS;

    private static int maskIntW;

    private static long seedLong;

    private static long seedLongHigh;

    private static int maskIntG;

    private static int tableSizeB;

    private static long maskLongQ;

    private static int maskIntV;

    private static long maskLongZ;

    private static int maskIntK;

    private static long maskLongW;

    private static long maskLongS;

    private static long maskLongN;

    private static long maskLongJ;

    private static long maskLongM;

    /**
     * Assigned last in the static initializer from table slot 15: maskIntA is 0xF00 rotated right
     * by 136 mod 32 = 8, which is 15.
     */
    private static final String keyValue;

    private static int maskIntX;

    private static int fieldIndexC;

    private static long maskLongX;

    private static int maskIntP;

    private static int maskIntU;

    private static long maskLongB;

    private static int maskIntT;

    private static long maskLongF;

    private static int maskIntD;

    private static long maskLongK;

    private static int maskIntE;

    /**
     * Integer.reverse(0) is 0, the index of the separator that verifyEntry splits on. This
     * initializer runs before the static block because it comes earlier in the source.
     */
    private static int reversedZero = Integer.reverse(0);

    private static int maskIntH;

    private static int fieldIndexB;

    private static long maskLongL;

    private static int maskIntF;

    static {
        // Each int field is set either by Integer.reverse or by x >>> n | x << -n, which rotates x
        // right by n mod 32. For example, maskIntB = reverse(0xC0000000) = 3, and maskIntC = 128
        // rotated right by 165 mod 32 = 5, which gives 4. These are the two segment counts
        // verifyEntry accepts. The index fields come out as 0 to 15, each passed by one linkString
        // call. The long fields are reversed constants used as seeds, some of them XORed in pairs.
        seedLongHigh = Long.reverse(4249243900826728660L);
        maskLongA = Long.reverse(2161727821137838080L);
        maskIntB = Integer.reverse(-1073741824);
        maskIntC = (128 >>> 165 | 128 << -165) & ~0;
        maskIntD = 0 >>> 227 | 0 << -227;
        maskIntE = 1048576 >>> 116 | 1048576 << -116;
        maskIntF = 8388608 >>> 215 | 8388608 << -215;
        maskLongB = Long.reverse(4249243900826728660L);
        maskLongC = Long.reverse(2161727821137838080L);
        falseFlag = (0 >>> 118 | 0 << -118) & ~0;
        maskIntG = Integer.reverse(1073741824);
        maskLongD = Long.reverse(4249243900826728660L);
        maskLongE = Long.reverse(2161727821137838080L);
        fieldIndexA = (8 >>> 226 | 8 << -226) & ~0;
        maskIntH = 384 >>> 199 | 384 << -199;
        maskLongF = Long.reverse(4249243900826728660L);
        maskLongG = Long.reverse(2161727821137838080L);
        maskIntI = 32 >>> 132 | 32 << -132;
        maskIntJ = 131072 >>> 241 | 131072 << -241;
        maskIntK = 262144 >>> 240 | 262144 << -240;
        maskIntL = (-1 >>> 117 | -1 << -117) & ~0;
        maskLongX = Long.reverse(2663976831992314068L);
        maskIntM = Integer.reverse(-1610612736);
        maskLongY = Long.reverse(2663976831992314068L);
        fieldIndexB = 0 >>> 47 | 0 << -47;
        maskIntN = (768 >>> 39 | 768 << -39) & ~0;
        maskLongJ = Long.reverse(4249243900826728660L);
        maskLongK = Long.reverse(2161727821137838080L);
        maskIntO = Integer.reverse(-536870912);
        maskLongZ = Long.reverse(2663976831992314068L);
        fieldIndexC = Integer.reverse(-1073741824);
        maskIntP = 1024 >>> 103 | 1024 << -103;
        maskLongL = Long.reverse(4249243900826728660L);
        maskLongM = Long.reverse(2161727821137838080L);
        maskIntQ = (36864 >>> 236 | 36864 << -236) & ~0;
        maskLongH = Long.reverse(4249243900826728660L);
        maskLongI = Long.reverse(2161727821137838080L);
        maskIntR = 196608 >>> 77 | 196608 << -77;
        maskIntS = Integer.reverse(1342177280);
        maskLongN = Long.reverse(4249243900826728660L);
        maskLongO = Long.reverse(2161727821137838080L);
        maskIntT = Integer.reverse(-805306368);
        maskLongP = Long.reverse(4249243900826728660L);
        maskLongQ = Long.reverse(2161727821137838080L);
        maskIntU = 24576 >>> 75 | 24576 << -75;
        maskLongR = Long.reverse(4249243900826728660L);
        maskLongS = Long.reverse(2161727821137838080L);
        maskIntX = Integer.reverse(-1342177280);
        maskIntV = Integer.reverse(-1);
        maskLongT = Long.reverse(2663976831992314068L);
        maskIntW = Integer.reverse(1879048192);
        maskLongU = Long.reverse(4249243900826728660L);
        maskLongV = Long.reverse(2161727821137838080L);
        tableSizeA = 268435456 >>> 248 | 268435456 << -248;
        tableSizeB = 67108864 >>> 246 | 67108864 << -246;
        maskIntA = 3840 >>> 136 | 3840 << -136;
        maskLongW = Long.reverse(2663976831992314068L);
        // Both tables must exist before initStrings fills one of them and before linkString0 below
        // leads to a read of the other.
        decryptedStrings = new String[tableSizeA];
        encryptedStrings = new String[tableSizeB];
        // This has to come before the first linkString call, because a decodes from
        // encryptedStrings. That is why keyValue is assigned last.
        initStrings();
        keyValue = linkString0(maskIntA, maskLongW);
    }

    /**
     * Draws a random string from CharsetSpec.characters, with maskIntR as the second argument
     * (3·2^16 rotated right by 13 is 24), and uses it as the token for buildEntry.
     */
    public static String decorateString(String text) {
        String specSequence = RandomSource.randomSpecString(CharsetSpec.characters, maskIntR);
        return buildEntry(text, specSequence);
    }

    /**
     * Splits the stored entry on table string 0 and accepts only 3 or 4 segments. segments[1] is
     * the tag and segments[2] is the stored hash. The candidate text is hashed once with table
     * string 2. Depending on the segment count, that result is then compared directly, compared
     * after a second hash with a suffix, or compared inside a composed string. A wrong count or
     * wrong tag returns false, and a null tagged throws NullPointerException at split.
     */
    public static boolean verifyEntry(String text, String tagged) {
        String[] segments = tagged.split(linkString1(reversedZero, seedLongHigh ^ maskLongA));
        // maskIntB is 3 and maskIntC is 4. maskIntD is 0 after rotation, so any other count
        // returns false.
        if (segments.length != maskIntB && segments.length != maskIntC)
            return (maskIntD != 0);
        // maskIntE is 2^20 rotated right by 116 mod 32 = 20, which is index 1.
        String tag = segments[maskIntE];
        // The tag comparison ignores case. falseFlag is 0 after rotation, so a mismatch returns
        // false.
        if (!tag.equalsIgnoreCase(
                linkString2(maskIntF, maskLongB ^ maskLongC)))
            return (falseFlag != 0);
        // Hashes the candidate with table string 2 (maskIntG = reverse(0x40000000) = 2). Every
        // branch below builds on this value.
        String hashedText = digest(linkString3(maskIntG, maskLongD ^ maskLongE), text);
        // fieldIndexA is 8 rotated right by 2, which is index 2.
        String hashedEntry = segments[fieldIndexA];
        switch (segments.length) {
            case 3:
                // A three-segment entry is split again, over the whole entry, on table string 3
                // (maskIntH = 384 rotated right by 7 = 3).
                String[] parts = tagged.split(linkString4(maskIntH, maskLongF ^ maskLongG));
                // maskIntI is 2 and maskIntJ is 1. Exactly two parts makes parts[1] a suffix, and
                // the expected hash is digest(string 4, hashedText + suffix), then string 5, then
                // the suffix again (maskIntK & maskIntL = 4 & -1 = 4, maskIntM = 5).
                if (parts.length == maskIntI) {
                    String suffixPart = parts[maskIntJ];
                    return hashedEntry.equals(
                            (digest(linkString5(maskIntK & maskIntL, maskLongX), hashedText + suffixPart) +
                                    linkString6(maskIntM, maskLongY)) + suffixPart);
                }
                // Any other non-empty split compares parts[0] (fieldIndexB is 0) with string 6 +
                // tag + string 7 + hashedText. The stored hash in segments[2] is not consulted on
                // this path.
                if (parts.length > 0)
                    return parts[fieldIndexB].equals(
                            (linkString7(maskIntN, maskLongJ ^ maskLongK) + tag +
                                    linkString8(maskIntO, maskLongZ)) + hashedText);
                // Reached only when the second split returned no parts. In that case the stored
                // hash must equal the single digest.
                return hashedEntry.equals(hashedText);
        }
        // With four segments, segments[3] (fieldIndexC = reverse(0xC0000000) = 3) is the suffix.
        // The stored hash must equal digest(string 8, hashedText + suffix), where maskIntP is 1024
        // rotated right by 7 = 8.
        if (segments.length == 4) {
            String suffix = segments[fieldIndexC];
            return hashedEntry.equals(
                    digest(linkString9(maskIntP, maskLongL ^ maskLongM), hashedText + suffix));
        }
        // The message is table string 9 (maskIntQ = 0x9000 rotated right by 12 = 9) followed by
        // the segment count.
        throw new IllegalArgumentException(
                (linkString10(maskIntQ, maskLongH ^ maskLongI) + segments.length));
    }

    /**
     * Concatenates string 10, then digest(string 11, digest(string 12, text) + envToken), then
     * string 13, then envToken itself, so the token follows the hash in clear. The indices come
     * from reversal: 0x50000000 gives 10, 0xD0000000 gives 11, and 0xB0000000 & -1 gives 13;
     * maskIntU is 0x6000 rotated right by 11 = 12. The nested digest has the same shape as
     * verifyEntry's four-segment branch.
     */
    public static String buildEntry(String text, String envToken) {
        return linkString11(maskIntS, maskLongN ^ maskLongO) +
                digest(linkString12(maskIntT, maskLongP ^ maskLongQ),
                        digest(linkString13(maskIntU, maskLongR ^ maskLongS), text)
                                + envToken) +
                linkString14(maskIntX & maskIntV, maskLongT) + envToken;
    }

    /**
     * Builds and initializes a cipher the same way a does, then fills encryptedStrings through
     * StringDecoder7. loopEnd is 1, so the loop body runs once with counter 0, and that branch
     * writes all sixteen slots. Any failure, checked or not, is rethrown unchanged; because this
     * runs from the static initializer, that stops the class from initializing.
     */
    private static void initStrings() {
        try {
            seedLong = 3106818667386117980L;
            long seed = seedLong ^ 0x875183CA37FAE46L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Key bytes are the seed's eight bytes, most significant first: byte k is (seed << 8k)
            // >>> 56. For example, a seed of 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            key[0] = (byte)(int)(seed >>> 56L);
            for (int k = 1; k < 8; k++)
                key[k] = (byte)(int)(seed << k * 8 >>> 56L);
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec uses the first eight bytes of key.
            cipher.init(2, skf
                    .generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            int loopEnd = 1;
            for (int loopCounter = 0; loopCounter < loopEnd; loopCounter++) {
                switch (loopCounter) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)56, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)56, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)56, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)56, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)56, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)56, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)56, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)56, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)56, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)56, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)56, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)56, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte)56, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)56, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte)56, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)56, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)56, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)56, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)56, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)56, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)56, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)56, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)56, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)56, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)56, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte)56, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte)56, 70);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)56, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte)56, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte)56, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)56, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte)56, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)56, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)56, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // throw rethrow(...) tells the compiler that the statement always ends abruptly, while
            // the original throwable propagates without wrapping.
            throw rethrow(thrown);
        }
    }

    /**
     * Has the (Lookup, String, MethodType) -> Object shape that bootstrapType describes. It finds
     * a static method of this class by name and descriptor, adapts it with asType to the requested
     * type, and wraps it in a MutableCallSite. Any exception, including a WrongMethodTypeException
     * from asType, becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(SaltedEntryDigest.class, new String(new byte[] { 97
                    }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A(
                            "", (byte)73, 65), SaltedEntryDigest.class
                            .getClassLoader())).asType(type));
        } catch (Exception boot) {
            throw new RuntimeException(StringDecoder7.D("", (byte)73, 68) + name +
                    StringDecoder7.F("", (byte)73, 70) + type
                    .toString(), boot);
        }
    }

    /**
     * Hashes key once with table string 14 (maskIntW = reverse(0x70000000) = 14). No token or
     * suffix is added.
     */
    public static String lookupKey(String key) {
        return digest(linkString15(maskIntW, maskLongU ^ maskLongV), key);
    }

    // Resolved by its name "a" in bootstrap(); decrypts and caches the string at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs combine into a single constant applied to the caller's seed. The result's
        // bytes, most significant first, become the DES key, as in initStrings.
        seed ^= 0x78L;
        seed ^= 0x875183CA37FAE46L;
        // Only the first call for an index decrypts. Later calls skip straight to returning the
        // cached slot.
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory skf = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception boot) {
                // Failure to obtain either engine is rethrown as a RuntimeException that does not
                // carry the original exception as its cause.
                throw new RuntimeException(StringDecoder7.C("", (byte)99, 67));
            }
            byte[] key = new byte[8];
            key[0] = (byte)(int)(seed >>> 56L);
            for (int k = 1; k < 8; k++)
                key[k] = (byte)(int)(seed << k * 8 >>> 56L);
            cipher.init(2, skf
                    .generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it in one doFinal call, and reads the bytes as
            // UTF-8. A wrong key or damaged data throws BadPaddingException or
            // IllegalBlockSizeException out of this method, and nothing is cached in that case.
            decryptedStrings[index] =
                    new String(cipher
                            .doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Generic throw: T is inferred as an unchecked type at the call site, so a checked Throwable
     * leaves without being declared or wrapped. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * All linkStringN methods follow this pattern; this one uses cell 0 and is called only from
     * the static initializer, with index 15. The first call builds a CallSite by invoking
     * linkHandle's handle with this class's lookup, an empty name and (int,long)String.
     * compareAndSet in keep means the first stored result wins if threads race, and later calls
     * reuse it. A stored LinkageError is thrown again on every call. invokeExact requires the
     * target type to be exactly (int,long)String, which Linkage.site checks.
     */
    private static String linkString0(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(0);
        if (link == null)
            try {
                link = Linkage.keep(0, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(0, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target throws, checked or not, without wrapping.
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Caches in cell 1 a handle to the static method of this class that has bootstrapType's
     * signature and the name held in name. Reflective failures are turned into LinkageErrors by
     * Linkage.failure and stored, so a failed lookup fails the same way on every later call.
     */
    private static MethodHandle linkHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null)
            try {
                Class<?> cls = SaltedEntryDigest.class;
                String name = "";
                MethodType type = bootstrapType();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                link = Linkage.keep(1, lookup.findStatic(cls, name, type), null);
            } catch (ReflectiveOperationException error) {
                link = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                link = Linkage.keep(1, null, error);
            }
        return (MethodHandle)link.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the signature bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String, the type every linkString call site must have for invokeExact to
     * succeed.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkString0, cached in cell 2. verifyEntry calls it with index 0 to get the
     * separator for the first split.
     */
    private static String linkString1(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(2);
        if (link == null)
            try {
                link = Linkage.keep(2, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(2, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 3. verifyEntry calls it with index 1 to get the expected tag.
     */
    private static String linkString2(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(3);
        if (link == null)
            try {
                link = Linkage.keep(3, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(3, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 4. verifyEntry calls it with index 2 to get the argument for the first digest.
     */
    private static String linkString3(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(4);
        if (link == null)
            try {
                link = Linkage.keep(4, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(4, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 5. verifyEntry calls it with index 3 to get the separator for the second split.
     */
    private static String linkString4(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(5);
        if (link == null)
            try {
                link = Linkage.keep(5, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(5, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 6. verifyEntry calls it with index 4 to get the digest argument for the two-part
     * branch.
     */
    private static String linkString5(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(6);
        if (link == null)
            try {
                link = Linkage.keep(6, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(6, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 7. verifyEntry calls it with index 5 to get the text placed between the digest and the
     * suffix.
     */
    private static String linkString6(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(7);
        if (link == null)
            try {
                link = Linkage.keep(7, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(7, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 8. verifyEntry calls it with index 6 to get the text placed before the tag.
     */
    private static String linkString7(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(8);
        if (link == null)
            try {
                link = Linkage.keep(8, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(8, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 9. verifyEntry calls it with index 7 to get the text placed between the tag and the
     * hash.
     */
    private static String linkString8(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(9);
        if (link == null)
            try {
                link = Linkage.keep(9, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(9, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 10. verifyEntry calls it with index 8 to get the digest argument for the four-segment
     * branch.
     */
    private static String linkString9(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(10);
        if (link == null)
            try {
                link = Linkage.keep(10, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(10, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 11. verifyEntry calls it with index 9 to get the prefix of the exception message.
     */
    private static String linkString10(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(11);
        if (link == null)
            try {
                link = Linkage.keep(11, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(11, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 12. buildEntry calls it with index 10 to get the leading text.
     */
    private static String linkString11(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(12);
        if (link == null)
            try {
                link = Linkage.keep(12, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(12, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 13. buildEntry calls it with index 11 to get the outer digest argument.
     */
    private static String linkString12(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(13);
        if (link == null)
            try {
                link = Linkage.keep(13, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(13, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 14. buildEntry calls it with index 12 to get the inner digest argument.
     */
    private static String linkString13(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(14);
        if (link == null)
            try {
                link = Linkage.keep(14, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(14, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 15. buildEntry calls it with index 13 to get the text placed before envToken.
     */
    private static String linkString14(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(15);
        if (link == null)
            try {
                link = Linkage.keep(15, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(15, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Cell 16, the last of the 17 cells. lookupKey calls it with index 14 to get its digest
     * argument.
     */
    private static String linkString15(int index, long seed) {
        String linked;
        Linkage link = Linkage.cells.get(16);
        if (link == null)
            try {
                link = Linkage.keep(16, Linkage.site(linkHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(16, null, error);
            }
        try {
            linked = (String)((CallSite)link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
        return linked;
    }

    /**
     * Write-once holder for a lazily built result: it keeps either the value or the LinkageError
     * raised while building it. Cell 1 of the 17 shared cells holds linkHandle's handle, and cells
     * 0 and 2 to 16 hold one call site each for the linkString methods.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        Linkage(Object cellV, LinkageError cellE) {
            value = cellV;
            error = cellE;
        }

        /**
         * Publishes only if the cell is still empty, then returns whatever the cell holds. A
         * thread that loses the race discards its own result, error included, and uses the
         * winner's.
         */
        static Linkage keep(int cell, Object cellV, LinkageError cellE) {
            cells.compareAndSet(cell, null, new Linkage(cellV, cellE));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call; the build is never retried.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and requires the result to be a
         * CallSite whose target type equals args[2], the requested type. Errors pass through
         * unchanged, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object made = handle.invokeWithArguments(args);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)made).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * For a bootstrap that yields a constant: requires at least two parameters with Lookup
         * first, invokes the handle, and passes the result through an identity handle for the
         * class in args[2], which converts it to that type. Failures are reported the same way as
         * in site.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle
                        .type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2])
                        .invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise each ReflectiveOperationException kind
         * maps to its Error counterpart, for example NoSuchMethodException to NoSuchMethodError,
         * and any other kind maps to IncompatibleClassChangeError. The new error's cause is the
         * original's cause or, if there is none, the original itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError)thrown.getCause();
            LinkageError mapped = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                mapped = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                mapped = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                mapped = new NoSuchFieldError(thrown.getMessage());
            mapped.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return mapped;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the linkString methods to pass
         * target exceptions through.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
