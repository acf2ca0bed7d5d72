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
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class YamlDataSourceFactory extends AbstractConnectionProvider {

    private final Constructor<?> driverConstructor;
    private final String filePath;
    private final Properties properties;

    public static YamlDataSourceFactory create(PluginWrapper<?> pluginWrapper, File folder, Properties properties) {
        return new YamlDataSourceFactory(pluginWrapper, folder, properties);
    }

    @Override
    public DatabaseType2 getHandler() {
        return DatabaseType2.FILE;
    }

    @Override
    protected Connection openConnection() throws SQLException {
        if (driverConstructor != null) {
            try {
                return (Connection) driverConstructor.newInstance(callSite0(STRING_BANK_SIXTH, LOOKUP_KEY) + filePath, filePath, properties);
            } catch (ReflectiveOperationException e) {
                if (e.getCause() instanceof SQLException) {
                    throw (SQLException) e.getCause();
                }
                throw new RuntimeException(e);
            }
        }
        return DriverManager.getConnection(callSite1(STRING_BANK_SEVENTH, LOOKUP_KEY) + filePath, properties);
    }

    private YamlDataSourceFactory(PluginWrapper<?> pluginWrapper, File folder, Properties properties) {
        if (pluginWrapper.getHandler().getMode() == ConnectionMode.ISOLATED && pluginWrapper.getHandler().isAsync()) {
            try {
                Class.forName(callSite2(STRING_BANK_FIRST, LOOKUP_KEY));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(callSite3(STRING_BANK_SECOND, ERROR_KEY_PART ^ ERROR_KEY_MASK), e);
            }
            driverConstructor = null;
        } else {
            HostContext hostExtension = pluginWrapper.getListener();
            DriverClassLoader driverClassLoader = hostExtension.createLoader(AuthAction.LOGIN, AuthAction.LOGOUT, AuthAction.REGISTER);
            try {
                Class<?> driverClass = driverClassLoader.loadClass(callSite4(STRING_BANK_THIRD, LOOKUP_KEY));
                driverConstructor = driverClass.getConstructor(String.class, String.class, Properties.class);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }

        File driverFolder = folder.getParentFile();
        if (!driverFolder.exists()) {
            if (!driverFolder.mkdirs()) {
                throw new RuntimeException(callSite5(STRING_BANK_FOURTH, ERROR_KEY_PART ^ ERROR_KEY_MASK) + driverFolder + callSite6(STRING_BANK_FIFTH, ERROR_KEY_PART ^ ERROR_KEY_MASK));
            }
        }
        this.filePath = folder.getAbsolutePath();
        this.properties = properties;
    }

    // Keys passed with the string index to the encrypted string table
    private static final long LOOKUP_KEY = Long.reverse(7770058345018983408L);
    private static final long ERROR_KEY_PART = Long.reverse(-4479732641428765712L);
    private static final long ERROR_KEY_MASK = Long.reverse(-6196953087261802496L);

    private static final int STRING_BANK_FIRST = 0;
    private static final int STRING_BANK_SECOND = 1;
    private static final int STRING_BANK_THIRD = 2;
    private static final int STRING_BANK_FOURTH = 3;
    private static final int STRING_BANK_FIFTH = 4;
    private static final int STRING_BANK_SIXTH = 5;
    private static final int STRING_BANK_SEVENTH = 6;
    private static final int STRING_TABLE_SIZE = 7;
    private static final long STRING_INIT_SEED_A = 0x9e02a2b9ee81f4edL;
    private static final long STRING_INIT_SEED_B = 0x55L;
    private static final String[] decryptedCache = new String[STRING_TABLE_SIZE];
    private static final String[] encryptedStrings = new String[STRING_TABLE_SIZE];
    private static final long seedValue = 1135284572105419651L;

    static {
        initStringTables();
    }

    // Looked up by the name "a" from the call-site bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long raw = seed ^ STRING_INIT_SEED_B ^ STRING_INIT_SEED_A;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (raw >>> 56);
            for (int pointer = 1; pointer < 8; ++pointer) {
                keyBytes[pointer] = (byte) (raw << pointer * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initStringTables() {
        try {
            long seed = seedValue ^ STRING_INIT_SEED_A;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) (seed << position * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            for (int bankIndex = 0; bankIndex < 1; ++bankIndex) {
                switch (bankIndex) {
                    case 0:
                        encryptedStrings[STRING_BANK_FIRST] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[STRING_BANK_SECOND] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[STRING_BANK_THIRD] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[STRING_BANK_FOURTH] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[STRING_BANK_FIFTH] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[STRING_BANK_SIXTH] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[STRING_BANK_SEVENTH] = StringDecoder7.A("", (byte) 1, 65);
                        break;
                    case 1:
                        encryptedStrings[STRING_BANK_FIRST] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[STRING_BANK_SECOND] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[STRING_BANK_THIRD] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[STRING_BANK_FOURTH] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[STRING_BANK_FIFTH] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[STRING_BANK_SIXTH] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[STRING_BANK_SEVENTH] = StringDecoder7.D("", (byte) 1, 68);
                        break;
                    case 2:
                        encryptedStrings[STRING_BANK_FIRST] = StringDecoder7.C("", (byte) 1, 67);
                        break;
                    case 4:
                        encryptedStrings[STRING_BANK_FIRST] = StringDecoder7.A("", (byte) 1, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Call-site bootstrap that binds the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(YamlDataSourceFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 15, 66), YamlDataSourceFactory.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 15, 70) + name + StringDecoder7.B("", (byte) 15, 66)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value; this.error = error;
        }
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static String callSite0(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(YamlDataSourceFactory.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String callSite1(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite2(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite3(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite4(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite5(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite6(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

}
