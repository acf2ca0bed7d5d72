package com.prisarel.login;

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

import lombok.Generated;

@Generated
public class StringTableBuilder {
    private static String[] decrypted;
    private static String[] encrypted;
    private static int notePrefixIndex;
    private static long namePrefixKey;
    private static int labelPrefixIndex;
    private static long namePrefixMask;
    private static int namePrefixIndex;
    private static int suffixIndex;
    private static long valuePrefixKey;
    private static long ownerPrefixKey;
    private static int ownerPrefixIndex;
    private static int decryptedSize;
    private static int levelPrefixIndex;
    private static int valuePrefixIndex;
    private static int sourcePrefixIndex = Integer.reverse(0);
    private static int encryptedSize;
    private static long sourcePrefixKey = Long.reverse(6347511963307894594L);
    private static long notePrefixKey;
    @Generated
    private String label;
    @Generated
    private Source source;
    private static long levelPrefixMask;
    private static long valuePrefixMask;
    private static long labelPrefixKey;
    @Generated
    private String name;
    private static long ownerPrefixMask;
    @Generated
    private int level;
    @Generated
    private String note;
    private static long baseKey;
    private static long notePrefixMask;
    private static int labelPrefixIndexMask;
    private static long suffixKey;
    private static long levelPrefixKey;
    @Generated
    private String owner;
    @Generated
    private String value;

    static {
        namePrefixIndex = (33554432 >>> 121 | 33554432 << -121) & ~0;
        namePrefixKey = Long.reverse(-7055200527746701502L);
        namePrefixMask = Long.reverse(-4179340454199820288L);
        valuePrefixIndex = Integer.reverse(1073741824);
        valuePrefixKey = Long.reverse(-7055200527746701502L);
        valuePrefixMask = Long.reverse(-4179340454199820288L);
        labelPrefixIndex = 805306368 >>> 252 | 805306368 << -252;
        labelPrefixIndexMask = Integer.reverse(-1);
        labelPrefixKey = Long.reverse(6347511963307894594L);
        ownerPrefixIndex = Integer.reverse(536870912);
        ownerPrefixKey = Long.reverse(-7055200527746701502L);
        ownerPrefixMask = Long.reverse(-4179340454199820288L);
        levelPrefixIndex = (5242880 >>> 148 | 5242880 << -148) & ~0;
        levelPrefixKey = Long.reverse(-7055200527746701502L);
        levelPrefixMask = Long.reverse(-4179340454199820288L);
        notePrefixIndex = 24 >>> 2 | 24 << -2;
        notePrefixKey = Long.reverse(-7055200527746701502L);
        notePrefixMask = Long.reverse(-4179340454199820288L);
        suffixIndex = (469762048 >>> 26 | 469762048 << -26) & ~0;
        suffixKey = Long.reverse(6347511963307894594L);
        decryptedSize = Integer.reverse(268435456);
        encryptedSize = (65536 >>> 237 | 65536 << ~237 + 1) & ~0;
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        loadEncrypted();
    }

    @Generated
    public EncryptedMessage build() {
        return new EncryptedMessage(source, name, value, label, owner, level, note);
    }

