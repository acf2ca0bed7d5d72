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

public class EncryptedStringLinker extends CipherMessageHandler {

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    private static long desKeySeed;

    private static int seedIntA = Integer.reverse(0);
    private static long seedLongA = Long.reverse(7845185873460204328L);
    private static long siteLongKeyB;
    private static int siteIntArgA;
    private static long siteLongArgA;
    private static long siteLongKeyA;
    private static int siteIntMaskB;
    private static int siteIntArgB;
    private static long siteLongArgB;
    private static int siteIntArgC;
    private static long siteLongKeyD;
    private static long siteLongKeyC;

    private static int encryptedCapacity;
    private static int decryptedCapacity;

    static {
        siteLongKeyB = Long.reverse(5908722711110090752L);
        siteIntArgA = 1073741824 >>> 62 | 1073741824 << -62;
        siteLongArgA = Long.reverse(7845185873460204328L);
        siteLongKeyA = Long.reverse(5908722711110090752L);
        siteIntMaskB = Integer.reverse(1073741824);
        siteIntArgB = Integer.reverse(-1);
        siteLongArgB = Long.reverse(4530536547715519272L);
        siteIntArgC = Integer.reverse(-1073741824);
        siteLongKeyD = Long.reverse(7845185873460204328L);
        siteLongKeyC = Long.reverse(5908722711110090752L);
        decryptedCapacity = (1024 >>> 72 | 1024 << ~72 + 1) & ~0;
        encryptedCapacity = (256 >>> 6 | 256 << -6) & ~0;
        decryptedStrings = new String[decryptedCapacity];
        encryptedStrings = new String[encryptedCapacity];
        initDecryptTables();
    }

    private static String a(int index, long sec) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long codeBase = sec ^ 0x4aL ^ 0xa92d0fddbff26dabL;
        if (decryptedStrings[index] == null) {
            Cipher cp;
            SecretKeyFactory skf;
            try {
                cp = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 18, 67));
            }
            // Expand the 64-bit seed into an 8-byte DES key, most significant byte first.
            byte[] keyV = new byte[8];
            keyV[0] = (byte) (codeBase >>> 56);
            for (int i = 1; i < 8; i++) {
                keyV[i] = (byte) (codeBase << (i * 8) >>> 56);
            }
            DESKeySpec dKeySpec = new DESKeySpec(keyV);
            SecretKey sKey = skf.generateSecret(dKeySpec);
            IvParameterSpec ivps = new IvParameterSpec(new byte[8]);
            cp.init(Cipher.DECRYPT_MODE, sKey, ivps);
            decryptedStrings[index] = new String(cp.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initDecryptTables() {
        try {
            desKeySeed = 1497518349713537846L;
            long codeBase = desKeySeed ^ 0xa92d0fddbff26dabL;
            Cipher cp = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyV = new byte[8];
            keyV[0] = (byte) (codeBase >>> 56);
            for (int i = 1; i < 8; i++) {
                keyV[i] = (byte) (codeBase << (i * 8) >>> 56);
            }
            DESKeySpec dKeySpec = new DESKeySpec(keyV);
            SecretKey sKey = skf.generateSecret(dKeySpec);
            IvParameterSpec ivps = new IvParameterSpec(new byte[8]);
            cp.init(Cipher.DECRYPT_MODE, sKey, ivps);
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 32, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 32, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    default:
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

    private static String firstSite(int param1, long param2) {
        java.lang.invoke.CallSite cs;
        int mid = 0;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(mid);
        if (linked == null) {
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptSiteType);
                linked = CallSiteLinkage.keep(mid, cs, null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(mid, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable remapped) {
            throw CallSiteLinkage.pass(remapped);
        }
    }

    private static String secondSite(int param1, long param2) {
        java.lang.invoke.CallSite cs;
        int mid = 2;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(mid);
        if (linked == null) {
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptSiteType);
                linked = CallSiteLinkage.keep(mid, cs, null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(mid, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable remapped) {
            throw CallSiteLinkage.pass(remapped);
        }
    }

    private static String thirdSite(int param1, long param2) {
        java.lang.invoke.CallSite cs;
        int mid = 3;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(mid);
        if (linked == null) {
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptSiteType);
                linked = CallSiteLinkage.keep(mid, cs, null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(mid, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable remapped) {
            throw CallSiteLinkage.pass(remapped);
        }
    }

    private static String fourthSite(int param1, long param2) {
        java.lang.invoke.CallSite cs;
        int mid = 4;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(mid);
        if (linked == null) {
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptSiteType);
                linked = CallSiteLinkage.keep(mid, cs, null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(mid, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable remapped) {
            throw CallSiteLinkage.pass(remapped);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int mid = 1;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(mid);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle handle = lookup.findStatic(EncryptedStringLinker.class, "",
                        MethodType.methodType(Object.class,
                                new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }));
                linked = CallSiteLinkage.keep(mid, handle, null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(mid, null, e);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(mid, null, CallSiteLinkage.failure(e));
            }
        }
        return (MethodHandle) linked.get();
    }

    // Bootstrap for the string call sites: binds them to the static decrypt method a(int, long).
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String
    type, java.lang.invoke.MethodType source) {
        try {
            return new java.lang.invoke.MutableCallSite(
                    lookup.findStatic(
                            EncryptedStringLinker.class,
                            new String(new byte[] { 97 },
                                    StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 117, 70),
                                    EncryptedStringLinker.class.getClassLoader())).asType(source));
        } catch (Exception carrier) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 117, 67)
                    + type + StringDecoder7.D("", (byte) 117, 68)
                    + source.toString(),
                    carrier);
        }
    }

    private static MethodType decryptSiteType = MethodType.methodType(String.class,
            new Class<?>[] { int.class, long.class });

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int mid, Object value, LinkageError error) {
            CallSiteLinkage stored = new CallSiteLinkage(value, error);
            cells.compareAndSet(mid, null, stored);
            return cells.get(mid);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static CallSite site(MethodHandle clazz_name, java.lang.Object... params) {
            try {
                Object made = clazz_name.invokeWithArguments(params);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(params[2])) {
                    throw new WrongMethodTypeException();
                }
                return (CallSite) made;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle clazz_name, java.lang.Object... params) {
            try {
                if (clazz_name
                    .type().parameterCount() < 2
                    || clazz_name
                            .type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) params[2]).invoke(
                    clazz_name.invokeWithArguments(params));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    public EncryptedStringLinker(PluginHost pluginHost) {
        super(pluginHost, ConstantsHolder.D,
            firstSite(seedIntA,
                seedLongA ^ siteLongKeyB),
            secondSite(siteIntArgA,
                siteLongArgA ^ siteLongKeyA),
            thirdSite(siteIntMaskB & siteIntArgB,
                siteLongArgB),
            fourthSite(siteIntArgC,
                siteLongKeyD ^ siteLongKeyC));
    }
}
