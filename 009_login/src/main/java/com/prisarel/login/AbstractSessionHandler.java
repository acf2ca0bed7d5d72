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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class AbstractSessionHandler implements SessionHandler, PluginProvider2 {
    private static int attributes;
    private static long keyLongAc;
    private static int context;
    private static long keyLongAf;
    private static int handleArrayLength;
    private static String[] decodedStrings;
    private static int keyIntAa2;
    private static long keyLongG;
    private static long keyLongL;
    private static int keyIntAj;
    private static long counter;
    private static long keyLongAi;
    private static int encodedArrayLength;
    private static int keyIntZ;
    private static long keyLongY;
    private static int keyIntAe;
    private static int keyIntJ;
    private static int keyIntAd;
    private static int argCountAl;
    private static long encodedStrings2;
    private static int keyIntAh;
    private static int keyIntT;
    private static int keyIntH;
    private static int keyIntAg;
    private static long keyLongAk;
    private static long keyLongP;
    private static long keyLongX;
    private static int encryptedStrings;
    private static long keyLongAb;
    private static long keyLongK;
    private static int keyIntS;
    private static long keyLongQ;
    private static int decryptedStrings = (0 >>> 126 | 0 << ~126 + 1) & ~0;
    private static int keyIntW;
    private static String[] encodedStrings;
    private static int cipherKey;
    private static long keyLongI;
    private static long keyLongD;
    private static int keyIntV;
    private static long keyLongN;
    private static int siteArrayLength;
    private static int maskAm;

    @Getter
    private final PluginContext plugin;
    @Getter
    private final String maskA;

    static {
        // Table indexes, array lengths and string keys
        encryptedStrings = Integer.reverse(-1);
        keyLongD = Long.reverse(-2072077753339110815L);
        context = Integer.reverse(Integer.MIN_VALUE);
        encodedStrings2 = Long.reverse(6142487966984673889L);
        keyLongG = Long.reverse(-5332261958806667264L);
        keyIntH = (1 >>> 191 | 1 << ~191 + 1) & ~0;
        keyLongI = Long.reverse(-2072077753339110815L);
        keyIntJ = Integer.reverse(-1073741824);
        keyLongK = Long.reverse(6142487966984673889L);
        keyLongL = Long.reverse(-5332261958806667264L);
        attributes = 4096 >>> 10 | 4096 << ~10 + 1;
        keyLongN = Long.reverse(-2072077753339110815L);
        cipherKey = Integer.reverse(-1610612736);
        keyLongP = Long.reverse(6142487966984673889L);
        keyLongQ = Long.reverse(-5332261958806667264L);
        handleArrayLength = Integer.reverse(1073741824);
        keyIntS = 0 >>> 24 | 0 << -24;
        keyIntT = 2048 >>> 43 | 2048 << -43;
        siteArrayLength = 65536 >>> 47 | 65536 << -47;
        keyIntV = Integer.reverse(0);
        keyIntW = (192 >>> 229 | 192 << -229) & ~0;
        keyLongX = Long.reverse(6142487966984673889L);
        keyLongY = Long.reverse(-5332261958806667264L);
        keyIntZ = (32 >>> 197 | 32 << ~197 + 1) & ~0;
        keyIntAa2 = (7340032 >>> 244 | 7340032 << ~244 + 1) & ~0;
        keyLongAb = Long.reverse(6142487966984673889L);
        keyLongAc = Long.reverse(-5332261958806667264L);
        keyIntAd = 1048576 >>> 49 | 1048576 << ~49 + 1;
        keyIntAe = -1 >>> 179 | -1 << -179;
        keyLongAf = Long.reverse(-2072077753339110815L);
        keyIntAg = (72 >>> 3 | 72 << ~3 + 1) & ~0;
        keyIntAh = Integer.reverse(-1);
        keyLongAi = Long.reverse(-2072077753339110815L);
        keyIntAj = (80 >>> 35 | 80 << -35) & ~0;
        keyLongAk = Long.reverse(-2072077753339110815L);
        argCountAl = Integer.reverse(0);
        maskAm = Integer.reverse(-805306368);
        encodedArrayLength = 11264 >>> 138 | 11264 << ~138 + 1;
        decodedStrings = new String[maskAm];
        encodedStrings = new String[encodedArrayLength];
        initEncodedStrings();
    }

    // Call-site bootstrap: links each site to the static string lookup method "a"
    private static Object bootstrap(MethodHandles.Lookup l, String member, MethodType actual) {
        try {
            return new MutableCallSite(l.findStatic(AbstractSessionHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 15, 66), AbstractSessionHandler.class.getClassLoader())).asType(actual));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 15, 70) + member + StringDecoder7.E("", (byte) 15, 69)
                    + actual.toString(), ex);
        }
    }

    @Override
    public void dispatch(LoginPlugin plugin, PlayerSession6 playerSession, ClientSession serverSession, MessageChannel recorder, ModeEnum message) {
        if (message == ModeEnum.PRIMARY) {
            CommandRouter router = (CommandRouter) PlatformRegistry.instance.getRouter();
            try {
                String commandName = router.getCommandName();
                String[] arguments = new String[siteArrayLength];
                arguments[keyIntV] = decryptSite0(keyIntW, keyLongX ^ keyLongY);
                arguments[keyIntZ] = maskA;
                router.execute(playerSession, commandName, arguments);
            } catch (Exception ex) {
                serverSession.getSender().sendNotice(decryptSite1(keyIntAa2, keyLongAb ^ keyLongAc));
                PluginLogger.log(decryptSite2(keyIntAd & keyIntAe, keyLongAf)
                        + router.getCommandName().toLowerCase(Locale.ENGLISH)
                        + decryptSite3(keyIntAg & keyIntAh, keyLongAi) + playerSession.getName()
                        + decryptSite4(keyIntAj, keyLongAk), ex, new Object[argCountAl]);
            }
        }
        PluginProvider2.super.dispatch(plugin, playerSession, serverSession, recorder, message);
    }

    @Override
    public StringDecryptor3[] createDecryptors(LoginPlugin plugin, PlayerSession6 playerSession, ClientSession serverSession, MessageChannel recorder) {
        String s1;
        String s2;
        String s3;
        if (serverSession.isEnabled()) {
            s1 = decryptSite5(decryptedStrings & encryptedStrings, keyLongD);
            s2 = decryptSite6(context, encodedStrings2 ^ keyLongG);
            s3 = decryptSite7(keyIntH, keyLongI);
        } else {
            s1 = decryptSite8(keyIntJ, keyLongK ^ keyLongL);
            s2 = decryptSite9(attributes, keyLongN);
            s3 = decryptSite10(cipherKey, keyLongP ^ keyLongQ);
        }
        prepare(plugin, playerSession, serverSession, recorder);
        StringDecryptor3[] decryptors = new StringDecryptor3[handleArrayLength];
        decryptors[keyIntS] = new StringDecryptor3(ModeEnum.PRIMARY, new StringVault(s1, s3));
        decryptors[keyIntT] = new StringDecryptor3(ModeEnum.SECONDARY, new StringVault(s2, null));
        return decryptors;
    }

    private static void initEncodedStrings() {
        try {
            counter = -8765732485695701846L;
            long key = counter ^ 0xfff6f7f97b840d6aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int total = 1;
            for (int step = 0; step < total; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 4, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 4, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw ensureUnchecked(throwable);
        }
    }

    public abstract void prepare(LoginPlugin plugin, PlayerSession6 playerSession, ClientSession serverSession, MessageChannel recorder);

    // Looked up by name from the call-site bootstrap; decrypts and caches one entry of the string table
    private static String a(int m, long cipherKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = cipherKey ^ 0x6dL ^ 0xfff6f7f97b840d6aL;
        if (decodedStrings[m] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 3, 70));
            }
            byte[] cipherKeyBytes = new byte[8];
            cipherKeyBytes[0] = (byte) (int) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                cipherKeyBytes[i] = (byte) (int) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(cipherKeyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[m] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[m])), StandardCharsets.UTF_8);
        }
        return decodedStrings[m];
    }

    private static <T extends Throwable> RuntimeException ensureUnchecked(Throwable x) throws T {
        throw (T) x;
    }

    private static String decryptSite0(int site, long index) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.store(0, LinkageCell.link(bootstrap(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, index);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    private static MethodHandle bootstrap() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.store(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractSessionHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException rex) {
                cell = LinkageCell.store(1, null, LinkageCell.failure(rex));
            } catch (LinkageError error) {
                cell = LinkageCell.store(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptSite1(int x, long y) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.store(2, LinkageCell.link(bootstrap(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    private static String decryptSite2(int x, long y) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.store(3, LinkageCell.link(bootstrap(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    private static String decryptSite3(int x, long y) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.store(4, LinkageCell.link(bootstrap(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    private static String decryptSite4(int x, long y) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.store(5, LinkageCell.link(bootstrap(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    private static String decryptSite5(int x, long y) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.store(6, LinkageCell.link(bootstrap(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    private static String decryptSite6(int x, long y) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.store(7, LinkageCell.link(bootstrap(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    private static String decryptSite7(int x, long y) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.store(8, LinkageCell.link(bootstrap(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    private static String decryptSite8(int x, long y) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.store(9, LinkageCell.link(bootstrap(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    private static String decryptSite9(int x, long y) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.store(10, LinkageCell.link(bootstrap(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    private static String decryptSite10(int x, long y) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.store(11, LinkageCell.link(bootstrap(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw LinkageCell.passThrough(throwable);
        }
    }

    // Lazily linked call sites and handles, one cell per site
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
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

        static LinkageError failure(ReflectiveOperationException rex) {
            if (rex.getCause() instanceof LinkageError) {
                return (LinkageError) rex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(rex.getMessage());
            if (rex instanceof IllegalAccessException) {
                error = new IllegalAccessError(rex.getMessage());
            }
            if (rex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(rex.getMessage());
            }
            if (rex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(rex.getMessage());
            }
            error.initCause(rex.getCause() == null ? rex : rex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
