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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

abstract class SessionTokenValidator extends CryptoStrings {
    private static String[] decodedStrings;
    private static String[] encryptedStrings2;
    private final String clusterName;

    static {
        decodedStrings = new String[10];
        encryptedStrings2 = new String[10];
        initStrings();
    }

    public String formatToken(String message, String salt) {
        return linkedString0(7, 0xE57880FD6CB22640L) + this.clusterName + linkedString1(8, 0xE57880FD6CB22640L) + this.baseHash(this.baseHash(message) + salt) + linkedString2(9, 0xE57880FD6CB22640L) + salt;
    }

    @Override
    public String hash(String message) {
        return this.hashWithSalt(message);
    }

    protected SessionTokenValidator(String iv, String clusterName) {
        super(iv);
        this.clusterName = clusterName;
    }

    @Override
    public boolean matches(String message, String storedHash) {
        String[] args = storedHash.split(linkedString3(~(-29) & ~-1, 0xE57880FD6CB22640L));
        if (args.length != 3 && args.length != 4) {
            return false;
        }
        String cluster = args[1];
        if (!cluster.equalsIgnoreCase(this.clusterName)) {
            return false;
        }
        String plainHash = this.baseHash(message);
        String hash = args[2];
        switch (args.length) {
            case 3: {
                String[] splitHash = storedHash.split(linkedString4(1, 0xE57880FD6CB22640L));
                if (splitHash.length == 2) {
                    String salt = splitHash[1];
                    return hash.equals(this.baseHash(plainHash + salt) + linkedString5(2, 0xE57880FD6CB22640L) + salt);
                }
                if (splitHash.length > 0) {
                    return splitHash[0].equals(linkedString6(3, 0xE57880FD6CB22640L) + cluster + linkedString7(4, 0xE57880FD6CB22640L) + plainHash);
                }
                return hash.equals(plainHash);
            }
            case 4: {
                String salt = args[3];
                return hash.equals(this.baseHash(plainHash + salt));
            }
        }
        throw new IllegalArgumentException(linkedString8(5, 0xE57880FD6CB22640L) + algorithm + linkedString9(6, 0xE57880FD6CB22640L) + args.length);
    }

