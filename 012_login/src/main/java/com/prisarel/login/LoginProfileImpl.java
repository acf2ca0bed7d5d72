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

public class LoginProfileImpl implements ProductInfo {
    private static long patternTargetKey;
    private static String[] encryptedStrings;
    private static int versionNullHash;
    private static int primaryMismatchResult;
    private static int labelReplacementIndex;
    private static int patternReplacementMask;
    private static int descriptionMismatchResult;
    private static int versionMismatchResult;
    private static int primaryMultiplier;
    private static int descriptionMultiplier;
    private static int versionMultiplier;
    private static int entriesNullHash;
    private static int labelNullHash;
    private static long labelTargetMask;
    private static int sameInstanceResult;
    private final String label;
    private static long keySeed;
    @Nullable
    private final String extra;
    private static int primaryFalseHash;
    private static int secureMultiplier;
    private static int patternReplacementIndex;
    private final boolean primary;
    private static int hashPrime;
    private static int descriptionNullHash;
    private final boolean secure;
    private static String[] decryptedStrings;
    private static int equalResult;
    private static int secureMismatchResult;
    private static int encryptedCount;
    private static int baseNameMismatchResult;
    private static long labelReplacementKey;
    private static int baseNameNullHash;
    private static int secureFalseHash;
    private static int defaultPrimary = Integer.reverse(Integer.MIN_VALUE);
    private static int secureTrueHash;
    private static int baseNameMultiplier;
    private static long labelReplacementMask;
    private static int cannotEqualResult;
    private static int defaultSecure = 4096 >>> 172 | 4096 << ~172 + 1;
    private static int labelMismatchResult;
    private final String release;
    private final String pattern;
    private static int labelTargetIndex = (0 >>> 44 | 0 << ~44 + 1) & ~0;
    private static int decryptedCount;
    private static int primaryTrueHash;
    private final List<TextPair> entries;
    private static int patternTargetMask;
    private static long labelTargetKey = Long.reverse(7877209134276967111L);
    private static int hashSeed;
    private static int otherTypeResult;
    private static int labelMultiplier;
    private static long patternReplacementKey;
    private static int entriesMismatchResult;
    private static int patternTargetIndex;
    private static int entriesMultiplier;

