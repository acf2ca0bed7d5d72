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
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

@RequiredArgsConstructor
public class EmailSender implements LoginListener3 {

    private static final String CACHED_TEXT;
    private static final String EXTRA_TEXT;
    private static long portPathKeyMask;
    private static int verificationContentArgCount;
    private static long confirmationContentCodeKey;
    private static long recoverySubjectCodeKeyMask;
    private static long encryptionPathKey;
    private static int debugDefault;
    private static long extraTextKeyMask;
    private static int recoverySubjectArgCount;
    private static int sixthDefaultIndex;
    private static long confirmationSubjectNameKey;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int confirmationContentCodeIndex;
    private static int confirmationSubjectArgCount;
    @Getter
    private final Session scheduler;
    private static long fourthPathKey;
    private static int recoveryContentCodeIndexMask;
    private static int confirmationContentNameIndex;
    private AccountInfo message;
    private static int fifthPathIndex;
    private static long sendErrorKey;
    private static long cipherSeed;
    private static long sixthPathKey;
    private static int twoFactorSubjectArgIndex;
    private static long encryptionDefaultKey;
    private static long extraTextKey;
    private static long secondPathKey;
    private static int emptyContentIndex;
    private static int debugPathIndex;
    private static int cachedTextIndex;
    private static long hostPathKey;
    private static int sixthPathIndex;
    private static int confirmationContentCodeIndexMask;
    private static long debugPathKey;
    private static int twoFactorContentArgIndex;
    private static long recoverySubjectCodeKey;
    private final SessionFileHandler settings;
    private static long splitKey;
    private static int confirmationSubjectNameIndex;
    private static int encodedCount;
    private static long twoFactorSeparatorKeyMask;
    private static int recoverySubjectNameIndexMask;
    private static int usernamePathIndex;
    private static int twoFactorContentArgCount;
    private static long recoveryContentNameKey;
    private static int passwordSubjectArgIndex;
    private static int usernameDefaultIndexMask;
    private static int recoveryContentNameIndex;
    private static long recoverySubjectNameKey;
    private static int missingFileIndexMask;
    private static int portPathIndex;
    private static long confirmationSubjectCodeKey;
    private static int passwordContentArgCount;
    private static long seventhDefaultKey;
    private static int passwordSeparatorIndexMask;
    private static long portPathKey;
    private static long splitKeyMask;
    private static int hostPathIndex;
    private static long twoFactorSeparatorKey;
    private static long usernamePathKey;
    private static int usernameDefaultIndex;
    private static int recoveryCodeLength;
    private static int encryptionPathIndex;
    private static int seventhDefaultIndex;
    private static int twoFactorSubjectArgCount;
    private static long confirmationSubjectCodeKeyMask;
    private static long seventhPathKey;
    private static int seventhPathIndex;
    private static int extraTextIndex;
    private static long sixthDefaultKey;
    private static long verificationContentNameKey;
    private static int recoveryContentArgCount;
    private static long verificationSeparatorKey;
    private static int verificationSubjectNameIndex;
    private static int confirmationSeparatorIndex;
    private static int fifthPathIndexMask;
    private static int failedResult;
    private static int defaultPort;
    private static long fifthDefaultKey;
    private static int verificationContentNameIndex;
    private static long fifthPathKey;
    private static int startTlsFlag;
    private static int emptySubjectIndex;
    private static int secondPathIndex;
    private static long hostPathKeyMask;
    private static int passwordSeparatorIndex;
    private static int invalidAddressIndex;
    private static int addressPartCount;
    private static int recoverySubjectNameIndex;
    private static long fifthDefaultKeyMask;
    private static long emptySubjectKeyMask;
    private static int recoverySubjectCodeIndex;
    private static long sendErrorKeyMask;
    private static long verificationContentCodeKey;
    private static long confirmationSeparatorKey;
    private static int verificationContentCodeIndex;
    private static int twoFactorSeparatorIndex;
    private static int passwordSubjectArgCount;
    private static int missingFileIndex = Integer.reverse(0);
    private static int verificationContentNameIndexMask;
    private static int confirmationSubjectCodeIndex;
    private static int decodedCount;
    private static int fifthDefaultIndex;
    private static int sslFlag;
    private static int confirmationCodeLength;
    private boolean initialized;
    private static long verificationSubjectNameKeyMask;
    private static int asyncFlag;
    private static long verificationSeparatorKeyMask;
    private static long invalidAddressKeyMask;
    private static int fourthPathIndex;
    private static long secondPathKeyMask;
    private static int verificationSeparatorIndex;
    private static int verificationCodeLength;
    private static int encryptionDefaultIndex;
    private static int seventhPathIndexMask;
    private static int confirmationContentArgCount;
    private static long recoverySeparatorKey;
    private static long verificationSubjectNameKey;
    private static int unconfiguredResult;
    private static int initializedFlag;
    private static int sendErrorIndex;
    private static long confirmationContentNameKey;
    private static long invalidAddressKey;
    private static int sentResult;
    private static int emptyContentIndexMask;
    private static long usernameDefaultKey;
    private static int recoveryContentCodeIndex;
    private static int passwordContentArgIndex;
    private static long missingFileKey;
    private static int recoverySeparatorIndex;
    private static long emptyContentKey;
    private static long recoveryContentCodeKey;
    private static long cachedTextKey;
    private static int verificationSubjectArgCount;
    private static long confirmationContentNameKeyMask;
    private static long verificationSubjectCodeKey;
    private static int verificationSubjectCodeIndexMask;
    private static long confirmationSeparatorKeyMask;
    private static int sendErrorArgCount;
    private static long emptySubjectKey;
    private static long passwordSeparatorKey;
    private static int splitIndex;
    private static int disabledResult;
    private static int verificationSubjectCodeIndex;

