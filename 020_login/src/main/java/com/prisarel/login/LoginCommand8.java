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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand8 extends BaseCommand {

    private static int defaultFlags = 0 >>> 146 | 0 << -146;
    private static long siteKeyZero = Long.reverse(-8577574506292723614L);
    private static long siteKeyOne = Long.reverse(6341068275337658368L);
    private static int siteKeyTwo = Integer.reverse(Integer.MIN_VALUE);
    private static long siteKeyThree = Long.reverse(-8577574506292723614L);
    private static long siteKeyFour = Long.reverse(6341068275337658368L);
    private static int enabledFlag = 0 >>> 23 | 0 << -23;
    private static int requiresArgsFlag = 0 >>> 7 | 0 << -7;
    private static int aliasCount = Integer.reverse(1073741824);
    private static int firstIndex = 0 >>> 242 | 0 << -242;
    private static int siteKeyFive = 8 >>> 194 | 8 << -194;
    private static long siteKeySix = Long.reverse(-8577574506292723614L);
    private static long siteKeySeven = Long.reverse(6341068275337658368L);
    private static int secondIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int siteKeyEight = Integer.reverse(-1073741824);
    private static long siteKeyNine = Long.reverse(-8577574506292723614L);
    private static long siteKeyTen = Long.reverse(6341068275337658368L);
    private static int minArgCount = 4 >>> 162 | 4 << -162;
    private static int argIndex = 256 >>> 104 | 256 << -104;
    private static int keySeedOne = 128 >>> 5 | 128 << -5;
    private static long siteKeyEleven = Long.reverse(-8577574506292723614L);
    private static long siteKeyTwelve = Long.reverse(6341068275337658368L);
    private static int trueCode = Integer.reverse(Integer.MIN_VALUE);
    private static int falseCode = Integer.reverse(0);
    private static int siteKeyIndex = 5120 >>> 170 | 5120 << -170;
    private static long siteKeyThirteen = Long.reverse(-8577574506292723614L);
    private static long siteKeyFourteen = Long.reverse(6341068275337658368L);
    private static int keySeedTwo = -2147483647 >>> 30 | -2147483647 << -30;
    private static long siteKeyFifteen = Long.reverse(-8577574506292723614L);
    private static long siteKeySixteen = Long.reverse(6341068275337658368L);
    private static int noneCount = 0 >>> 242 | 0 << -242;
    private static int emptyCount = Integer.reverse(0);
    private static int stringCount = 1835008 >>> 242 | 1835008 << -242;
    private static int encryptedCount = 56 >>> 67 | 56 << -67;

    private static String[] decryptedCache = new String[stringCount];
    private static String[] encryptedStrings = new String[encryptedCount];

    private static long cipherSeed;

    // Static initializer
    static { initStrings(); }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        int i1;
        SecretKeyFactory keyFactory;
        long key1 = key ^ 0x1aL ^ 0x6dbc3ba3714ae6d7L;
        if (decryptedCache[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 27, 70));
            }
            byte[] bits = new byte[8];
            bits[0] = (byte)(key1 >>> 56L);
            for (i1 = 1; i1 < 8; ++i1) {
                bits[i1] = (byte)(key1 << i1 * 8 >>> 56L);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bits)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public LoginCommand8(LoginPlugin plugin) {
        super(plugin, siteString0(defaultFlags, siteKeyZero ^ siteKeyOne),
                siteString1(siteKeyTwo, siteKeyThree ^ siteKeyFour),
                enabledFlag != 0,
                requiresArgsFlag != 0,
                createArguments());
    }

    private static String[] createArguments() {
        String[] aliases = new String[aliasCount];
        aliases[firstIndex] = siteString2(siteKeyFive, siteKeySix ^ siteKeySeven);
        aliases[secondIndex] = siteString3(siteKeyEight, siteKeyNine ^ siteKeyTen);
        return aliases;
    }

    // Bootstrap for the string call sites; links them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand8.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 117, 69),
                            LoginCommand8.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65) + name
                    + StringDecoder7.A("", (byte) 117, 65)
                    + type.toString(), e);
        }
    }

    // Initialize strings
    private static void initStrings() {
        try {
            cipherSeed = 5045051574954127121L;
            long key = cipherSeed ^ 0x6DBC3BA3714AE6D7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bits = new byte[8];
            bits[0] = (byte)(key >>> 56L);
            for (int i1 = 1; i1 < 8; ++i1) {
                bits[i1] = (byte)(key << 8 * i1 >>> 56L);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bits)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i1 = 0; i1 < count; ++i1) {
                switch(i1) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 73, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 73, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 73, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 73, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        boolean isAdmin = (args.length > minArgCount && args[argIndex].equalsIgnoreCase(siteString4(keySeedOne, siteKeyEleven ^ siteKeyTwelve)) ? trueCode : falseCode) != 0;
        IAuth iAuth = isAdmin ? AuthFlowController.alternate(plugin) : AuthFlowController.primary(plugin);
        if (iAuth.isSuccessful()) {
            Messenger2.sendMessage(sender, MessageKey.SUCCESS, new Object[emptyCount]);
            Messenger2.playSoundDefault(sender, LogLevel.SUCCESS);
        } else {
            Messenger2.sendFormatted(sender, isAdmin ? siteString5(siteKeyIndex, siteKeyThirteen ^ siteKeyFourteen) : siteString6(keySeedTwo, siteKeyFifteen ^ siteKeySixteen), new Object[noneCount]);
            Messenger2.playSoundDefault(sender, LogLevel.FAILURE);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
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
            } catch (Error e1) {
                throw e1;
            } catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e1) {
                throw e1;
            } catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError e1 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                e1 = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                e1 = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                e1 = new NoSuchFieldError(e.getMessage());
            }
            e1.initCause(e.getCause() == null ? e : e.getCause());
            return e1;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String siteString0(int i, long j) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand8.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteString1(int i, long j) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString2(int i, long j) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString3(int i, long j) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString4(int i, long j) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString5(int i, long j) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString6(int i, long j) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
