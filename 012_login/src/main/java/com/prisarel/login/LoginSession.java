package com.prisarel.login;

import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginSession {

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static long stringKey20;
    private static int stringIndexMask43;
    private static int stringIndex47;
    private static int stringIndexMask3;
    private static int stringIndexMask36;
    private static long stringKey23;
    private static int stringIndex8;
    private static long stringKey26;
    private static int initialSkipRetry;
    private static long stringKey7;
    private static int resetState;
    private static int stringIndex48;
    private static long stringKey49;
    private static int stringIndexMask30;
    private static int stringIndex56;
    private static long stringKey16;
    private static long stringKeyMask55;
    private static int nameMatchResult;
    private static int failedLogArgCount;
    private static long stringKey51;
    private static int stringIndex24;
    private static int errorStateStep;
    private static int stringIndex30;
    private static long stringKey37;
    private static int stringIndex51;
    private static int stringIndex21;
    private static long stringKey10;
    private static int successSkipRetry;
    private static int stringIndex52;
    private static int stringIndex2;
    private static long stringKey34;
    private static long stringKey12;
    private byte state;
    private static int errorStateTrigger;
    private static int attemptIncrement;
    private static int stringIndex23;
    private static int stringIndexMask37;
    private static int stringIndex31;
    private static int unauthenticatedLevel;
    private static long stringKey32;
    private static int stringIndex25;
    private static int stringIndex55;
    private static long stringKey5;
    private static long stringKeyMask23;
    private static int stringIndex11;
    private static int stringIndex42;
    private static int stringIndexMask26;
    private static long stringKey47;
    private static long keySeed;
    private static long stringKey42;
    private static long stringKey53;
    private static long stringKeyMask58;
    private static long stringKey17;
    private static int stringIndex27;
    private byte attempts;
    private static int listStartIndex;
    private static int stringIndex18;
    private static long stringKey39;
    private static long stringKey48;
    private static int stringIndex57;
    private static int stringIndex38;
    private static int stringIndex28;
    private static int stringIndex43;
    private static long stringKeyMask11;
    private static int successLogArgCount;
    private static int stringIndex7;
    private static int stringIndex6;
    private static int exhaustedAuthenticated;
    private static long stringKey6;
    private static int stateThreshold;
    private static int unavailableStateStep;
    private static int defaultBooleanFlag;
    private final HashMap<String, Object> settings = new HashMap<>();
    private static int stringIndexMask19;
    private static long stringKeyMask0;
    private static long stringKey0;
    private static int stringIndex54;
    private static int stringIndexMask8;
    private static int stringIndex1;
    private static int jsonErrorLogArgCount;
    private static int stringIndexMask14;
    private static int retryDividend;
    private static long stringKey29;
    private static int stringIndex3;
    private static int stringIndex26;
    private static int stringIndex5;
    private static long stringKey9;
    private static long stringKey57;
    private static long stringKeyMask42;
    private static int resetAttempts;
    private static long stringKey52;
    private static int stateBelowResult;
    private static long stringKey22;
    private static long stringKey27;
    private static int stringIndex35;
    private static int disabledStateStep;
    private static long stringKey21;
    private static long stringKeyMask44;
    private static int stringIndexMask38;
    private static int stringIndex50;
    private static long stringKeyMask16;
    private static long stringKey8;
    private static int flaggedResult;
    private static int stringIndex53;
    private static int failedStateStep;
    private static int stringIndex40;
    private static int nameMismatchResult;
    private static int stringIndexMask27;
    private static int stringIndex22;
    private static long stringKeyMask6;
    private static int stringIndexMask20;
    private static int stringIndex9;
    private static int stringIndex16;
    private static long stringKeyMask29;
    private static long stringKeyMask1;
    private static long stringKeyMask2;
    private static int stringIndex33;
    private static String[] cachedStrings;
    private static int stringIndex49;
    private static long stringKey11;
    private static int stringIndex0;
    private static int stateReachedResult;
    private static long stringKeyMask46;
    private static long stringKey46;
    private static long stringKeyMask33;
    private static int stringIndex37;
    private static long stringKey36;
    private static int stringIndex32;
    private static long stringKey13;
    private static long stringKey58;
    private static long stringKey40;
    private static int stringIndex14;
    private static int retryLimitFactor;
    private static int stringIndex45;
    private static int stringIndex58;
    private static int successAuthenticated;
    private static int defaultLevel;
    private static long stringKey33;
    private static int stringIndexMask57;
    private static int exceptionLogArgCount;
    private static long stringKeyMask7;
    private static int stringIndex12;
    private static long stringKey55;
    private final Account<?> account;
    private static int stringIndexMask9;
    private static int sessionSkipRetry;
    private static int stringIndexMask18;
    private static int defaultDivisor;
    private static long stringKey25;
    private static long stringKey44;
    private static long stringKey54;
    private static long stringKey28;
    private static int failedStateTrigger;
    private static int disabledLogArgCount;
    private static long stringKey50;
    private static long stringKey56;
    private static int stringIndex46;
    private static long stringKey18;
    private static int stringIndex44;
    private static long stringKeyMask48;
    private static long stringKey30;
    private static int stringIndex19 = Integer.reverse(0);
    private static int stringIndex17;
    private static int accountOptionIndex;
    private static long stringKeyMask40;
    private static int stringIndex10;
    private static long stringKey3;
    private static long stringKeyMask35;
    private static long stringKey31;
    private static int disabledStateTrigger;
    private static int stringIndexMask31;
    private static long stringKey24;
    private static long stringKey15;
    private static int stringIndex34;
    private static long stringKey2;
    private static long stringKey43;
    private static long stringKeyMask47;
    private static int encodedStringCount;
    private static long stringKeyMask25;
    private static long stringKeyMask24;
    private static long stringKey45;
    private static int stringIndex13;
    private static int unavailableLogArgCount;
    private static long stringKey41;
    private static int stringIndex20;
    private static int stringIndex29;
    private static int stringIndexMask41;
    private static long stringKey19;
    private static long stringKey38;
    private static int unavailableStateTrigger;
    private static int stringIndexMask50;
    private static int stringIndexMask54;
    private static int stringIndex36;
    private static int stringIndex41;
    private static long stringKey14;
    private static long stringKeyMask21;
    private static long stringKeyMask34;
    private static int cachedStringCount;
    private static String[] encodedStrings;
    private static int missingReplyCode;
    private static int stringIndex4;
    private static int errorLogArgCount;
    private static long stringKey4;
    private static int stringIndex39;
    private static long stringKey1;
    private final LoginHost loginHost;
    private boolean authenticated;
    private static long stringKey35;
    private static int stringIndex15;

    @Override
    @Generated
    public String toString() {
        return decodeString0(stringIndex0, stringKey0 ^ stringKeyMask0) + settings + decodeString1(stringIndex1, stringKey1 ^ stringKeyMask1) + this.loginHost + decodeString2(stringIndex2, stringKey2 ^ stringKeyMask2) + this.isAuthenticated() + decodeString3(stringIndex3 & stringIndexMask3, stringKey3) + this.state + decodeString4(stringIndex4, stringKey4) + this.attempts + decodeString5(stringIndex5, stringKey5);
    }

    static {
        stringIndexMask19 = Integer.reverse(-1);
        stringKey19 = Long.reverse(-8870103845679878191L);
        stringIndex12 = 1048576 >>> 20 | 1048576 << -20;
        stringKey12 = Long.reverse(-8870103845679878191L);
        accountOptionIndex = Integer.reverse(Integer.MIN_VALUE);
        stringIndex14 = 2 >>> 64 | 2 << -64;
        stringIndexMask14 = (-1 >>> 74 | -1 << -74) & ~0;
        stringKey14 = Long.reverse(-8870103845679878191L);
        stringIndex15 = 48 >>> 164 | 48 << ~164 + 1;
        stringKey15 = Long.reverse(-8870103845679878191L);
        stringIndex16 = Integer.reverse(536870912);
        stringKey16 = Long.reverse(641498567326609361L);
        stringKeyMask16 = Long.reverse(-8358680908399640576L);
        stringIndex17 = Integer.reverse(-1610612736);
        stringKey17 = Long.reverse(-8870103845679878191L);
        defaultBooleanFlag = Integer.reverse(0);
        stringIndex6 = Integer.reverse(1610612736);
        stringKey6 = Long.reverse(641498567326609361L);
        stringKeyMask6 = Long.reverse(-8358680908399640576L);
        stringIndex18 = 7 >>> 96 | 7 << -96;
        stringIndexMask18 = Integer.reverse(-1);
        stringKey18 = Long.reverse(-8870103845679878191L);
        stringIndex13 = 4194304 >>> 51 | 4194304 << ~51 + 1;
        stringKey13 = Long.reverse(-8870103845679878191L);
        stringIndex22 = Integer.reverse(-1879048192);
        stringKey22 = Long.reverse(-8870103845679878191L);
        stringIndex23 = 671088640 >>> 58 | 671088640 << ~58 + 1;
        stringKey23 = Long.reverse(641498567326609361L);
        stringKeyMask23 = Long.reverse(-8358680908399640576L);
        stringIndex7 = Integer.reverse(-805306368);
        stringKey7 = Long.reverse(641498567326609361L);
        stringKeyMask7 = Long.reverse(-8358680908399640576L);
        stringIndex8 = 12582912 >>> 180 | 12582912 << ~180 + 1;
        stringIndexMask8 = (-1 >>> 248 | -1 << -248) & ~0;
        stringKey8 = Long.reverse(-8870103845679878191L);
        stringIndex9 = Integer.reverse(-1342177280);
        stringIndexMask9 = Integer.reverse(-1);
        stringKey9 = Long.reverse(-8870103845679878191L);
        stringIndex10 = -1073741823 >>> 93 | -1073741823 << -93;
        stringKey10 = Long.reverse(-8870103845679878191L);
        flaggedResult = (16384 >>> 46 | 16384 << -46) & ~0;
        nameMismatchResult = Integer.reverse(Integer.MIN_VALUE);
        nameMatchResult = (0 >>> 76 | 0 << -76) & ~0;
        stateThreshold = 24576 >>> 13 | 24576 << -13;
        stateReachedResult = Integer.reverse(Integer.MIN_VALUE);
        stateBelowResult = 0 >>> 8 | 0 << ~8 + 1;
        stringIndex11 = Integer.reverse(-268435456);
        stringKey11 = Long.reverse(641498567326609361L);
        stringKeyMask11 = Long.reverse(-8358680908399640576L);
        defaultLevel = Integer.reverse(Integer.MIN_VALUE);
        unauthenticatedLevel = Integer.reverse(Integer.MIN_VALUE);
        stringIndex20 = Integer.reverse(134217728);
        stringIndexMask20 = -1 >>> 90 | -1 << -90;
        stringKey20 = Long.reverse(-8870103845679878191L);
        defaultDivisor = (125829120 >>> 180 | 125829120 << ~180 + 1) & ~0;
        retryDividend = (120 >>> 157 | 120 << ~157 + 1) & ~0;
        retryLimitFactor = Integer.reverse(536870912);
        stringIndex21 = Integer.reverse(-2013265920);
        stringKey21 = Long.reverse(641498567326609361L);
        stringKeyMask21 = Long.reverse(-8358680908399640576L);
        attemptIncrement = 65536 >>> 240 | 65536 << ~240 + 1;
        exhaustedAuthenticated = Integer.reverse(0);
        stringIndex55 = Integer.reverse(1207959552);
        stringKey55 = Long.reverse(641498567326609361L);
        stringKeyMask55 = Long.reverse(-8358680908399640576L);
        disabledStateStep = 131072 >>> 113 | 131072 << -113;
        disabledStateTrigger = (131072 >>> 177 | 131072 << ~177 + 1) & ~0;
        stringIndex56 = Integer.reverse(-939524096);
        stringKey56 = Long.reverse(-8870103845679878191L);
        missingReplyCode = Integer.reverse(0);
        stringIndex57 = Integer.reverse(671088640);
        stringIndexMask57 = Integer.reverse(-1);
        stringKey57 = Long.reverse(-8870103845679878191L);
        disabledLogArgCount = (0 >>> 15 | 0 << ~15 + 1) & ~0;
        failedStateStep = (524288 >>> 211 | 524288 << ~211 + 1) & ~0;
        failedStateTrigger = Integer.reverse(Integer.MIN_VALUE);
        stringIndex58 = Integer.reverse(-1476395008);
        stringKey58 = Long.reverse(641498567326609361L);
        stringKeyMask58 = Long.reverse(-8358680908399640576L);
        failedLogArgCount = (0 >>> 93 | 0 << ~93 + 1) & ~0;
        initialSkipRetry = Integer.reverse(0);
        stringIndex24 = Integer.reverse(1744830464);
        stringKey24 = Long.reverse(641498567326609361L);
        stringKeyMask24 = Long.reverse(-8358680908399640576L);
        stringIndex25 = (48234496 >>> 117 | 48234496 << ~117 + 1) & ~0;
        stringKey25 = Long.reverse(641498567326609361L);
        stringKeyMask25 = Long.reverse(-8358680908399640576L);
        stringIndex26 = (1536 >>> 6 | 1536 << -6) & ~0;
        stringIndexMask26 = (-1 >>> 238 | -1 << ~238 + 1) & ~0;
        stringKey26 = Long.reverse(-8870103845679878191L);
        stringIndex28 = Integer.reverse(-1744830464);
        stringKey28 = Long.reverse(-8870103845679878191L);
        stringIndex27 = Integer.reverse(1476395008);
        stringIndexMask27 = -1 >>> 129 | -1 << -129;
        stringKey27 = Long.reverse(-8870103845679878191L);
        stringIndex29 = Integer.reverse(-671088640);
        stringKey29 = Long.reverse(641498567326609361L);
        stringKeyMask29 = Long.reverse(-8358680908399640576L);
        stringIndex30 = (7168 >>> 40 | 7168 << -40) & ~0;
        stringIndexMask30 = Integer.reverse(-1);
        stringKey30 = Long.reverse(-8870103845679878191L);
        stringIndex31 = Integer.reverse(-1207959552);
        stringIndexMask31 = Integer.reverse(-1);
        stringKey31 = Long.reverse(-8870103845679878191L);
        stringIndex32 = 1920 >>> 198 | 1920 << ~198 + 1;
        stringKey32 = Long.reverse(-8870103845679878191L);
        stringIndex33 = (-134217728 >>> 187 | -134217728 << ~187 + 1) & ~0;
        stringKey33 = Long.reverse(641498567326609361L);
        stringKeyMask33 = Long.reverse(-8358680908399640576L);
        listStartIndex = Integer.reverse(0);
        stringIndex34 = Integer.reverse(67108864);
        stringKey34 = Long.reverse(641498567326609361L);
        stringKeyMask34 = Long.reverse(-8358680908399640576L);
        stringIndex35 = 1107296256 >>> 89 | 1107296256 << -89;
        stringKey35 = Long.reverse(641498567326609361L);
        stringKeyMask35 = Long.reverse(-8358680908399640576L);
        stringIndex36 = Integer.reverse(1140850688);
        stringIndexMask36 = Integer.reverse(-1);
        stringKey36 = Long.reverse(-8870103845679878191L);
        stringIndex37 = 280 >>> 227 | 280 << -227;
        stringIndexMask37 = Integer.reverse(-1);
        stringKey37 = Long.reverse(-8870103845679878191L);
        stringIndex38 = Integer.reverse(603979776);
        stringIndexMask38 = Integer.reverse(-1);
        stringKey38 = Long.reverse(-8870103845679878191L);
        stringIndex39 = Integer.reverse(-1543503872);
        stringKey39 = Long.reverse(-8870103845679878191L);
        stringIndex40 = -2147483639 >>> 126 | -2147483639 << ~126 + 1;
        stringKey40 = Long.reverse(641498567326609361L);
        stringKeyMask40 = Long.reverse(-8358680908399640576L);
        stringIndex41 = (19968 >>> 9 | 19968 << -9) & ~0;
        stringIndexMask41 = -1 >>> 198 | -1 << -198;
        stringKey41 = Long.reverse(-8870103845679878191L);
        stringIndex42 = Integer.reverse(335544320);
        stringKey42 = Long.reverse(641498567326609361L);
        stringKeyMask42 = Long.reverse(-8358680908399640576L);
        stringIndex43 = (10747904 >>> 114 | 10747904 << ~114 + 1) & ~0;
        stringIndexMask43 = (-1 >>> 142 | -1 << ~142 + 1) & ~0;
        stringKey43 = Long.reverse(-8870103845679878191L);
        stringIndex44 = 352321536 >>> 87 | 352321536 << ~87 + 1;
        stringKey44 = Long.reverse(641498567326609361L);
        stringKeyMask44 = Long.reverse(-8358680908399640576L);
        stringIndex45 = 180355072 >>> 150 | 180355072 << -150;
        stringKey45 = Long.reverse(-8870103845679878191L);
        successLogArgCount = Integer.reverse(0);
        resetAttempts = 0 >>> 198 | 0 << -198;
        resetState = Integer.reverse(0);
        successAuthenticated = (2048 >>> 107 | 2048 << ~107 + 1) & ~0;
        successSkipRetry = Integer.reverse(Integer.MIN_VALUE);
        sessionSkipRetry = 32 >>> 165 | 32 << -165;
        unavailableStateStep = (131072 >>> 241 | 131072 << -241) & ~0;
        unavailableStateTrigger = Integer.reverse(Integer.MIN_VALUE);
        stringIndex46 = (1408 >>> 133 | 1408 << -133) & ~0;
        stringKey46 = Long.reverse(641498567326609361L);
        stringKeyMask46 = Long.reverse(-8358680908399640576L);
        stringIndex47 = Integer.reverse(-1275068416);
        stringKey47 = Long.reverse(641498567326609361L);
        stringKeyMask47 = Long.reverse(-8358680908399640576L);
        unavailableLogArgCount = 0 >>> 52 | 0 << -52;
        errorStateStep = (524288 >>> 19 | 524288 << -19) & ~0;
        errorStateTrigger = Integer.reverse(Integer.MIN_VALUE);
        stringIndex48 = 3014656 >>> 16 | 3014656 << ~16 + 1;
        stringKey48 = Long.reverse(641498567326609361L);
        stringKeyMask48 = Long.reverse(-8358680908399640576L);
        stringIndex49 = Integer.reverse(-201326592);
        stringKey49 = Long.reverse(-8870103845679878191L);
        errorLogArgCount = Integer.reverse(0);
        stringIndex50 = 201326592 >>> 54 | 201326592 << -54;
        stringIndexMask50 = -1 >>> 220 | -1 << -220;
        stringKey50 = Long.reverse(-8870103845679878191L);
        stringIndex51 = 49 >>> 224 | 49 << ~224 + 1;
        stringKey51 = Long.reverse(-8870103845679878191L);
        stringIndex52 = (400 >>> 227 | 400 << ~227 + 1) & ~0;
        stringKey52 = Long.reverse(-8870103845679878191L);
        jsonErrorLogArgCount = Integer.reverse(0);
        stringIndex53 = 427819008 >>> 183 | 427819008 << ~183 + 1;
        stringKey53 = Long.reverse(-8870103845679878191L);
        stringIndex54 = (109051904 >>> 85 | 109051904 << ~85 + 1) & ~0;
        stringIndexMask54 = (-1 >>> 160 | -1 << -160) & ~0;
        stringKey54 = Long.reverse(-8870103845679878191L);
        exceptionLogArgCount = 0 >>> 57 | 0 << ~57 + 1;
        stringIndex0 = 108544 >>> 171 | 108544 << ~171 + 1;
        stringKey0 = Long.reverse(641498567326609361L);
        stringKeyMask0 = Long.reverse(-8358680908399640576L);
        stringIndex1 = -671088640 >>> 154 | -671088640 << -154;
        stringKey1 = Long.reverse(641498567326609361L);
        stringKeyMask1 = Long.reverse(-8358680908399640576L);
        stringIndex2 = 112640 >>> 107 | 112640 << -107;
        stringKey2 = Long.reverse(641498567326609361L);
        stringKeyMask2 = Long.reverse(-8358680908399640576L);
        stringIndex3 = (114688 >>> 75 | 114688 << -75) & ~0;
        stringIndexMask3 = Integer.reverse(-1);
        stringKey3 = Long.reverse(-8870103845679878191L);
        stringIndex4 = Integer.reverse(-1677721600);
        stringKey4 = Long.reverse(-8870103845679878191L);
        stringIndex5 = (-402653184 >>> 90 | -402653184 << -90) & ~0;
        stringKey5 = Long.reverse(-8870103845679878191L);
        cachedStringCount = (1610612743 >>> 253 | 1610612743 << -253) & ~0;
        encodedStringCount = 966656 >>> 14 | 966656 << ~14 + 1;
        cachedStrings = new String[cachedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = -8361717028533246192L;
            long desKey = keySeed ^ 0xc108748515496da8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(desKey >>> 56));
            for(int offset = 1; offset < 8; ++offset) {
                keyBytes[offset] = (byte)((int)(desKey << offset * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;

            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[24] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[26] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[27] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[30] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[31] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[32] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[33] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[34] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[35] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[36] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[37] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[38] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[39] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[40] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[41] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[42] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[43] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[44] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[45] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[46] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[47] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[48] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[49] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[50] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[51] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[52] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[53] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[54] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[55] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[56] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[57] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[58] = StringDecoder7.D("", (byte) 18, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[26] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[29] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[30] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[31] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[33] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[34] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[35] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[36] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[37] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[38] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[39] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[40] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[41] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[42] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[43] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[44] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[45] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[46] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[47] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[48] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[49] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[50] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[51] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[52] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[53] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[54] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[55] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[56] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[57] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[58] = StringDecoder7.D("", (byte) 18, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 18, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 18, 65);
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    public LoginSession(Account<?> account, LoginHost loginHost) {
        this.account = account;
        this.loginHost = loginHost;
    }

    @Generated
    public boolean isAuthenticated() {
        return this.authenticated;
    }

    @Nullable
    public String getStringSetting() {
        return (String)this.settings.get(decodeString6(stringIndex6, stringKey6 ^ stringKeyMask6));
    }

    public String getDisplayName() {
        String displayName = (String)this.settings.getOrDefault(decodeString7(stringIndex7, stringKey7 ^ stringKeyMask7), decodeString8(stringIndex8 & stringIndexMask8, stringKey8));
        if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        } else {
            LoginState authMode = this.getAuthMode();
            return decodeString9(stringIndex9 & stringIndexMask9, stringKey9) + this.account.getVersion() + decodeString10(stringIndex10, stringKey10) + authMode.getName();
        }
    }

    int getLevel() {
        return this.authenticated ? (Integer)this.settings.getOrDefault(decodeString11(stringIndex11, stringKey11 ^ stringKeyMask11), defaultLevel) : unauthenticatedLevel;
    }

    // Decrypts the encoded string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x31L ^ 0xc108748515496da8L;
        if (cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)26, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(desKey >>> 56));

            for(int offset = 1; offset < 8; ++offset) {
                keyBytes[offset] = (byte)((int)(desKey << offset * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return cachedStrings[index];
    }

    public List<String> getListOrDefault(List<String> fallback) {
        return (List)this.settings.getOrDefault(decodeString12(stringIndex12, stringKey12), fallback);
    }

    public LoginState getAuthMode() {
        return LoginState.fromCode((Integer)this.settings.getOrDefault(decodeString13(stringIndex13, stringKey13), LoginState.DEFAULT.ordinal()));
    }

    @Nullable
    public <T> T getValue(String key) {
        return this.getOrDefault(key, null);
    }

    public String getInfo() {
        return this.settings.getOrDefault(decodeString14(stringIndex14 & stringIndexMask14, stringKey14), decodeString15(stringIndex15, stringKey15)) + decodeString16(stringIndex16, stringKey16 ^ stringKeyMask16) + this.getAccountOption();
    }

    public boolean getBooleanFlag() {
        return (Boolean)this.settings.getOrDefault(decodeString17(stringIndex17, stringKey17), defaultBooleanFlag != 0);
    }

    public int getAccountOption() {
        return (Integer)this.account.getOption(accountOptionIndex);
    }

    // Links every decode call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)60, 68), LoginSession.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)60, 66) + name + StringDecoder7.C("", (byte)60, 67) + type.toString(), e);
        }
    }

    @Nullable
    public String getRawString() {
        return (String)this.settings.get(decodeString18(stringIndex18 & stringIndexMask18, stringKey18));
    }

    public boolean needsLogin() {
        if (this.getBooleanFlag()) {
            return flaggedResult != 0;
        } else {
            String name = this.getStringSetting();
            if (name != null) {
                return !this.account.getName().equals(name) ? (nameMismatchResult & 1) != 0 : (nameMatchResult & 1) != 0;
            } else {
                return this.state >= stateThreshold ? (stateReachedResult & 1) != 0 : (stateBelowResult & 1) != 0;
            }
        }
    }

    public <T> T getOrDefault(String key, T fallback) {
        Object value = this.settings.get(decodeString19(stringIndex19 & stringIndexMask19, stringKey19) + key);
        return value != null ? (T) value : fallback;
    }

    private void checkRetry() {
        int divisor = (Integer)this.loginHost.getStore().getOrDefault(decodeString20(stringIndex20 & stringIndexMask20, stringKey20), defaultDivisor);
        int retries = retryDividend / divisor;
        int retryLimit = retries * retryLimitFactor;
        int configured = (Integer)this.getOrDefault(decodeString21(stringIndex21, stringKey21 ^ stringKeyMask21), retries);
        if (configured < 0 || configured > retryLimit) {
            configured = retries;
        }

        if (this.attempts <= configured && (this.attempts = (byte)(this.attempts + attemptIncrement)) >= configured) {
            this.authenticated = exhaustedAuthenticated != 0;
        }

    }

    public String getServerUrl() {
        return (String)this.settings.getOrDefault(decodeString22(stringIndex22, stringKey22), decodeString23(stringIndex23, stringKey23 ^ stringKeyMask23));
    }

    public void handleReply(HttpReplyBuffer reply) {
        if (reply == null || !reply.isEnabled() || reply.asString() == null) {
            try {
                if (ClassBytesSource.get().get(decodeString55(stringIndex55, stringKey55 ^ stringKeyMask55)).isEnabled()) {
                    // Outside debug mode only every few failures are logged.
                    if (!DebugMode.isDebugEnabled()) {
                        byte previousState = this.state;
                        this.state = (byte)(previousState + disabledStateStep);
                        if (previousState != disabledStateTrigger) {
                            return;
                        }
                    }

                    Logger2.warn(decodeString56(stringIndex56, LoginSession.stringKey56) + (reply != null ? reply.getMode() : missingReplyCode) + decodeString57(stringIndex57 & stringIndexMask57, stringKey57), new Object[disabledLogArgCount]);
                } else {
                    if (!DebugMode.isDebugEnabled()) {
                        byte previousState = this.state;
                        this.state = (byte)(previousState + failedStateStep);
                        if (previousState != failedStateTrigger) {
                            return;
                        }
                    }

                    Logger2.warn(decodeString58(stringIndex58, stringKey58 ^ stringKeyMask58), new Object[failedLogArgCount]);
                }
            } finally {
                this.checkRetry();
            }

        } else {
            int skipRetry = LoginSession.initialSkipRetry;
            int status = reply.getMode();

            try {
                switch (status) {
                    case 200:
                        String body = reply.asString();
                        JSONObject object = new JSONObject(body);
                        this.settings.clear();
                        this.settings.put(decodeString24(stringIndex24, stringKey24 ^ stringKeyMask24), object.getString(decodeString25(stringIndex25, stringKey25 ^ stringKeyMask25)));
                        HashVerifier verifier = this.loginHost.getPendingRequest();
                        if (verifier == null) {
                            throw new IllegalStateException();
                        }

                        byte[] nonce = this.loginHost.getNonce();
                        if (!verifier.verify(object, body, nonce)) {
                            return;
                        }

                        DataStore store = this.account.getPlayer().getStore();
                        byte[] storedNonce = store.read(decodeString26(stringIndex26 & stringIndexMask26, stringKey26));
                        if (storedNonce == null || !Arrays.equals(nonce, storedNonce)) {
                            store.put(decodeString28(stringIndex28, stringKey28), nonce).put(decodeString27(stringIndex27 & stringIndexMask27, stringKey27), EmbeddedResources.writeBytes((writer) -> {
                                return writer.toBytes(System.currentTimeMillis());
                            })).commit();
                        }

                        if (object.has(decodeString29(stringIndex29, stringKey29 ^ stringKeyMask29))) {
                            JSONObject extra = object.getJSONObject(decodeString30(stringIndex30 & stringIndexMask30, stringKey30));
                            for (String key : (Set<String>) (Set) extra.keySet()) {
                                this.settings.put(decodeString31(stringIndex31 & stringIndexMask31, stringKey31) + key, extra.get(key));
                            }

                            if (this.getLevel() == 0) {
                                this.loginHost.logout();
                            }
                        }

                        if (object.has(decodeString32(stringIndex32, stringKey32))) {
                            JSONArray array = object.getJSONArray(decodeString33(stringIndex33, stringKey33 ^ stringKeyMask33));
                            String[] entries = new String[array.length()];

                            for(int position = listStartIndex; position < array.length(); ++position) {
                                entries[position] = decodeString34(stringIndex34, stringKey34 ^ stringKeyMask34) + array.getString(position);
                            }

                            this.settings.put(decodeString35(stringIndex35, stringKey35 ^ stringKeyMask35), ReadOnlyList.copyOf(entries));
                        }

                        JSONObject data = object.getJSONObject(decodeString36(stringIndex36 & stringIndexMask36, stringKey36));
                        if (data.has(decodeString37(stringIndex37 & stringIndexMask37, stringKey37))) {
                            this.settings.put(decodeString38(stringIndex38 & stringIndexMask38, stringKey38), data.getBoolean(decodeString39(stringIndex39, stringKey39)));
                        }

                        JSONObject values = data.getJSONObject(decodeString40(stringIndex40, stringKey40 ^ stringKeyMask40));
                        for (String key : (Set<String>) (Set) values.keySet()) {
                            this.settings.put(decodeString41(stringIndex41 & stringIndexMask41, stringKey41) + key, values.get(key));
                        }

                        if (data.has(decodeString42(stringIndex42, stringKey42 ^ stringKeyMask42))) {
                            JSONObject moreValues = data.getJSONObject(decodeString43(stringIndex43 & stringIndexMask43, stringKey43));
                            for (String key : (Set<String>) (Set) moreValues.keySet()) {
                                this.settings.put(decodeString44(stringIndex44, stringKey44 ^ stringKeyMask44) + key, moreValues.get(key));
                            }
                        }

                        if (this.attempts > 0) {
                            Logger2.info(decodeString45(stringIndex45, stringKey45), new Object[successLogArgCount]);
                        }

                        this.attempts = (byte) resetAttempts;
                        this.state = (byte) resetState;
                        this.authenticated = successAuthenticated != 0;
                        skipRetry = successSkipRetry;
                        return;
                    case 401:
                        this.loginHost.sendRecovery();
                        break;
                    case 403:
                        break;
                    case 503:
                        if (!DebugMode.isDebugEnabled()) {
                            byte previousState = this.state;
                            this.state = (byte) (previousState + unavailableStateStep);
                            if (previousState != unavailableStateTrigger) {
                                return;
                            }
                        }

                        Logger2.error(decodeString46(stringIndex46, stringKey46 ^ stringKeyMask46) + status + decodeString47(stringIndex47, stringKey47 ^ stringKeyMask47), new Object[unavailableLogArgCount]);
                        return;
                    default:
                        if (!DebugMode.isDebugEnabled()) {
                            byte previousState = this.state;
                            this.state = (byte) (previousState + errorStateStep);
                            if (previousState != errorStateTrigger) {
                                return;
                            }
                        }

                        Logger2.warn(decodeString48(stringIndex48, stringKey48 ^ stringKeyMask48) + status + decodeString49(stringIndex49, stringKey49), new Object[errorLogArgCount]);
                        return;
                }

                if (this.loginHost.requestLogin()) {
                    this.loginHost.checkSession();
                    skipRetry = sessionSkipRetry;
                }
            } catch (JSONException e) {
                Logger2.warn(decodeString50(stringIndex50 & stringIndexMask50, stringKey50) + status + decodeString51(stringIndex51, stringKey51) + e.getLocalizedMessage() + decodeString52(stringIndex52, stringKey52), new Object[jsonErrorLogArgCount]);
                return;
            } catch (Exception e) {
                if (!(e instanceof IllegalStateException) || !decodeString53(stringIndex53, stringKey53).equals(e.getMessage())) {
                    Logger2.error(decodeString54(stringIndex54 & stringIndexMask54, stringKey54), e, new Object[exceptionLogArgCount]);
                }
            } finally {
                if (skipRetry == 0) {
                    this.checkRetry();
                }

            }

        }
    }

    // Each decodeString method lazily links its own call site, which resolves to a(int, long).
    private static String decodeString0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString26(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString27(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString28(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString29(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString30(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString31(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString32(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString33(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString34(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString35(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString36(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString37(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString38(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString39(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString40(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString41(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString42(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString43(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(44, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(44, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString44(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(45, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(45, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString45(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(46, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(46, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString46(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(47, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(47, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString47(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(48, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(48, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString48(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(49, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(49, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString49(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(50, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(50, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString50(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(51, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(51, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString51(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(52, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(52, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString52(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(53, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(53, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString53(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(54, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(54, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString54(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(55, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(55, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString55(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(56, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(56, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString56(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(57, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(57, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString57(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(58, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(58, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString58(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(59, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(59, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(60);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
