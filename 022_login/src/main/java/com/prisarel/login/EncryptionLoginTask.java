/*
 * Finishes the encrypted part of a login. It checks the client's encryption response, decrypts the
 * shared secret with the server key pair and installs matching ciphers on the player's network
 * manager through reflection. It then asks ProfileService.hasJoined about the player and, from the
 * reply, completes the login, registers or updates the account, or sends an error. handlePacket
 * drives these steps and stops at the first one that fails; handleEncryptionResponse and
 * installDecryptor report failure by sending text to the player and returning false. Messages and
 * several reflective names come from the decryptSite methods, each of which links its call site
 * once and caches it in CallSiteLinkage.cells.
 */
package com.prisarel.login;

import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.mojang.datafixers.util.Either;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionLoginTask extends PacketHandlerTask {
    /**
     * Each numeric constant below is built from shifts, rotations or Integer.reverse/Long.reverse.
     * In x >>> n | x << -n (or << ~n + 1, since ~n + 1 equals -n), int shifts use n mod 32, so the
     * expression rotates x right by that amount, and & ~0 keeps every bit. Index and Key fields
     * are passed in pairs to the decryptSite methods; a key that has a KeyMask partner is passed
     * as key ^ mask.
     */
    private static int taskNameIndex = (0 >>> 128 | 0 << ~128 + 1) & ~0;
    private static long taskNameKey = Long.reverse(1961206375537371278L);
    private static long taskNameKeyMask = Long.reverse(7205759403792793600L);
    /**
     * Evaluates to 0, so handlePacket reads the packet's first byte-array field as the encrypted
     * shared secret.
     */
    private static int encryptedSecretFieldIndex = 0 >>> 97 | 0 << -97;
    private static int secretKeyAlgorithmIndex = (32768 >>> 239 | 32768 << -239) & ~0;
    private static long secretKeyAlgorithmKey = Long.reverse(9166965779330164878L);
    private static int secretDecryptKickIndex = (2097152 >>> 244 | 2097152 << ~244 + 1) & ~0;
    /**
     * Reversing or rotating -1 gives -1, so every int IndexMask field in this class is -1 and
     * index & mask leaves the index unchanged.
     */
    private static int secretDecryptKickIndexMask = Integer.reverse(-1);
    private static long secretDecryptKickKey = Long.reverse(9166965779330164878L);
    private static int serverIdIndex = Integer.reverse(-1073741824);
    private static long serverIdKey = Long.reverse(1961206375537371278L);
    private static long serverIdKeyMask = Long.reverse(7205759403792793600L);
    private static int missingNameKickIndex = Integer.reverse(536870912);
    private static long missingNameKickKey = Long.reverse(1961206375537371278L);
    private static long missingNameKickKeyMask = Long.reverse(7205759403792793600L);
    private static int missingUuidKickIndex = (163840 >>> 111 | 163840 << -111) & ~0;
    private static int missingUuidKickIndexMask = (-1 >>> 62 | -1 << ~62 + 1) & ~0;
    private static long missingUuidKickKey = Long.reverse(9166965779330164878L);
    /**
     * Evaluates to 0, so accountManager.register receives false for its boolean argument.
     */
    private static int registerFlag = 0 >>> 10 | 0 << -10;
    /**
     * Evaluates to 0, so the message format call gets an empty Object array, meaning no
     * substitution arguments.
     */
    private static int registerErrorArgCount = 0 >>> 159 | 0 << ~159 + 1;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0 and gives 1, so
     * AuthManager.formatName receives true.
     */
    private static int proxyNameFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int proxyErrorArgCount = Integer.reverse(0);
    private static int duplicateLoginArgCount = Integer.reverse(0);
    /**
     * Evaluates to 0, so the first profile property, if any, becomes the texture.
     */
    private static int firstPropertyIndex = Integer.reverse(0);
    /**
     * Both profile flags evaluate to 0, so PlayerProfile2 is built with false in both boolean
     * positions.
     */
    private static int firstProfileFlag = Integer.reverse(0);
    private static int secondProfileFlag = (0 >>> 160 | 0 << ~160 + 1) & ~0;
    private static int premiumCheckArgCount = 0 >>> 187 | 0 << -187;
    private static int crackedAccountArgCount = (0 >>> 128 | 0 << ~128 + 1) & ~0;
    private static int noResponseKickIndex = Integer.reverse(1610612736);
    private static long noResponseKickKey = Long.reverse(1961206375537371278L);
    private static long noResponseKickKeyMask = Long.reverse(7205759403792793600L);
    private static int noResponseLogPrefixIndex = Integer.reverse(-536870912);
    private static long noResponseLogPrefixKey = Long.reverse(1961206375537371278L);
    private static long noResponseLogPrefixKeyMask = Long.reverse(7205759403792793600L);
    private static int noResponseLogStatusIndex = Integer.reverse(268435456);
    private static long noResponseLogStatusKey = Long.reverse(1961206375537371278L);
    private static long noResponseLogStatusKeyMask = Long.reverse(7205759403792793600L);
    private static int noResponseLogSuffixIndex = -1879048192 >>> 124 | -1879048192 << -124;
    private static long noResponseLogSuffixKey = Long.reverse(9166965779330164878L);
    private static int unexpectedStatusKickIndex = (327680 >>> 79 | 327680 << -79) & ~0;
    private static long unexpectedStatusKickKey = Long.reverse(1961206375537371278L);
    private static long unexpectedStatusKickKeyMask = Long.reverse(7205759403792793600L);
    private static int unexpectedStatusLogPrefixIndex = Integer.reverse(-805306368);
    private static long unexpectedStatusLogPrefixKey = Long.reverse(9166965779330164878L);
    private static int unexpectedStatusLogSuffixIndex = Integer.reverse(805306368);
    private static long unexpectedStatusLogSuffixKey = Long.reverse(1961206375537371278L);
    private static long unexpectedStatusLogSuffixKeyMask = Long.reverse(7205759403792793600L);
    /**
     * Evaluates to 0, so the first Either field of the packet is read on versions that carry an
     * Either payload.
     */
    private static int eitherFieldIndex = Integer.reverse(0);
    private static int missingSignatureKickIndex = (27262976 >>> 21 | 27262976 << -21) & ~0;
    private static int missingSignatureKickIndexMask = (-1 >>> 92 | -1 << -92) & ~0;
    private static long missingSignatureKickKey = Long.reverse(9166965779330164878L);
    private static int missingSignatureLogPrefixIndex = Integer.reverse(1879048192);
    private static long missingSignatureLogPrefixKey = Long.reverse(1961206375537371278L);
    private static long missingSignatureLogPrefixKeyMask = Long.reverse(7205759403792793600L);
    private static int missingSignatureLogAddressIndex = 240 >>> 4 | 240 << ~4 + 1;
    private static int missingSignatureLogAddressIndexMask = Integer.reverse(-1);
    private static long missingSignatureLogAddressKey = Long.reverse(9166965779330164878L);
    private static int missingSignatureLogSuffixIndex = (1048576 >>> 80 | 1048576 << ~80 + 1) & ~0;
    private static int missingSignatureLogSuffixIndexMask = -1 >>> 75 | -1 << -75;
    private static long missingSignatureLogSuffixKey = Long.reverse(9166965779330164878L);
    /**
     * Every Result constant ends up compared with 0. The four named missing, invalid or mismatch
     * results evaluate to 0 (false); the valid, match and installed results evaluate to 1 (true).
     */
    private static int missingSignatureResult = (0 >>> 221 | 0 << ~221 + 1) & ~0;
    /**
     * Integer.reverse(1073741824) moves bit 30 to bit 1 and gives 2, the length of the signables
     * array: data at index 0, salt at index 1.
     */
    private static int signableCount = Integer.reverse(1073741824);
    private static int dataSignableIndex = 0 >>> 249 | 0 << ~249 + 1;
    private static int saltSignableIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int invalidSignatureKickIndex = (71303168 >>> 182 | 71303168 << -182) & ~0;
    private static long invalidSignatureKickKey = Long.reverse(1961206375537371278L);
    private static long invalidSignatureKickKeyMask = Long.reverse(7205759403792793600L);
    private static int invalidSignatureResult = Integer.reverse(0);
    /**
     * 1048576 is 2^20 and 148 mod 32 is 20, so the right shift gives 1 and the left shift by 12
     * overflows to 0, giving 1 (true).
     */
    private static int validSignatureResult = (1048576 >>> 148 | 1048576 << ~148 + 1) & ~0;
    private static int missingSecretKickIndex = Integer.reverse(1207959552);
    private static long missingSecretKickKey = Long.reverse(1961206375537371278L);
    private static long missingSecretKickKeyMask = Long.reverse(7205759403792793600L);
    private static int missingSecretLogPrefixIndex = Integer.reverse(-939524096);
    private static long missingSecretLogPrefixKey = Long.reverse(1961206375537371278L);
    private static long missingSecretLogPrefixKeyMask = Long.reverse(7205759403792793600L);
    private static int missingSecretLogAddressIndex = Integer.reverse(671088640);
    private static long missingSecretLogAddressKey = Long.reverse(1961206375537371278L);
    private static long missingSecretLogAddressKeyMask = Long.reverse(7205759403792793600L);
    private static int missingSecretLogSuffixIndex = Integer.reverse(-1476395008);
    private static int missingSecretLogSuffixIndexMask = Integer.reverse(-1);
    private static long missingSecretLogSuffixKey = Long.reverse(9166965779330164878L);
    private static int missingSecretResult = Integer.reverse(0);
    /**
     * Evaluates to 1, so on versions without an Either payload the second byte-array field is read
     * as the value that must decrypt to the verify token.
     */
    private static int sharedSecretFieldIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int tokenMismatchKickIndex = (22 >>> 0 | 22 << ~0 + 1) & ~0;
    private static long tokenMismatchKickKey = Long.reverse(1961206375537371278L);
    private static long tokenMismatchKickKeyMask = Long.reverse(7205759403792793600L);
    private static int tokenMismatchLogPrefixIndex = Integer.reverse(-402653184);
    private static int tokenMismatchLogPrefixIndexMask = (-1 >>> 246 | -1 << ~246 + 1) & ~0;
    private static long tokenMismatchLogPrefixKey = Long.reverse(9166965779330164878L);
    private static int tokenMismatchLogAddressIndex = Integer.reverse(402653184);
    private static long tokenMismatchLogAddressKey = Long.reverse(1961206375537371278L);
    private static long tokenMismatchLogAddressKeyMask = Long.reverse(7205759403792793600L);
    private static int tokenMismatchLogExpectedIndex = Integer.reverse(-1744830464);
    private static long tokenMismatchLogExpectedKey = Long.reverse(1961206375537371278L);
    private static long tokenMismatchLogExpectedKeyMask = Long.reverse(7205759403792793600L);
    private static int tokenMismatchLogActualIndex = Integer.reverse(1476395008);
    private static long tokenMismatchLogActualKey = Long.reverse(1961206375537371278L);
    private static long tokenMismatchLogActualKeyMask = Long.reverse(7205759403792793600L);
    private static int tokenMismatchResult = (0 >>> 84 | 0 << -84) & ~0;
    /**
     * 2097152 is 2^21; 245 mod 32 is 21, so 2^21 >>> 21 is 1, while 2^21 << 11 overflows to 0. The
     * result is 1 and tokenMatchResult != 0 is true.
     */
    private static int tokenMatchResult = (2097152 >>> 245 | 2097152 << ~245 + 1) & ~0;
    private static int responseErrorKickIndex = Integer.reverse(-671088640);
    private static long responseErrorKickKey = Long.reverse(9166965779330164878L);
    private static int responseErrorLogIndex = Integer.reverse(939524096);
    private static long responseErrorLogKey = Long.reverse(9166965779330164878L);
    private static int responseErrorResult = (0 >>> 254 | 0 << ~254 + 1) & ~0;
    private static int decoderHandlerIndex = (237568 >>> 109 | 237568 << -109) & ~0;
    private static int decoderHandlerIndexMask = Integer.reverse(-1);
    private static long decoderHandlerKey = Long.reverse(9166965779330164878L);
    private static int missingDecoderKickIndex = (15360 >>> 73 | 15360 << -73) & ~0;
    private static long missingDecoderKickKey = Long.reverse(1961206375537371278L);
    private static long missingDecoderKickKeyMask = Long.reverse(7205759403792793600L);
    private static int missingDecoderResult = (0 >>> 96 | 0 << ~96 + 1) & ~0;
    /**
     * 8 rotated right by 3 (131 mod 32) is 1: the single-SecretKey method takes one argument,
     * placed at index 0.
     */
    private static int secretKeyArgCount = (8 >>> 131 | 8 << -131) & ~0;
    private static int secretKeyArgIndex = Integer.reverse(0);
    /**
     * 8 >>> 2 is 2 and 8 << 30 overflows to 0, so the cipher factory receives two arguments: mode
     * at index 0, key at index 1.
     */
    private static int decryptCipherArgCount = (8 >>> 2 | 8 << ~2 + 1) & ~0;
    private static int decryptModeArgIndex = Integer.reverse(0);
    /**
     * Integer.reverse(1073741824) is 2, the value of Cipher.DECRYPT_MODE, so the first factory
     * call builds a decrypting cipher.
     */
    private static int decryptMode = Integer.reverse(1073741824);
    /**
     * 67 mod 32 is 3, so 8 >>> 3 gives 1 while 8 << 29 overflows to 0. The key goes at index 1.
     */
    private static int decryptKeyArgIndex = 8 >>> 67 | 8 << ~67 + 1;
    private static int encryptCipherArgCount = Integer.reverse(1073741824);
    private static int encryptModeArgIndex = Integer.reverse(0);
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, the value of Cipher.ENCRYPT_MODE, so the second
     * factory call builds an encrypting cipher.
     */
    private static int encryptMode = Integer.reverse(Integer.MIN_VALUE);
    /**
     * 2^24 rotated right by 24 (120 mod 32) is 1, so the encrypt-side key also sits at index 1.
     */
    private static int encryptKeyArgIndex = 16777216 >>> 120 | 16777216 << ~120 + 1;
    private static int cipherPairArgCount = Integer.reverse(1073741824);
    private static int decryptCipherArgIndex = 0 >>> 152 | 0 << -152;
    /**
     * 2^26 rotated right by 26 (90 mod 32) is 1. The pair passed to the network manager therefore
     * holds the decrypt cipher at index 0 and the encrypt cipher at index 1, the same order as the
     * reflected method's two Cipher parameters.
     */
    private static int encryptCipherArgIndex = (67108864 >>> 90 | 67108864 << ~90 + 1) & ~0;
    private static int installedResult = Integer.reverse(Integer.MIN_VALUE);
    private static int installErrorKickIndex = 7936 >>> 40 | 7936 << ~40 + 1;
    private static long installErrorKickKey = Long.reverse(1961206375537371278L);
    private static long installErrorKickKeyMask = Long.reverse(7205759403792793600L);
    private static int installErrorLogIndex = Integer.reverse(67108864);
    private static long installErrorLogKey = Long.reverse(1961206375537371278L);
    private static long installErrorLogKeyMask = Long.reverse(7205759403792793600L);
    private static int installErrorResult = Integer.reverse(0);
    /**
     * Integer.reverse(-469762048) moves bits 31, 30, 29 and 26 to bits 0, 1, 2 and 5, giving 1 + 2
     * + 4 + 32 = 39 cache slots.
     */
    private static int stringCacheSize = Integer.reverse(-469762048);
    /**
     * 0x70000002 rotated right by 28 (92 mod 32) is 0x27, which is 39. The encrypted table has 39
     * entries, matching the 39 cache slots and the indexes 0 to 38 written in
     * initEncryptedStrings.
     */
    private static int encryptedStringCount = 1879048194 >>> 92 | 1879048194 << -92;
    private static int pipelineNameIndex = Integer.reverse(-2080374784);
    private static int pipelineNameIndexMask = Integer.reverse(-1);
    private static long pipelineNameKey = Long.reverse(9166965779330164878L);
    private static int secretKeyMethodNameIndex = Integer.reverse(1140850688);
    private static long secretKeyMethodNameKey = Long.reverse(9166965779330164878L);
    private static int secretKeyParamCount = Integer.reverse(Integer.MIN_VALUE);
    private static int secretKeyParamIndex = (0 >>> 115 | 0 << ~115 + 1) & ~0;
    private static int cipherMethodNameIndex = Integer.reverse(-1006632960);
    private static long cipherMethodNameKey = Long.reverse(1961206375537371278L);
    private static long cipherMethodNameKeyMask = Long.reverse(7205759403792793600L);
    private static int cipherParamCount = Integer.reverse(1073741824);
    private static int firstCipherParamIndex = 0 >>> 183 | 0 << -183;
    private static int secondCipherParamIndex = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
    private static int encryptionClassNameIndex = Integer.reverse(603979776);
    private static long encryptionClassNameKey = Long.reverse(9166965779330164878L);
    private static int encryptionPackageIndex = (37888 >>> 138 | 37888 << -138) & ~0;
    private static int encryptionPackageIndexMask = Integer.reverse(-1);
    private static long encryptionPackageKey = Long.reverse(9166965779330164878L);
    private static int classAliasCount = Integer.reverse(Integer.MIN_VALUE);
    private static int classAliasIndex = Integer.reverse(0);
    private static int cipherFactoryNameIndex = 159383552 >>> 246 | 159383552 << -246;
    private static long cipherFactoryNameKey = Long.reverse(9166965779330164878L);
    /**
     * 64 rotated right by 5 (69 mod 32) is 2: the cipher factory is looked up as (int, Key), with
     * the mode at index 0 and the key at index 1.
     */
    private static int cipherFactoryParamCount = 64 >>> 69 | 64 << -69;
    private static int modeParamIndex = 0 >>> 243 | 0 << ~243 + 1;
    private static int keyParamIndex = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Set inside initEncryptedStrings before it derives its eight-byte key, so it is only
     * meaningful after the static initializer has run.
     */
    private static long stringKeySeed;
    /**
     * Either the one-SecretKey method or the two-Cipher method of the network manager class,
     * depending on which lookup succeeded during class initialization; installDecryptor invokes it
     * on the player's network manager.
     */
    private static Method encryptMethod;
    /**
     * Left null when the one-SecretKey method exists; non-null only on the fallback path.
     * installDecryptor uses this null check to choose between the two ways of installing ciphers.
     */
    private static Method cipherFactoryMethod;
    /**
     * Cache of decoded strings used by a(); a null slot means that index has not been decoded yet.
     */
    private static String[] decryptedStrings2;
    /**
     * Encoded entries filled by initEncryptedStrings; a() Base64-decodes and decrypts the entry at
     * the same index as its cache slot.
     */
    private static String[] encryptedStrings3;
    private static final String pipelineName;

    /**
     * Key pair used to decrypt the client's encrypted values and whose public key goes into the
     * server-id hash.
     */
    private final KeyPair serverKeyPair;
    /**
     * Session state from the earlier login stage; it supplies the expected token, the optional
     * profile-key verifier, the names and the stored account profile.
     */
    private final EncryptedPacket loginSession;

    static {
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings3 and
        // before any decode fills decryptedStrings2.
        decryptedStrings2 = new String[stringCacheSize];
        encryptedStrings3 = new String[encryptedStringCount];
        initEncryptedStrings();
        // The first decryptSite call happens here, after the tables exist; calling one earlier in
        // the initializer would touch null arrays.
        pipelineName = decryptSite0(pipelineNameIndex & pipelineNameIndexMask, pipelineNameKey);

        // Every reflective lookup below targets the server's network manager class, whose instance
        // for a player installDecryptor later obtains through PacketSender2.
        Class<?> networkManager = MinecraftReflection.getNetworkManagerClass();

        try {
            FuzzyReflection fuzzy = FuzzyReflection.fromClass(networkManager);
            String methodName = decryptSite1(secretKeyMethodNameIndex, secretKeyMethodNameKey);
            Class<?>[] parameters = new Class[secretKeyParamCount];
            parameters[secretKeyParamIndex] = SecretKey.class;
            // FuzzyReflection.getMethodByParameters throws IllegalArgumentException when no method
            // matches. That exception sends control to the catch block, which tries the two-Cipher
            // form instead.
            encryptMethod = fuzzy.getMethodByParameters(methodName, parameters);
        } catch (IllegalArgumentException ignored) {
            // Fallback for implementations using two Cipher params and a cipher factory
            FuzzyReflection fuzzy = FuzzyReflection.fromClass(networkManager);
            // Fallback shape: a method taking two Cipher parameters. If this lookup also fails,
            // the exception escapes the static initializer and the class cannot be initialized.
            String methodName = decryptSite2(cipherMethodNameIndex, cipherMethodNameKey ^ cipherMethodNameKeyMask);
            Class<?>[] parameters = new Class[cipherParamCount];
            parameters[firstCipherParamIndex] = Cipher.class;
            parameters[secondCipherParamIndex] = Cipher.class;
            encryptMethod = fuzzy.getMethodByParameters(methodName, parameters);

            String handlerName = decryptSite3(encryptionClassNameIndex, encryptionClassNameKey);
            // The full class name is a decoded package prefix followed by the decoded simple name;
            // the simple name alone is also passed as an alias to
            // MinecraftReflection.getMinecraftClass.
            String className = decryptSite4(encryptionPackageIndex & encryptionPackageIndexMask, encryptionPackageKey) + handlerName;
            String[] aliases = new String[classAliasCount];
            aliases[classAliasIndex] = handlerName;
            Class<?> nettyEncryptionUtil = MinecraftReflection.getMinecraftClass(className, aliases);
            FuzzyReflection util = FuzzyReflection.fromClass(nettyEncryptionUtil);
            String factoryName = decryptSite5(cipherFactoryNameIndex, cipherFactoryNameKey);
            Class<?>[] factoryParameters = new Class[cipherFactoryParamCount];
            factoryParameters[modeParamIndex] = int.class;
            factoryParameters[keyParamIndex] = Key.class;
            // Setting cipherFactoryMethod here is what switches installDecryptor to building two
            // ciphers from the shared key.
            cipherFactoryMethod = util.getMethodByParameters(factoryName, factoryParameters);
        }
    }

    /**
     * Fills encryptedStrings3 with the encoded entries. Any failure, checked or not, is rethrown
     * unchanged through rethrow; because this runs from the static initializer, the class then
     * fails to initialize.
     */
    private static void initEncryptedStrings() {
        stringKeySeed = 8149057382116879576L;
        // The eight-byte key is derived from this seed XOR a fixed constant; a() uses the same
        // constant together with an extra 0x26 and the caller's key.
        final long kk = stringKeySeed ^ 0x66a1b7e8f575e43cL;
            try {
                final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

                // keyBytes[i] is byte i of kk counted from the most significant end. For example,
                // kk = 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}; shifting left by i*8 and
                // then unsigned right by 56 isolates that byte.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (kk >>> 56);
                for (int i=1; i<8; i++) {
                    keyBytes[i] = (byte) ((kk << (i*8)) >>> 56);
                }

                cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // With count fixed at 1 the loop runs once, with i = 0, so the case 0 block
                // decides the contents of entries 0 through 38.
                int count = 1;
                for (int i = 0; i < count; i++) {
                    switch (i) {
                        case (0):
                            // Each entry comes from one of the StringDecoder7 methods; the same
                            // arguments appear with different method letters, so the letter chosen
                            // determines the entry.
                            encryptedStrings3[0] = StringDecoder7.F("", (byte) 60, 70);
                            
                             encryptedStrings3[1] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[2] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[3] = StringDecoder7.B("", (byte) 60, 66);
                             encryptedStrings3[4] = StringDecoder7.C("", (byte) 60, 67);
                             encryptedStrings3[5] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[6] = StringDecoder7.C("", (byte) 60, 67);
                             encryptedStrings3[7] = StringDecoder7.D("", (byte) 60, 68);
                             encryptedStrings3[8] = StringDecoder7.D("", (byte) 60, 68);
                             encryptedStrings3[9] = StringDecoder7.B("", (byte) 60, 66);
                             encryptedStrings3[10] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[11] = StringDecoder7.B("", (byte) 60, 66);
                             encryptedStrings3[12] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[13] = StringDecoder7.D("", (byte) 60, 68);
                             encryptedStrings3[14] = StringDecoder7.D("", (byte) 60, 68);
                             encryptedStrings3[15] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[16] = StringDecoder7.D("", (byte) 60, 68);
                             encryptedStrings3[17] = StringDecoder7.D("", (byte) 60, 68);
                             encryptedStrings3[18] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[19] = StringDecoder7.B("", (byte) 60, 66);
                             encryptedStrings3[20] = StringDecoder7.D("", (byte) 60, 68);
                             encryptedStrings3[21] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[22] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[23] = StringDecoder7.D("", (byte) 60, 68);
                             encryptedStrings3[24] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[25] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[26] = StringDecoder7.C("", (byte) 60, 67);
                             encryptedStrings3[27] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[28] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[29] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[30] = StringDecoder7.B("", (byte) 60, 66);
                             encryptedStrings3[31] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[32] = StringDecoder7.B("", (byte) 60, 66);
                             encryptedStrings3[33] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[34] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[35] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[36] = StringDecoder7.B("", (byte) 60, 66);
                             encryptedStrings3[37] = StringDecoder7.B("", (byte) 60, 66);
                             encryptedStrings3[38] = StringDecoder7.C("", (byte) 60, 67);

                            break;
                        case (1):
                            encryptedStrings3[0] = StringDecoder7.C("", (byte) 60, 67);
                            
                             encryptedStrings3[1] = StringDecoder7.D("", (byte) 60, 68);
                             encryptedStrings3[2] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[3] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[4] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[5] = StringDecoder7.C("", (byte) 60, 67);
                             encryptedStrings3[6] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[7] = StringDecoder7.C("", (byte) 60, 67);
                             encryptedStrings3[8] = StringDecoder7.C("", (byte) 60, 67);
                             encryptedStrings3[9] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[10] = StringDecoder7.B("", (byte) 60, 66);
                             encryptedStrings3[11] = StringDecoder7.C("", (byte) 60, 67);
                             encryptedStrings3[12] = StringDecoder7.B("", (byte) 60, 66);
                             encryptedStrings3[13] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[14] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[15] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[16] = StringDecoder7.C("", (byte) 60, 67);
                             encryptedStrings3[17] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[18] = StringDecoder7.D("", (byte) 60, 68);
                             encryptedStrings3[19] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[20] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[21] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[22] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[23] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[24] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[25] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[26] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[27] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[28] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[29] = StringDecoder7.A("", (byte) 60, 65);
                             encryptedStrings3[30] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[31] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[32] = StringDecoder7.D("", (byte) 60, 68);
                             encryptedStrings3[33] = StringDecoder7.B("", (byte) 60, 66);
                             encryptedStrings3[34] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[35] = StringDecoder7.E("", (byte) 60, 69);
                             encryptedStrings3[36] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[37] = StringDecoder7.F("", (byte) 60, 70);
                             encryptedStrings3[38] = StringDecoder7.A("", (byte) 60, 65);

                            break;
                        case (2):
                            encryptedStrings3[0] = StringDecoder7.A("", (byte) 60, 65);

                            break;
                        case (4):
                            encryptedStrings3[0] = StringDecoder7.F("", (byte) 60, 70);

                            break;
                    }
                }
            } catch (Throwable t) {
                // rethrow lets a checked Throwable leave this method without a throws clause;
                // writing throw in front only satisfies the compiler, because rethrow itself
                // always throws.
                throw rethrow(t);
            }
    }

    /**
     * Returns the decoded string for index, decoding it only on the first request and caching the
     * result in decryptedStrings2. Index must be within 0 to 38, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException,
        InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed with 0x26 and the same constant as initEncryptedStrings; the result is
        // then split into eight bytes exactly as there.
        long kk = key ^ 0x26L ^ 0x66a1b7e8f575e43cL;
        // The cache check is not synchronized, so two threads may decode the same index at once;
        // both compute the same string from the same inputs.
        if (decryptedStrings2[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException, with its message also produced by StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("", (byte) 126, 68));
            }

            // Big-endian split of kk: byte 0 is the top eight bits and byte 7 the lowest eight
            // bits.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (kk >>> 56);
            for (int i=1; i<8; i++) {
                keyBytes[i] = (byte) ((kk << (i*8)) >>> 56);
            }

            // The IV is eight zero bytes, so decoding depends only on the key and the stored text,
            // and the same index always yields the same string.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The encoded entry is Base64-decoded, decrypted with doFinal and read as UTF-8; the
            // result is stored before returning so later calls skip the cipher work.
            decryptedStrings2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings3[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings2[index];
        }

    /**
     * Returns true only when the client's response passes the check for its protocol form: a valid
     * signature over the token and salt, or an encrypted value that decrypts to the expected
     * token. Every false return has already sent text to the player, and any exception is caught
     * and turned into false.
     */
    private boolean handleEncryptionResponse(EncryptedPacket packet) {
        try {
            byte[] sharedSecret;
            // Only server versions between the two EITHER_PAYLOAD bounds, inclusive, carry the
            // Either field; others use a plain byte-array field.
            if (ServerVersion.getCurrent().isAtLeast(ServerVersion.EITHER_PAYLOAD_FIRST) && ServerVersion.getCurrent().isAtMost(ServerVersion.EITHER_PAYLOAD_LAST)) {
                @SuppressWarnings("unchecked")
                Either<byte[], ?> either = packetEvent.getPacket()
                        .getSpecificModifier(Either.class)
                        .read(eitherFieldIndex);

                // A non-null verifier from the session means the client must answer with a
                // signature instead of an encrypted token.
                ProfileKeyVerifier verifier = packet.getInfo();
                if (verifier != null) {
                    // Signed payload: verify the signature instead of the token
                    Optional<?> payload = either.right();
                    if (!payload.isPresent()) {
                        // The player gets a message, and the log line includes the session name
                        // and the player's address so the failed login can be traced.
                        PacketSender2.send(this.player, decryptSite6(missingSignatureKickIndex & missingSignatureKickIndexMask, missingSignatureKickKey));
                        ErrorLogger.info(decryptSite7(missingSignatureLogPrefixIndex, missingSignatureLogPrefixKey ^ missingSignatureLogPrefixKeyMask) + packet.getName() +
                                decryptSite8(missingSignatureLogAddressIndex & missingSignatureLogAddressIndexMask, missingSignatureLogAddressKey) + this.player.getAddress() +
                                decryptSite9(missingSignatureLogSuffixIndex & missingSignatureLogSuffixIndexMask, missingSignatureLogSuffixKey));
                        return missingSignatureResult != 0;
                    }

                    // The salt and the signature bytes come from the same payload object; the
                    // signed data is the session's token plus this salt.
                    ProtectedPayload protectedPayload = ProtectedPayload.fromObject(payload.get());
                    byte[] crypto = protectedPayload.getCrypto();
                    // The signed parts are checked in this order: the expected token (index 0),
                    // then the salt (index 1). Swapping them would change what the verifier
                    // checks.
                    byte[][] signables = new byte[signableCount][];
                    signables[dataSignableIndex] = packet.getData();
                    signables[saltSignableIndex] = protectedPayload.getSalt();

                    // A signature failure only sends a message and returns false; unlike the other
                    // failures, nothing is logged here.
                    if (!verifier.verifyPayload(crypto, signables)) {
                        PacketSender2.send(this.player, decryptSite10(invalidSignatureKickIndex, invalidSignatureKickKey ^ invalidSignatureKickKeyMask));
                        return invalidSignatureResult != 0;
                    }
                    // A valid signature skips the token-decryption check below, since the client
                    // did not send an encrypted token.
                    return validSignatureResult != 0;
                }

                // Without a verifier the left side, the encrypted token bytes, must be present.
                Optional<?> payload = either.left();
                if (!payload.isPresent()) {
                    PacketSender2.send(this.player, decryptSite11(missingSecretKickIndex, missingSecretKickKey ^ missingSecretKickKeyMask));
                    ErrorLogger.info(decryptSite12(missingSecretLogPrefixIndex, missingSecretLogPrefixKey ^ missingSecretLogPrefixKeyMask) + packet.getName() +
                            decryptSite13(missingSecretLogAddressIndex, missingSecretLogAddressKey ^ missingSecretLogAddressKeyMask) + this.player.getAddress() +
                            decryptSite14(missingSecretLogSuffixIndex & missingSecretLogSuffixIndexMask, missingSecretLogSuffixKey));
                    return missingSecretResult != 0;
                }
                // The value is cast to byte[]; despite the variable name, it is checked below as
                // an encrypted verify token.
                sharedSecret = (byte[]) payload.get();
            } else {
                // Versions outside the Either range keep the value in the second byte-array field
                // (index 1); handlePacket reads the first field (index 0) separately.
                sharedSecret = packetEvent.getPacket()
                        .getByteArrays()
                        .read(sharedSecretFieldIndex);
            }

            byte[] expectedVerifyToken = packet.getData();
            // The value is decrypted with the server key pair and must equal the token stored in
            // the session. Arrays.equals compares length and content, so a truncated or padded
            // result fails.
            byte[] verifyToken = CryptoUtils.decrypt(this.serverKeyPair, sharedSecret);
            if (!Arrays.equals(expectedVerifyToken, verifyToken)) {
                PacketSender2.send(this.player, decryptSite15(tokenMismatchKickIndex, tokenMismatchKickKey ^ tokenMismatchKickKeyMask));
                // The log line records both the expected and the decrypted token with
                // Arrays.toString, so a mismatch can be diagnosed from the log alone.
                ErrorLogger.info(decryptSite16(tokenMismatchLogPrefixIndex & tokenMismatchLogPrefixIndexMask, tokenMismatchLogPrefixKey) + packet.getName() +
                        decryptSite17(tokenMismatchLogAddressIndex, tokenMismatchLogAddressKey ^ tokenMismatchLogAddressKeyMask) + this.player.getAddress() +
                        decryptSite18(tokenMismatchLogExpectedIndex, tokenMismatchLogExpectedKey ^ tokenMismatchLogExpectedKeyMask) + Arrays.toString(expectedVerifyToken) +
                        decryptSite19(tokenMismatchLogActualIndex, tokenMismatchLogActualKey ^ tokenMismatchLogActualKeyMask) + Arrays.toString(verifyToken));
                return tokenMismatchResult != 0;
            }
            return tokenMatchResult != 0;
        } catch (Exception ignored) {
            // Any exception in the checks above, including a failed cast or a decrypt error, leads
            // to this message and a false result.
            PacketSender2.send(this.player, decryptSite20(responseErrorKickIndex, responseErrorKickKey));
            // Security failures such as bad padding are treated as client errors and not logged;
            // any other exception type gets a warning.
            if (!(ignored instanceof GeneralSecurityException)) {
                ErrorLogger.warn(decryptSite21(responseErrorLogIndex, responseErrorLogKey));
            }
            return responseErrorResult != 0;
        }
    }

    /**
     * Returns true once ciphers built from sharedKey are installed on the player's network
     * manager. It returns false after sending a message when the pipeline lacks the expected
     * handler or when any reflective call fails.
     */
    private boolean installDecryptor(SecretKey sharedKey) {
        try {
            Object nettyManager = PacketSender2.getNetworkManager(this.player);

            // The pipeline must already contain a handler under the decoded name; if it is
            // missing, nothing is installed and the player is told.
            if (PacketSender2.getChannel(nettyManager).pipeline().get(decryptSite22(decoderHandlerIndex & decoderHandlerIndexMask, decoderHandlerKey)) == null) {
                PacketSender2.send(this.player, decryptSite23(missingDecoderKickIndex, missingDecoderKickKey ^ missingDecoderKickKeyMask));
                return missingDecoderResult != 0;
            }

            // The null check mirrors the static initializer: null means the one-SecretKey method
            // was found, so the key is handed over directly.
            if (cipherFactoryMethod == null) {
                Object[] arguments = new Object[secretKeyArgCount];
                arguments[secretKeyArgIndex] = sharedKey;
                encryptMethod.invoke(nettyManager, arguments);
            } else {
                // Fallback path: the static factory builds a decrypting cipher (mode 2) and an
                // encrypting cipher (mode 1) from the same key, and both go to the two-Cipher
                // method.
                Object[] decryptArguments = new Object[decryptCipherArgCount];
                decryptArguments[decryptModeArgIndex] = decryptMode;
                decryptArguments[decryptKeyArgIndex] = sharedKey;
                // The factory is static, so it is invoked with a null receiver.
                final Object decryptCipher = cipherFactoryMethod.invoke(null, decryptArguments);
                Object[] encryptArguments = new Object[encryptCipherArgCount];
                encryptArguments[encryptModeArgIndex] = encryptMode;
                encryptArguments[encryptKeyArgIndex] = sharedKey;
                final Object encryptCipher = cipherFactoryMethod.invoke(null, encryptArguments);
                Object[] cipherArguments = new Object[cipherPairArgCount];
                cipherArguments[decryptCipherArgIndex] = decryptCipher;
                cipherArguments[encryptCipherArgIndex] = encryptCipher;
                // Argument order matters: the decrypt cipher at index 0 and the encrypt cipher at
                // index 1 follow the factory calls above.
                encryptMethod.invoke(nettyManager, cipherArguments);
            }
            return installedResult != 0;
        } catch (Exception ignored) {
            // Failures of the reflective calls, including wrapped InvocationTargetExceptions, land
            // here; the full exception is logged at error level with the decoded text.
            PacketSender2.send(this.player, decryptSite24(installErrorKickIndex, installErrorKickKey ^ installErrorKickKeyMask));
            ErrorLogger.error(decryptSite25(installErrorLogIndex, installErrorLogKey ^ installErrorLogKeyMask), ignored);
            return installErrorResult != 0;
        }
    }

    /**
     * The task name passed to PacketHandlerTask is a decoded string. The key pair and session are
     * kept for handlePacket, which runs the whole exchange.
     */
    public EncryptionLoginTask(CallSiteStrings profile, PacketEvent packetEvent, Channel channel, KeyPair serverKeyPair, EncryptedPacket loginSession) {
        super(decryptSite26(taskNameIndex, taskNameKey ^ taskNameKeyMask), profile, packetEvent, channel);
        this.serverKeyPair = serverKeyPair;
        this.loginSession = loginSession;
    }

    /**
     * Bootstrap-shaped method taking (Lookup, String, MethodType). It wraps a static method of
     * this class, adapted with asType to the requested type, in a MutableCallSite; any lookup or
     * adaptation failure becomes a RuntimeException naming the requested name and type.
     */
    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // asType throws WrongMethodTypeException when the found method cannot be converted to
            // type; that exception is caught below like a missing method.
            return new MutableCallSite(
                    lookup.findStatic(EncryptionLoginTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 118, 67), EncryptionLoginTask.class.getClassLoader()))
                            .asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68) + name + StringDecoder7.E("", (byte) 118, 69) + type.toString(), e);
        }
    }

    /**
     * Runs the login steps in order, and each step must succeed before the next: check the
     * response, decrypt the shared secret, install ciphers, then ask ProfileService.hasJoined. The
     * key must exist before installDecryptor, and the same secret bytes feed the server-id hash,
     * so these steps cannot be reordered.
     */
    @Override
    protected void handlePacket() {
        // handleEncryptionResponse has already sent a message on failure, so returning here ends
        // the task without further output.
        if (!handleEncryptionResponse(this.loginSession)) return;
        // clone gives this method its own copy of the packet's array, so later changes to the
        // packet cannot alter the bytes decrypted below.
        byte[] sharedSecretEncrypted = packetEvent.getPacket().getByteArrays().read(encryptedSecretFieldIndex).clone();
        final SecretKey sharedKey;
        final byte[] sharedSecret;

        try {
            sharedSecret = CryptoUtils.decrypt(this.serverKeyPair, sharedSecretEncrypted);
            // The decrypted bytes become a SecretKeySpec under a decoded algorithm name; decrypt
            // failures land in the catch below, but SecretKeySpec rejects an empty byte array with
            // IllegalArgumentException, which is not caught here.
            sharedKey = new SecretKeySpec(sharedSecret, decryptSite27(secretKeyAlgorithmIndex, secretKeyAlgorithmKey));
        } catch (GeneralSecurityException e) {
            PacketSender2.send(this.player, decryptSite28(secretDecryptKickIndex & secretDecryptKickIndexMask, secretDecryptKickKey));
            return;
        }

        // If installation fails, the player has already received a message, and no profile lookup
        // is made.
        if (!installDecryptor(sharedKey)) return;

        boolean proxy = BuildFlags.PROXY.isEnabled();
        final AccountRepository accountManager = this.plugin.getAccountRepository();
        // May be null when the account is not yet known; the 200 branch then registers it, and the
        // 204 branch treats it as not premium.
        AuthSessionStore session = this.loginSession.getProfile();
        String username = this.loginSession.getName();
        // The hash combines a decoded server id, the shared secret and the server's public key, so
        // it changes whenever the secret or key pair changes.
        String serverHash = CryptoUtils.getServerIdHash(decryptSite29(serverIdIndex, serverIdKey ^ serverIdKeyMask), sharedSecret, this.serverKeyPair.getPublic());
        // The third argument is null; the returned status selects the branch below.
        StringDecoder result = ProfileService.hasJoined(this.plugin, username, serverHash, null);
        switch (result.getStatus()) {
            case 0:
                // Status 0 uses sendError rather than send, and the warning records the username
                // and the status.
                PacketSender2.sendError(this.player, decryptSite30(noResponseKickIndex, noResponseKickKey ^ noResponseKickKeyMask));
                ErrorLogger.warn(decryptSite31(noResponseLogPrefixIndex, noResponseLogPrefixKey ^ noResponseLogPrefixKeyMask) + username +
                        decryptSite32(noResponseLogStatusIndex, noResponseLogStatusKey ^ noResponseLogStatusKeyMask) + result.getStatus() +
                        decryptSite33(noResponseLogSuffixIndex, noResponseLogSuffixKey));
                break;
            case 200:
                // Only this branch completes the login; every other status only sends a message to
                // the player.
                GameProfile2 gameProfile2 = ProfileService.parseProfile(result.getBody());
                String name = gameProfile2.getName();
                // A profile without a name stops the login, with the requested username appended
                // to the message.
                if (name == null) {
                    PacketSender2.send(this.player, decryptSite34(missingNameKickIndex, missingNameKickKey ^ missingNameKickKeyMask) + username);
                    return;
                }

                // fame keeps the profile's own name unchanged, because name may later be replaced
                // by the proxy-formatted form.
                final String fame = name;
                final UUID uuid = gameProfile2.getId();
                // A profile without an id also stops the login; here the message is followed by
                // the profile name instead of the requested username.
                if (uuid == null) {
                    PacketSender2.send(this.player, decryptSite35(missingUuidKickIndex & missingUuidKickIndexMask, missingUuidKickKey) + fame);
                    return;
                }

                // For an unknown account a new one is registered under the profile name and id
                // with a null third argument and false flag; a null result means registration
                // failed.
                if (session == null) {
                    AuthSessionStore newSession = accountManager.register(fame, uuid, null, registerFlag != 0);
                    if (newSession != null) {
                        session = newSession;
                    } else {
                        PacketSender2.send(this.player, MessageKeys.format(Message2.ACCOUNT_ERROR, new Object[registerErrorArgCount]));
                        return;
                    }
                }

                name = fame;
                // The remote address supplies both the IP string for the account checks and the
                // host part of the two channelMap keys.
                InetAddress address = this.remoteAddress.getAddress();
                String ip = address.getHostAddress();
                if (proxy) {
                    // Under proxy mode the player is looked up and logged in under the formatted
                    // name, while the account checks still use the profile name.
                    name = AuthManager.formatName(fame, proxyNameFlag != 0);
                    if (!accountManager.verifyProxyLogin(session, uuid, fame, ip)) {
                        PacketSender2.send(this.player, MessageKeys.format(Message2.ACCOUNT_ERROR, new Object[proxyErrorArgCount]));
                        return;
                    }
                } else {
                    // Outside proxy mode the account is updated with the IP and full profile; any
                    // text the repository wants shown reaches the player through the callback.
                    AuthSessionStore newSession = accountManager.updatePremium(session, ip, gameProfile2, s -> PacketSender2.send(this.player, s));
                    if (newSession != null) {
                        session = newSession;
                    } else {
                        // A null result ends the login with no message sent here; only the
                        // callback can have informed the player.
                        return;
                    }
                }

                // Looks up by the name the player will log in with, so in proxy mode the formatted
                // name decides which online player is kicked.
                Player2 other = this.plugin.getPlayers().getPlayer(name);
                if (other != null && other.isOnline()) {
                    other.kick(MessageKeys.format(Message2.LOGGED_IN_ELSEWHERE, new Object[duplicateLoginArgCount]));
                }

                ProfileProperty texture = null;
                ProfileProperty[] properties = gameProfile2.getProperties();
                // An empty property array leaves texture null; otherwise only the first property
                // is used and any others are ignored.
                if (properties.length > 0) {
                    texture = properties[firstPropertyIndex];
                }

                final Runnable runnable = PacketSender2.createLoginCallback(this.player, name, session.getIdentifier());
                // The callback and profile share session.getIdentifier(), so both refer to the
                // same account; both boolean flags are false.
                PlayerProfile2 profile = new PlayerProfile2(session, fame, session.getIdentifier(), firstProfileFlag != 0, runnable, this.bungeeMode, secondProfileFlag != 0, texture);
                ChannelRegistry.channelMap.put(this.loginSession.getRequestName() + address.getHostAddress(), profile);
                ChannelRegistry.channelMap.put(name + address.getHostAddress(), profile);

                String userN = this.loginSession.getAccountName();
                // Completion uses the final name together with the session's account name.
                PacketSender2.completeLogin(this.player, name, userN);
                break;
            case 204:
                // The condition reads as proxy || (session != null && session.isPremium()). For
                // example, with no proxy and no stored session the cracked-account message is
                // sent; under proxy the premium-missing message is always chosen.
                String errorMessage = (proxy || session != null && session.isPremium()) ?
                        MessageKeys.format(Message2.PREMIUM_PROFILE_MISSING, new Object[premiumCheckArgCount]) : MessageKeys.format(Message2.CRACKED_ACCOUNT, new Object[crackedAccountArgCount]);
                PacketSender2.send(this.player, errorMessage);
                break;
            default:
                // Any other status is handled like status 0: an error message to the player and a
                // warning with the status.
                PacketSender2.sendError(this.player, decryptSite36(unexpectedStatusKickIndex, unexpectedStatusKickKey ^ unexpectedStatusKickKeyMask));
                ErrorLogger.warn(decryptSite37(unexpectedStatusLogPrefixIndex, unexpectedStatusLogPrefixKey) + result.getStatus() + decryptSite38(unexpectedStatusLogSuffixIndex, unexpectedStatusLogSuffixKey ^ unexpectedStatusLogSuffixKeyMask));
                break;
        }
    }

    /**
     * Throws ex without wrapping. At each call site T is inferred as an unchecked type, so checked
     * exceptions pass through without a throws clause; the declared return type only lets callers
     * write throw before the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Decodes a string for (index, key) through a call site linked on first use and kept in cell
     * 0; later calls reuse it. It is called once, from the static initializer, for pipelineName.
     */
    private static String decryptSite0(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(0);
        // Linking happens only while the cell is empty. Two threads can both link, but keep stores
        // only the first result and both get that one.
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                // The site is created by invoking the bootstrap handle with a fresh lookup, an
                // empty name and the (int, long) -> String type; site() rejects any result whose
                // target type differs.
                cachedLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // A linkage failure is stored in the cell too, so every later call rethrows the
                // same error without linking again.
                cachedLinkage = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the exact (int, long) -> String type; the type check in
            // CallSiteLinkage.site makes sure the target has it.
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            // Any Throwable from the target, checked or not, is rethrown unchanged through pass.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by all decryptSite methods and cached in cell 1. It looks up a static method of this
     * class whose type matches bootstrapType.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(1);
        if (cachedLinkage == null) {
            try {
                final MethodHandle t = MethodHandles.lookup().findStatic(EncryptionLoginTask.class, "", bootstrapType());
                cachedLinkage = CallSiteLinkage.keep(1, t, null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to LinkageError by failure() so they fit the
                // cell's error slot; every later call then rethrows that error.
                cachedLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(1, null, e);
            }
        }

        // get() throws the stored error when the lookup failed, so callers never receive a null
        // handle from a failed lookup.
        return (MethodHandle) cachedLinkage.get();
    }

    /**
     * The bootstrap shape (Lookup, String, MethodType) -> Object, the same signature
     * bootstrapCallSite declares.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The decode shape (int, long) -> String used by every decryptSite method and checked in
     * CallSiteLinkage.site.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same lazy link-and-invoke pattern as decryptSite0, using cell 2; each decryptSiteN with N of
     * at least 1 uses cell N + 1. Called from the static initializer for the name of the
     * one-SecretKey method.
     */
    private static String decryptSite1(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(2);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 3; supplies the name of the two-Cipher method in the static initializer's
     * fallback.
     */
    private static String decryptSite2(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(3);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 4; supplies the simple name of the class holding the cipher factory, also used as
     * its alias.
     */
    private static String decryptSite3(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(4);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 5; supplies the package prefix placed in front of that simple name.
     */
    private static String decryptSite4(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(5);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 6; supplies the name of the (int, Key) cipher factory method.
     */
    private static String decryptSite5(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(6);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 7; supplies the text sent when a signed response lacks its signature payload.
     */
    private static String decryptSite6(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(7);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 8; supplies the first fragment of the missing-signature log line, placed before
     * the session name.
     */
    private static String decryptSite7(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(8);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 9; supplies the fragment placed between the session name and the player's address.
     */
    private static String decryptSite8(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(9);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 10; supplies the closing fragment of the missing-signature log line.
     */
    private static String decryptSite9(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(10);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 11; supplies the text sent when signature verification fails.
     */
    private static String decryptSite10(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(11);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 12; supplies the text sent when the Either holds no left-side bytes.
     */
    private static String decryptSite11(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(12);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 13; supplies the first fragment of the missing-bytes log line.
     */
    private static String decryptSite12(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(13);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(13, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 14; supplies the fragment placed before the player's address in that log line.
     */
    private static String decryptSite13(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(14);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(14, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 15; supplies the closing fragment of the missing-bytes log line.
     */
    private static String decryptSite14(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(15);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(15, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 16; supplies the text sent when the decrypted token differs from the expected one.
     */
    private static String decryptSite15(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(16);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(16, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 17; supplies the first fragment of the token-mismatch log line.
     */
    private static String decryptSite16(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(17);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(17, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 18; supplies the fragment placed before the player's address in that log line.
     */
    private static String decryptSite17(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(18);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(18, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 19; supplies the fragment placed before the expected token bytes.
     */
    private static String decryptSite18(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(19);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(19, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 20; supplies the fragment placed before the decrypted token bytes.
     */
    private static String decryptSite19(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(20);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(20, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 21; supplies the text sent when handleEncryptionResponse catches an exception.
     */
    private static String decryptSite20(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(21);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(21, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 22; supplies the warning logged for exceptions other than security exceptions.
     */
    private static String decryptSite21(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(22);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(22, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 23; supplies the pipeline handler name that must already be present before ciphers
     * are installed.
     */
    private static String decryptSite22(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(23);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(23, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 24; supplies the text sent when that pipeline handler is missing.
     */
    private static String decryptSite23(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(24);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(24, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 25; supplies the text sent when installing the ciphers throws.
     */
    private static String decryptSite24(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(25);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(25, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 26; supplies the error-level log message recorded together with that exception.
     */
    private static String decryptSite25(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(26);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(26, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 27; supplies the task name handed to the PacketHandlerTask constructor.
     */
    private static String decryptSite26(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(27);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(27, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 28; supplies the algorithm name for the SecretKeySpec built from the shared
     * secret.
     */
    private static String decryptSite27(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(28);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(28, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 29; supplies the text sent when decrypting the shared secret throws a
     * GeneralSecurityException.
     */
    private static String decryptSite28(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(29);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(29, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 30; supplies the server id that goes into the server-id hash.
     */
    private static String decryptSite29(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(30);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(30, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 31; supplies the error text sent for status 0.
     */
    private static String decryptSite30(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(31);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(31, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 32; supplies the first fragment of the status-0 warning, placed before the
     * username.
     */
    private static String decryptSite31(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(32);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(32, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 33; supplies the fragment placed before the status value in that warning.
     */
    private static String decryptSite32(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(33);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(33, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 34; supplies the closing fragment of the status-0 warning.
     */
    private static String decryptSite33(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(34);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(34, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 35; supplies the message prefix sent, followed by the username, when the profile
     * has no name.
     */
    private static String decryptSite34(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(35);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(35, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 36; supplies the message prefix sent, followed by the profile name, when the
     * profile has no id.
     */
    private static String decryptSite35(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(36);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(36, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 37; supplies the error text sent for an unexpected status.
     */
    private static String decryptSite36(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(37);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(37, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 38; supplies the warning fragment placed before the unexpected status value.
     */
    private static String decryptSite37(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(38);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(38, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 39, the last of the 40 cells; supplies the fragment placed after the unexpected
     * status value.
     */
    private static String decryptSite38(final int __key0, final long __key1) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(39);
        if (cachedLinkage == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                cachedLinkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cachedLinkage = CallSiteLinkage.keep(39, null, e);
            }
        }

        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(__key0, __key1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds the linked result or the linkage error for one slot. Entries are written once by
     * compare-and-set, so every thread sees the same outcome for a given index.
     */
    private static final class CallSiteLinkage {
        /**
         * 40 slots: cell 0 for decryptSite0, cell 1 for the bootstrap handle and cells 2 to 39 for
         * decryptSite1 to decryptSite38.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(
                40);
        /**
         * The linked object, a MethodHandle or a CallSite depending on the slot; null when error
         * is set.
         */
        private final Object value;
        /**
         * Non-null when linking failed; get() throws it on every access.
         */
        private final LinkageError error;

        private CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new entry only if the slot is still empty, then returns whatever the slot
         * holds. A caller that lost a race therefore gets the winner's entry rather than its own.
         */
        private static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error instead of returning, so a failed link can never look like a
         * successful one with a null value.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with args (lookup, name, type) and returns the resulting CallSite
         * after checking it. Errors pass through unchanged; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        private static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(args);
                // A bootstrap that returns anything but a CallSite is rejected before the cast
                // below could fail at the call.
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; the target must match it exactly, or the
                // later invokeExact would fail with a less clear error.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                // Wrapping keeps the thrown type a LinkageError, which the decryptSite catch
                // blocks store in the cell.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Variant for constant values: it checks that the bootstrap takes at least two parameters
         * with a Lookup first, then runs the result through an identity handle for the Class in
         * args[2]. That rejects a value not assignable to that class.
         */
        private static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // MethodHandles.identity with invoke applies the reference conversion, so a
                // mismatched value raises ClassCastException, which is then wrapped in
                // BootstrapMethodError.
                final Object narrowed = MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
                return narrowed;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError. An existing LinkageError cause is
         * returned as it is; otherwise a matching subtype is built.
         */
        private static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            // IncompatibleClassChangeError is the default, replaced by IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError when the exception type matches. For example,
            // a NoSuchMethodException becomes a NoSuchMethodError with the same message.
            LinkageError wrapper = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                wrapper = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                wrapper = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                wrapper = new NoSuchFieldError(cause.getMessage());
            }
            // The cause points at the innermost available exception, falling back to the
            // reflective exception itself when it has no cause.
            wrapper.initCause(cause.getCause() == null ? cause : cause.getCause());
            return wrapper;
        }

        /**
         * Same unchecked rethrow as the outer rethrow: the cast to T does not check the type at
         * run time, so the original Throwable leaves with its own type.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
