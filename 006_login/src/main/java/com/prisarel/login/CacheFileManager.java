package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CacheFileManager {

    public static void resolveCacheFile(CacheEventBridge eventBridge, FileStore commandRegistry, AuthState state) {
        if (commandRegistry.isReadOnly()) {
            return;
        }

        // resolve mode
        if (state == null) {
            File cacheDirectory = new File(eventBridge.getDataFolder().getParentFile(), siteString0(indexF, keyLongG));
            if (cacheDirectory.exists() && cacheDirectory.isDirectory()) {
                FileStore fileStore = new FileStore(siteString1(indexH & indexI, keyLongJ), cacheDirectory);
                if (fileStore.hasFlag(siteString2(indexK, keyLongL ^ keyMaskM))) {
                    String modeName = fileStore.getString(siteString3(indexN & indexO, keyLongP));
                    if (modeName != null) {
                        if (!modeName.endsWith(siteString4(indexQ, keyMaskR ^ suffixS))) {
                            modeName += siteString5(indexT, keyLongU);
                        }
                        state = AuthState.fromName(modeName);
                    }
                }
            }
        }
        if (state == null) {
            ModeType modeType = StreamTable.getModeType();
            if (modeType != null) {
                switch (modeType) {
                    case LOADBALANCER:
                        state = AuthState.LOADBALANCER;
                        break;
                    case SIMPLE:
                        state = AuthState.SIMPLE;
                        break;
                    case AUTHLOCK:
                        state = AuthState.AUTHLOCK;
                        break;
                    case BUNGEE:
                        state = AuthState.BUNGEE;
                        break;
                    case BUNGEEAL:
                        state = AuthState.BUNGEEAL;
                        break;
                }
            }
        }
        if (state == null) {
            state = AuthState.SIMPLE;
        }
        if (commandRegistry.getBoolean(siteString6(indexV & indexW, keyLongX) + state.id + siteString7(indexY, keyLongZ ^ keyMaskAa))) {
            Logger2.info(siteString8(indexAb, keyLongAc) + commandRegistry.getFile().getName() + siteString9(indexAd, keyLongAe));
            ByteCacheFile byteCacheFile = eventBridge.getStorage().getCacheFile();
            byteCacheFile.putBoolean(siteString10(indexAf, keyLongAg), flagAh != 0);
            byteCacheFile.putString(siteString11(indexAi & indexAj, keyLongAk), state.name);
            byteCacheFile.save();
        }
    }

    public static boolean setup(CacheEventBridge eventBridge) {
        // prepare directory
        File cacheDirectory = eventBridge.getDataFolder();
        resolveCacheFile(eventBridge, eventBridge.getConfig(), null);
        File cacheDatDirectory = new File(cacheDirectory, siteString12(dirNameIndex, keyLongB ^ keyLongD));
        cacheDatDirectory.mkdirs();

        return ResourceCloser.initialize(eventBridge, enabledFlagE != 0);
    }

    private static int dirNameIndex = Integer.reverse(0);
    private static long keyLongB = Long.reverse(-8490515835601663456L);
    private static long keyLongD = Long.reverse(-5476377146882523136L);
    private static int enabledFlagE = (16384 >>> 46) | (16384 << (64 - 46)) & -1;
    private static int indexF = (131072 >>> 113)
            | (131072 << (64 - 113)) & -1;
    private static long keyLongG = Long.reverse(4479851091225365024L);
    private static int indexH = Integer.reverse(1073741824);
    private static int indexI = Integer.reverse(-1);
    private static long keyLongJ = Long.reverse(4479851091225365024L);
    private static int indexK = (201326592 >>> 250)
            | (201326592 << (64 - 250));
    private static long keyLongL = Long.reverse(-8490515835601663456L);
    private static long keyMaskM = Long.reverse(-5476377146882523136L);
    private static int indexN = (1 >>> 190)
            | (1 << (64 - 190)) & -1;
    private static int indexO = Integer.reverse(-1);
    private static long keyLongP = Long.reverse(4479851091225365024L);
    private static int indexQ = (-1610612736 >>> 61)
            | (-1610612736 << (64 - 61));
    private static long keyMaskR = Long.reverse(-8490515835601663456L);
    private static long suffixS = Long.reverse(-5476377146882523136L);
    private static int indexT = Integer
            .reverse(1610612736);
    private static long keyLongU = Long.reverse(4479851091225365024L);
    private static int indexV = Integer.reverse(-536870912);
    private static int indexW = Integer.reverse(-1);
    private static long keyLongX = Long.reverse(4479851091225365024L);
    private static int indexY = Integer.reverse(268435456);
    private static long keyLongZ = Long.reverse(-8490515835601663456L);
    private static long keyMaskAa = Long.reverse(-5476377146882523136L);
    private static int indexAb = (2359296 >>> 178)
            | (2359296 << (64 - 178)) & -1;
    private static long keyLongAc = Long.reverse(4479851091225365024L);
    private static int indexAd = Integer.reverse(1342177280);
    private static long keyLongAe = Long.reverse(4479851091225365024L);
    private static int indexAf = (22 >>> 1) | (22 << (64 - 1));
    private static long keyLongAg = Long.reverse(4479851091225365024L);
    private static int flagAh = Integer.reverse(Integer.MIN_VALUE);
    private static int indexAi = (402653184 >>> 57)
            | (402653184 << (64 - 57));
    private static int indexAj = (-1 >>> 28)
            | (-1 << (64 - 28)) & -1;
    private static long keyLongAk = Long.reverse(4479851091225365024L);
    private static int stringTableSize = Integer.reverse(-1342177280);
    private static int bStringTableSize = (106496 >>> 173)
            | (106496 << (64 - 173));

    private static String[] decryptedStrings = new String[stringTableSize];
    private static String[] encryptedStrings = new String[bStringTableSize];

    // Links each call site to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(CacheFileManager.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 71, 66), CacheFileManager.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 71, 68) + name + StringDecoder7.A("", (byte) 71, 65)
                    + type.toString(),
                    e
            );
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one table entry.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x2dL ^ 0x86931d290f149e31L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 1, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static long cipherSeed;

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 311386987255157841L;
            long seed = cipherSeed ^ 0x86931d290f149e31L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) ((int) (seed >>> 56));
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) ((int) (seed << i * 8 >>> 56));
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int next = 1;

            for (int switchKey = 0; switchKey < next; switchKey++) {
                switch (switchKey) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 96, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 96, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 96, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 96, 70);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static {
        initEncryptedStrings();
    }

    // boot callsites

    private static String siteString0(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker site = CallSiteLinker.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CacheFileManager.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException error) {
                site = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinker.keep(1, null, error);
            }
        }
        return ((MethodHandle) site.get());
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[]{
            MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};

        return MethodType.methodType(String.class, parameters);
    }

    private static String siteString1(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteString2(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteString3(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteString4(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteString5(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteString6(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteString7(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteString8(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteString9(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteString10(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteString11(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteString12(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final java.lang.LinkageError error;

        CallSiteLinker(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, java.lang.LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() >= 2 && type.parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class) {
                    MethodHandle handle = java.lang.invoke.MethodHandles.identity((Class<?>) args[2]);
                    return handle.invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new java.lang.BootstrapMethodError();
                }
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException e) {
            java.lang.Object source = e.getCause() instanceof java.lang.LinkageError ? e.getCause() : null;
            if (source != null) {
                return (LinkageError) source;
            } else {
                source = new java.lang.IncompatibleClassChangeError(e.getMessage());
                if (e instanceof java.lang.IllegalAccessException) {
                    source = new java.lang.IllegalAccessError(e.getMessage());
                }
                if (e instanceof java.lang.NoSuchMethodException) {
                    source = new java.lang.NoSuchMethodError((e.getMessage()));
                }
                if (e instanceof java.lang.NoSuchFieldException) {
                    source = new java.lang.NoSuchFieldError(e.getMessage());
                }
                ((java.lang.Error) source).initCause(e.getCause() != null ? e.getCause() : e);
                return ((java.lang.LinkageError) source);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
