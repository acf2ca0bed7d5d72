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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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

public class ObfuscatedStringTable implements FallbackStringSupport {

    private static int constA = 0 >>> 0 | 0 << -0;
    private static long keyBitsB = Long.reverse(6802200518760396201L);
    private static long keyBitsD = Long.reverse(-6773413839565225984L);
    private static int constE = Integer.reverse(536870912);
    private static int constF = 0 >>> 197 | 0 << -197;
    private static int constG = Integer.reverse(1073741824);
    private static int constH = (1610612736 >>> 125 | 1610612736 << -125) & ~0;
    private static int constI = 524288 >>> 115 | 524288 << -115;
    private static int constJ = Integer.reverse(-1);
    private static long keyBitsK = Long.reverse(-259443696956541527L);
    private static int constL = Integer.reverse(1073741824);
    private static long keyBitsM = Long.reverse(6802200518760396201L);
    private static long keyBitsN = Long.reverse(-6773413839565225984L);
    private static int constO = (25165824 >>> 215 | 25165824 << ~215 + 1) & ~0;
    private static long keyBitsP = Long.reverse(6802200518760396201L);
    private static long keyBitsQ = Long.reverse(-6773413839565225984L);
    private static int constR = Integer.reverse(536870912);
    private static long keyBitsS = Long.reverse(6802200518760396201L);
    private static long keyBitsT = Long.reverse(-6773413839565225984L);
    private static int constU = 0 >>> 92 | 0 << ~92 + 1;
    private static int constV = 8192 >>> 204 | 8192 << ~204 + 1;
    private static int constW = 0 >>> 16 | 0 << -16;
    private static int constX = (4096 >>> 139 | 4096 << -139) & ~0;
    private static int constY = Integer.reverse(536870912);
    private static int constZ = Integer.reverse(-268435456);
    private static int constAa = Integer.reverse(1073741824);
    private static int constAb = (4194304 >>> 118 | 4194304 << ~118 + 1) & ~0;
    private static int constAc = Integer.reverse(-268435456);
    private static int constAd = Integer.reverse(1610612736);
    private static int constAe = Integer.reverse(1610612736);
    private static int constAf = Integer.reverse(-1610612736);
    private static long keyBitsAg = Long.reverse(6802200518760396201L);
    private static long keyBitsAh = Long.reverse(-6773413839565225984L);
    private static int constAi = Integer.reverse(134217728);
    private static int constAj = 0 >>> 149 | 0 << ~149 + 1;
    private static int constAk = Integer.reverse(201326592);
    private static int constAl = (32 >>> 37 | 32 << ~37 + 1) & ~0;
    private static int constAm = (-2013265919 >>> 251 | -2013265919 << ~251 + 1) & ~0;
    private static int constAn = (524288 >>> 114 | 524288 << ~114 + 1) & ~0;
    private static int constAo = (819200 >>> 46 | 819200 << ~46 + 1) & ~0;
    private static int constAp = Integer.reverse(-1073741824);
    private static int constAq = Integer.reverse(-872415232);
    private static int constAr = Integer.reverse(536870912);
    private static int constAs = Integer.reverse(738197504);
    private static int constAt = Integer.reverse(-1610612736);
    private static int constAu = Integer.reverse(-1409286144);
    private static int constAv = Integer.reverse(1610612736);
    private static int constAw = Integer.reverse(1811939328);
    private static int constAx = Integer.reverse(-536870912);
    private static int constAy = 3520 >>> 134 | 3520 << -134;
    private static int constAz = 16384 >>> 203 | 16384 << -203;
    private static int constBa = Integer.reverse(469762048);
    private static int constBb = Integer.reverse(-1879048192);
    private static int constBc = (-1879048189 >>> 156 | -1879048189 << ~156 + 1) & ~0;
    private static int constBd = 41943040 >>> 246 | 41943040 << -246;
    private static int constBe = Integer.reverse(-2046820352);
    private static int constBf = Integer.reverse(-805306368);
    private static int constBg = 411041792 >>> 54 | 411041792 << ~54 + 1;
    private static int constBh = Integer.reverse(805306368);
    private static int constBi = Integer.reverse(-973078528);
    private static int constBj = (851968 >>> 16 | 851968 << -16) & ~0;
    private static int constBk = Integer.reverse(637534208);
    private static int constBl = 117440512 >>> 55 | 117440512 << -55;
    private static int constBm = 1654784 >>> 46 | 1654784 << -46;
    private static int constBn = Integer.reverse(-268435456);
    private static int constBo = 102 >>> 32 | 102 << -32;
    private static String[] decryptedCache = new String[constAd];
    private static String[] encryptedStrings = new String[constAe];
    private static long keyBitsC;

    static {
        initEncryptedStrings();
    }

    public static final String delimiter = ObfuscatedStringTable.linkedString0(constAf, keyBitsAg ^ keyBitsAh);
    private static final char[] hexDigits = new char[constAi];

    static {
        ObfuscatedStringTable.hexDigits[constAj] = (char) constAk;
        ObfuscatedStringTable.hexDigits[constAl] = (char) constAm;
        ObfuscatedStringTable.hexDigits[constAn] = (char) constAo;
        ObfuscatedStringTable.hexDigits[constAp] = (char) constAq;
        ObfuscatedStringTable.hexDigits[constAr] = (char) constAs;
        ObfuscatedStringTable.hexDigits[constAt] = (char) constAu;
        ObfuscatedStringTable.hexDigits[constAv] = (char) constAw;
        ObfuscatedStringTable.hexDigits[constAx] = (char) constAy;
        ObfuscatedStringTable.hexDigits[constAz] = (char) constBa;
        ObfuscatedStringTable.hexDigits[constBb] = (char) constBc;
        ObfuscatedStringTable.hexDigits[constBd] = (char) constBe;
        ObfuscatedStringTable.hexDigits[constBf] = (char) constBg;
        ObfuscatedStringTable.hexDigits[constBh] = (char) constBi;
        ObfuscatedStringTable.hexDigits[constBj] = (char) constBk;
        ObfuscatedStringTable.hexDigits[constBl] = (char) constBm;
        ObfuscatedStringTable.hexDigits[constBn] = (char) constBo;
    }

