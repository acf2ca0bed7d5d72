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

import lombok.Generated;

public class AccountSettings {

    private static int ARRAY_A_SIZE;
    private StorageType mode;
    private static long keyHigh;
    private static long keyLow;
    private static String[] decodedStrings;
    private static int saltSize;
    private static int pageLimit;
    private static long timeoutHigh;
    private static long timeoutLow;
    private static int ARRAY_B_SIZE;
    private static long mask;
    private static int flagMask;
    private static int zeroLength;
    private static long hashKey;
    private static String[] encodedStrings;
    private static int startIndex;
    private static int shiftCount;
    private boolean enabled;
    private ConnectionMode storage;
    private static long seedC;
    private static long seedM;
    private static long label;
    private static int lockFlag;
    private static int checkFlag;
    private static long seedE;
    private static int registerFlag;
    private static int levelMask;
    private boolean locked;
    private ActionPhase kind;
    private static long seedU;
    private static long seedAC;
    private static long seedW;
    private boolean active;
    private static int seedG;
    private static int fileMask;
    private static long seedH;
    private static long filterName;
    private static int zeroMask;
    private static int hashMask;
    private static int verboseFlag;
    private static int widthCode;
    private static long seedL;
    private static int shiftS;
    private static long seedI;
    private static int cacheMask;
    private static long seedT;
    private static int sizeCode;
    private boolean verified;
    private static int flowStyleFlag;

    @Override
    @Generated
    public String toString() {
        return linkedString0(hashMask, seedL ^ seedM) + getStorage() + linkedString1(saltSize, mask) + getMode() + linkedString2(shiftCount & flagMask, keyLow) +
                isEnabled() + linkedString3(shiftS, seedT ^ seedU) + getKind() + linkedString4(sizeCode, seedW ^ hashKey) +
                isActive() + linkedString5(levelMask, label ^ filterName) + isLocked() +
                linkedString6(widthCode, seedAC ^ timeoutLow) + isVerified() + linkedString7(pageLimit, timeoutHigh);
    }

