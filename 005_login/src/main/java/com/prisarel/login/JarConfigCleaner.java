package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.SafeConstructor;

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

public class JarConfigCleaner {

    private static long maskX;
    private static int maskAa;
    private static String[] decodedStrings;
    private static int streamFailIndex;
    private static long maskM;
    private static int streamIndex = Integer.reverse(0);
    private static int fileIndex;
    private static int decodedCount;
    private static long maskAl;
    private static int stringIndexA;
    private static int encodedCount;
    private static long maskAs;
    private static int maskO;
    private static long maskAj;
    private static int intMaskAn;
    private static long maskAb;
    private static int zeroArgAp;
    private static int intMaskY;
    private static long maskZ;
    private static long keyBits;
    private static long maskW;
    private static long maskAm;
    private static int loopStartF;
    private static long maskAo;
    private static final long thirtyDaysMillis = 2592000000L;
    private static long maskAc;
    private static int intMaskV;
    private static int loopStartU;
    private static int intMaskAd;
    private static final Yaml yaml;
    private static int zeroIndexB = 0 >>> 113 | 0 << -113;
    private static String[] encodedStrings;
    private static long keySeed;
    private static int zeroIndexD;
    private static long maskAf;
    private static int intMaskAk;
    private static int intMaskR;
    private static int intMaskK;
    private static int minusOneMask;
    private static int intMaskAh;
    private static long maskP;
    private static long maskL;
    private static long maskQ;
    private static int zeroIndexN;
    private static long maskAr;
    private static int emptyArgsG;
    private static int minusOneI;
    private static long maskT;
    private static int zeroArgAt;
    private static long maskAe;
    private static int zeroIndexE;
    // Maximum file age in milliseconds (30 days)
    private static long olderThanMillis;

