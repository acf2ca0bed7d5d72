package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.nodes.MappingNode;
import com.prisarel.login.lib.snakeyaml.nodes.ScalarNode;

import java.io.File;
import java.io.FileWriter;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.Setter;

@Getter
public class LoginSettings {

    private static int overrideFileIndex;
    private static long closingLabelMask;
    private static long closingLabelKey;
    private static int kindLabelIndex;
    private static int encodedCount;
    private static long registeredLabelKey;
    private static int noArgsLength;
    private static int levelLabelIndex;
    private static long modeLabelMask;
    private static long scalarPathKey;
    private static int autoLoginDefault;
    private static int lockedDefault;
    private static long keySeed;
    private static long autoLoginLabelKey;
    private static int registeredDefault;
    private static int verifiedLabelMask;
    private static int lockedLabelIndex;
    private static String[] decodedStrings;
    private static int registeredLabelIndex;
    private static long lockedLabelMask;
    private static long autoLoginLabelMask;
    private static long levelLabelKey;
    private static long kindLabelMask;
    private static int verifiedDefault;
    private static long overrideFileKey;
    private static int autoLoginLabelIndex;
    private static long modeLabelKey;
    private static long verifiedLabelKey;
    private static int modeLabelIndex;
    private static int yamlFlag;
    private static long kindLabelKey;
    private static int scalarPathIndex;
    private static int verifiedLabelIndex;
    private static long overrideFolderKey;
    private static long levelLabelMask;
    private static int closingLabelIndex;
    private static int decodedCount;
    private static long registeredLabelMask;
    private static int overrideFolderIndex = Integer.reverse(0);
    private static long lockedLabelKey;
    private static String[] encodedStrings;
    private static int firstKeyIndex;

    static {
        overrideFolderKey = Long.reverse(-2968815313558148601L);
        overrideFileIndex = Integer.reverse(Integer.MIN_VALUE);
        overrideFileKey = Long.reverse(-2968815313558148601L);
        yamlFlag = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1;
        scalarPathIndex = Integer.reverse(1073741824);
        scalarPathKey = Long.reverse(-2968815313558148601L);
        firstKeyIndex = Integer.reverse(0);
        modeLabelIndex = 196608 >>> 144 | 196608 << ~144 + 1;
        modeLabelKey = Long.reverse(1786985892945095175L);
        modeLabelMask = Long.reverse(-3602879701896396800L);
        levelLabelIndex = Integer.reverse(536870912);
        levelLabelKey = Long.reverse(1786985892945095175L);
        levelLabelMask = Long.reverse(-3602879701896396800L);
        autoLoginLabelIndex = Integer.reverse(-1610612736);
        autoLoginLabelKey = Long.reverse(1786985892945095175L);
        autoLoginLabelMask = Long.reverse(-3602879701896396800L);
        kindLabelIndex = 12288 >>> 203 | 12288 << ~203 + 1;
        kindLabelKey = Long.reverse(1786985892945095175L);
        kindLabelMask = Long.reverse(-3602879701896396800L);
        registeredLabelIndex = Integer.reverse(-536870912);
        registeredLabelKey = Long.reverse(1786985892945095175L);
        registeredLabelMask = Long.reverse(-3602879701896396800L);
        lockedLabelIndex = 4096 >>> 201 | 4096 << -201;
        lockedLabelKey = Long.reverse(1786985892945095175L);
        lockedLabelMask = Long.reverse(-3602879701896396800L);
        verifiedLabelIndex = Integer.reverse(-1879048192);
        verifiedLabelMask = (-1 >>> 95 | -1 << ~95 + 1) & ~0;
        verifiedLabelKey = Long.reverse(-2968815313558148601L);
        closingLabelIndex = Integer.reverse(1342177280);
        closingLabelKey = Long.reverse(1786985892945095175L);
        closingLabelMask = Long.reverse(-3602879701896396800L);
        autoLoginDefault = 8388608 >>> 215 | 8388608 << ~215 + 1;
        registeredDefault = (2048 >>> 11 | 2048 << ~11 + 1) & ~0;
        lockedDefault = Integer.reverse(Integer.MIN_VALUE);
        verifiedDefault = 2048 >>> 11 | 2048 << ~11 + 1;
        noArgsLength = Integer.reverse(0);
        decodedCount = Integer.reverse(-805306368);
        encodedCount = (1610612737 >>> 29 | 1610612737 << ~29 + 1) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadStrings();
    }

    private @Setter LoginMode mode = LoginMode.DEFAULT;
    private @Setter AccountLevel level = AccountLevel.DEFAULT;
    private @Setter boolean autoLogin;
    private @Setter AppSettings kind;
    private @Setter boolean registered;
    private @Setter boolean locked;
    private @Setter boolean verified;

    private LoginSettings() {
        this.autoLogin = autoLoginDefault != 0;
        this.kind = AppSettings.DEFAULT;
        this.registered = registeredDefault != 0;
        this.locked = lockedDefault != 0;
        this.verified = verifiedDefault != 0;
    }

