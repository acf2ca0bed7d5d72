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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

final class PluginModuleAdapter implements AuthManager {

    private static int classNameIndex = 0 >>> 180 | 0 << -180;
    private static long classNameKey;
    private static long cipherKeyLong;
    private static int emptyArrayLength;
    private static int versionPrefixIndex;
    private static long versionPrefixKeyA;
    private static long versionPrefixKeyB;
    private static int versionSeparatorIndex;
    private static long versionSeparatorKeyA;
    private static long versionSeparatorKeyB;
    private static int errorMessageIndex;
    private static long errorMessageKeyA;
    private static long errorMessageKeyB;
    private static int initialFlags;
    private static int nameWarnPrefixIndex;
    private static long nameWarnPrefixKey;
    private static int nameWarnSuffixIndex;
    private static long nameWarnSuffixKey;
    private static int nameWarnArgCount;
    private static int nameMismatchFlag;
    private static int authorIndex;
    private static long authorKeyA;
    private static long authorKeyB;
    private static int authorWarnIndex;
    private static long authorWarnKeyA;
    private static long authorWarnKeyB;
    private static int authorWarnArgCount;
    private static int authorMismatchFlag;
    private static int websiteIndex;
    private static long websiteKeyA;
    private static long websiteKeyB;
    private static int websiteWarnPrefixIndex;
    private static long websiteWarnPrefixKeyA;
    private static long websiteWarnPrefixKeyB;
    private static int websiteWarnSuffixIndex;
    private static long websiteWarnSuffixKey;
    private static int websiteWarnArgCount;
    private static int websiteMismatchFlag;
    private static int decryptedCacheSize;
    private static int encryptedTableSize;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    final BukkitBootstrap context;

    static {
        classNameKey = Long.reverse(-7503946062160879573L);
        emptyArrayLength = 0 >>> 0 | 0 << ~0 + 1;
        versionPrefixIndex = 262144 >>> 178 | 262144 << -178;
        versionPrefixKeyA = Long.reverse(8781070190410833963L);
        versionPrefixKeyB = Long.reverse(-1297036692682702848L);
        versionSeparatorIndex = 32 >>> 4 | 32 << -4;
        versionSeparatorKeyA = Long.reverse(8781070190410833963L);
        versionSeparatorKeyB = Long.reverse(-1297036692682702848L);
        errorMessageIndex = Integer.reverse(-1073741824);
        errorMessageKeyA = Long.reverse(8781070190410833963L);
        errorMessageKeyB = Long.reverse(-1297036692682702848L);
        initialFlags = (0 >>> 133 | 0 << -133) & ~0;
        nameWarnPrefixIndex = (32768 >>> 13 | 32768 << -13) & ~0;
        nameWarnPrefixKey = Long.reverse(-7503946062160879573L);
        nameWarnSuffixIndex = (1310720 >>> 178 | 1310720 << ~178 + 1) & ~0;
        nameWarnSuffixKey = Long.reverse(-7503946062160879573L);
        nameWarnArgCount = Integer.reverse(0);
        nameMismatchFlag = Integer.reverse(Integer.MIN_VALUE);
        authorIndex = Integer.reverse(1610612736);
        authorKeyA = Long.reverse(8781070190410833963L);
        authorKeyB = Long.reverse(-1297036692682702848L);
        authorWarnIndex = Integer.reverse(-536870912);
        authorWarnKeyA = Long.reverse(8781070190410833963L);
        authorWarnKeyB = Long.reverse(-1297036692682702848L);
        authorWarnArgCount = 0 >>> 50 | 0 << ~50 + 1;
        authorMismatchFlag = 8 >>> 195 | 8 << ~195 + 1;
        websiteIndex = Integer.reverse(268435456);
        websiteKeyA = Long.reverse(8781070190410833963L);
        websiteKeyB = Long.reverse(-1297036692682702848L);
        websiteWarnPrefixIndex = Integer.reverse(-1879048192);
        websiteWarnPrefixKeyA = Long.reverse(8781070190410833963L);
        websiteWarnPrefixKeyB = Long.reverse(-1297036692682702848L);
        websiteWarnSuffixIndex = Integer.reverse(1342177280);
        websiteWarnSuffixKey = Long.reverse(-7503946062160879573L);
        websiteWarnArgCount = Integer.reverse(0);
        websiteMismatchFlag = (256 >>> 136 | 256 << -136) & ~0;
        decryptedCacheSize = Integer.reverse(-805306368);
        encryptedTableSize = Integer.reverse(-805306368);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        initStringTable();
    }

    @Generated
    public PluginModuleAdapter(BukkitBootstrap context) {
        this.context = context;
    }

    @Override
    public SettingsProvider getSettings() {
        return new YamlStorage(this);
    }

    @Override
    public PlayerRegistry getStorage() {
        Server server = context.getServer();
        final PlayerRegistry storageImpl = new BukkitServerBridge(context, server, ConsoleSenderAdapter.wrap(server, server.getConsoleSender()));
        return storageImpl;
    }

