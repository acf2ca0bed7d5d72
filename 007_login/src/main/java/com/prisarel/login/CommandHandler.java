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

public class CommandHandler extends AbstractHandler {
    private static long seedA = Long.reverse(1336338173872870203L), seedB = Long.reverse(-7061644215716937728L);
    private static int flagA = Integer.reverse(0), flagB = Integer.reverse(Integer.MIN_VALUE), emptyLength = Integer.reverse(0), countLimit = Integer.reverse(0), lengthLimit = 67108864>>>56|67108864<<~56+1&~0, slotA = 64>>>102|64<<~102+1&~0;
    private static long keyLong = Long.reverse(-8319379427209473221L);
    private static int indexC = 32>>>133|32<<-133&~0, slotB = 134217728>>>58|134217728<<~58+1&~0;
    private static long seedC = Long.reverse(1336338173872870203L), seedD = Long.reverse(-7061644215716937728L);
    private static int reserved = Integer.reverse(1073741824), indexA = Integer.reverse(-1), indexB = 96>>>133|96<<~133+1&~0, flagC = Integer.reverse(-1), maxCacheSize = Integer.reverse(-1073741824), arrayLength = 96>>>5|96<<~5+1;
    private static String[] decryptedCache = new String[maxCacheSize];
    private static String[] strings = new String[arrayLength];
    private static int ordinal = 0>>>73|0<<~73+1&~0;
    static {
        initStrings();
    }

    // Bootstrap for the string call sites: links them to the static method "a".
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            MutableCallSite callSite =
                    new MutableCallSite(
                            lookup.findStatic(
                                    CommandHandler.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)110, 70), CommandHandler.class.getClassLoader())).asType(type));
            return callSite;
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)110, 69) + name + StringDecoder7.E("", (byte)110, 69) + type.toString(), e);
        }
    }

    // Decrypts the string at the given slot once and caches it; found by name from the bootstrap.
    private static String a(final int ordinal, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long keyInt = key ^ 0x79L ^ 0x1762fb5d04c26a94L;
        if (decryptedCache[ordinal] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte)59, 65));
            }
            final byte[] bytes = new byte[8];
            bytes[0] = (byte)(keyInt >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte)(keyInt << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[ordinal] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[ordinal])), StandardCharsets.UTF_8);
        }
        return decryptedCache[ordinal];
    }

    public CommandHandler(AuthContext context) {
        super(context, decryptString(ordinal, seedA ^ seedB), null, flagA != 0, flagB != 0, new String[emptyLength]);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        if (!(sender instanceof AuthPlayer)) {
            MessageSender2.send(sender, MessageKey2.PLAYERS_ONLY, new Object[countLimit]);
            return;
        }
        AuthPlayer player = (AuthPlayer) sender;
        PlayerData data = plugin.getContext().getData(player);

        if (data.hasFlag(SessionKey.LOCKED))
            return;

        MessageSender messages = data.getMessages();
        if (args.length < lengthLimit) {
            messages.sendPlain(decryptStringB(slotA, keyLong));
            return;
        }

        if (args[indexC].equals(decryptStringC(slotB, seedC ^ seedD))) {
            int currentId = SizeFormatter.parseInteger(args[reserved], indexA);
            int nextId = SizeFormatter.parseInteger(args[indexB], flagC);

            synchronized (data.lock) {
                TokenCursor tokenCursor = (TokenCursor) data.getCursor(SessionKey.TOKEN_CURSOR);
                if (tokenCursor == null)
                    return;

                PluginRegistry nextActionReg = PluginRegistry.find(nextId);
                if (nextActionReg == null)
                    return;

                LoginProcessor currentProcessor = tokenCursor.current();
                if (currentProcessor.getSettings().getId() != currentId)
                    return;

                currentProcessor.process(plugin, player, data, messages, nextActionReg);
            }
        }
    }

    private static void initStrings() {
        try {
            keyBits = -2537428106482429624L;
            long keyLong = keyBits ^ 0x1762FB5D04C26A94L;
            byte[] cipherName = new byte[0];
            Cipher cipherObj = Cipher.getInstance(new String(cipherName, StandardCharsets.UTF_8));
            byte[] factoryName = new byte[0];
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(factoryName, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte)(keyLong << (i * 8) >>> 56);
            }
            cipherObj.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        strings[0] = StringDecoder7.B("", (byte)66, 66);
                        strings[1] = StringDecoder7.E("", (byte)66, 69);
                        strings[2] = StringDecoder7.C("", (byte)66, 67);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.E("", (byte)66, 69);
                        strings[1] = StringDecoder7.C("", (byte)66, 67);
                        strings[2] = StringDecoder7.F("", (byte)66, 70);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.F("", (byte)66, 70);
                        break;
                    case 4:
                        strings[0] = StringDecoder7.C("", (byte)66, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static long keyBits;
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString(int ordinal, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle lookupHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call sites and handles, keeping either the result or the linkage error.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(4);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(cell);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static String decryptStringB(int ordinal, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptStringC(int ordinal, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
