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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthCommand
extends BaseCommand {
    private static int flagIndexD = Integer.reverse(Integer.MIN_VALUE);
    private static int commandMillis = Integer.reverse(-536870912);
    private static long dumpOfflineTextKey = Long.reverse(5757268027594696542L);
    private static long dumpUsagePrefixKey = Long.reverse(5757268027594696542L);
    private static int dumpOfflineTextIndex = Integer.reverse(-402653184);
    private static int fitWithAffix = Integer.reverse(Integer.MIN_VALUE);
    private static int infoHeaderIndex = (327680 >>> 175 | 327680 << -175) & ~0;
    private static int subcommandArgIndex = 8 >>> 3 | 8 << -3;
    private static long infoUsageSuffixKey = Long.reverse(5757268027594696542L);
    private static int chunkCount = Integer.reverse(0);
    private static long checkUnregisteredTextKey = Long.reverse(-6348407770777196706L);
    private static int resetDoneTextIndex = 1811939328 >>> 58 | 1811939328 << ~58 + 1;
    private static int toggleParamCount = 0 >>> 233 | 0 << -233;
    private static int matchTextIndex = Integer.reverse(-2013265920);
    private static long resetDoneTextKeyMask = Long.reverse(-1729382256910270464L);
    private static long usageTextKey = Long.reverse(5757268027594696542L);
    private static long resetUsageSuffixKeyMask = Long.reverse(-1729382256910270464L);
    private static int checkAction = Integer.reverse(Integer.MIN_VALUE);
    private static int durationPrefixIndex = (155648 >>> 45 | 155648 << ~45 + 1) & ~0;
    private static int resetUsageSuffixIndex = Integer.reverse(-1744830464);
    private static long bufferSizeA = Long.reverse(-1729382256910270464L);
    private static int toggleNameIndex = (12288 >>> 107 | 12288 << -107) & ~0;
    private static int infoFooterIndex = 402653184 >>> 185 | 402653184 << -185;
    private static int plugin = 0 >>> 126 | 0 << -126;
    private static int checkNameArgIndex = Integer.reverse(1073741824);
    private static int enabledTextMask = Integer.reverse(-1);
    private static long mismatchTextKey = Long.reverse(5757268027594696542L);
    private static int passwordArgIndex = 3145728 >>> 180 | 3145728 << -180;
    private static int dumpUsageSuffixIndex = Integer.reverse(1744830464);
    private static long checkNameKey = Long.reverse(-6348407770777196706L);
    private static int dumpArgCount = Integer.reverse(-1073741824);
    private static int dumpOfflineParamCount = Integer.reverse(0);
    private static int errorLogTextIndex = Integer.reverse(2013265920);
    private static int checkArgCount = Integer.reverse(536870912);
    private static long durationSuffixKey = Long.reverse(5757268027594696542L);
    private static int resetDoneParamCount = 0 >>> 130 | 0 << ~130 + 1;
    private static int dumpUsagePrefixIndex = Integer.reverse(-1476395008);
    private static long infoHeaderKey = Long.reverse(5757268027594696542L);
    private static long matchTextKey = Long.reverse(5757268027594696542L);
    private static long errorLogTextKey = Long.reverse(5757268027594696542L);
    private static long checkNameKeyMask = Long.reverse(-1729382256910270464L);
    private static int resetAction = 6144 >>> 75 | 6144 << -75;
    private static long infoNameKey = Long.reverse(5757268027594696542L);
    private static int usageTextIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int infoArgCount = Integer.reverse(-1073741824);
    private static int commandNameIndex = Integer.reverse(0);
    private static long checkUsagePrefixKey = Long.reverse(-6348407770777196706L);
    private static int checkNameIndex = (201326592 >>> 26 | 201326592 << ~26 + 1) & ~0;
    private static int noAction = Integer.reverse(-1);
    private static int mismatchTextIndex = (37748736 >>> 149 | 37748736 << ~149 + 1) & ~0;
    private static String[] encodedStrings;
    private static long infoFooterKeyMask = Long.reverse(-1729382256910270464L);
    private static int durationSuffixMask = (-1 >>> 141 | -1 << ~141 + 1) & ~0;
    private static long noPasswordTextKey = Long.reverse(5757268027594696542L);
    private static int errorLogParamCount = Integer.reverse(0);
    private static long checkUnregisteredTextKeyMask = Long.reverse(-1729382256910270464L);
    private static long resetUsageSuffixKey = Long.reverse(-6348407770777196706L);
    private static int dumpParamCount = Integer.reverse(0);
    private static int infoUnregisteredParamCount = 0 >>> 88 | 0 << ~88 + 1;
    private static int noPasswordParamCount = 0 >>> 136 | 0 << ~136 + 1;
    private static long infoUnregisteredTextKey = Long.reverse(-6348407770777196706L);
    private static int checkUsageSuffixMask = -1 >>> 209 | -1 << -209;
    private static int enabledTextIndex = Integer.reverse(939524096);
    private static long resetNameKey = Long.reverse(5757268027594696542L);
    private static long resetDoneTextKey = Long.reverse(-6348407770777196706L);
    private static int aliasCount = 0 >>> 93 | 0 << ~93 + 1;
    private static int resetUsageParamCount = Integer.reverse(0);
    private static int keyMaskB = 0 >>> 175 | 0 << -175;
    private static long checkUsagePrefixKeyMask = Long.reverse(-1729382256910270464L);
    private static int resetOfflineTextIndex = Integer.reverse(1476395008);
    private static long checkUsageSuffixKey = Long.reverse(5757268027594696542L);
    private static long enabledTextKey = Long.reverse(5757268027594696542L);
    private static long cipherKeySeed;
    private static int resetOfflineParamCount = Integer.reverse(0);
    private static int infoNameMask = -1 >>> 23 | -1 << -23;
    private static int infoUsageSuffixIndex = 134217728 >>> 216 | 134217728 << ~216 + 1;
    private static int resetOfflineTextMask = -1 >>> 215 | -1 << ~215 + 1;
    private static int lineCount = 90112 >>> 205 | 90112 << ~205 + 1;
    private static int disabledTextIndex = 14848 >>> 41 | 14848 << ~41 + 1;
    private static int checkUsagePrefixIndex = 52 >>> 162 | 52 << ~162 + 1;
    private static int checkUnregisteredParamCount = (0 >>> 136 | 0 << -136) & ~0;
    private static int resetNameIndex = Integer.reverse(-1610612736);
    private static int infoAction = Integer.reverse(0);
    private static int warnBudget = (0 >>> 179 | 0 << -179) & ~0;
    private static long durationPrefixKey = Long.reverse(5757268027594696542L);
    private static int resetUsagePrefixIndex = Integer.reverse(402653184);
    private static int infoNameIndex = (256 >>> 71 | 256 << ~71 + 1) & ~0;
    private static long infoFooterKey = Long.reverse(-6348407770777196706L);
    private static int encodedStringCount = Integer.reverse(67108864);
    private static long dumpUsageSuffixKey = Long.reverse(5757268027594696542L);
    private static long infoUsagePrefixKeyMask = Long.reverse(-1729382256910270464L);
    private static long dumpNameKey = Long.reverse(5757268027594696542L);
    private static int dumpUsagePrefixMask = Integer.reverse(-1);
    private static int toggleOnValue = Integer.reverse(Integer.MIN_VALUE);
    private static int resetArgCount = (3145728 >>> 116 | 3145728 << -116) & ~0;
    private static long infoSeparatorKey = Long.reverse(5757268027594696542L);
    private static int checkUsageParamCount = 0 >>> 146 | 0 << ~146 + 1;
    private static int infoUsageSuffixMask = -1 >>> 123 | -1 << ~123 + 1;
    private static long errorTextKey = Long.reverse(-6348407770777196706L);
    private static int infoUnregisteredTextIndex = Integer.reverse(-1879048192);
    private static int dumpPlayerArgIndex = Integer.reverse(1073741824);
    private static String[] decodedStrings;
    private static int toggleOffValue = (0 >>> 92 | 0 << -92) & ~0;
    private static int dumpUsageParamCount = Integer.reverse(0);
    private static int dumpAction = Integer.reverse(1073741824);
    private static int durationSuffixIndex = (40960 >>> 235 | 40960 << ~235 + 1) & ~0;
    private static int resetPlayerArgIndex = Integer.reverse(1073741824);
    private static int errorParamCount = Integer.reverse(0);
    private static int toggleAction = Integer.reverse(536870912);
    private static int dumpNameIndex = (2097152 >>> 147 | 2097152 << -147) & ~0;
    private static long toggleNameKey = Long.reverse(5757268027594696542L);
    private static long disabledTextKey = Long.reverse(-6348407770777196706L);
    private static int toggleNameMask = (-1 >>> 43 | -1 << ~43 + 1) & ~0;
    private static int noPasswordTextIndex = 2097152 >>> 177 | 2097152 << -177;
    private static long errorTextKeyMask = Long.reverse(-1729382256910270464L);
    private static int checkUsageSuffixIndex = Integer.reverse(1879048192);
    private static long infoUsagePrefixKey = Long.reverse(-6348407770777196706L);
    private static int dumpNameMask = -1 >>> 2 | -1 << ~2 + 1;
    private static long delayCount = Long.reverse(-6348407770777196706L);
    private static int errorTextIndex = Integer.reverse(-134217728);
    private static long infoUnregisteredTextKeyMask = Long.reverse(-1729382256910270464L);
    private static int pageSlots = Integer.reverse(1073741824);
    private static int checkUnregisteredTextIndex = (120 >>> 163 | 120 << ~163 + 1) & ~0;
    private static int decodedStringCount = (1048576 >>> 15 | 1048576 << -15) & ~0;
    private static long resetUsagePrefixKey = Long.reverse(-6348407770777196706L);
    private static int keyMaskM = Integer.reverse(Integer.MIN_VALUE);
    private static int checkResultParamCount = 0 >>> 254 | 0 << ~254 + 1;
    private static int mismatchTextMask = (-1 >>> 200 | -1 << ~200 + 1) & ~0;
    private static long resetOfflineTextKey = Long.reverse(5757268027594696542L);
    private static long disabledTextKeyMask = Long.reverse(-1729382256910270464L);
    private static int noPasswordTextMask = -1 >>> 173 | -1 << ~173 + 1;
    private static long resetUsagePrefixKeyMask = Long.reverse(-1729382256910270464L);

    public AuthCommand(PluginHost2 host) {
        super(host, AuthCommand.callSite0(commandNameIndex, delayCount ^ bufferSizeA), null, flagIndexD != 0, fitWithAffix != 0, new String[aliasCount]);
    }

    @Override
    public void handle(MessageSender4 messageSender4, String[] paramVarArgs) {
        if (messageSender4 instanceof Player2) {
            Messenger2.sendMessage(messageSender4, MessageKeys.CONSOLE_ONLY, new Object[AuthCommand.keyMaskB]);
            return;
        }
        if (paramVarArgs.length == keyMaskM) {
            Messenger2.sendMessage(messageSender4, AuthCommand.callSite1(usageTextIndex, AuthCommand.usageTextKey), new Object[plugin]);
            return;
        }
        try {
            String string = paramVarArgs[subcommandArgIndex].toLowerCase(Locale.ENGLISH);
            String string2 = string;
            int action = AuthCommand.noAction;
            // Subcommand names are encrypted, so the match goes through their hash codes first.
            switch (string2.hashCode()) {
                case -804016428:
                    if (string2.equals(AuthCommand.callSite2(resetNameIndex, resetNameKey))) {
                        action = resetAction;
                    }
                    break;
                case -527659214:
                    if (string2.equals(AuthCommand.callSite3(infoNameIndex & infoNameMask, infoNameKey))) {
                        action = AuthCommand.infoAction;
                    }
                    break;
                case -284677234:
                    if (string2.equals(AuthCommand.callSite4(toggleNameIndex & toggleNameMask, toggleNameKey))) {
                        action = toggleAction;
                    }
                    break;
                case 138423663:
                    if (string2.equals(AuthCommand.callSite5(checkNameIndex, checkNameKey ^ checkNameKeyMask))) {
                        action = checkAction;
                    }
                    break;
                case 820330271:
                    if (string2.equals(AuthCommand.callSite6(dumpNameIndex & dumpNameMask, dumpNameKey))) {
                        action = dumpAction;
                    }
                    break;
                default:
                    break;
            }
            switch (action) {
                case 0: {
                    if (paramVarArgs.length != infoArgCount) {
                        Messenger2.sendMessage(messageSender4, AuthCommand.callSite7(commandMillis, infoUsagePrefixKey ^ infoUsagePrefixKeyMask) + string + AuthCommand.callSite8(infoUsageSuffixIndex & infoUsageSuffixMask, infoUsageSuffixKey), new Object[chunkCount]);
                        return;
                    }
                    AccountData2 account = this.enableCache.accounts().findAccount(messageSender4, super.label, paramVarArgs, paramVarArgs[pageSlots]);
                    if (account == null) {
                        return;
                    }
                    if (!account.isRegistered()) {
                        Messenger2.sendMessage(messageSender4, AuthCommand.callSite9(infoUnregisteredTextIndex, infoUnregisteredTextKey ^ infoUnregisteredTextKeyMask), new Object[infoUnregisteredParamCount]);
                        return;
                    }
                    Messenger2.sendMessage(messageSender4, AuthCommand.callSite10(infoHeaderIndex, infoHeaderKey) + account.getName() + AuthCommand.callSite11(lineCount, infoSeparatorKey) + account.getUniqueId() + AuthCommand.callSite12(infoFooterIndex, infoFooterKey ^ infoFooterKeyMask), new Object[warnBudget]);
                    return;
                }
                case 1: {
                    if (paramVarArgs.length != checkArgCount) {
                        Messenger2.sendMessage(messageSender4, AuthCommand.callSite13(checkUsagePrefixIndex, checkUsagePrefixKey ^ checkUsagePrefixKeyMask) + string + AuthCommand.callSite14(checkUsageSuffixIndex & checkUsageSuffixMask, checkUsageSuffixKey), new Object[checkUsageParamCount]);
                        return;
                    }
                    AccountData2 account = this.enableCache.accounts().findAccount(messageSender4, super.label, paramVarArgs, paramVarArgs[checkNameArgIndex]);
                    if (account == null) break;
                    if (!account.isRegistered()) {
                        Messenger2.sendMessage(messageSender4, AuthCommand.callSite15(checkUnregisteredTextIndex, checkUnregisteredTextKey ^ checkUnregisteredTextKeyMask), new Object[checkUnregisteredParamCount]);
                        return;
                    }
                    if (!account.hasPassword()) {
                        Messenger2.sendMessage(messageSender4, AuthCommand.callSite16(noPasswordTextIndex & noPasswordTextMask, noPasswordTextKey), new Object[noPasswordParamCount]);
                        return;
                    }
                    String password = paramVarArgs[passwordArgIndex];
                    long startTime = System.currentTimeMillis();
                    boolean matches = this.enableCache.accounts().verify(account, password);
                    long elapsed = System.currentTimeMillis() - startTime;
                    Messenger2.sendMessage(messageSender4, (matches ? AuthCommand.callSite17(matchTextIndex, matchTextKey) : AuthCommand.callSite18(mismatchTextIndex & mismatchTextMask, mismatchTextKey)) + AuthCommand.callSite19(durationPrefixIndex, durationPrefixKey) + DurationFormatter.format(elapsed) + AuthCommand.callSite20(durationSuffixIndex & durationSuffixMask, durationSuffixKey), new Object[checkResultParamCount]);
                    return;
                }
                case 2: {
                    if (paramVarArgs.length != dumpArgCount) {
                        Messenger2.sendMessage(messageSender4, AuthCommand.callSite21(dumpUsagePrefixIndex & dumpUsagePrefixMask, dumpUsagePrefixKey) + string + AuthCommand.callSite22(dumpUsageSuffixIndex, dumpUsageSuffixKey), new Object[dumpUsageParamCount]);
                        return;
                    }
                    Player2 player = this.enableCache.players().getPlayer(paramVarArgs[dumpPlayerArgIndex]);
                    if (player == null) {
                        Messenger2.sendMessage(messageSender4, AuthCommand.callSite23(dumpOfflineTextIndex, dumpOfflineTextKey), new Object[dumpOfflineParamCount]);
                        return;
                    }
                    Messenger2.sendMessage(messageSender4, this.enableCache.sessions().getSession(player).toString(), new Object[dumpParamCount]);
                    return;
                }
                case 3: {
                    if (paramVarArgs.length != resetArgCount) {
                        Messenger2.sendMessage(messageSender4, AuthCommand.callSite24(resetUsagePrefixIndex, resetUsagePrefixKey ^ resetUsagePrefixKeyMask) + string + AuthCommand.callSite25(resetUsageSuffixIndex, resetUsageSuffixKey ^ resetUsageSuffixKeyMask), new Object[resetUsageParamCount]);
                        return;
                    }
                    Player2 player = this.enableCache.players().getPlayer(paramVarArgs[resetPlayerArgIndex]);
                    if (player == null) {
                        Messenger2.sendMessage(messageSender4, AuthCommand.callSite26(resetOfflineTextIndex & resetOfflineTextMask, resetOfflineTextKey), new Object[resetOfflineParamCount]);
                        return;
                    }
                    this.enableCache.sessions().clear(player);
                    Messenger2.sendMessage(messageSender4, AuthCommand.callSite27(resetDoneTextIndex, resetDoneTextKey ^ resetDoneTextKeyMask), new Object[resetDoneParamCount]);
                    return;
                }
                case 4: {
                    int state = !Config.probeFlagP ? toggleOnValue : toggleOffValue;
                    Config.probeFlagP = (state & 1) != 0;
                    Messenger2.sendMessage(messageSender4, state != 0 ? AuthCommand.callSite28(enabledTextIndex & enabledTextMask, enabledTextKey) : AuthCommand.callSite29(disabledTextIndex, disabledTextKey ^ disabledTextKeyMask), new Object[toggleParamCount]);
                    return;
                }
                default: {
                    return;
                }
            }
            return;
        } catch (Exception e) {
            Logger2.error(AuthCommand.callSite30(errorLogTextIndex, errorLogTextKey), e, new Object[errorLogParamCount]);
            Messenger2.sendMessage(messageSender4, AuthCommand.callSite31(errorTextIndex, errorTextKey ^ errorTextKeyMask) + e.getLocalizedMessage(), new Object[errorParamCount]);
            return;
        }
    }

    // Resolved by name from the bootstrap method; decrypts and caches one entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = key ^ 0x17L ^ 0x38f1b989efbcf914L;
        if (AuthCommand.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)34, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyValue >>> 56);
            int n = 1;
            while (n < 8) {
                keyBytes[n] = (byte)(keyValue << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            AuthCommand.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AuthCommand.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return AuthCommand.decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            AuthCommand.cipherKeySeed = 8856186491512530917L;
            long keyValue = AuthCommand.cipherKeySeed ^ 0x38f1b989efbcf914L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyValue >>> 56);
            int n = 1;
            while (n < 8) {
                keyBytes[n] = (byte)(keyValue << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            int round = 0;
            while (round < rounds) {
                switch (round) {
                    case 0: {
                        AuthCommand.encodedStrings[0] = StringDecoder7.C("", (byte)3, 67);
                        AuthCommand.encodedStrings[1] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[2] = StringDecoder7.A("", (byte)3, 65);
                        AuthCommand.encodedStrings[3] = StringDecoder7.D("", (byte)3, 68);
                        AuthCommand.encodedStrings[4] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[5] = StringDecoder7.A("", (byte)3, 65);
                        AuthCommand.encodedStrings[6] = StringDecoder7.E("", (byte)3, 69);
                        AuthCommand.encodedStrings[7] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[8] = StringDecoder7.D("", (byte)3, 68);
                        AuthCommand.encodedStrings[9] = StringDecoder7.C("", (byte)3, 67);
                        AuthCommand.encodedStrings[10] = StringDecoder7.A("", (byte)3, 65);
                        AuthCommand.encodedStrings[11] = StringDecoder7.A("", (byte)3, 65);
                        AuthCommand.encodedStrings[12] = StringDecoder7.F("", (byte)3, 70);
                        AuthCommand.encodedStrings[13] = StringDecoder7.E("", (byte)3, 69);
                        AuthCommand.encodedStrings[14] = StringDecoder7.E("", (byte)3, 69);
                        AuthCommand.encodedStrings[15] = StringDecoder7.E("", (byte)3, 69);
                        AuthCommand.encodedStrings[16] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[17] = StringDecoder7.F("", (byte)3, 70);
                        AuthCommand.encodedStrings[18] = StringDecoder7.C("", (byte)3, 67);
                        AuthCommand.encodedStrings[19] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[20] = StringDecoder7.F("", (byte)3, 70);
                        AuthCommand.encodedStrings[21] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[22] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[23] = StringDecoder7.A("", (byte)3, 65);
                        AuthCommand.encodedStrings[24] = StringDecoder7.C("", (byte)3, 67);
                        AuthCommand.encodedStrings[25] = StringDecoder7.F("", (byte)3, 70);
                        AuthCommand.encodedStrings[26] = StringDecoder7.D("", (byte)3, 68);
                        AuthCommand.encodedStrings[27] = StringDecoder7.F("", (byte)3, 70);
                        AuthCommand.encodedStrings[28] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[29] = StringDecoder7.E("", (byte)3, 69);
                        AuthCommand.encodedStrings[30] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[31] = StringDecoder7.E("", (byte)3, 69);
                        break;
                    }
                    case 1: {
                        AuthCommand.encodedStrings[0] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[1] = StringDecoder7.C("", (byte)3, 67);
                        AuthCommand.encodedStrings[2] = StringDecoder7.C("", (byte)3, 67);
                        AuthCommand.encodedStrings[3] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[4] = StringDecoder7.F("", (byte)3, 70);
                        AuthCommand.encodedStrings[5] = StringDecoder7.C("", (byte)3, 67);
                        AuthCommand.encodedStrings[6] = StringDecoder7.E("", (byte)3, 69);
                        AuthCommand.encodedStrings[7] = StringDecoder7.D("", (byte)3, 68);
                        AuthCommand.encodedStrings[8] = StringDecoder7.E("", (byte)3, 69);
                        AuthCommand.encodedStrings[9] = StringDecoder7.F("", (byte)3, 70);
                        AuthCommand.encodedStrings[10] = StringDecoder7.D("", (byte)3, 68);
                        AuthCommand.encodedStrings[11] = StringDecoder7.C("", (byte)3, 67);
                        AuthCommand.encodedStrings[12] = StringDecoder7.D("", (byte)3, 68);
                        AuthCommand.encodedStrings[13] = StringDecoder7.F("", (byte)3, 70);
                        AuthCommand.encodedStrings[14] = StringDecoder7.D("", (byte)3, 68);
                        AuthCommand.encodedStrings[15] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[16] = StringDecoder7.E("", (byte)3, 69);
                        AuthCommand.encodedStrings[17] = StringDecoder7.A("", (byte)3, 65);
                        AuthCommand.encodedStrings[18] = StringDecoder7.C("", (byte)3, 67);
                        AuthCommand.encodedStrings[19] = StringDecoder7.D("", (byte)3, 68);
                        AuthCommand.encodedStrings[20] = StringDecoder7.A("", (byte)3, 65);
                        AuthCommand.encodedStrings[21] = StringDecoder7.D("", (byte)3, 68);
                        AuthCommand.encodedStrings[22] = StringDecoder7.F("", (byte)3, 70);
                        AuthCommand.encodedStrings[23] = StringDecoder7.F("", (byte)3, 70);
                        AuthCommand.encodedStrings[24] = StringDecoder7.B("", (byte)3, 66);
                        AuthCommand.encodedStrings[25] = StringDecoder7.E("", (byte)3, 69);
                        AuthCommand.encodedStrings[26] = StringDecoder7.C("", (byte)3, 67);
                        AuthCommand.encodedStrings[27] = StringDecoder7.D("", (byte)3, 68);
                        AuthCommand.encodedStrings[28] = StringDecoder7.C("", (byte)3, 67);
                        AuthCommand.encodedStrings[29] = StringDecoder7.C("", (byte)3, 67);
                        AuthCommand.encodedStrings[30] = StringDecoder7.E("", (byte)3, 69);
                        AuthCommand.encodedStrings[31] = StringDecoder7.E("", (byte)3, 69);
                        break;
                    }
                    case 2: {
                        AuthCommand.encodedStrings[0] = StringDecoder7.D("", (byte)3, 68);
                        break;
                    }
                    case 4: {
                        AuthCommand.encodedStrings[0] = StringDecoder7.C("", (byte)3, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++round;
            }
        } catch (Throwable throwable) {
            throw AuthCommand.rethrow(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)37, 67), AuthCommand.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)37, 67) + string + StringDecoder7.E("", (byte)37, 69) + methodType.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String callSite0(int n, long l) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AuthCommand.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapMethodType() {
        Class<?>[] arrclass = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    private static MethodType callSiteType() {
        Class<?>[] arrclass = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, arrclass);
    }

    private static String callSite1(int n, long l) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite2(int n, long l) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite3(int n, long l) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite4(int n, long l) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite5(int n, long l) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite6(int n, long l) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite7(int n, long l) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite8(int n, long l) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite9(int n, long l) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite10(int n, long l) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite11(int n, long l) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite12(int n, long l) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite13(int n, long l) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite14(int n, long l) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite15(int n, long l) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite16(int n, long l) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite17(int n, long l) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite18(int n, long l) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite19(int n, long l) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite20(int n, long l) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite21(int n, long l) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite22(int n, long l) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite23(int n, long l) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite24(int n, long l) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite25(int n, long l) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite26(int n, long l) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite27(int n, long l) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite28(int n, long l) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite29(int n, long l) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite30(int n, long l) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callSite31(int n, long l) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Lazily linked call sites and the error raised while linking them, one cell per site.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(33);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        AuthCommand.decodedStrings = new String[decodedStringCount];
        AuthCommand.encodedStrings = new String[encodedStringCount];
        AuthCommand.initEncodedStrings();
    }
}
