/*
 * Implements a login hook that reports whether a player counts as verified and sends a player six
 * status lines, picked by whether the login state is active. The static initializer runs
 * initConstants first, because every mask field, both array sizes and initEncryptedStrings read
 * the constants table. It then derives the int and long masks, sizes the two string arrays and
 * fills encryptedStrings. Each status line comes from a linkSite method, which links a call site
 * once through CallLinkage and invokes its target with an int index and a long seed built from the
 * masks. decryptString has that same (int, long) to String shape: it derives a DES key from the
 * seed, runs the cipher over a Base64-decoded entry of encryptedStrings and caches the text in
 * decryptedStrings.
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

import org.bukkit.entity.Player;

/**
 * Instances differ only by the id they are built with; every other field is static and shared by
 * all instances.
 */
public class SecureConstants implements LoginHook {

    /**
     * Mask fields are written once during class initialization and afterwards only read, mostly as
     * index and seed arguments in sendLoginStatus, and maskIntK and maskIntP as the result bit in
     * isPlayerVerified.
     */
    static int maskIntA;
    static int maskIntB;
    static long maskLongA;
    static long maskLongB;
    static long maskLongC;
    static int maskIntC;
    static long maskLongD;
    static int maskIntD;
    static long maskLongE;
    static long maskLongF;
    static int maskIntE;
    static int maskIntF;
    static long maskLongG;
    static int maskIntG;
    static long maskLongH;
    static int maskIntH;
    /**
     * Supplied to the constructor and reported unchanged by getId.
     */
    final int id;

    /**
     * Table of 34 ints filled by initConstants; it supplies shift counts, array indexes, array
     * sizes and the cipher opmode, so it must be filled before any other static code reads it.
     */
    static int[] constants;
    static int maskIntI;
    static int maskIntJ;
    static int maskIntK;
    /**
     * Length of decryptedStrings; any index passed to decryptString must be below both this and
     * stringCount, since the same index reads both arrays.
     */
    static int cacheSize;
    static int stringCount;
    static int maskIntL;
    static int maskIntM;
    static int maskIntN;
    static int maskIntO;
    /**
     * Lazily filled cache; a null entry means that index has not been decrypted successfully yet.
     */
    static String[] decryptedStrings;
    static long maskLongI;
    static int maskIntP;
    static int maskIntQ;
    static long maskLongJ;
    static long maskLongK;
    static long maskLongL;
    static long maskLongM;
    static int maskIntR;
    static long maskLongN;
    static long maskLongO;
    static int maskIntS;
    static long maskLongP;
    static int maskIntT;
    /**
     * Base64 ciphertexts read by decryptString; filled by initEncryptedStrings, so that call must
     * come after this array is created.
     */
    static String[] encryptedStrings;