    private static void initStrings() {
        long decryptionKey = -1911636215880079872L;
        try {
            decryptionKey ^= 0xA19DB728B6E2DCBEL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(decryptionKey << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            i = 0;
            // A single round runs, so only the assignments of round 0 are reached
            round : switch (1) {
                case 1: {
                    switch (i) {
                        case 0: 
                        case 1: {
                            switch (i) {
                                case 0: {
                                    encryptedStrings2[0] = StringDecoder7.A("", (byte)66, 65);
                                    encryptedStrings2[1] = StringDecoder7.E("", (byte)66, 69);
                                    encryptedStrings2[2] = StringDecoder7.F("", (byte)66, 70);
                                    encryptedStrings2[3] = StringDecoder7.D("", (byte)66, 68);
                                    encryptedStrings2[4] = StringDecoder7.A("", (byte)66, 65);
                                    encryptedStrings2[5] = StringDecoder7.A("", (byte)66, 65);
                                    encryptedStrings2[6] = StringDecoder7.B("", (byte)66, 66);
                                    encryptedStrings2[7] = StringDecoder7.F("", (byte)66, 70);
                                    encryptedStrings2[8] = StringDecoder7.F("", (byte)66, 70);
                                    encryptedStrings2[9] = StringDecoder7.A("", (byte)66, 65);
                                    break;
                                }
                                case 1: {
                                    encryptedStrings2[0] = StringDecoder7.D("", (byte)66, 68);
                                    encryptedStrings2[1] = StringDecoder7.C("", (byte)66, 67);
                                    encryptedStrings2[2] = StringDecoder7.E("", (byte)66, 69);
                                    encryptedStrings2[3] = StringDecoder7.C("", (byte)66, 67);
                                    encryptedStrings2[4] = StringDecoder7.C("", (byte)66, 67);
                                    encryptedStrings2[5] = StringDecoder7.B("", (byte)66, 66);
                                    encryptedStrings2[6] = StringDecoder7.D("", (byte)66, 68);
                                    encryptedStrings2[7] = StringDecoder7.D("", (byte)66, 68);
                                    encryptedStrings2[8] = StringDecoder7.C("", (byte)66, 67);
                                    encryptedStrings2[9] = StringDecoder7.D("", (byte)66, 68);
                                }
                            }
                            ++i;
                            break round;
                        }
                        case 2: {
                            encryptedStrings2[0] = StringDecoder7.F("", (byte)66, 70);
                            ++i;
                            break round;
                        }
                        case 4: {
                            encryptedStrings2[0] = StringDecoder7.B("", (byte)66, 66);
                            ++i;
                        }
                    }
                }
            }
        }
        catch (Throwable thrown) {
            throw SessionTokenValidator.rethrow(thrown);
        }
    }

    private static Object createCallSite(MethodHandles.Lookup callerClass, String bootstrapName, MethodType bootstrapMethodType) {
        try {
            // Binds the string decryption method "a" by name
            return new MutableCallSite(callerClass.findStatic(SessionTokenValidator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)109, 65), SessionTokenValidator.class.getClassLoader())).asType(bootstrapMethodType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)109, 69) + bootstrapName + StringDecoder7.B("", (byte)109, 66) + bootstrapMethodType.toString(), e);
        }
    }

    private static String a(int string, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = offset;
        decryptionKey ^= 0x40L;
        decryptionKey ^= 0xA19DB728B6E2DCBEL;
        if (decodedStrings[string] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)15, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(decryptionKey << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[string] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings2[string])), StandardCharsets.UTF_8);
        }
        return decodedStrings[string];
    }

    public String hashWithSalt(String message) {
        return this.formatToken(message, RandomProvider.randomFromTable(KeyTable.table, 24));
    }

    public String baseHash(String message) {
        return super.hash(message);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkedString0(int string, long offset) {
        MethodHandle methodHandle;
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(SessionTokenValidator.handle(), MethodHandles.lookup(), "", SessionTokenValidator.siteType()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            methodHandle = ((CallSite)linkage.get()).getTarget();
            return (String)methodHandle.invokeExact(string, offset);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle handle() {
        MethodHandle methodHandle;
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(SessionTokenValidator.class, "", SessionTokenValidator.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        methodHandle = (MethodHandle)linkage.get();
        return methodHandle;
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType siteType() {
        Class<?>[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    private static String linkedString1(int string, long offset) {
        MethodHandle methodHandle;
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(SessionTokenValidator.handle(), MethodHandles.lookup(), "", SessionTokenValidator.siteType()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            methodHandle = ((CallSite)linkage.get()).getTarget();
            return (String)methodHandle.invokeExact(string, offset);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString2(int string, long offset) {
        MethodHandle methodHandle;
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(SessionTokenValidator.handle(), MethodHandles.lookup(), "", SessionTokenValidator.siteType()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            methodHandle = ((CallSite)linkage.get()).getTarget();
            return (String)methodHandle.invokeExact(string, offset);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString3(int string, long offset) {
        MethodHandle methodHandle;
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(SessionTokenValidator.handle(), MethodHandles.lookup(), "", SessionTokenValidator.siteType()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            methodHandle = ((CallSite)linkage.get()).getTarget();
            return (String)methodHandle.invokeExact(string, offset);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString4(int string, long offset) {
        MethodHandle methodHandle;
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(SessionTokenValidator.handle(), MethodHandles.lookup(), "", SessionTokenValidator.siteType()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            methodHandle = ((CallSite)linkage.get()).getTarget();
            return (String)methodHandle.invokeExact(string, offset);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString5(int string, long offset) {
        MethodHandle methodHandle;
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(SessionTokenValidator.handle(), MethodHandles.lookup(), "", SessionTokenValidator.siteType()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            methodHandle = ((CallSite)linkage.get()).getTarget();
            return (String)methodHandle.invokeExact(string, offset);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString6(int string, long offset) {
        MethodHandle methodHandle;
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(SessionTokenValidator.handle(), MethodHandles.lookup(), "", SessionTokenValidator.siteType()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            methodHandle = ((CallSite)linkage.get()).getTarget();
            return (String)methodHandle.invokeExact(string, offset);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString7(int string, long offset) {
        MethodHandle methodHandle;
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(SessionTokenValidator.handle(), MethodHandles.lookup(), "", SessionTokenValidator.siteType()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        try {
            methodHandle = ((CallSite)linkage.get()).getTarget();
            return (String)methodHandle.invokeExact(string, offset);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString8(int string, long offset) {
        MethodHandle methodHandle;
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(SessionTokenValidator.handle(), MethodHandles.lookup(), "", SessionTokenValidator.siteType()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        try {
            methodHandle = ((CallSite)linkage.get()).getTarget();
            return (String)methodHandle.invokeExact(string, offset);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString9(int string, long offset) {
        MethodHandle methodHandle;
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(SessionTokenValidator.handle(), MethodHandles.lookup(), "", SessionTokenValidator.siteType()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        try {
            methodHandle = ((CallSite)linkage.get()).getTarget();
            return (String)methodHandle.invokeExact(string, offset);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object site, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(site, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            Object value;
            try {
                value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error bootstrap2) {
                throw bootstrap2;
            }
            catch (Throwable original) {
                throw new BootstrapMethodError(original);
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error bootstrap2) {
                throw bootstrap2;
            }
            catch (Throwable original) {
                throw new BootstrapMethodError(original);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(exception.getMessage());
            }
            linkage.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
