/*
 * Checks a client's encryption response during login and finishes the premium login. First it
 * confirms the verify token or the signed salt against the state held in client. It then decrypts
 * the shared secret with the server key pair, installs it on the player's network manager and asks
 * PremiumChecker.hasJoined whether the player joined. On a 200 answer it creates, updates or links
 * the account, kicks another online record with the same name, caches a ChannelLoginTask under two
 * keys and sends login success; failed checks end the login with a kick or disconnect.
 * processPacket drives the flow, calling verifyEncryptionResponse and then enableEncryption, and
 * stops at the first step that returns false. The static initializer must finish first: it fills
 * the string table and picks the network-manager setter through ProtocolLib reflection, while
 * every message comes from an accessor whose call site is linked once in Linkage and shared by all
 * instances.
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

/**
 * One instance handles one encryption response packet. packetEvent, player, channel, remoteAddress
 * and owner are inherited from AbstractPacketTask, and the constructor fixes the key pair and the
 * per-login state used by every step.
 */
public class EncryptionResponseHandler extends AbstractPacketTask {
    /**
     * The static int and long fields come in index, key and mask groups. Each accessor call
     * combines one group, either as index & mask or as key ^ mask, to pick a table slot and the
     * key it is read with. The remaining ints are counts, slots and results set once in the static
     * block and used as array sizes, array positions and boolean returns.
     */
    private static long keySetterNameKeyMask;
    private static int loginFailedArgCount;
    private static int mismatchExpectedIndex;
    private static long missingTokenLogSuffixKey;
    private static long mismatchAddressKeyMask;
    private static int keySetterParamSlot;
    private static long encryptionErrorKickKey;
    private static long missingSignatureKickKeyMask;
    private static int elsewhereArgCount;
    /**
     * Base64 entries at indexes 0 to 38, written by initEncryptedStrings and read by a; this table
     * and decryptedStrings share their indexes.
     */
    private static String[] encryptedStrings;
    private static long cipherFactoryNameKeyMask;
    private static int badSignatureKickIndex;
    private static int missingNameKickIndex;
    private static int serviceDownKickIndex;
    private static int cipherSetterParamCount;
    private static long serverIdBaseKey;
    private static int missingTokenKickIndex;
    private static int decryptFactoryArgCount;
    private static int missingTokenLogSuffixIndex;
    private static long cipherSetterNameKeyMask;
    private static int secondCipherParamSlot;
    private static long badSignatureKickKey;
    private static int premiumNameFlag;
    private static int factoryKeyParamSlot;
    /**
     * Server key pair: the private half decrypts the verify token and the shared secret, and the
     * public half feeds the server-id hash.
     */
    private final KeyPair keyPair;
    private static long missingUuidKickKey;
    private static int classAliasCount;
    private static int missingTokenResult;
    private static int decryptCipherArgSlot;
    private static int encryptCipherArgSlot;
    private static int keySetterArgCount;
    /**
     * Lazily filled cache parallel to encryptedStrings; a null slot means that entry has not been
     * decoded yet, so a decodes it on the next request.
     */
    private static String[] decryptedStrings;
    private static long mismatchLogPrefixKey;
    private static int unexpectedStatusKickIndex;
    private static int verifyErrorKickIndexMask;
    private static int factoryModeParamSlot;
    private static int keySetterArgSlot;
    private static int saltSlot;
    private static long verifyErrorKickKey;
    private static int missingTokenLogAddressIndex;
    private static int tokenMismatchKickIndex;
    /**
     * Resolved once in the static block from table slot 33 through preloadString, which also links
     * that accessor's call site during class initialisation.
     */
    private static final String preloadedString;
    private static long stringTableKey;
    private static int missingHandlerResult;
    private static int unexpectedStatusLogIndex;
    private static int encryptionEnabledResult;
    private static long unexpectedStatusLogKey;
    private static long missingTokenLogPrefixKey;
    private static long keyAlgorithmKeyMask;
    private static int badSignatureKickIndexMask;
    private static long keyAlgorithmKey;
    private static long unexpectedStatusLogSuffixKey;
    private static long unexpectedStatusKickKey;
    private static long missingSignatureLogPrefixKey;
    private static int decryptFailKickIndex;
    /**
     * Per-login state read throughout: verify token, optional profile-key verifier, username,
     * existing session, cache key and login data.
     */
    private final EncryptionStateKey client;
    private static long missingSignatureKickKey;
    private static long missingTokenLogAddressKeyMask;
    private static long serviceDownLogPrefixKeyMask;
    private static int firstCipherParamSlot;
    private static int serviceDownLogSuffixIndex;
    private static int taskLeadingFlag;
    /**
     * Null unless the static block fell back to the two-Cipher setter; enableEncryption uses
     * exactly this null check to choose how to install the key.
     */
    private static Method cipherKeyFactory;
    private static long missingHandlerKickKey;
    private static int cipherSetterArgCount;
    private static int handlerNameIndex;
    private static int tokenSlot;
    private static long decryptFailKickKeyMask;
    private static int preloadIndexMask;
    private static int verifyErrorKickIndex;
    private static int mismatchLogPrefixIndex;
    private static int decryptedStringCount;
    private static int keyAlgorithmIndex;
    private static int keySetterNameIndex;
    private static long missingTokenLogAddressKey;
    private static long serviceDownLogSuffixKey;
    private static long encryptionErrorKickKeyMask;
    private static long decryptFailKickKey;
    private static int encryptionErrorKickIndex;
    private static int taskTrailingFlag;
    private static int preloadIndex;
    private static int serviceDownLogPrefixIndex;
    private static int cipherFactoryNameIndex;
    private static long mismatchReceivedKeyMask;
    private static int missingTokenLogPrefixIndex;
    private static int decryptModeArgSlot;
    private static int firstPropertyIndex;
    private static int cipherSetterNameIndex;
    private static int mismatchAddressIndex;
    private static int mismatchLogPrefixIndexMask;
    private static int cryptClassNameIndex;
    private static long cryptClassNameKey;
    private static long unexpectedStatusLogKeyMask;
    private static long missingSignatureLogSuffixKey;
    private static int classAliasSlot;
    private static int badSignatureResult;
    private static int encryptKeyArgSlot;
    private static int signedDataCount;
    private static int eitherFieldIndex;
    private static int verifyErrorResult;
    private static long mismatchReceivedKey;
    private static long missingTokenKickKey;
    private static long tokenMismatchKickKey;
    private static int linkFailedArgCount;
    private static int encryptFactoryArgCount;
    private static long missingTokenLogPrefixKeyMask;
    private static long cryptClassNameKeyMask;
    private static int missingSignatureLogSuffixIndex;
    private static long keySetterNameKey;
    private static int legacyTokenIndex;
    private static long handlerNameKey;
    private static int serviceDownLogSuffixIndexMask;
    private static long missingSignatureLogAddressKey;
    private static int createAccountFlag;
    private static long taskNameKey;
    private static int encryptionErrorResult;
    private static int signatureValidResult;
    private static int taskNameIndexMask;
    private static int missingHandlerKickIndex;
    private static long serviceDownLogStatusKeyMask;
    private static int tokenValidResult;
    /**
     * Rotating 0 by any distance stays 0, and the mask set in the static block is -1, so the
     * constructor asks for table slot 0 & -1 = 0.
     */
    private static int taskNameIndex = 0 >>> 62 | 0 << -62;
    private static long cipherFactoryNameKey;
    private static int missingSignatureLogAddressIndex;
    private static int encryptMode;
    private static long encryptionErrorLogKey;
    private static long cryptPackageKey;
    private static long mismatchAddressKey;
    private static int missingUuidKickIndex;
    private static int mismatchReceivedIndex;
    private static long serviceDownKickKey;
    private static int missingSignatureKickIndex;
    private static int serviceDownLogStatusIndex;
    private static int missingHandlerKickIndexMask;
    private static int decryptKeyArgSlot;
    private static int encryptedStringCount;
    private static int verifyErrorLogIndex;
    private static int encryptModeArgSlot;
    private static long mismatchExpectedKey;
    private static int cryptPackageIndex;
    private static long verifyErrorLogKey;
    private static long unexpectedStatusKickKeyMask;
    private static int unexpectedStatusLogSuffixIndex;
    private static long cipherSetterNameKey;
    private static int keySetterParamCount;
    /**
     * Holds either the one-SecretKey setter or, on the fallback path, the two-Cipher setter of the
     * network manager class; it is set only in the static block.
     */
    private static Method secretKeySetter;
    private static int mismatchExpectedIndexMask;
    private static int profileNotFoundArgCount;
    private static long serviceDownLogStatusKey;
    private static int cipherFactoryParamCount;
    private static int premiumNotFoundArgCount;
    private static int encryptionErrorLogIndex;
    private static int missingSignatureResult;
    private static int serverIdBaseIndexMask;
    private static long preloadKey;
    private static long verifyErrorLogKeyMask;
    private static int missingSignatureLogPrefixIndex;
    private static int sharedSecretIndex;
    private static int tokenMismatchResult;
    private static long serviceDownLogPrefixKey;
    private static int serverIdBaseIndex;
    private static long cryptPackageKeyMask;
    private static long missingTokenKickKeyMask;
    private static long missingNameKickKey;
    private static int decryptMode;
    private static long serviceDownKickKeyMask;
    private static int missingSignatureLogPrefixIndexMask;

