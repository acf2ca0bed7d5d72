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

public class AuthProfile implements PluginMeta {
    private final String name;
    private final boolean enabled;
    private final boolean hidden;
    private final String displayName;

    private final String version;
    @Nullable
    private final String alias;
    private final List<ProfileEntry> entries;

    private static int hashMultiplierVersion;
    private static long keyPartJ;
    private static int decodedCacheSize;
    private static int bitReverseI;
    private static long keyPartN;
    private static int equalsVersionMismatch;
    private static int equalsDisplayMismatch;
    private static int lowBitMask;
    private static long keyPartE;
    private static int equalsEntriesMismatch;
    private static int hashFalseEnabled;
    private static long keyPartD;
    private static int hashTrueHidden;
    private static int hashNullName;
    private static long keyPartM;
    private static int bitReverseL;
    private static int hashMultiplierName;
    private static int hashMultiplierEntries;
    private static int hashNullDisplay;
    private static long keyPartH;
    private static int hashMultiplierAlias;
    private static int hashNullVersion;
    private static int encodedTableSize;
    private static int mask64K;
    private static int hashInit;
    private static int hashSeed;
    private static int hashNullAlias;
    private static String[] encodedStrings;
    private static int equalsSelfResult;
    private static int equalsMatchResult;
    private static int hashTrueEnabled;
    private static int equalsNameMismatch;
    private static long keyPartK;
    private static int hashMultiplierBase;
    private static int hashMultiplierDisplay;
    private static int signBitInt;
    private static int zeroMask;
    private static int hashMultiplierEnabled;
    private static int hashFalseHidden;
    private static int equalsNotInstanceResult;
    private static int equalsNotCanEqualResult;
    private static int equalsEnabledMismatch;
    private static int equalsAliasMismatch;
    private static long cipherSeed;
    private static int byteMask8M;
    private static String[] decodedStrings;
    private static int hashNullEntries;
    private static int equalsHiddenMismatch;

    public AuthProfile(String name, String displayName, String version, @Nullable String alias, ProfileEntry... entries) {
        this(name, displayName, version, alias, signBitInt != 0, byteMask8M != 0, entries);
    }

    public AuthProfile(String name, String displayName, String version, @Nullable String alias, boolean enabled, boolean hidden, ProfileEntry... entries) {
        this.name = name.replace(decodeStringA(zeroMask, keyPartD ^ keyPartE), decodeStringB(mask64K & lowBitMask, keyPartH));
        this.displayName = displayName.replace(decodeStringC(bitReverseI, keyPartJ ^ keyPartK), decodeStringD(bitReverseL, keyPartM ^ keyPartN));
        this.version = version;
        this.alias = alias;
        this.enabled = enabled;
        this.hidden = hidden;
        this.entries = Arrays.asList(entries);
    }

