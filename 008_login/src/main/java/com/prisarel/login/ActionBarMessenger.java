package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Array;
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

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

@SuppressWarnings("deprecation")
public class ActionBarMessenger implements MessageSender2 {
    private static int zero = 0 >>> 31 | 0 << -31;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int one = Integer.reverse(-2147483648);
    private static int flag = -1 >>> 96 | -1 << ~96 + 1;
    private static int paramCount = 1073741824 >>> 61 | 1073741824 << ~61 + 1;
    private static int noParams = 0 >>> 62 | 0 << -62;
    private static int firstIndex = Integer.reverse(0);
    private static int secondIndex = Integer.reverse(-2147483648);
    private static int arrayDims = 0 >>> 52 | 0 << -52;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long cipherKey;
    private static long lookupKey;
    private static long nameKey;
    private static long siteKey;
    static {
        decryptedCount = (0x80000000 >>> 94 | 0x80000000 << ~94 + 1) & ~0;
        encryptedCount = (512 >>> 136 | 512 << ~136 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        nameKey = Long.reverse(-1209731644273992911L);
        siteKey = Long.reverse(-7638104968020361216L);
        lookupKey = Long.reverse(8734216332960062257L);
    }

    // Looked up by name from bootstrap, so it keeps the name "a"
    private static String a(int idx, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                   BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x69L ^ 0xa7c8bc6eb747e4acL;
        if (decryptedStrings[idx] == null) {
            Cipher decoder;
            SecretKeyFactory keyFactory;
            try {
                decoder       = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory    = SecretKeyFactory.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)11, 68));
            }
            byte[] bytes = new byte[8];
            bytes[0]    = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i]  = (byte)(key << (8 * i) >>> 56);
            }
            decoder.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)),
                         new IvParameterSpec(new byte[8]));
            decryptedStrings[idx] = new String(
                    decoder.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    public ActionBarMessenger() throws NoSuchMethodException {
        Player.class.getMethod(decryptSiteA(zero, nameKey ^ siteKey), new Class[noParams]);
        Class<Player.Spigot> spigotClass = Player.Spigot.class;
        String methodName = decryptSiteB(one & flag, lookupKey);
        Class[] params = new Class[paramCount];
        params[firstIndex] = ChatMessageType.class;
        params[secondIndex] = Array.newInstance(BaseComponent.class, arrayDims).getClass();
        spigotClass.getMethod(methodName, params);
    }

    @Override
    public void send(Player player, String message) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    caller.findStatic(ActionBarMessenger.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)105, 66), ActionBarMessenger.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)105, 69) + name + StringDecoder7.A("", (byte)105, 65) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = -8296757816386622217L;
            long key = cipherKey ^ 0xa7c8bc6eb747e4acL;
            Cipher decoder    = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0]    = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i]  = (byte)(key << (8 * i) >>> 56);
            }
            decoder.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)),
                         new IvParameterSpec(new byte[8]));
            int limit = 1;
            for (int i = 0; i < limit; i++) {
                switch (i) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 94, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 94, 67);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 94, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 94, 70);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.E("", (byte) 94, 69);
                    case 4 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 94, 66);
                    default -> {
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Links and caches the call site in slot 0
    private static String decryptSiteA(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    // Resolves and caches the bootstrap handle in slot 1
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                            ActionBarMessenger.class,
                            "",
                            bootstrapType()
                        ),
                        null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
            new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class,
            new Class<?>[] {int.class, long.class});
    }

    // Links and caches the call site in slot 2
    private static String decryptSiteB(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError failure) {
            this.value = value;
            this.error = failure;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError failure) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, failure));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle factory, Object... bootstrapArgs) {
            try {
                Object linkage = factory.invokeWithArguments(bootstrapArgs);
                if (!(linkage instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)linkage).getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return linkage;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle factory, Object... bootstrapArgs) {
            try {
                if (factory.type().parameterCount() < 2 || factory
                    .type()
                    .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)bootstrapArgs[2])
                    .invoke(factory.invokeWithArguments(bootstrapArgs));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError)reflective.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflective.getMessage());
            }
            linkageError.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

}
