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
import java.util.concurrent.TimeUnit;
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
public class StringDecoderH2 implements ActionHandler2 {

    private static final String[] decryptedStrings;
    private static final String[] encryptedStrings;

    private static long keySeed;
    private static int retryLimit = 9000;
    private static int enabledFlag = 0;
    private static int firstCheckFlag = 1;
    private static long firstCheckDelayMillis = 1500L;
    private static long followUpDelaySeconds = 2L;
    private static int secondCheckFlag = 1;
    private static long secondCheckDelaySeconds = 5L;
    private static int repeatFlag = 1;
    private static long repeatInitialDelaySeconds = 60L;
    private static long repeatPeriodSeconds = 30L;

    // keys handed to the string decoder
    private static long stringKey = Long.reverse(-1634192113277352294L);
    private static long stringKeyLeft = Long.reverse(-4804726250946181478L);
    private static long stringKeyRight = Long.reverse(6052837899185946624L);

    static {
        decryptedStrings = new String[10];
        encryptedStrings = new String[10];
        initEncryptedStrings();
    }

    @Getter private final LoginPlugin2 handler;

    @Override
    public int getRetryLimit(boolean staticCaptcha) {
        return retryLimit;
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public void handleEvent(PluginHost2 server, Player2 player, SessionManager sm, AuthStatusCallback messenger, SessionEventKind event) {
        player.disconnect();
        ActionHandler2.super.handleEvent(server, player, sm, messenger, event);
    }

    @Override
    public boolean shouldSkip(PluginHost2 server, Player2 player, SessionManager sm) {
        return server.getSession().isSkipped();
    }

    @Override
    public MessagePacket[] buildTasks(PluginHost2 server, Player2 player, SessionManager sm, AuthStatusCallback messenger) {
        PacketPayload packet = SessionEventKind.flagIndexD.encode(player);
        Messenger2.send(player, LogLevel.bufferSizeA, str -> {
            if (str.contains(lookupString0(0, stringKey))) {
                messenger.sendArray(str, lookupString1(1, stringKey));
            } else if (str.contains(lookupString2(2, stringKeyLeft ^ stringKeyRight))) {
                messenger.sendArray(str, lookupString3(3, stringKey));
            } else if (str.contains(lookupString4(4, stringKeyLeft ^ stringKeyRight))) {
                messenger.sendArray(str, lookupString5(5, stringKey));
            } else if (str.contains(lookupString6(6, stringKey))) {
                messenger.sendArray(str, lookupString7(7, stringKey));
            } else if (str.contains(lookupString8(8, stringKeyLeft ^ stringKeyRight))) {
                messenger.sendArray(str, lookupString9(9, stringKeyLeft ^ stringKeyRight));
            } else {
                messenger.sendPlain(str);
            }
        }, new Object[0]);
        server.when(repeatFlag != 0).schedule(task -> {
            if (player.isAuthenticated() && shouldRun(sm)) {
                Messenger2.send(player, MessageKeys.sendKey, new Object[]{packet.getName()});
            } else {
                task.cancel();
            }
        }, repeatInitialDelaySeconds, repeatPeriodSeconds, TimeUnit.SECONDS);
        return new MessagePacket[] {
                new MessagePacket(SessionEventKind.flagIndexD, packet)
        };
    }

    @Override
    public void scheduleAuthentication(PluginHost2 server, Player2 player, SessionManager sm, AuthStatusCallback messenger) {
        server.when(firstCheckFlag != 0).schedule(() -> {
            if (player.isAuthenticated() && shouldRun(sm)) {
                Messenger2.send(player, MessageType.initialNotice);
                player.getAccount().schedule(() -> {
                    Messenger2.send(player, MessageType.followUpNotice);
                }, followUpDelaySeconds, TimeUnit.SECONDS);
                Messenger2.send(player, MessageKeys.flagIndexB, new Object[0]);
                server.when(secondCheckFlag != 0).schedule(() -> {
                    if (!player.isAuthenticated() || !shouldRun(sm)) return;
                    Messenger2.send(player, MessageKeys.chatKey, new Object[0]);
                }, secondCheckDelaySeconds, TimeUnit.SECONDS);
            }
        }, firstCheckDelayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Decrypts and caches the string at the given index; bound by name through {@link #bootstrap}.
     */
    private static String a(int propertyKey, long obfKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = 0x3c8a2ff396f2dd87L;
        long key = obfKey ^ 0x2aL ^ seed;
        if (decryptedStrings[propertyKey] == null) {
            Cipher cipher;
            SecretKeyFactory skeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 33, 65));
            }
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < keyBytes.length; i++) {
                byte b = (byte) (key << (i * Byte.SIZE) >>> Long.SIZE - Byte.SIZE);
                keyBytes[i] = i == 0 ? (byte) (key >>> Long.SIZE - Byte.SIZE) : b;
            }
            cipher.init(Cipher.DECRYPT_MODE, skeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[propertyKey] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[propertyKey])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[propertyKey];
    }

    /**
     * Bootstrap that links a call site to the string decoder method.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecoderH2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 123, 67),
                            StringDecoderH2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 123, 69) + name
                    + StringDecoder7.D("", (byte) 123, 68)
                    + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 6441232231854000829L;
            long realKey = keySeed ^ 0x3c8a2ff396f2dd87L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < keyBytes.length; i++) {
                byte b = (byte) (realKey << (i * Byte.SIZE) >>> Long.SIZE - Byte.SIZE);
                keyBytes[i] = (i == 0) ? (byte) (realKey >>> Long.SIZE - Byte.SIZE) : b;
            }
            cipher.init(Cipher.DECRYPT_MODE, skeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int size = 1;
            for (int j = 0; j < size; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 40, 70);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 40, 65);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 40, 65);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 40, 65);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String lookupString0(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle lookupHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecoderH2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] pieces = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, pieces);
    }

    private static MethodType stringSiteType() {
        Class<?>[] pieces = {int.class, long.class};
        return MethodType.methodType(String.class, pieces);
    }

    private static String lookupString1(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString2(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString3(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString4(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString5(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString6(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString7(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString8(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString9(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object link(MethodHandle bootstrap, Object... ctx) {
            try {
                Object made = bootstrap.invokeWithArguments(ctx);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(ctx[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... ctx) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) ctx[2]).invoke(bootstrap.invokeWithArguments(ctx));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static LinkageError failure(ReflectiveOperationException thrown) {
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
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
