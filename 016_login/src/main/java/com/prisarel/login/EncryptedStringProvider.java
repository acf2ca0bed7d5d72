/*
 * Decides whether a player may log in from the login context and a random draw, and sends a fixed
 * series of messages whose texts are kept as encrypted table entries. The static initializer
 * derives its int and long constants with bit rotations and reversals, allocates two 17-slot
 * string tables and fills the encrypted one. Each message text comes from a stringSiteN method. On
 * its first use, that method links a call site whose target takes an index and a key, decrypts
 * that entry, caches the plaintext in decryptedStrings and returns it. Linked call sites, and any
 * linkage failure, are kept in the nested CallSiteCache's atomic cell array.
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
 * Instances hold only their Config; all string and call-site state is static and shared by every
 * instance.
 */
public class EncryptedStringProvider
implements LogFilterRule2 {
    /**
     * These int and long statics are assigned once in the static initializer. createActions passes
     * them in pairs as the index and key arguments of each stringSite call, and canLogin reads the
     * masks, flags and random bounds.
     */
    private static int intKeyS;
    private static long longKeyL;
    private static int maskA;
    private static int stringTableSize;
    private static int flagH;
    private static int intKeyAI;
    private static int maskX;
    private static int maskY;
    private static long longKeyAQ;
    private static long encryptionKey;
    private static int intKeyAO;
    private static final int finalValue;
    private static long longKeyZ;
    private static long longKeyAS;
    private static long longKeyQ;
    private static int intKeyU;
    private static int flagG;
    private static long longKeyAY;
    private static int tableLength;
    private static long longKeyN;
    private static int intKeyP;
    private static int intKeyAW;
    private static int maskAU;
    private static long longKeyV;
    private static long longKeyAB;
    private static int maskAT;
    /**
     * Plaintext cache filled lazily by a; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long longKeyR;
    private static int flagE;
    private static long longKeyAV;
    /**
     * Set by the constructor and exposed only through getConfig.
     */
    private final Config provider;
    private static int intKeyAL;
    private static long longKeyT2;
    private static int intKeyAF;
    private static long longKeyAM;
    private static int flagD;
    private static int randomBound;
    private static long longKeyAD;
    private static int arrayLength;
    private static long longKeyAJ;
    private static int randomThreshold;
    private static long longKeyAN;
    private static int index0;
    private static int intKeyJ;
    /**
     * Base64 ciphertexts indexed in step with decryptedStrings, filled once by
     * initEncryptedStrings during class initialization.
     */
    private static String[] encryptedStrings;
    private static long longKeyAG;
    private static int intKeyM;
    private static int intKeyAA;
    private static long longKeyW;
    private static long longKeyK;
    private static int intKeyAZ;
    private static int intKeyAR;
    private static long longKeyO;
    private static long longKeyBB;
    private static int sentinelValue;
    private static long longKeyAH;
    private static long longKeyAX;
    private static long longKeyAE;
    private static long longKeyAK;
    private static long longKeyAP;
    private static long longKeyBA;
    private static int intKeyAC;
    private static long longKeyI;

    /**
     * Bootstrap method with the (Lookup, String, MethodType) -> Object shape of bootstrapType. It
     * finds a static method of this class using a descriptor built by StringDecoder7, adapts it
     * with asType to the requested call-site type, and wraps it in a MutableCallSite. Any lookup
     * or adaptation failure becomes a RuntimeException whose message includes the name and type,
     * with the original exception as its cause.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringProvider.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)110, 70), EncryptedStringProvider.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)110, 67) + name + StringDecoder7.C("", (byte)110, 67) + type.toString(), e);
        }
    }

    @Override
    public SoundAction[] createActions(IndyTextLinks loginContext, AuthPlayer actionHandler, SessionStore session) {
        // The result is discarded; this call links call-site cell 0 and runs its target once
        // before either branch. flagG is Integer.reverse(0), which is 0, so the index argument is
        // 0 whatever flagH holds.
        EncryptedStringProvider.stringSite0(flagG & flagH, longKeyI);
        PlayerSessions playerSession = PlayerSessions.of(loginContext, actionHandler);
        // Inactive sessions get the stringSite9 to stringSite16 sequence and active ones get
        // stringSite1 to stringSite8. Each key argument is either a single static long or the XOR
        // of two, so each pair must stay as set in the static initializer for decryption to
        // produce the right text.
        if (!session.isActive()) {
            actionHandler.sendMessage(EncryptedStringProvider.stringSite9(intKeyAF, longKeyAG ^ longKeyAH));
            actionHandler.sendMessage(EncryptedStringProvider.stringSite10(intKeyAI, longKeyAJ ^ longKeyAK));
            actionHandler.sendMessage(EncryptedStringProvider.stringSite11(intKeyAL, longKeyAM ^ longKeyAN));
            actionHandler.sendMessage(EncryptedStringProvider.stringSite12(intKeyAO, longKeyAP ^ longKeyAQ));
            actionHandler.sendMessage(EncryptedStringProvider.stringSite13(intKeyAR, longKeyAS));
            // The only two-part message in this branch: both texts go to
            // PlayerSessions.sendMessage together, after five single messages and before the last
            // one.
            playerSession.sendMessage(EncryptedStringProvider.stringSite14(maskAT & maskAU, longKeyAV), EncryptedStringProvider.stringSite15(intKeyAW, longKeyAX ^ longKeyAY));
            actionHandler.sendMessage(EncryptedStringProvider.stringSite16(intKeyAZ, longKeyBA ^ longKeyBB));
        } else {
            actionHandler.sendMessage(EncryptedStringProvider.stringSite1(intKeyJ, longKeyK ^ longKeyL));
            actionHandler.sendMessage(EncryptedStringProvider.stringSite2(intKeyM, longKeyN ^ longKeyO));
            actionHandler.sendMessage(EncryptedStringProvider.stringSite3(intKeyP, longKeyQ ^ longKeyR));
            actionHandler.sendMessage(EncryptedStringProvider.stringSite4(EncryptedStringProvider.intKeyS, longKeyT2));
            actionHandler.sendMessage(EncryptedStringProvider.stringSite5(intKeyU, longKeyV ^ longKeyW));
            playerSession.sendMessage(EncryptedStringProvider.stringSite6(maskX & maskY, longKeyZ), EncryptedStringProvider.stringSite7(intKeyAA, longKeyAB));
            actionHandler.sendMessage(EncryptedStringProvider.stringSite8(intKeyAC, longKeyAD ^ longKeyAE));
        }
        // arrayLength is Integer.reverse(Integer.MIN_VALUE), which is 1, and index0 is
        // Integer.reverse(0), which is 0, so the array holds exactly one entry,
        // AccessLevel.DEFAULT.
        AccessLevel[] levels = new AccessLevel[arrayLength];
        levels[index0] = AccessLevel.DEFAULT;
        return SoundAction.wrapAll(actionHandler, levels);
    }

    /**
     * Runs once, from the static initializer, after both tables are allocated. It stores the
     * strings returned by StringDecoder7 into encryptedStrings, and a decrypts them later on
     * demand. Any Throwable, checked or not, is rethrown unchanged, so a failure here aborts class
     * initialization.
     */
    private static void initEncryptedStrings() {
        try {
            EncryptedStringProvider.encryptionKey = 2817115926697371885L;
            long keyValue = encryptionKey ^ 0x2028B2F710C98450L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits keyValue into eight big-endian bytes: byte 0 is the top eight bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyValue >>> 56);
            byte byteIndex = 1;
            while (byteIndex < 8) {
                // For byteIndex 1, keyValue << 8 drops the top byte, then >>> 56 leaves the
                // second-highest byte in the low eight bits; each later index moves eight bits
                // further down.
                keyBytes[byteIndex] = (byte)(keyValue << byteIndex * 8 >>> 56);
                ++byteIndex;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the eight key bytes, and the IV is
            // eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0: {
                        // Fills slots 0 to 16, all 17 entries of encryptedStrings as sized in the
                        // static initializer; a slot left null would fail in a when Base64
                        // decoding it.
                        EncryptedStringProvider.encryptedStrings[0] = StringDecoder7.A("", (byte)85, 65);
                        EncryptedStringProvider.encryptedStrings[1] = StringDecoder7.F("", (byte)85, 70);
                        EncryptedStringProvider.encryptedStrings[2] = StringDecoder7.E("", (byte)85, 69);
                        EncryptedStringProvider.encryptedStrings[3] = StringDecoder7.C("", (byte)85, 67);
                        EncryptedStringProvider.encryptedStrings[4] = StringDecoder7.B("", (byte)85, 66);
                        EncryptedStringProvider.encryptedStrings[5] = StringDecoder7.C("", (byte)85, 67);
                        EncryptedStringProvider.encryptedStrings[6] = StringDecoder7.D("", (byte)85, 68);
                        EncryptedStringProvider.encryptedStrings[7] = StringDecoder7.E("", (byte)85, 69);
                        EncryptedStringProvider.encryptedStrings[8] = StringDecoder7.B("", (byte)85, 66);
                        EncryptedStringProvider.encryptedStrings[9] = StringDecoder7.E("", (byte)85, 69);
                        EncryptedStringProvider.encryptedStrings[10] = StringDecoder7.B("", (byte)85, 66);
                        EncryptedStringProvider.encryptedStrings[11] = StringDecoder7.A("", (byte)85, 65);
                        EncryptedStringProvider.encryptedStrings[12] = StringDecoder7.F("", (byte)85, 70);
                        EncryptedStringProvider.encryptedStrings[13] = StringDecoder7.C("", (byte)85, 67);
                        EncryptedStringProvider.encryptedStrings[14] = StringDecoder7.D("", (byte)85, 68);
                        EncryptedStringProvider.encryptedStrings[15] = StringDecoder7.D("", (byte)85, 68);
                        EncryptedStringProvider.encryptedStrings[16] = StringDecoder7.B("", (byte)85, 66);
                        break;
                    }
                    case 4: {
                        EncryptedStringProvider.encryptedStrings[0] = StringDecoder7.F("", (byte)85, 70);
                        break;
                    }
                    case 2: {
                        EncryptedStringProvider.encryptedStrings[0] = StringDecoder7.C("", (byte)85, 67);
                        break;
                    }
                    case 1: {
                        EncryptedStringProvider.encryptedStrings[0] = StringDecoder7.F("", (byte)85, 70);
                        EncryptedStringProvider.encryptedStrings[1] = StringDecoder7.E("", (byte)85, 69);
                        EncryptedStringProvider.encryptedStrings[2] = StringDecoder7.A("", (byte)85, 65);
                        EncryptedStringProvider.encryptedStrings[3] = StringDecoder7.A("", (byte)85, 65);
                        EncryptedStringProvider.encryptedStrings[4] = StringDecoder7.E("", (byte)85, 69);
                        EncryptedStringProvider.encryptedStrings[5] = StringDecoder7.C("", (byte)85, 67);
                        EncryptedStringProvider.encryptedStrings[6] = StringDecoder7.F("", (byte)85, 70);
                        EncryptedStringProvider.encryptedStrings[7] = StringDecoder7.A("", (byte)85, 65);
                        EncryptedStringProvider.encryptedStrings[8] = StringDecoder7.D("", (byte)85, 68);
                        EncryptedStringProvider.encryptedStrings[9] = StringDecoder7.B("", (byte)85, 66);
                        EncryptedStringProvider.encryptedStrings[10] = StringDecoder7.D("", (byte)85, 68);
                        EncryptedStringProvider.encryptedStrings[11] = StringDecoder7.E("", (byte)85, 69);
                        EncryptedStringProvider.encryptedStrings[12] = StringDecoder7.D("", (byte)85, 68);
                        EncryptedStringProvider.encryptedStrings[13] = StringDecoder7.C("", (byte)85, 67);
                        EncryptedStringProvider.encryptedStrings[14] = StringDecoder7.A("", (byte)85, 65);
                        EncryptedStringProvider.encryptedStrings[15] = StringDecoder7.C("", (byte)85, 67);
                        EncryptedStringProvider.encryptedStrings[16] = StringDecoder7.A("", (byte)85, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            // rethrow throws the original object, so callers see the real exception type rather
            // than a wrapper.
            throw EncryptedStringProvider.rethrow(thrown);
        }
    }

    @Override
    public Config getConfig() {
        return this.provider;
    }

    public EncryptedStringProvider(Config provider) {
        this.provider = provider;
    }

    /**
     * The result depends on the event manager, the status index and one random draw, but never on
     * actionHandler or session.
     */
    @Override
    public boolean canLogin(IndyTextLinks loginContext, AuthPlayer actionHandler, SessionStore session) {
        // flush() is always called first; the status is read only when it returns false, because
        // || short-circuits. flagE is a rotation of 0, so (flagE & 1) != 0 is false and this case
        // always refuses.
        if (loginContext.getEventManager().flush() || loginContext.getStatus().index() == EncryptedStringProvider.maskA) {
            return (flagE & 1) != 0;
        }
        // randomBound is 0x20000003 rotated right by 155 mod 32 = 27, which gives 100, and
        // randomThreshold is Integer.reverse(1 << 30), which gives 2. nextInt(100) yields 0 to 99,
        // so draws 0, 1 and 2 (3 in 100) pass. flagD is Integer.reverse(Integer.MIN_VALUE), which
        // is 1, so those draws return true.
        if (RandomHolder.getRandom().nextInt(randomBound) <= randomThreshold) {
            return (flagD & 1) != 0;
        }
        // Draws above the threshold fall back to the same false result as the first check.
        return (flagE & 1) != 0;
    }

    // Resolved by name from createCallSite; decrypts and caches the table entry at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with 0x22 and the constant 0x2028B2F710C98450L yields the 64 bits that become the
        // DES key below, so each caller's key argument must already be combined from its static
        // longs.
        long keyValue = key ^ 0x22L ^ 0x2028B2F710C98450L;
        // Only the first call for an index decrypts; later calls return the cached String. The
        // index must be below both table lengths, 17, or an ArrayIndexOutOfBoundsException is
        // thrown.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception,
                // and the original cause is not attached.
                throw new RuntimeException(StringDecoder7.C("", (byte)109, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyValue >>> 56);
            byte step = 1;
            while (step < 8) {
                keyBytes[step] = (byte)(keyValue << step * 8 >>> 56);
                ++step;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8. A wrong key or a corrupt
            // entry throws BadPaddingException or IllegalBlockSizeException, and nothing is
            // cached, so the next call tries again.
            EncryptedStringProvider.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Lets any Throwable, including a checked exception, escape without being declared: the cast
     * to T is unchecked and erased, so the original object is thrown as is. The RuntimeException
     * return type lets callers write throw rethrow(x), so the compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Java uses only the low five bits of an int shift distance, so x >>> n | x << -n rotates
        // x right by n mod 32; ~n + 1 equals -n, and & 0xFFFFFFFF leaves an int unchanged. For
        // example, maskA is Integer.reverse(0x90000000), which moves bits 31 and 28 to bits 0 and
        // 3 and gives 9.
        maskA = Integer.reverse(-1879048192);
        randomBound = (536870915 >>> 155 | 536870915 << -155) & 0xFFFFFFFF;
        randomThreshold = Integer.reverse(1073741824);
        flagD = Integer.reverse(Integer.MIN_VALUE);
        flagE = (0 >>> 4 | 0 << -4) & 0xFFFFFFFF;
        flagG = Integer.reverse(0);
        flagH = Integer.reverse(-1);
        // The long keys reuse three reversed constants. Most sites get the XOR of the pair
        // reversed from -5253968285928122140L and 4899916394579099648L, and the rest get the
        // reversal of -930512643652445980L directly.
        longKeyI = Long.reverse(-930512643652445980L);
        intKeyJ = Integer.reverse(Integer.MIN_VALUE);
        longKeyK = Long.reverse(-5253968285928122140L);
        longKeyL = Long.reverse(4899916394579099648L);
        intKeyM = (32768 >>> 238 | 32768 << -238) & 0xFFFFFFFF;
        longKeyN = Long.reverse(-5253968285928122140L);
        longKeyO = Long.reverse(4899916394579099648L);
        intKeyP = (50331648 >>> 88 | 50331648 << ~88 + 1) & 0xFFFFFFFF;
        longKeyQ = Long.reverse(-5253968285928122140L);
        longKeyR = Long.reverse(4899916394579099648L);
        intKeyS = 33554432 >>> 183 | 33554432 << ~183 + 1;
        longKeyT2 = Long.reverse(-930512643652445980L);
        intKeyU = (40960 >>> 237 | 40960 << -237) & 0xFFFFFFFF;
        longKeyV = Long.reverse(-5253968285928122140L);
        longKeyW = Long.reverse(4899916394579099648L);
        maskX = Integer.reverse(1610612736);
        maskY = Integer.reverse(-1);
        longKeyZ = Long.reverse(-930512643652445980L);
        intKeyAA = Integer.reverse(-536870912);
        longKeyAB = Long.reverse(-930512643652445980L);
        intKeyAC = Integer.reverse(268435456);
        longKeyAD = Long.reverse(-5253968285928122140L);
        longKeyAE = Long.reverse(4899916394579099648L);
        intKeyAF = (1207959552 >>> 27 | 1207959552 << -27) & 0xFFFFFFFF;
        longKeyAG = Long.reverse(-5253968285928122140L);
        longKeyAH = Long.reverse(4899916394579099648L);
        intKeyAI = 5242880 >>> 115 | 5242880 << ~115 + 1;
        longKeyAJ = Long.reverse(-5253968285928122140L);
        longKeyAK = Long.reverse(4899916394579099648L);
        intKeyAL = Integer.reverse(-805306368);
        longKeyAM = Long.reverse(-5253968285928122140L);
        longKeyAN = Long.reverse(4899916394579099648L);
        intKeyAO = Integer.reverse(805306368);
        longKeyAP = Long.reverse(-5253968285928122140L);
        longKeyAQ = Long.reverse(4899916394579099648L);
        intKeyAR = 6656 >>> 73 | 6656 << ~73 + 1;
        longKeyAS = Long.reverse(-930512643652445980L);
        maskAT = (58720256 >>> 118 | 58720256 << -118) & 0xFFFFFFFF;
        maskAU = (-1 >>> 126 | -1 << -126) & 0xFFFFFFFF;
        longKeyAV = Long.reverse(-930512643652445980L);
        intKeyAW = 251658240 >>> 152 | 251658240 << ~152 + 1;
        longKeyAX = Long.reverse(-5253968285928122140L);
        longKeyAY = Long.reverse(4899916394579099648L);
        intKeyAZ = 1 >>> 220 | 1 << -220;
        longKeyBA = Long.reverse(-5253968285928122140L);
        longKeyBB = Long.reverse(4899916394579099648L);
        arrayLength = Integer.reverse(Integer.MIN_VALUE);
        index0 = Integer.reverse(0);
        // tableLength is 0x110000 rotated right by 240 mod 32 = 16, which is 17. stringTableSize
        // is 0x11000000 rotated right by 152 mod 32 = 24, also 17. a indexes both tables, so both
        // lengths must cover every index a caller passes.
        tableLength = (1114112 >>> 240 | 1114112 << ~240 + 1) & 0xFFFFFFFF;
        stringTableSize = 285212672 >>> 152 | 285212672 << -152;
        sentinelValue = Integer.reverse(1073741824);
        // Both tables must exist before initEncryptedStrings writes into encryptedStrings; calling
        // it earlier would throw a NullPointerException during class initialization.
        decryptedStrings = new String[tableLength];
        encryptedStrings = new String[stringTableSize];
        EncryptedStringProvider.initEncryptedStrings();
        finalValue = sentinelValue;
    }

    /**
     * Every stringSiteN method follows this pattern with its own slot in CallSiteCache.cells: site
     * 0 uses cell 0, cell 1 holds the bootstrap handle, and site n uses cell n + 1, up to 17. The
     * first call links a call site through bootstrapHandle and keeps either the site or its
     * LinkageError, so a failed link is rethrown on every later call and never retried.
     */
    private static String stringSite0(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the target to be exactly (int, long) -> String, which site()
            // has already checked. Exceptions from the target pass through CallSiteCache.pass
            // unchanged.
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Resolves a static method of type bootstrapType only once and caches the handle in cell 1,
     * which all string sites share. A ReflectiveOperationException is converted to the matching
     * LinkageError by failure() and cached like a direct LinkageError, so get() rethrows it on
     * every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cs = CallSiteCache.cells.get(1);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStringProvider.class, "", EncryptedStringProvider.bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                cs = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            }
            catch (LinkageError error) {
                cs = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)cs.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object: the parameter order site() relies on when it passes
     * the lookup, a name and the call-site type as args.
     */
    private static MethodType bootstrapType() {
        Class<?>[] array = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, array);
    }

    /**
     * (int, long) -> String. It is passed to site() as args[2], and site() rejects any call site
     * whose target type differs.
     */
    private static MethodType stringSiteType() {
        Class<?>[] array = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, array);
    }

    /**
     * Uses cell 2 and supplies the first message of the active-session branch.
     */
    private static String stringSite1(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite2(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite3(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(4);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite4(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(5);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite5(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(6);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite6(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(7);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite7(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(8);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite8(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(9);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 10 and supplies the first message of the inactive-session branch.
     */
    private static String stringSite9(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(10);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite10(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(11);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite11(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(12);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite12(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(13);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite13(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(14);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite14(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(15);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite15(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(16);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 17, the last slot of the 18-slot array, and supplies the final inactive-session
     * message.
     */
    private static String stringSite16(int i, long l) {
        CallSiteCache cs = CallSiteCache.cells.get(17);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cs = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds either a resolved object or a LinkageError in each slot. Cells 0 and 2 to 17 belong to
     * the seventeen string sites and cell 1 to the bootstrap handle. Entries are written once and
     * never cleared.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only while the slot is still null, and the read that
         * follows returns whichever entry won. Threads racing on a first call therefore all use
         * the same entry, even if each linked its own call site.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        /**
         * A cached error is thrown again on each call. Otherwise the stored value is returned for
         * the caller to cast: a CallSite in the string-site cells and a MethodHandle in cell 1.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals args[2]. A non-CallSite result or a mismatched type ends up as a
         * BootstrapMethodError, because the last catch wraps the ClassCastException or
         * WrongMethodTypeException. Errors from the bootstrap pass through unwrapped, and because
         * BootstrapMethodError is a LinkageError, callers cache those failures too.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError, keeping its message. A LinkageError cause
         * is returned as is. IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become IllegalAccessError, NoSuchMethodError and NoSuchFieldError,
         * and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            // The attached cause is the exception's own cause when there is one, else the
            // exception itself, so the first failing stack trace stays reachable.
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow, used here for target and linkage
         * failures so their original types reach the caller.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
