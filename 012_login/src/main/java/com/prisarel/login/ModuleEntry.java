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

public class ModuleEntry {
    private static int decryptedSize;
    private static long closingLabelKeyLow;
    @Nullable
    private final Path path;
    private static long pathLabelKeyHigh;
    private static long versionLabelKey;
    private static long nameLabelKey;
    private final String version;
    private static String[] encrypted;
    private final List<String> aliases;
    private final String name;
    private static int encryptedSize;
    private static long pathLabelKeyLow;
    private static int nameLabelIndex = 0 >>> 88 | 0 << -88;
    private static long aliasesLabelKey;
    private static int pathLabelIndex;
    private static long closingLabelKeyHigh;
    private static int aliasesLabelIndex;
    private static int closingLabelIndex;
    private static long keySeed;
    private static int versionLabelIndex;
    // decrypted strings, filled lazily by a(int, long)
    private static String[] decrypted;

    static {
        nameLabelKey = Long.reverse(3911065566234046771L);
        versionLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        versionLabelKey = Long.reverse(3911065566234046771L);
        aliasesLabelIndex = 128 >>> 166 | 128 << -166;
        aliasesLabelKey = Long.reverse(3911065566234046771L);
        pathLabelIndex = Integer.reverse(-1073741824);
        pathLabelKeyHigh = Long.reverse(-2285887521027755725L);
        pathLabelKeyLow = Long.reverse(-3026418949592973312L);
        closingLabelIndex = 16384 >>> 12 | 16384 << -12;
        closingLabelKeyHigh = Long.reverse(-2285887521027755725L);
        closingLabelKeyLow = Long.reverse(-3026418949592973312L);
        decryptedSize = Integer.reverse(-1610612736);
        encryptedSize = Integer.reverse(-1610612736);
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        loadEncrypted();
    }

    // bootstrap for the label call sites: binds them to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ModuleEntry.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 27, 67), ModuleEntry.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 27, 66) + s + StringDecoder7.B("", (byte) 27, 66) + type.toString(),
                    e);
        }
    }

    @Generated
    public String getName() {
        return name;
    }

    // looked up by name from bootstrap(); decrypts and caches entry i
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0x6bL ^ 0xf5bcb3e4f49071e9L;
        if (decrypted[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 118, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        return decrypted[i];
    }

    @Nullable
    @Generated
    public Path getPath() {
        return path;
    }

    @Generated
    public String getVersion() {
        return version;
    }

    @Generated
    public ModuleEntry(String name, String version, List<String> aliases,
            @Nullable Path path) {
        this.name = name;
        this.version = version;
        this.aliases = aliases;
        this.path = path;
    }

    @Generated
    public List<String> getAliases() {
        return aliases;
    }

    @Override
    @Generated
    public String toString() {
        return nameLabel(nameLabelIndex, nameLabelKey) + getName()
                + versionLabel(versionLabelIndex, versionLabelKey) + getVersion()
                + aliasesLabel(aliasesLabelIndex, aliasesLabelKey) + getAliases()
                + pathLabel(pathLabelIndex, pathLabelKeyHigh ^ pathLabelKeyLow) + getPath()
                + closingLabel(closingLabelIndex, closingLabelKeyHigh ^ closingLabelKeyLow);
    }

    private static void loadEncrypted() {
        try {
            keySeed = -3706984672922213881L;
            long l = keySeed ^ 0xf5bcb3e4f49071e9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[2] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[4] = StringDecoder7.C("",
                                (byte) 60, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[1] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[4] = StringDecoder7.F("",
                                (byte) 60, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 60, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 60, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String nameLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(ModuleEntry.class, "", bootstrapType()),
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

    private static MethodType labelType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String versionLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    private static String aliasesLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    private static String pathLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    private static String closingLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    // caches linked call sites and handles, or the error that linking raised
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