    // Found by name through the bootstrap method; decrypts the encoded string at the index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x46L ^ 0xdee73674cc416037L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)107, 66));
            }
            byte[] b = new byte[8];
            b[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                b[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) {
            return equalsSelfResult != 0;
        } else if (!(o instanceof AuthProfile)) {
            return equalsNotInstanceResult != 0;
        } else {
            AuthProfile other = (AuthProfile)o;
            if (!other.canEqual(this)) {
                return equalsNotCanEqualResult != 0;
            } else if (this.isBeta() != other.isBeta()) {
                return equalsEnabledMismatch != 0;
            } else if (this.isActive() != other.isActive()) {
                return equalsHiddenMismatch != 0;
            } else {
                String this$name = this.getPrefix();
                String other$name = other.getPrefix();
                if (this$name == null) {
                    if (other$name != null) {
                        return equalsNameMismatch != 0;
                    }
                } else if (!this$name.equals(other$name)) {
                    return equalsNameMismatch != 0;
                }

                String this$displayName = this.getName();
                String other$displayName = other.getName();
                if (this$displayName == null) {
                    if (other$displayName != null) {
                        return equalsDisplayMismatch != 0;
                    }
                } else if (!this$displayName.equals(other$displayName)) {
                    return equalsDisplayMismatch != 0;
                }

                String this$version = this.getVersion();
                String other$version = other.getVersion();
                if (this$version == null) {
                    if (other$version != null) {
                        return equalsVersionMismatch != 0;
                    }
                } else if (!this$version.equals(other$version)) {
                    return equalsVersionMismatch != 0;
                }

                String this$alias = this.getDescription();
                String other$alias = other.getDescription();
                if (this$alias == null) {
                    if (other$alias != null) {
                        return equalsAliasMismatch != 0;
                    }
                } else if (!this$alias.equals(other$alias)) {
                    return equalsAliasMismatch != 0;
                }

                List this$commands = this.getCommands();
                List other$commands = other.getCommands();
                if (this$commands == null) {
                    if (other$commands != null) {
                        return equalsEntriesMismatch != 0;
                    }
                } else if (!this$commands.equals(other$commands)) {
                    return equalsEntriesMismatch != 0;
                }

                return equalsMatchResult != 0;
            }
        }
    }

    // Links each string call site to the decrypting method above
    private static Object bootstrapMethod(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AuthProfile.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)117, 68), AuthProfile.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)117, 68) + name + StringDecoder7.A("", (byte)117, 65) + type.toString(), e);
        }
    }

    @Generated
    protected boolean canEqual(Object other) {
        return other instanceof AuthProfile;
    }

    @Override
    @Generated
    public int hashCode() {
        int PRIME = hashMultiplierBase;
        int result = hashSeed;
        result = result * PRIME + (this.isBeta() ? hashTrueEnabled : hashFalseEnabled);
        result = result * hashMultiplierEnabled + (this.isActive() ? hashTrueHidden : hashFalseHidden);
        String $name = this.getPrefix();
        result = result * hashMultiplierName + ($name == null ? hashNullName : $name.hashCode());
        String $displayName = this.getName();
        result = result * hashMultiplierDisplay + ($displayName == null ? hashNullDisplay : $displayName.hashCode());
        String $version = this.getVersion();
        result = result * hashMultiplierVersion + ($version == null ? hashNullVersion : $version.hashCode());
        String $alias = this.getDescription();
        result = result * hashMultiplierAlias + ($alias == null ? hashNullAlias : $alias.hashCode());
        List $commands = this.getCommands();
        result = result * hashMultiplierEntries + ($commands == null ? hashNullEntries : $commands.hashCode());
        return result;
    }

    @Override
    @Generated
    public String getPrefix() {
        return this.name;
    }

    @Override
    @Generated
    public boolean isBeta() {
        return this.enabled;
    }

    @Override
    @Generated
    public boolean isActive() {
        return this.hidden;
    }

    @Override
    @Generated
    public String getName() {
        return this.displayName;
    }

    @Override
    @Generated
    public String getVersion() {
        return this.version;
    }

    @Override
    @Nullable
    @Generated
    public String getDescription() {
        return this.alias;
    }

    @Override
    @Generated
    public List<ProfileEntry> getCommands() {
        return this.entries;
    }

    // Sets the cipher seed and fills the table of encoded strings
    private static void initStringTables() {
        try {
            cipherSeed = 4662705127195035931L;
            long seed  = cipherSeed ^ 0xdee73674cc416037L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                b[i] = (byte)((int)(seed << i * 8 >>> 56));
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));

            int count = 1;

            for(int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte)62, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte)62, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte)62, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte)62, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte)62, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte)62, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte)62, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte)62, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte)62, 65);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte)62, 65);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static String decodeStringA(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeStringB(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeStringC(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeStringD(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AuthProfile.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    static {
        signBitInt = Integer.reverse(-2147483648);
        byteMask8M = 8388608 >>> 183 | 8388608 << ~183 + 1;
        zeroMask = (0 >>> 156 | 0 << -156) & ~0;
        keyPartD = Long.reverse(-2841107844608905982L);
        keyPartE = Long.reverse(7061644215716937728L);
        mask64K = 65536 >>> 176 | 65536 << ~176 + 1;
        lowBitMask = -1 >>> 19 | -1 << ~19 + 1;
        keyPartH = Long.reverse(-5002835665746744062L);
        bitReverseI = Integer.reverse(1073741824);
        keyPartJ = Long.reverse(-2841107844608905982L);
        keyPartK = Long.reverse(7061644215716937728L);
        bitReverseL = Integer.reverse(-1073741824);
        keyPartM = Long.reverse(-2841107844608905982L);
        keyPartN = Long.reverse(7061644215716937728L);
        equalsSelfResult = (128 >>> 7 | 128 << -7) & ~0;
        equalsNotInstanceResult = (0 >>> 128 | 0 << ~128 + 1) & ~0;
        equalsNotCanEqualResult = Integer.reverse(0);
        equalsEnabledMismatch = (0 >>> 159 | 0 << -159) & ~0;
        equalsHiddenMismatch = (0 >>> 119 | 0 << ~119 + 1) & ~0;
        equalsNameMismatch = (0 >>> 115 | 0 << -115) & ~0;
        equalsDisplayMismatch = Integer.reverse(0);
        equalsVersionMismatch = (0 >>> 67 | 0 << ~67 + 1) & ~0;
        equalsAliasMismatch = Integer.reverse(0);
        equalsEntriesMismatch = Integer.reverse(0);
        equalsMatchResult = (64 >>> 230 | 64 << -230) & ~0;
        hashInit = Integer.reverse(-603979776);
        hashSeed = 4194304 >>> 246 | 4194304 << ~246 + 1;
        hashMultiplierBase = Integer.reverse(-603979776);
        hashTrueEnabled = -536870903 >>> 93 | -536870903 << -93;
        hashFalseEnabled = 134217731 >>> 187 | 134217731 << ~187 + 1;
        hashMultiplierEnabled = Integer.reverse(-603979776);
        hashTrueHidden = Integer.reverse(-234881024);
        hashFalseHidden = 12713984 >>> 145 | 12713984 << ~145 + 1;
        hashMultiplierName = Integer.reverse(-603979776);
        hashNullName = Integer.reverse(-738197504);
        hashMultiplierDisplay = (-671088639 >>> 123 | -671088639 << -123) & ~0;
        hashNullDisplay = Integer.reverse(-738197504);
        hashMultiplierVersion = Integer.reverse(-603979776);
        hashNullVersion = (-1073741814 >>> 126 | -1073741814 << -126) & ~0;
        hashMultiplierAlias = (241664 >>> 108 | 241664 << ~108 + 1) & ~0;
        hashNullAlias = (-1073741814 >>> 190 | -1073741814 << ~190 + 1) & ~0;
        hashMultiplierEntries = 118 >>> 161 | 118 << -161;
        hashNullEntries = (-2147483627 >>> 223 | -2147483627 << -223) & ~0;
        decodedCacheSize = Integer.reverse(536870912);
        encodedTableSize = (33554432 >>> 183 | 33554432 << ~183 + 1) & ~0;
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedTableSize];
        initStringTables();
    }

    // Lazily linked call sites and method handles, one per cell
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError)exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
