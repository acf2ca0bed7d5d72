package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PluginDescriptor {

    private static final String[] encryptedTable;
    private static final String[] decryptedCache;
    private static long cipherSeed;
    private static long cipherKey0 = Long.reverse(-7869656670403235366L);
    private static long cipherKey1 = Long.reverse(-8646911284551352320L);
    private static int cipherOffset1 = Integer.reverse(Integer.MIN_VALUE);
    private static long cipherKey2 = Long.reverse(-7869656670403235366L);
    private static long cipherKey3 = Long.reverse(-8646911284551352320L);
    private static int cipherOffset2 = 524288 >>> 146 | 524288 << -146 & ~0;
    private static long cipherKey4 = Long.reverse(1930176118754963930L);
    private static int cipherOffset3 = 48 >>> 228 | 48 << -228 & ~0;
    private static long cipherKey5 = Long.reverse(1930176118754963930L);
    private static int cipherOffset4 = 256 >>> 198 | 256 << (~198 + 1) & ~0;
    private static long cipherKey6 = Long.reverse(-7869656670403235366L);
    private static long cipherKey7 = Long.reverse(-8646911284551352320L);
    private static final int cacheSize = 655360 >>> 49 | 655360 << -49 & ~0;
    private static final int encryptedTableSize = 327680 >>> 16 | 327680 << -16;
    private static int cipherOffset0 = Integer.reverse(0);

    private final String name;
    private final String version;
    private final List<String> modules;
    private @Nullable final Path path;

    // Looked up by name from bootstrap(); decrypts and caches one table entry
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 17L ^ 0xa034e16bdc0988e0L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 107, 69));
            }
            byte[] saltBytes = new byte[8];
            saltBytes[0] = (byte) (key >>> 56);

            for (int k = 1; k < 8; ++k) {
                saltBytes[k] = (byte) (key << k * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(saltBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    // Links the text call sites to the decrypting method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginDescriptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)123, 68), PluginDescriptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)123, 68) + name + StringDecoder7.C("", (byte) 123, 67) + type.toString(), e);
        }
    }

    private static void initStringTable() {
        try {
            cipherSeed = 6597538262481015625L;
            long key = cipherSeed ^ 0xa034e16bdc0988e0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] saltBytes = new byte[8];
            saltBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                saltBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(saltBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;

            // Only the first pass runs; the other cases are never reached
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedTable[1] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedTable[2] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedTable[3] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedTable[4] = StringDecoder7.E("", (byte) 59, 69);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedTable[1] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedTable[2] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedTable[3] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedTable[4] = StringDecoder7.A("", (byte) 59, 65);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 59, 70);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.B("", (byte) 59, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        encryptedTable = new String[encryptedTableSize];
        decryptedCache = new String[cacheSize];
        initStringTable();
    }

    @Generated
    public PluginDescriptor(String name, String version, List<String> modules, @Nullable Path path) {
        this.name = name;
        this.version = version;
        this.modules = modules;
        this.path = path;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Generated
    public String getVersion() {
        return this.version;
    }

    @Generated
    public List<String> getModules() {
        return this.modules;
    }

    @Generated
    @Nullable
    public Path getPath() {
        return this.path;
    }

    @Override
    @Generated
    public String toString() {
        return linkedText0(cipherOffset0, cipherKey0 ^ cipherKey1) + this.getName() + linkedText1(cipherOffset1, cipherKey2 ^ cipherKey3) + this.getVersion() + linkedText2(cipherOffset2, cipherKey4) + this.getModules() + linkedText3(cipherOffset3, cipherKey5) + this.getPath() + linkedText4(cipherOffset4, cipherKey6 ^ cipherKey7);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage)cells.get(cell);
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
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

    private static String linkedText0(int index, long key) {
        Linkage linked = (Linkage)Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = (Linkage)Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginDescriptor.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, (Object)null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedText1(int index, long key) {
        Linkage linked = (Linkage)Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedText2(int index, long key) {
        Linkage linked = (Linkage)Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedText3(int index, long key) {
        Linkage linked = (Linkage)Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedText4(int index, long key) {
        Linkage linked = (Linkage)Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
