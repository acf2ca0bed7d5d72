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

public abstract class LoginEventHandler2 implements LoginRequirement, AuthListener {

    private static String[] encryptedStrings;

    private static int prefixIndex;

    private static int cacheSize;

    private static String[] decryptedStrings;

    private static int allowedFlag;

    private static long keyPart;

    private static int activeFlag;

    private static long keyMask;

    private static int resultCount;

    private static int deniedFlag;

    private static int argumentCount;

    private static int readyFlag;

    private static int encryptedCount;

    private static long cipherSeed;

    private final EventTypes eventTypes;

    private final AccountManager2 accountManager;

    private final PlayerAccount2 playerAccount;

    @Override
    public boolean isActive() {
        return (activeFlag != 0);
    }

    LoginEventHandler2(PlayerAccount2 context, AccountManager2 session, EventTypes concurrentLinkedQueue) {
        this.playerAccount = context;
        this.accountManager = session;
        this.eventTypes = concurrentLinkedQueue;
    }

    @Override
    public void handleEvent(BitMaskConstants2 eventType, AccountRecord2 record, ConnectionContext context) {
        AccountCallback provider = context.requireProvider();
        if (this.accountManager.findAccount(provider) == null)
            return;
        AuthListener.super.handleEvent(eventType, record, context);
    }

    @Override
    public PlayerAccount2 getContext() {
        return this.playerAccount;
    }

    public AccountManager2 getSession() {
        return this.accountManager;
    }

    static {
        keyMask = Long.reverse(-1297036692682702848L);
        allowedFlag = Integer.reverse(Integer.MIN_VALUE);
        deniedFlag = 0 >>> 90 | 0 << -90;
        argumentCount = Integer.reverse(0);
        resultCount = (0 >>> 56 | 0 << -56) & ~0;
        readyFlag = (0 >>> 110 | 0 << -110) & ~0;
        activeFlag = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = 8192 >>> 141 | 8192 << (141 ^ 0xFFFFFFFF) + 1;
        encryptedCount = 131072 >>> 113 | 131072 << -113;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        prefixIndex = Integer.reverse(0);
        keyPart = Long.reverse(6094944696609300265L);
        initStrings();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    @Override
    public EventResult[] linkArray(BitMaskConstants2 eventType, AccountRecord2 record, ConnectionContext context) {
        Messages.send(record, this.eventTypes, new Object[argumentCount]);
        return new EventResult[resultCount];
    }

    private static void initStrings() {
        try {
            cipherSeed = -7711797548332504790L;
            long key = cipherSeed ^ 0x39A64E9CC0FC33D0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56L);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte)(int)(key << i * 8 >>> 56L);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte b;
            int j;
            for (j = 1, b = 0; b < j; ) {
                switch (b) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)57, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)57, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)57, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)57, 66);
                        break;
                }
                b++;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String mixedName, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(LoginEventHandler2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)22, 69), LoginEventHandler2.class.getClassLoader()) )
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte)22, 69) + mixedName + StringDecoder7.D("", (byte)22, 68) + type.toString(), ex);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decrypt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long actual = key ^ 0x77L ^ 0x39A64E9CC0FC33D0L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.B("", (byte)98, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(actual >>> 56L);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte)(int)(actual << i * 8 >>> 56L);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public boolean isReady() {
        return (readyFlag != 0);
    }

    @Override
    public boolean isAllowed(BitMaskConstants2 eventType, AccountRecord2 record, ConnectionContext context) {
        AccountCallback provider = context.requireProvider();
        return (this.accountManager.accepts(eventType) && this.accountManager.checkD() && ((provider.hasNoUuid() || provider.isPremium()) ? this.accountManager.checkE() : true) && !record.contains(resolveSite(prefixIndex, keyPart ^ keyMask) + this.accountManager.getName()) && this.accountManager.findAccount(provider) == null) ? ((allowedFlag & 1) != 0) : ((deniedFlag & 1) != 0);
    }

    // Links the string call site on first use and invokes it.
    private static String resolveSite(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(0, null, linkageError);
            }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle resolveHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginEventHandler2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(1, null, e);
            }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class)args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError)exception.getCause();
            LinkageError newError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                newError = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                newError = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                newError = new NoSuchFieldError(exception.getMessage());
            newError.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return newError;
        }

        static  <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
