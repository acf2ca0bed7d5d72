package com.prisarel.login;

import java.io.File;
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
import java.security.spec.KeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EventDispatcher {

    private static int primaryFlag = Integer.reverse(0);
    private static int secondaryFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int folderNameIndex = (0 >>> 113 | 0 << -113) & ~0;
    private static long keySeed;
    private static int folderNameMask;
    private static long folderNameKey;
    private static int configNameIndex;
    private static int configNameMask;
    private static long configNameKey;
    private static int flagPathIndex;
    private static long flagPathKey;
    private static long flagPathKeyMask;
    private static int methodPathIndex;
    private static long methodPathKey;
    private static int suffixIndex;
    private static long suffixKey;
    private static int appendedSuffixIndex;
    private static int appendedSuffixMask;
    private static long appendedSuffixKey;
    private static int primaryPathIndex;
    private static long primaryPathKey;
    private static int fallbackPathIndex;
    private static long fallbackPathKey;
    private static long fallbackPathKeyMask;
    private static int defaultValueIndex;
    private static long defaultValueKey;
    private static int storedValueIndex;
    private static long storedValueKey;
    private static long storedValueKeyMask;
    private static int renameSuffixIndex;
    private static long renameSuffixKey;
    private static int renameErrorIndex;
    private static long renameErrorKey;
    private static long renameErrorKeyMask;
    private static int renameSeparatorIndex;
    private static long renameSeparatorKey;
    private static int renameErrorArgCount;
    private static int entryPrefixIndex;
    private static long entryPrefixKey;
    private static int formatArgCount;
    private static int formatArgIndex;
    private static int savedLogIndex;
    private static int savedLogMask;
    private static long savedLogKey;
    private static int savedLogSuffixIndex;
    private static long savedLogSuffixKey;
    private static long savedLogSuffixKeyMask;
    private static int savedLogArgCount;
    private static int firstTemplateIndex;
    private static long firstTemplateKey;
    private static long firstTemplateKeyMask;
    private static int secondTemplateIndex;
    private static long secondTemplateKey;
    private static long secondTemplateKeyMask;
    private static int settingIndex;
    private static long settingKey;
    private static long settingKeyMask;
    private static int settingFlag;
    private static int singleModeFlag;
    private static int multiModeFlag;
    private static int singleArrayLength;
    private static int singleArrayIndex;
    private static int loopStart;
    private static int loadedMessageIndex;
    private static long loadedMessageKey;
    private static long loadedMessageKeyMask;
    private static int loadedArgCount;
    private static int elapsedArgIndex;
    private static int modeArgIndex;
    private static int singleLabelIndex;
    private static long singleLabelKey;
    private static long singleLabelKeyMask;
    private static int multiLabelIndex;
    private static long multiLabelKey;
    private static long multiLabelKeyMask;
    private static int keepOthersFlag;
    private static int keepExcludedFlag;
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        folderNameMask = (-1 >>> 47 | -1 << -47) & ~0;
        folderNameKey = Long.reverse(-9134612305371562329L);
        configNameIndex = Integer.reverse(Integer.MIN_VALUE);
        configNameMask = (-1 >>> 49 | -1 << -49) & ~0;
        configNameKey = Long.reverse(-9134612305371562329L);
        flagPathIndex = (8388608 >>> 150 | 8388608 << ~150 + 1) & ~0;
        flagPathKey = Long.reverse(-2793544030033903961L);
        flagPathKeyMask = Long.reverse(6341068275337658368L);
        methodPathIndex = (786432 >>> 18 | 786432 << ~18 + 1) & ~0;
        methodPathKey = Long.reverse(-9134612305371562329L);
        suffixIndex = (2048 >>> 137 | 2048 << ~137 + 1) & ~0;
        suffixKey = Long.reverse(-9134612305371562329L);
        appendedSuffixIndex = (10485760 >>> 85 | 10485760 << -85) & ~0;
        appendedSuffixMask = Integer.reverse(-1);
        appendedSuffixKey = Long.reverse(-9134612305371562329L);
        primaryPathIndex = Integer.reverse(1610612736);
        primaryPathKey = Long.reverse(-9134612305371562329L);
        fallbackPathIndex = (117440512 >>> 56 | 117440512 << -56) & ~0;
        fallbackPathKey = Long.reverse(-2793544030033903961L);
        fallbackPathKeyMask = Long.reverse(6341068275337658368L);
        defaultValueIndex = Integer.reverse(268435456);
        defaultValueKey = Long.reverse(-9134612305371562329L);
        storedValueIndex = Integer.reverse(-1879048192);
        storedValueKey = Long.reverse(-2793544030033903961L);
        storedValueKeyMask = Long.reverse(6341068275337658368L);
        renameSuffixIndex = Integer.reverse(1342177280);
        renameSuffixKey = Long.reverse(-9134612305371562329L);
        renameErrorIndex = Integer.reverse(-805306368);
        renameErrorKey = Long.reverse(-2793544030033903961L);
        renameErrorKeyMask = Long.reverse(6341068275337658368L);
        renameSeparatorIndex = Integer.reverse(805306368);
        renameSeparatorKey = Long.reverse(-9134612305371562329L);
        renameErrorArgCount = Integer.reverse(0);
        entryPrefixIndex = Integer.reverse(-1342177280);
        entryPrefixKey = Long.reverse(-9134612305371562329L);
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        formatArgIndex = 0 >>> 107 | 0 << ~107 + 1;
        savedLogIndex = 112 >>> 3 | 112 << ~3 + 1;
        savedLogMask = -1 >>> 218 | -1 << ~218 + 1;
        savedLogKey = Long.reverse(-9134612305371562329L);
        savedLogSuffixIndex = -536870911 >>> 221 | -536870911 << ~221 + 1;
        savedLogSuffixKey = Long.reverse(-2793544030033903961L);
        savedLogSuffixKeyMask = Long.reverse(6341068275337658368L);
        savedLogArgCount = (0 >>> 254 | 0 << -254) & ~0;
        firstTemplateIndex = Integer.reverse(134217728);
        firstTemplateKey = Long.reverse(-2793544030033903961L);
        firstTemplateKeyMask = Long.reverse(6341068275337658368L);
        secondTemplateIndex = 68 >>> 66 | 68 << -66;
        secondTemplateKey = Long.reverse(-2793544030033903961L);
        secondTemplateKeyMask = Long.reverse(6341068275337658368L);
        settingIndex = Integer.reverse(1207959552);
        settingKey = Long.reverse(-2793544030033903961L);
        settingKeyMask = Long.reverse(6341068275337658368L);
        settingFlag = 536870912 >>> 157 | 536870912 << ~157 + 1;
        singleModeFlag = (268435456 >>> 220 | 268435456 << -220) & ~0;
        multiModeFlag = 0 >>> 206 | 0 << ~206 + 1;
        singleArrayLength = 2 >>> 129 | 2 << ~129 + 1;
        singleArrayIndex = (0 >>> 211 | 0 << ~211 + 1) & ~0;
        loopStart = Integer.reverse(0);
        loadedMessageIndex = Integer.reverse(-939524096);
        loadedMessageKey = Long.reverse(-2793544030033903961L);
        loadedMessageKeyMask = Long.reverse(6341068275337658368L);
        loadedArgCount = Integer.reverse(1073741824);
        elapsedArgIndex = 0 >>> 95 | 0 << -95;
        modeArgIndex = Integer.reverse(Integer.MIN_VALUE);
        singleLabelIndex = (2560 >>> 167 | 2560 << ~167 + 1) & ~0;
        singleLabelKey = Long.reverse(-2793544030033903961L);
        singleLabelKeyMask = Long.reverse(6341068275337658368L);
        multiLabelIndex = 10752 >>> 169 | 10752 << -169;
        multiLabelKey = Long.reverse(-2793544030033903961L);
        multiLabelKeyMask = Long.reverse(6341068275337658368L);
        keepOthersFlag = (33554432 >>> 121 | 33554432 << -121) & ~0;
        keepExcludedFlag = (0 >>> 162 | 0 << ~162 + 1) & ~0;
        decodedCount = 5632 >>> 200 | 5632 << -200;
        encodedCount = Integer.reverse(1744830464);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EventDispatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 79, 68),
                            EventDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 79, 66) + name
                    + StringDecoder7.D("", (byte) 79, 68) + type.toString(), e);
        }
    }

    public static AuthResult resolve(PluginContext2<?> ctx, ConfigFile configFile, String template, boolean useAccounts) {
        return resolve(ctx, configFile, template, null, useAccounts);
    }

    private static void initStrings() {
        try {
            keySeed = -1909993987542164325L;
            long key = keySeed ^ 0xb8a9a5c9bba19239L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first pass runs
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 44, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 44, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static AuthResult resolve(PluginContext2<?> ctx, ConfigFile configFile, String template, @Nullable LoginState temporaryAuthState, boolean unregister) {
        if (configFile.isReadOnly() && !unregister) {
            return AuthResult.OK;
        }

        LoginState loginState = temporaryAuthState;
        if (loginState == null) {
            ParsedLine forcedAuthState4ThisSession = SecureStringLoader.loadConfigLine();
            if (forcedAuthState4ThisSession != null) {
                switch (forcedAuthState4ThisSession) {
                    case LOGIN: loginState = LoginState.LOGIN; break;
                    case REGISTER: loginState = LoginState.REGISTER; break;
                    case EMAIL: loginState = LoginState.EMAIL; break;
                    case CRACKED: loginState = LoginState.CRACKED; break;
                    case PREMIUM: loginState = LoginState.PREMIUM; break;
                    default: break;
                }
            }
        }

        if (loginState == null) {
            File auDir = new File(ctx.getFile().getParentFile(), decodedString0(folderNameIndex & folderNameMask, folderNameKey));
            if (auDir.exists() && auDir.isDirectory()) {
                ConfigFile auCf = new ConfigFile(decodedString1(configNameIndex & configNameMask, configNameKey), auDir);
                if (auCf.getBoolean(decodedString2(flagPathIndex, flagPathKey ^ flagPathKeyMask))) {
                    String s = auCf.getString(decodedString3(methodPathIndex, methodPathKey));
                    if (s != null) {
                        if (!s.endsWith(decodedString4(suffixIndex, suffixKey))) {
                            s += decodedString5(appendedSuffixIndex & appendedSuffixMask, appendedSuffixKey);
                        }
                        loginState = LoginState.parse(s);
                    }
                }
            }
        }

        if (loginState == null) {
            loginState = LoginState.parse(ctx.getConfig().getString(decodedString6(primaryPathIndex, primaryPathKey),
                    ctx.getConfig().getString(decodedString7(fallbackPathIndex, fallbackPathKey ^ fallbackPathKeyMask),
                            decodedString8(defaultValueIndex, defaultValueKey))));
        }

        if (unregister) {
            if (LoginState.parse(configFile.getValue(decodedString9(storedValueIndex, storedValueKey ^ storedValueKeyMask))) == loginState) {
                return AuthResult.OK;
            } else {
                File file = configFile.getFile();
                File newFile = FileIo.sibling(file, FileIo.baseName(file) + decodedString10(renameSuffixIndex, renameSuffixKey));
                boolean key = file.renameTo(newFile);
                if (!key) {
                    Logger2.warn(decodedString11(renameErrorIndex, renameErrorKey ^ renameErrorKeyMask) + file.getAbsolutePath()
                            + decodedString12(renameSeparatorIndex, renameSeparatorKey) + newFile.getAbsolutePath(),
                            new Object[renameErrorArgCount]);
                    return AuthResult.FAILED;
                }
            }
        }

        StringBuilder builder = new StringBuilder().append(decodedString13(entryPrefixIndex, entryPrefixKey));
        Object[] formatArgs = new Object[formatArgCount];
        formatArgs[formatArgIndex] = loginState.code;
        if (configFile.addLine(builder.append(String.format(template, formatArgs)).toString())) {
            Logger2.info(decodedString14(savedLogIndex & savedLogMask, savedLogKey) + configFile.getFile().getName()
                    + decodedString15(savedLogSuffixIndex, savedLogSuffixKey ^ savedLogSuffixKeyMask), new Object[savedLogArgCount]);
            if (decodedString16(firstTemplateIndex, firstTemplateKey ^ firstTemplateKeyMask).equals(template)
                    || decodedString17(secondTemplateIndex, secondTemplateKey ^ secondTemplateKeyMask).equals(template)) {
                ctx.getStorage().getSettings().setBoolean(decodedString18(settingIndex, settingKey ^ settingKeyMask), settingFlag != 0).save();
            }
        }

        return AuthResult.OK;
    }

    // decrypts the encoded string at the given index on first use and caches it
    private static String a(int keyId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyTo = key ^ 0x1aL ^ 0xb8a9a5c9bba19239L;

        if (decodedStrings[keyId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 20, 67));
            }

            // build the DES key from the 64-bit value
            byte[] b = new byte[8];
            b[0] = (byte) (keyTo >>> 56);
            for (int x = 1; x < 8; x++) {
                b[x] = (byte) (keyTo << x * 8 >>> 56);
            }

            KeySpec desKeySpec = new DESKeySpec(b);
            SecretKey secret = factory.generateSecret(desKeySpec);
            IvParameterSpec params = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secret, params);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[keyId]));
            decodedStrings[keyId] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decodedStrings[keyId];
    }

    public static boolean isAuthenticated(LoginPlugin ctx) {
        return AuthenticationCheck.create(ctx, primaryFlag != 0, secondaryFlag != 0).passed();
    }

    static void sendToPlayer(LoginPlugin ctx, boolean cracked) {
        Stopwatch stopwatch = new Stopwatch();
        Messenger2.currentLanguage = LoginState.parse(Messenger2.getDefaultLocale());
        int singleMode = !cracked && Clock.multiLanguage.isEnabled() ? multiModeFlag : singleModeFlag;
        LoginState[] locales;
        if (singleMode != 0) {
            locales = new LoginState[singleArrayLength];
            locales[singleArrayIndex] = Messenger2.currentLanguage;
        } else {
            locales = Arrays.stream(LoginState.values())
                    .filter(loginState -> loginState != LoginState.EXCLUDED ? (keepOthersFlag & 1) != 0 : (keepExcludedFlag & 1) != 0)
                    .toArray(LoginState[]::new);
        }
        int length = locales.length;
        for (int index = loopStart; index < length; index++) {
            Messenger2.registerBundle(ctx, locales[index]);
        }

        String response = decodedString19(loadedMessageIndex, loadedMessageKey ^ loadedMessageKeyMask);
        Object[] args = new Object[loadedArgCount];
        args[elapsedArgIndex] = stopwatch.elapsedMillis();
        args[modeArgIndex] = singleMode != 0
                ? decodedString20(singleLabelIndex, singleLabelKey ^ singleLabelKeyMask)
                : decodedString21(multiLabelIndex, multiLabelKey ^ multiLabelKeyMask);
        Logger2.info(response, args);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodedString0(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(EventDispatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodedStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodedString1(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString2(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString3(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString4(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString5(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString6(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString7(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString8(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString9(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString10(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString11(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString12(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString13(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString14(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString15(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString16(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString17(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString18(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString19(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString20(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodedString21(int i, long y) {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, y);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new LinkageCell(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle factory, Object... args) {
            try {
                Object made = factory.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2
                        || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
