package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectiveConnectionFactory extends AbstractDatabase {

    private static int classNameIndex = 0 << (1 << (1 << (~(1 << 1))))  | 0 >> (16 >> (4 << 1));
    private static int messageIndexA = Integer.reverse(Integer.MIN_VALUE);
    private static int messageIndexB = (16384 >>> 109 | 16384 << -109) & ~0;
    private static int urlPrefixIndex = 768 >>> 168 | 768 << ~168 + 1;
    private static int sslFlag = (0 << (1 << (~(1 << 1))) | 0 >> ~(1 << (~(1 << 1))) + 1) & ~0;
    private static int loaderIndex = 0 << (1 << 4)            | 0 >> (16 >> (4 << 1));
    private static int loaderSize = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
    private static long keySeedA = Long.reverse(1597760217857535335L);
    private static long keySeedB;
    private static long keySeedC = Long.reverse(-4743308057480123033L);
    private static long keySeedD = Long.reverse(1597760217857535335L);
    private static long keySeedE = Long.reverse(1597760217857535335L);
    private static long keySeedF = Long.reverse(-6341068275337658368L);

    private static String[] encryptedStrings;
    private static String[] decodedStrings;
    private static int encryptedStringCount = (512 >>> 199 | 512 << -199) & ~0;
    private static int decodedStringCount = Integer.reverse(536870912);
    private static int stringMask;
    @Nullable
    private final String extraOption;
    @Nullable
    private final Object extraValue;
    private final Constructor<?> driverConstructor;
    private final DriverVersion protocolVersion;
    private final String absolutePath;
    private final Properties connectionProperties;

    static {
        decodedStrings = new String[decodedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        try {
            stringMask = -1 << (1 << (~(1 << 1))) | -1 >> ~(1 << (~(1 << 1))) + 1;
            keySeedB = -1822720109064080259L;
            String cipherName = new String(new byte[]{}, StandardCharsets.UTF_8);
            String keyFactoryName = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(cipherName);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(keyFactoryName);
            long key = keySeedB ^ 0xAEC5334B836D109DL;
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte)(int)(key << 8 * j >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stringGroups = 1;
            for (int group = 0; group < stringGroups; group++) {
                switch (group) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 70, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 70, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 70, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 70, 65);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private ReflectiveConnectionFactory(Host<?> host, DriverVersion driverVersion, File driverFile, Properties properties, @Nullable String extraOption, @Nullable Object extraValue) {
        CipherSpec cipherSpec = host.getLogger();
        Dependency[] dependencies = new Dependency[loaderSize];
        dependencies[loaderIndex] = driverVersion.descriptor;
        DependencyClassLoader classLoader = cipherSpec.createLoader(dependencies);
        try {
            Class<?> driverClass = classLoader.loadClass(linkedString0(classNameIndex ^ 0, keySeedE));
            if (driverVersion == DriverVersion.LEGACY) {
                this.driverConstructor = driverClass.getConstructor(new Class[]{
                        String.class,
                        Properties.class
                });
            } else {
                this.driverConstructor = driverClass.getConstructor(new Class[]{
                        String.class,
                        Properties.class,
                        String.class,
                        Object.class,
                        Boolean.TYPE
                });
            }
        }
        catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
        File parentFile = driverFile.getParentFile();
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            throw new RuntimeException(linkedString1(messageIndexA, keySeedD) + parentFile + linkedString2(messageIndexB, keySeedC ^ keySeedF));
        }
        this.protocolVersion = driverVersion;
        this.absolutePath = driverFile.getAbsolutePath();
        this.connectionProperties = properties;
        this.extraOption = extraOption;
        this.extraValue = extraValue;
    }

    public static ReflectiveConnectionFactory create(Host<?> host, DriverVersion driverVersion, File driverFile, Properties properties) {
        return create(host, driverVersion, driverFile, properties, null, null);
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(ReflectiveConnectionFactory.class, new String(new byte[]{
                    97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 43, 66), ReflectiveConnectionFactory.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 43, 67) + name + StringDecoder7.A("", (byte) 43, 65) + type.toString(), e);
        }
    }

    public static ReflectiveConnectionFactory create(Host<?> host, DriverVersion driverVersion, File driverFile, Properties properties, @Nullable String extraOption, @Nullable Object extraValue) {
        return new ReflectiveConnectionFactory(host, driverVersion, driverFile, properties, extraOption, extraValue);
    }

    @Override
    public DatabaseType getDatabaseType() {
        return DatabaseType.DRIVER;
    }

    @Override
    protected Connection openConnection()
            throws SQLException {
        try {
            String fileUrl = linkedString3(urlPrefixIndex & stringMask, keySeedA) + absolutePath;
            if (protocolVersion.compareTo(DriverVersion.MODERN) >= 0) {
                return ((Connection)driverConstructor.newInstance(new Object[]{
                        fileUrl,
                        connectionProperties,
                        extraOption,
                        extraValue,
                        sslFlag != 0
                }));
            }
            return ((Connection)driverConstructor.newInstance(new Object[]{
                    fileUrl,
                    connectionProperties
            }));
        }
        catch (ReflectiveOperationException ex) {
            if ((ex.getCause() instanceof SQLException)) throw ((SQLException)ex.getCause());
            throw new RuntimeException(ex);
        }
    }

    // Resolved by name from bootstrapCallSite; decrypts a string constant once and caches it.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l1 = key ^ 0x15 ^ 0xAEC5334B836D109DL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 13, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(l1 >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte)(int)(l1 << 8 * j >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
        throw (T) thr;
    }
    private static String linkedString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) { linked = Linkage.keep(0, null, error); }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static MethodHandle linkedHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ReflectiveConnectionFactory.class, "", lookupMethodType()), null);
            } catch (ReflectiveOperationException reflectiveEx) { linked = Linkage.keep(1, null, Linkage.failure(reflectiveEx));
            } catch (LinkageError error) { linked = Linkage.keep(1, null, error); }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringIntLongType() {
        Class[] classes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, classes);
    }

    private static MethodType lookupMethodType() {
        Class[] classes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    private static String linkedString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) { linked = Linkage.keep(2, null, error); }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }


    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(5);

        final Object value;
        final LinkageError error;

        Linkage(Object obj, LinkageError err) { value = obj; error = err; }

        static Linkage keep(int slot, Object obj, LinkageError err) {
            cells.compareAndSet(slot, null, new Linkage(obj, err));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... callerArgs) {
            try {
                Object result = handle.invokeWithArguments(callerArgs);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(callerArgs[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) { throw e; }
              catch (Throwable e) { throw new BootstrapMethodError(e); }
        }

        static Object constant(MethodHandle handle, Object... callerArgs) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) callerArgs[2]).invoke(handle.invokeWithArguments(callerArgs));
            } catch (Error e) { throw e; }
              catch (Throwable e) { throw new BootstrapMethodError(e); }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveEx) {
            if (reflectiveEx.getCause() instanceof LinkageError) return (LinkageError) reflectiveEx.getCause();
            LinkageError err = new IncompatibleClassChangeError(reflectiveEx.getMessage());
            if (reflectiveEx instanceof IllegalAccessException) err = new IllegalAccessError(reflectiveEx.getMessage());
            if (reflectiveEx instanceof NoSuchMethodException) err = new NoSuchMethodError(reflectiveEx.getMessage());
            if (reflectiveEx instanceof NoSuchFieldException) err = new NoSuchFieldError(reflectiveEx.getMessage());
            err.initCause(reflectiveEx.getCause() == null ? reflectiveEx : reflectiveEx.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            throw (T) thr;
        }
    }

    private static String linkedString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) { linked = Linkage.keep(3, null, error); }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String linkedString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) { linked = Linkage.keep(4, null, error); }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }
}