    private static String encodeHex(final byte... bytes) {
        final char[] out = new char[bytes.length * constV];
        for (int i = ObfuscatedStringTable.constW; i < bytes.length; i++) {
            out[i * constX] = ObfuscatedStringTable.hexDigits[bytes[i] >> constY & constZ];
            out[i * constAa + constAb] = ObfuscatedStringTable.hexDigits[bytes[i] & constAc];
        }
        return new String(out);
    }

    @Override
    public boolean matches(final String password, final String hashedPassword) {
        final String[] splitted = hashedPassword.split(ObfuscatedStringTable.linkedString1(constA, keyBitsB ^ keyBitsD));
        if (splitted.length != constE) {
            return constF != 0;
        }
        final String salt = splitted[constG];
        final String hashed = splitted[constH];
        final String calculatedHash = this.hashHex(ObfuscatedStringTable.linkedString2(constI & constJ, keyBitsK) + password + ObfuscatedStringTable.linkedString3(constL, keyBitsM ^ keyBitsN) + salt + ObfuscatedStringTable.linkedString4(constO, keyBitsP ^ keyBitsQ) + password);
        return MessageDigest.isEqual(hashed.getBytes(StandardCharsets.UTF_8), calculatedHash.getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unused")
    private static void initEncryptedStrings() {
        keyBitsC = -7660889251266795910L;
        final long key = keyBitsC ^ 0x502d34dd80a359fbL;
        try {
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = factory.generateSecret(keySpec);
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            for (int i1 = 0, d0 = 1; i1 < d0; i1++) {
                switch (i1) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 22, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 22, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 22, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 22, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 22, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 22, 68);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 22, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 22, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 22, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 22, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 22, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 22, 69);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.C("", (byte) 22, 67);
                    case 4 -> encryptedStrings[0] = StringDecoder7.E("", (byte) 22, 69);
                    default -> {
                    }
                }
            }
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from bootstrapCallSite.
    @SuppressWarnings("unused")
    private static String a(final int idx, final long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 0x45 ^ 0x502d34dd80a359fbL;
        if (decryptedCache[idx] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 6, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = factory.generateSecret(keySpec);
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decryptedCache[idx];
    }

    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ObfuscatedStringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 93, 68), ObfuscatedStringTable.class.getClassLoader()))
                    .asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 93, 65) + name + StringDecoder7.E("", (byte) 93, 69) + type.toString(), e);
        }
    }

    private String hashHex(final String input) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(ObfuscatedStringTable.linkedString5(constR, ObfuscatedStringTable.keyBitsS ^ ObfuscatedStringTable.keyBitsT));
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        final byte[] inputBytes = input.getBytes(StandardCharsets.UTF_8);
        md.update(inputBytes, constU, inputBytes.length - constU);
        final byte[] digest = md.digest();
        return ObfuscatedStringTable.encodeHex(digest);
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    //<editor-fold defaultstate="collapsed" desc="linked string strategies">
    private static String linkedString0(final int strIdx, final long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0, CallSiteLinker.site(ObfuscatedStringTable.bootstrapHandle(), MethodHandles.lookup(),
                        "", ObfuscatedStringTable.decryptSignature()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(strIdx, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ObfuscatedStringTable.class, "",
                        ObfuscatedStringTable.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    //</editor-fold>

    private static MethodType decryptSignature() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String linkedString1(final int strIdx, final long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2, CallSiteLinker.site(ObfuscatedStringTable.bootstrapHandle(), MethodHandles.lookup(),
                        "", ObfuscatedStringTable.decryptSignature()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(strIdx, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String linkedString2(final int strIdx, final long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(3, CallSiteLinker.site(ObfuscatedStringTable.bootstrapHandle(), MethodHandles.lookup(),
                        "", ObfuscatedStringTable.decryptSignature()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(strIdx, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String linkedString3(final int strIdx, final long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(4, CallSiteLinker.site(ObfuscatedStringTable.bootstrapHandle(), MethodHandles.lookup(),
                        "", ObfuscatedStringTable.decryptSignature()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(strIdx, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String linkedString4(final int strIdx, final long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(5, CallSiteLinker.site(ObfuscatedStringTable.bootstrapHandle(), MethodHandles.lookup(),
                        "", ObfuscatedStringTable.decryptSignature()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(strIdx, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String linkedString5(final int strIdx, final long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(6, CallSiteLinker.site(ObfuscatedStringTable.bootstrapHandle(), MethodHandles.lookup(),
                        "", ObfuscatedStringTable.decryptSignature()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(strIdx, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    //<editor-fold defaultstate="collapsed" desc="linked string helper runtime">
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int slot, final Object value, final LinkageError error) {
            final CallSiteLinker next = new CallSiteLinker(value, error);
            cells.compareAndSet(slot, null, next);
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object call = bootstrap.invokeWithArguments(args);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) call).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return call;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
            throw (T) error;
        }
    }
    //</editor-fold>

}
