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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecureStrings2 {

    private static String[] encodedStrings;
    private static int slot6;
    private static int slot15;
    private static int text11Id;
    private static int slot13;
    private static long text9KeyMask;
    private static int slot8;
    private static int text16aId;
    private static long text13Key;
    private static int text2IdMask;
    private static long text16bKey;
    private static long templateKey;
    private static int slot4Value;
    private static int text1Id;
    private static long text5Key;
    private static int text7Id;
    private static long text2Key;
    private static int text15IdMask;
    private static int text16bId;
    private static int slot16;
    private static long templateKeyMask;
    private static int slot4;
    private static int decodedCount;
    private static long keySeed;
    private static long text3Key;
    private static int text9Id;
    private static int slot12;
    private static long text11KeyMask;
    private static int text15Id;
    private static int argCount;
    private static int slot7;
    private static int slot2;
    private static int templateId;
    private static int text3Id;
    private static int slot1;
    private static long text7Key;
    private static final int baseValue;
    private static long text3KeyMask;
    private static int slot3;
    private static int text16bIdMask;
    private static long text11Key;
    private static int text13Id;
    private static int encodedCount;
    private static int text2Id;
    private static long text16aKey;
    private static int[] constants;
    private static int text5Id;
    private static int text5IdMask;
    private static long text16aKeyMask;
    private static int text1IdMask;
    private static int slot5;
    private static long text1Key;
    private static int slot9;
    private static long text9Key;
    private static int slot10;
    private static int slot11;
    private static long text13KeyMask;
    private static int slot14;
    private static long text15Key;
    private static String[] decodedStrings;

    static {
        initConstants();
        baseValue = constants[0];
        templateId = Integer.reverse(constants[1]);
        templateKey = Long.reverse(-9162623857716550856L);
        templateKeyMask = Long.reverse(-8646911284551352320L);
        argCount = (constants[2] >>> constants[3] | constants[2] << -constants[3]) & constants[4];
        slot1 = (constants[1] >>> constants[5] | constants[1] << -constants[5]) & constants[4];
        text1Id = constants[6] >>> constants[7] | constants[6] << -constants[7];
        text1IdMask = Integer.reverse(constants[4]);
        text1Key = Long.reverse(637208931441648440L);
        slot2 = constants[8] >>> constants[9] | constants[8] << (constants[9] ^ constants[4]) + constants[0];
        text2Id = Integer.reverse(constants[10]);
        text2IdMask = Integer.reverse(constants[4]);
        text2Key = Long.reverse(637208931441648440L);
        slot3 = constants[11] >>> constants[12] | constants[11] << (constants[12] ^ constants[4]) + constants[0];
        text3Id = Integer.reverse(constants[13]);
        text3Key = Long.reverse(-9162623857716550856L);
        text3KeyMask = Long.reverse(-8646911284551352320L);
        slot4 = Integer.reverse(constants[13]);
        slot4Value = (constants[14] >>> constants[15] | constants[14] << (constants[15] ^ constants[4]) + constants[0]) & constants[4];
        slot5 = Integer.reverse(constants[16]);
        text5Id = Integer.reverse(constants[16]);
        text5IdMask = Integer.reverse(constants[4]);
        text5Key = Long.reverse(637208931441648440L);
        slot6 = constants[17] >>> constants[18] | constants[17] << -constants[18];
        slot7 = Integer.reverse(constants[19]);
        text7Id = Integer.reverse(constants[20]);
        text7Key = Long.reverse(637208931441648440L);
        slot8 = (constants[21] >>> constants[3] | constants[21] << -constants[3]) & constants[4];
        slot9 = Integer.reverse(constants[22]);
        text9Id = (constants[23] >>> constants[24] | constants[23] << (constants[24] ^ constants[4]) + constants[0]) & constants[4];
        text9Key = Long.reverse(-9162623857716550856L);
        text9KeyMask = Long.reverse(-8646911284551352320L);
        slot10 = Integer.reverse(constants[25]);
        slot11 = constants[26] >>> constants[27] | constants[26] << -constants[27];
        text11Id = (constants[28] >>> constants[29] | constants[28] << (constants[29] ^ constants[4]) + constants[0]) & constants[4];
        text11Key = Long.reverse(-9162623857716550856L);
        text11KeyMask = Long.reverse(-8646911284551352320L);
        slot12 = constants[30] >>> constants[31] | constants[30] << -constants[31];
        slot13 = (constants[32] >>> constants[33] | constants[32] << (constants[33] ^ constants[4]) + constants[0]) & constants[4];
        text13Id = constants[0] >>> constants[34] | constants[0] << -constants[34];
        text13Key = Long.reverse(-9162623857716550856L);
        text13KeyMask = Long.reverse(-8646911284551352320L);
        slot14 = (constants[35] >>> constants[36] | constants[35] << (constants[36] ^ constants[4]) + constants[0]) & constants[4];
        slot15 = Integer.reverse(constants[37]);
        text15Id = constants[38] >>> constants[39] | constants[38] << (constants[39] ^ constants[4]) + constants[0];
        text15IdMask = Integer.reverse(constants[4]);
        text15Key = Long.reverse(637208931441648440L);
        slot16 = (constants[40] >>> constants[41] | constants[40] << -constants[41]) & constants[4];
        text16aId = Integer.reverse(constants[42]);
        text16aKey = Long.reverse(-9162623857716550856L);
        text16aKeyMask = Long.reverse(-8646911284551352320L);
        text16bId = (constants[43] >>> constants[44] | constants[43] << (constants[44] ^ constants[4]) + constants[0]) & constants[4];
        text16bIdMask = (constants[4] >>> constants[45] | constants[4] << (constants[45] ^ constants[4]) + constants[0]) & constants[4];
        text16bKey = Long.reverse(637208931441648440L);
        decodedCount = Integer.reverse(constants[46]);
        encodedCount = Integer.reverse(constants[46]);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        try {
            initTables();
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    // Fills the constant table used by all index and key computations.
    private static void initConstants() {
        constants = new int[57];
    }

    // Bootstrap for the string call sites; binds them to the decrypting method.
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SecureStrings2.class, StringDecoder7.F("", (byte) 105, 70), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 105, 67), SecureStrings2.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 105, 65) + name + StringDecoder7.B("", (byte) 105, 66) + methodType.toString(), e);
        }
    }

    private static String decryptString(int x, long i) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l12 = i ^ 0x11L;
        long seed = l12 ^ 0x2772793381451857L;
        if (decodedStrings[x] == null) {
            Cipher desCipher;
            SecretKeyFactory skf;
            try {
                desCipher = Cipher.getInstance(StringDecoder7.F("", (byte) 85, 70));
                skf = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 85, 67));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 85, 67));
            }
            "".length();
            if (null != null) {
                return null;
            }
            byte[] keyval = new byte[constants[47]];
            keyval[constants[1]] = (byte) (seed >>> constants[48]);
            for (int j = constants[0]; j < constants[47]; ++j) {
                keyval[j] = (byte) (seed << j * constants[47] >>> constants[48]);
                "".length();
                if (-StringDecoder7.E("", (byte) 85, 69).length() > 0) {
                    return null;
                }
            }
            SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyval));
            IvParameterSpec initvec = new IvParameterSpec(new byte[constants[47]]);
            desCipher.init(constants[49], secretKey, initvec);
            decodedStrings[x] = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedStrings[x])), StandardCharsets.UTF_8);
        }
        return decodedStrings[x];
    }

    private static void initTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        keySeed = 2072942693743061761L;
        long seed = keySeed;
        long l12 = seed ^ 0x2772793381451857L;
        SecretKeyFactory skf = null;
        Cipher desCipher = Cipher.getInstance(StringDecoder7.E("", (byte) 58, 69));
        skf = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 58, 68));
        byte[] keyval = new byte[constants[47]];
        keyval[constants[1]] = (byte) (l12 >>> constants[48]);
        for (int i = constants[0]; i < constants[47]; ++i) {
            keyval[i] = (byte) (l12 << i * constants[47] >>> constants[48]);
            "".length();
            if (StringDecoder7.C("", (byte) 58, 67).length() == 0) {
                return;
            }
        }
        SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyval));
        IvParameterSpec initvec = new IvParameterSpec(new byte[constants[47]]);
        desCipher.init(constants[49], secretKey, initvec);
        int end = constants[0];
        int index = constants[1];
        while (index < end) {
            switch (index) {
                case 0: {
                    encodedStrings[constants[1]] = StringDecoder7.A("", (byte) 58, 65);
                    encodedStrings[constants[0]] = StringDecoder7.C("", (byte) 58, 67);
                    encodedStrings[constants[49]] = StringDecoder7.C("", (byte) 58, 67);
                    encodedStrings[constants[50]] = StringDecoder7.F("", (byte) 58, 70);
                    encodedStrings[constants[8]] = StringDecoder7.C("", (byte) 58, 67);
                    encodedStrings[constants[51]] = StringDecoder7.A("", (byte) 58, 65);
                    encodedStrings[constants[52]] = StringDecoder7.F("", (byte) 58, 70);
                    encodedStrings[constants[53]] = StringDecoder7.B("", (byte) 58, 66);
                    encodedStrings[constants[47]] = StringDecoder7.B("", (byte) 58, 66);
                    encodedStrings[constants[54]] = StringDecoder7.D("", (byte) 58, 68);
                    encodedStrings[constants[55]] = StringDecoder7.C("", (byte) 58, 67);
                    encodedStrings[constants[56]] = StringDecoder7.F("", (byte) 58, 70);
                    "".length();
                    if (((0x62 ^ 0x4b ^ (7 ^ 0x28)) & (0x11 ^ 0x15 ^ StringDecoder7.A("", (byte) 58, 65).length() ^ -StringDecoder7.B("", (byte) 58, 66).length()) & ((6 ^ 0x59 ^ (0x55 ^ 0x1e)) & (0x2b ^ 0x63 ^ (0xdd ^ 0x81) ^ -StringDecoder7.F("", (byte) 58, 70).length()) ^ -StringDecoder7.D("", (byte) 58, 68).length())) == StringDecoder7.A("", (byte) 58, 65).length()) {
                        return;
                    }
                    break;
                }
                case 1: {
                    encodedStrings[constants[1]] = StringDecoder7.D("", (byte) 58, 68);
                    encodedStrings[constants[0]] = StringDecoder7.C("", (byte) 58, 67);
                    encodedStrings[constants[49]] = StringDecoder7.F("", (byte) 58, 70);
                    encodedStrings[constants[50]] = StringDecoder7.F("", (byte) 58, 70);
                    encodedStrings[constants[8]] = StringDecoder7.B("", (byte) 58, 66);
                    encodedStrings[constants[51]] = StringDecoder7.F("", (byte) 58, 70);
                    encodedStrings[constants[52]] = StringDecoder7.A("", (byte) 58, 65);
                    encodedStrings[constants[53]] = StringDecoder7.B("", (byte) 58, 66);
                    encodedStrings[constants[47]] = StringDecoder7.A("", (byte) 58, 65);
                    encodedStrings[constants[54]] = StringDecoder7.A("", (byte) 58, 65);
                    encodedStrings[constants[55]] = StringDecoder7.B("", (byte) 58, 66);
                    encodedStrings[constants[56]] = StringDecoder7.C("", (byte) 58, 67);
                    "".length();
                    if (((0x36 ^ 0x33 ^ (3 ^ 0x12)) & (0x51 ^ 0x3f ^ (0x13 ^ 0x69) ^ -StringDecoder7.B("", (byte) 58, 66).length())) == -StringDecoder7.F("", (byte) 58, 70).length()) {
                        return;
                    }
                    break;
                }
                case 2: {
                    encodedStrings[constants[1]] = StringDecoder7.F("", (byte) 58, 70);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 4:
                    encodedStrings[constants[1]] = StringDecoder7.D("", (byte) 58, 68);
                    break;
                default:
                    break;
            }
            index++;
            "".length();
            if (-(0xa3 ^ 0xbd ^ (0x62 ^ 0x78)) > 0) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.A("", (byte) 58, 65).length() < 0) {
            return;
        }
    }

    public static String buildLoginMessage(nLogin plugin, LoginSession session, String subMessage) {
        FormattedMessage formattedMessage = new FormattedMessage(StringCipher.translate(callSite0(templateId, templateKey ^ templateKeyMask)));
        Object[] argsList = new Object[argCount];
        argsList[slot1] = callSite1(text1Id & text1IdMask, text1Key);
        argsList[slot2] = callSite2(text2Id & text2IdMask, text2Key);
        argsList[slot3] = callSite3(text3Id, text3Key ^ text3KeyMask);
        argsList[slot4] = slot4Value;
        argsList[slot5] = callSite4(text5Id & text5IdMask, text5Key);
        argsList[slot6] = session.getUsername();
        argsList[slot7] = callSite5(text7Id, text7Key);
        argsList[slot8] = session.getToken();
        argsList[slot9] = callSite6(text9Id, text9Key ^ text9KeyMask);
        argsList[slot10] = ((PluginBridge7) plugin).getPluginSettings().getDataFolderPath().asString();
        argsList[slot11] = callSite7(text11Id, text11Key ^ text11KeyMask);
        argsList[slot12] = CipherStrings7.value;
        argsList[slot13] = callSite8(text13Id, text13Key ^ text13KeyMask);
        argsList[slot14] = subMessage;
        argsList[slot15] = callSite9(text15Id & text15IdMask, text15Key);
        argsList[slot16] = session.getLoginHandler().get(callSite10(text16aId, text16aKey ^ text16aKeyMask), callSite11(text16bId & text16bIdMask, text16bKey));

        return formattedMessage.format(argsList).build();
    }

    private static String callSite0(int scramble, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(scrambleBoostrap(), MethodHandles.lookup(), "", scrambleMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(scramble, seed);
        } catch (Throwable as) {
            throw Linkage.pass(as);
        }
    }

    private static MethodHandle scrambleBoostrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SecureStrings2.class, "", scrambledBootstrapMethodType()), null);
            } catch (ReflectiveOperationException as) {
                linked = Linkage.keep(1, null, Linkage.failure(as));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType scrambledBootstrapMethodType() {
        Class<?>[] argsArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argsArray);
    }

    private static MethodType scrambleMethodType() {
        Class<?>[] argsArray = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, argsArray);
    }

    private static String callSite1(int scramble, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(scrambleBoostrap(), MethodHandles.lookup(), "", scrambleMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(scramble, seed);
        } catch (Throwable as) {
            throw Linkage.pass(as);
        }
    }

    private static String callSite2(int scramble, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(scrambleBoostrap(), MethodHandles.lookup(), "", scrambleMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(scramble, seed);
        } catch (Throwable as) {
            throw Linkage.pass(as);
        }
    }

    private static String callSite3(int scramble, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(scrambleBoostrap(), MethodHandles.lookup(), "", scrambleMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(scramble, seed);
        } catch (Throwable as) {
            throw Linkage.pass(as);
        }
    }

    private static String callSite4(int scramble, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(scrambleBoostrap(), MethodHandles.lookup(), "", scrambleMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(scramble, seed);
        } catch (Throwable as) {
            throw Linkage.pass(as);
        }
    }

    private static String callSite5(int scramble, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(scrambleBoostrap(), MethodHandles.lookup(), "", scrambleMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(scramble, seed);
        } catch (Throwable as) {
            throw Linkage.pass(as);
        }
    }

    private static String callSite6(int scramble, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(scrambleBoostrap(), MethodHandles.lookup(), "", scrambleMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(scramble, seed);
        } catch (Throwable as) {
            throw Linkage.pass(as);
        }
    }

    private static String callSite7(int scramble, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(scrambleBoostrap(), MethodHandles.lookup(), "", scrambleMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(scramble, seed);
        } catch (Throwable as) {
            throw Linkage.pass(as);
        }
    }

    private static String callSite8(int scramble, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(scrambleBoostrap(), MethodHandles.lookup(), "", scrambleMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(scramble, seed);
        } catch (Throwable as) {
            throw Linkage.pass(as);
        }
    }

    private static String callSite9(int scramble, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(scrambleBoostrap(), MethodHandles.lookup(), "", scrambleMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(scramble, seed);
        } catch (Throwable as) {
            throw Linkage.pass(as);
        }
    }

    private static String callSite10(int scramble, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(scrambleBoostrap(), MethodHandles.lookup(), "", scrambleMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(scramble, seed);
        } catch (Throwable as) {
            throw Linkage.pass(as);
        }
    }

    private static String callSite11(int scramble, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(scrambleBoostrap(), MethodHandles.lookup(), "", scrambleMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(scramble, seed);
        } catch (Throwable as) {
            throw Linkage.pass(as);
        }
    }

    // Lazily linked call sites and handles; a linkage failure is cached and rethrown on every use.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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

        // Rethrows any throwable without wrapping it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
