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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class AccountSettings {

    private static long keySeed = -5271997546837742779L;
    private static int folderIndexBits = 0 >>> 167 | 0 << ~167 + 1;
    private static int folderIndexMask = Integer.reverse(-1);
    private static long folderKey = Long.reverse(-1669005687233418387L);
    private static int fileIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long fileKeyLeft = Long.reverse(-6713037269888373907L);
    private static long fileKeyRight = Long.reverse(5332261958806667264L);
    private static int yamlFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int rootPathIndex = Integer.reverse(1073741824);
    private static long rootPathKey = Long.reverse(-1669005687233418387L);
    private static int passwordStateLabelBits = (96 >>> 197 | 96 << -197) & ~0;
    private static int passwordStateLabelMask = Integer.reverse(-1);
    private static long passwordStateLabelKey = Long.reverse(-1669005687233418387L);
    private static int loginStateLabelBits = (512 >>> 199 | 512 << -199) & ~0;
    private static int loginStateLabelMask = Integer.reverse(-1);
    private static long loginStateLabelKey = Long.reverse(-1669005687233418387L);
    private static int autoLoginLabelBits = Integer.reverse(-1610612736);
    private static int autoLoginLabelMask = Integer.reverse(-1);
    private static long autoLoginLabelKey = Long.reverse(-1669005687233418387L);
    private static int sessionStateLabelIndex = Integer.reverse(1610612736);
    private static long sessionStateLabelKeyLeft = Long.reverse(-6713037269888373907L);
    private static long sessionStateLabelKeyRight = Long.reverse(5332261958806667264L);
    private static int tempBannedLabelIndex = 14680064 >>> 21 | 14680064 << ~21 + 1;
    private static long tempBannedLabelKey = Long.reverse(-1669005687233418387L);
    private static int passwordSetLabelBits = Integer.reverse(268435456);
    private static int passwordSetLabelMask = (-1 >>> 113 | -1 << ~113 + 1) & ~0;
    private static long passwordSetLabelKey = Long.reverse(-1669005687233418387L);
    private static int sessionActiveLabelIndex = Integer.reverse(-1879048192);
    private static long sessionActiveLabelKeyLeft = Long.reverse(-6713037269888373907L);
    private static long sessionActiveLabelKeyRight = Long.reverse(5332261958806667264L);
    private static int trailingLabelIndex = Integer.reverse(1342177280);
    private static long trailingLabelKeyLeft = Long.reverse(-6713037269888373907L);
    private static long trailingLabelKeyRight = Long.reverse(5332261958806667264L);
    private static int autoLoginDefault = Integer.reverse(Integer.MIN_VALUE);
    private static int tempBannedDefault = Integer.reverse(Integer.MIN_VALUE);
    private static int passwordSetDefault = 2097152 >>> 181 | 2097152 << ~181 + 1;
    private static int sessionActiveDefault = (8192 >>> 205 | 8192 << ~205 + 1) & ~0;
    private static int messageArgCount = (0 >>> 54 | 0 << ~54 + 1) & ~0;
    private static int decryptedCacheSize = (720896 >>> 176 | 720896 << -176) & ~0;
    private static int encryptedCount = Integer.reverse(-805306368);
    private static final String[] decryptedCache = new String[decryptedCacheSize];
    private static final String[] encryptedStrings = new String[encryptedCount];

    private CheckMode passwordState = CheckMode.DEFAULT;
    private LoginState loginState = LoginState.DEFAULT;
    private boolean autoLogin = autoLoginDefault != 0;
    private SessionState sessionState = SessionState.DEFAULT;
    private boolean tempBanned = tempBannedDefault != 0;
    private boolean passwordSet = passwordSetDefault != 0;
    private boolean sessionActive = sessionActiveDefault != 0;

    static {
        decryptStrings();
    }

    @Generated
    private AccountSettings() {
    }

    @Generated
    public CheckMode getPasswordState() {
        return passwordState;
    }

    @Generated
    public void setPasswordState(CheckMode passwordState) {
        this.passwordState = passwordState;
    }

    @Generated
    public LoginState getLoginState() {
        return loginState;
    }

    @Generated
    public void setLoginState(LoginState loginState) {
        this.loginState = loginState;
    }

    @Generated
    public boolean isAutoLogin() {
        return autoLogin;
    }

    @Generated
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    @Generated
    public SessionState getSessionState() {
        return sessionState;
    }

    @Generated
    public void setSessionState(SessionState sessionState) {
        this.sessionState = sessionState;
    }

    @Generated
    public boolean isTempBanned() {
        return tempBanned;
    }

    @Generated
    public void setTempBanned(boolean tempBanned) {
        this.tempBanned = tempBanned;
    }

    @Generated
    public boolean isPasswordSet() {
        return passwordSet;
    }

    @Generated
    public void setPasswordSet(boolean passwordSet) {
        this.passwordSet = passwordSet;
    }

    @Generated
    public boolean isSessionActive() {
        return sessionActive;
    }

    @Generated
    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    private void fillMap(Map<String, String> map, ConfigAccessor config, String value) {
        for (String path : config.getStore().getPaths()) {
            map.put(path, value);
        }
    }

    private void saveToYaml(File file, Map<String, String> values) {
        try {
            Yaml yaml = YamlUtil.createYaml(yamlFlag != 0);
            MappingNode mappingNode = YamlUtil.loadMappingNode(yaml, file);
            YamlUtil.transformValues(mappingNode, decryptSite0(rootPathIndex, rootPathKey), (path, node) -> {
                String replacement = values.get(path);
                if (replacement == null) {
                    return null;
                }
                return new ScalarNode(node.getTag(), replacement, node.getStartMark(), node.getEndMark(),
                        DumperOptions.ScalarStyle.PLAIN);
            });
            try (FileWriter writer = new FileWriter(file)) {
                yaml.serialize(mappingNode, writer);
            }
        } catch (Throwable thrown) {
            throw bypass(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // links the call site to the static string decryptor a(int, long)
            return new MutableCallSite(lookup.findStatic(AccountSettings.class, "a",
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 125, 66),
                            AccountSettings.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 125, 66) + string
                    + StringDecoder7.A("", (byte) 125, 65) + methodType.toString(), e);
        }
    }

    // Looked up by name; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x52L ^ 0x30475ddf50456401L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance("");
                factory = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 110, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            keyBytes[1] = (byte) ((key << 1 * 8) >>> 56);
            keyBytes[2] = (byte) ((key << 2 * 8) >>> 56);
            keyBytes[3] = (byte) ((key << 3 * 8) >>> 56);
            keyBytes[4] = (byte) ((key << 4 * 8) >>> 56);
            keyBytes[5] = (byte) ((key << 5 * 8) >>> 56);
            keyBytes[6] = (byte) ((key << 6 * 8) >>> 56);
            keyBytes[7] = (byte) ((key << 7 * 8) >>> 56);
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            byte[] ivBytes = new byte[8];
            IvParameterSpec parameterSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, parameterSpec);
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(encrypted);
            decryptedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public void saveData(PluginContext context) {
        File settingsFile = context.getConfiguration().getFile();
        File accountFile = new File(context.getDataFolder() + File.separator
                + decryptSite1(folderIndexBits & folderIndexMask, folderKey),
                decryptSite2(fileIndex, fileKeyLeft ^ fileKeyRight));
        Map<String, String> map = new HashMap<>();
        fillMap(map, ArgsProvider.PASSWORD_STATE, passwordState.name().toUpperCase());
        fillMap(map, ArgsProvider.LOGIN_STATE, loginState.name().toUpperCase());
        Map<String, String> accountData = new HashMap<>();
        fillMap(accountData, PluginConfig.AUTO_LOGIN, Boolean.toString(autoLogin));
        fillMap(accountData, PluginConfig.SESSION_STATE, sessionState.name().toUpperCase());
        fillMap(accountData, PluginConfig.TEMP_BANNED, Boolean.toString(tempBanned));
        fillMap(accountData, PluginConfig.PASSWORD_SET, Boolean.toString(passwordSet));
        fillMap(accountData, PluginConfig.SESSION_ACTIVE, Boolean.toString(sessionActive));
        saveToYaml(settingsFile, map);
        if (accountFile.exists()) {
            saveToYaml(accountFile, accountData);
        }
        AuthSettings.reload(context);
        context.getPlatform().getOnlinePlayers().forEach(receiver -> receiver.sendMessage(
                LocalizedMessages.format(MessageKey.SETTINGS_APPLIED, receiver, new Object[messageArgCount])));
        context.getAuthDatabase().stop();
        context.getAuthDatabase().start();
    }

    @Override
    @Generated
    public String toString() {
        return decryptSite3(passwordStateLabelBits & passwordStateLabelMask, passwordStateLabelKey) +
                getPasswordState() +
                decryptSite4(loginStateLabelBits & loginStateLabelMask, loginStateLabelKey) +
                getLoginState() +
                decryptSite5(autoLoginLabelBits & autoLoginLabelMask, autoLoginLabelKey) +
                isAutoLogin() +
                decryptSite6(sessionStateLabelIndex, sessionStateLabelKeyLeft ^ sessionStateLabelKeyRight) +
                getSessionState() +
                decryptSite7(tempBannedLabelIndex, tempBannedLabelKey) +
                isTempBanned() +
                decryptSite8(passwordSetLabelBits & passwordSetLabelMask, passwordSetLabelKey) +
                isPasswordSet() +
                decryptSite9(sessionActiveLabelIndex, sessionActiveLabelKeyLeft ^ sessionActiveLabelKeyRight) +
                isSessionActive() +
                decryptSite10(trailingLabelIndex, trailingLabelKeyLeft ^ trailingLabelKeyRight);
    }

    private static void decryptStrings() {
        try {
            long key = keySeed ^ 0x30475ddf50456401L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // the cipher prepared here is not used by the assignments below
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 98, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 98, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 98, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 98, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw bypass(thrown);
        }
    }

    public static AccountSettings create() {
        return new AccountSettings();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException bypass(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(getDecryptString1(), MethodHandles.lookup(), "",
                        getDecryptString2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable inner) {
            throw Linkage.pass(inner);
        }
    }

    private static MethodHandle getDecryptString1() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountSettings.class, "", getDecryptString3()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType getDecryptString2() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodType getDecryptString3() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(getDecryptString1(), MethodHandles.lookup(), "",
                        getDecryptString2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable inner) {
            throw Linkage.pass(inner);
        }
    }

    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(getDecryptString1(), MethodHandles.lookup(), "",
                        getDecryptString2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable inner) {
            throw Linkage.pass(inner);
        }
    }

    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(getDecryptString1(), MethodHandles.lookup(), "",
                        getDecryptString2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable inner) {
            throw Linkage.pass(inner);
        }
    }

    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(getDecryptString1(), MethodHandles.lookup(), "",
                        getDecryptString2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable inner) {
            throw Linkage.pass(inner);
        }
    }

    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(getDecryptString1(), MethodHandles.lookup(), "",
                        getDecryptString2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable inner) {
            throw Linkage.pass(inner);
        }
    }

    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(getDecryptString1(), MethodHandles.lookup(), "",
                        getDecryptString2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable inner) {
            throw Linkage.pass(inner);
        }
    }

    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(getDecryptString1(), MethodHandles.lookup(), "",
                        getDecryptString2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable inner) {
            throw Linkage.pass(inner);
        }
    }

    private static String decryptSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(getDecryptString1(), MethodHandles.lookup(), "",
                        getDecryptString2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable inner) {
            throw Linkage.pass(inner);
        }
    }

    private static String decryptSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(getDecryptString1(), MethodHandles.lookup(), "",
                        getDecryptString2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable inner) {
            throw Linkage.pass(inner);
        }
    }

    private static String decryptSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(getDecryptString1(), MethodHandles.lookup(), "",
                        getDecryptString2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable inner) {
            throw Linkage.pass(inner);
        }
    }

    // Lazily resolved call sites and handles, one cell each; a failed link is remembered and rethrown.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
