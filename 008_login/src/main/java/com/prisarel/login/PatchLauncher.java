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

public class PatchLauncher {
    public static final ProductInfo[] PRODUCTS;
    private static int secondFileParam;
    private static int hostArgIndex;
    private static int valueSuffixIndex;
    private static int runArgCount;
    private static long runMethodNameKey;
    private static int spareTextIndex;
    private static long valueFormatKey;
    private static int patchClassNameIndex = Integer.reverse(0);
    private static int productCount;
    private static int firstFileArg;
    private static final String SPARE_TEXT;
    private static int storedTextIndex;
    private static int constructorArgCount;
    private static int valueFormatMask;
    private static int runMethodNameIndex;
    private static int publicTextIndex;
    private static long publicTextKey;
    private final ClassLoaderHost loader;
    private static long runMethodNameMask;
    private static long patchClassNameKey = Long.reverse(8308004864265891182L);
    private static int runMethodParamCount;
    private static int mapParam;
    private static long cipherSeed;
    private static int propertySuffixIndex;
    private static long propertySuffixMask;
    private static long propertySuffixKey;
    private static int formatArgCount;
    private static int encryptedTableSize;
    private static String[] encrypted;
    private static int secondProductSlot;
    private static long storedTextKey;
    private static int runMethodAccessible;
    private static int firstFileParam;
    private static int valueFormatIndex;
    private static int labelArgIndex;
    private static int mapArg;
    private static int secondFileArg;
    private static final String STORED_TEXT;
    private static long valueSuffixMask;
    private static int firstProductSlot;
    private final Method entryMethod;
    private static long spareTextKey;
    public static final String PUBLIC_TEXT;
    private static long valueSuffixKey;
    private static String[] decrypted;
    private static int constructorAccessible;
    private static int constructorParamCount;
    private static int spareTextMask;
    private static long patchClassNameMask = Long.reverse(-5044031582654955520L);
    private static int decryptedCacheSize;
    private static int publicTextMask;
    private static int thirdProductSlot;
    private final Constructor<?> constructor;

    static {
        constructorParamCount = Integer.reverse(-1073741824);
        firstFileParam = (0 >>> 79 | 0 << -79) & ~0;
        secondFileParam = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127;
        mapParam = 1048576 >>> 179 | 1048576 << ~179 + 1;
        constructorAccessible = 268435456 >>> 188 | 268435456 << -188;
        runMethodNameIndex = 268435456 >>> 156 | 268435456 << ~156 + 1;
        runMethodNameKey = Long.reverse(8308004864265891182L);
        runMethodNameMask = Long.reverse(-5044031582654955520L);
        runMethodParamCount = (0 >>> 136 | 0 << ~136 + 1) & ~0;
        runMethodAccessible = Integer.reverse(Integer.MIN_VALUE);
        propertySuffixIndex = Integer.reverse(1073741824);
        propertySuffixKey = Long.reverse(8308004864265891182L);
        propertySuffixMask = Long.reverse(-5044031582654955520L);
        valueFormatIndex = Integer.reverse(-1073741824);
        valueFormatMask = Integer.reverse(-1);
        valueFormatKey = Long.reverse(-3941786122181857938L);
        formatArgCount = (134217728 >>> 122 | 134217728 << ~122 + 1) & ~0;
        hostArgIndex = Integer.reverse(0);
        labelArgIndex = 8388608 >>> 183 | 8388608 << ~183 + 1;
        valueSuffixIndex = 16777216 >>> 118 | 16777216 << -118;
        valueSuffixKey = Long.reverse(8308004864265891182L);
        valueSuffixMask = Long.reverse(-5044031582654955520L);
        constructorArgCount = 25165824 >>> 247 | 25165824 << -247;
        firstFileArg = Integer.reverse(0);
        secondFileArg = Integer.reverse(Integer.MIN_VALUE);
        mapArg = Integer.reverse(1073741824);
        runArgCount = Integer.reverse(0);
        decryptedCacheSize = 32768 >>> 44 | 32768 << ~44 + 1;
        encryptedTableSize = Integer.reverse(268435456);
        storedTextIndex = Integer.reverse(-1610612736);
        storedTextKey = Long.reverse(-3941786122181857938L);
        spareTextIndex = (805306368 >>> 155 | 805306368 << -155) & ~0;
        spareTextMask = Integer.reverse(-1);
        spareTextKey = Long.reverse(-3941786122181857938L);
        publicTextIndex = Integer.reverse(-536870912);
        publicTextMask = (-1 >>> 49 | -1 << -49) & ~0;
        publicTextKey = Long.reverse(-3941786122181857938L);
        productCount = Integer.reverse(-1073741824);
        firstProductSlot = 0 >>> 219 | 0 << -219;
        secondProductSlot = (16777216 >>> 248 | 16777216 << ~248 + 1) & ~0;
        thirdProductSlot = (8388608 >>> 118 | 8388608 << ~118 + 1) & ~0;
        decrypted = new String[decryptedCacheSize];
        encrypted = new String[encryptedTableSize];
        loadEncryptedStrings();
        STORED_TEXT = storedTextSite(storedTextIndex, storedTextKey);
        SPARE_TEXT = spareTextSite(spareTextIndex & spareTextMask, spareTextKey);
        PUBLIC_TEXT = publicTextSite(publicTextIndex & publicTextMask, publicTextKey);
        ProductInfo[] products = new ProductInfo[productCount];
        products[firstProductSlot] = Products.FIRST;
        products[secondProductSlot] = Products.SECOND;
        products[thirdProductSlot] = Products.THIRD;
        PRODUCTS = products;
    }

