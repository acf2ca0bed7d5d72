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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginSessionHandler extends AbstractLoginPlugin {
    private static long confirmWordKey;
    private static int unlinkFailedArgCount;
    private static int conflictNoticeIndex;
    private static int altConflictSuffixIndex;
    private static int argumentFormatArgCount;
    private static int premiumLongColumnSlot;
    private static long altConflictPrefixKey;
    private static int plainIntroIndex;
    private static long warningIntroKey;
    private static int plainUuidArgCount;
    private static long confirmCommandSeparatorKey;
    private static long conflictNoticeKey;
    private static int warningIntroIndexMask;
    private static int playerNotLoggedInArgCount;
    private static int premiumColumnCount;
    private static long conflictPrefixMask;
    private static int dispatchProtocolModeSlot;
    private static int premiumStringColumnSlot;
    private static int usageArgCount;
    private static int plainCommandArgCount;
    private static long warningFooterKey;
    private static int warningUuidSuffixIndex;
    private static int dispatchArgCount;
    private static int resetTimeSuffixIndex;
    private static int altConflictSuffixIndexMask;
    private static int resetTimeSuffixIndexMask;
    private static long premiumInfoMask;
    private static long warningHintKey;
    private static int resetTimePrefixIndex;
    private static int warningNoteIndex;
    private static long usageSuffixKey;
    private static int lookupFlag;
    private static int confirmWordIndex;
    private static int dispatchLabelSlot;
    private static int plainNoteArgCount;
    private static int resetDoneIndex;
    private static int warningCommandIndex;
    private static int resetInfoIndex;
    private static long blockedTextMask;
    private static long dispatchLabelMask;
    private static int encryptedStringCount;
    private static int warningIntroIndex;
    private static int passwordArgIndex;
    private static long usagePatternKey;
    private static int premiumSaveFailedArgCount;
    private static int altConflictPrefixIndex;
    private static int usagePrefixIndex;
    private static int notLoggedInArgCount;
    private static long resetTimePrefixKey;
    private static int resetSaveFailedArgCount;
    private static int usageLabelSlot;
    private static long plainUuidSuffixKey;
    private static int blockedArgCount;
    private static int plainIntroArgCount;
    private static long warningUuidSuffixKey;
    private static int premiumInfoIndex;
    private static int usageFormatArgCount;
    private static int usageSuffixIndex;
    private static int wrongPasswordArgCount;
    private static int resetColumnCount;
    private static int confirmNameArgIndex;
    private static int premiumInfoArgCount;
    private static long conflictNoticeMask;
    private static int minConsoleArgs = (256 >>> 168 | 256 << -168) & ~0;
    private static int dispatchPasswordModeSlot;
    private static int resetStringColumnSlot;
    private static int altConflictPrefixIndexMask;
    private static int resetDoneArgCount;
    private static long warningUuidPrefixKey;
    private static long warningFooterMask;
    private static int plainUuidPrefixIndexMask;
    private static int warningDetailArgCount;
    private static long premiumTimeSuffixKey;
    private static int resetInfoArgCount;
    private static long usagePrefixKey;
    private static String[] decodedStrings;
    private static long plainDetailKey;
    private static int warningNoteIndexMask;
    private static int premiumTimeSuffixIndex;
    private static int statusArgCount;
    private static long plainHintKey;
    private static int conflictArgCount;
    private static long dispatchActionKey;
    private static int premiumTimeArgCount;
    private static long premiumDoneKey;
    private static int resetLongColumnSlot;
    private static long resetInfoMask;
    private static long context;
    private static int premiumTimePrefixIndex;
    private static int confirmCommandSeparatorIndexMask;
    private static int premiumDoneArgCount;
    private static long premiumInfoKey;
    private static long warningHintMask;
    private static long usagePrefixMask;
    private static long dispatchLabelKey;
    private static long plainDetailMask;
    private static int dispatchLabelIndex;
    private static int premiumDoneIndex;
    private static long plainIntroMask;
    private static int warningHeaderIndex;
    private static int playerUsageArgCount;
    private static int altConflictArgCount;
    private static long warningDetailMask;
    private static int warningNoteArgCount;
    private static int nameArgIndex;
    private static int passwordArgsLength;
    private static long plainHintMask;
    private static int warningFooterIndex;
    private static long conflictSuffixKey;
    private static long plainUuidSuffixMask;
    private static long plainUuidPrefixKey;
    private static long plainCommandKey;
    private static long resetDoneKey;
    private static int usageSuffixIndexMask;
    private static int warningHeaderArgCount;
    private static long warningHeaderKey;
    private static long warningUuidSuffixMask;
    private static int warningCommandArgCount;
    private static int plainHintArgCount;
    private static int warningIntroArgCount;
    private static int conflictPrefixIndex;
    private static int plainNoteIndex;
    private static int conflictSuffixIndex;
    private static int confirmArgsLength;
    private static long confirmWordMask;
    private static int plainUuidSuffixIndex;
    private static int premiumTimePrecision;
    private static long resetTimeSuffixKey;
    private static int plainDetailIndex;
    private static int lookupFailedArgCount;
    private static int resetTimePrecision;
    private static int alreadyLoggedInArgCount;
    private static int resetTimeArgCount;
    private static long resetInfoKey;
    private static long plainNoteKey;
    private static int confirmCommandSuffixIndex;
    private static long blockedTextKey;
    private static long warningCommandKey;
    private static int plainDetailArgCount;
    private static long warningDetailKey;
    private static int plainHintIndex;
    private static int playerUsageSlot;
    private static long premiumTimePrefixKey;
    private static int warningCommandIndexMask;
    private static int warningUuidArgCount;
    private static int warningHintIndex;
    private static int dispatchActionSlot;
    private static int plainUuidPrefixIndex;
    private static int warningDetailIndex;
    private static int confirmArgIndex;
    private static long resetDoneMask;
    private static int plainCommandIndex;
    private static int blockedTextIndex;
    private static long plainIntroKey;
    private static int conflictNoticeArgCount;
    private static long conflictPrefixKey;
    private static int usagePatternIndex;
    private static int dispatchActionIndex;
    private static int warningHintArgCount;
    private static int warningUuidPrefixIndex;
    private static long dispatchActionMask;
    private static int usageArgumentSlot;
    private static String[] decryptedCache;
    private static long warningNoteKey;
    private static int decodedStringCount;
    private static int confirmCommandSeparatorIndex;
    private static long altConflictSuffixKey;
    private static int warningFooterArgCount;
    private static int usageArgSlot;
    private static long confirmCommandSuffixKey;
    private static long warningUuidPrefixMask;

    public LoginSessionHandler(CommandHandler2 commandHandler) {
        super(commandHandler);
        initPlugin();
    }

    @Override
    protected void onCommand(CommandSender3 sender, String commandLabel, String[] parameters) {
        if (!Settings.COMMAND_ENABLED.asBoolean()) {
            return;
        }
        if (Settings.COMMAND_LOCKED.asBoolean()) {
            return;
        }
        if (!(sender instanceof PlayerSession6)) {
            if (parameters.length < minConsoleArgs) {
                MessageKey usage = MessageKey.USAGE;
                Object[] usageArgs = new Object[usageArgCount];
                usageArgs[usageArgSlot] = decryptString0(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask)
                        + commandLabel.toLowerCase(Locale.ENGLISH)
                        + decryptString1(usageSuffixIndex & usageSuffixIndexMask, usageSuffixKey);
                LocalizedMessages.sendMessage(sender, usage, usageArgs);
                return;
            }
            Stopwatch stopwatch = new Stopwatch();
            String inputName = parameters[nameArgIndex];
            AccountRecord2 target = plugin.getRegistry().resolve(sender, command, parameters, inputName);
            if (target == null) {
                return;
            }
            if (!target.isValid()) {
                LocalizedMessages.sendMessage(sender, MessageKey.NOT_LOGGED_IN, new Object[notLoggedInArgCount]);
                return;
            }
            if (target.getAuthState() == AuthState2.BLOCKED) {
                LocalizedMessages.sendFormatted(
                        sender,
                        decryptString2(blockedTextIndex, blockedTextKey ^ blockedTextMask),
                        new Object[blockedArgCount]);
                return;
            }
            if (target.isPremium()) {
                AccountRecord2 resolved = plugin.getRegistry().findAccount(inputName, null, null, lookupFlag != 0);
                if (resolved == null) {
                    LocalizedMessages.sendMessage(sender, MessageKey.NOT_FOUND, new Object[lookupFailedArgCount]);
                    return;
                }
                if (resolved.isStored() && !Objects.equals(target.getUuid(), resolved.getUuid())) {
                    if (LocalizedMessages.hasFlagSet()) {
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString3(conflictPrefixIndex, conflictPrefixKey ^ conflictPrefixMask)
                                        + resolved.getDisplayName()
                                        + decryptString4(conflictSuffixIndex, conflictSuffixKey),
                                new Object[conflictArgCount]);
                    } else {
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString5(altConflictPrefixIndex & altConflictPrefixIndexMask, altConflictPrefixKey)
                                        + resolved.getDisplayName()
                                        + decryptString6(altConflictSuffixIndex & altConflictSuffixIndexMask, altConflictSuffixKey),
                                new Object[altConflictArgCount]);
                    }
                    LocalizedMessages.sendFormatted(
                            sender,
                            decryptString7(conflictNoticeIndex, conflictNoticeKey ^ conflictNoticeMask),
                            new Object[conflictNoticeArgCount]);
                    if (!plugin.getRegistry().isLinked(resolved)) {
                        LocalizedMessages.sendMessage(sender, MessageKey.NOT_FOUND, new Object[unlinkFailedArgCount]);
                        return;
                    }
                }
                UUID expectedUuid = target.getMojangId();
                UUID actualUuid = target.getUniqueId();
                if (expectedUuid != null && expectedUuid.equals(actualUuid)
                        && (parameters.length != confirmArgsLength
                                || !parameters[confirmArgIndex].equals(
                                        decryptString8(confirmWordIndex, confirmWordKey ^ confirmWordMask)))) {
                    String suggestedCommand = commandLabel
                            + decryptString9(confirmCommandSeparatorIndex & confirmCommandSeparatorIndexMask, confirmCommandSeparatorKey)
                            + target.formatName(parameters[confirmNameArgIndex])
                            + decryptString10(confirmCommandSuffixIndex, confirmCommandSuffixKey);
                    LocalizedMessages.sendFormatted(
                            sender,
                            decryptString11(warningHeaderIndex, warningHeaderKey),
                            new Object[warningHeaderArgCount]);
                    if (LocalizedMessages.hasFlagSet()) {
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString12(warningIntroIndex & warningIntroIndexMask, warningIntroKey),
                                new Object[warningIntroArgCount]);
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString13(warningDetailIndex, warningDetailKey ^ warningDetailMask),
                                new Object[warningDetailArgCount]);
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString14(warningNoteIndex & warningNoteIndexMask, warningNoteKey),
                                new Object[warningNoteArgCount]);
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString15(warningUuidPrefixIndex, warningUuidPrefixKey ^ warningUuidPrefixMask)
                                        + actualUuid
                                        + decryptString16(warningUuidSuffixIndex, warningUuidSuffixKey ^ warningUuidSuffixMask),
                                new Object[warningUuidArgCount]);
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString17(warningHintIndex, warningHintKey ^ warningHintMask),
                                new Object[warningHintArgCount]);
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString18(warningCommandIndex & warningCommandIndexMask, warningCommandKey)
                                        + suggestedCommand,
                                new Object[warningCommandArgCount]);
                    } else {
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString19(plainIntroIndex, plainIntroKey ^ plainIntroMask),
                                new Object[plainIntroArgCount]);
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString20(plainDetailIndex, plainDetailKey ^ plainDetailMask),
                                new Object[plainDetailArgCount]);
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString21(plainNoteIndex, plainNoteKey),
                                new Object[plainNoteArgCount]);
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString22(plainUuidPrefixIndex & plainUuidPrefixIndexMask, plainUuidPrefixKey)
                                        + actualUuid
                                        + decryptString23(plainUuidSuffixIndex, plainUuidSuffixKey ^ plainUuidSuffixMask),
                                new Object[plainUuidArgCount]);
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString24(plainHintIndex, plainHintKey ^ plainHintMask),
                                new Object[plainHintArgCount]);
                        LocalizedMessages.sendFormatted(
                                sender,
                                decryptString25(plainCommandIndex, plainCommandKey) + suggestedCommand,
                                new Object[plainCommandArgCount]);
                    }
                    LocalizedMessages.sendFormatted(
                            sender,
                            decryptString26(warningFooterIndex, warningFooterKey ^ warningFooterMask),
                            new Object[warningFooterArgCount]);
                    return;
                }
                target.setCallback(null);
                target.clear();
                AccountRegistry registry = plugin.getRegistry();
                DbValueType[] schema = new DbValueType[premiumColumnCount];
                schema[premiumStringColumnSlot] = DbValueType.STRING;
                schema[premiumLongColumnSlot] = DbValueType.LONG;
                if (!registry.load(target, schema)) {
                    LocalizedMessages.sendMessage(sender, MessageKey.NOT_FOUND, new Object[premiumSaveFailedArgCount]);
                    return;
                }
                LocalizedMessages.sendFormatted(
                        sender,
                        decryptString27(premiumDoneIndex, premiumDoneKey),
                        new Object[premiumDoneArgCount]);
                LocalizedMessages.sendFormatted(
                        sender,
                        decryptString28(premiumInfoIndex, premiumInfoKey ^ premiumInfoMask),
                        new Object[premiumInfoArgCount]);
                LocalizedMessages.sendFormatted(
                        sender,
                        decryptString29(premiumTimePrefixIndex, premiumTimePrefixKey)
                                + stopwatch.formatElapsed(TimeUnit.SECONDS, premiumTimePrecision)
                                + decryptString30(premiumTimeSuffixIndex, premiumTimeSuffixKey),
                        new Object[premiumTimeArgCount]);
                return;
            }
            target.setCallback(null);
            target.clear();
            target.reset();
            AccountRegistry registry = plugin.getRegistry();
            DbValueType[] schema = new DbValueType[resetColumnCount];
            schema[resetStringColumnSlot] = DbValueType.STRING;
            schema[resetLongColumnSlot] = DbValueType.LONG;
            if (!registry.load(target, schema)) {
                LocalizedMessages.sendMessage(sender, MessageKey.NOT_FOUND, new Object[resetSaveFailedArgCount]);
                return;
            }
            LocalizedMessages.sendFormatted(
                    sender,
                    decryptString31(resetDoneIndex, resetDoneKey ^ resetDoneMask),
                    new Object[resetDoneArgCount]);
            LocalizedMessages.sendFormatted(
                    sender,
                    decryptString32(resetInfoIndex, resetInfoKey ^ resetInfoMask),
                    new Object[resetInfoArgCount]);
            LocalizedMessages.sendFormatted(
                    sender,
                    decryptString33(resetTimePrefixIndex, resetTimePrefixKey)
                            + stopwatch.formatElapsed(TimeUnit.SECONDS, resetTimePrecision)
                            + decryptString34(resetTimeSuffixIndex & resetTimeSuffixIndexMask, resetTimeSuffixKey),
                    new Object[resetTimeArgCount]);
            return;
        }
        PlayerSession6 p = (PlayerSession6) sender;
        SessionCache sessionCache = plugin.getSessionCache();
        if (!sessionCache.isAuthenticated(p)) {
            ClientSession playerSession = sessionCache.requireSession(p);
            PasswordHandler passwordHandler = (PasswordHandler) playerSession.getSetting(SettingKey.PASSWORD_MODE);
            if (passwordHandler != null && passwordHandler.current() == PasswordMode.DEFAULT) {
                CommandHandler2 handler = CommandHandler2.MAIN;
                String[] dispatchArgs = new String[dispatchArgCount];
                dispatchArgs[dispatchActionSlot] = decryptString35(dispatchActionIndex, dispatchActionKey ^ dispatchActionMask);
                dispatchArgs[dispatchLabelSlot] = decryptString36(dispatchLabelIndex, dispatchLabelKey ^ dispatchLabelMask);
                dispatchArgs[dispatchPasswordModeSlot] = Integer.toString(PasswordMode.DEFAULT.value());
                dispatchArgs[dispatchProtocolModeSlot] = Integer.toString(ProtocolMode.DEFAULT.value());
                handler.dispatch(p, playerSession, dispatchArgs);
            }
            return;
        }
        if (parameters.length != passwordArgsLength) {
            String usagePattern = decryptString37(usagePatternIndex, usagePatternKey);
            Object[] formatArgs = new Object[usageFormatArgCount];
            formatArgs[usageLabelSlot] = commandLabel;
            formatArgs[usageArgumentSlot] = LocalizedMessages.format(MessageKey.USAGE_ARGUMENT, p,
                    new Object[argumentFormatArgCount]);
            String argument = String.format(usagePattern, formatArgs);
            MessageKey usage = MessageKey.USAGE;
            Object[] messageArgs = new Object[playerUsageArgCount];
            messageArgs[playerUsageSlot] = argument;
            LocalizedMessages.sendMessage(sender, usage, messageArgs);
            return;
        }
        ClientSession playerSession = sessionCache.requireSession(p);
        AccountRecord2 target = playerSession.getAccount();
        synchronized (target.lock) {
            if (!target.isValid()) {
                LocalizedMessages.sendMessage(sender, MessageKey.NOT_LOGGED_IN, new Object[playerNotLoggedInArgCount]);
                LocalizedMessages.sendAction(p, LoginAction.FAILURE);
                return;
            }
            if (target.isPremium()) {
                LocalizedMessages.sendMessage(sender, MessageKey.ALREADY_LOGGED_IN, new Object[alreadyLoggedInArgCount]);
                LocalizedMessages.sendAction(p, LoginAction.FAILURE);
                return;
            }
            String rawPassword = parameters[passwordArgIndex];
            if (!plugin.getRegistry().matchesPassword(target, rawPassword)) {
                LocalizedMessages.sendMessage(p, MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
                LocalizedMessages.sendAction(p, LoginAction.FAILURE);
                return;
            }
            SessionRecorder.record(
                    plugin,
                    playerSession.getLoginName(),
                    p.getSocketAddress().getAddress(),
                    AttemptStatus.FAILED);
            p.sendAsync(LocalizedMessages.format(MessageKey.CURRENT_STATUS, p, new Object[statusArgCount]));
            return;
        }
    }

    // Decrypts the string table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x2aL ^ 0xb2236cc55dfda2d9L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 92, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (desKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decryptedCache[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSessionHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 32, 70),
                            LoginSessionHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 32, 66) + name
                    + StringDecoder7.A("", (byte) 32, 65) + type.toString(), e);
        }
    }

    private static String decryptString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LoginSessionHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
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

    private static String decryptString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString21(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString22(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString23(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString24(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString25(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString26(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString27(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString28(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString29(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString30(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString31(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString32(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString33(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString34(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString35(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString36(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString37(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void initEncryptedStrings() {
        try {
            context = 8433135825049202914L;
            long desKey = context ^ 0xb2236cc55dfda2d9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        decryptedCache[0] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[1] = StringDecoder7.E("", (byte) 52, 69);
                        decryptedCache[2] = StringDecoder7.B("", (byte) 52, 66);
                        decryptedCache[3] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[4] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[5] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[6] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[7] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[8] = StringDecoder7.B("", (byte) 52, 66);
                        decryptedCache[9] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[10] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[11] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[12] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[13] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[14] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[15] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[16] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[17] = StringDecoder7.E("", (byte) 52, 69);
                        decryptedCache[18] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[19] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[20] = StringDecoder7.B("", (byte) 52, 66);
                        decryptedCache[21] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[22] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[23] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[24] = StringDecoder7.E("", (byte) 52, 69);
                        decryptedCache[25] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[26] = StringDecoder7.B("", (byte) 52, 66);
                        decryptedCache[27] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[28] = StringDecoder7.E("", (byte) 52, 69);
                        decryptedCache[29] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[30] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[31] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[32] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[33] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[34] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[35] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[36] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[37] = StringDecoder7.C("", (byte) 52, 67);
                        break;
                    case 1:
                        decryptedCache[0] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[1] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[2] = StringDecoder7.E("", (byte) 52, 69);
                        decryptedCache[3] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[4] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[5] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[6] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[7] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[8] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[9] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[10] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[11] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[12] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[13] = StringDecoder7.E("", (byte) 52, 69);
                        decryptedCache[14] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[15] = StringDecoder7.B("", (byte) 52, 66);
                        decryptedCache[16] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[17] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[18] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[19] = StringDecoder7.B("", (byte) 52, 66);
                        decryptedCache[20] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[21] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[22] = StringDecoder7.E("", (byte) 52, 69);
                        decryptedCache[23] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[24] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[25] = StringDecoder7.E("", (byte) 52, 69);
                        decryptedCache[26] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[27] = StringDecoder7.D("", (byte) 52, 68);
                        decryptedCache[28] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[29] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[30] = StringDecoder7.B("", (byte) 52, 66);
                        decryptedCache[31] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[32] = StringDecoder7.E("", (byte) 52, 69);
                        decryptedCache[33] = StringDecoder7.A("", (byte) 52, 65);
                        decryptedCache[34] = StringDecoder7.B("", (byte) 52, 66);
                        decryptedCache[35] = StringDecoder7.C("", (byte) 52, 67);
                        decryptedCache[36] = StringDecoder7.F("", (byte) 52, 70);
                        decryptedCache[37] = StringDecoder7.A("", (byte) 52, 65);
                        break;
                    case 2:
                        decryptedCache[0] = StringDecoder7.E("", (byte) 52, 69);
                        break;
                    case 4:
                        decryptedCache[0] = StringDecoder7.B("", (byte) 52, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Constant table used by onCommand and the string decryption.
    static {
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgSlot = 0 >>> 251 | 0 << ~251 + 1;
        usagePrefixIndex = Integer.reverse(0);
        usagePrefixKey = Long.reverse(5119947725284118702L);
        usagePrefixMask = Long.reverse(6052837899185946624L);
        usageSuffixIndex = (32 >>> 197 | 32 << ~197 + 1) & ~0;
        usageSuffixIndexMask = Integer.reverse(-1);
        usageSuffixKey = Long.reverse(1372952835311866030L);
        nameArgIndex = Integer.reverse(0);
        notLoggedInArgCount = Integer.reverse(0);
        blockedTextIndex = Integer.reverse(1073741824);
        blockedTextKey = Long.reverse(5119947725284118702L);
        blockedTextMask = Long.reverse(6052837899185946624L);
        blockedArgCount = (0 >>> 87 | 0 << -87) & ~0;
        lookupFlag = Integer.reverse(0);
        lookupFailedArgCount = Integer.reverse(0);
        conflictPrefixIndex = (24576 >>> 13 | 24576 << -13) & ~0;
        conflictPrefixKey = Long.reverse(5119947725284118702L);
        conflictPrefixMask = Long.reverse(6052837899185946624L);
        conflictSuffixIndex = Integer.reverse(536870912);
        conflictSuffixKey = Long.reverse(1372952835311866030L);
        conflictArgCount = Integer.reverse(0);
        altConflictPrefixIndex = 671088640 >>> 155 | 671088640 << -155;
        altConflictPrefixIndexMask = -1 >>> 19 | -1 << ~19 + 1;
        altConflictPrefixKey = Long.reverse(1372952835311866030L);
        altConflictSuffixIndex = (786432 >>> 49 | 786432 << -49) & ~0;
        altConflictSuffixIndexMask = (-1 >>> 15 | -1 << ~15 + 1) & ~0;
        altConflictSuffixKey = Long.reverse(1372952835311866030L);
        altConflictArgCount = 0 >>> 225 | 0 << ~225 + 1;
        conflictNoticeIndex = Integer.reverse(-536870912);
        conflictNoticeKey = Long.reverse(5119947725284118702L);
        conflictNoticeMask = Long.reverse(6052837899185946624L);
        conflictNoticeArgCount = Integer.reverse(0);
        unlinkFailedArgCount = 0 >>> 230 | 0 << ~230 + 1;
        confirmArgsLength = 8388608 >>> 86 | 8388608 << -86;
        confirmArgIndex = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63;
        confirmWordIndex = Integer.reverse(268435456);
        confirmWordKey = Long.reverse(5119947725284118702L);
        confirmWordMask = Long.reverse(6052837899185946624L);
        confirmCommandSeparatorIndex = 576 >>> 102 | 576 << ~102 + 1;
        confirmCommandSeparatorIndexMask = -1 >>> 151 | -1 << -151;
        confirmCommandSeparatorKey = Long.reverse(1372952835311866030L);
        confirmNameArgIndex = 0 >>> 193 | 0 << -193;
        confirmCommandSuffixIndex = 640 >>> 70 | 640 << -70;
        confirmCommandSuffixKey = Long.reverse(1372952835311866030L);
        warningHeaderIndex = (1610612737 >>> 29 | 1610612737 << ~29 + 1) & ~0;
        warningHeaderKey = Long.reverse(1372952835311866030L);
        warningHeaderArgCount = 0 >>> 216 | 0 << ~216 + 1;
        warningIntroIndex = Integer.reverse(805306368);
        warningIntroIndexMask = Integer.reverse(-1);
        warningIntroKey = Long.reverse(1372952835311866030L);
        warningIntroArgCount = 0 >>> 170 | 0 << -170;
        warningDetailIndex = Integer.reverse(-1342177280);
        warningDetailKey = Long.reverse(5119947725284118702L);
        warningDetailMask = Long.reverse(6052837899185946624L);
        warningDetailArgCount = (0 >>> 103 | 0 << -103) & ~0;
        warningNoteIndex = (939524096 >>> 186 | 939524096 << -186) & ~0;
        warningNoteIndexMask = Integer.reverse(-1);
        warningNoteKey = Long.reverse(1372952835311866030L);
        warningNoteArgCount = Integer.reverse(0);
        warningUuidPrefixIndex = Integer.reverse(-268435456);
        warningUuidPrefixKey = Long.reverse(5119947725284118702L);
        warningUuidPrefixMask = Long.reverse(6052837899185946624L);
        warningUuidSuffixIndex = (32768 >>> 107 | 32768 << ~107 + 1) & ~0;
        warningUuidSuffixKey = Long.reverse(5119947725284118702L);
        warningUuidSuffixMask = Long.reverse(6052837899185946624L);
        warningUuidArgCount = (0 >>> 243 | 0 << -243) & ~0;
        warningHintIndex = Integer.reverse(-2013265920);
        warningHintKey = Long.reverse(5119947725284118702L);
        warningHintMask = Long.reverse(6052837899185946624L);
        warningHintArgCount = (0 >>> 167 | 0 << ~167 + 1) & ~0;
        warningCommandIndex = 2359296 >>> 241 | 2359296 << -241;
        warningCommandIndexMask = Integer.reverse(-1);
        warningCommandKey = Long.reverse(1372952835311866030L);
        warningCommandArgCount = (0 >>> 246 | 0 << -246) & ~0;
        plainIntroIndex = (159383552 >>> 55 | 159383552 << -55) & ~0;
        plainIntroKey = Long.reverse(5119947725284118702L);
        plainIntroMask = Long.reverse(6052837899185946624L);
        plainIntroArgCount = (0 >>> 123 | 0 << -123) & ~0;
        plainDetailIndex = Integer.reverse(671088640);
        plainDetailKey = Long.reverse(5119947725284118702L);
        plainDetailMask = Long.reverse(6052837899185946624L);
        plainDetailArgCount = 0 >>> 34 | 0 << -34;
        plainNoteIndex = 88080384 >>> 22 | 88080384 << ~22 + 1;
        plainNoteKey = Long.reverse(1372952835311866030L);
        plainNoteArgCount = (0 >>> 162 | 0 << -162) & ~0;
        plainUuidPrefixIndex = Integer.reverse(1744830464);
        plainUuidPrefixIndexMask = -1 >>> 12 | -1 << ~12 + 1;
        plainUuidPrefixKey = Long.reverse(1372952835311866030L);
        plainUuidSuffixIndex = (376832 >>> 110 | 376832 << ~110 + 1) & ~0;
        plainUuidSuffixKey = Long.reverse(5119947725284118702L);
        plainUuidSuffixMask = Long.reverse(6052837899185946624L);
        plainUuidArgCount = Integer.reverse(0);
        plainHintIndex = Integer.reverse(402653184);
        plainHintKey = Long.reverse(5119947725284118702L);
        plainHintMask = Long.reverse(6052837899185946624L);
        plainHintArgCount = Integer.reverse(0);
        plainCommandIndex = (25 >>> 160 | 25 << ~160 + 1) & ~0;
        plainCommandKey = Long.reverse(1372952835311866030L);
        plainCommandArgCount = 0 >>> 96 | 0 << -96;
        warningFooterIndex = 13312 >>> 41 | 13312 << ~41 + 1;
        warningFooterKey = Long.reverse(5119947725284118702L);
        warningFooterMask = Long.reverse(6052837899185946624L);
        warningFooterArgCount = 0 >>> 71 | 0 << -71;
        premiumColumnCount = Integer.reverse(1073741824);
        premiumStringColumnSlot = 0 >>> 19 | 0 << -19;
        premiumLongColumnSlot = (2097152 >>> 245 | 2097152 << -245) & ~0;
        premiumSaveFailedArgCount = Integer.reverse(0);
        premiumDoneIndex = (27 >>> 128 | 27 << -128) & ~0;
        premiumDoneKey = Long.reverse(1372952835311866030L);
        premiumDoneArgCount = 0 >>> 88 | 0 << -88;
        premiumInfoIndex = Integer.reverse(939524096);
        premiumInfoKey = Long.reverse(5119947725284118702L);
        premiumInfoMask = Long.reverse(6052837899185946624L);
        premiumInfoArgCount = 0 >>> 117 | 0 << ~117 + 1;
        premiumTimePrefixIndex = Integer.reverse(-1207959552);
        premiumTimePrefixKey = Long.reverse(1372952835311866030L);
        premiumTimePrecision = (4096 >>> 235 | 4096 << ~235 + 1) & ~0;
        premiumTimeSuffixIndex = 15728640 >>> 179 | 15728640 << ~179 + 1;
        premiumTimeSuffixKey = Long.reverse(1372952835311866030L);
        premiumTimeArgCount = Integer.reverse(0);
        resetColumnCount = Integer.reverse(1073741824);
        resetStringColumnSlot = (0 >>> 35 | 0 << ~35 + 1) & ~0;
        resetLongColumnSlot = Integer.reverse(Integer.MIN_VALUE);
        resetSaveFailedArgCount = (0 >>> 13 | 0 << -13) & ~0;
        resetDoneIndex = Integer.reverse(-134217728);
        resetDoneKey = Long.reverse(5119947725284118702L);
        resetDoneMask = Long.reverse(6052837899185946624L);
        resetDoneArgCount = (0 >>> 173 | 0 << -173) & ~0;
        resetInfoIndex = Integer.reverse(67108864);
        resetInfoKey = Long.reverse(5119947725284118702L);
        resetInfoMask = Long.reverse(6052837899185946624L);
        resetInfoArgCount = Integer.reverse(0);
        resetTimePrefixIndex = 8650752 >>> 50 | 8650752 << -50;
        resetTimePrefixKey = Long.reverse(1372952835311866030L);
        resetTimePrecision = Integer.reverse(1073741824);
        resetTimeSuffixIndex = 1088 >>> 165 | 1088 << -165;
        resetTimeSuffixIndexMask = Integer.reverse(-1);
        resetTimeSuffixKey = Long.reverse(1372952835311866030L);
        resetTimeArgCount = Integer.reverse(0);
        dispatchArgCount = Integer.reverse(536870912);
        dispatchActionSlot = Integer.reverse(0);
        dispatchActionIndex = Integer.reverse(-1006632960);
        dispatchActionKey = Long.reverse(5119947725284118702L);
        dispatchActionMask = Long.reverse(6052837899185946624L);
        dispatchLabelSlot = 16777216 >>> 88 | 16777216 << -88;
        dispatchLabelIndex = Integer.reverse(603979776);
        dispatchLabelKey = Long.reverse(5119947725284118702L);
        dispatchLabelMask = Long.reverse(6052837899185946624L);
        dispatchPasswordModeSlot = Integer.reverse(1073741824);
        dispatchProtocolModeSlot = (1572864 >>> 243 | 1572864 << ~243 + 1) & ~0;
        passwordArgsLength = Integer.reverse(Integer.MIN_VALUE);
        usagePatternIndex = Integer.reverse(-1543503872);
        usagePatternKey = Long.reverse(1372952835311866030L);
        usageFormatArgCount = 1048576 >>> 51 | 1048576 << -51;
        usageLabelSlot = 0 >>> 97 | 0 << -97;
        usageArgumentSlot = Integer.reverse(Integer.MIN_VALUE);
        argumentFormatArgCount = 0 >>> 139 | 0 << -139;
        playerUsageArgCount = 536870912 >>> 93 | 536870912 << -93;
        playerUsageSlot = Integer.reverse(0);
        playerNotLoggedInArgCount = 0 >>> 41 | 0 << -41;
        alreadyLoggedInArgCount = 0 >>> 172 | 0 << -172;
        passwordArgIndex = (0 >>> 78 | 0 << -78) & ~0;
        wrongPasswordArgCount = Integer.reverse(0);
        statusArgCount = 0 >>> 107 | 0 << -107;
        decodedStringCount = (622592 >>> 174 | 622592 << -174) & ~0;
        encryptedStringCount = Integer.reverse(1677721600);
        decodedStrings = new String[decodedStringCount];
        decryptedCache = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    // Lazily links and caches the call sites used by the decryptString methods.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(39);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            CallSiteLinker linker = new CallSiteLinker(value, error);
            cells.compareAndSet(cell, null, linker);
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
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
                    return identity.invoke(made);
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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
