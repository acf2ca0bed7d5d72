package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientChatCommand;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatCommandListener2 implements PacketReceiveListener {

    private static String[] decodedStrings = new String[1];
    private static String[] encryptedStrings = new String[1];
    private static long keySeed;

    final ServiceContainer context;

    static {
        initStrings();
    }

    // Bootstrap for the call site that resolves the string decryptor "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatCommandListener2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 102, 68), ChatCommandListener2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 102, 66) + name
                    + StringDecoder7.E("", (byte) 102, 69)
                    + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            keySeed = -167561018401776897L;
            long key = keySeed ^ 0x35a0b610792145d9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (key >>> 8 * 7);
            for (int i = 1; i < 8; i++) {
                keyAsBytes[i] = (byte) (key << i * 8 >>> 8 * 7);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 45, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 45, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 45, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 45, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        if (event.getPlayer() == null) {
            return;
        }

        PlayerKey player = context.host.playerKeys().getKey(event.getPlayer());
        ChannelName channel = context.host.channels().getChannel(player);
        if (channel == null) {
            event.setCancelled(true);
            return;
        }

        WrapperPlayClientChatCommand wrapper = new WrapperPlayClientChatCommand(event);
        String command = wrapper.getCommand().trim();
        if (command.isEmpty()) {
            return;
        }

        String filtered = context.host.commandFilter().filter(player, '/' + command);
        if (filtered == null) {
            event.setCancelled(true);
            return;
        }

        if (filtered.charAt(0) == '/') {
            filtered = filtered.substring(1);
        }

        // re-encode command if it has no salt and signature
        if (wrapper.getMessageSignData().getSaltSignature().getSignature().length == 0 &&
                wrapper.getMessageSignData().getSaltSignature().getSalt() == 0L) {
            wrapper.setCommand(filtered);
            event.markForReEncode(true);
        }

        // split on the decrypted separator pattern
        String[] args = command.split(callDecryptString(
                0,
                Long.reverse(-46812961076070977L) ^ Long.reverse(8358680908399640576L)
        ));

        if (args.length < 1) {
            return;
        }

        CommandHandler2 commandHandler = context.host.commandHandlers().getCommandHandler(
                args[0].toLowerCase(Locale.ENGLISH)
        );
        if (commandHandler != null) {
            String[] params = new String[args.length - 1];
            if (params.length > 0) {
                System.arraycopy(
                        args, 1,
                        params, 0,
                        params.length
                );
            }

            commandHandler.execute(player, channel, args[0], params);
        }
    }

    // Decrypts and caches a string table entry; resolved by name from the bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x2eL ^ 0x35a0b610792145d9L;
        if (ChatCommandListener2.decodedStrings[index] == null) {
            Cipher d;
            SecretKeyFactory skf;
            try {
                d = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 115, 69));
            }
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (key >>> 8 * 7);
            for (int i = 1; i < 8; i++) {
                keyAsBytes[i] = (byte) (key << i * 8 >>> 8 * 7);
            }
            d.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            ChatCommandListener2.decodedStrings[index] = new String(d.doFinal(Base64.getDecoder().decode(ChatCommandListener2.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return ChatCommandListener2.decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callDecryptString(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ChatCommandListener2.class, "", bootstrapType()),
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
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
        
        static {
            cells = new AtomicReferenceArray<Linkage>(2);
        }
    }
}
