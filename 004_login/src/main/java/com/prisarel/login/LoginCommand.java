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

public class LoginCommand extends BaseCommand {

    private static String[] encryptedStrings = new String[12];

    private static String[] decryptedCache = new String[12];

    private static long cipherKey;

    private static final int usageIndex = 1;
    private static final long usageKeyHigh = Long.reverse(7834348200730108603L);
    private static final long usageKeyLow = Long.reverse(-432345564227567616L);
    private static final int hiddenFlag = 1;
    private static final int allowedFlag = 1;
    private static final int aliasCount = 0;
    private static final int nameIndex = 0;
    private static final long nameKey = Long.reverse(-7585976923386469701L);
    private static final int expectedArgCount = 2;
    private static final int usageArgCount = 1;
    private static final int zeroIndex = 0;
    private static final int classIndex = 2;
    private static final int classMask = -1;
    private static final long classKey = Long.reverse(-7585976923386469701L);
    private static final int descIndex = 3;
    private static final long descKeyHigh = Long.reverse(7834348200730108603L);
    private static final long descKeyLow = Long.reverse(-432345564227567616L);
    private static final int argIndex = 1;
    private static final int emptyArgCount = 0;
    private static final int wrongPasswordArgCount = 0;
    private static final float volume = 15.0f;
    private static final float pitch = 3.0f;
    private static final int sepIndex = 4;
    private static final long sepKeyHigh = Long.reverse(7834348200730108603L);
    private static final long sepKeyLow = Long.reverse(-432345564227567616L);
    private static final int tagIndex = 5;
    private static final long tagKey = Long.reverse(-7585976923386469701L);
    private static final int noArgCount = 0;
    private static final int bitIndex = 6;
    private static final int bitMask = -1;
    private static final long bitKey = Long.reverse(-7585976923386469701L);
    private static final int fourthArgCount = 0;
    private static final int tickIndex = 7;
    private static final long tickKey = Long.reverse(-7585976923386469701L);
    private static final int tickPrecision = 2;
    private static final int midIndex = 8;
    private static final long midKeyHigh = Long.reverse(7834348200730108603L);
    private static final long midKeyLow = Long.reverse(-432345564227567616L);
    private static final int tailArgCount = 0;
    private static final int numIndex = 9;
    private static final int numMask = -1;
    private static final long numKey = Long.reverse(-7585976923386469701L);
    private static final int tailIndex = 10;
    private static final long tailKey = Long.reverse(-7585976923386469701L);
    private static final int suffixIndex = 11;
    private static final long suffixKeyHigh = Long.reverse(7834348200730108603L);
    private static final long suffixKeyLow = Long.reverse(-432345564227567616L);
    private static final int lastArgCount = 0;

