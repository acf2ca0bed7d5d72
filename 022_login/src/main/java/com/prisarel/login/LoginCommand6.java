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

public class LoginCommand6 extends AbstractCommand2 {
    private static long suffixKey;
    private static long activeMessageKey;
    private static long activeLogKey;
    private static int durationArgBound;
    private static int primaryTextIndex = (0 >>> 216 | 0 << -216) & ~0;
    private static long activeMessageMask;
    private static int activeLogIndex;
    private static int idleMessageIndex;
    private static String[] encodedStrings;
    private static long primaryTextKey = Long.reverse(-5642935086452432225L);
    private static long idleMessageMask;
    private static long idleLogMask;
    private static int defaultDuration;
    private static int secondFlag;
    private static int idleLogIndex;
    private static long activeLogMask;
    private static int decodedCount;
    private static String[] decodedStrings;
    private static int activeMessageIndex;
    private static long idleMessageKey;
    private static int extraCount;
    private static int encodedCount;
    private static long secondaryTextKey;
    private static int idleStateForLog;
    private static long idleLogKey;
    private static int firstFlag;
    private static int suffixIndexMask;
    private static int secondaryTextIndex;
    private static long primaryTextMask = Long.reverse(-1297036692682702848L);
    private static int fallbackDuration;
    private static long keySeed;
    private static int suffixIndex;
    private static int durationArgIndex;
    private static int idleState;

    static {
        secondaryTextIndex = 1048576 >>> 52 | 1048576 << -52;
        secondaryTextKey = Long.reverse(6895086276147028639L);
        firstFlag = Integer.reverse(0);
        secondFlag = Integer.reverse(Integer.MIN_VALUE);
        extraCount = (0 >>> 76 | 0 << ~76 + 1) & ~0;
        idleState = Integer.reverse(-1);
        activeMessageIndex = Integer.reverse(1073741824);
        activeMessageKey = Long.reverse(-5642935086452432225L);
        activeMessageMask = Long.reverse(-1297036692682702848L);
        idleMessageIndex = 3 >>> 192 | 3 << -192;
        idleMessageKey = Long.reverse(-5642935086452432225L);
        idleMessageMask = Long.reverse(-1297036692682702848L);
        idleStateForLog = (-1 >>> 77 | -1 << ~77 + 1) & ~0;
        activeLogIndex = Integer.reverse(536870912);
        activeLogKey = Long.reverse(-5642935086452432225L);
        activeLogMask = Long.reverse(-1297036692682702848L);
        idleLogIndex = 167772160 >>> 153 | 167772160 << -153;
        idleLogKey = Long.reverse(-5642935086452432225L);
        idleLogMask = Long.reverse(-1297036692682702848L);
        suffixIndex = Integer.reverse(1610612736);
        suffixIndexMask = -1 >>> 158 | -1 << ~158 + 1;
        suffixKey = Long.reverse(6895086276147028639L);
        defaultDuration = Integer.reverse(1006632960);
        durationArgBound = 2048 >>> 107 | 2048 << ~107 + 1;
        durationArgIndex = Integer.reverse(Integer.MIN_VALUE);
        fallbackDuration = (1006632960 >>> 56 | 1006632960 << -56) & ~0;
        decodedCount = (7168 >>> 234 | 7168 << -234) & ~0;
        encodedCount = Integer.reverse(-536870912);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x77L ^ 0xa62b507e8130ac7aL;
        if (decodedStrings[index] == null) {
            Cipher decryptionCipher;
            SecretKeyFactory keyFactory;
            try {
                decryptionCipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 14, 69));
            }
            // DES key bytes taken from the long key, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            decryptionCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(decryptionCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public LoginCommand6(PluginInstance plugin) {
        super(plugin, primaryText(primaryTextIndex, primaryTextKey ^ primaryTextMask),
                secondaryText(secondaryTextIndex, secondaryTextKey), firstFlag != 0, secondFlag != 0,
                new String[extraCount]);
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LoginCommand6.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 54, 66), LoginCommand6.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 54, 68) + name + StringDecoder7.A("", (byte) 54, 65)
                    + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            keySeed = -485167623409889907L;
            long key = keySeed ^ 0xa62b507e8130ac7aL;
            Cipher decryptionCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            decryptionCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 15, 69);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 15, 67);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 15, 68);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 15, 67);
                        encodedStrings[6] = StringDecoder7.C("",
                                (byte) 15, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 15, 67);
                        encodedStrings[2] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encodedStrings[4] = StringDecoder7.E("",
                                (byte) 15, 69);
                        encodedStrings[5] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 15, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 15, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 15, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void execute(CommandSender4 sender, String[] args) {
        sender.sendMessage(CountdownTask.state
                != idleState ? activeMessage(activeMessageIndex, activeMessageKey ^ activeMessageMask)
                : idleMessage(idleMessageIndex, idleMessageKey ^ idleMessageMask));
        ErrorLogger.log(sender.getName()
                + (CountdownTask.state != idleStateForLog ? activeLogText(activeLogIndex, activeLogKey ^ activeLogMask)
                : idleLogText(idleLogIndex, idleLogKey ^ idleLogMask)) + logSuffix(suffixIndex & suffixIndexMask, suffixKey));
        int duration = LoginCommand6.defaultDuration;
        if (args.length > durationArgBound) {
            duration = NumberParser.parseInteger1(args[durationArgIndex], Integer.valueOf(duration));
        }
        CountdownTask.startCountdown(context, duration > 0 ? duration : fallbackDuration);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String primaryText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand6.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondaryText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static String activeMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static String idleMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static String activeLogText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static String idleLogText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static String logSuffix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
