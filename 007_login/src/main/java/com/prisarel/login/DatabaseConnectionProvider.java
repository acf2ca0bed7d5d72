package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseConnectionProvider extends AbstractDatabaseConnector {

    private static int zeroFlag;
    
    private static int maskNegOne;
    
    private static long driverKeyHigh;
    
    private static long userKeySeed2;
    
    private static long passKeyB;
    
    private static long passKeyA;
    
    private static long urlKeyHigh;
    
    private static int zeroMask;
    
    private static int tableSizeMask;
    
    private static int lowMaskL;
    
    private static int passMask;
    
    private static long cipherSeed;
    
    private static int cacheSize;
    
    private static int arraySize;
    
    private static String[] decryptedStrings;
    
    private static String[] encryptedStrings;

    static {
        zeroFlag = Integer.reverse(0);
        maskNegOne = Integer.reverse(-1);
        driverKeyHigh = Long.reverse(7603597818802770684L);
        zeroMask = (2 >>> 161 | 2 << -161) & ~0;
        lowMaskL = (-1 >>> 48 | -1 << -48) & ~0;
        urlKeyHigh = Long.reverse(7603597818802770684L);
        tableSizeMask = 16384 >>> 237 | 16384 << ~237 + 1;
        passKeyA = Long.reverse(-2196234970355428612L);
        passKeyB = Long.reverse(-8646911284551352320L);
        passMask = Integer.reverse(-1073741824);
        userKeySeed2 = Long.reverse(7603597818802770684L);
        cacheSize = Integer.reverse(536870912);
        arraySize = 131072 >>> 239 | 131072 << ~239 + 1;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[arraySize];
        initEncodedStrings();
    }

    @Override
    protected String driverClassName() {
        return decryptSite0(zeroFlag & maskNegOne, driverKeyHigh);
    }

    private DatabaseConnectionProvider(Host<?> host, RecordQuery query, Consumer<HikariConfig> configConsumer, ConnectionMode connectionMode) {
        super(DatabaseType2.REMOTE, host, query, configConsumer, connectionMode);
    }

    public static DatabaseConnectionProvider create(Host<?> host, RecordQuery query, Consumer<HikariConfig> configConsumer) {
        return new DatabaseConnectionProvider(host, query, configConsumer, ConnectionMode.STANDARD);
    }

    // Looked up reflectively by name from bootstrapCallSite; decrypts and caches one string slot.
    private static String a(int maskA, long maskB) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = maskB ^ 0x11L ^ 0x4e7a078f17ef470cL;
        if (decryptedStrings[maskA] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoderC2.decode(new String(new byte[0], StandardCharsets.UTF_8), (byte)93, 68));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int index = 1; index < 8; ++index) {
                bytes[index] = (byte)(key << index * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(bytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            decryptedStrings[maskA] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[maskA])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[maskA];
    }

    public static DatabaseConnectionProvider createDefault(Host<?> host, RecordQuery query) {
        return new DatabaseConnectionProvider(host, query, null, ConnectionMode.DEFAULT);
    }

    @Override
    protected String getJdbcUrl(RecordQuery query) {
        return decryptSite1(zeroMask & lowMaskL, urlKeyHigh) + query.getHost() + decryptSite2(tableSizeMask, passKeyA ^ passKeyB) + query.getPort() + decryptSite3(passMask, userKeySeed2) + query.getName();
    }

    // Fills the table of encrypted strings that the decrypt method reads from.
    private static void initEncodedStrings() {
        try {
            DatabaseConnectionProvider.cipherSeed = 4560234631515251079L;
            long key = cipherSeed ^ 0x4e7a078f17ef470cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int index = 1; index < 8; ++index) {
                bytes[index] = (byte)(key << index * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(bytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            int length = 1;
            for (int index = 0; index < length; ++index) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)96, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)96, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)96, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)96, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)96, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)96, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)96, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)96, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)96, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)96, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    protected void applyHikariSettings(HikariConfig config, RecordQuery query) {
        config.setDriverClassName(driverClassName());
        config.setJdbcUrl(getJdbcUrl(query));
        config.setUsername(query.getUsername());
        config.setPassword(query.getPassword());
    }
    
    // Bootstrap for the decrypt call sites: binds them to the static method "a".
    private static Object bootstrapCallSite(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(DatabaseConnectionProvider.class, new String(new byte[] { 'a' }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(EventNames.expand(new String(new byte[0], StandardCharsets.UTF_8), (byte)47, 66), DatabaseConnectionProvider.class.getClassLoader())).asType(type));
        }
        catch (Exception cause) {
            throw new RuntimeException(ExceptionMessageDecoder.decode(new String(new byte[0], StandardCharsets.UTF_8), (byte)47, 68) + name + CaptchaTexts.unpack(new String(new byte[0], StandardCharsets.UTF_8), (byte)47, 67) + type.toString(), cause);
        }
    }

    public static DatabaseConnectionProvider create(Host<?> host, RecordQuery query) {
        return create(host, query, null);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    private static String decryptSite0(final int seed, final long mask) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, mask);
        }
        catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(DatabaseConnectionProvider.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            }
            catch (LinkageError error2) {
                cell = LinkageCell.keep(1, null, error2);
            }
        }
        return (MethodHandle)cell.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] args = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, args);
    }
    
    private static MethodType decryptType() {
        final Class<?>[] args = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, args);
    }
    
    private static String decryptSite1(final int seed, final long mask) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, mask);
        }
        catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }
    
    private static String decryptSite2(final int seed, final long mask) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, mask);
        }
        catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }
    
    private static String decryptSite3(final int seed, final long mask) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, mask);
        }
        catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }
    
    // Caches linked call sites and method handles, or the error raised while linking them.
    private static final class LinkageCell {

        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        
        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static LinkageCell keep(final int slot, final Object value, final LinkageError error) {
            DatabaseConnectionProvider.LinkageCell.cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return DatabaseConnectionProvider.LinkageCell.cells.get(slot);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            failure.initCause((error.getCause() == null) ? error : error.getCause());
            return failure;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
            throw (T) error;
        }
    }
}
