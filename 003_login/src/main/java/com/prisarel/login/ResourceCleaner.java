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

/**
 * Utility class for file system cleanup operations.
 * Removes old files and other jar copies of this plugin.
 */
public class ResourceCleaner {
    private static final long thirtyDaysMillis = 30L * 24 * 60 * 60 * 1000;

    // Index and key arguments of the encrypted string call sites
    private static int deleteLogPrefixIndex = 0;
    private static long deleteLogPrefixKey = Long.reverse(-5353501201173752526L);
    private static long deleteLogPrefixMask = Long.reverse(-8646911284551352320L);
    private static int deleteLogSuffixIndex = 1;
    private static long deleteLogSuffixKey = Long.reverse(4446331587984446770L);
    private static int primaryEntryIndex = 2;
    private static long primaryEntryKey = Long.reverse(-5353501201173752526L);
    private static long primaryEntryMask = Long.reverse(-8646911284551352320L);
    private static int fallbackEntryIndex = 3;
    private static long fallbackEntryKey = Long.reverse(4446331587984446770L);
    private static int fileSuffixIndex = 4;
    private static long fileSuffixKey = Long.reverse(4446331587984446770L);
    private static int nameFieldIndex = 5;
    private static long nameFieldKey = Long.reverse(4446331587984446770L);
    private static int undeletablePrefixIndex = 6;
    private static long undeletablePrefixKey = Long.reverse(-5353501201173752526L);
    private static long undeletablePrefixMask = Long.reverse(-8646911284551352320L);
    private static int undeletableSuffixIndex = 7;
    private static long undeletableSuffixKey = Long.reverse(-5353501201173752526L);
    private static long undeletableSuffixMask = Long.reverse(-8646911284551352320L);
    private static int readErrorPrefixIndex = 8;
    private static long readErrorPrefixKey = Long.reverse(-5353501201173752526L);
    private static long readErrorPrefixMask = Long.reverse(-8646911284551352320L);
    private static int readErrorMiddleIndex = 9;
    private static long readErrorMiddleKey = Long.reverse(4446331587984446770L);
    private static int readErrorSuffixIndex = 10;
    private static long readErrorSuffixKey = Long.reverse(-5353501201173752526L);
    private static long readErrorSuffixMask = Long.reverse(-8646911284551352320L);
    private static int cleanupFailedIndex = 11;
    private static long cleanupFailedKey = Long.reverse(-5353501201173752526L);
    private static long cleanupFailedMask = Long.reverse(-8646911284551352320L);

    private static String[] decrypted;
    private static String[] encrypted;
    private static long keySeed;

    static {
        decrypted = new String[12];
        encrypted = new String[12];
        loadEncryptedStrings();
    }

    private static final Yaml yamlParser = new Yaml(new Constructor(new LoaderOptions()));

