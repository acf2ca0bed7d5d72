package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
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
import com.prisarel.login.lib.guava.common.base.Throwables;
import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import org.bukkit.Bukkit;

/**
 * The type argument fixes what this command's AbstractCommand base works with. All the state
 * declared below is static, so every instance of this command reads and writes the same values.
 */
public class StringDecryptor7 extends BukkitCommandBase {

    /**
     * Every plain int and long field here starts at 0 until code assigns it. Order matters for
     * anything that reads them during class initialization, since a read before the assignment
     * sees 0. Mixing int and long matters when values are combined: arithmetic on two ints wraps
     * at 32 bits before any widening to long.
     */
    private static int slot1;
    private static long key2;
    private static long key3;
    private static int slot4;
    private static long insertSuffixSalt;
    private static long key6;
    private static long key7;
    private static long key8;
    private static int slot9;
    private static long key10;
    private static int slot11;
    private static long key12;
    private static int slot13;
    private static long key14;
    private static long key15;
    private static int slot16;
    private static long key17;
    private static int slot18;
    private static int slot19;
    private static long insertArgOffset;
    private static int slot21;
    private static int tableSalt;
    private static long logIndexBits;
    private static long key24;
    private static long key25;
    private static int slot26;
    private static long key27;
    private static long errorSuffixBits;
    private static int slot29;
    private static long key30;
    private static int slot31;
    private static int cipherSaltLong;
    private static long key33;
    private static long key34;
    private static long key35;
    private static int slot36;
    private static int slot37;
    private static long key38;
    private static int slot39;
    private static int decodedLength;
    private static long key41;
    private static long key42;
    private static int slot43;
    private static int logMaskIndex;
    private static int slot45;
    private static int slot46;
    private static int slot47;
    private static int slot48;
    private static int slot49;
    private static int slot50;
    private static long key51;
    private static int slot52;
    private static long key53;
    private static long key54;
    private static int slot55;
    private static long key56;
    private static long key57;
    private static long constructorKeyHi;
    private static int slot59;
    private static int countQueryOffset;
    private static int slot61;
    private static long key62;
    private static int slot63;
    private static long key64;
    private static int timestampSalt;
    private static long key66;
    private static int slot67;
    private static int slot68;
    private static int nameLengthFlag;
    private static int slot70;
    private static int slot71;
    private static int slot72;
    private static long key73;
    private static long key74;
    private static int slot75;
    private static long key76;
    private static long key77;
    private static int slot78;
    private static int recordSaltLong;
    private static int slot80;
    private static long key81;
    private static long key82;
    private static int slot83;
    private static int slot84;
    private static long key85;
    private static int slot86;
    private static long key87;
    private static long key88;
    private static long key89;
    private static int encodedLength;
    private static long key91;
    private static int slot92;
    private static int slot93;
    private static long updateSaltLong;
    private static long errorSuffixIndex;
    /**
     * Until this is assigned, the array field holds null, so indexing it throws
     * NullPointerException. It is private and static, so a single array is shared by every
     * instance of the class.
     */
    private static String[] decryptedStrings3;
    private static int errorSaltHigh;
    private static int slot98;
    private static long key99;
    private static long key100;
    private static int slot101;
    private static int slot102;
    private static int slot103;
    private static long key104;
    private static int slot105;
    private static long key106;
    private static int slot107;
    private static long constructorKeyLo;
    private static long recordKeyLong;
    private static int errorCodeOffset;
    private static int slot110;
    private static int slot111;
    private static int slot112;
    private static long errorIndexOffset;
    private static long key115;
    private static int slot116;
    private static long key117;
    private static long updateArgSlot;
    private static long key119;
    private static int rowSalt;
    private static int slot121;
    private static int slot122;
    private static int slot123;
    private static long playerNameKeyHi;
    private static long key125;
    private static int slot126;
    private static int slot127;
    private static int insertSaltLong;
    private static int slot129;
    private static long key130;
    private static long seedBase;
    private static long stringsArgMask;
    private static int slot133;
    private static long key134;
    private static long key135;
    private static int slot136;
    private static long key137;
    private static long key138;
    private static long batchSaltLong;
    private static long lookupKeyLong;
    private static long key141;
    private static long key142;
    private static long stringCount;
    private static int batchSizeOffset;
    private static int slot145;
    private static int slot146;
    private static long key147;
    private static int slot148;
    private static long key149;
    private static int slot150;
    private static long insertKeyIndex;
    private static int slot152;
    private static long queryKeyLong;
    private static long cursorOffset;
    private static long key155;
    private static int slot156;
    private static int nullCheckIndex;
    private static int slot158;
    private static long key159;
    private static int slot160;
    private static long key161;
    private static long updateArgSlots;
    private static long key163;
    private static long key164;
    private static long key165;
    private static int slot166;
    private static int slot167;
    private static int slot168;
    private static long stayIndex;
    private static long selectArgSize;
    private static long keyA;
    private static int slot172;
    private static int slot173;
    private static long fieldSaltLong;
    private static int slot175;
    private static long keyB;
    private static int slot177;
    private static int logSaltLong;
    private static int subtitleKeyLo;
    private static int bytesParamIndex;
    private static long key181;
    private static int nameKeyLong;
    private static int slot183;
    private static long key184;
    private static int slot185;
    private static long key186;
    private static int slot187;
    private static int slot188;
    private static long key189;
    private static long resultSaltLong;
    private static long bedrockFlagIndex;
    /**
     * Like the array above, this holds null until assigned, so any lookup made before that throws
     * NullPointerException rather than returning an empty value.
     */
    private static String[] encryptedStrings17;
    private static long sessionSaltLong;
    private static int slot193;
    private static long stringParamIndex;
    private static int slot195;
    private static int slot196;
    private static int slot197;
    private static long key199;
    private static int slot200;
    private static int slot201;
    private static int slot202;
    private static int queryPrefixKey;
    private static int slot204;
    private static int slot205;
    private static long key206;
    private static int slot207;
    private static long key208;
    private static int batchMaskIndex;
    private static long key210;
    private static long key211;
    private static int slot212;
    private static int slot213;
    private static long sessionTimeoutBits;
    private static long emptyArgCount;
    private static int mojangKeyLong;
    private static int logFlagBits;
    private static long key218;
    private static long key219;
    private static int slot220;
    private static long key221;
    private static long key222;
    private static int updateIndexBits;
    private static int slot224;
    private static long stringArgCount;
    private static long key226;
    private static int slot227;
    private static long sqlIndexBits;
    private static int playerIndex;
    private static int slot230;
    private static long updateKeyIndex;
    private static int slot232;
    private static int insertArgSize;
    private static long key234;
    private static long subtitleSeedIndex;
    private static int logMessageIndex;
    private static long key237;
    private static long key238;
    private static long selectArgIndex;
    private static long key240;
    private static int mojangSaltLong;
    private static long insertStringIndex;
    private static int fadeInParamIndex;
    /**
     * This is static and final, so the language requires it to be assigned exactly once while the
     * class initializes. Reading it during an earlier step of that initialization sees null. The
     * values are boxed Long: Caffeine's getIfPresent returns null on a miss, and unboxing that
     * null into a long throws NullPointerException. Caffeine also rejects null keys and null
     * values.
     */
    private static final Cache<String, Long> authCache;
    private static int slot245;
    private static int errorSaltLong;
    private static int slot247;
    private static int slot248;
    private static long key249;
    private static long key250;
    private static long selectArgCount;
    /**
     * Both operands are zero, so this evaluates to 0 whatever the shift counts are. Java masks int
     * shift distances to their low five bits, so ">>> 83" shifts by 19 and "<< -83" shifts by 13.
     * Shifting zero by any amount still gives 0. Changing either literal 0 to a nonzero value
     * would make these masked counts decide the result.
     */
    private static int decryptedStrings = 0x0 >>> 83 | 0 << -83;
    private static int slot253;
    private static long key254;
    private static long bytesFieldIndex;
    private static int fadeInIndex;
    private static int slot257;
    private static int bedrockFlagValue;
    private static long key259;
    private static long key260;
    private static int insertTextIndex;
    private static int slot262;
    private static long key263;
    private static int slot264;
    private static long key265;
    private static int slot266;
    private static int keySaltLong;
    private static int exceptionTextIndex;
    private static long batchSaltLong2;
    private static long key270;
    private static int slot271;
    private static int slot272;
    private static int slot273;
    private static long key274;
    private static int slot275;
    private static long key276;
    private static int slot277;
    private static int slot278;
    private static long key279;
    private static int slot280;
    private static long key281;
    private static int slot282;
    private static int slot283;
    private static long key284;
    private static long key285;
    private static long wrapperArgCount;
    private static int slot287;
    private static long key288;
    private static int slot289;
    private static int updateMaskBits;
    private static long key291;
    private static int slot292;
    private static long key293;
    private static long closeGuardIndex;
    private static long key295;
    private static long countFlagMask;
    private static long textSaltLong;
    private static long key298;
    private static long key299;
    private static int selectIndexSlot;
    private static int slot301;
    private static long key302;
    private static long key303;
    private static int slot304;
    private static int slot305;
    private static long key306;
    private static int dataOffsetBits;
    private static long insertArgCount;
    private static long key309;
    private static long key310;
    private static long key311;
    private static int slot312;
    private static int bytesParamSlot;
    private static int slot314;
    private static long key315;
    private static long key316;
    private static int slot317;
    private static long key318;
    private static int cacheSize;
    private static int keyAltLong;
    private static long authFlagMask;
    private static long key322;
    private static long key323;
    private static int slot324;
    private static int slot325;
    private static long countQueryIndex;
    private static long key327;
    private static long key328;
    private static int slot329;
    private static int slot330;
    private static long key331;
    private static int lookupSaltLong;
    private static long key333;
    private static int batchKeyLong;
    private static int staysParamIndex;
    private static int slot336;
    private static int slot337;
    private static long key338;
    private static long sendTitleMethod;
    private static int slot340;
    private static int playerArgIndex;
    private static long key342;
    private static int controlFlag;
    private static int slot344;
    private static int updateArgCount;
    private static long key346;
    private static int dataMaskIndex;
    private static long key348;
    private static int selectArgOffset;
    private static long key350;
    private static long authFlagBit;
    private static long key352;
    private static long insertErrorSalt;
    private static long methodParamLen;
    private static long bedrockSaltLong;
    private static int slot356;
    private static int slot357;
    private static int slot358;
    private static long key359;
    private static long key360;
    private static int slot361;
    private static long key362;
    private static long key363;
    private static int slot364;
    private static int slot365;


