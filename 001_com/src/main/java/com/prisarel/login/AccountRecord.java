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
import java.util.Arrays;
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

public class AccountRecord implements PluginInfo2 {

    private static long decryptionSeed;

    private static int defaultActive = Integer.reverse(Integer.MIN_VALUE);

    private static int defaultPremium;

    // Indexes and keys of the encrypted strings used by the constructor
    private static int hostPatternIndex;

    private static long hostPatternKey;

    private static long hostPatternKeyMask;

    private static int hostReplacementIndex;

    private static long hostReplacementKey;

    private static int namePatternIndex;

    private static int namePatternIndexMask;

    private static long namePatternKey;

    private static int nameReplacementIndex;

    private static long nameReplacementKey;

    // Results returned by equals
    private static int equalsSame;

    private static int equalsOtherType;

    private static int equalsCannotEqual;

    private static int equalsActiveDiffers;

    private static int equalsPremiumDiffers;

    private static int equalsHostDiffers;

    private static int equalsNameDiffers;

    private static int equalsVersionDiffers;

    private static int equalsTokenDiffers;

    private static int equalsModulesDiffers;

    private static int equalsMatch;

    // Factors used by hashCode
    private static int hashPrime;

    private static int hashSeed;

    private static int hashActiveMultiplier;

    private static int hashActiveTrue;

    private static int hashActiveFalse;

    private static int hashPremiumMultiplier;

    private static int hashPremiumTrue;

    private static int hashPremiumFalse;

    private static int hashHostMultiplier;

    private static int hashHostNull;

    private static int hashNameMultiplier;

    private static int hashNameNull;

    private static int hashVersionMultiplier;

    private static int hashVersionNull;

    private static int hashTokenMultiplier;

    private static int hashTokenNull;

    private static int hashModulesMultiplier;

    private static int hashModulesNull;

    private static int cacheSize;

    private static int encryptedSize;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    static {
        defaultPremium = 4194304 >>> 54 | 4194304 << ~54 + 1;
        hostPatternIndex = (0 >>> 27 | 0 << ~27 + 1) & ~0;
        hostPatternKey = Long.reverse(-7802055262521563697L);
        hostPatternKeyMask = Long.reverse(-2017612633061982208L);
        hostReplacementIndex = (268435456 >>> 188 | 268435456 << ~188 + 1) & ~0;
        hostReplacementKey = Long.reverse(8627076178126005711L);
        namePatternIndex = (1024 >>> 41 | 1024 << -41) & ~0;
        namePatternIndexMask = Integer.reverse(-1);
        namePatternKey = Long.reverse(8627076178126005711L);
        nameReplacementIndex = Integer.reverse(-1073741824);
        nameReplacementKey = Long.reverse(8627076178126005711L);
        equalsSame = Integer.reverse(Integer.MIN_VALUE);
        equalsOtherType = (0 >>> 143 | 0 << ~143 + 1) & ~0;
        equalsCannotEqual = (0 >>> 228 | 0 << -228) & ~0;
        equalsActiveDiffers = (0 >>> 225 | 0 << ~225 + 1) & ~0;
        equalsPremiumDiffers = 0 >>> 23 | 0 << ~23 + 1;
        equalsHostDiffers = 0 >>> 190 | 0 << ~190 + 1;
        equalsNameDiffers = 0 >>> 31 | 0 << ~31 + 1;
        equalsVersionDiffers = (0 >>> 224 | 0 << ~224 + 1) & ~0;
        equalsTokenDiffers = Integer.reverse(0);
        equalsModulesDiffers = 0 >>> 36 | 0 << ~36 + 1;
        equalsMatch = 131072 >>> 113 | 131072 << ~113 + 1;
        hashPrime = -671088639 >>> 27 | -671088639 << -27;
        hashSeed = (262144 >>> 178 | 262144 << -178) & ~0;
        hashActiveMultiplier = 3776 >>> 6 | 3776 << ~6 + 1;
        hashActiveTrue = Integer.reverse(-234881024);
        hashActiveFalse = Integer.reverse(-2046820352);
        hashPremiumMultiplier = 241664 >>> 140 | 241664 << -140;
        hashPremiumTrue = Integer.reverse(-234881024);
        hashPremiumFalse = Integer.reverse(-2046820352);
        hashHostMultiplier = Integer.reverse(-603979776);
        hashHostNull = (11272192 >>> 178 | 11272192 << -178) & ~0;
        hashNameMultiplier = (-1073741810 >>> 30 | -1073741810 << ~30 + 1) & ~0;
        hashNameNull = 22544384 >>> 243 | 22544384 << -243;
        hashVersionMultiplier = 15466496 >>> 50 | 15466496 << ~50 + 1;
        hashVersionNull = 1442840576 >>> 217 | 1442840576 << ~217 + 1;
        hashTokenMultiplier = (123731968 >>> 181 | 123731968 << ~181 + 1) & ~0;
        hashTokenNull = 45088768 >>> 116 | 45088768 << ~116 + 1;
        hashModulesMultiplier = (61865984 >>> 244 | 61865984 << -244) & ~0;
        hashModulesNull = (-1342177278 >>> 156 | -1342177278 << -156) & ~0;
        cacheSize = Integer.reverse(536870912);
        encryptedSize = (32768 >>> 237 | 32768 << -237) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }

