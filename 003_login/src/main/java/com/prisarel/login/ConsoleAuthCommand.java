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

public class ConsoleAuthCommand extends CommandBase {

    public ConsoleAuthCommand(CommandOwner owner) {
        super(owner, siteString7(retryFlag, obfuscatedKeyD ^ constantLongE),
                siteString8(constantIntF & constantIntG, constantLongH),
                constantIntI != 0, constantIntJ != 0,
                new String[emptyArraySize]);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        if (sender instanceof AuthPlayer) {
            Messenger2.send(sender, MessageKey.NOT_FOR_PLAYERS, new Object[zeroIndexL]);
            return;
        }

        if (args.length != oneConstantM) {
            Object[] usageArgs = new Object[twoConstantN];
            usageArgs[zeroIndexO] = siteString0(constantIntP, constantLongQ ^ constantLongR)
            + getName3().toLowerCase(Locale.ENGLISH)+
            siteString1(shiftAmountS & maskT, keyU);
            Messenger2.send(sender, MessageKey.USAGE, usageArgs);
            return;
        }

        AuthPlayer playerToRegister = commandRegistry.getPlayers().find(args[argIndexV]);
        if (playerToRegister == null) {
            Messenger2.send(sender, MessageKey.PLAYER_NOT_FOUND, new Object[zeroIndexW]);
            return;
        }

        SessionCache sessionCache = commandRegistry.getSessionCache();
        Session session = sessionCache.lookup(playerToRegister).getSession();
        if (!session.isReady()) {
            Object[] messageArgs = new Object[arrayLengthX];
            messageArgs[zeroIndexY] = playerToRegister.getName();
            Messenger2.send(sender, MessageKey.SESSION_NOT_READY, messageArgs);
            return;
        }

        if (sessionCache.isActive(playerToRegister)) {
            Object[] messageArgs = new Object[arraySizeZ];
            messageArgs[zeroIndexAa] = playerToRegister.getName();
            Messenger2.send(sender, MessageKey.SESSION_ACTIVE, messageArgs);
            return;
        }

        commandRegistry.getAuthService().handle(session, playerToRegister, flagAb != 0, flagAc != 0);

        String token = session.getToken();
        Messenger2.sendRaw(sender, siteString2(maskAd & maskAe, constantLongAf)+token+siteString3(constantIntAg, constantLongAh ^ constantLongAi), new Object[argCountAj]);
        RegisterMessages.log(siteString4(sizeAk, constantLongAl ^ constantLongAm)+token+siteString5(constantIntAn, constantLongAo ^ constantLongAp)+sender.getName()+siteString6(shiftAq, constantLongAr), new Object[zeroIndexAs]);
    }

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int decryptedCount;
    private static long cipherKey;

    private static long obfuscatedKeyD;
    private static long constantLongE;
    private static int constantIntF;
    private static int constantIntG;
    private static long constantLongH;
    private static int constantIntI;
    private static int constantIntJ;
    private static int emptyArraySize;
    private static int zeroIndexL;
    private static int oneConstantM;
    private static int twoConstantN;
    private static int zeroIndexO;
    private static int constantIntP;
    private static long constantLongQ;
    private static long constantLongR;
    private static int shiftAmountS;
    private static int maskT;
    private static long keyU;
    private static int argIndexV;
    private static int zeroIndexW;
    private static int arrayLengthX;
    private static int zeroIndexY;
    private static int arraySizeZ;
    private static int zeroIndexAa;
    private static int flagAb;
    private static int flagAc;
    private static int maskAd;
    private static int maskAe;
    private static long constantLongAf;
    private static int constantIntAg;
    private static long constantLongAh;
    private static long constantLongAi;
    private static int argCountAj;
    private static int sizeAk;
    private static long constantLongAl;
    private static long constantLongAm;
    private static int constantIntAn;
    private static long constantLongAo;
    private static long constantLongAp;
    private static int shiftAq;
    private static long constantLongAr;
    private static int zeroIndexAs;
    private static int retryFlag;

