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

@SuppressWarnings("unchecked")
public class LoginBootstrapHandler implements LoginListener3 {

    private static long keySeed;
    private static int encryptedCount;
    private static long enabledKey6;
    private static long enabledKey8;
    private static long disabledKeyMask4;
    private static int disabledIndex10;
    private static long enabledKeyMask5;
    private static long enabledKeyMask10;
    private static int decryptedCount;
    private static int resetIndex;
    private static int enabledIndexMask4;
    private static int disabledIndex2;
    private static int requiredPlatformId;
    private static int enabledIndex9;
    private static long enabledKey2;
    private static int disabledIndex8;
    private static long enabledKey4;
    private static long enabledKey9;
    private static long enabledKeyMask1;
    private static long disabledKey11;
    private static int disabledIndex5;
    private static int disabledIndexMask6;
    private static int resetValue;
    private static int flagIndexMask;
    private static long disabledKey2;
    private static int enabledIndex4;
    private static int stateCount;
    private final PlayerAccount2 delegate;
    private static int enabledIndex3;
    private static long disabledKey5;
    private static int enabledIndex6;
    private static long enabledKeyMask6;
    private static int disabledIndex11;
    private static long enabledKey3;
    private static long enabledKey11;
    private static int disabledIndex9;
    private static long disabledKey8;
    private static long resetKeyMask;
    private static long disabledKeyMask2;
    private static long enabledKeyMask7;
    private static int enabledIndex1;
    private static int disabledIndexMask9;
    private static long enabledKey10;
    private static int enabledIndex7;
    private static int disabledIndex7;
    private static int disabledIndex4;
    private static int stateSlot;
    private static int enabledIndex2;
    private static int disabledIndex1;
    private static long enabledKeyMask3;
    private static int enabledIndex10;
    private static int enabledIndex5;
    private static String[] encryptedStrings;
    private static long disabledKey4;
    private static int enabledIndex11;
    private static long disabledKey1;
    private static long disabledKey3;
    private static long disabledKey6;
    private static int flagIndex = Integer.reverse(0);
    private static int enabledIndex8;
    private static long enabledKey5;
    private static long enabledKey1;
    private static long disabledKeyMask7;
    private static int disabledIndex6;
    private static long disabledKey9;
    private static long disabledKey10;
    private static int falseBits;
    private static int disabledIndex3;
    private static long disabledKey7;
    private static int enabledIndexMask11;
    private static String[] decryptedStrings;
    private static long enabledKeyMask2;
    private static long flagKey;
    private static int trueBits;
    private static long disabledKeyMask3;
    private static long resetKey;
    private static long enabledKey7;