    /**
     * Reads a yaml entry from a JAR file, or returns null if the entry is absent.
     */
    @Nullable
    public static Map<String, Object> readYamlFromJar(File file, String entry) {
        try {
            if (entry == null) return null;

            try (JarFile jar = new JarFile(file)) {
                JarEntry jarEntry = jar.getJarEntry(entry);
                if (jarEntry == null) return null;
                try (InputStream inputStream = jar.getInputStream(jarEntry)) {
                    return yamlParser.load(inputStream);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Recursively deletes files older than 30 days in the specified directory.
     *
     * @param platform    Platform context
     * @param directory   Directory to scan
     * @throws IOException If checking a file fails
     */
    private static void deleteFilesRecursively(HostContext<?> platform, File directory) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) return;

        for (File file : files) {
            deleteFileOrDirectory(platform, file);
        }
    }

    /**
     * Deletes a single file if it is older than 30 days; directories are scanned recursively.
     *
     * @param platform  Platform context
     * @param file      Target file/directory
     * @throws IOException If checking the file's age fails
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void deleteFileOrDirectory(HostContext<?> platform, File file) throws IOException {
        if (file.isDirectory()) {
            deleteFilesRecursively(platform, file);
            return;
        }

        if (!ClassLoaders.isOlderThan(file, thirtyDaysMillis)) return;

        if (RecordWriter.isEnabled()) {
            Logger2.info(decodeString0(deleteLogPrefixIndex, deleteLogPrefixKey ^ deleteLogPrefixMask) + file
                    + decodeString1(deleteLogSuffixIndex, deleteLogSuffixKey));
        }

        if (!file.delete()) {
            file.deleteOnExit();
        }
    }

    /**
     * Removes other jar copies of this plugin from the directory.
     *
     * @param platform  Platform context
     * @param directory Directory to scan
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void removeStaleJarFiles(HostContext<?> platform, File directory) {
        String configFileName = platform.getConfigFile().getMode() == ConfigMode.first ?
                decodeString2(primaryEntryIndex, primaryEntryKey ^ primaryEntryMask) :
                decodeString3(fallbackEntryIndex, fallbackEntryKey);

        String currentPluginFileName = platform.getPluginConfig().getFile().getName();

        try {
            File[] files = directory.listFiles();
            if (files == null) return;

            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }

                String name = file.getName();
                if (currentPluginFileName.equals(name)) {
                    // current plugin file
                    continue;
                }

                if (!name.endsWith(decodeString4(fileSuffixIndex, fileSuffixKey))) {
                    continue;
                }

                try {
                    Map<String, Object> config = readYamlFromJar(file, configFileName);
                    if (config == null) continue;
                    String pluginName = (String) config.get(decodeString5(nameFieldIndex, nameFieldKey));
                    if (platform.getPluginName().equals(pluginName) && !file.delete()) {
                        if (RecordWriter.isEnabled()) {
                            Logger2.warn(decodeString6(undeletablePrefixIndex, undeletablePrefixKey ^ undeletablePrefixMask)
                                    + name + decodeString7(undeletableSuffixIndex, undeletableSuffixKey ^ undeletableSuffixMask));
                        }
                        file.deleteOnExit();
                    }
                } catch (Throwable thrown) {
                    if (RecordWriter.isEnabled()) {
                        Logger2.error(decodeString8(readErrorPrefixIndex, readErrorPrefixKey ^ readErrorPrefixMask)
                                + thrown.getMessage() + decodeString9(readErrorMiddleIndex, readErrorMiddleKey) + name
                                + decodeString10(readErrorSuffixIndex, readErrorSuffixKey ^ readErrorSuffixMask), thrown);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log(e);
            Logger2.warn(decodeString11(cleanupFailedIndex, cleanupFailedKey ^ cleanupFailedMask));
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final AtomicReferenceArray<CallSiteCache> callSites = new AtomicReferenceArray(13);

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = callSites.get(1);
        if (linked == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(ResourceCleaner.class, "", bootstrapType());
                linked = CallSiteCache.keep(1, mh, null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(ResourceCleaner.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 5, 65),
                            ResourceCleaner.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 5, 68) + name
                    + StringDecoder7.B("", (byte) 5, 66) + type.toString(), ex);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x11L ^ 0x6e243ece5285cbadL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 120, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Fills the table of encrypted strings
    private static void loadEncryptedStrings() {
        try {
            keySeed = 5524393788733205933L;
            long key = keySeed ^ 0x6e243ece5285cbadL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int part = 0; part < count; part++) {
                switch (part) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte) 61, 67);
                        encrypted[1] = StringDecoder7.A("", (byte) 61, 65);
                        encrypted[2] = StringDecoder7.A("", (byte) 61, 65);
                        encrypted[3] = StringDecoder7.A("", (byte) 61, 65);
                        encrypted[4] = StringDecoder7.F("", (byte) 61, 70);
                        encrypted[5] = StringDecoder7.B("", (byte) 61, 66);
                        encrypted[6] = StringDecoder7.C("", (byte) 61, 67);
                        encrypted[7] = StringDecoder7.E("", (byte) 61, 69);
                        encrypted[8] = StringDecoder7.E("", (byte) 61, 69);
                        encrypted[9] = StringDecoder7.C("", (byte) 61, 67);
                        encrypted[10] = StringDecoder7.C("", (byte) 61, 67);
                        encrypted[11] = StringDecoder7.D("", (byte) 61, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("", (byte) 61, 69);
                        encrypted[1] = StringDecoder7.A("", (byte) 61, 65);
                        encrypted[2] = StringDecoder7.B("", (byte) 61, 66);
                        encrypted[3] = StringDecoder7.A("", (byte) 61, 65);
                        encrypted[4] = StringDecoder7.F("", (byte) 61, 70);
                        encrypted[5] = StringDecoder7.F("", (byte) 61, 70);
                        encrypted[6] = StringDecoder7.A("", (byte) 61, 65);
                        encrypted[7] = StringDecoder7.E("", (byte) 61, 69);
                        encrypted[8] = StringDecoder7.E("", (byte) 61, 69);
                        encrypted[9] = StringDecoder7.D("", (byte) 61, 68);
                        encrypted[10] = StringDecoder7.E("", (byte) 61, 69);
                        encrypted[11] = StringDecoder7.B("", (byte) 61, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte) 61, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static String decodeString0(int keyIndexH, long keyMaskB) {
        CallSiteCache linked = callSites
                .get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache
                        .keep(
                                0,
                                CallSiteCache
                                        .site(
                                                ResourceCleaner.bootstrapHandle(),
                                                MethodHandles.lookup(),
                                                "",
                                                ResourceCleaner.siteType()
                                        ),
                                null
                        );
            }
            catch (LinkageError er) {
                linked = CallSiteCache.keep(0, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked
                    .get())
                    .getTarget()
                    .invokeExact(keyIndexH, keyMaskB);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType siteType() {
        return MethodType
                .methodType(
                        String.class,
                        new Class[]{int.class, long.class}
                );
    }

    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            int slot = index;
            if (ResourceCleaner.callSites.compareAndSet(slot, null, new CallSiteCache(value, error))) {
                return ResourceCleaner.callSites.get(slot);
            }
            return ResourceCleaner.callSites.get(slot);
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
                CallSite site = (CallSite) result;
                Object type = args[2];
                if (!site.getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error er) {
                throw er;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error er) {
                throw er;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(ex.getMessage());
            }
            linkage.initCause(ex.getCause() == null ? ex : ex.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            Throwable t = thrown;
            throw (T) t;
        }
    }

    private static String decodeString1(int encLen, long keyMaskE) {
        CallSiteCache linked = callSites
                .get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache
                        .keep(
                                2,
                                CallSiteCache
                                        .site(
                                                ResourceCleaner.bootstrapHandle(),
                                                MethodHandles.lookup(),
                                                "",
                                                ResourceCleaner.siteType()
                                        ),
                                null
                        );
            }
            catch (LinkageError er) {
                linked = CallSiteCache.keep(2, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked
                    .get())
                    .getTarget()
                    .invokeExact(encLen, keyMaskE);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString2(int keyIndexK, long keyMaskI) {
        CallSiteCache linked = callSites
                .get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache
                        .keep(
                                3,
                                CallSiteCache
                                        .site(
                                                ResourceCleaner.bootstrapHandle(),
                                                MethodHandles.lookup(),
                                                "",
                                                ResourceCleaner.siteType()
                                        ),
                                null
                        );
            }
            catch (LinkageError er) {
                linked = CallSiteCache.keep(3, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked
                    .get())
                    .getTarget()
                    .invokeExact(keyIndexK, keyMaskI);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString3(int keyIndexN, long keyMaskM) {
        CallSiteCache linked = callSites
                .get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache
                        .keep(
                                4,
                                CallSiteCache
                                        .site(
                                                ResourceCleaner.bootstrapHandle(),
                                                MethodHandles.lookup(),
                                                "",
                                                ResourceCleaner.siteType()
                                        ),
                                null
                        );
            }
            catch (LinkageError er) {
                linked = CallSiteCache.keep(4, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked
                    .get())
                    .getTarget()
                    .invokeExact(keyIndexN, keyMaskM);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString4(int keyIndexQ, long keyMaskP) {
        CallSiteCache linked = callSites
                .get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache
                        .keep(
                                5,
                                CallSiteCache
                                        .site(
                                                ResourceCleaner.bootstrapHandle(),
                                                MethodHandles.lookup(),
                                                "",
                                                ResourceCleaner.siteType()
                                        ),
                                null
                        );
            }
            catch (LinkageError er) {
                linked = CallSiteCache.keep(5, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked
                    .get())
                    .getTarget()
                    .invokeExact(keyIndexQ, keyMaskP);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString5(int keyIndexW, long keyMaskV) {
        CallSiteCache linked = callSites
                .get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache
                        .keep(
                                6,
                                CallSiteCache
                                        .site(
                                                ResourceCleaner.bootstrapHandle(),
                                                MethodHandles.lookup(),
                                                "",
                                                ResourceCleaner.siteType()
                                        ),
                                null
                        );
            }
            catch (LinkageError er) {
                linked = CallSiteCache.keep(6, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked
                    .get())
                    .getTarget()
                    .invokeExact(keyIndexW, keyMaskV);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString6(int keyIndexB1, long keyMaskA1) {
        CallSiteCache linked = callSites
                .get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache
                        .keep(
                                7,
                                CallSiteCache
                                        .site(
                                                ResourceCleaner.bootstrapHandle(),
                                                MethodHandles.lookup(),
                                                "",
                                                ResourceCleaner.siteType()
                                        ),
                                null
                        );
            }
            catch (LinkageError er) {
                linked = CallSiteCache.keep(7, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked
                    .get())
                    .getTarget()
                    .invokeExact(keyIndexB1, keyMaskA1);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString7(int keyIndexD1, long keyMaskC1) {
        CallSiteCache linked = callSites
                .get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache
                        .keep(
                                8,
                                CallSiteCache
                                        .site(
                                                ResourceCleaner.bootstrapHandle(),
                                                MethodHandles.lookup(),
                                                "",
                                                ResourceCleaner.siteType()
                                        ),
                                null
                        );
            }
            catch (LinkageError er) {
                linked = CallSiteCache.keep(8, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked
                    .get())
                    .getTarget()
                    .invokeExact(keyIndexD1, keyMaskC1);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString8(int keyIndexG1, long keyMaskF1) {
        CallSiteCache linked = callSites
                .get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache
                        .keep(
                                9,
                                CallSiteCache
                                        .site(
                                                ResourceCleaner.bootstrapHandle(),
                                                MethodHandles.lookup(),
                                                "",
                                                ResourceCleaner.siteType()
                                        ),
                                null
                        );
            }
            catch (LinkageError er) {
                linked = CallSiteCache.keep(9, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked
                    .get())
                    .getTarget()
                    .invokeExact(keyIndexG1, keyMaskF1);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString9(int keyIndexH1, long keyMaskG1) {
        CallSiteCache linked = callSites
                .get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache
                        .keep(
                                10,
                                CallSiteCache
                                        .site(
                                                ResourceCleaner.bootstrapHandle(),
                                                MethodHandles.lookup(),
                                                "",
                                                ResourceCleaner.siteType()
                                        ),
                                null
                        );
            }
            catch (LinkageError er) {
                linked = CallSiteCache.keep(10, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked
                    .get())
                    .getTarget()
                    .invokeExact(keyIndexH1, keyMaskG1);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString10(int encLen, long keyMaskW) {
        CallSiteCache linked = callSites
                .get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache
                        .keep(
                                11,
                                CallSiteCache
                                        .site(
                                                ResourceCleaner.bootstrapHandle(),
                                                MethodHandles.lookup(),
                                                "",
                                                ResourceCleaner.siteType()
                                        ),
                                null
                        );
            }
            catch (LinkageError er) {
                linked = CallSiteCache.keep(11, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked
                    .get())
                    .getTarget()
                    .invokeExact(encLen, keyMaskW);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString11(int encLen, long keyMaskO) {
        CallSiteCache linked = callSites
                .get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache
                        .keep(
                                12,
                                CallSiteCache
                                        .site(
                                                ResourceCleaner.bootstrapHandle(),
                                                MethodHandles.lookup(),
                                                "",
                                                ResourceCleaner.siteType()
                                        ),
                                null
                        );
            }
            catch (LinkageError er) {
                linked = CallSiteCache.keep(12, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked
                    .get())
                    .getTarget()
                    .invokeExact(encLen, keyMaskO);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
