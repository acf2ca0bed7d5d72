/*
 * Sends a fixed batch of text messages to a player and decides, from two configuration flags,
 * whether that should happen. The message strings are not held as literals. Each one comes from a
 * call site that is linked lazily and invoked with an int slot and a long key, which the static
 * initializer derives from constantTable. The static initializer first fills constantTable, then
 * computes the index and key fields, sizes the two string arrays, and finally calls
 * initEncryptedStrings. decryptString turns a Base64 entry of encryptedStrings into UTF-8 text,
 * using a cipher keyed from an 8-byte DESKeySpec cut from a long, and caches the result per slot.
 * All siteCall methods and bootstrapHandle store their linking outcome in CallSiteLinkage's shared
 * array of 37 cells.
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

public class LoginMessageHandler
implements LoginMarker3 {
    /**
     * The messageIndexN, messageIndexMaskN, messageKeyN and messageKeyMaskN fields are set once in
     * the static initializer and read by handle, which turns each numbered group into the int and
     * long arguments of the matching siteCallN. A group has a mask field only where handle
     * combines it: index masks are ANDed and key masks are XORed.
     */
    static long messageKeyMask35;
    static int messageIndexMask8;
    static long messageKey8;
    static long messageKey19;
    static long messageKey29;
    static int messageIndexMask29;
    static long messageKey18;
    static long messageKey10;
    static long messageKey22;
    static int messageIndexMask5;
    static int messageIndex23;
    static int messageIndex13;
    static int messageIndexMask14;
    static int messageIndex22;
    static long messageKey28;
    static int messageIndexMask1;
    static long messageKey35;
    static long messageKey16;
    static int messageIndex15;
    static int messageIndex31;
    static long messageKey24;
    static long messageKeyMask28;
    static int messageIndex26;
    static long messageKey0;
    static int messageIndex20;
    static long messageKey6;
    static int messageIndex19;
    static int messageIndex14;
    static int messageIndex17;
    static long messageKeyMask34;
    static int messageIndexMask18;
    static long messageKey5;
    static int messageIndex5;
    /**
     * Assigned in initEncryptedStrings and XORed there with a fixed constant to form the long from
     * which the 8 key bytes are cut.
     */
    static long stringKeySeed;
    static long messageKey15;
    static int messageIndex35;
    static int messageIndex6;
    static int messageIndex21;
    static long messageKeyMask12;
    static int messageIndexMask9;
    static long messageKey13;
    static long messageKey12;
    static int messageIndexMask6;
    /**
     * Filled by initConstantTable and read everywhere else for shift distances, array sizes, slot
     * numbers and the key-byte layout. It must exist before any other static field is computed,
     * which is why the static initializer fills it first.
     */
    static int[] constantTable;
    static int messageIndex10;
    static long messageKeyMask11;
    static int messageIndex25;
    static int messageIndex7;
    static int messageIndex2;
    static long messageKeyMask26;
    static int messageIndex4;
    static long messageKey26;
    /**
     * Cache of plaintexts indexed by slot, filled on demand by decryptString; a null entry means
     * that slot has not been decrypted yet.
     */
    static String[] decryptedStrings;
    static long messageKey25;
    static long messageKey9;
    static long messageKey34;
    static long messageKeyMask17;
    static long messageKey23;
    static long messageKey31;
    static long messageKey11;
    /**
     * Length of encryptedStrings; it has to exceed every slot initEncryptedStrings writes, or the
     * fill fails with an index error. The slots computed by plain arithmetic there run up to 35.
     */
    static int encryptedStringCount;
    static int messageIndex9;
    static long messageKey20;
    static long messageKey21;
    static long messageKey14;
    static long messageKeyMask16;
    static int messageIndex11;
    /**
     * Length of decryptedStrings, so every slot passed to decryptString must be below it.
     */
    static int decryptedStringCount;
    static long messageKey32;
    static int messageIndex8;
    static int messageIndex18;
    static int messageIndex29;
    static int messageIndexMask33;
    /**
     * Base64 ciphertexts by slot, written by initEncryptedStrings and read by decryptString the
     * first time a slot is requested.
     */
    static String[] encryptedStrings;
    static int messageIndexMask7;
    static long messageKeyMask25;
    static long messageKey7;
    static int messageIndex33;
    static int messageIndex28;
    /**
     * isAllowed answers with the lowest bit of this value when either configuration flag is off.
     */
    static int disabledResult;
    /**
     * isAllowed answers with the lowest bit of this value when both configuration flags are on.
     */
    static int enabledResult;
    static int messageIndexMask13;
    static int messageIndex1;
    static long messageKeyMask19;
    static long messageKeyMask15;
    static long messageKey3;
    static long messageKey4;
    static long messageKeyMask22;
    static long messageKeyMask23;
    static int messageIndex0;
    static int messageIndexMask24;
    static int messageIndex30;
    static long messageKeyMask32;
    static int messageIndex34;
    static int messageIndex24;
    static long messageKey27;
    static int messageIndex12;
    /**
     * Fixed at construction and reported by getId; nothing else in this class reads it.
     */
    final int id;
    static long messageKeyMask21;
    static long messageKey33;
    static int messageIndex32;
    static int messageIndex3;
    static long messageKey1;
    static int messageIndex16;
    static long messageKey30;
    static int messageIndex27;
    static long messageKey2;
    static long messageKey17;

    static {
        // Runs first because every later assignment here reads constantTable; moving it down would
        // index a null array.
        initConstantTable();
        // The form x >>> n | x << -n is a right rotation, the same as Integer.rotateRight, and is
        // then masked with constantTable[2]. constantTable[0] is 0x4000000 (bit 26) and
        // constantTable[1] is 26, so the rotation alone yields 1 before the mask.
        enabledResult = (constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1]) & constantTable[2];
        // Integer.reverse mirrors the 32 bits, so bit 31 of constantTable[3] lands in bit 0, which
        // is the only bit isAllowed looks at.
        disabledResult = Integer.reverse(constantTable[3]);
        messageIndex0 = (constantTable[3] >>> constantTable[4] | constantTable[3] << -constantTable[4]) & constantTable[2];
        // Long.reverse mirrors all 64 bits of the literal. The keys built from this literal are
        // the ones handle passes unchanged; those built from the second literal are exactly the
        // ones paired with a messageKeyMask.
        messageKey0 = Long.reverse(2752770315665937528L);
        // Integer.reverse moves the single set bit 31 of Integer.MIN_VALUE to bit 0, giving 1,
        // which handle later ANDs with messageIndexMask1.
        messageIndex1 = Integer.reverse(Integer.MIN_VALUE);
        messageIndexMask1 = Integer.reverse(constantTable[2]);
        messageKey1 = Long.reverse(2752770315665937528L);
        messageIndex2 = Integer.reverse(constantTable[5]);
        messageKey2 = Long.reverse(2752770315665937528L);
        // A second rotation form: the left shift uses (n ^ constantTable[2]) + constantTable[8]
        // instead of -n. Int shifts use only the low 5 bits of the distance, so both forms reduce
        // modulo 32; for example constantTable[7] is 179, which shifts by 179 & 31 = 19.
        messageIndex3 = (constantTable[6] >>> constantTable[7] | constantTable[6] << (constantTable[7] ^ constantTable[2]) + constantTable[8]) & constantTable[2];
        messageKey3 = Long.reverse(2752770315665937528L);
        messageIndex4 = constantTable[5] >>> constantTable[9] | constantTable[5] << (constantTable[9] ^ constantTable[2]) + constantTable[8];
        messageKey4 = Long.reverse(2752770315665937528L);
        messageIndex5 = Integer.reverse(constantTable[10]);
        messageIndexMask5 = constantTable[2] >>> constantTable[11] | constantTable[2] << (constantTable[11] ^ constantTable[2]) + constantTable[8];
        messageKey5 = Long.reverse(2752770315665937528L);
        messageIndex6 = (constantTable[12] >>> constantTable[13] | constantTable[12] << -constantTable[13]) & constantTable[2];
        messageIndexMask6 = Integer.reverse(constantTable[2]);
        messageKey6 = Long.reverse(2752770315665937528L);
        messageIndex7 = Integer.reverse(constantTable[14]);
        messageIndexMask7 = Integer.reverse(constantTable[2]);
        messageKey7 = Long.reverse(2752770315665937528L);
        messageIndex8 = Integer.reverse(constantTable[15]);
        messageIndexMask8 = constantTable[2] >>> constantTable[16] | constantTable[2] << (constantTable[16] ^ constantTable[2]) + constantTable[8];
        messageKey8 = Long.reverse(2752770315665937528L);
        messageIndex9 = constantTable[17] >>> constantTable[18] | constantTable[17] << (constantTable[18] ^ constantTable[2]) + constantTable[8];
        messageIndexMask9 = Integer.reverse(constantTable[2]);
        messageKey9 = Long.reverse(2752770315665937528L);
        // A rotation with no trailing mask, so the full 32-bit result reaches handle unchanged.
        messageIndex10 = constantTable[19] >>> constantTable[20] | constantTable[19] << -constantTable[20];
        messageKey10 = Long.reverse(2752770315665937528L);
        messageIndex11 = constantTable[21] >>> constantTable[22] | constantTable[21] << (constantTable[22] ^ constantTable[2]) + constantTable[8];
        messageKey11 = Long.reverse(3329231067969361016L);
        // Each messageKeyMaskN is the bit reversal of 1L << 59, which is 1L << 4 = 16. XORing it
        // into a key in handle flips just bit 4.
        messageKeyMask11 = Long.reverse(576460752303423488L);
        messageIndex12 = Integer.reverse(constantTable[23]);
        messageKey12 = Long.reverse(3329231067969361016L);
        messageKeyMask12 = Long.reverse(576460752303423488L);
        messageIndex13 = Integer.reverse(constantTable[24]);
        messageIndexMask13 = constantTable[2] >>> constantTable[25] | constantTable[2] << (constantTable[25] ^ constantTable[2]) + constantTable[8];
        messageKey13 = Long.reverse(2752770315665937528L);
        messageIndex14 = (constantTable[26] >>> constantTable[27] | constantTable[26] << -constantTable[27]) & constantTable[2];
        messageIndexMask14 = (constantTable[2] >>> constantTable[28] | constantTable[2] << (constantTable[28] ^ constantTable[2]) + constantTable[8]) & constantTable[2];
        messageKey14 = Long.reverse(2752770315665937528L);
        messageIndex15 = Integer.reverse(constantTable[29]);
        messageKey15 = Long.reverse(3329231067969361016L);
        messageKeyMask15 = Long.reverse(576460752303423488L);
        messageIndex16 = (constantTable[30] >>> constantTable[31] | constantTable[30] << (constantTable[31] ^ constantTable[2]) + constantTable[8]) & constantTable[2];
        messageKey16 = Long.reverse(3329231067969361016L);
        messageKeyMask16 = Long.reverse(576460752303423488L);
        messageIndex17 = (constantTable[32] >>> constantTable[4] | constantTable[32] << (constantTable[4] ^ constantTable[2]) + constantTable[8]) & constantTable[2];
        messageKey17 = Long.reverse(3329231067969361016L);
        messageKeyMask17 = Long.reverse(576460752303423488L);
        messageIndex18 = Integer.reverse(constantTable[33]);
        messageIndexMask18 = (constantTable[2] >>> constantTable[34] | constantTable[2] << -constantTable[34]) & constantTable[2];
        messageKey18 = Long.reverse(2752770315665937528L);
        messageIndex19 = Integer.reverse(constantTable[35]);
        messageKey19 = Long.reverse(3329231067969361016L);
        messageKeyMask19 = Long.reverse(576460752303423488L);
        messageIndex20 = Integer.reverse(constantTable[36]);
        messageKey20 = Long.reverse(2752770315665937528L);
        messageIndex21 = constantTable[37] >>> constantTable[31] | constantTable[37] << (constantTable[31] ^ constantTable[2]) + constantTable[8];
        messageKey21 = Long.reverse(3329231067969361016L);
        messageKeyMask21 = Long.reverse(576460752303423488L);
        messageIndex22 = constantTable[38] >>> constantTable[27] | constantTable[38] << -constantTable[27];
        messageKey22 = Long.reverse(3329231067969361016L);
        messageKeyMask22 = Long.reverse(576460752303423488L);
        messageIndex23 = Integer.reverse(constantTable[39]);
        messageKey23 = Long.reverse(3329231067969361016L);
        messageKeyMask23 = Long.reverse(576460752303423488L);
        messageIndex24 = Integer.reverse(constantTable[40]);
        messageIndexMask24 = Integer.reverse(constantTable[2]);
        messageKey24 = Long.reverse(2752770315665937528L);
        messageIndex25 = Integer.reverse(constantTable[41]);
        messageKey25 = Long.reverse(3329231067969361016L);
        messageKeyMask25 = Long.reverse(576460752303423488L);
        messageIndex26 = constantTable[42] >>> constantTable[43] | constantTable[42] << -constantTable[43];
        messageKey26 = Long.reverse(3329231067969361016L);
        messageKeyMask26 = Long.reverse(576460752303423488L);
        messageIndex27 = constantTable[44] >>> constantTable[45] | constantTable[44] << -constantTable[45];
        messageKey27 = Long.reverse(2752770315665937528L);
        messageIndex28 = constantTable[46] >>> constantTable[47] | constantTable[46] << -constantTable[47];
        messageKey28 = Long.reverse(3329231067969361016L);
        messageKeyMask28 = Long.reverse(576460752303423488L);
        messageIndex29 = constantTable[43] >>> constantTable[48] | constantTable[43] << (constantTable[48] ^ constantTable[2]) + constantTable[8];
        messageIndexMask29 = (constantTable[2] >>> constantTable[21] | constantTable[2] << -constantTable[21]) & constantTable[2];
        messageKey29 = Long.reverse(2752770315665937528L);
        messageIndex30 = Integer.reverse(constantTable[49]);
        messageKey30 = Long.reverse(2752770315665937528L);
        messageIndex31 = constantTable[50] >>> constantTable[51] | constantTable[50] << -constantTable[51];
        messageKey31 = Long.reverse(2752770315665937528L);
        // constantTable[52] is 0x43 ^ 0x63 = 32 and serves as both value and distance. A rotation
        // by 32 reduces to a shift of 0 bits, so messageIndex32 is 32.
        messageIndex32 = constantTable[52] >>> constantTable[52] | constantTable[52] << -constantTable[52];
        messageKey32 = Long.reverse(3329231067969361016L);
        messageKeyMask32 = Long.reverse(576460752303423488L);
        messageIndex33 = Integer.reverse(constantTable[53]);
        messageIndexMask33 = constantTable[2] >>> constantTable[54] | constantTable[2] << -constantTable[54];
        messageKey33 = Long.reverse(2752770315665937528L);
        messageIndex34 = constantTable[55] >>> constantTable[56] | constantTable[55] << -constantTable[56];
        messageKey34 = Long.reverse(3329231067969361016L);
        messageKeyMask34 = Long.reverse(576460752303423488L);
        messageIndex35 = (constantTable[57] >>> constantTable[58] | constantTable[57] << (constantTable[58] ^ constantTable[2]) + constantTable[8]) & constantTable[2];
        messageKey35 = Long.reverse(3329231067969361016L);
        messageKeyMask35 = Long.reverse(576460752303423488L);
        // Both array sizes come from the table; they must cover every slot that
        // initEncryptedStrings writes and that callers pass to decryptString.
        decryptedStringCount = constantTable[59] >>> constantTable[25] | constantTable[59] << (constantTable[25] ^ constantTable[2]) + constantTable[8];
        encryptedStringCount = constantTable[60] >>> constantTable[61] | constantTable[60] << (constantTable[61] ^ constantTable[2]) + constantTable[8];
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Called last because it writes into encryptedStrings, which is allocated just above.
        initEncryptedStrings();
    }

    @Override
    public int getId() {
        return this.id;
    }

    // Decrypts the string stored at the given slot once and caches the result.
    private static String decryptString(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key long by XORing seed with two fixed constants. initEncryptedStrings XORs
        // its seed with the same 0x3558388014AE127CL, but here 0x10 is also mixed in, which flips
        // bit 4.
        long l = seed ^ 0x10L ^ 0x3558388014AE127CL;
        // Decryption runs once per slot; later calls skip directly to the cached value.
        if (decryptedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Both algorithm names come from StringDecoder7. If either lookup fails, the
                // original exception is dropped and replaced by a RuntimeException.
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 73, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 73, 68));
            } catch (Exception exception) {
                // The exception message is built from the same StringDecoder7 call that supplied
                // the cipher name.
                throw new RuntimeException(StringDecoder7.C("", (byte) 73, 67));
            }
            "".length();
            if ((0xb8 ^ 0xbc) < (StringDecoder7.C("", (byte) 73, 67).length()
                    & ~StringDecoder7.D("", (byte) 73, 68).length())) {
                return null;
            }
            // constantTable[62] works out to (3 + 113 - 32 + 44) ^ (60 + 8 - 32 + 100) = 128 ^ 136
            // = 8. That is the byte length DESKeySpec reads and also the IV length used below.
            byte[] byArray = new byte[constantTable[62]];
            // constantTable[63] is 0x65 ^ 0x5d = 56, so shifting right by 56 keeps only the top
            // byte of l.
            byArray[constantTable[3]] = (byte) (int) (l >>> constantTable[63]);
            int index = constantTable[8];
            while (index < constantTable[62]) {
                // Shifting left by index * 8 and then right by 56 extracts byte number index,
                // counted from the most significant end. For index 1, (l << 8) >>> 56 is the
                // second-highest byte, so the array holds l in big-endian order.
                byArray[index] = (byte) (int) (l << index * constantTable[62] >>> constantTable[63]);
                index++;
                "".length();
                if (((0x1a ^ 0x22) & ~(0x6b ^ 0x53)) == StringDecoder7.F("", (byte) 73, 70).length()) {
                    return null;
                }
            }
            // The IV is a fresh array of 8 zero bytes; the key is the byte array built above,
            // passed through the factory obtained earlier.
            cipher.init(constantTable[64], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constantTable[62]]));
            // The stored text is Base64-decoded, decrypted in one doFinal call, read as UTF-8 and
            // cached. A bad key or bad padding surfaces as one of the declared checked exceptions
            // and leaves the slot null.
            decryptedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[slot];
    }

    /**
     * Answers with the lowest bit of one of two precomputed results. enabledResult is chosen only
     * when the settings object is enabled and WELCOME_MESSAGE reads true; none of the four
     * arguments is consulted.
     */
    @Override
    public boolean isAllowed(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache playerCache) {
        int result;
        // The && short-circuits, so WELCOME_MESSAGE is read only when the settings are enabled.
        if (ConfigSetting.settings.isEnabled() && ConfigSetting.WELCOME_MESSAGE.asBoolean()) {
            result = enabledResult;
            "".length();
            if (null != null) {
                return ((0x3e ^ 0x18) & ~(0x28 ^ 0xe) & 1) != 0;
            }
        } else {
            result = disabledResult;
        }
        // Only bit 0 of the chosen value decides the answer; all higher bits are ignored.
        return (result & 1) != 0;
    }

    /**
     * Builds and initializes a cipher the same way decryptString does, then fills encryptedStrings
     * slot by slot over one or more passes. It runs once, from the static initializer, and any
     * Throwable, checked or not, leaves unchanged through rethrow.
     */
    static void initEncryptedStrings() {
        try {
            // The fixed seed is stored in the static field before it is used.
            stringKeySeed = 2173059070690577524L;
            long l = stringKeySeed ^ 0x3558388014AE127CL;
            // The algorithm names again come from StringDecoder7, here with a different byte
            // argument than in decryptString.
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 112, 70));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 112, 66));
            // Same big-endian 8-byte key layout as in decryptString, driven by constantTable[62] =
            // 8 and constantTable[63] = 56.
            byte[] byArray = new byte[constantTable[62]];
            byArray[constantTable[3]] = (byte) (int) (l >>> constantTable[63]);
            int index = constantTable[8];
            while (index < constantTable[62]) {
                byArray[index] = (byte) (int) (l << index * constantTable[62] >>> constantTable[63]);
                index++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            cipher.init(constantTable[64], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constantTable[62]]));
            // The pass count comes from constantTable[8]. Each pass runs one switch case, and a
            // later pass overwrites slots an earlier one wrote, so the final contents depend on
            // how many passes run.
            int passes = constantTable[8];
            int pass = constantTable[3];
            while (pass < passes) {
                // Cases exist for passes 0, 1, 2 and 4; pass 3, or any pass above 4, reaches
                // default and changes nothing.
                switch (pass) {
                    case 0:
                        {
                            // The slot indices that initConstantTable resolves by plain arithmetic
                            // are consecutive. For example constantTable[66] = 0x30 ^ 0x34 = 4,
                            // constantTable[67] = 5 and constantTable[61] = 169 ^ 175 = 6,
                            // continuing up to constantTable[89] = 0xac ^ 0x8f = 35.
                            encryptedStrings[constantTable[3]] = StringDecoder7.F("", (byte) 112, 70);
                            encryptedStrings[constantTable[8]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[64]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[65]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[66]] = StringDecoder7.D("", (byte) 112, 68);
                            encryptedStrings[constantTable[67]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[61]] = StringDecoder7.D("", (byte) 112, 68);
                            encryptedStrings[constantTable[68]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[62]] = StringDecoder7.B("", (byte) 112, 66);
                            encryptedStrings[constantTable[69]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[19]] = StringDecoder7.D("", (byte) 112, 68);
                            encryptedStrings[constantTable[70]] = StringDecoder7.F("", (byte) 112, 70);
                            encryptedStrings[constantTable[71]] = StringDecoder7.E("", (byte) 112, 69);
                            encryptedStrings[constantTable[72]] = StringDecoder7.D("", (byte) 112, 68);
                            encryptedStrings[constantTable[73]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[74]] = StringDecoder7.B("", (byte) 112, 66);
                            encryptedStrings[constantTable[75]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[76]] = StringDecoder7.B("", (byte) 112, 66);
                            encryptedStrings[constantTable[47]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[54]] = StringDecoder7.B("", (byte) 112, 66);
                            encryptedStrings[constantTable[77]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[78]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[79]] = StringDecoder7.F("", (byte) 112, 70);
                            encryptedStrings[constantTable[80]] = StringDecoder7.D("", (byte) 112, 68);
                            encryptedStrings[constantTable[81]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[82]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[1]] = StringDecoder7.B("", (byte) 112, 66);
                            encryptedStrings[constantTable[83]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[84]] = StringDecoder7.E("", (byte) 112, 69);
                            encryptedStrings[constantTable[43]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[85]] = StringDecoder7.E("", (byte) 112, 69);
                            encryptedStrings[constantTable[86]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[52]] = StringDecoder7.D("", (byte) 112, 68);
                            encryptedStrings[constantTable[87]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[88]] = StringDecoder7.D("", (byte) 112, 68);
                            encryptedStrings[constantTable[89]] = StringDecoder7.C("", (byte) 112, 67);
                            "".length();
                            if ((0x25 ^ 0xe ^ (0x83 ^ 0xac))
                                    == StringDecoder7.D("", (byte) 112, 68).length()) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            // The second pass assigns the same set of slots as the first,
                            // replacing every value written there.
                            encryptedStrings[constantTable[3]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[8]] = StringDecoder7.E("", (byte) 112, 69);
                            encryptedStrings[constantTable[64]] = StringDecoder7.B("", (byte) 112, 66);
                            encryptedStrings[constantTable[65]] = StringDecoder7.F("", (byte) 112, 70);
                            encryptedStrings[constantTable[66]] = StringDecoder7.F("", (byte) 112, 70);
                            encryptedStrings[constantTable[67]] = StringDecoder7.D("", (byte) 112, 68);
                            encryptedStrings[constantTable[61]] = StringDecoder7.E("", (byte) 112, 69);
                            encryptedStrings[constantTable[68]] = StringDecoder7.E("", (byte) 112, 69);
                            encryptedStrings[constantTable[62]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[69]] = StringDecoder7.B("", (byte) 112, 66);
                            encryptedStrings[constantTable[19]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[70]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[71]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[72]] = StringDecoder7.F("", (byte) 112, 70);
                            encryptedStrings[constantTable[73]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[74]] = StringDecoder7.F("", (byte) 112, 70);
                            encryptedStrings[constantTable[75]] = StringDecoder7.F("", (byte) 112, 70);
                            encryptedStrings[constantTable[76]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[47]] = StringDecoder7.E("", (byte) 112, 69);
                            encryptedStrings[constantTable[54]] = StringDecoder7.E("", (byte) 112, 69);
                            encryptedStrings[constantTable[77]] = StringDecoder7.D("", (byte) 112, 68);
                            encryptedStrings[constantTable[78]] = StringDecoder7.F("", (byte) 112, 70);
                            encryptedStrings[constantTable[79]] = StringDecoder7.E("", (byte) 112, 69);
                            encryptedStrings[constantTable[80]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[81]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[82]] = StringDecoder7.B("", (byte) 112, 66);
                            encryptedStrings[constantTable[1]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[83]] = StringDecoder7.E("", (byte) 112, 69);
                            encryptedStrings[constantTable[84]] = StringDecoder7.B("", (byte) 112, 66);
                            encryptedStrings[constantTable[43]] = StringDecoder7.A("", (byte) 112, 65);
                            encryptedStrings[constantTable[85]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[86]] = StringDecoder7.E("", (byte) 112, 69);
                            encryptedStrings[constantTable[52]] = StringDecoder7.C("", (byte) 112, 67);
                            encryptedStrings[constantTable[87]] = StringDecoder7.D("", (byte) 112, 68);
                            encryptedStrings[constantTable[88]] = StringDecoder7.E("", (byte) 112, 69);
                            encryptedStrings[constantTable[89]] = StringDecoder7.B("", (byte) 112, 66);
                            "".length();
                            if (((0x36 ^ 0x75) & ~(0x12 ^ 0x51))
                                    == StringDecoder7.D("", (byte) 112, 68).length()) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            // Pass 2 replaces only the slot at constantTable[3].
                            encryptedStrings[constantTable[3]] = StringDecoder7.F("", (byte) 112, 70);
                            "".length();
                            if (-StringDecoder7.C("", (byte) 112, 67).length() >= 0) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        // Pass 4 again rewrites only the slot at constantTable[3].
                        encryptedStrings[constantTable[3]] = StringDecoder7.C("", (byte) 112, 67);
                        break;
                    default:
                        break;
                }
                pass++;
                "".length();
                if (StringDecoder7.E("", (byte) 112, 69).length() < 0) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.C("", (byte) 112, 67).length() == 0) {
                return;
            }
        } catch (Throwable throwable) {
            // rethrow lets checked crypto exceptions leave this method, which declares none,
            // without wrapping them.
            throw rethrow(throwable);
        }
    }

    /**
     * Fills the 90-entry table that the rest of the class indexes. Most entries are pure integer
     * arithmetic, while entries 2, 3, 8, 64 and 65 depend on the lengths of StringDecoder7
     * results. It must run before any other static field is computed.
     */
    static void initConstantTable() {
        constantTable = new int[90];
        // ~0xf4a & 0x4000f4a clears every bit of 0xf4a, leaving 0x4000000, which is bit 26.
        constantTable[0] = ~0xf4a & 0x4000f4a;
        // + and - bind tighter than ^, so this is (113 + 31 - 65 + 58) ^ (45 + 91 - 97 + 108) =
        // 137 ^ 147 = 26.
        constantTable[1] = 113 + 31 - 65 + 58 ^ 45 + 91 - 97 + 108;
        // The negated length of a StringDecoder7 result. The static initializer uses it both as an
        // AND mask and as an XOR term inside shift distances.
        constantTable[2] = -StringDecoder7.C("", (byte) 41, 67).length();
        constantTable[3] = (0x41 ^ 0x49 ^ (0x12 ^ 0x35)) & (0x1b ^ 0x53 ^ (0x67 ^ 0)
                ^ -StringDecoder7.D("", (byte) 41, 68).length());
        constantTable[4] = 0x15 ^ 0x4b;
        constantTable[5] = ~0x59ba & 0x400059ba;
        constantTable[6] = -(~0x2115 & 0x2ff7) & (~0x600c & 0x186eed);
        // Evaluates to 179; as an int shift distance only 179 & 31 = 19 takes effect.
        constantTable[7] = 107 + 27 - 97 + 142;
        // The length of a StringDecoder7 result. Both key-byte loops start at this index, and
        // initEncryptedStrings uses it as its pass count.
        constantTable[8] = StringDecoder7.F("", (byte) 41, 70).length();
        constantTable[9] = 176 + 217 - 351 + 178;
        constantTable[10] = -(-(~0x1410 & 0x7cde) & (~0x32 & 0x600068ff));
        constantTable[11] = 36 + 52 - 68 + 111 + (0xb1 ^ 0xb5) - (0x44 ^ 0xe) + (0x45 ^ 0x15);
        constantTable[12] = ~0x3022 & 0x31a2;
        constantTable[13] = 3 ^ 0x11 ^ (0x9f ^ 0xab);
        constantTable[14] = -(-(~0x1002 & 0x77d7) & (~0x1800 & 0x20007fd4));
        constantTable[15] = -(~0x4808 & 0x6ccf) & (~0xa18 & 0x10002ede);
        constantTable[16] = (0x7f ^ 1) + (0x58 ^ 0x26) - (85 + 90 - 3 + 7) + (0xdb ^ 0xa9);
        constantTable[17] = ~0x522e & 0x762e;
        constantTable[18] = 0x75 ^ 0x5a ^ (0xb9 ^ 0xbc);
        constantTable[19] = 0x81 ^ 0x8b;
        constantTable[20] = 94 + 33 - 57 + 90;
        constantTable[21] = 52 + 112 - 144 + 127 ^ 75 + 49 - 81 + 148;
        constantTable[22] = 158 + 209 - 207 + 66;
        constantTable[23] = ~0x43bc & 0x300043bc;
        constantTable[24] = -(~0x62f & 0x5000062f);
        constantTable[25] = 128 + 53 - 63 + 14;
        constantTable[26] = -(~0x2284 & 0x37ed) & (~0x6880 & 0x77de8);
        constantTable[27] = 8 + 165 - -29 + 37;
        constantTable[28] = 100 + 54 - 18 + 73;
        constantTable[29] = -(~0x163e & 0x1000163e);
        constantTable[30] = -(~0x1014 & 0x57f7) & (~0x809 & 0x14feb);
        constantTable[31] = 99 + 19 - -13 + 105;
        constantTable[32] = -(~0x22c & 0x7fed) & (~0x230 & 0x40007ff4);
        constantTable[33] = ~0x3f84 & 0x48003f84;
        constantTable[34] = 0x30 ^ 0x75;
        constantTable[35] = -(-(~0x4280 & 0x7ef4) & (~0x408c & 0x38007cff));
        constantTable[36] = ~0x69fa & 0x280069fa;
        constantTable[37] = -(~0x10a0 & 0x3dfc) & (~0xa0 & 0x17dfb);
        constantTable[38] = -(~0xd02 & 0x3fab) & (~0x4857 & 0xb7aff);
        constantTable[39] = -(-(~0x1004 & 0x37f6) & (~0x4804 & 0x18006ff5));
        constantTable[40] = ~0x1604 & 0x18001604;
        constantTable[41] = -(~0x55a5 & 0x680055a5);
        constantTable[42] = -(~0x4002 & 0x7c4b) & (~0x41b0 & 0x40007dfb);
        constantTable[43] = 3 ^ 0x1e;
        constantTable[44] = -(-(0x3a ^ 0x3f) & (~8 & 0x7fffffff));
        constantTable[45] = 13 + 77 - 77 + 146;
        constantTable[46] = ~0x1daf & 0x701daf;
        constantTable[47] = 0x62 ^ 0x45 ^ (0x4c ^ 0x79);
        constantTable[48] = 91 + 156 - 85 + 30;
        constantTable[49] = -(~0x3000 & 0x7e4e) & (~0x1a0 & 0x78004fed);
        constantTable[50] = -(~0x308 & 0x17af) & (~0x2210 & 0x7f6b6);
        constantTable[51] = 100 + 10 - 26 + 58;
        constantTable[52] = 0x43 ^ 0x63;
        constantTable[53] = -(-(~0x4002 & 0x77ae) & (~0x14 & 0x7c0037bf));
        constantTable[54] = 0xa6 ^ 0xb5;
        constantTable[55] = ~0x467f & 0xce7f;
        constantTable[56] = 81 + 72 - 86 + 103;
        constantTable[57] = ~0x5ef9 & 0x46005ef9;
        constantTable[58] = 0xfc ^ 0xc5;
        constantTable[59] = -(~0x42 & 0x6557) & (~0x829 & 0x6f7d);
        constantTable[60] = ~0x32de & 0x3bde;
        constantTable[61] = 17 + 149 - 17 + 20 ^ 40 + 161 - 28 + 2;
        // Evaluates to 128 ^ 136 = 8, the key and IV length in bytes.
        constantTable[62] = 3 + 113 - 32 + 44 ^ 60 + 8 - 32 + 100;
        // 0x65 ^ 0x5d = 0x38 = 56, the shift that isolates the top byte of a long.
        constantTable[63] = 0x65 ^ 0x5d;
        // The length of a StringDecoder7 result. It is passed to Cipher.init as the operation mode
        // and also used as an encryptedStrings slot.
        constantTable[64] = StringDecoder7.C("", (byte) 41, 67).length();
        constantTable[65] = StringDecoder7.B("", (byte) 41, 66).length();
        // Entries 66 to 89, together with entries 61, 62, 19, 47, 54, 1, 43 and 52, give the
        // consecutive encryptedStrings slots 4 to 35. Here 0x30 ^ 0x34 = 4, and the next line
        // gives 0x8a ^ 0x8f = 5.
        constantTable[66] = 0x30 ^ 0x34;
        constantTable[67] = 0x8a ^ 0x8f;
        constantTable[68] = 0x55 ^ 0x52;
        constantTable[69] = 0xaf ^ 0xa6;
        constantTable[70] = 0x69 ^ 0x62;
        constantTable[71] = 0x32 ^ 0x4b ^ (0xe8 ^ 0x9d);
        constantTable[72] = 0x40 ^ 0x4d;
        constantTable[73] = 0x65 ^ 0x6b;
        constantTable[74] = 0x77 ^ 0x78;
        // & binds tighter than ^, so this is (0x38 & ~0x38) ^ 0x10 = 0 ^ 0x10 = 16.
        constantTable[75] = (0x81 ^ 0xb9) & ~(0x63 ^ 0x5b) ^ (0x53 ^ 0x43);
        constantTable[76] = 0x50 ^ 0x41;
        constantTable[77] = 0x62 ^ 0x76;
        constantTable[78] = 33 + 12 - 31 + 152 ^ 151 + 114 - 222 + 136;
        constantTable[79] = 100 + 8 - 93 + 126 ^ 85 + 137 - 107 + 40;
        constantTable[80] = 142 + 52 - 44 + 28 ^ 40 + 48 - 81 + 158;
        constantTable[81] = 169 + 128 - 117 + 11 ^ 74 + 154 - 201 + 140;
        constantTable[82] = 125 + 126 - 213 + 144 ^ 35 + 93 - 96 + 143;
        constantTable[83] = 0x93 ^ 0xc6 ^ (0xdf ^ 0x91);
        constantTable[84] = 0x16 ^ 0xa;
        constantTable[85] = 137 + 153 - 269 + 195 ^ 20 + 31 - -107 + 40;
        constantTable[86] = 0x8b ^ 0x94;
        constantTable[87] = 0x1a ^ 0x7f ^ (0xe6 ^ 0xa2);
        constantTable[88] = 0x6c ^ 0x19 ^ (0x1c ^ 0x4b);
        constantTable[89] = 0xac ^ 0x8f;
    }

    /**
     * Stores the id that getId returns; no other setup happens per instance.
     */
    public LoginMessageHandler(int id) {
        this.id = id;
    }

    /**
     * Looks up a static method of this class whose name and descriptor come from StringDecoder7,
     * adapts it with asType to the requested type, and wraps it in a MutableCallSite. Its (Lookup,
     * String, MethodType) to Object shape matches what bootstrapType describes.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMessageHandler.class,
                    StringDecoder7.B("", (byte) 109, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 109, 68),
                    LoginMessageHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // Any lookup or adaptation failure, including a WrongMethodTypeException from asType,
            // becomes a RuntimeException. Its message appends the requested name and type, and the
            // original is kept as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.A("", (byte) 109, 65)).append(name)
                    .append(StringDecoder7.B("", (byte) 109, 66))
                    .append(type.toString())), exception);
        }
    }

    /**
     * Sends eighteen messages in a fixed order: siteCall0 to siteCall17 when playerCache reports
     * active, otherwise siteCall18 to siteCall35. Each call gets its numbered index, ANDed with a
     * messageIndexMask where one exists, and its numbered key, XORed with a messageKeyMask where
     * one exists. The returned string goes straight to authPlayer.sendMessage.
     */
    @Override
    public void handle(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache playerCache) {
        if (playerCache.isActive()) {
            // The first send links cell 0 and, through bootstrapHandle, the shared handle in cell
            // 1; later sends reuse whatever those cells hold.
            authPlayer.sendMessage(siteCall0(messageIndex0, messageKey0));
            authPlayer.sendMessage(siteCall1(messageIndex1 & messageIndexMask1, messageKey1));
            authPlayer.sendMessage(siteCall2(messageIndex2, messageKey2));
            authPlayer.sendMessage(siteCall3(messageIndex3, messageKey3));
            authPlayer.sendMessage(siteCall4(messageIndex4, messageKey4));
            authPlayer.sendMessage(siteCall5(messageIndex5 & messageIndexMask5, messageKey5));
            authPlayer.sendMessage(siteCall6(messageIndex6 & messageIndexMask6, messageKey6));
            authPlayer.sendMessage(siteCall7(messageIndex7 & messageIndexMask7, messageKey7));
            authPlayer.sendMessage(siteCall8(messageIndex8 & messageIndexMask8, messageKey8));
            authPlayer.sendMessage(siteCall9(messageIndex9 & messageIndexMask9, messageKey9));
            authPlayer.sendMessage(siteCall10(messageIndex10, messageKey10));
            authPlayer.sendMessage(siteCall11(messageIndex11, messageKey11 ^ messageKeyMask11));
            authPlayer.sendMessage(siteCall12(messageIndex12, messageKey12 ^ messageKeyMask12));
            authPlayer.sendMessage(siteCall13(messageIndex13 & messageIndexMask13, messageKey13));
            authPlayer.sendMessage(siteCall14(messageIndex14 & messageIndexMask14, messageKey14));
            authPlayer.sendMessage(siteCall15(messageIndex15, messageKey15 ^ messageKeyMask15));
            authPlayer.sendMessage(siteCall16(messageIndex16, messageKey16 ^ messageKeyMask16));
            authPlayer.sendMessage(siteCall17(messageIndex17, messageKey17 ^ messageKeyMask17));
            "".length();
            if (StringDecoder7.E("", (byte) 85, 69).length()
                    >= StringDecoder7.A("", (byte) 85, 65).length()) {
                return;
            }
        } else {
            authPlayer.sendMessage(siteCall18(messageIndex18 & messageIndexMask18, messageKey18));
            authPlayer.sendMessage(siteCall19(messageIndex19, messageKey19 ^ messageKeyMask19));
            authPlayer.sendMessage(siteCall20(messageIndex20, messageKey20));
            authPlayer.sendMessage(siteCall21(messageIndex21, messageKey21 ^ messageKeyMask21));
            authPlayer.sendMessage(siteCall22(messageIndex22, messageKey22 ^ messageKeyMask22));
            authPlayer.sendMessage(siteCall23(messageIndex23, messageKey23 ^ messageKeyMask23));
            authPlayer.sendMessage(siteCall24(messageIndex24 & messageIndexMask24, messageKey24));
            authPlayer.sendMessage(siteCall25(messageIndex25, messageKey25 ^ messageKeyMask25));
            authPlayer.sendMessage(siteCall26(messageIndex26, messageKey26 ^ messageKeyMask26));
            authPlayer.sendMessage(siteCall27(messageIndex27, messageKey27));
            authPlayer.sendMessage(siteCall28(messageIndex28, messageKey28 ^ messageKeyMask28));
            authPlayer.sendMessage(siteCall29(messageIndex29 & messageIndexMask29, messageKey29));
            authPlayer.sendMessage(siteCall30(messageIndex30, messageKey30));
            authPlayer.sendMessage(siteCall31(messageIndex31, messageKey31));
            authPlayer.sendMessage(siteCall32(messageIndex32, messageKey32 ^ messageKeyMask32));
            authPlayer.sendMessage(siteCall33(messageIndex33 & messageIndexMask33, messageKey33));
            authPlayer.sendMessage(siteCall34(messageIndex34, messageKey34 ^ messageKeyMask34));
            authPlayer.sendMessage(siteCall35(messageIndex35, messageKey35 ^ messageKeyMask35));
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * On first use, links the call site in cell 0 by running the bootstrap handle with a lookup, a
     * name and siteType. It then invokes the site's current target with (index, key) and returns
     * the String; handle uses it for the first active message.
     */
    private static String siteCall0(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        // A null cell means nothing is stored yet. keep lets only the first stored result stick,
        // so two threads racing here both end up with the same linkage.
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // from get instead of retrying.
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires an exact (int, long)String call shape, which is why the result
            // is cast to String and the arguments stay primitive. site has already checked that
            // the target has siteType.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // pass rethrows whatever the target threw, checked or not, without wrapping.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap MethodHandle once and caches it in cell 1, so all siteCall methods
     * share one lookup. Cell 0 belongs to siteCall0, and from N = 1 on, siteCallN uses cell N + 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                // Looks up a static method of this class by the given name, with the (Lookup,
                // String, MethodType)Object signature from bootstrapType.
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginMessageHandler.class, "", LoginMessageHandler.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // failure converts a reflective exception into a matching LinkageError, so get can
                // later throw it unchecked.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // get either returns the handle or throws the cached error.
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * The signature (Lookup, String, MethodType) returning Object, used to find the bootstrap
     * method; each siteCall passes its arguments to site in this same order.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clArray);
    }

    /**
     * The signature (int, long) returning String. It is passed to the bootstrap as the requested
     * type, and site compares the built target against it, so it must match the invokeExact calls.
     */
    private static MethodType siteType() {
        Class<?>[] clArray = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, clArray);
    }

    /**
     * Same linking and invocation as siteCall0, but on cell 2. handle calls it second in the
     * active branch with messageIndex1 & messageIndexMask1, where messageIndex1 is 1.
     */
    private static String siteCall1(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 3; serves the third active message, called with messageIndex2 and messageKey2
     * unchanged.
     */
    private static String siteCall2(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 4; fourth active message, whose index was already masked with constantTable[2] in
     * the static initializer rather than in handle.
     */
    private static String siteCall3(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 5; fifth active message, called with the unmasked rotation in messageIndex4 and
     * with messageKey4.
     */
    private static String siteCall4(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 6; sixth active message, its index ANDed with messageIndexMask5, which is itself a
     * rotation of constantTable[2].
     */
    private static String siteCall5(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 7; seventh active message, its index ANDed with the bit reversal of
     * constantTable[2].
     */
    private static String siteCall6(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 8; eighth active message, its index ANDed with messageIndexMask7 before the call.
     */
    private static String siteCall7(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 9; ninth active message, its index ANDed with messageIndexMask8.
     */
    private static String siteCall8(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 10; tenth active message, its index ANDed with messageIndexMask9.
     */
    private static String siteCall9(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 11; eleventh active message, its index an unmasked rotation of table entries 19
     * and 20.
     */
    private static String siteCall10(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 12; the first call whose key handle XORs, with messageKeyMask11 flipping bit 4 of
     * messageKey11.
     */
    private static String siteCall11(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 13; its index is a plain bit reversal, and its key is messageKey12 with bit 4
     * flipped.
     */
    private static String siteCall12(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 14; its index is ANDed with messageIndexMask13, and its key is passed as it is.
     */
    private static String siteCall13(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 15; its index is ANDed with messageIndexMask14, whose own value was also masked
     * with constantTable[2].
     */
    private static String siteCall14(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 16; its key is messageKey15 with bit 4 flipped by messageKeyMask15.
     */
    private static String siteCall15(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 17; its key is messageKey16 ^ messageKeyMask16.
     */
    private static String siteCall16(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 18; the last message sent in the active branch, with the key XORed with
     * messageKeyMask17.
     */
    private static String siteCall17(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 19; the first message of the inactive branch, its index ANDed with
     * messageIndexMask18.
     */
    private static String siteCall18(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 20; second inactive message, its key XORed with messageKeyMask19.
     */
    private static String siteCall19(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 21; third inactive message, with both arguments passed unchanged.
     */
    private static String siteCall20(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 22; fourth inactive message, its key XORed with messageKeyMask21.
     */
    private static String siteCall21(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 23; fifth inactive message, its key XORed with messageKeyMask22.
     */
    private static String siteCall22(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(23);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 24; sixth inactive message, its key XORed with messageKeyMask23.
     */
    private static String siteCall23(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(24);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 25; seventh inactive message, its index ANDed with messageIndexMask24.
     */
    private static String siteCall24(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(25);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 26; eighth inactive message, its key XORed with messageKeyMask25.
     */
    private static String siteCall25(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(26);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 27; ninth inactive message, its key XORed with messageKeyMask26.
     */
    private static String siteCall26(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(27);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 28; tenth inactive message, with both arguments passed unchanged.
     */
    private static String siteCall27(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(28);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 29; eleventh inactive message, its key XORed with messageKeyMask28.
     */
    private static String siteCall28(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(29);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 30; twelfth inactive message, its index ANDed with messageIndexMask29.
     */
    private static String siteCall29(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(30);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(30, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 31; thirteenth inactive message, with its arguments unchanged.
     */
    private static String siteCall30(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(31);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(31, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 32; fourteenth inactive message, with its arguments unchanged.
     */
    private static String siteCall31(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(32);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(32, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 33; fifteenth inactive message, called with messageIndex32, which is 32, and with
     * messageKey32 ^ messageKeyMask32.
     */
    private static String siteCall32(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(33);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(33, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 34; sixteenth inactive message, its index ANDed with messageIndexMask33.
     */
    private static String siteCall33(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(34);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(34, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 35; seventeenth inactive message, its key XORed with messageKeyMask34.
     */
    private static String siteCall34(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(35);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(35, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 36, the last of the 37 cells; it sends the final inactive message with the key
     * XORed with messageKeyMask35.
     */
    private static String siteCall35(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(36);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(LoginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", LoginMessageHandler.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(36, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Records the outcome of one linking step: either a value, which is a CallSite or a
     * MethodHandle, or the LinkageError that prevented it. The outcome is kept in one of 37 shared
     * cells, and get replays it on every use.
     */
    private static final class CallSiteLinkage {
     /**
      * 37 cells: one for the bootstrap handle plus 36 for siteCall0 through siteCall35.
      */
     static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(37);
     final Object value;
     final LinkageError error;

     CallSiteLinkage(Object object, LinkageError linkageError) {
         this.value = object;
         this.error = linkageError;
     }

     static CallSiteLinkage keep(int cell, Object object, LinkageError linkageError) {
         // compareAndSet installs into an empty cell only, so the first stored outcome wins and
         // any later attempt's object is discarded.
         cells.compareAndSet(cell, null, new CallSiteLinkage(object, linkageError));
         // Returns the cell's current content rather than the new object, so a thread that lost
         // the race adopts the winner's result.
         return cells.get(cell);
     }

     Object get() {
         // A stored error is rethrown as it is on every call; cells are never cleared, so a failed
         // link stays failed.
         if (error != null) {
             throw error;
         }
         return value;
     }

     /**
      * Runs the bootstrap with the given arguments (lookup, name, type) and accepts the result
      * only if it is a CallSite whose target type equals objectArray[2], the requested type.
      */
     static Object site(MethodHandle bootstrap, Object ... objectArray) {
         try {
             Object object = bootstrap.invokeWithArguments(objectArray);
             if (!(object instanceof CallSite)) {
                 // A result that is not a CallSite raises a ClassCastException, which the catch
                 // below wraps in a BootstrapMethodError because it is not an Error.
                 throw new ClassCastException();
             }
             if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                 // A type mismatch is wrapped the same way, becoming a BootstrapMethodError.
                 throw new WrongMethodTypeException();
             }
             return object;
         }
         catch (Error error) {
             // Errors, including LinkageErrors raised by the bootstrap, propagate unchanged, so
             // the siteCall methods can catch and cache them.
             throw error;
         }
         catch (Throwable throwable) {
             throw new BootstrapMethodError(throwable);
         }
     }

     /**
      * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it,
      * and passes the result through an identity handle for the Class in objectArray[2], which
      * converts it to that type.
      */
     static Object constant(MethodHandle bootstrap, Object ... objectArray) {
         try {
             if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                 throw new BootstrapMethodError();
             }
             return MethodHandles.identity((Class<?>)objectArray[2]).invoke(bootstrap.invokeWithArguments(objectArray));
         }
         catch (Error error) {
             throw error;
         }
         catch (Throwable throwable) {
             throw new BootstrapMethodError(throwable);
         }
     }

     /**
      * Maps a reflective exception to a LinkageError. An existing LinkageError cause is returned
      * directly; otherwise the default IncompatibleClassChangeError is replaced by
      * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, depending on the exception's
      * type.
      */
     static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
         if (reflectiveOperationException.getCause() instanceof LinkageError) {
             return (LinkageError)reflectiveOperationException.getCause();
         }
         LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
         if (reflectiveOperationException instanceof IllegalAccessException) {
             linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
         }
         if (reflectiveOperationException instanceof NoSuchMethodException) {
             linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
         }
         if (reflectiveOperationException instanceof NoSuchFieldException) {
             linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
         }
         // The cause is set to the original exception's cause when it has one, otherwise to the
         // exception itself, so the reflective detail stays reachable.
         linkageError.initCause(reflectiveOperationException.getCause() == null ? (Throwable)reflectiveOperationException : reflectiveOperationException.getCause());
         return linkageError;
     }

     /**
      * Throws its argument unchanged through an erased cast, letting checked exceptions from
      * invokeExact escape the siteCall methods; the return type exists only so callers can write
      * throw pass(t).
      */
     static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
     }
 }
}