    static {
        // Expressions of the form x >>> n | x << -n, or x << ~n + 1, which equals -n, rotate x
        // right by n mod 32, and a trailing & ~0 changes nothing. Here -1 rotates to -1. As an
        // example, 33554432 is 2^25, and rotating it right by 25 gives 1.
        taskNameIndexMask = -1 >>> 246 | -1 << -246;
        // Long.reverse mirrors all 64 bits. The keys set this way are only used at the accessor
        // calls, either as they are or XORed with their matching mask field.
        taskNameKey = Long.reverse(2623229004411042005L);
        // sharedSecretIndex is 0, so processPacket reads the shared secret from the packet's first
        // byte array.
        sharedSecretIndex = (0 >>> 249 | 0 << -249) & ~0;
        keyAlgorithmIndex = (16777216 >>> 184 | 16777216 << -184) & ~0;
        keyAlgorithmKey = Long.reverse(-1988457014016345899L);
        keyAlgorithmKeyMask = Long.reverse(-4611686018427387904L);
        decryptFailKickIndex = (8 >>> 130 | 8 << -130) & ~0;
        decryptFailKickKey = Long.reverse(-1988457014016345899L);
        decryptFailKickKeyMask = Long.reverse(-4611686018427387904L);
        serverIdBaseIndex = Integer.reverse(-1073741824);
        serverIdBaseIndexMask = Integer.reverse(-1);
        serverIdBaseKey = Long.reverse(2623229004411042005L);
        missingNameKickIndex = (33554432 >>> 215 | 33554432 << -215) & ~0;
        missingNameKickKey = Long.reverse(2623229004411042005L);
        missingUuidKickIndex = Integer.reverse(-1610612736);
        missingUuidKickKey = Long.reverse(2623229004411042005L);
        createAccountFlag = 0 >>> 117 | 0 << -117;
        // Integer.reverse(0) is 0. Every Messages.format call in processPacket therefore gets an
        // empty argument array, firstPropertyIndex picks element 0, and the two task flags end up
        // false.
        loginFailedArgCount = Integer.reverse(0);
        // 2^25 rotated right by 25 is 1, so resolveName is always called with true.
        premiumNameFlag = 33554432 >>> 25 | 33554432 << -25;
        linkFailedArgCount = Integer.reverse(0);
        elsewhereArgCount = Integer.reverse(0);
        firstPropertyIndex = Integer.reverse(0);
        taskLeadingFlag = Integer.reverse(0);
        taskTrailingFlag = Integer.reverse(0);
        premiumNotFoundArgCount = Integer.reverse(0);
        profileNotFoundArgCount = Integer.reverse(0);
        serviceDownKickIndex = 100663296 >>> 56 | 100663296 << -56;
        serviceDownKickKey = Long.reverse(-1988457014016345899L);
        serviceDownKickKeyMask = Long.reverse(-4611686018427387904L);
        serviceDownLogPrefixIndex = Integer.reverse(-536870912);
        serviceDownLogPrefixKey = Long.reverse(-1988457014016345899L);
        serviceDownLogPrefixKeyMask = Long.reverse(-4611686018427387904L);
        serviceDownLogStatusIndex = (16 >>> 1 | 16 << ~1 + 1) & ~0;
        serviceDownLogStatusKey = Long.reverse(-1988457014016345899L);
        serviceDownLogStatusKeyMask = Long.reverse(-4611686018427387904L);
        serviceDownLogSuffixIndex = (36864 >>> 140 | 36864 << -140) & ~0;
        serviceDownLogSuffixIndexMask = (-1 >>> 17 | -1 << ~17 + 1) & ~0;
        serviceDownLogSuffixKey = Long.reverse(2623229004411042005L);
        unexpectedStatusKickIndex = Integer.reverse(1342177280);
        unexpectedStatusKickKey = Long.reverse(-1988457014016345899L);
        unexpectedStatusKickKeyMask = Long.reverse(-4611686018427387904L);
        unexpectedStatusLogIndex = Integer.reverse(-805306368);
        unexpectedStatusLogKey = Long.reverse(-1988457014016345899L);
        unexpectedStatusLogKeyMask = Long.reverse(-4611686018427387904L);
        unexpectedStatusLogSuffixIndex = Integer.reverse(805306368);
        unexpectedStatusLogSuffixKey = Long.reverse(2623229004411042005L);
        // eitherFieldIndex is 0: the first Either field of the packet carries the token or the
        // signed salt.
        eitherFieldIndex = 0 >>> 199 | 0 << -199;
        missingSignatureKickIndex = Integer.reverse(-1342177280);
        missingSignatureKickKey = Long.reverse(-1988457014016345899L);
        missingSignatureKickKeyMask = Long.reverse(-4611686018427387904L);
        missingSignatureLogPrefixIndex = 1835008 >>> 17 | 1835008 << ~17 + 1;
        missingSignatureLogPrefixIndexMask = Integer.reverse(-1);
        missingSignatureLogPrefixKey = Long.reverse(2623229004411042005L);
        missingSignatureLogAddressIndex = Integer.reverse(-268435456);
        missingSignatureLogAddressKey = Long.reverse(2623229004411042005L);
        missingSignatureLogSuffixIndex = 67108864 >>> 150 | 67108864 << ~150 + 1;
        missingSignatureLogSuffixKey = Long.reverse(2623229004411042005L);
        missingSignatureResult = (0 >>> 133 | 0 << ~133 + 1) & ~0;
        // Integer.reverse moves bit 30 to bit 1, giving 2. The signed data array therefore has two
        // slots: the verify token at slot 0 and the salt at slot 1, since 2^27 rotated right by
        // 155 mod 32 = 27 is 1.
        signedDataCount = Integer.reverse(1073741824);
        tokenSlot = (0 >>> 169 | 0 << ~169 + 1) & ~0;
        saltSlot = 134217728 >>> 155 | 134217728 << -155;
        badSignatureKickIndex = Integer.reverse(-2013265920);
        badSignatureKickIndexMask = (-1 >>> 41 | -1 << -41) & ~0;
        badSignatureKickKey = Long.reverse(2623229004411042005L);
        badSignatureResult = Integer.reverse(0);
        // The result fields become boolean returns. 2^25 rotated right by 185 mod 32 = 25 gives 1,
        // so a valid signature returns true, while the missing-signature, bad-signature,
        // missing-token, mismatch and error results are 0 and return false.
        signatureValidResult = (33554432 >>> 185 | 33554432 << ~185 + 1) & ~0;
        missingTokenKickIndex = (589824 >>> 175 | 589824 << ~175 + 1) & ~0;
        missingTokenKickKey = Long.reverse(-1988457014016345899L);
        missingTokenKickKeyMask = Long.reverse(-4611686018427387904L);
        missingTokenLogPrefixIndex = 1245184 >>> 48 | 1245184 << -48;
        missingTokenLogPrefixKey = Long.reverse(-1988457014016345899L);
        missingTokenLogPrefixKeyMask = Long.reverse(-4611686018427387904L);
        missingTokenLogAddressIndex = Integer.reverse(671088640);
        missingTokenLogAddressKey = Long.reverse(-1988457014016345899L);
        missingTokenLogAddressKeyMask = Long.reverse(-4611686018427387904L);
        missingTokenLogSuffixIndex = 43008 >>> 107 | 43008 << ~107 + 1;
        missingTokenLogSuffixKey = Long.reverse(2623229004411042005L);
        missingTokenResult = 0 >>> 216 | 0 << -216;
        // 2^30 rotated right by 30 is 1, so outside the signed range the token comes from the
        // packet's second byte array.
        legacyTokenIndex = (1073741824 >>> 30 | 1073741824 << -30) & ~0;
        tokenMismatchKickIndex = Integer.reverse(1744830464);
        tokenMismatchKickKey = Long.reverse(2623229004411042005L);
        mismatchLogPrefixIndex = Integer.reverse(-402653184);
        mismatchLogPrefixIndexMask = Integer.reverse(-1);
        mismatchLogPrefixKey = Long.reverse(2623229004411042005L);
        mismatchAddressIndex = 1536 >>> 38 | 1536 << ~38 + 1;
        mismatchAddressKey = Long.reverse(-1988457014016345899L);
        mismatchAddressKeyMask = Long.reverse(-4611686018427387904L);
        mismatchExpectedIndex = Integer.reverse(-1744830464);
        mismatchExpectedIndexMask = -1 >>> 96 | -1 << ~96 + 1;
        mismatchExpectedKey = Long.reverse(2623229004411042005L);
        mismatchReceivedIndex = Integer.reverse(1476395008);
        mismatchReceivedKey = Long.reverse(-1988457014016345899L);
        mismatchReceivedKeyMask = Long.reverse(-4611686018427387904L);
        tokenMismatchResult = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1, so a matching
        // token returns true.
        tokenValidResult = Integer.reverse(Integer.MIN_VALUE);
        verifyErrorKickIndex = Integer.reverse(-671088640);
        verifyErrorKickIndexMask = -1 >>> 93 | -1 << -93;
        verifyErrorKickKey = Long.reverse(2623229004411042005L);
        verifyErrorLogIndex = (939524096 >>> 57 | 939524096 << -57) & ~0;
        verifyErrorLogKey = Long.reverse(-1988457014016345899L);
        verifyErrorLogKeyMask = Long.reverse(-4611686018427387904L);
        verifyErrorResult = (0 >>> 99 | 0 << ~99 + 1) & ~0;
        handlerNameIndex = (58 >>> 97 | 58 << ~97 + 1) & ~0;
        handlerNameKey = Long.reverse(2623229004411042005L);
        missingHandlerKickIndex = (60 >>> 1 | 60 << ~1 + 1) & ~0;
        missingHandlerKickIndexMask = -1 >>> 9 | -1 << ~9 + 1;
        missingHandlerKickKey = Long.reverse(2623229004411042005L);
        missingHandlerResult = Integer.reverse(0);
        // Argument arrays for Method.invoke: the one-key setter gets one argument at slot 0, since
        // 2^7 rotated right by 135 mod 32 = 7 is 1.
        keySetterArgCount = 128 >>> 135 | 128 << -135;
        keySetterArgSlot = (0 >>> 172 | 0 << -172) & ~0;
        // The factory gets two arguments, since 2^24 rotated right by 247 mod 32 = 23 gives 2. The
        // mode goes in slot 0, and the key in slot 1 because 256 rotated right by 8 is 1.
        decryptFactoryArgCount = (16777216 >>> 247 | 16777216 << ~247 + 1) & ~0;
        decryptModeArgSlot = (0 >>> 74 | 0 << -74) & ~0;
        // Integer.reverse(2^30) is 2, the value of Cipher.DECRYPT_MODE. encryptMode below reverses
        // the sign bit to 1, the value of Cipher.ENCRYPT_MODE.
        decryptMode = Integer.reverse(1073741824);
        decryptKeyArgSlot = 256 >>> 136 | 256 << ~136 + 1;
        encryptFactoryArgCount = 65536 >>> 239 | 65536 << -239;
        encryptModeArgSlot = 0 >>> 223 | 0 << ~223 + 1;
        encryptMode = Integer.reverse(Integer.MIN_VALUE);
        encryptKeyArgSlot = 512 >>> 169 | 512 << ~169 + 1;
        // The two-Cipher setter gets two arguments: the decrypt cipher at slot 0 and the encrypt
        // cipher at slot 1, since 2^24 rotated right by 120 mod 32 = 24 is 1.
        cipherSetterArgCount = Integer.reverse(1073741824);
        decryptCipherArgSlot = (0 >>> 17 | 0 << ~17 + 1) & ~0;
        encryptCipherArgSlot = (16777216 >>> 120 | 16777216 << ~120 + 1) & ~0;
        // encryptionEnabledResult is 1, so a successful install returns true; missingHandlerResult
        // and encryptionErrorResult are 0 and return false.
        encryptionEnabledResult = Integer.reverse(Integer.MIN_VALUE);
        encryptionErrorKickIndex = Integer.reverse(-134217728);
        encryptionErrorKickKey = Long.reverse(-1988457014016345899L);
        encryptionErrorKickKeyMask = Long.reverse(-4611686018427387904L);
        encryptionErrorLogIndex = Integer.reverse(67108864);
        encryptionErrorLogKey = Long.reverse(2623229004411042005L);
        encryptionErrorResult = Integer.reverse(0);
        // Both table sizes work out to 39. 5111808 is 78 << 16 and rotates right by 17 to 39.
        // -536870908 rotated right by 29 gives 7 | 32 = 39. This matches the slots 0 to 38 written
        // by initEncryptedStrings.
        decryptedStringCount = 5111808 >>> 113 | 5111808 << ~113 + 1;
        encryptedStringCount = (-536870908 >>> 157 | -536870908 << -157) & ~0;
        // 4224 is 33 << 7, so rotating right by 103 mod 32 = 7 gives slot 33, and the -1 mask
        // keeps it.
        preloadIndex = 4224 >>> 103 | 4224 << ~103 + 1;
        preloadIndexMask = (-1 >>> 230 | -1 << ~230 + 1) & ~0;
        preloadKey = Long.reverse(2623229004411042005L);
        keySetterNameIndex = 34 >>> 0 | 34 << ~0 + 1;
        keySetterNameKey = Long.reverse(-1988457014016345899L);
        keySetterNameKeyMask = Long.reverse(-4611686018427387904L);
        // Parameter lists for the FuzzyReflection lookups: one SecretKey at slot 0; two Ciphers,
        // since 4 rotated right by 1 gives 2; and int then Key for the factory, since 2^11 rotated
        // right by 10 gives 2.
        keySetterParamCount = Integer.reverse(Integer.MIN_VALUE);
        keySetterParamSlot = Integer.reverse(0);
        cipherSetterNameIndex = Integer.reverse(-1006632960);
        cipherSetterNameKey = Long.reverse(-1988457014016345899L);
        cipherSetterNameKeyMask = Long.reverse(-4611686018427387904L);
        cipherSetterParamCount = 4 >>> 193 | 4 << -193;
        firstCipherParamSlot = (0 >>> 205 | 0 << -205) & ~0;
        secondCipherParamSlot = Integer.reverse(Integer.MIN_VALUE);
        cryptClassNameIndex = Integer.reverse(603979776);
        cryptClassNameKey = Long.reverse(-1988457014016345899L);
        cryptClassNameKeyMask = Long.reverse(-4611686018427387904L);
        cryptPackageIndex = Integer.reverse(-1543503872);
        cryptPackageKey = Long.reverse(-1988457014016345899L);
        cryptPackageKeyMask = Long.reverse(-4611686018427387904L);
        // A one-entry alias array, since 2^24 rotated right by 24 gives 1, with the short class
        // name at slot 0.
        classAliasCount = (16777216 >>> 120 | 16777216 << -120) & ~0;
        classAliasSlot = (0 >>> 177 | 0 << ~177 + 1) & ~0;
        cipherFactoryNameIndex = (2432 >>> 198 | 2432 << -198) & ~0;
        cipherFactoryNameKey = Long.reverse(-1988457014016345899L);
        cipherFactoryNameKeyMask = Long.reverse(-4611686018427387904L);
        cipherFactoryParamCount = (2048 >>> 138 | 2048 << -138) & ~0;
        factoryModeParamSlot = Integer.reverse(0);
        factoryKeyParamSlot = Integer.reverse(Integer.MIN_VALUE);
        // Order matters here. Both arrays are sized before initEncryptedStrings writes into
        // encryptedStrings. All of this runs before the reflection lookups below, which already
        // call the accessors.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        preloadedString = preloadString(preloadIndex & preloadIndexMask, preloadKey);
        // Servers that no longer accept the secret key directly take a pair of ciphers built by a factory method
        Class networkManagerClass = MinecraftReflection.getNetworkManagerClass();
        try {
            // getMethodByParameters throws IllegalArgumentException when no method matches the
            // name and parameter list, and only that exception sends control to the fallback
            // branch.
            FuzzyReflection reflection = FuzzyReflection.fromClass(networkManagerClass);
            String setterName = keySetterName(keySetterNameIndex, keySetterNameKey ^ keySetterNameKeyMask);
            Class[] parameterTypes = new Class[keySetterParamCount];
            parameterTypes[keySetterParamSlot] = SecretKey.class;
            // On this path cipherKeyFactory stays null, which tells enableEncryption to pass the
            // SecretKey to this setter directly.
            secretKeySetter = reflection.getMethodByParameters(setterName, parameterTypes);
        } catch (IllegalArgumentException notFound) {
            // Fallback: look up a setter taking two Cipher arguments, then a static factory that
            // builds a Cipher from an int mode and a Key.
            FuzzyReflection reflection = FuzzyReflection.fromClass(networkManagerClass);
            String setterName = cipherSetterName(cipherSetterNameIndex, cipherSetterNameKey ^ cipherSetterNameKeyMask);
            Class[] parameterTypes = new Class[cipherSetterParamCount];
            parameterTypes[firstCipherParamSlot] = Cipher.class;
            parameterTypes[secondCipherParamSlot] = Cipher.class;
            secretKeySetter = reflection.getMethodByParameters(setterName, parameterTypes);
            String className = cryptClassName(cryptClassNameIndex, cryptClassNameKey ^ cryptClassNameKeyMask);
            // The full class name is the package string joined directly to the short name. The
            // short name is also offered as the only alias when MinecraftReflection resolves the
            // class.
            String fullClassName = cryptPackage(cryptPackageIndex, cryptPackageKey ^ cryptPackageKeyMask) + className;
            String[] aliases = new String[classAliasCount];
            aliases[classAliasSlot] = className;
            FuzzyReflection factoryReflection = FuzzyReflection.fromClass(MinecraftReflection.getMinecraftClass(fullClassName, aliases));
            String factoryName = cipherFactoryName(cipherFactoryNameIndex, cipherFactoryNameKey ^ cipherFactoryNameKeyMask);
            Class[] factoryParameterTypes = new Class[cipherFactoryParamCount];
            factoryParameterTypes[factoryModeParamSlot] = int.class;
            factoryParameterTypes[factoryKeyParamSlot] = Key.class;
            // Setting cipherKeyFactory here is what switches enableEncryption to the two-cipher
            // path. If any fallback lookup throws, the exception leaves the static block and the
            // class fails to initialise.
            cipherKeyFactory = factoryReflection.getMethodByParameters(factoryName, factoryParameterTypes);
        }
    }

