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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class MessageBus implements PacketListener {

    private static String[] encryptedStrings;
    final ServiceHolder context;
    private static int cancelWithoutAccount = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount;
    private static int argsSourceStart;
    private static long keySeed;
    private static int argsTargetStart;
    private static int cacheSize;
    private static int commandPrefix = -268435454 >>> 252 | -268435454 << -252;
    private static long separatorKeyMask;
    private static int prefixChar;
    private static int prefixLength;
    private static long separatorKey;
    private static int argsOffset;
    private static int nameIndex;
    private static String[] decryptedStrings;
    private static int prefixIndex;
    private static int labelIndex;
    private static int minParts;
    private static int separatorIndex;
    private static int reEncode;
    private static int cancelBlocked = Integer.reverse(Integer.MIN_VALUE);

    static {
        prefixIndex = 0 >>> 161 | 0 << ~161 + 1;
        prefixChar = 98566144 >>> 213 | 98566144 << -213;
        prefixLength = Integer.reverse(Integer.MIN_VALUE);
        reEncode = 33554432 >>> 89 | 33554432 << -89;
        separatorIndex = 0 >>> 97 | 0 << -97;
        separatorKey = Long.reverse(-4182740641540286341L);
        separatorKeyMask = Long.reverse(2305843009213693952L);
        minParts = 65536 >>> 48 | 65536 << -48;
        nameIndex = 0 >>> 205 | 0 << ~205 + 1;
        argsOffset = 67108864 >>> 58 | 67108864 << ~58 + 1;
        argsSourceStart = (16777216 >>> 216 | 16777216 << ~216 + 1) & ~0;
        argsTargetStart = 0 >>> 173 | 0 << ~173 + 1;
        labelIndex = 0 >>> 127 | 0 << ~127 + 1;
        cacheSize = 64 >>> 70 | 64 << -70;
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // links call sites to the string decryption method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageBus.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 87, 67),
                            MessageBus.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 87, 67) + name
                    + StringDecoder7.B("", (byte) 87, 66) + type.toString(), e);
        }
    }

    @Override
    public void handlePacket(PacketReceiveEvent event) {
        Object eventPlayer = event.getPlayer();
        if (eventPlayer == null) {
            return;
        }

        Sender sender = context.host.getSenders().get(eventPlayer);
        AccountStore accountStore = context.host.getAccounts().find(sender);
        if (accountStore == null) {
            event.setCancelled(cancelWithoutAccount != 0);
            return;
        }

        WrapperPlayClientChatCommandUnsigned wrappedChat = new WrapperPlayClientChatCommandUnsigned(event);
        String message = wrappedChat.getCommand().trim();
        if (message.isEmpty()) {
            return;
        }

        String command = context.host.getCommandFilter().filter(sender,
                (char) commandPrefix + message);

        // null means the command is blocked
        if (command == null) {
            event.setCancelled(cancelBlocked != 0);
            return;
        }

        if (command.charAt(prefixIndex) == prefixChar) {
            command = command.substring(prefixLength);
        }
        wrappedChat.setCommand(command);
        event.markForReEncode(reEncode != 0);

        String[] parts = message.split(decryptSite(separatorIndex, separatorKey ^ separatorKeyMask));

        if (parts.length < minParts) {
            return;
        }

        Broadcaster broadcaster = context.host.getCommands().find(parts[nameIndex].toLowerCase(Locale.ENGLISH));
        if (broadcaster != null) {
            String[] pack = new String[parts.length - argsOffset];
            if (pack.length > 0) {
                System.arraycopy(parts, argsSourceStart, pack, argsTargetStart, pack.length);
            }
            broadcaster.execute(sender, accountStore, parts[labelIndex], pack);
        }
    }

    private static void initStrings() {
        try {
            keySeed = -2442245620600680541L;
            long key = keySeed ^ 0x6be871ed00af76feL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int loop = 1; loop < 8; loop++) {
                array[loop] = (byte) (key << loop * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(array)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 77, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 77, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 77, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 77, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    MessageBus(ServiceHolder context) {
        this.context = context;
    }

    // decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 4L ^ 0x6be871ed00af76feL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]
                        {},
                StandardCharsets.UTF_8));

                factory = SecretKeyFactory.getInstance(new String(new byte[]
                        {},
                StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 84, 66));
            }

            byte[] array = new byte[8];
            array[0] = (byte) (derivedKey >>> 56);
            for (int loop = 1; loop < 8; loop++) {
                array[loop] = (byte) (derivedKey << loop * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[array.length]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
                        MethodHandles.lookup().findStatic(MessageBus.class, "", bootstrapType()),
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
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
