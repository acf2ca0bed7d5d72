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

@SuppressWarnings("unchecked")
public class FileMigrator {

    // Thirty days in milliseconds
    private static final long MAX_FILE_AGE = 2592000000L;
    private static final Yaml yaml;

    private static int mapParamIndex;
    private static long accessibleFlag;
    private static long index;
    private static int classNameArgIndex;
    private static int limit;
    private static long methodAccessibleFlag;
    private static long cipherKeyLong;
    private static String[] failedLookups;
    private static String[] stringTable;
    private static int failedLookupsSize;
    private static int stringTableSize;
    private static int classNameSize;
    private static long classNameKey;
    private static long descriptorMask;
    private static int descriptorSize;
    private static long descriptorKey;
    private static int keyMaskB;
    private static long oneIndex;
    private static long keySeedC;
    private static int keyMaskA;
    private static long separatorKeyLow;
    private static long constructorArgCount;
    private static int fileArgIndex;
    private static long decryptedCount;
    private static int encryptedCount;
    private static long noArgIndex;
    private static int encryptedTableSize;
    private static long firstHandlerIndex;
    private static int prefixKeyHigh;
    private static int prefixKeyLow;
    private static long suffixIndex;
    private static int suffixMask;
    private static long seedLong;
    private static long tailIndex;
    private static int tailKeyLow;
    private static int handlerTableSize;
    private static long secondHandlerIndex;

    static {
        mapParamIndex = (0 >>> 80 | 0 << -80) & ~0;
        accessibleFlag = Long.reverse(6162320778564281681L);
        index = Long.reverse(-6341068275337658368L);
        classNameArgIndex = Integer.reverse(Integer.MIN_VALUE);
        limit = Integer.reverse(-1);
        methodAccessibleFlag = Long.reverse(-178747496773376687L);
        classNameSize = Integer.reverse(1073741824);
        classNameKey = Long.reverse(6162320778564281681L);
        descriptorMask = Long.reverse(-6341068275337658368L);
        descriptorSize = (6291456 >>> 181 | 6291456 << ~181 + 1) & ~0;
        descriptorKey = Long.reverse(-178747496773376687L);
        keyMaskB = Integer.reverse(536870912);
        oneIndex = Long.reverse(6162320778564281681L);
        keySeedC = Long.reverse(-6341068275337658368L);
        keyMaskA = Integer.reverse(-1610612736);
        separatorKeyLow = Long.reverse(6162320778564281681L);
        constructorArgCount = Long.reverse(-6341068275337658368L);
        fileArgIndex = 49152 >>> 205 | 49152 << -205;
        decryptedCount = Long.reverse(-178747496773376687L);
        encryptedCount = Integer.reverse(-536870912);
        noArgIndex = Long.reverse(-178747496773376687L);
        encryptedTableSize = Integer.reverse(268435456);
        firstHandlerIndex = Long.reverse(-178747496773376687L);
        prefixKeyHigh = (144 >>> 4 | 144 << ~4 + 1) & ~0;
        prefixKeyLow = (-1 >>> 12 | -1 << -12) & ~0;
        suffixIndex = Long.reverse(-178747496773376687L);
        suffixMask = Integer.reverse(1342177280);
        seedLong = Long.reverse(6162320778564281681L);
        tailIndex = Long.reverse(-6341068275337658368L);
        tailKeyLow = 45056 >>> 172 | 45056 << ~172 + 1;
        handlerTableSize = (-1 >>> 25 | -1 << ~25 + 1) & ~0;
        secondHandlerIndex = Long.reverse(-178747496773376687L);
        failedLookupsSize = Integer.reverse(805306368);
        stringTableSize = Integer.reverse(805306368);
        failedLookups = new String[failedLookupsSize];
        stringTable = new String[stringTableSize];
        try {
            cipherKeyLong = -8456446859854011990L;
            long key = cipherKeyLong ^ 0x8ebfe3aacf57cf9aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int index = 1; index < 8; ++index) {
                bytes[index] = (byte)(key << index * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            final int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0: {
                        stringTable[0] = StringDecoder7.A("", (byte) 62, 65);
                        stringTable[1] = StringDecoder7.D("", (byte) 62, 68);
                        stringTable[2] = StringDecoder7.E("", (byte) 62, 69);
                        stringTable[3] = StringDecoder7.E("", (byte) 62, 69);
                        stringTable[4] = StringDecoder7.C("", (byte) 62, 67);
                        stringTable[5] = StringDecoder7.E("", (byte) 62, 69);
                        stringTable[6] = StringDecoder7.A("", (byte) 62, 65);
                        stringTable[7] = StringDecoder7.A("", (byte) 62, 65);
                        stringTable[8] = StringDecoder7.E("", (byte) 62, 69);
                        stringTable[9] = StringDecoder7.B("", (byte) 62, 66);
                        stringTable[10] = StringDecoder7.F("", (byte) 62, 70);
                        stringTable[11] = StringDecoder7.F("", (byte) 62, 70);
                        continue;
                    }
                    case 1: {
                        stringTable[0] = StringDecoder7.F("", (byte) 62, 70);
                        stringTable[1] = StringDecoder7.B("", (byte) 62, 66);
                        stringTable[2] = StringDecoder7.B("", (byte) 62, 66);
                        stringTable[3] = StringDecoder7.B("", (byte) 62, 66);
                        stringTable[4] = StringDecoder7.E("", (byte) 62, 69);
                        stringTable[5] = StringDecoder7.E("", (byte) 62, 69);
                        stringTable[6] = StringDecoder7.C("", (byte) 62, 67);
                        stringTable[7] = StringDecoder7.E("", (byte) 62, 69);
                        stringTable[8] = StringDecoder7.B("", (byte) 62, 66);
                        stringTable[9] = StringDecoder7.E("", (byte) 62, 69);
                        stringTable[10] = StringDecoder7.B("", (byte) 62, 66);
                        stringTable[11] = StringDecoder7.D("", (byte) 62, 68);
                        continue;
                    }
                    case 2: {
                        stringTable[0] = StringDecoder7.A("", (byte) 62, 65);
                        continue;
                    }

                    case 4:
                        stringTable[0] = StringDecoder7.A("", (byte) 62, 65);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
        yaml = new Yaml();
    }

    // Resolved by name from the bootstrap method
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        seed = (seed ^ 21L) ^ 0x8ebfe3aacf57cf9aL;
        if (FileMigrator.failedLookups[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory =
                        SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 86, 66));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(seed >>> 56);
            for (int index2 = 1; index2 < 8; ++index2) {
                bytes[index2] = (byte)(seed << index2 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            FileMigrator.failedLookups[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(FileMigrator.stringTable[index])),
                    StandardCharsets.UTF_8);

        }
        return FileMigrator.failedLookups[index];
    }

    private static void deleteChildren(BungeePluginWrapper<?> plugin, File file) throws IOException {
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return;
        }
        File[] array;
        for (int length = (array = listFiles).length, i = 0; i < length; ++i) {
            deleteOldFile(plugin, array[i]);
        }
    }

