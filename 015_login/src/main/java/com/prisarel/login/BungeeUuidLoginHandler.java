/*
 * Sets up, at class load, the reflective handles that the Bungee login listener needs on
 * BungeeCord's InitialHandler, and uses one of them to give a connecting player the UUID held by
 * an AuthSession. The static block fills the constants table, derives index, key and slot values
 * from it by bit rotation and reversal, prepares the encrypted-string table, and then looks up and
 * checks the fields and method. Text needed during setup and at login comes from the stringSite
 * helpers, which link a call site once per slot and keep it in CallLinkage. decryptString decrypts
 * entries of that table on demand and keeps each result. assignUuid runs per PreLoginEvent and
 * cancels the event when the UUID cannot be written.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.connection.LoginResult;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.protocol.packet.EncryptionRequest;

public class BungeeUuidLoginHandler extends PluginListenerBase<nLoginBungee> {

    /**
     * Reflective handle on the InitialHandler field of type ChannelWrapper, found in the static
     * block and then checked by ArgumentChecker.
     */
    private static final Field channelWrapperField;
    private static final Field nameField;
    /**
     * Field of type UUID on InitialHandler that assignUuid writes the session UUID into; it is
     * final, so it is set once, during class setup.
     */
    private static final Field uniqueIdField;
    /**
     * boolean field on InitialHandler, found by type and onlineModeSlot and checked like the other
     * handles.
     */
    private static final Field onlineModeField;
    /**
     * InitialHandler method found by a name from stringSite1 and checked by ArgumentChecker after
     * all field lookups have finished.
     */
    private static final Method handlerMethod;
    private static final Field encryptionRequestField;
    private static final Field loginResultField;

    private static long nameLabelKey;
    private static int onlineModeSlot;
    private static long loginResultLabelKey;
    private static long retiredKey;
    private static int rotatedByte;
    private static long retiredMask;
    private static int maskedRotation;
    private static long methodNameMask;
    private static long legacyKey;
    private static long uniqueIdLabelKey;
    private static int reasonLengthCopy;
    private static int rotatedWord;
    private static int preloadStringIndex;
    private static long failMessageKey;
    private static int reserveIndex;
    private static int legacyIndex;
    private static long logPrefixKey;
    private static long legacyMask;
    private static int reasonIndex;
    private static int shiftedValue;
    private static long failMessageMask;
    private static int encryptionRequestSlot;
    private static int nameCandidateIndex;
    private static int maskedWord;
    private static int nameStringIndex;
    private static long backupKey;
    private static int encryptedCount;
    private static int logPrefixIndex;
    private static int uniqueIdLabelIndex;
    private static int channelWrapperLabelIndex;
    private static int channelWrapperSlot;
    private static long onlineModeLabelKey;
    /**
     * Per-index cache for decryptString: a null entry means that index has not been decrypted yet,
     * and later calls return the stored text.
     */
    private static String[] decryptedStrings;
    private static int reversedWordCopy;
    private static long encryptionRequestLabelKey;
    private static int rotatedValue;
    private static int retiredIndex;
    private static long methodNameKey;
    private static int methodNameIndex;
    private static int methodParameterCount;
    private static int decryptedCount;
    private static long backupMask;
    private static long spareMask;
    /**
     * Lookup table filled by initConstants; every derived static and the cipher setup read from
     * it, so it must be filled before anything else in the static block runs.
     */
    private static int[] constants;
    private static int methodLabelIndex;
    private static int reversedWord;
    private static long reserveMask;
    private static int logSuffixIndex;
    private static long onlineModeLabelMask;
    private static int loginResultSlot;
    private static int nameCandidatesLength;
    private static int methodLabelIndexMask;
    /**
     * Base64 text entries written by initDesCipher and read by decryptString at the same index;
     * its length is encryptedCount.
     */
    private static String[] encryptedStrings;
    /**
     * Length of the reason component array built in assignUuid; reasonIndex has to be below it or
     * the store throws ArrayIndexOutOfBoundsException.
     */
    private static int reasonLength;
    private static int maskedZeroRotation;
    private static long idleKey;
    private static int maskedShift;
    private static long logSuffixMask;
    private static int loginResultLabelIndex;
    private static int backupIndex;
    private static long reserveKey;
    private static long nameStringMask;
    private static long methodLabelKey;
    /**
     * Guava cache, keyed by string, of AuthSession values; it is per instance, unlike the static
     * state around it.
     */
    private Cache<String, AuthSession> uuidCache;
    private static long uniqueIdLabelMask;
    private static long nameStringKey;
    private static long idleMask;
    private static long preloadStringMask;
    private static long channelWrapperLabelKey;
    private static int zeroRotation;
    private static int onlineModeLabelIndex;
    private static long encryptionRequestLabelMask;
    private static long seedReversed;
    private static long preloadStringKey;
    /**
     * Read by assignUuid: any nonzero value cancels the event when the UUID cannot be written, and
     * zero leaves it uncancelled.
     */
    private static int cancelFlag;
    private static long cipherSeed;
    private static int reversedSign;
    private static int failMessageIndex;
    private static long logSuffixKey;
    private static int shiftedWord;
    private static long orphanKey;
    private static int orphanIndex;
    private static long spareKey;
    private static int spareIndex;
    private static int uniqueIdSlot;
    private static int encryptionRequestLabelIndex;
    private static long loginResultLabelMask;
    private static int nameLabelIndex;
    private static int nameLabelIndexMask;

    /**
     * Derives a DES key from cipherSeed, builds a DES cipher with a zero IV, and then fills
     * encryptedStrings. The transformation and algorithm names come from StringDecoder7, so a
     * lookup failure surfaces as one of the declared checked exceptions, which the static block
     * wraps.
     */
    private static void initDesCipher()
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        cipherSeed = -2073567921822626482L;
        // The seed is combined with the same 64-bit mask that decryptString applies, so both paths
        // start from related key material.
        long key = cipherSeed ^ 0x7e794da6f7c73f44L;
        Cipher desCipher = Cipher.getInstance(StringDecoder7.D("", (byte)54, 68));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)54, 69));

        // The key array length comes from constants[53]; DESKeySpec reads only the first 8 bytes
        // and throws InvalidKeyException if fewer are present.
        byte[] keyBytes = new byte[constants[53]];
        // Byte 0 takes the top bits of the key by an unsigned right shift of constants[21].
        keyBytes[constants[6]] = (byte) (key >>> constants[21]);
        for(int i = constants[3]; i < constants[53]; i++) {
            // Each later byte first shifts the key left by i times constants[53], which moves a
            // lower slice to the top, then applies the same right shift; byte i therefore takes a
            // different slice of the key than byte i minus one.
            keyBytes[i] = (byte) (key << i * constants[53] >>> constants[21]);
            "".length();
            if (-StringDecoder7.C("", (byte)54, 67).length() >= 0) {
                return;
            }
        }

        // DES keeps 56 effective bits and ignores the low bit of each key byte, so two seeds that
        // differ only in those bits give the same key.
        SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
        // The IV is all zeros and has the same length as the key array; a chaining transformation
        // needs it to match the cipher's block size.
        IvParameterSpec iv = new IvParameterSpec(new byte[constants[53]]);
        // The mode int is passed straight to Cipher.init and must be one of Cipher's mode
        // constants, or init throws InvalidParameterException.
        desCipher.init(constants[13], secretKey, iv);

        // The counter runs from constants[6] up to constants[3], and the switch chooses, for each
        // counter value, which set of StringDecoder7 results lands in encryptedStrings.
        for(int i = constants[6]; i < constants[3]; i++) {
            switch(i) {
                case 0:
                    // Each assignment puts one StringDecoder7 result at a slot index from the
                    // constants table; a later case can overwrite slots written by an earlier one.
                    encryptedStrings[constants[6]] = StringDecoder7.A("", (byte)54, 65);
                    encryptedStrings[constants[3]] = StringDecoder7.D("", (byte)54, 68);
                    encryptedStrings[constants[13]] = StringDecoder7.D("", (byte)54, 68);
                    encryptedStrings[constants[54]] = StringDecoder7.B("", (byte)54, 66);
                    encryptedStrings[constants[55]] = StringDecoder7.A("", (byte)54, 65);
                    encryptedStrings[constants[56]] = StringDecoder7.E("", (byte)54, 69);
                    encryptedStrings[constants[57]] = StringDecoder7.D("", (byte)54, 68);
                    encryptedStrings[constants[58]] = StringDecoder7.D("", (byte)54, 68);
                    encryptedStrings[constants[53]] = StringDecoder7.C("", (byte)54, 67);
                    encryptedStrings[constants[59]] = StringDecoder7.D("", (byte)54, 68);
                    encryptedStrings[constants[60]] = StringDecoder7.A("", (byte)54, 65);
                    encryptedStrings[constants[61]] = StringDecoder7.C("", (byte)54, 67);
                    encryptedStrings[constants[62]] = StringDecoder7.B("", (byte)54, 66);
                    encryptedStrings[constants[63]] = StringDecoder7.decodeC("", (byte)54, 67);
                    encryptedStrings[constants[64]] = StringDecoder7.A("", (byte)54, 65);
                    encryptedStrings[constants[65]] = StringDecoder7.A("", (byte)54, 65);
                    encryptedStrings[constants[15]] = StringDecoder7.F("", (byte)54, 70);
                    encryptedStrings[constants[66]] = StringDecoder7.B("", (byte)54, 66);
                    encryptedStrings[constants[67]] = StringDecoder7.B("", (byte)54, 66);
                    encryptedStrings[constants[68]] = StringDecoder7.B("", (byte)54, 66);
                    "".length();
                    if ((0x23 ^ 0x27) < 0) {
                        return;
                    }
                    break;
                case 1:
                    encryptedStrings[constants[6]] = StringDecoder7.D("", (byte)54, 68);
                    encryptedStrings[constants[3]] = StringDecoder7.F("", (byte)54, 70);
                    encryptedStrings[constants[13]] = StringDecoder7.D("", (byte)54, 68);
                    encryptedStrings[constants[54]] = StringDecoder7.A("", (byte)54, 65);
                    encryptedStrings[constants[55]] = StringDecoder7.A("", (byte)54, 65);
                    encryptedStrings[constants[56]] = StringDecoder7.C("", (byte)54, 67);
                    encryptedStrings[constants[57]] = StringDecoder7.B("", (byte)54, 66);
                    encryptedStrings[constants[58]] = StringDecoder7.F("", (byte)54, 70);
                    encryptedStrings[constants[53]] = StringDecoder7.E("", (byte)54, 69);
                    encryptedStrings[constants[59]] = StringDecoder7.B("", (byte)54, 66);
                    encryptedStrings[constants[60]] = StringDecoder7.F("", (byte)54, 70);
                    encryptedStrings[constants[61]] = StringDecoder7.decodeF("", (byte)54, 70);
                    encryptedStrings[constants[62]] = StringDecoder7.D("", (byte)54, 68);
                    encryptedStrings[constants[63]] = StringDecoder7.E("", (byte)54, 69);
                    encryptedStrings[constants[64]] = StringDecoder7.E("", (byte)54, 69);
                    encryptedStrings[constants[65]] = StringDecoder7.C("", (byte)54, 67);
                    encryptedStrings[constants[15]] = StringDecoder7.C("", (byte)54, 67);
                    encryptedStrings[constants[66]] = StringDecoder7.C("", (byte)54, 67);
                    encryptedStrings[constants[67]] = StringDecoder7.C("", (byte)54, 67);
                    encryptedStrings[constants[68]] = StringDecoder7.D("", (byte)54, 68);
                    "".length();
                    if ((0x59 ^ 0x68 ^ (0x6f ^ 0x5a)) == 0) {
                        return;
                    }
                    break;
                case 2:
                    encryptedStrings[constants[6]] = StringDecoder7.E("", (byte)54, 69);
                    "".length();
                    if (StringDecoder7.A("", (byte)54, 65).length() != StringDecoder7.F("", (byte)54, 70).length())
                        return;
                    break;
                case 4:
                    encryptedStrings[constants[6]] = StringDecoder7.B("", (byte)54, 66);
                    break;
                default:
                    break;
            }
            "".length();
            if (((0x52 ^ 0x54) & ~(6 ^ 0)) != 0) {
                return;
            }
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    /**
     * Fills all 69 entries of the constants table with integer expressions. It has to run before
     * the rest of the static block, which reads these entries.
     */
    private static void initConstants() {
        constants = new int[69];
        // Most entries are fixed arithmetic or bitwise expressions that Java evaluates in its
        // usual order of precedence, so plus and minus bind before XOR.
        constants[0] = 13 + 106 - 37 + 46;
        constants[1] = 41 + 95 - 59 + 90;
        // Entries 2, 3, 6, 13, 45 and 54 depend on the lengths of StringDecoder7 results, so their
        // values are only known at run time.
        constants[2] = -StringDecoder7.E("", (byte)62, 69).length();
        constants[3] = StringDecoder7.B("", (byte)62, 66).length();
        constants[4] = -(~0x4384 & 0x5ffd) & (~0x187 & 0x40001dff);
        constants[5] = 0x18 ^ 0x46;
        constants[6] = (0x23 ^ 0x61 ^ (0x65 ^ 4)) & (96 + 125 - 181 + 93
                ^ 26 + 56 - -73 + 11 ^ -StringDecoder7.C("", (byte)62, 67).length());
        constants[7] = -(~0x680a & 0x6dde) & (~0x5008 & 0x5ddb);
        constants[8] = 155 + 162 - 147 + 64;
        constants[9] = -(~0x77aa & 0x400077aa);
        constants[10] = ~0x6a43 & 0x46a43;
        constants[11] = (0x5d ^ 0x76) + (0x53 ^ 0x75) - -(0xc5 ^ 0x89) + (0x97 ^ 0xc2);
        constants[12] = 0x1a ^ 0x78;
        constants[13] = StringDecoder7.B("", (byte)62, 66).length();
        constants[14] = 147 + 148 - 273 + 139;
        constants[15] = 0x9a ^ 0x8a;
        constants[16] = 60 + 82 - 79 + 99;
        constants[17] = 3 ^ 0x63 ^ (0x25 ^ 0x7f);
        constants[18] = ~0x4147 & 0x5547;
        constants[19] = -(~0x1088 & 0x3bee) & (~0x549a & 0x60007fff);
        constants[20] = 0x7e ^ 0x37;
        // Shift used for each key byte in initDesCipher and decryptString.
        constants[21] = 0xb5 ^ 0x8d;
        constants[22] = 35 + 134 - 86 + 70 + (140 + 175 - 158 + 54) - (59 + 119 - 156 + 119) + (0x81 ^ 0x85);
        constants[23] = -(~8 & 0x2afe) & (~0x1002 & 0x7af7);
        constants[24] = 25 + 15 - -130 + 65;
        constants[25] = ~0x53e3 & 0x153e3;
        constants[26] = (0x94 ^ 0xa6) + (0x83 ^ 0xb1) - -(0x3f ^ 0x13) + ((0xeb ^ 0xb6) & ~(0x4e ^ 0x13));
        constants[27] = 188 + 140 - 191 + 67;
        constants[28] = ~0x69e1 & 0x120069e1;
        constants[29] = (0xc5 ^ 0x9c) + (0xc ^ 0x29) - (0xd3 ^ 0x8b) + (0x14 ^ 0x67);
        constants[30] = ~0x3aa0 & 0x28003aa0;
        constants[31] = -(~0x4220 & 0x6a77) & (~0x14a8 & 0x17cfe);
        constants[32] = (0x39 ^ 0x5e) + (0 + 91 - -107 + 32) - (221 + 215 - 331 + 123) + (121 + 10 - 32 + 32);
        constants[33] = 0x43 ^ 0x4a ^ (0x36 ^ 0xd);
        constants[34] = 93 + 55 - 97 + 98;
        constants[35] = ((0x46 ^ 0x1c) & ~(0x7e ^ 0x24)) + (0x30 ^ 0x3f) - (0xb ^ 0xe) + (130 + 64 - 131 + 114);
        constants[36] = 13 + 119 - -46 + 76 ^ 39 + 116 - 69 + 80;
        constants[37] = ~0x2854 & 0x50002854;
        constants[38] = (0x23 ^ 1) + (0xc9 ^ 0xb9) - (0xe3 ^ 0x81) + (0x96 ^ 0xc7);
        constants[39] = ~0x3ae8 & 0x2fae8;
        constants[40] = (0x6e ^ 0x2c) + (65 + 81 - 127 + 175) - (72 + 102 - 51 + 13) + (0xdd ^ 0x8f);
        constants[41] = 0xec ^ 0xc1 ^ (0x15 ^ 0x26);
        constants[42] = ~0x40cc & 0xc040cc;
        constants[43] = 88 + 36 - -6 + 18;
        constants[44] = ~0x4610 & 0x3404610;
        constants[45] = 98 + 134 - 177 + 123 + (0x5f ^ 0x12) - (0xb8 ^ 0xb4)
                + StringDecoder7.E("", (byte)62, 69).length();
        constants[46] = ~0x6062 & 0x70006062;
        constants[47] = -(-(~0x2201 & 0x66ff) & (~0x202 & 0x100046ff));
        constants[48] = ~0x756e & 0x800756e;
        constants[49] = -(~0x336e & 0x7800336e);
        constants[50] = ~0x6008 & 0x4806008;
        constants[51] = 0x5e ^ 8;
        constants[52] = -(-(~0x182 & 0x39db) & (~0x621 & 0x38003e79));
        // Used as the key byte count, the IV length and the per-byte shift step in both key
        // derivations.
        constants[53] = 0x98 ^ 0x90;
        constants[54] = StringDecoder7.B("", (byte)62, 66).length();
        constants[55] = 0x96 ^ 0x92;
        constants[56] = 0xac ^ 0xa9;
        constants[57] = 0x23 ^ 0x25;
        constants[58] = 0xba ^ 0xbd;
        constants[59] = 0x46 ^ 3 ^ (0xf4 ^ 0xb8);
        constants[60] = 0xb3 ^ 0xb9;
        constants[61] = 105 + 35 - 60 + 106 ^ 18 + 129 - 63 + 93;
        constants[62] = 0x7b ^ 0x77;
        constants[63] = 0x2c ^ 0x21;
        constants[64] = 0x3b ^ 0x35;
        constants[65] = 0x8e ^ 0xb3 ^ (0x6e ^ 0x5c);
        constants[66] = 127 + 109 - 203 + 150 ^ 73 + 125 - 103 + 71;
        constants[67] = 0x6a ^ 0x48 ^ (0x6f ^ 0x5f);
        constants[68] = 3 ^ 0x2d ^ (0xa ^ 0x37);
    }

    /**
     * Returns the plaintext for one index of encryptedStrings: the first call for an index builds
     * a fresh DES cipher, derives the key from the key argument, Base64-decodes the entry,
     * decrypts it as UTF-8 text and stores it in decryptedStrings, and later calls return the
     * stored string. An index outside either array throws ArrayIndexOutOfBoundsException.
     */
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is mixed with 0x3b and the mask that initDesCipher uses before the key
        // bytes are derived.
        key = key ^ 0x3bL ^ 0x7e794da6f7c73f44L;
        if (decryptedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;

            try {
                // The cipher and factory are rebuilt on every cache miss, and nothing is kept
                // between indexes.
                desCipher = Cipher.getInstance(StringDecoder7.C("", (byte)92, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)92, 68));
            } catch (Exception e) {
                // Any lookup failure becomes an unchecked RuntimeException whose message comes
                // from StringDecoder7, so callers do not have to declare it.
                throw new RuntimeException(StringDecoder7.D("", (byte)92, 68));
            }
            "".length();
            if (((0x7c ^ 0x3d ^ (0xc5 ^ 0x92)) & (84 + 138 - 165 + 93 ^ 6 + 84 - 87 + 125
                    ^ -StringDecoder7.F("", (byte)92, 70).length()))
                    > (6 ^ 0x63 ^ (0xa ^ 0x6b))) {
                return null;
            }

            // Key bytes are spread exactly as in initDesCipher: byte 0 from the top bits, and each
            // later byte after a left shift of i times constants[53].
            byte[] keyBytes = new byte[constants[53]];
            keyBytes[constants[6]] = (byte) (key >>> constants[21]);
            for(int i = constants[3]; i < constants[53]; i++) {
                keyBytes[i] = (byte) (key << i * constants[53] >>> constants[21]);
                "".length();
                if (((0x20 ^ 0x62 ^ 66 + 76 - 125 + 110) & (0xf1 ^ 0x90 ^ (0x6b ^ 0x37)
                        ^ -StringDecoder7.C("", (byte)92, 67).length()))
                        > StringDecoder7.decodeA("", (byte)92, 65).length()) {
                    return null;
                }
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[constants[53]]);
            desCipher.init(constants[13], secretKey, iv);

            // doFinal throws BadPaddingException or IllegalBlockSizeException if the decoded bytes
            // do not fit the key and padding, and a decoder error is thrown for text that is not
            // valid Base64; nothing is cached in those cases, so the next call tries again.
            decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);

        }
        return decryptedStrings[index];
    }

    /**
     * Writes the session's UUID into the handler's UUID field before login continues. A null UUID
     * leaves the handler unchanged. If reflective access is refused, the event is cancelled with a
     * one-line reason and the failure is logged, together with the handler's name, through
     * LoginLogger. A value of the wrong type would make Field.set throw IllegalArgumentException,
     * and that is not caught here.
     */
    private void assignUuid(PreLoginEvent event, InitialHandler handler, AuthSession session) {
        UUID uuid = session.getUuid();
        if (uuid != null) {
            try {
                uniqueIdField.set(handler, uuid);
            } catch (IllegalAccessException ex) {
                // setCancelled receives cancelFlag != 0, so the refusal only blocks the login when
                // cancelFlag is nonzero.
                event.setCancelled(cancelFlag != 0);
                BaseComponent[] components = new BaseComponent[reasonLength];
                // The reason text comes from call-site slot 11, through stringSite10, using
                // failMessageKey combined with its mask.
                components[reasonIndex] = new TextComponent(stringSite10(failMessageIndex, failMessageKey ^ failMessageMask));
                event.setCancelReason(components);
                // The log line is prefix, then player name, then suffix, from stringSite12 and
                // stringSite11; the exception is passed along so the access failure stays visible.
                LoginLogger.logError(stringSite12(logPrefixIndex, logPrefixKey) + handler.getName()
                        + stringSite11(logSuffixIndex, logSuffixKey ^ logSuffixMask), ex);
                return;
            }
            "".length();
            if (StringDecoder7.D("", (byte)18, 68).length() > (0xa7 ^ 0x91 ^ (0x23 ^ 0x11))) {
                return;
            }
        }
    }

    static {
        // Must come first, because every assignment below reads the constants table.
        initConstants();
        seedReversed = Long.reverse(8646911284551352320L);
        // The pattern x >>> n | x << m, where m is -n or an expression taken mod 32, rotates x;
        // for example, rotating 0x00000001 right by 1 gives 0x80000000, because Java shifts an int
        // by its shift count mod 32.
        cancelFlag = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        // The trailing & constants[2] masks the rotated value; reasonLengthCopy repeats this exact
        // expression.
        reasonLength = (constants[4] >>> constants[5] | constants[4] << -constants[5]) & constants[2];
        // Integer.reverse mirrors the bit order, so bit 0 moves to bit 31; reversing
        // Integer.MIN_VALUE, as done for logPrefixIndex, gives 1.
        reasonIndex = Integer.reverse(constants[6]);
        failMessageIndex = Integer.reverse(constants[6]);
        // Keys and masks come in pairs reversed from the same two literals, and callers pass key
        // XOR mask, so several sites receive identical seed values.
        failMessageKey = Long.reverse(8264237637442510023L);
        failMessageMask = Long.reverse(-2594073385365405696L);
        logPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        logPrefixKey = Long.reverse(-5859050793991365433L);
        logSuffixIndex = constants[7] >>> constants[8] | constants[7] << -constants[8];
        logSuffixKey = Long.reverse(8264237637442510023L);
        logSuffixMask = Long.reverse(-2594073385365405696L);
        retiredIndex = Integer.reverse(constants[9]);
        retiredKey = Long.reverse(8264237637442510023L);
        retiredMask = Long.reverse(-2594073385365405696L);
        rotatedWord = constants[10] >>> constants[11] | constants[10] << -constants[11];
        reversedWord = Integer.reverse(constants[4]);
        shiftedWord = constants[6] >>> constants[12] | constants[6] << (constants[12] ^ constants[2]) + constants[3];
        maskedWord = (constants[13] >>> constants[14] | constants[13] << -constants[14]) & constants[2];
        reversedWordCopy = Integer.reverse(constants[4]);
        reversedSign = Integer.reverse(Integer.MIN_VALUE);
        maskedRotation = (constants[15] >>> constants[16] | constants[15] << -constants[16]) & constants[2];
        maskedShift = (constants[2] >>> constants[17] | constants[2] << (constants[17] ^ constants[2]) + constants[3])
                & constants[2];
        orphanKey = Long.reverse(-5859050793991365433L);
        orphanIndex = (constants[18] >>> constants[8] | constants[18] << -constants[8]) & constants[2];
        spareKey = Long.reverse(8264237637442510023L);
        spareMask = Long.reverse(-2594073385365405696L);
        spareIndex = Integer.reverse(constants[19]);
        reserveKey = Long.reverse(8264237637442510023L);
        reserveMask = Long.reverse(-2594073385365405696L);
        reserveIndex = Integer.reverse(Integer.MIN_VALUE);
        reasonLengthCopy = (constants[4] >>> constants[5] | constants[4] << -constants[5]) & constants[2];
        maskedZeroRotation = (constants[6] >>> constants[20] | constants[6] << -constants[20]) & constants[2];
        rotatedByte = constants[21] >>> constants[22] | constants[21] << -constants[22];
        backupKey = Long.reverse(8264237637442510023L);
        backupMask = Long.reverse(-2594073385365405696L);
        backupIndex = (constants[23] >>> constants[24] | constants[23] << (constants[24] ^ constants[2]) + constants[3])
                & constants[2];
        legacyKey = Long.reverse(8264237637442510023L);
        legacyMask = Long.reverse(-2594073385365405696L);
        legacyIndex = Integer.reverse(Integer.MIN_VALUE);
        rotatedValue = constants[25] >>> constants[26] | constants[25] << -constants[26];
        zeroRotation = constants[6] >>> constants[27] | constants[6] << -constants[27];
        shiftedValue = constants[28] >>> constants[29] | constants[28] << (constants[29] ^ constants[2]) + constants[3];
        idleKey = Long.reverse(8264237637442510023L);
        idleMask = Long.reverse(-2594073385365405696L);
        decryptedCount = Integer.reverse(constants[30]);
        encryptedCount = constants[31] >>> constants[32] | constants[31] << -constants[32];
        channelWrapperSlot = constants[6] >>> constants[33] | constants[6] << -constants[33];
        encryptionRequestSlot = (constants[6] >>> constants[34] | constants[6] << -constants[34]) & constants[2];
        loginResultSlot = (constants[6] >>> constants[35] | constants[6] << -constants[35]) & constants[2];
        nameCandidatesLength = Integer.reverse(Integer.MIN_VALUE);
        nameCandidateIndex = (constants[6] >>> constants[36] | constants[6] << -constants[36]) & constants[2];
        nameStringIndex = Integer.reverse(constants[37]);
        nameStringKey = Long.reverse(8264237637442510023L);
        nameStringMask = Long.reverse(-2594073385365405696L);
        uniqueIdSlot = Integer.reverse(constants[6]);
        onlineModeSlot = (constants[6] >>> constants[38] | constants[6] << (constants[38] ^ constants[2]) + constants[3])
                & constants[2];
        methodNameIndex = constants[39] >>> constants[40] | constants[39] << -constants[40];
        methodNameKey = Long.reverse(8264237637442510023L);
        methodNameMask = Long.reverse(-2594073385365405696L);
        methodParameterCount = (constants[6] >>> constants[41] | constants[6] << -constants[41]) & constants[2];
        preloadStringIndex = constants[42] >>> constants[43] | constants[42] << (constants[43] ^ constants[2]) + constants[3];
        preloadStringKey = Long.reverse(8264237637442510023L);
        preloadStringMask = Long.reverse(-2594073385365405696L);
        channelWrapperLabelIndex = constants[44] >>> constants[45] | constants[44] << -constants[45];
        channelWrapperLabelKey = Long.reverse(-5859050793991365433L);
        encryptionRequestLabelIndex = Integer.reverse(constants[46]);
        encryptionRequestLabelKey = Long.reverse(8264237637442510023L);
        encryptionRequestLabelMask = Long.reverse(-2594073385365405696L);
        loginResultLabelIndex = Integer.reverse(constants[47]);
        loginResultLabelKey = Long.reverse(8264237637442510023L);
        loginResultLabelMask = Long.reverse(-2594073385365405696L);
        nameLabelIndex = Integer.reverse(constants[48]);
        nameLabelIndexMask = Integer.reverse(constants[2]);
        nameLabelKey = Long.reverse(-5859050793991365433L);
        uniqueIdLabelIndex = Integer.reverse(constants[49]);
        uniqueIdLabelKey = Long.reverse(8264237637442510023L);
        uniqueIdLabelMask = Long.reverse(-2594073385365405696L);
        onlineModeLabelIndex = (constants[50] >>> constants[51] | constants[50] << -constants[51]) & constants[2];
        onlineModeLabelKey = Long.reverse(8264237637442510023L);
        onlineModeLabelMask = Long.reverse(-2594073385365405696L);
        methodLabelIndex = Integer.reverse(constants[52]);
        methodLabelIndexMask = Integer.reverse(constants[2]);
        methodLabelKey = Long.reverse(-5859050793991365433L);
        // Both arrays are sized here, before initDesCipher writes encryptedStrings; every index
        // used later has to be below these sizes, or class setup fails.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // A checked crypto failure is wrapped in ExceptionInInitializerError, so the class fails
        // to load and every later use of it throws NoClassDefFoundError.
        try {
            initDesCipher();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }

        // ReflectionHelper2.findField is given the owner class, the field's declared type and a
        // slot value from the static block; the three typed lookups differ only in type and slot.
        channelWrapperField = ReflectionHelper2.findField(InitialHandler.class, ChannelWrapper.class, channelWrapperSlot);
        encryptionRequestField = ReflectionHelper2.findField(InitialHandler.class, EncryptionRequest.class, encryptionRequestSlot);
        loginResultField = ReflectionHelper2.findField(InitialHandler.class, LoginResult.class, loginResultSlot);
        Class<?> handlerClass = InitialHandler.class;
        // The candidate array is sized by nameCandidatesLength, and only nameCandidateIndex is
        // filled, so any other entries stay null when findFieldByNames reads them.
        String[] nameCandidates = new String[nameCandidatesLength];
        nameCandidates[nameCandidateIndex] = stringSite0(nameStringIndex, nameStringKey ^ nameStringMask);
        nameField = ReflectionHelper2.findFieldByNames(handlerClass, nameCandidates);
        uniqueIdField = ReflectionHelper2.findField(InitialHandler.class, UUID.class, uniqueIdSlot);
        onlineModeField = ReflectionHelper2.findField(InitialHandler.class, boolean.class, onlineModeSlot);
        // The method name comes from call-site slot 2, through stringSite1; the parameter-type
        // array is created empty with methodParameterCount entries.
        handlerMethod = ReflectionHelper2.findMethod(InitialHandler.class, stringSite1(methodNameIndex, methodNameKey ^ methodNameMask),
                new Class[methodParameterCount]);
        // The returned string is discarded, but the call still links call-site slot 3 while the
        // class is being set up.
        stringSite2(preloadStringIndex,
        preloadStringKey ^ preloadStringMask);

        // Each handle is checked only after all the lookups above, and each check pairs a label
        // from its own call-site slot with one handle; a failed check during class setup stops the
        // class from loading.
        ArgumentChecker.verifyField(stringSite3(channelWrapperLabelIndex,
        channelWrapperLabelKey), channelWrapperField);
        ArgumentChecker.verifyField(stringSite4(encryptionRequestLabelIndex,
        encryptionRequestLabelKey ^ encryptionRequestLabelMask), encryptionRequestField);
        ArgumentChecker.verifyField(stringSite5(loginResultLabelIndex,
        loginResultLabelKey ^ loginResultLabelMask), loginResultField);
        ArgumentChecker.verifyField(stringSite6(nameLabelIndex & nameLabelIndexMask,
        nameLabelKey), nameField);
        ArgumentChecker.verifyField(stringSite7(uniqueIdLabelIndex,
        uniqueIdLabelKey ^ uniqueIdLabelMask), uniqueIdField);
        ArgumentChecker.verifyField(stringSite8(onlineModeLabelIndex,
        onlineModeLabelKey ^ onlineModeLabelMask), onlineModeField);
        ArgumentChecker.verifyMethod(stringSite9(methodLabelIndex & methodLabelIndexMask,
        methodLabelKey), handlerMethod);
    }

    /**
     * Holds the outcome of one linking step, either a value or the LinkageError it raised, so that
     * a slot is linked once and every later call sees the same result.
     */
    private static final class CallLinkage {
        /**
         * One cell per linking slot: slot 1 holds the bootstrap handle, slot 0 holds stringSite0,
         * and slots 2 to 13 hold stringSite1 to stringSite12, which gives 14 in all.
         */
        private static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(14);
        private final Object value;
        private final LinkageError error;

        private CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty cell, and the method then returns whatever the
         * cell holds, so threads that race to link the same slot all use the first stored outcome,
         * failures included.
         */
        static CallLinkage keep(int c, Object v, LinkageError e) {
            cells.compareAndSet(c, (CallLinkage)null, new CallLinkage(v, e));
            return cells.get(c);
        }

        /**
         * A stored error is thrown again on every call, so a slot that failed to link fails the
         * same way each time instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with a lookup, a name and a MethodType, and requires a CallSite
         * whose target has exactly that type. A non-CallSite result or a type mismatch becomes a
         * BootstrapMethodError, which is a LinkageError that the stringSite helpers store in their
         * cell; Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the expected MethodType, compared by equals against the target's
                // type.
                if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error rethrow) {
                throw rethrow;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Like site but for a constant: the bootstrap must take at least two parameters with a
         * Lookup first, and its result is passed through an identity handle of the class in
         * args[2], which applies the conversion to that type and turns a mismatch into a
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object c = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>)args[2]).invoke(c);
            } catch (Error rethrow) {
                throw rethrow;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError. A LinkageError cause is
         * returned as is; otherwise an IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and any other to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError)source.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                error = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(source.getMessage());
            }
            // The new error is built with only a message, so initCause may still be called once;
            // it records the original cause, or the exception itself when there is none.
            error.initCause(source.getCause() == null ? source : source.getCause());
            return error;
        }

        /**
         * The cast to T is erased at run time, so a checked Throwable is rethrown without being
         * declared; the RuntimeException return type lets callers write throw pass(x) so the
         * compiler treats the path as ending.
         */
        static <T extends Throwable> RuntimeException pass(Throwable problem) throws T {
            throw (T)problem;
        }
    }

    /**
     * Returns a string for index c and seed through call-site slot 0, and supplies the name
     * candidate used for nameField. On first use it links the site from the bootstrap handle with
     * the (int, long) to String type and stores the result or its LinkageError; invokeExact then
     * needs argument and return types that match that type exactly.
     */
    private static String stringSite0(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(0, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            // Whatever the target throws is passed through unchanged, checked or not, instead of
            // being wrapped.
            throw CallLinkage.pass(problem);
        }
    }

    /**
     * Finds the static bootstrap method of this class, with bootstrapType's shape, once, and keeps
     * it in cell 1. A reflective lookup failure is converted by failure and stored, so every later
     * call throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage cell = CallLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(1, MethodHandles.lookup().findStatic(BungeeUuidLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException absent) {
                cell = CallLinkage.keep(1, null, CallLinkage.failure(absent));
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(1, null, linkage);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * Bootstrap shape of (Lookup, String, MethodType) returning Object, which matches the three
     * arguments that each stringSite passes to site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] argumentTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType((Class<?>)Object.class, argumentTypes);
    }

    /**
     * The (int, long) to String type that site checks the linked target against and that
     * invokeExact in every stringSite has to match.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Slot 2: supplies the method name that the static block passes to
     * ReflectionHelper2.findMethod.
     */
    private static String stringSite1(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(2, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            throw CallLinkage.pass(problem);
        }
    }

    /**
     * Slot 3: called once in the static block, with its result discarded.
     */
    private static String stringSite2(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(3, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            throw CallLinkage.pass(problem);
        }
    }

    /**
     * Slot 4: label for the ArgumentChecker check of the ChannelWrapper field; it receives
     * channelWrapperLabelKey without a mask.
     */
    private static String stringSite3(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(4, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            throw CallLinkage.pass(problem);
        }
    }

    /**
     * Slot 5: label for the check of the EncryptionRequest field.
     */
    private static String stringSite4(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(5, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            throw CallLinkage.pass(problem);
        }
    }

    /**
     * Slot 6: label for the check of the LoginResult field.
     */
    private static String stringSite5(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(6, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            throw CallLinkage.pass(problem);
        }
    }

    /**
     * Slot 7: label for the check of the field found by name; its index is masked with
     * nameLabelIndexMask before the call.
     */
    private static String stringSite6(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(7, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            throw CallLinkage.pass(problem);
        }
    }

    /**
     * Slot 8: label for the check of the UUID field.
     */
    private static String stringSite7(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(8, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            throw CallLinkage.pass(problem);
        }
    }

    /**
     * Slot 9: label for the check of the boolean field.
     */
    private static String stringSite8(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(9, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            throw CallLinkage.pass(problem);
        }
    }

    /**
     * Slot 10: label for the check of the reflected InitialHandler method; its index is masked
     * with methodLabelIndexMask.
     */
    private static String stringSite9(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(10, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            throw CallLinkage.pass(problem);
        }
    }

    /**
     * Slot 11: the cancel-reason text that assignUuid shows when the UUID cannot be written.
     */
    private static String stringSite10(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(11, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            throw CallLinkage.pass(problem);
        }
    }

    /**
     * Slot 12: the text that assignUuid appends after the player name in its error log.
     */
    private static String stringSite11(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(12, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            throw CallLinkage.pass(problem);
        }
    }

    /**
     * Slot 13: the text that assignUuid puts before the player name in its error log; like the
     * other slots, it is linked on first use, which here is the first refused UUID write.
     */
    private static String stringSite12(int c, long seed) {
        CallLinkage cell = CallLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallLinkage.keep(13, null, linkage);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(c, seed);
        } catch (Throwable problem) {
            throw CallLinkage.pass(problem);
        }
    }
}
