package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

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

import lombok.Generated;

public class PasswordService implements PasswordEncoder {

    private final BCrypt.Hasher hasher;

    private static final int expectedLength = (0xf000 >>> 42) | (0xf000 << -42); // 60
    private static final int hashedResult = Integer.reverse(0x80000000); // 1
    private static final int plainResult = (0x0 >>> 161) | (0x0 << -161); // 0
    private static final int emptyResult = (0x0 >>> 15) | (0x0 << -15); // 0
    private static final int markerSeed = (0x4 >>> 98) | (0x4 << -98); // 1
    private static final int splitSeedA = Integer.reverse(0x40000000); // 2
    private static final int hashIndex = Integer.reverse(0x0); // 0
    private static final int unsetResult = (0x20000000 >>> 29) | (0x20000000 << -29); // 1
    private static final int setResult = Integer.reverse(0x0); // 0
    private static final long markerHighC = Long.reverse(6043889968968039865L);
    private static final long markerLowC = Long.reverse(-864691128455135232L);
    private static final long splitMarkerHighC = Long.reverse(6043889968968039865L);
    private static final long splitMarkerLowC = Long.reverse(-864691128455135232L);
    private static final long prefixCodeC = Long.reverse(-6350016205555565127L);
    private static final int prefixKeyA = Integer.reverse(0x0); // 0
    private static final int prefixKeyB = Integer.reverse(0xffffffff); // -1
    private static final int decryptedCount = Integer.reverse(0xc0000000); // 3
    private static final int encryptedCount = Integer.reverse(0xc0000000); // 3

    private static long stringKey;
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        decryptStrings();
    }

    // Resolved by the name "a" from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyout = key ^ 0x2fL ^ 0x6a42c4588b3dcb9aL;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyout >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyout << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static void decryptStrings() {
        try {
            stringKey = -7079861311321143350L;
            long keyout = stringKey ^ 0x6a42c4588b3dcb9aL;
            String dk = new String(new byte[]{}, StandardCharsets.UTF_8);
            String dr = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(dk);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(dr);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyout >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyout << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int numChunks = 1;
            for (int chunk = 0; chunk < numChunks; ++chunk) {
                String data;
                switch (chunk) {
                    case 0: {
                        data = "";
                        encryptedStrings[0] = StringDecoderB.D(data, (byte) 66, 68);
                        data = "";
                        encryptedStrings[1] = MessageDecoder.C(data, (byte) 66, 67);
                        data = "";
                        encryptedStrings[2] = ErrorMessageDecoder.A(data, (byte) 66, 65);
                        break;
                    }
                    case 1: {
                        data = "";
                        encryptedStrings[0] = StringDecoderB.F(data, (byte) 66, 70);
                        data = "";
                        encryptedStrings[1] = StringDecoderI2.C(data, (byte) 66, 67);
                        data = "";
                        encryptedStrings[2] = StringDecoder1.F(data, (byte) 66, 70);
                        break;
                    }
                    case 2: {
                        data = "";
                        encryptedStrings[0] = StringDecoderB.A(data, (byte) 66, 65);
                        break;
                    }
                    case 4: {
                        data = "";
                        encryptedStrings[0] = StringDecoder32.C(data, (byte) 66, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            return;
        } catch (Throwable throwable) {
            throw PasswordService.rethrowUnchecked(throwable);
        }
    }

    @Override
    public boolean isValid(String password) {
        if (!isHashed(password)) {
            return (unsetResult & 1) != 0;
        }
        return (setResult & 1) != 0;
    }

    @Override
    public String hashValue(String password) {
        return hasher.hashToString(PluginSettings.BCRYPT_COST.getInt(), password.toCharArray());
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            String targetName = new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8);
            return new MutableCallSite(lookup.findStatic(PasswordService.class, targetName, MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 93, 70), PasswordService.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 93, 69) + methodName + StringDecoder7.B("", (byte) 93, 66) + methodType.toString(), exception);
        }
    }

    private static boolean isHashed(String password) {
        if (password.length() == expectedLength && password.startsWith(linkDecryptC(prefixKeyA & prefixKeyB, prefixCodeC))) {
            return (hashedResult & 1) != 0;
        }
        return (plainResult & 1) != 0;
    }

    @Override
    public boolean checkPassword(String password, String hashedPassword) {
        if (!isHashed(hashedPassword)) {
            return emptyResult != 0;
        }
        if (hashedPassword.contains(linkDecryptA(markerSeed, markerHighC ^ markerLowC))) {
            hashedPassword = hashedPassword.split(linkDecryptB(splitSeedA, splitMarkerHighC ^ splitMarkerLowC))[hashIndex];
        }
        return BCrypt.verifyer().verify(password.getBytes(StandardCharsets.UTF_8), hashedPassword.getBytes(StandardCharsets.UTF_8)).verified;
    }

    protected @Generated PasswordService(BCrypt.Hasher hasher) {
        this.hasher = hasher;
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PasswordService.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError exception) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, exception);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static String linkDecryptA(int id, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError exception) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, exception);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkDecryptB(int id, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError exception) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, exception);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkDecryptC(int id, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError exception) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, exception);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw (T) exception;
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object callSiteObject = bootstrap.invokeWithArguments(args);
                if (!(callSiteObject instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSiteObject).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSiteObject;
            } catch (Error exception) {
                throw exception;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error exception) {
                throw exception;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                failure = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(exception.getMessage());
            }
            failure.initCause(exception.getCause() == null ? exception : exception.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
