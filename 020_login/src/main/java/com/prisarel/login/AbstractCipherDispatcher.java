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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public abstract class AbstractCipherDispatcher<V extends PluginContext2<?>> implements PacketCodec {
    private static long nullMessageMask;
    private static long nullSecretMask;
    private static int nullMessageSlot = Integer.reverse(0);
    private static int emptyMessageSlot;
    private static int nullSecretSlot;
    private static long nullSecretToken;
    private static String[] linkTableSlots;
    private static long nullMessageToken = Long.reverse(-7698194546475743293L);
    private static long seedKey;
    private static int tableSize;
    private static int slotCount;
    private static String[] b64Table;
    private static long emptyMessageToken;
    protected final V handler;

    @Generated
    public AbstractCipherDispatcher(V handler) {
        this.handler = handler;
    }

    @Override
    public boolean handle(Player2 player, Channel2 channel, Object message, byte[] secret) {
        if (message == null) throw new IllegalArgumentException(linkString(0, nullMessageSlot, nullMessageToken ^ nullMessageMask));
        if (message instanceof String && ((String) message).isEmpty()) throw new IllegalArgumentException(linkString(2, emptyMessageSlot, emptyMessageToken));
        if (secret == null) throw new IllegalArgumentException(linkString(3, nullSecretSlot, nullSecretToken ^ nullSecretMask));

        if (player != null) {
            player.dispatch(handler, channel, message, secret);
            return true;
        }

        for (Player2 cipherPlayer : handler.getLanguage().getPlayers()) {
            if (cipherPlayer.isAuthenticated()) {
                cipherPlayer.dispatch(handler, channel, message, secret);
                return true;
            }
        }
        return false;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    static {
        nullMessageMask = Long.reverse(3891110078048108544L);
        emptyMessageSlot = Integer.reverse(Integer.MIN_VALUE);
        emptyMessageToken = Long.reverse(-6689388229944752189L);
        nullSecretSlot = 134217728 >>> 122 | 134217728 << ~122 + 1;
        nullSecretToken = Long.reverse(-7698194546475743293L);
        nullSecretMask = Long.reverse(3891110078048108544L);
        slotCount = Integer.reverse(-1073741824);
        tableSize = (192 >>> 6 | 192 << ~6 + 1) & ~0;
        linkTableSlots = new String[slotCount];
        b64Table = new String[tableSize];
        initTable();
    }

    /**
     * Resolves the decrypting call site kept in the given cell and invokes it for the given slot.
     */
    private static String linkString(int cell, int slot, long linkToken) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(cell);
        if (callSiteCache == null) {
            try {
                Object callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                callSiteCache = CallSiteCache.keep(cell, callSite, null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(cell, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(slot, linkToken);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String a(int slot, long linkToken) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = linkToken ^ 0x6cL ^ 0x9deb8898e474e0bfL;
        if (linkTableSlots[slot] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)95, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey key2 = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec spec = new IvParameterSpec(new byte[8]);
            cipher.init(2, key2, spec);
            linkTableSlots[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(b64Table[slot])), StandardCharsets.UTF_8);
        }
        return linkTableSlots[slot];
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractCipherDispatcher.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)68, 65), AbstractCipherDispatcher.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte)68, 65) + methodName + StringDecoder7.D("", (byte)68, 68) + methodType.toString(), exception);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AbstractCipherDispatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static void initTable() {
        try {
            seedKey = -4331496769786391383L;
            long configKey1 = seedKey ^ 0x9deb8898e474e0bfL;
            Cipher cipher2 = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes2 = new byte[8];
            keyBytes2[0] = (byte)(configKey1 >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes2[j] = (byte)(configKey1 << j * 8 >>> 56);
            }
            DESKeySpec keySpec2 = new DESKeySpec(keyBytes2);
            SecretKey key2 = secretKeyFactory2.generateSecret(keySpec2);
            IvParameterSpec ivSpec2 = new IvParameterSpec(new byte[8]);
            cipher2.init(2, key2, ivSpec2);
            for (int i = 1, cipherIndex = 0; cipherIndex < i; ++cipherIndex) {
                switch (cipherIndex) {
                    case 0: {
                        AbstractCipherDispatcher.b64Table[0] = StringDecoder7.A("", (byte)107, 65);
                        AbstractCipherDispatcher.b64Table[1] = StringDecoder7.A("", (byte)107, 65);
                        AbstractCipherDispatcher.b64Table[2] = StringDecoder7.A("", (byte)107, 65);
                        continue;
                    }
                    case 1: {
                        AbstractCipherDispatcher.b64Table[0] = StringDecoder7.C("", (byte)107, 67);
                        AbstractCipherDispatcher.b64Table[1] = StringDecoder7.E("", (byte)107, 69);
                        AbstractCipherDispatcher.b64Table[2] = StringDecoder7.D("", (byte)107, 68);
                        continue;
                    }
                    case 2: {
                        AbstractCipherDispatcher.b64Table[0] = StringDecoder7.D("", (byte)107, 68);
                        continue;
                    }
                    case 4: {
                        AbstractCipherDispatcher.b64Table[0] = StringDecoder7.E("", (byte)107, 69);
                        continue;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteCache>(4);
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object callSite, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(callSite, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                final Object r;
                if (!((r = bootstrap.invokeWithArguments(args)) instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite)r).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error th) {
                throw th;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause((e.getCause() == null) ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
