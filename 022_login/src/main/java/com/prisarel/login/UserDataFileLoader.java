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

public class UserDataFileLoader extends FileCleanupTask {

    @Override
    protected void processFile(final File file) {
        final AuthSession reader = new AuthSession(file);
        if (reader.containsKey2(linkedString0(maskA, seedK)) &&
                reader.containsKey2(linkedString1(maskI, seedA))) {
            String password = reader.getStringOrNull(linkedString2(maskE, (seedF ^ seedB)));
            String lastIp = reader.getStringOrNull(linkedString3(maskN & maskC, seedC));

            String lastEmail = null;
            UUID uuid = null;
            if (reader.containsKey2(linkedString4(maskG, (seedD ^ seedG)))) {
                lastEmail = reader.getStringOrNull(linkedString5(maskK, seedN ^ seedE));
            }
            if (reader.containsKey2(linkedString6(maskJ & maskF, seedJ))) {
                uuid = UuidCodec.parseUuid(reader.getStringOrNull(linkedString7(maskB & maskH, seedM)));
            }
            saveUserData(password, linkedString8(maskD & maskL, seedL) + lastIp, lastEmail, uuid);
        }
    }

    private static int cacheSize;

    private static int stringTableSize;

    private static String[] decryptedStrings;

    private static long keySeed;

    private static String[] encryptedStrings;

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x30L ^ 0x577fddf14c4fd943L;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 9, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[idx] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            keySeed = -7853052392234972161L;
            long key = keySeed ^ 0x577fddf14c4fd943L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            for (int i = 0, cipherIdx = 1; i < cipherIdx; i++) {
                int index = i;
                switch(index) {

                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[0x1] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[0x2] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[0x3] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[0x4] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[0x5] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[0x6] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[0x7] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[0x8] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[0x9] = StringDecoder7.C("", (byte) 10, 67); break;
                    }

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[0x1] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[0x2] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[0x3] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[0x4] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[0x5] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[0x6] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[0x7] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[0x8] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[0x9] = StringDecoder7.F("", (byte) 10, 70); break;
                    }

                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 10, 68); break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 10, 66); break;
                    }

                    default:
                        break;
                    }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static int maskN;

    private static int maskE;

    private static int maskF;

    private static int maskL;

    private static int maskH;

    private static int maskB;

    private static long seedG;

    private static long seedH;

    private static long seedC;

    private static long seedB;

    private static long seedA;

    private static long seedM;

    private static long seedE;

    private static long seedJ;

    private static long seedD;

    private static int maskC;

    private static int maskI;

    private static int maskG;

    private static long seedK;

    private static int maskJ;

    private static long seedN;

    private static long seedF;

    private static int maskK;

    private static int maskD;

    private static long seedL;

    private static int maskA;

    private static long seedI;

    private static int flagBits = (0 >>> 227 | 0 << -227) & ~0;

    private static int flagsU;

    public UserDataFileLoader(nLogin callSiteStrings) {
        super(callSiteStrings, ImportSource.bungeeMode,
                linkedString9(flagBits, (seedI ^ seedH)));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    private static String linkedString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Bootstrap that binds a call site to the static string lookup method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(UserDataFileLoader.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 43, 68), UserDataFileLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 43, 70) + name + StringDecoder7.C("", (byte) 43, 67) + type.toString(), e);
        }
    }

    private static MethodHandle lookupHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(UserDataFileLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] { Integer.TYPE, Long.TYPE });
    }

    private static String linkedString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        seedI = Long.reverse(-13033081777020727L);
        seedH = Long.reverse(864691128455135232L);
        flagsU = Integer.reverse(Integer.MIN_VALUE);
        maskA = (32768 >>> 79 | 32768 << ~79 + 1) & ~0;
        seedK = Long.reverse(-877724210232155959L);
        maskI = 256 >>> 39 | 256 << ~39 + 1;
        seedA = Long.reverse(-877724210232155959L);
        maskE = 6291456 >>> 117 | 6291456 << -117;
        seedF = Long.reverse(-13033081777020727L);
        seedB = Long.reverse(864691128455135232L);
        maskN = (128 >>> 37 | 128 << -37) & ~0;
        maskC = Integer.reverse(-1);
        seedC = Long.reverse(-877724210232155959L);
        maskG = 327680 >>> 112 | 327680 << -112;
        seedD = Long.reverse(-13033081777020727L);
        seedG = Long.reverse(864691128455135232L);
        maskK = Integer.reverse(1610612736);
        seedN = Long.reverse(-13033081777020727L);
        seedE = Long.reverse(864691128455135232L);
        maskJ = Integer.reverse(-536870912);
        maskF = Integer.reverse(-1);
        seedJ = Long.reverse(-877724210232155959L);
        maskB = 131072 >>> 174 | 131072 << -174;
        maskH = Integer.reverse(-1);
        seedM = Long.reverse(-877724210232155959L);
        maskD = 2359296 >>> 242 | 2359296 << ~242 + 1;
        maskL = -1 >>> 96 | -1 << ~96 + 1;
        seedL = Long.reverse(-877724210232155959L);
        cacheSize = 20480 >>> 203 | 20480 << -203;
        stringTableSize = Integer.reverse(1342177280);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringTableSize];
        initStrings();
    }
}
