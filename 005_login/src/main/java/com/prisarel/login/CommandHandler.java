package com.prisarel.login;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class CommandHandler implements ActionHandler2 {

    private static int linesIndex, separatorIndex, placeholderIndex, permissionIndex, enabled;

    private static int bypassIndex = Integer.reverse(0);

    private static long bypassKeyA, bypassKeyB, linesKey, separatorKey, placeholderKey, permissionKeyA, permissionKeyB;

    private static int allowedFlag, deniedFlag;

    @Getter private final PluginContext context;

    @Override public boolean isEnabled() { return enabled != 0; }

    private static long stringKey;
    private static float minDelay, maxDelay;
    private static int retryLimit, retryReset, resultIndex;
    private static String[] encryptedStrings, decryptedStrings;

    private static int argCount, argIndex, asyncMode, emptyArgCount, stringCount, encryptedCount;

    static {
        bypassKeyA = Long.reverse(6538518170686172659L);
        bypassKeyB = Long.reverse(-7205759403792793600L);
        allowedFlag = Integer.reverse(Integer.MIN_VALUE);
        deniedFlag = Integer.reverse(0);
        argCount = Integer.reverse(Integer.MIN_VALUE);
        argIndex = Integer.reverse(0);
        linesIndex = 67108864 >>> 250 | 67108864 << ~250 + 1;
        linesKey = Long.reverse(-4126005746927161869L);
        separatorIndex = Integer.reverse(1073741824);
        separatorKey = Long.reverse(-4126005746927161869L);
        placeholderIndex = (3072 >>> 202 | 3072 << -202) & ~0;
        placeholderKey = Long.reverse(-4126005746927161869L);
        asyncMode = Integer.reverse(Integer.MIN_VALUE);
        resultIndex = Integer.reverse(0);
        enabled = Integer.reverse(0);
        permissionIndex = Integer.reverse(536870912);
        permissionKeyA = Long.reverse(6538518170686172659L);
        permissionKeyB = Long.reverse(-7205759403792793600L);
        minDelay = Float.intBitsToFloat(Integer.reverse(3714));
        maxDelay = Float.intBitsToFloat((269484032 >>> 30 | 269484032 << -30) & ~0);
        retryLimit = (5242880 >>> 50 | 5242880 << ~50 + 1) & ~0;
        retryReset = (0 >>> 210 | 0 << ~210 + 1) & ~0;
        emptyArgCount = Integer.reverse(0);
        stringCount = (41943040 >>> 183 | 41943040 << -183) & ~0;
        encryptedCount = Integer.reverse(-1610612736);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    @Override
    public DesStringCipher[] resolveResults(LoginPlugin2 plugin, AuthPlayer player, SessionHandle session, MessageSender3 sender) {
        AuthState state = session.getSessionState();
        if (state == null || state== AuthState.delayCount) {
            state = MessageSender.getCurrentMode();
        }
        MessageSender.applyState(plugin, state);
        AccountStore store = MessageSender.getAccountStore(state);
        Object[] args = new Object[argCount];
        args[argIndex] = decodeSite0(linesIndex, linesKey);
        List<String> lines = store.readIpLines(LogLevel.delayCount, args);
        sender.sendPlain(String.join(decodeSite2(separatorIndex, separatorKey), lines).replace(decodeSite1(placeholderIndex, placeholderKey), player.getName()));
        AtomicInteger counter = new AtomicInteger();
        plugin.executor(asyncMode!=0).scheduleAtFixedRate(task -> {
            if (!player.isAuthenticated() || !isSessionValid(session)) {
                task.cancel();
                return;
            }
            SequenceCursor blockContext = (SequenceCursor) session.getCursor(ChatMessageCache.flagIndexB);
            if (blockContext == null) {
                task.cancel();
                return;
            }
            if (player.isAllowed(decodeSite3(permissionIndex, permissionKeyA ^ permissionKeyB))) {
                session.setAttribute(ChatMessageCache.flagIndexB, blockContext.copy());
                task.cancel();
                MessageSender.playEvent(player, ExportEvent.SUCCESS, minDelay, maxDelay);
                process(plugin, player, session);
                return;
            }
            if (counter.incrementAndGet() >= retryLimit) {
                counter.set(retryReset);
                store
                        .resolve(MessageKeys.plugin)
                        .send(player, new Object[emptyArgCount]);
            }
        }, 1L, 1L, TimeUnit.SECONDS);
        return new DesStringCipher[resultIndex];
    }

    @Override public void onEvent(final LoginPlugin2 plugin, final AuthPlayer player, final SessionHandle session,
                                  final MessageSender3 sender,
                                  final AccessSlot slot) {}

    @Override public boolean shouldSkip(final LoginPlugin2 plugin, AuthPlayer player, SessionHandle session) {
        return plugin.getOwnerHandle().isReady() && !player.isAllowed(decodeSite4(bypassIndex, bypassKeyA ^ bypassKeyB)) ? (allowedFlag & 1) != 0 : ((deniedFlag & 1) != 0);
    }

    @lombok.Generated public CommandHandler(final PluginContext context) {
        this.context = context;
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(final int index, final long salt) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = salt ^ 0x39L ^ 0x18479d2f7ac7625L;
        String encoded = decryptedStrings[index];
        if (encoded != null) return encoded;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, UTF_8));
        } catch (Exception invalidKeySpecException) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x5b, 70));
        }

        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 0x38);
        for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) ((key << (i * 8)) >>> 0x38);
        }
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));

        decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), UTF_8);
        return decryptedStrings[index];
    }

    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(CommandHandler.class,
                            new String(new byte[]{'a'}, UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("", (byte) 0x65, 68),
                                    CommandHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 0x65, 67)
                            + name
                            + StringDecoder7.F("", (byte) 0x65, 70)
                            + type.toString(),
                    e);
        }
    }

    private static void initStrings() {
        try {
            stringKey = -3479606185049539238L;
            long key = stringKey ^ 0x18479d2f7ac7625L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 0x38);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 0x38);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x77, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 0x77, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 0x77, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 0x77, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 0x77, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x77, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0x77, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 0x77, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 0x77, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 0x77, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x77, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0x77, 68);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each decode site resolves its string through a lazily linked call site stored in its own cell.
    private static String decodeSite0(int seed, long k) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, k);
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
                        .findStatic(CommandHandler.class, "", bootstrapType()), null);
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

    private static MethodType decodeSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int seed, long k) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite2(int seed, long k) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite3(int seed, long k) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite4(int seed, long k) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Atomic cell store backing lazily-resolved call sites: a successfully linked
     * cell stores its resolved target, a failed link stores the captured linkage
     * error so it is replayed on every later use.
     */
    private static final class Linkage {

        private static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(6);
        private final Object value;
        private final LinkageError error;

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
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
