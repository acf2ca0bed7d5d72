package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LoginPacketListener2 extends PacketAdapter {
    private static int protocolIndex;
    private static long errorMessageKey;
    private static long codeMessageMask;
    private static int encryptedCount;
    private static int[] constants;
    private static long logPrefixMask;
    private static int decryptedCacheSize;
    private static int errorMessageIndex;
    private static long keySeed;
    private static int logPrefixIndex;
    private static int codeMessageIndex;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long codeMessageKey;
    private static int nameWriteIndex;
    private static int logTypeIndex;
    private static long exceptionMessageKey;
    private static int nameReadIndex;
    private static long logTypeKey;
    private static int errorMessageIndexMask;
    private static long logPrefixKey;

    static {
        LoginPacketListener5.initConstants();
        LoginPacketListener5.constantOne = Integer.reverse(Integer.MIN_VALUE);
        LoginPacketListener5.constantZero = Integer.reverse(LoginPacketListener5.constants[0]);
        LoginPacketListener5.protocolIndex = Integer.reverse(LoginPacketListener5.constants[0]);
        LoginPacketListener5.nameReadIndex = (LoginPacketListener5.constants[0] >>> LoginPacketListener5.constants[1] | LoginPacketListener5.constants[0] << (LoginPacketListener5.constants[1] ^ LoginPacketListener5.constants[2]) + LoginPacketListener5.constants[3]) & LoginPacketListener5.constants[2];
        LoginPacketListener5.logPrefixIndex = Integer.reverse(LoginPacketListener5.constants[0]);
        LoginPacketListener5.logPrefixKey = Long.reverse(-7369301780294809844L);
        LoginPacketListener5.logPrefixMask = Long.reverse(-2882303761517117440L);
        LoginPacketListener5.logTypeIndex = (LoginPacketListener5.constants[4] >>> LoginPacketListener5.constants[5] | LoginPacketListener5.constants[4] << (-LoginPacketListener5.constants[5])) & LoginPacketListener5.constants[2];
        LoginPacketListener5.logTypeKey = Long.reverse(-7369301780294809844L);
        LoginPacketListener5.logTypeMask = Long.reverse(-2882303761517117440L);
        LoginPacketListener5.codeMessageIndex = LoginPacketListener5.constants[6] >>> LoginPacketListener5.constants[7] | LoginPacketListener5.constants[6] << (-LoginPacketListener5.constants[7]);
        LoginPacketListener5.codeMessageKey = Long.reverse(-7369301780294809844L);
        LoginPacketListener5.codeMessageMask = Long.reverse(-2882303761517117440L);
        LoginPacketListener5.nameWriteIndex = (LoginPacketListener5.constants[0] >>> LoginPacketListener5.constants[8] | LoginPacketListener5.constants[0] << (-LoginPacketListener5.constants[8])) & LoginPacketListener5.constants[2];
        LoginPacketListener5.errorMessageIndex = Integer.reverse(LoginPacketListener5.constants[9]);
        LoginPacketListener5.errorMessageIndexMask = (LoginPacketListener5.constants[2] >>> LoginPacketListener5.constants[10] | LoginPacketListener5.constants[2] << (LoginPacketListener5.constants[10] ^ LoginPacketListener5.constants[2]) + LoginPacketListener5.constants[3]) & LoginPacketListener5.constants[2];
        LoginPacketListener5.errorMessageKey = Long.reverse(4736374018077083404L);
        LoginPacketListener5.exceptionMessageIndex = LoginPacketListener5.constants[11] >>> LoginPacketListener5.constants[12] | LoginPacketListener5.constants[11] << (LoginPacketListener5.constants[12] ^ LoginPacketListener5.constants[2]) + LoginPacketListener5.constants[3];
        LoginPacketListener5.exceptionMessageKey = Long.reverse(4736374018077083404L);
        LoginPacketListener5.decryptedCacheSize = (LoginPacketListener5.constants[13] >>> LoginPacketListener5.constants[14] | LoginPacketListener5.constants[13] << (-LoginPacketListener5.constants[14])) & LoginPacketListener5.constants[2];
        LoginPacketListener5.encryptedCount = (LoginPacketListener5.constants[15] >>> LoginPacketListener5.constants[16] | LoginPacketListener5.constants[15] << (LoginPacketListener5.constants[16] ^ LoginPacketListener5.constants[2]) + LoginPacketListener5.constants[3]) & LoginPacketListener5.constants[2];
        LoginPacketListener5.decryptedStrings = new String[LoginPacketListener5.decryptedCacheSize];
        LoginPacketListener5.encryptedStrings = new String[LoginPacketListener5.encryptedCount];
        LoginPacketListener5.initStrings();
    }

    private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        LoginPacketListener5.keySeed = 3522935778178981273L;
        long key = LoginPacketListener5.keySeed ^ 0x9412cd21f1f9d803L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 91, 68));
        SecretKeyFactory securityFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 91, 68));
        byte[] keydata = new byte[LoginPacketListener5.constants[17]];
        keydata[LoginPacketListener5.constants[0]] = (byte) (int) (key >>> LoginPacketListener5.constants[18]);
        int index = LoginPacketListener5.constants[3];
        while (index < LoginPacketListener5.constants[17]) {
            keydata[index] = (byte) (int) (key << index * LoginPacketListener5.constants[17] >>> LoginPacketListener5.constants[18]);
            index++;
            "".length();
            if (StringDecoder7.D("", (byte) 91, 68).length() < 0) {
                return;
            }
        }
        cipher.init(LoginPacketListener5.constants[19], securityFactory.generateSecret(new DESKeySpec(keydata)), new IvParameterSpec(new byte[LoginPacketListener5.constants[17]]));
        int count = LoginPacketListener5.constants[3];
        int step = LoginPacketListener5.constants[0];
        while (step < count) {
            switch (step) {
                case 0:
                    LoginPacketListener5.encryptedStrings[LoginPacketListener5.constants[0]] = StringDecoder7.B("", (byte) 91, 66);
                    LoginPacketListener5.encryptedStrings[LoginPacketListener5.constants[3]] = StringDecoder7.C("", (byte) 91, 67);
                    LoginPacketListener5.encryptedStrings[LoginPacketListener5.constants[19]] = StringDecoder7.D("", (byte) 91, 68);
                    LoginPacketListener5.encryptedStrings[LoginPacketListener5.constants[20]] = StringDecoder7.C("", (byte) 91, 67);
                    LoginPacketListener5.encryptedStrings[LoginPacketListener5.constants[21]] = StringDecoder7.A("", (byte) 91, 65);
                    "".length();
                    if (StringDecoder7.D("", (byte) 91, 68).length() != StringDecoder7.C("", (byte) 91, 67).length()) {
                        return;
                    }
                    break;
                case 1:
                    LoginPacketListener5.encryptedStrings[LoginPacketListener5.constants[0]] = StringDecoder7.A("", (byte) 91, 65);
                    LoginPacketListener5.encryptedStrings[LoginPacketListener5.constants[3]] = StringDecoder7.B("", (byte) 91, 66);
                    LoginPacketListener5.encryptedStrings[LoginPacketListener5.constants[19]] = StringDecoder7.E("", (byte) 91, 69);
                    LoginPacketListener5.encryptedStrings[LoginPacketListener5.constants[20]] = StringDecoder7.E("", (byte) 91, 69);
                    LoginPacketListener5.encryptedStrings[LoginPacketListener5.constants[21]] = StringDecoder7.D("", (byte) 91, 68);
                    "".length();
                    if (((0x44 ^ 0x5c ^ (0x51 ^ 0x5e)) & (100 + 7 - 4 + 81 ^ 14 + 74 - -57 + 30 ^ -StringDecoder7.D("", (byte) 91, 68).length())) != 0) {
                        return;
                    }
                    break;
                case 2:
                    LoginPacketListener5.encryptedStrings[LoginPacketListener5.constants[0]] = StringDecoder7.C("", (byte) 91, 67);
                    "".length();
                    if (StringDecoder7.E("", (byte) 91, 69).length() < 0) {
                        return;
                    }
                    break;
                case 4:
                    LoginPacketListener5.encryptedStrings[LoginPacketListener5.constants[0]] = StringDecoder7.E("", (byte) 91, 69);
                    break;
                default:
                    break;
            }
            step++;
            "".length();
            if (((0x77 ^ 0x33) & ~(0xf2 ^ 0xb6)) != 0) {
                return;
            }
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup bootLookup, String bootstrapName, MethodType invocation) {
        try {
            return new MutableCallSite(bootLookup.findStatic(LoginPacketListener5.class, StringDecoder7.E("", (byte) 7, 69), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 7, 70), LoginPacketListener5.class.getClassLoader())).asType(invocation));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.D("", (byte) 7, 68)).append(bootstrapName).append(StringDecoder7.E("", (byte) 7, 69)).append(invocation.toString()).toString(), e);
        }
    }

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x1bL ^ 0x9412cd21f1f9d803L;
        if (LoginPacketListener5.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory securityFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 109, 68));
                securityFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 109, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 109, 70));
            }
            "".length();
            if ((0x28 ^ 0x2c) != (0x26 ^ 0x22)) {
                return null;
            }
            byte[] keydata = new byte[LoginPacketListener5.constants[17]];
            keydata[LoginPacketListener5.constants[0]] = (byte) (int) (derivedKey >>> LoginPacketListener5.constants[18]);
            int position = LoginPacketListener5.constants[3];
            while (position < LoginPacketListener5.constants[17]) {
                keydata[position] = (byte) (int) (derivedKey << position * LoginPacketListener5.constants[17] >>> LoginPacketListener5.constants[18]);
                position++;
                "".length();
                if (((0xb0 ^ 0xa5 ^ (0x2c ^ 0x5a)) & (0x14 ^ 0x6a ^ (0xd9 ^ 0xc4) ^ -StringDecoder7.A("", (byte) 109, 65).length())) < -StringDecoder7.D("", (byte) 109, 68).length()) {
                    return null;
                }
            }
            cipher.init(LoginPacketListener5.constants[19], securityFactory.generateSecret(new DESKeySpec(keydata)), new IvParameterSpec(new byte[LoginPacketListener5.constants[17]]));
            LoginPacketListener5.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginPacketListener5.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginPacketListener5.decryptedStrings[index];
    }

    @Override // com.comphenix.protocol.events.PacketListener
    public void onPacketReceiving(PacketEvent paramPacketEvent) {
        Player paramPlayer = paramPacketEvent.getPlayer();
        PacketContainer packet = paramPacketEvent.getPacket();
        try {
            if (packet.getProtocols().read(LoginPacketListener5.protocolIndex) != PacketType.Protocol.LOGIN) {
                return;
            }
            String login = packet.getStrings().read(LoginPacketListener5.nameReadIndex);
            SessionData sessionData = SessionData.parseSessionSafe(((LoginPacketListener5) (Object) this).owner.plugin, login);
            if (sessionData instanceof LoginResult2) {
                LoginResult2 loginResult = (LoginResult2) sessionData;
                if (!((LoginPacketListener5) (Object) this).owner.isSilent()) {
                    LoginLogger.logTrace(new StringBuilder().append(logPrefixString(LoginPacketListener5.logPrefixIndex, LoginPacketListener5.logPrefixKey ^ LoginPacketListener5.logPrefixMask)).append(loginResult.getName()).append(logTypeString(LoginPacketListener5.logTypeIndex, LoginPacketListener5.logTypeKey ^ LoginPacketListener5.logTypeMask)).append(loginResult.getOwner().name()).toString());
                }
                String prefix;
                if (loginResult.getOwner() == LoginResultType.CODE_MESSAGE) {
                    prefix = codeMessageString(LoginPacketListener5.codeMessageIndex, LoginPacketListener5.codeMessageKey ^ LoginPacketListener5.codeMessageMask);
                    "".length();
                    if (-StringDecoder7.C("", (byte) 75, 67).length() > 0) {
                        return;
                    }
                } else if (loginResult.getOwner() == LoginResultType.SECONDARY_MESSAGE) {
                    prefix = ((LoginPacketListener5) (Object) this).owner.secondaryKickMessage;
                    "".length();
                    if (null != null) {
                        return;
                    }
                } else {
                    prefix = ((LoginPacketListener5) (Object) this).owner.defaultKickMessage;
                }
                try {
                    LoginPacketHandler.sendDisconnect(paramPlayer, prefix, packet);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                "".length();
                if (StringDecoder7.E("", (byte) 75, 69).length() < 0) {
                    return;
                }
                return;
            }
            NameResult data = (NameResult) sessionData;
            packet.getStrings().write(LoginPacketListener5.nameWriteIndex, data.getName());
            "".length();
        } catch (Throwable t) {
            LoginPacketHandler.sendDisconnect(paramPlayer, errorMessageString(LoginPacketListener5.errorMessageIndex & LoginPacketListener5.errorMessageIndexMask, LoginPacketListener5.errorMessageKey), packet);
            new Exception(exceptionMessageString(LoginPacketListener5.exceptionMessageIndex, LoginPacketListener5.exceptionMessageKey), t).printStackTrace();
            return;
        }
        "".length();
        if ((0xbd ^ 0x9d ^ (0x67 ^ 0x43)) < 0) {
            return;
        }
    }

    private static void initConstants() {
        LoginPacketListener5.constants = new int[22];
        LoginPacketListener5.constants[0] = (0x14 ^ 0x22) & ~(0x9b ^ 0xad);
        LoginPacketListener5.constants[1] = 90 + 10 - 87 + 196;
        LoginPacketListener5.constants[2] = -StringDecoder7.C("", (byte) 64, 67).length();
        LoginPacketListener5.constants[3] = StringDecoder7.D("", (byte) 64, 68).length();
        LoginPacketListener5.constants[4] = -(~0x1a10 & 0x7ffd) & (~0x210 & 0x467fc);
        LoginPacketListener5.constants[5] = 253 ^ 143;
        LoginPacketListener5.constants[6] = ~0x204f & 0x800204f;
        LoginPacketListener5.constants[7] = (185 ^ 146) + (182 ^ 175) - (12 ^ 23) + (20 + 60 - -88 + 9);
        LoginPacketListener5.constants[8] = 80 + 38 - -46 + 84;
        LoginPacketListener5.constants[9] = -(-(~0x5404 & 0x7fcc) & (~0x1030 & 0x40003bf7));
        LoginPacketListener5.constants[10] = 63 ^ 66;
        LoginPacketListener5.constants[11] = ~0x4be6 & 0x6be6;
        LoginPacketListener5.constants[12] = 128 ^ 139;
        LoginPacketListener5.constants[13] = 61 ^ 41;
        LoginPacketListener5.constants[14] = 28 + 65 - -66 + 52 + (200 ^ 137) - (52 + 0 - -39 + 46) + (194 ^ 149);
        LoginPacketListener5.constants[15] = -(~0x4000 & 0x59ff) & (~0x2201 & 0x28003bff);
        LoginPacketListener5.constants[16] = 102 + 78 - 106 + 177;
        LoginPacketListener5.constants[17] = (135 + 114 - 89 + 7) ^ (8 + 48 - 36 + 155);
        LoginPacketListener5.constants[18] = (66 + 165 - 120 + 75) ^ (67 + 14 - -46 + 3);
        LoginPacketListener5.constants[19] = StringDecoder7.D("", (byte) 64, 68).length();
        LoginPacketListener5.constants[20] = StringDecoder7.A("", (byte) 64, 65).length();
        LoginPacketListener5.constants[21] = 134 ^ 130;
    }

    // The following helpers resolve strings through lazily linked call sites created by the bootstrap method.
    private static String logTypeString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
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
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginPacketListener5.class, "", bootstrapType()), null);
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

    private static MethodType stringLookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String logPrefixString(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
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

    private static String codeMessageString(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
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

    private static String errorMessageString(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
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

    private static String exceptionMessageString(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
