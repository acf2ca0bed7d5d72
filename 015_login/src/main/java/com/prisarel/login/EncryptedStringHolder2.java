/*
 * Holds a caller-supplied argument array with a read cursor, and at class load builds an integer
 * table, derives masks and array sizes from it, and loads Base64 strings that decryptSlot turns
 * into plain text with DES. Static setup must run in a fixed order: initKeyTable fills
 * constantPool before the masks, array sizes and initStrings read it, and initStrings writes into
 * arrays allocated just before it. At run time decryptSlot decrypts an entry on first request and
 * keeps it in decryptedCache, while createCallSite binds a MutableCallSite to a static method of
 * this class. Instances act as iterators: hasNext compares the cursor with the slot count, next
 * reads and advances, and reset and skip move the cursor directly.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringHolder2 {
    /**
     * Filled by initKeyTable; every other static value, the DES key length, the byte shift and the
     * cipher mode are read from it, so it must be populated before anything else in the static
     * block.
     */
    static int[] constantPool;
    /**
     * Base64 ciphertexts written by initStrings and read by decryptSlot at the same index.
     */
    static String[] encryptedStrings3;
    /**
     * A null entry means the index has not been decrypted yet; a non-null entry is returned by
     * decryptSlot without running the cipher again.
     */
    static String[] decryptedCache;
    /**
     * Both counts come from Integer.reverse(constantPool[13]), so the two arrays have equal length
     * and any index valid in one is valid in the other.
     */
    static int encryptedStringCount;
    static int decryptedSlotCount;
    /**
     * Assigned in initStrings and XORed with a fixed long to give the bits spread over the DES key
     * bytes.
     */
    static long desKeySeed;
    static long longMaskA;
    static long longMaskB;
    static long longMaskC;
    static long scrambleMaskA;
    static int initialCursor;
    static int resetCursorValue;
    static int trueFlagBits;
    static int falseFlagBits;
    static int maskB;
    static int maskC;
    static int maskD;
    static int maskE;
    static int maskF;
    static int cursorStep;
    final CallFrame callFrame;
    final Object[] slots;
    /**
     * Index of the slot next() returns; set from initialCursor, advanced by cursorStep and moved
     * by reset and skip without bounds checks, so hasNext is the only guard on reads.
     */
    int cursor;

    static {
        EncryptedStringHolder2.initKeyTable();
        // The pattern a >>> b | a << -b is a right rotation of a by b, because Java uses only the
        // low five bits of an int shift count.
        EncryptedStringHolder2.initialCursor = EncryptedStringHolder2.constantPool[0] >>> EncryptedStringHolder2.constantPool[1] | EncryptedStringHolder2.constantPool[0] << -EncryptedStringHolder2.constantPool[1];
        // Same rotation, but with the left shift count (b ^ c) + d; only bit 0 of this value and
        // of falseFlagBits is read, by hasNext.
        EncryptedStringHolder2.trueFlagBits = EncryptedStringHolder2.constantPool[2] >>> EncryptedStringHolder2.constantPool[3] | EncryptedStringHolder2.constantPool[2] << (EncryptedStringHolder2.constantPool[3] ^ EncryptedStringHolder2.constantPool[4]) + EncryptedStringHolder2.constantPool[5];
        EncryptedStringHolder2.falseFlagBits = EncryptedStringHolder2.constantPool[0] >>> EncryptedStringHolder2.constantPool[1] | EncryptedStringHolder2.constantPool[0] << (EncryptedStringHolder2.constantPool[1] ^ EncryptedStringHolder2.constantPool[4]) + EncryptedStringHolder2.constantPool[5];
        // Integer.reverse moves the sign bit to bit 0, so cursorStep is 1 and next advances one
        // slot per call.
        EncryptedStringHolder2.cursorStep = Integer.reverse(Integer.MIN_VALUE);
        EncryptedStringHolder2.maskD = (EncryptedStringHolder2.constantPool[0] >>> EncryptedStringHolder2.constantPool[6] | EncryptedStringHolder2.constantPool[0] << (EncryptedStringHolder2.constantPool[6] ^ EncryptedStringHolder2.constantPool[4]) + EncryptedStringHolder2.constantPool[5]) & EncryptedStringHolder2.constantPool[4];
        // longMaskA and longMaskB are reversed from the same literal and so hold equal values.
        EncryptedStringHolder2.longMaskA = Long.reverse(-5375675510016957269L);
        EncryptedStringHolder2.maskE = (EncryptedStringHolder2.constantPool[7] >>> EncryptedStringHolder2.constantPool[8] | EncryptedStringHolder2.constantPool[7] << (EncryptedStringHolder2.constantPool[8] ^ EncryptedStringHolder2.constantPool[4]) + EncryptedStringHolder2.constantPool[5]) & EncryptedStringHolder2.constantPool[4];
        EncryptedStringHolder2.maskB = (EncryptedStringHolder2.constantPool[9] >>> EncryptedStringHolder2.constantPool[10] | EncryptedStringHolder2.constantPool[9] << (EncryptedStringHolder2.constantPool[10] ^ EncryptedStringHolder2.constantPool[4]) + EncryptedStringHolder2.constantPool[5]) & EncryptedStringHolder2.constantPool[4];
        EncryptedStringHolder2.longMaskC = Long.reverse(-1772795808120560469L);
        EncryptedStringHolder2.scrambleMaskA = Long.reverse(5908722711110090752L);
        EncryptedStringHolder2.maskC = Integer.reverse(EncryptedStringHolder2.constantPool[11]);
        EncryptedStringHolder2.maskF = EncryptedStringHolder2.constantPool[4] >>> EncryptedStringHolder2.constantPool[12] | EncryptedStringHolder2.constantPool[4] << (EncryptedStringHolder2.constantPool[12] ^ EncryptedStringHolder2.constantPool[4]) + EncryptedStringHolder2.constantPool[5];
        EncryptedStringHolder2.longMaskB = Long.reverse(-5375675510016957269L);
        EncryptedStringHolder2.resetCursorValue = Integer.reverse(EncryptedStringHolder2.constantPool[0]);
        EncryptedStringHolder2.encryptedStringCount = Integer.reverse(EncryptedStringHolder2.constantPool[13]);
        EncryptedStringHolder2.decryptedSlotCount = Integer.reverse(EncryptedStringHolder2.constantPool[13]);
        // Both arrays must exist before initStrings runs, since it stores into encryptedStrings3
        // by index.
        decryptedCache = new String[EncryptedStringHolder2.encryptedStringCount];
        encryptedStrings3 = new String[EncryptedStringHolder2.decryptedSlotCount];
        EncryptedStringHolder2.initStrings();
    }

    public int getCursor() {
        return this.cursor;
    }

    /**
     * Fills 17 entries from constant arithmetic and from lengths of strings returned by
     * StringDecoder7; the static block and both DES routines index into this table.
     */
    static void initKeyTable() {
        constantPool = new int[17];
        EncryptedStringHolder2.constantPool[0] = (0xcc ^ 0xc4) & ~(0xb9 ^ 0xb1);
        EncryptedStringHolder2.constantPool[1] = 28 ^ 73 ^ 81 ^ 92;
        EncryptedStringHolder2.constantPool[2] = -(~0x5865 & 0x79e7) & (~0x644 & 0x100027c5);
        EncryptedStringHolder2.constantPool[3] = 38 + 3 - -29 + 86;
        EncryptedStringHolder2.constantPool[4] = -StringDecoder7.F("", (byte)55, 70).length();
        EncryptedStringHolder2.constantPool[5] = StringDecoder7.A("", (byte)55, 65).length();
        EncryptedStringHolder2.constantPool[6] = (0x92 ^ 0x98) + (0 ^ 0x5a) - (0x3d ^ 0x1a) + (0xc3 ^ 0x85);
        EncryptedStringHolder2.constantPool[7] = ~0x2c97 & 0x2002c97;
        EncryptedStringHolder2.constantPool[8] = 171 + 27 - 98 + 85;
        EncryptedStringHolder2.constantPool[9] = ~0x5cf1 & 0x5df1;
        EncryptedStringHolder2.constantPool[10] = 43 + 171 - 17 + 35;
        EncryptedStringHolder2.constantPool[11] = -(~0x22 & 0x56ef) & (~0x2902 & 0x40007fce);
        EncryptedStringHolder2.constantPool[12] = 0x9a ^ 0xae;
        EncryptedStringHolder2.constantPool[13] = -(-(~0x824 & 0x1fee) & (~0x2034 & 0x400037fd));
        EncryptedStringHolder2.constantPool[14] = 8 + 142 - 10 + 35 ^ 53 + 79 - 75 + 110;
        EncryptedStringHolder2.constantPool[15] = 0xa1 ^ 0x99;
        EncryptedStringHolder2.constantPool[16] = StringDecoder7.F("", (byte)55, 70).length();
    }

    // Decrypts the string at the given index with a DES key derived from the long, caching the result.
    private static String decryptSlot(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants; the bytes of the result become the DES key.
        long l2 = key ^ 0x4AL ^ 0x8f0d3c814618930L;
        // Only a cache miss builds a cipher; a hit returns the stored string directly.
        if (decryptedCache[index] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                // The transformation and key-factory names come from StringDecoder7; any lookup
                // failure is rethrown as a RuntimeException carrying a decoded message.
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte)18, 65));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)18, 66));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)18, 70));
            }
            "".length();
            if (-(95 + 46 - 82 + 75 ^ 91 + 50 - 37 + 26) >= 0) {
                return null;
            }
            // The key buffer has constantPool[14] bytes; byte n is taken from l shifted left by n
            // times constantPool[14] and then right by constantPool[15], so which bits of the long
            // land in each byte depends on n.
            byte[] byArray = new byte[constantPool[14]];
            byArray[constantPool[0]] = (byte)(l2 >>> constantPool[15]);
            int n2 = constantPool[5];
            while (n2 < constantPool[14]) {
                byArray[n2] = (byte)(l2 << n2 * constantPool[14] >>> constantPool[15]);
                ++n2;
                "".length();
                if (-StringDecoder7.C("", (byte)18, 67).length() >= 0) {
                    return null;
                }
            }
            DESKeySpec desKeySpec = new DESKeySpec(byArray);
            // The mode comes from constantPool[16], and the IV is a zero-filled array as long as
            // the key buffer.
            cipher.init(constantPool[16], secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[constantPool[14]]));
            String string = encryptedStrings3[index];
            // Base64 is decoded before decryption, so malformed input fails in the decoder with
            // IllegalArgumentException, while bad padding surfaces as the declared
            // BadPaddingException; the bytes are read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(string)), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static void initStrings() {
        try {
            desKeySeed = -3088284382868035865L;
            // Key bytes are built here exactly as in decryptSlot, with desKeySeed in place of the
            // caller's key.
            long l = desKeySeed ^ 0x8f0d3c814618930L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte)107, 70));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)107, 67));
            byte[] byArray = new byte[constantPool[14]];
            byArray[constantPool[0]] = (byte)(l >>> constantPool[15]);
            int n = constantPool[5];
            while (n < constantPool[14]) {
                byArray[n] = (byte)(l << n * constantPool[14] >>> constantPool[15]);
                ++n;
                "".length();
                if (StringDecoder7.D("", (byte)107, 68).length() >= StringDecoder7.A("", (byte)107, 65).length()) {
                    return;
                }
            }
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            cipher.init(constantPool[16], secretKeyFactory.generateSecret(dESKeySpec), new IvParameterSpec(new byte[constantPool[14]]));
            // The loop runs n3 from constantPool[0] up to constantPool[5]; each case writes
            // StringDecoder7 results to indexes constantPool[0], [5] or [16], and a later pass
            // overwrites what an earlier pass stored at the same index.
            int n2 = constantPool[5];
            int n3 = constantPool[0];
            while (n3 < n2) {
                switch (n3) {
                    case 0: {
                        EncryptedStringHolder2.encryptedStrings3[constantPool[0]] = StringDecoder7.F("", (byte)107, 70);
                        EncryptedStringHolder2.encryptedStrings3[constantPool[5]] = StringDecoder7.E("", (byte)107, 69);
                        EncryptedStringHolder2.encryptedStrings3[constantPool[16]] = StringDecoder7.C("", (byte)107, 67);
                        "".length();
                        if (StringDecoder7.A("", (byte)107, 65).length() > StringDecoder7.D("", (byte)107, 68).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        EncryptedStringHolder2.encryptedStrings3[constantPool[0]] = StringDecoder7.B("", (byte)107, 66);
                        EncryptedStringHolder2.encryptedStrings3[constantPool[5]] = StringDecoder7.D("", (byte)107, 68);
                        EncryptedStringHolder2.encryptedStrings3[constantPool[16]] = StringDecoder7.B("", (byte)107, 66);
                        "".length();
                        if (StringDecoder7.E("", (byte)107, 69).length() < StringDecoder7.E("", (byte)107, 69).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        EncryptedStringHolder2.encryptedStrings3[constantPool[0]] = StringDecoder7.C("", (byte)107, 67);
                        "".length();
                        if (StringDecoder7.F("", (byte)107, 70).length() == (0x4b ^ 0x51 ^ (0x2c ^ 0x32))) {
                            return;
                        }
                        break;
                    }
                    // This case runs only if the loop bound lets n3 reach 4; other values fall to
                    // default and write nothing.
                    case 4:
                        EncryptedStringHolder2.encryptedStrings3[constantPool[0]] = StringDecoder7.A("", (byte)107, 65);
                        break;
                    default:
                        break;
                }
                ++n3;
                "".length();
                if ((0xc5 ^ 0xc1) <= StringDecoder7.C("", (byte)107, 67).length()) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.E("", (byte)107, 69).length() < 0) {
                return;
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped; a non-Error throwable escaping class
            // initialization reaches callers as ExceptionInInitializerError.
            throw sneakyThrow(throwable);
        }
    }

    // Binds a mutable call site to a static method of this class, adapted to the requested type.
    static Object createCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Method name and descriptor are decoded from StringDecoder7; asType then adapts the
            // handle to the call site's type and throws WrongMethodTypeException, caught below, if
            // the types cannot be converted.
            MethodHandle methodHandle = lookup.findStatic(EncryptedStringHolder2.class, StringDecoder7.D("", (byte)34, 68), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)34, 65), EncryptedStringHolder2.class.getClassLoader()));
            MethodHandle methodHandle2 = methodHandle.asType(methodType);
            // A MutableCallSite lets its target be replaced later through setTarget.
            return new MutableCallSite(methodHandle2);
        }
        catch (Exception exception) {
            // The message joins a decoded separator, the requested name and the requested type,
            // and keeps the cause.
            throw new RuntimeException("" + StringDecoder7.D("", (byte)34, 68) + string + StringDecoder7.D("", (byte)34, 68) + methodType.toString(), exception);
        }
    }

    public Object[] getCorePlugin() {
        return this.slots;
    }

    public CallFrame getCommandRegistry() {
        return this.callFrame;
    }

    /**
     * Returns bit 0 of trueFlagBits while the cursor is below the slot count and bit 0 of
     * falseFlagBits once it is not.
     */
    public boolean hasNext() {
        int n;
        if (this.slots.length > this.cursor) {
            n = trueFlagBits;
            "".length();
            if (((0xa ^ 0x58) & ~(0xea ^ 0xb8)) != 0) {
                return ((0x48 ^ 0x6f) & ~(6 ^ 0x21) & 1) != 0;
            }
        } else {
            n = falseFlagBits;
        }
        return (n & 1) != 0;
    }

    /**
     * Reads the slot at the cursor, then advances by cursorStep; past the end it returns null
     * without moving.
     */
    public <T> T next() {
        if (this.hasNext()) {
            Object object = this.slots[this.cursor];
            this.cursor += cursorStep;
            // A null slot also yields null, so callers cannot tell an empty slot from exhaustion
            // by the return value alone.
            if (object == null) return null;
            // The cast is unchecked; a wrong type shows up as ClassCastException where the caller
            // assigns the result.
            return (T)object;
        }
        return null;
    }

    public void reset() {
        this.cursor = resetCursorValue;
    }

    /**
     * The varargs array is stored as given; passing a null array makes hasNext throw
     * NullPointerException on slots.length.
     */
    public EncryptedStringHolder2(CallFrame callFrame, Object ... objectArray) {
        this.cursor = initialCursor;
        this.callFrame = callFrame;
        this.slots = objectArray;
    }

    /**
     * Adds n with no check: a negative n moves back, and a very large one wraps around the int
     * range.
     */
    public void skip(int n) {
        this.cursor += n;
    }

    /**
     * At the call site T is inferred as RuntimeException, so checked exceptions pass without being
     * declared; the cast is erased, so the original throwable is thrown as is, and the return type
     * only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
