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

import lombok.Generated;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ChatFilter implements AccessPolicy, AbstractAuthHandler {

    private final PluginContext2 context;
    private static int requiredWorldType = 1179648 >>> 177 | 1179648 << ~177 + 1;
    private static long keySeed;
    private static long linkSeed = Long.reverse(4782486787098632607L);
    private static int linkMask = Integer.reverse(-1);
    private static long linkKey = Long.reverse(4782486787098632607L);
    private static int hashSeed = Integer.reverse(0);
    private static int cacheSize = Integer.reverse(1073741824);
    private static int siteSeed = Integer.reverse(Integer.MIN_VALUE);
    private static int encodedCount = (1 >>> 95 | 1 << -95) & ~0;
    private static int allowFlags = 2048 >>> 107 | 2048 << -107;
    private static int denyFlags = 0 >>> 228 | 0 << ~228 + 1;
    private static int emptyArgCount = (0 >>> 248 | 0 << ~248 + 1) & ~0;
    private static int handlerCount = (4096 >>> 140 | 4096 << -140) & ~0;
    private static int handlerIndex = (0 >>> 188 | 0 << -188) & ~0;
    private static String[] decodedStrings = new String[cacheSize];
    private static String[] encodedStrings = new String[encodedCount];

    static {
        initStrings();
    }

@Override
    public ActionPacket[] buildMessages(Player2 player, LoginPlayer loginPlayer, AuthSession session, LogSink sink) {
        {
    MessageSender.sendMessage(loginPlayer, ActionTable.PREFIX, message -> {
        if (message.contains(linkHash(hashSeed, linkSeed))) {
            sink.sendPair(message, linkIndex(siteSeed & linkMask, linkKey));
        } else {
            sink.sendPlain(message);
        }
    }, new Object[emptyArgCount]);

        }
        ActionType[] types = new ActionType[handlerCount];
        types[handlerIndex] = ActionType.DEFAULT;
        return ActionPacket.of(loginPlayer, types);
    }

    @Override
    public boolean isAllowed(Player2 player, LoginPlayer loginPlayer, AuthSession session) {
        return player.getWorld().getType() == requiredWorldType && player.getSession().isValid() && checkRouter(session).isSet()
            ? (allowFlags & 1) != 0 : (denyFlags & 1) != 0;
    }

    // Looked up by the name "a" from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long rawKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = rawKey ^ 0x70L ^ 0x3362225b4d3368e3L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 7, 66));
            }
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << (i << 3) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static String linkHash(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkIndex(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChatFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ChatFilter.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 87, 70), ChatFilter.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70) + name + StringDecoder7.C("", (byte) 87, 67) + type.toString(), exception);
        }
    }

    @Override
    @Generated
    public PluginContext2 getHandlerType() {
        return context;
    }

    private static void initStrings() {
        try {
            keySeed = -466474305724384718L;
            long keyBits = keySeed ^ 0x3362225b4d3368e3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << (i << 3) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 121, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 121, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 121, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 121, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 121, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 121, 66);
                        break;
                }
            }
        } catch (Throwable exception) {
            throw rethrow(exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T { throw (T) throwable; }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }
}
