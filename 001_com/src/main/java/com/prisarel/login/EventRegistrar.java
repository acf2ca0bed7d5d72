package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class EventRegistrar implements PluginMessageListener {
    private final LoginListenerImpl handler;

    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
        if (!channel.equals(decryptSite0(keyIndex, keyLow ^ keyHigh))) {
            return;
        }
        try {
            handler.getHelper().handleMessage(plugin.getPlayerAdapter().adapt(player), message);
        } catch (Exception e) {
            ErrorLogger.log(
                    decryptSite1(index & mask, msgIdHash) + player.getName(), e, new Object[emptyArgs]);
        }
    }

    // Named "a" because createCallSite looks this method up by that name
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 0x6cL ^ 0xa23b854695a93bceL;
        if (decodedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)42, 69));
            }
            byte[] abl = new byte[8];
            abl[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                abl[i] = (byte)(l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(abl)), new IvParameterSpec(new byte[8]));
            decodedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedCache[n];
    }

    @Generated
    public EventRegistrar(nLoginBukkit nLoginBukkit, LoginListenerImpl loginListenerImpl) {
        this.plugin = nLoginBukkit;
        this.handler = loginListenerImpl;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private final nLoginBukkit plugin;

    private static Object createCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EventRegistrar.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)29, 66), EventRegistrar.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte)29, 68) + string + StringDecoder7.B("", (byte)29, 66) + methodType.toString(), exception);
        }
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(EventRegistrar.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = 8215525196781278292L;
            long l = cipherKey ^ 0xa23b854695a93bceL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] abl = new byte[8];
            abl[0] = (byte)(l >>> 56);
            int n = 1;
            while (n < 8) {
                abl[n] = (byte)(l << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(abl)), new IvParameterSpec(new byte[8]));
            n = 1;
            l = 0;
            while (l < (long)n) {
                switch ((int)l) {
                    case 0: {
                        decodedStrings[0] = StringDecoder7.E("", (byte)19, 69);
                        decodedStrings[1] = StringDecoder7.D("", (byte)19, 68);
                        break;
                    }
                    case 1: {
                        decodedStrings[0] = StringDecoder7.A("", (byte)19, 65);
                        decodedStrings[1] = StringDecoder7.D("", (byte)19, 68);
                        break;
                    }
                    case 2: {
                        decodedStrings[0] = StringDecoder7.D("", (byte)19, 68);
                        break;
                    }
                    case 4: {
                        decodedStrings[0] = StringDecoder7.E("", (byte)19, 69);
                        break;
                    }
                }
                ++l;
            }
            return;
        } catch (Throwable throwable) {
            throw EventRegistrar.sneakyThrow(throwable);
        }
    }

    private static long keyHigh;
    private static long keyLow;
    private static int keyIndex = 0;
    private static int index;
    private static String[] decodedCache;
    private static long cipherKey;
    private static int mask;
    private static String[] decodedStrings;
    private static int cacheSize;
    private static int stringsSize;
    private static long msgIdHash;
    private static int emptyArgs;

    static {
        keyLow = Long.reverse(3038476888899502158L);
        keyHigh = Long.reverse(3891110078048108544L);
        index = Integer.reverse(Integer.MIN_VALUE);
        mask = (-1 >>> 192 | -1 << ~192 + 1) & ~0;
        msgIdHash = Long.reverse(2029670572368511054L);
        emptyArgs = Integer.reverse(0);
        cacheSize = Integer.reverse(1073741824);
        stringsSize = Integer.reverse(1073741824);
        decodedCache = new String[cacheSize];
        decodedStrings = new String[stringsSize];
        initStrings();
    }

    private static final class CallSiteLink {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLink> cells;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLink(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                if (!callSite.getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)((Class<?>)objectArray[2])).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }

        static {
            cells = new AtomicReferenceArray<>(3);
        }
    }
}
