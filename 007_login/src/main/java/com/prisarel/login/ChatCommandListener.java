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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatCommandListener implements PacketListener2 {

    private static int labelCount;
    private static int reEncodeFlag;
    private static int rejectFlag;
    private static long separatorKey;
    final PluginContext context;
    private static int separatorIndex;
    private static int prefixChar;
    private static long keySeed;
    private static int targetStart;
    private static int prefixIndex;
    private static int minArgs;
    private static String[] decrypted;
    private static String[] encrypted;
    private static int labelIndex;
    private static int commandPrefix;
    private static int unregisteredFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount;
    private static int prefixLength;
    private static long separatorMask;
    private static int decryptedCount;
    private static int lookupIndex;
    private static int sourceStart;

    // Constants are stored as rotated or bit-reversed values
    static {
        commandPrefix = 24641536 >>> 115 | 24641536 << ~115 + 1;
        rejectFlag = Integer.reverse(Integer.MIN_VALUE);
        prefixIndex = (0 >>> 244 | 0 << ~244 + 1) & ~0;
        prefixChar = Integer.reverse(-201326592);
        prefixLength = (64 >>> 6 | 64 << -6) & ~0;
        reEncodeFlag = (16777216 >>> 88 | 16777216 << ~88 + 1) & ~0;
        separatorIndex = Integer.reverse(0);
        separatorKey = Long.reverse(-4226996824557335303L);
        separatorMask = Long.reverse(8214565720323784704L);
        minArgs = 262144 >>> 210 | 262144 << ~210 + 1;
        lookupIndex = (0 >>> 120 | 0 << -120) & ~0;
        labelCount = 536870912 >>> 157 | 536870912 << ~157 + 1;
        sourceStart = Integer.reverse(Integer.MIN_VALUE);
        targetStart = (0 >>> 54 | 0 << -54) & ~0;
        labelIndex = (0 >>> 52 | 0 << ~52 + 1) & ~0;
        decryptedCount = 8 >>> 35 | 8 << -35;
        encryptedCount = (1073741824 >>> 126 | 1073741824 << -126) & ~0;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadStrings();
    }

    // Bootstrap that links call sites to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatCommandListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 114, 66),
                            ChatCommandListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 114, 67) + name
                    + StringDecoder7.D("", (byte) 114, 68)
                    + type.toString(), e);
        }
    }

    private static void loadStrings() {
        try {
            keySeed = -6975387833140942173L;
            long key = keySeed ^ 0x921496354128339L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.E("", (byte) 118, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("", (byte) 118, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("", (byte) 118, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("", (byte) 118, 65);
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
        Object playerObj = event.getPlayer();
        if (playerObj == null) {
            return;
        }

        Player player = context.services.getPlayerProvider().get(playerObj);
        PlayerData playerData = context.services.getPlayerDataManager().getData(player);
        if (playerData == null) {
            event.setCancelled(unregisteredFlag != 0);
            return;
        }

        WrapperPlayClientChatCommandUnsigned packet = new WrapperPlayClientChatCommandUnsigned(event);
        String command = packet.getCommand().trim();
        if (command.isEmpty()) {
            return;
        }

        String result = context.services.getCommandFilter().filter(player, (char) commandPrefix + command);
        if (result == null) {
            event.setCancelled(rejectFlag != 0);
            return;
        }

        if (result.charAt(prefixIndex) == prefixChar) {
            result = result.substring(prefixLength);
        }
        packet.setCommand(result);
        event.markForReEncode(reEncodeFlag != 0);

        String[] args = command.split(decryptCallSite(separatorIndex, separatorKey ^ separatorMask));
        if (args.length < minArgs) {
            return;
        }

        CommandHandler handler = context.services.getCommandManager()
                .getHandler(args[lookupIndex].toLowerCase(Locale.ENGLISH));
        if (handler != null) {
            String[] commandArgs = new String[args.length - labelCount];
            if (commandArgs.length > 0) {
                System.arraycopy(args, sourceStart, commandArgs, targetStart, commandArgs.length);
            }
            handler.execute(player, playerData, args[labelIndex], commandArgs);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x4eL ^ 0x921496354128339L;

        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 91, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Calls the decryption method through a lazily linked call site
    private static String decryptCallSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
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
                linked = Linkage.keep(
                    1,
                    MethodHandles.lookup()
                            .findStatic(ChatCommandListener.class, "", bootstrapType()),
                    null
                );
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches linked call sites and method handles, or the error raised while linking them
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells =
            new AtomicReferenceArray<Linkage>(2);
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
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object makeSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object makeConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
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
            }

            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
