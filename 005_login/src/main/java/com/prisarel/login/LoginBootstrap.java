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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginBootstrap {

    private static int primaryCheckFlag = Integer.reverse(0);
    private static int secondaryCheckFlag;

    // Index and key arguments passed to the encrypted string call sites.
    private static int legacyFolderId;
    private static int legacyFolderIdMask;
    private static long legacyFolderKey;
    private static int legacyConfigId;
    private static long legacyConfigKey;
    private static int legacyLoadId;
    private static long legacyLoadKey;
    private static long legacyLoadKeyMask;
    private static int legacyValueId;
    private static long legacyValueKey;
    private static long legacyValueKeyMask;
    private static int languageSuffixId;
    private static long languageSuffixKey;
    private static long languageSuffixKeyMask;
    private static int appendedSuffixId;
    private static long appendedSuffixKey;
    private static long appendedSuffixKeyMask;
    private static int defaultStateId;
    private static long defaultStateKey;
    private static long defaultStateKeyMask;
    private static int fallbackStateId;
    private static long fallbackStateKey;
    private static long fallbackStateKeyMask;
    private static int fallbackDefaultId;
    private static long fallbackDefaultKey;
    private static long fallbackDefaultKeyMask;
    private static int currentStateId;
    private static long currentStateKey;
    private static int backupSuffixId;
    private static long backupSuffixKey;
    private static int renameFailPrefixId;
    private static long renameFailPrefixKey;
    private static long renameFailPrefixKeyMask;
    private static int renameFailInfixId;
    private static long renameFailInfixKey;
    private static int warnArgCount;
    private static int savePrefixId;
    private static long savePrefixKey;
    private static long savePrefixKeyMask;
    private static int saveArgCount;
    private static int saveArgSlot;
    private static int savedLogPrefixId;
    private static long savedLogPrefixKey;
    private static long savedLogPrefixKeyMask;
    private static int savedLogSuffixId;
    private static int savedLogSuffixIdMask;
    private static long savedLogSuffixKey;
    private static int infoArgCount;
    private static int firstTemplateId;
    private static long firstTemplateKey;
    private static long firstTemplateKeyMask;
    private static int secondTemplateId;
    private static long secondTemplateKey;
    private static long secondTemplateKeyMask;
    private static int registerNameId;
    private static long registerNameKey;
    private static long registerNameKeyMask;
    private static int registerFlag;
    private static int singleModeSet;
    private static int singleModeUnset;
    private static int singleModeCount;
    private static int singleModeSlot;
    private static int firstModeIndex;
    private static int summaryId;
    private static long summaryKey;
    private static long summaryKeyMask;
    private static int summaryArgCount;
    private static int statusArgSlot;
    private static int modeArgSlot;
    private static int singleModeLabelId;
    private static long singleModeLabelKey;
    private static long singleModeLabelKeyMask;
    private static int allModesLabelId;
    private static long allModesLabelKey;
    private static long allModesLabelKeyMask;
    private static int keepOtherModesBits;
    private static int keepUnknownModeBits;
    private static int decryptedCount;
    private static int encryptedCount;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;

    static {
        secondaryCheckFlag = Integer.reverse(Integer.MIN_VALUE);
        legacyFolderId = 0 >>> 37 | 0 << ~37 + 1;
        legacyFolderIdMask = Integer.reverse(-1);
        legacyFolderKey = Long.reverse(-8210628764256941580L);
        legacyConfigId = Integer.reverse(Integer.MIN_VALUE);
        legacyConfigKey = Long.reverse(-8210628764256941580L);
        legacyLoadId = (2 >>> 192 | 2 << -192) & ~0;
        legacyLoadKey = Long.reverse(6345005231404501492L);
        legacyLoadKeyMask = Long.reverse(-3026418949592973312L);
        legacyValueId = (1610612736 >>> 125 | 1610612736 << ~125 + 1) & ~0;
        legacyValueKey = Long.reverse(6345005231404501492L);
        legacyValueKeyMask = Long.reverse(-3026418949592973312L);
        languageSuffixId = Integer.reverse(536870912);
        languageSuffixKey = Long.reverse(6345005231404501492L);
        languageSuffixKeyMask = Long.reverse(-3026418949592973312L);
        appendedSuffixId = Integer.reverse(-1610612736);
        appendedSuffixKey = Long.reverse(6345005231404501492L);
        appendedSuffixKeyMask = Long.reverse(-3026418949592973312L);
        defaultStateId = Integer.reverse(1610612736);
        defaultStateKey = Long.reverse(6345005231404501492L);
        defaultStateKeyMask = Long.reverse(-3026418949592973312L);
        fallbackStateId = Integer.reverse(-536870912);
        fallbackStateKey = Long.reverse(6345005231404501492L);
        fallbackStateKeyMask = Long.reverse(-3026418949592973312L);
        fallbackDefaultId = (8388608 >>> 84 | 8388608 << ~84 + 1) & ~0;
        fallbackDefaultKey = Long.reverse(6345005231404501492L);
        fallbackDefaultKeyMask = Long.reverse(-3026418949592973312L);
        currentStateId = Integer.reverse(-1879048192);
        currentStateKey = Long.reverse(-8210628764256941580L);
        backupSuffixId = 335544320 >>> 217 | 335544320 << ~217 + 1;
        backupSuffixKey = Long.reverse(-8210628764256941580L);
        renameFailPrefixId = 22 >>> 161 | 22 << ~161 + 1;
        renameFailPrefixKey = Long.reverse(6345005231404501492L);
        renameFailPrefixKeyMask = Long.reverse(-3026418949592973312L);
        renameFailInfixId = Integer.reverse(805306368);
        renameFailInfixKey = Long.reverse(-8210628764256941580L);
        warnArgCount = Integer.reverse(0);
        savePrefixId = Integer.reverse(-1342177280);
        savePrefixKey = Long.reverse(6345005231404501492L);
        savePrefixKeyMask = Long.reverse(-3026418949592973312L);
        saveArgCount = Integer.reverse(Integer.MIN_VALUE);
        saveArgSlot = Integer.reverse(0);
        savedLogPrefixId = 224 >>> 100 | 224 << -100;
        savedLogPrefixKey = Long.reverse(6345005231404501492L);
        savedLogPrefixKeyMask = Long.reverse(-3026418949592973312L);
        savedLogSuffixId = (3932160 >>> 50 | 3932160 << -50) & ~0;
        savedLogSuffixIdMask = -1 >>> 190 | -1 << ~190 + 1;
        savedLogSuffixKey = Long.reverse(-8210628764256941580L);
        infoArgCount = Integer.reverse(0);
        firstTemplateId = 4 >>> 126 | 4 << -126;
        firstTemplateKey = Long.reverse(6345005231404501492L);
        firstTemplateKeyMask = Long.reverse(-3026418949592973312L);
        secondTemplateId = Integer.reverse(-2013265920);
        secondTemplateKey = Long.reverse(6345005231404501492L);
        secondTemplateKeyMask = Long.reverse(-3026418949592973312L);
        registerNameId = Integer.reverse(1207959552);
        registerNameKey = Long.reverse(6345005231404501492L);
        registerNameKeyMask = Long.reverse(-3026418949592973312L);
        registerFlag = 1048576 >>> 84 | 1048576 << ~84 + 1;
        singleModeSet = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223) & ~0;
        singleModeUnset = Integer.reverse(0);
        singleModeCount = Integer.reverse(Integer.MIN_VALUE);
        singleModeSlot = (0 >>> 162 | 0 << ~162 + 1) & ~0;
        firstModeIndex = Integer.reverse(0);
        summaryId = Integer.reverse(-939524096);
        summaryKey = Long.reverse(6345005231404501492L);
        summaryKeyMask = Long.reverse(-3026418949592973312L);
        summaryArgCount = Integer.reverse(1073741824);
        statusArgSlot = Integer.reverse(0);
        modeArgSlot = Integer.reverse(Integer.MIN_VALUE);
        singleModeLabelId = Integer.reverse(671088640);
        singleModeLabelKey = Long.reverse(6345005231404501492L);
        singleModeLabelKeyMask = Long.reverse(-3026418949592973312L);
        allModesLabelId = Integer.reverse(-1476395008);
        allModesLabelKey = Long.reverse(6345005231404501492L);
        allModesLabelKeyMask = Long.reverse(-3026418949592973312L);
        keepOtherModesBits = Integer.reverse(Integer.MIN_VALUE);
        keepUnknownModeBits = Integer.reverse(0);
        decryptedCount = (-2147483643 >>> 222 | -2147483643 << -222) & ~0;
        encryptedCount = (5767168 >>> 50 | 5767168 << -50) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        LoginBootstrap.initEncryptedStrings();
    }

    // Target of the string call sites (looked up by name): decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x6bL ^ 0x9d84c3e825af1b79L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 81, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static LoadResult loadState(PluginFacade<?> plugin, ConnectionConfig config, String template, boolean force) {
        return loadState(plugin, config, template, null, force);
    }

    public static boolean checkNames(Session session) {
        return AuthSettings.loadAccount(session, primaryCheckFlag != 0, secondaryCheckFlag != 0).normalizeNames();
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 3427867962827059226L;
            long key = keySeed ^ 0x9d84c3e825af1b79L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            byte i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                i++;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte branch = 1;
            byte branchIter = 0;
            while (branchIter < branch) {
                switch (branchIter) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 106, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 106, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        break;
                }
                branchIter++;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void notifyListeners(Session sender, boolean showNotifications) {
        StatusBuilder statusBuilder = new StatusBuilder();
        MessageSender.currentMode = AuthState.fromString(MessageSender.getDefaultLocale());
        int singleMode = !showNotifications && ArgumentHelper.loadAllOption.isEnabled() ? singleModeUnset : singleModeSet;
        AuthState[] modes;
        if (singleMode != 0) {
            modes = new AuthState[singleModeCount];
            modes[singleModeSlot] = MessageSender.currentMode;
        } else {
            modes = Arrays.stream(AuthState.values())
                    .filter(mode -> mode != AuthState.UNKNOWN ? (keepOtherModesBits & 1) != 0 : (keepUnknownModeBits & 1) != 0)
                    .toArray(AuthState[]::new);
        }
        AuthState[] authStateArray = modes;
        int length = authStateArray.length;
        int index = firstModeIndex;
        while (index < length) {
            AuthState authState = authStateArray[index];
            MessageSender.send(sender, authState);
            index++;
        }
        String summary = decryptSite0(summaryId, summaryKey ^ summaryKeyMask);
        Object[] summaryArgs = new Object[summaryArgCount];
        summaryArgs[statusArgSlot] = statusBuilder.format();
        summaryArgs[modeArgSlot] = singleMode != 0
                ? decryptSite1(singleModeLabelId, singleModeLabelKey ^ singleModeLabelKeyMask)
                : decryptSite2(allModesLabelId, allModesLabelKey ^ allModesLabelKeyMask);
        ConsoleLogger.info(summary, summaryArgs);
    }

    public static LoadResult loadState(PluginFacade<?> plugin, ConnectionConfig config, String template, @Nullable AuthState preferredState, boolean force) {
        if (config.isEnabled() && !force) {
            return LoadResult.LOADED;
        }
        AuthState toLoad = preferredState;
        if (toLoad == null) {
            OptionalLine eventType = ResourceLineLoader.readResourceLine();
            if (eventType != null) {
                switch (eventType) {
                    case REGISTER: {
                        toLoad = AuthState.REGISTERED;
                        break;
                    }
                    case LOGIN: {
                        toLoad = AuthState.LOGGED;
                        break;
                    }
                    case CAPTCHA: {
                        toLoad = AuthState.PENDING;
                        break;
                    }
                    case BYPASS: {
                        toLoad = AuthState.GUEST;
                        break;
                    }
                    case BANNED: {
                        toLoad = AuthState.BANNED;
                    }
                }
            }
        }
        if (toLoad == null) {
            File legacyFile = new File(plugin.getDataFolder().getParentFile(), decryptSite3(legacyFolderId & legacyFolderIdMask, legacyFolderKey));
            if (legacyFile.exists() && legacyFile.isDirectory()) {
                ConnectionConfig legacy = new ConnectionConfig(decryptSite4(legacyConfigId, legacyConfigKey), legacyFile);
                if (legacy.load(decryptSite5(legacyLoadId, legacyLoadKey ^ legacyLoadKeyMask))) {
                    String prop = legacy.readValue(decryptSite6(legacyValueId, legacyValueKey ^ legacyValueKeyMask));
                    if (prop != null) {
                        if (!prop.endsWith(decryptSite7(languageSuffixId, languageSuffixKey ^ languageSuffixKeyMask))) {
                            prop = prop + decryptSite8(appendedSuffixId, appendedSuffixKey ^ appendedSuffixKeyMask);
                        }
                        toLoad = AuthState.fromString(prop);
                    }
                }
            }
        }
        if (toLoad == null) {
            toLoad = AuthState.fromString(plugin.getPlayerManager().lookup(decryptSite9(defaultStateId, defaultStateKey ^ defaultStateKeyMask),
                    plugin.getPlayerManager().lookup(decryptSite10(fallbackStateId, fallbackStateKey ^ fallbackStateKeyMask),
                            decryptSite11(fallbackDefaultId, fallbackDefaultKey ^ fallbackDefaultKeyMask))));
        }
        if (force) {
            if (AuthState.fromString(config.lookup(decryptSite12(currentStateId, currentStateKey))) == toLoad) {
                return LoadResult.LOADED;
            }
            File file = config.getFile();
            File target = FileIoUtils.nextAvailableFile(file, FileIoUtils.stripExtension(file) + decryptSite13(backupSuffixId, backupSuffixKey));
            if (!file.renameTo(target)) {
                ConsoleLogger.warn(decryptSite14(renameFailPrefixId, renameFailPrefixKey ^ renameFailPrefixKeyMask) + file.getAbsolutePath()
                        + decryptSite15(renameFailInfixId, renameFailInfixKey) + target.getAbsolutePath(), new Object[warnArgCount]);
                return LoadResult.RENAME_FAILED;
            }
        }
        StringBuilder builder = new StringBuilder().append(decryptSite16(savePrefixId, savePrefixKey ^ savePrefixKeyMask));
        Object[] formatArgs = new Object[saveArgCount];
        formatArgs[saveArgSlot] = toLoad.displayName;
        if (config.save(builder.append(String.format(template, formatArgs)).toString())) {
            ConsoleLogger.info(decryptSite17(savedLogPrefixId, savedLogPrefixKey ^ savedLogPrefixKeyMask)
                    + config.getFile().getName() + decryptSite18(savedLogSuffixId & savedLogSuffixIdMask, savedLogSuffixKey), new Object[infoArgCount]);
            if (decryptSite19(firstTemplateId, firstTemplateKey ^ firstTemplateKeyMask).equals(template)
                    || decryptSite20(secondTemplateId, secondTemplateKey ^ secondTemplateKeyMask).equals(template)) {
                plugin.getCommandRegistry().getCommandRegistry().register(decryptSite21(registerNameId, registerNameKey ^ registerNameKeyMask), registerFlag != 0)
                        .apply();
            }
        }
        return LoadResult.LOADED;
    }

    // Bootstrap method for the string call sites: binds each one to the decrypting method.
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String bsmMethod, MethodType type) {
        Object callSite;
        try {
            MethodType invokerType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 117, 66), LoginBootstrap.class.getClassLoader());
            MethodHandle invoker = caller.findStatic(LoginBootstrap.class, new String(new byte[]{97}, StandardCharsets.UTF_8), invokerType);
            callSite = new MutableCallSite(invoker.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 117, 66) + bsmMethod + StringDecoder7.A("", (byte) 117, 65) + type.toString(), e);
        }
        return callSite;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(23);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        private static Object site(MethodHandle bsm, Object... bsmArgs) {
            try {
                Object result = bsm.invokeWithArguments(bsmArgs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(bsmArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static Object constant(MethodHandle bsm, Object... bsmArgs) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bsm.invokeWithArguments(bsmArgs);
                return MethodHandles.identity((Class<?>)bsmArgs[2]).invoke(value);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                failure = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(exception.getMessage());
            }
            failure.initCause(exception.getCause() == null ? exception : exception.getCause());
            return failure;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(1);
        if (holder == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(LoginBootstrap.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class));
                holder = CallSiteLinkage.keep(1, handle, null);
            }
            catch (ReflectiveOperationException exception) {
                holder = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            }
            catch (LinkageError lerr) {
                holder = CallSiteLinkage.keep(1, null, lerr);
            }
        }
        return (MethodHandle)holder.get();
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String decryptSite0(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(0, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite1(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(2, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(3, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(4, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(5, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(6, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(7, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(8, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(9, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(10, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(11, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite11(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(12, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite12(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(13, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite13(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(14, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite14(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(15, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite15(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
                link = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
            }
            catch (LinkageError lerr) {
                link = CallSiteLinkage.keep(16, null, lerr);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        }
        catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
        }
        }

    private static String decryptSite16(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
        try {
        MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
        link = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
        } catch (LinkageError lerr) {
        link = CallSiteLinkage.keep(17, null, lerr);
        }
        }
        try {
        return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
        }
        }

    private static String decryptSite17(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
        try {
        MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
        link = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
        } catch (LinkageError lerr) {
        link = CallSiteLinkage.keep(18, null, lerr);
        }
        }
        try {
        return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
        }
        }

    private static String decryptSite18(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
        try {
        MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
        link = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
        } catch (LinkageError lerr) {
        link = CallSiteLinkage.keep(19, null, lerr);
        }
        }
        try {
        return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
        }
        }

    private static String decryptSite19(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
        try {
        MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
        link = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
        } catch (LinkageError lerr) {
        link = CallSiteLinkage.keep(20, null, lerr);
        }
        }
        try {
        return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
        }
        }

    private static String decryptSite20(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(21);
        if (link == null) {
        try {
        MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
        link = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
        } catch (LinkageError lerr) {
        link = CallSiteLinkage.keep(21, null, lerr);
        }
        }
        try {
        return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
        }
        }

    private static String decryptSite21(int data, long m) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(22);
        if (link == null) {
        try {
        MethodHandle bootstrap = LoginBootstrap.bootstrapHandle();
        link = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", LoginBootstrap.stringType()), null);
        } catch (LinkageError lerr) {
        link = CallSiteLinkage.keep(22, null, lerr);
        }
        }
        try {
        return (String)((CallSite)link.get()).getTarget().invokeExact(data, m);
        } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
        }
        }
}