    // Bootstrap for invokedynamic call sites: binds them to this class's static method "a".
    @SuppressWarnings("unused")
    private static Object bootstrapCommand(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the handle to the call site's type; any lookup or conversion failure
            // is rethrown with the call site's name and type in the message.
            return new MutableCallSite(lookup.findStatic(StringDecryptor7.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00C1\u00E3\u00E5\u00C5\u00E9\u0108\u0100\u0116\u0102\u00D1\u010F\u0105\u0113\u010D\u00D6\u00FB\u011D\u011C\u0114\u011A\u0114\u00E9",
                    (byte) 13, 65), StringDecryptor7.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("\u043F\u044C\u044B\u040E\u044E\u044A\u0445\u044E\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041B\u07AB\u07AD\u07AB\u07AF\u07AC\u07AA\u07AD\u07B4\u07A8\u07BA\u0431",
                    (byte) 13, 67) + name
                    + StringDecoder7.E("\u0503", (byte) 13, 69)
                    + type.toString(), ex);
        }
    }


    // Decrypts and caches the string at the given index, using a DES key derived from the given value.
    private static String a(int idx, long magic) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only magic varies between calls; the two constants are fixed, so equal magic values
        // always give the same key.
        long key = magic ^ 0x13L ^ 0xc3f9f8c155489063L;
        // A null slot means not yet decrypted; idx must be in range for both arrays.
        if (decryptedStrings3[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (14 + 55),
                        (byte) (38 + 45), (byte) (12 + 35), (byte) (41 + 26), (byte) (20 + 46), (byte) (8 + 59),
                        (byte) (3 + 44), (byte) (71 + 9), 75, (byte) (53 + 14), 83, (byte) (45 + 8), (byte) (72 + 8),
                        (byte) (67 + 30), (byte) (78 + 22), (byte) (86 + 14), (byte) (87 + 18), (byte) (80 + 30),
                        (byte) (47 + 56)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (41 + 27), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Only cipher and factory lookup failures become RuntimeException; key, padding
                // and block-size failures propagate as checked exceptions.
                throw new RuntimeException(StringDecoder7.B("\u0166\u0173\u0172\u0135\u0175\u0171\u016C\u0175\u0180\u016F\u013C\u017A\u017E\u0177\u017A\u0180\u0142\u04D2\u04D4\u04D2\u04D6\u04D3\u04D1\u04D4\u04DB\u04CF\u04E1", (byte) 66, 66));
            }
            // Splits key big-endian: 0x0102030405060708 gives bytes 01 through 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 moves byte i to the top, and >>> 56 brings it down alone.
                bytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The cached result lets later calls skip the cipher.
            decryptedStrings3[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings17[idx])), StandardCharsets.UTF_8);
        }

        return decryptedStrings3[idx];
    }


    // Keys and seeds passed to the message methods, plus the indexes, counts and flags used below.
    private static int lastResponseMissing;

    private static long downloadSizeSuffixSeedMask;

    private static long lastResponseFieldSeed;

    private static int reportPluginFieldKey;

    private static long reportStartedSeedMask;

    private static long downloadUsageSuffixSeedMask;

    private static long accountOkPrefixSeedMask;

    private static long reportUploadFlagSeed;

    private static int checkCooldownSeconds;

    private static long refreshCooldownNameSeedMask;

    private static int classDividerKey;

    private static long downloadSizeSuffixSeed;

    private static int checkOnCooldownKey;

    private static long infoDescriptionSeed;

    private static long accountVersionSeparatorSeedMask;

    private static int uploadFailedSuffixKey;

    private static long reportEndpointSeedMask;

    private static int downloadInvalidUrlKeyMask;

    private static int downloadUsageSeparatorKeyMask;

    private static long classUsageSeedMask;

    private static int accountOkSuffixKey;

    private static int apiKeyPresentPrefixKey;

    private static long sizeMissingSeedMask;

    private static long accountOkSeparatorSeed;

    private static long classDividerSeedMask;

    private static long downloadStatusPrefixSeedMask;

    private static long apiKeyPresentPrefixSeed;

    private static int reportNoResponseKeyMask;

    private static long downloadFailedSuffixSeedMask;

    private static int secondOptionCase;

    private static int loaderLinePrefixKey;

    private static long uploadFailedCodeSeparatorSeedMask;

    private static long fetchTimePrefixSeedMask;

    private static long platformVersionSeparatorSeedMask;

    private static int uploadTargetKey;

    private static int lastResponseFieldKey;

    private static long checkCooldownNameSeed;

    private static int fetchFailedSuffixKey;

    private static int reportExceptionsFieldKey;

    private static long fetchTimePrefixSeed;

    private static long downloadSpeedSuffixSeedMask;

    private static int reportErrorPrefixKey;

    private static int subCommandIndex;

    private static int refreshFailedKey;

    private static int reportSentKey;

    private static int accountOkPrefixKey;

    private static int downloadTrailingChar;

    private static int classNameIndex;

    private static int fetchBodyPrefixKeyMask;

    private static long reportFailedPrefixSeed;

    private static int lastResponsePresent;

    private static long classSourcePrefixSeedMask;

    private static long fetchStatusPrefixSeed;

    private static int lastResponseRawFieldKey;

    private static long downloadUrlPrefixSeed;

    private static long fetchUsagePrefixSeed;

    private static long infoVersionSeparatorSeedMask;

    private static int reportPluginFieldKeyMask;

    private static int thirdOptionCase;

    private static int refreshOnCooldownKey;

    private static long downloadUrlPrefixSeedMask;

    private static int reportCooldownSeconds;

    private static long accountOkSuffixSeed;

    private static int unmatchedCase;

    private static long reportSentSeed;

    private static int reportUploadFlagKey;

    private static int classSourcePrefixKey;

    private static int firstOptionKey;

    private static int refreshCooldownNameKey;

    private static int downloadUsageSuffixKey;

    private static int uploadSucceededKey;

    private static long reportNoErrorSeed;

    private static long downloadExtensionSeedMask;

    private static int accountPluginPrefixKey;

    private static long fetchFailedSuffixSeedMask;

    private static long downloadFailedSuffixSeed;

    private static int accountNamePrefixKey;

    private static int sizeLabelKeyMask;

    private static int downloadFileNameIndex;

    private static long infoDividerSeedMask;

    private static long downloadInvalidUrlSeed;

    private static int sixthOptionKeyMask;

    private static int downloadStatusPrefixKey;

    private static long reportEndpointSeed;

    private static int reportUploadFlagKeyMask;

    private static long accountTypePrefixSeed;

    private static long checkPassedSeed;

    private static long environmentFieldSeed;

    private static int reportUploadArgCount;

    private static long reportFailedSeparatorSeed;

    private static int cooldownBlocked;

    private static int downloadTimeDigits;

    private static long seventhOptionSeedMask;

    private static long infoDividerSeed;

    private static String[] stringTable;

    private static int eighthOptionKey;

    private static int fetchUrlIndex;

    private static long accountLinkedIdPrefixSeedMask;

    private static long firstOptionSeed;

    private static int downloadDeleteFailedKey;

    private static int fetchErrorPrefixKey;

    private static int accountVersionSeparatorKey;

    private static long downloadDeleteFailedSeed;

    private static int accountServerIdPrefixKey;

    private static long uploadNameSeed;

    private static int reportTypeValueKey;

    private static long infoVersionSeparatorSeed;

    private static long platformVersionSeparatorSeed;

    private static int reportStartedKey;

    private static int downloadErrorPrefixKeyMask;

    private static int downloadExtensionDotKey;

    private static int reportUploadFlagIndex;

    private static long reportOnCooldownSeed;

    private static long accountSuffixSeed;

    private static int loaderNameSeparatorKey;

    private static long accountTypePrefixSeedMask;

    private static long loaderIndentUnitSeed;

    private static long classNotFoundSeed;

    private static int apiKeyMissingKey;

    private static int fetchArgCount;

    private static int fetchFailedPrefixKey;

    private static int checkOnCooldownKeyMask;

    private static long infoServerIdPrefixSeed;

    private static long reportStartedSeed;

    private static int checkCooldownNameKey;

    private static int checkPassedKey;

    private static int loaderLinePrefixKeyMask;

    private static int downloadPartIndex;

    private static long infoStatusWarningSeed;

    private static long commandSuffixSeed;

    private static long thirdOptionSeed;

    private static int bootstrapLoaderKeyMask;

    private static long accountVersionSeparatorSeed;

    private static long fetchUsageSuffixSeed;

    private static int platformVersionSeparatorKey;

    private static long downloadUsagePrefixSeedMask;

    private static long fetchUsagePrefixSeedMask;

    private static long fourthOptionSeed;

    private static long sizePresentPrefixSeedMask;

    private static long accountSuffixSeedMask;

    private static long checkCooldownNameSeedMask;

    private static long infoServerIdPrefixSeedMask;

    private static int fourthOptionKey;

    private static int sixthOptionCase;

    private static int fetchTimeSuffixKeyMask;

    private static long fetchUsageSeparatorSeedMask;

    private static int uploadFailedCodeSeparatorKey;

    private static long downloadSpeedSuffixSeed;

    private static int classSourceUnknownKey;

    private static long loaderNameSeparatorSeedMask;

    private static int checkFailedKey;

    private static long fifthOptionSeedMask;

    private static long loaderLinePrefixSeed;

    private static long accountOkPrefixSeed;

    private static int accountTypePrefixKey;

    private static int reportTypeFieldKeyMask;

    private static int accountSuffixKey;

    private static long reloadStartedSeed;

    private static long fetchUsageSeparatorSeed;

    private static long classUsageSeed;

    private static long downloadExtensionDotSeedMask;

    private static long uploadFailedCodeSeparatorSeed;

    private static long reportExceptionsFieldSeed;

    private static int downloadTrimEnd;

    private static int downloadFailedPrefixKey;

    private static int classFooterKey;

    private static long infoVersionPrefixSeed;

    private static long secondOptionSeedMask;

    private static long reservedSeed;

    private static int environmentDetailed;

    private static int downloadInvalidFileKey;

    private static long infoDescriptionSeedMask;

    private static int infoFooterKey;

    private static long playerNotAllowedSeedMask;

    private static int downloadSpeedPrefixKey;

    private static int firstOptionCase;

    private static int infoHeaderKey;

    private static int bootstrapLoaderKey;

    private static long refreshOnCooldownSeed;

    private static int thirdOptionKey;

    private static int accountDetailsPrefixKey;

    private static long loaderNameSeparatorSeed;

    private static int downloadUsageSeparatorKey;

    private static long eighthOptionSeed;

    private static int reloadFailedKey;

    private static int classHeaderKey;

    private static long downloadSizePrefixSeed;

    private static long playerNotAllowedSeed;

    private static long platformLabelSeedMask;

    private static String[] stringCache;

    private static long platformLabelSeed;

    private static int refreshSucceededKeyMask;

    private static long reportCooldownNameSeed;

    private static int infoDescriptionKey;

    private static int checkForce;

    private static int downloadUrlIndex;

    private static long sizeMissingSeed;

    private static int downloadSizePrefixKey;

    private static int reportTypeFieldKey;

    private static int loaderIndentUnitKey;

    private static int descriptionPrefixKey;

    private static int refreshCooldownSeconds;

    private static int downloadMinParts;

    private static long reportNoResponseSeed;

    private static int downloadSizeSuffixKey;

    private static long downloadAltExtensionSeed;

    private static int classArgCount;

    private static long reloadFailedSeedMask;

    private static long apiKeyMissingSeed;

    private static int downloadArgCount;

    private static int environmentFieldKeyMask;

    private static long infoFooterSeed;

    private static long aliasSuffixSeedMask;

    private static int secondOptionKey;

    private static int sixthOptionKey;

    private static long checkFailedSeed;

    private static long accountPluginPrefixSeed;

    private static int seventhOptionCase;

    private static long refreshCooldownNameSeed;

    private static long apiKeyLabelSeed;

    private static int reloadForce;

    private static int accountNamePrefixKeyMask;

    private static long classDividerSeed;

    private static long downloadUsageSuffixSeed;

    private static int fetchUsageSeparatorKey;

    private static long infoHeaderSeedMask;

    private static int sizeMissingKey;

    private static int downloadTimePrefixKey;

    private static long classHeaderSeedMask;

    private static int downloadSpeedSuffixKey;

    private static int reportCooldownNameKey;

    private static long downloadFailedPrefixSeed;

    private static long descriptionPrefixSeed;

    private static int eighthOptionKeyMask;

    private static long accountLinkedIdPrefixSeed;

    private static long sizeLabelSeed;

    private static long classLoadersHeaderSeed;

    private static long refreshSucceededSeed;

    private static int eighthOptionCase;

    private static long classFooterSeedMask;

    private static int aliasCount;

    private static int reportNoErrorKey;

    private static int infoServerIdPrefixKey;

    private static int uploadFailedPrefixKey;

    private static int sizeLabelKey;

    private static long downloadInvalidFileSeed;

    private static long checkFailedSeedMask;

    private static long classFooterSeed;

    /**
     * Always 0. Shifting 0 by any distance gives 0, and an int shift uses only the low five bits
     * of its count, so 83 acts as 19 and -83 acts as 13.
     */
    private static int commandSuffixKey = 0 >>> 83 | 0 << -83;

    private static int fetchFailedPrefixKeyMask;

    private static long downloadUsageSeparatorSeed;

    private static long bootstrapLoaderSeed;

    private static int infoVersionPrefixKey;

    private static int downloadTrimOffset;

    private static int infoDividerKey;

    private static long reportErrorPrefixSeed;

    private static long reportFailedPrefixSeedMask;

    private static int cooldownAllowed;

    private static int aliasSuffixKey;

    private static int aliasIndex;

    private static long cooldownUnitMillis;

    private static long aliasSuffixSeed;


    // The body names these numbers, and no piece declares them: like the others above they hold
    // nothing (0, null) until a value is given, which the first commit hides.
    private static long accountDetailsPrefixSeed;
    private static int accountLinkedIdPrefixKey;
    private static long accountNamePrefixSeed;
    private static int accountOkSeparatorKey;
    private static long accountServerIdPrefixSeed;
    private static int apiKeyLabelKey;
    private static long checkOnCooldownSeed;
    private static long checkPassedSeedMask;
    private static long classHeaderSeed;
    private static int classLoadersHeaderKey;
    private static long classLoadersHeaderSeedMask;
    private static int classNotFoundKey;
    private static int classSearchLength;
    private static long classSourcePrefixSeed;
    private static long classSourceUnknownSeed;
    private static long classSourceUnknownSeedMask;
    private static int classUsageKey;
    private static int downloadAltExtensionKey;
    private static long downloadAltExtensionSeedMask;
    private static long downloadDeleteFailedSeedMask;
    private static int downloadErrorPrefixKey;
    private static long downloadErrorPrefixSeed;
    private static long downloadExtensionDotSeed;
    private static int downloadExtensionKey;
    private static long downloadExtensionSeed;
    private static int downloadFailedSuffixKey;
    private static int downloadInvalidUrlKey;
    private static int downloadPathSeparatorKey;
    private static long downloadPathSeparatorSeed;
    private static int downloadSizePrefixKeyMask;
    private static int downloadSpeedPrefixKeyMask;
    private static long downloadSpeedPrefixSeed;
    private static long downloadStatusPrefixSeed;
    private static long downloadTimePrefixSeed;
    private static int downloadTrimStart;
    private static int downloadUrlPrefixKey;
    private static int downloadUsagePrefixKey;
    private static long downloadUsagePrefixSeed;
    private static int environmentFieldKey;
    private static int fetchBodyPrefixKey;
    private static long fetchBodyPrefixSeed;
    private static long fetchErrorPrefixSeed;
    private static long fetchFailedPrefixSeed;
    private static long fetchFailedSuffixSeed;
    private static int fetchStatusPrefixKey;
    private static int fetchTimePrefixKey;
    private static int fetchTimeSuffixKey;
    private static long fetchTimeSuffixSeed;
    private static int fetchUsagePrefixKey;
    private static int fetchUsageSuffixKey;
    private static long fetchUsageSuffixSeedMask;
    private static int fifthOptionCase;
    private static int fifthOptionKey;
    private static long fifthOptionSeed;
    private static int fourthOptionCase;
    private static int infoFooterKeyMask;
    private static long infoHeaderSeed;
    private static int infoStatusWarningKey;
    private static long infoStatusWarningSeedMask;
    private static long infoVersionPrefixSeedMask;
    private static int infoVersionSeparatorKey;
    private static long lastResponseRawFieldSeed;
    private static int loaderIndentStart;
    private static long loaderIndentUnitSeedMask;
    private static int platformLabelKey;
    private static int playerNotAllowedKey;
    private static long refreshFailedSeed;
    private static int refreshSucceededKey;
    private static long reloadFailedSeed;
    private static int reloadStartedKey;
    private static int reloadStartedKeyMask;
    private static int reportEndpointKey;
    private static int reportErrorPrefixKeyMask;
    private static int reportFailedPrefixKey;
    private static int reportFailedSeparatorKey;
    private static long reportFailedSeparatorSeedMask;
    private static int reportFlag;
    private static long reportNoErrorSeedMask;
    private static int reportNoResponseKey;
    private static int reportOnCooldownKey;
    private static long reportOnCooldownSeedMask;
    private static long reportPluginFieldSeed;
    private static long reportSentSeedMask;
    private static long reportTypeFieldSeed;
    private static long reportTypeValueSeed;
    private static long secondOptionSeed;
    private static int seventhOptionKey;
    private static long seventhOptionSeed;
    private static long sixthOptionSeed;
    private static int sizePresentPrefixKey;
    private static long sizePresentPrefixSeed;
    private static int unknownSubCommandKey;
    private static long unknownSubCommandSeed;
    private static long uploadFailedPrefixSeed;
    private static long uploadFailedSuffixSeed;
    private static long uploadFailedSuffixSeedMask;
    private static int uploadNameKey;
    private static long uploadSucceededSeed;
    private static long uploadTargetSeed;
    private static Validator.Status warningStatus;

    // The class initialiser: the hidden strings, then the cooldowns (013's Test.java, the same
    // class's other copy, builds them so).
    static {
        decryptStrings();
        authCache = Caffeine.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();
    }

    @Override
    public void execute(Nameable sender2, String[] args) {
        String subCommandName = getName();
        // With no arguments any sender, players included, gets the status overview.
        if (args.length == 0) {
            Validator authBridge1 = plugin.getValidator();
            Validator.Result apiKeyHolder = authBridge1.getResult();

            Long timestampedValue = authBridge1.getTimestampedValue();
            
            sender2.add(decryptValue0(infoHeaderKey, infoHeaderSeed ^ infoHeaderSeedMask));
            sender2.add(decryptValue1(infoVersionPrefixKey, infoVersionPrefixSeed ^ infoVersionPrefixSeedMask) + plugin.getName() + decryptValue2(infoVersionSeparatorKey, infoVersionSeparatorSeed ^ infoVersionSeparatorSeedMask) + plugin.getVersion() + decryptValue3(infoServerIdPrefixKey, infoServerIdPrefixSeed ^ infoServerIdPrefixSeedMask) + authBridge1.getServerId());

            if (plugin.getValidator().getStatus() == warningStatus) {
                sender2.add(decryptValue4(infoStatusWarningKey, infoStatusWarningSeed ^ infoStatusWarningSeedMask));
            }

            sender2.add(decryptValue5(infoDescriptionKey, infoDescriptionSeed ^ infoDescriptionSeedMask));
            sender2.add(decryptValue6(infoDividerKey, infoDividerSeed ^ infoDividerSeedMask));

            // A null key holder or a null size value prints its missing text instead of being
            // dereferenced.
            sender2.add(decryptValue7(apiKeyLabelKey, apiKeyLabelSeed) + (apiKeyHolder != null ? decryptValue8(apiKeyPresentPrefixKey, apiKeyPresentPrefixSeed) + apiKeyHolder.getValue() : decryptValue9(apiKeyMissingKey, apiKeyMissingSeed)));
            sender2.add(decryptValue10(sizeLabelKey & sizeLabelKeyMask, sizeLabelSeed) + (timestampedValue != null ? decryptValue11(sizePresentPrefixKey, sizePresentPrefixSeed ^ sizePresentPrefixSeedMask) + CipherStrings.formatDecimal(timestampedValue) : decryptValue12(sizeMissingKey, sizeMissingSeed ^ sizeMissingSeedMask)));
            sender2.add(decryptValue13(platformLabelKey, platformLabelSeed ^ platformLabelSeedMask) + PluginPlatform.BUKKIT.getName() + decryptValue14(platformVersionSeparatorKey, platformVersionSeparatorSeed ^ platformVersionSeparatorSeedMask) + Bukkit.getVersion());

            sender2.add(decryptValue15(infoFooterKey & infoFooterKeyMask, infoFooterSeed));
            return;
        }

        // Every sub-command below is refused for players.
        if (sender2 instanceof AuthPlayer) {
            sender2.add(decryptValue16(playerNotAllowedKey, playerNotAllowedSeed ^ playerNotAllowedSeedMask));
            return;
        }

        // Lowercasing with Locale.ENGLISH keeps matching independent of the default locale. Locale
        // rules such as the Turkish dotless i would otherwise change letters and break the match.
        String sub = args[subCommandIndex].toLowerCase(Locale.ENGLISH);
        String switchKey = sub;
        // Maps the sub-command to a case index by its hash, then by equality.
        int caseIndex = unmatchedCase;
        // A String switch matches on hashCode first and confirms with equals, because different
        // strings can share a hash. Each case label must equal the hashCode of the string its
        // option method returns. If an option string changes without its label, that sub-command
        // can never match and ends in the unknown-command message.
        switch (switchKey.hashCode()) {
            case -840447469:
                if (switchKey.equals(decryptValue17(firstOptionKey, firstOptionSeed))) {
                    caseIndex = firstOptionCase;
                }
                break;
            case -26291381:
                if (switchKey.equals(decryptValue18(secondOptionKey, secondOptionSeed ^ secondOptionSeedMask))) {
                    caseIndex = secondOptionCase;
                }
                break;
            case 116079:
                if (switchKey.equals(decryptValue19(thirdOptionKey, thirdOptionSeed))) {
                    caseIndex = thirdOptionCase;
                }
                break;
            case 3095028:
                if (switchKey.equals(decryptValue20(fourthOptionKey, fourthOptionSeed))) {
                    caseIndex = fourthOptionCase;
                }
                break;
            case 94742904:
                if (switchKey.equals(decryptValue21(fifthOptionKey, fifthOptionSeed ^ fifthOptionSeedMask))) {
                    caseIndex = fifthOptionCase;
                }
                break;
            case 351608024:
                if (switchKey.equals(decryptValue22(sixthOptionKey & sixthOptionKeyMask, sixthOptionSeed))) {
                    caseIndex = sixthOptionCase;
                }
                break;
            case 1085444827:
                if (switchKey.equals(decryptValue23(seventhOptionKey, seventhOptionSeed ^ seventhOptionSeedMask))) {
                    caseIndex = seventhOptionCase;
                }
                break;
            case 1427818632:
                if (switchKey.equals(decryptValue24(eighthOptionKey & eighthOptionKeyMask, eighthOptionSeed))) {
                    caseIndex = eighthOptionCase;
                }
                break;
            default:
                break;
        }

        // These literal cases must line up with the values held in firstOptionCase through
        // eighthOptionCase. unmatchedCase must hold none of 0 to 7, or an unknown sub-command runs
        // one of these actions instead of reaching default.
        switch (caseIndex) {
            // The cache is cleared and the bridge refreshed before the mode check runs. The
            // callback sends a message only when the check fails; success adds nothing after the
            // started message.
            case 0: {
                Validator authBridge = plugin.getValidator();
                authBridge.clearCache();
                authBridge.refresh();

                sender2.add(decryptValue25(reloadStartedKey & reloadStartedKeyMask, reloadStartedSeed));
                Validator authMode = plugin.getValidator();
                authMode.setForce(reloadForce != 0);
                authMode.check(success -> {
                    if (!success)
                        sender2.add(decryptValue26(reloadFailedKey, reloadFailedSeed ^ reloadFailedSeedMask));
                });
                break;
            }
            case 1: {
                // Only an exact argument count is accepted; anything else prints usage and stops.
                if (args.length != classArgCount) {
                    sender2.add(decryptValue27(classUsageKey, classUsageSeed ^ classUsageSeedMask));
                    break;
                }
                Class<?> clazz = ReflectionChecks.findClass(args[classNameIndex], new String[classSearchLength]);
                if (clazz != null) {
                    Path path;
                    try {
                        // Any failure to locate the source file is shown as unknown rather than
                        // aborting the command.
                        path = FileUtils.getSourceFile(clazz).toPath();
                    } catch (Exception e) {
                        path = null;
                    }

                    sender2.add(decryptSlot28(classHeaderKey, classHeaderSeed ^ classHeaderSeedMask));
                    sender2.add(decryptSlot29(classSourcePrefixKey, classSourcePrefixSeed ^ classSourcePrefixSeedMask) + (path != null ? path.toString() : decryptSlot30(classSourceUnknownKey, classSourceUnknownSeed ^ classSourceUnknownSeedMask)));
                    sender2.add(decryptSlot31(classDividerKey, classDividerSeed ^ classDividerSeedMask));
                    sender2.add(decryptSlot32(classLoadersHeaderKey, classLoadersHeaderSeed ^ classLoadersHeaderSeedMask));

                    ClassLoader classLoader = clazz.getClassLoader();
                    // getClassLoader returns null for classes loaded by the bootstrap loader,
                    // which has no loader object to walk.
                    if (classLoader == null) {
                        sender2.add(decryptSlot33(bootstrapLoaderKey & bootstrapLoaderKeyMask, bootstrapLoaderSeed));
                    } else {
                        int indent = loaderIndentStart;
                        // Walks from the class's own loader up through each parent until the
                        // parent is null. The indent grows by 2 per level, so the third loader
                        // gets loaderIndentStart + 4 units.
                        do {
                            sender2.add(decryptSlot34(loaderLinePrefixKey & loaderLinePrefixKeyMask, loaderLinePrefixSeed) + decryptSlot35(loaderIndentUnitKey, loaderIndentUnitSeed ^ loaderIndentUnitSeedMask).repeat(indent) + decryptSlot36(loaderNameSeparatorKey, loaderNameSeparatorSeed ^ loaderNameSeparatorSeedMask) + classLoader.getClass().getCanonicalName());
                            indent += 2;
                        } while ((classLoader = classLoader.getParent()) != null);
                    }
                    sender2.add(decryptSlot37(classFooterKey, classFooterSeed ^ classFooterSeedMask));
                    break;
                }
                sender2.add(decryptSlot38(classNotFoundKey, classNotFoundSeed));
                break;
            }
            case 2: {
                // The cooldown is checked before any work, so a refused attempt sends only the
                // cooldown message.
                if (!passesCooldown(sender2, decryptSlot39(reportCooldownNameKey, reportCooldownNameSeed), reportCooldownSeconds)) {
                    sender2.add(decryptSlot40(reportOnCooldownKey, reportOnCooldownSeed ^ reportOnCooldownSeedMask));
                    break;
                }
                Validator authBridge = plugin.getValidator();
                sender2.add(decryptSlot41(reportStartedKey, reportStartedSeed ^ reportStartedSeedMask));

                JSONObject jsonObject = new JSONObject();
                jsonObject.put(decryptSlot42(reportPluginFieldKey & reportPluginFieldKeyMask, reportPluginFieldSeed), plugin.toString());
                jsonObject.put(decryptSlot43(reportTypeFieldKey & reportTypeFieldKeyMask, reportTypeFieldSeed), decryptSlot44(reportTypeValueKey, reportTypeValueSeed));

                JSONObject exceptions = new JSONObject();
                authBridge.writeExceptions(exceptions);
                jsonObject.put(decryptSlot45(reportExceptionsFieldKey, reportExceptionsFieldSeed), exceptions);

                // The upload path leaves before the last-response and environment fields are
                // added. An uploaded report therefore holds only the plugin, type and exceptions
                // fields.
                if (args.length == reportUploadArgCount && args[reportUploadFlagIndex].equalsIgnoreCase(decryptSlot46(reportUploadFlagKey & reportUploadFlagKeyMask, reportUploadFlagSeed))) {
                    String data = jsonObject.toString();
                    ResponseEntry loginResult = HttpClient.upload(decryptSlot47(uploadTargetKey, uploadTargetSeed), data, decryptSlot48(uploadNameKey, uploadNameSeed));
                    sender2.add(loginResult.isSuccessful()
                            ? decryptSlot49(uploadSucceededKey, uploadSucceededSeed) + loginResult.getBody()
                            : decryptSlot50(uploadFailedPrefixKey, uploadFailedPrefixSeed) + loginResult.getError() + decryptSlot51(uploadFailedCodeSeparatorKey, uploadFailedCodeSeparatorSeed ^ uploadFailedCodeSeparatorSeedMask) + loginResult.getStatusCode() + decryptSlot52(uploadFailedSuffixKey, uploadFailedSuffixSeed ^ uploadFailedSuffixSeedMask));
                    break;
                }

                ResponseEntry authClient = authBridge.getAuthClient();
                // The body is read only when hasResponse differs from 0. lastResponseMissing has
                // to be 0 for a null or unsuccessful client to be skipped.
                int hasResponse = authClient != null && authClient.isSuccessful() ? lastResponsePresent : lastResponseMissing;
                try {
                    // A body that is not valid JSON makes the JSONObject constructor throw, and
                    // the catch then stores the raw body under a separate field. With no
                    // successful response nothing is parsed and the field is JSONObject.NULL.
                    jsonObject.put(decryptSlot53(lastResponseFieldKey, lastResponseFieldSeed), hasResponse != 0 ? new JSONObject(authClient.getBody()) : JSONObject.NULL);
                } catch (JSONException exception1) {
                    jsonObject.put(decryptSlot54(lastResponseRawFieldKey, lastResponseRawFieldSeed), hasResponse != 0 ? authClient.getBody() : JSONObject.NULL);
                }

                // The release's settings table (013's Environment.toJson) is out of the build: the
                // environment field goes empty.
                JSONObject environment = new JSONObject();
                jsonObject.put(decryptSlot55(environmentFieldKey & environmentFieldKeyMask, environmentFieldSeed), environment);

                byte[] encoded = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
                ResponseEntry response = authBridge.sendRequest(decryptSlot56(reportEndpointKey, reportEndpointSeed ^ reportEndpointSeedMask), reportFlag != 0, encoded);
                // Every branch of this switch returns, so case 2 never falls through into case 3
                // even though it has no break of its own.
                switch (response.getStatusCode()) {
                    // A status code of 0 is taken to mean no response arrived. Only 200 counts as
                    // delivered. Any other code prints the code plus the error message when one is
                    // set.
                    case 0:
                        sender2.add(decryptSlot57(reportNoResponseKey & reportNoResponseKeyMask, reportNoResponseSeed));
                        return;
                    case 200:
                        sender2.add(decryptSlot58(reportSentKey, reportSentSeed ^ reportSentSeedMask) + response.getBody());
                        return;
                    default: {
                        Throwable error = response.getError();
                        sender2.add(invokeSite59(reportFailedPrefixKey, reportFailedPrefixSeed ^ reportFailedPrefixSeedMask) + response.getStatusCode() + invokeSite60(reportFailedSeparatorKey, reportFailedSeparatorSeed ^ reportFailedSeparatorSeedMask) + (error != null ? invokeSite61(reportErrorPrefixKey & reportErrorPrefixKeyMask, reportErrorPrefixSeed) + error.getMessage() : invokeSite62(reportNoErrorKey, reportNoErrorSeed ^ reportNoErrorSeedMask)));
                        return;
                    }
                }
            }
            case 3: {
                Validator authBridge = plugin.getValidator();
                Validator.Result accountInfo = authBridge.getResult();

                String username = accountInfo.getServerId();
                String playerUsername = authBridge.getServerId();
                // The short line is shown only when the account has no error and its server id
                // equals the bridge's. Otherwise the full type, plugin, id and details line is
                // sent.
                if (!accountInfo.hasError() && playerUsername.equals(username)) {
                    sender2.add(invokeSite63(accountOkPrefixKey, accountOkPrefixSeed ^ accountOkPrefixSeedMask) + plugin.getName() + invokeSite64(accountOkSeparatorKey, accountOkSeparatorSeed) + authBridge.getAccountDetails() + invokeSite65(accountOkSuffixKey, accountOkSuffixSeed));
                    break;
                }
                Validator.Status accountType = accountInfo.getType();
                sender2.add(invokeSite66(accountTypePrefixKey, accountTypePrefixSeed ^ accountTypePrefixSeedMask) + accountType.getName() + invokeSite67(accountPluginPrefixKey, accountPluginPrefixSeed) + plugin.getName() + invokeSite68(accountVersionSeparatorKey, accountVersionSeparatorSeed ^ accountVersionSeparatorSeedMask) + plugin.getVersion() + invokeSite69(accountServerIdPrefixKey, accountServerIdPrefixSeed) + playerUsername + invokeSite70(accountNamePrefixKey & accountNamePrefixKeyMask, accountNamePrefixSeed) + accountInfo.getDisplayName() + invokeSite71(accountLinkedIdPrefixKey, accountLinkedIdPrefixSeed ^ accountLinkedIdPrefixSeedMask) + username + invokeSite72(accountDetailsPrefixKey, accountDetailsPrefixSeed) + authBridge.getAccountDetails() + invokeSite73(accountSuffixKey, accountSuffixSeed ^ accountSuffixSeedMask));
                break;
            }
            case 4: {
                if (!passesCooldown(sender2, invokeSite74(checkCooldownNameKey, checkCooldownNameSeed ^ checkCooldownNameSeedMask), checkCooldownSeconds)) {
                    sender2.add(invokeSite75(checkOnCooldownKey & checkOnCooldownKeyMask, checkOnCooldownSeed));
                    break;
                }
                Validator authMode = plugin.getValidator();
                authMode.setForce(checkForce != 0);
                // Unlike the reload case, this callback reports both success and failure.
                authMode.check(success -> sender2.add(success.booleanValue() ? invokeSite76(checkPassedKey, checkPassedSeed ^ checkPassedSeedMask) : invokeSite77(checkFailedKey, checkFailedSeed ^ checkFailedSeedMask)));
                break;
            }
            case 5: {
                if (!passesCooldown(sender2, invokeSite78(refreshCooldownNameKey, refreshCooldownNameSeed ^ refreshCooldownNameSeedMask), refreshCooldownSeconds)) {
                    sender2.add(invokeSite79(refreshOnCooldownKey, refreshOnCooldownSeed));
                    break;
                }
                // The client is read after refresh, so the message reflects the refreshed state. A
                // null or unsuccessful client counts as failure.
                plugin.getValidator().refresh();
                ResponseEntry authClient = plugin.getValidator().getAuthClient();
                sender2.add(authClient != null && authClient.isSuccessful() ? invokeSite80(refreshSucceededKey & refreshSucceededKeyMask, refreshSucceededSeed) : invokeSite81(refreshFailedKey, refreshFailedSeed));
                break;
            }
            case 6: {
                if (args.length != fetchArgCount) {
                    sender2.add(invokeSite82(fetchUsagePrefixKey, fetchUsagePrefixSeed ^ fetchUsagePrefixSeedMask) + subCommandName + invokeSite83(fetchUsageSeparatorKey, fetchUsageSeparatorSeed ^ fetchUsageSeparatorSeedMask) + sub + invokeSite84(fetchUsageSuffixKey, fetchUsageSuffixSeed ^ fetchUsageSuffixSeedMask));
                    break;
                }
                String url = args[fetchUrlIndex];
                // The stopwatch starts before the request, so the reported time includes the whole
                // fetch.
                Stopwatch stopwatch = new Stopwatch();
                ResponseEntry responseEntry = HttpClient.get(url);
                String body = responseEntry.getBody();
                // A non-null body is the only success test. On failure, the stack trace is sent
                // first when an error is present, then the failure line naming the URL.
                if (body != null) {
                    sender2.add(invokeSite85(fetchStatusPrefixKey, fetchStatusPrefixSeed) + responseEntry.getStatusCode() + invokeSite86(fetchBodyPrefixKey & fetchBodyPrefixKeyMask, fetchBodyPrefixSeed) + body);
                    sender2.add(invokeSite87(fetchTimePrefixKey, fetchTimePrefixSeed ^ fetchTimePrefixSeedMask) + stopwatch.formatSeconds() + invokeSite88(fetchTimeSuffixKey & fetchTimeSuffixKeyMask, fetchTimeSuffixSeed));
                    break;
                }
                Throwable error = responseEntry.getError();
                if (error != null)
                    sender2.add(invokeSite89(fetchErrorPrefixKey, fetchErrorPrefixSeed) + Throwables.getStackTraceAsString(error));
                sender2.add(decryptSite90(fetchFailedPrefixKey & fetchFailedPrefixKeyMask, fetchFailedPrefixSeed) + url + decryptSite91(fetchFailedSuffixKey, fetchFailedSuffixSeed ^ fetchFailedSuffixSeedMask));
                break;
            }
            case 7: {
                if (args.length != downloadArgCount) {
                    sender2.add(decryptSite92(downloadUsagePrefixKey, downloadUsagePrefixSeed ^ downloadUsagePrefixSeedMask) + subCommandName + decryptSite93(downloadUsageSeparatorKey & downloadUsageSeparatorKeyMask, downloadUsageSeparatorSeed) + sub + decryptSite94(downloadUsageSuffixKey, downloadUsageSuffixSeed ^ downloadUsageSuffixSeedMask));
                    break;
                }
                String url = args[downloadUrlIndex];
                String prefix = decryptSite95(downloadUrlPrefixKey, downloadUrlPrefixSeed ^ downloadUrlPrefixSeedMask);
                // The URL must begin with the prefix and have at least one character after it, so
                // the substring taken below is never empty.
                if (url.startsWith(prefix) && url.length() > prefix.length()) {
                    String fileName = url.substring(prefix.length());
                    // The name derived here only decides whether the URL is accepted. The file
                    // written below is named by args[downloadFileNameIndex] instead.
                    String[] splitParts = fileName.split(decryptSite96(downloadPathSeparatorKey, downloadPathSeparatorSeed));
                    // When the split yields at least downloadMinParts parts, one part is picked by
                    // index. Otherwise, if the character at length minus downloadTrimOffset equals
                    // downloadTrailingChar, the name is cut from downloadTrimStart to length minus
                    // downloadTrimEnd.
                    if (splitParts.length >= downloadMinParts) {
                        fileName = splitParts[downloadPartIndex];
                    } else if (fileName.charAt(fileName.length() - downloadTrimOffset) == downloadTrailingChar) {
                        fileName = fileName.substring(downloadTrimStart, fileName.length() - downloadTrimEnd);
                    }

                    String extensionDot = decryptSite97(downloadExtensionDotKey, downloadExtensionDotSeed ^ downloadExtensionDotSeedMask);
                    // The name must end with the dot string followed by one of the two extensions.
                    // Anything else is refused before the file system is touched.
                    if (!fileName.endsWith(extensionDot.concat(decryptSite98(downloadExtensionKey, downloadExtensionSeed ^ downloadExtensionSeedMask)))
                            && !fileName.endsWith(extensionDot.concat(decryptSite99(downloadAltExtensionKey, downloadAltExtensionSeed ^ downloadAltExtensionSeedMask)))) {
                        sender2.add(decryptSite100(downloadInvalidFileKey, downloadInvalidFileSeed));
                        break;
                    }
                    File fileDownload = new File(plugin.getDataFolder().getParentFile(), args[downloadFileNameIndex]);
                    // An existing file at the target is removed first. If removal fails, the
                    // download is not attempted.
                    if (fileDownload.exists() && !fileDownload.delete()) {
                        sender2.add(decryptSite101(downloadDeleteFailedKey, downloadDeleteFailedSeed ^ downloadDeleteFailedSeedMask));
                        break;
                    }
                    // Timing starts after validation and deletion, so the reported time and speed
                    // cover the transfer alone.
                    Stopwatch stopwatch = new Stopwatch();
                    ResponseEntry status = HttpClient.download(url, fileDownload);
                    if (status.isSuccessful()) {
                        long bytes = status.getSize();
                        sender2.add(decryptSite102(downloadStatusPrefixKey, downloadStatusPrefixSeed ^ downloadStatusPrefixSeedMask) + status.getStatusCode() + decryptSite103(downloadSizePrefixKey & downloadSizePrefixKeyMask, downloadSizePrefixSeed) + CipherStrings.formatDecimal(bytes) + decryptSite104(downloadSizeSuffixKey, downloadSizeSuffixSeed ^ downloadSizeSuffixSeedMask));

                        double elapsed = stopwatch.elapsed(TimeUnit.SECONDS);
                        // Speed is bytes divided by elapsed seconds; 5,000,000 bytes over 2.5 s
                        // gives 2,000,000 per second. An elapsed value of 0 makes the double
                        // division yield Infinity, or NaN when bytes is also 0, rather than
                        // throwing.
                        sender2.add(decryptSite105(downloadTimePrefixKey, downloadTimePrefixSeed) + CipherStrings.formatDouble(elapsed, downloadTimeDigits) + decryptSite106(downloadSpeedPrefixKey & downloadSpeedPrefixKeyMask, downloadSpeedPrefixSeed) + CipherStrings.formatDecimal(bytes / elapsed) + decryptSite107(downloadSpeedSuffixKey, downloadSpeedSuffixSeed ^ downloadSpeedSuffixSeedMask));
                        break;
                    }
                    Throwable error = status.getError();
                    if (error != null)
                        sender2.add(decryptSite108(downloadErrorPrefixKey & downloadErrorPrefixKeyMask, downloadErrorPrefixSeed) + Throwables.getStackTraceAsString(error));
                    sender2.add(decryptSite109(downloadFailedPrefixKey, downloadFailedPrefixSeed) + url + decryptSite110(downloadFailedSuffixKey, downloadFailedSuffixSeed ^ downloadFailedSuffixSeedMask));
                    break;
                }
                sender2.add(decryptSite111(downloadInvalidUrlKey & downloadInvalidUrlKeyMask, downloadInvalidUrlSeed));
                break;
            }
            default:
                sender2.add(decryptSite112(unknownSubCommandKey, unknownSubCommandSeed));
                break;
        }
    }


    public StringDecryptor7(nLogin holder) {
        // The command name is the plugin name lowercased with Locale.ENGLISH plus a suffix.
        super(holder, holder.getName().toLowerCase(Locale.ENGLISH) + decryptSite113(commandSuffixKey, commandSuffixSeed), null, Arrays.asList(aliases(holder)), true, true);
    }

    private static String[] aliases(nLogin holder) {
        String[] aliases = new String[aliasCount];
        // This alias places the lowercased platform id between the plugin name and its own suffix.
        aliases[aliasIndex] = holder.getName().toLowerCase(Locale.ENGLISH)
                + PluginPlatform.BUKKIT.name().toLowerCase(Locale.ENGLISH)
                + decryptSite114(aliasSuffixKey, aliasSuffixSeed ^ aliasSuffixSeedMask);
        return aliases;
    }


    // Returns whether the sender may use the action again, recording the use time when allowed.
    private boolean passesCooldown(Nameable sender2, String name, int cooldown) {
        // The key joins the sender name and the action name, giving each sender a separate
        // cooldown per action.
        String cacheKey = sender2.getName() + name;
        Long lastUse = authCache.getIfPresent(cacheKey);
        long currentTimeMillis = System.currentTimeMillis();
        // The long unit promotes the product, so cooldown times the unit is computed in long and
        // cannot overflow int. The bound is inclusive: with a cooldown of c and a unit of u ms, a
        // retry exactly c·u ms after the last recorded use is still refused. A refused attempt
        // does not update the stored time, so the window is always measured from the last allowed
        // use.
        if (lastUse != null && currentTimeMillis - lastUse <= cooldown * cooldownUnitMillis) {
            // Callers negate this result to refuse a repeat. cooldownBlocked must be 0 and
            // cooldownAllowed non-zero for refusals to take effect.
            return cooldownBlocked != 0;
        }
        authCache.put(cacheKey, currentTimeMillis);
        return cooldownAllowed != 0;
    }


    private static void decryptStrings() {
        try {
            keyA = 3903774428892314830L;
            long decKey = keyA ^ 0xc3f9f8c155489063L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // split the 64-bit key into 8 big-endian bytes
            byte[] bKey = new byte[8];
            bKey[0] = (byte) (decKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bKey[i] = (byte) ((decKey << (i * 8)) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(bKey);
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0: {
                        encryptedStrings17[0] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[1] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[2] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[3] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[4] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[5] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[6] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[7] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[8] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[9] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[10] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[11] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[12] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[13] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[14] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[15] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[16] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[17] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[18] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[19] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[20] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[21] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[22] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[23] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[24] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[25] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[26] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[27] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[28] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[29] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[30] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[31] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[32] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[33] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[34] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[35] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[36] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[37] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[38] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[39] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[40] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[41] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[42] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[43] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[44] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[45] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[46] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[47] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[48] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[49] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[50] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[51] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[52] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[53] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[54] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[55] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[56] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[57] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[58] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[59] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[60] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[61] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[62] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[63] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[64] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[65] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[66] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[67] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[68] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[69] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[70] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[71] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[72] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[73] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[74] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[75] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[76] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[77] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[78] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[79] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[80] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[81] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[82] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[83] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[84] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[85] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[86] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[87] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[88] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[89] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[90] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[91] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[92] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[93] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[94] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[95] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[96] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[97] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[98] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[99] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[100] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[101] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[102] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[103] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[104] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[105] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[106] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[107] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[108] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[109] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[110] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[111] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[112] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[113] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[114] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[115] = StringDecoder7.F("", (byte) 120, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings17[0] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[1] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[2] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[3] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[4] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[5] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[6] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[7] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[8] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[9] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[10] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[11] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[12] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[13] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[14] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[15] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[16] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[17] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[18] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[19] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[20] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[21] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[22] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[23] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[24] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[25] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[26] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[27] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[28] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[29] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[30] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[31] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[32] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[33] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[34] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[35] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[36] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[37] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[38] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[39] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[40] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[41] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[42] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[43] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[44] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[45] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[46] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[47] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[48] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[49] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[50] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[51] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[52] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[53] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[54] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[55] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[56] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[57] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[58] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[59] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[60] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[61] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[62] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[63] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[64] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[65] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[66] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[67] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[68] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[69] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[70] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[71] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[72] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[73] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[74] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[75] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[76] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[77] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[78] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[79] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[80] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[81] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[82] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[83] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[84] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[85] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[86] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[87] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[88] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[89] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[90] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[91] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[92] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[93] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[94] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[95] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[96] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[97] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[98] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings17[99] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[100] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[101] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[102] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings17[103] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[104] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[105] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[106] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[107] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[108] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[109] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[110] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings17[111] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings17[112] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings17[113] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[114] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings17[115] = StringDecoder7.A("", (byte) 120, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings17[0] = StringDecoder7.E("", (byte) 120, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings17[0] = StringDecoder7.B("", (byte) 120, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * The cast to the type variable is erased, so no check happens at run time. This lets a
     * checked Throwable escape without a throws clause. The RuntimeException return type lets a
     * caller write "throw rethrow(x)" so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable value) throws T {
        throw (T) value;
    }


    // Each call site is linked lazily through the bootstrap handle and cached in its own cell.
    private static String decryptValue0(int offset, long seed) {
        // Slot 0 belongs only to this method. Every other decryptValueN uses slot N + 1 because
        // slot 1 holds the bootstrap handle. For example, decryptValue5 reads cell 6 and
        // decryptValue27 reads cell 28.
        BootstrapLinkage cache = BootstrapLinkage.cells.get(0);
        if (cache == null) {
            try {
                // The lookup is created inside this class, so it carries this class's access
                // rights when handed to the bootstrap. A LinkageError raised while linking is
                // stored in the cell instead of being thrown from here.
                cache = BootstrapLinkage.keep(0, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to match the target exactly. The String
            // cast together with the int and long arguments must stay identical to decryptType().
            // Widening, boxing or dropping the cast would end in a WrongMethodTypeException.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    // Resolves the static bootstrap method "c" of this class.
    private static MethodHandle bootstrapHandle() {
        // Every decryptValue method shares cell 1. Once it is filled, the static lookup of "c" is
        // not repeated by later links.
        BootstrapLinkage cache = BootstrapLinkage.cells.get(1);
        if (cache == null) {
            try {
                // The name and type must match the declared signature of the static method "c"
                // exactly. If they do not, findStatic throws NoSuchMethodException, or
                // IllegalAccessException if the lookup lacks access.
                cache = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor7.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Both findStatic failures are ReflectiveOperationExceptions. They are converted
                // by BootstrapLinkage.failure before being stored, so the cell holds the converted
                // value instead of the raw reflective exception.
                cache = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(error));
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(1, null, error);
            }
        }
        // The cast assumes cell 1 was filled with a MethodHandle. When linking failed, what get()
        // yields comes from the stored error, not a handle.
        return (MethodHandle) cache.get();
    }


    private static MethodType bootstrapType() {
        // This has the standard bootstrap shape of Lookup, name and MethodType, returning Object.
        // The callers depend on the result being a CallSite, since they cast it before calling
        // getTarget().
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }


    private static MethodType decryptType() {
        // This type is the contract shared by every call site in this class: an int and a long in,
        // a String out. It has to agree with the casts and arguments at each invokeExact call, or
        // the calls fail with a type mismatch.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }


    /**
     * This follows the same pattern as decryptValue0 but uses cell 2. The pattern is: look up the
     * cell, link once if it is empty, then invoke the cached target with the same int and long.
     */
    private static String decryptValue1(int offset, long seed) {
        // The cell index and the name passed to site() go together per method. Changing one
        // without the other would tie this method to another method's cached call site.
        BootstrapLinkage cache = BootstrapLinkage.cells.get(2);
        if (cache == null) {
            try {
                // The name given to the bootstrap is the only input that differs between these
                // methods. The type and lookup are the same for all of them.
                cache = BootstrapLinkage.keep(2, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue2(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(3);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(3, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue3(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(4);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(4, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue4(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(5);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(5, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue5(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(6);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(6, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue6(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(7);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(7, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue7(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(8);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(8, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue8(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(9);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(9, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue9(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(10);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(10, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue10(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(11);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(11, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue11(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(12);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(12, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue12(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(13);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(13, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue13(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(14);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(14, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue14(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(15);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(15, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue15(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(16);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(16, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue16(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(17);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(17, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue17(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(18);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(18, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue18(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(19);
        if (cache == null) {
            try {
                // The names in this stretch do not rise in step with the cell numbers. Each
                // method's name stays paired with its own cell, so reordering the methods must
                // keep each name and index together.
                cache = BootstrapLinkage.keep(19, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue19(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(20);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(20, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue20(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(21);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(21, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue21(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(22);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(22, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue22(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(23);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(23, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue23(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(24);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(24, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue24(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(25);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(25, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue25(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(26);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(26, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue26(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(27);
        if (cache == null) {
            try {
                // This reuses the same name as decryptValue0 but keeps its own cell 27. It is
                // linked and cached separately, and a failure in one does not fill the other's
                // cell.
                cache = BootstrapLinkage.keep(27, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    private static String decryptValue27(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(28);
        if (cache == null) {
            try {
                // Cell 28 is the highest index used. Adding another method means taking a new
                // index that no other method reads.
                cache = BootstrapLinkage.keep(28, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }


    // Each slot links its call site on first use, caching either the site or the linkage failure,
    // and then invokes the site's target with the given arguments.
    private static String decryptSlot28(int idx, long key) {
        // The cell index is a literal repeated in this get call and in both keep calls below. All
        // three must stay equal. Otherwise this method would read one slot and fill another, and
        // would link again on every call or pick up a different method's site.
        BootstrapLinkage holder = BootstrapLinkage.cells.get(29);
        // A null cell means nothing has been stored for this index yet, so linkage runs here on
        // the first call. Once a holder is kept, later calls skip straight to the invocation
        // below.
        if (holder == null) {
            try {
                // MethodHandles.lookup() is evaluated inside this class, so the lookup passed to
                // the bootstrap carries this class's access rights. Moving this call into a helper
                // class would change which members the bootstrap can resolve. The name argument is
                // distinct for each slot and is passed as it stands.
                holder = BootstrapLinkage.keep(29, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", bootstrapType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is caught here. The failure is stored in place of a site, so
                // the cell is no longer null. Any other throwable from bootstrapHandle,
                // bootstrapType or site escapes without anything being kept.
                holder = BootstrapLinkage.keep(29, null, error);
            }
        }

        try {
            // invokeExact requires the call's type to match the target's type exactly, here (int,
            // long) returning String. The String cast and the int and long parameter types are
            // part of that type. Widening idx to long, boxing either argument, or dropping the
            // cast makes the call fail at run time with a WrongMethodTypeException instead of
            // converting.
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            // invokeExact declares Throwable, so every outcome, including a type mismatch, is
            // routed through BootstrapLinkage.pass and its result is thrown. Using throw here also ends
            // the path for the compiler, so the method needs neither a return after the try nor a
            // throws clause.
            throw BootstrapLinkage.pass(throwable);
        }
    }


    /**
     * Same steps as decryptSlot28, with cell 30 and its own site name. Edits to the linkage or
     * invocation pattern need to be made in every slot method alike, since none of them delegates
     * to a shared helper.
     */
    private static String decryptSlot29(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(30);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(30, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(30, null, error);
            }
        }

        try {
            // The cast and argument types must match this slot's target exactly, just as in
            // decryptSlot28. A slot whose target has a different type fails at this call, not at
            // linkage.
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    /**
     * Uses cell 31. Its site name differs from its neighbours' and is kept exactly as written.
     */
    private static String decryptSlot30(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(31);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(31, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(31, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot31(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(32);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(32, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(32, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot32(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(33);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(33, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(33, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot33(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(34);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(34, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(34, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot34(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(35);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(35, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(35, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot35(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(36);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(36, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(36, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    /**
     * Uses cell 37. A LinkageError during the first call leaves the failure in this cell rather
     * than a null. What a later call does with it depends on holder.get.
     */
    private static String decryptSlot36(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(37);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(37, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(37, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot37(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(38);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(38, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(38, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot38(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(39);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(39, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(39, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot39(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(40);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(40, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(40, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot40(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(41);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(41, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(41, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot41(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(42);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(42, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(42, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot42(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(43);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(43, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(43, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot43(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(44);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(44, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(44, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    /**
     * Uses cell 45. The cast to CallSite assumes holder.get yields the object site returned. A
     * cell kept with a failure has no site to cast.
     */
    private static String decryptSlot44(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(45);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(45, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(45, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot45(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(46);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(46, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(46, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot46(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(47);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(47, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(47, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot47(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(48);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(48, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(48, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot48(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(49);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(49, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(49, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot49(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(50);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(50, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(50, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot50(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(51);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(51, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(51, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot51(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(52);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(52, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(52, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot52(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(53);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(53, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(53, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot53(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(54);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(54, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(54, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot54(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(55);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(55, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(55, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot55(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(56);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(56, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(56, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSlot56(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(57);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(57, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(57, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    /**
     * Uses cell 58. The site names here and in decryptSlot58 do not follow the increasing order of
     * their neighbours. Each name stays tied to its own cell as written.
     */
    private static String decryptSlot57(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(58);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(58, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(58, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


    /**
     * Uses cell 59, the highest index in this class. Adding a slot after this one means choosing
     * an index no other method here uses.
     */
    private static String decryptSlot58(int idx, long key) {
        BootstrapLinkage holder = BootstrapLinkage.cells.get(59);
        if (holder == null) {
            try {
                holder = BootstrapLinkage.keep(59, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = BootstrapLinkage.keep(59, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }


  // Each method links its call site once, caching the site or the linkage error, then invokes it.
  private static String invokeSite59(int managerId, long callerClassId) {
    // Linking happens only while this cell is empty. Once keep has stored a site or an error under
    // 60, later calls go straight to the invoke.
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(60);
    // No lock guards this check, so two threads on the first call can both run the bootstrap.
    // Every later call uses whichever result keep ends up holding.
    if (callSite == null) {
      try {
        // The lookup is created inside this class, so the bootstrap resolves the target with this
        // class's access rights. A lookup from another class would change what it may reach.
        callSite =
            BootstrapLinkage.keep(
                60,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f2e",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        // Only LinkageError is handed to keep. Any other exception from building the site
        // propagates without being stored, so the next call tries linking again.
        callSite = BootstrapLinkage.keep(60, null, linkageError);
      }
    }
    try {
      // invokeExact needs the call's static type to match the site's type exactly: (int, long)
      // returning String. Widening managerId to long, boxing either argument or dropping the
      // String cast raises WrongMethodTypeException at run time instead of adapting.
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      // invokeExact is declared to throw Throwable, so everything it raises lands here. The throw
      // in front of pass tells the compiler this path never falls through, which the String return
      // type requires.
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 61. Each helper must keep its own cell, because a
   * shared index would hand one helper the site linked for another's name.
   */
  private static String invokeSite60(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(61);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                61,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f31",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(61, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 62.
   */
  private static String invokeSite61(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(62);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                62,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f34",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(62, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 63.
   */
  private static String invokeSite62(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(63);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                63,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f37",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(63, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 64.
   */
  private static String invokeSite63(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(64);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                64,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f52",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(64, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 65.
   */
  private static String invokeSite64(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(65);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                65,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f55",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(65, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 66.
   */
  private static String invokeSite65(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(66);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                66,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f58",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(66, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 67.
   */
  private static String invokeSite66(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(67);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                67,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f3a",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(67, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 68.
   */
  private static String invokeSite67(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(68);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                68,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f3d",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(68, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 69.
   */
  private static String invokeSite68(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(69);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                69,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f40",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(69, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 70.
   */
  private static String invokeSite69(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(70);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                70,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f43",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(70, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 71.
   */
  private static String invokeSite70(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(71);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                71,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f46",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(71, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 72.
   */
  private static String invokeSite71(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(72);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                72,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f49",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(72, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 73.
   */
  private static String invokeSite72(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(73);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                73,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f4c",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(73, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 74.
   */
  private static String invokeSite73(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(74);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                74,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f4f",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(74, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 75.
   */
  private static String invokeSite74(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(75);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                75,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f5b",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(75, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 76.
   */
  private static String invokeSite75(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(76);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                76,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f5e",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(76, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 77.
   */
  private static String invokeSite76(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(77);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                77,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3e80",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(77, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 78.
   */
  private static String invokeSite77(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(78);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                78,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3e83",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(78, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 79.
   */
  private static String invokeSite78(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(79);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                79,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f61",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(79, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 80.
   */
  private static String invokeSite79(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(80);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                80,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f64",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(80, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 81.
   */
  private static String invokeSite80(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(81);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                81,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f67",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(81, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 82.
   */
  private static String invokeSite81(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(82);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                82,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f6a",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(82, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 83.
   */
  private static String invokeSite82(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(83);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                83,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f6d",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(83, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 84.
   */
  private static String invokeSite83(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(84);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                84,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f70",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(84, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 85.
   */
  private static String invokeSite84(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(85);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                85,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f73",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(85, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 86.
   */
  private static String invokeSite85(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(86);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                86,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f76",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(86, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 87.
   */
  private static String invokeSite86(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(87);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                87,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f79",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(87, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 88.
   */
  private static String invokeSite87(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(88);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                88,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f7c",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(88, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 89.
   */
  private static String invokeSite88(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(89);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                89,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f7f",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(89, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


  /**
   * Same steps as invokeSite59, bound to cell 90, the highest index used here.
   */
  private static String invokeSite89(int managerId, long callerClassId) {
    BootstrapLinkage callSite = BootstrapLinkage.cells.get(90);
    if (callSite == null) {
      try {
        callSite =
            BootstrapLinkage.keep(
                90,
                BootstrapLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3f82",
                    decryptType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = BootstrapLinkage.keep(90, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }


    /**
     * Returns the String the linked target produces for the two arguments. The lookup and both
     * keep calls must use the same cell index, or this method would read another method's site.
     */
    private static String decryptSite90(int decryptSeedIndex, long seed) {
        // A null cell means nothing is linked yet. Two threads can both see null here and both run
        // the bootstrap; keep lets only the first record stand and hands that same record to both.
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(91);
        if (linkage == null) {
            try {
                // MethodHandles.lookup() is taken inside this class, so the bootstrap resolves
                // with this class's access. site turns any non-Error failure into
                // BootstrapMethodError, a LinkageError, so the catch below caches it. Other Errors
                // propagate uncached, and linking is tried again on the next call.
                linkage = StringDecryptor7.BootstrapLinkage.keep(91, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f85", decryptType()), null);
            } catch (LinkageError error) {
                // Caching the error means a failed link is never retried: every later call
                // rethrows this same LinkageError from get().
                linkage = StringDecryptor7.BootstrapLinkage.keep(91, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long)String, counting the
            // String cast. Any mismatch raises WrongMethodTypeException here.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            // This catch covers both the cached LinkageError from get() and anything the target
            // throws; pass rethrows each unchanged instead of wrapping it.
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite91(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(92);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(92, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f88", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite92(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(93);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(93, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f8b", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite93(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(94);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(94, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f8e", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite94(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(95);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(95, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f91", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite95(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(96);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(96, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f94", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(96, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite96(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(97);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(97, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f9a", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite97(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(98);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(98, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f9d", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(98, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite98(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(99);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(99, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fa0", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(99, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite99(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(100);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(100, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fa3", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite100(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(101);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(101, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fa6", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(101, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite101(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(102);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(102, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fa9", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(102, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite102(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(103);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(103, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fac", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(103, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite103(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(104);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(104, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3faf", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(104, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite104(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(105);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(105, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fb2", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(105, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite105(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(106);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(106, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fb5", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(106, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite106(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(107);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(107, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fb8", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(107, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite107(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(108);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(108, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fbb", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(108, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite108(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(109);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(109, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fbe", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(109, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite109(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(110);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(110, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fc1", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(110, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite110(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(111);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(111, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fc4", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(111, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite111(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(112);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(112, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f97", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(112, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite112(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(113);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(113, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fc7", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(113, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite113(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(114);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(114, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(114, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite114(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(115);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(115, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(115, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    private static String decryptSite115(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(116);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(116, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(116, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }


    // Caches one linked call site (or its linkage failure) per cell index.
    private static final class BootstrapLinkage {
        /**
         * 117 slots cover indices 0 to 116; an index outside that range makes get or compareAndSet
         * throw IndexOutOfBoundsException. A slot only goes from null to a record, never back.
         */
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<BootstrapLinkage>(117);
        final Object value;
        final LinkageError error;

        /**
         * Callers pass either a value with a null error or a null value with an error.
         */
        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so the first record wins and later ones are
            // dropped. Reading the slot back returns the winner, which may not be the record built
            // here.
            cells.compareAndSet(index, null, new BootstrapLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error takes precedence, so a failed cell never yields a value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Callers pass args as (lookup, name, type), so args[2] is the expected call-site type.
         * The result must be a CallSite whose target type equals it. Otherwise ClassCastException
         * or WrongMethodTypeException is raised, and the catch below turns either into
         * BootstrapMethodError.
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
                // Wrapping makes every checked or runtime failure a LinkageError, which the
                // callers' catch then records in the cell.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. args[2] must be a
         * Class; identity(...).invoke converts the bootstrap's result to that type, allowing
         * casts, boxing and unboxing. A result that can't be converted fails there and is wrapped
         * below.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and anything else
         * IncompatibleClassChangeError, each keeping the message. Example:
         * NoSuchMethodException("m") with no cause gives NoSuchMethodError("m") whose cause is
         * that exception.
         */
        static LinkageError failure(ReflectiveOperationException reason) {
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError)reason.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
                error = new IllegalAccessError(reason.getMessage());
            }
            if (reason instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reason.getMessage());
            }
            if (reason instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reason.getMessage());
            }
            // The new error has no cause yet, so initCause succeeds. When the reason has an inner
            // cause, pointing at it skips one wrapper level.
            error.initCause(reason.getCause() == null ? reason : reason.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it as checked.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast to T is erased, so the throwable leaves unchanged, checked or not. The
            // RuntimeException return type lets callers write throw pass(...); no value is ever
            // returned.
            throw (T) throwable;
        }
    }
}