    public static void removeOldVersions(BungeePluginWrapper<?> plugin, File datafolder) {
        String yml_location =
                plugin.getEnvironment().getPlatform() == PluginPlatform.ALTERNATE
                        ? decodeSite0(classNameSize, classNameKey ^ descriptorMask)
                        : decodeSite1(descriptorSize, descriptorKey);
        File currentVersion = plugin.getLoader().getFile();
        String currentName = currentVersion.getName();

        try {
            File[] list = datafolder.listFiles();
            if (list == null) {
                return;
            }

            for (File file : list) {
                if (file.isDirectory()) {
                    continue;
                }

                String fileName = file.getName();
                if (currentName.equals(fileName) || !fileName.endsWith(decodeSite2(keyMaskB, oneIndex ^ keySeedC))) {
                    continue;
                }

                try {
                    Map<String, Object> config = loadYamlEntry(file, yml_location);
                    if (config != null) {
                        String pluginVersion = (String) config.get(decodeSite3(keyMaskA, separatorKeyLow ^ constructorArgCount));
                        if (plugin.getVersion().equals(pluginVersion) && !file.delete()) {
                            if (SettingWriter.isEnabled()) {
                                ErrorLogger.warn(decodeSite4(fileArgIndex, decryptedCount) + fileName + decodeSite5(encryptedCount, noArgIndex),
                                        new Object[0]);
                            }
                            file.deleteOnExit();
                        }
                    }
                } catch (Throwable e) {
                    if (SettingWriter.isEnabled()) {
                        ErrorLogger.error(decodeSite6(encryptedTableSize, firstHandlerIndex) + e.getMessage() + decodeSite7(prefixKeyHigh & prefixKeyLow, suffixIndex) + fileName + decodeSite8(suffixMask, seedLong ^ tailIndex), e,
                                new Object[0]);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            ErrorLogger.warn(decodeSite9(tailKeyLow & handlerTableSize, secondHandlerIndex), new Object[0]);
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(FileMigrator.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 56, 66),
                                    FileMigrator.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 56, 66) + name
                    + StringDecoder7.B("", (byte) 56, 66) + type.toString(), e);
        }
    }

    @Nullable
    public static Map<String, Object> loadYamlEntry(File jar, String path) {
        try {
            if (path != null) {
                try (JarFile jarFile = new JarFile(jar)) {
                    JarEntry entry = jarFile.getJarEntry(path);
                    if (entry != null) {
                        try (InputStream inputStream = jarFile.getInputStream(entry)) {
                            return yaml.load(inputStream);
                        }
                    }
                }
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void deleteOldFile(BungeePluginWrapper<?> plugin, File file)
            throws IOException {
        if (file.isDirectory()) {
            deleteChildren(plugin, file);
            return;
        }

        if (!FileUtil.isOlderThan(file, Long.reverse(5486945274691584L))) {
            return;
        }

        if (SettingWriter.isEnabled()) {
            ErrorLogger.info(decodeSite10(mapParamIndex, accessibleFlag ^ index) + file
                    + decodeSite11(classNameArgIndex & limit, methodAccessibleFlag), new Object[0]);
        }

        if (!file.delete()) {
            file.deleteOnExit();
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static String decodeSite0(final int handlerId, final long version) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(handlerId, version);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                FileMigrator.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }

        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        });
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static String decodeSite1(final int handlerId, final long version) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(handlerId, version);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite2(final int handlerId, final long version) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(handlerId, version);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite3(final int handlerId, final long version) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(handlerId, version);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite4(final int handlerId, final long version) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(handlerId, version);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite5(final int handlerId, final long version) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(handlerId, version);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite6(final int handlerId, final long version) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(handlerId, version);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite7(final int handlerId, final long version) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(handlerId, version);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite8(final int handlerId, final long version) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(handlerId, version);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite9(final int handlerId, final long version) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(handlerId, version);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite10(final int handlerId, final long version) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(handlerId, version);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite11(final int handlerId, final long version) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(handlerId, version);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(13);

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
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                        bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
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
            throw (T)t;
        }
    }


}
