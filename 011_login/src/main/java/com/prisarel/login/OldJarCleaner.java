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
import javax.crypto.IllegalBlockSizeException;

public class OldJarCleaner {
    private static final long thirtyDaysMillis = 30L * 24 * 60 * 60 * 1000;
    private static final Yaml decodedStrings;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;
    private static int deleteLogPrefixIndex;
    private static long deleteLogPrefixKey;
    private static int deleteLogSuffixIndex;
    private static long deleteLogSuffixKey;
    private static long deleteLogSuffixKeyMask;
    private static int deleteLogArgCount;
    private static int primaryDescriptorIndex;
    private static long primaryDescriptorKey;
    private static int secondaryDescriptorIndex;
    private static long secondaryDescriptorKey;
    private static long secondaryDescriptorKeyMask;
    private static int jarSuffixIndex;
    private static int jarSuffixIndexMask;
    private static long jarSuffixKey;
    private static int idEntryIndex;
    private static long idEntryKey;
    private static long idEntryKeyMask;
    private static int failLogPrefixIndex;
    private static long failLogPrefixKey;
    private static long failLogPrefixKeyMask;
    private static int failLogSuffixIndex;
    private static long failLogSuffixKey;
    private static long failLogSuffixKeyMask;
    private static int failLogArgCount;
    private static int readErrorPrefixIndex;
    private static int readErrorPrefixIndexMask;
    private static long readErrorPrefixKey;
    private static int readErrorMiddleIndex;
    private static int readErrorMiddleIndexMask;
    private static long readErrorMiddleKey;
    private static int readErrorSuffixIndex;
    private static int readErrorSuffixIndexMask;
    private static long readErrorSuffixKey;
    private static int readErrorArgCount;
    private static int scanErrorIndex;
    private static int scanErrorIndexMask;
    private static long scanErrorKey;
    private static int scanErrorArgCount;
    private static int decryptedCacheSize;
    private static int encryptedTableSize;

    static {
        deleteLogPrefixIndex = Integer.reverse(0);
        deleteLogPrefixKey = Long.reverse(3674968331039735242L);
        deleteLogSuffixIndex = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1;
        deleteLogSuffixKey = Long.reverse(-4251367013132337718L);
        deleteLogSuffixKeyMask = Long.reverse(-720575940379279360L);
        deleteLogArgCount = Integer.reverse(0);
        primaryDescriptorIndex = Integer.reverse(1073741824);
        primaryDescriptorKey = Long.reverse(3674968331039735242L);
        secondaryDescriptorIndex = Integer.reverse(-1073741824);
        secondaryDescriptorKey = Long.reverse(-4251367013132337718L);
        secondaryDescriptorKeyMask = Long.reverse(-720575940379279360L);
        jarSuffixIndex = Integer.reverse(536870912);
        jarSuffixIndexMask = Integer.reverse(-1);
        jarSuffixKey = Long.reverse(3674968331039735242L);
        idEntryIndex = Integer.reverse(-1610612736);
        idEntryKey = Long.reverse(-4251367013132337718L);
        idEntryKeyMask = Long.reverse(-720575940379279360L);
        failLogPrefixIndex = (50331648 >>> 151 | 50331648 << -151) & ~0;
        failLogPrefixKey = Long.reverse(-4251367013132337718L);
        failLogPrefixKeyMask = Long.reverse(-720575940379279360L);
        failLogSuffixIndex = Integer.reverse(-536870912);
        failLogSuffixKey = Long.reverse(-4251367013132337718L);
        failLogSuffixKeyMask = Long.reverse(-720575940379279360L);
        failLogArgCount = (0 >>> 203 | 0 << -203) & ~0;
        readErrorPrefixIndex = 64 >>> 163 | 64 << -163;
        readErrorPrefixIndexMask = Integer.reverse(-1);
        readErrorPrefixKey = Long.reverse(3674968331039735242L);
        readErrorMiddleIndex = Integer.reverse(-1879048192);
        readErrorMiddleIndexMask = (-1 >>> 48 | -1 << ~48 + 1) & ~0;
        readErrorMiddleKey = Long.reverse(3674968331039735242L);
        readErrorSuffixIndex = Integer.reverse(1342177280);
        readErrorSuffixIndexMask = -1 >>> 232 | -1 << -232;
        readErrorSuffixKey = Long.reverse(3674968331039735242L);
        readErrorArgCount = Integer.reverse(0);
        scanErrorIndex = Integer.reverse(-805306368);
        scanErrorIndexMask = Integer.reverse(-1);
        scanErrorKey = Long.reverse(3674968331039735242L);
        scanErrorArgCount = Integer.reverse(0);
        decryptedCacheSize = 402653184 >>> 153 | 402653184 << ~153 + 1;
        encryptedTableSize = Integer.reverse(805306368);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];

