/*
 * Sends a fixed help text to whoever runs the command, taking every line of text from a table of
 * encoded strings that is read through call sites linked on first use. The static initializer
 * works out the int slot numbers and long key parts, sizes the cache and maskB arrays to 29
 * entries, and then has initStrings fill maskB from StringDecoder7. Each decodeN method links its
 * own CallSiteCache cell once, through bootstrapHandle and bootstrap, to a MutableCallSite whose
 * target is method a, and invokes it with its slot and key. Method a Base64-decodes maskB[slot],
 * decrypts it with a key built from the long, and keeps the UTF-8 result in cache[slot], so later
 * calls for that slot skip the cipher. The static initializer must finish before the constructor
 * or run calls any decodeN method, because both arrays and the table entries come from it.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * The constructor passes the strings of slots 0 and 1 to AbstractCommand, and run sends the rest.
 * The many static fields hold only the slot numbers, key parts and argument counts that these two
 * methods feed to the decodeN methods.
 */
public class HelpCommand extends AbstractCommand {
    private static long bufferSize;
    private static long prefixIndex;
    private static int bnNum;
    private static int tailIndex;
    private static long separatorKeyLow;
    private static long mapParamIndex;
    private static int encryptedCount;
    private static long secondFileParamIndex;
    private static int baMask;
    private static long keyMaskA;
    private static int buLimit;
    private static int bitVector;
    private static int cfDelta;
    private static long ckOffset;
    private static long oneIndex;
    private static long cdTag;
    private static int index;
    private static long suffixMask;
    private static long noArgIndex;
    private static int branchRate;
    private static long cgSeed;
    /**
     * Encoded table entries, one per slot, each a Base64 text that method a decodes and decrypts.
     * Only initStrings writes to this array.
     */
    private static java.lang.String[] maskB;
    private static int stringTableSize;
    private static int classNameArgIndex;
    private static long configFileName;
    /**
     * Slot number for the first string the constructor passes; it works out to 0.
     */
    private static int cipherKeyLong;
    private static int cjIndex;
    /**
     * Plaintext cache indexed by slot. A null entry means the slot has not been decrypted yet, and
     * method a fills it on first use.
     */
    private static java.lang.String[] cache;
    private static int bqKey;
    private static long baseX;
    private static long decryptedCount;
    private static long firstHandlerIndex;
    private static long methodAccessibleFlag;
    private static int bumpMark;
    private static long azMask;
    private static long classNameSize;
    private static int bfFlag;
    private static int ciCount;
    private static long expiry;
    private static int bjBase;
    private static long bwWord;
    private static long biCount;
    private static long seedLong;
    private static long tailKeyLow;
    private static int bindOffset;
    private static long bbMask;
    private static int bzMask;
    /**
     * Set inside initStrings rather than in the static initializer's list; initStrings derives its
     * cipher key from it.
     */
    private static long encodedKey;
    private static int handlerTableSize;
    private static long encryptedTableSize;
    private static long messageKeyPrefix;
    /**
     * Length of maskB. The static initializer gets 29 from 3801088 >>> 49 | 3801088 << -49, since
     * shifts use only the low five bits: 3801088 >>> 17 is 29 and 3801088 << 15 overflows to 0.
     * That covers indices 0 to 28, which initStrings writes.
     */
    private static int cursorRange;
    private static int codeB;
    private static long fileArgIndex;
    private static long bpSlot;
    private static long countNew;
    private static int thirdHandlerIndex;
    private static long awMask;
    private static long blKey;
    private static int axMask;
    private static int prefixKeyHigh;
    private static int accessibleFlag;
    private static long chunkHint;
    private static int fileParamIndex;
    private static long descriptorKey;
    private static long classNameKey;
    private static int descriptorMask;
    private static long cacheAge;
    private static int byFlag;
    private static long secondHandlerIndex;
    private static int avMask;
    private static int limit;
    private static int bkKey;
    private static int suffixIndex;
    private static int constructorArgCount;
    private static int bgMask;
    private static long encryptedStrings2;
    private static long prefixKeyLow;
    private static int clockLimit;
    private static int bcMask;
    private static int cpMask;
    private static int ceFlag;
    private static long ayMask;
    private static int cmMask;
    private static int formatArgCount;
    private static int keySeedC;
    private static long beMask;
    private static long coValue;
    private static int tailKeyHigh;
    private static long bdMask;
    private static int descriptorSize;
    private static long keyMaskB;
    private static int methodNameKey;
    /**
     * Length of cache. Integer.reverse(-1207959552) mirrors the top bits 0xB8000000 down to 0x1D,
     * which is 29, matching maskB so that one slot number indexes both arrays alike.
     */
    private static int cacheQuota;
    private static int countCache;
    private static long baseT;
    private static long bhMask;