    // Decrypts the string at the given index once and caches it.
    private static String a(int p0, long p1) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long cipherKey = p1 ^ 0x2cL ^ 0xa02a391758410e0dL;
        if (ConsoleAuthCommand.decryptedStrings[p0] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception x) {
                throw new RuntimeException(StringDecoder7.E("", (byte)34, 69));
            }
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte)(cipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                rawKey[i] = (byte)(cipherKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            ConsoleAuthCommand.decryptedStrings[p0] = new String(cipher.doFinal(Base64.getDecoder().decode(ConsoleAuthCommand.encryptedStrings[p0])), StandardCharsets.UTF_8);
        }
        return ConsoleAuthCommand.decryptedStrings[p0];
    }

    private static void initEncryptedStrings() {
        try {
            ConsoleAuthCommand.cipherKey = 8003979737699432065L;
            final long cipherKey = ConsoleAuthCommand.cipherKey ^ 0xa02a391758410e0dL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] rawKey = new byte[8];
            rawKey[0] = (byte)(cipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                rawKey[i] = (byte)(cipherKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int i = 0; i < passCount; ++i) {
                switch (i) {
                    case 0: {
                        ConsoleAuthCommand.encryptedStrings[0] = StringDecoder7.C("", (byte)22, 67);
                        ConsoleAuthCommand.encryptedStrings[1] = StringDecoder7.B("", (byte)22, 66);
                        ConsoleAuthCommand.encryptedStrings[2] = StringDecoder7.D("", (byte)22, 68);
                        ConsoleAuthCommand.encryptedStrings[3] = StringDecoder7.C("", (byte)22, 67);
                        ConsoleAuthCommand.encryptedStrings[4] = StringDecoder7.C("", (byte)22, 67);
                        ConsoleAuthCommand.encryptedStrings[5] = StringDecoder7.C("", (byte)22, 67);
                        ConsoleAuthCommand.encryptedStrings[6] = StringDecoder7.F("", (byte)22, 70);
                        ConsoleAuthCommand.encryptedStrings[7] = StringDecoder7.E("", (byte)22, 69);
                        ConsoleAuthCommand.encryptedStrings[8] = StringDecoder7.C("", (byte)22, 67);
                        break;
                    }
                    case 1: {
                        ConsoleAuthCommand.encryptedStrings[0] = StringDecoder7.B("", (byte)22, 66);
                        ConsoleAuthCommand.encryptedStrings[1] = StringDecoder7.B("", (byte)22, 66);
                        ConsoleAuthCommand.encryptedStrings[2] = StringDecoder7.A("", (byte)22, 65);
                        ConsoleAuthCommand.encryptedStrings[3] = StringDecoder7.E("", (byte)22, 69);
                        ConsoleAuthCommand.encryptedStrings[4] = StringDecoder7.C("", (byte)22, 67);
                        ConsoleAuthCommand.encryptedStrings[5] = StringDecoder7.A("", (byte)22, 65);
                        ConsoleAuthCommand.encryptedStrings[6] = StringDecoder7.E("", (byte)22, 69);
                        ConsoleAuthCommand.encryptedStrings[7] = StringDecoder7.F("", (byte)22, 70);
                        ConsoleAuthCommand.encryptedStrings[8] = StringDecoder7.A("", (byte)22, 65);
                        break;
                    }
                    case 2: {
                        ConsoleAuthCommand.encryptedStrings[0] = StringDecoder7.D("", (byte)22, 68);
                        break;
                    }
                    case 4: {
                        ConsoleAuthCommand.encryptedStrings[0] = StringDecoder7.D("", (byte)22, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Bootstrap that links each call site to the string decryptor.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConsoleAuthCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)112, 70), ConsoleAuthCommand.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte)112, 70) + name + StringDecoder7.C("", (byte)112, 67) + type.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    private static String siteString0(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ConsoleAuthCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException t) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(t));
            } catch (LinkageError m) {
                linked = LinkageCell.keep(1, null, m);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType((Class)Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, (Class)int.class, (Class)long.class);
    }

    private static String siteString1(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String siteString2(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String siteString3(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String siteString4(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String siteString5(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String siteString6(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String siteString7(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String siteString8(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells
            .compareAndSet(
                 cell,
                 null,
                 new LinkageCell(value, error)
            );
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
                Object o = bootstrap.invokeWithArguments(args);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException origException) {
            if (origException.getCause() instanceof LinkageError) {
                return (LinkageError)origException.getCause();
            }
            LinkageError m = new IncompatibleClassChangeError(origException.getMessage());
            if (origException instanceof IllegalAccessException) {
                m = new IllegalAccessError(origException.getMessage());
            }
            if (origException instanceof NoSuchMethodException) {
                m = new NoSuchMethodError(origException.getMessage());
            }
            if (origException instanceof NoSuchFieldException) {
                m = new NoSuchFieldError(origException.getMessage());
            }
            m.initCause((origException.getCause() == null) ? origException : origException.getCause());
            return m;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

    static {
        obfuscatedKeyD = Long.reverse(-9120352778074732298L);

        constantLongE = Long.reverse(3746994889972252672L);

        constantIntF = Integer.reverse(Integer.MIN_VALUE);

        constantIntG = Integer.reverse(-1);

        constantLongH = Long.reverse(-5373357888102479626L);

        constantIntI = Integer.reverse(Integer.MIN_VALUE);

        constantIntJ = Integer.reverse(0);

        emptyArraySize = Integer.reverse(0);

        zeroIndexL = 0 >>> 161 | 0 << ~161 + 1;

        oneConstantM = Integer.reverse(1073741824);

        twoConstantN = 2 >>> 33 | 2 << ~33 + 1;

        zeroIndexO = Integer.reverse(0);

        constantIntP = 131072 >>> 16 | 131072 << ~16 + 1;

        constantLongQ = Long.reverse(-9120352778074732298L);

        constantLongR = Long.reverse(3746994889972252672L);

        shiftAmountS = 96 >>> 229 | 96 << ~229 + 1;

        maskT = Integer.reverse(-1);

        keyU = Long.reverse(-5373357888102479626L);

        argIndexV = Integer.reverse(Integer.MIN_VALUE);

        zeroIndexW = Integer.reverse(0);

        arrayLengthX = Integer.reverse(Integer.MIN_VALUE);

        zeroIndexY = 0 >>> 64 | 0 << ~64 + 1;

        arraySizeZ = 64 >>> 102 | 64 << ~102 + 1;

        zeroIndexAa = Integer.reverse(0);

        flagAb = 262144 >>> 178 | 262144 << ~178 + 1;

        flagAc = Integer.reverse(Integer.MIN_VALUE);

        maskAd = 32 >>> 35 | 32 << ~35 + 1;

        maskAe = Integer.reverse(-1);

        constantLongAf = Long.reverse(-5373357888102479626L);

        constantIntAg = Integer.reverse(-1610612736);

        constantLongAh = Long.reverse(-9120352778074732298L);

        constantLongAi = Long.reverse(3746994889972252672L);

        argCountAj = 0 >>> 179 | 0 << ~179 + 1;

        sizeAk = 6291456 >>> 180 | 6291456 << ~180 + 1;

        constantLongAl = Long.reverse(-9120352778074732298L);

        constantLongAm = Long.reverse(3746994889972252672L);

        constantIntAn = Integer.reverse(-536870912);

        constantLongAo = Long.reverse(-9120352778074732298L);

        constantLongAp = Long.reverse(3746994889972252672L);

        shiftAq = 32 >>> 2 | 32 << ~2 + 1;

        constantLongAr = Long.reverse(-5373357888102479626L);

        zeroIndexAs = 0 >>> 83 | 0 << ~83 + 1;

        retryFlag = (0 >>> 8 | 0 << ~8 + 1);

        ConsoleAuthCommand.encryptedCount = (-1879048192 >>> 188 | -1879048192 << -188);
        ConsoleAuthCommand.decryptedCount = 536870913 >>> 189 | 536870913 << ~189 + 1;
        ConsoleAuthCommand.decryptedStrings = new String[ConsoleAuthCommand.encryptedCount];
        ConsoleAuthCommand.encryptedStrings = new String[ConsoleAuthCommand.decryptedCount];
        initEncryptedStrings();
    }
}
