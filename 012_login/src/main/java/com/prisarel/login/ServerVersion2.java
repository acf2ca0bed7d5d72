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

import org.bukkit.Bukkit;

/**
 * Parses the Minecraft version of the running server from Bukkit's version string.
 */
public class ServerVersion2 {

    private static final long KEY_PRIMARY = Long.reverse(2763669337546649237L);
    private static final long KEY_SECONDARY = Long.reverse(3196014901774216853L);
    private static final long KEY_MASK = Long.reverse(720575940379279360L);

    public static final ServerVersion2 V1_21_7;
    public static final ServerVersion2 V1_20_6;
    public static final ServerVersion2 V1_20_2;
    public static final ServerVersion2 V1_20;
    public static final ServerVersion2 V1_19_4;
    public static final ServerVersion2 V1_19_3;
    public static final ServerVersion2 V1_19;
    public static final ServerVersion2 V1_18;
    public static final ServerVersion2 V1_17;
    public static final ServerVersion2 V1_16;
    public static final ServerVersion2 V1_15;
    public static final ServerVersion2 V1_14;
    public static final ServerVersion2 V1_13;
    public static final ServerVersion2 V1_12;
    public static final ServerVersion2 V1_11;
    public static final ServerVersion2 V1_10;
    public static final ServerVersion2 V1_9;
    public static final ServerVersion2 V1_8;
    private static final ServerVersion2 CURRENT_VERSION;

    private static String[] decrypted;
    private static String[] encrypted;
    private static long keySeed;

    private final int major;
    private final int minor;
    private final int patch;

    static {
        decrypted = new String[9];
        encrypted = new String[9];
        loadEncryptedStrings();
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
        String version = Bukkit.getVersion();
        String prefix = stringSite0(2, KEY_PRIMARY);
        int prefixIndex = version.indexOf(prefix);
        if (prefixIndex == -1) {
            throw new IllegalArgumentException(stringSite1(3, KEY_SECONDARY ^ KEY_MASK) + version);
        }
        String versionPart = version.substring(prefixIndex);
        int endIndex = versionPart.indexOf(stringSite2(4, KEY_SECONDARY ^ KEY_MASK));
        if (endIndex != -1) {
            versionPart = versionPart.substring(prefix.length(), endIndex);
        }
        String[] versionParts = versionPart.split(stringSite3(5, KEY_PRIMARY));
        if (versionParts.length < 2) {
            throw new IllegalArgumentException(stringSite4(6, KEY_PRIMARY) + version
                    + stringSite5(7, KEY_SECONDARY ^ KEY_MASK) + versionParts.length);
        }
        int major;
        int minor;
        int patch;
        try {
            major = Integer.parseInt(versionParts[0]);
            minor = Integer.parseInt(versionParts[1]);
            patch = versionParts.length >= 3 ? Integer.parseInt(versionParts[2]) : 0;
        } catch (NumberFormatException ex) {
            throw new RuntimeException(stringSite6(8, KEY_SECONDARY ^ KEY_MASK) + version);
        }
        CURRENT_VERSION = new ServerVersion2(major, minor, patch);
    }

    public boolean isAtLeast(ServerVersion2 other) {
        return !isBelow(other);
    }

    public boolean isAtMost(ServerVersion2 other) {
        return !isAbove(other);
    }

    @Generated
    protected boolean canEqual(Object other) {
        return other instanceof ServerVersion2;
    }

    @Generated
    public int getPatch() {
        return patch;
    }

    @Generated
    public int getMinor() {
        return minor;
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ServerVersion2)) {
            return false;
        }
        ServerVersion2 other = (ServerVersion2) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        if (getMajor() != other.getMajor()) {
            return false;
        }
        if (getMinor() != other.getMinor()) {
            return false;
        }
        if (getPatch() != other.getPatch()) {
            return false;
        }
        return true;
    }

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x50L ^ 0x452538f7e8f0d445L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 67, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    public static ServerVersion2 current() {
        return CURRENT_VERSION;
    }

    @Override
    public String toString() {
        return major + stringSite7(0, KEY_PRIMARY) + minor + stringSite8(1, KEY_SECONDARY ^ KEY_MASK) + patch;
    }

    @Generated
    private ServerVersion2(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public boolean isAbove(ServerVersion2 other) {
        if (major > other.major) {
            return true;
        }
        if (major < other.major) {
            return false;
        }
        if (minor > other.minor) {
            return true;
        }
        if (minor < other.minor) {
            return false;
        }
        return patch > other.patch;
    }

    private static ServerVersion2 of(int major, int minor, int patch) {
        return new ServerVersion2(major, minor, patch);
    }

    // Bootstrap for the string call sites: links them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ServerVersion2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 50, 66), ServerVersion2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 50, 69) + name + StringDecoder7.C("", (byte) 50, 67) + type.toString(),
                    e);
        }
    }

    @Override
    @Generated
    public int hashCode() {
        final int prime = 59;
        int result = 1;
        result = result * prime + getMajor();
        result = result * prime + getMinor();
        result = result * prime + getPatch();
        return result;
    }

    @Generated
    public int getMajor() {
        return major;
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -6235558394470507980L;
            long key = keySeed ^ 0x452538f7e8f0d445L;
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
            int count = 1;
            for (int part = 0; part < count; part++) {
                switch (part) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 15, 65);
                        encrypted[1] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encrypted[2] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encrypted[4] = StringDecoder7.A("",
                                (byte) 15, 65);
                        encrypted[5] = StringDecoder7.D("",
                                (byte) 15, 68);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encrypted[7] = StringDecoder7.A("",
                                (byte) 15, 65);
                        encrypted[8] = StringDecoder7.F("",
                                (byte) 15, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 15, 65);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 15, 67);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 15, 65);
                        encrypted[4] = StringDecoder7.D("",
                                (byte) 15, 68);
                        encrypted[5] = StringDecoder7.D("",
                                (byte) 15, 68);
                        encrypted[6] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encrypted[7] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encrypted[8] = StringDecoder7.A("",
                                (byte) 15, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 15, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 15, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean isBelow(ServerVersion2 other) {
        if (major < other.major) {
            return true;
        }
        if (major > other.major) {
            return false;
        }
        if (minor < other.minor) {
            return true;
        }
        if (minor > other.minor) {
            return false;
        }
        return patch < other.patch;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                        .findStatic(ServerVersion2.class, "", bootstrapType()), null);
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    // Lazily linked call sites, each cell holding either the linked value or the linkage error.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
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
