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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginSession2 {

    private static int site0Key = 0 >>> 20 | 0 << -20;
    private static long site0SeedA = Long.reverse(-1353920231740521028L);
    private static long site0SeedB = Long.reverse(1152921504606846976L);
    private static int site1Key = 4096 >>> 172 | 4096 << -172;
    private static long site1SeedA = Long.reverse(-1353920231740521028L);
    private static long site1SeedB = Long.reverse(1152921504606846976L);
    private static int site2Key;
    private static long site2Seed;
    private static int site3Key;
    private static long site3SeedA;
    private static long site3SeedB;
    private static int pendingAction;
    private static int site4Key;
    private static long site4SeedA;
    private static long site4SeedB;
    private static int site5Key;
    private static long site5SeedA;
    private static long site5SeedB;
    private static int site6Key;
    private static long site6Seed;
    private static int site7Key;
    private static long site7SeedA;
    private static long site7SeedB;
    private static int pendingFlagA;
    private static int site8Key;
    private static long site8SeedA;
    private static long site8SeedB;
    private static int site9Key;
    private static long site9SeedA;
    private static long site9SeedB;
    private static int site10Key;
    private static long site10Seed;
    private static int site11Key;
    private static long site11Seed;
    private static int pendingFlagB;
    private static int site12Key;
    private static long site12Seed;
    private static int defaultAction;
    private static int site13Key;
    private static long site13SeedA;
    private static long site13SeedB;
    private static int zeroAction;
    private static int site14KeyA;
    private static int site14KeyB;
    private static long site14Seed;
    private static int minAction;
    private static int site15KeyA;
    private static int site15KeyB;
    private static long site15Seed;
    private static int pendingFlagC;
    private static int site16Key;
    private static long site16Seed;
    private static int pendingFlagD;
    private static int decryptedCacheSize;
    private static int encodedStringsSize;
    private static String[] decryptedCache;
    private static String[] encodedStrings;
    private static long cipherSeed;

    private ConfigFileStore dataStore;
    private final DeferredFileReplacer replacer;

    static {
        site2Key = Integer.reverse(1073741824);
        site2Seed = Long.reverse(-200998727133674052L);
        site3Key = (24 >>> 195 | 24 << ~195 + 1) & ~0;
        site3SeedA = Long.reverse(-1353920231740521028L);
        site3SeedB = Long.reverse(1152921504606846976L);
        pendingAction = Integer.reverse(0);
        site4Key = Integer.reverse(536870912);
        site4SeedA = Long.reverse(-1353920231740521028L);
        site4SeedB = Long.reverse(1152921504606846976L);
        site5Key = (10240 >>> 139 | 10240 << -139) & ~0;
        site5SeedA = Long.reverse(-1353920231740521028L);
        site5SeedB = Long.reverse(1152921504606846976L);
        site6Key = Integer.reverse(1610612736);
        site6Seed = Long.reverse(-200998727133674052L);
        site7Key = Integer.reverse(-536870912);
        site7SeedA = Long.reverse(-1353920231740521028L);
        site7SeedB = Long.reverse(1152921504606846976L);
        pendingFlagA = Integer.reverse(Integer.MIN_VALUE);
        site8Key = Integer.reverse(268435456);
        site8SeedA = Long.reverse(-1353920231740521028L);
        site8SeedB = Long.reverse(1152921504606846976L);
        site9Key = (144 >>> 4 | 144 << ~4 + 1) & ~0;
        site9SeedA = Long.reverse(-1353920231740521028L);
        site9SeedB = Long.reverse(1152921504606846976L);
        site10Key = Integer.reverse(1342177280);
        site10Seed = Long.reverse(-200998727133674052L);
        site11Key = Integer.reverse(-805306368);
        site11Seed = Long.reverse(-200998727133674052L);
        pendingFlagB = Integer.reverse(Integer.MIN_VALUE);
        site12Key = Integer.reverse(805306368);
        site12Seed = Long.reverse(-200998727133674052L);
        defaultAction = Integer.reverse(-1);
        site13Key = 52 >>> 98 | 52 << -98;
        site13SeedA = Long.reverse(-1353920231740521028L);
        site13SeedB = Long.reverse(1152921504606846976L);
        zeroAction = Integer.reverse(0);
        site14KeyA = 917504 >>> 16 | 917504 << ~16 + 1;
        site14KeyB = Integer.reverse(-1);
        site14Seed = Long.reverse(-200998727133674052L);
        minAction = Integer.reverse(Integer.MIN_VALUE);
        site15KeyA = Integer.reverse(-268435456);
        site15KeyB = -1 >>> 204 | -1 << -204;
        site15Seed = Long.reverse(-200998727133674052L);
        pendingFlagC = 262144 >>> 82 | 262144 << ~82 + 1;
        site16Key = Integer.reverse(134217728);
        site16Seed = Long.reverse(-200998727133674052L);
        pendingFlagD = (64 >>> 6 | 64 << -6) & ~0;
        decryptedCacheSize = 1114112 >>> 176 | 1114112 << ~176 + 1;
        encodedStringsSize = Integer.reverse(-2013265920);
        decryptedCache = new String[decryptedCacheSize];
        encodedStrings = new String[encodedStringsSize];
        initEncodedStrings();
    }

    public ConfigFileStore getDataStore() {
        return this.dataStore;
    }

    public DeferredFileReplacer getReplacer() {
        return this.replacer;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                caller.findStatic(
                    LoginSession2.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                        StringDecoder7.F("", (byte) 95, 70),
                        LoginSession2.class.getClassLoader()
                    )
                ).asType(type)
            );
        } catch (Exception exc) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 95, 68) + name + StringDecoder7.F("", (byte) 95, 70) + type.toString(), exc);
        }
    }

    // Resolved by name from bootstrap, so the name must stay "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long xored = seed ^ 8L ^ 0xCC6B24C1F2BEED0EL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exc) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 54, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xored >>> 56);
            for (int i = 1; i < 8; i++) {
              keyBytes[i] = (byte) (xored << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public LoginSession2(PluginContext2<?> plugin) {
        this.replacer = new DeferredFileReplacer(plugin);

        File dataFolder = plugin.getDataFolder();
        if (!dataFolder.exists() && !dataFolder.mkdirs()) {
            ErrorLogger.log(linkString0(site0Key, site0SeedA ^ site0SeedB));
            return;
        }

        File dataDir = new File(dataFolder, linkString1(site1Key, site1SeedA ^ site1SeedB));
        if (!dataDir.exists() && !dataDir.mkdirs()) {
            ErrorLogger.log(linkString2(site2Key, site2Seed));
            return;
        }

        String version = plugin.getVersion();
        File dataFile = new File(dataDir, version.toLowerCase(Locale.ENGLISH) + linkString3(site3Key, site3SeedA ^ site3SeedB));
        this.dataStore = new ConfigFileStore(version, dataFile);

        int updated = pendingAction;
        if (this.dataStore.contains(linkString4(site4Key, site4SeedA ^ site4SeedB))) {
            this.dataStore.putBytes(linkString5(site5Key, site5SeedA ^ site5SeedB), this.dataStore.getBytes(linkString6(site6Key, site6Seed)));
            this.dataStore.remove(linkString7(site7Key, site7SeedA ^ site7SeedB));
            updated = pendingFlagA;
        }

        if (this.dataStore.contains(linkString8(site8Key, site8SeedA ^ site8SeedB))) {
            this.dataStore.putBytes(linkString9(site9Key, site9SeedA ^ site9SeedB), this.dataStore.getBytes(linkString10(site10Key, site10Seed)));
            this.dataStore.remove(linkString11(site11Key, site11Seed));
            updated = pendingFlagB;
        }

        String mode = this.dataStore.getString(linkString12(site12Key, site12Seed));
        if (mode != null) {
            int choice = defaultAction;
            switch (mode.hashCode()) {
                case -892499141:
                    if (mode.equals(linkString13(site13Key, site13SeedA ^ site13SeedB))) {
                        choice = zeroAction;
                    }
                    break;
                case -224813765:
                    if (mode.equals(linkString14(site14KeyA & site14KeyB, site14Seed))) {
                        choice = minAction;
                    }
                    break;
            }

            switch(choice) {
                case 0:
                    this.dataStore.putByte(linkString15(site15KeyA & site15KeyB, site15Seed), (byte)LoadMode.FIRST.ordinal());
                    updated = pendingFlagC;
                    break;
                case 1:
                    this.dataStore.putByte(linkString16(site16Key, site16Seed), (byte)LoadMode.SECOND.ordinal());
                    updated = pendingFlagD;
            }
        }
        if (updated != 0) {
            this.dataStore.save();
        }
    }

    private static void initEncodedStrings() {
        try {
            cipherSeed = 4441155334565244087L;
            long xored = cipherSeed ^ 0xCC6B24C1F2BEED0EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xored >>> 56);
            for (int i = 1; i < 8; i++) {
              keyBytes[i] = (byte) (xored << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 82, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 82, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 82, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 82, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString0(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(0, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginSession2.class, "", LoginSession2.bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(1, null, failure);
            }
        }

        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[3];

        args[0] = MethodHandles.Lookup.class;
        args[1] = String.class;

        args[2] = MethodType.class;

        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringType() {
        Class<?>[] args = new Class<?>[2];

        args[0] = int.class;

        args[1] = long.class;

        return MethodType.methodType(String.class, args);
    }

    private static String linkString1(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(2, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString2(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(3, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString3(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(4, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString4(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(5, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString5(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(6, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString6(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(7, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString7(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(8, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString8(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(9, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString9(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(10, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(10, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString10(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(11, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(11, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString11(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(12, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(12, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString12(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(13, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(13, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString13(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(14);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(14, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(14, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString14(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(15);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(15, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(15, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString15(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(16);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(16, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(16, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String linkString16(int arg1, long arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(17);

        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(17, CallSiteLinkage.site(LoginSession2.bootstrapHandle(), MethodHandles.lookup(), "", LoginSession2.stringType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(17, null, failure);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object candidate = bootstrap.invokeWithArguments(args);

                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }

                Object expected = args[2];
                if (!((CallSite) candidate).getTarget().type().equals(expected)) {
                    throw new WrongMethodTypeException();
                }

                return candidate;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                boolean bad = bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class;

                if (bad) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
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

            LinkageError mapped = new IncompatibleClassChangeError(failure.getMessage());

            if (failure instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(failure.getMessage());
            }

            mapped.initCause(failure.getCause() == null ? failure : failure.getCause());
            return mapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

}
