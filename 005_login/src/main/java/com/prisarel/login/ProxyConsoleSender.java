package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ProxyConsoleSender implements AccountStorage {
    private final ProxyServer proxy;
    private final ConsoleCommandSource source;

    private static final long NAME_KEY = Long.reverse(-3007497629898179872L) ^ Long.reverse(-6917529027641081856L);

    @Override
    public String getName() {
        return linkedCall(0, NAME_KEY);
    }

    @Override
    public boolean hasPermission(String node) {
        return source.hasPermission(node);
    }

    @Override
    public void sendMessage(String message) {
        source.sendMessage(serializer.deserialize(message));
    }

    private static final LegacyComponentSerializer serializer;

    static {
        serializer = LegacyComponentSerializer.legacySection()
                .toBuilder().hexColors().build();
    }

    public static ProxyConsoleSender create(ProxyServer proxy, ConsoleCommandSource source) {
        return new ProxyConsoleSender(proxy, source);
    }

    @Override
    public <T> T getSource() {
        return (T) source;
    }

    @Override
    public void dispatchCommand(String command) {
        // Drop a leading slash before handing the command to the proxy
        if (command.length() >= 2 && command.charAt(0) == '/') {
            command = command.substring(1);
        }
        proxy.getCommandManager().executeImmediatelyAsync(source, command);
    }

    private static final String[] encryptedStrings = new String[1];
    private static final String[] decryptedStrings = new String[1];
    private static long keySeed;

    // Decrypts and caches an entry of encryptedStrings; bound by name from c
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        l = l ^ 5 ^ 0x605eb127e28532ddL;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (66 + 3), (byte) (55 + 28),
                        (byte) (9 + 38), (byte) (45 + 22), (byte) (13 + 53), (byte) (42 + 25), (byte) (10 + 37), 80,
                        (byte) (74 + 1), (byte) (43 + 24), (byte) (55 + 28), (byte) (26 + 27), (byte) (60 + 20),
                        (byte) (56 + 41), 100, (byte) (60 + 40), (byte) (19 + 86), (byte) (34 + 76), (byte) (38 + 65)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00fc\u0109\u0108\u00cb\u010b\u0107\u0102\u010b\u0116\u0105\u00d2\u0110\u0114\u010d\u0110\u0116\u00d8\u0450\u0461\u045d\u0456\u0470\u0478\u0467\u0473",
                        (byte) 13, 66));
            }

            DESKeySpec keySpec = new DESKeySpec(new byte[]{(byte) (l >>> 56), (byte) (l << 8 >>> 56), (byte) (l << 16 >>> 56), (byte) (l << 24 >>> 56), (byte) (l << 32 >>> 56), (byte) (l << 40 >>> 56), (byte) (l << 48 >>> 56), (byte) (l << 56 >>> 56)});
            SecretKey key = keyFactory.generateSecret(keySpec);
            cipher.init('\u0002', key, new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[i];
    }

    static {
        try {
            keySeed = 531258527560024683L;
            long seed = keySeed ^ 0x605eb127e28532ddL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (10 + 59),
                    (byte) (61 + 22), (byte) (2 + 45), (byte) (55 + 12), (byte) (22 + 44), (byte) (15 + 52),
                    (byte) (42 + 5), (byte) (7 + 73), (byte) (25 + 50), (byte) (6 + 61), (byte) (30 + 53), 53,
                    (byte) (36 + 44), (byte) (67 + 30), (byte) (95 + 5), (byte) (94 + 6), (byte) (87 + 18),
                    (byte) (32 + 78), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (36 + 33), 83}, StandardCharsets.UTF_8));
            DESKeySpec keySpec = new DESKeySpec(new byte[]{(byte) ((int) (seed >>> 56)), (byte) ((int) (seed << 8 >>> 56)), (byte) ((int) (seed << 16 >>> 56)), (byte) ((int) (seed << 24 >>> 56)), (byte) ((int) (seed << 32 >>> 56)), (byte) ((int) (seed << 40 >>> 56)), (byte) ((int) (seed << 48 >>> 56)), (byte) ((int) (seed << 56 >>> 56))});
            SecretKey key = keyFactory.generateSecret(keySpec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0 -> encryptedStrings[0] = StringDecoder7.A("\u01a9\u018b\u0173\u01a6\u01a9\u01b2\u016f\u0176\u018c\u018d\u018c\u0181",
                            (byte) 93, 65);
                    case 1 -> encryptedStrings[0] = StringDecoder7.B("\u017b\u01a6\u018a\u018f\u019e\u018a\u0190\u01b2\u01a8\u0174\u0195\u0193\u01b9\u0176\u017e\u01bc\u01be\u017b\u01a5\u017b\u01ae\u01c5\u018c\u018d",
                            (byte) 93, 66);
                    case 2 -> encryptedStrings[0] = StringDecoder7.E("\u055f\u0553\u0571\u0580\u0573\u0578\u0565\u058a\u0564\u057a\u0565\u0599\u0586\u0551\u0556\u057f\u058b\u0579\u0561\u056f\u05a0\u0563\u0576\u0581\u057f\u0594\u0568\u05a2\u05af\u058c\u0562\u056d",
                            (byte) 93, 69);
                    case 4 -> encryptedStrings[0] = StringDecoder7.A("\u0171\u01b1\u0181\u01b1\u01ac\u01ac\u01aa\u0198\u01b6\u01aa\u017b\u01a7\u01bc\u019e\u019d\u017c\u01a3\u01bb\u01c1\u01bb\u0183\u01b5\u018c\u018d",
                            (byte) 93, 65);
                    default -> {
                    }
                }
            }

        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Bootstrap for the string call site: binds to the static method a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProxyConsoleSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0509\u052b\u052d\u050d\u0531\u0550\u0548\u055e\u054a\u0519\u0557\u054d\u055b\u0555\u051e\u0543\u0565\u0564\u055c\u0562\u055c\u0531",
                    (byte) 37, 69), ProxyConsoleSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0487\u0494\u0493\u0456\u0496\u0492\u048d\u0496\u04a1\u0490\u045d\u049b\u049f\u0498\u049b\u04a1\u0463\u07db\u07ec\u07e8\u07e1\u07fb\u0803\u07f2\u07fe\u0477",
                    (byte) 37, 68) + name + StringDecoder7.F("\u051b", (byte) 37, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> linkages = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static CallSiteLinkage keep(int cell, Object v, LinkageError e) {
            linkages.compareAndSet(cell, null, new CallSiteLinkage(v, e));
            return linkages.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object cs = bootstrap.invokeWithArguments(arguments);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    // Lazily links the call site for a(int, long) through the bootstrap c and invokes it
    private static String linkedCall(int cell, long seed) {
        Object value;
        CallSiteLinkage linkage = CallSiteLinkage.linkages.get(0);
        if (linkage == null) {
            try {
                value = CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "\u3e80", decryptType());
                linkage = CallSiteLinkage.keep(0, value, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle linkedHandle() {
        Object value;
        CallSiteLinkage linkage = CallSiteLinkage.linkages.get(1);
        if (linkage == null) {
            try {
                value = MethodHandles.lookup().findStatic(ProxyConsoleSender.class, "c", bootstrapType());
                linkage = CallSiteLinkage.keep(1, value, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }
}