    @Override
    public boolean hasAccount(String expectedVersion) {
        int flags = PluginModuleAdapter.initialFlags;
        PluginDescriptionFile description = context.getEventBus().getDescription();
        if (!description.getName().equals(expectedVersion)) {
            ErrorLogger.log(linkedString3(nameWarnPrefixIndex, nameWarnPrefixKey) + context.getEventBus().getName() + linkedString4(nameWarnSuffixIndex, nameWarnSuffixKey), new Object[nameWarnArgCount]);
            flags = PluginModuleAdapter.nameMismatchFlag;
        }
        if (!description.getAuthors().contains(linkedString5(authorIndex, authorKeyA ^ authorKeyB))) {
            ErrorLogger.log(linkedString6(authorWarnIndex, authorWarnKeyA ^ authorWarnKeyB), new Object[authorWarnArgCount]);
            flags = authorMismatchFlag;
        }
        if (description.getWebsite() != null && !description.getWebsite().equals(
                linkedString7(websiteIndex, websiteKeyA ^ websiteKeyB))) {
            ErrorLogger.log(linkedString8(websiteWarnPrefixIndex, websiteWarnPrefixKeyA ^ websiteWarnPrefixKeyB) + description.getWebsite() + linkedString9(websiteWarnSuffixIndex, websiteWarnSuffixKey), new Object[websiteWarnArgCount]);
            flags = websiteMismatchFlag;
        }
        return (flags & 1) != 0;
    }

    @Override
    public PayloadCodec getSession() {
        return new PayloadCodecImpl(context);
    }

    @Override
    public TaskExecutor configure(boolean positive) {
        return ThreadBridge.isAsyncCapable() ?
                new PlayerCache(context.getEventBus(), positive) :
                new TaskScheduler(context.getEventBus(), positive);
    }

    @Override
    public ObjectListener getFallback() {
        return new CommandBlocker(context);
    }

    @Override
    public ObjectListener getCache() {
        if (MinecraftVersion.current().isAtLeast(MinecraftVersion.V1_7)) {
            if (ReflectionChecks.hasClass(linkedString0(classNameIndex, classNameKey), new String[emptyArrayLength])) {
                return new PlayerSessionListener(context, context.getServer());
            }
        }
        return new LoginEventListener(context, context.getServer());
    }

    @Override
    public SessionInfo getStats() {
        final Server server = context.getServer();
        return new SessionInfo(
                server.getName(),
                server.getVersion(),
                linkedString1(versionPrefixIndex, versionPrefixKeyA ^ versionPrefixKeyB) + server.getBukkitVersion()
                        + linkedString2(versionSeparatorIndex, versionSeparatorKeyA ^ versionSeparatorKeyB) + server.getVersion(),
                PluginPlatform.maskB,
                ServerSingleton.getInstance().getDetails()
        );
    }

    @Override
    public void save() {
        try {
            if (MinecraftVersion.current().isAtLeast(MinecraftVersion.V1_24)) {
                // touch these classes so they are initialized
                MinecraftVersion.current();
                TitleSender2.getInstance();
                PlayerMessenger2.getInstance();
                ServerSingleton.getInstance();
                ExecutionMode.values();
                NmsReflector.noop();
            }
            ThreadBridge.setDispatcher(context);
            return;
        } catch (Throwable t) {
            throw new RuntimeException(linkedString10(errorMessageIndex, errorMessageKeyA ^ errorMessageKeyB), t);
        }
    }

    @Override
    public PluginInfo3[] getEntries() {
        return context.createHandlers();
    }

    @Override
    public void reload() {
        context.dispatchUnload();
    }

    @Override
    public void onReload() {
        context.dispatchReload();
    }

    @Override
    public void flush() {
        context.dispatchStop();
    }

    @Override
    public void dispose() {
        context.dispatchInit();
    }

    private static void initStringTable() {
        try {
            cipherKeyLong = -3168936658757928034L;
            long key = cipherKeyLong ^ 0xa0a295015ad5e8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));

            int j = 1;
            for (int k = 0; k < j; k++) {
                switch (k) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 36, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 36, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 36, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 36, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 36, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 36, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 36, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 36, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 36, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 36, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 36, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 36, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 36, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 36, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 36, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 36, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 36, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 36, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 36, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 36, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 36, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 36, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 36, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long xor2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long xor = xor2 ^ 0x77L ^ 0xa0a295015ad5e8L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 96, 68));
            }
            byte[] desKey2 = new byte[8];
            desKey2[0] = (byte) (int) (xor >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey2[i] = (byte) (int) (xor << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(desKey2)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that binds the string call sites to the decrypting method above.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginModuleAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 117, 66),
                            PluginModuleAdapter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 117, 68) + name
                    + StringDecoder7.C("", (byte) 117, 67) + type.toString(), e);
        }
    }

    // Each linkedString method resolves its call site once and then returns the decrypted string.
    private static String linkedString0(int index, long key) {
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
                        MethodHandles.lookup()
                                .findStatic(PluginModuleAdapter.class, "", bootstrapType()), null);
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

    private static String linkedString1(int index, long key) {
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

    private static String linkedString2(int index, long key) {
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

    private static String linkedString3(int index, long key) {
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

    private static String linkedString4(int index, long key) {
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

    private static String linkedString5(int index, long key) {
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

    private static String linkedString6(int index, long key) {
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

    private static String linkedString7(int index, long key) {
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

    private static String linkedString8(int index, long key) {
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

    private static String linkedString9(int index, long key) {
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

    private static String linkedString10(int index, long key) {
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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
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
