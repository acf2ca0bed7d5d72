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
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand6 extends BaseCommand {

    private static int argCountExpected = Integer.reverse(Integer.MIN_VALUE);
    private static int osSize;
    private static int osIndex;
    private static int prefixInt;
    private static long prefixLong;
    private static int suffixInt;
    private static long suffixLong;
    private static long suffixMask;
    private static int nameIndex;
    private static int flagA;
    private static int noArgsSize;
    private static int noArgsSize2;
    private static int flagB;
    private static int emptySize1;
    private static int site2Int;
    private static long site2Long;
    private static long site2Mask;
    private static int site3Int;
    private static long site3Long;
    private static long site3Mask;
    private static int site4Int;
    private static long site4Long;
    private static long site4Mask;
    private static int site5Int;
    private static long site5Long;
    private static long site5Mask;
    private static int site6Int;
    private static long site6Long;
    private static int emptySize3;
    private static int listSize;
    private static int listIndex1;
    private static int listIndex2;
    private static int emptySize2;
    private static int site7Int;
    private static long site7Long;
    private static long site7Mask;
    private static int site8Mask;
    private static int site8Mask2;
    private static long site8Long;
    private static int site9Mask;
    private static int site9Mask2;
    private static long site9Long;
    private static int site10Int;
    private static long site10Long;
    private static long site10Mask;
    private static int site11Int;
    private static long site11Long;
    private static int site12Int;
    private static long site12Long;
    private static int site13Int;
    private static long site13Long;
    private static long site13Mask;
    private static int site14Int;
    private static long site14Long;
    private static long site14Mask;
    private static int site15Mask;
    private static int site15Mask2;
    private static long site15Long;
    private static int site16Int;
    private static long site16Long;
    private static long site16Mask;
    private static int site17Int;
    private static long site17Long;
    private static long site17Mask;
    private static int site18Mask;
    private static int site18Mask2;
    private static long site18Long;
    private static int secondsArg;
    private static int site19Int;
    private static long site19Long;
    private static long site19Mask;
    private static int listSize2;
    private static int listIndex;
    private static int emptySize4;
    private static int site20Int;
    private static long site20Long;
    private static int site21Int;
    private static long site21Long;
    private static int site22Int;
    private static long site22Long;
    private static long site22Mask;
    private static int secondsArg2;
    private static int site23Int;
    private static long site23Long;
    private static int site24Mask;
    private static int site24Mask2;
    private static long site24Long;
    private static int ssSize;
    private static int ss0Index;
    private static int site25Int;
    private static long site25Long;
    private static long site25Mask;
    private static int ss1Index;
    private static int site26Int;
    private static long site26Long;
    private static long site26Mask;
    private static int ss2Index;
    private static int ss3Index;
    private static int site27Int;
    private static long site27Long;
    private static long site27Mask;
    private static int objSize;
    private static int os0Index;
    private static int os1Index;
    private static int formatArgCount;
    private static int os1Size;
    private static int os1Index0;
    private static int arg1Count;
    private static int emptySize5;
    private static int passwordIndex;
    private static int emptySize6;
    private static int authFlag;
    private static int emptySize7;
    private static int argCount2;
    private static int stringTableSize;
    private static int encodedTableSize;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long seedLong;


    static {

        osSize = Integer.reverse(Integer.MIN_VALUE);

        osIndex = 0 >>> 106 | 0 << -106;

        prefixInt = Integer.reverse(0);

        prefixLong = Long.reverse(3144522180197871670L);

        suffixInt = Integer.reverse(Integer.MIN_VALUE);

        suffixLong = Long.reverse(3432752556349583414L);

        suffixMask = Long.reverse(288230376151711744L);

        nameIndex = Integer.reverse(0);

        flagA = Integer.reverse(0);

        noArgsSize = 0 >>> 50 | 0 << ~50 + 1;

        noArgsSize2 = (0 >>> 148 | 0 << -148) & ~0;

        flagB = Integer.reverse(0);

        emptySize1 = Integer.reverse(0);

        site2Int = Integer.reverse(1073741824);

        site2Long = Long.reverse(3432752556349583414L);

        site2Mask = Long.reverse(288230376151711744L);

        site3Int = 196608 >>> 240 | 196608 << ~240 + 1;

        site3Long = Long.reverse(3432752556349583414L);

        site3Mask = Long.reverse(288230376151711744L);

        site4Int = (4096 >>> 10 | 4096 << ~10 + 1) & ~0;

        site4Long = Long.reverse(3432752556349583414L);

        site4Mask = Long.reverse(288230376151711744L);

        site5Int = Integer.reverse(-1610612736);

        site5Long = Long.reverse(3432752556349583414L);

        site5Mask = Long.reverse(288230376151711744L);

        site6Int = Integer.reverse(1610612736);

        site6Long = Long.reverse(3144522180197871670L);

        emptySize3 = Integer.reverse(0);

        listSize = Integer.reverse(1073741824);

        listIndex1 = Integer.reverse(0);

        listIndex2 = Integer.reverse(Integer.MIN_VALUE);

        emptySize2 = (0 >>> 193 | 0 << ~193 + 1) & ~0;

        site7Int = (-536870912 >>> 29 | -536870912 << -29) & ~0;

        site7Long = Long.reverse(3432752556349583414L);

        site7Mask = Long.reverse(288230376151711744L);

        site8Mask = Integer.reverse(268435456);

        site8Mask2 = -1 >>> 177 | -1 << -177;

        site8Long = Long.reverse(3144522180197871670L);

        site9Mask = (1152 >>> 103 | 1152 << ~103 + 1) & ~0;

        site9Mask2 = -1 >>> 53 | -1 << -53;

        site9Long = Long.reverse(3144522180197871670L);

        site10Int = 41943040 >>> 22 | 41943040 << ~22 + 1;

        site10Long = Long.reverse(3432752556349583414L);

        site10Mask = Long.reverse(288230376151711744L);

        site11Int = Integer.reverse(-805306368);

        site11Long = Long.reverse(3144522180197871670L);

        site12Int = 48 >>> 194 | 48 << ~194 + 1;

        site12Long = Long.reverse(3144522180197871670L);

        site13Int = Integer.reverse(-1342177280);

        site13Long = Long.reverse(3432752556349583414L);

        site13Mask = Long.reverse(288230376151711744L);

        site14Int = Integer.reverse(1879048192);

        site14Long = Long.reverse(3432752556349583414L);

        site14Mask = Long.reverse(288230376151711744L);

        site15Mask = (15 >>> 64 | 15 << ~64 + 1) & ~0;

        site15Mask2 = -1 >>> 242 | -1 << ~242 + 1;

        site15Long = Long.reverse(3144522180197871670L);

        site16Int = (536870912 >>> 57 | 536870912 << -57) & ~0;

        site16Long = Long.reverse(3432752556349583414L);

        site16Mask = Long.reverse(288230376151711744L);

        site17Int = Integer.reverse(-2013265920);

        site17Long = Long.reverse(3432752556349583414L);

        site17Mask = Long.reverse(288230376151711744L);

        site18Mask = (4608 >>> 40 | 4608 << -40) & ~0;

        site18Mask2 = -1 >>> 122 | -1 << -122;

        site18Long = Long.reverse(3144522180197871670L);

        secondsArg = Integer.reverse(1073741824);

        site19Int = 622592 >>> 47 | 622592 << -47;

        site19Long = Long.reverse(3432752556349583414L);

        site19Mask = Long.reverse(288230376151711744L);

        listSize2 = Integer.reverse(Integer.MIN_VALUE);

        listIndex = 0 >>> 57 | 0 << -57;

        emptySize4 = Integer.reverse(0);

        site20Int = (335544320 >>> 248 | 335544320 << -248) & ~0;

        site20Long = Long.reverse(3144522180197871670L);

        site21Int = 688128 >>> 47 | 688128 << -47;

        site21Long = Long.reverse(3144522180197871670L);

        site22Int = Integer.reverse(1744830464);

        site22Long = Long.reverse(3432752556349583414L);

        site22Mask = Long.reverse(288230376151711744L);

        secondsArg2 = Integer.reverse(1073741824);

        site23Int = (94208 >>> 172 | 94208 << -172) & ~0;

        site23Long = Long.reverse(3144522180197871670L);

        site24Mask = (3072 >>> 135 | 3072 << -135) & ~0;

        site24Mask2 = Integer.reverse(-1);

        site24Long = Long.reverse(3144522180197871670L);

        ssSize = 536870912 >>> 187 | 536870912 << -187;

        ss0Index = Integer.reverse(0);

        site25Int = Integer.reverse(-1744830464);

        site25Long = Long.reverse(3432752556349583414L);

        site25Mask = Long.reverse(288230376151711744L);

        ss1Index = Integer.reverse(Integer.MIN_VALUE);

        site26Int = Integer.reverse(1476395008);

        site26Long = Long.reverse(3432752556349583414L);

        site26Mask = Long.reverse(288230376151711744L);

        ss2Index = (32768 >>> 174 | 32768 << -174) & ~0;

        ss3Index = (3145728 >>> 212 | 3145728 << ~212 + 1) & ~0;

        site27Int = (442368 >>> 142 | 442368 << ~142 + 1) & ~0;

        site27Long = Long.reverse(3432752556349583414L);

        site27Mask = Long.reverse(288230376151711744L);

        objSize = Integer.reverse(1073741824);

        os0Index = Integer.reverse(0);

        os1Index = Integer.reverse(Integer.MIN_VALUE);

        formatArgCount = 0 >>> 163 | 0 << ~163 + 1;

        os1Size = Integer.reverse(Integer.MIN_VALUE);

        os1Index0 = Integer.reverse(0);

        arg1Count = Integer.reverse(0);

        emptySize5 = Integer.reverse(0);

        passwordIndex = (0 >>> 28 | 0 << ~28 + 1) & ~0;

        emptySize6 = 0 >>> 144 | 0 << -144;

        authFlag = Integer.reverse(-1073741824);

        emptySize7 = 0 >>> 154 | 0 << ~154 + 1;

        argCount2 = Integer.reverse(0);

        stringTableSize = Integer.reverse(939524096);

        encodedTableSize = 229376 >>> 77 | 229376 << ~77 + 1;

        decodedStrings = new String[stringTableSize];

        encodedStrings = new String[encodedTableSize];

        initEncryptedStrings();
    }

    // Resolved by name ("a") from the call-site bootstrap; decrypts and caches one table entry.
    private static String a(int index, long maskedSalt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long seed = maskedSalt ^ 0x20L ^ 0x50aa840bb9d65adfL;

        if (decodedStrings[index] == null) {

            Cipher cipher;

            SecretKeyFactory secretKeyFactory;

            try {

                cipher = Cipher.getInstance(

                        new String(

                                new byte[] {

                                }

                                , StandardCharsets.UTF_8));

                secretKeyFactory = SecretKeyFactory.getInstance(

                        new String(

                                new byte[] {

                                }

                                , StandardCharsets.UTF_8));

            } catch (Exception e) {

                throw new RuntimeException(StringDecoder7.A("", (byte) 109, 65));

            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (seed >>> 56);

            for (int b = 1; b < 8; ++b) {

                keyBytes[b] = (byte) (seed << b * 8 >>> 56);

            }

            SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            decodedStrings[index] = new String(

                    cipher

                            .doFinal(

                                    Base64.getDecoder()

                                            .decode(encodedStrings[index])), StandardCharsets.UTF_8);

        }

        return decodedStrings[index];

    }

    private static void initEncryptedStrings() {

        try {

            seedLong = 7786689450786538996L;

            long seed = seedLong ^ 0x50aa840bb9d65adfL;

            Cipher cipher =

                    Cipher.getInstance(

                            new String(

                                    new byte[] {

                                    }

                                    , StandardCharsets.UTF_8));

            SecretKeyFactory secretKeyFactory =

                    SecretKeyFactory.getInstance(

                            new String(

                                    new byte[] {

                                    }

                                    , StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (seed >>> 56);

            for (int b = 1; b < 8; ++b) {

                keyBytes[b] = (byte) (seed << b * 8 >>> 56);

            }

            SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            int count = 1;

            for (int i = 0; i < count; ++i) {

                switch (i) {

                    case 0:


                        encodedStrings[0] = StringDecoder7.E("", (byte) 8, 69);


                        encodedStrings[1] = StringDecoder7.A("", (byte) 8, 65);


                        encodedStrings[2] = StringDecoder7.C("", (byte) 8, 67);


                        encodedStrings[3] = StringDecoder7.A("", (byte) 8, 65);


                        encodedStrings[4] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[5] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[6] = StringDecoder7.D("", (byte) 8, 68);


                        encodedStrings[7] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[8] = StringDecoder7.F("", (byte) 8, 70);


                        encodedStrings[9] = StringDecoder7.E("", (byte) 8, 69);


                        encodedStrings[10] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[11] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[12] = StringDecoder7.C("", (byte) 8, 67);


                        encodedStrings[13] = StringDecoder7.E("", (byte) 8, 69);


                        encodedStrings[14] = StringDecoder7.A("", (byte) 8, 65);


                        encodedStrings[15] = StringDecoder7.E("", (byte) 8, 69);


                        encodedStrings[16] = StringDecoder7.F("", (byte) 8, 70);


                        encodedStrings[17] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[18] = StringDecoder7.C("", (byte) 8, 67);


                        encodedStrings[19] = StringDecoder7.A("", (byte) 8, 65);


                        encodedStrings[20] = StringDecoder7.D("", (byte) 8, 68);


                        encodedStrings[21] = StringDecoder7.A("", (byte) 8, 65);


                        encodedStrings[22] = StringDecoder7.A("", (byte) 8, 65);


                        encodedStrings[23] = StringDecoder7.F("", (byte) 8, 70);


                        encodedStrings[24] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[25] = StringDecoder7.C("", (byte) 8, 67);


                        encodedStrings[26] = StringDecoder7.C("", (byte) 8, 67);


                        encodedStrings[27] = StringDecoder7.A("", (byte) 8, 65);


                        continue;


                    case 1:


                        encodedStrings[0] = StringDecoder7.F("", (byte) 8, 70);


                        encodedStrings[1] = StringDecoder7.A("", (byte) 8, 65);


                        encodedStrings[2] = StringDecoder7.A("", (byte) 8, 65);


                        encodedStrings[3] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[4] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[5] = StringDecoder7.E("", (byte) 8, 69);


                        encodedStrings[6] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[7] = StringDecoder7.E("", (byte) 8, 69);


                        encodedStrings[8] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[9] = StringDecoder7.D("", (byte) 8, 68);


                        encodedStrings[10] = StringDecoder7.C("", (byte) 8, 67);


                        encodedStrings[11] = StringDecoder7.C("", (byte) 8, 67);


                        encodedStrings[12] = StringDecoder7.D("", (byte) 8, 68);


                        encodedStrings[13] = StringDecoder7.D("", (byte) 8, 68);


                        encodedStrings[14] = StringDecoder7.F("", (byte) 8, 70);


                        encodedStrings[15] = StringDecoder7.D("", (byte) 8, 68);


                        encodedStrings[16] = StringDecoder7.A("", (byte) 8, 65);


                        encodedStrings[17] = StringDecoder7.A("", (byte) 8, 65);


                        encodedStrings[18] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[19] = StringDecoder7.F("", (byte) 8, 70);


                        encodedStrings[20] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[21] = StringDecoder7.B("", (byte) 8, 66);


                        encodedStrings[22] = StringDecoder7.D("", (byte) 8, 68);


                        encodedStrings[23] = StringDecoder7.A("", (byte) 8, 65);


                        encodedStrings[24] = StringDecoder7.E("", (byte) 8, 69);


                        encodedStrings[25] = StringDecoder7.D("", (byte) 8, 68);


                        encodedStrings[26] = StringDecoder7.D("", (byte) 8, 68);


                        encodedStrings[27] = StringDecoder7.B("", (byte) 8, 66);


                        continue;


                    case 2:


                        encodedStrings[0] = StringDecoder7.E("", (byte) 8, 69);


                        continue;


                    case 4:


                        encodedStrings[0] = StringDecoder7.B("", (byte) 8, 66);


                        break;


                }

            }

        } catch (Throwable thrown) {

            throw rethrow(thrown);

        }

    }

    @Override
    protected void handleCommand(CommandSender2 commandSender, String commandLabel, String[] args) {

        if (!PluginSettings.COMMAND_ENABLED.asBoolean()) {

            return;

        }

        if (PluginSettings.COMMAND_BLOCKED.asBoolean()) {

            return;

        }

        if (!(commandSender instanceof Player2)) {

            if (args.length != argCountExpected) {

                MessageKey messageKey = MessageKey.USAGE;

                Object[] args1 = new Object[osSize];

                args1[osIndex] = stringSite0(

                        prefixInt,

                        prefixLong) + commandLabel.toLowerCase(Locale.ENGLISH) + stringSite1(

                        suffixInt,

                        (suffixLong ^ suffixMask));

                Messenger2.sendMessage(commandSender, messageKey, args1);

                return;

            }

            Stopwatch stopwatch = new Stopwatch();

            String playerName = args[nameIndex];

            AccountData2 accountData = plugin.getAccountManager()

                    .findAccount(playerName, flagA != 0);

            if (accountData == null) {

                Messenger2.sendMessage(commandSender, MessageKey.ACTION_FAILED, new Object[noArgsSize]);

                return;

            }

            if (!accountData.isRegistered()) {

                Messenger2.sendMessage(commandSender, MessageKey.NOT_REGISTERED, new Object[noArgsSize2]);

                return;

            }

            if (accountData.isPremium()) {

                AccountData2 lastLoginAccount = plugin.getAccountManager()

                        .queryAccount(playerName, null, null, flagB != 0);

                if (lastLoginAccount == null) {

                    Messenger2.sendMessage(commandSender, MessageKey.ACTION_FAILED, new Object[emptySize1]);

                    return;

                }

                if (lastLoginAccount.isPersisted()

                        && !Objects.equals(accountData.getIdentifier(), lastLoginAccount

                        .getIdentifier())) {

                    if (Messenger2.useAlternateFormat()) {

                        commandSender.sendMessage(

                                stringSite2(

                                        site2Int,

                                        (site2Long ^ site2Mask)) + lastLoginAccount.getName()

                                        + stringSite3(

                                        site3Int,

                                        (site3Long ^ site3Mask)));

                    } else {

                        commandSender.sendMessage(

                                stringSite4(

                                        site4Int,

                                        (site4Long ^ site4Mask)) + lastLoginAccount.getName()

                                        + stringSite5(

                                        site5Int,

                                        (site5Long ^ site5Mask)));

                    }

                    commandSender.sendMessage(stringSite6(

                            site6Int,

                            site6Long));

                    if (!plugin.getAccountManager()

                            .removeAccount(lastLoginAccount)) {

                        Messenger2.sendMessage(commandSender, MessageKey.ACTION_FAILED, new Object[emptySize3]);

                        return;

                    }

                }

                UUID lastMojangUuid = accountData.getMojangId();

                accountData.setUniqueId(null);

                accountData.disablePremium();

                AccountManager accountManager = plugin.getAccountManager();

                PlayerRecord[] columns = new PlayerRecord[listSize];

                columns[listIndex1] = PlayerRecord.UNIQUE_ID;

                columns[listIndex2] = PlayerRecord.PREMIUM;

                if (!accountManager.updateAccount(accountData, columns)) {

                    Messenger2.sendMessage(commandSender, MessageKey.ACTION_FAILED, new Object[emptySize2]);

                    return;

                }

                UUID currentMojangUuid = accountData.getUniqueId();

                if (lastMojangUuid != null && lastMojangUuid

                        .equals(currentMojangUuid)) {

                    if (Messenger2.useAlternateFormat()) {

                        commandSender.sendMessage(

                                stringSite7(

                                        site7Int,

                                        (site7Long ^ site7Mask)));

                        commandSender.sendMessage(stringSite8(

                                site8Mask & site8Mask2,

                                site8Long));

                        commandSender.sendMessage(stringSite9(

                                site9Mask & site9Mask2,

                                site9Long)

                                + currentMojangUuid + stringSite10(

                                site10Int,

                                (site10Long ^ site10Mask)));

                    } else {

                        commandSender.sendMessage(stringSite11(

                                site11Int,

                                site11Long));

                        commandSender.sendMessage(stringSite12(

                                site12Int,

                                site12Long));

                        commandSender.sendMessage(stringSite13(

                                site13Int,

                                (site13Long ^ site13Mask)) + currentMojangUuid +

                                stringSite14(

                                        site14Int,

                                        (site14Long ^ site14Mask)));

                    }

                    commandSender.sendMessage(stringSite15(

                            site15Mask & site15Mask2,

                            site15Long));

                }

                commandSender.sendMessage(stringSite16(

                        site16Int,

                        (site16Long ^ site16Mask)));

                commandSender.sendMessage(stringSite17(

                        site17Int,

                        (site17Long ^ site17Mask)));

                commandSender.sendMessage(stringSite18(

                        site18Mask & site18Mask2,

                        site18Long)

                        + stopwatch.format(TimeUnit.SECONDS, secondsArg) +

                        stringSite19(

                                site19Int,

                                (site19Long ^ site19Mask)));

            } else {

                accountData.enablePremium();

                AccountManager accountManager = plugin.getAccountManager();

                PlayerRecord[] columns = new PlayerRecord[listSize2];

                columns[listIndex] = PlayerRecord.PREMIUM;

                if (!accountManager.updateAccount(accountData, columns)) {

                    Messenger2.sendMessage(commandSender, MessageKey.ACTION_FAILED, new Object[emptySize4]);

                    return;

                }

                commandSender.sendMessage(stringSite20(

                        site20Int,

                        site20Long));

                commandSender.sendMessage(stringSite21(

                        site21Int,

                        site21Long));

                commandSender.sendMessage(stringSite22(

                        site22Int,

                        (site22Long ^ site22Mask)) + stopwatch.format(

                        TimeUnit.SECONDS, secondsArg2) + stringSite23(

                        site23Int,

                        site23Long));

            }

            return;

        }

        Player2 player = (Player2) commandSender;

        SessionCache sessionCache = plugin.getSessionCache();

        if (!sessionCache.isBlocked(player)) {

            DecoderHolder res = (DecoderHolder) sessionCache.getSession(player)

                    .getData(MessageType.CLIENT_DATA);

            if (res != null && res.getResult() == ResultCode.SUCCESS) {

                Plugin2 pluginInstance = Plugin2.instance;

                String channel = stringSite24(

                        site24Mask & site24Mask2,

                        site24Long);

                String[] payload = new String[ssSize];

                payload[ss0Index] = stringSite25(

                        site25Int,

                        (site25Long ^ site25Mask));

                payload[ss1Index] = stringSite26(

                        site26Int,

                        (site26Long ^ site26Mask));

                payload[ss2Index] = Integer.toString(ResultCode.SUCCESS

                        .getCode());

                payload[ss3Index] = Integer.toString(AccountStore2.CURRENT

                        .getId());

                pluginInstance.sendPluginMessage(player, channel, payload);
            }

            return;

        }

        if (args.length == 0) {

            String message = stringSite27(

                    site27Int,

                    (site27Long ^ site27Mask));

            Object[] args2 = new Object[objSize];

            args2[os0Index] = commandLabel;

            args2[os1Index] = Messenger2.format(MessageKey.USAGE_ARGUMENTS, player, new Object[formatArgCount]);

            String formattedMessage = String.format(message, args2);

            MessageKey messageKey = MessageKey.USAGE;

            Object[] args3 = new Object[os1Size];

            args3[os1Index0] = formattedMessage;

            Messenger2.sendMessage(commandSender, messageKey, args3);

            return;

        }

        PlayerSession3 ctx = sessionCache.getSession(player);

        AccountData2 accountData = ctx.getAccount();

        synchronized (accountData.lock) {

            if (!accountData.isRegistered()) {

                Messenger2.sendMessage(commandSender, MessageKey.NOT_REGISTERED, new Object[arg1Count]);

                Messenger2.sendFeedback(player, Feedback.FAILURE);

                return;

            }

            if (accountData.isPremium()) {

                Messenger2.sendMessage(commandSender, MessageKey.ALREADY_PREMIUM, new Object[emptySize5]);

                Messenger2.sendFeedback(player, Feedback.FAILURE);

                return;

            }

            String password = args[passwordIndex];

            if (!plugin.getAccountManager()

                    .checkPassword(accountData, password)) {

                Messenger2.sendMessage(player, MessageKey.WRONG_PASSWORD, new Object[emptySize6]);

                Messenger2.sendFeedback(player, Feedback.FAILURE);

                return;

            }

            if (!LoginSessionCache.createSession(plugin, ctx.getConnection(), authFlag)) {

                Messenger2.sendMessage(player, MessageKey.ACTION_FAILED, new Object[emptySize7]);

                Messenger2.sendFeedback(player, Feedback.FAILURE);

                return;

            }

            player.kick(Messenger2.format(MessageKey.PREMIUM_KICK, player, new Object[argCount2]));

            return;

        }

    }

    public LoginCommand6(Plugin2 plugin) {

        super(plugin);

        registerCommand();

    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {

        try {

            return new MutableCallSite(

                    caller

                            .findStatic(LoginCommand6.class, new String(

                                    new byte[] {(byte) ('a')

                                    }

                                    , StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(

                                    StringDecoder7.C("", (byte) 109, 67), LoginCommand6.class

                                            .getClassLoader()))

                            .asType(type));

        } catch (Exception e) {

            throw new RuntimeException(StringDecoder7.F("", (byte) 109, 70) + name +

                    StringDecoder7.E("", (byte) 109, 69) + type

                    .toString(), e);

        }

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {

        throw (T) x;

    }

    // Each stringSiteN links its own call site once and resolves an entry of the encrypted table.
    private static String stringSite0(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(0);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        0, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(0, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static MethodHandle bootstrapHandle() {

        CallLinkage cached = CallLinkage.cells.get(1);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        1, MethodHandles.lookup()

                                .findStatic(LoginCommand6.class, "", bootstrapType()), null);

            } catch (ReflectiveOperationException caught) {

                LinkageError wrapped = CallLinkage.failure(caught);

                cached = CallLinkage.keep(1, null, wrapped);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(1, null, caught);

            }

        }

        return (MethodHandle) cached.get();

    }

    private static MethodType bootstrapType() {

        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};

        return MethodType.methodType(Object.class, params);

    }

    private static MethodType stringSiteType() {

        Class<?>[] params = {int.class, long.class};

        return MethodType.methodType(String.class, params);

    }

    private static String stringSite1(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(2);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        2, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(2, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite2(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(3);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        3, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(3, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite3(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(4);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        4, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(4, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite4(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(5);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        5, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(5, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite5(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(6);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        6, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(6, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite6(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(7);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        7, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(7, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite7(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(8);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        8, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(8, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite8(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(9);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        9, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(9, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite9(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(10);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        10, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(10, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite10(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(11);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        11, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(11, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite11(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(12);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        12, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(12, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite12(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(13);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        13, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(13, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite13(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(14);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        14, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(14, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite14(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(15);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        15, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(15, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite15(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(16);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        16, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(16, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite16(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(17);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        17, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(17, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite17(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(18);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        18, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(18, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite18(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(19);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        19, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(19, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite19(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(20);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        20, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(20, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite20(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(21);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        21, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(21, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite21(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(22);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        22, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(22, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite22(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(23);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        23, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(23, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite23(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(24);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        24, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(24, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite24(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(25);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        25, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(25, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite25(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(26);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        26, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(26, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite26(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(27);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        27, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(27, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static String stringSite27(int a, long b) {

        CallLinkage cached = CallLinkage.cells.get(28);

        if (cached == null) {

            try {

                cached = CallLinkage.keep(

                        28, CallLinkage.site(

                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

            } catch (LinkageError caught) {

                cached = CallLinkage.keep(28, null, caught);

            }

        }

        try {

            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);

        } catch (Throwable thrown) {

            throw CallLinkage.pass(thrown);

        }

    }

    private static final class CallLinkage {

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(29);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {

            this.value = value;
            this.error = error;

        }

        static CallLinkage keep(int index, Object value, LinkageError error) {

            cells.compareAndSet(index, null, new CallLinkage(value, error));

            return cells.get(index);

        }

        Object get() {

            if (error != null) {

                throw error;

            }

            return value;

        }

        static Object site(MethodHandle bootstrap, Object... args) {

            try {

                Object result = bootstrap.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {

                    throw new ClassCastException();

                }

                if (!((CallSite) result).getTarget()

                        .type()

                        .equals(args[2])) {

                    throw new WrongMethodTypeException();

                }

                return result;

            } catch (Error err) {

                throw err;

            } catch (Throwable thrown) {

                throw new BootstrapMethodError(thrown);

            }

        }

        static Object constant(MethodHandle bootstrap, Object... args) {

            try {

                if (bootstrap.type()

                        .parameterCount() < 2

                        || bootstrap.type()

                        .parameterType(0) != MethodHandles.Lookup.class) {

                    throw new BootstrapMethodError();

                }

                return MethodHandles.identity((Class<?>) args[2])

                        .invoke(bootstrap.invokeWithArguments(args));

            } catch (Error err) {

                throw err;

            } catch (Throwable thrown) {

                throw new BootstrapMethodError(thrown);

            }

        }

        static LinkageError failure(ReflectiveOperationException caught) {

            if (caught.getCause() instanceof LinkageError) {

                return (LinkageError) caught.getCause();

            }

            LinkageError mapped = new IncompatibleClassChangeError(caught.getMessage());

            if (caught instanceof IllegalAccessException) {

                mapped = new IllegalAccessError(caught.getMessage());

            }

            if (caught instanceof NoSuchMethodException) {

                mapped = new NoSuchMethodError(caught.getMessage());

            }

            if (caught instanceof NoSuchFieldException) {

                mapped = new NoSuchFieldError(caught.getMessage());

            }

            mapped.initCause(caught.getCause() == null ? caught : caught.getCause());

            return mapped;

        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {

            throw (T) thrown;

        }

    }

}
