package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommandHandler
        extends BaseCommand2 {
    private static int constructorArgSlot;
    private static int aliasSeparatorIndex;
    private static int helpDeniedArgCount;
    private static int altAliasesSlot;
    private static long helpAltPermissionSalt;
    private static int infoPlatformPrefixIndex;
    private static int constructorParamCount;
    private static int altNoPermissionIndex;
    private static int omicronSlot;
    private static long altFormatKey;
    private static long altNoPermissionKey;
    private static int restrictedNoticeArgCount;
    private static long loadFailedSalt;
    private static int executeEmptyArgCount;
    private static int thetaSlot;
    private static int altNoAliasesIndex;
    private static int consoleEntryArgCount;
    private static long restrictedNoticeKey;
    private static int infoLineArgCount;
    private static int zetaSlot;
    private static int completeNameSlot;
    private static long helpPermissionKey;
    private static long infoFlagOnSalt;
    private static int xiSlot;
    private static int emptyPrefixMask;
    private static int restrictedNoticeIndex;
    private static int deltaSlot;
    private static long restrictedHintKey;
    private static long platformNoticeSalt;
    private static int legacyNoticeArgCount;
    private static int alphaSlot;
    private static int altFormatArgCount;
    private static int completePermissionMask;
    private static int entryTextPrefixIndex;
    private static long helpFooterKey;
    private static int helpFooterMask;
    private static long platformNoticeKey;
    private static long altRestrictedKey;
    private static long noPermissionLabelSalt;
    private static int helpFooterArgCount;
    private static long infoPlatformPrefixSalt;
    private static long aliasesPrefixKey;
    private static String[] encrypted;
    private static long altAvailableKey;
    private static long restrictedLabelKey;
    private static int subCommandNameSlot;
    private static int upsilonSlot;
    private static long availableLabelSalt;
    private static int subHeaderMask;
    private static long noSubCommandsKey;
    private static long cipherSeed;
    private static int helpFooterIndex;
    private static long legacyNoticeKey;
    private static int helpTitleArgCount;
    private static int restrictedLabelIndex;
    private static int platformNoticeIndex;
    private static long executeEmptyKey;
    private static long entryCommandPrefixKey;
    private static int lastArgOffset;
    private static int altRestrictedIndex;
    private static int kappaSlot;
    private static long altAliasSeparatorSalt;
    private static int loadFailedIndex;
    private static int formatArgCount;
    private static long emptyPrefixKey;
    private static int helpPermissionIndex = Integer.reverse(0);
    private static long altAliasesPrefixKey;
    private static long infoPlatformPrefixKey;
    private static int executeDeniedArgCount;
    private static int listPermissionIndex;
    private static int platformNoticeArgCount;
    private static int constructorParamSlot;
    private static long executePermissionSalt;
    private static int legacyHintIndex;
    private static long altAliasSeparatorKey;
    private static int firstSlot;
    private static int restrictedHintArgCount;
    private static int legacyHintArgCount;
    private static long entryCommandPrefixSalt;
    private static int tauSlot;
    private static int authFreeSlot;
    private static int entryCommandPrefixIndex;
    private static int lambdaSlot;
    private static int availableLabelIndex;
    private static int altNoAliasesMask;
    private static int noPermissionLabelIndex;
    private static int subHeaderIndex;
    private static int altAvailableIndex;
    private static int sigmaSlot;
    private static long infoFlagOnKey;
    private static int helpTitleMask;
    private static int legacyNoticeIndex;
    private static int betaSlot;
    private static long loadFailedKey;
    private static int emptyPrefixIndex;
    private static int subArgsStart;
    private static int encryptedCount;
    private List<BaseCommand> commands = Collections.emptyList();
    private static String[] decrypted;
    private static int altFormatMask;
    private static long entryTextPrefixKey;
    private static int infoSeparatorIndex;
    private static long subCompletePermissionSalt;
    private static long helpAltPermissionKey;
    private static int helpAltPermissionIndex;
    private static int altFormatIndex;
    private static long infoPrefixKey;
    private static int infoPrefixIndex;
    private static int subCommandCount;
    private static long listPermissionSalt;
    private static long infoPrefixSalt;
    private static int constructorArgCount;
    private static int completePermissionIndex;
    private static int iotaSlot;
    private static long noPermissionLabelKey;
    private static int formatMask;
    private static int muSlot;
    private static int formatPermissionSlot;
    private static int restrictedHintIndex;
    private static long formatKey;
    private static long helpPermissionSalt;
    private static int executeEmptyIndex;
    private static long altRestrictedSalt;
    private static long noAliasesSalt;
    private static long aliasSeparatorKey;
    private static int formatStatusSlot;
    private static int noticePlatformId;
    private static int formatAliasesSlot;
    private static int decryptedCount;
    private static long executePermissionKey;
    private static long completePermissionKey;
    private static int infoFlagOnIndex;
    private static int infoFlagOffIndex;
    private static long infoSeparatorKey;
    private static long infoSeparatorSalt;
    private static long altNoAliasesKey;
    private static int subHeaderArgCount;
    private static int gammaSlot;
    private static long subCompletePermissionKey;
    private static long entryTextPrefixSalt;
    private static int altStatusSlot;
    private static long restrictedNoticeSalt;
    private static int phiSlot;
    private static long restrictedHintSalt;
    private static int altAliasesPrefixIndex;
    private static long aliasSeparatorSalt;
    private static long helpTitleKey;
    private static int helpTitleIndex;
    private static long listPermissionKey;
    private static long consoleEntryPrefixKey;
    private static long availableLabelKey;
    private static int subCompletePermissionIndex;
    private static long legacyHintSalt;
    private static int epsilonSlot;
    private static int altAliasSeparatorIndex;
    private static int noSubCommandsArgCount;
    private static int etaSlot;
    private static int guestSlot;
    private static int loadFailedArgCount;
    private static int rhoSlot;
    private static int maxCompletionArgs;
    private static int altPermissionSlot;
    private static long infoFlagOffKey;
    private static int formatIndex;
    private static int nuSlot;
    private static int executePermissionIndex;
    private static int consoleEntryPrefixIndex;
    private static int aliasesPrefixIndex;
    private static long altAliasesPrefixSalt;
    private static int noAliasesIndex;
    private static long noAliasesKey;
    private static long legacyHintKey;
    private static long subHeaderKey;
    private static int noSubCommandsIndex;
    private static int piSlot;

    static {
        helpPermissionKey = Long.reverse(1542117203011893165L);
        helpPermissionSalt = Long.reverse(-5764607523034234880L);
        helpAltPermissionIndex = 16 >>> 100 | 16 << -100;
        helpAltPermissionKey = Long.reverse(1542117203011893165L);
        helpAltPermissionSalt = Long.reverse(-5764607523034234880L);
        helpDeniedArgCount = Integer.reverse(0);
        helpTitleIndex = 8388608 >>> 86 | 8388608 << -86;
        helpTitleMask = -1 >>> 214 | -1 << -214;
        helpTitleKey = Long.reverse(-6528333329236035667L);
        helpTitleArgCount = (0 >>> 86 | 0 << -86) & ~0;
        infoPrefixIndex = (6144 >>> 11 | 6144 << ~11 + 1) & ~0;
        infoPrefixKey = Long.reverse(1542117203011893165L);
        infoPrefixSalt = Long.reverse(-5764607523034234880L);
        infoSeparatorIndex = 256 >>> 70 | 256 << ~70 + 1;
        infoSeparatorKey = Long.reverse(1542117203011893165L);
        infoSeparatorSalt = Long.reverse(-5764607523034234880L);
        infoPlatformPrefixIndex = Integer.reverse(-1610612736);
        infoPlatformPrefixKey = Long.reverse(1542117203011893165L);
        infoPlatformPrefixSalt = Long.reverse(-5764607523034234880L);
        infoFlagOnIndex = Integer.reverse(1610612736);
        infoFlagOnKey = Long.reverse(1542117203011893165L);
        infoFlagOnSalt = Long.reverse(-5764607523034234880L);
        infoFlagOffIndex = (917504 >>> 17 | 917504 << -17) & ~0;
        infoFlagOffKey = Long.reverse(-6528333329236035667L);
        infoLineArgCount = 0 >>> 189 | 0 << ~189 + 1;
        noticePlatformId = Integer.reverse(-1879048192);
        platformNoticeIndex = (1 >>> 125 | 1 << ~125 + 1) & ~0;
        platformNoticeKey = Long.reverse(1542117203011893165L);
        platformNoticeSalt = Long.reverse(-5764607523034234880L);
        platformNoticeArgCount = Integer.reverse(0);
        subHeaderIndex = (603979776 >>> 26 | 603979776 << ~26 + 1) & ~0;
        subHeaderMask = Integer.reverse(-1);
        subHeaderKey = Long.reverse(-6528333329236035667L);
        subHeaderArgCount = Integer.reverse(0);
        noSubCommandsIndex = Integer.reverse(1342177280);
        noSubCommandsKey = Long.reverse(-6528333329236035667L);
        noSubCommandsArgCount = Integer.reverse(0);
        altFormatIndex = Integer.reverse(-805306368);
        altFormatMask = (-1 >>> 254 | -1 << -254) & ~0;
        altFormatKey = Long.reverse(-6528333329236035667L);
        altFormatArgCount = Integer.reverse(-1073741824);
        altStatusSlot = Integer.reverse(0);
        altRestrictedIndex = Integer.reverse(805306368);
        altRestrictedKey = Long.reverse(1542117203011893165L);
        altRestrictedSalt = Long.reverse(-5764607523034234880L);
        altAvailableIndex = Integer.reverse(-1342177280);
        altAvailableKey = Long.reverse(-6528333329236035667L);
        altPermissionSlot = 2 >>> 161 | 2 << -161;
        altNoPermissionIndex = Integer.reverse(1879048192);
        altNoPermissionKey = Long.reverse(-6528333329236035667L);
        altAliasesSlot = Integer.reverse(1073741824);
        altAliasesPrefixIndex = 120 >>> 227 | 120 << ~227 + 1;
        altAliasesPrefixKey = Long.reverse(1542117203011893165L);
        altAliasesPrefixSalt = Long.reverse(-5764607523034234880L);
        altAliasSeparatorIndex = Integer.reverse(134217728);
        altAliasSeparatorKey = Long.reverse(1542117203011893165L);
        altAliasSeparatorSalt = Long.reverse(-5764607523034234880L);
        altNoAliasesIndex = Integer.reverse(-2013265920);
        altNoAliasesMask = Integer.reverse(-1);
        altNoAliasesKey = Long.reverse(-6528333329236035667L);
        formatIndex = Integer.reverse(1207959552);
        formatMask = (-1 >>> 199 | -1 << ~199 + 1) & ~0;
        formatKey = Long.reverse(-6528333329236035667L);
        formatArgCount = (12582912 >>> 86 | 12582912 << -86) & ~0;
        formatStatusSlot = (0 >>> 206 | 0 << -206) & ~0;
        restrictedLabelIndex = (637534208 >>> 217 | 637534208 << ~217 + 1) & ~0;
        restrictedLabelKey = Long.reverse(-6528333329236035667L);
        availableLabelIndex = Integer.reverse(671088640);
        availableLabelKey = Long.reverse(1542117203011893165L);
        availableLabelSalt = Long.reverse(-5764607523034234880L);
        formatPermissionSlot = Integer.reverse(Integer.MIN_VALUE);
        noPermissionLabelIndex = Integer.reverse(-1476395008);
        noPermissionLabelKey = Long.reverse(1542117203011893165L);
        noPermissionLabelSalt = Long.reverse(-5764607523034234880L);
        formatAliasesSlot = Integer.reverse(1073741824);
        aliasesPrefixIndex = Integer.reverse(1744830464);
        aliasesPrefixKey = Long.reverse(-6528333329236035667L);
        aliasSeparatorIndex = Integer.reverse(-402653184);
        aliasSeparatorKey = Long.reverse(1542117203011893165L);
        aliasSeparatorSalt = Long.reverse(-5764607523034234880L);
        noAliasesIndex = Integer.reverse(402653184);
        noAliasesKey = Long.reverse(1542117203011893165L);
        noAliasesSalt = Long.reverse(-5764607523034234880L);
        entryTextPrefixIndex = Integer.reverse(-1744830464);
        entryTextPrefixKey = Long.reverse(1542117203011893165L);
        entryTextPrefixSalt = Long.reverse(-5764607523034234880L);
        entryCommandPrefixIndex = Integer.reverse(1476395008);
        entryCommandPrefixKey = Long.reverse(1542117203011893165L);
        entryCommandPrefixSalt = Long.reverse(-5764607523034234880L);
        consoleEntryPrefixIndex = -1073741818 >>> 62 | -1073741818 << -62;
        consoleEntryPrefixKey = Long.reverse(-6528333329236035667L);
        consoleEntryArgCount = 0 >>> 160 | 0 << ~160 + 1;
        helpFooterIndex = (7168 >>> 72 | 7168 << -72) & ~0;
        helpFooterMask = -1 >>> 141 | -1 << -141;
        helpFooterKey = Long.reverse(-6528333329236035667L);
        helpFooterArgCount = 0 >>> 215 | 0 << -215;
        executeEmptyIndex = (1900544 >>> 144 | 1900544 << ~144 + 1) & ~0;
        executeEmptyKey = Long.reverse(-6528333329236035667L);
        executeEmptyArgCount = Integer.reverse(0);
        subCommandNameSlot = 0 >>> 218 | 0 << ~218 + 1;
        executePermissionIndex = Integer.reverse(2013265920);
        executePermissionKey = Long.reverse(1542117203011893165L);
        executePermissionSalt = Long.reverse(-5764607523034234880L);
        executeDeniedArgCount = Integer.reverse(0);
        legacyNoticeIndex = Integer.reverse(-134217728);
        legacyNoticeKey = Long.reverse(-6528333329236035667L);
        legacyNoticeArgCount = Integer.reverse(0);
        legacyHintIndex = (32768 >>> 42 | 32768 << ~42 + 1) & ~0;
        legacyHintKey = Long.reverse(1542117203011893165L);
        legacyHintSalt = Long.reverse(-5764607523034234880L);
        legacyHintArgCount = Integer.reverse(0);
        restrictedNoticeIndex = 536870916 >>> 29 | 536870916 << -29;
        restrictedNoticeKey = Long.reverse(1542117203011893165L);
        restrictedNoticeSalt = Long.reverse(-5764607523034234880L);
        restrictedNoticeArgCount = Integer.reverse(0);
        restrictedHintIndex = Integer.reverse(1140850688);
        restrictedHintKey = Long.reverse(1542117203011893165L);
        restrictedHintSalt = Long.reverse(-5764607523034234880L);
        restrictedHintArgCount = Integer.reverse(0);
        maxCompletionArgs = Integer.reverse(Integer.MIN_VALUE);
        emptyPrefixIndex = Integer.reverse(-1006632960);
        emptyPrefixMask = -1 >>> 238 | -1 << ~238 + 1;
        emptyPrefixKey = Long.reverse(-6528333329236035667L);
        lastArgOffset = (65536 >>> 240 | 65536 << ~240 + 1) & ~0;
        completePermissionIndex = (147456 >>> 140 | 147456 << ~140 + 1) & ~0;
        completePermissionMask = Integer.reverse(-1);
        completePermissionKey = Long.reverse(-6528333329236035667L);
        listPermissionIndex = (-2147483630 >>> 127 | -2147483630 << ~127 + 1) & ~0;
        listPermissionKey = Long.reverse(1542117203011893165L);
        listPermissionSalt = Long.reverse(-5764607523034234880L);
        completeNameSlot = Integer.reverse(0);
        subCompletePermissionIndex = Integer.reverse(1677721600);
        subCompletePermissionKey = Long.reverse(1542117203011893165L);
        subCompletePermissionSalt = Long.reverse(-5764607523034234880L);
        subArgsStart = Integer.reverse(Integer.MIN_VALUE);
        subCommandCount = 736 >>> 101 | 736 << -101;
        alphaSlot = Integer.reverse(0);
        betaSlot = Integer.reverse(Integer.MIN_VALUE);
        gammaSlot = (8192 >>> 204 | 8192 << ~204 + 1) & ~0;
        deltaSlot = Integer.reverse(-1073741824);
        epsilonSlot = 16777216 >>> 214 | 16777216 << -214;
        zetaSlot = (80 >>> 196 | 80 << ~196 + 1) & ~0;
        etaSlot = Integer.reverse(1610612736);
        thetaSlot = Integer.reverse(-536870912);
        iotaSlot = (8388608 >>> 180 | 8388608 << -180) & ~0;
        kappaSlot = 147456 >>> 78 | 147456 << ~78 + 1;
        lambdaSlot = (167772160 >>> 248 | 167772160 << -248) & ~0;
        muSlot = Integer.reverse(-805306368);
        nuSlot = -1073741824 >>> 124 | -1073741824 << -124;
        xiSlot = 872415232 >>> 122 | 872415232 << -122;
        omicronSlot = 58720256 >>> 86 | 58720256 << ~86 + 1;
        piSlot = Integer.reverse(-268435456);
        rhoSlot = (Integer.MIN_VALUE >>> 123 | Integer.MIN_VALUE << -123) & ~0;
        authFreeSlot = Integer.reverse(-2013265920);
        sigmaSlot = (150994944 >>> 183 | 150994944 << -183) & ~0;
        tauSlot = Integer.reverse(-939524096);
        upsilonSlot = Integer.reverse(671088640);
        phiSlot = Integer.reverse(-1476395008);
        guestSlot = Integer.reverse(1744830464);
        firstSlot = (0 >>> 222 | 0 << ~222 + 1) & ~0;
        constructorParamCount = (1 >>> 192 | 1 << -192) & ~0;
        constructorParamSlot = Integer.reverse(0);
        constructorArgCount = (2 >>> 225 | 2 << -225) & ~0;
        constructorArgSlot = Integer.reverse(0);
        loadFailedIndex = (1277952 >>> 175 | 1277952 << -175) & ~0;
        loadFailedKey = Long.reverse(1542117203011893165L);
        loadFailedSalt = Long.reverse(-5764607523034234880L);
        loadFailedArgCount = Integer.reverse(0);
        decryptedCount = Integer.reverse(335544320);
        encryptedCount = Integer.reverse(335544320);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncrypted();
    }

    @Override
    public void execute(Sender sender, String label,
            String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }
        if (commands.isEmpty()) {
            Messenger.send(sender, executeEmptyText(executeEmptyIndex, executeEmptyKey),
                    new Object[executeEmptyArgCount]);
            return;
        }
        PlayerManager playerManager = plugin.getPlayerManager();
        boolean isPlayer = sender instanceof PlayerSender;
        String name = args[subCommandNameSlot].toLowerCase(Locale.ENGLISH);
        for (BaseCommand command : commands) {
            if (!name.equalsIgnoreCase(command.getName())
                    && !command.getAliases().contains(name)) {
                continue;
            }
            // Players must be authenticated unless the sub-command is usable before login
            if (!(command instanceof GuestCommand)
                    && !(command instanceof AuthFreeCommand)
                    && isPlayer
                    && !playerManager.isAuthenticated((PlayerSender) sender)) {
                return;
            }
            String permission = command.getPermission();
            if (permission != null && !sender.hasPermission(executePermission(executePermissionIndex, executePermissionKey ^ executePermissionSalt))
                    && !sender.hasPermission(permission)) {
                Messenger.send(sender,
                        Messages.NO_PERMISSION, new Object[executeDeniedArgCount]);
                if (sender instanceof PlayerSender) {
                    Messenger.play(sender,
                            FeedbackSound.DENIED);
                }
                return;
            }
            if (isPlayer && command.isRestricted()
                    && Settings.CURRENT.isRestrictionEnabled()) {
                if (playerManager.getSession((PlayerSender) sender)
                        .isLegacyClient()) {
                    Messenger.send(sender, legacyNoticeText(legacyNoticeIndex, legacyNoticeKey),
                            new Object[legacyNoticeArgCount]);
                    Messenger.send(sender, legacyHintText(legacyHintIndex, legacyHintKey ^ legacyHintSalt),
                            new Object[legacyHintArgCount]);
                } else {
                    Messenger.send(sender, restrictedNoticeText(restrictedNoticeIndex, restrictedNoticeKey ^ restrictedNoticeSalt),
                            new Object[restrictedNoticeArgCount]);
                    Messenger.send(sender, restrictedHintText(restrictedHintIndex, restrictedHintKey ^ restrictedHintSalt),
                            new Object[restrictedHintArgCount]);
                }
                return;
            }
            command.execute(sender, args);
            return;
        }
        if (!isPlayer || playerManager.isAuthenticated((PlayerSender) sender)) {
            sendHelp(sender);
        }
    }

    private void sendHelp(Sender sender) {
        if (!sender.hasPermission(helpPermission(helpPermissionIndex, helpPermissionKey ^ helpPermissionSalt))
                && !sender.hasPermission(helpAltPermission(helpAltPermissionIndex, helpAltPermissionKey ^ helpAltPermissionSalt))) {
            Messenger.send(sender,
                    Messages.NO_PERMISSION, new Object[helpDeniedArgCount]);
            if (sender instanceof PlayerSender) {
                Messenger.play(sender,
                        FeedbackSound.DENIED);
            }
            return;
        }
        Messenger.send(sender, helpTitleText(helpTitleIndex & helpTitleMask, helpTitleKey),
                new Object[helpTitleArgCount]);
        Messenger.send(sender,
                infoPrefixText(infoPrefixIndex, infoPrefixKey ^ infoPrefixSalt) + plugin.getDisplayName() + infoSeparatorText(infoSeparatorIndex, infoSeparatorKey ^ infoSeparatorSalt) + plugin.getVersion() + infoPlatformPrefixText(infoPlatformPrefixIndex, infoPlatformPrefixKey ^ infoPlatformPrefixSalt) + plugin.getPlatform().getVersionName()
                + (plugin.getOptions().isEnabled() ? infoFlagOnText(infoFlagOnIndex, infoFlagOnKey ^ infoFlagOnSalt) : infoFlagOffText(infoFlagOffIndex, infoFlagOffKey)), new Object[infoLineArgCount]);
        if (plugin.getPlatform().getId() == noticePlatformId) {
            Messenger.send(sender, platformNoticeText(platformNoticeIndex, platformNoticeKey ^ platformNoticeSalt),
                    new Object[platformNoticeArgCount]);
        }
        Messenger.send(sender, subHeaderText(subHeaderIndex & subHeaderMask, subHeaderKey),
                new Object[subHeaderArgCount]);
        if (commands.isEmpty()) {
            Messenger.send(sender, noSubCommandsText(noSubCommandsIndex, noSubCommandsKey),
                    new Object[noSubCommandsArgCount]);
            return;
        }
        if (sender instanceof PlayerSender) {
            PlayerSender player = (PlayerSender) sender;
            ClickableChat chat = plugin.getPlayerManager()
                    .getSession(player).getChat();
            boolean legacy = plugin.getPlayerManager().getSession(player).isLegacyClient();
            for (BaseCommand command : commands) {
                if (command.isHidden()) {
                    continue;
                }
                String permission = command.getPermission();
                if (permission != null && !player.hasPermission(permission)) {
                    continue;
                }
                List aliases = command.getAliases();
                String line;
                if (legacy) {
                    String format = altFormatText(altFormatIndex & altFormatMask, altFormatKey);
                    Object[] values = new Object[altFormatArgCount];
                    values[altStatusSlot] = command.isRestricted()
                            && Settings.CURRENT.isRestrictionEnabled() ? altRestrictedText(altRestrictedIndex, altRestrictedKey ^ altRestrictedSalt)
                            : altAvailableText(altAvailableIndex, altAvailableKey);
                    values[altPermissionSlot] = permission == null ? altNoPermissionText(altNoPermissionIndex, altNoPermissionKey) : permission;
                    values[altAliasesSlot] = !aliases.isEmpty() ? altAliasesPrefixText(altAliasesPrefixIndex, altAliasesPrefixKey ^ altAliasesPrefixSalt) + String.join(altAliasSeparatorText(altAliasSeparatorIndex, altAliasSeparatorKey ^ altAliasSeparatorSalt), aliases)
                            : altNoAliasesText(altNoAliasesIndex & altNoAliasesMask, altNoAliasesKey);
                    line = String.format(format, values);
                } else {
                    String format = formatText(formatIndex & formatMask, formatKey);
                    Object[] values = new Object[formatArgCount];
                    values[formatStatusSlot] = command.isRestricted()
                            && Settings.CURRENT.isRestrictionEnabled() ? restrictedLabelText(restrictedLabelIndex, restrictedLabelKey)
                            : availableLabelText(availableLabelIndex, availableLabelKey ^ availableLabelSalt);
                    values[formatPermissionSlot] = permission == null ? noPermissionLabelText(noPermissionLabelIndex, noPermissionLabelKey ^ noPermissionLabelSalt) : permission;
                    values[formatAliasesSlot] = !aliases.isEmpty() ? aliasesPrefixText(aliasesPrefixIndex, aliasesPrefixKey) + String.join(aliasSeparatorText(aliasSeparatorIndex, aliasSeparatorKey ^ aliasSeparatorSalt), aliases)
                            : noAliasesText(noAliasesIndex, noAliasesKey ^ noAliasesSalt);
                    line = String.format(format, values);
                }
                String name = command.getName();
                chat.sendClickable(entryTextPrefixText(entryTextPrefixIndex, entryTextPrefixKey ^ entryTextPrefixSalt) + name, line, entryCommandPrefixText(entryCommandPrefixIndex, entryCommandPrefixKey ^ entryCommandPrefixSalt) + name);
            }
            Messenger.play(player,
                    FeedbackSound.SUCCESS);
        } else {
            for (BaseCommand command : commands) {
                if (command.isHidden()) {
                    continue;
                }
                Messenger.send(sender,
                        consoleEntryPrefixText(consoleEntryPrefixIndex, consoleEntryPrefixKey) + command.getName(), new Object[consoleEntryArgCount]);
            }
        }
        Messenger.send(sender, helpFooterText(helpFooterIndex & helpFooterMask, helpFooterKey),
                new Object[helpFooterArgCount]);
    }

    public LoginCommandHandler(LoginPlugin plugin) {
        super(plugin);
        register();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 85, 70), LoginCommandHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 85, 67) + name + StringDecoder7.F("", (byte) 85, 70)
                    + type.toString(), e);
        }
    }

    @Override
    public List<String> tabComplete(Sender sender, String label,
            String[] args) {
        if (args.length <= maxCompletionArgs) {
            List completions = new ArrayList<>();
            String prefix = args.length == 0 ? emptyPrefixText(emptyPrefixIndex & emptyPrefixMask, emptyPrefixKey) : args[args.length - lastArgOffset];
            if (!prefix.isEmpty()) {
                for (BaseCommand command : commands) {
                    String commandName = command.getName();
                    if (commandName.startsWith(prefix.toLowerCase(Locale.ENGLISH)) && (command.getPermission()
                            == null || sender.hasPermission(completePermission(completePermissionIndex & completePermissionMask, completePermissionKey))
                            || sender.hasPermission(command.getPermission()))) {
                        completions.add(commandName);
                    }
                }
            } else {
                for (BaseCommand command : commands) {
                    String permission = command.getPermission();
                    if (permission != null && !sender.hasPermission(listPermission(listPermissionIndex, listPermissionKey ^ listPermissionSalt))
                            && !sender.hasPermission(permission)) {
                        continue;
                    }
                    completions.add(command.getName());
                }
            }
            Collections.sort(completions);
            return completions;
        }
        String name = args[completeNameSlot].toLowerCase(Locale.ENGLISH);
        PlayerManager playerManager = plugin.getPlayerManager();
        for (BaseCommand command : commands) {
            if (!name.equals(command.getName())
                    && !command.getAliases().contains(name)) {
                continue;
            }
            if (!(command instanceof GuestCommand)
                    && !(command instanceof AuthFreeCommand)
                    && sender instanceof PlayerSender
                    && !playerManager.isAuthenticated((PlayerSender) sender)) {
                return null;
            }
            String permission = command.getPermission();
            if (permission != null && !sender.hasPermission(subCompletePermission(subCompletePermissionIndex, subCompletePermissionKey ^ subCompletePermissionSalt))
                    && !sender.hasPermission(permission)) {
                return null;
            }
            return command.tabComplete(sender, name,
                    Arrays.copyOfRange(args, subArgsStart, args.length));
        }
        return null;
    }

    private static void loadEncrypted() {
        try {
            cipherSeed = -5336956945552283992L;
            long key = cipherSeed ^ 0x8630be226a4e8f1aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[2] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[3] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[4] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[5] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[6] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[7] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[8] = StringDecoder7.C("",
                                (byte) 14, 67);
                        encrypted[9] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[10] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[11] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[12] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[13] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[14] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[15] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[16] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[17] = StringDecoder7.C("",
                                (byte) 14, 67);
                        encrypted[18] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[19] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[20] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[21] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[22] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[23] = StringDecoder7.C("",
                                (byte) 14, 67);
                        encrypted[24] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[25] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[26] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[27] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[28] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[29] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[30] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[31] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[32] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[33] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[34] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[35] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[36] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[37] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[38] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[39] = StringDecoder7.D("",
                                (byte) 14, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 14, 67);
                        encrypted[3] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[4] = StringDecoder7.C("",
                                (byte) 14, 67);
                        encrypted[5] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[6] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[7] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[8] = StringDecoder7.C("",
                                (byte) 14, 67);
                        encrypted[9] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[10] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[11] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[12] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[13] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[14] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[15] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[16] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[17] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[18] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[19] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[20] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encrypted[21] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[22] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[23] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[24] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[25] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[26] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[27] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[28] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[29] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[30] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encrypted[31] = StringDecoder7.C("",
                                (byte) 14, 67);
                        encrypted[32] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[33] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[34] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[35] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encrypted[36] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encrypted[37] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encrypted[38] = StringDecoder7.C("",
                                (byte) 14, 67);
                        encrypted[39] = StringDecoder7.F("",
                                (byte) 14, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 14, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 14, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void loadSubCommands() {
        Class[] types = new Class[subCommandCount];
        types[alphaSlot] = AlphaCommand.class;
        types[betaSlot] = BetaCommand.class;
        types[gammaSlot] = GammaCommand.class;
        types[deltaSlot] = DeltaCommand.class;
        types[epsilonSlot] = EpsilonCommand.class;
        types[zetaSlot] = ZetaCommand.class;
        types[etaSlot] = EtaCommand.class;
        types[thetaSlot] = ThetaCommand.class;
        types[iotaSlot] = IotaCommand.class;
        types[kappaSlot] = KappaCommand.class;
        types[lambdaSlot] = LambdaCommand.class;
        types[muSlot] = MuCommand.class;
        types[nuSlot] = NuCommand.class;
        types[xiSlot] = XiCommand.class;
        types[omicronSlot] = OmicronCommand.class;
        types[piSlot] = PiCommand.class;
        types[rhoSlot] = RhoCommand.class;
        types[authFreeSlot] = AuthFreeCommand.class;
        types[sigmaSlot] = SigmaCommand.class;
        types[tauSlot] = TauCommand.class;
        types[upsilonSlot] = UpsilonCommand.class;
        types[phiSlot] = PhiCommand.class;
        types[guestSlot] = GuestCommand.class;
        Class[] declared = types;
        List list = new ArrayList<>();
        Class[] candidates = declared;
        int length = candidates.length;
        for (int i = LoginCommandHandler.firstSlot; i < length; i++) {
            Class type = candidates[i];
            try {
                Class[] parameterTypes = new Class[constructorParamCount];
                parameterTypes[constructorParamSlot] = LoginCore.class;
                Constructor constructor = type.getConstructor(parameterTypes);
                Object[] arguments = new Object[constructorArgCount];
                arguments[constructorArgSlot] = plugin;
                list.add((BaseCommand) constructor.newInstance(arguments));
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                LoggerUtil.error(loadFailedText(loadFailedIndex, loadFailedKey ^ loadFailedSalt) + type.getSimpleName(), e,
                        new Object[loadFailedArgCount]);
            }
        }
        list.sort((Comparator<BaseCommand>) (first, second) -> first.getName()
                .compareToIgnoreCase(second.getName()));
        commands = list;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0xdL ^ 0x8630be226a4e8f1aL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 49, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String executeEmptyText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommandHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String executePermission(int index, long key) {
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

    private static String legacyNoticeText(int index, long key) {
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

    private static String legacyHintText(int index, long key) {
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

    private static String restrictedNoticeText(int index, long key) {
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

    private static String restrictedHintText(int index, long key) {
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

    private static String helpPermission(int index, long key) {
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

    private static String helpAltPermission(int index, long key) {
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

    private static String helpTitleText(int index, long key) {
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

    private static String infoPrefixText(int index, long key) {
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

    private static String infoSeparatorText(int index, long key) {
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

    private static String infoPlatformPrefixText(int index, long key) {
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

    private static String infoFlagOnText(int index, long key) {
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

    private static String infoFlagOffText(int index, long key) {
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

    private static String platformNoticeText(int index, long key) {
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

    private static String subHeaderText(int index, long key) {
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

    private static String noSubCommandsText(int index, long key) {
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

    private static String altFormatText(int index, long key) {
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

    private static String altRestrictedText(int index, long key) {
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

    private static String altAvailableText(int index, long key) {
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

    private static String altNoPermissionText(int index, long key) {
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

    private static String altAliasesPrefixText(int index, long key) {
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

    private static String altAliasSeparatorText(int index, long key) {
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

    private static String altNoAliasesText(int index, long key) {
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

    private static String formatText(int index, long key) {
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

    private static String restrictedLabelText(int index, long key) {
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

    private static String availableLabelText(int index, long key) {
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

    private static String noPermissionLabelText(int index, long key) {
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

    private static String aliasesPrefixText(int index, long key) {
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

    private static String aliasSeparatorText(int index, long key) {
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

    private static String noAliasesText(int index, long key) {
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

    private static String entryTextPrefixText(int index, long key) {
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

    private static String entryCommandPrefixText(int index, long key) {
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

    private static String consoleEntryPrefixText(int index, long key) {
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

    private static String helpFooterText(int index, long key) {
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

    private static String emptyPrefixText(int index, long key) {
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

    private static String completePermission(int index, long key) {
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

    private static String listPermission(int index, long key) {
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

    private static String subCompletePermission(int index, long key) {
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

    private static String loadFailedText(int index, long key) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links call sites and remembers the result or the linkage failure per cell
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(41);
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
}
