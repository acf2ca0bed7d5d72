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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DelegatingPlugin implements Wrapper, PlatformPlugin<Object> {

    protected PlatformPlugin<?> delegate;

    static long initSeed;

    static int nameVersionIndex;
    static long nameVersionKey;

    static int missingSettingsIndex;
    static long missingSettingsKey;
    static long missingSettingsMask;

    static int settingsPrefixIndex;
    static long settingsPrefixKey;
    static long settingsPrefixMask;

    static int settingsSuffixIndex;
    static long settingsSuffixKey;
    static long settingsSuffixMask;

    static int decodedCount;
    static int encodedCount;

    static int[] CALL_SITE_INTS;
    static String[] DEOBFUSCATED_STRINGS;
    static String[] OBFUSCATED_STRINGS;

    static {
        initConstants();
        nameVersionIndex = (CALL_SITE_INTS[0] >>> CALL_SITE_INTS[1]
                | CALL_SITE_INTS[0] << (CALL_SITE_INTS[1] ^ CALL_SITE_INTS[2]) + CALL_SITE_INTS[3])
                & CALL_SITE_INTS[2];
        nameVersionKey = Long.reverse(-5782746524407332489L);
        missingSettingsIndex = Integer.reverse(Integer.MIN_VALUE);
        missingSettingsKey = Long.reverse(4593547017054290295L);
        missingSettingsMask = Long.reverse(-8070450532247928832L);
        settingsPrefixIndex = Integer.reverse(CALL_SITE_INTS[4]);
        settingsPrefixKey = Long.reverse(4593547017054290295L);
        settingsPrefixMask = Long.reverse(-8070450532247928832L);
        settingsSuffixIndex = Integer.reverse(CALL_SITE_INTS[5]);
        settingsSuffixKey = Long.reverse(4593547017054290295L);
        settingsSuffixMask = Long.reverse(-8070450532247928832L);
        decodedCount = Integer.reverse(CALL_SITE_INTS[6]);
        encodedCount = Integer.reverse(CALL_SITE_INTS[6]);
        DEOBFUSCATED_STRINGS = new String[decodedCount];
        OBFUSCATED_STRINGS = new String[encodedCount];
        initStrings();
    }

    static void initConstants() {
        CALL_SITE_INTS = new int[11];
        CALL_SITE_INTS[0] = (0x5a ^ 0x75) & ~(0x23 ^ 0xc);
        CALL_SITE_INTS[1] = 40 + 169 - 105 + 71;
        CALL_SITE_INTS[2] = -StringDecoder7.F("", (byte) 95, 70).length();
        CALL_SITE_INTS[3] = StringDecoder7.A("", (byte) 95, 65).length();
        CALL_SITE_INTS[4] = ~0x7d06 & 0x40007d06;
        CALL_SITE_INTS[5] = -(-(~0x4380 & 0x6fdd) & (~0x4322 & 0x40006f7e));
        CALL_SITE_INTS[6] = -(~0x4498 & 0x7dfe) & (~0x441a & 0x20007d7f);
        CALL_SITE_INTS[7] = 63 + 112 - 165 + 128 ^ 56 + 74 - 45 + 45;
        CALL_SITE_INTS[8] = 0x2e ^ 0x16;
        CALL_SITE_INTS[9] = StringDecoder7.A("", (byte) 95, 65).length();
        CALL_SITE_INTS[10] = StringDecoder7.B("", (byte) 95, 66).length();
    }

    // Fills the table of Base64-encoded, DES-encrypted strings.
    static void initStrings() {
        try {
            initSeed = -1260505121600438788L;
            long dynamicKey = initSeed ^ 0xc7c99be2abb8481eL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 95, 65));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 95, 65));
            byte[] key = new byte[CALL_SITE_INTS[7]];
            key[CALL_SITE_INTS[0]] = (byte) (int) (dynamicKey >>> CALL_SITE_INTS[8]);
            int i = CALL_SITE_INTS[3];
            while (i < CALL_SITE_INTS[7]) {
                key[i] = (byte) (int) (dynamicKey << i * CALL_SITE_INTS[7] >>> CALL_SITE_INTS[8]);
                i++;
                "".length();
                if (-(111 + 132 - 236 + 156 ^ 122 + 60 - 51 + 35) >= 0) {
                    return;
                }
            }
            cipher.init(CALL_SITE_INTS[9], factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[CALL_SITE_INTS[7]]));
            int count = CALL_SITE_INTS[3];
            int step = CALL_SITE_INTS[0];
            while (step < count) {
                switch (step) {
                    case 0: {
                        OBFUSCATED_STRINGS[CALL_SITE_INTS[0]] = StringDecoder7.D("", (byte) 95, 68);
                        OBFUSCATED_STRINGS[CALL_SITE_INTS[3]] = StringDecoder7.F("", (byte) 95, 70);
                        OBFUSCATED_STRINGS[CALL_SITE_INTS[9]] = StringDecoder7.C("", (byte) 95, 67);
                        OBFUSCATED_STRINGS[CALL_SITE_INTS[10]] = StringDecoder7.B("", (byte) 95, 66);
                        "".length();
                        if (StringDecoder7.F("", (byte) 95, 70).length()
                                >= StringDecoder7.A("", (byte) 95, 65).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        OBFUSCATED_STRINGS[CALL_SITE_INTS[0]] = StringDecoder7.C("", (byte) 95, 67);
                        OBFUSCATED_STRINGS[CALL_SITE_INTS[3]] = StringDecoder7.F("", (byte) 95, 70);
                        OBFUSCATED_STRINGS[CALL_SITE_INTS[9]] = StringDecoder7.F("", (byte) 95, 70);
                        OBFUSCATED_STRINGS[CALL_SITE_INTS[10]] = StringDecoder7.A("", (byte) 95, 65);
                        "".length();
                        if (StringDecoder7.E("", (byte) 95, 69).length()
                                != StringDecoder7.F("", (byte) 95, 70).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        OBFUSCATED_STRINGS[CALL_SITE_INTS[0]] = StringDecoder7.A("", (byte) 95, 65);
                        "".length();
                        if (StringDecoder7.A("", (byte) 95, 65).length() == (0x2b ^ 0x59 ^ (0xb5 ^ 0xc3))) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        OBFUSCATED_STRINGS[CALL_SITE_INTS[0]] = StringDecoder7.F("", (byte) 95, 70);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (-StringDecoder7.E("", (byte) 95, 69).length() > 0) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.F("", (byte) 95, 70).length()
                    > StringDecoder7.D("", (byte) 95, 68).length()) {
                return;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public PlatformCore getCore() {
        return this.delegate.getCore();
    }

    @Override
    public PayloadSender<?> getChannelSender() {
        return this.delegate.getChannelSender();
    }

    @Override
    public void registerListener(ObjectListener objectListener, ObjectListener... extraListeners) {
        this.delegate.registerListener(objectListener, extraListeners);
    }

    @Override
    public <T> T getValue() {
        return (T) this.delegate;
    }

    @Override
    public boolean isEnabled() {
        return this.delegate.isEnabled();
    }

    @Override
    public void registerCommand(AbstractMessenger<?> command, AbstractMessenger<?>... commands) {
        this.delegate.registerCommand(command, commands);
    }

    @Override
    public void reload() {
        this.delegate.reload();
    }

    @Override
    public Object getPlugin() {
        return this.delegate.getPlugin();
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append(this.delegate.getName())
                .append(nameVersionSite(nameVersionIndex, nameVersionKey)).append(this.delegate.getVersion());
        String suffix;
        if (this.delegate.getPluginSettings() == null) {
            suffix = missingSettingsSite(missingSettingsIndex, missingSettingsKey ^ missingSettingsMask);
            "".length();
            if ((0x8d ^ 0x89) <= ((0x17 ^ 2) & ~(0xf ^ 0x1a))) {
                return null;
            }
        } else {
            suffix = String.valueOf(new StringBuilder().append(settingsPrefixSite(settingsPrefixIndex, settingsPrefixKey ^ settingsPrefixMask))
                    .append(this.delegate.getPluginSettings().describe()).append(settingsSuffixSite(settingsSuffixIndex, settingsSuffixKey ^ settingsSuffixMask)));
        }
        return String.valueOf(builder.append(suffix));
    }

    @Override
    public String getName() {
        return this.delegate.getName();
    }

    public PluginDescriptor3[] getDescriptors() {
        return this.delegate.getPlatform().getDescriptors();
    }

    @Override
    public Object getEntry(int id) {
        return this.delegate.getEntry(id);
    }

    @Override
    public Logger getLog() {
        return this.delegate.getLog();
    }

    public void onReload() {
    }

    public DelegatingPlugin withDelegate(PlatformPlugin<?> delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    public String getVersion() {
        return this.delegate.getVersion();
    }

    @Override
    public PlatformScheduler getScheduler() {
        return this.delegate.getScheduler();
    }

    @Override
    public <T extends DelegatingPlugin> T getExtension() {
        return (T) this;
    }

    @Override
    public File getDataFolder() {
        return this.delegate.getDataFolder();
    }

    @Override
    public SessionService getPlatform() {
        return this.delegate.getPlatform();
    }

    @Override
    public EncodedLoginMessage getPlatformInfo() {
        return this.delegate.getPlatformInfo();
    }

    @Override
    public void sendInfo(String msg) {
        this.delegate.sendInfo(msg);
    }

    // Decrypts and caches the string at the given index.
    private static String decodeString(int index, long cipherKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = cipherKey ^ 9L ^ 0xc7c99be2abb8481eL;
        if (DEOBFUSCATED_STRINGS[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 57, 70));
                factory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 57, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 57, 69));
            }
            "".length();
            if (StringDecoder7.A("", (byte) 57, 65).length()
                    != StringDecoder7.F("", (byte) 57, 70).length()) {
                return null;
            }
            byte[] keyArr = new byte[CALL_SITE_INTS[7]];
            keyArr[CALL_SITE_INTS[0]] = (byte) (int) (key >>> CALL_SITE_INTS[8]);
            int j = CALL_SITE_INTS[3];
            while (j < CALL_SITE_INTS[7]) {
                keyArr[j] = (byte) (int) (key << j * CALL_SITE_INTS[7] >>> CALL_SITE_INTS[8]);
                j++;
                "".length();
                if ((0xda ^ 0xab ^ (0xe6 ^ 0x93)) == 0) {
                    return null;
                }
            }
            cipher.init(CALL_SITE_INTS[9], factory.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[CALL_SITE_INTS[7]]));
            DEOBFUSCATED_STRINGS[index] = new String(cipher.doFinal(Base64.getDecoder().decode(OBFUSCATED_STRINGS[index])),
                    StandardCharsets.UTF_8);
        }
        return DEOBFUSCATED_STRINGS[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DelegatingPlugin.class,
                    StringDecoder7.C("", (byte) 76, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 76, 68),
                            DelegatingPlugin.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.F("", (byte) 76, 70)).append(name)
                    .append(StringDecoder7.D("", (byte) 76, 68)).append(type.toString())), e);
        }
    }

    // The following call sites are linked lazily through the bootstrap method above.
    private static String nameVersionSite(int index, long key) {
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
                        MethodHandles.lookup().findStatic(DelegatingPlugin.class, "", bootstrapType()), null);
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

    private static String missingSettingsSite(int index, long key) {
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

    private static String settingsSuffixSite(int index, long key) {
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

    private static String settingsPrefixSite(int index, long key) {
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

    // Holds a linked value or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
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