    static {
        initTables();
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        if (args.length != expectedArgCount) {
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[zeroIndex] = decryptClassName(classIndex & classMask, classKey) + getName3() + decryptDescriptor(descIndex, descKeyHigh ^ LoginCommand.descKeyLow);
            Messenger2.send(sender, MessageKey.USAGE, usageArgs);
            return;
        }

        ElapsedTimer elapsedTimer = new ElapsedTimer();
        String inputName = args[argIndex];

        PasswordChecker accountManager = owner.getAccountStore();
        PlayerAccount account = accountManager.findAccount(sender, behaviour, args, inputName);
        if (account == null) {
            return;
        }

        synchronized (account.lock) {
            if (!account.isAuthenticated()) {
                Messenger2.send(sender, MessageKey.NOT_AUTHENTICATED, new Object[emptyArgCount]);
                Messenger2.send(sender, SoundEffect.FAIL);
                return;
            }

            if (!accountManager.verifyPassword(account)) {
                Messenger2.send(sender, MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
                Messenger2.send(sender, SoundEffect.FAIL);
                return;
            }

            Messenger2.send(sender, SoundEffect.CLICK, volume, pitch);
            String name = account.getName();
            Messenger2.send(sender, decryptSeparator(sepIndex, sepKeyHigh ^ sepKeyLow) + name + decryptTag(tagIndex, tagKey), new Object[noArgCount]);
            Messenger2.send(sender, decryptBits(bitIndex & bitMask, bitKey), new Object[fourthArgCount]);
            Messenger2.send(sender, decryptTick(tickIndex, tickKey) + elapsedTimer.formatElapsed(TimeUnit.MILLISECONDS, tickPrecision) + decryptMid(midIndex, midKeyHigh ^ midKeyLow), new Object[tailArgCount]);
            ErrorLogger.log(decryptNumber(numIndex & numMask, numKey) + name + decryptTail(tailIndex, tailKey) + sender.getName() + decryptSuffix(suffixIndex, suffixKeyHigh ^ suffixKeyLow), new Object[lastArgCount]);
        }
    }

    private static void initTables() {
        try {
            cipherKey = -2502667734801933002L;
            long key = cipherKey ^ 0x1aafda86c4173c98L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = {
                (byte) (key >>> 56),
                (byte) ((key << 1 * 8) >>> 56),
                (byte) ((key << 2 * 8) >>> 56),
                (byte) ((key << 3 * 8) >>> 56),
                (byte) ((key << 4 * 8) >>> 56),
                (byte) ((key << 5 * 8) >>> 56),
                (byte) ((key << 6 * 8) >>> 56),
                (byte) ((key << 7 * 8) >>> 56)
            };

            javax.crypto.SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0x0] = StringDecoder7.C("", (byte) 0x28, 67);
                        encryptedStrings[0x1] = StringDecoder7.F("", (byte) 0x28, 70);
                        encryptedStrings[0x2] = StringDecoder7.F("", (byte) 0x28, 70);
                        encryptedStrings[0x3] = StringDecoder7.E("", (byte) 0x28, 69);
                        encryptedStrings[0x4] = StringDecoder7.C("", (byte) 0x28, 67);
                        encryptedStrings[0x5] = StringDecoder7.F("", (byte) 0x28, 70);
                        encryptedStrings[0x6] = StringDecoder7.A("", (byte) 0x28, 65);
                        encryptedStrings[0x7] = StringDecoder7.D("", (byte) 0x28, 68);
                        encryptedStrings[0x8] = StringDecoder7.F("", (byte) 0x28, 70);
                        encryptedStrings[0x9] = StringDecoder7.C("", (byte) 0x28, 67);
                        encryptedStrings[0xa] = StringDecoder7.C("", (byte) 0x28, 67);
                        encryptedStrings[0xb] = StringDecoder7.D("", (byte) 0x28, 68);
                        break;
                    }

                    case 1: {
                        encryptedStrings[0x0] = StringDecoder7.D("", (byte) 0x28, 68);
                        encryptedStrings[0x1] = StringDecoder7.E("", (byte) 0x28, 69);
                        encryptedStrings[0x2] = StringDecoder7.A("", (byte) 0x28, 65);
                        encryptedStrings[0x3] = StringDecoder7.B("", (byte) 0x28, 66);
                        encryptedStrings[0x4] = StringDecoder7.F("", (byte) 0x28, 70);
                        encryptedStrings[0x5] = StringDecoder7.C("", (byte) 0x28, 67);
                        encryptedStrings[0x6] = StringDecoder7.F("", (byte) 0x28, 70);
                        encryptedStrings[0x7] = StringDecoder7.A("", (byte) 0x28, 65);
                        encryptedStrings[0x8] = StringDecoder7.D("", (byte) 0x28, 68);
                        encryptedStrings[0x9] = StringDecoder7.A("", (byte) 0x28, 65);
                        encryptedStrings[0xa] = StringDecoder7.F("", (byte) 0x28, 70);
                        encryptedStrings[0xb] = StringDecoder7.C("", (byte) 0x28, 67);
                        break;
                    }

                    case 2: {
                        encryptedStrings[0x0] = StringDecoder7.F("", (byte) 0x28, 70);
                        break;
                    }

                    case 4: {
                        encryptedStrings[0x0] = StringDecoder7.D("", (byte) 0x28, 68);
                        break;
                    }

                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowChecked(t);
        }
    }

    // Looked up by name from bootstrap(); must stay named "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x5fL;
        key ^= 0x1aafda86c4173c98L;

        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 0x78, 69));
            }

            byte[] keyBytes = {
                (byte) (key >>> 56),
                (byte) ((key << 1 * 8) >>> 56),
                (byte) ((key << 2 * 8) >>> 56),
                (byte) ((key << 3 * 8) >>> 56),
                (byte) ((key << 4 * 8) >>> 56),
                (byte) ((key << 5 * 8) >>> 56),
                (byte) ((key << 6 * 8) >>> 56),
                (byte) ((key << 7 * 8) >>> 56)
            };

            javax.crypto.SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    public LoginCommand(AuthContext context) {
        super(context,
          decryptName(nameIndex, nameKey),
          decryptUsage(usageIndex, usageKeyHigh ^ usageKeyLow),
          hiddenFlag != 0,
          allowedFlag != 0,
          new String[aliasCount]
        );
    }

    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(LoginCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("",(byte) 0x27, 65), LoginCommand.class.getClassLoader())).asType(t));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("",(byte) 0x27, 70) + n + StringDecoder7.C("",(byte) 0x27, 67)+ t.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowChecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptClassName(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(0, CallSiteCache.bootstrapSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static MethodHandle decryptHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(1, MethodHandles.lookup().findStatic(LoginCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.store(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        java.lang.Class<?>[] parameters;
        parameters = new java.lang.Class<?>[0x0000000000000003];
        parameters[0x0000000000000000] = MethodHandles.Lookup.class;
        parameters[0x0000000000000001] = String.class;
        parameters[0x0000000000000002] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        java.lang.Class<?>[] parameters;
        parameters = new java.lang.Class<?>[0x0000000000000002];
        parameters[0x0000000000000000] = int.class;
        parameters[0x0000000000000001] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptDescriptor(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(2, CallSiteCache.bootstrapSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static String decryptSeparator(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(3, CallSiteCache.bootstrapSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static String decryptTag(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(4, CallSiteCache.bootstrapSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static String decryptBits(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(5, CallSiteCache.bootstrapSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static String decryptTick(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(6, CallSiteCache.bootstrapSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static String decryptMid(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(7, CallSiteCache.bootstrapSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static String decryptNumber(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(8, CallSiteCache.bootstrapSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static String decryptTail(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(9, CallSiteCache.bootstrapSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static String decryptSuffix(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(10, CallSiteCache.bootstrapSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static String decryptName(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(11, CallSiteCache.bootstrapSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static String decryptUsage(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(12, CallSiteCache.bootstrapSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12 + 1);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object bootstrapSite(MethodHandle bootstrap, Object... args) {
            Object value;
            try {
                value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return value;
        }

        static Object bootstrapConstant(MethodHandle bootstrap, Object... args) {
            Object c = null;
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0x0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                c = bootstrap.invokeWithArguments(args);
                c = MethodHandles.identity((Class<?>) args[2]).invoke(c);
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return c;
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T)t;
        }
    }
}
