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
import lombok.Getter;

import org.bukkit.Bukkit;

public class MinecraftVersion {

    public static final MinecraftVersion V26;
    public static final MinecraftVersion V1_21_7;
    public static final MinecraftVersion V1_20_6;
    public static final MinecraftVersion V1_20_2;
    public static final MinecraftVersion V1_20;
    public static final MinecraftVersion V1_19_4;
    public static final MinecraftVersion V1_19_3;
    public static final MinecraftVersion V1_19;
    public static final MinecraftVersion V1_18;
    public static final MinecraftVersion V1_17;
    public static final MinecraftVersion V1_16;
    public static final MinecraftVersion V1_15;
    public static final MinecraftVersion V1_14;
    public static final MinecraftVersion V1_13;
    public static final MinecraftVersion V1_12;
    public static final MinecraftVersion V1_11;
    public static final MinecraftVersion V1_10;
    public static final MinecraftVersion V1_9;
    public static final MinecraftVersion V1_8;
    private static final MinecraftVersion CURRENT_VERSION;

    private static String[] decryptedStrings;
    private static String[] encodedStrings;
    private static long dataKey;

    static {
        decryptedStrings = new String[10];
        encodedStrings = new String[10];
        initEncodedStrings();

        V26 = of(26, 0, 0);
        V1_21_7 = of(1, 21, 7);
        V1_20_6 = of(1, 20, 6);
        V1_20_2 = of(1, 20, 2);
        V1_20 = of(1, 20, 0);
        V1_19_4 = of(1, 19, 4);
        V1_19_3 = of(1, 19, 3);
        V1_19 = of(1, 19, 0);
        V1_18 = of(1, 18, 0);
        V1_17 = of(1, 17, 0);
        V1_16 = of(1, 16, 0);
        V1_15 = of(1, 15, 0);
        V1_14 = of(1, 14, 0);
        V1_13 = of(1, 13, 0);
        V1_12 = of(1, 12, 0);
        V1_11 = of(1, 11, 0);
        V1_10 = of(1, 10, 0);
        V1_9 = of(1, 9, 0);
        V1_8 = of(1, 8, 0);

        // Parses the running server version out of Bukkit.getVersion()
        String version = Bukkit.getVersion();
        String prefix = decodeString0(2, Long.reverse(-1174969571096472777L) ^ Long.reverse(6629298651489370112L));
        int i = version.indexOf(prefix);
        if (i == -1) {
            throw new IllegalArgumentException(decodeString1(3, Long.reverse(-1174969571096472777L) ^ Long.reverse(6629298651489370112L)) + version);
        }

        String versionStr = version.substring(i);
        i = versionStr.indexOf(decodeString2(4 & -1, Long.reverse(-5498425213372148937L)));
        if (i != -1) {
            versionStr = versionStr.substring(prefix.length(), i);
            String[] split = versionStr.split(decodeString3(5, Long.reverse(-5498425213372148937L)));
            if (split.length > 1) {
                versionStr = split[0];
            }
        }

        String[] split = versionStr.split(decodeString4(6, Long.reverse(-1174969571096472777L) ^ Long.reverse(6629298651489370112L)));
        if (split.length < 2) {
            throw new IllegalArgumentException(decodeString5(7, Long.reverse(-1174969571096472777L) ^ Long.reverse(6629298651489370112L)) + version + decodeString6(8, Long.reverse(-1174969571096472777L) ^ Long.reverse(6629298651489370112L)) + split.length);
        }

        int major;
        int minor;
        int patch;
        try {
            major = Integer.parseInt(split[0]);
            minor = Integer.parseInt(split[1]);
            patch = split.length >= 3 ? Integer.parseInt(split[2]) : 0;
        } catch (NumberFormatException ex) {
            throw new RuntimeException(decodeString7(9, Long.reverse(-1174969571096472777L) ^ Long.reverse(6629298651489370112L)) + version);
        }
        CURRENT_VERSION = new MinecraftVersion(major, minor, patch);
    }

    private @Getter final int major;
    private @Getter final int minor;
    private @Getter final int patch;

    private static MinecraftVersion of(int major, int minor, int patch) {
        return new MinecraftVersion(major, minor, patch);
    }

    public boolean isAfter(MinecraftVersion other) {
        if (major > other.major) return true;
        else if (major < other.major) return false;
        if (minor > other.minor) return true;
        else if (minor < other.minor) return false;
        return patch > other.patch;
    }

