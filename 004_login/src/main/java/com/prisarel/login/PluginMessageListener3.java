package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientPluginMessage;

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

import org.bukkit.entity.Player;

public class PluginMessageListener3 implements PacketListener {

    private static long cipherSeed;
    private static String[] plainCache;
    private static int cancelFlag;
    private static int decryptedCount;
    private static int cacheCount;
    private static long cipherKey;
    private static int cacheSize = Integer.reverse(0);
    private static String[] decryptedCache;

    final PluginMessageHandler3 services;

    public PluginMessageListener3(PluginMessageHandler3 pluginMessenger) {
        this.services = pluginMessenger;
    }

    @Override
    public void onPluginMessage(PacketReceiveEvent event) {
        WrapperConfigClientPluginMessage packet = new WrapperConfigClientPluginMessage(event);
        String channel = packet.getChannelName();
        if (!channel.equals(linkedDecrypt(cacheSize, cipherKey))) {
            return;
        }

        Player player = (Player) event.getPlayer();
        if (player == null) {
            return;
        }

        event.setCancelled(cancelFlag != 0);
        services.plugin.getMessageHandler().handle(services.plugin.getUserManager().getUser(player), packet.getData());
    }

    // Bootstrap for the invokedynamic call sites; binds them to the static method named "a".
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String string, java.lang.invoke.MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(com.prisarel.login.PluginMessageListener3.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)82, 68), com.prisarel.login.PluginMessageListener3.class.getClassLoader()))
                            .asType(methodType)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)82, 66) + string + StringDecoder7.E("", (byte)82, 69) + methodType.toString(), e);
        }
    }

    static {
        cipherKey = Long.reverse(9015937697207780559L);
        cancelFlag = (16777216 >>> 24 | 16777216 << -24) & ~0;
        cacheCount = 524288 >>> 211 | 524288 << -211;
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        plainCache = new String[cacheCount];
        decryptedCache = new String[decryptedCount];
        init0();
    }

    private static void init0() {
        try {
            cipherSeed = -927186319093729116L;
            long result = cipherSeed ^ 0xb2f01325befb92f0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(result >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(result << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int repeat = 1;

            for(int i = 0; i < repeat; ++i) {
                switch (i) {
                    case 0: {
                        decryptedCache[0] = StringDecoder7.E("", (byte)31, 69);
                        break;
                    }
                    case 1: {
                        decryptedCache[0] = StringDecoder7.A("", (byte)31, 65);
                        break;
                    }
                    case 2: {
                        decryptedCache[0] = StringDecoder7.F("", (byte)31, 70);
                        break;
                    }
                    case 4: {
                        decryptedCache[0] = StringDecoder7.A("", (byte)31, 65);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkedDecrypt(int n, long l) {
        CallSiteLinker callSiteLinker = (CallSiteLinker) CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, (Object)null, linkageError);
            }
        }

        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long result = l ^ 26L ^ 0xb2f01325befb92f0L;
        if (plainCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)112, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(result >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(result << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            plainCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(decryptedCache[n])), StandardCharsets.UTF_8);
        }

        return plainCache[n];
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(com.prisarel.login.PluginMessageListener3.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, (Object)null, linkageError);
            }
        }

        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    // Caches each linked call site or bootstrap handle, or the error raised while linking it.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return (CallSiteLinker)cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return object;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            } else {
                Object linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
                }

                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }

                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }

                ((LinkageError)linkageError).initCause((Throwable)(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause()));
                return (LinkageError)linkageError;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
