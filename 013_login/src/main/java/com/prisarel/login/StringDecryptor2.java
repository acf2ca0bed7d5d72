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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor2 {

    private static long maskAh = Long.reverse(-8202008369852502402L);
    private static long maskH = Long.reverse(-6917529027641081856L);
    private static long maskD = Long.reverse(-6917529027641081856L);
    private static long maskG = Long.reverse(-8202008369852502402L);
    private static long maskZ = Long.reverse(-8202008369852502402L);
    private static long maskX = Long.reverse(-6917529027641081856L);
    private static int maskAb = Integer.reverse(-1879048192);
    private static long maskO = Long.reverse(-8202008369852502402L);
    private static long maskAm = Long.reverse(-6917529027641081856L);
    private static int maskAg = Integer.reverse(-805306368);
    private static String[] decryptedStrings;
    private static long maskAl = Long.reverse(-8202008369852502402L);
    private static int stringCount;
    private static int maskK = Integer.rotateRight(96, 37);
    private static int maskI = Integer.rotateRight(64, 229);
    private static long maskW = Long.reverse(-8202008369852502402L);
    private static int maskY = Integer.reverse(268435456);
    private static int maskE = Integer.reverse(-2147483648);
    private static int dirNameSeed = Integer.rotateRight(0, 145);
    private static long maskB = Long.reverse(-8202008369852502402L);
    private static int maskAe;
    private static int maskQ;
    private static long maskU;
    private static long maskP;
    private static long maskAf;
    private static int decryptedCount;
    private static int maskS;
    private static long maskL;
    private static int maskAj;
    private static long maskT;
    private static long maskJ;
    private static int maskAk;
    private static long maskAd;
    private static int maskV;
    private static int maskN;
    private static long keySeed;
    private static long maskR;
    private static long maskAi;
    private static long maskM;
    private static int maskF;
    private static int maskAc;
    private static String[] encryptedStrings;
    private static long maskAa;

    // Bootstrap that binds each call site to the decryption method a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String handle, MethodType type) {
        try {
            MethodHandle resolved = caller.findStatic(
                    StringDecryptor2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("", (byte) 16, 65),
                            StringDecryptor2.class.getClassLoader()));

            return new MutableCallSite(resolved.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.D("", (byte) 16, 68) + handle + StringDecoder7.D("", (byte) 16, 68)
                            + type.toString(),
                    e);
        }
    }

    public static boolean createDirectories(EventDispatcher plugin) {
        File d = plugin.getDataFolder();
        prepareFile(plugin, plugin.getSettingsFile(), null);
        new File(d, resolveText0(dirNameSeed, (maskB ^ maskD))).mkdirs();
        return AuthProviderHolder.initialize(plugin, maskE != 0);
    }

    public static void prepareFile(EventDispatcher plugin, ValueReader fileBuilder,
            LocaleLookup locale) {
        if (fileBuilder.exists())
            return;
        if (locale == null) {
            File languages = new File(plugin.getDataFolder().getParentFile(), resolveText1(maskF, (maskG ^ maskH)));
            if (languages.exists() && languages.isDirectory()) {

                ValueReader seyml = new ValueReader(resolveText2(maskI, maskJ), languages);
                if (seyml.contains(resolveText3(maskK, (maskL ^ maskM)))) {

                    String languageValue = seyml.getString(resolveText4(maskN, (maskO ^ maskP)));
                    if (languageValue != null) {
                        if (!languageValue.endsWith(resolveText5(maskQ, maskR))) {
                            languageValue += resolveText6(maskS, (maskT ^ maskU));
                        }
                        locale = LocaleLookup.fromTag(languageValue);
                    }
                }
            }
        }
        if (locale == null) {
            LoginState state = SessionHolder.current();
            if (state != null) {
                switch (state) {
                    case PT:
                        locale = LocaleLookup.PT;
                        break;
                    case ES:
                        locale = LocaleLookup.ES;
                        break;
                    case FR:
                        locale = LocaleLookup.FR;
                        break;
                    case FI:
                        locale = LocaleLookup.FI;
                        break;
                    case CN:
                        locale = LocaleLookup.CN;
                        break;
                }
            }
        }
        if (locale == null) {
            locale = LocaleLookup.ES;
        }

        if (fileBuilder
                .extract(resolveText7(maskV, (maskW ^ maskX)) + locale.fileName + resolveText8(maskY, (maskZ ^ maskAa)))) {
            Logger2.info(resolveText9((maskAb & maskAc), maskAd) + fileBuilder.getFile().getName()
                    + resolveText10(maskAe, maskAf));
            FileCache2 cfg = plugin
                    .getConfigManager().getConfig();
            cfg.putBoolean(resolveText11(maskAg, (maskAh ^ maskAi)), maskAj != 0);
            cfg.putString(resolveText12(maskAk, (maskAl ^ maskAm)), locale.tag);
            cfg.save();
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        key ^= 5L ^ 0xc47fd1cc64c42dcbL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 14, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            SecretKey desKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, desKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 9112071223205508209L;
            long seed = keySeed ^ 0xc47fd1cc64c42dcbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((seed << i * 8) >>> 56);
            }
            SecretKey desKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, desKey, new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 116, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 116, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 116, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 116, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        maskF = Integer.reverse(-2147483648);
        maskJ = Long.reverse(3327206676215967358L);
        maskL = Long.reverse(-8202008369852502402L);
        maskM = Long.reverse(-6917529027641081856L);
        maskN = Integer.reverse(536870912);
        maskP = Long.reverse(-6917529027641081856L);
        maskQ = Integer.reverse(-1610612736);
        maskR = Long.reverse(3327206676215967358L);
        maskS = Integer.rotateRight(1536, 40);
        maskT = Long.reverse(-8202008369852502402L);
        maskU = Long.reverse(-6917529027641081856L);
        maskV = Integer.rotateRight(3670016, 19);
        maskAa = Long.reverse(-6917529027641081856L);
        maskAc = Integer.rotateRight(-1, 46);
        maskAd = Long.reverse(3327206676215967358L);
        maskAe = Integer.rotateRight(640, 166);
        maskAf = Long.reverse(3327206676215967358L);
        maskAi = Long.reverse(-6917529027641081856L);
        maskAj = Integer.rotateRight(2, 129);
        maskAk = Integer.reverse(805306368);
        decryptedCount = Integer.rotateRight(3407872, 210);
        stringCount = Integer.reverse(-1342177280);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[stringCount];
        initEncryptedStrings();
    }

    private static String resolveText0(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(0);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        0,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static MethodHandle resolveHandle() {
        LinkageCell binding = LinkageCell.cells.get(1);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        1,
                        MethodHandles.lookup().findStatic(
                                StringDecryptor2.class, "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                binding = LinkageCell.store(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                binding = LinkageCell.store(1, null, e);
            }
        }
        return (MethodHandle) binding.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String resolveText1(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(2);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        2,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String resolveText2(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(3);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        3,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String resolveText3(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(4);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        4,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String resolveText4(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(5);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        5,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String resolveText5(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(6);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        6,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String resolveText6(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(7);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        7,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String resolveText7(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(8);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        8,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String resolveText8(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(9);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        9,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String resolveText9(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(10);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        10,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String resolveText10(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(11);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        11,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String resolveText11(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(12);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        12,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String resolveText12(int uno, long dos) {
        LinkageCell binding = LinkageCell.cells.get(13);
        if (binding == null) {
            try {
                binding = LinkageCell.store(
                        13,
                        LinkageCell.link(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                binding = LinkageCell.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(uno, dos);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(14);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell store(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, (LinkageCell) null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle factory, Object... args) {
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
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2
                        || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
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

            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }

            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
    }
}
