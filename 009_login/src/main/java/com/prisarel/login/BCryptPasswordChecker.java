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

public class BCryptPasswordChecker implements PasswordValidator {
    private static int unhashedFlag;
    private final BCrypt.Hasher hasher;

    private static int hashedFlag;
    private static int hashLength = 60;
    private static long splitSeed;
    private static long delimiterSeed;
    private static int hashPrefixKey;
    private static int decryptedCacheSize;
    private static int hashedDetect;
    private static String[] decryptedStrings;
    private static int unhashedVerify;
    private static int splitKey;
    private static int delimiterKey;
    private static int encryptedCount;
    private static long desKeyBits;
    private static long hashPrefixSeed;
    private static int hashPrefixOffset = 0;
    private static int hashPartIndex;
    private static String[] encryptedStrings;
    private static int unhashedDetect;

    static {
        hashPrefixKey = -1;
        hashPrefixSeed = Long.reverse(-8217194757662580353L);
        hashedFlag = 1;
        unhashedFlag = 0;
        unhashedVerify = Integer.reverse(0);
        delimiterKey = 1;
        delimiterSeed = Long.reverse(-8217194757662580353L);
        splitKey = 2;
        splitSeed = Long.reverse(-8217194757662580353L);
        hashPartIndex = Integer.reverse(0);
        unhashedDetect = 1;
        hashedDetect = Integer.reverse(0);
        decryptedCacheSize = 3;
        encryptedCount = 3;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initialize();
    }

    private static boolean isHashed(String s) {
        return s.length() == hashLength && s.startsWith(prefixSite(hashPrefixOffset & hashPrefixKey, hashPrefixSeed)) ? (hashedFlag & 1) != 0 : (unhashedFlag & 1) != 0;
    }

    @Override
    public boolean matches(String password, String hashedPassword) {
        if (!isHashed(hashedPassword)) {
            return unhashedVerify != 0;
        } else {
            String str = hashedPassword.contains(delimiterSite(delimiterKey, delimiterSeed)) ? hashedPassword.split(splitSite(splitKey, splitSeed))[hashPartIndex] : hashedPassword;
            return BCrypt.verifyer().verify(password.getBytes(StandardCharsets.UTF_8), str.getBytes(StandardCharsets.UTF_8)).verified;
        }
    }

    // Bootstrap method for the string call sites; looked up by name and binds them to "a".
    private static Object c(MethodHandles.Lookup callerToken, String label, MethodType environment) {
        try {
            return new MutableCallSite(callerToken.findStatic(BCryptPasswordChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161", (byte) 73, 65), BCryptPasswordChecker.class.getClassLoader())).asType(environment));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0174\u0181\u0180\u0143\u0183\u017f\u017a\u0183\u018e\u017d\u014a\u0188\u018c\u0185\u0188\u018e\u0150\u04e4\u04be\u04ed\u04dc\u04ee\u04de\u04de\u04ed\u0164", (byte) 73, 66) + label + StringDecoder7.A("\u014b", (byte) 73, 65) + environment.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int cellIdx, long seedForKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = seedForKey ^ 1L;
        long l2 = l ^ 0xB6E31426375A7768L;
        if (decryptedStrings[cellIdx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (24 + 45), (byte) (49 + 34), (byte) (36 + 11), (byte) (2 + 65), (byte) (56 + 10), (byte) (6 + 61), (byte) (4 + 43), (byte) (18 + 62), (byte) (19 + 56), 67, (byte) (46 + 37), (byte) (2 + 51), (byte) (66 + 14), (byte) (27 + 70), (byte) (94 + 6), (byte) (52 + 48), 105, (byte) (37 + 73), (byte) (15 + 88)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (48 + 20), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0194\u01a1\u01a0\u0163\u01a3\u019f\u019a\u01a3\u01ae\u019d\u016a\u01a8\u01ac\u01a5\u01a8\u01ae\u0170\u0504\u04de\u050d\u04fc\u050e\u04fe\u04fe\u050d", (byte) 89, 65));
            }
            byte[] byteArray = new byte[8];
            for (int i = 0; i < byteArray.length; i++) {
                byteArray[i] = (byte) (l2 << (i * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byteArray)), new IvParameterSpec(new byte[8]));
            decryptedStrings[cellIdx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cellIdx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[cellIdx];
    }

    @Override
    public String hash(String raw) {
        return hasher.hashToString(PluginSettings.BCRYPT_COST.asInt(), raw.toCharArray());
    }

    @Override
    public boolean isValid(String password) {
        return !isHashed(password) ? (unhashedDetect & 1) != 0 : (hashedDetect & 1) != 0;
    }

    private static void initialize() {
        try {
            desKeyBits = -105963432090177616L;
            long l = desKeyBits ^ 0xB6E31426375A7768L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (68 + 1), (byte) (49 + 34), (byte) (13 + 34), (byte) (17 + 50), (byte) (22 + 44), (byte) (21 + 46), (byte) (21 + 26), (byte) (40 + 40), (byte) (16 + 59), (byte) (29 + 38), (byte) (78 + 5), (byte) (29 + 24), (byte) (5 + 75), (byte) (84 + 13), 100, 100, (byte) (44 + 61), (byte) (93 + 17), (byte) (21 + 82)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (3 + 66), 83}, StandardCharsets.UTF_8));

            byte[] byteArray = new byte[8];
            for (int i = 0; i < byteArray.length; i++) {
                byteArray[i] = (byte) (l << (i * 8) >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byteArray)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("\u00fe\u010e\u00e3\u0106\u0103\u00d7\u0104\u0117\u011c\u00da\u00f6\u00e3", (byte) 14, 65);
                        encryptedStrings[1] = StringDecoder7.E("\u04fc\u051b\u053e\u0539\u0505\u0513\u0545\u0546\u04fd\u053a\u0515\u0512", (byte) 14, 69);
                        encryptedStrings[2] = StringDecoder7.A("\u00cd\u00ec\u010f\u010a\u00d6\u00e4\u0116\u0117\u00ce\u010b\u00e6\u00e3", (byte) 14, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("\u010e\u010f\u00ea\u00f0\u010c\u00ed\u00ed\u00f2\u00f1\u00f0\u011c\u00e3", (byte) 14, 66);
                        encryptedStrings[1] = StringDecoder7.D("\u044a\u0428\u0455\u044b\u0448\u044a\u042b\u041e\u0452\u0413\u0458\u0427", (byte) 14, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u0452\u040b\u0416\u0452\u0456\u0427\u042d\u041f\u045b\u0417\u0460\u0427", (byte) 14, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("\u051a\u052f\u0514\u04fe\u0519\u0507\u0526\u053c\u0514\u053c\u0508\u0512", (byte) 14, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("\u00ea\u00d3\u00d1\u0108\u00f8\u0119\u0112\u00f0\u0112\u00d6\u011a\u011f\u00ed\u0109\u010b\u011c\u00f6\u0117\u00ee\u011e\u0122\u0117\u00ee\u00ef", (byte) 14, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Generated
    protected BCryptPasswordChecker(BCrypt.Hasher hasher) {
        this.hasher = hasher;
    }

    private static String prefixSite(int i, long l) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(BCryptPasswordChecker.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArr = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArr);
    }

    private static MethodType stringSiteType() {
        Class<?>[] clsArr = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArr);
    }

    private static String delimiterSite(int i, long l) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String splitSite(int i, long l) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
