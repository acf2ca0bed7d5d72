package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;

public class BedrockLoginHandler implements LoginHandler {

    private static int nameIndex = Integer.reverse(0);
    private static int keyMask = (-1 >>> 191) | (-1 << (~(191) + 1));
    private static long nameKey = Long.reverse(-1598473526202273379L);
    private static int settingIndex = (131072 >>> 177 | 131072 << -177) & (~0);
    private static long settingKey = Long.reverse(-7074850673084796515L);
    private static long settingSalt = Long.reverse(8358680908399640576L);
    private static int joinVersion = (32 >>> 5 | 32 << (~(5) + 1));
    private static int logPrefixIndex = Integer.reverse(1073741824);
    private static long logPrefixKey = Long.reverse(-1598473526202273379L);
    private static int logArgCount = Integer.reverse(0);
    private static int missingVersionFlag = (32 >>> 165 | 32 << (~(165) + 1)) & (~0);
    private static int presentVersionFlag = 0 >>> 3 | 0 << -3;
    private static int enabledFlag = 0 >>> 168 | 0 << -168;
    private static int separatorIndex = 786432 >>> 242 | 786432 << (~(242) + 1);
    private static long separatorKey = Long.reverse(-7074850673084796515L);
    private static long separatorSalt = Long.reverse(8358680908399640576L);
    private static int linePrefixIndex = Integer.reverse(536870912);
    private static long linePrefixKey = Long.reverse(-1598473526202273379L);
    private static int targetIndex = 41943040 >>> 151 | 41943040 << (~(151) + 1);
    private static int targetMask = Integer.reverse(-1);
    private static long targetKey = Long.reverse(-1598473526202273379L);
    private static int replacementIndex = Integer.reverse(1610612736);
    private static int replacementMask = Integer.reverse(-1);
    private static long replacementKey = Long.reverse(-1598473526202273379L);
    private static int readErrorIndex = (7168 >>> 138 | 7168 << -138) & (~0);
    private static long readErrorKey = Long.reverse(-7074850673084796515L);
    private static long readErrorSalt = Long.reverse(8358680908399640576L);
    private static int readErrorSuffixIndex = (16777216 >>> 85 | 16777216 << (~(85) + 1));
    private static long readErrorSuffixKey = Long.reverse(-7074850673084796515L);
    private static long readErrorSuffixSalt = Long.reverse(8358680908399640576L);
    private static int splitIndex = Integer.reverse(-1879048192);
    private static long splitKey = Long.reverse(-1598473526202273379L);
    private static int writeErrorIndex = Integer.reverse(1342177280);
    private static long writeErrorKey = Long.reverse(-1598473526202273379L);
    private static int writeErrorSuffixIndex = (11 >>> 96 | 11 << -96) & (~0);
    private static int writeErrorSuffixMask = Integer.reverse(-1);
    private static long writeErrorSuffixKey = Long.reverse(-1598473526202273379L);
    private static int cacheSize = Integer.reverse(805306368);
    private static int tableSize = Integer.reverse(805306368);
    private static int initMarker = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decryptedCache = new String[cacheSize];
    // Encrypted string table, decrypted lazily by a(int, long)
    private static String[] lines = new String[tableSize];
    private static long key;
    private static final int initState;
    public static BedrockLoginHandler instance;

    static {
        initLines();
        initState = initMarker;
        instance = new BedrockLoginHandler();
    }

    @Override
    public String getName() {
        return decryptName(nameIndex & keyMask, nameKey);
    }

