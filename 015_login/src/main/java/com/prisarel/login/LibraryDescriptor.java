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
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LibraryDescriptor implements PluginDescriptor3 {
    final String name;
    final String hash;
    final String version;
    @Nullable
    final String tag; // optional tag (as a description of the plugin)
    final boolean enabled;
    final List<PluginModule2> entries;

    static int shiftMaskA;
    static long decryptKeyB;
    static String[] encryptedStrings;
    static int otherBranchBits;
    static long keyMixB;
    static int slotIndexTag;
    static int slotIndexEnabled;
    static int cacheSize;
    static int hashArraySize;
    static int slotIndexVersion;
    static String[] decryptedCache;
    static int slotIndexHash;
    static int shiftMaskB;
    static int shiftMaskC;
    static int falseEqualsBits;
    static int trueEqualsBits;
    static int identityEqualsBits;
    static int slotIndexEntries;
    static long keyMixC;
    static long keyMixD;
    static int slotIndexName;
    static int slotIndexE;
    static int[] constantTable;
    static int maskBase;
    static long keyMixE;
    static long keyMixF;
    static int encryptedCount;
    static int defaultFlagBits;
    static long keyMixG;
    static long keyMixH;

    public LibraryDescriptor(String name, String hash, String version, @Nullable String tag, boolean isPatterns, PluginModule2... scopes) {
        this.name = name.replace(LibraryDescriptor.callDecrypt0(maskBase, keyMixE ^ keyMixF), callDecrypt1(shiftMaskB & shiftMaskC, keyMixG));
        this.hash = hash.replace(LibraryDescriptor.callDecrypt2(shiftMaskA, keyMixC ^ keyMixD), callDecrypt3(slotIndexE, keyMixH ^ keyMixB));
        this.version = version;
        this.tag = tag;
        enabled = isPatterns;
        entries = Arrays.asList(scopes);
    }

    
    public LibraryDescriptor(String name, String hash, String version, @Nullable String tag, PluginModule2... scopes) {
        this(name, hash, version, tag, defaultFlagBits != 0, scopes);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public List<PluginModule2> getModules() {
        return entries;
    }

    @Override
    @Nullable
    public String getDescription() {
        return tag;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public String getBaseName() {
        return hash;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        Object[] objArray = new Object[hashArraySize];
        objArray[slotIndexName] = name;
        objArray[slotIndexHash] = hash;
        objArray[slotIndexVersion] = version;
        objArray[slotIndexTag] = tag;
        objArray[slotIndexEnabled] = enabled;
        objArray[slotIndexEntries] = entries;
        Object[] objects = objArray;
        return Objects.hash(objects);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return identityEqualsBits != 0;
        }
        if (object != null && this.getClass() == object.getClass()) {
            LibraryDescriptor other = (LibraryDescriptor) object;
            int result;
            if (other.enabled == enabled && name.equals(other.name) && hash.equals(other.hash)
                    && version.equals(other.version) && Objects.equals(tag, other.tag)
                    && entries.equals(other.entries)) {
                result = trueEqualsBits;
                "".length();
                if (StringDecoder7.B("", (byte) 68, 66).length() <= 0) {
                    return ((175 + 133 - 266 + 195 ^ 164 + 86 - 210 + 150) & (0x7a ^ 0x40 ^ (0xf8 ^ 0x91)
                            ^ -StringDecoder7.C("", (byte) 68, 67).length()) & 1) != 0;
                }
            } else {
                result = otherBranchBits;
            }
            return (result & 1) != 0;
        }
        return falseEqualsBits != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String decrypt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = key ^ 0x47L ^ 0x4E1A1BDA7F04F1FEL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 60, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 60, 67));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 60, 68));
            }
            "".length();
            if (StringDecoder7.B("", (byte) 60, 66).length() == ((0x4c ^ 0x77) & ~(0x1d ^ 0x26))) {
                return null;
            }
            byte[] byArray = new byte[constantTable[21]];
            byArray[constantTable[0]] = (byte) (l2 >>> constantTable[22]);
            int n2 = constantTable[5];
            while (n2 < constantTable[21]) {
                byArray[n2] = (byte) (l2 << n2 * constantTable[21] >>> constantTable[22]);
                ++n2;
                "".length();
                if (StringDecoder7.A("", (byte) 60, 65).length() == 0) {
                    return null;
                }
            }
            cipher.init(constantTable[23], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constantTable[21]]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static void initStrings() {
        try {
            decryptKeyB = -225173841111646838L;
            long l = decryptKeyB ^ 0x4E1A1BDA7F04F1FEL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 91, 70));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 91, 70));
            byte[] byArray = new byte[constantTable[21]];
            byArray[constantTable[0]] = (byte) (l >>> constantTable[22]);
            int n = constantTable[5];
            while (n < constantTable[21]) {
                byArray[n] = (byte) (l << n * constantTable[21] >>> constantTable[22]);
                n++;
                "".length();
                if (-(0x34 ^ 0x31) >= 0) {
                    return;
                }
            }
            cipher.init(constantTable[23], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constantTable[21]]));
            int count = constantTable[5];
            int step = constantTable[0];
            while (step < count) {
                switch (step) {
                    case 0: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[constantTable[5]] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[constantTable[23]] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[constantTable[24]] = StringDecoder7.B("", (byte) 91, 66);
                        "".length();
                        if ((0xae ^ 0xaa) < -StringDecoder7.C("", (byte) 91, 67).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[constantTable[5]] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[constantTable[23]] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[constantTable[24]] = StringDecoder7.D("", (byte) 91, 68);
                        "".length();
                        if (StringDecoder7.F("", (byte) 91, 70).length()
                                <= -StringDecoder7.B("", (byte) 91, 66).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.F("", (byte) 91, 70);
                        "".length();
                        if (StringDecoder7.F("", (byte) 91, 70).length() == 0) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encryptedStrings[constantTable[0]] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (-(0x73 ^ 0x17 ^ (0x34 ^ 0x54)) >= 0) {
                    return;
                }
            }
            "".length();
            if (((0xf3 ^ 0xaf) & ~(0xcf ^ 0x93)) != 0) {
                return;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void initConstants() {
        constantTable = new int[25];
        LibraryDescriptor.constantTable[0] = (0x11 ^ 0x27) & ~(0x57 ^ 0x61);
        LibraryDescriptor.constantTable[1] = 0x4f ^ 0x79;
        LibraryDescriptor.constantTable[2] = -StringDecoder7.B("", (byte) 28, 66).length();
        LibraryDescriptor.constantTable[3] = ~0xa98 & 0x4a98;
        LibraryDescriptor.constantTable[4] = (0x76 ^ 0x70) + (0x46 ^ 0x12) - (0x6c ^ 0x21) + (68 + 67 - 46 + 72);
        LibraryDescriptor.constantTable[5] = StringDecoder7.B("", (byte) 28, 66).length();
        LibraryDescriptor.constantTable[6] = 0x30 ^ 0x1c;
        LibraryDescriptor.constantTable[7] = -(~0x2805 & 0x69c7) & (~0x180c & 0x5dcd);
        LibraryDescriptor.constantTable[8] = 0x65 ^ 0x2c;
        LibraryDescriptor.constantTable[9] = -(-(~0x6004 & 0x73dc) & (~0x400 & 0x400017d7));
        LibraryDescriptor.constantTable[10] = (0x52 ^ 0x76) + (0x5b ^ 0x5d) - -(0x8f ^ 0xa3) + (0x8a ^ 0xa4);
        LibraryDescriptor.constantTable[11] = -(~0x1321 & 0x7b6b) & (~0x14 & 0x80685d);
        LibraryDescriptor.constantTable[12] = 151 + 47 - 196 + 225 + (0x54 ^ 0x63) - (0x42 ^ 7) + (0x43 ^ 0x61);
        LibraryDescriptor.constantTable[13] = 1 ^ 0x15;
        LibraryDescriptor.constantTable[14] = ~0x3403 & 0x303403;
        LibraryDescriptor.constantTable[15] = 22 + 135 - 118 + 108;
        LibraryDescriptor.constantTable[16] = 42 + 64 - 32 + 87;
        LibraryDescriptor.constantTable[17] = ~0x6d3e & 0x40006d3e;
        LibraryDescriptor.constantTable[18] = -(~0x4020 & 0x7cfa) & (~0x4300 & 0x20007fd9);
        LibraryDescriptor.constantTable[19] = -(-(~0xe66 & 0x7ff7) & (~0x604 & 0x60007794));
        LibraryDescriptor.constantTable[20] = 0xec ^ 0xb8 ^ (0x19 ^ 0x36);
        LibraryDescriptor.constantTable[21] = 1 ^ 0xf ^ (6 ^ 0);
        LibraryDescriptor.constantTable[22] = 162 + 40 - 134 + 100 ^ 20 + 45 - 56 + 135;
        LibraryDescriptor.constantTable[23] = StringDecoder7.C("", (byte) 28, 67).length();
        LibraryDescriptor.constantTable[24] = StringDecoder7.E("", (byte) 28, 69).length();
    }

    static {
        LibraryDescriptor.initConstants();
        defaultFlagBits = Integer.reverse(Integer.MIN_VALUE);
        maskBase = (constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1]) & constantTable[2];
        keyMixE = Long.reverse(5890193490601576255L);
        keyMixF = Long.reverse(-2161727821137838080L);
        shiftMaskB = constantTable[3] >>> constantTable[4] | constantTable[3] << (constantTable[4] ^ constantTable[2]) + constantTable[5];
        shiftMaskC = constantTable[2] >>> constantTable[6] | constantTable[2] << (constantTable[6] ^ constantTable[2]) + constantTable[5];
        keyMixG = Long.reverse(-5494906367391037633L);
        shiftMaskA = constantTable[7] >>> constantTable[8] | constantTable[7] << (constantTable[8] ^ constantTable[2]) + constantTable[5];
        keyMixC = Long.reverse(5890193490601576255L);
        keyMixD = Long.reverse(-2161727821137838080L);
        slotIndexE = Integer.reverse(constantTable[9]);
        keyMixH = Long.reverse(5890193490601576255L);
        keyMixB = Long.reverse(-2161727821137838080L);
        identityEqualsBits = Integer.reverse(Integer.MIN_VALUE);
        falseEqualsBits = constantTable[0] >>> constantTable[10] | constantTable[0] << (constantTable[10] ^ constantTable[2]) + constantTable[5];
        trueEqualsBits = (constantTable[11] >>> constantTable[12] | constantTable[11] << -constantTable[12]) & constantTable[2];
        otherBranchBits = constantTable[0] >>> constantTable[13] | constantTable[0] << (constantTable[13] ^ constantTable[2]) + constantTable[5];
        hashArraySize = (constantTable[14] >>> constantTable[15] | constantTable[14] << (constantTable[15] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        slotIndexName = constantTable[0] >>> constantTable[16] | constantTable[0] << (constantTable[16] ^ constantTable[2]) + constantTable[5];
        slotIndexHash = Integer.reverse(Integer.MIN_VALUE);
        slotIndexVersion = Integer.reverse(constantTable[17]);
        slotIndexTag = Integer.reverse(constantTable[9]);
        slotIndexEnabled = Integer.reverse(constantTable[18]);
        slotIndexEntries = Integer.reverse(constantTable[19]);
        cacheSize = constantTable[18] >>> constantTable[20] | constantTable[18] << (constantTable[20] ^ constantTable[2]) + constantTable[5];
        encryptedCount = Integer.reverse(LibraryDescriptor.constantTable[18]);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        LibraryDescriptor.initStrings();
    }

    static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LibraryDescriptor.class,
                    StringDecoder7.D("", (byte) 90, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 90, 70),
                    LibraryDescriptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.E("", (byte) 90, 69)).append(s)
                    .append(StringDecoder7.C("", (byte) 90, 67))
                    .append(type.toString())), e);
        }
    }

    private static String callDecrypt0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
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
                        .findStatic(LibraryDescriptor.class, "", bootstrapType()), null);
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

    private static String callDecrypt1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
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

    private static String callDecrypt2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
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

    private static String callDecrypt3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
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

    // Lazily links call sites and method handles and remembers either the result or the linkage error.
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
