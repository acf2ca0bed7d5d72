package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountLoader extends AbstractDatabaseHandler {
    private static int encryptedSize;
    private static int shiftB;
    private static String[] encryptedStrings;
    private static int indexShiftA;
    private static int cacheSize2;
    private static int indexOffset;
    private static long keySeed;
    private static int shiftA;
    private static long maskE;
    private static long maskF;
    private static long maskG;
    private static int offsetA;
    private static int offsetB;
    private static int sizeB = (0 >>> 64 | 0 << ~64 + 1) & ~0;
    private static long maskAltA;
    private static long maskAltB;
    private static long maskBaseA;
    private static long keyHighBits;
    private static long maskD;
    private static long keyLowBits;
    private static int sizeA;
    private static long maskBaseB;
    private static long maskC;
    private static int indexBase;
    private static int indexShiftB;
    private static int indexMask;
    private static String[] decryptedCache;

    static {
        keyHighBits = Long.reverse(-4517800944189552373L);
        keyLowBits = Long.reverse(2738188573441261568L);
        shiftB = Integer.reverse(Integer.MIN_VALUE);
        offsetB = (-1 >>> 195 | -1 << -195) & ~0;
        maskAltA = Long.reverse(-1779612370748290805L);
        shiftA = Integer.reverse(1073741824);
        maskAltB = Long.reverse(-1779612370748290805L);
        sizeA = (49152 >>> 110 | 49152 << ~110 + 1) & ~0;
        maskG = Long.reverse(-4517800944189552373L);
        maskBaseA = Long.reverse(2738188573441261568L);
        indexBase = 2 >>> 95 | 2 << ~95 + 1;
        indexMask = Integer.reverse(-1);
        maskE = Long.reverse(-1779612370748290805L);
        indexOffset = (640 >>> 7 | 640 << ~7 + 1) & ~0;
        maskD = Long.reverse(-4517800944189552373L);
        maskBaseB = Long.reverse(2738188573441261568L);
        indexShiftA = 3072 >>> 9 | 3072 << -9;
        indexShiftB = -1 >>> 39 | -1 << -39;
        maskF = Long.reverse(-1779612370748290805L);
        offsetA = (14 >>> 193 | 14 << -193) & ~0;
        maskC = Long.reverse(-1779612370748290805L);
        cacheSize2 = Integer.reverse(268435456);
        encryptedSize = Integer.reverse(268435456);
        decryptedCache = new String[cacheSize2];
        encryptedStrings = new String[encryptedSize];
        initDecodeTables();
    }

    @Override
    protected void handleRow(ResultSet resultSet) throws SQLException {
        username = resultSet.getString(linkedString0(sizeA, maskG ^ maskBaseA));
        String password = resultSet.getString(linkedString1(indexBase & indexMask, maskE));
        String lastIp = resultSet.getString(linkedString2(indexOffset, maskD ^ maskBaseB));
        long lastLogin = resultSet.getLong(linkedString3(indexShiftA & indexShiftB, maskF));
        long lastActivity = resultSet.getLong(linkedString4(offsetA, maskC));
        importAccount(username, password, lastIp, null, section -> section.setTimestamps(lastActivity, lastLogin));
    }

    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodHandle linkedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountLoader.class, "", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String linkedString0(int size, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(size, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    public AccountLoader(AccountManager3 manager) {
        super(manager, TableDescriptor.keyPartB, linkedString5(sizeB, keyHighBits ^ keyLowBits), linkedString6(shiftB & offsetB, maskAltA));
    }

    private static String linkedString1(int size, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(size, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString2(int size, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(size, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString3(int size, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(size, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    @Override
    public File getDataFile() {
        return super.getDataFile();
    }

    private static String linkedString4(int size, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(size, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString5(int size, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(size, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString6(int size, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(size, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Bootstrap: binds the call site to the static string decoder "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)117, 69), AccountLoader.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte)117, 66) + string + StringDecoder7.B("", (byte)117, 66) + methodType.toString(), exception);
        }
    }

    private static String linkedString7(int size, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(size, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string.
    private static String a(int index, long seedXor) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLong = seedXor ^ 0x64L ^ 0x8C4A6588F3F831FCL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)89, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyLong >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(keyLong << j * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initDecodeTables() {
        try {
            keySeed = -3417645242645368189L;
            long keyLong = keySeed ^ 0x8C4A6588F3F831FCL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyLong >>> 56);
            for (int n = 1; n < 8; ++n) {
                keyBytes[n] = (byte)(keyLong << n * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int variant = 0, n = 1; variant < n; ++variant) {
                switch (variant) {
                    default: {
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)37, 69);
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)37, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)37, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)37, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)37, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)37, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)37, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)37, 67);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw AccountLoader.rethrow(throwable);
        }
    }

    @Override
    protected void loadProperties(FileDataStore reader) {
        File propertiesFile = new File(this.getDataFile(), linkedString7(shiftA, maskAltB));
        this.connection = PropertiesLoader.create(this.plugin, propertiesFile, new Properties());
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
        final LinkageError error;
        final Object value;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        // The first stored result for a cell wins.
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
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

        static Object site(MethodHandle bootstrap, Object key, Object p2, Object p3) {
            try {
                Object callSite = bootstrap.invokeWithArguments(key, p2, p3);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(p3)) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static Object constant(MethodHandle bootstrap, Object lookup, Object name, Object type) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>)type);
                Object value = bootstrap.invokeWithArguments(lookup, name, type);
                return identity.invoke(value);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
    }
}
