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

public class BuildInfo {

    private final String version;
    private final String name;
    private final List<String> labels;
    @Nullable private final Path folder;

    private static String[] strings;
    private static String[] cache;

    // Index and key pairs of the encrypted texts used by toString()
    private static int closingTextIndex;
    private static long folderTextKey;
    private static int cacheSize;
    private static int stringCount;
    private static long versionTextMask;
    private static long versionTextKey;
    private static long closingTextKey;
    private static long keySeed;
    private static int folderTextIndex;
    private static long closingTextMask;
    private static int nameTextIndex = Integer.reverse(0);
    private static long nameTextKey;
    private static int versionTextIndex;
    private static int labelsTextIndex;
    private static long labelsTextKey;
    private static int indexMask = (-1 >>> 75 | -1 << ~75 + 1) & ~0;
    private static long folderTextMask;

    static {
        nameTextKey = Long.reverse(-8609747671441005841L);
        versionTextIndex = Integer.reverse(Integer.MIN_VALUE);
        versionTextKey = Long.reverse(-5583328721848032529L);
        versionTextMask = Long.reverse(4179340454199820288L);
        labelsTextIndex = (16777216 >>> 119 | 16777216 << -119) & ~0;
        labelsTextKey = Long.reverse(-8609747671441005841L);
        folderTextIndex = (1536 >>> 73 | 1536 << ~73 + 1) & ~0;
        folderTextKey = Long.reverse(-5583328721848032529L);
        folderTextMask = Long.reverse(4179340454199820288L);
        closingTextIndex = Integer.reverse(536870912);
        closingTextKey = Long.reverse(-5583328721848032529L);
        closingTextMask = Long.reverse(4179340454199820288L);
        cacheSize = Integer.reverse(-1610612736);
        stringCount = 335544320 >>> 26 | 335544320 << -26;
        cache = new String[cacheSize];
        strings = new String[stringCount];
        loadStrings();
    }

    // Fills the table of encrypted Base64 texts that a(int, long) decrypts
    private static void loadStrings() {
        try {
            keySeed = -629166461326188211L;
            long key = keySeed ^ 0xba1a715a3acd87b0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        strings[0] = StringDecoder7.A("", (byte) 47, 65);
                        strings[1] = StringDecoder7.A("", (byte) 47, 65);
                        strings[2] = StringDecoder7.E("", (byte) 47, 69);
                        strings[3] = StringDecoder7.A("", (byte) 47, 65);
                        strings[4] = StringDecoder7.C("", (byte) 47, 67);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.C("", (byte) 47, 67);
                        strings[1] = StringDecoder7.E("", (byte) 47, 69);
                        strings[2] = StringDecoder7.E("", (byte) 47, 69);
                        strings[3] = StringDecoder7.D("", (byte) 47, 68);
                        strings[4] = StringDecoder7.A("", (byte) 47, 65);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.F("", (byte) 47, 70);
                        break;
                    case 4:
                        strings[0] = StringDecoder7.C("", (byte) 47, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType requestedType) {
        try {
            return new MutableCallSite(lookup.findStatic(BuildInfo.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 6, 65),
                            BuildInfo.class.getClassLoader())).asType(requestedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 6, 67) + name
                    + StringDecoder7.E("", (byte) 6, 69)
                    + requestedType.toString(), e);
        }
    }

    @Nullable
    @Generated
    public Path getFolder() {
        return this.folder;
    }

    // Resolved by name from bootstrap(); decrypts and caches the text at the given index
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x5cL ^ 0xba1a715a3acd87b0L;
        if (cache[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 9, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[id])), StandardCharsets.UTF_8);
        }
        return cache[id];
    }

    @Override
    @Generated
    public String toString() {
        return textBeforeName(nameTextIndex & indexMask, nameTextKey) + getName()
                + textBeforeVersion(versionTextIndex, versionTextKey ^ versionTextMask) + getVersion()
                + textBeforeLabels(labelsTextIndex, labelsTextKey) + getLabels()
                + textBeforeFolder(folderTextIndex, folderTextKey ^ folderTextMask) + getFolder()
                + textAfterFolder(closingTextIndex, closingTextKey ^ closingTextMask);
    }

    @Generated
    public List<String> getLabels() {
        return this.labels;
    }

    @Generated
    public BuildInfo(String name, String version, List<String> labels, @Nullable Path folder) {
        this.name = name;
        this.version = version;
        this.labels = labels;
        this.folder = folder;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Generated
    public String getVersion() {
        return this.version;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String textBeforeName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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
                        MethodHandles.lookup().findStatic(BuildInfo.class, "", bootstrapType()),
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

    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String textBeforeVersion(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String textBeforeLabels(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String textBeforeFolder(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String textAfterFolder(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
