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
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LoginCacheManager implements LoginMarker3 {
    private static String[] encryptedStrings;

    private static String[] decryptedStrings;

    private static int allowWhenLoggedOut = 0 >>> 7 | 0 << ~7 + 1;

    private static int allowWhenNull = (0 >>> 200 | 0 << -200) & ~0;

    private static int fallbackFlag = 1 >>> 64 | 1 << ~64 + 1;

    private static int denyFlag = Integer.reverse(0);

    private static int languageErrorSlot = Integer.reverse(0);

    private static int fileMask = -1 >>> 247 | -1 << -247;

    private static long languageErrorKey = Long.reverse(7892200097802924747L);

    private static int argArraySize = Integer.reverse(Integer.MIN_VALUE);

    private static int argIndex = Integer.reverse(0);

    private static int joinSlot = Integer.reverse(Integer.MIN_VALUE);

    private static long joinKey = Long.reverse(2848168515147969227L);

    private static long joinMask = Long.reverse(5332261958806667264L);

    private static int separatorSlot = (8388608 >>> 54 | 8388608 << -54) & ~0;

    private static long placeholderKey = Long.reverse(2848168515147969227L);

    private static long placeholderMask = Long.reverse(5332261958806667264L);

    private static int checkFlag = (64 >>> 102 | 64 << ~102 + 1) & ~0;

    private static long initialDelay = Long.reverse(2882303761517117440L);

    private static long period = Long.reverse(2882303761517117440L);

    private static int arraySize = (64 >>> 5 | 64 << ~5 + 1) & ~0;

    private static int firstIndex = Integer.reverse(0);

    private static int secondIndex = Integer.reverse(Integer.MIN_VALUE);

    private static int argCountB = Integer.reverse(0);

    private static int argCountC = 0 >>> 114 | 0 << -114;

    private static int enabledFlag = Integer.reverse(0);

    private static int messageSlot = Integer.reverse(-1073741824);

    private static long nullLanguageKey = Long.reverse(2848168515147969227L);

    private static long nullLanguageMask = Long.reverse(5332261958806667264L);

    private static int forceFlag = 0 >>> 79 | 0 << ~79 + 1;

    private static int fileOffsetA = Integer.reverse(536870912);

    private static int fileMaskB = Integer.reverse(-1);

    private static long folderKey = Long.reverse(7892200097802924747L);

    private static int fileNameSlotA = Integer.reverse(-1610612736);

    private static long fileNameKey = Long.reverse(2848168515147969227L);

    private static long fileNameMask = Long.reverse(5332261958806667264L);

    private static int fileOffsetD = Integer.reverse(1610612736);

    private static long subFolderKey = Long.reverse(2848168515147969227L);

    private static long subFolderMask = Long.reverse(5332261958806667264L);

    private static int firstFileSlot = 7340032 >>> 212 | 7340032 << ~212 + 1;

    private static long firstFileKey = Long.reverse(2848168515147969227L);

    private static long firstFileMask = Long.reverse(5332261958806667264L);

    private static int fileOffsetC = Integer.reverse(268435456);

    private static long secondFileKey = Long.reverse(2848168515147969227L);

    private static long secondFileMask = Long.reverse(5332261958806667264L);

    private static int pageFlagMask = (288 >>> 5 | 288 << ~5 + 1) & ~0;

    private static int pageMask = (-1 >>> 214 | -1 << ~214 + 1) & ~0;

    private static long resourceKey = Long.reverse(7892200097802924747L);

    private static int emptyArgCount = 0 >>> 124 | 0 << -124;

    private static int decryptedCount = Integer.reverse(1342177280);

    private static int encryptedCount = Integer.reverse(1342177280);

    private static long cipherKey;

    private final int plugin;

    private static void initEncryptedStrings() {
        try {
            cipherKey = -3220887676238601756L;
            long key = cipherKey ^ 0xf080f8f53c45a130L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int k = 0; k < i; k++) {
                switch (k) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 30, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method looks this method up by name.
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x52L ^ 0xf080f8f53c45a130L;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 82, 66));
            }
            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    static {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    public LoginCacheManager(int plugin) {
        this.plugin = plugin;
    }

    @Override
    public int getId() {
        return plugin;
    }

    @Override
    public void handle(nLogin configBase, AuthPlayer actionHandler, Player bukkitPlayer, PlayerCache accountRecord3) {
        ClientLocale language = ClientLocale.of(actionHandler);
        if (language == null) {
            throw new IllegalStateException(missingLanguageMessage(languageErrorSlot & fileMask, languageErrorKey));
        } else {
            Object[] args = new Object[argArraySize];
            args[argIndex] = Strings.capitalize(language.getName());
            List<String> replyMessage = MessageService.formatList(MessageKey.LANGUAGE_PROMPT, actionHandler.getName(), args);
            actionHandler.sendMessage(String.join(lineDelimiter(joinSlot, joinKey ^ joinMask), replyMessage)
                    .replace(namePlaceholder(separatorSlot, placeholderKey ^ placeholderMask), actionHandler.getName()));
            String captchaEnabledMessage = MessageService.formatMessage(MessageKey.PRIMARY);
            String captchaDisabledMessage = MessageService.formatMessage(MessageKey.SECONDARY);
            configBase.getScheduler().schedule(checkFlag != 0, task -> {
                if (bukkitPlayer.isOnline() && isPending(accountRecord3)) {
                    MessageService.send(bukkitPlayer, MessageKey.REMINDER, new Object[emptyArgCount]);
                } else {
                    task.execute();
                }
            }, initialDelay, period, TimeUnit.SECONDS);
            showAnswers(bukkitPlayer, captchaEnabledMessage, null, captchaDisabledMessage, null);
        }
    }

    private void clearPlayerCache(nLogin configBase, AuthPlayer actionHandler, PlayerCache accountRecord3) {
        ClientLocale language = ClientLocale.of(actionHandler);
        if (language == null) {
            throw new IllegalStateException(nullLanguageMessage(messageSlot, nullLanguageKey ^ nullLanguageMask));
        } else if (Objects.equals(ClientLocale.getDefault(), language)) {
            return;
        } else {
            if (!ConfigSetting.extractionDisabled.asBoolean()) {
                LoginSessionStore.archiveLoginData(configBase, null, MessageService.get());
            }

            MessageService.reset();

            File cacheFolder = new File(configBase.getDataFolder(), cacheFolderName(fileOffsetA & fileMaskB, folderKey));
            File cacheLanguageFile = new File(cacheFolder, cachedFileName(fileNameSlotA, fileNameKey ^ fileNameMask));
            cacheLanguageFile.delete();

            File dataFolderLanguages = new File(cacheFolder, subFolderName(fileOffsetD, subFolderKey ^ subFolderMask));
            File langFile = new File(dataFolderLanguages, subFolderFileName(firstFileSlot, firstFileKey ^ firstFileMask));

            langFile.delete();

            File langFolderFile = new File(dataFolderLanguages, subFolderSecondFileName(fileOffsetC, secondFileKey ^ secondFileMask));
            langFolderFile.delete();

            MessageService.load(configBase, resourceName(pageFlagMask & pageMask, resourceKey), language);
            ConfigSetting.load(configBase.getSettingsFile());
        }
    }

    @Override
    public void handle(nLogin configBase, AuthPlayer actionHandler, Player bukkitPlayer, PlayerCache accountRecord3, ArrayIterator pending, int level) {
        clearPlayerCache(configBase, actionHandler, accountRecord3);
        MessageService.send(bukkitPlayer, MessageKey.LANGUAGE_CHOSEN, new Object[argCountB]);
        LoginMarker3.super.handle(configBase, actionHandler, bukkitPlayer, accountRecord3, pending, level);
    }

    @Override
    public void handleFallback(nLogin configBase, AuthPlayer actionHandler, Player bukkitPlayer, PlayerCache accountRecord3, ArrayIterator pending, int level) {
        MessageService.send(bukkitPlayer, MessageKey.LANGUAGE_CHOSEN, new Object[argCountC]);
        LoginMarker3.super.handle(configBase, actionHandler, bukkitPlayer, accountRecord3, pending, level);
    }

    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public boolean isAllowed(nLogin configBase, AuthPlayer actionHandler, Player bukkitPlayer, PlayerCache accountRecord3) {
        if (!ConfigSetting.languagePromptEnabled.asBoolean()) {
            return allowWhenLoggedOut != 0;
        } else {

            ClientLocale language = ClientLocale.of(actionHandler);
            if (Objects.equals(language, ClientLocale.getDefault())) {
                return allowWhenNull != 0;
            } else {
                return language != null ? (fallbackFlag & 1) != 0 : (denyFlag & 1) != 0;
            }
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCacheManager.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 40, 65),
                            LoginCacheManager.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 40, 69) + name
                    + StringDecoder7.B("", (byte) 40, 66) + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each string accessor links its call site once through the bootstrap method and reuses it afterwards.
    private static String nullLanguageMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
                        MethodHandles.lookup().findStatic(LoginCacheManager.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String cacheFolderName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String cachedFileName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String subFolderName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String subFolderFileName(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String subFolderSecondFileName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String resourceName(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String missingLanguageMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String namePlaceholder(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String lineDelimiter(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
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