    static {
        labelTargetMask = Long.reverse(1441151880758558720L);
        labelReplacementIndex = Integer.reverse(Integer.MIN_VALUE);
        labelReplacementKey = Long.reverse(7877209134276967111L);
        labelReplacementMask = Long.reverse(1441151880758558720L);
        patternTargetIndex = Integer.reverse(1073741824);
        patternTargetMask = (-1 >>> 200 | -1 << ~200 + 1) & ~0;
        patternTargetKey = Long.reverse(8741900262732102343L);
        patternReplacementIndex = Integer.reverse(-1073741824);
        patternReplacementMask = -1 >>> 240 | -1 << ~240 + 1;
        patternReplacementKey = Long.reverse(8741900262732102343L);
        sameInstanceResult = Integer.reverse(Integer.MIN_VALUE);
        otherTypeResult = (0 >>> 92 | 0 << ~92 + 1) & ~0;
        cannotEqualResult = Integer.reverse(0);
        primaryMismatchResult = Integer.reverse(0);
        secureMismatchResult = Integer.reverse(0);
        labelMismatchResult = Integer.reverse(0);
        baseNameMismatchResult = 0 >>> 204 | 0 << -204;
        versionMismatchResult = Integer.reverse(0);
        descriptionMismatchResult = (0 >>> 155 | 0 << -155) & ~0;
        entriesMismatchResult = Integer.reverse(0);
        equalResult = Integer.reverse(Integer.MIN_VALUE);
        hashPrime = Integer.reverse(-603979776);
        hashSeed = Integer.reverse(Integer.MIN_VALUE);
        primaryMultiplier = Integer.reverse(-603979776);
        primaryTrueHash = Integer.reverse(-234881024);
        primaryFalseHash = (6356992 >>> 80 | 6356992 << ~80 + 1) & ~0;
        secureMultiplier = (3866624 >>> 16 | 3866624 << ~16 + 1) & ~0;
        secureTrueHash = 1294336 >>> 142 | 1294336 << ~142 + 1;
        secureFalseHash = 776 >>> 67 | 776 << ~67 + 1;
        labelMultiplier = Integer.reverse(-603979776);
        labelNullHash = Integer.reverse(-738197504);
        baseNameMultiplier = Integer.reverse(-603979776);
        baseNameNullHash = 45088768 >>> 84 | 45088768 << -84;
        versionMultiplier = Integer.reverse(-603979776);
        versionNullHash = (176128 >>> 76 | 176128 << ~76 + 1) & ~0;
        descriptionMultiplier = (30932992 >>> 115 | 30932992 << ~115 + 1) & ~0;
        descriptionNullHash = Integer.reverse(-738197504);
        entriesMultiplier = Integer.reverse(-603979776);
        entriesNullHash = 11008 >>> 72 | 11008 << -72;
        decryptedCount = Integer.reverse(536870912);
        encryptedCount = Integer.reverse(536870912);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    public LoginProfileImpl(String displayName, String baseName, String release, @Nullable String extra,
            boolean primary, boolean secure,
            TextPair... entries) {
        label = displayName.replace(resolveLabelTarget(labelTargetIndex, labelTargetKey ^ labelTargetMask),
                resolveLabelReplacement(labelReplacementIndex, labelReplacementKey ^ labelReplacementMask));
        pattern = baseName.replace(resolvePatternTarget(patternTargetIndex & patternTargetMask, patternTargetKey),
                resolvePatternReplacement(patternReplacementIndex & patternReplacementMask, patternReplacementKey));
        this.release = release;
        this.extra = extra;
        this.primary = primary;
        this.secure = secure;
        this.entries = Arrays.asList(entries);
    }

    @Override
    @Generated
    public String getDisplayName() {
        return label;
    }

    @Override
    @Generated
    public int hashCode() {
        int prime = LoginProfileImpl.hashPrime;
        int flagsHash = (hashSeed * primaryMultiplier + (isPrimary() ? primaryTrueHash : primaryFalseHash))
                * secureMultiplier + (isSecure() ? secureTrueHash : secureFalseHash);
        String displayName = getDisplayName();
        int labelHash = flagsHash * labelMultiplier + (displayName == null ? labelNullHash : displayName.hashCode());
        String baseName = getBaseName();
        int baseNameHash = labelHash * baseNameMultiplier + (baseName == null ? baseNameNullHash : baseName.hashCode());
        String version = getVersion();
        int versionHash = baseNameHash * versionMultiplier + (version == null ? versionNullHash : version.hashCode());
        String description = getDescription();
        int descriptionHash = versionHash * descriptionMultiplier
                + (description == null ? descriptionNullHash : description.hashCode());
        List list = getEntries();
        return descriptionHash * entriesMultiplier + (list == null ? entriesNullHash : list.hashCode());
    }

    @Override
    @Generated
    public boolean isSecure() {
        return secure;
    }

    // Derives the DES key from the seed and fills the encrypted string table.
    private static void loadEncryptedStrings() {
        try {
            keySeed = -2063123106722051402L;
            long key = keySeed ^ 0xc1ebdc2d94dada0aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 97, 66);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 97, 66);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 97, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 97, 68);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 97, 65);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 97, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 97, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 97, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    @Generated
    public String getBaseName() {
        return pattern;
    }

    @Override
    @Generated
    public String getVersion() {
        return release;
    }

    @Override
    @Generated
    public List<TextPair> getEntries() {
        return entries;
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrapSite.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0x28L ^ 0xc1ebdc2d94dada0aL;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 2, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) {
            return sameInstanceResult != 0;
        }
        if (!(o instanceof LoginProfileImpl)) {
            return otherTypeResult != 0;
        }
        LoginProfileImpl other = (LoginProfileImpl) o;
        if (!other.canEqual(this)) {
            return cannotEqualResult != 0;
        }
        if (isPrimary() != other.isPrimary()) {
            return primaryMismatchResult != 0;
        }
        if (isSecure() != other.isSecure()) {
            return secureMismatchResult != 0;
        }
        String displayName = getDisplayName();
        String otherDisplayName = other.getDisplayName();
        if (displayName == null ? otherDisplayName != null : !displayName.equals(otherDisplayName)) {
            return labelMismatchResult != 0;
        }
        String baseName = getBaseName();
        String otherBaseName = other.getBaseName();
        if (baseName == null ? otherBaseName != null : !baseName.equals(otherBaseName)) {
            return baseNameMismatchResult != 0;
        }
        String version = getVersion();
        String otherVersion = other.getVersion();
        if (version == null ? otherVersion != null : !version.equals(otherVersion)) {
            return versionMismatchResult != 0;
        }
        String description = getDescription();
        String otherDescription = other.getDescription();
        if (description == null ? otherDescription != null : !description.equals(otherDescription)) {
            return descriptionMismatchResult != 0;
        }
        List list = getEntries();
        List otherList = other.getEntries();
        if (list == null ? otherList != null : !list.equals(otherList)) {
            return entriesMismatchResult != 0;
        }
        return equalResult != 0;
    }

    public LoginProfileImpl(String displayName, String baseName, String release, @Nullable String extra,
            TextPair... entries) {
        this(displayName, baseName, release, extra, defaultPrimary != 0, defaultSecure != 0, entries);
    }

    @Override
    @Nullable
    @Generated
    public String getDescription() {
        return extra;
    }

    @Override
    @Generated
    public boolean isPrimary() {
        return primary;
    }

    @Generated
    protected boolean canEqual(Object o) {
        return o instanceof LoginProfileImpl;
    }

    // Bootstrap that links a call site to the string decryption method.
    private static Object bootstrapSite(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginProfileImpl.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 88, 70), LoginProfileImpl.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 88, 69) + s + StringDecoder7.A("", (byte) 88, 65)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveLabelTarget(int index, long key) {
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
                        MethodHandles.lookup()
                        .findStatic(LoginProfileImpl.class, "", bootstrapType()),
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

    private static String resolveLabelReplacement(int index, long key) {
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

    private static String resolvePatternTarget(int index, long key) {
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

    private static String resolvePatternReplacement(int index, long key) {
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

    // Caches each linked call site or handle, or the error raised while linking it.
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
