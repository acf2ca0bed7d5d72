package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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
import org.bukkit.plugin.Plugin;

public class LoginPacketListener5 extends PacketAdapter {
    private static long prefixMask;
    private static int errorKickMask;
    private static long prefixKey;
    private static int nameIndex;
    private static int errorLogIndex;
    private static int reservedIndex;
    private static int prefixIndex;
    private static long errorLogKey;
    private static String[] encryptedStrings;
    private static long separatorMask;
    private static long disconnectMask;
    private static int protocolIndex;
    private static int[] constants;
    private static int reservedOffset;
    private static int writeIndex;
    private static int disconnectIndex;
    LoginPacketHandler2 handler;
    private static String[] decryptedStrings;
    private static int errorKickIndex;
    private static int reservedSlot;
    private static long separatorKey;
    private static int separatorIndex;
    private static long disconnectKey;
    private static long errorKickKey;

    LoginPacketListener5(Plugin plugin, PacketType... types) {
        super(plugin, types);
    }

    private static void initConstants() {
        constants = new int[22];
        constants[0] = (0x14 ^ 0x22) & ~(0x9b ^ 0xad);
        constants[1] = 90 + 10 - 87 + 196;
        constants[2] = -StringDecoder7.D("", (byte) 51, 68).length();
        constants[3] = StringDecoder7.B("", (byte) 51, 66).length();
        constants[4] = -(~0x1a10 & 0x7ffd) & (~0x210 & 0x467fc);
        constants[5] = 0xfd ^ 0x8f;
        constants[6] = ~0x204f & 0x800204f;
        constants[7] = (0xb9 ^ 0x92) + (0xb6 ^ 0xaf) - (0xc ^ 0x17) + (20 + 60 - -88 + 9);
        constants[8] = 80 + 38 - -46 + 84;
        constants[9] = -(-(~0x5404 & 0x7fcc) & (~0x1030 & 0x40003bf7));
        constants[10] = 0x3f ^ 0x42;
        constants[11] = ~0x4be6 & 0x6be6;
        constants[12] = 0x80 ^ 0x8b;
        constants[13] = 0x3d ^ 0x29;
        constants[14] = 28 + 65 - -66 + 52 + (0xc8 ^ 0x89) - (52 + 0 - -39 + 46)
                + (0xc2 ^ 0x95);
        constants[15] = -(~0x4000 & 0x59ff) & (~0x2201 & 0x28003bff);
        constants[16] = 102 + 78 - 106 + 177;
        constants[17] = 135 + 114 - 89 + 7 ^ 8 + 48 - 36 + 155;
        constants[18] = 66 + 165 - 120 + 75 ^ 67 + 14 - -46 + 3;
        constants[19] = StringDecoder7.D("", (byte) 51, 68).length();
        constants[20] = StringDecoder7.C("", (byte) 51, 67).length();
        constants[21] = 0x82 ^ 0x86;
    }

    // Decrypts the stored string at the given index once and caches the result.
    private static String decryptString(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x1bL ^ 0x9412cd21f1f9d803L;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 87, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 87, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 87, 69));
            }
            "".length();
            if ((0x28 ^ 0x2c) != (0x26 ^ 0x22)) {
                return null;
            }
            byte[] keyBytes = new byte[constants[17]];
            keyBytes[constants[0]] = (byte) (int) (key >>> constants[18]);
            int index = constants[3];
            while (index < constants[17]) {
                keyBytes[index] = (byte) (int) (key << index * constants[17] >>> constants[18]);
                index++;
                "".length();
                if (((0xb0 ^ 0xa5 ^ (0x2c ^ 0x5a)) & (0x14 ^ 0x6a ^ (0xd9 ^ 0xc4)
                        ^ -StringDecoder7.F("", (byte) 87, 70).length()))
                        < -StringDecoder7.B("", (byte) 87, 66).length()) {
                    return null;
                }
            }
            cipher.init(constants[19], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[17]]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    public void onPacketReceiving(PacketEvent packetEvent) {
        Player player = packetEvent.getPlayer();
        PacketContainer packetContainer = packetEvent.getPacket();
        try {
            if (packetContainer.getProtocols().read(protocolIndex) != PacketType.Protocol.LOGIN) {
                return;
            }
            String string = packetContainer.getStrings().read(nameIndex);
            SessionParser sessionParser = SessionParser.parseSessionSafe(this.handler.plugin, string);
            if (sessionParser instanceof LoginResult2) {
                LoginResult2 loginResult2 = (LoginResult2) sessionParser;
                if (!this.handler.isQuietMode()) {
                    LoginLogger.logTrace(String.valueOf(new StringBuilder()
                            .append(prefixString(prefixIndex, prefixKey ^ prefixMask))
                            .append(loginResult2.getName())
                            .append(separatorString(separatorIndex, separatorKey ^ separatorMask))
                            .append(loginResult2.getOwner().name())));
                }
                String string3;
                if (loginResult2.getOwner() == LoginResultType.DISCONNECT) {
                    string3 = disconnectString(disconnectIndex, disconnectKey ^ disconnectMask);
                    "".length();
                    if (-StringDecoder7.A("", (byte) 123, 65).length() > 0) {
                        return;
                    }
                } else if (loginResult2.getOwner() == LoginResultType.MESSAGE) {
                    string3 = this.handler.secondaryText;
                    "".length();
                    if (null != null) {
                        return;
                    }
                } else {
                    string3 = this.handler.primaryText;
                }
                String string2 = string3;
                try {
                    LoginPacketHandler2.sendDisconnect(player, string2, packetContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                "".length();
                if (StringDecoder7.B("", (byte) 123, 66).length() < 0) {
                    return;
                }
                return;
            }
            EncryptedStrings4 encryptedStrings4 = (EncryptedStrings4) sessionParser;
            packetContainer.getStrings().write(writeIndex, encryptedStrings4.getUsername());
            "".length();
        } catch (Throwable throwable) {
            LoginPacketHandler2.sendDisconnect(player,
                    errorKickString(errorKickIndex & errorKickMask, errorKickKey), packetContainer);
            new Exception(errorLogString(errorLogIndex, errorLogKey), throwable).printStackTrace();
            return;
        }
        "".length();
        if ((0xbd ^ 0x9d ^ (0x67 ^ 0x43)) < 0) {
            return;
        }
    }

    private static String separatorString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginPacketListener5.class, "", bootstrapType()), null);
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

    private static String prefixString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String disconnectString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorKickString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorLogString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each stored once in its own cell.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