    static {
        // Runs first because every expression below reads constants.
        initConstants();
        // Integer.reverse mirrors the bit order, so Integer.MIN_VALUE, with only bit 31 set,
        // becomes 1; maskIntG below gets the same value.
        maskIntK = Integer.reverse(Integer.MIN_VALUE);
        maskIntP = Integer.reverse(constants[0]);
        // Rotates constants[0] right by constants[1]: Java uses only the low five bits of an int
        // shift count, so shifting left by the negated count puts the bits shifted out back at the
        // top; the result is then masked with constants[2].
        maskIntA = ((constants[0] >>> constants[1]) | (constants[0] << -constants[1])) & constants[2];
        // Long.reverse mirrors all 64 bits; this literal also feeds maskLongP, E, K, F, G, B, L
        // and H, so those nine fields hold one value.
        maskLongJ = Long.reverse(-8406868510674095998L);
        maskIntG = Integer.reverse(Integer.MIN_VALUE);
        // maskIntS and maskIntJ take the same reversal of constants[2], so all three are equal.
        maskIntC = Integer.reverse(constants[2]);
        maskLongP = Long.reverse(-8406868510674095998L);
        maskIntQ = ((constants[3] >>> constants[4]) | (constants[3] << -constants[4])) & constants[2];
        maskLongE = Long.reverse(-8406868510674095998L);
        maskIntF = Integer.reverse(constants[5]);
        // The same literal feeds maskLongD and maskLongO, and maskLongA's literal also feeds
        // maskLongM and maskLongC, so the three XOR pairs built from them in sendLoginStatus give
        // one seed.
        maskLongI = Long.reverse(7445802177670049922L);
        maskLongA = Long.reverse(-1441151880758558720L);
        maskIntB = Integer.reverse(constants[3]);
        maskIntS = Integer.reverse(constants[2]);
        maskLongK = Long.reverse(-8406868510674095998L);
        maskIntI = Integer.reverse(constants[6]);
        // Unlike the rotations that negate the count, this one shifts left by (constants[7] ^
        // constants[2]) + constants[8]; only the low five bits of that sum take effect.
        maskIntD = ((constants[2] >>> constants[7]) | (constants[2] << ((constants[7] ^ constants[2]) + constants[8]))) & constants[2];
        maskLongF = Long.reverse(-8406868510674095998L);
        maskIntM = Integer.reverse(constants[9]);
        maskIntJ = Integer.reverse(constants[2]);
        maskLongG = Long.reverse(-8406868510674095998L);
        maskIntL = Integer.reverse(constants[10]);
        // Same rotation as above but without the final mask with constants[2]; maskIntE below also
        // skips it.
        maskIntH = (constants[2] >>> constants[11]) | (constants[2] << -constants[11]);
        maskLongB = Long.reverse(-8406868510674095998L);
        maskIntE = (constants[12] >>> constants[13]) | (constants[12] << ((constants[13] ^ constants[2]) + constants[8]));
        maskLongD = Long.reverse(7445802177670049922L);
        maskLongM = Long.reverse(-1441151880758558720L);
        maskIntO = ((constants[14] >>> constants[15]) | (constants[14] << ((constants[15] ^ constants[2]) + constants[8]))) & constants[2];
        maskIntT = ((constants[2] >>> constants[16]) | (constants[2] << ((constants[16] ^ constants[2]) + constants[8]))) & constants[2];
        maskLongL = Long.reverse(-8406868510674095998L);
        maskIntR = ((constants[17] >>> constants[18]) | (constants[17] << ((constants[18] ^ constants[2]) + constants[8]))) & constants[2];
        maskLongH = Long.reverse(-8406868510674095998L);
        maskIntN = Integer.reverse(constants[19]);
        maskLongO = Long.reverse(7445802177670049922L);
        maskLongC = Long.reverse(-1441151880758558720L);
        // cacheSize and stringCount must be set before the arrays are allocated from them; a
        // negative size would throw NegativeArraySizeException and fail class initialization.
        cacheSize = ((constants[20] >>> constants[21]) | (constants[20] << -constants[21])) & constants[2];
        stringCount = Integer.reverse(constants[22]);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        // Runs last, after encryptedStrings exists, since it writes into that array.
        initEncryptedStrings();
    }

