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
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class StringDecryptorC extends BukkitCommandBase {

    private static long sessionNameMask;
    private static long infoSeparatorKey;
    private static int checkTargetPosition;
    private static long sessionNotFoundKey;
    private static int sessionUsageSuffixIndex;
    private static int logoutDoneIndex;
    private static long infoNameKey;
    private static int infoSeparatorIndex;
    private static int logoutUsagePrefixIndex;
    private static long errorMessageKey;
    private static long checkTimeSuffixKey;
    private static long encryptedKey;
    private static long errorLogKey;
    private static int logoutNotFoundIndex;
    private static String[] encryptedStrings;
    private static int infoTargetPosition;
    private static int checkNameIndex;
    private static int checkMatchIndex;
    private static int infoFooterIndexMask;
    private static int checkNoPasswordIndex;
    private static long logoutUsagePrefixKey;
    private static int logoutCase;
    private static int nameIndex = 0 >>> 231 | 0 << -231;
    private static int usageIndex;
    private static int infoHeaderIndexMask;
    private static long checkMismatchKey;
    private static long infoUsageSuffixMask;
    private static int cacheSize;
    private static int sessionCase;
    private static long checkNameKey;
    private static long logoutNotFoundKey;
    private static int infoUsageSuffixIndex;
    private static long infoNotRegisteredKey;
    private static int toggleEnabledIndexMask;
    private static long toggleDisabledKey;
    private static long checkNoPasswordKey;
    private static long sessionUsageSuffixKey;
    private static long infoHeaderKey;
    private static int checkResultArgs;
    private static long logoutNotFoundMask;
    private static int infoNotRegisteredArgs;
    private static int infoUsagePrefixIndex;
    private static long infoUsageSuffixKey;
    private static int noSubcommand;
    private static int sessionNotFoundIndex;
    private static int sessionNameIndex;
    private static int checkUsagePrefixIndex;
    private static long toggleEnabledKey;
    private static int secondSuperFlag;
    private static int toggleNameIndex;
    private static int subcommandPosition;
    private static int logoutUsageArgs;
    private static int infoArgs;
    private static int checkUsageArgs;
    private static int infoLength;
    private static long sessionNameKey;
    private static long logoutUsageSuffixKey;
    private static int aliasCount;
    private static int sessionTargetPosition;
    private static int checkTimeSuffixIndex;
    private static int firstSuperFlag;
    private static int usageArgs;
    private static long usageKey;
    private static long toggleDisabledMask;
    private static int checkNotRegisteredIndex;
    private static int checkCase;
    private static long logoutUsagePrefixMask;
    private static int sessionUsagePrefixIndex;
    private static int logoutLength;
    private static int encryptedCount;
    private static int infoUsageArgs;
    private static long logoutNameKey;
    private static int checkLength;
    private static int toggleOff;
    private static String[] decryptedCache;
    private static long checkUsageSuffixMask;
    private static long nameKeyMask;
    private static int logoutNameIndex;
    private static long checkUsageSuffixKey;
    private static int errorLogIndex;
    private static int checkNoPasswordArgs;
    private static long infoFooterKey;
    private static int checkPasswordPosition;
    private static long infoSeparatorMask;
    private static int logoutTargetPosition;
    private static int infoNameIndex;
    private static int toggleArgs;
    private static int checkMismatchIndex;
    private static int usageLength;
    private static int toggleDisabledIndex;
    private static int toggleCase;
    private static int checkTimePrefixIndex;
    private static long checkNotRegisteredKey;
    private static int toggleOn;
    private static long checkNoPasswordMask;
    private static long sessionUsagePrefixKey;
    private static long logoutDoneKey;
    private static int sessionUsageArgs;
    private static int infoFooterIndex;
    private static int checkNameIndexMask;
    private static int errorMessageArgs;
    private static int logoutUsageSuffixIndex;
    private static int sessionLength;
    private static int logoutDoneArgs;
    private static int infoCase;
    private static long checkTimePrefixMask;
    private static int sessionNotFoundArgs;
    private static long checkUsagePrefixKey;
    private static int checkNotRegisteredArgs;
    private static int logoutNotFoundArgs;
    private static int infoHeaderIndex;
    private static long infoNameMask;
    private static long checkMatchKey;
    private static long infoUsagePrefixKey;
    private static long sessionUsagePrefixMask;
    private static long logoutNameMask;
    private static int infoNotRegisteredIndex;
    private static long checkTimeSuffixMask;
    private static long errorMessageMask;
    private static int toggleEnabledIndex;
    private static int errorLogArgs;
    private static int checkUsageSuffixIndex;
    private static long nameKey = Long.reverse(1310338557890495031L);
    private static long toggleNameMask;
    private static long infoUsagePrefixMask;
    private static int sessionArgs;
    private static long checkMatchMask;
    private static long toggleNameKey;
    private static int consoleOnlyArgs;
    private static int errorMessageIndex;
    private static long checkTimePrefixKey;

    public StringDecryptorC(nLogin registry) {
        super(registry, decryptSite31(nameIndex, nameKey ^ nameKeyMask), null, Arrays.asList(new String[aliasCount]),
                firstSuperFlag != 0, secondSuperFlag != 0);
    }

    @Override
    public void execute(Nameable sender, String[] arguments) {
        if (sender instanceof AuthPlayer) {
            MessageService.send(sender, MessageKey.CONSOLE_ONLY, new Object[consoleOnlyArgs]);
            return;
        }

        if (arguments.length == usageLength) {
            CommandFeedback.send(sender, decryptSite0(usageIndex, usageKey), new Object[usageArgs]);
            return;
        }

        try {
            String sub = arguments[subcommandPosition].toLowerCase(Locale.ENGLISH);
            // subcommand names are encrypted, so they are matched by hash code first
            int selected = noSubcommand;
            switch (sub.hashCode()) {
                case -804016428:
                    if (sub.equals(decryptSite1(logoutNameIndex, logoutNameKey ^ logoutNameMask))) {
                        selected = logoutCase;
                    }
                    break;
                case -527659214:
                    if (sub.equals(decryptSite2(infoNameIndex, infoNameKey ^ infoNameMask))) {
                        selected = infoCase;
                    }
                    break;
                case -284677234:
                    if (sub.equals(decryptSite3(toggleNameIndex, toggleNameKey ^ toggleNameMask))) {
                        selected = toggleCase;
                    }
                    break;
                case 138423663:
                    if (sub.equals(decryptSite4(checkNameIndex & checkNameIndexMask, checkNameKey))) {
                        selected = checkCase;
                    }
                    break;
                case 820330271:
                    if (sub.equals(decryptSite5(sessionNameIndex, sessionNameKey ^ sessionNameMask))) {
                        selected = sessionCase;
                    }
                    break;
                default:
                    break;
            }

            switch (selected) {
                case 0:
                    if (arguments.length != infoLength) {
                        CommandFeedback.send(sender, decryptSite6(infoUsagePrefixIndex, infoUsagePrefixKey ^ infoUsagePrefixMask) + sub
                                + decryptSite7(infoUsageSuffixIndex, infoUsageSuffixKey ^ infoUsageSuffixMask),
                                new Object[infoUsageArgs]);
                        return;
                    }

                    AccountRecord cRecord = AccountManager.getSession(arguments[infoTargetPosition]).getAccount();
                    if (cRecord == null) {
                        MessageService.send(sender, MessageKey.ACCOUNT_NOT_FOUND);
                        return;
                    }

                    if (!cRecord.isRegistered()) {
                        CommandFeedback.send(sender, decryptSite8(infoNotRegisteredIndex, infoNotRegisteredKey),
                                new Object[infoNotRegisteredArgs]);
                        return;
                    }

                    CommandFeedback.send(sender, decryptSite9(infoHeaderIndex & infoHeaderIndexMask, infoHeaderKey) + cRecord.getName()
                            + decryptSite10(infoSeparatorIndex, infoSeparatorKey ^ infoSeparatorMask) + cRecord.getState()
                            + decryptSite11(infoFooterIndex & infoFooterIndexMask, infoFooterKey), new Object[infoArgs]);
                    return;

                case 1:
                    if (arguments.length != checkLength) {
                        CommandFeedback.send(sender, decryptSite12(checkUsagePrefixIndex, checkUsagePrefixKey) + sub
                                + decryptSite13(checkUsageSuffixIndex, checkUsageSuffixKey ^ checkUsageSuffixMask),
                                new Object[checkUsageArgs]);
                        return;
                    }

                    AccountRecord authRecord = AccountManager.getSession(arguments[checkTargetPosition]).getAccount();
                    if (authRecord == null) {
                        MessageService.send(sender, MessageKey.ACCOUNT_NOT_FOUND);
                        return;
                    }

                    if (!authRecord.isRegistered()) {
                        CommandFeedback.send(sender, decryptSite14(checkNotRegisteredIndex, checkNotRegisteredKey),
                                new Object[checkNotRegisteredArgs]);
                        return;
                    }

                    if (authRecord.getHashedPassword() == null) {
                        CommandFeedback.send(sender, decryptSite15(checkNoPasswordIndex, checkNoPasswordKey ^ checkNoPasswordMask),
                                new Object[checkNoPasswordArgs]);
                        return;
                    }

                    String password = arguments[checkPasswordPosition];
                    long s = System.currentTimeMillis();
                    boolean result = authRecord.comparePassword(password);
                    long e = System.currentTimeMillis() - s;

                    CommandFeedback.send(sender, (result ? decryptSite16(checkMatchIndex, checkMatchKey ^ checkMatchMask)
                            : decryptSite17(checkMismatchIndex, checkMismatchKey))
                            + decryptSite18(checkTimePrefixIndex, checkTimePrefixKey ^ checkTimePrefixMask)
                            + CipherStrings.formatDecimal(e)
                            + decryptSite19(checkTimeSuffixIndex, checkTimeSuffixKey ^ checkTimeSuffixMask),
                            new Object[checkResultArgs]);
                    return;

                case 2:
                    if (arguments.length != sessionLength) {
                        CommandFeedback.send(sender, decryptSite20(sessionUsagePrefixIndex, sessionUsagePrefixKey ^ sessionUsagePrefixMask)
                                + sub + decryptSite21(sessionUsageSuffixIndex, sessionUsageSuffixKey),
                                new Object[sessionUsageArgs]);
                        return;
                    }

                    Player cPlayer = Bukkit.getServer().getPlayer(arguments[sessionTargetPosition]);
                    if (cPlayer == null) {
                        CommandFeedback.send(sender, decryptSite22(sessionNotFoundIndex, sessionNotFoundKey),
                                new Object[sessionNotFoundArgs]);
                        return;
                    }

                    CommandFeedback.send(sender, AccountManager.getSession(cPlayer).toString(),
                            new Object[sessionArgs]);
                    return;

                case 3:
                    if (arguments.length != logoutLength) {
                        CommandFeedback.send(sender, decryptSite23(logoutUsagePrefixIndex, logoutUsagePrefixKey ^ logoutUsagePrefixMask)
                                + sub + decryptSite24(logoutUsageSuffixIndex, logoutUsageSuffixKey),
                                new Object[logoutUsageArgs]);
                        return;
                    }

                    Player player = Bukkit.getServer().getPlayer(arguments[logoutTargetPosition]);
                    if (player == null) {
                        CommandFeedback.send(sender, decryptSite25(logoutNotFoundIndex, logoutNotFoundKey ^ logoutNotFoundMask),
                                new Object[logoutNotFoundArgs]);
                        return;
                    }

                    AccountManager.invalidate(player.getName());
                    CommandFeedback.send(sender, decryptSite26(logoutDoneIndex, logoutDoneKey), new Object[logoutDoneArgs]);
                    return;

                case 4:
                    int value = !DebugFlags.enabled ? toggleOn : toggleOff;
                    DebugFlags.enabled = (value & 1) != 0;

                    CommandFeedback.send(sender, value != 0 ? decryptSite27(toggleEnabledIndex & toggleEnabledIndexMask, toggleEnabledKey)
                            : decryptSite28(toggleDisabledIndex, toggleDisabledKey ^ toggleDisabledMask),
                            new Object[toggleArgs]);
                    return;

                default:
                    return;
            }
        } catch (Exception e) {
            LoginLogger.logException(decryptSite29(errorLogIndex, errorLogKey), e);
            CommandFeedback.send(sender, decryptSite30(errorMessageIndex, errorMessageKey ^ errorMessageMask) + e.getLocalizedMessage(),
                    new Object[errorMessageArgs]);
        }
    }

    // Bootstrap binding each call site to the string decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(StringDecryptorC.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 59, 67),
                                    StringDecryptorC.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69) + name + StringDecoder7.A("", (byte) 59, 65)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 8L ^ 0x20978ab74c7c98a1L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 8, 66));
            }

            byte[] key2 = new byte[8];
            key2[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key2[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(key2)),
                    new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encryptedStrings[index])
            ), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            encryptedKey = -1422590562732411832L;

            long key = encryptedKey ^ 0x20978ab74c7c98a1L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key2 = new byte[8];
            key2[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key2[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(key2)),
                    new IvParameterSpec(new byte[8]));
            for (int index = 0; index < 1; index++) {
                switch (index) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 99, 65);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[2] = StringDecoder7.D("", (byte) 99, 68);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 99, 68);
                    encryptedStrings[4] = StringDecoder7.E("", (byte) 99, 69);
                    encryptedStrings[5] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 99, 69);
                    encryptedStrings[7] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[8] = StringDecoder7.A("", (byte) 99, 65);
                    encryptedStrings[9] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[10] = StringDecoder7.A("", (byte) 99, 65);
                    encryptedStrings[11] = StringDecoder7.B("", (byte) 99, 66);
                    encryptedStrings[12] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[13] = StringDecoder7.E("", (byte) 99, 69);
                    encryptedStrings[14] = StringDecoder7.B("", (byte) 99, 66);
                    encryptedStrings[15] = StringDecoder7.F("", (byte) 99, 70);
                    encryptedStrings[16] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[17] = StringDecoder7.E("", (byte) 99, 69);
                    encryptedStrings[18] = StringDecoder7.D("", (byte) 99, 68);
                    encryptedStrings[19] = StringDecoder7.F("", (byte) 99, 70);
                    encryptedStrings[20] = StringDecoder7.D("", (byte) 99, 68);
                    encryptedStrings[21] = StringDecoder7.F("", (byte) 99, 70);
                    encryptedStrings[22] = StringDecoder7.A("", (byte) 99, 65);
                    encryptedStrings[23] = StringDecoder7.D("", (byte) 99, 68);
                    encryptedStrings[24] = StringDecoder7.D("", (byte) 99, 68);
                    encryptedStrings[25] = StringDecoder7.A("", (byte) 99, 65);
                    encryptedStrings[26] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[27] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[28] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[29] = StringDecoder7.E("", (byte) 99, 69);
                    encryptedStrings[30] = StringDecoder7.B("", (byte) 99, 66);
                    encryptedStrings[31] = StringDecoder7.B("", (byte) 99, 66);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 99, 69);
                    encryptedStrings[1] = StringDecoder7.F("", (byte) 99, 70);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 99, 70);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 99, 68);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 99, 65);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 99, 69);
                    encryptedStrings[7] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[8] = StringDecoder7.D("", (byte) 99, 68);
                    encryptedStrings[9] = StringDecoder7.E("", (byte) 99, 69);
                    encryptedStrings[10] = StringDecoder7.D("", (byte) 99, 68);
                    encryptedStrings[11] = StringDecoder7.A("", (byte) 99, 65);
                    encryptedStrings[12] = StringDecoder7.B("", (byte) 99, 66);
                    encryptedStrings[13] = StringDecoder7.F("", (byte) 99, 70);
                    encryptedStrings[14] = StringDecoder7.F("", (byte) 99, 70);
                    encryptedStrings[15] = StringDecoder7.D("", (byte) 99, 68);
                    encryptedStrings[16] = StringDecoder7.B("", (byte) 99, 66);
                    encryptedStrings[17] = StringDecoder7.B("", (byte) 99, 66);
                    encryptedStrings[18] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[19] = StringDecoder7.E("", (byte) 99, 69);
                    encryptedStrings[20] = StringDecoder7.E("", (byte) 99, 69);
                    encryptedStrings[21] = StringDecoder7.A("", (byte) 99, 65);
                    encryptedStrings[22] = StringDecoder7.B("", (byte) 99, 66);
                    encryptedStrings[23] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[24] = StringDecoder7.B("", (byte) 99, 66);
                    encryptedStrings[25] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[26] = StringDecoder7.B("", (byte) 99, 66);
                    encryptedStrings[27] = StringDecoder7.E("", (byte) 99, 69);
                    encryptedStrings[28] = StringDecoder7.A("", (byte) 99, 65);
                    encryptedStrings[29] = StringDecoder7.C("", (byte) 99, 67);
                    encryptedStrings[30] = StringDecoder7.F("", (byte) 99, 70);
                    encryptedStrings[31] = StringDecoder7.F("", (byte) 99, 70);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 99, 66);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 99, 68);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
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
                        MethodHandles.lookup().findStatic(StringDecryptorC.class, "", bootstrapType()),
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

    private static String decryptSite1(int index, long key) {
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

    private static String decryptSite2(int index, long key) {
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

    private static String decryptSite3(int index, long key) {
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

    private static String decryptSite4(int index, long key) {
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

    private static String decryptSite5(int index, long key) {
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

    private static String decryptSite6(int index, long key) {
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

    private static String decryptSite7(int index, long key) {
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

    private static String decryptSite8(int index, long key) {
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

    private static String decryptSite9(int index, long key) {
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

    private static String decryptSite10(int index, long key) {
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

    private static String decryptSite11(int index, long key) {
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

    private static String decryptSite12(int index, long key) {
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

    private static String decryptSite13(int index, long key) {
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

    private static String decryptSite14(int index, long key) {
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

    private static String decryptSite15(int index, long key) {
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

    private static String decryptSite16(int index, long key) {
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

    private static String decryptSite17(int index, long key) {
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

    private static String decryptSite18(int index, long key) {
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

    private static String decryptSite19(int index, long key) {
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

    private static String decryptSite20(int index, long key) {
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

    private static String decryptSite21(int index, long key) {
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

    private static String decryptSite22(int index, long key) {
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

    private static String decryptSite23(int index, long key) {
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

    private static String decryptSite24(int index, long key) {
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

    private static String decryptSite25(int index, long key) {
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

    private static String decryptSite26(int index, long key) {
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

    private static String decryptSite27(int index, long key) {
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

    private static String decryptSite28(int index, long key) {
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

    private static String decryptSite29(int index, long key) {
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

    private static String decryptSite30(int index, long key) {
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

    private static String decryptSite31(int index, long key) {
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

    // Holds each call site's linkage result once, or the error linking failed with.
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
        nameKeyMask = Long.reverse(1152921504606846976L);
        firstSuperFlag = Integer.reverse(Integer.MIN_VALUE);
        secondSuperFlag = Integer.reverse(Integer.MIN_VALUE);
        aliasCount = 0 >>> 208 | 0 << -208;
        consoleOnlyArgs = Integer.reverse(0);
        usageLength = (4 >>> 34 | 4 << -34) & ~0;
        usageIndex = Integer.reverse(Integer.MIN_VALUE);
        usageKey = Long.reverse(157417053283648055L);
        usageArgs = (0 >>> 208 | 0 << -208) & ~0;
        subcommandPosition = Integer.reverse(Integer.MIN_VALUE);
        noSubcommand = (-1 >>> 93 | -1 << ~93 + 1) & ~0;
        infoNameIndex = Integer.reverse(1073741824);
        infoNameKey = Long.reverse(1310338557890495031L);
        infoNameMask = Long.reverse(1152921504606846976L);
        infoCase = Integer.reverse(0);
        checkNameIndex = 768 >>> 72 | 768 << ~72 + 1;
        checkNameIndexMask = Integer.reverse(-1);
        checkNameKey = Long.reverse(157417053283648055L);
        checkCase = (1 >>> 128 | 1 << -128) & ~0;
        sessionNameIndex = 33554432 >>> 55 | 33554432 << -55;
        sessionNameKey = Long.reverse(1310338557890495031L);
        sessionNameMask = Long.reverse(1152921504606846976L);
        sessionCase = Integer.reverse(1073741824);
        logoutNameIndex = 160 >>> 197 | 160 << -197;
        logoutNameKey = Long.reverse(1310338557890495031L);
        logoutNameMask = Long.reverse(1152921504606846976L);
        logoutCase = (3145728 >>> 84 | 3145728 << ~84 + 1) & ~0;
        toggleNameIndex = 192 >>> 133 | 192 << -133;
        toggleNameKey = Long.reverse(1310338557890495031L);
        toggleNameMask = Long.reverse(1152921504606846976L);
        toggleCase = (4 >>> 224 | 4 << ~224 + 1) & ~0;
        infoLength = 6291456 >>> 53 | 6291456 << ~53 + 1;
        infoUsagePrefixIndex = Integer.reverse(-536870912);
        infoUsagePrefixKey = Long.reverse(1310338557890495031L);
        infoUsagePrefixMask = Long.reverse(1152921504606846976L);
        infoUsageSuffixIndex = (Integer.MIN_VALUE >>> 252 | Integer.MIN_VALUE << -252) & ~0;
        infoUsageSuffixKey = Long.reverse(1310338557890495031L);
        infoUsageSuffixMask = Long.reverse(1152921504606846976L);
        infoUsageArgs = Integer.reverse(0);
        infoTargetPosition = Integer.reverse(1073741824);
        infoNotRegisteredIndex = (9216 >>> 202 | 9216 << ~202 + 1) & ~0;
        infoNotRegisteredKey = Long.reverse(157417053283648055L);
        infoNotRegisteredArgs = Integer.reverse(0);
        infoHeaderIndex = Integer.reverse(1342177280);
        infoHeaderIndexMask = Integer.reverse(-1);
        infoHeaderKey = Long.reverse(157417053283648055L);
        infoSeparatorIndex = Integer.reverse(-805306368);
        infoSeparatorKey = Long.reverse(1310338557890495031L);
        infoSeparatorMask = Long.reverse(1152921504606846976L);
        infoFooterIndex = Integer.reverse(805306368);
        infoFooterIndexMask = Integer.reverse(-1);
        infoFooterKey = Long.reverse(157417053283648055L);
        infoArgs = 0 >>> 218 | 0 << -218;
        checkLength = (8388608 >>> 149 | 8388608 << ~149 + 1) & ~0;
        checkUsagePrefixIndex = (13312 >>> 42 | 13312 << -42) & ~0;
        checkUsagePrefixKey = Long.reverse(157417053283648055L);
        checkUsageSuffixIndex = (458752 >>> 15 | 458752 << ~15 + 1) & ~0;
        checkUsageSuffixKey = Long.reverse(1310338557890495031L);
        checkUsageSuffixMask = Long.reverse(1152921504606846976L);
        checkUsageArgs = Integer.reverse(0);
        checkTargetPosition = 33554432 >>> 152 | 33554432 << ~152 + 1;
        checkNotRegisteredIndex = Integer.reverse(-268435456);
        checkNotRegisteredKey = Long.reverse(157417053283648055L);
        checkNotRegisteredArgs = (0 >>> 26 | 0 << -26) & ~0;
        checkNoPasswordIndex = Integer.MIN_VALUE >>> 123 | Integer.MIN_VALUE << ~123 + 1;
        checkNoPasswordKey = Long.reverse(1310338557890495031L);
        checkNoPasswordMask = Long.reverse(1152921504606846976L);
        checkNoPasswordArgs = 0 >>> 86 | 0 << ~86 + 1;
        checkPasswordPosition = 402653184 >>> 251 | 402653184 << ~251 + 1;
        checkMatchIndex = Integer.reverse(-2013265920);
        checkMatchKey = Long.reverse(1310338557890495031L);
        checkMatchMask = Long.reverse(1152921504606846976L);
        checkMismatchIndex = Integer.reverse(1207959552);
        checkMismatchKey = Long.reverse(157417053283648055L);
        checkTimePrefixIndex = 1275068416 >>> 122 | 1275068416 << ~122 + 1;
        checkTimePrefixKey = Long.reverse(1310338557890495031L);
        checkTimePrefixMask = Long.reverse(1152921504606846976L);
        checkTimeSuffixIndex = (671088640 >>> 89 | 671088640 << ~89 + 1) & ~0;
        checkTimeSuffixKey = Long.reverse(1310338557890495031L);
        checkTimeSuffixMask = Long.reverse(1152921504606846976L);
        checkResultArgs = Integer.reverse(0);
        sessionLength = Integer.reverse(-1073741824);
        sessionUsagePrefixIndex = (10752 >>> 137 | 10752 << ~137 + 1) & ~0;
        sessionUsagePrefixKey = Long.reverse(1310338557890495031L);
        sessionUsagePrefixMask = Long.reverse(1152921504606846976L);
        sessionUsageSuffixIndex = Integer.reverse(1744830464);
        sessionUsageSuffixKey = Long.reverse(157417053283648055L);
        sessionUsageArgs = Integer.reverse(0);
        sessionTargetPosition = Integer.reverse(1073741824);
        sessionNotFoundIndex = Integer.reverse(-402653184);
        sessionNotFoundKey = Long.reverse(157417053283648055L);
        sessionNotFoundArgs = 0 >>> 65 | 0 << -65;
        sessionArgs = Integer.reverse(0);
        logoutLength = 25165824 >>> 119 | 25165824 << -119;
        logoutUsagePrefixIndex = 12288 >>> 169 | 12288 << -169;
        logoutUsagePrefixKey = Long.reverse(1310338557890495031L);
        logoutUsagePrefixMask = Long.reverse(1152921504606846976L);
        logoutUsageSuffixIndex = Integer.reverse(-1744830464);
        logoutUsageSuffixKey = Long.reverse(157417053283648055L);
        logoutUsageArgs = 0 >>> 19 | 0 << ~19 + 1;
        logoutTargetPosition = Integer.reverse(1073741824);
        logoutNotFoundIndex = Integer.reverse(1476395008);
        logoutNotFoundKey = Long.reverse(1310338557890495031L);
        logoutNotFoundMask = Long.reverse(1152921504606846976L);
        logoutNotFoundArgs = Integer.reverse(0);
        logoutDoneIndex = (27 >>> 0 | 27 << -0) & ~0;
        logoutDoneKey = Long.reverse(157417053283648055L);
        logoutDoneArgs = Integer.reverse(0);
        toggleOn = (65536 >>> 80 | 65536 << -80) & ~0;
        toggleOff = 0 >>> 248 | 0 << -248;
        toggleEnabledIndex = Integer.reverse(939524096);
        toggleEnabledIndexMask = (-1 >>> 66 | -1 << -66) & ~0;
        toggleEnabledKey = Long.reverse(157417053283648055L);
        toggleDisabledIndex = (116 >>> 34 | 116 << ~34 + 1) & ~0;
        toggleDisabledKey = Long.reverse(1310338557890495031L);
        toggleDisabledMask = Long.reverse(1152921504606846976L);
        toggleArgs = Integer.reverse(0);
        errorLogIndex = (491520 >>> 46 | 491520 << -46) & ~0;
        errorLogKey = Long.reverse(157417053283648055L);
        errorLogArgs = Integer.reverse(0);
        errorMessageIndex = 130023424 >>> 182 | 130023424 << ~182 + 1;
        errorMessageKey = Long.reverse(1310338557890495031L);
        errorMessageMask = Long.reverse(1152921504606846976L);
        errorMessageArgs = Integer.reverse(0);
        cacheSize = 67108864 >>> 245 | 67108864 << -245;
        encryptedCount = Integer.reverse(67108864);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }
}