    static {
        flagIndexMask = -1 >>> 46 | -1 << -46;
        flagKey = Long.reverse(-5946875496825477137L);
        requiredPlatformId = 1207959552 >>> 91 | 1207959552 << -91;
        trueBits = Integer.reverse(Integer.MIN_VALUE);
        falseBits = Integer.reverse(0);
        enabledIndex1 = 32768 >>> 15 | 32768 << ~15 + 1;
        enabledKey1 = Long.reverse(-8252718506039171089L);
        enabledKeyMask1 = Long.reverse(2305843009213693952L);
        enabledIndex2 = 16 >>> 131 | 16 << -131;
        enabledKey2 = Long.reverse(-8252718506039171089L);
        enabledKeyMask2 = Long.reverse(2305843009213693952L);
        enabledIndex3 = 393216 >>> 81 | 393216 << -81;
        enabledKey3 = Long.reverse(-8252718506039171089L);
        enabledKeyMask3 = Long.reverse(2305843009213693952L);
        enabledIndex4 = 16 >>> 130 | 16 << -130;
        enabledIndexMask4 = Integer.reverse(-1);
        enabledKey4 = Long.reverse(-5946875496825477137L);
        enabledIndex5 = Integer.reverse(-1610612736);
        enabledKey5 = Long.reverse(-8252718506039171089L);
        enabledKeyMask5 = Long.reverse(2305843009213693952L);
        enabledIndex6 = (48 >>> 3 | 48 << -3) & ~0;
        enabledKey6 = Long.reverse(-8252718506039171089L);
        enabledKeyMask6 = Long.reverse(2305843009213693952L);
        enabledIndex7 = Integer.reverse(-536870912);
        enabledKey7 = Long.reverse(-8252718506039171089L);
        enabledKeyMask7 = Long.reverse(2305843009213693952L);
        enabledIndex8 = (256 >>> 69 | 256 << -69) & ~0;
        enabledKey8 = Long.reverse(-5946875496825477137L);
        enabledIndex9 = (-1879048192 >>> 60 | -1879048192 << -60) & ~0;
        enabledKey9 = Long.reverse(-5946875496825477137L);
        enabledIndex10 = Integer.reverse(1342177280);
        enabledKey10 = Long.reverse(-8252718506039171089L);
        enabledKeyMask10 = Long.reverse(2305843009213693952L);
        enabledIndex11 = Integer.reverse(-805306368);
        enabledIndexMask11 = Integer.reverse(-1);
        enabledKey11 = Long.reverse(-5946875496825477137L);
        disabledIndex1 = Integer.reverse(805306368);
        disabledKey1 = Long.reverse(-5946875496825477137L);
        disabledIndex2 = Integer.reverse(-1342177280);
        disabledKey2 = Long.reverse(-8252718506039171089L);
        disabledKeyMask2 = Long.reverse(2305843009213693952L);
        disabledIndex3 = 7340032 >>> 211 | 7340032 << -211;
        disabledKey3 = Long.reverse(-8252718506039171089L);
        disabledKeyMask3 = Long.reverse(2305843009213693952L);
        disabledIndex4 = Integer.reverse(-268435456);
        disabledKey4 = Long.reverse(-8252718506039171089L);
        disabledKeyMask4 = Long.reverse(2305843009213693952L);
        disabledIndex5 = Integer.reverse(134217728);
        disabledKey5 = Long.reverse(-5946875496825477137L);
        disabledIndex6 = Integer.reverse(-2013265920);
        disabledIndexMask6 = Integer.reverse(-1);
        disabledKey6 = Long.reverse(-5946875496825477137L);
        disabledIndex7 = Integer.reverse(1207959552);
        disabledKey7 = Long.reverse(-8252718506039171089L);
        disabledKeyMask7 = Long.reverse(2305843009213693952L);
        disabledIndex8 = Integer.reverse(-939524096);
        disabledKey8 = Long.reverse(-5946875496825477137L);
        disabledIndex9 = (5120 >>> 8 | 5120 << ~8 + 1) & ~0;
        disabledIndexMask9 = -1 >>> 33 | -1 << ~33 + 1;
        disabledKey9 = Long.reverse(-5946875496825477137L);
        disabledIndex10 = Integer.reverse(-1476395008);
        disabledKey10 = Long.reverse(-5946875496825477137L);
        disabledIndex11 = (1441792 >>> 240 | 1441792 << -240) & ~0;
        disabledKey11 = Long.reverse(-5946875496825477137L);
        stateCount = Integer.reverse(Integer.MIN_VALUE);
        stateSlot = 0 >>> 118 | 0 << -118;
        resetIndex = (-1207959552 >>> 251 | -1207959552 << -251) & ~0;
        resetKey = Long.reverse(-8252718506039171089L);
        resetKeyMask = Long.reverse(2305843009213693952L);
        resetValue = Integer.reverse(0);
        decryptedCount = (6 >>> 222 | 6 << ~222 + 1) & ~0;
        encryptedCount = (12288 >>> 105 | 12288 << ~105 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    // Bootstrap for the encrypted string call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginBootstrapHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 40, 68),
                            LoginBootstrapHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 40, 66) + name
                    + StringDecoder7.E("", (byte) 40, 69) + type.toString(),
                    e);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int stringIndex, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        long key = seed ^ 4L ^ 0x50ba58c9b8e54506L;
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 46, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[stringIndex] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(
                                    encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    @Override
    public PlayerAccount2 getDelegate() {
        return this.delegate;
    }

    @Override
    public EventResult[] createBootstrapMethods(
            AccountManager3 accountManager, PlatformPlayer player, PluginContext context) {
        if (context.isEnabled()) {
            player.sendRaw(callSite0(enabledIndex1, enabledKey1 ^ enabledKeyMask1));
            player.sendRaw(callSite1(enabledIndex2, enabledKey2 ^ enabledKeyMask2));
            player.sendRaw(callSite2(enabledIndex3, enabledKey3 ^ enabledKeyMask3));
            player.sendRaw(callSite3(enabledIndex4 & enabledIndexMask4, enabledKey4));
            player.sendRaw(callSite4(enabledIndex5, enabledKey5 ^ enabledKeyMask5));
            player.sendRaw(callSite5(enabledIndex6, enabledKey6 ^ enabledKeyMask6));
            player.sendRaw(callSite6(enabledIndex7, enabledKey7 ^ enabledKeyMask7));
            player.sendRaw(callSite7(enabledIndex8, enabledKey8));
            player.sendRaw(callSite8(enabledIndex9, enabledKey9));
            player.sendRaw(callSite9(enabledIndex10, enabledKey10 ^ enabledKeyMask10));
            player.sendRaw(callSite10(enabledIndex11 & enabledIndexMask11, enabledKey11));
        } else {
            player.sendRaw(callSite11(disabledIndex1, disabledKey1));
            player.sendRaw(callSite12(disabledIndex2, disabledKey2 ^ disabledKeyMask2));
            player.sendRaw(callSite13(disabledIndex3, disabledKey3 ^ disabledKeyMask3));
            player.sendRaw(callSite14(disabledIndex4, disabledKey4 ^ disabledKeyMask4));
            player.sendRaw(callSite15(disabledIndex5, disabledKey5));
            player.sendRaw(callSite16(disabledIndex6 & disabledIndexMask6, disabledKey6));
            player.sendRaw(callSite17(disabledIndex7, disabledKey7 ^ disabledKeyMask7));
            player.sendRaw(callSite18(disabledIndex8, disabledKey8));
            player.sendRaw(callSite19(disabledIndex9 & disabledIndexMask9, disabledKey9));
            player.sendRaw(callSite20(disabledIndex10, disabledKey10));
            player.sendRaw(callSite21(disabledIndex11, disabledKey11));
        }

        LoginState[] states = new LoginState[stateCount];
        states[stateSlot] = LoginState.DEFAULT;
        return EventResult.of(player, states);
    }

    // Fills the table of encrypted strings read by a(int, long).
    private static void loadStrings() {
        try {
            keySeed = -584205598456930639L;
            long key = keySeed ^ 0x50ba58c9b8e54506L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;

            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 28, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 28, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 28, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 28, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public LoginBootstrapHandler(PlayerAccount2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean shouldHandle(AccountManager3 accountManager, PlatformPlayer player, PluginContext context) {
        return !accountManager.getPlugin().getConfig().getBoolean(callSite22(flagIndex & flagIndexMask, flagKey))
                && accountManager.getPlatform().getId() == requiredPlatformId ? (trueBits & 1) != 0 : (falseBits & 1) != 0;
    }

    @Override
    public void handle(AccountManager3 accountManager, PlatformPlayer player, PluginContext context,
                       LoginState state) {
        LoginConfig config = accountManager.getPlugin()
                .getConfig();
        config.set(callSite23(resetIndex, resetKey ^ resetKeyMask), resetValue != 0);
        config.save();
        LoginListener3.super.handle(accountManager, player, context, state);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String callSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginBootstrapHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String callSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per slot; a linkage failure is kept and rethrown.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(25);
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
