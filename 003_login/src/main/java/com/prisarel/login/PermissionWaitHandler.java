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
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PermissionWaitHandler implements BaseMessageHandler {
    private static String[] decoded;
    private static int separatorIndex;
    private static int scheduleFlag;
    private static float volume;
    private static int counterReset;
    private static int enabledFlag;
    @Getter
    private final PluginContext2 context;
    private static int argumentCount;
    private static String[] encoded;
    private static int separatorMask;
    private static long grantedKeyB;
    private static int grantedIndex;
    private static int permissionIndex = Integer.reverse(0);
    private static long keySeed;
    private static long grantedKeyA;
    private static int argumentIndex;
    private static long separatorKey;
    private static int reminderArgCount;
    private static int deniedFlag;
    private static int placeholderIndex;
    private static int reminderInterval;
    private static int decodedCount;
    private static long argumentKeyA;
    private static long permissionKeyA = Long.reverse(1726484069631953299L);
    private static int taskCount;
    private static long placeholderKeyA;
    private static long placeholderKeyB;
    private static int encodedCount;
    private static long argumentKeyB;
    private static long permissionKeyB = Long.reverse(6485183463413514240L);
    private static int allowedFlag = (16 >>> 4 | 16 << -4) & ~0;
    private static int argumentSlot;
    private static float pitch;

    static {
        deniedFlag = Integer.reverse(0);
        argumentCount = (4194304 >>> 182 | 4194304 << -182) & ~0;
        argumentSlot = 0 >>> 127 | 0 << -127;
        argumentIndex = Integer.reverse(Integer.MIN_VALUE);
        argumentKeyA = Long.reverse(1726484069631953299L);
        argumentKeyB = Long.reverse(6485183463413514240L);
        separatorIndex = 4 >>> 65 | 4 << -65;
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(5617594147680061843L);
        placeholderIndex = Integer.reverse(-1073741824);
        placeholderKeyA = Long.reverse(1726484069631953299L);
        placeholderKeyB = Long.reverse(6485183463413514240L);
        scheduleFlag = Integer.reverse(Integer.MIN_VALUE);
        taskCount = (0 >>> 175 | 0 << -175) & ~0;
        enabledFlag = Integer.reverse(0);
        grantedIndex = Integer.reverse(536870912);
        grantedKeyA = Long.reverse(1726484069631953299L);
        grantedKeyB = Long.reverse(6485183463413514240L);
        volume = Float.intBitsToFloat(Integer.reverse(3714));
        pitch = Float.intBitsToFloat((268435472 >>> 38 | 268435472 << -38) & ~0);
        reminderInterval = 5120 >>> 232 | 5120 << ~232 + 1;
        counterReset = Integer.reverse(0);
        reminderArgCount = Integer.reverse(0);
        decodedCount = Integer.reverse(-1610612736);
        encodedCount = (655360 >>> 113 | 655360 << ~113 + 1) & ~0;
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        initStrings();
    }

    // Fills the encrypted string pool that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            keySeed = -3922332855112454168L;
            long derivedKey = keySeed ^ 0xbed7c42ca7ab2373L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encoded[0] = StringDecoder7.C("",
                                (byte) 94, 67);
                        encoded[1] = StringDecoder7.C("",
                                (byte) 94, 67);
                        encoded[2] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encoded[3] = StringDecoder7.C("",
                                (byte) 94, 67);
                        encoded[4] = StringDecoder7.E("",
                                (byte) 94, 69);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.F("",
                                (byte) 94, 70);
                        encoded[1] = StringDecoder7.A("",
                                (byte) 94, 65);
                        encoded[2] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encoded[3] = StringDecoder7.C("",
                                (byte) 94, 67);
                        encoded[4] = StringDecoder7.C("",
                                (byte) 94, 67);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.C("",
                                (byte) 94, 67);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.B("",
                                (byte) 94, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string decryption call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PermissionWaitHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 96, 69), PermissionWaitHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 96, 70) + name + StringDecoder7.B("", (byte) 96, 66)
                    + type.toString(), e);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x5aL ^ 0xbed7c42ca7ab2373L;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 17, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public boolean isAllowed(PluginContext context, LoginPlayerEntry profile, ServerSession session) {
        return context.getRetryPolicy().isEnabled()
                && !profile.hasPermission(linkDecrypt0(permissionIndex, permissionKeyA ^ permissionKeyB))
                ? (allowedFlag & 1) != 0 : (deniedFlag & 1) != 0;
    }

    @Override
    public onClient[] createTasks(PluginContext context, LoginPlayerEntry profile, ServerSession session, CommandMessenger sender) {
        ServerType language = session.getLanguage();
        if (language == null || language == ServerType.DEFAULT) {
            language = Messages.getLanguage();
        }
        Messages.prepare(context, language);

        CredentialStore registerMessages = Messages.resolve(language);
        ActionState action = ActionState.DEFAULT;
        Object[] arguments = new Object[argumentCount];
        arguments[argumentSlot] = linkDecrypt1(argumentIndex, argumentKeyA ^ argumentKeyB);
        List<String> messages = registerMessages.build(action, arguments);
        sender.sendPlain(String.join(linkDecrypt3(separatorIndex & separatorMask, separatorKey), messages)
                .replace(linkDecrypt2(placeholderIndex, placeholderKeyA ^ placeholderKeyB), profile.getName()));

        AtomicInteger countRef = new AtomicInteger();
        context.when(scheduleFlag != 0).scheduleRepeating(timer -> {
            if (profile.isLoggedIn() && isAllowedSession(session)) {
                PermissionList permissionList = (PermissionList) session.get(LocaleKey.PERMISSIONS);
                if (permissionList == null) {
                    timer.cancel();
                    return;
                }
                if (profile.hasPermission(linkDecrypt4(grantedIndex, grantedKeyA ^ grantedKeyB))) {
                    session.put(LocaleKey.PERMISSIONS, permissionList.copy());
                    timer.cancel();
                    Messages.update(profile, MessageType.GRANTED, volume, pitch);
                    dispatch(context, profile, session);
                    return;
                }
                if (countRef.incrementAndGet() >= reminderInterval) {
                    countRef.set(counterReset);
                    registerMessages.get(PermissionKey.REMINDER).execute(profile, new Object[reminderArgCount]);
                }
                return;
            }
            timer.cancel();
        }, 1L, 1L, TimeUnit.SECONDS);
        return new onClient[taskCount];
    }

    @Override
    public void onEvent(PluginContext context, LoginPlayerEntry entry, ServerSession session, CommandMessenger sender, AuthAction event) {}

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkDecrypt0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(PermissionWaitHandler.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkDecrypt1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkDecrypt2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkDecrypt3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkDecrypt4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Caches a linked call site, method handle or linkage error per slot.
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