    static {
        missingFileIndexMask = Integer.reverse(-1);
        missingFileKey = Long.reverse(950096042133365296L);
        hostPathIndex = 131072 >>> 81 | 131072 << ~81 + 1;
        hostPathKey = Long.reverse(2247132734816068144L);
        hostPathKeyMask = Long.reverse(1297036692682702848L);
        usernamePathIndex = (131072 >>> 176 | 131072 << ~176 + 1) & ~0;
        usernamePathKey = Long.reverse(950096042133365296L);
        usernameDefaultIndex = (3145728 >>> 20 | 3145728 << ~20 + 1) & ~0;
        usernameDefaultIndexMask = (-1 >>> 81 | -1 << ~81 + 1) & ~0;
        usernameDefaultKey = Long.reverse(950096042133365296L);
        portPathIndex = Integer.reverse(536870912);
        portPathKey = Long.reverse(2247132734816068144L);
        portPathKeyMask = Long.reverse(1297036692682702848L);
        defaultPort = 18784 >>> 133 | 18784 << ~133 + 1;
        encryptionPathIndex = -1610612736 >>> 125 | -1610612736 << -125;
        encryptionPathKey = Long.reverse(950096042133365296L);
        encryptionDefaultIndex = 6 >>> 160 | 6 << ~160 + 1;
        encryptionDefaultKey = Long.reverse(950096042133365296L);
        secondPathIndex = Integer.reverse(-536870912);
        secondPathKey = Long.reverse(2247132734816068144L);
        secondPathKeyMask = Long.reverse(1297036692682702848L);
        fourthPathIndex = Integer.reverse(268435456);
        fourthPathKey = Long.reverse(950096042133365296L);
        fifthPathIndex = 18874368 >>> 213 | 18874368 << ~213 + 1;
        fifthPathIndexMask = (-1 >>> 221 | -1 << ~221 + 1) & ~0;
        fifthPathKey = Long.reverse(950096042133365296L);
        fifthDefaultIndex = (83886080 >>> 87 | 83886080 << ~87 + 1) & ~0;
        fifthDefaultKey = Long.reverse(2247132734816068144L);
        fifthDefaultKeyMask = Long.reverse(1297036692682702848L);
        sixthPathIndex = Integer.reverse(-805306368);
        sixthPathKey = Long.reverse(950096042133365296L);
        sixthDefaultIndex = 12288 >>> 234 | 12288 << ~234 + 1;
        sixthDefaultKey = Long.reverse(950096042133365296L);
        seventhPathIndex = 218103808 >>> 120 | 218103808 << ~120 + 1;
        seventhPathIndexMask = (-1 >>> 102 | -1 << -102) & ~0;
        seventhPathKey = Long.reverse(950096042133365296L);
        seventhDefaultIndex = Integer.reverse(1879048192);
        seventhDefaultKey = Long.reverse(950096042133365296L);
        debugPathIndex = Integer.reverse(-268435456);
        debugPathKey = Long.reverse(950096042133365296L);
        debugDefault = 0 >>> 126 | 0 << ~126 + 1;
        initializedFlag = Integer.reverse(Integer.MIN_VALUE);
        verificationCodeLength = 3145728 >>> 19 | 3145728 << ~19 + 1;
        verificationSeparatorIndex = Integer.reverse(134217728);
        verificationSeparatorKey = Long.reverse(2247132734816068144L);
        verificationSeparatorKeyMask = Long.reverse(1297036692682702848L);
        verificationContentArgCount = Integer.reverse(0);
        verificationContentNameIndex = (1073741828 >>> 158 | 1073741828 << -158) & ~0;
        verificationContentNameIndexMask = Integer.reverse(-1);
        verificationContentNameKey = Long.reverse(950096042133365296L);
        verificationContentCodeIndex = Integer.reverse(1207959552);
        verificationContentCodeKey = Long.reverse(950096042133365296L);
        verificationSubjectArgCount = Integer.reverse(0);
        verificationSubjectNameIndex = 76 >>> 226 | 76 << -226;
        verificationSubjectNameKey = Long.reverse(2247132734816068144L);
        verificationSubjectNameKeyMask = Long.reverse(1297036692682702848L);
        verificationSubjectCodeIndex = (1310720 >>> 112 | 1310720 << -112) & ~0;
        verificationSubjectCodeIndexMask = Integer.reverse(-1);
        verificationSubjectCodeKey = Long.reverse(950096042133365296L);
        confirmationCodeLength = 50331648 >>> 247 | 50331648 << ~247 + 1;
        confirmationSeparatorIndex = Integer.reverse(-1476395008);
        confirmationSeparatorKey = Long.reverse(2247132734816068144L);
        confirmationSeparatorKeyMask = Long.reverse(1297036692682702848L);
        confirmationContentArgCount = 0 >>> 10 | 0 << -10;
        confirmationContentNameIndex = Integer.reverse(1744830464);
        confirmationContentNameKey = Long.reverse(2247132734816068144L);
        confirmationContentNameKeyMask = Long.reverse(1297036692682702848L);
        confirmationContentCodeIndex = Integer.reverse(-402653184);
        confirmationContentCodeIndexMask = -1 >>> 187 | -1 << ~187 + 1;
        confirmationContentCodeKey = Long.reverse(950096042133365296L);
        confirmationSubjectArgCount = 0 >>> 82 | 0 << ~82 + 1;
        confirmationSubjectNameIndex = 50331648 >>> 21 | 50331648 << -21;
        confirmationSubjectNameKey = Long.reverse(950096042133365296L);
        confirmationSubjectCodeIndex = (204800 >>> 45 | 204800 << -45) & ~0;
        confirmationSubjectCodeKey = Long.reverse(2247132734816068144L);
        confirmationSubjectCodeKeyMask = Long.reverse(1297036692682702848L);
        recoveryCodeLength = 6 >>> 96 | 6 << -96;
        recoverySeparatorIndex = (54525952 >>> 181 | 54525952 << -181) & ~0;
        recoverySeparatorKey = Long.reverse(950096042133365296L);
        recoveryContentArgCount = 0 >>> 191 | 0 << -191;
        recoveryContentNameIndex = 27648 >>> 10 | 27648 << ~10 + 1;
        recoveryContentNameKey = Long.reverse(950096042133365296L);
        recoveryContentCodeIndex = Integer.reverse(939524096);
        recoveryContentCodeIndexMask = -1 >>> 196 | -1 << ~196 + 1;
        recoveryContentCodeKey = Long.reverse(950096042133365296L);
        recoverySubjectArgCount = Integer.reverse(0);
        recoverySubjectNameIndex = (30408704 >>> 244 | 30408704 << -244) & ~0;
        recoverySubjectNameIndexMask = Integer.reverse(-1);
        recoverySubjectNameKey = Long.reverse(950096042133365296L);
        recoverySubjectCodeIndex = Integer.reverse(2013265920);
        recoverySubjectCodeKey = Long.reverse(2247132734816068144L);
        recoverySubjectCodeKeyMask = Long.reverse(1297036692682702848L);
        twoFactorSeparatorIndex = Integer.reverse(-134217728);
        twoFactorSeparatorKey = Long.reverse(2247132734816068144L);
        twoFactorSeparatorKeyMask = Long.reverse(1297036692682702848L);
        twoFactorContentArgCount = (131072 >>> 177 | 131072 << -177) & ~0;
        twoFactorContentArgIndex = 0 >>> 200 | 0 << ~200 + 1;
        twoFactorSubjectArgCount = 128 >>> 135 | 128 << -135;
        twoFactorSubjectArgIndex = Integer.reverse(0);
        passwordSeparatorIndex = (67108864 >>> 117 | 67108864 << ~117 + 1) & ~0;
        passwordSeparatorIndexMask = Integer.reverse(-1);
        passwordSeparatorKey = Long.reverse(950096042133365296L);
        passwordContentArgCount = 65536 >>> 176 | 65536 << ~176 + 1;
        passwordContentArgIndex = Integer.reverse(0);
        passwordSubjectArgCount = Integer.reverse(Integer.MIN_VALUE);
        passwordSubjectArgIndex = (0 >>> 17 | 0 << ~17 + 1) & ~0;
        disabledResult = (0 >>> 186 | 0 << -186) & ~0;
        unconfiguredResult = Integer.reverse(0);
        splitIndex = (264 >>> 131 | 264 << -131) & ~0;
        splitKey = Long.reverse(2247132734816068144L);
        splitKeyMask = Long.reverse(1297036692682702848L);
        addressPartCount = Integer.reverse(1073741824);
        invalidAddressIndex = (1140850688 >>> 89 | 1140850688 << ~89 + 1) & ~0;
        invalidAddressKey = Long.reverse(2247132734816068144L);
        invalidAddressKeyMask = Long.reverse(1297036692682702848L);
        emptySubjectIndex = 587202560 >>> 88 | 587202560 << ~88 + 1;
        emptySubjectKey = Long.reverse(2247132734816068144L);
        emptySubjectKeyMask = Long.reverse(1297036692682702848L);
        emptyContentIndex = (18874368 >>> 243 | 18874368 << ~243 + 1) & ~0;
        emptyContentIndexMask = Integer.reverse(-1);
        emptyContentKey = Long.reverse(950096042133365296L);
        sslFlag = Integer.reverse(Integer.MIN_VALUE);
        startTlsFlag = Integer.reverse(Integer.MIN_VALUE);
        sentResult = 8388608 >>> 55 | 8388608 << -55;
        sendErrorIndex = (9699328 >>> 50 | 9699328 << ~50 + 1) & ~0;
        sendErrorKey = Long.reverse(2247132734816068144L);
        sendErrorKeyMask = Long.reverse(1297036692682702848L);
        sendErrorArgCount = Integer.reverse(0);
        failedResult = 0 >>> 114 | 0 << -114;
        asyncFlag = Integer.reverse(Integer.MIN_VALUE);
        decodedCount = Integer.reverse(335544320);
        encodedCount = Integer.reverse(335544320);
        cachedTextIndex = Integer.reverse(1677721600);
        cachedTextKey = Long.reverse(950096042133365296L);
        extraTextIndex = 39 >>> 96 | 39 << -96;
        extraTextKey = Long.reverse(2247132734816068144L);
        extraTextKeyMask = Long.reverse(1297036692682702848L);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        CACHED_TEXT = decodeText0(cachedTextIndex, cachedTextKey);
        EXTRA_TEXT = decodeText1(extraTextIndex, extraTextKey ^ extraTextKeyMask);
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptKey = key ^ 0x48L ^ 0x9d9cfe4302ac8563L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 102, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (decryptKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (decryptKey << 8 * i >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            cipherSeed = 884037725069964536L;
            long seedKey = cipherSeed ^ 0x9d9cfe4302ac8563L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (seedKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (seedKey << 8 * i >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Only the first table is filled in.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[26] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[27] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[31] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[32] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[34] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[35] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[36] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[37] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[38] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[39] = StringDecoder7.D("", (byte) 14, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[27] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[29] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[30] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[33] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[34] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[35] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[36] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[37] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[38] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[39] = StringDecoder7.E("", (byte) 14, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 14, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 14, 67);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private boolean sendMail(String to, String subject, String message) {
        if (!initialized) {
            return disabledResult != 0;
        } else if (this.message == null) {
            return unconfiguredResult != 0;
        } else if (to.split(decodeText2(splitIndex, splitKey ^ splitKeyMask)).length != addressPartCount) {
            throw new IllegalArgumentException(decodeText3(invalidAddressIndex, invalidAddressKey ^ invalidAddressKeyMask) + to);
        } else if (subject != null && !subject.isEmpty()) {
            if (message != null && !message.isEmpty()) {
                HtmlEmail email = new HtmlEmail();
                email.setHostName(this.message.label);
                email.setAuthenticator(new DefaultAuthenticator(this.message.token, this.message.salt));
                email.setSmtpPort(this.message.level);
                email.setCharset(this.message.hash);
                email.setDebug(this.message.enabled);
                email.setSSLCheckServerIdentity(true);
                switch (this.message.policy.ordinal()) {
                    case 1:
                        email.setStartTLSEnabled(startTlsFlag != 0);
                        break;
                    case 2:
                        email.setSSLOnConnect(sslFlag != 0);
                        email.setSslSmtpPort(Integer.toString(this.message.level));
                }

                try {
                    email.setFrom(this.message.host, this.message.username);
                    email.addTo(to);
                    email.setSubject(subject);
                    email.setContent(message, this.message.nonce);
                    email.send();
                    return sentResult != 0;
                } catch (EmailException e) {
                    Logger2.error(decodeText4(sendErrorIndex, sendErrorKey ^ sendErrorKeyMask), e, new Object[sendErrorArgCount]);
                    return failedResult != 0;
                }
            } else {
                throw new IllegalArgumentException(decodeText5(emptyContentIndex & emptyContentIndexMask, emptyContentKey));
            }
        } else {
            throw new IllegalArgumentException(decodeText6(emptySubjectIndex, emptySubjectKey ^ emptySubjectKeyMask));
        }
    }

    public void sendMailAsync(String to, String subject, String message, @Nullable Consumer<Boolean> callback) {
        this.scheduler.executor(asyncFlag != 0).execute(() -> {
            boolean success = this.sendMail(to, subject, message);
            if (callback != null) {
                callback.accept(success);
            }

        });
    }

    @Override
    public void sendPasswordMail(Account bearer, Player2 player, String password) {
        String email = bearer.getProfile().getEmail();
        String separator = decodeText7(passwordSeparatorIndex & passwordSeparatorIndexMask, passwordSeparatorKey);
        LoginMode contentKey = LoginMode.PASSWORD_MAIL_CONTENT;
        Object[] contentArgs = new Object[passwordContentArgCount];
        contentArgs[passwordContentArgIndex] = password;
        String content = String.join(separator, MessageSender.formatLines(contentKey, player, contentArgs));
        LoginMode subjectKey = LoginMode.PASSWORD_MAIL_SUBJECT;
        Object[] subjectArgs = new Object[passwordSubjectArgCount];
        subjectArgs[passwordSubjectArgIndex] = password;
        this.sendMailAsync(email, MessageSender.format(subjectKey, player, subjectArgs), content, null);
    }

    @Override
    public void sendEmailVerification(Account bearer, Player2 player, String email) {
        String bearerName = player.getName();
        String code = SecureStrings.randomString(CharArrayHolder.CODE_CHARS, verificationCodeLength);
        AuthState.pending.set(bearer, code, LoginState.EMAIL_VERIFICATION);
        String content = String.join(decodeText10(verificationSeparatorIndex, verificationSeparatorKey ^ verificationSeparatorKeyMask), MessageSender.lines(LoginMode.EMAIL_VERIFICATION_CONTENT, new Object[verificationContentArgCount])).replace(decodeText9(verificationContentNameIndex & verificationContentNameIndexMask, verificationContentNameKey), bearerName).replace(decodeText8(verificationContentCodeIndex, verificationContentCodeKey), code);

        this.sendMailAsync(email, MessageSender.message(LoginMode.EMAIL_VERIFICATION_SUBJECT, new Object[verificationSubjectArgCount]).replace(decodeText12(verificationSubjectNameIndex, verificationSubjectNameKey ^ verificationSubjectNameKeyMask), bearerName).replace(decodeText11(verificationSubjectCodeIndex & verificationSubjectCodeIndexMask, verificationSubjectCodeKey), code), content, (success) -> {
            if (!success) {
                AuthState.pending.set(bearer, null, null);
            }

        });
    }

    @Override
    public void sendTwoFactorMail(Account bearer, Player2 player, String tfaCode) {
        String email = bearer.getProfile().getEmail();
        String separator = decodeText13(twoFactorSeparatorIndex, twoFactorSeparatorKey ^ twoFactorSeparatorKeyMask);
        LoginMode contentKey = LoginMode.TWO_FACTOR_MAIL_CONTENT;
        Object[] contentArgs = new Object[twoFactorContentArgCount];
        contentArgs[twoFactorContentArgIndex] = tfaCode;
        String content = String.join(separator, MessageSender.formatLines(contentKey, player, contentArgs));
        LoginMode subjectKey = LoginMode.TWO_FACTOR_MAIL_SUBJECT;
        Object[] subjectArgs = new Object[twoFactorSubjectArgCount];
        subjectArgs[twoFactorSubjectArgIndex] = tfaCode;
        this.sendMailAsync(email, MessageSender.format(subjectKey, player, subjectArgs), content, null);
    }

    @Override
    public void sendConfirmationCode(Account bearer, Player2 player) {
        String bearerName = player.getName();
        String email = bearer.getProfile().getEmail();

        if (!AuthState.pending.has(bearer, LoginState.CONFIRMATION)) {
            String code = SecureStrings.randomString(CharArrayHolder.CODE_CHARS, confirmationCodeLength);
            AuthState.pending.set(bearer, code, LoginState.CONFIRMATION);
            String content = String.join(decodeText37(confirmationSeparatorIndex, confirmationSeparatorKey ^ confirmationSeparatorKeyMask), MessageSender.lines(LoginMode.CONFIRMATION_CONTENT, new Object[confirmationContentArgCount])).replace(decodeText36(confirmationContentNameIndex, confirmationContentNameKey ^ confirmationContentNameKeyMask), bearerName).replace(decodeText35(confirmationContentCodeIndex & confirmationContentCodeIndexMask, confirmationContentCodeKey), code);
            this.sendMailAsync(email, MessageSender.message(LoginMode.CONFIRMATION_SUBJECT, new Object[confirmationSubjectArgCount]).replace(decodeText39(confirmationSubjectNameIndex, confirmationSubjectNameKey), bearerName).replace(decodeText38(confirmationSubjectCodeIndex, confirmationSubjectCodeKey ^ confirmationSubjectCodeKeyMask), code), content, (success) -> {
                if (!success) {
                    AuthState.pending.set(bearer, null, null);
                }

            });
        }
    }

    @Override
    public void sendRecoveryCode(Account bearer, Player2 player) {
        String bearerName = player.getName();
        String email = bearer.getProfile().getEmail();

        if (!AuthState.pending.has(bearer, LoginState.RECOVERY)) {
            String code = SecureStrings.randomString(CharArrayHolder.CODE_CHARS, recoveryCodeLength);
            AuthState.pending.set(bearer, code, LoginState.RECOVERY);
            String content = String.join(decodeText32(recoverySeparatorIndex, recoverySeparatorKey), MessageSender.lines(LoginMode.RECOVERY_CONTENT, new Object[recoveryContentArgCount])).replace(decodeText31(recoveryContentNameIndex, recoveryContentNameKey), bearerName).replace(decodeText30(recoveryContentCodeIndex & recoveryContentCodeIndexMask, recoveryContentCodeKey), code);
            this.sendMailAsync(email, MessageSender.message(LoginMode.RECOVERY_SUBJECT, new Object[recoverySubjectArgCount]).replace(decodeText34(recoverySubjectNameIndex & recoverySubjectNameIndexMask, recoverySubjectNameKey), bearerName).replace(decodeText33(recoverySubjectCodeIndex, recoverySubjectCodeKey ^ recoverySubjectCodeKeyMask), code), content, (success) -> {
                if (!success) {
                    AuthState.pending.set(bearer, null, null);
                }

            });
        }
    }

    @Override
    public void onReset() {
        ConfigSource file = this.settings.getSecondaryFile();
        if (file == null) {
            throw new IllegalStateException(this + decodeText14(missingFileIndex & missingFileIndexMask, missingFileKey));
        } else {
            String host = file.getOptionalString(decodeText15(hostPathIndex, hostPathKey ^ hostPathKeyMask));
            if (host == null) {
                return;
            }

            String username = file.getString(decodeText16(usernamePathIndex, usernamePathKey), decodeText17(usernameDefaultIndex & usernameDefaultIndexMask, usernameDefaultKey));
            if (username.isEmpty()) {
                username = host;
            }

            int port = file.getInt(decodeText18(portPathIndex, portPathKey ^ portPathKeyMask), defaultPort);
            Algorithm policy = Algorithm.resolve(file.getString(decodeText19(encryptionPathIndex, encryptionPathKey), decodeText20(encryptionDefaultIndex, encryptionDefaultKey)), port);

            this.message = new AccountInfo(host, file.getOptionalString(decodeText21(secondPathIndex, secondPathKey ^ secondPathKeyMask)), username, file.getOptionalString(decodeText22(fourthPathIndex, fourthPathKey)), file.getString(decodeText23(fifthPathIndex & fifthPathIndexMask, fifthPathKey), decodeText24(fifthDefaultIndex, fifthDefaultKey ^ fifthDefaultKeyMask)), file.getString(decodeText25(sixthPathIndex, sixthPathKey), decodeText26(sixthDefaultIndex, sixthDefaultKey)), file.getString(decodeText27(seventhPathIndex & seventhPathIndexMask, seventhPathKey), decodeText28(seventhDefaultIndex, seventhDefaultKey)), port, policy, file.getBoolean(decodeText29(debugPathIndex, debugPathKey), debugDefault != 0));
            this.initialized = initializedFlag != 0;
        }
    }

    @Generated
    public SessionFileHandler getSettings() {
        return this.settings;
    }

    @Generated
    public AccountInfo getMessage() {
        return this.message;
    }

    @Override
    @Generated
    public boolean isInitialized() {
        return this.initialized;
    }

    // Links every text call site to the cached decoder a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EmailSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 126, 69),
                            EmailSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 126, 69) + name
                    + StringDecoder7.B("", (byte) 126, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeText0(int index, long key) {
        int linkIndex = 0;
        CallSiteLinker linker = CallSiteLinker.callSites.get(linkIndex);
        if (linker == null) {
            CallSite callSite = null;
            LinkageError error = null;
            try {
                callSite = CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
            } catch (LinkageError linkageError) {
                error = linkageError;
            }
            linker = CallSiteLinker.saveCallSiteLinker(linkIndex, callSite, error);
        }
        try {
            MethodHandle target = ((CallSite) linker.value()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.unwrapThrowable(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int linkIndex = 1;
        CallSiteLinker linker = CallSiteLinker.callSites.get(linkIndex);
        if (linker == null) {
            MethodHandle methodHandle = null;
            LinkageError error = null;
            try {
                methodHandle = MethodHandles.lookup().findStatic(EmailSender.class, "", bootstrapType());
            } catch (ReflectiveOperationException reflectiveOperationException) {
                error = CallSiteLinker.failure(reflectiveOperationException);
            } catch (LinkageError linkageError) {
                error = linkageError;
            }
            linker = CallSiteLinker.saveCallSiteLinker(linkIndex, methodHandle, error);
        }
        Object result = linker.value();
        MethodHandle handle = (MethodHandle) result;
        return handle;
    }

    private static MethodType bootstrapType() {
        Class[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decodeType() {
        Class[] parameterTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decodeText1(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(2, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText2(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(3, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText3(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(4, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText4(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(5, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText5(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(6, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText6(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(7, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText7(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(8, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText8(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(9, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText9(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(10, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText10(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(11, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText11(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(12, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText12(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(13, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText13(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(14, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText14(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(15, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText15(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(16, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText16(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(17, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText17(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(18, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText18(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(19, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText19(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(20, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText20(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(21, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText21(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(22, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText22(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(23, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText23(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(24, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText24(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(25, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText25(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(26);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(26, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText26(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(27);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(27, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText27(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(28);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(28, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText28(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(29);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(29, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText29(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(30);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(30, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText30(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(31);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(31, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText31(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(32);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(32, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText32(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(33);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(33, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText33(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(34);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(34, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText34(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(35);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(35, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText35(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(36);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(36, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText36(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(37);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(37, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText37(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(38);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(38, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText38(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(39);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(39, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static String decodeText39(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.callSites.get(40);
        if (linker == null) {
            try {
                linker = CallSiteLinker.saveCallSiteLinker(40, CallSiteLinker.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.saveCallSiteLinker(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.value()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.unwrapThrowable(thrown);
        }
    }

    private static final class CallSiteLinker {
        private static final AtomicReferenceArray<CallSiteLinker> callSites = new AtomicReferenceArray<>(41);
        private final Object value;
        private final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker saveCallSiteLinker(int linkIndex, Object value, LinkageError error) {
            callSites.compareAndSet(linkIndex, null, new CallSiteLinker(value, error));
            return callSites.get(linkIndex);
        }

        Object value() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static CallSite linkCallSite(MethodHandle bootstrap, Object... arguments) {
            Object result = null;
            try {
                result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            CallSite callSite = (CallSite) result;
            return callSite;
        }

        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            Object result = null;
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> expectedType = (Class) arguments[2];
                MethodHandle constantHandler = MethodHandles.identity(expectedType);
                Object constant = bootstrap.invokeWithArguments(arguments);
                result = constantHandler.invoke(constant);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return result;
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError linkageError;
                if (exception instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(exception.getMessage());
                } else if (exception instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(exception.getMessage());
                } else if (exception instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(exception.getMessage());
                } else {
                    linkageError = new IncompatibleClassChangeError(exception.getMessage());
                }
                linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
                return linkageError;
            }
        }

        static <T extends Throwable> RuntimeException unwrapThrowable(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
