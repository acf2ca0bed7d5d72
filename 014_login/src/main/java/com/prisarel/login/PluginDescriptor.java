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

public class PluginDescriptor implements PluginMeta {
    private final String name;
    private final String label;
    private final String version;
    private final @Nullable String description;
    private final boolean enabled;

    private final List<TextCipher> dependencies;

    private static long stringTableKey = -7231223035116863845L, nameTargetKey = Long.reverse(-2774995642440636967L), nameTargetMask = Long.reverse(6485183463413514240L), nameReplacementKey = Long.reverse(-2774995642440636967L), nameReplacementMask = Long.reverse(6485183463413514240L), labelTargetKey = Long.reverse(-8971948729702439463L), labelReplacementKey = Long.reverse(-2774995642440636967L), labelReplacementMask = Long.reverse(6485183463413514240L);
    private static int equalsSelf = Integer.reverse(-2147483648), equalsNotType = (0b00000000000000000000000000000000 >>> 43 | 0b00000000000000000000000000000000 << ~43 + 1) & ~0b00000000000000000000000000000000, equalsNotCompatible = 0b00000000000000000000000000000000 >>> 172 | 0b00000000000000000000000000000000 << ~172 + 1, equalsEnabledDiff = Integer.reverse(0b00000000000000000000000000000000), equalsNameDiff = Integer.reverse(0b00000000000000000000000000000000), equalsLabelDiff = 0b00000000000000000000000000000000 >>> 1 | 0b00000000000000000000000000000000 << ~1 + 1, equalsVersionDiff = Integer.reverse(0b00000000000000000000000000000000), equalsDescDiff = Integer.reverse(0b00000000000000000000000000000000), equalsDepsDiff = Integer.reverse(0b00000000000000000000000000000000), equalsResult = (0b00010000000000000000000000000000 >>> 124 | 0b00010000000000000000000000000000 << -124) & ~0b00000000000000000000000000000000, hashSeed = 30208 >>> 137 | 30208 << -137, hashBase = Integer.reverse(-2147483648), hashPrime = Integer.reverse(-603979776), hashEnabledTrue = Integer.reverse(-234881024), hashEnabledFalse = 397312 >>> 12 | 397312 << -12, hashNamePrime = Integer.reverse(-603979776), hashNameNull = (-1073741814 >>> 222 | -1073741814 << ~222 + 1) & ~0b00000000000000000000000000000000, hashLabelPrime = 7733248 >>> 145 | 7733248 << ~145 + 1, hashLabelNull = (-1073741814 >>> 126 | -1073741814 << ~126 + 1) & ~0b00000000000000000000000000000000, hashVersionPrime = Integer.reverse(-603979776), hashVersionNull = 0b0000000000000000000010101100000 >>> 229 | 0b0000000000000000000010101100000 << ~229 + 1, hashDescPrime = Integer.reverse(-603979776), hashDescNull = Integer.reverse(-738197504), hashDepsPrime = 123731968 >>> 53 | 123731968 << ~53 + 1, hashDepsNull = (180355072 >>> 22 | 180355072 << ~22 + 1) & ~0b00000000000000000000000000000000, keyIndex = (0 >>> 187 | 0 << -187) & ~0;
    private static int decryptedCount = 0b10000000000000000 >>> 110 | 0b10000000000000000 << -110, encryptedCount = Integer.reverse(536870912), nameReplacementIndex = 0b0000000000000000000100000000000 >>> 203 | 0b0000000000000000000100000000000 << ~203 + 1, labelTargetIndex = Integer.reverse(1073741824), labelReplacementIndex = (-1073741824 >>> 62 | -1073741824 << -62) & ~0;
    private static String[] decryptedStrings, encryptedStrings;
    static {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Resolved by name through the bootstrap method; decrypts and caches one string table entry.
    private static String a(int index, long keyMixer) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyMixer ^ 0x5aL ^ 0x932f20d40737df18L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        long key = stringTableKey ^ 0x932f20d40737df18L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int batches = 1;
            for (int batch = 0; batch < batches; batch++) {
                switch (batch) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 118, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 118, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 118, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 118, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public PluginDescriptor(String id, String name, String version, @Nullable String description, TextCipher... moduleInfo) {
        this(id, name, version, description, true, moduleInfo);
    }

    public PluginDescriptor(String id, String name, String version, @Nullable String description, boolean enabled, TextCipher... moduleInfo) {
        this.name = id.replace(decodeSite0(keyIndex, (nameTargetKey ^ nameTargetMask)), decodeSite1(nameReplacementIndex, (nameReplacementKey ^ nameReplacementMask)));
        this.label = name.replace(decodeSite2(labelTargetIndex, labelTargetKey), decodeSite3(labelReplacementIndex, (labelReplacementKey ^ labelReplacementMask)));
        this.version = version;
        this.description = description;
        this.enabled = enabled;

        this.dependencies = Arrays.asList(moduleInfo);
    }

    @Override
    public boolean isUpdatable() {
        return this.enabled;
    }

    @Override
    public String getName() {
        return this.label;
    }

    @Override
    public String getDescription() {
        return this.name;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public List<TextCipher> getModules() {
        return this.dependencies;
    }

    @Override
    public @Nullable String getFolderName() {
        return this.description;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return equalsSelf != 0;
        if (!(o instanceof PluginDescriptor)) return equalsNotType != 0;
        final PluginDescriptor other = (PluginDescriptor) o;
        if (!other.canEqual(this)) return equalsNotCompatible != 0;
        if (this.isUpdatable() != other.isUpdatable()) return equalsEnabledDiff != 0;
        final String this$name = this.getDescription();
        final String other$name = other.getDescription();
        if (this$name == null ? other$name != null : !this$name.equals(other$name))
            return equalsNameDiff != 0;
        final String this$label = this.getName();
        final String other$label = other.getName();
        if (this$label == null ? other$label != null : !this$label.equals(other$label))
            return equalsLabelDiff != 0;
        final String this$version = this.getVersion();
        final String other$version = other.getVersion();
        if (this$version == null ? other$version != null : !this$version.equals(other$version))
            return equalsVersionDiff != 0;
        final String this$description = this.getFolderName();
        final String other$description = other.getFolderName();
        if (this$description == null
                ? other$description != null
                : !this$description.equals(other$description)) return equalsDescDiff != 0;
        final List<TextCipher> this$dependencies = this.getModules();
        final List<TextCipher> other$dependencies = other.getModules();
        if (this$dependencies == null
                ? other$dependencies != null
                : !this$dependencies.equals(other$dependencies))
            return equalsDepsDiff != 0;
        return equalsResult != 0;
    }

    protected boolean canEqual(Object other) {
        return other instanceof PluginDescriptor;
    }

    @Override
    public int hashCode() {
        int PRIME = hashSeed;
        int result = hashBase;
        result = result * hashPrime + (this.isUpdatable() ? hashEnabledTrue : hashEnabledFalse);
        final String $name = this.getDescription();
        result = result * hashNamePrime + ($name == null ? hashNameNull : $name.hashCode());
        final String $label = this.getName();
        result = result * hashLabelPrime + ($label == null ? hashLabelNull : $label.hashCode());
        final String $version = this.getVersion();
        result =
                result * hashVersionPrime + ($version == null ? hashVersionNull : $version.hashCode());
        final String $description = this.getFolderName();
        result =
                result * hashDescPrime
                        + ($description == null ? hashDescNull : $description.hashCode());
        final List<TextCipher> $dependencies = this.getModules();
        result = result * hashDepsPrime + ($dependencies == null ? hashDepsNull : $dependencies.hashCode());
        return result;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteCache {
        final static AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object         value;
        final LinkageError   error;

        CallSiteCache(Object value, LinkageError error) {
            this.value   = value;
            this.error   = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) throw this.error;
            else return this.value;
        }
        
        
        static Object site(MethodHandle handle, Object... handlerGivenArgs) {
            try {
                Object object = handle.invokeWithArguments(handlerGivenArgs);
                if (!(object instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) object).getTarget().type().equals(handlerGivenArgs[2])) throw new WrongMethodTypeException();
                return object;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        
        static Object constant(MethodHandle handle, Object... handlerGivenArgs) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class) handlerGivenArgs[2]).invoke(handle.invokeWithArguments(handlerGivenArgs));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) le = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) le = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) le = new NoSuchFieldError(ex.getMessage());
            le.initCause(ex.getCause() != null ? ex.getCause() : ex);
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    
    private static Object bootstrap(MethodHandles.Lookup lookup, String bootstrapName, MethodType callSiteType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(PluginDescriptor.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 80, 67), PluginDescriptor.class.getClassLoader()))
                            .asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 80, 65) + bootstrapName + StringDecoder7.B("", (byte) 80, 66) + callSiteType.toString(),
                    e);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PluginDescriptor.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError er) {
                linked = CallSiteCache.keep(1, null, er);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterClasses = new Class[3];
        parameterClasses[0] = MethodHandles.Lookup.class;
        parameterClasses[1] = String.class;
        parameterClasses[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterClasses);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterClasses = new Class[2];
        parameterClasses[0] = int.class;
        parameterClasses[1] = long.class;
        return MethodType.methodType(String.class, parameterClasses);
    }

    private static String decodeSite0(int id, long keyOffset) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError er) {
                linked = CallSiteCache.keep(0, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyOffset);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite1(int id, long keyOffset) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError er) {
                linked = CallSiteCache.keep(2, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyOffset);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite2(int id, long keyOffset) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError er) {
                linked = CallSiteCache.keep(3, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyOffset);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite3(int id, long keyOffset) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError er) {
                linked = CallSiteCache.keep(4, null, er);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyOffset);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
