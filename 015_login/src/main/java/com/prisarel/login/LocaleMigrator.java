package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LocaleMigrator {

    public static final Set<PluginDescriptor3> loaders;

    final String locale;
    final Constructor<?> migratorConstructor;
    final Method migrateMethod;

    /**
     * Loads the migrator class through the class loader of the given paths and looks up
     * its constructor and migration method.
     *
     * @param locale the locale to be migrated.
     */
    public LocaleMigrator(DataPaths dataPath, String locale) {
        try {
            this.locale = locale.substring(substringStart).toLowerCase();
            dataPath.register(loaders);
            "".length();
            Class<?> migratorClass = dataPath.firstLoader(loaders)
                    .loadClass(decodeSite0(classNameMaskA, keyLongA ^ keyLongB));
            Class<?>[] parameterTypes = new Class<?>[paramArrayLength];
            parameterTypes[fileParamIndex] = File.class;
            parameterTypes[secondFileParamIndex] = File.class;
            parameterTypes[mapParamIndex] = Map.class;
            migratorConstructor = migratorClass.getDeclaredConstructor(parameterTypes);
            migratorConstructor.setAccessible(setAccessibleFlag != 0);
            Method migrateMethod = migratorClass.getDeclaredMethod(decodeSite1(methodNameMaskA & methodNameMaskB, methodNameLong), new Class<?>[emptyArrayLength]);
            migrateMethod.setAccessible(accessibleFlagB != 0);
            this.migrateMethod = migrateMethod;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        "".length();
        if ((0xfd ^ 0x8c ^ (0x74 ^ 1)) < StringDecoder7.D("", (byte) 86, 68).length()) {
            throw null;
        }
    }

    /**
     * Builds the module map of the given descriptor and runs the loaded migrator on it.
     *
     * @param from the plugin descriptor which will be migrated.
     */
    public void migrate(File auth, File config, PluginDescriptor3 from)
            throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Map<String, String> migratorModules = new HashMap<>();
        for (PluginModule2 module : from.getModules()) {
            String name = module.getName();
            String key = String.valueOf(new StringBuilder().append(module.getValue()).append(decodeSite2(maskIntA & maskIntD, maskLongB)));
            String format = decodeSite3(maskIntB, maskLongA);
            Object[] formatArgs = new Object[argArraySize];
            formatArgs[zeroIndex] = locale;
            formatArgs[slotIndexA] = name;
            String value = String.format(format, formatArgs);
            if (!name.isEmpty()) {
                value = String.valueOf(new StringBuilder().append(value).append(decodeSite4(maskIntC, maskLongC)));
            }
            migratorModules.put(key, value);
            "".length();
            "".length();
            if (-StringDecoder7.E("", (byte) 124, 69).length()
                    == ((0x14 ^ 0x22 ^ (0x34 ^ 0x18)) & (54 + 29 - 11 + 57 ^ 154 + 153 - 219 + 67
                    ^ -StringDecoder7.A("", (byte) 124, 65).length()))) {
                return;
            }
        }
        Constructor<?> constructor = this.migratorConstructor;
        Object[] args = new Object[argArraySizeB];
        args[fileArgIndex] = auth;
        args[mapParamSlotB] = config;
        args[mapArgIndex] = migratorModules;
        Object loader = constructor.newInstance(args);
        this.migrateMethod.invoke(loader, new Object[emptyArgCount]);
        "".length();
    }

    public String getLocale() {
        return locale;
    }

    static final String tagSuffix;

    static final String tagPrefix;

    static int substringStart;

    public static final String tagSeparator;

    static int classNameMaskA;

    static long keyLongA;

    static long keyLongB;

    static int paramArrayLength;

    static int fileParamIndex;

    static int secondFileParamIndex;

    static int mapParamIndex;

    static int setAccessibleFlag;

    static int methodNameMaskA;

    static int methodNameMaskB;

    static long methodNameLong;

    static int emptyArrayLength;

    static int accessibleFlagB;

    static int maskIntA;

    static int maskIntD;

    static long maskLongB;

    static int maskIntB;

    static long maskLongA;

    static int zeroIndex;

    static int argArraySize;

    static int slotIndexA;

    static int maskIntC;

    static long maskLongC;

    static int argArraySizeB;

    static int fileArgIndex;

    static int mapParamSlotB;

    static int mapArgIndex;

    static int emptyArgCount;

    static long cipherSeedA;

    static int decodedCacheSize;

    static String[] encodedStrings;

    static int arraySizeB;

    static String[] decodedStrings;

    static int cacheSize;

    static int entryIndexA;

    static int mapParamIndexB;

    static int thirdEntryIndex;

    static int[] constantTable;

    static {
        initConstantTable();
        tagPrefix = StringDecoder7.E("", (byte) 38, 69);
        tagSeparator = StringDecoder7.D("", (byte) 38, 68);
        tagSuffix = StringDecoder7.F("", (byte) 38, 70);
        substringStart = (constantTable[0] >>> constantTable[1] | constantTable[0] << (constantTable[1] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
        classNameMaskA = (constantTable[4] >>> constantTable[5] | constantTable[4] << (constantTable[5] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
        keyLongA = Long.reverse(-6715251718388072390L);
        keyLongB = Long.reverse(-2017612633061982208L);
        paramArrayLength = Integer.reverse(constantTable[6]);
        fileParamIndex = (constantTable[4] >>> constantTable[7] | constantTable[4] << -constantTable[7]) & constantTable[2];
        secondFileParamIndex = Integer.reverse(Integer.MIN_VALUE);
        mapParamIndex = (constantTable[8] >>> constantTable[9] | constantTable[8] << (constantTable[9] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
        setAccessibleFlag = constantTable[8] >>> constantTable[10] | constantTable[8] << -constantTable[10];
        methodNameMaskA = Integer.reverse(Integer.MIN_VALUE);
        methodNameMaskB = constantTable[2] >>> constantTable[11] | constantTable[2] << -constantTable[11];
        methodNameLong = Long.reverse(5102193703832109114L);
        emptyArrayLength = (constantTable[4] >>> constantTable[12] | constantTable[4] << -constantTable[12]) & constantTable[2];
        accessibleFlagB = Integer.reverse(Integer.MIN_VALUE);
        maskIntA = (constantTable[13] >>> constantTable[14] | constantTable[13] << (constantTable[14] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
        maskIntD = Integer.reverse(constantTable[2]);
        maskLongB = Long.reverse(5102193703832109114L);
        maskIntB = constantTable[15] >>> constantTable[16] | constantTable[15] << -constantTable[16];
        maskLongA = Long.reverse(5102193703832109114L);
        argArraySize = Integer.reverse(constantTable[17]);
        zeroIndex = Integer.reverse(constantTable[4]);
        slotIndexA = Integer.reverse(Integer.MIN_VALUE);
        maskIntC = Integer.reverse(constantTable[18]);
        maskLongC = Long.reverse(5102193703832109114L);
        argArraySizeB = constantTable[19] >>> constantTable[20] | constantTable[19] << -constantTable[20];
        fileArgIndex = Integer.reverse(constantTable[4]);
        mapParamSlotB = constantTable[21] >>> constantTable[22] | constantTable[21] << (constantTable[22] ^ constantTable[2]) + constantTable[3];
        mapArgIndex = constantTable[23] >>> constantTable[24] | constantTable[23] << (constantTable[24] ^ constantTable[2]) + constantTable[3];
        emptyArgCount = (constantTable[4] >>> constantTable[25] | constantTable[4] << (constantTable[25] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
        decodedCacheSize = constantTable[26] >>> constantTable[27] | constantTable[26] << (constantTable[27] ^ constantTable[2]) + constantTable[3];
        arraySizeB = constantTable[28] >>> constantTable[29] | constantTable[28] << -constantTable[29];
        cacheSize = (constantTable[30] >>> constantTable[31] | constantTable[30] << -constantTable[31]) & constantTable[2];
        entryIndexA = constantTable[4] >>> constantTable[32] | constantTable[4] << (constantTable[32] ^ constantTable[2]) + constantTable[3];
        mapParamIndexB = (constantTable[33] >>> constantTable[34] | constantTable[33] << (constantTable[34] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
        thirdEntryIndex = Integer.reverse(constantTable[17]);
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[arraySizeB];
        initEncodedStrings();
        PluginDescriptor3[] str = new PluginDescriptor3[cacheSize];
        str[entryIndexA] = ConstantSetK.first;
        str[mapParamIndexB] = ConstantSetK.second;
        str[thirdEntryIndex] = ConstantSetK.third;
        loaders = WrappedSet.of(str);
    }

    static void initConstantTable() {
        constantTable = new int[39];
        constantTable[0] = -(~0x5224 & 0x5BAD) & (~0x2077 & 0x2DFF);
        constantTable[1] = 170;
        constantTable[2] = -StringDecoder7.A("", (byte) 116, 65).length();
        constantTable[3] = StringDecoder7.E("", (byte) 116, 69).length();
        constantTable[4] = 0 & ~(0x87 ^ 0xAA) & ~(0xAC ^ 0x81);
        constantTable[5] = 186;
        constantTable[6] = -(~0x6F18 & 0x40006F18);
        constantTable[7] = 34;
        constantTable[8] = 8;
        constantTable[9] = 98;
        constantTable[10] = 195;
        constantTable[11] = 218;
        constantTable[12] = 145;
        constantTable[13] = ~0x7EFF & 0x17EFF;
        constantTable[14] = 207;
        constantTable[15] = -(122 + 132 - 114 + 14) & (~0x2A66 & 0xEAFF);
        constantTable[16] = 238;
        constantTable[17] = ~0x1202 & 0x40001202;
        constantTable[18] = ~0x17EA & 0x200017EA;
        constantTable[19] = ~0x532E & 0x18532E;
        constantTable[20] = 51;
        constantTable[21] = -(~0x482A & 0x68AF) & (~0x5A51 & 0x8007AD5);
        constantTable[22] = 27;
        constantTable[23] = -(~0x1060 & 0x5B73) & (~0x2484 & 0x26F96);
        constantTable[24] = 208;
        constantTable[25] = 234;
        constantTable[26] = 0x28;
        constantTable[27] = 99;
        constantTable[28] = -(~0x3080 & 0x7CFB) & (~0x1181 & 0x28005DFB);
        constantTable[29] = 219;
        constantTable[30] = -(~0x848 & 0x7FDB) & (~0x864 & 0x6007FF6);
        constantTable[31] = (0xB2 ^ 0xA9) + (149 + 11 - 23 + 14)
                - -StringDecoder7.C("", (byte) 116, 67).length() + (0x38 ^ 0x7C);
        constantTable[32] = 188;
        constantTable[33] = 0xA856 & ~0x2856;
        constantTable[34] = 15;
        constantTable[35] = 56;
        constantTable[36] = StringDecoder7.A("", (byte) 116, 65).length();
        constantTable[37] = StringDecoder7.E("", (byte) 116, 69).length();
        constantTable[38] = 4;
    }

    private static String decodeSite4(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite3(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite2(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite1(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite0(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType stringSiteType() {
        MethodType siteType = MethodType.methodType(String.class, int.class, long.class);
        return siteType;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LocaleMigrator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType bootstrapType = MethodType.methodType(Object.class, parameters);
        return bootstrapType;
    }

    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle plain = lookup.findStatic(LocaleMigrator.class, StringDecoder7.F("", (byte) 54, 70), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 54, 65), LocaleMigrator.class.getClassLoader()));
            return new MutableCallSite(plain.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 54, 65) + name + StringDecoder7.E("", (byte) 54, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakilyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle constantFactory, Object... args) {
            try {
                if (constantFactory.type().parameterCount() < 2 || constantFactory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = constantFactory.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String decryptString(int n, long s) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cryptKey = s ^ 0x27L ^ 0xF04663C94AC1F993L;
        // decoded values are cached per index
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(StringDecoder7.E("", (byte) 15, 69));
                secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 15, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 15, 65));
            }
            "".length();
            if (StringDecoder7.B("", (byte) 15, 66).length() <= 0) {
                return null;
            }
            byte[] keyBytes = new byte[constantTable[8]];
            keyBytes[constantTable[4]] = (byte) (cryptKey >>> constantTable[35]);
            for (int i = constantTable[3]; i < constantTable[8]; ++i) {
                keyBytes[i] = (byte) (cryptKey << i * constantTable[8] >>> constantTable[35]);
                "".length();
                if (-(0x20 ^ 0x24) > 0) {
                    return null;
                }
            }
            cipher.init(constantTable[36], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[8]]));
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    static void initEncodedStrings() {
        try {
            cipherSeedA = 6630323637453157189L;
            long cryptKey = cipherSeedA ^ 0xF04663C94AC1F993L;
            Cipher cipher = javax.crypto.Cipher.getInstance(StringDecoder7.C("", (byte) 39, 67));
            SecretKeyFactory secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 39, 69));
            byte[] keyBytes = new byte[constantTable[8]];
            keyBytes[constantTable[4]] = (byte) (cryptKey >>> constantTable[35]);
            for (int i = constantTable[3]; i < constantTable[8]; ++i) {
                keyBytes[i] = (byte) (cryptKey << i * constantTable[8] >>> constantTable[35]);
                "".length();
                if (null != null) {
                    return;
                }
            }
            cipher.init(constantTable[36], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[8]]));
            int i1 = constantTable[3];
            int i0 = constantTable[4];
            for (int i = i0; i < i1; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[constantTable[4]] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[constantTable[3]] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[constantTable[36]] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[constantTable[37]] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[constantTable[38]] = StringDecoder7.E("", (byte) 39, 69);
                        "".length();
                        if (((0x31 ^ 3) & ~(0x6c ^ 0x5e)) != ((0x12 ^ 0x2d) & ~(0x16 ^ 0x29))) {
                            return;
                        }
                        break;
                    case 1:
                        encodedStrings[constantTable[4]] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[constantTable[3]] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[constantTable[36]] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[constantTable[37]] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[constantTable[38]] = StringDecoder7.B("", (byte) 39, 66);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 2:
                        encodedStrings[constantTable[4]] = StringDecoder7.A("", (byte) 39, 65);
                        "".length();
                        if ((86 + 95 - 74 + 49 ^ 47 + 76 - 99 + 128) == 0) {
                            return;
                        }
                        break;
                    case 4:
                        encodedStrings[constantTable[4]] = StringDecoder7.A("", (byte) 39, 65);
                        break;
                    default:
                        break;
                }
                "".length();
                if (-StringDecoder7.D("", (byte) 39, 68).length()
                        >= StringDecoder7.B("", (byte) 39, 66).length()) {
                    return;
                }
            }
            "".length();
            if ((0x16 ^ 0x12) <= 0) {
                return;
            }
        } catch (Throwable t) {
            throw sneakilyThrow(t);
        }
    }

}