    // Bootstrap for the string call sites: binds them to the static decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String n, MethodType t) {
        try {
            return new MutableCallSite(lookup.findStatic(StringTableBuilder.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x5D, 66),
                            StringTableBuilder.class.getClassLoader()))
                    .asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 0x5D, 67) + n
                    + StringDecoder7.A("", (byte) 0x5D, 65) + t.toString(), e);
        }
    }

    @Generated
    public StringTableBuilder value(String value) {
        this.value = value;
        return this;
    }

    @Generated
    public StringTableBuilder name(String name) {
        this.name = name;
        return this;
    }

    @Generated
    public StringTableBuilder label(String label) {
        this.label = label;
        return this;
    }

    @Override
    @Generated
    public String toString() {
        return sourcePrefix(sourcePrefixIndex, sourcePrefixKey) + source
                + namePrefix(namePrefixIndex, namePrefixKey ^ namePrefixMask) + name
                + valuePrefix(valuePrefixIndex, valuePrefixKey ^ valuePrefixMask) + value
                + labelPrefix(labelPrefixIndex & labelPrefixIndexMask, labelPrefixKey) + label
                + ownerPrefix(ownerPrefixIndex, ownerPrefixKey ^ ownerPrefixMask) + owner
                + levelPrefix(levelPrefixIndex, levelPrefixKey ^ levelPrefixMask) + level
                + notePrefix(notePrefixIndex, notePrefixKey ^ notePrefixMask) + note
                + suffix(suffixIndex, suffixKey);
    }

    @Generated
    public StringTableBuilder note(String note) {
        this.note = note;
        return this;
    }

    @Generated
    StringTableBuilder() {}

    @Generated
    public StringTableBuilder level(int level) {
        this.level = level;
        return this;
    }

    @Generated
    public StringTableBuilder owner(String owner) {
        this.owner = owner;
        return this;
    }

    // Decrypts and caches the table entry at the given index.
    private static String a(int i, long d) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        d ^= 99L;
        long r = d ^ 0x258511ec45a58905L;
        if (decrypted[i] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 0x67, 67));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (r >>> 56);
            for (int x = 1; x < 8; x++) {
                key[x] = (byte) (r << (8 * x) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decrypted[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        return decrypted[i];
    }

    private static void loadEncrypted() {
        try {
            baseKey = 4820612056860813433L;
            long d = baseKey ^ 0x258511ec45a58905L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (d >>> 56);
            for (int x = 1; x < 8; x++) {
                key[x] = (byte) (d << (8 * x) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int parts = 1;
            for (int i = 0; i < parts; i++) {
                switch (i) {
                    case 0: {
                        encrypted[0] = StringDecoder7.A("", (byte) 0x78, 65);
                        encrypted[1] = StringDecoder7.E("", (byte) 0x78, 69);
                        encrypted[2] = StringDecoder7.D("", (byte) 0x78, 68);
                        encrypted[3] = StringDecoder7.A("", (byte) 0x78, 65);
                        encrypted[4] = StringDecoder7.E("", (byte) 0x78, 69);
                        encrypted[5] = StringDecoder7.D("", (byte) 0x78, 68);
                        encrypted[6] = StringDecoder7.D("", (byte) 0x78, 68);
                        encrypted[7] = StringDecoder7.E("", (byte) 0x78, 69);
                        break;
                    }
                    case 0x01: {
                        encrypted[0] = StringDecoder7.A("", (byte) 0x78, 65);
                        encrypted[1] = StringDecoder7.D("", (byte) 0x78, 68);
                        encrypted[2] = StringDecoder7.F("", (byte) 0x78, 70);
                        encrypted[3] = StringDecoder7.A("", (byte) 0x78, 65);
                        encrypted[4] = StringDecoder7.F("", (byte) 0x78, 70);
                        encrypted[5] = StringDecoder7.E("", (byte) 0x78, 69);
                        encrypted[6] = StringDecoder7.C("", (byte) 0x78, 67);
                        encrypted[7] = StringDecoder7.D("", (byte) 0x78, 68);
                        break;
                    }
                    case 0x02: {
                        encrypted[0] = StringDecoder7.B("", (byte) 0x78, 66);
                        break;
                    }
                    case 0x04: {
                        encrypted[0] = StringDecoder7.D("", (byte) 0x78, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    public StringTableBuilder source(Source source) {
        this.source = source;
        return this;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String sourcePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
                        MethodHandles.lookup().findStatic(StringTableBuilder.class, "", bootstrapType()),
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
        Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String namePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String valuePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String labelPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String ownerPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String levelPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String notePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String suffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Lazily linked call sites and handles, one cell each; a linkage failure is kept and rethrown on every use.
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
