package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientChatCommandUnsigned;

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
import java.util.Locale;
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

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatCommandListener implements PacketListener {

    final ModuleContainer context;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object player = event.getPlayer();
        if (player == null) return;

        Command2 sender = context.services.authPlayers().get(player);
        ServerConnection2 session = context.services.sessions().get(sender);
        if (session == null) {
            event.setCancelled(cancelOnMissingAuth != 0);
            return;
        }

        WrapperPlayClientChatCommandUnsigned command = new WrapperPlayClientChatCommandUnsigned(event);
        String content = command.getCommand().trim();
        if (content.isEmpty()) return;
        String filtered = context.services.chatFilter().filter(sender,
                (char) commandPrefix + content);
        if (filtered == null) {
            event.setCancelled(cancelOnUnhandled != 0);
            return;
        }
        if (filtered.charAt(firstCharIndex) == prefixMarker) {
            filtered = filtered.substring(prefixLength);
        }
        command.setCommand(filtered);
        event.markForReEncode(reEncodeFlag != 0);
        String[] args = content.split(invokeDecodeString(splitStart, splitKeyLow ^ splitKeyHigh));
        if (args.length < minArgs) return;

        String commandName = args[commandIndex].toLowerCase(Locale.ENGLISH);
        CommandHandler2 handler = context.services.commandHandlers().find(commandName);
        if (handler != null) {
            String[] params = new String[args.length - skipCount];
            if (params.length > 0) {
                System.arraycopy(args, copyFrom, params, copyTo, params.length);
            }
            handler.handle(sender, session, args[targetArgIndex], params);
        }
    }

    private static long splitKeyHigh = Long.reverse(5764607523034234880L);
    private static long splitKeyLow = Long.reverse(4814524894720455707L);
    private static String[] encodedStrings = new String[Integer.reverse(Integer.MIN_VALUE)];
    private static String[] decodedStrings = new String[(67108864 >>> 186 | 67108864 << ~186 + 1) & ~0];

    private static void initEncodedStrings() {
        try {
            cipherKey = -2869241545007756478L;
            long key = cipherKey ^ 0x2feb69086acdc611L;
            Cipher cipher = Cipher
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i = i + 1) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey key2 = skf.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, key2, new IvParameterSpec(new byte[8]));
            int index = 0;
            while (index < 1) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 3, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 3, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 3, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 3, 65);
                        break;
                }
                index++;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static int commandPrefix = Integer.reverse(-201326592);

    private static int splitStart = Integer.reverse(0);

    private static int minArgs = Integer.reverse(Integer.MIN_VALUE);

    private static int commandIndex = Integer.reverse(0);

    private static int skipCount = (64 >>> 198 | 64 << -198) & ~0;

    private static int copyFrom = Integer.reverse(Integer.MIN_VALUE);

    private static int copyTo = Integer.reverse(0);

    private static int targetArgIndex = Integer.reverse(0);

    private static int firstCharIndex = Integer.reverse(0);

    private static int prefixMarker = Integer.reverse(-201326592);

    private static int prefixLength = Integer.reverse(Integer.MIN_VALUE);

    private static int reEncodeFlag = Integer.reverse(Integer.MIN_VALUE);

    private static int cancelOnMissingAuth = Integer.reverse(Integer.MIN_VALUE);

    private static int cancelOnUnhandled = 2097152 >>> 245 | 2097152 << ~245 + 1;

    private static long cipherKey;

    static {
        initEncodedStrings();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap.
    private static String a(int encodedIndex, long cipherKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long key = cipherKey ^ 0xaL ^ 0x2feb69086acdc611L;
        if (decodedStrings[encodedIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 112, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i = i + 1) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey key2 = skf.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, key2, new IvParameterSpec(new byte[8]));
            byte[] encr = Base64.getDecoder().decode(encodedStrings[encodedIndex]);
            decodedStrings[encodedIndex] = new String(cipher.doFinal(encr), StandardCharsets.UTF_8);
        }
        return decodedStrings[encodedIndex];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle methodHandle = lookup.findStatic(ChatCommandListener.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 12,
                            66),
                            ChatCommandListener.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.A("", (byte) 12,
                            65) + name + StringDecoder7.E("", (byte) 12,
                                    69) + type.toString(),
                    e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String invokeDecodeString(int encodedIndex, long cipherKey) {
        Linkage current = Linkage.load(0);
        if (current == null) {
            try {
                current = Linkage.store(0,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeStringType()),
                        null);
            } catch (LinkageError thrown) {
                current = Linkage.store(0, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) current.get()).getTarget().invokeExact(encodedIndex, cipherKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage current = Linkage.load(1);
        if (current == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(
                        ChatCommandListener.class,
                        "",
                        bootstrapType());
                current = Linkage.store(1, handle, null);
            } catch (ReflectiveOperationException thrown) {
                current = Linkage.store(1, null, Linkage.failure(thrown));
            } catch (LinkageError thrown) {
                current = Linkage.store(1, null, thrown);
            }
        }
        return (MethodHandle) current.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                new Class<?>[] {String.class, MethodType.class});
    }

    private static MethodType decodeStringType() {
        return MethodType.methodType(
                String.class,
                new Class<?>[] {int.class, long.class});
    }

    // Lazily linked call sites and handles, cached per slot.
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        private final Object value;
        private final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static Linkage load(int index) {
            return cells.get(index);
        }

        private static Linkage store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(
                MethodHandle bootstrap,
                Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(
                MethodHandle bootstrap,
                Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                        bootstrap.invokeWithArguments(args));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
