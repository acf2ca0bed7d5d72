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

import org.bukkit.entity.Player;

public class LoginGuard implements LoginHook {

    final int id;

    @Override
    public int getId() {
        return id;
    }

    public LoginGuard(int id) {
        this.id = id;
    }

    static int seedInt09;
    static int seedInt01;
    static long seedLong03;
    static long seedLong02;
    static long seedLong04;
    static long seedLong06;
    static int seedInt03;
    static int seedInt04;
    static long seedLong01;
    static long seedLong05;
    static int seedInt05;
    static int seedInt06;
    static int seedInt07;
    static int seedInt08;
    static int seedInt13;
    static int[] constantTable;
    static int seedInt10;
    static int seedInt11;
    static int seedInt12;
    static long seedLong07;
    static long seedLong08;
    static String[] decodedStrings;
    static int seedInt02;
    static long seedLong09;
    static long seedLong10;
    static long keySeed;
    static long seedLong11;
    static int seedInt14;
    static long seedLong12;
    static String[] encodedStrings;
    static int seedInt15;
    static long seedLong13;
    static long seedLong14;
    static int seedInt16;
    static int seedInt17;
    static int seedInt18;
    static int seedInt19;
    static int seedInt20;
    static long seedLong15;
    static int seedInt21;
    static long seedLong16;
    static int seedInt22;
    static int seedInt23;

    static {
        initConstants();
        seedInt03 = Integer.reverse(constantTable[0]);
        seedInt19 = Integer.reverse(Integer.MIN_VALUE);
        seedInt22 = (constantTable[1] >>> constantTable[2] | constantTable[1] << -constantTable[2]) & constantTable[3];
        seedInt06 = Integer.reverse(Integer.MIN_VALUE);
        seedInt23 = Integer.reverse(constantTable[4]);
        seedInt14 = (constantTable[4] >>> constantTable[5] | constantTable[4] << (constantTable[5] ^ constantTable[3]) + constantTable[6]) & constantTable[3];
        seedLong11 = Long.reverse(-7025806942104743379L);
        seedLong12 = Long.reverse(8791026472627208192L);
        seedInt05 = (constantTable[7] >>> constantTable[8] | constantTable[7] << -constantTable[8]) & constantTable[3];
        seedLong09 = Long.reverse(-1981775359449787859L);
        seedInt18 = constantTable[9] >>> constantTable[10] | constantTable[9] << (constantTable[10] ^ constantTable[3]) + constantTable[6];
        seedInt01 = (constantTable[3] >>> constantTable[11] | constantTable[3] << (constantTable[11] ^ constantTable[3]) + constantTable[6]) & constantTable[3];
        seedLong03 = Long.reverse(-1981775359449787859L);
        seedInt17 = Integer.reverse(constantTable[12]);
        seedLong01 = Long.reverse(-7025806942104743379L);
        seedLong13 = Long.reverse(8791026472627208192L);
        seedInt09 = (constantTable[13] >>> constantTable[14] | constantTable[13] << -constantTable[14]) & constantTable[3];
        seedInt04 = Integer.reverse(constantTable[3]);
        seedLong16 = Long.reverse(-1981775359449787859L);
        seedInt10 = constantTable[15] >>> constantTable[16] | constantTable[15] << (constantTable[16] ^ constantTable[3]) + constantTable[6];
        seedLong04 = Long.reverse(-7025806942104743379L);
        seedLong02 = Long.reverse(8791026472627208192L);
        seedInt20 = (constantTable[17] >>> constantTable[13] | constantTable[17] << (constantTable[13] ^ constantTable[3]) + constantTable[6]) & constantTable[3];
        seedLong08 = Long.reverse(-7025806942104743379L);
        seedLong10 = Long.reverse(8791026472627208192L);
        seedInt21 = Integer.reverse(constantTable[18]);
        seedLong14 = Long.reverse(-1981775359449787859L);
        seedInt07 = Integer.reverse(constantTable[19]);
        seedLong07 = Long.reverse(-1981775359449787859L);
        seedInt13 = (constantTable[20] >>> constantTable[21] | constantTable[20] << -constantTable[21]) & constantTable[3];
        seedLong15 = Long.reverse(-1981775359449787859L);
        seedInt12 = constantTable[22] >>> constantTable[23] | constantTable[22] << -constantTable[23];
        seedInt11 = Integer.reverse(constantTable[3]);
        seedLong06 = Long.reverse(-1981775359449787859L);
        seedInt08 = constantTable[24] >>> constantTable[25] | constantTable[24] << (constantTable[25] ^ constantTable[3]) + constantTable[6];
        seedInt02 = (constantTable[3] >>> constantTable[26] | constantTable[3] << -constantTable[26]) & constantTable[3];
        seedLong05 = Long.reverse(-1981775359449787859L);
        seedInt15 = (constantTable[27] >>> constantTable[28] | constantTable[27] << (constantTable[28] ^ constantTable[3]) + constantTable[6]) & constantTable[3];
        seedInt16 = Integer.reverse(constantTable[29]);
        decodedStrings = new String[seedInt15];
        encodedStrings = new String[seedInt16];
        initStrings();
    }

