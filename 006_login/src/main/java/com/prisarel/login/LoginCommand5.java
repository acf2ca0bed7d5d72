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

public class LoginCommand5 extends BaseCommand {

    private static long keyD;
    private static long seedAz;
    private static long unique;
    private static long defaultUnique;
    private static long keyH;
    private static int mask1;
    private static long timeout2;
    private static int keyPartOne = (Integer.reverse(0) << 1 | Integer.reverse(0) >>> 31) & ~0;
    private static int keyG;
    private static int token;
    private static long defaultAsync = Long.reverse(2171965327658410822L);
    private static int shiftD;
    private static long seedBf;
    private static int keyE;
    private static long seedAx;
    private static long seedBd;
    private static long keyF;
    private static long shiftC;
    private static int maskAq;
    private static int decodedSize;
    private static int resultBlocked;
    private static long shiftA;
    private static int maskAs;
    private static String[] encodedStrings;
    private static long shiftB;
    private static long timeout;
    private static long seedAw;
    private static int maskB;
    private static long keyB;
    private static int maskAt;
    private static int maskD;
    private static int sizeBi;
    private static String[] decryptedCache;
    private static long seedBc;
    private static long seedBg;
    private static int asyncBit;
    private static int maskC;
    private static int sizeBh;
    private static int resultNone;
    private static long sizeA;
    private static int maskAv;
    private static int keyC;
    private static int keyK;
    private static long async;
    private static int keyI;
    private static long seedAu;
    private static int maskAp;
    private static long seedAn;
    private static long encodedSize;
    private static long seedAh;
    private static int maskAj;
    private static long allBits;
    private static long seedAo;
    private static int keyL;
    private static long seedBa;
    private static int maskAm;
    private static long seedAr;
    private static int maskAy;
    private static long keyJ;
    private static long shiftE;
    private static int keyA;

    static {
        timeout2 = Long.reverse(-3602879701896396800L);
        maskB = Integer.reverse(0);
        keyA = 8388608 >>> 247 | 8388608 << ~247 + 1;
        asyncBit = (131072 >>> 81 | 131072 << -81) & ~0;
        maskC = (Integer.reverse(0) << 22 | Integer.reverse(0) >>> 10) & ~0;
        maskD = (32768 >>> 175 | 32768 << -175) & ~0;
        keyB = Long.reverse(-3448527007299968186L);
        resultNone = Integer.reverse(1073741824);
        resultBlocked = (Integer.reverse(-1) << 20 | Integer.reverse(-1) >>> 12) & ~0;
        shiftA = Long.reverse(-3448527007299968186L);
        keyC = Integer.reverse(-1073741824);
        shiftB = Long.reverse(2171965327658410822L);
        keyH = Long.reverse(-3602879701896396800L);
        keyI = Integer.reverse(536870912);
        shiftC = Long.reverse(2171965327658410822L);
        keyD = Long.reverse(-3602879701896396800L);
        shiftD = 160 >>> 229 | 160 << -229;
        allBits = Long.reverse(-3448527007299968186L);
        keyE = (12288 >>> 75 | 12288 << -75) & ~0;
        shiftE = Long.reverse(2171965327658410822L);
        keyJ = Long.reverse(-3602879701896396800L);
        keyK = 14336 >>> 43 | 14336 << ~43 + 1;
        sizeA = Long.reverse(2171965327658410822L);
        keyF = Long.reverse(-3602879701896396800L);
        keyG = Integer.reverse(268435456);
        decodedSize = (Integer.reverse(-1) << 3 | Integer.reverse(-1) >>> 29) & ~0;
        encodedSize = Long.reverse(-3448527007299968186L);
        keyL = Integer.reverse(-1879048192);
        seedAh = Long.reverse(2171965327658410822L);
        timeout = Long.reverse(-3602879701896396800L);
        maskAj = Integer.reverse(1342177280);
        unique = Long.reverse(2171965327658410822L);
        async = Long.reverse(-3602879701896396800L);
        maskAm = Integer.reverse(-805306368);
        seedAn = Long.reverse(2171965327658410822L);
        seedAo = Long.reverse(-3602879701896396800L);
        maskAp = 12582912 >>> 180 | 12582912 << -180;
        maskAq = Integer.reverse(-1);
        seedAr = Long.reverse(-3448527007299968186L);
        maskAs = 3407872 >>> 178 | 3407872 << -178;
        maskAt = Integer.reverse(-1);
        seedAu = Long.reverse(-3448527007299968186L);
        maskAv = (-536870912 >>> 124 | -536870912 << -124) & ~0;
        seedAw = Long.reverse(2171965327658410822L);
        seedAx = Long.reverse(-3602879701896396800L);
        maskAy = Integer.reverse(-268435456);
        seedAz = Long.reverse(2171965327658410822L);
        seedBa = Long.reverse(-3602879701896396800L);
        token = Integer.reverse(134217728);
        seedBc = Long.reverse(2171965327658410822L);
        seedBd = Long.reverse(-3602879701896396800L);
        mask1 = (285212672 >>> 120 | 285212672 << ~120 + 1) & ~0;
        seedBf = Long.reverse(2171965327658410822L);
        seedBg = Long.reverse(-3602879701896396800L);
        sizeBh = Integer.reverse(1207959552);
        sizeBi = (536870913 >>> 28 | 536870913 << -28) & ~0;
        decryptedCache = new String[sizeBh];
        encodedStrings = new String[sizeBi];
        initEncodedStrings();
    }

