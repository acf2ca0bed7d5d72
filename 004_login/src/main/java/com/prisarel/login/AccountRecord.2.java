package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.nodes.MappingNode;
import com.prisarel.login.lib.snakeyaml.nodes.ScalarNode;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.Setter;

public class AccountRecord {

    private static int firstIndex = 0;
    private static long keyB = Long.reverse(6765690150677690288L);
    private static long keyD2 = Long.reverse(5188146770730811392L);
    private static int offsetE = 1;
    private static int maskF = -1;

    private static long keyG = Long.reverse(1577543379946878896L);
    private static int flagH = 1;
    private static int maskI = 2;

    private static long keyJ = Long.reverse(6765690150677690288L);

    private static long keyK = Long.reverse(5188146770730811392L);
    private static int offsetL = 0;
    private static int maskM = 3;

    private static long keyN = Long.reverse(6765690150677690288L);

    private static long keyO = Long.reverse(5188146770730811392L);

    private static long keyC = 1003460289585293242L;

    private static int maskP = 4;
    private static int maskQ = -1;

    private static long keyR = Long.reverse(1577543379946878896L);

    private static int maskS = 5;
    private static long keyT = Long.reverse(6765690150677690288L);

    private static long keyU = Long.reverse(5188146770730811392L);

    private static int maskV = 6;
    private static int maskW = -1;

    private static long keyX = Long.reverse(1577543379946878896L);

    private static int maskY = 7;
    private static int maskZ = -1;

    private static long keyAa = Long.reverse(1577543379946878896L);

    private static int maskAb = 8;

    private static long keyAc = Long.reverse(6765690150677690288L);

    private static long keyAd = Long.reverse(5188146770730811392L);

    private static int maskAe = 9;
    private static int maskAf = -1;

    private static long keyAg = Long.reverse(1577543379946878896L);

    private static int maskAh = 10;

    private static long keyAi = Long.reverse(1577543379946878896L);

    private static int flagAj = 1;
    @Getter
    @Setter
    private AccountTier tier = AccountTier.DEFAULT;
    @Getter
    @Setter
    private LoginPhase sessionState = LoginPhase.DEFAULT;
    @Getter
    @Setter
    private boolean registered = flagAj != 0;
    @Getter
    @Setter
    private AuthMode2 mode = AuthMode2.DEFAULT;
    @Getter
    @Setter
    private boolean authenticated = flagAk != 0;
    @Getter
    @Setter
    private boolean remembered = flagAl != 0;
    @Getter
    @Setter
    private boolean pending = flagAm != 0;

    private static int flagAk = 1;
    private static int flagAl = 1;
    private static int flagAm = 1;

    private static int countAn = 0;

    private static int sizeAo = 11;

    private static int countAp = 11;

    private static String[] encryptedStrings = new String[countAp];
    private static String[] decryptedStrings = new String[sizeAo];
static {initEncryptedStrings();}

    public static AccountRecord create() {
        AccountRecord record = new AccountRecord();
        return record;
    }

    private AccountRecord() {
    }

    private void mapKeysToValue(Map<String, String> map, ConfigValueAccessor accessor, String value) {
        String[] keys = accessor.getValueProvider().getKeys();
        for (String key : keys) map.put(key, value);
    }

