package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions$ScalarStyle;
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

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class PlayerStateFile {

    private static final int fileIndex = (0 >>> 224 | 0 << ~224 + 1) & ~0;
    private static final int fileNameIndex = 128 >>> 135 | 128 << -135;
    private static final int fileNameIndexMask = Integer.reverse(-1);
    private static final int flowStyle = Integer.reverse(Integer.MIN_VALUE);
    private static final int scalarsIndex = (256 >>> 39 | 256 << -39) & ~0;
    private static final int toStringIndex0 = 201326592 >>> 122 | 201326592 << -122;
    private static final int toStringIndex1 = 64 >>> 132 | 64 << -132;
    private static final int toStringIndex2 = Integer.reverse(-1610612736);
    private static final int toStringIndex3 = (6144 >>> 10 | 6144 << ~10 + 1) & ~0;
    private static final int toStringIndex4 = 7340032 >>> 20 | 7340032 << -20;
    private static final int toStringIndex5 = (8388608 >>> 212 | 8388608 << -212) & ~0;
    private static final int toStringIndex6 = Integer.reverse(-1879048192);
    private static final int toStringIndex7 = Integer.reverse(1342177280);
    private static final int registeredInit = (128 >>> 167 | 128 << ~167 + 1) & ~0;
    private static final int authInit = (Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63) & ~0;
    private static final int lockedInit = Integer.reverse(Integer.MIN_VALUE);
    private static final int trustedInit = Integer.reverse(Integer.MIN_VALUE);
    private static final int startIndex = Integer.reverse(0);
    private static final int emptyArgCount = (0 >>> 172 | 0 << -172) & ~0;
    private static final int cacheSize = Integer.reverse(-805306368);
    private static final int stringCount = Integer.reverse(-805306368);
    private static final long folderKey = Long.reverse(-5529409360181847389L);
    private static long stringKeySeed;
    private static final long folderKeyMask = Long.reverse(7349874591868649472L);
    private static final long fileNameKey = Long.reverse(-3079451162892297565L);
    private static final long scalarsKey = Long.reverse(-5529409360181847389L);
    private static final long scalarsKeyMask = Long.reverse(7349874591868649472L);
    private static final long toStringKey0 = Long.reverse(-3079451162892297565L);
    private static final long toStringKey1 = Long.reverse(-5529409360181847389L);
    private static final long toStringKeyMask1 = Long.reverse(7349874591868649472L);
    private static final long toStringKey2 = Long.reverse(-3079451162892297565L);
    private static final long toStringKey3 = Long.reverse(-3079451162892297565L);
    private static final long toStringKey4 = Long.reverse(-5529409360181847389L);
    private static final long toStringKeyMask4 = Long.reverse(7349874591868649472L);
    private static final long toStringKey5 = Long.reverse(-5529409360181847389L);
    private static final long toStringKeyMask5 = Long.reverse(7349874591868649472L);
    private static final long toStringKey6 = Long.reverse(-5529409360181847389L);
    private static final long toStringKeyMask6 = Long.reverse(7349874591868649472L);
    private static final long toStringKey7 = Long.reverse(-5529409360181847389L);
    private static final long toStringKeyMask7 = Long.reverse(7349874591868649472L);
    private static final String[] decodedStrings = new String[stringCount];
    private static final String[] decodedCache = new String[cacheSize];
    @Getter
    @Setter
    private AccountType accountType = AccountType.cancelNoResultFlag;
    @Getter
    @Setter
    private LoginType loginType = LoginType.cancelNoResultFlag;
    @Getter
    @Setter
    private boolean registered = registeredInit != 0;
    @Getter
    @Setter
    private SessionState sessionState = SessionState.cancelNoResultFlag;
    @Getter
    @Setter
    private boolean authenticated = authInit != 0;
    @Getter
    @Setter
    private boolean locked = lockedInit != 0;
    @Getter
    @Setter
    private boolean trusted = trustedInit != 0;

    static {
        loadStrings();
    }

    public static PlayerStateFile create() {
        return new PlayerStateFile();
    }

    public void save(AuthContext ctx) {
        File dataFolder = ctx.getPlugin().getDataFolder();
        File configFile = new File(ctx.getDataFolderPath() + File.separator + linkedString0(fileIndex, folderKey ^ folderKeyMask), linkedString1(fileNameIndex & fileNameIndexMask, fileNameKey));

        Map<String, String> stateMap = new HashMap<>();
        addKeys(stateMap, Config.siteIndexAb, accountType.name().toUpperCase());
        addKeys(stateMap, Config.keyLongAl, loginType.name().toUpperCase());

        Map<String, String> saveMap = new HashMap<>();
        addKeys(saveMap, Settings.indexThreshold, Boolean.toString(registered));
        addKeys(saveMap, Settings.cancelNoSessionFlag, sessionState.name().toUpperCase());
        addKeys(saveMap, Settings.cipherKey, Boolean.toString(authenticated));
        addKeys(saveMap, Settings.cancelNonCommandFlag, Boolean.toString(locked));
        addKeys(saveMap, Settings.keyLongM, Boolean.toString(trusted));

        writeYaml(dataFolder, stateMap);
        if (configFile.exists()) {
            writeYaml(configFile, saveMap);
        }

        ActionState.applyTo(ctx);
        ctx.getPlayerSources().getAll().forEach(source -> source.update(Messenger2.flagsDefault(MessageKey2.encryptedCount, source, new Object[emptyArgCount])));
        ctx.getConfig().reload();
        ctx.getConfig().flush();
    }

    private void writeYaml(File target, Map<String, String> replacements) {
        try {
            Yaml yaml = YamlConfigs.createYaml(flowStyle != 0);
            MappingNode rootNode = YamlConfigs.loadMappingNode(yaml, target);

            YamlConfigs.applyToScalars(rootNode, linkedString10(scalarsIndex, scalarsKey ^ scalarsKeyMask), (path, node) -> {
                String value = replacements.get(path);
                if (value == null) {
                    return null;
                }
                return new ScalarNode(node.getTag(), value, node.getStartMark(), node.getEndMark(), DumperOptions$ScalarStyle.PLAIN);
            });

            try (FileWriter writer = new FileWriter(target)) {
                yaml.serialize(rootNode, writer);
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private void addKeys(Map<String, String> map, ValueSource source, String value) {
        String[] keys = source.getAccessor().getKeys();
        int length = keys.length;
        for (int index = startIndex; index < length; index++) {
            map.put(keys[index], value);
        }
    }

    private static String linkedString10(int altSeed, long seed) {
        try {
            return (String) site(11).getTarget().invokeExact(altSeed, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString9(int altSeed, long seed) {
        try {
            return (String) site(10).getTarget().invokeExact(altSeed, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString8(int altSeed, long seed) {
        try {
            return (String) site(9).getTarget().invokeExact(altSeed, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString7(int altSeed, long seed) {
        try {
            return (String) site(8).getTarget().invokeExact(altSeed, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString6(int altSeed, long seed) {
        try {
            return (String) site(7).getTarget().invokeExact(altSeed, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString5(int altSeed, long seed) {
        try {
            return (String) site(6).getTarget().invokeExact(altSeed, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString4(int altSeed, long seed) {
        try {
            return (String) site(5).getTarget().invokeExact(altSeed, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString3(int altSeed, long seed) {
        try {
            return (String) site(4).getTarget().invokeExact(altSeed, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString2(int altSeed, long seed) {
        try {
            return (String) site(3).getTarget().invokeExact(altSeed, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString1(int altSeed, long seed) {
        try {
            return (String) site(2).getTarget().invokeExact(altSeed, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString0(int altSeed, long seed) {
        try {
            return (String) site(0).getTarget().invokeExact(altSeed, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static CallSite site(int slot) {
        CallLinkage linkage = CallLinkage.cells.get(slot);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(slot, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(slot, null, error);
            }
        }
        return (CallSite) linkage.get();
    }

    private static MethodHandle linkHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerStateFile.class, "", linkHandleType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType stringLinkType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodType linkHandleType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerStateFile.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 123, 67), PlayerStateFile.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 123, 70) + name + StringDecoder7.D("", (byte) 123, 68) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrap, so it has to be called "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key2 = key ^ 0x66L ^ 0x96a4f4e01584e02bL;

        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 65, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key2 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    // Fills the encrypted string table read by a(int, long).
    private static void loadStrings() {
        try {
            stringKeySeed = -4226587405703331123L;
            long unscrambledKey = stringKeySeed ^ 0x96a4f4e01584e02bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (unscrambledKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (unscrambledKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int decodedCount = 1;
            for (int idx = 0; idx < decodedCount; idx++) {
                switch (idx) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.D("", (byte) 122, 68);
                        decodedStrings[1] = StringDecoder7.E("", (byte) 122, 69);
                        decodedStrings[2] = StringDecoder7.E("", (byte) 122, 69);
                        decodedStrings[3] = StringDecoder7.B("", (byte) 122, 66);
                        decodedStrings[4] = StringDecoder7.A("", (byte) 122, 65);
                        decodedStrings[5] = StringDecoder7.F("", (byte) 122, 70);
                        decodedStrings[6] = StringDecoder7.C("", (byte) 122, 67);
                        decodedStrings[7] = StringDecoder7.C("", (byte) 122, 67);
                        decodedStrings[8] = StringDecoder7.F("", (byte) 122, 70);
                        decodedStrings[9] = StringDecoder7.A("", (byte) 122, 65);
                        decodedStrings[10] = StringDecoder7.A("", (byte) 122, 65);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        decodedStrings[1] = StringDecoder7.C("", (byte) 122, 67);
                        decodedStrings[2] = StringDecoder7.A("", (byte) 122, 65);
                        decodedStrings[3] = StringDecoder7.C("", (byte) 122, 67);
                        decodedStrings[4] = StringDecoder7.F("", (byte) 122, 70);
                        decodedStrings[5] = StringDecoder7.F("", (byte) 122, 70);
                        decodedStrings[6] = StringDecoder7.A("", (byte) 122, 65);
                        decodedStrings[7] = StringDecoder7.D("", (byte) 122, 68);
                        decodedStrings[8] = StringDecoder7.C("", (byte) 122, 67);
                        decodedStrings[9] = StringDecoder7.D("", (byte) 122, 68);
                        decodedStrings[10] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    @Override
    public String toString() {
        return linkedString2(toStringIndex0, toStringKey0) + getAccountType() + linkedString3(toStringIndex1, toStringKey1 ^ toStringKeyMask1) + getLoginType() + linkedString4(toStringIndex2, toStringKey2) + isRegistered() + linkedString5(toStringIndex3, toStringKey3) + getSessionState() + linkedString6(toStringIndex4, toStringKey4 ^ toStringKeyMask4) + isAuthenticated() + linkedString7(toStringIndex5, toStringKey5 ^ toStringKeyMask5) + isLocked() + linkedString8(toStringIndex6, toStringKey6 ^ toStringKeyMask6) + isTrusted() + linkedString9(toStringIndex7, toStringKey7 ^ toStringKeyMask7);
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle linker, Object... args) {
            try {
                Object value = linker.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle linker, Object... args) {
            try {
                if (linker.type().parameterCount() < 2 || linker.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(linker.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