    static {
        // Java keeps only the low five bits of an int shift distance, so 0 >>> 214 | 0 << -214 is
        // simply 0. That is the slot for the constructor's first string.
        cipherKeyLong = 0 >>> 214 | 0 << ~214 + 1;
        // Long key parts come either alone or in pairs that the callers XOR together. The result
        // then goes through two more XORs inside method a before it becomes the key bytes.
        encryptedStrings2 = java.lang.Long.reverse(-2259695515708635665L);
        expiry = java.lang.Long.reverse(3314649325744685056L);
        // Integer.reverse mirrors the bit order, so the lone top bit of -2147483648 becomes bit 0
        // and fileParamIndex is 1, the slot of the constructor's second string.
        fileParamIndex = java.lang.Integer.reverse(-2147483648);
        secondFileParamIndex = java.lang.Long.reverse(-2259695515708635665L);
        mapParamIndex = java.lang.Long.reverse(3314649325744685056L);
        // Evaluates to 0, so the constructor passes false for its first boolean. The index field
        // below is also 0 and gives the second false.
        accessibleFlag = (0 >>> 87 | 0 << -87) & ~0;
        index = java.lang.Integer.reverse(0);
        // The reverse of 0 is 0, so the String array the constructor passes has length 0.
        methodNameKey = java.lang.Integer.reverse(0);
        // The reverse of 1073741824 (bit 30 set) has only bit 1 set. That gives slot 2, the first
        // line run sends to a player.
        limit = java.lang.Integer.reverse(1073741824);
        methodAccessibleFlag = java.lang.Long.reverse(-3556732208391338513L);
        // 402653184 >>> 59 uses distance 27 and gives 3, while 402653184 << -59 uses distance 5
        // and overflows to 0, so this is slot 3.
        classNameArgIndex = (402653184 >>> 59 | 402653184 << ~59 + 1) & ~0;
        classNameSize = java.lang.Long.reverse(-2259695515708635665L);
        classNameKey = java.lang.Long.reverse(3314649325744685056L);
        // 1 >>> 222 uses distance 30 and gives 0, and 1 << -222 uses distance 2 and gives 4. Run
        // ANDs this with descriptorSize, which is Integer.reverse(-1), that is -1, so slot 4
        // passes through unchanged.
        descriptorMask = (1 >>> 222 | 1 << ~222 + 1) & ~0;
        descriptorSize = java.lang.Integer.reverse(-1);
        descriptorKey = java.lang.Long.reverse(-3556732208391338513L);
        formatArgCount = java.lang.Integer.reverse(-1610612736);
        keyMaskB = java.lang.Long.reverse(-2259695515708635665L);
        oneIndex = java.lang.Long.reverse(3314649325744685056L);
        keySeedC = java.lang.Integer.reverse(1610612736);
        keyMaskA = java.lang.Long.reverse(-2259695515708635665L);
        separatorKeyLow = java.lang.Long.reverse(3314649325744685056L);
        constructorArgCount = java.lang.Integer.reverse(-536870912);
        fileArgIndex = java.lang.Long.reverse(-2259695515708635665L);
        decryptedCount = java.lang.Long.reverse(3314649325744685056L);
        encryptedCount = java.lang.Integer.reverse(268435456);
        noArgIndex = java.lang.Long.reverse(-3556732208391338513L);
        // 536870913 is 0x20000001. Shifting right by 157 uses distance 29 and leaves 1, and
        // shifting left by -157 uses distance 3 and leaves 8, so the OR gives slot 9.
        stringTableSize = 536870913 >>> 157 | 536870913 << -157;
        encryptedTableSize = java.lang.Long.reverse(-2259695515708635665L);
        prefixIndex = java.lang.Long.reverse(3314649325744685056L);
        // 640 >>> 230 uses distance 6 and gives 10, and 640 << -230 uses distance 26 and overflows
        // to 0, so prefixKeyHigh is slot 10.
        prefixKeyHigh = (640 >>> 230 | 640 << ~230 + 1) & ~0;
        prefixKeyLow = java.lang.Long.reverse(-3556732208391338513L);
        suffixIndex = java.lang.Integer.reverse(-805306368);
        suffixMask = java.lang.Long.reverse(-2259695515708635665L);
        seedLong = java.lang.Long.reverse(3314649325744685056L);
        tailIndex = java.lang.Integer.reverse(805306368);
        // -1 >>> 221 gives 7 and -1 << -221 gives 0xFFFFFFF8, so the OR is -1. The AND with
        // tailIndex (slot 12) in run therefore changes nothing.
        tailKeyHigh = (-1 >>> 221 | -1 << ~221 + 1) & ~0;
        tailKeyLow = java.lang.Long.reverse(-3556732208391338513L);
        // 109051904 is 0x6800000. Shifting right by 215 uses distance 23 and gives 13, and the
        // left shift by distance 9 overflows to 0, so this is slot 13.
        handlerTableSize = 109051904 >>> 215 | 109051904 << ~215 + 1;
        firstHandlerIndex = java.lang.Long.reverse(-2259695515708635665L);
        secondHandlerIndex = java.lang.Long.reverse(3314649325744685056L);
        thirdHandlerIndex = 7168 >>> 233 | 7168 << ~233 + 1;
        messageKeyPrefix = java.lang.Long.reverse(-2259695515708635665L);
        configFileName = java.lang.Long.reverse(3314649325744685056L);
        avMask = (960 >>> 230 | 960 << -230) & ~0;
        awMask = java.lang.Long.reverse(-3556732208391338513L);
        axMask = (16384 >>> 106 | 16384 << ~106 + 1) & ~0;
        ayMask = java.lang.Long.reverse(-2259695515708635665L);
        azMask = java.lang.Long.reverse(3314649325744685056L);
        baMask = java.lang.Integer.reverse(-2013265920);
        bbMask = java.lang.Long.reverse(-3556732208391338513L);
        bcMask = java.lang.Integer.reverse(1207959552);
        bdMask = java.lang.Long.reverse(-2259695515708635665L);
        beMask = java.lang.Long.reverse(3314649325744685056L);
        // This field and the other counts used in the non-player branch of run all come out as 0.
        // Those are bjBase, bumpMark, bqKey, buLimit, byFlag, codeB, ceFlag, ciCount, clockLimit
        // and cpMask, so every Object array passed to Messages.send is empty.
        bfFlag = (0 >>> 254 | 0 << -254) & ~0;
        bgMask = java.lang.Integer.reverse(-939524096);
        bhMask = java.lang.Long.reverse(-2259695515708635665L);
        biCount = java.lang.Long.reverse(3314649325744685056L);
        bjBase = java.lang.Integer.reverse(0);
        bkKey = (5242880 >>> 146 | 5242880 << ~146 + 1) & ~0;
        blKey = java.lang.Long.reverse(-3556732208391338513L);
        bumpMark = 0 >>> 77 | 0 << -77;
        bnNum = java.lang.Integer.reverse(-1476395008);
        // -1 >>> 39 and -1 << -39 (distances 7 and 25) together cover all 32 bits, so bindOffset
        // is -1. bnNum & bindOffset is then bnNum itself, which is Integer.reverse(0xA8000000),
        // slot 21.
        bindOffset = (-1 >>> 39 | -1 << ~39 + 1) & ~0;
        bpSlot = java.lang.Long.reverse(-3556732208391338513L);
        bqKey = 0 >>> 52 | 0 << -52;
        branchRate = 23068672 >>> 212 | 23068672 << -212;
        bufferSize = java.lang.Long.reverse(-2259695515708635665L);
        baseT = java.lang.Long.reverse(3314649325744685056L);
        buLimit = 0 >>> 8 | 0 << ~8 + 1;
        bitVector = 736 >>> 101 | 736 << ~101 + 1;
        bwWord = java.lang.Long.reverse(-2259695515708635665L);
        baseX = java.lang.Long.reverse(3314649325744685056L);
        byFlag = (0 >>> 204 | 0 << ~204 + 1) & ~0;
        bzMask = java.lang.Integer.reverse(402653184);
        cacheAge = java.lang.Long.reverse(-3556732208391338513L);
        codeB = (0 >>> 250 | 0 << ~250 + 1) & ~0;
        countCache = 419430400 >>> 56 | 419430400 << ~56 + 1;
        cdTag = java.lang.Long.reverse(-3556732208391338513L);
        ceFlag = (0 >>> 59 | 0 << -59) & ~0;
        cfDelta = 13312 >>> 169 | 13312 << -169;
        cgSeed = java.lang.Long.reverse(-2259695515708635665L);
        chunkHint = java.lang.Long.reverse(3314649325744685056L);
        ciCount = java.lang.Integer.reverse(0);
        cjIndex = java.lang.Integer.reverse(-671088640);
        ckOffset = java.lang.Long.reverse(-3556732208391338513L);
        clockLimit = java.lang.Integer.reverse(0);
        // 229376 >>> 77 uses distance 13 and gives 28, the last slot. The left shift by distance
        // 19 overflows to 0.
        cmMask = (229376 >>> 77 | 229376 << -77) & ~0;
        countNew = java.lang.Long.reverse(-2259695515708635665L);
        coValue = java.lang.Long.reverse(3314649325744685056L);
        cpMask = 0 >>> 120 | 0 << -120;
        cacheQuota = java.lang.Integer.reverse(-1207959552);
        cursorRange = 3801088 >>> 49 | 3801088 << -49;
        // Both arrays are allocated only after their lengths above are set and before initStrings
        // writes into maskB. Moving these lines after initStrings would make it fail on a null
        // array.
        cache = new java.lang.String[cacheQuota];
        maskB = new java.lang.String[cursorRange];

        // Must stay last in the static initializer. It needs maskB allocated, and every later
        // decodeN call needs the entries it writes.
        initStrings();
    }