    @Override
    public boolean isLoginRequired(PluginContext pluginContext, BootstrapStringLinks sessionStore, SqlConnectionWrapper connection)
            throws IOException, SQLException {
        String username = sessionStore.readVersion();
        if (username == null) {
            return (missingVersionFlag & 1) != 0;
        }
        return (presentVersionFlag & 1) != 0;
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    /**
     * Rewrites the config file, applying a replacement to lines that start with
     * a given prefix, then saves the config.
     *
     * @param plugin the plugin instance
     */
    private static void rewriteLoginFile(PluginContext plugin) {
        File file = plugin.getConfig().getFile();
        StringBuilder finalFile = new StringBuilder();
        try (LineReader reader = FileLines.openReader(file)) {
            String line;
            while ((line = reader.readNextLine()) != null) {
                if (finalFile.length() > 0) {
                    finalFile.append(decryptSeparator(separatorIndex, separatorKey ^ separatorSalt));
                }
                String trim = line.trim();
                if (trim.startsWith(decryptLinePrefix(linePrefixIndex, linePrefixKey))) {
                    finalFile.append(line.replace(decryptTarget(targetIndex & targetMask, targetKey),
                            decryptReplacement(replacementIndex & replacementMask, replacementKey)));
                } else {
                    finalFile.append(line);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(decryptReadError(readErrorIndex, readErrorKey ^ readErrorSalt) + file
                    + decryptReadErrorSuffix(readErrorSuffixIndex, readErrorSuffixKey ^ readErrorSuffixSalt), e);
        }
        try {
            if (file.delete()) {
                FileWriter2.writeLinesUtf8(file, finalFile.toString().split(decryptSplitPattern(splitIndex, splitKey)));
                plugin.getConfig().save();
                LoginFileManager.isAllowed(plugin);
            }
        } catch (IOException e) {
            throw new RuntimeException(decryptWriteError(writeErrorIndex, writeErrorKey) + file
                    + decryptWriteErrorSuffix(writeErrorSuffixIndex & writeErrorSuffixMask, writeErrorSuffixKey), e);
        }
    }

    @Override
    public void onJoin(PluginContext plugin, BootstrapStringLinks sessionStore, SqlConnectionWrapper connection) {
        if (plugin.getSettings().hasKey(decryptSetting(settingIndex, settingKey ^ settingSalt))) {
            String playerPrefix = FloodgateApi.getInstance().getPlayerPrefix();
            if (playerPrefix != null && playerPrefix.isEmpty()) {
                rewriteLoginFile(plugin);
            }
        }
        sessionStore.saveVersion(joinVersion);
        Logger3.log(decryptLogPrefix(logPrefixIndex, logPrefixKey) + getName(), new Object[logArgCount]);
    }

    // Looked up by name from bootstrap(...)
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = seed ^ 0x2eL ^ 0x4a15f0fb96f5fbceL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                String str = StringDecoder7.F("", (byte) 125, 70);
                throw new RuntimeException(str);
            }
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) ((derivedKey) >>> 56);
            for (int i = 1; i < 8; i++) {
                keyAsBytes[i] = (byte) ((derivedKey << (i * 8)) >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyAsBytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            decryptedCache[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(lines[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initLines() {
        try {
            key = -5075807605278340167L;
            long decryptionKey = key ^ 0x4a15f0fb96f5fbceL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) ((decryptionKey) >>> 56);
            for (int i = 1; i < 8; i++) {
                keyAsBytes[i] = (byte) ((decryptionKey << (i * 8)) >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyAsBytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            for (int step = 0; step < (1); step++) {
                switch (step) {
                    case 0: {
                        lines[0] = StringDecoder7.F("", (byte) 60, 70);
                        lines[1] = StringDecoder7.A("", (byte) 60, 65);
                        lines[2] = StringDecoder7.C("", (byte) 60, 67);
                        lines[3] = StringDecoder7.A("", (byte) 60, 65);
                        lines[4] = StringDecoder7.E("", (byte) 60, 69);
                        lines[5] = StringDecoder7.B("", (byte) 60, 66);
                        lines[6] = StringDecoder7.B("", (byte) 60, 66);
                        lines[7] = StringDecoder7.A("", (byte) 60, 65);
                        lines[8] = StringDecoder7.D("", (byte) 60, 68);
                        lines[9] = StringDecoder7.D("", (byte) 60, 68);
                        lines[10] = StringDecoder7.B("", (byte) 60, 66);
                        lines[11] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                    }
                    case 1: {
                        lines[0] = StringDecoder7.F("", (byte) 60, 70);
                        lines[1] = StringDecoder7.C("", (byte) 60, 67);
                        lines[2] = StringDecoder7.D("", (byte) 60, 68);
                        lines[3] = StringDecoder7.D("", (byte) 60, 68);
                        lines[4] = StringDecoder7.D("", (byte) 60, 68);
                        lines[5] = StringDecoder7.C("", (byte) 60, 67);
                        lines[6] = StringDecoder7.D("", (byte) 60, 68);
                        lines[7] = StringDecoder7.F("", (byte) 60, 70);
                        lines[8] = StringDecoder7.C("", (byte) 60, 67);
                        lines[9] = StringDecoder7.E("", (byte) 60, 69);
                        lines[10] = StringDecoder7.B("", (byte) 60, 66);
                        lines[11] = StringDecoder7.E("", (byte) 60, 69);
                        break;
                    }
                    case 2: {
                        lines[0] = StringDecoder7.C("", (byte) 60, 67);
                        break;
                    }
                    case 4: {
                        lines[0] = StringDecoder7.E("", (byte) 60, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup header, String what, MethodType methodType) {
        try {
            MethodHandle methodHandle = header.findStatic(BedrockLoginHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 89, 66),
                            BedrockLoginHandler.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 89, 70) + what
                    + StringDecoder7.C("", (byte) 89, 67) + methodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptName(int id, long hash) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(
                        linkHandle(), MethodHandles.lookup(),
                        "",
                        decryptType());
                linkage = CallSiteLinkage.keep(0, built, null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(BedrockLoginHandler.class,
                        "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException failure) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] slots = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, slots);
    }

    private static MethodType decryptType() {
        Class<?>[] slots = {int.class, long.class};
        return MethodType.methodType(String.class, slots);
    }

    private static String decryptSeparator(int id, long hash) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptLinePrefix(int id, long hash) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptTarget(int id, long hash) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptReplacement(int id, long hash) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptReadError(int id, long hash) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptReadErrorSuffix(int id, long hash) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptSplitPattern(int id, long hash) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptWriteError(int id, long hash) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptWriteErrorSuffix(int id, long hash) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptSetting(int id, long hash) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptLogPrefix(int id, long hash) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError built = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                built = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                built = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                built = new NoSuchFieldError(failure.getMessage());
            }
            built.initCause(failure.getCause() == null ? failure : failure.getCause());
            return built;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