    public void launch(File firstFile, File secondFile, ProductInfo product)
            throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Map<String, String> properties = new HashMap<>();

        for (TextPair pair : product.getDependencies()) {

            String label = pair.getLabel();
            String property = pair.getText() + propertySuffixSite(propertySuffixIndex, propertySuffixKey ^ propertySuffixMask);
            String format = valueFormatSite(valueFormatIndex & valueFormatMask, valueFormatKey);
            Object[] formatArgs = new Object[formatArgCount];
            formatArgs[hostArgIndex] = loader.getBase();
            formatArgs[labelArgIndex] = label;
            String message = String.format(format, formatArgs);

            if (!label.isEmpty()) {
                message += valueSuffixSite(valueSuffixIndex, valueSuffixKey ^ valueSuffixMask);
            }

            properties.put(property, message);
        }

        Object[] arguments = new Object[constructorArgCount];
        arguments[firstFileArg] = firstFile;
        arguments[secondFileArg] = secondFile;
        arguments[mapArg] = properties;
        Object instance = constructor.newInstance(arguments);
        entryMethod.invoke(instance, new Object[runArgCount]);
    }

    public PatchLauncher(ClassLoaderHost loader) {
        try {
            this.loader = loader;
            loader.prepare(PRODUCTS);

            Class<?> patchClass = loader.createClassLoader(PRODUCTS)
                    .loadClass(patchClassNameSite(patchClassNameIndex, patchClassNameKey ^ patchClassNameMask));
            Class<?>[] parameterTypes = new Class<?>[constructorParamCount];
            parameterTypes[firstFileParam] = File.class;
            parameterTypes[secondFileParam] = File.class;
            parameterTypes[mapParam] = Map.class;
            constructor = patchClass.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(constructorAccessible != 0);

            entryMethod = patchClass.getDeclaredMethod(runMethodNameSite(runMethodNameIndex, runMethodNameKey ^ runMethodNameMask),
                    new Class<?>[runMethodParamCount]);
            entryMethod.setAccessible(runMethodAccessible != 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = key ^ 0x5dL ^ 0x28dd05df9d9ab221L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 76, 67));
            }
            byte[] array = new byte[8];
            array[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PatchLauncher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 104, 68),
                            PatchLauncher.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 104, 68) + name
                    + StringDecoder7.F("", (byte) 104, 70) + type.toString(), exception);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            cipherSeed = 8553623633185985230L;
            long l = cipherSeed ^ 0x28dd05df9d9ab221L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));

            for (int i = 0, j = 1; i < j; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("", (byte) 60, 68);
                        encrypted[1] = StringDecoder7.A("", (byte) 60, 65);
                        encrypted[2] = StringDecoder7.E("", (byte) 60, 69);
                        encrypted[3] = StringDecoder7.B("", (byte) 60, 66);
                        encrypted[4] = StringDecoder7.D("", (byte) 60, 68);
                        encrypted[5] = StringDecoder7.C("", (byte) 60, 67);
                        encrypted[6] = StringDecoder7.A("", (byte) 60, 65);
                        encrypted[7] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("", (byte) 60, 69);
                        encrypted[1] = StringDecoder7.E("", (byte) 60, 69);
                        encrypted[2] = StringDecoder7.C("", (byte) 60, 67);
                        encrypted[3] = StringDecoder7.D("", (byte) 60, 68);
                        encrypted[4] = StringDecoder7.D("", (byte) 60, 68);
                        encrypted[5] = StringDecoder7.A("", (byte) 60, 65);
                        encrypted[6] = StringDecoder7.D("", (byte) 60, 68);
                        encrypted[7] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("", (byte) 60, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String storedTextSite(int index, long key) {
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
                        MethodHandles.lookup().findStatic(PatchLauncher.class, "", bootstrapType()),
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

    private static String spareTextSite(int index, long key) {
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

    private static String publicTextSite(int index, long key) {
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

    private static String propertySuffixSite(int index, long key) {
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

    private static String valueFormatSite(int index, long key) {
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

    private static String valueSuffixSite(int index, long key) {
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

    private static String patchClassNameSite(int index, long key) {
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

    private static String runMethodNameSite(int index, long key) {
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

    // Lazily linked call site or handle, stored once per cell together with any linkage failure.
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
