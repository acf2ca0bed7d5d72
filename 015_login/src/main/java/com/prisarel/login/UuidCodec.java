/*
 * Converts UUIDs to and from text and derives name-based UUIDs, with every string literal it needs
 * produced at run time. The static initializer runs first: it fills constantTable, derives the int
 * and long fields from it and from bit-reversed long literals, sizes the two string arrays, and
 * then fills encodedStrings. Each public method passes one of those index/key pairs to a
 * linkStringN method. That method lazily links a call site for its own slot in
 * CallSiteLinkage.cells and invokes its target with (int, long) to get a String. Any method that
 * reads constantTable has to run after initConstantTable.
 */
package com.prisarel.login;

import com.google.common.base.Charsets;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and set once during class initialization, so the public methods need no
 * instance.
 */
public class UuidCodec {
    /**
     * Holds 24 ints that later code uses as array indexes, shift distances, key and IV lengths and
     * the Cipher opmode. Some slots depend on StringDecoder7 string lengths, so their values
     * follow that class.
     */
    static int[] constantTable;

    static int maskedValueA;
    static long reversedMaskA;
    static long reversedMaskB;
    static int shiftedValueA;
    static long reversedMaskC;
    static String[] encodedStrings;
    static int shiftedValueB;
    static long seedValue;
    static int shiftedValueC;
    static int reversedValueA;
    static int shiftedValueD;
    static int shiftedValueE;
    static long reversedMaskD;
    static long reversedMaskE;
    static int shiftedValueF;
    static long reversedMaskF;
    static int reversedValueB;
    static int encodedCount;
    static int maskedValueB;
    static long reversedMaskG;
    static String[] decodedCache;
    static long reversedMaskH;
    static int decodedCount;
    static long reversedMaskI;
    static long reversedMaskJ;
    static long reversedMaskK;

