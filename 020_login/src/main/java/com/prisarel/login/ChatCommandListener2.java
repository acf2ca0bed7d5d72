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

// Filters chat command packets and dispatches registered commands
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatCommandListener2 implements PacketListener {

    final ModuleContainer context;

    // Encoded constants, resolved in the static initializer
    private static int encryptedCount;
    private static long keyMaskB;
    private static String[] decryptedStrings;
    private static int prefixIndex;
    private static int prefixChar;
    private static int argsSourceStart;
    private static int argsOffset;
    private static int commandPrefix;
    private static int decryptedCount;
    private static long cipherKey;
    private static int cancelFiltered;
    private static int argsTargetStart;
    private static long keyMaskA;
    private static int reEncode;
    private static int labelIndex;
    private static String[] encryptedStrings;
    private static int prefixLength;
    private static int minParts;
    private static int splitPatternIndex;
    private static int cancelWithoutSession = Integer.reverse(Integer.MIN_VALUE);
    private static int lookupIndex;

    static {
        commandPrefix = (3080192 >>> 240 | 3080192 << -240) & ~0;
        cancelFiltered = 268435456 >>> 124 | 268435456 << -124;
        prefixIndex = (0 >>> 116 | 0 << ~116 + 1) & ~0;
        prefixChar = Integer.reverse(-201326592);
        prefixLength = (16384 >>> 206 | 16384 << ~206 + 1) & ~0;
        reEncode = Integer.reverse(Integer.MIN_VALUE);
        splitPatternIndex = Integer.reverse(0);
        keyMaskA = Long.reverse(-7802490339236414267L);
        keyMaskB = Long.reverse(-3170534137668829184L);
        minParts = (64 >>> 6 | 64 << ~6 + 1) & ~0;
        lookupIndex = Integer.reverse(0);
        argsOffset = (2 >>> 65 | 2 << ~65 + 1) & ~0;
        argsSourceStart = Integer.reverse(Integer.MIN_VALUE);
        argsTargetStart = Integer.reverse(0);
        labelIndex = Integer.reverse(0);
        decryptedCount = (256 >>> 232 | 256 << -232) & ~0;
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Decrypts the string at the given index and caches the result
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 43L;
        key ^= 0xce0821dc80335795L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)121, 69));
            }
            byte[] keyBytes = new byte[8];

            for(int pos = 0; pos < 8; ++pos) {
                keyBytes[pos] = (byte)((int)(key << pos * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        if (event.getPlayer() == null) {
            return;
        }

        AuthPlayer player = context.plugin.getPlayers().get((Object)event.getPlayer());
        LoginSession session = context.plugin.getSessions().get(player);
        if (session == null) {
            event.setCancelled(cancelWithoutSession != 0);
        } else {
            WrapperPlayClientChatCommand command = new WrapperPlayClientChatCommand(event);
            String line = command.getCommand().trim();
            if (line.isEmpty()) {
                return;
            }

            String filtered = context.plugin.getCommandFilter().filter(player, (char)commandPrefix + line);
            if (filtered == null) {
                event.setCancelled(cancelFiltered != 0);
                return;
            }

            if (filtered.charAt(prefixIndex) == prefixChar) {
                filtered = filtered.substring(prefixLength);
            }

            // Only unsigned commands may be rewritten
            if (command.getMessageSignData().getSaltSignature().getSignature().length == 0
                    && command.getMessageSignData().getSaltSignature().getSalt() == 0L) {
                command.setCommand(filtered);
                event.markForReEncode(reEncode != 0);
            }

            String[] parts = line.split(linkSite(splitPatternIndex, keyMaskA ^ keyMaskB));
            if (parts.length < minParts) {
                return;
            }

            CommandHandler2 handler = context.plugin.getCommands().get(parts[lookupIndex].toLowerCase(Locale.ENGLISH));
            if (handler == null) {
                return;
            }

            String[] args = new String[parts.length - argsOffset];
            if (args.length > 0) {
                System.arraycopy(parts, argsSourceStart, args, argsTargetStart, args.length);
            }

            handler.execute(player, session, parts[labelIndex], args);
        }

    }

    // Fills the table of encrypted strings
    private static void initStrings() {
        try {
            cipherKey = -6683721814079705655L;
            long key = cipherKey;
            key ^= 0xce0821dc80335795L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            for(int pos = 0; pos < 8; ++pos) {
                keyBytes[pos] = (byte)((int)(key << pos * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for(int slot = 0; slot < count; ++slot) {
                switch(slot) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)97, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)97, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)97, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)97, 66);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type) {
        try {
            return new MutableCallSite(l.findStatic(ChatCommandListener2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)79, 70), ChatCommandListener2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)79, 67) + name + StringDecoder7.A("", (byte)79, 65) + type.toString(), e);
        }
    }

    // Links the string decryption call site on first use
    private static String linkSite(int slot, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ChatCommandListener2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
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

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return value;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