    /**
     * Fills encryptedStrings once during class initialisation. Any Throwable, checked or not, is
     * rethrown unchanged through rethrowUnchecked.
     */
    private static void initEncryptedStrings() {
        try {
            stringTableKey = -6115934260736432601L;
            // The 64-bit value, XORed with a fixed constant, becomes the 8 DES key bytes, most
            // significant byte first.
            long key = stringTableKey ^ 0x86f6bc84fbe0051eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Byte i is taken by shifting the wanted byte to the top and back down by 56. For
                // example, with 0x0102030405060708, i = 1 yields 0x02 and i = 7 yields 0x08.
                desKeyData[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, initialised with a fresh 8-byte IV array.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
            // With stages fixed at 1, the loop body runs once with stage 0, so the case 0
            // assignments fill all 39 slots.
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        // Each slot receives one StringDecoder7 call result, and the slot number
                        // is the index later passed to a.
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 72, 69);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[11] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 72, 67);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[16] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[19] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 72, 67);
                        encryptedStrings[22] = StringDecoder7.C("",
                                (byte) 72, 67);
                        encryptedStrings[23] = StringDecoder7.E("",
                                (byte) 72, 69);
                        encryptedStrings[24] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[25] = StringDecoder7.C("",
                                (byte) 72, 67);
                        encryptedStrings[26] = StringDecoder7.E("",
                                (byte) 72, 69);
                        encryptedStrings[27] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[28] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encryptedStrings[29] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[30] = StringDecoder7.E("",
                                (byte) 72, 69);
                        encryptedStrings[31] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[32] = StringDecoder7.E("",
                                (byte) 72, 69);
                        encryptedStrings[33] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[34] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[35] = StringDecoder7.C("",
                                (byte) 72, 67);
                        encryptedStrings[36] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encryptedStrings[37] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[38] = StringDecoder7.A("",
                                (byte) 72, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 72, 69);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 72, 67);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 72, 69);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[13] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[16] = StringDecoder7.C("",
                                (byte) 72, 67);
                        encryptedStrings[17] = StringDecoder7.E("",
                                (byte) 72, 69);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encryptedStrings[20] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[21] = StringDecoder7.E("",
                                (byte) 72, 69);
                        encryptedStrings[22] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 72, 70);
                        encryptedStrings[24] = StringDecoder7.C("",
                                (byte) 72, 67);
                        encryptedStrings[25] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[26] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[27] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[28] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[29] = StringDecoder7.C("",
                                (byte) 72, 67);
                        encryptedStrings[30] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[31] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[32] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encryptedStrings[33] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[34] = StringDecoder7.C("",
                                (byte) 72, 67);
                        encryptedStrings[35] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[36] = StringDecoder7.E("",
                                (byte) 72, 69);
                        encryptedStrings[37] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encryptedStrings[38] = StringDecoder7.F("",
                                (byte) 72, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 72, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 72, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked throws the original exception itself, so the outer throw is never
            // reached; it only lets the catch end in a throw statement.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Confirms that the client holds the server's verify token. It returns true when it does, and
     * otherwise kicks the player and returns false. An exception from reading or decrypting the
     * packet is handled the same way, so callers only need to check the boolean.
     */
    private boolean verifyEncryptionResponse(EncryptionStateKey state) {
        try {
            byte[] encryptedToken;
            // Protocols in the half-open range from SIGNED_NONCE_START up to SIGNED_NONCE_END send
            // an Either: its left side is the encrypted token and its right side a signed salt.
            // Outside that range the token is a plain byte array.
            if (ProtocolVersion.current()
                    .isAtLeast(ProtocolVersion.SIGNED_NONCE_START)
                    && ProtocolVersion.current()
                    .isBelow(ProtocolVersion.SIGNED_NONCE_END)) {
                Either either = (Either) packetEvent.getPacket().getSpecificModifier(Either.class).read(eitherFieldIndex);
                ProfileKeyVerifier verifier = state.getVerifier();
                // With a profile-key verifier, only the signed right side is accepted; without
                // one, only the left side is.
                if (verifier != null) {
                    Optional signed = either.right();
                    // A missing signed value kicks the player, logs a warning with the username
                    // and address, and returns false.
                    if (!signed.isPresent()) {
                        PacketMessenger.kick(player, missingSignatureKick(missingSignatureKickIndex, missingSignatureKickKey ^ missingSignatureKickKeyMask));
                        AuthLogger.warning(missingSignatureLogPrefix(missingSignatureLogPrefixIndex & missingSignatureLogPrefixIndexMask, missingSignatureLogPrefixKey)
                                + state.getUsername() + missingSignatureLogAddress(missingSignatureLogAddressIndex, missingSignatureLogAddressKey) + player.getAddress()
                                + missingSignatureLogSuffix(missingSignatureLogSuffixIndex, missingSignatureLogSuffixKey));
                        return missingSignatureResult != 0;
                    }
                    SessionToken token = SessionToken.from(signed.get());
                    byte[] signature = token.getSignature();
                    // The signed data is [verify token, salt], and the verifier checks the
                    // signature over these two parts in that order.
                    byte[][] signedData = new byte[signedDataCount][];
                    signedData[tokenSlot] = state.getVerifyToken();
                    signedData[saltSlot] = token.getSalt();
                    // A bad signature kicks the player and returns false; unlike the missing
                    // cases, nothing is logged.
                    if (!verifier.verify(signature, signedData)) {
                        PacketMessenger.kick(player, badSignatureKick(badSignatureKickIndex & badSignatureKickIndexMask, badSignatureKickKey));
                        return badSignatureResult != 0;
                    }
                    // A valid signature returns true without decrypting any token, so the token
                    // comparison below runs only on the unsigned paths.
                    return signatureValidResult != 0;
                }
                Optional legacy = either.left();
                // Without a verifier, a missing left value kicks the player and logs the username
                // and address the same way.
                if (!legacy.isPresent()) {
                    PacketMessenger.kick(player, missingTokenKick(missingTokenKickIndex, missingTokenKickKey ^ missingTokenKickKeyMask));
                    AuthLogger.warning(missingTokenLogPrefix(missingTokenLogPrefixIndex, missingTokenLogPrefixKey ^ missingTokenLogPrefixKeyMask)
                            + state.getUsername() + missingTokenLogAddress(missingTokenLogAddressIndex, missingTokenLogAddressKey ^ missingTokenLogAddressKeyMask) + player.getAddress()
                            + missingTokenLogSuffix(missingTokenLogSuffixIndex, missingTokenLogSuffixKey));
                    return missingTokenResult != 0;
                }
                // The left value is the encrypted token and takes the same comparison as the byte
                // array read outside the signed range.
                encryptedToken = (byte[]) legacy.get();
            } else {
                // Byte array 1 of the packet holds the token, while array 0 holds the shared
                // secret read in processPacket.
                encryptedToken = (byte[]) packetEvent.getPacket().getByteArrays().read(legacyTokenIndex);
            }
            byte[] expectedToken = state.getVerifyToken();
            // The received token is decrypted with the server key pair and compared byte for byte.
            // Arrays.equals is false when the lengths differ or exactly one side is null.
            if (!Arrays.equals(expectedToken, CryptoUtil.decrypt(keyPair, encryptedToken))) {
                PacketMessenger.kick(player, tokenMismatchKick(tokenMismatchKickIndex, tokenMismatchKickKey));
                // The warning records the username, the remote address, the expected token bytes
                // and the still-encrypted received bytes.
                AuthLogger.warning(mismatchLogPrefix(mismatchLogPrefixIndex & mismatchLogPrefixIndexMask, mismatchLogPrefixKey)
                        + state.getUsername() + mismatchAddress(mismatchAddressIndex, mismatchAddressKey ^ mismatchAddressKeyMask) + player.getAddress()
                        + mismatchExpected(mismatchExpectedIndex & mismatchExpectedIndexMask, mismatchExpectedKey) + Arrays.toString(expectedToken)
                        + mismatchReceived(mismatchReceivedIndex, mismatchReceivedKey ^ mismatchReceivedKeyMask) + Arrays.toString(encryptedToken));
                return tokenMismatchResult != 0;
            }
            return tokenValidResult != 0;
        } catch (Exception ex) {
            // Any exception kicks the player. Only exceptions that are not
            // GeneralSecurityException, such as a failed packet read, are also logged as severe.
            PacketMessenger.kick(player, verifyErrorKick(verifyErrorKickIndex & verifyErrorKickIndexMask, verifyErrorKickKey));
            if (!(ex instanceof GeneralSecurityException)) {
                AuthLogger.severe(verifyErrorLog(verifyErrorLogIndex, verifyErrorLogKey ^ verifyErrorLogKeyMask));
            }
            // verifyErrorResult is 0, so any exception returns false.
            return verifyErrorResult != 0;
        }
    }

    /**
     * Runs the login flow for one packet. Each failed step returns early, so every later step can
     * assume the earlier ones succeeded.
     */
    @Override
    protected void processPacket() {
        if (!verifyEncryptionResponse(client)) {
            return;
        }
        // The secret bytes are cloned before decryption, so the packet's own array is left as it
        // was.
        byte[] encryptedSecret = ((byte[]) packetEvent.getPacket().getByteArrays().read(sharedSecretIndex)).clone();
        byte[] sharedSecret;
        SecretKeySpec secretKey;
        try {
            sharedSecret = CryptoUtil.decrypt(keyPair, encryptedSecret);
            // A decryption failure, or a key the SecretKeySpec rejects as
            // GeneralSecurityException, ends the login with a kick before any key is installed.
            secretKey = new SecretKeySpec(sharedSecret, keyAlgorithm(keyAlgorithmIndex, keyAlgorithmKey ^ keyAlgorithmKeyMask));
        } catch (GeneralSecurityException e) {
            PacketMessenger.kick(player, decryptFailKick(decryptFailKickIndex, decryptFailKickKey ^ decryptFailKickKeyMask));
            return;
        }
        // enableEncryption already kicked on failure, so this branch only needs to stop.
        if (!enableEncryption(secretKey)) {
            return;
        }
        // Read once per login. It chooses the account branch for a 200 answer and the message for
        // a 204 answer.
        boolean keepPremiumName = ConfigOptions.PREMIUM_NAMES.asBoolean();
        AccountRepository accounts = owner.getAccounts();
        AuthSession session = client.getSession();
        String username = client.getUsername();
        // The server id is a hash over the serverIdBase string, the decrypted shared secret and
        // the server public key. It is sent with the username to PremiumChecker.hasJoined.
        String serverId = CryptoUtil.serverHash(serverIdBase(serverIdBaseIndex & serverIdBaseIndexMask, serverIdBaseKey), sharedSecret, keyPair.getPublic());
        ServerResponse response = PremiumChecker.hasJoined(owner,
                username, serverId, null);
        // Status 0 disconnects and logs severe; 200 completes the login; 204 kicks with a
        // not-found message; any other status disconnects and logs the status code.
        switch (response.getStatus()) {
            // The disconnect comes first; the severe log then records the username and the status
            // between its message parts.
            case 0:
                PacketMessenger.disconnect(player, serviceDownKick(serviceDownKickIndex, serviceDownKickKey ^ serviceDownKickKeyMask));
                AuthLogger.severe(serviceDownLogPrefix(serviceDownLogPrefixIndex,
                        serviceDownLogPrefixKey ^ serviceDownLogPrefixKeyMask) + username + serviceDownLogStatus(serviceDownLogStatusIndex, serviceDownLogStatusKey ^ serviceDownLogStatusKeyMask)
                        + response.getStatus() + serviceDownLogSuffix(serviceDownLogSuffixIndex & serviceDownLogSuffixIndexMask, serviceDownLogSuffixKey));
                break;
            case 200:
                {
                    // Name and id must both be present. A missing name kicks with a message
                    // followed by the username, and a missing id with a message followed by the
                    // profile name.
                    PlayerProfile profile = PremiumChecker.parseProfile(response.getBody());
                    String name = profile.getName();
                    if (name == null) {
                        PacketMessenger.kick(player, missingNameKick(missingNameKickIndex, missingNameKickKey) + username);
                        return;
                    }
                    String profileName = name;
                    UUID uuid = profile.getId();
                    if (uuid == null) {
                        PacketMessenger.kick(player, missingUuidKick(missingUuidKickIndex, missingUuidKickKey) + profileName);
                        return;
                    }
                    // Without a stored session, a new account is created under the profile name
                    // and uuid with createAccountFlag false. A null result kicks with the
                    // login-failed message and ends the login.
                    if (session == null) {
                        AuthSession created = accounts.create(profileName,
                                uuid, null, createAccountFlag != 0);
                        if (created == null) {
                            PacketMessenger.kick(player,
                                    Messages.format(DisplayMode.LOGIN_FAILED,
                                    new Object[loginFailedArgCount]));
                            return;
                        }
                        session = created;
                    }
                    // loginName starts as the profile name and may be replaced by resolveName when
                    // premium names are kept; it names the cache entry, the elsewhere check and
                    // the success packet.
                    String loginName = profileName;
                    InetAddress address = remoteAddress.getAddress();
                    String hostAddress = address.getHostAddress();
                    // With premium names kept, the existing session's premium data is updated and
                    // the same session is kept. Otherwise the profile is linked, and session is
                    // replaced by the session link returns.
                    if (keepPremiumName) {
                        loginName = AuthProviderHolder.resolveName(profileName, premiumNameFlag != 0);
                        // A failed updatePremium kicks with the login-failed message and ends the
                        // flow.
                        if (!accounts.updatePremium(session,
                                uuid, profileName, hostAddress)) {
                            PacketMessenger.kick(player,
                                    Messages.format(DisplayMode.LOGIN_FAILED,
                                    new Object[linkFailedArgCount]));
                            return;
                        }
                    } else {
                        AuthSession linked = accounts.link(session,
                                hostAddress, profile,
                                message -> PacketMessenger.kick(player, message));
                        // A null link result returns without another kick here; the callback given
                        // to link is the route for any message it wants shown.
                        if (linked == null) {
                            return;
                        }
                        session = linked;
                    }
                    // An online player already recorded under loginName is kicked with the
                    // logged-in-elsewhere message, and this login then continues.
                    PlayerRecord record = owner.getPlayers()
                            .find(loginName);
                    if (record != null
                            && record.isOnline()) {
                        record.kick(Messages.format(DisplayMode.LOGGED_IN_ELSEWHERE,
                                new Object[elsewhereArgCount]));
                    }
                    // Only the first profile property is passed on, and an empty array gives null.
                    ProfileProperty[] properties = profile.getProperties();
                    ProfileProperty property = properties.length
                            > 0 ? properties[firstPropertyIndex] : null;
                    // The callback and the task carry the account id of the session chosen above,
                    // which may be the stored, created or linked session.
                    Runnable runnable = PacketMessenger.createCallback(player, loginName,
                            session.getAccountId());
                    // Both boolean task flags are false, since taskLeadingFlag and
                    // taskTrailingFlag are 0; the channel and the chosen property go with them.
                    ChannelLoginTask task = new ChannelLoginTask(session,
                            profileName, session.getAccountId(), taskLeadingFlag != 0, runnable, channel,
                            taskTrailingFlag != 0, property);
                    // The same task is stored twice so it can be found by either key: the cache
                    // key plus host address, and the login name plus host address. A later put
                    // with an equal key replaces the earlier task.
                    LoginCache.pendingLogins.put(client.getCacheKey() + address.getHostAddress(),
                            task);
                    LoginCache.pendingLogins.put(loginName + address.getHostAddress(),
                            task);
                    // Login success is sent last, only after the task is cached under both keys.
                    PacketMessenger.sendLoginSuccess(player, loginName, client.getLoginData());
                    break;
                }
            case 204:
                {
                    // Example: keepPremiumName false with no session, or with a non-premium
                    // session, gives PROFILE_NOT_FOUND. keepPremiumName true, or a premium
                    // session, gives PREMIUM_PROFILE_NOT_FOUND.
                    String message = !keepPremiumName && (session == null
                            || !session.isPremium())
                            ? Messages.format(DisplayMode.PROFILE_NOT_FOUND,
                            new Object[profileNotFoundArgCount])
                            : Messages.format(DisplayMode.PREMIUM_PROFILE_NOT_FOUND,
                            new Object[premiumNotFoundArgCount]);
                    PacketMessenger.kick(player, message);
                    break;
                }
            // Unexpected statuses disconnect rather than kick, and log the status code between two
            // message parts.
            default:
                PacketMessenger.disconnect(player, unexpectedStatusKick(unexpectedStatusKickIndex, unexpectedStatusKickKey ^ unexpectedStatusKickKeyMask));
                AuthLogger.severe(unexpectedStatusLog(unexpectedStatusLogIndex, unexpectedStatusLogKey ^ unexpectedStatusLogKeyMask)
                        + response.getStatus() + unexpectedStatusLogSuffix(unexpectedStatusLogSuffixIndex, unexpectedStatusLogSuffixKey));
                break;
        }
    }

    /**
     * Installs the shared key on the player's network manager through reflection. It returns true
     * on success, and kicks and returns false when the named pipeline handler is missing or any
     * call throws.
     */
    private boolean enableEncryption(SecretKey key) {
        try {
            Object networkManager = PacketMessenger.getNetworkManager(player);
            // If the pipeline lacks the handler named by handlerName, the player is kicked and
            // false is returned before any setter runs.
            if (PacketMessenger.getChannel(networkManager).pipeline().get(handlerName(handlerNameIndex, handlerNameKey)) == null) {
                PacketMessenger.kick(player, missingHandlerKick(missingHandlerKickIndex & missingHandlerKickIndexMask, missingHandlerKickKey));
                return missingHandlerResult != 0;
            }
            // A null factory means the static block found the one-SecretKey setter, which takes
            // the key as its only argument.
            if (cipherKeyFactory == null) {
                Method setter = secretKeySetter;
                Object[] args = new Object[keySetterArgCount];
                args[keySetterArgSlot] = key;
                setter.invoke(networkManager, args);
            } else {
                // Both ciphers come from the same static factory, invoked with a null receiver.
                // The first call uses mode 2, decrypting, and the second mode 1, encrypting, both
                // with the same key.
                Method factory = cipherKeyFactory;
                Object[] decryptArgs = new Object[decryptFactoryArgCount];
                decryptArgs[decryptModeArgSlot] = decryptMode;
                decryptArgs[decryptKeyArgSlot] = key;
                Object decryptCipher = factory.invoke(null, decryptArgs);
                Method encryptFactory = cipherKeyFactory;
                Object[] encryptArgs = new Object[encryptFactoryArgCount];
                encryptArgs[encryptModeArgSlot] = encryptMode;
                encryptArgs[encryptKeyArgSlot] = key;
                Object encryptCipher = encryptFactory.invoke(null, encryptArgs);
                Method setter = secretKeySetter;
                Object[] setterArgs = new Object[cipherSetterArgCount];
                setterArgs[decryptCipherArgSlot] = decryptCipher;
                setterArgs[encryptCipherArgSlot] = encryptCipher;
                // The setter receives the decrypt cipher first and the encrypt cipher second,
                // matching the Cipher, Cipher parameter list looked up in the static block.
                setter.invoke(networkManager, setterArgs);
            }
            return encryptionEnabledResult != 0;
        } catch (Exception e) {
            // Reflection failures, including an InvocationTargetException from the setter or the
            // factory, kick the player and are logged together with the exception.
            PacketMessenger.kick(player, encryptionErrorKick(encryptionErrorKickIndex, encryptionErrorKickKey ^ encryptionErrorKickKeyMask));
            AuthLogger.error(encryptionErrorLog(encryptionErrorLogIndex, encryptionErrorLogKey), e);
            return encryptionErrorResult != 0;
        }
    }

    /**
     * Decodes table entry index on first request and caches it. Later calls with the same index
     * return the cached string without using the key, so the key matters only on the first call
     * for each index.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long key is XORed with 3 and with the same fixed constant used in
        // initEncryptedStrings before being split into DES key bytes.
        long desKey = key ^ 3L ^ 0x86f6bc84fbe0051eL;
        // The check is unsynchronised: two threads may both decode the same slot, and the later
        // write replaces the earlier one.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to create the cipher or the key factory is turned into a
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 16, 70));
            }
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Same byte split as initEncryptedStrings: byte i is the i-th byte counted from
                // the most significant end.
                desKeyData[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The entry is Base64-decoded, decrypted, and read as
            // UTF-8.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Builds the task for one packet. Class initialisation has finished by then, so the task-name
     * accessor can resolve slot 0 for the super call.
     */
    public EncryptionResponseHandler(AuthConfig config,
            PacketEvent event, Channel channel, KeyPair keyPair, EncryptionStateKey client) {
        super(taskName(taskNameIndex & taskNameIndexMask, taskNameKey), config, event, channel);
        this.keyPair = keyPair;
        this.client = client;
    }

    /**
     * Builds a MutableCallSite around a static method of this class. The method is found by name
     * and by a type parsed from a descriptor string, then adapted with asType to the type the
     * caller asked for. Any failure becomes a RuntimeException carrying the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptionResponseHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 117, 67), EncryptionResponseHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins three StringDecoder7 results with the requested name and type, and
            // keeps the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 117, 69) + name + StringDecoder7.D("", (byte) 117, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable unchanged; the unchecked cast to T lets callers throw checked
     * exceptions without declaring them.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each accessor below resolves its string through its own lazily linked call site.
    private static String preloadString(int index, long key) {
        // Cell 0 caches this accessor's call site. Linking happens only on first use, and later
        // calls reuse the stored Linkage.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // site runs the bootstrap handle with the lookup, a name and the int, long to
                // String type, and checks the result before keep stores it.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so each later call rethrows the same
                // LinkageError from get() instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly: an int and a long in, a
            // String out, which the argument types and the String cast provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle that every accessor's call site is built from, so
     * the lookup happens at most once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The handle is found with bootstrapType, which matches the signature of
                // bootstrap.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptionResponseHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError, so it can be
                // cached and rethrown like a direct linkage failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() either returns the handle or throws the cached error.
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String and MethodType in, Object out; this is the signature findStatic must match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every accessor call site must have; Linkage.site rejects any site whose target type
     * differs.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as preloadString, on cell 2. The accessors up to taskName use cells 3 to 39,
     * one each, so each keeps its own cached site.
     */
    private static String keySetterName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String cipherSetterName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String cryptClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String cryptPackage(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String cipherFactoryName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingSignatureKick(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingSignatureLogPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingSignatureLogAddress(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingSignatureLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String badSignatureKick(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingTokenKick(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingTokenLogPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingTokenLogAddress(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingTokenLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String tokenMismatchKick(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String mismatchLogPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String mismatchAddress(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String mismatchExpected(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String mismatchReceived(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String verifyErrorKick(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String verifyErrorLog(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23: its result names the SecretKeySpec algorithm in processPacket.
     */
    private static String keyAlgorithm(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptFailKick(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25: its result is the first input to the server-id hash.
     */
    private static String serverIdBase(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String serviceDownKick(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String serviceDownLogPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String serviceDownLogStatus(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String serviceDownLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingNameKick(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingUuidKick(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unexpectedStatusKick(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unexpectedStatusLog(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unexpectedStatusLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35: its result is the pipeline handler name that enableEncryption requires.
     */
    private static String handlerName(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingHandlerKick(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String encryptionErrorKick(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String encryptionErrorLog(int index, long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39, the last of the 40 cells, is used by the constructor for the super call.
     */
    private static String taskName(int index, long key) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per cell.
    private static final class Linkage {
        /**
         * One cell per linked item, indexed 0 to 39. A null cell has not been linked yet, and a
         * filled cell is never replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(40);
        final Object value;
        final LinkageError error;

        /**
         * get() throws error when it is non-null and otherwise returns value.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first stored Linkage win. A caller that loses the race gets
            // the winner back from cells.get, so all threads use one result per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown on every call, so a cell that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, and accepts only a CallSite whose
         * target type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] is the requested MethodType, the third bootstrap argument, and the
                // check below compares against it.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including the ClassCastException's and WrongMethodTypeException's
                // neighbours such as LinkageError, pass through as they are.
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable, including the two exceptions thrown above, is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Variant for a bootstrap that returns a value instead of a call site. It requires at
         * least two parameters with a Lookup first, and converts the result through an identity
         * handle of the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to their Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, used by every accessor's catch block.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