    // Looked up reflectively by the name "a" from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x12L ^ 0x74d26f8f54ea6a5fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory desFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                desFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, desFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public void save(AuthContext ctx) {
        File configFile = ctx.getMainConfig().getFile();
        File playerDataFile = new File(ctx.getDataFolder() + File.separator + decodeSite0(firstIndex, keyB ^ keyD2), decodeSite1(offsetE & maskF, keyG));
        Map<String, String> dataConfig = new HashMap<>();
        mapKeysToValue(dataConfig, MainConfigKeys.TIER, tier.name().toUpperCase());
        mapKeysToValue(dataConfig, MainConfigKeys.SESSION_STATE, sessionState.name().toUpperCase());
        Map<String, String> playerDataConfig = new HashMap<>();
        mapKeysToValue(playerDataConfig, PlayerDataKeys.REGISTERED, Boolean.toString(registered));
        mapKeysToValue(playerDataConfig, PlayerDataKeys.MODE, mode.name().toUpperCase());
        mapKeysToValue(playerDataConfig, PlayerDataKeys.AUTHENTICATED, Boolean.toString(authenticated));
        mapKeysToValue(playerDataConfig, PlayerDataKeys.REMEMBERED, Boolean.toString(isRemembered()));
        mapKeysToValue(playerDataConfig, PlayerDataKeys.PENDING, Boolean.toString(pending));
        writeYaml(configFile, dataConfig);
        if (playerDataFile.exists()) writeYaml(playerDataFile, playerDataConfig);
        AuthState.validate(ctx);
        ctx.getPlatform().getOnlinePlayers().forEach(handler -> handler.sendMessage(Messages.format(MessageKey.CONFIG_UPDATED, handler, new Object[countAn])));
        ctx.getModuleManager().unload();
        ctx.getModuleManager().load();
    }

    private void writeYaml(File file, Map<String, String> entries) {
        try {
            Yaml yaml = YamlMappingUtils.createYaml(flagH != 0);
            MappingNode node = YamlMappingUtils.loadMappingNode(yaml, file);
            YamlMappingUtils.transformScalars(
                    node,
                    decodeSite10(maskI, keyJ ^ keyK),
                    (tag, scalarNode) -> {
                        String newValue = entries.get(tag);
                        if (newValue == null) return null;
                        return new ScalarNode(scalarNode.getTag(), newValue, scalarNode.getStartMark(), scalarNode.getEndMark(), DumperOptions.ScalarStyle.PLAIN);
                    }
            );
            try (FileWriter writer = new FileWriter(file)) {
                yaml.serialize(node, writer);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public String toString() {
        return decodeSite2(maskM, keyN ^ keyO) +
                getTier() +
                decodeSite3(maskP & maskQ, keyR) +
                getSessionState() +
                decodeSite4(maskS, keyT ^ keyU) +
                isRegistered() +
                decodeSite5(maskV & maskW, keyX) +
                getMode() +
                decodeSite6(maskY & maskZ, keyAa) +
                isAuthenticated() +
                decodeSite7(maskAb, keyAc ^ keyAd) +
                isRemembered() +
                decodeSite8(maskAe & maskAf, keyAg) +
                isPending() +
                decodeSite9(maskAh, keyAi);
    }

    private static void initEncryptedStrings() {
        try {
            long combined = keyC ^ 0x74d26f8f54ea6a5fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory desFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (combined >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) ((combined << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, desFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            for (int section = 0; section < 1; section++) {
                switch (section) {
                    case 0:
                        for (int idx = 0; idx < 11; idx++) {
                            switch (idx) {
                                case 0:
                                    encryptedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
                                    break;
                                case 1:
                                    encryptedStrings[1] = StringDecoder7.D("", (byte) 103, 68);
                                    break;
                                case 2:
                                    encryptedStrings[2] = StringDecoder7.A("", (byte) 103, 65);
                                    break;
                                case 3:
                                    encryptedStrings[3] = StringDecoder7.A("", (byte) 103, 65);
                                    break;
                                case 4:
                                    encryptedStrings[4] = StringDecoder7.F("", (byte) 103, 70);
                                    break;
                                case 5:
                                    encryptedStrings[5] = StringDecoder7.B("", (byte) 103, 66);
                                    break;
                                case 6:
                                    encryptedStrings[6] = StringDecoder7.D("", (byte) 103, 68);
                                    break;
                                case 7:
                                    encryptedStrings[7] = StringDecoder7.A("", (byte) 103, 65);
                                    break;
                                case 8:
                                    encryptedStrings[8] = StringDecoder7.C("", (byte) 103, 67);
                                    break;
                                case 9:
                                    encryptedStrings[9] = StringDecoder7.D("", (byte) 103, 68);
                                    break;
                                case 10:
                                    encryptedStrings[10] = StringDecoder7.C("", (byte) 103, 67);
                                    break;
                            }
                        }
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 103, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 103, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 103, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t1) {
            throw rethrow(t1);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    private static java.lang.String decodeSite0(int p0, long p1) {
        CallSiteCache cs = CallSiteCache.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cs = CallSiteCache.keep(0, null, err);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache cs = CallSiteCache.cells.get(1);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(AccountRecord.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException linkFailure) {
                cs = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(linkFailure));
            } catch (LinkageError err) {
                cs = CallSiteCache.keep(1, null, err);
            }
        }
        return (java.lang.invoke.MethodHandle) cs.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] params = new java.lang.Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, params);
    }

    private static java.lang.invoke.MethodType stringSiteType() {
        java.lang.Class<?>[] params = new java.lang.Class<?>[] { int.class, long.class };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, params);
    }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, java.lang.String name, java.lang.invoke.MethodType requiredType) {
        try {
            return new java.lang.invoke.MutableCallSite(caller.findStatic(AccountRecord.class, new String(new byte[]{97}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 111, 67), com.prisarel.login.AccountRecord.class.getClassLoader())).asType(requiredType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 111, 69) + name + StringDecoder7.D("", (byte) 111, 68) + requiredType.toString(), e);
        }
    }

    private static java.lang.String decodeSite1(int p0, long p1) {
        CallSiteCache cs = CallSiteCache.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cs = CallSiteCache.keep(2, null, err);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    private static java.lang.String decodeSite2(int p0, long p1) {
        CallSiteCache cs = CallSiteCache.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cs = CallSiteCache.keep(3, null, err);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    private static java.lang.String decodeSite3(int p0, long p1) {
        CallSiteCache cs = CallSiteCache.cells.get(4);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cs = CallSiteCache.keep(4, null, err);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    private static java.lang.String decodeSite4(int p0, long p1) {
        CallSiteCache cs = CallSiteCache.cells.get(5);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cs = CallSiteCache.keep(5, null, err);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    private static java.lang.String decodeSite5(int p0, long p1) {
        CallSiteCache cs = CallSiteCache.cells.get(6);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cs = CallSiteCache.keep(6, null, err);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    private static java.lang.String decodeSite6(int p0, long p1) {
        CallSiteCache cs = CallSiteCache.cells.get(7);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cs = CallSiteCache.keep(7, null, err);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    private static java.lang.String decodeSite7(int p0, long p1) {
        CallSiteCache cs = CallSiteCache.cells.get(8);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cs = CallSiteCache.keep(8, null, err);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    private static java.lang.String decodeSite8(int p0, long p1) {
        CallSiteCache cs = CallSiteCache.cells.get(9);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cs = CallSiteCache.keep(9, null, err);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    private static java.lang.String decodeSite9(int p0, long p1) {
        CallSiteCache cs = CallSiteCache.cells.get(10);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cs = CallSiteCache.keep(10, null, err);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    private static java.lang.String decodeSite10(int p0, long p1) {
        CallSiteCache cs = CallSiteCache.cells.get(11);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cs = CallSiteCache.keep(11, null, err);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    // Caches each linked call site, or the linkage error it failed with.
    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object link(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object linkConstant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(java.lang.ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError err = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) err = new IllegalAccessError(failure.getMessage());
            if (failure instanceof java.lang.NoSuchMethodException) err = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof java.lang.NoSuchFieldException) err = new NoSuchFieldError(failure.getMessage());
            err.initCause(failure.getCause() == null ? failure : failure.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T { throw (T) t; }
    }
}
