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

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public abstract class AbstractLoginListener2 implements ActionHandler, ActionHandler2 {

    private static long logSuffixMask;
    private static long logSuffixKey;
    private static long failMessageKey;
    private static int socketIndexMask;
    private static long onFlagKey;
    private static int logArgCount;
    private static int offFlagIndex;
    private static int decryptedCount;
    private static int socketFlagIndex;
    private static long socketFlagKey;
    @Getter
    private final PluginContext context;
    private static int onFlagIndex = Integer.reverse(0);
    private static long commandMask;
    private static long offKey;
    private static long commandKey;
    private static long logPrefixKey;
    private static int encryptedCount;
    private static long logMiddleKey;
    private static long socketKey;
    private static String[] encryptedStrings;
    private static int commandIndex;
    private static int socketIndex;
    private static long onKey;
    private static int packetCount;
    private static long offFlagMask;
    private static int offIndex;
    private static long offMask;
    private static String[] decryptedStrings;
    private static int firstArg;
    private static int failMessageIndex;
    private static long logPrefixMask;
    private static int argCount;
    private static int firstPacket;
    private static long offFlagKey;
    private static long stringSeed;
    private static int secondArg;
    private static int onIndex;
    private static int logSuffixIndex;
    @Getter
    private final String sqlDialectKey;
    private static int logPrefixIndex;
    private static int logMiddleIndex;
    private static long socketFlagMask;
    private static int secondPacket;

    static {
        onFlagKey = Long.reverse(915235178950978911L);
        offFlagIndex = Integer.reverse(Integer.MIN_VALUE);
        offFlagKey = Long.reverse(-525916701807579809L);
        offFlagMask = Long.reverse(-864691128455135232L);
        socketFlagIndex = Integer.reverse(1073741824);
        socketFlagKey = Long.reverse(-525916701807579809L);
        socketFlagMask = Long.reverse(-864691128455135232L);
        onIndex = (192 >>> 38 | 192 << -38) & ~0;
        onKey = Long.reverse(915235178950978911L);
        offIndex = (8 >>> 1 | 8 << -1) & ~0;
        offKey = Long.reverse(-525916701807579809L);
        offMask = Long.reverse(-864691128455135232L);
        socketIndex = 640 >>> 71 | 640 << ~71 + 1;
        socketIndexMask = -1 >>> 154 | -1 << -154;
        socketKey = Long.reverse(915235178950978911L);
        packetCount = (268435456 >>> 91 | 268435456 << -91) & ~0;
        firstPacket = 0 >>> 221 | 0 << ~221 + 1;
        secondPacket = Integer.reverse(Integer.MIN_VALUE);
        argCount = Integer.reverse(1073741824);
        firstArg = 0 >>> 212 | 0 << ~212 + 1;
        commandIndex = (25165824 >>> 214 | 25165824 << -214) & ~0;
        commandKey = Long.reverse(-525916701807579809L);
        commandMask = Long.reverse(-864691128455135232L);
        secondArg = (2097152 >>> 85 | 2097152 << ~85 + 1) & ~0;
        failMessageIndex = Integer.reverse(-536870912);
        failMessageKey = Long.reverse(915235178950978911L);
        logPrefixIndex = (2048 >>> 72 | 2048 << ~72 + 1) & ~0;
        logPrefixKey = Long.reverse(-525916701807579809L);
        logPrefixMask = Long.reverse(-864691128455135232L);
        logMiddleIndex = Integer.reverse(-1879048192);
        logMiddleKey = Long.reverse(915235178950978911L);
        logSuffixIndex = (2621440 >>> 178 | 2621440 << ~178 + 1) & ~0;
        logSuffixKey = Long.reverse(-525916701807579809L);
        logSuffixMask = Long.reverse(-864691128455135232L);
        logArgCount = Integer.reverse(0);
        decryptedCount = (46137344 >>> 118 | 46137344 << -118) & ~0;
        encryptedCount = Integer.reverse(-805306368);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initStrings() {
        try {
            stringSeed = -381105076157428449L;
            long key = stringSeed ^ 0x80753598161a5f93L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int part = 0; part < count; part++) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 91, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 91, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public abstract void dispatch(PluginHost2 pluginHost, AuthRequest request,
                                  EventArgs sessionManager, MessageSender3 callback);

    @Override
    public void handleEvent(PluginHost2 session, AuthRequest request, EventArgs sessionManager,
                            MessageSender3 callback,
                            AccessSlot kind) {
        if (kind == AccessSlot.ENCRYPT) {
            LoginSession loginSession = (LoginSession) AuthMode.holder.get();
            try {
                String s = loginSession.getType();
                String[] args = new String[argCount];
                args[firstArg] = lookupString0(commandIndex, commandKey ^ commandMask);
                args[secondArg] = sqlDialectKey;
                loginSession.execute(request, s, args);
            } catch (Exception e) {
                sessionManager.getLazyHolder().send(lookupString1(failMessageIndex, failMessageKey));
                Logger2.error(lookupString2(logPrefixIndex, logPrefixKey ^ logPrefixMask)
                        + loginSession.getType().toLowerCase(Locale.ENGLISH) + lookupString3(logMiddleIndex, logMiddleKey)
                        + request.getName() + lookupString4(logSuffixIndex, logSuffixKey ^ logSuffixMask), e,
                        new Object[logArgCount]);
            }
        }
        ActionHandler2.super.handleEvent(session, request, sessionManager, callback, kind);
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x2fL ^ 0x80753598161a5f93L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 118, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public MessagePacket[] buildStrings(PluginHost2 session, AuthRequest request,
                                        EventArgs sessionManager,
                                        MessageSender3 callback) {
        String on, off;
        String socketName;

        if (sessionManager.isFlagSet()) {
            on = lookupString5(onFlagIndex, onFlagKey);
            off = lookupString6(offFlagIndex, offFlagKey ^ offFlagMask);
            socketName = lookupString7(socketFlagIndex, socketFlagKey ^ socketFlagMask);
        } else {
            on = lookupString8(onIndex, onKey);
            off = lookupString9(offIndex, offKey ^ offMask);
            socketName = lookupString10(socketIndex & socketIndexMask, socketKey);
        }

        dispatch(session, request, sessionManager, callback);

        MessagePacket[] packets = new MessagePacket[packetCount];
        packets[firstPacket] = new MessagePacket(AccessSlot.ENCRYPT, new PacketPayload(on, socketName));
        packets[secondPacket] = new MessagePacket(AccessSlot.SECONDARY, new PacketPayload(off, null));
        return packets;
    }

    // Bootstrap for the string call sites: links them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginListener2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 115, 68),
                            AbstractLoginListener2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 115, 67) + name
                    + StringDecoder7.B("", (byte) 115, 66)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells =
                new AtomicReferenceArray<LinkageCell>(12);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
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

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(
                        AbstractLoginListener2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringCallType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String lookupString0(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String lookupString1(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String lookupString2(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String lookupString3(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String lookupString4(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String lookupString5(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String lookupString6(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String lookupString7(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String lookupString8(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String lookupString9(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String lookupString10(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
}
