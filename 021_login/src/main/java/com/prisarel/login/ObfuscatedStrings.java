package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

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
import java.util.Collections;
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

public class ObfuscatedStrings {

    private static final long MAX_FILE_AGE = 2592000000L; // 30 dias

    private static final Yaml yaml = new Yaml(new Constructor(new LoaderOptions()));

    private static long keySeed;
    private static String[] stringsB;
    private static String[] stringsA;

    // index and key arguments of the encrypted string sites
    private static int oldFileIndex;
    private static long oldFileKey;
    private static int oldFileSuffixIndex;
    private static long oldFileSuffixKey;
    private static long oldFileSuffixMask;
    private static int primaryPathIndex;
    private static long primaryPathKey;
    private static long primaryPathMask;
    private static int secondaryPathIndex;
    private static long secondaryPathKey;
    private static long secondaryPathMask;
    private static int jarSuffixIndex;
    private static long jarSuffixKey;
    private static long jarSuffixMask;
    private static int nameEntryIndex;
    private static long nameEntryKey;
    private static long nameEntryMask;
    private static int deleteFailedIndex;
    private static int deleteFailedIndexMask;
    private static long deleteFailedKey;
    private static int deleteFailedSuffixIndex;
    private static int deleteFailedSuffixIndexMask;
    private static long deleteFailedSuffixKey;
    private static int readErrorIndex;
    private static long readErrorKey;
    private static long readErrorMask;
    private static int readErrorFileIndex;
    private static long readErrorFileKey;
    private static long readErrorFileMask;
    private static int readErrorSuffixIndex;
    private static long readErrorSuffixKey;
    private static long readErrorSuffixMask;
    private static int scanErrorIndex;
    private static long scanErrorKey;

    static {
        oldFileIndex = Integer.reverse(0);
        oldFileKey = Long.reverse(3015163239232144461L);
        oldFileSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        oldFileSuffixKey = Long.reverse(-1308292403043531699L);
        oldFileSuffixMask = Long.reverse(-4323455642275676160L);
        primaryPathIndex = (524288 >>> 82 | 524288 << ~82 + 1) & ~0;
        primaryPathKey = Long.reverse(-1308292403043531699L);
        primaryPathMask = Long.reverse(-4323455642275676160L);
        secondaryPathIndex = (1572864 >>> 179 | 1572864 << -179) & ~0;
        secondaryPathKey = Long.reverse(-1308292403043531699L);
        secondaryPathMask = Long.reverse(-4323455642275676160L);
        jarSuffixIndex = (65536 >>> 174 | 65536 << -174) & ~0;
        jarSuffixKey = Long.reverse(-1308292403043531699L);
        jarSuffixMask = Long.reverse(-4323455642275676160L);
        nameEntryIndex = Integer.reverse(-1610612736);
        nameEntryKey = Long.reverse(-1308292403043531699L);
        nameEntryMask = Long.reverse(-4323455642275676160L);
        deleteFailedIndex = (12288 >>> 235 | 12288 << ~235 + 1) & ~0;
        deleteFailedIndexMask = -1 >>> 154 | -1 << ~154 + 1;
        deleteFailedKey = Long.reverse(3015163239232144461L);
        deleteFailedSuffixIndex = 14336 >>> 11 | 14336 << ~11 + 1;
        deleteFailedSuffixIndexMask = Integer.reverse(-1);
        deleteFailedSuffixKey = Long.reverse(3015163239232144461L);
        readErrorIndex = Integer.reverse(268435456);
        readErrorKey = Long.reverse(-1308292403043531699L);
        readErrorMask = Long.reverse(-4323455642275676160L);
        readErrorFileIndex = (36 >>> 34 | 36 << ~34 + 1) & ~0;
        readErrorFileKey = Long.reverse(-1308292403043531699L);
        readErrorFileMask = Long.reverse(-4323455642275676160L);
        readErrorSuffixIndex = Integer.reverse(1342177280);
        readErrorSuffixKey = Long.reverse(-1308292403043531699L);
        readErrorSuffixMask = Long.reverse(-4323455642275676160L);
        scanErrorIndex = Integer.reverse(-805306368);
        scanErrorKey = Long.reverse(3015163239232144461L);
        stringsA = new String[12];
        stringsB = new String[12];
        loadStrings();
    }

