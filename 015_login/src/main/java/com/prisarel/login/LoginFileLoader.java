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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginFileLoader
extends FileCleanupTask {
    static String[] encryptedStrings;
    static int[] constantTable;
    static long keySeedRoot;
    static String[] decryptedStrings;
    static int intOffsetA;
    static long keySeedA;
    static int intOffsetC;
    static long keySeedC;
    static int intOffsetD;
    static long keySeedD;
    static int intOffsetE;
    static long keySeedE;
    static int intOffsetF;
    static long keySeedF;
    static int intOffsetG;
    static long keySeedG;
    static int intOffsetH;
    static long keySeedH;
    static int intMaskA;
    static long keySeedI;
    static int intMaskB;
    static long keySeedJ;
    static int intMaskC;
    static long keySeedK;
    static int intMaskD;
    static long keySeedL;
    static int sliceMaskA;
    static long sliceSeedA;
    static int cacheSize;
    static int stringCount;

    // Decrypts the string at the given index with DES and caches the result.
    private static String decryptString45(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = seed ^ 27L ^ 0x660B8D7A58E99A02L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte)27, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)27, 70));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)27, 70));
            }
            "".length();
            if (null != null) {
                return null;
            }
            // Spread the key value over the 8 DES key bytes.
            byte[] keyBytes = new byte[constantTable[15]];
            keyBytes[constantTable[0]] = (byte)(keyValue >>> constantTable[16]);
            int bytePos = constantTable[8];
            while (bytePos < constantTable[15]) {
                keyBytes[bytePos] = (byte)(keyValue << bytePos * constantTable[15] >>> constantTable[16]);
                ++bytePos;
                "".length();
                if (null != null) return null;
            }
            cipher.init(constantTable[17], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[15]]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public LoginFileLoader(nLogin login) {
        super(login, ImportSource.defaultSource, LoginFileLoader.decryptLinked0(intMaskD & intOffsetA, keySeedA));
    }

    static void initConstants() {
        LoginFileLoader.constantTable = new int[23];
        LoginFileLoader.constantTable[0] = (210 + 68 - 45 + 3 ^ 61 + 77 - 18 + 50) & (0x56 ^ 0x52 ^ (0x47 ^ 5) ^ -StringDecoder7.C("", (byte)77, 67).length());
        LoginFileLoader.constantTable[1] = (0x68 ^ 5) + (0xE1 ^ 0x97) - (44 + 103 - 20 + 12) + (0x5E ^ 0x65);
        LoginFileLoader.constantTable[2] = -StringDecoder7.D("", (byte)77, 68).length();
        LoginFileLoader.constantTable[3] = ~0x900 & 0x40000900;
        LoginFileLoader.constantTable[4] = -(~0x473B & 0x4000473B);
        LoginFileLoader.constantTable[5] = -(~0x10C0 & 31728) & (~0x1450 & 0x20007F7F);
        LoginFileLoader.constantTable[6] = 43 + 3 - -61 + 59 ^ 168 + 146 - 283 + 141;
        LoginFileLoader.constantTable[7] = 0x1B ^ 0x68 ^ (0x69 ^ 0x7B);
        LoginFileLoader.constantTable[8] = StringDecoder7.D("", (byte)77, 68).length();
        LoginFileLoader.constantTable[9] = 13 + 91 - -14 + 70 + (122 + 30 - 33 + 58) - (39 + 40 - 9 + 167) + (0x4C ^ 6);
        LoginFileLoader.constantTable[10] = -(~0x5415 & 0x7DFD) & (~0x4008 & 0x600069EF);
        LoginFileLoader.constantTable[11] = -(~0x4DA4 & 0x20004DA4);
        LoginFileLoader.constantTable[12] = ~0x1EF8 & 0x10001EF8;
        LoginFileLoader.constantTable[13] = ~0x1E24 & 15908;
        LoginFileLoader.constantTable[14] = (0xEB ^ 0xB1) + (0xF ^ 0x1E) - (0xB0 ^ 0x97) + (0x75 ^ 0x33);
        LoginFileLoader.constantTable[15] = 34 + 59 - 61 + 119 ^ 6 + 87 - 87 + 153;
        LoginFileLoader.constantTable[16] = 0x1A ^ 0x40 ^ (0xFE ^ 0x9C);
        LoginFileLoader.constantTable[17] = StringDecoder7.A("", (byte)77, 65).length();
        LoginFileLoader.constantTable[18] = StringDecoder7.B("", (byte)77, 66).length();
        LoginFileLoader.constantTable[19] = 0xD1 ^ 0x8F ^ (0x6E ^ 0x34);
        LoginFileLoader.constantTable[20] = 83 + 40 - 29 + 71 ^ 106 + 135 - 157 + 76;
        LoginFileLoader.constantTable[21] = 78 + 88 - 17 + 5 ^ 2 + 4 - -11 + 139;
        LoginFileLoader.constantTable[22] = 0x42 ^ 0x45;
    }

    @Override
    protected void processFile(File file) {
        AuthSession authSession = new AuthSession(file);
        if (authSession.containsKey2(LoginFileLoader.decryptLinked1(intOffsetF, keySeedG ^ keySeedJ)) && authSession.containsKey2(LoginFileLoader.decryptLinked2(intOffsetH, keySeedI ^ keySeedH)) && authSession.containsKey2(LoginFileLoader.decryptLinked3(intOffsetE & intMaskC, keySeedE)) && authSession.getValue(LoginFileLoader.decryptLinked4(intOffsetG & intMaskA, keySeedK)) instanceof String) {
            String name = authSession.getStringOrNull(LoginFileLoader.decryptLinked5(intMaskB & sliceMaskA, sliceSeedA));
            String suffix = authSession.getStringOrNull(LoginFileLoader.decryptLinked6(intOffsetD, keySeedD ^ keySeedL));
            this.handleEntry(name, String.valueOf(new StringBuilder().append(LoginFileLoader.decryptLinked7(intOffsetC, keySeedC ^ keySeedF)).append(suffix)), null);
        }
    }

    // Bootstrap method that links each call site to the string decryptor.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginFileLoader.class, StringDecoder7.D("", (byte)25, 68), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)25, 65), LoginFileLoader.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.B("", (byte)25, 66)).append(name).append(StringDecoder7.F("", (byte)25, 70)).append(type.toString())), exception);
        }
    }

    static void loadEncryptedStrings() {
        try {
            LoginFileLoader.keySeedRoot = 666727994115346883L;
            long keyValue = LoginFileLoader.keySeedRoot ^ 0x660B8D7A58E99A02L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte)7, 69));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)7, 68));
            byte[] keyBytes = new byte[constantTable[15]];
            keyBytes[constantTable[0]] = (byte)(keyValue >>> constantTable[16]);
            int bytePos = constantTable[8];
            while (bytePos < constantTable[15]) {
                keyBytes[bytePos] = (byte)(keyValue << bytePos * constantTable[15] >>> constantTable[16]);
                ++bytePos;
                "".length();
                if ((0x34 ^ 0x51 ^ (0x29 ^ 0x48)) != 0) continue;
                return;
            }
            cipher.init(constantTable[17], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[15]]));
            int limit = constantTable[8];
            int step = constantTable[0];
            while (step < limit) {
                switch (step) {
                    case 0: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.A("", (byte)7, 65);
                        encryptedStrings[constantTable[8]] = StringDecoder7.E("", (byte)7, 69);
                        encryptedStrings[constantTable[17]] = StringDecoder7.A("", (byte)7, 65);
                        encryptedStrings[constantTable[18]] = StringDecoder7.B("", (byte)7, 66);
                        encryptedStrings[constantTable[19]] = StringDecoder7.A("", (byte)7, 65);
                        encryptedStrings[constantTable[20]] = StringDecoder7.A("", (byte)7, 65);
                        encryptedStrings[constantTable[21]] = StringDecoder7.D("", (byte)7, 68);
                        encryptedStrings[constantTable[22]] = StringDecoder7.F("", (byte)7, 70);
                        "".length();
                        if ((0xBB ^ 0xBF) != 0) break;
                        return;
                    }
                    case 1: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.C("", (byte)7, 67);
                        encryptedStrings[constantTable[8]] = StringDecoder7.D("", (byte)7, 68);
                        encryptedStrings[constantTable[17]] = StringDecoder7.B("", (byte)7, 66);
                        encryptedStrings[constantTable[18]] = StringDecoder7.B("", (byte)7, 66);
                        encryptedStrings[constantTable[19]] = StringDecoder7.F("", (byte)7, 70);
                        encryptedStrings[constantTable[20]] = StringDecoder7.E("", (byte)7, 69);
                        encryptedStrings[constantTable[21]] = StringDecoder7.F("", (byte)7, 70);
                        encryptedStrings[constantTable[22]] = StringDecoder7.E("", (byte)7, 69);
                        "".length();
                        if (-StringDecoder7.F("", (byte)7, 70).length() >= 0) return;
                        break;
                    }
                    case 4: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.B("", (byte)7, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.E("", (byte)7, 69);
                        "".length();
                        if (StringDecoder7.D("", (byte)7, 68).length() <= -StringDecoder7.F("", (byte)7, 70).length()) return;
                        break;
                    }
                }
                ++step;
                "".length();
                if (StringDecoder7.D("", (byte)7, 68).length() != StringDecoder7.B("", (byte)7, 66).length()) continue;
                return;
            }
            "".length();
            if (StringDecoder7.C("", (byte)7, 67).length() < StringDecoder7.B("", (byte)7, 66).length()) return;
        }
        catch (Throwable throwable) {
            throw LoginFileLoader.rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptLinked0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginFileLoader.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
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

    private static String decryptLinked1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptLinked2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptLinked3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptLinked4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptLinked5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptLinked6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptLinked7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    static {
        LoginFileLoader.initConstants();
        LoginFileLoader.intMaskD = LoginFileLoader.constantTable[0] >>> LoginFileLoader.constantTable[1] | LoginFileLoader.constantTable[0] << -LoginFileLoader.constantTable[1];
        LoginFileLoader.intOffsetA = Integer.reverse(LoginFileLoader.constantTable[2]);
        LoginFileLoader.keySeedA = Long.reverse(1984874400164151952L);
        LoginFileLoader.intOffsetF = Integer.reverse(Integer.MIN_VALUE);
        LoginFileLoader.keySeedG = Long.reverse(-4356193875173506416L);
        LoginFileLoader.keySeedJ = Long.reverse(-2882303761517117440L);
        LoginFileLoader.intOffsetH = Integer.reverse(LoginFileLoader.constantTable[3]);
        LoginFileLoader.keySeedI = Long.reverse(-4356193875173506416L);
        LoginFileLoader.keySeedH = Long.reverse(-2882303761517117440L);
        LoginFileLoader.intOffsetE = Integer.reverse(LoginFileLoader.constantTable[4]);
        LoginFileLoader.intMaskC = Integer.reverse(LoginFileLoader.constantTable[2]);
        LoginFileLoader.keySeedE = Long.reverse(1984874400164151952L);
        LoginFileLoader.intOffsetG = Integer.reverse(LoginFileLoader.constantTable[5]);
        LoginFileLoader.intMaskA = Integer.reverse(LoginFileLoader.constantTable[2]);
        LoginFileLoader.keySeedK = Long.reverse(1984874400164151952L);
        LoginFileLoader.intMaskB = (LoginFileLoader.constantTable[6] >>> LoginFileLoader.constantTable[7] | LoginFileLoader.constantTable[6] << (LoginFileLoader.constantTable[7] ^ LoginFileLoader.constantTable[2]) + LoginFileLoader.constantTable[8]) & LoginFileLoader.constantTable[2];
        LoginFileLoader.sliceMaskA = (LoginFileLoader.constantTable[2] >>> LoginFileLoader.constantTable[9] | LoginFileLoader.constantTable[2] << -LoginFileLoader.constantTable[9]) & LoginFileLoader.constantTable[2];
        LoginFileLoader.sliceSeedA = Long.reverse(1984874400164151952L);
        LoginFileLoader.intOffsetD = Integer.reverse(LoginFileLoader.constantTable[10]);
        LoginFileLoader.keySeedD = Long.reverse(-4356193875173506416L);
        LoginFileLoader.keySeedL = Long.reverse(-2882303761517117440L);
        LoginFileLoader.intOffsetC = Integer.reverse(LoginFileLoader.constantTable[11]);
        LoginFileLoader.keySeedC = Long.reverse(-4356193875173506416L);
        LoginFileLoader.keySeedF = Long.reverse(-2882303761517117440L);
        LoginFileLoader.cacheSize = Integer.reverse(LoginFileLoader.constantTable[12]);
        LoginFileLoader.stringCount = LoginFileLoader.constantTable[13] >>> LoginFileLoader.constantTable[14] | LoginFileLoader.constantTable[13] << -LoginFileLoader.constantTable[14];
        LoginFileLoader.decryptedStrings = new String[LoginFileLoader.cacheSize];
        LoginFileLoader.encryptedStrings = new String[LoginFileLoader.stringCount];
        LoginFileLoader.loadEncryptedStrings();
    }

    // Lazily links call sites and method handles and keeps the result or the linkage error per cell.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(9);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
