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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecretStrings extends PasswordHasher2 {

    // Key material handed to the linked string sites together with the string index.
    private static long siteSeedB = Long.reverse(-8616969142391344982L);
    private static long keySeedC = Long.reverse(-7493989779944505344L);
    private static long keySeedA = Long.reverse(-8616969142391344982L);
    private static long keySeedD = Long.reverse(-7493989779944505344L);

    private static long keySeedE = Long.reverse(-8616969142391344982L);
    private static long keySeedF = Long.reverse(-7493989779944505344L);
    private static long keyPartD = Long.reverse(1182863646766854314L);
    private static long keyPartE = Long.reverse(-8616969142391344982L);
    private static long keyPartB = Long.reverse(-7493989779944505344L);
    private static long keyPartA = Long.reverse(1182863646766854314L);

    private static long keyPartC = Long.reverse(1182863646766854314L);
    private static final String defaultSalt;

    private static long keySeedG;

    // Lazily decrypted strings, indexed like encryptedStrings6.
    private static String[] decryptedCache = new String[7];
    private static String[] encryptedStrings6 = new String[7];

    // Looked up by name from bootstrapStatic, so the name must stay "a".
    private static String a(int i, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long x = keyPart ^ 0x19L ^ 0x216CBB7C83126C61L;
        if (decryptedCache[i] == null) {
            Cipher deCipher;
            SecretKeyFactory keyFactory;
            try {
                deCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 40, 69));
            }

            byte[] longArray = new byte[8];
            longArray[0] = (byte) (x >>> 56);
            longArray[1] = (byte) (x << 8 >>> 56);
            longArray[2] = (byte) (x << 16 >>> 56);
            longArray[3] = (byte) (x << 24 >>> 56);
            longArray[4] = (byte) (x << 32 >>> 56);
            longArray[5] = (byte) (x << 40 >>> 56);
            longArray[6] = (byte) (x << 48 >>> 56);
            longArray[7] = (byte) (x << 56 >>> 56);
            DESKeySpec keyspec = new DESKeySpec(longArray);
            SecretKey key = keyFactory.generateSecret(keyspec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            deCipher.init(Cipher.DECRYPT_MODE, key, iv);

            decryptedCache[i] = new String(deCipher.doFinal(Base64.getDecoder().decode(encryptedStrings6[i])), StandardCharsets.UTF_8);
        }

        return decryptedCache[i];
    }

    private static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String callerName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SecretStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 30, 65), SecretStrings.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 30, 66) + callerName + StringDecoder7.D("", (byte) 30, 68) + methodType.toString(), e);
        }
    }

    // The stored value has four parts: algorithm id, cost, salt and the hex-encoded hash.
    public static boolean verify(String password, String hashed) {
        String[] parts = hashed.split(linkedString1(0, siteSeedB ^ keySeedC));
        if (parts.length != 4) {
            return false;
        }

        boolean isValidAlgorithm = parts[0].equalsIgnoreCase(linkedString2(1, keySeedA ^ keySeedD));
        if (!isValidAlgorithm) {
            return false;
        }

        Integer memory = SizeFormatter.parseIntegerOrNull(parts[1]);
        if (memory == null) {
            Logger2.log(linkedString3(2, keySeedE ^ keySeedF) + parts[1] + linkedString4(3, keyPartD), new Object[0]);
            return false;
        }

        String salt = parts[2];
        byte[] targetHashBytes = hexToBytes(parts[3]);
        return PasswordHasher2.slowEquals(targetHashBytes, deriveKey(linkedString5(4, keyPartE ^ keyPartB), password.toCharArray(), salt.getBytes(), memory, getHashBitLength(linkedString6(5, keyPartA))));
    }

    private static void initStrings() {
        try {
            keySeedG = 6129191131004950033L;
            long keyPart = keySeedG ^ 0x216CBB7C83126C61L;
            Cipher deCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] longArray = new byte[8];
            longArray[0] = (byte) (keyPart >>> 56);
            longArray[1] = (byte) (keyPart << 8 >>> 56);
            longArray[2] = (byte) (keyPart << 16 >>> 56);
            longArray[3] = (byte) (keyPart << 24 >>> 56);
            longArray[4] = (byte) (keyPart << 32 >>> 56);
            longArray[5] = (byte) (keyPart << 40 >>> 56);
            longArray[6] = (byte) (keyPart << 48 >>> 56);
            longArray[7] = (byte) (keyPart << 56 >>> 56);
            DESKeySpec keyspec = new DESKeySpec(longArray);
            SecretKey key = keyFactory.generateSecret(keyspec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            deCipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Only the first block is ever loaded; the others are never reached.
            int len = 1;
            for (int i = 0; i < len; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings6[0] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings6[1] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings6[2] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings6[3] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings6[4] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings6[5] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings6[6] = StringDecoder7.D("", (byte) 102, 68);
                        break;

                    case 1:
                        encryptedStrings6[0] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings6[1] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings6[2] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings6[3] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings6[4] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings6[5] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings6[6] = StringDecoder7.D("", (byte) 102, 68);
                        break;

                    case 2:
                        encryptedStrings6[0] = StringDecoder7.B("", (byte) 102, 66);
                        break;

                    case 4:
                        encryptedStrings6[0] = StringDecoder7.F("", (byte) 102, 70);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        initStrings();
        defaultSalt = linkedString0(6, keyPartC);
    }

    private static String linkedString0(int linSiteId, long linSeed) {
        Linkage branch = Linkage.branches.get(0);
        if (null == branch) {
            try {
                branch = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                branch = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) branch.get()).getTarget().invokeExact(linSiteId, linSeed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        Linkage branch = Linkage.branches.get(1);
        if (null == branch) {
            try {
                branch = Linkage.keep(1, MethodHandles.lookup().findStatic(SecretStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                branch = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError error) {
                branch = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) branch.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] linSlots = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, linSlots);
    }

    private static MethodType stringSiteType() {
        Class<?>[] linSlots = {int.class, long.class};
        return MethodType.methodType(String.class, linSlots);
    }

    private static String linkedString1(int linSiteId, long linSeed) {
        Linkage branch = Linkage.branches.get(2);
        if (null == branch) {
            try {
                branch = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                branch = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) branch.get()).getTarget().invokeExact(linSiteId, linSeed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString2(int linSiteId, long linSeed) {
        Linkage branch = Linkage.branches.get(3);
        if (null == branch) {
            try {
                branch = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                branch = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) branch.get()).getTarget().invokeExact(linSiteId, linSeed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString3(int linSiteId, long linSeed) {
        Linkage branch = Linkage.branches.get(4);
        if (null == branch) {
            try {
                branch = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                branch = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) branch.get()).getTarget().invokeExact(linSiteId, linSeed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString4(int linSiteId, long linSeed) {
        Linkage branch = Linkage.branches.get(5);
        if (null == branch) {
            try {
                branch = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                branch = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) branch.get()).getTarget().invokeExact(linSiteId, linSeed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString5(int linSiteId, long linSeed) {
        Linkage branch = Linkage.branches.get(6);
        if (null == branch) {
            try {
                branch = Linkage.keep(6, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                branch = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) branch.get()).getTarget().invokeExact(linSiteId, linSeed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString6(int linSiteId, long linSeed) {
        Linkage branch = Linkage.branches.get(7);
        if (null == branch) {
            try {
                branch = Linkage.keep(7, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                branch = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) branch.get()).getTarget().invokeExact(linSiteId, linSeed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static final class Linkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> branches = new AtomicReferenceArray<>(8);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int linSlot, Object value, LinkageError error) {
            branches.compareAndSet(linSlot, null, new Linkage(value, error));
            return branches.get(linSlot);
        }

        Object get() {
            if (null != this.error) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError eLink = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                eLink = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                eLink = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                eLink = new NoSuchFieldError(e.getMessage());
            }
            eLink.initCause(e.getCause() == null ? e : e.getCause());
            return eLink;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