    static {
        initConstantTable();
        shiftedValueF = constantTable[0] >>> constantTable[1]
                | constantTable[0] << (constantTable[1] ^ constantTable[2]) + constantTable[3];
        // Each link call XORs two of these reversed longs. Long.reverse distributes over XOR, so
        // reverse(p) ^ reverse(q) equals reverse(p ^ q). The fields I, E, G and A hold the same
        // value, and so do J, C, F and D, so linkString0, 1, 3 and 5 all receive one key.
        reversedMaskI = Long.reverse(5963693090714910502L);
        reversedMaskJ = Long.reverse(-432345564227567616L);
        maskedValueB = (Integer.MIN_VALUE >>> constantTable[4]
                | Integer.MIN_VALUE << (constantTable[4] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
        reversedValueB = Integer.reverse(constantTable[2]);
        reversedMaskB = Long.reverse(-6286097895732838618L);
        shiftedValueE = constantTable[5] >>> constantTable[6]
                | constantTable[5] << (constantTable[6] ^ constantTable[2]) + constantTable[3];
        reversedMaskE = Long.reverse(5963693090714910502L);
        reversedMaskC = Long.reverse(-432345564227567616L);
        maskedValueA = (constantTable[7] >>> constantTable[8]
                | constantTable[7] << (constantTable[8] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
        reversedMaskG = Long.reverse(5963693090714910502L);
        reversedMaskF = Long.reverse(-432345564227567616L);
        shiftedValueD = Integer.MIN_VALUE >>> constantTable[9] | Integer.MIN_VALUE << -constantTable[9];
        reversedMaskA = Long.reverse(5963693090714910502L);
        reversedMaskD = Long.reverse(-432345564227567616L);
        reversedValueA = Integer.reverse(constantTable[10]);
        shiftedValueB = constantTable[2] >>> constantTable[11]
                | constantTable[2] << (constantTable[11] ^ constantTable[2]) + constantTable[3];
        reversedMaskK = Long.reverse(-6286097895732838618L);
        shiftedValueA = constantTable[12] >>> constantTable[13]
                | constantTable[12] << (constantTable[13] ^ constantTable[2]) + constantTable[3];
        shiftedValueC = constantTable[2] >>> constantTable[14]
                | constantTable[2] << (constantTable[14] ^ constantTable[2]) + constantTable[3];
        // reversedMaskB, K and H are the same reversed literal, so linkString2, 4 and 6 receive
        // one key.
        reversedMaskH = Long.reverse(-6286097895732838618L);
        decodedCount = constantTable[15] >>> constantTable[16] | constantTable[15] << -constantTable[16];
        encodedCount = Integer.reverse(constantTable[17]);
        // decodedCache and encodedStrings must be allocated before initEncodedStrings writes into
        // encodedStrings. Every index passed to decryptString must stay below both lengths, or the
        // array access throws ArrayIndexOutOfBoundsException.
        decodedCache = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    /**
     * A null UUID yields the string from linkString0 and does not throw. Otherwise the canonical
     * toString form is taken, and String.replace swaps every literal occurrence (not a regex
     * match) of linkString1's string for linkString2's.
     */
    public static String toUnformattedString(UUID uuid) {
        return uuid == null ? linkString0(maskedValueA, reversedMaskG ^ reversedMaskF)
                : (uuid.toString().replace(linkString1(shiftedValueD, reversedMaskA ^ reversedMaskD),
                linkString2(reversedValueA & shiftedValueB, reversedMaskK)));
    }

    /**
     * Computes the plaintext for a slot only once, caching it in decodedCache[index] for later
     * calls with that index. The incoming seed is XORed with 0x5f and a fixed long to recover the
     * key material. If the Cipher or SecretKeyFactory lookup fails, the failure becomes a
     * RuntimeException.
     */
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long unscrambledseed1 = seed ^ 0x5f ^ 0xc6a24b0e2647151eL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 109 , 0x45 ));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 109 , 0x45 ));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 109 , 0x44 ));
            }
            if (StringDecoder7.A("", (byte) 109, 0x41).length() != StringDecoder7.E("", (byte) 109, 0x45).length()) {
                return null;
            }
            // Spreads the 64-bit seed over the 8 DES key bytes
            final byte[] key = new byte[constantTable[5]];
            // With constantTable[18] at 56 (0x59 ^ 0x61) and constantTable[5] at 8 (0x19 ^ 0x11),
            // byte i takes the seed shifted left by 8*i and then right by 56, which is the i-th
            // byte counted from the most significant end. For example, seed 0x0102030405060708
            // gives key[1] = 0x02.
            key[constantTable[0]] = (byte)(unscrambledseed1 >>> constantTable[18]);
            int i = constantTable[3];
            while (i < constantTable[5]) {
                key[i] = (byte)(unscrambledseed1 << i * constantTable[5] >>> constantTable[18]);
                ++i;
                if (StringDecoder7.D("", (byte) 109, 0x44).length() == ((5 ^ 0xb) & ~(0xb4 ^ 0xba))) {
                    return null;
                }
            }
            // The IV is constantTable[5] zero bytes, so only the seed changes the key stream. The
            // Base64 text in encodedStrings[index] goes through doFinal, and the result is read as
            // UTF-8. A wrong seed makes doFinal throw BadPaddingException, which propagates to the
            // caller.
            cipher.init(constantTable[19], keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constantTable[5]]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Derives an 8-byte key from seedValue in the same way decryptString does, but without the
     * extra XOR with 0x5f. It then writes ciphertext strings from StringDecoder7 into
     * encodedStrings. Any Throwable, checked ones included, leaves through rethrow unchanged.
     */
    static void initEncodedStrings() {
        try {
            seedValue = 7277467057364583242L;
            final long unscrambledSeedValue = seedValue ^ 0xc6a24b0e2647151eL;
            final Cipher instance = Cipher.getInstance(StringDecoder7.A("", (byte) 0x35 , 0x41 ));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 0x35 , 0x46 ));
            final byte[] key = new byte[constantTable[5]];
            key[constantTable[0]] = (byte) (unscrambledSeedValue >>> constantTable[18]);
            int i = constantTable[3];
            while (i < constantTable[5]) {
                key[i] = (byte) (unscrambledSeedValue << i * constantTable[5] >>> constantTable[18]);
                ++i;
            }
            instance.init(constantTable[19], instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constantTable[5]]));
            // j runs from constantTable[0] up to constantTable[3]. Cases 0 and 1 write the same
            // seven slots, so the last case executed decides what each of those slots holds.
            for (int count = constantTable[3], j = constantTable[0]; j < count; ++j) {
                switch (j) {
                    case 0: {
                        encodedStrings[constantTable[0]] = StringDecoder7.D("", (byte) 0x35 , 0x44 );
                        encodedStrings[constantTable[3]] = StringDecoder7.E("", (byte) 0x35 , 0x45 );
                        encodedStrings[constantTable[19]] = StringDecoder7.A("", (byte) 0x35 , 0x41 );
                        encodedStrings[constantTable[20]] = StringDecoder7.D("", (byte) 0x35 , 0x44 );
                        encodedStrings[constantTable[21]] = StringDecoder7.C("", (byte) 0x35 , 0x43 );
                        encodedStrings[constantTable[22]] = StringDecoder7.E("", (byte) 0x35 , 0x45 );
                        encodedStrings[constantTable[23]] = StringDecoder7.A("", (byte) 0x35 , 0x41 );
                        if (((StringDecoder7.E("", (byte) 0x35, 0x45).length() ^ (0xd8 ^ 0x96))
                                & (0xb0 ^ 0xae ^ (0x94 ^ 0xc6) ^ -StringDecoder7.C("", (byte) 0x35, 0x43).length())) != 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encodedStrings[constantTable[0]] = StringDecoder7.A("", (byte) 0x35 , 0x41 );
                        encodedStrings[constantTable[3]] = StringDecoder7.A("", (byte) 0x35 , 0x41 );
                        encodedStrings[constantTable[19]] = StringDecoder7.D("", (byte) 0x35 , 0x44 );
                        encodedStrings[constantTable[20]] = StringDecoder7.C("", (byte) 0x35 , 0x43 );
                        encodedStrings[constantTable[21]] = StringDecoder7.F("", (byte) 0x35 , 0x46 );
                        encodedStrings[constantTable[22]] = StringDecoder7.F("", (byte) 0x35 , 0x46 );
                        encodedStrings[constantTable[23]] = StringDecoder7.B("", (byte) 0x35 , 0x42 );
                        if (StringDecoder7.B("", (byte) 0x35, 0x42).length() > StringDecoder7.C("", (byte) 0x35, 0x43).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encodedStrings[constantTable[0]] = StringDecoder7.E("", (byte) 0x35 , 0x45 );
                        if (((122 + 67 - 166 + 113 ^ 68 + 70 - 75 + 127) & (49 + 17 - -13 + 55 ^ 109 + 136 - 202 + 133
                                ^ -StringDecoder7.F("", (byte) 0x35, 0x46).length())) != 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encodedStrings[constantTable[0]] = StringDecoder7.B("", (byte) 0x35 , 0x42 );
                        break;
                    }
                }
                if (-StringDecoder7.E("", (byte) 0x35, 0x45).length() >= ((0xb8 ^ 0xbd) & ~(0xaf ^ 0xaa))) {
                    return;
                }
            }
            if (-StringDecoder7.B("", (byte) 0x35, 0x42).length() > 0) {
                return;
            }
        } catch (Throwable caught) {
            // rethrow lets the original exception type escape even though this method declares no
            // checked exceptions. Called during class initialization, it surfaces as
            // ExceptionInInitializerError unless it is already an Error.
            throw rethrow(caught);
        }
    }

    /**
     * Null or empty input gives null rather than an exception. Text that contains linkString3's
     * marker is parsed as-is. Any other text first has every match of linkString4's string
     * replaced by linkString5's. Malformed text makes UUID.fromString throw
     * IllegalArgumentException.
     */
    public static UUID parseUuid(String uuidString){
        if (uuidString == null || uuidString.isEmpty()) {
            return null;
        }
        if (uuidString.contains(linkString3(shiftedValueF, reversedMaskI ^ reversedMaskJ))) {
            UUID uuid = UUID.fromString(uuidString);
            if (-StringDecoder7.E("", (byte) 0x11, 0x45).length() >= 0) {
                return null;
            }
            return uuid;
        }
        // replaceAll treats the first string as a regular expression and the second as a
        // replacement, so any '$' or '\' in the linked strings carries special meaning.
        return UUID.fromString(uuidString.replaceAll(linkString4(maskedValueB & reversedValueB, reversedMaskB),
                linkString5(shiftedValueE, reversedMaskE ^ reversedMaskC)));
    }

    /**
     * Must run before every other static step, because every derived field and array size reads
     * this table. Slots 0, 2, 3, 19 and 20 come from StringDecoder7 string lengths, and the rest
     * are fixed arithmetic on literals.
     */
    static void initConstantTable() {
        constantTable = new int[24];
        constantTable[0] = (0xd9 ^ 0x91 ^ StringDecoder7.E("", (byte) 0x4e , 0x45 ).length()) & (0x68 ^ 0x67 ^ (0xc2 ^ 0x87 ) ^ -StringDecoder7.B("", (byte) 0x4e , 0x42 ).length());
        constantTable[1] = 0xb8 ^ 0x86 ^ (0xb7 ^ 0xb3 );
        constantTable[2] = -StringDecoder7.F("", (byte) 0x4e , 0x46 ).length();
        constantTable[3] = StringDecoder7.B("", (byte) 0x4e , 0x42 ).length();
        constantTable[4] = 0x5d ^ 0x42 ;
        constantTable[5] = 0x19 ^ 0x11 ;
        constantTable[6] = 0x21 ^ 0x63 ;
        constantTable[7] = ~0x1d23 & 0x6001d23;
        constantTable[8] = 0x59 ^ 0x20 ;
        constantTable[9] = 39 + 80 - 37 + 98 ^ 135 + 34 - 90 + 90;
        constantTable[10] = -(-(~0x19 & 0x7dfd) & (~0x204 & 0x60007fe7));
        constantTable[11] = 0x4f ^ 0x66 ^ (0x47 ^ 0x3d );
        constantTable[12] = ~0x4d9c & 0x184d9c;
        constantTable[13] = 0x22 ^ 0x70 ;
        constantTable[14] = 0x82 ^ 0x93 ;
        constantTable[15] = -(~0x407e & 0x7d7f) & (~0x53 & 0x7003d53);
        constantTable[16] = (0xc8 ^ 0xc4 ) + (0x61 ^ 0x11 ) - (0x50 ^ 0x76 ) + (0xd3 ^ 0x91 );
        constantTable[17] = -(-(~0x511 & 0x6ffd) & (~0x10 & 0x20006afb));
        constantTable[18] = 0x59 ^ 0x61 ;
        constantTable[19] = StringDecoder7.B("", (byte) 0x4e , 0x42 ).length();
        constantTable[20] = StringDecoder7.B("", (byte) 0x4e , 0x42 ).length();
        constantTable[21] = 0x3c ^ 0x38 ;
        constantTable[22] = 0x81 ^ 0xa0 ^ (0xe2 ^ 0xc6 );
        constantTable[23] = 0x14 ^ 0x12 ;
    }

    /**
     * Its signature matches bootstrapType(). It finds a static method of this class, named and
     * typed by StringDecoder7 strings, and adapts it with asType to the requested type. It wraps
     * the result in a MutableCallSite. Any lookup failure becomes a RuntimeException whose message
     * includes the requested name and type.
     */
    static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(UuidCodec.class, StringDecoder7.F("", (byte)3, 0x46), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)3, 0x44), UuidCodec.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte)3, 0x46) + name + StringDecoder7.D("", (byte)3, 0x44) + type.toString(), ex);
        }
    }

    /**
     * Builds a version 3 name-based UUID (MD5) from linkString6's prefix followed by the name, in
     * UTF-8. The same name always maps to the same UUID. A null name is appended as the text
     * "null" and does not throw.
     */
    public static UUID offlineUuid(String string) {
        return UUID.nameUUIDFromBytes((linkString6(shiftedValueA & shiftedValueC, reversedMaskH) + string)
                .getBytes(Charsets.UTF_8));
    }

    /**
     * Because of erasure the cast to T is never checked, and T is inferred as RuntimeException at
     * the call site, so checked exceptions pass without a throws clause. It never returns. The
     * return type exists only so that callers can write "throw rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 holds this method's linked call site. If linking fails, the LinkageError is stored,
     * and every later call rethrows that same error. The handle is invoked with invokeExact, so
     * the target type must be exactly (int, long)String, which site() checks before caching.
     */
    private static String linkString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(0, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable caught) {
            // Exceptions from the target pass through with their original type instead of being
            // wrapped.
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 1 caches the bootstrap MethodHandle shared by all the linkString methods. A
     * ReflectiveOperationException from the lookup is converted by failure() into the matching
     * LinkageError and cached, so every later caller sees the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(UuidCodec.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException caught) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(caught));
            }
            catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(1, null, caught);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes (Lookup, String, MethodType)Object, the usual shape of a call-site bootstrap
     * method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Gives the (int, long)String type. site() compares this type with the returned target's type,
     * and invokeExact depends on that match.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like linkString0, using cell 2. toUnformattedString uses its string as the text to
     * search for.
     */
    private static String linkString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(2, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Works like linkString0, using cell 3. Its string replaces each occurrence found in
     * toUnformattedString.
     */
    private static String linkString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(3, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Works like linkString0, using cell 4. parseUuid uses its string as the marker that decides
     * whether the input is parsed directly.
     */
    private static String linkString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(4, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Works like linkString0, using cell 5. parseUuid uses its string as the regex passed to
     * replaceAll.
     */
    private static String linkString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(5, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Works like linkString0, using cell 6. parseUuid uses its string as the replaceAll
     * replacement.
     */
    private static String linkString5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(6, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Works like linkString0, using cell 7. offlineUuid uses its string as the prefix before the
     * name.
     */
    private static String linkString6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(7, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Each instance holds either a linked value or the LinkageError that linking raised. There are
     * eight cells, one per link slot: cells 0 and 2 to 7 serve the linkString methods, and cell 1
     * serves bootstrapHandle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        /**
         * compareAndSet stores only into an empty cell, so when threads race on the first call,
         * all of them return whichever entry won. A thread's own result is then discarded.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * arguments[2] is the expected MethodType. A non-CallSite result raises
         * ClassCastException, and a mismatched target type raises WrongMethodTypeException. Both
         * are wrapped in BootstrapMethodError, while any Error passes through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error caught) {
                throw caught;
            }
            catch (Throwable caught) {
                throw new BootstrapMethodError(caught);
            }
        }

        /**
         * Rejects a bootstrap that has fewer than two parameters or whose first parameter is not
         * Lookup. The result goes through identity for the class in arguments[2], so invoke casts
         * it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error caught) {
                throw caught;
            }
            catch (Throwable caught) {
                throw new BootstrapMethodError(caught);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as-is. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error counterparts, and anything else maps to IncompatibleClassChangeError. The original
         * cause, or else the exception itself, becomes the cause.
         */
        static LinkageError failure(ReflectiveOperationException caught) {
            if (caught.getCause() instanceof LinkageError) {
                return (LinkageError) caught.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(caught.getMessage());
            if (caught instanceof IllegalAccessException) {
                error = new IllegalAccessError(caught.getMessage());
            }
            if (caught instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(caught.getMessage());
            }
            if (caught instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(caught.getMessage());
            }
            error.initCause(caught.getCause() == null ? caught : caught.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast technique as rethrow, so callers can throw any Throwable
         * without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable caught) throws T {
            throw (T) caught;
        }

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails each caller in the same
         * way and linking is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
    }

}
