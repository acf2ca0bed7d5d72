package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StaleJarCleaner {
    private static long cipherSeed;
    private static long scanErrorKeyB;
    private static long readErrorPrefixKey;
    private static long purgeMessageKey;
    private static long jarEntryKey;
    private static long deleteFailPrefixKeyA;
    private static final Yaml yamlParser;
    private static long deleteFailSuffixKeyA;
    private static long suffixKey;
    private static long purgeSuffixKeyA;
    private static int readErrorSuffixIndexA;
    private static int deleteFailPrefixIndex;
    private static long deleteFailPrefixKeyB;
    private static int purgeSuffixIndex;
    private static long scanErrorKeyA;
    private static long purgeAgeMillis;
    private static long labelKeyB;
    private static String[] decryptedStrings;
    private static int suffixIndexA;
    private static final long thirtyDaysMillis = 30L * 24L * 60L * 60L * 1000L;
    private static long readErrorSuffixKey;
    private static int purgeMessageIndex;
    private static int readErrorMiddleIndexA;
    private static int deleteFailSuffixIndex;
    private static String[] encryptedStrings;
    private static int jarEntryIndex;
    private static int scanErrorIndex;
    private static long altJarEntryKeyA;
    private static int altJarEntryIndex;
    private static int encryptedCount;
    private static long labelKeyA;
    private static long purgeSuffixKeyB;
    private static int readErrorMiddleIndexB;
    private static int readErrorPrefixIndex;
    private static int labelKeyIndex;
    private static int decryptedCount;
    private static long altJarEntryKeyB;
    private static long deleteFailSuffixKeyB;
    private static int readErrorSuffixIndexB;
    private static long readErrorMiddleKey;
    private static int suffixIndexB;

    // Keys handed to the encrypted string call sites
    static {
        purgeAgeMillis = Long.reverse(5486945274691584L);
        purgeMessageIndex = 0 >>> 52 | 0 << -52;
        purgeMessageKey = Long.reverse(-5313915752421814254L);
        purgeSuffixIndex = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << ~63 + 1;
        purgeSuffixKeyA = Long.reverse(1891843651370979346L);
        purgeSuffixKeyB = Long.reverse(-6052837899185946624L);
        jarEntryIndex = Integer.reverse(1073741824);
        jarEntryKey = Long.reverse(-5313915752421814254L);
        altJarEntryIndex = Integer.reverse(-1073741824);
        altJarEntryKeyA = Long.reverse(1891843651370979346L);
        altJarEntryKeyB = Long.reverse(-6052837899185946624L);
        suffixIndexA = 134217728 >>> 57 | 134217728 << -57;
        suffixIndexB = (-1 >>> 212 | -1 << ~212 + 1) & ~0;
        suffixKey = Long.reverse(-5313915752421814254L);
        labelKeyIndex = 167772160 >>> 25 | 167772160 << -25;
        labelKeyA = Long.reverse(1891843651370979346L);
        labelKeyB = Long.reverse(-6052837899185946624L);
        deleteFailPrefixIndex = (768 >>> 231 | 768 << ~231 + 1) & ~0;
        deleteFailPrefixKeyA = Long.reverse(1891843651370979346L);
        deleteFailPrefixKeyB = Long.reverse(-6052837899185946624L);
        deleteFailSuffixIndex = (-536870912 >>> 93 | -536870912 << ~93 + 1) & ~0;
        deleteFailSuffixKeyA = Long.reverse(1891843651370979346L);
        deleteFailSuffixKeyB = Long.reverse(-6052837899185946624L);
        readErrorPrefixIndex = (536870912 >>> 90 | 536870912 << -90) & ~0;
        readErrorPrefixKey = Long.reverse(-5313915752421814254L);
        readErrorMiddleIndexA = Integer.reverse(-1879048192);
        readErrorMiddleIndexB = Integer.reverse(-1);
        readErrorMiddleKey = Long.reverse(-5313915752421814254L);
        readErrorSuffixIndexA = (1310720 >>> 49 | 1310720 << ~49 + 1) & ~0;
        readErrorSuffixIndexB = Integer.reverse(-1);
        readErrorSuffixKey = Long.reverse(-5313915752421814254L);
        scanErrorIndex = Integer.reverse(-805306368);
        scanErrorKeyA = Long.reverse(1891843651370979346L);
        scanErrorKeyB = Long.reverse(-6052837899185946624L);
        decryptedCount = 192 >>> 132 | 192 << -132;
        encryptedCount = 6291456 >>> 147 | 6291456 << ~147 + 1;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        yamlParser = new Yaml();
    }

    // Caches the linked call sites and method handles, or the linkage error they failed with
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) made;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || !bootstrap.type().parameterType(0).equals(MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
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

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String method, MethodType descriptor) {
        try {
            return new MutableCallSite(lookup.findStatic(StaleJarCleaner.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 48, 69), StaleJarCleaner.class.getClassLoader())).asType(descriptor));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 48, 68) + method + StringDecoder7.F("", (byte) 48, 70) + descriptor.toString(), e);
        }
    }

    public static void removeStaleJars(PluginBridge<?> core, File folder) {
        String jarName = core.getStrategy().getConnectionState() == ConnectionState.PRIMARY
                ? stringSite0(jarEntryIndex, jarEntryKey)
                : stringSite1(altJarEntryIndex, altJarEntryKeyA ^ altJarEntryKeyB);

        String currentJar = core.getCore().getFile().getName();

        try {
            File[] files = folder.listFiles();
            if (files == null) {
                return;
            }

            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }

                String fileName = file.getName();
                if (currentJar.equals(fileName)) {
                    continue;
                }

                if (!fileName.endsWith(stringSite2(suffixIndexA & suffixIndexB, suffixKey))) {
                    continue;
                }

                try {
                    Map<String, Object> settings = readYamlFromJar(file, jarName);
                    if (settings != null) {
                        String name = (String) settings.get(stringSite3(labelKeyIndex, labelKeyA ^ labelKeyB));
                        if (core.getLabel().equals(name)) {
                            if (!file.delete()) {
                                if (StringTable.isActive()) {
                                    ErrorLogger.log(stringSite4(deleteFailPrefixIndex, deleteFailPrefixKeyA ^ deleteFailPrefixKeyB) + fileName + stringSite5(deleteFailSuffixIndex, deleteFailSuffixKeyA ^ deleteFailSuffixKeyB));
                                }
                                file.deleteOnExit();
                            }
                        }
                    }
                } catch (Throwable e) {
                    if (StringTable.isActive()) {
                        ErrorLogger.log(stringSite6(readErrorPrefixIndex, readErrorPrefixKey) + e.getMessage() + stringSite7(readErrorMiddleIndexA & readErrorMiddleIndexB, readErrorMiddleKey) + fileName + stringSite8(readErrorSuffixIndexA & readErrorSuffixIndexB, readErrorSuffixKey));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(stringSite9(scanErrorIndex, scanErrorKeyA ^ scanErrorKeyB));
        }
    }

    // Looked up by name when the string call sites are linked
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long s = seed ^ 0x35L ^ 0xde1e7b71ac0ce57L;
        if (decryptedStrings[i] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception error) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 7, 67));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (s >>> 56);
            for (int a = 1; a < 8; a++) {
                key[a] = (byte) (s << a * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    public static void purgeFile(PluginBridge<?> core, File file) throws IOException {
        if (file.isDirectory()) {
            purgeDirectory(core, file);
        } else if (FileIo.isOlderThan(file, purgeAgeMillis)) {
            if (StringTable.isActive()) {
                ErrorLogger.logDebug(stringSite10(purgeMessageIndex, purgeMessageKey) + file + stringSite11(purgeSuffixIndex, purgeSuffixKeyA ^ purgeSuffixKeyB));
            }
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }

    @Nullable
    public static Map<String, Object> readYamlFromJar(File file, String jarName) {
        if (jarName != null) {
            try (JarFile jarFile = new JarFile(file)) {
                JarEntry jarEntry = jarFile.getJarEntry(jarName);
                if (jarEntry != null) {
                    try (InputStream inputStream = jarFile.getInputStream(jarEntry)) {
                        return (Map<String, Object>) yamlParser.load(inputStream);
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }
        return null;
    }

    private static void initStrings() {
        Cipher c;
        SecretKeyFactory skf;
        try {
            cipherSeed = 5190910190869054040L;
            long s = cipherSeed ^ 0xde1e7b71ac0ce57L;
            c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (s >>> 56);
            for (int a = 1; a < 8; a++) {
                key[a] = (byte) (s << a * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
        } catch (Throwable e) {
            throw rethrow(e);
        }
        for (int loopStart0 = 0, loopEnd0 = 1, i0 = loopStart0; i0 < loopEnd0; i0++) {
            switch (i0) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 114, 69);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 114, 69);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 114, 66);
                    encryptedStrings[3] = StringDecoder7.C("", (byte) 114, 67);
                    encryptedStrings[4] = StringDecoder7.F("", (byte) 114, 70);
                    encryptedStrings[5] = StringDecoder7.D("", (byte) 114, 68);
                    encryptedStrings[6] = StringDecoder7.C("", (byte) 114, 67);
                    encryptedStrings[7] = StringDecoder7.E("", (byte) 114, 69);
                    encryptedStrings[8] = StringDecoder7.A("", (byte) 114, 65);
                    encryptedStrings[9] = StringDecoder7.E("", (byte) 114, 69);
                    encryptedStrings[10] = StringDecoder7.F("", (byte) 114, 70);
                    encryptedStrings[11] = StringDecoder7.B("", (byte) 114, 66);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 114, 67);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 114, 69);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 114, 65);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 114, 68);
                    encryptedStrings[4] = StringDecoder7.F("", (byte) 114, 70);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 114, 66);
                    encryptedStrings[6] = StringDecoder7.D("", (byte) 114, 68);
                    encryptedStrings[7] = StringDecoder7.E("", (byte) 114, 69);
                    encryptedStrings[8] = StringDecoder7.A("", (byte) 114, 65);
                    encryptedStrings[9] = StringDecoder7.C("", (byte) 114, 67);
                    encryptedStrings[10] = StringDecoder7.A("", (byte) 114, 65);
                    encryptedStrings[11] = StringDecoder7.D("", (byte) 114, 68);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 114, 69);
                    break;
            }
        }
    }

    private static void purgeDirectory(PluginBridge<?> core, File directory) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            purgeFile(core, file);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String stringSite0(int i, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StaleJarCleaner.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?> parameter0 = MethodHandles.Lookup.class;
        Class<?> parameter1 = String.class;
        Class<?> parameter2 = MethodType.class;
        return MethodType.methodType(Object.class, parameter0, parameter1, parameter2);
    }

    private static MethodType stringSiteType() {
        Class<?> parameter0 = int.class;
        Class<?> parameter1 = long.class;
        return MethodType.methodType(String.class, parameter0, parameter1);
    }

    private static String stringSite1(int i, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String stringSite2(int i, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String stringSite3(int i, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String stringSite4(int i, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String stringSite5(int i, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String stringSite6(int i, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String stringSite7(int i, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String stringSite8(int i, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String stringSite9(int i, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String stringSite10(int i, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String stringSite11(int i, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }
}