    public static LoginSettings create() {
        return new LoginSettings();
    }

    public void save(LoginPlugin2 plugin) {
        File pluginFile = plugin.cacheStrings().delayCount();
        File overrideFile = new File(plugin.bootstrap() + File.separator + decryptSite8(overrideFolderIndex, overrideFolderKey), decryptSite9(overrideFileIndex, overrideFileKey));
        Map<String, String> toYaml = new HashMap<>();
        put(toYaml, PluginSettings.MODE, mode.name().toUpperCase());
        put(toYaml, PluginSettings.ACCOUNT_TYPE, level.name().toUpperCase());
        Map<String, String> pluginYaml = new HashMap<>();
        put(pluginYaml, LogCategory.DELAY_COUNT, Boolean.toString(autoLogin));
        put(pluginYaml, LogCategory.GET_MODE, kind.name().toUpperCase());
        put(pluginYaml, LogCategory.BOOTSTRAP, Boolean.toString(registered));
        put(pluginYaml, LogCategory.LOCKED_KEY, Boolean.toString(locked));
        put(pluginYaml, LogCategory.FLAG_INDEX_E, Boolean.toString(verified));
        writeYaml(pluginFile, toYaml);
        if (overrideFile.exists()) {
            writeYaml(overrideFile, pluginYaml);
        }
        AuthSettings.syncContext(plugin);
        plugin.getFilterPattern().bootstrap().forEach(message ->
                message.getMode(PluginMessages.reverseMinInt(MessageKey.ALREADY_AUTHENTICATED, message, new Object[noArgsLength])));
        plugin.getStore().keyMaskM();
        plugin.getStore().blacklistPatterns();
    }

    private void writeYaml(File pluginFile, Map<String, String> toYaml) {
        try {
            Yaml yaml = YamlStringUtil.createYaml(yamlFlag != 0);
            MappingNode rootNode = YamlStringUtil.composeMapping(yaml, pluginFile);
            YamlStringUtil.applyToScalars(rootNode, decryptSite10(scalarPathIndex, scalarPathKey), (key, node) -> {
                String newValue = toYaml.get(key);
                if (newValue == null) {
                    return null;
                }
                return new ScalarNode(node.getTag(), newValue, node.getStartMark(), node.getEndMark(),
                        DumperOptions.ScalarStyle.PLAIN);
            });
            try (FileWriter writer = new FileWriter(pluginFile)) {
                yaml.serialize(rootNode, writer);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void put(Map<String, String> map, ValueWrapper wrapper, String value) {
        String[] keys = wrapper.getSection().getShort();
        int length = keys.length;
        for (int index = firstKeyIndex; index < length; index++) {
            map.put(keys[index], value);
        }
    }

    @Override
    public String toString() {
        return decryptSite0(modeLabelIndex, modeLabelKey ^ modeLabelMask) + getMode()
                + decryptSite1(levelLabelIndex, levelLabelKey ^ levelLabelMask) + getLevel()
                + decryptSite2(autoLoginLabelIndex, autoLoginLabelKey ^ autoLoginLabelMask) + isAutoLogin()
                + decryptSite3(kindLabelIndex, kindLabelKey ^ kindLabelMask) + getKind()
                + decryptSite4(registeredLabelIndex, registeredLabelKey ^ registeredLabelMask) + isRegistered()
                + decryptSite5(lockedLabelIndex, lockedLabelKey ^ lockedLabelMask) + isLocked()
                + decryptSite6(verifiedLabelIndex & verifiedLabelMask, verifiedLabelKey) + isVerified()
                + decryptSite7(closingLabelIndex, closingLabelKey ^ closingLabelMask);
    }

    // Fills the table of encoded strings that a(int, long) decodes on demand.
    private static void loadStrings() {
        try {
            keySeed = -2281629676681743592L;
            long key = keySeed ^ 0x605a059bb74658cfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 56, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 56, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 56, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 56, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 56, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 56, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 56, 68);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 56, 70);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 56, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 56, 66);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 56, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 56, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 56, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 56, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 56, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 56, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 56, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 56, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 56, 69);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 56, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 56, 66);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 56, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 56, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 56, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes the string in the given slot once and caches it; linked by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x73L ^ 0x605a059bb74658cfL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 20, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSettings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 26, 66),
                            LoginSettings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70) + name
                    + StringDecoder7.D("", (byte) 26, 68)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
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

    private static String decryptSite1(int index, long key) {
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

    private static String decryptSite2(int index, long key) {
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

    private static String decryptSite3(int index, long key) {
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

    private static String decryptSite4(int index, long key) {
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

    private static String decryptSite5(int index, long key) {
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

    private static String decryptSite6(int index, long key) {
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

    private static String decryptSite7(int index, long key) {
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

    private static String decryptSite8(int index, long key) {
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

    private static String decryptSite9(int index, long key) {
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

    private static String decryptSite10(int index, long key) {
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

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LoginSettings.class, "", bootstrapType()),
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

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object value;
            try {
                value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