    /**
     * Derives a key from maskLongN, sets up a cipher with it, then fills encryptedStrings slot by
     * slot; any throwable leaves unchanged through rethrow.
     */
    static void initEncryptedStrings() {
        try {
            // maskLongN is assigned here rather than in the static initializer, and is XORed with
            // the same constant decryptString uses.
            maskLongN = 4687785217588669158L;
            long key = maskLongN ^ 0x59a61d53858c745fL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 122, 69));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 122, 69));
            // Spreads the 64-bit key over the DES key bytes, most significant byte first
            byte[] keyArr = new byte[constants[23]];
            // Index 0 takes the top slice of the key directly; each later index first shifts the
            // key left by i times the array length, dropping higher bits, before taking the same
            // top slice.
            keyArr[constants[0]] = (byte) (key >>> constants[24]);
            int i = constants[8];
            while (i < constants[23]) {
                keyArr[i] = (byte) ((key << (i * constants[23])) >>> constants[24]);
                i++;
                "".length();
                if (((0x1a ^ 8 ^ (0xf ^ 0x41)) & (113 + 139 - 151 + 139 ^ 105 + 29 - -1 + 37
                        ^ -StringDecoder7.C("", (byte) 122, 67).length())) != 0) {
                    return;
                }
            }
            // The IV is all zero bytes, as long as the key array; the opmode comes from
            // constants[25], the value decryptString also passes.
            cipher.init(constants[25], keyFactory.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[constants[23]]));
            int limit = constants[8];
            // step runs from constants[0] up to but not including constants[8], choosing one
            // switch case per pass; cases write overlapping slots, so the last case to run decides
            // each entry it touches.
            int step = constants[0];
            while (step < limit) {
                switch (step) {
                    case 0: {
                        // Indexes come from the constants table; any slot below stringCount left
                        // null would make decryptString fail in the Base64 decoder for that index.
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[constants[8]] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[constants[25]] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[constants[26]] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[constants[27]] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[constants[28]] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[constants[29]] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[constants[30]] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[constants[23]] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[constants[31]] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[constants[32]] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[constants[33]] = StringDecoder7.F("", (byte) 122, 70);
                        "".length();
                        if (((0xef ^ 0x8f) & ~(0xea ^ 0x8a)) <= -StringDecoder7.D("", (byte) 122, 68).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[constants[8]] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[constants[25]] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[constants[26]] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[constants[27]] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[constants[28]] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[constants[29]] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[constants[30]] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[constants[23]] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[constants[31]] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[constants[32]] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[constants[33]] = StringDecoder7.B("", (byte) 122, 66);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 122, 66);
                        "".length();
                        if (StringDecoder7.D("", (byte) 122, 68).length() < 0) {
                            return;
                        }
                        break;
                    }
                    // No case 3 exists, so a step of 3 falls to default and writes nothing.
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 122, 66);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if ((0x78 ^ 0x7c) <= 0) {
                    return;
                }
            }
            "".length();
            if ((0x4d ^ 0x2e ^ (0xd8 ^ 0xbf)) < StringDecoder7.D("", (byte) 122, 68).length()) {
                return;
            }
        } catch (Throwable thr) {
            // rethrow throws the original throwable as is; when this runs from the static
            // initializer, the JVM reports any non-Error as ExceptionInInitializerError and the
            // class cannot be used afterwards.
            throw rethrow(thr);
        }
    }

    /**
     * Answers from bit 0 of a mask: disabled settings pick maskIntK, which is 1, so the player
     * counts as verified; enabled settings pick maskIntP, whose bit 0 is bit 31 of constants[0]
     * moved there by Integer.reverse. The plugin must be a PluginBridge7, or the cast throws
     * ClassCastException.
     */
    @Override
    public boolean isPlayerVerified(nLogin plugin, AuthPlayer authPlayer, Player player, PlayerStateView state) {
        int result;
        if (!((PluginBridge7) plugin).getPluginSettings().getConfig().isEnabled()) {
            result = maskIntK;
            "".length();
            if (-(0x4e ^ 0x4a) > 0) {
                return ((0x9c ^ 0x85) & ~(0x70 ^ 0x69) & 1) != 0;
            }
        } else {
            result = maskIntP;
        }
        return (result & 1) != 0;
    }

    /**
     * Sends six lines through sendInfo, from linkSite0 to 5 when the state is active and from
     * linkSite6 to 11 otherwise; a failure inside any link site propagates and stops the remaining
     * lines.
     */
    @Override
    public void sendLoginStatus(nLogin plugin, AuthPlayer authPlayer, Player player, PlayerStateView state) {
        if (state.isActive()) {
            authPlayer.sendInfo(linkSite0(maskIntA, maskLongJ));
            // maskIntG is 1, so this index is just bit 0 of maskIntC.
            authPlayer.sendInfo(linkSite1(maskIntG & maskIntC, maskLongP));
            authPlayer.sendInfo(linkSite2(maskIntQ, maskLongE));
            // maskLongI ^ maskLongA equals maskLongD ^ maskLongM and maskLongO ^ maskLongC used in
            // the other branch.
            authPlayer.sendInfo(linkSite3(maskIntF, maskLongI ^ maskLongA));
            authPlayer.sendInfo(linkSite4(maskIntB & maskIntS, maskLongK));
            authPlayer.sendInfo(linkSite5(maskIntI & maskIntD, maskLongF));
            "".length();
            if (StringDecoder7.B("", (byte) 78, 66).length()
                    <= -StringDecoder7.C("", (byte) 78, 67).length()) {
                return;
            }
        } else {
            authPlayer.sendInfo(linkSite6(maskIntM & maskIntJ, maskLongG));
            authPlayer.sendInfo(linkSite7(maskIntL & maskIntH, maskLongB));
            authPlayer.sendInfo(linkSite8(maskIntE, maskLongD ^ maskLongM));
            authPlayer.sendInfo(linkSite9(maskIntO & maskIntT, maskLongL));
            authPlayer.sendInfo(linkSite10(maskIntR, maskLongH));
            authPlayer.sendInfo(linkSite11(maskIntN, maskLongO ^ maskLongC));
        }
    }

    /**
     * Fills all 34 slots from fixed arithmetic and from lengths of strings returned by
     * StringDecoder7, so its results also depend on that class.
     */
    static void initConstants() {
        constants = new int[34];
        constants[0] = (0x3c ^ 0x2c ^ (0x9e ^ 0xc2)) & (0x59 ^ 0x2a ^ (0x6b ^ 0x54)
                ^ -StringDecoder7.A("", (byte) 100, 65).length());
        constants[1] = 0x75 ^ 0x6c ^ (0x91 ^ 0xc4);
        // constants[8] below takes the length of the same call without the minus sign.
        constants[2] = -StringDecoder7.E("", (byte) 100, 69).length();
        constants[3] = -(~0x6000 & 0x6bdf) & (~0x5401 & 0x20005fdf);
        constants[4] = 10 + 121 - 121 + 146;
        constants[5] = -(~0x6e5b & 0x40006e5b);
        constants[6] = -(~0xf08 & 0x60000f08);
        constants[7] = 81 + 172 - 144 + 82;
        constants[8] = StringDecoder7.E("", (byte) 100, 69).length();
        constants[9] = -(~0x5088 & 0x7fd8) & (~0x1030 & 0x60003f7f);
        constants[10] = -(~0x3979 & 0x20003979);
        constants[11] = 158 + 50 - 63 + 50 + (94 + 30 - 1 + 74) - (86 + 193 - 149 + 99) + (7 ^ 0x50);
        constants[12] = 0x39 ^ 0x29;
        constants[13] = 0xef ^ 0xbd ^ (0x2f ^ 0x3c);
        constants[14] = -(~0x2049 & 0x6fff) & (~0x204a & 0xffff);
        constants[15] = 191 + 77 - 216 + 152;
        constants[16] = 153 + 191 - 301 + 150 ^ 108 + 88 - 160 + 96;
        constants[17] = ~0x1f83 & 0x15f83;
        constants[18] = 93 + 40 - 76 + 116;
        constants[19] = -(~0x4fe1 & 0x30004fe1);
        constants[20] = 0xa8 ^ 0xa4;
        constants[21] = 0x85 ^ 0xc5;
        constants[22] = -(~0x62a & 0x3e3b) & (~0x248 & 0x30003a58);
        constants[23] = 0x38 ^ 0x3c ^ (0x2a ^ 0x26);
        constants[24] = 0xb5 ^ 0x8d;
        constants[25] = StringDecoder7.B("", (byte) 100, 66).length();
        constants[26] = StringDecoder7.A("", (byte) 100, 65).length();
        constants[27] = 89 + 129 - 157 + 124 ^ 141 + 94 - 96 + 50;
        constants[28] = 0xd9 ^ 0xbe ^ (0x6d ^ 0xf);
        constants[29] = 42 + 82 - 17 + 55 ^ 18 + 109 - -19 + 18;
        constants[30] = 0x98 ^ 0x92 ^ (7 ^ 0xa);
        constants[31] = 0x79 ^ 0x5c ^ (0xa4 ^ 0x88);
        constants[32] = 0x11 ^ 0xf ^ (0x87 ^ 0x93);
        constants[33] = 0x74 ^ 0x7e ^ StringDecoder7.D("", (byte) 100, 68).length();
    }

    /**
     * Returns the cached text for idx when present; otherwise derives a key from seedEnc, decrypts
     * the Base64 entry at idx and stores the UTF-8 text before returning it. No lock guards the
     * cache, so two threads missing together may both decrypt and both store.
     */
    private static String decryptString(int idx, long seedEnc) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String plaintext = null;
        // Mixes seedEnc with 0x37 and the constant initEncryptedStrings also uses.
        long key = seedEnc ^ 0x37L ^ 0x59a61d53858c745fL;
        if (decryptedStrings[idx] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                // A failure to obtain either cipher object is replaced by a RuntimeException whose
                // message comes from StringDecoder7.
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 17, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 17, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 17, 67));
            }
            "".length();
            if (null != null) {
                return null;
            }
            // Spreads the 64-bit key over the DES key bytes, most significant byte first
            byte[] keyArr = new byte[constants[23]];
            // Same byte layout as in initEncryptedStrings, so a seed with seedEnc ^ 0x37 equal to
            // maskLongN yields that same key.
            keyArr[constants[0]] = (byte) (key >>> constants[24]);
            int i = constants[8];
            while (i < constants[23]) {
                keyArr[i] = (byte) ((key << (i * constants[23])) >>> constants[24]);
                i++;
                "".length();
                if (StringDecoder7.B("", (byte) 17, 66).length()
                        != StringDecoder7.D("", (byte) 17, 68).length()) {
                    return null;
                }
            }
            cipher.init(constants[25], keyFactory.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[constants[23]]));
            // A null slot makes the Base64 decoder throw; a wrong key or damaged text surfaces as
            // the BadPaddingException or IllegalBlockSizeException that doFinal declares and this
            // method passes on.
            plaintext = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
            // Only successful results are stored, so an index that fails is retried on every call.
            decryptedStrings[idx] = plaintext;
        }
        return decryptedStrings[idx];
    }

    @Override
    public int getId() {
        return id;
    }

    public SecureConstants(int id) {
        this.id = id;
    }

    /**
     * Builds a MutableCallSite targeting a static method of this class whose name and descriptor
     * come from StringDecoder7, adapted with asType to the requested methodType; its own signature
     * matches linkType0. Lookup or adaptation failures become a RuntimeException carrying the
     * method name, the type and the cause.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SecureConstants.class, StringDecoder7.A("", (byte) 104, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 104, 66), SecureConstants.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 104, 66) + methodName + StringDecoder7.C("", (byte) 104, 67) + methodType.toString(), e);
        }
    }

    /**
     * The cast to T is erased at runtime, so the throwable leaves unchanged, checked or not; the
     * method never returns, and callers write throw rethrow(...) only to satisfy flow analysis.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Links slot 0 on first use: asks linkHandle0 for the bootstrap handle, lets CallLinkage.site
     * run it with a lookup, the given name and linkType1, and records the site or the
     * LinkageError. Later calls reuse that entry, so a failed link rethrows the same error each
     * time.
     */
    private static String linkSite0(int index, long seed) {
        CallLinkage evalCell0 = CallLinkage.cells.get(0);
        if (evalCell0 == null) {
            try {
                evalCell0 = CallLinkage.keep(0, CallLinkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError frameError) {
                evalCell0 = CallLinkage.keep(0, null, frameError);
            }
        }
        try {
            // The casts make the call type exactly (int, long) to String, which invokeExact
            // requires; any throwable, including a stored LinkageError from get, leaves through
            // CallLinkage.pass unchanged.
            return (String) ((CallSite) evalCell0.get()).getTarget().invokeExact((int) index, (long) seed);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Resolves and caches in slot 1 a static method of this class with linkType0's shape, the
     * shape bootstrap declares; reflective failures become LinkageErrors through
     * CallLinkage.failure, so the slot only ever stores one error type.
     */
    private static MethodHandle linkHandle0() {
        CallLinkage linkCell0 = CallLinkage.cells.get(1);
        if (linkCell0 == null) {
            try {
                linkCell0 = CallLinkage.keep(1, MethodHandles.lookup().findStatic(SecureConstants.class, "", linkType0()), null);
            } catch (ReflectiveOperationException refError) {
                linkCell0 = CallLinkage.keep(1, null, CallLinkage.failure(refError));
            } catch (LinkageError frameError) {
                linkCell0 = CallLinkage.keep(1, null, frameError);
            }
        }
        return (MethodHandle) linkCell0.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape a bootstrap needs for CallLinkage.site to
     * pass it a lookup, a name and a type.
     */
    private static MethodType linkType0() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The type every link site requests and invokes with; site rejects a call site whose target
     * type differs from it.
     */
    private static MethodType linkType1() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same steps as linkSite0 in slot 2; slots 2 to 12 belong to linkSite1 to linkSite11, while
     * slot 1 holds linkHandle0's handle.
     */
    private static String linkSite1(int index, long seed) {
        CallLinkage evalCell3 = CallLinkage.cells.get(2);
        if (evalCell3 == null) {
            try {
                evalCell3 = CallLinkage.keep(2, CallLinkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError frameError) {
                evalCell3 = CallLinkage.keep(2, null, frameError);
            }
        }
        try {
            return (String) ((CallSite) evalCell3.get()).getTarget().invokeExact((int) index, (long) seed);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    private static String linkSite2(int index, long seed) {
        CallLinkage evalCell6 = CallLinkage.cells.get(3);
        if (evalCell6 == null) {
            try {
                evalCell6 = CallLinkage.keep(3, CallLinkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError frameError) {
                evalCell6 = CallLinkage.keep(3, null, frameError);
            }
        }
        try {
            return (String) ((CallSite) evalCell6.get()).getTarget().invokeExact((int) index, (long) seed);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    private static String linkSite3(int index, long seed) {
        CallLinkage evalCell8 = CallLinkage.cells.get(4);
        if (evalCell8 == null) {
            try {
                evalCell8 = CallLinkage.keep(4, CallLinkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError frameError) {
                evalCell8 = CallLinkage.keep(4, null, frameError);
            }
        }
        try {
            return (String) ((CallSite) evalCell8.get()).getTarget().invokeExact((int) index, (long) seed);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    private static String linkSite4(int index, long seed) {
        CallLinkage evalCell10 = CallLinkage.cells.get(5);
        if (evalCell10 == null) {
            try {
                evalCell10 = CallLinkage.keep(5, CallLinkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError frameError) {
                evalCell10 = CallLinkage.keep(5, null, frameError);
            }
        }
        try {
            return (String) ((CallSite) evalCell10.get()).getTarget().invokeExact((int) index, (long) seed);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Slot 6; sharing a slot with another site would return that site's call site instead of
     * linking a new one.
     */
    private static String linkSite5(int index, long seed) {
        CallLinkage evalCell12 = CallLinkage.cells.get(6);
        if (evalCell12 == null) {
            try {
                evalCell12 = CallLinkage.keep(6, CallLinkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError frameError) {
                evalCell12 = CallLinkage.keep(6, null, frameError);
            }
        }
        try {
            return (String) ((CallSite) evalCell12.get()).getTarget().invokeExact((int) index, (long) seed);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    private static String linkSite6(int index, long seed) {
        CallLinkage evalCell14 = CallLinkage.cells.get(7);
        if (evalCell14 == null) {
            try {
                evalCell14 = CallLinkage.keep(7, CallLinkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError frameError) {
                evalCell14 = CallLinkage.keep(7, null, frameError);
            }
        }
        try {
            return (String) ((CallSite) evalCell14.get()).getTarget().invokeExact((int) index, (long) seed);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    private static String linkSite7(int index, long seed) {
        CallLinkage evalCell17 = CallLinkage.cells.get(8);
        if (evalCell17 == null) {
            try {
                evalCell17 = CallLinkage.keep(8, CallLinkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError frameError) {
                evalCell17 = CallLinkage.keep(8, null, frameError);
            }
        }
        try {
            return (String) ((CallSite) evalCell17.get()).getTarget().invokeExact((int) index, (long) seed);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    private static String linkSite8(int index, long seed) {
        CallLinkage evalCell19 = CallLinkage.cells.get(9);
        if (evalCell19 == null) {
            try {
                evalCell19 = CallLinkage.keep(9, CallLinkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError frameError) {
                evalCell19 = CallLinkage.keep(9, null, frameError);
            }
        }
        try {
            return (String) ((CallSite) evalCell19.get()).getTarget().invokeExact((int) index, (long) seed);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    private static String linkSite9(int index, long seed) {
        CallLinkage evalCell22 = CallLinkage.cells.get(10);
        if (evalCell22 == null) {
            try {
                evalCell22 = CallLinkage.keep(10, CallLinkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError frameError) {
                evalCell22 = CallLinkage.keep(10, null, frameError);
            }
        }
        try {
            return (String) ((CallSite) evalCell22.get()).getTarget().invokeExact((int) index, (long) seed);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    private static String linkSite10(int index, long seed) {
        CallLinkage evalCell24 = CallLinkage.cells.get(11);
        if (evalCell24 == null) {
            try {
                evalCell24 = CallLinkage.keep(11, CallLinkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError frameError) {
                evalCell24 = CallLinkage.keep(11, null, frameError);
            }
        }
        try {
            return (String) ((CallSite) evalCell24.get()).getTarget().invokeExact((int) index, (long) seed);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Slot 12, the last index cells can hold.
     */
    private static String linkSite11(int index, long seed) {
        CallLinkage evalCell27 = CallLinkage.cells.get(12);
        if (evalCell27 == null) {
            try {
                evalCell27 = CallLinkage.keep(12, CallLinkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError frameError) {
                evalCell27 = CallLinkage.keep(12, null, frameError);
            }
        }
        try {
            return (String) ((CallSite) evalCell27.get()).getTarget().invokeExact((int) index, (long) seed);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Write-once cache of linkage results, one per slot, each holding either a value or the
     * LinkageError that linking raised.
     */
    private static final class CallLinkage {

        /**
         * 13 slots: 0 and 2 to 12 for linkSite0 to linkSite11, 1 for linkHandle0; an index outside
         * 0 to 12 throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(13);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, so when threads race the first entry
         * wins and every caller gets the stored entry back, not necessarily its own.
         */
        static CallLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the recorded error instead of returning, so a slot that failed to link fails the
         * same way on each call without retrying.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args are ordered lookup, name, type, so args[2] is the requested type; the bootstrap
         * result must be a CallSite whose target has exactly that type. Errors pass through as
         * they are; any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, runs the bootstrap, then
         * passes its result through an identity handle for the class in args[2], which applies
         * invoke's conversions to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Keeps a LinkageError cause as is; otherwise picks the matching error for IllegalAccess,
         * NoSuchMethod or NoSuchField and falls back to IncompatibleClassChangeError for other
         * reflective exceptions.
         */
        static LinkageError failure(ReflectiveOperationException refError) {
            if (refError.getCause() instanceof LinkageError) return (LinkageError) refError.getCause();
            LinkageError asError = new IncompatibleClassChangeError(refError.getMessage());
            if (refError instanceof IllegalAccessException) asError = new IllegalAccessError(refError.getMessage());
            if (refError instanceof NoSuchMethodException) asError = new NoSuchMethodError(refError.getMessage());
            if (refError instanceof NoSuchFieldException) asError = new NoSuchFieldError(refError.getMessage());
            // The attached cause is the reflective exception's own cause when present, else the
            // exception itself.
            asError.initCause(refError.getCause() == null ? refError : refError.getCause());
            return asError;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, so exceptions from call-site targets
         * leave the link sites without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            throw (T) thr;
        }
    }

}
