/*
 * Top-level administrative command that dispatches its first argument to one of twenty-three
 * subcommand handlers, completes their names and arguments, and prints a status page with the
 * command list when given nothing or an unknown name. loadCommands builds the handlers
 * reflectively and stores them sorted by name. execute and tabComplete both walk that list,
 * checking player authentication first (waived for two handler classes) and then permission, with
 * a bypass permission tried before the handler's own. Literal texts and permission names are forty
 * Base64 ciphertexts, decrypted on first use, cached, and reached through per-text call sites
 * linked once and kept in CallSiteLinkage cells.
 */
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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AdminCommandDispatcher extends BaseCommand2 {

    /**
     * Every static field here without an initializer is assigned in the static block below; the
     * ints are text indices, array sizes and array slots, and the longs are key parts XORed
     * together per call.
     */
    private static int commandClassCount;
    private static long statusAltPermKey;
    private static int plainFormatId;
    private static long loadErrorMask;
    private static long plainNoPermTextKey;
    private static long listBypassPermMask;
    private static long modeNoticeKey;
    private static long subBypassPermKey;
    private static int encryptedStringLoader2Slot;
    private static long executeBypassPermKey;
    private static int headerArgCount;
    private static int loginCommand7Slot;
    private static int infoEndId;
    private static int aliasSeparatorId;
    private static int infoStartId;
    private static int noPermissionArgCount;
    private static int statusCommandSlot;
    private static int registeredNoticeId;
    private static long loadErrorKey;
    private static int loginCommandSlot;
    private static int emptyCommandsArgCount;
    private static int prefixBypassPermId;
    private static int registeredHintId;
    private static int listHeaderArgCount;
    private static long prefixBypassPermMask;
    private static int commandArgIndex;
    private static int pluginArgSlot;
    private static int unregisteredNoticeIdMask;
    private static int systemReportSlot;
    private static int plainRestrictedMarkId;
    private static int plainAliasSlot;
    private static int openMarkId;
    private static int emptyCommandsId;
    private static int consoleLineArgCount;
    private static long executeBypassPermMask;
    private static int adminPasswordCommandSlot;
    private static int noCommandsId;
    private static int constructorParamCount;
    private static long infoStartKey;
    private static long detailFormatKey;
    private static int restrictedMarkIdMask;
    private static long keySeed;
    private static int subBypassPermId;
    private static int passwordChangeCommandSlot;
    private static long emptyCommandsKey;
    private static int commandPrefixId;
    private static int infoArgCount;
    private static int encodedStringDecoderSlot;
    private static int loginCommand3Slot;
    private static long blankArgMask;
    private static int maxNameArgs;
    private static int detailPermSlot;
    private static long plainAliasPrefixKey;
    private static int loginCommand4Slot;
    private static int modeNoticeArgCount;
    private static int loginCommand5Slot;
    private static long aliasPrefixKey;
    private static long registeredHintMask;
    private static long plainRestrictedMarkKey;
    private static int plainNoPermTextIdMask;
    private static int subCommandIndex;
    private static int executeBypassPermId;
    private static int subArgsStart;
    private static int plainMarkSlot;
    private static int cacheSlots;
    private static int listBypassPermId;
    private static int loginCommandHandler2Slot;
    private static long plainFormatMask;
    private static long unregisteredHintMask;
    private static int noPermTextId;
    private static int encryptedSlots;
    private static long noCommandsMask;
    private static long registeredHintKey;
    private static int configCommandSlot;
    private static int unregisteredNoticeArgCount;
    private static int infoMiddleId;
    private static int loginCommand2Slot;
    private static int pendingRemindersSlot;
    private static int registeredHintArgCount;
    private static long plainAliasSeparatorKey;
    private static int headerId;
    private static long noPermTextMask;
    private static String[] decryptedStrings;
    private static int premiumCommandSlot;
    private static long flagOffKey;
    private static long registeredNoticeMask;
    /**
     * Starts at 0 because rotating 0 leaves 0; sendStatus tries this text slot first as a
     * permission.
     */
    private static int statusPermId = 0 >>> 61 | 0 << -61;
    private static long unregisteredHintKey;
    private static long statusPermMask;
    private static long commandPrefixKey;
    private static int unregisteredHintArgCount;
    /**
     * Starts as the immutable empty list; loadCommands only ever replaces it as a whole and never
     * modifies it, so readers always iterate a complete list.
     */
    private List<AbstractAuthHandler> commands = Collections.emptyList();
    private static int blankArgId;
    private static int guestCommandSlot;
    private static long noCommandsKey;
    private static int firstClassIndex;
    private static long infoMiddleKey;
    private static long plainRestrictedMarkMask;
    private static long listHeaderKey;
    private static long plainFormatKey;
    private static long aliasSeparatorMask;
    private static long headerKey;
    private static long infoStartMask;
    private static int constructorArgCount;
    private static int statusAltPermIdMask;
    private static int plainNoPermTextId;
    private static long suggestPrefixKey;
    private static int detailMarkSlot;
    private static long plainNoAliasesMask;
    private static int detailAliasSlot;
    private static int lastArgOffset;
    private static int detailFormatId;
    private static int statusAltPermId;
    private static int sessionCommandSlot;
    private static long consoleLineKey;
    private static int registeredNoticeArgCount;
    private static int cipherMessagesSlot;
    private static int loadErrorId;
    private static int plainOpenMarkId;
    private static long restrictedMarkKey;
    private static int footerArgCount;
    private static int suggestPrefixId;
    private static int plainAliasPrefixId;
    private static int modeNoticeId;
    private static int adminUnregisterCommandSlot;
    private static long openMarkKey;
    private static int flagOffId;
    private static long listHeaderMask;
    private static int pluginParamSlot;
    private static int aliasPrefixId;
    private static int detailFormatIdMask;
    private static long infoEndMask;
    private static int loginCommand6Slot;
    private static long prefixBypassPermKey;
    /**
     * XORed with statusPermMask to key text slot 0.
     */
    private static long statusPermKey = Long.reverse(-6599392927946491372L);
    private static String[] encryptedStrings;
    private static int flagOnIdMask;
    private static long infoEndKey;
    private static int flagOnId;
    private static int infoMiddleIdMask;
    private static long registeredNoticeKey;
    private static int plainFormatArgCount;
    private static long noPermTextKey;
    private static int encryptedStringHolderSlot;
    private static int noticeMode;
    private static int plainNoAliasesId;
    private static int loadErrorArgCount;
    private static int plainAliasSeparatorId;
    private static int consoleLineId;
    private static long footerKey;
    private static int unregisteredHintId;
    private static int plainPermSlot;
    private static int detailFormatArgCount;
    private static int noCommandsArgCount;
    private static int executeNoPermArgCount;
    private static int footerId;
    private static int plainOpenMarkIdMask;
    private static long flagOnKey;
    private static int unregisteredNoticeId;
    private static long plainOpenMarkKey;
    private static int listHeaderId;
    private static long subBypassPermMask;
    private static long listBypassPermKey;
    private static long blankArgKey;
    private static long plainNoAliasesKey;
    private static long noAliasesKey;
    private static int noAliasesId;
    private static long aliasSeparatorKey;
    private static long unregisteredNoticeKey;
    private static int restrictedMarkId;
    private static long consoleLineMask;
    private static int reloadCommandSlot;
    private static long suggestPrefixMask;

    // String table indices, key parts and array slots, computed at class load.
    static {
        // These assignments must come before the two array allocations and initStrings at the end,
        // which use cacheSlots and encryptedSlots and then fill slots 0 to 39.
        statusPermMask = Long.reverse(5332261958806667264L);
        // Shift distances use their low five bits: 211 & 31 is 19 and -211 & 31 is 13, so 2^19 >>>
        // 19 is 1 and 2^19 << 13 overflows to 0. The value 1 is the second status permission's
        // text slot.
        statusAltPermId = (524288 >>> 211 | 524288 << -211) & ~0;
        statusAltPermIdMask = Integer.reverse(-1);
        statusAltPermKey = Long.reverse(-1267130969139824108L);
        noPermissionArgCount = (0 >>> 144 | 0 << ~144 + 1) & ~0;
        // Same right-rotate pattern: 2^17 >>> 16 is 2, the header text; infoStartId gives 3072 >>>
        // 10 = 3, and infoMiddleId reverses 0x20000000 to 4.
        headerId = 131072 >>> 144 | 131072 << -144;
        headerKey = Long.reverse(-1267130969139824108L);
        headerArgCount = (0 >>> 23 | 0 << -23) & ~0;
        infoStartId = (3072 >>> 10 | 3072 << ~10 + 1) & ~0;
        infoStartKey = Long.reverse(-6599392927946491372L);
        infoStartMask = Long.reverse(5332261958806667264L);
        infoMiddleId = Integer.reverse(536870912);
        infoMiddleIdMask = Integer.reverse(-1);
        infoMiddleKey = Long.reverse(-1267130969139824108L);
        // 0xA0000000 reversed is 5, the last info text; flagOnId is 96 >>> 4 = 6, and flagOffId
        // reverses 0xE0000000 to 7.
        infoEndId = Integer.reverse(-1610612736);
        infoEndKey = Long.reverse(-6599392927946491372L);
        infoEndMask = Long.reverse(5332261958806667264L);
        flagOnId = 96 >>> 68 | 96 << ~68 + 1;
        flagOnIdMask = Integer.reverse(-1);
        flagOnKey = Long.reverse(-1267130969139824108L);
        flagOffId = Integer.reverse(-536870912);
        flagOffKey = Long.reverse(-1267130969139824108L);
        infoArgCount = (0 >>> 103 | 0 << ~103 + 1) & ~0;
        // 0x90000000 reversed is 9, the number sendStatus compares with the platform mode;
        // modeNoticeId reverses 0x10000000 to text slot 8.
        noticeMode = Integer.reverse(-1879048192);
        modeNoticeId = Integer.reverse(268435456);
        modeNoticeKey = Long.reverse(-1267130969139824108L);
        modeNoticeArgCount = 0 >>> 111 | 0 << -111;
        // 1152 is 9 << 7, rotated right by 7 to 9, the list header text; noCommandsId turns 5 <<
        // 12 into 10 the same way.
        listHeaderId = 1152 >>> 71 | 1152 << ~71 + 1;
        listHeaderKey = Long.reverse(-6599392927946491372L);
        listHeaderMask = Long.reverse(5332261958806667264L);
        listHeaderArgCount = Integer.reverse(0);
        noCommandsId = 20480 >>> 75 | 20480 << -75;
        noCommandsKey = Long.reverse(-6599392927946491372L);
        noCommandsMask = Long.reverse(5332261958806667264L);
        noCommandsArgCount = (0 >>> 109 | 0 << ~109 + 1) & ~0;
        detailFormatId = 1408 >>> 7 | 1408 << -7;
        detailFormatIdMask = (-1 >>> 19 | -1 << ~19 + 1) & ~0;
        detailFormatKey = Long.reverse(-1267130969139824108L);
        // Reverses 0xC0000000 to 3, the length of the format argument array. detailMarkSlot 0,
        // detailPermSlot 1 and detailAliasSlot 2 fill it, and the plain layout below uses 3, 0, 1
        // and 2 the same way.
        detailFormatArgCount = Integer.reverse(-1073741824);
        detailMarkSlot = (0 >>> 126 | 0 << ~126 + 1) & ~0;
        // Texts 12 to 17 feed the layout for registered players: marks 12 and 13, no-permission
        // text 14, alias prefix 15, separator 16, and no-aliases text 17. Texts 19 to 24 are the
        // same pieces for the plain layout, whose format is 18.
        restrictedMarkId = Integer.reverse(805306368);
        restrictedMarkIdMask = (-1 >>> 250 | -1 << ~250 + 1) & ~0;
        restrictedMarkKey = Long.reverse(-1267130969139824108L);
        openMarkId = Integer.reverse(-1342177280);
        openMarkKey = Long.reverse(-1267130969139824108L);
        detailPermSlot = Integer.reverse(Integer.MIN_VALUE);
        noPermTextId = Integer.reverse(1879048192);
        noPermTextKey = Long.reverse(-6599392927946491372L);
        noPermTextMask = Long.reverse(5332261958806667264L);
        detailAliasSlot = Integer.reverse(1073741824);
        aliasPrefixId = 15728640 >>> 148 | 15728640 << -148;
        aliasPrefixKey = Long.reverse(-1267130969139824108L);
        aliasSeparatorId = Integer.reverse(134217728);
        aliasSeparatorKey = Long.reverse(-6599392927946491372L);
        aliasSeparatorMask = Long.reverse(5332261958806667264L);
        noAliasesId = Integer.reverse(-2013265920);
        noAliasesKey = Long.reverse(-1267130969139824108L);
        plainFormatId = (4718592 >>> 82 | 4718592 << -82) & ~0;
        plainFormatKey = Long.reverse(-6599392927946491372L);
        plainFormatMask = Long.reverse(5332261958806667264L);
        plainFormatArgCount = Integer.reverse(-1073741824);
        plainMarkSlot = Integer.reverse(0);
        plainRestrictedMarkId = 1245184 >>> 144 | 1245184 << ~144 + 1;
        plainRestrictedMarkKey = Long.reverse(-6599392927946491372L);
        plainRestrictedMarkMask = Long.reverse(5332261958806667264L);
        plainOpenMarkId = (20480 >>> 170 | 20480 << ~170 + 1) & ~0;
        plainOpenMarkIdMask = (-1 >>> 52 | -1 << ~52 + 1) & ~0;
        plainOpenMarkKey = Long.reverse(-1267130969139824108L);
        plainPermSlot = 536870912 >>> 221 | 536870912 << -221;
        plainNoPermTextId = Integer.reverse(-1476395008);
        plainNoPermTextIdMask = Integer.reverse(-1);
        plainNoPermTextKey = Long.reverse(-1267130969139824108L);
        plainAliasSlot = Integer.reverse(1073741824);
        plainAliasPrefixId = Integer.reverse(1744830464);
        plainAliasPrefixKey = Long.reverse(-1267130969139824108L);
        plainAliasSeparatorId = 48234496 >>> 181 | 48234496 << -181;
        plainAliasSeparatorKey = Long.reverse(-1267130969139824108L);
        plainNoAliasesId = (768 >>> 37 | 768 << ~37 + 1) & ~0;
        plainNoAliasesKey = Long.reverse(-6599392927946491372L);
        plainNoAliasesMask = Long.reverse(5332261958806667264L);
        commandPrefixId = (419430400 >>> 24 | 419430400 << ~24 + 1) & ~0;
        commandPrefixKey = Long.reverse(-1267130969139824108L);
        // 13 >>> 31 is 0 and 13 << 1 is 26, so the suggestion prefix is slot 26; commandPrefixId
        // rotates 25 << 24 down to 25, and consoleLineId reverses to 27.
        suggestPrefixId = 13 >>> 63 | 13 << -63;
        suggestPrefixKey = Long.reverse(-6599392927946491372L);
        suggestPrefixMask = Long.reverse(5332261958806667264L);
        consoleLineId = Integer.reverse(-671088640);
        consoleLineKey = Long.reverse(-6599392927946491372L);
        consoleLineMask = Long.reverse(5332261958806667264L);
        consoleLineArgCount = (0 >>> 202 | 0 << -202) & ~0;
        // 7 << 21 rotated right by 19 is 28, the footer; emptyCommandsId reverses 0xB8000000 to
        // 29.
        footerId = 14680064 >>> 243 | 14680064 << ~243 + 1;
        footerKey = Long.reverse(-1267130969139824108L);
        footerArgCount = Integer.reverse(0);
        emptyCommandsId = Integer.reverse(-1207959552);
        emptyCommandsKey = Long.reverse(-1267130969139824108L);
        emptyCommandsArgCount = (0 >>> 50 | 0 << ~50 + 1) & ~0;
        commandArgIndex = (0 >>> 240 | 0 << -240) & ~0;
        // 30 << 22 rotated right by 22 is 30, the bypass permission that lets execute skip a
        // handler's own permission; the registered and unregistered notices and hints that follow
        // are 31 to 34.
        executeBypassPermId = 125829120 >>> 22 | 125829120 << -22;
        executeBypassPermKey = Long.reverse(-6599392927946491372L);
        executeBypassPermMask = Long.reverse(5332261958806667264L);
        executeNoPermArgCount = (0 >>> 200 | 0 << ~200 + 1) & ~0;
        registeredNoticeId = Integer.reverse(-134217728);
        registeredNoticeKey = Long.reverse(-6599392927946491372L);
        registeredNoticeMask = Long.reverse(5332261958806667264L);
        registeredNoticeArgCount = (0 >>> 124 | 0 << ~124 + 1) & ~0;
        registeredHintId = (268435456 >>> 119 | 268435456 << ~119 + 1) & ~0;
        registeredHintKey = Long.reverse(-6599392927946491372L);
        registeredHintMask = Long.reverse(5332261958806667264L);
        registeredHintArgCount = Integer.reverse(0);
        unregisteredNoticeId = (2112 >>> 6 | 2112 << ~6 + 1) & ~0;
        unregisteredNoticeIdMask = Integer.reverse(-1);
        unregisteredNoticeKey = Long.reverse(-1267130969139824108L);
        unregisteredNoticeArgCount = (0 >>> 42 | 0 << ~42 + 1) & ~0;
        unregisteredHintId = Integer.reverse(1140850688);
        unregisteredHintKey = Long.reverse(-6599392927946491372L);
        unregisteredHintMask = Long.reverse(5332261958806667264L);
        unregisteredHintArgCount = 0 >>> 95 | 0 << ~95 + 1;
        // maxNameArgs, lastArgOffset and subArgsStart all come out as 1, and commandArgIndex and
        // subCommandIndex as 0. So tabComplete completes names while at most one argument is
        // typed, reading the last one, and otherwise forwards everything after index 0.
        maxNameArgs = Integer.reverse(Integer.MIN_VALUE);
        // Slots 35 to 38 are the default text used when no argument is typed and the bypass
        // permissions for tabComplete's three branches.
        blankArgId = Integer.reverse(-1006632960);
        blankArgKey = Long.reverse(-6599392927946491372L);
        blankArgMask = Long.reverse(5332261958806667264L);
        lastArgOffset = (131072 >>> 17 | 131072 << -17) & ~0;
        prefixBypassPermId = Integer.reverse(603979776);
        prefixBypassPermKey = Long.reverse(-6599392927946491372L);
        prefixBypassPermMask = Long.reverse(5332261958806667264L);
        listBypassPermId = Integer.reverse(-1543503872);
        listBypassPermKey = Long.reverse(-6599392927946491372L);
        listBypassPermMask = Long.reverse(5332261958806667264L);
        subCommandIndex = (0 >>> 228 | 0 << -228) & ~0;
        subBypassPermId = Integer.reverse(1677721600);
        subBypassPermKey = Long.reverse(-6599392927946491372L);
        subBypassPermMask = Long.reverse(5332261958806667264L);
        subArgsStart = 4 >>> 226 | 4 << -226;
        // Reverses 0xE8000000 to 23, the number of handler classes. The slot fields that follow
        // take each value from 0 to 22 exactly once; for example premiumCommandSlot is 2^18
        // rotated right by 17, which is 2.
        commandClassCount = Integer.reverse(-402653184);
        configCommandSlot = Integer.reverse(0);
        adminUnregisterCommandSlot = Integer.reverse(Integer.MIN_VALUE);
        premiumCommandSlot = 262144 >>> 209 | 262144 << -209;
        guestCommandSlot = 805306368 >>> 220 | 805306368 << ~220 + 1;
        reloadCommandSlot = Integer.reverse(536870912);
        sessionCommandSlot = Integer.reverse(-1610612736);
        encryptedStringLoader2Slot = Integer.reverse(1610612736);
        statusCommandSlot = 14680064 >>> 181 | 14680064 << -181;
        passwordChangeCommandSlot = Integer.reverse(268435456);
        cipherMessagesSlot = Integer.reverse(-1879048192);
        loginCommandSlot = (5242880 >>> 83 | 5242880 << -83) & ~0;
        encodedStringDecoderSlot = Integer.reverse(-805306368);
        loginCommand7Slot = (3145728 >>> 178 | 3145728 << ~178 + 1) & ~0;
        loginCommandHandler2Slot = 13631488 >>> 52 | 13631488 << -52;
        loginCommand6Slot = 469762048 >>> 89 | 469762048 << -89;
        loginCommand3Slot = Integer.reverse(-268435456);
        systemReportSlot = (4096 >>> 72 | 4096 << -72) & ~0;
        pendingRemindersSlot = (35651584 >>> 117 | 35651584 << ~117 + 1) & ~0;
        encryptedStringHolderSlot = Integer.reverse(1207959552);
        loginCommand2Slot = Integer.reverse(-939524096);
        loginCommand5Slot = Integer.reverse(671088640);
        adminPasswordCommandSlot = Integer.reverse(-1476395008);
        loginCommand4Slot = Integer.reverse(1744830464);
        firstClassIndex = 0 >>> 5 | 0 << -5;
        // 2^28 rotated right by 28 is 1, so each handler is looked up by a one-parameter
        // constructor whose parameter type and argument sit at slot 0.
        constructorParamCount = 268435456 >>> 92 | 268435456 << ~92 + 1;
        pluginParamSlot = (0 >>> 91 | 0 << -91) & ~0;
        constructorArgCount = Integer.reverse(Integer.MIN_VALUE);
        pluginArgSlot = 0 >>> 110 | 0 << ~110 + 1;
        // 39 << 6 rotated right by 6 is 39, the load-failure text and the last table slot.
        loadErrorId = 2496 >>> 166 | 2496 << ~166 + 1;
        loadErrorKey = Long.reverse(-6599392927946491372L);
        loadErrorMask = Long.reverse(5332261958806667264L);
        loadErrorArgCount = (0 >>> 33 | 0 << -33) & ~0;
        // 5 << 26 rotated right by 23 and the reverse of 0x14000000 are both 40, so the plaintext
        // cache and the ciphertext table have equal length.
        cacheSlots = 335544320 >>> 119 | 335544320 << -119;
        encryptedSlots = Integer.reverse(335544320);
        decryptedStrings = new String[cacheSlots];
        encryptedStrings = new String[encryptedSlots];
        // Runs last, once both arrays exist.
        initStrings();
    }

    public AdminCommandDispatcher(PluginContext plugin) {
        super(plugin);
        // Runs after super(plugin) has returned, and so after this class's field initializers,
        // including the empty commands list.
        initialize();
    }

    @Override
    public void loadCommands() {
        // Length 23, and slots 0 to 22 are each assigned once below, so no entry is left null.
        Class<?>[] classes = new Class<?>[commandClassCount];
        classes[configCommandSlot] = ConfigCommand.class;
        classes[adminUnregisterCommandSlot] = AdminUnregisterCommand.class;
        classes[premiumCommandSlot] = PremiumCommand.class;
        classes[guestCommandSlot] = GuestCommand.class;
        classes[reloadCommandSlot] = ReloadCommand.class;
        classes[sessionCommandSlot] = SessionCommand.class;
        classes[encryptedStringLoader2Slot] = EncryptedStringLoader2.class;
        classes[statusCommandSlot] = StatusCommand.class;
        classes[passwordChangeCommandSlot] = PasswordChangeCommand.class;
        classes[cipherMessagesSlot] = CipherMessages.class;
        classes[loginCommandSlot] = LoginCommand.class;
        classes[encodedStringDecoderSlot] = EncodedStringDecoder.class;
        classes[loginCommand7Slot] = LoginCommand7.class;
        classes[loginCommandHandler2Slot] = LoginCommandHandler2.class;
        classes[loginCommand6Slot] = LoginCommand6.class;
        classes[loginCommand3Slot] = LoginCommand3.class;
        classes[systemReportSlot] = SystemReport.class;
        classes[pendingRemindersSlot] = PendingReminders.class;
        classes[encryptedStringHolderSlot] = EncryptedStringHolder.class;
        classes[loginCommand2Slot] = LoginCommand2.class;
        classes[loginCommand5Slot] = LoginCommand5.class;
        classes[adminPasswordCommandSlot] = AdminPasswordCommand.class;
        classes[loginCommand4Slot] = LoginCommand4.class;
        List<AbstractAuthHandler> cmds = new ArrayList<>();
        int length = classes.length;
        for (int i = firstClassIndex; i < length; i++) {
            Class<?> clazz = classes[i];
            try {
                Class<?>[] parameterTypes = new Class<?>[constructorParamCount];
                parameterTypes[pluginParamSlot] = LoginPlugin2.class;
                // getConstructor finds only public constructors, so each handler needs a public
                // constructor taking exactly LoginPlugin2.
                Constructor<?> constructor = clazz.getConstructor(parameterTypes);
                Object[] constructorArgs = new Object[constructorArgCount];
                // The dispatcher's plugin is passed as that argument. An argument of the wrong
                // type raises IllegalArgumentException, which the catch below does not cover.
                constructorArgs[pluginArgSlot] = plugin;
                cmds.add((AbstractAuthHandler) constructor.newInstance(constructorArgs));
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                Logger2.error(linkString33(loadErrorId, loadErrorKey ^ loadErrorMask) + clazz.getSimpleName(), e,
                        new Object[loadErrorArgCount]);
            }
        }
        // Case-insensitive order by name; this order decides which handler wins in execute and
        // tabComplete when a name or alias matches more than one.
        cmds.sort((first, second) -> first.getName().compareToIgnoreCase(second.getName()));
        // Assigned only after the list is complete, replacing the previous list as a whole.
        commands = cmds;
    }

    @Override
    public void execute(CommandSenderType sender, String label, String[] args) {
        // No arguments shows the status page, which makes its own permission check.
        if (args.length == 0) {
            sendStatus(sender);
            return;
        }

        // With no handlers loaded, every subcommand is answered with text 29 before any gate runs.
        if (commands.isEmpty()) {
            Messenger2.send(sender, linkString34(emptyCommandsId, emptyCommandsKey), new Object[emptyCommandsArgCount]);
            return;
        }

        SessionManager sessionManager = plugin.getSessionManager();
        boolean isPlayer = sender instanceof AuthPlayer;
        // Lower-cased with Locale.ENGLISH so the result does not depend on the default locale;
        // aliases are compared as stored, so only lower-case aliases can match.
        String cmd = args[commandArgIndex].toLowerCase(Locale.ENGLISH);
        for (AbstractAuthHandler command : commands) {
            if (cmd.equalsIgnoreCase(command.getName()) || command.getAliases().contains(cmd)) {
                // Unauthenticated players are dropped silently, except for LoginCommand4 and
                // PendingReminders handlers, which stay reachable before authentication;
                // non-player senders skip this gate.
                if (!(command instanceof LoginCommand4) && !(command instanceof PendingReminders)) {
                    if (isPlayer && !sessionManager.isAuthenticated((AuthPlayer) sender)) {
                        return;
                    }
                }

                // A null permission is open to all; otherwise the sender needs the bypass
                // permission (text 30) or the handler's own.
                String perm = command.getPermission();
                if (perm != null
                        && !sender.hasPermission(linkString35(executeBypassPermId, executeBypassPermKey ^ executeBypassPermMask))
                        && !sender.hasPermission(perm)) {
                    // A denial sends the no-permission message, plus the DENIED alert to players
                    // only.
                    Messenger2.sendMessage(sender, MessageKeys.NO_PERMISSION, new Object[executeNoPermArgCount]);
                    if (sender instanceof AuthPlayer) {
                        Messenger2.alert(sender, MessageType.DENIED);
                    }
                    return;
                }

                // Restricted handlers are refused to players only while RESTRICT_COMMANDS is
                // enabled. Registered players get texts 31 and 32, the others get 33 and 34, and
                // the handler does not run.
                if (isPlayer && command.isRestricted() && ArgumentHelper.RESTRICT_COMMANDS.isEnabled()) {
                    AuthPlayer authPlayer = (AuthPlayer) sender;
                    boolean registered = sessionManager.getAccount(authPlayer).isRegistered();
                    if (registered) {
                        Messenger2.send(sender, linkString36(registeredNoticeId, registeredNoticeKey ^ registeredNoticeMask),
                                new Object[registeredNoticeArgCount]);
                        Messenger2.send(sender, linkString37(registeredHintId, registeredHintKey ^ registeredHintMask),
                                new Object[registeredHintArgCount]);
                    } else {
                        Messenger2.send(sender, linkString38(unregisteredNoticeId & unregisteredNoticeIdMask, unregisteredNoticeKey),
                                new Object[unregisteredNoticeArgCount]);
                        Messenger2.send(sender, linkString39(unregisteredHintId, unregisteredHintKey ^ unregisteredHintMask),
                                new Object[unregisteredHintArgCount]);
                    }
                    return;
                }

                // The handler receives the full argument array, its own name still at index 0; the
                // first match ends the search.
                command.execute(sender, args);
                return;
            }
        }

        // An unknown subcommand shows the status page to console senders and authenticated
        // players, while an unauthenticated player gets no reply.
        if (!isPlayer || sessionManager.isAuthenticated((AuthPlayer) sender)) {
            sendStatus(sender);
        }
    }

    @Override
    public List<String> tabComplete(CommandSenderType sender, String label, String[] args) {
        // maxNameArgs is 1, so with zero or one argument the handler names themselves are
        // completed.
        if (args.length <= maxNameArgs) {
            List<String> matches = new ArrayList<>();
            // With no arguments the decrypted text 35 is used; otherwise the last argument is
            // (lastArgOffset is 1).
            String arg = args.length == 0 ? linkString0(blankArgId, blankArgKey ^ blankArgMask) : args[args.length - lastArgOffset];
            if (!arg.isEmpty()) {
                for (AbstractAuthHandler command : commands) {
                    String cmdName = command.getName();
                    // The typed prefix is lower-cased but the handler name is not. For a name
                    // "reLoad", typing "re" matches while typing "rel" does not.
                    if (cmdName.startsWith(arg.toLowerCase(Locale.ENGLISH))) {
                        String perm = command.getPermission();
                        // Same permission rule as execute, but with bypass text 36; only names are
                        // offered, not aliases.
                        if (perm == null
                                || sender.hasPermission(linkString1(prefixBypassPermId, prefixBypassPermKey ^ prefixBypassPermMask))
                                || sender.hasPermission(perm)) {
                            matches.add(cmdName);
                        }
                    }
                }
            } else {
                // When the argument is empty, every handler the sender may use is listed, with
                // bypass text 37.
                for (AbstractAuthHandler command : commands) {
                    String perm = command.getPermission();
                    if (perm == null
                            || sender.hasPermission(linkString2(listBypassPermId, listBypassPermKey ^ listBypassPermMask))
                            || sender.hasPermission(perm)) {
                        matches.add(command.getName());
                    }
                }
            }
            // Natural String order, which is case-sensitive, unlike the case-insensitive order of
            // the handler list.
            Collections.sort(matches);
            return matches;
        } else {
            // Two or more arguments: the first names the handler, matched with equals after
            // lower-casing or by alias. A name containing upper-case letters is therefore found by
            // execute but not here.
            String cmdName = args[subCommandIndex].toLowerCase(Locale.ENGLISH);
            SessionManager sessionManager = plugin.getSessionManager();
            for (AbstractAuthHandler command : commands) {
                if (cmdName.equals(command.getName()) || command.getAliases().contains(cmdName)) {
                    // Same authentication waiver as execute: LoginCommand4, PendingReminders,
                    // non-player senders and authenticated players pass.
                    if (command instanceof LoginCommand4 || command instanceof PendingReminders
                            || !(sender instanceof AuthPlayer) || sessionManager.isAuthenticated((AuthPlayer) sender)) {
                        String perm = command.getPermission();
                        if (perm == null
                                || sender.hasPermission(linkString3(subBypassPermId, subBypassPermKey ^ subBypassPermMask))
                                || sender.hasPermission(perm)) {
                            // Forwards the lowered name as the label and the arguments after the
                            // first; for ["x", "a", "b"] the handler gets ["a", "b"].
                            return command.tabComplete(sender, cmdName, Arrays.copyOfRange(args, subArgsStart, args.length));
                        }
                    }
                    // The first matching handler ends the search even when refused, so null is
                    // returned both for no match and for refusal.
                    break;
                }
            }
            return null;
        }
    }

    private void sendStatus(CommandSenderType sender) {
        // Either text 0 or text 1 as a permission grants the page. A sender lacking both gets the
        // no-permission message instead, and players also get the DENIED alert.
        if (!sender.hasPermission(linkString4(statusPermId, statusPermKey ^ statusPermMask))
                && !sender.hasPermission(linkString5(statusAltPermId & statusAltPermIdMask, statusAltPermKey))) {
            Messenger2.sendMessage(sender, MessageKeys.NO_PERMISSION, new Object[noPermissionArgCount]);
            if (sender instanceof AuthPlayer) {
                Messenger2.alert(sender, MessageType.DENIED);
            }
            return;
        }
        Messenger2.send(sender, linkString6(headerId, headerKey), new Object[headerArgCount]);
        // One line joins texts 3, 4 and 5 with the plugin version, build and platform name, then
        // text 6 or 7 depending on plugin.getConfig().isEnabled().
        Messenger2.send(sender, linkString7(infoStartId, infoStartKey ^ infoStartMask) + plugin.getVersion()
                + linkString8(infoMiddleId & infoMiddleIdMask, infoMiddleKey) + plugin.getBuild()
                + linkString9(infoEndId, infoEndKey ^ infoEndMask) + plugin.getPlatform().getName()
                + (plugin.getConfig().isEnabled() ? linkString10(flagOnId & flagOnIdMask, flagOnKey)
                        : linkString11(flagOffId, flagOffKey)), new Object[infoArgCount]);
        // Text 8 is added only when the platform mode equals noticeMode, which is 9.
        if (plugin.getPlatform().getMode() == noticeMode) {
            Messenger2.send(sender, linkString12(modeNoticeId, modeNoticeKey), new Object[modeNoticeArgCount]);
        }
        Messenger2.send(sender, linkString13(listHeaderId, listHeaderKey ^ listHeaderMask), new Object[listHeaderArgCount]);
        // With no handlers loaded the page stops after text 10 and the footer is not sent.
        if (commands.isEmpty()) {
            Messenger2.send(sender, linkString14(noCommandsId, noCommandsKey ^ noCommandsMask), new Object[noCommandsArgCount]);
            return;
        }
        if (sender instanceof AuthPlayer) {
            AuthPlayer authPlayer = (AuthPlayer) sender;
            // Players receive one interactive line per handler through the MessageSender3 of their
            // account.
            MessageSender3 messageSender = plugin.getSessionManager().getAccount(authPlayer).getMessageSender();
            // Registered players get the detail layout (format text 11) and others get the plain
            // layout (format text 18); both fill three format arguments in the same order.
            boolean advanced = plugin.getSessionManager().getAccount(authPlayer).isRegistered();
            for (AbstractAuthHandler cmd : commands) {
                // Hidden handlers are skipped, and so are handlers whose permission the player
                // lacks; unlike execute, the bypass permission is not consulted here.
                if (cmd.isHidden()) {
                    continue;
                }
                String perm = cmd.getPermission();
                if (perm != null && !authPlayer.hasPermission(perm)) {
                    continue;
                }
                List<String> aliases = cmd.getAliases();
                String msg;
                if (advanced) {
                    String format = linkString15(detailFormatId & detailFormatIdMask, detailFormatKey);
                    Object[] formatArgs = new Object[detailFormatArgCount];
                    // Argument 0 marks the handler as currently restricted only when
                    // isRestricted() holds and RESTRICT_COMMANDS is enabled.
                    formatArgs[detailMarkSlot] = cmd.isRestricted() && ArgumentHelper.RESTRICT_COMMANDS.isEnabled()
                            ? linkString16(restrictedMarkId & restrictedMarkIdMask, restrictedMarkKey)
                            : linkString17(openMarkId, openMarkKey);
                    // Argument 1 is the permission, or a placeholder text when there is none.
                    formatArgs[detailPermSlot] = perm == null ? linkString18(noPermTextId, noPermTextKey ^ noPermTextMask) : perm;
                    // Argument 2 is a prefix followed by the aliases joined with the separator
                    // text, or a fixed text when the handler has no aliases.
                    formatArgs[detailAliasSlot] = !aliases.isEmpty()
                            ? linkString19(aliasPrefixId, aliasPrefixKey)
                                    + String.join(linkString20(aliasSeparatorId, aliasSeparatorKey ^ aliasSeparatorMask), aliases)
                            : linkString21(noAliasesId, noAliasesKey);
                    msg = String.format(format, formatArgs);
                } else {
                    String format = linkString22(plainFormatId, plainFormatKey ^ plainFormatMask);
                    Object[] formatArgs = new Object[plainFormatArgCount];
                    formatArgs[plainMarkSlot] = cmd.isRestricted() && ArgumentHelper.RESTRICT_COMMANDS.isEnabled()
                            ? linkString23(plainRestrictedMarkId, plainRestrictedMarkKey ^ plainRestrictedMarkMask)
                            : linkString24(plainOpenMarkId & plainOpenMarkIdMask, plainOpenMarkKey);
                    formatArgs[plainPermSlot] = perm == null
                            ? linkString25(plainNoPermTextId & plainNoPermTextIdMask, plainNoPermTextKey) : perm;
                    formatArgs[plainAliasSlot] = !aliases.isEmpty()
                            ? linkString26(plainAliasPrefixId, plainAliasPrefixKey)
                                    + String.join(linkString27(plainAliasSeparatorId, plainAliasSeparatorKey), aliases)
                            : linkString28(plainNoAliasesId, plainNoAliasesKey ^ plainNoAliasesMask);
                    msg = String.format(format, formatArgs);
                }
                String name = cmd.getName();
                // Each line carries three strings: text 25 plus the name, the formatted
                // description, and text 26 plus the name; how they are shown is up to sendLine.
                messageSender.sendLine(linkString29(commandPrefixId, commandPrefixKey) + name, msg,
                        linkString30(suggestPrefixId, suggestPrefixKey ^ suggestPrefixMask) + name);
            }
            // One COMMAND_LIST alert after the whole list, not one per line.
            Messenger2.alert(authPlayer, MessageType.COMMAND_LIST);
        } else {
            // Console and other non-player senders see every non-hidden handler as text 27 plus
            // its name, with no permission filtering.
            for (AbstractAuthHandler cmd : commands) {
                if (cmd.isHidden()) {
                    continue;
                }
                Messenger2.send(sender, linkString31(consoleLineId, consoleLineKey ^ consoleLineMask) + cmd.getName(),
                        new Object[consoleLineArgCount]);
            }
        }
        // Footer text 28 ends the page whenever the list was printed.
        Messenger2.send(sender, linkString32(footerId, footerKey), new Object[footerArgCount]);
    }

    // Links a call site to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the decryptor's handle to the requested call-site type; the exact type
        // check happens afterwards in CallSiteLinkage.site.
        try {
            return new MutableCallSite(lookup.findStatic(AdminCommandDispatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 78, 65),
                            AdminCommandDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup failure becomes a RuntimeException whose message includes the requested
            // name and type, with the original kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 78, 70) + name
                    + StringDecoder7.D("", (byte) 78, 68) + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            // keySeed XOR the constant is the 64-bit key value; the same constant is folded into
            // each call's key inside a.
            keySeed = 2908306365824652837L;
            long keyBits = keySeed ^ 0x4f698470782fb45aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Big-endian split: byte i is shifted to the top and then right by 56, so
            // 0x0102030405060708 gives bytes 01 to 08.
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the switch runs once with round 0, whose branch fills all forty
            // slots.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[37] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 10, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves the static initializer unchanged; a non-Error throwable surfaces
            // as ExceptionInInitializerError and the class becomes unusable.
            throw rethrowUnchecked(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; reached through the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x52 and with the constant from initStrings before the
        // key bytes are cut.
        long keyBits = key ^ 0x52L ^ 0x4f698470782fb45aL;
        // Checked without locking, so concurrent first calls may each decrypt and store; once
        // filled, the slot is returned for any later key. An index outside 0 to 39 fails here with
        // ArrayIndexOutOfBoundsException.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only failure to get the cipher or key factory is wrapped; key and decryption
                // exceptions propagate through the throws clause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 106, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it, and reads the bytes as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Throws its argument as is. The type-variable cast is erased, so checked throwables escape
     * undeclared, and the RuntimeException return type only lets callers write throw
     * rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 1 caches the bootstrap handle or the LinkageError from resolving it. Reflective
     * failures are converted by CallSiteLinkage.failure, so every linkString helper later sees the
     * same error instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AdminCommandDispatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, matching the parameters of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the type of a and of every linkString call site; invokeExact
     * in the helpers depends on it exactly.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * linkString0 owns cell 0: the first caller links the call site through the bootstrap handle,
     * and later callers reuse the stored CallSite or rethrow the stored error.
     */
    private static String linkString0(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // The String cast and the int and long arguments make the invocation type (int,
            // long)String, which must equal the target type; decryption exceptions come out
            // unchanged via pass.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * From linkString1 on, linkStringN uses cell N + 1, since cell 1 belongs to the bootstrap
     * handle.
     */
    private static String linkString1(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString2(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString3(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString4(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString5(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString6(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString7(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString8(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString9(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString10(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString11(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString12(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString13(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString14(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString15(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString16(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString17(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString18(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString19(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString20(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString21(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString22(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString23(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString24(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(25);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString25(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(26);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString26(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(27);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString27(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(28);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString28(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(29);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString29(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(30);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString30(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(31);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString31(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(32);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString32(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(33);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString33(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(34);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString34(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(35);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString35(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(36);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString36(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(37);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString37(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(38);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString38(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(39);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Last helper, on cell 40 of 41; execute calls it for the unregistered hint text 34.
     */
    private static String linkString39(int callId, long callKey) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(40);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callId, callKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Immutable pairing of a linked value with the LinkageError that linking produced; each holder
     * built here carries one or the other.
     */
    private static final class CallSiteLinkage {
        /**
         * Forty-one cells: 0 and 2 to 40 for linkString0 to linkString39, and cell 1 for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(41);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so in a race the first holder stays and
            // every caller returns it.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // args[2] is the requested MethodType; a CallSite with any other target type, or a
                // result that is not a CallSite, is refused.
                if (result instanceof CallSite && ((CallSite) result).getTarget().type().equals(args[2])) {
                    return result;
                }
                // Thrown inside the try, so the catch below turns them into BootstrapMethodError,
                // which the linkString helpers cache as a LinkageError.
                throw result instanceof CallSite ? new WrongMethodTypeException() : new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts a handle with at least two parameters whose first is Lookup, invokes it, and
         * casts the result through MethodHandles.identity for the class in args[2]; any other
         * handle fails as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. An existing LinkageError cause is returned;
         * otherwise access, missing-method and missing-field failures become IllegalAccessError,
         * NoSuchMethodError and NoSuchFieldError, and all others IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when there is one, else the exception itself.
            error.initCause(exception.getCause() != null ? exception.getCause() : exception);
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, kept local to the holder.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
