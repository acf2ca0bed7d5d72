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

public class StringScanTask extends FileScanTask {

    private static final long seedO;
    private static final int maskD;

    static {
        seedO = Long.reverse(-2644106966775682885L);
        maskD = Integer.reverse(0);
    }

    // Bootstrap for the string call sites: links each site to the decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringScanTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",(byte) 125, 65), StringScanTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",(byte)125, 69) + name + StringDecoder7.F("",(byte)125, 70) + type.toString(), e);
        }
    }

    private static final long keyA;
    private static final long keyB;
    private static final long keyAn;
    private static final long keyAq;
    private static final long seedAv;
    private static final long seedAy;
    private static final long keyBb;
    private static final long keyBe;
    private static final long keyBg;
    private static final long keyBj;
    private static final long seedBm;
    private static long keyN;
    private static final int maskV;
    private static final int maskAg;
    private static final int maskAs;
    private static final int maskAu;
    private static final int maskAw;
    private static final int maskBa;
    private static final int maskBf;
    private static final int maskBk;
    private static final int cacheEnabled;
    private static final int cacheSize;
    private static final int encodedCount;

    static {
        keyA = Long.reverse(958772735120713915L);
        keyB = Long.reverse(-3026418949592973312L);
        keyAn = Long.reverse(958772735120713915L);
        keyAq = Long.reverse(-3026418949592973312L);
        maskAu = Integer.reverse(-1);
        seedAv = Long.reverse(-2644106966775682885L);
        seedAy = Long.reverse(-2644106966775682885L);
        keyBb = Long.reverse(958772735120713915L);
        keyBe = Long.reverse(-3026418949592973312L);
        keyBg = Long.reverse(958772735120713915L);
        keyBj = Long.reverse(-3026418949592973312L);
        seedBm = Long.reverse(-2644106966775682885L);
        maskV = Integer.reverse(Integer.MIN_VALUE);
        maskAg = Integer.reverse(1073741824);
        maskAs = 786432 >>> 18 | 786432 << -18;
        maskAw = 65536 >>> 174 | 65536 << ~174 + 1;
        maskBa = Integer.reverse(-1610612736);
        maskBf = Integer.reverse(1610612736);
        maskBk = Integer.reverse(-536870912);
        cacheEnabled = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = 67108864 >>> 119 | 67108864 << -119;
        encodedCount = Integer.reverse(268435456);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    public StringScanTask(CallSiteStrings folder) {
        super(folder, ConfigKeys2.SOURCE, decryptSite0(maskD, seedO), cacheEnabled != 0);
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    private static void initStrings() {
        keyN = -2516161370303728976L;
        long key = keyN ^ 0x8f81952a38de0e8aL;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (key << (i * 8) >>> 56);
            }
            byte[] iv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(iv));
            int n = 1;
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("",(byte)105, 67);
                        encodedStrings[1] = StringDecoder7.D("",(byte)105, 68);
                        encodedStrings[2] = StringDecoder7.B("",(byte)105, 66);
                        encodedStrings[3] = StringDecoder7.A("",(byte)105, 65);
                        encodedStrings[4] = StringDecoder7.D("",(byte)105, 68);
                        encodedStrings[5] = StringDecoder7.B("",(byte)105, 66);
                        encodedStrings[6] = StringDecoder7.A("",(byte)105, 65);
                        encodedStrings[7] = StringDecoder7.C("",(byte)105, 67);
                    }
                    break;
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("",(byte)105, 70);
                        encodedStrings[1] = StringDecoder7.A("",(byte)105, 65);
                        encodedStrings[2] = StringDecoder7.B("",(byte)105, 66);
                        encodedStrings[3] = StringDecoder7.E("",(byte)105, 69);
                        encodedStrings[4] = StringDecoder7.F("",(byte)105, 70);
                        encodedStrings[5] = StringDecoder7.D("",(byte)105, 68);
                        encodedStrings[6] = StringDecoder7.A("",(byte)105, 65);
                        encodedStrings[7] = StringDecoder7.A("",(byte)105, 65);
                    }
                    break;
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("",(byte)105, 70);
                    }
                    break;
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("",(byte)105, 68);
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6b ^ 0x8f81952a38de0e8aL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",(byte)70, 65));
            }
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0: {
                        byte[] keyBytes = new byte[8];
                        keyBytes[0] = (byte) (key >>> 56);
                        for (int i = 1; i < 8; i++) {
                            keyBytes[i] = (byte) (key << (i * 8) >>> 56);
                        }
                        byte[] iv = new byte[8];
                        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));
                        decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
                    }
                }
            }
        }
        return decodedStrings[index];
    }

    @Override
    protected void processFile(File file) {
        LoginFileStore store = new LoginFileStore(file);
        if (store.containsKey(decryptSite1(maskV, keyA ^ keyB))
                && store.containsKey(decryptSite2(maskAg, keyAn ^ keyAq))
                && store.containsKey(decryptSite3(maskAs & maskAu, seedAv))
                && store.getBoolean(decryptSite4(maskAw, seedAy))) {
            String name = store.getString(decryptSite5(maskBa, keyBb ^ keyBe));
            String value = store.getString(decryptSite6(maskBf, keyBg ^ keyBj));
            addEntry(name, decryptSite7(maskBk, seedBm) + value, null, null);
        }
    }

    private static <R extends Throwable> RuntimeException rethrow(Throwable t) throws R {
        throw (R) t;
    }

    private static String decryptSite0(int seed, long seed2) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StringScanTask.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int seed, long seed2) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int seed, long seed2) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int seed, long seed2) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int seed, long seed2) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int seed, long seed2) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int seed, long seed2) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int seed, long seed2) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each; a linkage failure is kept and rethrown on use.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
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