    static {
        streamFailIndex = Integer.reverse(0);
        zeroIndexD = Integer.reverse(0);
        zeroIndexE = Integer.reverse(0);
        loopStartF = Integer.reverse(0);
        olderThanMillis = Long.reverse(5486945274691584L);
        fileIndex = Integer.reverse(0);
        minusOneI = Integer.reverse(-1);
        keyBits = Long.reverse(3210791748823032921L);
        intMaskK = Integer.reverse(Integer.MIN_VALUE);
        maskL = Long.reverse(8110708143402132569L);
        maskM = Long.reverse(6629298651489370112L);
        zeroIndexN = (0 >>> 41 | 0 << ~41 + 1) & ~0;
        maskO = (2097152 >>> 84 | 2097152 << -84) & ~0;
        maskP = Long.reverse(8110708143402132569L);
        maskQ = Long.reverse(6629298651489370112L);
        intMaskR = Integer.reverse(-1073741824);
        maskT = Long.reverse(3210791748823032921L);
        loopStartU = (0 >>> 91 | 0 << -91) & ~0;
        intMaskV = Integer.reverse(536870912);
        maskW = Long.reverse(8110708143402132569L);
        maskX = Long.reverse(6629298651489370112L);
        intMaskY = Integer.reverse(-1610612736);
        maskZ = Long.reverse(3210791748823032921L);
        maskAa = Integer.reverse(1610612736);
        maskAb = Long.reverse(8110708143402132569L);
        maskAc = Long.reverse(6629298651489370112L);
        intMaskAd = Integer.reverse(-536870912);
        maskAe = Long.reverse(8110708143402132569L);
        maskAf = Long.reverse(6629298651489370112L);
        emptyArgsG = Integer.reverse(0);
        intMaskAh = 16777216 >>> 181 | 16777216 << ~181 + 1;
        minusOneMask = -1 >>> 112 | -1 << ~112 + 1;
        maskAj = Long.reverse(3210791748823032921L);
        intMaskAk = Integer.reverse(-1879048192);
        maskAl = Long.reverse(8110708143402132569L);
        maskAm = Long.reverse(6629298651489370112L);
        intMaskAn = Integer.reverse(1342177280);
        maskAo = Long.reverse(3210791748823032921L);
        zeroArgAp = Integer.reverse(0);
        stringIndexA = (360448 >>> 15 | 360448 << -15) & ~0;
        maskAr = Long.reverse(8110708143402132569L);
        maskAs = Long.reverse(6629298651489370112L);
        zeroArgAt = Integer.reverse(0);
        decodedCount = 49152 >>> 44 | 49152 << -44;
        encodedCount = Integer.reverse(805306368);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
        yaml = new Yaml(new SafeConstructor(new LoaderOptions()));
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(JarConfigCleaner.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 83, 69), JarConfigCleaner.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 83, 70) + name + StringDecoder7.E("", (byte) 83, 69) + type.toString(), e);
        }
    }

    @Nullable
    public static Map<String, Object> readYamlEntry(File jar, String entryName) {
        try {
            if (entryName != null) {
                JarFile jarFile = new JarFile(jar);
                noEntry: {
                    Map map;
                    try {
                        JarEntry entry = jarFile.getJarEntry(entryName);
                        if (entry == null) {
                            break noEntry;
                        }
                        InputStream in = jarFile.getInputStream(entry);
                        try {
                            map = (Map) yaml.load(in);
                        } catch (Throwable loadFailure) {
                            if (Collections.singletonList(in).get(streamFailIndex) != null) {
                                in.close();
                            }
                            throw loadFailure;
                        }
                        if (Collections.singletonList(in).get(streamIndex) != null) {
                            in.close();
                        }
                    } catch (Throwable readFailure) {
                        if (Collections.singletonList(jarFile).get(zeroIndexE) != null) {
                            jarFile.close();
                        }
                        throw readFailure;
                    }
                    if (Collections.singletonList(jarFile).get(zeroIndexB) != null) {
                        jarFile.close();
                    }
                    return map;
                }
                if (Collections.singletonList(jarFile).get(zeroIndexD) != null) {
                    jarFile.close();
                }
            }
            return null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = -7339642392101719794L;
            long key = keySeed ^ 0xe2845231317edb7fL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key0 = new byte[8];
            key0[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                key0[i] = (byte) ((int) (key << (i * 8) >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 25, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 25, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 25, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 25, 67);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 25, 70);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 25, 70);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 25, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 25, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 25, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 25, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 25, 69);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 25, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 25, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 25, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 25, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 25, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 25, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 25, 66);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 25, 65);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 25, 67);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 25, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 25, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 25, 69);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 25, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 25, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 25, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static void cleanStaleJars(PluginHost<?> plugin, File pluginsFolder) {
        String section = plugin.getPlatform().getType() == AuthState2.ALTERNATE ? decodeLink0(maskO, maskP ^ maskQ) : decodeLink1(intMaskR, maskT);
        String currentFileName = plugin.getRuntime().getFile().getName();

        try {
            File[] files = pluginsFolder.listFiles();
            if (files == null) {
                return;
            }

            File[] listed = files;
            int length = listed.length;

            for (int index = loopStartU; index < length; ++index) {
                File file = listed[index];
                if (!file.isDirectory()) {
                    String fileName = file.getName();
                    if (!currentFileName.equals(fileName)) {
                        if (fileName.endsWith(decodeLink2(intMaskV, maskW ^ maskX))) {
                            try {
                                Map<String, Object> cfg = readYamlEntry(file, section);
                                if (cfg != null) {
                                    String jar = (String) cfg.get(decodeLink3(intMaskY, maskZ));
                                    if (plugin.getPluginName().equals(jar) && !file.delete()) {
                                        if (ConfigTree.isDebugEnabled()) {
                                            Logger2.warn(decodeLink4(maskAa, maskAb ^ maskAc) + fileName + decodeLink5(intMaskAd, maskAe ^ maskAf), new Object[emptyArgsG]);
                                        }

                                        file.deleteOnExit();
                                    }
                                }
                            } catch (Throwable failure) {
                                if (ConfigTree.isDebugEnabled()) {
                                    Logger2.error(decodeLink6(intMaskAh & minusOneMask, maskAj) + failure.getMessage() + decodeLink7(intMaskAk, maskAl ^ maskAm) + fileName + decodeLink8(intMaskAn, maskAo), failure, new Object[zeroArgAp]);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
            Logger2.warn(decodeLink9(stringIndexA, maskAr ^ maskAs), new Object[zeroArgAt]);
        }

    }

    private static void cleanDirectory(PluginHost<?> plugin, File directory) throws IOException {
        File[] files = directory.listFiles();
        if (files != null) {
            File[] listed = files;
            int length = listed.length;

            for (int index = loopStartF; index < length; ++index) {
                cleanEntry(plugin, listed[index]);
            }
        }

    }

    // Resolved by name from the bootstrap method, so the name must stay "a".
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = salt ^ 0x3aL ^ 0xe2845231317edb7fL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 44, 70));
            }

            byte[] key0 = new byte[8];
            key0[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                key0[i] = (byte) ((int) (key << (i * 8) >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static void cleanEntry(PluginHost<?> plugin, File file) throws IOException {
        if (file.isDirectory()) {
            cleanDirectory(plugin, file);
        } else if (FileIoUtils.isOlderThan(file, olderThanMillis)) {
            if (ConfigTree.isDebugEnabled()) {
                Logger2.info(decodeLink10(fileIndex & minusOneI, keyBits) + file + decodeLink11(intMaskK, maskL ^ maskM), new Object[zeroIndexN]);
            }

            if (!file.delete()) {
                file.deleteOnExit();
            }
        }

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeLink0(int link, long linkA) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cache = CallSiteCache.keep(0, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(link, linkA);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(JarConfigCleaner.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveFailure));
            } catch (LinkageError failure) {
                linked = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeLink1(int link, long linkA) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cache = CallSiteCache.keep(2, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(link, linkA);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLink2(int link, long linkA) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cache = CallSiteCache.keep(3, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(link, linkA);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLink3(int link, long linkA) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cache = CallSiteCache.keep(4, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(link, linkA);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLink4(int link, long linkA) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cache = CallSiteCache.keep(5, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(link, linkA);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLink5(int link, long linkA) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cache = CallSiteCache.keep(6, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(link, linkA);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLink6(int link, long linkA) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cache = CallSiteCache.keep(7, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(link, linkA);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLink7(int link, long linkA) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cache = CallSiteCache.keep(8, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(link, linkA);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLink8(int link, long linkA) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cache = CallSiteCache.keep(9, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(link, linkA);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLink9(int link, long linkA) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cache = CallSiteCache.keep(10, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(link, linkA);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLink10(int link, long linkA) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cache = CallSiteCache.keep(11, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(link, linkA);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLink11(int link, long linkA) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cache = CallSiteCache.keep(12, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(link, linkA);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(13);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return value;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }

            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
