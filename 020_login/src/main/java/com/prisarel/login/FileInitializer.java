package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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

import lombok.SneakyThrows;
import lombok.val;

public class FileInitializer implements LoginTask {

    private static int flagT;
    private static long seedQ;
    private static int flagI;
    private static int sizeW;
    public static final FileInitializer instance;
    private static long seedN;
    private static int flagU;
    private static int sizeV;
    private static long keySeed;
    private static int countR;
    private static int maskO;
    private static int maskL;
    private static int flagD;
    private static long maskK;
    private static long flagE;
    private static int flagM;
    private static int flagS;
    private static int flagF;
    private static int flagG;
    private static long seedH;
    private static int flagP;
    private static long seedJ;
    private static long seedValue;
    private static String[] encryptedStrings;
    private static int baseIndex = (0 >>> 52 | 0 << ~52 + 1) & ~0;
    private static String[] decryptedStrings;
    private static int fileNameIndex;

    static {
        seedValue = Long.reverse(8658035023118791486L);
        fileNameIndex = (8388608 >>> 247 | 8388608 << -247) & ~0;
        flagD = Integer.reverse(-1);
        flagE = Long.reverse(8658035023118791486L);
        flagF = 32768 >>> 78 | 32768 << -78;
        flagG = Integer.reverse(-1);
        seedH = Long.reverse(8658035023118791486L);
        flagI = (196608 >>> 48 | 196608 << ~48 + 1) & ~0;
        seedJ = Long.reverse(-5177023032163372226L);
        maskK = Long.reverse(-4611686018427387904L);
        maskL = Integer.reverse(536870912);
        flagM = Integer.reverse(-1);
        seedN = Long.reverse(8658035023118791486L);
        maskO = 2560 >>> 73 | 2560 << -73;
        flagP = Integer.reverse(-1);
        seedQ = Long.reverse(8658035023118791486L);
        countR = Integer.reverse(0);
        flagS = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127;
        flagT = Integer.reverse(Integer.MIN_VALUE);
        flagU = (0 >>> 16 | 0 << ~16 + 1) & ~0;
        sizeV = Integer.reverse(1610612736);
        sizeW = (98304 >>> 174 | 98304 << -174) & ~0;
        decryptedStrings = new String[sizeV];
        encryptedStrings = new String[sizeW];
        initStrings();
        instance = new FileInitializer();
    }

    // Looked up reflectively by its name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 3L ^ 0x7d3a6ab0452161d6L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 125, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileInitializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 80, 67), FileInitializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 80, 66) + name + StringDecoder7.B("", (byte) 80, 66) + type.toString(), e);
        }
    }

    @Override
    public boolean shouldPerform(PluginHost host) {
        val session = ConfigKeys.instance.session();
        return session != null && session.isAvailable() ? (flagT & 1) != 0 : (flagU & 1) != 0;
    }

    @SneakyThrows
    private static void initStrings() {
        keySeed = 8993485788685657117L;
        long key = keySeed ^ 0x7d3a6ab0452161d6L;
        val cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        val keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (int) (key >>> 56);
        for (int pos = 1; pos < 8; pos++) {
            keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        val count = 1;
        for (int i = 0; i < count; i++) {
            switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 96, 66);
                    encryptedStrings[1] = StringDecoder7.F("", (byte) 96, 70);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 96, 66);
                    encryptedStrings[3] = StringDecoder7.E("", (byte) 96, 69);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 96, 68);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 96, 66);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 96, 69);
                    encryptedStrings[1] = StringDecoder7.F("", (byte) 96, 70);
                    encryptedStrings[2] = StringDecoder7.D("", (byte) 96, 68);
                    encryptedStrings[3] = StringDecoder7.C("", (byte) 96, 67);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 96, 67);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 96, 65);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 96, 68);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 96, 69);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getName() {
        return decryptName(baseIndex, seedValue);
    }

    @Override
    public void perform(PluginHost host) {
        val keys = ConfigKeys.instance;
        val session = keys.session();
        File file = new File(((SqlAccountLoader) session).getDataFolder(), decryptFileName(fileNameIndex & flagD, flagE));
        if (file.exists()) {
            return;
        }

        ConsoleLogger.log(ServerEnvironment.isSecondaryFlagSet() ? decryptLogPrefix(flagF & flagG, seedH) + keys.getName() + decryptLogInfix(flagI, seedJ ^ maskK) : decryptLogAltPrefix(maskL & flagM, seedN) + keys.getName() + decryptLogAltSuffix(maskO & flagP, seedQ), new Object[countR]);
        session.configure(null, flagS != 0);
        try {
            FileIo.createFile(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String decryptName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(FileInitializer.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptMethodType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptFileName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLogPrefix(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLogInfix(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLogAltPrefix(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLogAltSuffix(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
}
