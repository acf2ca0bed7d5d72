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

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@RequiredArgsConstructor
public class SessionScheduler implements LoginMarker3 {

    private final int id;

    @Override
    public int getId() {
        return id;
    }

    public boolean isAsync() {
        return 0 != 0;
    }

    @Override
    public void handle(nLogin pluginContext, AuthPlayer cacheValue, Player player, PlayerCache channelName) {
        // The one answer's command line, which the reminder puts in.
        String clientManager = LoginCommand.answerLine(getLevel(), true);
        SessionFactory bundle = SessionFactory.of(player);
        MessageService.sendMapped(player, MessageKey.SUMMARY, line -> {
            if (line.contains(decodeSite0(0, Long.reverse(-8329520372689244073L) ^ Long.reverse(4899916394579099648L)))) {
                bundle.sendCommand(line, decodeSite1(1, Long.reverse(-4006064730413567913L)));
            } else if (line.contains(decodeSite2(2, Long.reverse(-4006064730413567913L)))) {
                bundle.sendCommand(line, decodeSite3(3, Long.reverse(-4006064730413567913L)));
            } else if (line.contains(decodeSite4(4, Long.reverse(-4006064730413567913L)))) {
                bundle.sendCommand(line, decodeSite5(5, Long.reverse(-4006064730413567913L)));
            } else if (line.contains(decodeSite6(6, Long.reverse(-8329520372689244073L) ^ Long.reverse(4899916394579099648L)))) {
                bundle.sendCommand(line, decodeSite7(7, Long.reverse(-8329520372689244073L) ^ Long.reverse(4899916394579099648L)));
            } else if (line.contains(decodeSite8(8, Long.reverse(-8329520372689244073L) ^ Long.reverse(4899916394579099648L)))) {
                bundle.sendCommand(line, decodeSite9(9, Long.reverse(-4006064730413567913L)));
            } else {
                player.sendMessage(line);
            }
        }, new Object[0]);

        pluginContext.getScheduler().schedule(1 != 0, cancellableTask -> {
            if (player.isOnline() && isPending(channelName)) {
                Object[] args = new Object[1];
                args[0] = clientManager;
                MessageService.send(player, MessageKey.REMAINING, args);
            } else {
                cancellableTask.execute();
            }
        }, 60L, 30L, TimeUnit.SECONDS);

        // The one answer (SESSION).
        bundle.sendCommand(PromptOption.FIRST.label(), clientManager);
    }

    // Its release's runner called it once the check began; the build's runner has no such step.
    public void onPlayerJoin(nLogin pluginContext, AuthPlayer cacheValue, Player player, PlayerCache channelName) {
        pluginContext.getScheduler().schedule(1 != 0,
                () -> {
                    if (player.isOnline() && isPending(channelName)) {
                        MessageService.send(player, MessageKey.FIRST);
                        pluginContext.getScheduler().schedule(1 != 0,
                                () -> MessageService.send(player, MessageKey.FOLLOW_UP),
                                2L,
                                TimeUnit.SECONDS
                        );
                        MessageService.send(
                                player,
                                MessageKey.JOINED,
                                new Object[0]
                        );
                        pluginContext.getScheduler().schedule(1 != 0,
                                () -> {
                                    if (player.isOnline() && isPending(channelName)) {
                                        MessageService.send(
                                                player,
                                                MessageKey.LATE_REMINDER,
                                                new Object[0]
                                        );
                                    }
                                },
                                5L,
                                TimeUnit.SECONDS
                        );
                    }
                }, 1500L,
                TimeUnit.MILLISECONDS
        );
    }

    public int getDelay(boolean connected) {
        return 9000;
    }

    @Override
    public boolean isAllowed(nLogin pluginContext, AuthPlayer cacheValue, Player player, PlayerCache channelName) {
        return ConfigSetting.sessionSummary.isEnabled();
    }

    @Override
    public void handle(nLogin pluginContext, AuthPlayer cacheValue, Player player, PlayerCache channelName, ArrayIterator channel, int bundle) {
        player.resetTitle();
        LoginMarker3.super.handle(pluginContext, cacheValue, player, channelName, channel, bundle);
    }

    private final static class BootstrapCell {
        private static final AtomicReferenceArray<BootstrapCell> cells = new AtomicReferenceArray<>(11);
        private final Object value;
        private final LinkageError error;
        private BootstrapCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static BootstrapCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new BootstrapCell(value, error));
            return cells.get(id);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
    // Links a call site to the string decryptor "a" found by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(SessionScheduler.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 5, 67), SessionScheduler.class.getClassLoader())
                    ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 5, 68) + name + StringDecoder7.C("", (byte) 5, 67) + type.toString(), e);
        }
    }
    private static final String[] decodedStrings = new String[10];
    private static final String[] encodedStrings = new String[10];
    private static final long keySeed = -1581222848799054287L;

    static {
        try {
            long key = keySeed ^ 0x976066af98343e89L;

            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch(i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 4, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 4, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
    private static final MethodType decodedStringsType = MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    private static MethodType bootType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }
    private static MethodHandle bootstrapHandle() {
        BootstrapCell cell = BootstrapCell.cells.get(1);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(1, MethodHandles.lookup().findStatic(SessionScheduler.class, "", bootType()), null);
            } catch (ReflectiveOperationException e) {
                cell = BootstrapCell.keep(1, null, BootstrapCell.failure(e));
            } catch (LinkageError e) {
                cell = BootstrapCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }
    // Decrypts and caches the string at the given index.
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 34L ^ 0x976066af98343e89L;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 114, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (key << (idx * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }
    private static String decodeSite0(int id, long seed) {
        BootstrapCell cell = BootstrapCell.cells.get(0);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(0, BootstrapCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringsType), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }
    private static String decodeSite1(int id, long seed) {
        BootstrapCell cell = BootstrapCell.cells.get(2);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(2, BootstrapCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringsType), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }
    private static String decodeSite2(int id, long seed) {
        BootstrapCell cell = BootstrapCell.cells.get(3);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(3, BootstrapCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringsType), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }
    private static String decodeSite3(int id, long seed) {
        BootstrapCell cell = BootstrapCell.cells.get(4);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(4, BootstrapCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringsType), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }
    private static String decodeSite4(int id, long seed) {
        BootstrapCell cell = BootstrapCell.cells.get(5);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(5, BootstrapCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringsType), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }
    private static String decodeSite5(int id, long seed) {
        BootstrapCell cell = BootstrapCell.cells.get(6);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(6, BootstrapCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringsType), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }
    private static String decodeSite6(int id, long seed) {
        BootstrapCell cell = BootstrapCell.cells.get(7);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(7, BootstrapCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringsType), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }
    private static String decodeSite7(int id, long seed) {
        BootstrapCell cell = BootstrapCell.cells.get(8);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(8, BootstrapCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringsType), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }
    private static String decodeSite8(int id, long seed) {
        BootstrapCell cell = BootstrapCell.cells.get(9);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(9, BootstrapCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringsType), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }
    private static String decodeSite9(int id, long seed) {
        BootstrapCell cell = BootstrapCell.cells.get(10);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(10, BootstrapCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodedStringsType), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }
}
