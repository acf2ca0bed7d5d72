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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectiveMigrator {

    private final StateHolder stateHolder;
    private final Constructor<?> migratorConstructor;
    private final Method migrateMethod;

    public static final PluginDescriptor2[] serviceSlots;
    public static final String separatorString;
    private static final String keyPrefixString;
    private static final String suffixString;

    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long decryptKey;

    private static int classArrayLength;
    private static int zeroIdx;
    private static int fileClassSlot;
    private static int fileArgIndex;
    private static int flagInt;
    private static int maskInt2;
    private static int minusOneInt;
    private static long keyLong;
    private static int emptyArgCount;
    private static int setAccessibleFlag;
    private static int mapPairIndex;
    private static long keyLowA;
    private static long keyHighB;
    private static int argCount;
    private static long keyHighA;
    private static long keyLowB;
    private static int objectArraySize;
    private static int zeroIdx3;
    private static int nullSlot;
    private static int shiftMask;
    private static int maskInt;
    private static long seedLong;
    private static int constructorArgCount;
    private static int fileSlotIndex;
    private static int secondFileSlot;
    private static int mapSlot;
    private static int zeroIndex;
    private static int cacheSize;
    private static int stringCount;
    private static int keyPrefixIndex;
    private static long seedLong2;
    private static int separatorIndex;
    private static long keyHighE;
    private static long keyHighF;
    private static int bitFlagA;
    private static long keyHighG;
    private static long keyHighD;
    private static int arrayLength;
    private static int zeroIdx2;
    private static int cipherSlot2;
    private static int thirdCipherSlot;
    private static int zeroInt = Integer.reverse(0);
    private static long seedLong3 = Long.reverse(2105520280317354743L);

    static {
        classArrayLength = 786432 >>> 18 | 786432 << -18;
        zeroIdx = (0 >>> 143 | 0 << ~143 + 1) & ~0;
        fileClassSlot = Integer.reverse(Integer.MIN_VALUE);
        fileArgIndex = (128 >>> 230 | 128 << -230) & ~0;
        flagInt = (4194304 >>> 86 | 4194304 << -86) & ~0;
        maskInt2 = 64 >>> 230 | 64 << ~230 + 1;
        minusOneInt = Integer.reverse(-1);
        keyLong = Long.reverse(2105520280317354743L);
        emptyArgCount = 0 >>> 191 | 0 << ~191 + 1;
        setAccessibleFlag = 1073741824 >>> 62 | 1073741824 << ~62 + 1;
        mapPairIndex = (65536 >>> 207 | 65536 << -207) & ~0;
        keyLowA = Long.reverse(-4667893559247871241L);
        keyHighB = Long.reverse(-6773413839565225984L);
        argCount = Integer.reverse(-1073741824);
        keyHighA = Long.reverse(-4667893559247871241L);
        keyLowB = Long.reverse(-6773413839565225984L);
        objectArraySize = Integer.reverse(1073741824);
        zeroIdx3 = Integer.reverse(0);
        nullSlot = Integer.reverse(Integer.MIN_VALUE);
        shiftMask = 2097152 >>> 243 | 2097152 << -243;
        maskInt = Integer.reverse(-1);
        seedLong = Long.reverse(2105520280317354743L);
        constructorArgCount = Integer.reverse(-1073741824);
        fileSlotIndex = Integer.reverse(0);
        secondFileSlot = Integer.reverse(Integer.MIN_VALUE);
        mapSlot = 4096 >>> 139 | 4096 << -139;
        zeroIndex = Integer.reverse(0);
        cacheSize = (8192 >>> 10 | 8192 << -10) & ~0;
        stringCount = (2048 >>> 232 | 2048 << -232) & ~0;
        keyPrefixIndex = Integer.reverse(-1610612736);
        seedLong2 = Long.reverse(2105520280317354743L);
        separatorIndex = Integer.reverse(1610612736);
        keyHighE = Long.reverse(-4667893559247871241L);
        keyHighF = Long.reverse(-6773413839565225984L);
        bitFlagA = Integer.reverse(-536870912);
        keyHighG = Long.reverse(-4667893559247871241L);
        keyHighD = Long.reverse(-6773413839565225984L);
        arrayLength = Integer.reverse(-1073741824);
        zeroIdx2 = Integer.reverse(0);
        cipherSlot2 = Integer.reverse(Integer.MIN_VALUE);
        thirdCipherSlot = Integer.reverse(1073741824);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initEncryptedStrings();
        keyPrefixString = decodeString0(keyPrefixIndex, seedLong2);
        separatorString = decodeString1(separatorIndex, keyHighE ^ keyHighF);
        suffixString = decodeString2(bitFlagA, keyHighG ^ keyHighD);
        PluginDescriptor2[] descriptors = new PluginDescriptor2[arrayLength];
        descriptors[zeroIdx2] = Descriptors.PRIMARY;
        descriptors[cipherSlot2] = Descriptors.SECONDARY;
        descriptors[thirdCipherSlot] = Descriptors.TERTIARY;
        serviceSlots = descriptors;
    }

    public void migrate(File file, File file2, PluginDescriptor2 cachedData) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Map<String, String> data = new HashMap<>();

        for (ModuleEntryPair textProcessor : cachedData.getEntries()) {
            String label = textProcessor.getLabel();
            String key = textProcessor.getName() + decodeString3(mapPairIndex, keyLowA ^ keyHighB);
            String format = decodeString4(argCount, keyHighA ^ keyLowB);
            Object[] formatArgs = new Object[objectArraySize];
            formatArgs[zeroIdx3] = this.stateHolder.getBasePath();
            formatArgs[nullSlot] = label;
            String value = String.format(format, formatArgs);
            if (!label.isEmpty()) {
                value = value + decodeString5(shiftMask & maskInt, seedLong);
            }

            data.put(key, value);
        }

        Object[] args1 = new Object[constructorArgCount];
        args1[fileSlotIndex] = file;
        args1[secondFileSlot] = file2;
        args1[mapSlot] = data;
        Object migrator = migratorConstructor.newInstance(args1);
        migrateMethod.invoke(migrator, new Object[zeroIndex]);
    }

    // Decrypts the string at the given index once and caches it; bound to call sites by name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x45L;
        key ^= 0xe3c4c235cf444ca2L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 3, 67));
            }

            byte[] decryptKey = new byte[8];
            decryptKey[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                decryptKey[i2] = (byte) (key << i2 * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(decryptKey)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            decryptKey = -1205190190072455939L;
            long key = (decryptKey ^ 0xe3c4c235cf444ca2L);
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; i2++)
                keyBytes[i2] = (byte) (key << i2 * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int _i = 0, _l = 1; _i < _l; _i++) {
                switch (_i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 126, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 126, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Bootstrap that binds the string call sites to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String dynName, MethodType callsiteType) {
        try {
            MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 55, 65), ReflectiveMigrator.class.getClassLoader());
            MethodHandle target = lookup.findStatic(ReflectiveMigrator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), descriptor);
            return new MutableCallSite(target.asType(callsiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 55, 70) + dynName + StringDecoder7.C("", (byte) 55, 67) + callsiteType.toString(), e);
        }
    }

    public ReflectiveMigrator(StateHolder stateHolder) {
        try {
            this.stateHolder = stateHolder;
            stateHolder.prepare(serviceSlots);
            Class<?> migratorClass = stateHolder.getClassLoader(serviceSlots).loadClass(decodeString6(zeroInt,
                    seedLong3));
            Class<?>[] var14 = new Class[classArrayLength];
            var14[zeroIdx] = File.class;
            var14[fileClassSlot] = File.class;
            var14[fileArgIndex] = Map.class;
            this.migratorConstructor = migratorClass.getDeclaredConstructor(var14);
            this.migratorConstructor.setAccessible(flagInt != 0);
            this.migrateMethod = migratorClass.getDeclaredMethod(decodeString7(maskInt2 & minusOneInt, keyLong),
                    new Class[emptyArgCount]);
            this.migrateMethod.setAccessible(setAccessibleFlag != 0);
        } catch (Exception var13) {
            throw new RuntimeException(var13);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeString0(int p1, long k1) {
        Linkage b;
        if ((b = Linkage.cells.get(0)) == null) {
            try {
                Object b0 = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                b = Linkage.keep(0, b0, null);
            } catch (LinkageError cse) {
                b = Linkage.keep(0, null, cse);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(p1, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage b;
        if ((b = Linkage.cells.get(1)) == null) {
            try {
                MethodHandle m = MethodHandles.lookup().findStatic(ReflectiveMigrator.class, "", bootstrapType());
                b = Linkage.keep(1, m, null);
            } catch (ReflectiveOperationException e) {
                b = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError cse) {
                b = Linkage.keep(1, null, cse);
            }
        }
        return (MethodHandle) b.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String decodeString1(int p1, long k1) {
        Linkage b;
        if ((b = Linkage.cells.get(2)) == null) {
            try {
                Object b0 = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                b = Linkage.keep(2, b0, null);
            } catch (LinkageError cse) {
                b = Linkage.keep(2, null, cse);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(p1, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decodeString2(int p1, long k1) {
        Linkage b;
        if ((b = Linkage.cells.get(3)) == null) {
            try {
                Object b0 = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                b = Linkage.keep(3, b0, null);
            } catch (LinkageError cse) {
                b = Linkage.keep(3, null, cse);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(p1, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decodeString3(int p1, long k1) {
        Linkage b;
        if ((b = Linkage.cells.get(4)) == null) {
            try {
                Object b0 = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                b = Linkage.keep(4, b0, null);
            } catch (LinkageError cse) {
                b = Linkage.keep(4, null, cse);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(p1, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decodeString4(int p1, long k1) {
        Linkage b;
        if ((b = Linkage.cells.get(5)) == null) {
            try {
                Object b0 = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                b = Linkage.keep(5, b0, null);
            } catch (LinkageError cse) {
                b = Linkage.keep(5, null, cse);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(p1, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decodeString5(int p1, long k1) {
        Linkage b;
        if ((b = Linkage.cells.get(6)) == null) {
            try {
                Object b0 = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                b = Linkage.keep(6, b0, null);
            } catch (LinkageError cse) {
                b = Linkage.keep(6, null, cse);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(p1, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decodeString6(int p1, long k1) {
        Linkage b;
        if ((b = Linkage.cells.get(7)) == null) {
            try {
                Object b0 = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                b = Linkage.keep(7, b0, null);
            } catch (LinkageError cse) {
                b = Linkage.keep(7, null, cse);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(p1, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decodeString7(int p1, long k1) {
        Linkage b;
        if ((b = Linkage.cells.get(8)) == null) {
            try {
                Object b0 = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                b = Linkage.keep(8, b0, null);
            } catch (LinkageError cse) {
                b = Linkage.keep(8, null, cse);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(p1, k1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static final class Linkage {
        final Object value;

        final LinkageError error;

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object o = bootstrap.invokeWithArguments(args);
                if (!(o instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)o).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError)
                return (LinkageError)reflectiveOperationException.getCause();
            LinkageError ne = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException)
                ne = new IllegalAccessError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof NoSuchMethodException)
                ne = new NoSuchMethodError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof NoSuchFieldException)
                ne = new NoSuchFieldError(reflectiveOperationException.getMessage());
            ne.initCause((reflectiveOperationException.getCause() == null) ? (Throwable)reflectiveOperationException : reflectiveOperationException.getCause());
            return ne;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
