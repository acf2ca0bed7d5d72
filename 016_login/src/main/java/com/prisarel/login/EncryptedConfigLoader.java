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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedConfigLoader extends DirectoryProcessor {

    public EncryptedConfigLoader(AccountRegistry registry) {
        super(registry, DatabaseType.EXTERNAL_PLUGIN, decryptText0(reverseZero, seedX), flagK != 0);
    }

    @Override
    protected void processFile(File file) {
        ConfigSection config = new ConfigSection(file);
        if (config.contains(decryptText1(existsKeyA, existsSeedA ^ existsSeedB)) &&
                config.contains(decryptText2(existsKeyB, existsSeedC ^ existsSeedD))) {
            String passwordHash = config.getString(decryptText3(fieldKeyA & fieldMaskA, fieldSeedA));
            String salt = config.getString(decryptText4(fieldKeyB & fieldMaskB, fieldSeedB));

            String ip = null;
            if (config.contains(decryptText5(optionalKeyA, optionalSeedA ^ optionalSeedB))) {
                ip = config.getString(decryptText6(optionalKeyB & optionalMaskB, optionalSeedC));
            }

            UUID premiumUUID = null;
            if (config.contains(decryptText7(uuidKey, uuidSeedA))) {
                premiumUUID = UuidUtils.parseUuid(config.getString(decryptText8(uuidKeyB, uuidSeedB ^ uuidSeedC)));
            }

            store(passwordHash, decryptText9(trailKey & trailMask, trailSeed) + salt, ip, premiumUUID);
        }
    }

    private static int reverseZero = Integer.reverse(0);
    private static long seedX = Long.reverse(-6296119184043783067L);
    private static int flagK = (65536 >>> 80 | 65536 << ~80 + 1) & ~0;

    private static int existsKeyA = Integer.reverse(Integer.MIN_VALUE);
    private static long existsSeedA = Long.reverse(-3557930610602521499L);
    private static long existsSeedB = Long.reverse(7349874591868649472L);
    private static int existsKeyB = (512 >>> 168 | 512 << ~168 + 1) & ~0;
    private static long existsSeedC = Long.reverse(-3557930610602521499L);
    private static long existsSeedD = Long.reverse(7349874591868649472L);

    private static int fieldKeyA = Integer.reverse(-1073741824);
    private static int fieldMaskA = (-1 >>> 223 | -1 << ~223 + 1) & ~0;
    private static long fieldSeedA = Long.reverse(-6296119184043783067L);
    private static int fieldKeyB = Integer.reverse(536870912);
    private static int fieldMaskB = Integer.reverse(-1);
    private static long fieldSeedB = Long.reverse(-6296119184043783067L);

    private static int optionalKeyA = 41943040 >>> 87 | 41943040 << ~87 + 1;
    private static long optionalSeedA = Long.reverse(-3557930610602521499L);
    private static long optionalSeedB = Long.reverse(7349874591868649472L);
    private static int optionalKeyB = Integer.reverse(1610612736);
    private static int optionalMaskB = -1 >>> 89 | -1 << -89;
    private static long optionalSeedC = Long.reverse(-6296119184043783067L);

    private static int uuidKey = 7 >>> 192 | 7 << -192;
    private static long uuidSeedA = Long.reverse(-6296119184043783067L);
    private static int uuidKeyB = (2048 >>> 136 | 2048 << -136) & ~0;
    private static long uuidSeedB = Long.reverse(-3557930610602521499L);
    private static long uuidSeedC = Long.reverse(7349874591868649472L);

    private static int trailKey = (150994944 >>> 56 | 150994944 << ~56 + 1) & ~0;
    private static int trailMask = Integer.reverse(-1);
    private static long trailSeed = Long.reverse(-6296119184043783067L);

    private static long desSeed;
    private static int plainCapacity = Integer.reverse(1342177280);
    private static int cipherCapacity = 1342177280 >>> 91 | 1342177280 << -91;
    private static String[] plainTexts;
    private static String[] cipherTexts;

    static {
        plainTexts = new String[plainCapacity];
        cipherTexts = new String[cipherCapacity];
        initStrings();
    }

    private static void initStrings() {
        try {
            desSeed = -6471054894973453965L;
            long key = desSeed ^ 0xb06f9d0737ed2c36L;
            Cipher dec = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory sf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << 8 * i >>> 56);
            dec.init(Cipher.DECRYPT_MODE, sf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.B("", (byte) 121, 'B');
                        cipherTexts[1] = StringDecoder7.C("", (byte) 121, 'C');
                        cipherTexts[2] = StringDecoder7.C("", (byte) 121, 'C');
                        cipherTexts[3] = StringDecoder7.D("", (byte) 121, 'D');
                        cipherTexts[4] = StringDecoder7.E("", (byte) 121, 'E');
                        cipherTexts[5] = StringDecoder7.A("", (byte) 121, 'A');
                        cipherTexts[6] = StringDecoder7.D("", (byte) 121, 'D');
                        cipherTexts[7] = StringDecoder7.E("", (byte) 121, 'E');
                        cipherTexts[8] = StringDecoder7.D("", (byte) 121, 'D');
                        cipherTexts[9] = StringDecoder7.E("", (byte) 121, 'E');
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.F("", (byte) 121, 'F');
                        cipherTexts[1] = StringDecoder7.C("", (byte) 121, 'C');
                        cipherTexts[2] = StringDecoder7.A("", (byte) 121, 'A');
                        cipherTexts[3] = StringDecoder7.D("", (byte) 121, 'D');
                        cipherTexts[4] = StringDecoder7.D("", (byte) 121, 'D');
                        cipherTexts[5] = StringDecoder7.E("", (byte) 121, 'E');
                        cipherTexts[6] = StringDecoder7.D("", (byte) 121, 'D');
                        cipherTexts[7] = StringDecoder7.F("", (byte) 121, 'F');
                        cipherTexts[8] = StringDecoder7.D("", (byte) 121, 'D');
                        cipherTexts[9] = StringDecoder7.B("", (byte) 121, 'B');
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.B("", (byte) 121, 'B');
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.C("", (byte) 121, 'C');
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker ent = CallSiteLinker.cells.get(1);
        if (ent == null) {
            try {
                ent = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedConfigLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException cause) {
                ent = CallSiteLinker.keep(1, null, CallSiteLinker.failure(cause));
            } catch (LinkageError le) {
                ent = CallSiteLinker.keep(1, null, le);
            }
        }
        return (MethodHandle) ent.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    // Links each call site to the static method named "a" below
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(EncryptedConfigLoader.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 40, 70), EncryptedConfigLoader.class.getClassLoader()))
                            .asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 40, 69) + name + StringDecoder7.A("", (byte) 40, 65) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long xor) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = xor ^ 0x66L ^ 0xb06f9d0737ed2c36L;
        if (plainTexts[index] == null) {
            Cipher dec;
            SecretKeyFactory sf;
            try {
                dec = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                sf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 78, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << 8 * i >>> 56);

            dec.init(Cipher.DECRYPT_MODE, sf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            plainTexts[index] = new String(dec.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return plainTexts[index];
    }

    private static String decryptText0(int index, long xor) {
        CallSiteLinker ent = CallSiteLinker.cells.get(0);
        if (ent == null) {
            try {
                ent = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                ent = CallSiteLinker.keep(0, null, le);
            }
        }
        try {
            return (String) ((CallSite) ent.get()).getTarget().invokeExact(index, xor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptText1(int index, long xor) {
        CallSiteLinker ent = CallSiteLinker.cells.get(2);
        if (ent == null) {
            try {
                ent = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                ent = CallSiteLinker.keep(2, null, le);
            }
        }
        try {
            return (String) ((CallSite) ent.get()).getTarget().invokeExact(index, xor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptText2(int index, long xor) {
        CallSiteLinker ent = CallSiteLinker.cells.get(3);
        if (ent == null) {
            try {
                ent = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                ent = CallSiteLinker.keep(3, null, le);
            }
        }
        try {
            return (String) ((CallSite) ent.get()).getTarget().invokeExact(index, xor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptText3(int index, long xor) {
        CallSiteLinker ent = CallSiteLinker.cells.get(4);
        if (ent == null) {
            try {
                ent = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                ent = CallSiteLinker.keep(4, null, le);
            }
        }
        try {
            return (String) ((CallSite) ent.get()).getTarget().invokeExact(index, xor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptText4(int index, long xor) {
        CallSiteLinker ent = CallSiteLinker.cells.get(5);
        if (ent == null) {
            try {
                ent = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                ent = CallSiteLinker.keep(5, null, le);
            }
        }
        try {
            return (String) ((CallSite) ent.get()).getTarget().invokeExact(index, xor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptText5(int index, long xor) {
        CallSiteLinker ent = CallSiteLinker.cells.get(6);
        if (ent == null) {
            try {
                ent = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                ent = CallSiteLinker.keep(6, null, le);
            }
        }
        try {
            return (String) ((CallSite) ent.get()).getTarget().invokeExact(index, xor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptText6(int index, long xor) {
        CallSiteLinker ent = CallSiteLinker.cells.get(7);
        if (ent == null) {
            try {
                ent = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                ent = CallSiteLinker.keep(7, null, le);
            }
        }
        try {
            return (String) ((CallSite) ent.get()).getTarget().invokeExact(index, xor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptText7(int index, long xor) {
        CallSiteLinker ent = CallSiteLinker.cells.get(8);
        if (ent == null) {
            try {
                ent = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                ent = CallSiteLinker.keep(8, null, le);
            }
        }
        try {
            return (String) ((CallSite) ent.get()).getTarget().invokeExact(index, xor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptText8(int index, long xor) {
        CallSiteLinker ent = CallSiteLinker.cells.get(9);
        if (ent == null) {
            try {
                ent = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                ent = CallSiteLinker.keep(9, null, le);
            }
        }
        try {
            return (String) ((CallSite) ent.get()).getTarget().invokeExact(index, xor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptText9(int index, long xor) {
        CallSiteLinker ent = CallSiteLinker.cells.get(10);
        if (ent == null) {
            try {
                ent = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                ent = CallSiteLinker.keep(10, null, le);
            }
        }
        try {
            return (String) ((CallSite) ent.get()).getTarget().invokeExact(index, xor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, (CallSiteLinker) null, new CallSiteLinker(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError fail = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                fail = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                fail = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                fail = new NoSuchFieldError(cause.getMessage());
            }
            fail.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return fail;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