    // Decrypts and caches one entry of the string table; found by name from bootstrap
    private static java.lang.String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two fixed XORs turn the caller's long into the key. They run even when the slot is
        // already cached.
        key = key ^ 0x74L;
        key = key ^ 0xf1d5c1271683fbf2L;

        // A cached slot returns here before any cipher work, so repeated lines cost one array
        // read. The null check is not synchronized, so two threads may both decrypt the same slot
        // and store equal strings.
        if (cache[slot] != null) return cache[slot];

        javax.crypto.Cipher cipher;
        javax.crypto.SecretKeyFactory secretKeyFactory;
        // A failure to obtain either the cipher or the key factory comes out as an unchecked
        // RuntimeException whose message comes from StringDecoder7.
        try {
            cipher = javax.crypto.Cipher.getInstance(new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.lang.Exception e) {
            throw new java.lang.RuntimeException(StringDecoder7.D("", (byte) 1, 68));
        }
        byte[] keyBytes = new byte[8];

        // Lays the 64-bit key out big-endian. Byte 0 holds bits 63 to 56. For i = 1, shifting left
        // by 8 drops the top byte, so >>> 56 yields bits 55 to 48, and so on down to byte 7.
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) (key << (i * 8) >>> 56);
        }
        // Decrypt mode with a DESKeySpec over the eight key bytes and an IV of eight zero bytes.
        // DESKeySpec reads the first eight bytes, which keyBytes always has.
        cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));

        // The stored entry is Base64 text; its decoded bytes are decrypted and read as UTF-8. A
        // wrong key or a damaged entry surfaces from doFinal as BadPaddingException or
        // IllegalBlockSizeException, both declared here, and leaves cache[slot] null.
        cache[slot] = new java.lang.String(cipher.doFinal(java.util.Base64.getDecoder().decode(maskB[slot])), java.nio.charset.StandardCharsets.UTF_8);
        return cache[slot];
    }
    /**
     * Passes the strings of slots 0 and 1 and false for both flags, since accessibleFlag and index
     * are 0. It also passes an empty String array, because methodNameKey is 0. The first
     * construction is where decode0 and decode1 link their call sites.
     */
    public HelpCommand(PluginHost host) {
        super(host, decode0(cipherKeyLong, encryptedStrings2 ^ expiry), decode1(fileParamIndex, secondFileParamIndex ^ mapParamIndex), accessibleFlag != 0, index != 0, new String[methodNameKey]);
    }

    /**
     * Bootstrap for every string call site. It finds the static method a of this class with the
     * descriptor from StringDecoder7, adapts it with asType to the requested type, and wraps it in
     * a MutableCallSite. The name argument appears only in the failure message, which also carries
     * the type and the cause.
     */
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type)  {
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(HelpCommand.class, new java.lang.String(new byte[]{97 /* a */}, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 28, 67), HelpCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new java.lang.RuntimeException(StringDecoder7.A("", (byte) 28, 65) + name + StringDecoder7.F("", (byte) 28, 70) + type.toString(), e);
        }
    }

    /**
     * Builds a cipher from encodedKey the same way method a does, then fills maskB. Any Throwable,
     * checked or not, is rethrown unchanged through rethrow, so a failure here makes the static
     * initializer fail.
     */
    private static void initStrings() {
        try {
            encodedKey = -602596446905055993L;
            long key = encodedKey;
            // The same fixed XOR as the second one in method a, applied to encodedKey.
            key = key ^ 0xf1d5c1271683fbf2L;

            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));

            // With keys at 1 the loop body runs once, for cur 0, and that case writes all 29
            // entries from maskB[0] to maskB[28].
            int cur = 0;
            int keys = 1;

            while (cur < keys) {
                switch (cur) {
                    case 0 -> {
                        maskB[0] = StringDecoder7.D("", (byte) 37, 68);
                        maskB[1] = StringDecoder7.A("", (byte) 37, 65);
                        maskB[2] = StringDecoder7.E("", (byte) 37, 69);
                        maskB[3] = StringDecoder7.F("", (byte) 37, 70);
                        maskB[4] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[5] = StringDecoder7.D("", (byte) 37, 68);
                        maskB[6] = StringDecoder7.A("", (byte) 37, 65);
                        maskB[7] = StringDecoder7.D("", (byte) 37, 68);
                        maskB[8] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[9] = StringDecoder7.D("", (byte) 37, 68);
                        maskB[10] = StringDecoder7.E("", (byte) 37, 69);
                        maskB[11] = StringDecoder7.B("", (byte) 37, 66);
                        maskB[12] = StringDecoder7.A("", (byte) 37, 65);
                        maskB[13] = StringDecoder7.E("", (byte) 37, 69);
                        maskB[14] = StringDecoder7.F("", (byte) 37, 70);
                        maskB[15] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[16] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[17] = StringDecoder7.D("", (byte) 37, 68);
                        maskB[18] = StringDecoder7.E("", (byte) 37, 69);
                        maskB[19] = StringDecoder7.E("", (byte) 37, 69);
                        maskB[20] = StringDecoder7.D("", (byte) 37, 68);
                        maskB[21] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[22] = StringDecoder7.E("", (byte) 37, 69);
                        maskB[23] = StringDecoder7.E("", (byte) 37, 69);
                        maskB[24] = StringDecoder7.A("", (byte) 37, 65);
                        maskB[25] = StringDecoder7.A("", (byte) 37, 65);
                        maskB[26] = StringDecoder7.B("", (byte) 37, 66);
                        maskB[27] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[28] = StringDecoder7.C("", (byte) 37, 67);
                    }
                    case 1 -> {
                        maskB[0] = StringDecoder7.F("", (byte) 37, 70);
                        maskB[1] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[2] = StringDecoder7.E("", (byte) 37, 69);
                        maskB[3] = StringDecoder7.B("", (byte) 37, 66);
                        maskB[4] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[5] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[6] = StringDecoder7.F("", (byte) 37, 70);
                        maskB[7] = StringDecoder7.E("", (byte) 37, 69);
                        maskB[8] = StringDecoder7.F("", (byte) 37, 70);
                        maskB[9] = StringDecoder7.A("", (byte) 37, 65);
                        maskB[10] = StringDecoder7.E("", (byte) 37, 69);
                        maskB[11] = StringDecoder7.A("", (byte) 37, 65);
                        maskB[12] = StringDecoder7.B("", (byte) 37, 66);
                        maskB[13] = StringDecoder7.D("", (byte) 37, 68);
                        maskB[14] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[15] = StringDecoder7.D("", (byte) 37, 68);
                        maskB[16] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[17] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[18] = StringDecoder7.E("", (byte) 37, 69);
                        maskB[19] = StringDecoder7.D("", (byte) 37, 68);
                        maskB[20] = StringDecoder7.A("", (byte) 37, 65);
                        maskB[21] = StringDecoder7.A("", (byte) 37, 65);
                        maskB[22] = StringDecoder7.D("", (byte) 37, 68);
                        maskB[23] = StringDecoder7.C("", (byte) 37, 67);
                        maskB[24] = StringDecoder7.E("", (byte) 37, 69);
                        maskB[25] = StringDecoder7.B("", (byte) 37, 66);
                        maskB[26] = StringDecoder7.F("", (byte) 37, 70);
                        maskB[27] = StringDecoder7.B("", (byte) 37, 66);
                        maskB[28] = StringDecoder7.F("", (byte) 37, 70);
                    }
                    case 2 -> {
                        maskB[0] = StringDecoder7.C("", (byte) 37, 67);
                    }
                    case 4 -> {
                        maskB[0] = StringDecoder7.F("", (byte) 37, 70);
                    }
                }
                cur++;
            }
        } catch (java.lang.Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Chooses the output path by sender type. An AuthPlayer gets lines through a ChatMessenger
     * built for that player; anyone else gets them through Messages.send. The player path uses
     * slots 2 to 17 and the other path slots 18 to 28, in rising order. In both paths the line
     * before the last is sent only when action equals Language.EXTENDED.
     */
    @Override
    public void run(MessageSender sender, String[] args) {
        if (sender instanceof AuthPlayer) {
            // A new messenger is built on each run, from the owner's messengerFactory for this
            // player.
            ChatMessenger messenger = this.owner.messengerFactory().forPlayer((AuthPlayer) sender).build();
            messenger.send(decode2(limit, methodAccessibleFlag));
            messenger.send(decode3(classNameArgIndex, classNameSize ^ classNameKey));
            // sendRaw takes two table strings per call, here slots 4 and 5. The AND with
            // descriptorSize (-1) keeps slot 4 as it is.
            messenger.sendRaw(decode4(descriptorMask & descriptorSize, descriptorKey), decode5(formatArgCount, keyMaskB ^ oneIndex));
            messenger.sendRaw(decode6(keySeedC, keyMaskA ^ separatorKeyLow), decode7(constructorArgCount, fileArgIndex ^ decryptedCount));
            messenger.send(decode8(encryptedCount, noArgIndex));
            messenger.send(decode9(stringTableSize, encryptedTableSize ^ prefixIndex));
            messenger.sendRaw(decode10(prefixKeyHigh, prefixKeyLow), decode11(suffixIndex, suffixMask ^ seedLong));
            // tailKeyHigh is -1, so the AND keeps slot 12, paired with slot 13.
            messenger.sendRaw(decode12(tailIndex & tailKeyHigh, tailKeyLow), decode13(handlerTableSize, firstHandlerIndex ^ secondHandlerIndex));
            messenger.send(decode14(thirdHandlerIndex, messageKeyPrefix ^ configFileName));
            // Only the EXTENDED action adds this pair, slots 15 and 16; otherwise the player's
            // lines go straight from slot 14 to slot 17.
            if (this.action == Language.EXTENDED) {
                messenger.sendRaw(decode15(avMask, awMask), decode16(axMask, ayMask ^ azMask));
            }
            messenger.send(decode17(baMask, bbMask));
        } else {
            // Each call here passes a zero-length Object array, because bfFlag and the similar
            // count fields are all 0.
            Messages.send(sender, decode18(bcMask, bdMask ^ beMask), new Object[bfFlag]);
            Messages.send(sender, decode19(bgMask, bhMask ^ biCount), new Object[bjBase]);
            Messages.send(sender, decode20(bkKey, blKey), new Object[bumpMark]);
            // bindOffset is -1, so the AND leaves bnNum's slot 21.
            Messages.send(sender, decode21(bnNum & bindOffset, bpSlot), new Object[bqKey]);
            Messages.send(sender, decode22(branchRate, bufferSize ^ baseT), new Object[buLimit]);
            Messages.send(sender, decode23(bitVector, bwWord ^ baseX), new Object[byFlag]);
            Messages.send(sender, decode24(bzMask, cacheAge), new Object[codeB]);
            Messages.send(sender, decode25(countCache, cdTag), new Object[ceFlag]);
            Messages.send(sender, decode26(cfDelta, cgSeed ^ chunkHint), new Object[ciCount]);
            // As in the player branch, slot 27 is sent only for Language.EXTENDED.
            if (this.action == Language.EXTENDED) {
                Messages.send(sender, decode27(cjIndex, ckOffset), new Object[clockLimit]);
            }
            Messages.send(sender, decode28(cmMask, countNew ^ coValue), new Object[cpMask]);
        }
    }

    /**
     * Throws any Throwable without declaring it. T is inferred as RuntimeException at the call
     * site, so checked exceptions pass the compiler. The declared return type lets the caller
     * write throw rethrow(...) to end the block; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends java.lang.Throwable> RuntimeException rethrow(java.lang.Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gets the string for slot and keyBits through call-site cell 0. The first call links a
     * MutableCallSite via bootstrapHandle and stores it, or stores the LinkageError; later calls
     * reuse the cell. invokeExact needs the exact type (int, long) to String, which the parameter
     * types and the cast to String supply. Exceptions from the target are rethrown unchanged.
     */
    private static String decode0(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The name passed to the bootstrap is only used in its error message. If two
                // threads link at once, store keeps only the first result and both continue with
                // that stored cell.
                linked = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(0, null, error);
            }
        }
        try {
            // get rethrows a cached LinkageError on every call, so a failed link is never retried.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Holds the bootstrap method handle in cell 1, shared by every decodeN method. A reflective
     * failure is converted to a LinkageError by toError and cached, so every later call fails the
     * same way.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(1, MethodHandles.lookup().findStatic(HelpCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.store(1, null, CallSiteCache.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Type of the bootstrap method itself: a Lookup, a name and a MethodType in, an Object out,
     * matching bootstrap's signature.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, new Class[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class});
    }

    /**
     * Type every string call site must have. link compares each site's target type with it, and
     * invokeExact in each decodeN method depends on it matching.
     */
    private static java.lang.invoke.MethodType siteType() {
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, new Class[]{int.class, long.class});
    }

    /**
     * Same steps as decode0, on cell 2, for slot 1, the constructor's second string.
     */
    private static String decode1(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 3; run passes slot 2 from limit, the first line for a player.
     */
    private static String decode2(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 4; slot 3, with the key from classNameSize XOR classNameKey.
     */
    private static String decode3(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 5; slot 4, the first half of the sendRaw pair it forms with decode5.
     */
    private static String decode4(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 6; slot 5, the second half of that pair. formatArgCount is Integer.reverse(0xA0000000),
     * which is 5.
     */
    private static String decode5(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 7; slot 6, the first half of the second sendRaw pair.
     */
    private static String decode6(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 8; slot 7, the second half of that pair.
     */
    private static String decode7(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 9; slot 8, whose key comes from noArgIndex alone with no XOR partner.
     */
    private static String decode8(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 10; slot 9, the computed 0x20000001 shift value.
     */
    private static String decode9(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 11; slot 10, from prefixKeyHigh with prefixKeyLow as its key.
     */
    private static String decode10(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 12; slot 11. suffixIndex is Integer.reverse(0xD0000000): the bits 1101 mirrored give
     * 1011, which is 11.
     */
    private static String decode11(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 13; slot 12, after the no-op AND with tailKeyHigh.
     */
    private static String decode12(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 14; slot 13, paired with slot 12 in one sendRaw call.
     */
    private static String decode13(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 15; slot 14. 7168 >>> 233 uses distance 9, and 7168 / 512 gives 14.
     */
    private static String decode14(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 16; slot 15, reached only on the EXTENDED action.
     */
    private static String decode15(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 17; slot 16, the second half of the EXTENDED pair.
     */
    private static String decode16(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 18; slot 17, the last line on the player path.
     */
    private static String decode17(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 19; slot 18, the first line for senders that are not an AuthPlayer.
     */
    private static String decode18(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 20; slot 19, with key bhMask XOR biCount.
     */
    private static String decode19(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 21; slot 20, whose key is blKey alone.
     */
    private static String decode20(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 22; slot 21, from bnNum & bindOffset.
     */
    private static String decode21(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 23; slot 22, with key bufferSize XOR baseT.
     */
    private static String decode22(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 24; slot 23, with key bwWord XOR baseX.
     */
    private static String decode23(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(24, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 25; slot 24, whose key is cacheAge alone.
     */
    private static String decode24(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 26; slot 25, whose key is cdTag alone.
     */
    private static String decode25(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(26, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 27; slot 26, with key cgSeed XOR chunkHint.
     */
    private static String decode26(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(27, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 28; slot 27, sent only for the EXTENDED action.
     */
    private static String decode27(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(28, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 29, the last of the 30; slot 28, the final line on the non-player path.
     */
    private static String decode28(int slot, long keyBits) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(29, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyBits);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each, kept with any linkage error
    private static final class CallSiteCache {
        /**
         * Thirty cells: 0 for decode0, 1 for the bootstrap handle, and 2 to 29 for decode1 to
         * decode28. A null cell means nothing has been linked there yet.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(30);
        final java.lang.Object value;
        final java.lang.LinkageError error;

        /**
         * Holds either a value or an error; each store in the shown code passes one of the two as
         * null.
         */
        CallSiteCache(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null installs the new entry only while the cell is still empty.
         * Reading the cell again afterwards gives a caller that lost the race the winner's entry,
         * value or error.
         */
        static CallSiteCache store(int cell, java.lang.Object value, java.lang.LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * An error entry throws the same LinkageError instance on every call, so callers see one
         * failure repeated.
         */
        java.lang.Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap with the given arguments, here the Lookup, name and type. The result
         * must be a CallSite whose target type equals arguments[2]. Errors pass through as they
         * are, and any other Throwable, including the ClassCastException and
         * WrongMethodTypeException thrown inside this try, is wrapped in BootstrapMethodError.
         * That is a LinkageError the decodeN methods catch and cache.
         */
        static java.lang.Object link(final MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                java.lang.Object linked = bootstrap.invokeWithArguments(arguments);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, calls it,
         * and passes the result through MethodHandles.identity of the class in arguments[2]. That
         * casts the result to that class or throws; failures are wrapped as in link.
         */
        static java.lang.Object constant(final MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
         * otherwise the subclass follows the exception kind, with IncompatibleClassChangeError as
         * the default. For example, NoSuchMethodException becomes a NoSuchMethodError with the
         * same message.
         */
        static java.lang.LinkageError toError(ReflectiveOperationException e) {
            if (e.getCause() instanceof java.lang.LinkageError) return (java.lang.LinkageError) e.getCause();
            java.lang.LinkageError le = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof java.lang.IllegalAccessException) le = new java.lang.IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new java.lang.NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new java.lang.NoSuchFieldError(e.getMessage());
            // The cause is the original cause when there is one, else the exception itself, so the
            // stack trace leads back to the reflective failure.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used for Throwables from invokeExact,
         * which is declared to throw Throwable.
         */
        @SuppressWarnings("unchecked")
        static <T extends java.lang.Throwable> RuntimeException sneakyThrow(java.lang.Throwable t) throws T {
            throw (T) t;
        }

    }
}