    // Fills the table of encrypted strings.
    private static void loadStrings() {
        try {
            keySeed = -5610926112436642889L;
            long key = keySeed ^ 0x49fd5e52584593aaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bb8 = new byte[]{(byte) (key >>> 56), (byte) ((key << 8) >>> 56), (byte) ((key << 16) >>> 56), (byte) ((key << 24) >>> 56), (byte) ((key << 32) >>> 56), (byte) ((key << 40) >>> 56), (byte) ((key << 48) >>> 56), (byte) ((key << 56) >>> 56)};
            cipher.init(2, skeyFactory.generateSecret(new DESKeySpec(bb8)), new IvParameterSpec(new byte[8]));
            int x;
            int passes;
            for (x = 0, passes = 1; x < passes; ++x) {
                switch (x) {
                    case 0: {
                        stringsB[0] = StringDecoder7.E("", (byte) 50, 69);
                        stringsB[1] = StringDecoder7.C("", (byte) 50, 67);
                        stringsB[2] = StringDecoder7.C("", (byte) 50, 67);
                        stringsB[3] = StringDecoder7.C("", (byte) 50, 67);
                        stringsB[4] = StringDecoder7.B("", (byte) 50, 66);
                        stringsB[5] = StringDecoder7.B("", (byte) 50, 66);
                        stringsB[6] = StringDecoder7.A("", (byte) 50, 65);
                        stringsB[7] = StringDecoder7.C("", (byte) 50, 67);
                        stringsB[8] = StringDecoder7.B("", (byte) 50, 66);
                        stringsB[9] = StringDecoder7.A("", (byte) 50, 65);
                        stringsB[10] = StringDecoder7.F("", (byte) 50, 70);
                        stringsB[11] = StringDecoder7.C("", (byte) 50, 67);
                        break;
                    }
                    case 1: {
                        stringsB[0] = StringDecoder7.A("", (byte) 50, 65);
                        stringsB[1] = StringDecoder7.D("", (byte) 50, 68);
                        stringsB[2] = StringDecoder7.F("", (byte) 50, 70);
                        stringsB[3] = StringDecoder7.B("", (byte) 50, 66);
                        stringsB[4] = StringDecoder7.B("", (byte) 50, 66);
                        stringsB[5] = StringDecoder7.B("", (byte) 50, 66);
                        stringsB[6] = StringDecoder7.F("", (byte) 50, 70);
                        stringsB[7] = StringDecoder7.D("", (byte) 50, 68);
                        stringsB[8] = StringDecoder7.E("", (byte) 50, 69);
                        stringsB[9] = StringDecoder7.E("", (byte) 50, 69);
                        stringsB[10] = StringDecoder7.C("", (byte) 50, 67);
                        stringsB[11] = StringDecoder7.D("", (byte) 50, 68);
                        break;
                    }
                    case 2: {
                        stringsB[0] = StringDecoder7.A("", (byte) 50, 65);
                        break;
                    }
                    case 4: {
                        stringsB[0] = StringDecoder7.E("", (byte) 50, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (l ^ 0x23) ^ 0x49fd5e52584593aaL;
        if (stringsA[i] == null) {
            Cipher cipher;
            SecretKeyFactory skeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 31, 69));
            }
            byte[] bb8 = new byte[]{(byte) (key >>> 56), (byte) ((key << 8) >>> 56), (byte) ((key << 16) >>> 56), (byte) ((key << 24) >>> 56), (byte) ((key << 32) >>> 56), (byte) ((key << 40) >>> 56), (byte) ((key << 48) >>> 56), (byte) ((key << 56) >>> 56)};
            cipher.init(2, skeyFactory.generateSecret(new DESKeySpec(bb8)), new IvParameterSpec(new byte[8]));
            stringsA[i] = new String(cipher.doFinal(Base64.getDecoder().decode(stringsB[i])), StandardCharsets.UTF_8);
        }
        return stringsA[i];
    }

    @Nullable
    public static Map<String, Object> readJarYaml(File file, String path) {
        try {
            if (path == null) {
                return null;
            }
            JarFile jarFile = new JarFile(file);
            try {
                JarEntry entry = jarFile.getJarEntry(path);
                if (entry != null) {
                    InputStream inputStream = jarFile.getInputStream(entry);
                    try {
                        return (Map<String, Object>) yaml.load(inputStream);
                    } finally {
                        if (Collections.singletonList(inputStream).get(0) != null) {
                            inputStream.close();
                        }
                    }
                }
                return null;
            } finally {
                if (Collections.singletonList(jarFile).get(0) != null) {
                    jarFile.close();
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void cleanOldFiles(PluginBridge<?> bridge, File toClean) throws IOException {
        if (toClean.isDirectory()) {
            cleanDirectory(bridge, toClean);
        } else {
            if (!FileUtils.isOlderThan(toClean, MAX_FILE_AGE)) {
                return; // not old
            }
            if (SettingsStore.isLoaded()) {
                Logger2.info(decodeSite0(oldFileIndex, oldFileKey) + toClean + decodeSite1(oldFileSuffixIndex, oldFileSuffixKey ^ oldFileSuffixMask), new Object[0]);
            }
            if (!toClean.delete()) {
                toClean.deleteOnExit();
            }
        }
    }

    private static void cleanDirectory(PluginBridge<?> bridge, File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        File[] listOfFiles = files;
        int length = listOfFiles.length;

        for (int index = 0; index < length; ++index) {
            File file = listOfFiles[index];
            cleanOldFiles(bridge, file);
        }

    }

    // Deletes other jars in the folder whose descriptor declares the same plugin name.
    public static void deleteDuplicateJars(PluginBridge<?> bridge, File packageFile) {
        String path;
        if (bridge.getEnvironment().getActionType() == ActionType.ALTERNATE) {
            path = decodeSite2(primaryPathIndex, primaryPathKey ^ primaryPathMask);
        } else {
            path = decodeSite3(secondaryPathIndex, secondaryPathKey ^ secondaryPathMask);
        }

        String pluginName = bridge.getPluginInfo().getFile().getName();

        try {
            File[] files = packageFile.listFiles();
            if (files == null) {
                return;
            }

            File[] listOfFiles = files;
            int length = listOfFiles.length;

            for (int index = 0; index < length; ++index) {
                File file = listOfFiles[index];
                if (!file.isDirectory()) {
                    String fileName = file.getName();
                    if (!pluginName.equals(fileName) && fileName.endsWith(decodeSite4(jarSuffixIndex, jarSuffixKey ^ jarSuffixMask))) {
                        try {
                            Map<String, Object> descriptor = readJarYaml(file, path);
                            if (descriptor != null) {
                                String name = (String) descriptor.get(decodeSite5(nameEntryIndex, nameEntryKey ^ nameEntryMask));
                                if (bridge.getPluginName().equals(name) && !file.delete()) {
                                    if (SettingsStore.isLoaded()) {
                                        Logger2.warning(decodeSite6(deleteFailedIndex & deleteFailedIndexMask, deleteFailedKey) + fileName + decodeSite7(deleteFailedSuffixIndex & deleteFailedSuffixIndexMask, deleteFailedSuffixKey), new Object[0]);
                                    }

                                    file.deleteOnExit();
                                }
                            }
                        } catch (Throwable error) {
                            if (SettingsStore.isLoaded()) {
                                Logger2.error(decodeSite8(readErrorIndex, readErrorKey ^ readErrorMask) + error.getMessage() + decodeSite9(readErrorFileIndex, readErrorFileKey ^ readErrorFileMask) + fileName + decodeSite10(readErrorSuffixIndex, readErrorSuffixKey ^ readErrorSuffixMask), error, new Object[0]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.exception(e);
            Logger2.warning(decodeSite11(scanErrorIndex, scanErrorKey), new Object[0]);
        }

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Links the encrypted string sites to the decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ObfuscatedStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 29, 67), ObfuscatedStrings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 29, 66) + name + StringDecoder7.B("", (byte) 29, 66) + type.toString(), e);
        }
    }

    private static String decodeSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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
                        MethodHandles.lookup().findStatic(ObfuscatedStrings.class, "", bootstrapType()),
                        null);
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

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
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