    private void putKeyValues(Map<String, String> settings, ValueAccessor values, String value) {
        String[] keys = values.getSettings().getKeys();
        for (int i = startIndex, length = keys.length; i < length; ++i) {
            settings.put(keys[i], value);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AccountSettings.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)101, 66), AccountSettings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)101, 68) + name + StringDecoder7.B("", (byte)101, 66) + type.toString(), e);
        }
    }

    @Generated
    public boolean isLocked() {
        return this.locked;
    }

    @Generated
    public ActionPhase getKind() {
        return this.kind;
    }

    @Generated
    public StorageType getMode() {
        return this.mode;
    }

    @Generated
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void save(Player2 plugin) {
        File yaml = plugin.getPaths().getFile();
        File account = new File(plugin.getDataFolder() + File.separator + linkedString8(zeroMask, keyHigh), linkedString9(cacheMask & fileMask, seedE));
        Map<String, String> settings = new HashMap<>();
        putKeyValues(settings, Settings.STORAGE, this.storage.name().toUpperCase());
        putKeyValues(settings, Settings.MODE, this.mode.name().toUpperCase());
        Map<String, String> account_settings = new HashMap<>();
        putKeyValues(account_settings, Affix.ENABLED, Boolean.toString(this.enabled));
        putKeyValues(account_settings, Affix.KIND, this.kind.name().toUpperCase());
        putKeyValues(account_settings, Affix.ACTIVE, Boolean.toString(this.active));
        putKeyValues(account_settings, Affix.LOCKED, Boolean.toString(this.locked));
        putKeyValues(account_settings, Affix.VERIFIED, Boolean.toString(this.verified));
        writeYaml(yaml, settings);
        if (account.exists()) {
            writeYaml(account, account_settings);
        }
        CallSiteStrings.resolveSetting(plugin);
        plugin.getRegistry().getSenders().forEach(sender -> sender.send(Messenger2.formatKey(MessageKeys.SETTINGS_SAVED, sender, new Object[zeroLength])));
        plugin.getStore().flush();
        plugin.getStore().close();
    }

    @Generated
    public boolean isVerified() {
        return this.verified;
    }

    @Generated
    public void setActive(boolean active) {
        this.active = active;
    }

    @Generated
    public void setStorage(ConnectionMode storage) {
        this.storage = storage;
    }

    @Generated
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    @Generated
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    private static void initEncodedStrings() {
        try {
            seedC = 7014433545040971524L;
            long key = seedC ^ 0x88ba8a937814e7bbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int part = 0; part < count; part++) {
                switch (part) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 83, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 83, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 83, 66);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 83, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 83, 66);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 83, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 83, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 83, 66);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 83, 66);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 83, 68);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 83, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 83, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 83, 66);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 83, 65);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 83, 70);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 83, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 83, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 83, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 83, 66);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 83, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 83, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 83, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Generated
    public void setMode(StorageType mode) {
        this.mode = mode;
    }

    @Generated
    public void setKind(ActionPhase kind) {
        this.kind = kind;
    }

    public static AccountSettings create() {
        return new AccountSettings();
    }

    @Generated
    public ConnectionMode getStorage() {
        return this.storage;
    }

    @Generated
    private AccountSettings() {
        this.storage = ConnectionMode.DEFAULT;
        this.mode = StorageType.DEFAULT;
        this.kind = ActionPhase.DEFAULT;
        this.enabled = registerFlag != 0;
        this.active = checkFlag != 0;
        this.locked = verboseFlag != 0;
        this.verified = lockFlag != 0;
    }

    // Looked up by name from the call-site bootstrap.
    private static String a(int index, long hash) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = hash ^ 77L ^ 0x88ba8a937814e7bbL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte)15, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key << (k << 3) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Generated
    public boolean isEnabled() {
        return this.enabled;
    }

    @Generated
    public boolean isActive() {
        return this.active;
    }

    private void writeYaml(File yaml, Map<String, String> values) {
        try {
            Yaml yamlConfiguration = EncryptedYamlLoader.createYaml(flowStyleFlag != 0);
            MappingNode node = EncryptedYamlLoader.loadNode(yamlConfiguration, yaml);
            EncryptedYamlLoader.replaceScalars(node, linkedString10(seedG, seedH ^ seedI), (key, scalar) -> {
                String value = values.get(key);
                if (value == null) return null;
                return new ScalarNode(scalar.getTag(), value, scalar.getStartMark(), scalar.getEndMark(), DumperOptions.ScalarStyle.PLAIN);
            });
            try (FileWriter writer = new FileWriter(yaml)) {
                yamlConfiguration.serialize(node, writer);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static {
        keyHigh = Long.reverse(-7862718612243342714L);
        hashKey = Long.reverse(-5620492334958379008L);
        seedL = Long.reverse(2369459741142424198L);
        startIndex = Integer.reverse(0);
        seedT = Long.reverse(2369459741142424198L);
        seedI = Long.reverse(-5620492334958379008L);
        timeoutHigh = Long.reverse(-7862718612243342714L);
        filterName = Long.reverse(-5620492334958379008L);
        mask = Long.reverse(-7862718612243342714L);
        seedW = Long.reverse(2369459741142424198L);
        flowStyleFlag = Integer.reverse(Integer.MIN_VALUE);
        cacheMask = (1 >>> 160 | 1 << ~160 + 1) & ~0;
        registerFlag = Integer.reverse(Integer.MIN_VALUE);
        seedAC = Long.reverse(2369459741142424198L);
        label = Long.reverse(2369459741142424198L);
        widthCode = 1152 >>> 7 | 1152 << -7;
        keyLow = Long.reverse(-7862718612243342714L);
        seedE = Long.reverse(-7862718612243342714L);
        shiftS = Integer.reverse(1610612736);
        pageLimit = Integer.reverse(1342177280);
        seedH = Long.reverse(2369459741142424198L);
        lockFlag = (131072 >>> 145 | 131072 << ~145 + 1) & ~0;
        levelMask = Integer.reverse(268435456);
        verboseFlag = (8388608 >>> 247 | 8388608 << -247) & ~0;
        sizeCode = 28672 >>> 172 | 28672 << ~172 + 1;
        seedU = Long.reverse(-5620492334958379008L);
        saltSize = (134217728 >>> 249 | 134217728 << -249) & ~0;
        fileMask = Integer.reverse(-1);
        timeoutLow = Long.reverse(-5620492334958379008L);
        ARRAY_A_SIZE = Integer.reverse(-805306368);
        decodedStrings = new String[ARRAY_A_SIZE];
        shiftCount = 41943040 >>> 151 | 41943040 << -151;
        checkFlag = Integer.reverse(Integer.MIN_VALUE);
        hashMask = 805306368 >>> 188 | 805306368 << ~188 + 1;
        ARRAY_B_SIZE = Integer.reverse(-805306368);
        encodedStrings = new String[ARRAY_B_SIZE];
        flagMask = (-1 >>> 68 | -1 << -68) & ~0;
        zeroLength = Integer.reverse(0);
        seedG = Integer.reverse(1073741824);
        seedM = Long.reverse(-5620492334958379008L);
        zeroMask = Integer.reverse(0);
        initEncodedStrings();
    }
    private static <T extends Throwable> RuntimeException rethrow (Throwable t) throws T { throw (T) t; }

    private static String linkedString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() { CallSiteLinkage linked= CallSiteLinkage.cells.get(1); if (linked== null) {try { linked= CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountSettings.class, "", bootstrapType()), null);} catch (ReflectiveOperationException error){linked= CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));}catch (LinkageError error){linked= CallSiteLinkage.keep(1, null, error);}} return (MethodHandle)linked.get();}

    private static MethodType bootstrapType() { Class<?>[] types= new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}; return MethodType.methodType(Object.class, types);}

    private static MethodType stringType() { Class<?>[] types= new Class[]{int.class, long.class}; return MethodType.methodType(String.class, types);}

    private static String linkedString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(12);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value= value;
            this.error= error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... bootstrapArguments) {
            try {
                Object object = bootstrapMethod.invokeWithArguments(bootstrapArguments);
                if (!(object instanceof CallSite callSite)) {
                    throw new ClassCastException();
                }
                if (!callSite.getTarget().type().equals(bootstrapArguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... bootstrapArguments) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)bootstrapArguments[2]).invoke(bootstrapMethod.invokeWithArguments(bootstrapArguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error= new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error= new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error= new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error= new NoSuchFieldError(thrown.getMessage());

            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