    public boolean isBefore(MinecraftVersion other) {
        if (major < other.major) return true;
        else if (major > other.major) return false;
        if (minor < other.minor) return true;
        else if (minor > other.minor) return false;
        return patch < other.patch;
    }

    public boolean isAtLeast(MinecraftVersion other) {
        return !isBefore(other);
    }

    public boolean isAtMost(MinecraftVersion other) {
        return !isAfter(other);
    }

    public static MinecraftVersion getCurrent() {
        return CURRENT_VERSION;
    }

    @Override
    public String toString() {
        return major + decodeString8(0, Long.reverse(-1174969571096472777L) ^ Long.reverse(6629298651489370112L)) + minor + decodeString9(1, Long.reverse(-5498425213372148937L)) + patch;
    }

    // Decrypts and caches the string stored in the given slot; reached through the call sites below
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherKey = key ^ 0x3aL ^ 0x6874211f66571ff0L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoderH.unscramble("", (byte) 95, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (cipherKey << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            dataKey = -1383898942775390729L;
            final long key = dataKey ^ 0x6874211f66571ff0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 1:
                        encodedStrings[0] = StringDecoderA2.unpack("", (byte)108, 67);
                        encodedStrings[1] = StringCipherI.decode("", (byte)108, 69);
                        encodedStrings[2] = StringDecoder10.unpack("", (byte)108, 67);
                        encodedStrings[3] = StringDecoder11.resolve("", (byte)108, 65);
                        encodedStrings[4] = StringDecoder14.resolve("", (byte)108, 65);
                        encodedStrings[5] = StringDecoderB2.resolve("", (byte)108, 65);
                        encodedStrings[6] = StringDecoder14.unscramble("", (byte)108, 70);
                        encodedStrings[7] = StringDecoderF2.expand("", (byte)108, 66);
                        encodedStrings[8] = StringDecoderB.decode("", (byte)108, 69);
                        encodedStrings[9] = DescriptorDecoder2.expand("", (byte)108, 66);
                        break;
                    case 0:
                        encodedStrings[0] = StringDecoderC.unscramble("", (byte)108, 70);
                        encodedStrings[1] = StringDecoderE2.decode("", (byte)108, 69);
                        encodedStrings[2] = StringDecoderB.unscramble("", (byte)108, 70);
                        encodedStrings[3] = StringDecoder10.decode("", (byte)108, 69);
                        encodedStrings[4] = StringDecoderB2.resolve("", (byte)108, 65);
                        encodedStrings[5] = StringDecoder32.decipher("", (byte)108, 68);
                        encodedStrings[6] = StringDecoderH.unpack("", (byte)108, 67);
                        encodedStrings[7] = StringDecoderF2.decode("", (byte)108, 69);
                        encodedStrings[8] = StringDecoderC2.unscramble("", (byte)108, 70);
                        encodedStrings[9] = StringDecoder11.resolve("", (byte)108, 65);
                        break;
                    case 2:
                        encodedStrings[0] = ErrorMessages.resolve("", (byte)108, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoderH.unpack("", (byte)108, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    @Override
    @Generated
    public int hashCode() {
        final int prime = 59;
        return ((1 * prime + getMajor()) * prime + getMinor()) * prime + getPatch();
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MinecraftVersion)) return false;
        final MinecraftVersion other = (MinecraftVersion)o;
        if (!other.canEqual(this)) return false;
        if (this.getMajor() != other.getMajor()) return false;
        if (this.getMinor() != other.getMinor()) return false;
        if (this.getPatch() != other.getPatch()) return false;
        return true;
    }

    @Generated
    protected boolean canEqual(Object other) {
        return other instanceof MinecraftVersion;
    }

    @Generated
    private MinecraftVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    // Bootstrap for the string call sites: binds them to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MinecraftVersion.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(DescriptorDecoder.expand("", (byte) 120, 66),
                            MinecraftVersion.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoderB.unpack("", (byte) 120, 67) + name
                    + StringDecoderH.decipher("", (byte) 120, 68) + type.toString(), e);
        }
    }

    private static String decodeString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        MethodHandles.lookup().findStatic(MinecraftVersion.class, "", bootstrapType()), null);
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

    private static String decodeString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decodeString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decodeString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decodeString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decodeString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decodeString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decodeString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decodeString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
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