    // Resolves a dynamic call site to a static method of this class.
    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginGuard.class, StringDecoder7.E("", (byte) 51, 69), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 51, 67), LoginGuard.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.A("", (byte) 51, 65)).append(name).append(StringDecoder7.C("", (byte) 51, 67)).append(type.toString())), e);
        }
    }

    // Fills the table of encrypted strings that decodeString decrypts on demand.
    static void initStrings() {
        try {
            keySeed = -5455553638106988935L;
            long key = keySeed ^ 0x1c88d9198019f6f5L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 75, 67));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 75, 68));
            byte[] keyBytes = new byte[constantTable[30]];
            keyBytes[constantTable[4]] = (byte) (key >>> constantTable[31]);
            for (int i = constantTable[6]; i < constantTable[30]; ++i) {
                keyBytes[i] = (byte) (key << i * constantTable[30] >>> constantTable[31]);
                "".length();
                if (((0x9c ^ 0x81 ^ (0xca ^ 0xc6)) & (0x2e ^ 0x2b ^ (0x5c ^ 0x48) ^ -StringDecoder7.D("", (byte) 75, 68).length())) > 0) {
                    return;
                }
            }
            cipher.init(constantTable[32], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[30]]));
            for (int limit = constantTable[6], step = constantTable[4]; step < limit; ++step) {
                switch (step) {
                    case 0: {
                        encodedStrings[constantTable[4]] = StringDecoder7.B("", (byte) 75, 66);
                        encodedStrings[constantTable[6]] = StringDecoder7.E("", (byte) 75, 69);
                        encodedStrings[constantTable[32]] = StringDecoder7.D("", (byte) 75, 68);
                        encodedStrings[constantTable[33]] = StringDecoder7.F("", (byte) 75, 70);
                        encodedStrings[constantTable[34]] = StringDecoder7.B("", (byte) 75, 66);
                        encodedStrings[constantTable[35]] = StringDecoder7.F("", (byte) 75, 70);
                        encodedStrings[constantTable[36]] = StringDecoder7.F("", (byte) 75, 70);
                        encodedStrings[constantTable[26]] = StringDecoder7.C("", (byte) 75, 67);
                        encodedStrings[constantTable[30]] = StringDecoder7.C("", (byte) 75, 67);
                        encodedStrings[constantTable[37]] = StringDecoder7.D("", (byte) 75, 68);
                        encodedStrings[constantTable[22]] = StringDecoder7.D("", (byte) 75, 68);
                        encodedStrings[constantTable[38]] = StringDecoder7.D("", (byte) 75, 68);
                        "".length();
                        if (StringDecoder7.A("", (byte) 75, 65).length() == StringDecoder7.E("", (byte) 75, 69).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encodedStrings[constantTable[4]] = StringDecoder7.E("", (byte) 75, 69);
                        encodedStrings[constantTable[6]] = StringDecoder7.A("", (byte) 75, 65);
                        encodedStrings[constantTable[32]] = StringDecoder7.A("", (byte) 75, 65);
                        encodedStrings[constantTable[33]] = StringDecoder7.A("", (byte) 75, 65);
                        encodedStrings[constantTable[34]] = StringDecoder7.F("", (byte) 75, 70);
                        encodedStrings[constantTable[35]] = StringDecoder7.C("", (byte) 75, 67);
                        encodedStrings[constantTable[36]] = StringDecoder7.D("", (byte) 75, 68);
                        encodedStrings[constantTable[26]] = StringDecoder7.A("", (byte) 75, 65);
                        encodedStrings[constantTable[30]] = StringDecoder7.A("", (byte) 75, 65);
                        encodedStrings[constantTable[37]] = StringDecoder7.D("", (byte) 75, 68);
                        encodedStrings[constantTable[22]] = StringDecoder7.B("", (byte) 75, 66);
                        encodedStrings[constantTable[38]] = StringDecoder7.C("", (byte) 75, 67);
                        "".length();
                        if (StringDecoder7.E("", (byte) 75, 69).length() < ((0x85 ^ 0x83) & ~(0x8d ^ 0x8b))) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encodedStrings[constantTable[4]] = StringDecoder7.F("", (byte) 75, 70);
                        "".length();
                        if (((0x3c ^ 4) & ~(0x78 ^ 0x40)) > 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encodedStrings[constantTable[4]] = StringDecoder7.D("", (byte) 75, 68);
                        break;
                    }
                    default:
                        break;
                }
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (-StringDecoder7.C("", (byte) 75, 67).length() >= ((0x6e ^ 0x50 ^ (0x4e ^ 0x2e)) & (0x75 ^ 0x64 ^ (0x7d ^ 0x32) ^ -StringDecoder7.B("", (byte) 75, 66).length()))) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds the integer table the other constants are derived from.
    static void initConstants() {
        constantTable = new int[39];
        constantTable[0] = ~0x3d9f & 0x50003d9f;
        constantTable[1] = ~0x38a8 & 0x3ffb;
        constantTable[2] = 25 + 118 - 1 + 15;
        constantTable[3] = -StringDecoder7.E("", (byte) 73, 69).length();
        constantTable[4] = (0x3f ^ 0x6c ^ (0x17 ^ 0x51)) & (0 ^ 0x5d ^ (0x23 ^ 0x6b) ^ -StringDecoder7.A("", (byte) 73, 65).length());
        constantTable[5] = StringDecoder7.A("", (byte) 73, 65).length() + (71 + 97 - 53 + 57) - (0x9a ^ 0xa7) + (0x40 ^ 0x2b);
        constantTable[6] = StringDecoder7.A("", (byte) 73, 65).length();
        constantTable[7] = -(~0xa60 & 0x2fe3) & (~0x5845 & 0x2007dc7);
        constantTable[8] = 31 + 94 - 15 + 66 + (103 + 148 - 174 + 103) - (197 + 196 - 209 + 22) + (0x76 ^ 0x35);
        constantTable[9] = -(~0x7040 & 0x7fe1) & (~0x1017 & 0x5fb7);
        constantTable[10] = 97 + 96 - 140 + 152;
        constantTable[11] = 0x76 ^ 0x52;
        constantTable[12] = -(-(~0x1180 & 0x1fff) & (~0x81 & 0x40000eff));
        constantTable[13] = 0x56 ^ 0x46;
        constantTable[14] = (0x90 ^ 0xb3) + (0xb6 ^ 0x91) - -(9 ^ 0x1f) + (16 + 67 - -41 + 6);
        constantTable[15] = 0x25 ^ 0x3d ^ (0xb2 ^ 0x82);
        constantTable[16] = 0xac ^ 0x8f;
        constantTable[17] = ~0x64ba & 0x664ba;
        constantTable[18] = -(-(~0x81 & 0x66ef) & (~0x1082 & 0x200076ef));
        constantTable[19] = ~0x41d6 & 0x100041d6;
        constantTable[20] = ~0x4df & 0x4cdf;
        constantTable[21] = 0x38 ^ 0x73;
        constantTable[22] = 0xfd ^ 0x88 ^ 6 + 82 - 50 + 89;
        constantTable[23] = 0xb6 ^ 0xa7 ^ (8 ^ 0x59);
        constantTable[24] = -(~0x890 & 0x1fdd) & (~0x20a1 & 0x2c37ed);
        constantTable[25] = (0xc7 ^ 0xb5) + (135 + 165 - 154 + 57) - (~0x5e92 & 0x5fbe) + (34 + 172 - 40 + 59);
        constantTable[26] = 0x86 ^ 0x81;
        constantTable[27] = 0x75 ^ 0x15;
        constantTable[28] = 0x24 ^ 0x67;
        constantTable[29] = -(~0x6112 & 0x73fa) & (~0x2d10 & 0x30003ff7);
        constantTable[30] = 2 ^ 0xa;
        constantTable[31] = 0x1d ^ 0x6f ^ (0xd5 ^ 0x9f);
        constantTable[32] = StringDecoder7.E("", (byte) 73, 69).length();
        constantTable[33] = StringDecoder7.F("", (byte) 73, 70).length();
        constantTable[34] = 0x3d ^ 0x39;
        constantTable[35] = 0x4f ^ 0x4a;
        constantTable[36] = 0x58 ^ 0x5e;
        constantTable[37] = 0xb3 ^ 0xba;
        constantTable[38] = 0x75 ^ 0x7e;
    }

    // Caches the linked call sites and handles, or the error raised while linking them.
    private static final class CallLinkage {

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(13);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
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

    @Override
    public boolean isAllowed(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache cache) {
        int result;
        if (CallSiteTable.getAuthMode() == AuthMode.PENDING && KeyMixer.random.nextInt(seedInt03) == seedInt19 && AccountRegistry.size() > seedInt22) {
            result = seedInt06;
            "".length();
            if (-StringDecoder7.A("", (byte) 125, 65).length() >= 0) {
                return ((0xd1 ^ 0x93) & ~(0x47 ^ 5) & 1) != 0x0;
            }
        }
        else {
            result = seedInt23;
        }
        return (result & 1) != 0x0;
    }

    @Override
    public void handle(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache cache) {
        final SessionFactory messenger = SessionFactory.of(player);
        if (cache.isActive()) {
            authPlayer.add(linkSite0(seedInt14, seedLong11 ^ seedLong12));
            authPlayer.add(linkSite1(seedInt05, seedLong09));
            authPlayer.add(linkSite2(seedInt18 & seedInt01, seedLong03));
            messenger.sendPrefixed(linkSite3(seedInt17, seedLong01 ^ seedLong13), linkSite4(seedInt09 & seedInt04, seedLong16));
            authPlayer.add(linkSite5(seedInt10, seedLong04 ^ seedLong02));
            "".length();
            if (StringDecoder7.A("", (byte) 99, 65).length() == 0) {
                return;
            }
        }
        else {
            authPlayer.add(linkSite6(seedInt20, seedLong08 ^ seedLong10));
            authPlayer.add(linkSite7(seedInt21, seedLong14));
            authPlayer.add(linkSite8(seedInt07, seedLong07));
            messenger.sendPrefixed(linkSite9(seedInt13, seedLong15), linkSite10(seedInt12 & seedInt11, seedLong06));
            authPlayer.add(linkSite11(seedInt08 & seedInt02, seedLong05));
        }
    }

    // Decrypts and caches the string at the given index, with a DES key derived from the seed.
    private static String decodeString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x5eL ^ 0x1c88d9198019f6f5L;
        if (LoginGuard.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 37, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 37, 66));
            }
            catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 37, 70));
            }
            "".length();
            if (StringDecoder7.A("", (byte) 37, 65).length() > StringDecoder7.A("", (byte) 37, 65).length()) {
                return null;
            }
            final byte[] keyBytes = new byte[LoginGuard.constantTable[30]];
            keyBytes[LoginGuard.constantTable[4]] = (byte) (key >>> LoginGuard.constantTable[31]);
            for (int i = LoginGuard.constantTable[6]; i < LoginGuard.constantTable[30]; ++i) {
                keyBytes[i] = (byte) (key << i * LoginGuard.constantTable[30] >>> LoginGuard.constantTable[31]);
                "".length();
                if (StringDecoder7.E("", (byte) 37, 69).length() == StringDecoder7.B("", (byte) 37, 66).length()) {
                    return null;
                }
            }
            cipher.init(LoginGuard.constantTable[32], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LoginGuard.constantTable[30]]));
            final String decoded = new String(cipher.doFinal(Base64.getDecoder().decode(LoginGuard.encodedStrings[index])), StandardCharsets.UTF_8);
            LoginGuard.decodedStrings[index] = decoded;
        }
        return LoginGuard.decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkSite0(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(LoginGuard.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkSite1(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkSite2(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkSite3(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkSite4(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkSite5(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkSite6(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkSite7(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkSite8(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkSite9(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkSite10(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkSite11(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
}