        initStrings();
        decodedStrings = new Yaml(new com.prisarel.login.lib.snakeyaml.constructor.SafeConstructor(new com.prisarel.login.lib.snakeyaml.LoaderOptions()));
    }

    @Nullable
    public static Map<String, Object> readYamlEntry(final File jarFile, final String jarEntryName) {
        try {
            if (jarEntryName != null) {
                try (JarFile jar = new JarFile(jarFile)) {
                    JarEntry entry = jar.getJarEntry(jarEntryName);
                    if (entry != null) {
                        try (InputStream inputStream = jar.getInputStream(entry)) {
                            return decodedStrings.load(inputStream);
                        }
                    }
                }
            }
            return null;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int obfuscationCode, long securityKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = securityKey ^ 0x6fL ^ 0x243e53ec20422b15L;

        if (decryptedStrings[obfuscationCode] == null) {
            final javax.crypto.Cipher cipher;
            final javax.crypto.SecretKeyFactory secretKeyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 31, 69));
            }

            byte[] keyBytes = new byte[8];
            for (int index = 0; index < 8; ++index) {
                keyBytes[index] = (byte) (decryptionKey << index * 8 >>> 56);
            }
            javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(keyBytes);
            java.security.Key secretKey = secretKeyFactory.generateSecret(keySpec);
            javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedStrings[obfuscationCode] = new String(
                cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[obfuscationCode])),
                StandardCharsets.UTF_8
            );
        }

        return decryptedStrings[obfuscationCode];
    }

    // Links call sites to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                lookup.findStatic(OldJarCleaner.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                        StringDecoder7.D("", (byte) 62, 68),
                        OldJarCleaner.class.getClassLoader()
                    )
                ).asType(type)
            );
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 62, 70) + name
                    + StringDecoder7.C("", (byte) 62, 67) + type.toString(), exception);
        }
    }

    private static void initStrings() {
        try {
            keySeed = 6034672006915948707L;
            long decryptionKey = keySeed ^ 0x243e53ec20422b15L;
            final javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final javax.crypto.SecretKeyFactory secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (decryptionKey << index * 8 >>> 56);
            }
            javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(keyBytes);
            java.security.Key secretKey = secretKeyFactory.generateSecret(keySpec);
            javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, iv);
            int caseCount = 1;
            for (int index = 0; index < caseCount; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 122, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 122, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 122, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static void deleteChildren(PluginWrapper<?> plugin, final File jarFile) throws IOException {
        File[] files = jarFile.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteFile(plugin, file);
        }
    }

    public static void deleteFile(PluginWrapper<?> plugin, final File jarFile) throws IOException {
        if (jarFile.isDirectory()) {
            deleteChildren(plugin, jarFile);
            return;
        }

        if (!FileIo.isOlderThan(jarFile, thirtyDaysMillis)) {
            return;
        }

        if (DebugSettings.isEnabled()) {
            AuditLogger.info(
                (decryptSite0(deleteLogPrefixIndex, deleteLogPrefixKey) + jarFile +
                    decryptSite1(deleteLogSuffixIndex, deleteLogSuffixKey ^ deleteLogSuffixKeyMask)), new Object[deleteLogArgCount]);
        }

        if (!jarFile.delete()) {
            jarFile.deleteOnExit();
        }
    }

    public static void cleanOldJars(PluginWrapper<?> plugin, File jarFile) {
        String path = (plugin.getContext().getEventType() == EventType.SERVER)
                ? decryptSite2(primaryDescriptorIndex, primaryDescriptorKey)
                : decryptSite3(secondaryDescriptorIndex, secondaryDescriptorKey ^ secondaryDescriptorKeyMask);
        String ownJarName = plugin.getBootstrap().getFile().getName();
        try {
            File[] files = jarFile.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }
                String fileName = file.getName();
                if (!ownJarName.equals(fileName)) {
                    if (!fileName.endsWith(decryptSite4(jarSuffixIndex & jarSuffixIndexMask, jarSuffixKey)))
                        continue;
                    try {
                        Map<?, ?> configMap = readYamlEntry(file, path);
                        if (configMap != null) {
                            String module = (String) configMap.get(decryptSite5(idEntryIndex, idEntryKey ^ idEntryKeyMask));
                            if (plugin.getPluginName().equals(module)) {
                                if (!file.delete()) {
                                    if (DebugSettings.isEnabled()) {
                                        AuditLogger.warn(decryptSite6(failLogPrefixIndex, failLogPrefixKey ^ failLogPrefixKeyMask)
                                            + fileName + decryptSite7(failLogSuffixIndex, failLogSuffixKey ^ failLogSuffixKeyMask),
                                            new Object[failLogArgCount]);
                                    }
                                    file.deleteOnExit();
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        if (DebugSettings.isEnabled()) {
                            AuditLogger.error((decryptSite8(readErrorPrefixIndex & readErrorPrefixIndexMask, readErrorPrefixKey) + throwable.getMessage() +
                                decryptSite9(readErrorMiddleIndex & readErrorMiddleIndexMask, readErrorMiddleKey) + fileName +
                                decryptSite10(readErrorSuffixIndex & readErrorSuffixIndexMask, readErrorSuffixKey)), throwable, new Object[readErrorArgCount]);
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            AuditLogger.logException(exception);
            AuditLogger.warn(decryptSite11(scanErrorIndex & scanErrorIndexMask, scanErrorKey), new Object[scanErrorArgCount]);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int p0, long p1) {
        SC cached = SC.cache.get(0);
        if (cached == null) {
            try {
                cached = SC.cache(0, SC.indy(gc(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            }
            catch(LinkageError error) {
                cached = SC.cache(0, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        }
        catch(Throwable thrown) {
            throw SC.pass(thrown);
        }
    }

    private static MethodHandle gc() {
        SC cached = SC.cache.get(1);
        if (cached == null) {
            try {
                cached = SC.cache(1, MethodHandles.lookup().findStatic(OldJarCleaner.class, "", bsmType()), null);
            }
            catch(ReflectiveOperationException exception) {
                cached = SC.cache(1, null, SC.failure(exception));
            }
            catch(LinkageError error) {
                cached = SC.cache(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bsmType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringCallSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String decryptSite1(int p0, long p1) {
        SC cached = SC.cache.get(2);
        if (cached == null) {
            try {
                cached = SC.cache(2, SC.indy(gc(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            }
            catch(LinkageError error) {
                cached = SC.cache(2, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        }
        catch(Throwable thrown) {
            throw SC.pass(thrown);
        }
    }

    private static String decryptSite2(int p0, long p1) {
        SC cached = SC.cache.get(3);
        if (cached == null) {
            try {
                cached = SC.cache(3, SC.indy(gc(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            }
            catch(LinkageError error) {
                cached = SC.cache(3, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        }
        catch(Throwable thrown) {
            throw SC.pass(thrown);
        }
    }

    private static String decryptSite3(int p0, long p1) {
        SC cached = SC.cache.get(4);
        if (cached == null) {
            try {
                cached = SC.cache(4, SC.indy(gc(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            }
            catch(LinkageError error) {
                cached = SC.cache(4, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        }
        catch(Throwable thrown) {
            throw SC.pass(thrown);
        }
    }

    private static String decryptSite4(int p0, long p1) {
        SC cached = SC.cache.get(5);
        if (cached == null) {
            try {
                cached = SC.cache(5, SC.indy(gc(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            }
            catch(LinkageError error) {
                cached = SC.cache(5, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        }
        catch(Throwable thrown) {
            throw SC.pass(thrown);
        }
    }

    private static String decryptSite5(int p0, long p1) {
        SC cached = SC.cache.get(6);
        if (cached == null) {
            try {
                cached = SC.cache(6, SC.indy(gc(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            }
            catch(LinkageError error) {
                cached = SC.cache(6, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        }
        catch(Throwable thrown) {
            throw SC.pass(thrown);
        }
    }

    private static String decryptSite6(int p0, long p1) {
        SC cached = SC.cache.get(7);
        if (cached == null) {
            try {
                cached = SC.cache(7, SC.indy(gc(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            }
            catch(LinkageError error) {
                cached = SC.cache(7, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        }
        catch(Throwable thrown) {
            throw SC.pass(thrown);
        }
    }

    private static String decryptSite7(int p0, long p1) {
        SC cached = SC.cache.get(8);
        if (cached == null) {
            try {
                cached = SC.cache(8, SC.indy(gc(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            }
            catch(LinkageError error) {
                cached = SC.cache(8, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        }
        catch(Throwable thrown) {
            throw SC.pass(thrown);
        }
    }

    private static String decryptSite8(int p0, long p1) {
        SC cached = SC.cache.get(9);
        if (cached == null) {
            try {
                cached = SC.cache(9, SC.indy(gc(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            }
            catch(LinkageError error) {
                cached = SC.cache(9, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        }
        catch(Throwable thrown) {
            throw SC.pass(thrown);
        }
    }

    private static String decryptSite9(int p0, long p1) {
        SC cached = SC.cache.get(10);
        if (cached == null) {
            try {
                cached = SC.cache(10, SC.indy(gc(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            }
            catch(LinkageError error) {
                cached = SC.cache(10, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        }
        catch(Throwable thrown) {
            throw SC.pass(thrown);
        }
    }

    private static String decryptSite10(int p0, long p1) {
        SC cached = SC.cache.get(11);
        if (cached == null) {
            try {
                cached = SC.cache(11, SC.indy(gc(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            }
            catch(LinkageError error) {
                cached = SC.cache(11, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        }
        catch(Throwable thrown) {
            throw SC.pass(thrown);
        }
    }

    private static String decryptSite11(int p0, long p1) {
        SC cached = SC.cache.get(12);
        if (cached == null) {
            try {
                cached = SC.cache(12, SC.indy(gc(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            }
            catch(LinkageError error) {
                cached = SC.cache(12, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        }
        catch(Throwable thrown) {
            throw SC.pass(thrown);
        }
    }

    // Lazily linked call site or handle, or the linkage error to rethrow on each use.
    private static final class SC {
        static final AtomicReferenceArray<SC> cache = new AtomicReferenceArray<>(13);

        final Object target;
        final LinkageError error;

        SC(Object t, LinkageError e) {
            this.target = t;
            this.error = e;
        }

        static SC cache(int index, Object t, LinkageError e) {
            SC entry = new SC(t, e);
            cache.compareAndSet(index, null, entry);
            return cache.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return target;
        }

        static Object indy(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error x) {
                throw x;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object condy(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error x) {
                throw x;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                le = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(roe.getMessage());
            }
            le.initCause(roe.getCause() == null ? roe : roe.getCause());
            return le;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
