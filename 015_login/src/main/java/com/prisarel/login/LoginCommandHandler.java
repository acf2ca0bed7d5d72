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
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommandHandler extends BukkitCommandBase {
    static int[] intConstants;
    static long keySeed;
    static long seedLow;
    static int decryptedStringCount;
    static long seedHigh;
    static int encodedStringCount;
    static String[] decryptedStrings;
    static long reversedSeed;
    static String[] encodedStrings;
    static int shiftValueB;
    static int reversedBitsC;
    static int reversedBitsA;
    static long seedMask;
    static int maskA;
    static long seedAlt;
    static int reversedBitsB;
    static int rotateFlag;
    static int shiftValueA;

    public LoginCommandHandler(nLogin nlogin) {
        super(nlogin, LoginCommandHandler.invokedynamic0(LoginCommandHandler.shiftValueA, LoginCommandHandler.reversedSeed), LoginCommandHandler.invokedynamic1(LoginCommandHandler.shiftValueB, LoginCommandHandler.seedHigh ^ LoginCommandHandler.seedLow), new ArrayList<>(), LoginCommandHandler.rotateFlag != 0, LoginCommandHandler.reversedBitsC != 0);
    }

    @Override
    public void execute(Nameable nameable, String[] stringArray) {
        if (LoginSessionStore.isArchiving()) {
            String s = this.isAllowed() ? LoginCommandHandler.invokedynamic2(LoginCommandHandler.reversedBitsA & LoginCommandHandler.reversedBitsB, LoginCommandHandler.seedAlt) : LoginCommandHandler.invokedynamic3(LoginCommandHandler.maskA, LoginCommandHandler.seedMask);
            nameable.add(s);
            return;
        }
        LoginSessionStore.archiveLoginData(this.plugin, nameable, this.state);
    }

    static void initConstants7() {
        LoginCommandHandler.intConstants = new int[18];
        LoginCommandHandler.intConstants[0] = (StringDecoder7.C("", (byte)45, 67).length() & ~StringDecoder7.C("", (byte)45, 67).length());
        LoginCommandHandler.intConstants[1] = 1 ^ 0x29;
        LoginCommandHandler.intConstants[2] = -StringDecoder7.D("", (byte)45, 68).length();
        LoginCommandHandler.intConstants[3] = StringDecoder7.F("", (byte)45, 70).length();
        LoginCommandHandler.intConstants[4] = (~0x571e & 0xd71e);
        LoginCommandHandler.intConstants[5] = 0xB8 ^ 0xB7;
        LoginCommandHandler.intConstants[6] = 0x37 ^ 0x66;
        LoginCommandHandler.intConstants[7] = (-(~0x400 & 0x2CEF) & (~0x5710) & 0x40007FFE);
        LoginCommandHandler.intConstants[8] = (-(~0x1880 & 0x5CB7) & (~0x200) & 0x7636);
        LoginCommandHandler.intConstants[9] = 54 + 96 - 29 + 19;
        LoginCommandHandler.intConstants[10] = 14 ^ 0x4E;
        LoginCommandHandler.intConstants[11] = 149 + 102 - 140 + 61 + (130 + 32 - 51 + 33) - (~0x267e & 0x277e) + (114 + 3 - 34 + 53);
        LoginCommandHandler.intConstants[12] = (0x204779 & ~0x4779);
        LoginCommandHandler.intConstants[13] = 223 ^ 172;
        LoginCommandHandler.intConstants[14] = 0x51 ^ 0x59;
        LoginCommandHandler.intConstants[15] = 84 + 57 - 62 + 106 ^ 121 + 66 - 161 + 103;
        LoginCommandHandler.intConstants[16] = StringDecoder7.A("", (byte)45, 65).length();
        LoginCommandHandler.intConstants[17] = StringDecoder7.C("", (byte)45, 67).length();
    }

    static void initEncodedStrings() {
        try {
            LoginCommandHandler.keySeed = -2843205659580424080L;
            long l = LoginCommandHandler.keySeed ^ -8083811039888768643L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte)82, 68));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)82, 67));
            byte[] byArray = new byte[LoginCommandHandler.intConstants[14]];
            byArray[LoginCommandHandler.intConstants[0]] = (byte)(l >>> LoginCommandHandler.intConstants[15]);
            for (int i = LoginCommandHandler.intConstants[3]; i < LoginCommandHandler.intConstants[14]; ++i) {
                byArray[i] = (byte)(l << i * LoginCommandHandler.intConstants[14] >>> LoginCommandHandler.intConstants[15]);
                if (StringDecoder7.D("", (byte)82, 68).length() > 0) continue;
                return;
            }
            cipher.init(LoginCommandHandler.intConstants[16], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[LoginCommandHandler.intConstants[14]]));
            int n = LoginCommandHandler.intConstants[3];
            for (int i = LoginCommandHandler.intConstants[0]; i < n; ++i) {
                switch (i) {
                    case 0: {
                        LoginCommandHandler.encodedStrings[LoginCommandHandler.intConstants[0]] = StringDecoder7.E("", (byte)82, 69);
                        LoginCommandHandler.encodedStrings[LoginCommandHandler.intConstants[3]] = StringDecoder7.A("", (byte)82, 65);
                        LoginCommandHandler.encodedStrings[LoginCommandHandler.intConstants[16]] = StringDecoder7.B("", (byte)82, 66);
                        LoginCommandHandler.encodedStrings[LoginCommandHandler.intConstants[17]] = StringDecoder7.C("", (byte)82, 67);
                        if (StringDecoder7.B("", (byte)82, 66).length() != 0) break;
                        return;
                    }
                    case 1: {
                        LoginCommandHandler.encodedStrings[LoginCommandHandler.intConstants[0]] = StringDecoder7.E("", (byte)82, 69);
                        LoginCommandHandler.encodedStrings[LoginCommandHandler.intConstants[3]] = StringDecoder7.A("", (byte)82, 65);
                        LoginCommandHandler.encodedStrings[LoginCommandHandler.intConstants[16]] = StringDecoder7.A("", (byte)82, 65);
                        LoginCommandHandler.encodedStrings[LoginCommandHandler.intConstants[17]] = StringDecoder7.B("", (byte)82, 66);
                        if (StringDecoder7.D("", (byte)82, 68).length() > 0) break;
                        return;
                    }
                    case 2: {
                        LoginCommandHandler.encodedStrings[LoginCommandHandler.intConstants[0]] = StringDecoder7.B("", (byte)82, 66);
                        if (StringDecoder7.C("", (byte)82, 67).length() > StringDecoder7.B("", (byte)82, 66).length()) break;
                        return;
                    }
                    case 4: {
                        LoginCommandHandler.encodedStrings[LoginCommandHandler.intConstants[0]] = StringDecoder7.E("", (byte)82, 69);
                    }
                }
                if (StringDecoder7.E("", (byte)82, 69).length() != 0) continue;
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        {
            long l2 = key ^ 0x6DL ^ 0x8F0077FB6600F57DL;
            if (LoginCommandHandler.decryptedStrings[index] == null) {
                Cipher cipher;
                SecretKeyFactory secretKeyFactory;
                try {
                    cipher = Cipher.getInstance(StringDecoder7.E("", (byte)50, 69));
                    secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)50, 66));
                }
                catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.E("", (byte)50, 69));
                }
                if (-StringDecoder7.E("", (byte)50, 69).length() >= ((169 + 92 - 251 + 170 ^ 26 + 97 - 18 + 34) & (StringDecoder7.D("", (byte)50, 68).length() ^ (0x96 ^ 0xA8) ^ -StringDecoder7.B("", (byte)50, 66).length()))) {
                    return null;
                }
                byte[] byArray = new byte[LoginCommandHandler.intConstants[14]];
                byArray[LoginCommandHandler.intConstants[0]] = (byte)(l2 >>> LoginCommandHandler.intConstants[15]);
                for (int i = LoginCommandHandler.intConstants[3]; i < LoginCommandHandler.intConstants[14]; ++i) {
                    byArray[i] = (byte)(l2 << i * LoginCommandHandler.intConstants[14] >>> LoginCommandHandler.intConstants[15]);
                    if (((0x28 ^ 0x41 ^ (0x49 ^ 0x40)) & (0xB5 ^ 0x9D ^ (0x6A ^ 0x22) ^ -StringDecoder7.D("", (byte)50, 68).length())) == 0) continue;
                    return null;
                }
                cipher.init(LoginCommandHandler.intConstants[16], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[LoginCommandHandler.intConstants[14]]));
                LoginCommandHandler.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommandHandler.encodedStrings[index])), StandardCharsets.UTF_8);
            }
            return LoginCommandHandler.decryptedStrings[index];
        }
    }

    // Bootstrap method that links the string call sites
    static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler.class, StringDecoder7.A("", (byte)14, 65), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)14, 65), LoginCommandHandler.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.A("", (byte)14, 65)).append(s).append(StringDecoder7.D("", (byte)14, 68)).append(type.toString())), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static String invokedynamic0(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(0, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallLinkage.keepCell(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(1, MethodHandles.lookup().findStatic(LoginCommandHandler.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallLinkage.keepCell(1, null, CallLinkage.toError(error));
            }
            catch (LinkageError error) {
                linked = CallLinkage.keepCell(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String invokedynamic1(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(2, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallLinkage.keepCell(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String invokedynamic2(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(3, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallLinkage.keepCell(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String invokedynamic3(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(4, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallLinkage.keepCell(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    static {
        LoginCommandHandler.initConstants7();
        LoginCommandHandler.shiftValueA = (LoginCommandHandler.intConstants[0] >>> LoginCommandHandler.intConstants[1] | LoginCommandHandler.intConstants[0] << (LoginCommandHandler.intConstants[1] ^ LoginCommandHandler.intConstants[2]) + LoginCommandHandler.intConstants[3]) & LoginCommandHandler.intConstants[2];
        LoginCommandHandler.reversedSeed = Long.reverse(-5186973883312942821L);
        LoginCommandHandler.shiftValueB = LoginCommandHandler.intConstants[4] >>> LoginCommandHandler.intConstants[5] | LoginCommandHandler.intConstants[4] << (LoginCommandHandler.intConstants[5] ^ LoginCommandHandler.intConstants[2]) + LoginCommandHandler.intConstants[3];
        LoginCommandHandler.seedHigh = Long.reverse(1009979203948859675L);
        LoginCommandHandler.seedLow = Long.reverse(-5332261958806667264L);
        LoginCommandHandler.rotateFlag = LoginCommandHandler.intConstants[0] >>> LoginCommandHandler.intConstants[6] | LoginCommandHandler.intConstants[0] << -LoginCommandHandler.intConstants[6];
        LoginCommandHandler.reversedBitsC = Integer.reverse(LoginCommandHandler.intConstants[0]);
        LoginCommandHandler.reversedBitsA = Integer.reverse(LoginCommandHandler.intConstants[7]);
        LoginCommandHandler.reversedBitsB = Integer.reverse(LoginCommandHandler.intConstants[2]);
        LoginCommandHandler.seedAlt = Long.reverse(-5186973883312942821L);
        LoginCommandHandler.maskA = (LoginCommandHandler.intConstants[8] >>> LoginCommandHandler.intConstants[9] | LoginCommandHandler.intConstants[8] << -LoginCommandHandler.intConstants[9]) & LoginCommandHandler.intConstants[2];
        LoginCommandHandler.seedMask = Long.reverse(-5186973883312942821L);
        LoginCommandHandler.decryptedStringCount = (LoginCommandHandler.intConstants[10] >>> LoginCommandHandler.intConstants[11] | LoginCommandHandler.intConstants[10] << -LoginCommandHandler.intConstants[11]) & LoginCommandHandler.intConstants[2];
        LoginCommandHandler.encodedStringCount = (LoginCommandHandler.intConstants[12] >>> LoginCommandHandler.intConstants[13] | LoginCommandHandler.intConstants[12] << -LoginCommandHandler.intConstants[13]) & LoginCommandHandler.intConstants[2];
        LoginCommandHandler.decryptedStrings = new String[LoginCommandHandler.decryptedStringCount];
        LoginCommandHandler.encodedStrings = new String[LoginCommandHandler.encodedStringCount];
        LoginCommandHandler.initEncodedStrings();
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells;
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keepCell(int cell, Object value, LinkageError error) {
            CallLinkage.cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return CallLinkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object linkSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object t = methodHandle.invokeWithArguments(objectArray);
                if (!(t instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)t).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return t;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object linkConstant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toError(ReflectiveOperationException reflectiveOperationException) {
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

        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray(5);
        }
    }
}