    private final String host;

    private final String name;

    private final String token;

    private final String version;

    private final boolean active;

    private final boolean premium;

    private final List<LoginModule2> modules;

    @Override
    @Generated
    public String getName() {
        return this.name;
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x27L ^ 0xc524efe4ff68828fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 89, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public AccountRecord(String host, String name, String version, @Nullable String token, LoginModule2... loginModules) {
        this(host, name, version, token, defaultActive != 0, defaultPremium != 0, loginModules);
    }

    @Override
    @Generated
    public String getVersion() {
        return this.version;
    }

    @Override
    @Generated
    public List<LoginModule2> getModules() {
        return this.modules;
    }

    // Bootstrap that links the call sites to the string decryption method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountRecord.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 2, 69),
                            AccountRecord.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 2, 69) + name
                    + StringDecoder7.E("", (byte) 2, 69) + type.toString(), e);
        }
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this)
            return equalsSame != 0;
        if (!(o instanceof AccountRecord))
            return equalsOtherType != 0;
        AccountRecord other = (AccountRecord) o;
        if (!other.canEqual(this))
            return equalsCannotEqual != 0;
        if (isCompatible() != other.isCompatible())
            return equalsActiveDiffers != 0;
        if (isLoaded() != other.isLoaded())
            return equalsPremiumDiffers != 0;
        Object $id = getId(), other$id = other.getId();
        if (($id == null) ? (other$id != null) : !$id.equals(other$id))
            return equalsHostDiffers != 0;
        Object $name = getName(), other$name = other.getName();
        if (($name == null) ? (other$name != null) : !$name.equals(other$name))
            return equalsNameDiffers != 0;
        Object $version = getVersion(), other$version = other.getVersion();
        if (($version == null) ? (other$version != null) : !$version.equals(other$version))
            return equalsVersionDiffers != 0;
        Object $token = getAuthor(), other$token = other.getAuthor();
        if (($token == null) ? (other$token != null) : !$token.equals(other$token))
            return equalsTokenDiffers != 0;
        Object $modules = getModules(), other$modules = other.getModules();
        if (($modules == null) ? (other$modules != null) : !$modules.equals(other$modules))
            return equalsModulesDiffers != 0;
        return equalsMatch != 0;
    }

    public AccountRecord(String host, String name, String version, @Nullable String token, boolean active, boolean premium, LoginModule2... loginModules) {
        this.host = host.replace(hostPattern(hostPatternIndex, hostPatternKey ^ hostPatternKeyMask),
                hostReplacement(hostReplacementIndex, hostReplacementKey));
        this.name = name.replace(namePattern(namePatternIndex & namePatternIndexMask, namePatternKey),
                nameReplacement(nameReplacementIndex, nameReplacementKey));
        this.version = version;
        this.token = token;
        this.active = active;
        this.premium = premium;
        this.modules = Arrays.asList(loginModules);
    }

    @Override
    @Generated
    public int hashCode() {
        int PRIME = hashPrime;
        int result = (hashSeed * hashActiveMultiplier + (isCompatible() ? hashActiveTrue : hashActiveFalse))
                * hashPremiumMultiplier + (isLoaded() ? hashPremiumTrue : hashPremiumFalse);
        Object $id = getId();
        result = result * hashHostMultiplier + (($id == null) ? hashHostNull : $id.hashCode());
        Object $name = getName();
        result = result * hashNameMultiplier + (($name == null) ? hashNameNull : $name.hashCode());
        Object $version = getVersion();
        result = result * hashVersionMultiplier + (($version == null) ? hashVersionNull : $version.hashCode());
        Object $token = getAuthor();
        result = result * hashTokenMultiplier + (($token == null) ? hashTokenNull : $token.hashCode());
        Object $modules = getModules();
        return result * hashModulesMultiplier + (($modules == null) ? hashModulesNull : $modules.hashCode());
    }

    private static void initStrings() {
        try {
            decryptionSeed = -889752405299585591L;
            long key = decryptionSeed ^ 0xc524efe4ff68828fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 117, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 117, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 117, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    @Generated
    public String getId() {
        return this.host;
    }

    @Override
    @Generated
    public boolean isLoaded() {
        return this.premium;
    }

    @Override
    @Generated
    public boolean isCompatible() {
        return this.active;
    }

    @Override
    @Nullable
    @Generated
    public String getAuthor() {
        return this.token;
    }

    @Generated
    protected boolean canEqual(Object other) {
        return other instanceof AccountRecord;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String hostPattern(int index, long key) {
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
                        MethodHandles.lookup().findStatic(AccountRecord.class, "", bootstrapType()),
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String hostReplacement(int index, long key) {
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

    private static String namePattern(int index, long key) {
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

    private static String nameReplacement(int index, long key) {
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

    // Lazily links and caches the dynamic call sites used above
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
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
