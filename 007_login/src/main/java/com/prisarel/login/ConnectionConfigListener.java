package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.connection.configuration.AsyncPlayerConnectionConfigureEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;

@RequiredArgsConstructor
public class ConnectionConfigListener implements EventRegistrar6 {

    private final PluginContext2 context;

    @EventHandler
    public void onConnectionConfigure(AsyncPlayerConnectionConfigureEvent event){
        PlayerConfigurationConnection connection = event.getConnection();
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(event.getConnection());

        if (channel == null) {
            connection.disconnect(ChatComponents.parseLegacy(TextFormatter.join(new String[]{
                    siteString0(0, FIRST_KEY_PART ^ SECOND_KEY_PART),
                    siteString1(1, FULL_STRING_KEY),
                    siteString2(2, FULL_STRING_KEY) + event.getClass().getSimpleName()
                            + siteString3(3, FIRST_KEY_PART ^ SECOND_KEY_PART),
                    siteString4(4, FULL_STRING_KEY),
                    siteString5(5, FIRST_KEY_PART ^ SECOND_KEY_PART)
            })));
            return;
        }

        PlayerSession session = channel.attr(PlayerSession.SESSION_KEY).get();
        if (session == null) {
            String msg = siteString6(6, FULL_STRING_KEY) + connection.getProfile().getName() + siteString7(7, FIRST_KEY_PART ^ SECOND_KEY_PART) +
                    event.getClass().getSimpleName() + siteString8(8, FULL_STRING_KEY);
            Logger2.log(msg);
            connection.disconnect(ChatComponents.parseLegacy(TextFormatter.join(new String[]{
                    siteString9(9, FIRST_KEY_PART ^ SECOND_KEY_PART),
                    siteString10(10, FIRST_KEY_PART ^ SECOND_KEY_PART),
                    siteString11(11, FIRST_KEY_PART ^ SECOND_KEY_PART) + msg,
                    siteString12(12, FIRST_KEY_PART ^ SECOND_KEY_PART),
                    siteString13(13, FULL_STRING_KEY)
            })));
        } else {
            CompletableFuture<Void> future = new CompletableFuture<>();
            boolean registered = context.getModules().getLoginHandler().process(session.user, state -> future.complete(null));
            if (registered) {
                future.join();
            }
        }
    }

    private static final String[] decryptCache = new String[14];
    private static final String[] encodedStrings = new String[14];
    private static long initKey;

    // Two halves that are XORed together to form the string key at some call sites.
    private static final long FIRST_KEY_PART = Long.reverse(2355117143897026276L);
    private static final long SECOND_KEY_PART = Long.reverse(5620492334958379008L);
    private static final long FULL_STRING_KEY = Long.reverse(7975609478855405284L);

    static {
        loadEncodedStrings();
    }

    private static Object bootstrap(Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionConfigListener.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 114, 70), ConnectionConfigListener.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 114, 69) + name + StringDecoder7.B("", (byte) 114, 66)
                    + type.toString(), ex);
        }
    }

    private static void loadEncodedStrings() {
        try {
            initKey = 2842992364101891332L;

            long key = initKey ^ 0xaccd314e0a9b2ef6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Only the first pass runs; the other cases are never reached.
            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 55, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 55, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 55, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 55, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 55, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 55, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 55, 70);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 55, 70);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 55, 70);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 55, 70);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 55, 68);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 55, 66);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 55, 65);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 55, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 55, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 55, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 55, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 55, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 55, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 55, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 55, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 55, 69);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 55, 68);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 55, 67);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 55, 68);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 55, 68);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 55, 69);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 55, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 55, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 55, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Looked up by name ("a") from the bootstrap method.
    private static String a(int index, long dynamicKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = 0L;
        key ^= dynamicKey;
        key ^= 0x72L;
        key ^= 0xaccd314e0a9b2ef6L;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 12, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptCache[index] = new String(
                cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                    .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String siteString0(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(0);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callsite = CallSiteCache.cells.get(1);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ConnectionConfigListener.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException failure) {
                callsite = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) callsite.get();
    }

    private static MethodType bootstrapMethodType() {
        final Class<?>[] args = new Class<?>[]{Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptMethodType() {
        final Class<?>[] args = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String siteString1(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(2);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString2(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(3);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString3(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(4);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString4(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(5);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString5(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(6);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString6(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(7);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString7(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(8);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString8(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(9);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString9(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(10);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString10(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(11);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString11(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(12);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString12(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(13);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString13(int id, long staticKey) {
        CallSiteCache callsite = CallSiteCache.cells.get(14);
        if (callsite == null) {
            try {
                callsite = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(id, staticKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