    public LoginCommand5(CommandContext context) {
        super(context,
                siteString0(
                        keyPartOne,
                        defaultAsync ^ timeout2
                ),
                null,
                maskB != 0,
                keyA != 0,
                createAliases()
        );
    }

    private static String[] createAliases() {
        String[] aliases = new String[asyncBit];
        aliases[maskC] = siteString1(maskD, keyB);
        return aliases;
    }

    private void sendStatus(CommandSender3 sender) {
        int kind = plugin.getContext().getKind();
        int level = plugin.getLoginState().getLevel();
        if (isFlagSet()) {
            switch (kind) {
                case 1:
                    sender.sendMessage(
                            siteString2(
                                    maskAm,
                                    seedAn ^ seedAo
                            )
                    );
                    break;
                case 9:
                    sender.sendMessage(
                            siteString3(
                                    maskAj,
                                    unique ^ async
                            )
                    );
                    break;
                default:
                    sender.sendMessage(
                            siteString4(
                                    maskAp & maskAq,
                                    seedAr
                            )
                    );
                    break;
            }
            sender.sendMessage(
                    siteString5(
                            maskAs & maskAt,
                            seedAu
                    ) + TextFormatter.formatLong(level)
            );
        } else {
            switch (kind) {
                case 1:
                    sender.sendMessage(
                            siteString6(
                                    maskAy,
                                    seedAz ^ seedBa
                            )
                    );
                    break;
                case 9:
                    sender.sendMessage(
                            siteString7(
                                    maskAv,
                                    seedAw ^ seedAx
                            )
                    );
                    break;
                default:
                    sender.sendMessage(
                            siteString8(
                                    token,
                                    seedBc ^ seedBd
                            )
                    );
                    break;
            }
            sender.sendMessage(
                    siteString9(
                            mask1,
                            seedBf ^ seedBg
                    ) + TextFormatter.formatLong(level)
            );
        }
    }

    // Decrypts the encoded string at index with a key derived from seed and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedSeed = seed ^ 0x73 ^ 0x76DF96EDE28F0673L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 48, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedSeed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (mixedSeed << byteIndex * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        sender.sendMessage(
                siteString10(
                        resultNone & resultBlocked,
                        shiftA
                )
        );
        sender.sendMessage(
                siteString11(
                        keyC,
                        shiftB ^ keyH
                ) + plugin.getName()
                        + siteString12(
                        keyI,
                        shiftC ^ keyD
                ) + plugin.getVersion()
                        + siteString13(
                        shiftD,
                        allBits
                ) + plugin.getContext().isRegistered()
                        + siteString14(
                        keyE,
                        shiftE ^ keyJ
                )
        );
        sender.sendMessage(
                siteString15(
                        keyK,
                        sizeA ^ keyF
                )
        );
        sender.sendMessage(
                siteString16(
                        keyG & decodedSize,
                        encodedSize
                )
        );
        sendStatus(sender);
        sender.sendMessage(
                siteString17(
                        keyL,
                        seedAh ^ timeout
                )
        );
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(LoginCommand5.class,
                            new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("", (byte) 44, 68),
                                    LoginCommand5.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 44, 69) + name
                    + StringDecoder7.E("", (byte) 44, 69) + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            defaultUnique = 7117607006872675448L;
            long keyBits = defaultUnique ^ 0x76DF96EDE28F0673L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (keyBits << byteIndex * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            int caseIndex = 1;
            for (int stage = 0; stage < caseIndex; ++stage) {
                switch (stage) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 28, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 28, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 28, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 28, 65);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 28, 67);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 28, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 28, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 28, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 28, 65);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 28, 67);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 28, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 28, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 28, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call sites and handles, one cell per site.
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage made = new Linkage(value, error);
            cells.compareAndSet(cell, null, made);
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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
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

    private static String siteString0(int key, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup()
                        .findStatic(LoginCommand5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteString1(int key, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString2(int key, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString3(int key, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString4(int key, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString5(int key, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString6(int key, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString7(int key, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString8(int key, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString9(int key, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString10(int key, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString11(int key, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString12(int key, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString13(int key, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString14(int key, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString15(int key, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString16(int key, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString17(int key, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

}
