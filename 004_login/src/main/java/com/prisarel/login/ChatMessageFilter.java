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

public class ChatMessageFilter extends AbstractAuthHandler {

    /**
     * Initialize the filter with the given plugin instance.
     *
     * @param plugin the plugin instance
     */
    public ChatMessageFilter(LoginPlugin plugin) {
        super(plugin, handlerName(nameIndex & indexMask, nameKey));
    }

    @Override
    public void execute(AuthContext context, AuthPlayer player, AuthSession session, MessageSender2 sender) {
        Messages.decryptedCache(player, MessageType.CHAT_MESSAGE, message -> {
            if (message.contains(markerText(markerIndex, markerKey))) {
                sender.sendHover(message,
                        hoverText(hoverTextIndex, hoverTextKey ^ hoverTextMask),
                        hoverAction(hoverActionIndex, hoverActionKey ^ hoverActionMask));
            } else {
                sender.send(message);
            }
        }, new Object[argumentCount]);
    }

    @Override
    public boolean canLogin(AuthContext context, AuthPlayer player, AuthSession session) {
        String token;
        if (context.getPlatform().getType() == LoginPlatform.ALTERNATIVE) {
            token = alternateToken(alternateTokenIndex, alternateTokenKey ^ alternateTokenMask);
        } else {
            token = defaultToken(defaultTokenIndex & defaultTokenMask, defaultTokenKey);
        }

        if (context.getPlayer().setSessionToken(token)) {
            return blockedResult != 0;
        }

        return context.getSettings().isEnabled();
    }

    private static long defaultTokenKey;
    private static long alternateTokenMask;
    private static int argumentCount;
    private static int markerIndex;
    private static long keySeed;
    private static long hoverTextKey;
    private static int cacheSize;
    private static long alternateTokenKey;
    private static int hoverActionIndex;
    private static int encryptedCount;
    private static int indexMask;
    private static long markerKey;
    private static int hoverTextIndex;
    private static int blockedResult;
    private static int defaultTokenIndex;
    private static int nameIndex = 0 >>> 13 | 0 << -13;
    private static long nameKey;
    private static String[] encryptedStrings;
    private static int defaultTokenMask;
    private static int alternateTokenIndex;
    private static String[] decryptedCache;
    private static long hoverTextMask;
    private static long hoverActionMask;
    private static long hoverActionKey;

    static {
        indexMask = (-1 >>> 127 | -1 << ~127 + 1) & ~0;
        nameKey = Long.reverse(-5007908453938514659L);
        alternateTokenIndex = Integer.reverse(Integer.MIN_VALUE);
        alternateTokenKey = Long.reverse(-1260913563966261987L);
        alternateTokenMask = Long.reverse(6052837899185946624L);
        defaultTokenIndex = Integer.reverse(1073741824);
        defaultTokenMask = -1 >>> 38 | -1 << -38;
        defaultTokenKey = Long.reverse(-5007908453938514659L);
        blockedResult = (0 >>> 75 | 0 << ~75 + 1) & ~0;
        argumentCount = Integer.reverse(0);
        markerIndex = (98304 >>> 207 | 98304 << ~207 + 1) & ~0;
        markerKey = Long.reverse(-5007908453938514659L);
        hoverTextIndex = Integer.reverse(536870912);
        hoverTextKey = Long.reverse(-1260913563966261987L);
        hoverTextMask = Long.reverse(6052837899185946624L);
        hoverActionIndex = (40 >>> 195 | 40 << ~195 + 1) & ~0;
        hoverActionKey = Long.reverse(-1260913563966261987L);
        hoverActionMask = Long.reverse(6052837899185946624L);
        cacheSize = (49152 >>> 141 | 49152 << -141) & ~0;
        encryptedCount = 12 >>> 1 | 12 << ~1 + 1;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncodedStrings();
    }

    // Bootstrap method of the string call sites; looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatMessageFilter.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("", (byte) 123, 70),
                            ChatMessageFilter.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 123, 65) + name + StringDecoder7.B("", (byte) 123, 66) + type.toString(), ex);
        }
    }

    private static void initEncodedStrings() {
        try {
            keySeed = -5139298824222015113L;
            final long key = keySeed ^ 0xCE04DC4F277BB98DL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int keyCount = 1;
            for (int j = 0; j < keyCount; ++j) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 21, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 21, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    // Call site target, looked up by name: decrypts and caches the string at the given index
    private static String a(final int keyCount, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long newKey = key ^ 0x2AL;
        newKey ^= 0xCE04DC4F277BB98DL;
        if (decryptedCache[keyCount] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 24, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(newKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(newKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[keyCount] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[keyCount])), StandardCharsets.UTF_8);
        }
        return decryptedCache[keyCount];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    // Each string site links once through the bootstrap method and caches its call site
    private static String markerText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ChatMessageFilter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String hoverText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hoverAction(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String handlerName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String alternateToken(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String defaultToken(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
