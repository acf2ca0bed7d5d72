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
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatCommandListener implements PacketListener2 {

    final SerializerContext services;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object player = event.getPlayer();
        if (player == null) {
            return;
        }

        LoginPlayerEntry playerEntry = services.owner.getPlayers().find(player);
        ServerSession serverSession = services.owner.getListener().get(playerEntry);
        if (serverSession == null) {
            event.setCancelled(cancelUnregistered != 0);
            return;
        }

        WrapperPlayClientChatCommand wrapper = new WrapperPlayClientChatCommand(event);
        String command = wrapper.getCommand().trim();
        if (command.isEmpty()) {
            return;
        }

        String processed = services.owner.getCommandProcessor().process(playerEntry, (char) commandPrefix + command);
        if (processed == null) {
            event.setCancelled(cancelOnError != 0);
            return;
        }

        if (processed.charAt(prefixIndex) == prefixChar) {
            processed = processed.substring(prefixLength);
        }

        if (wrapper.getMessageSignData().getSaltSignature().getSignature().length == 0
                && wrapper.getMessageSignData().getSaltSignature().getSalt() == 0) {
            wrapper.setCommand(processed);
            event.markForReEncode(reEncodeFlag != 0);
        }

        String[] args = command.split(decryptSite(separatorId, separatorKeyA ^ separatorKeyB));
        if (args.length < minArgCount) {
            return;
        }

        CommandRegistry3 commandRegistry = services.owner.getCommandRegistry().find(args[commandIndex].toLowerCase(Locale.ENGLISH));
        if (commandRegistry != null) {
            String[] newArgs = new String[args.length - skipCount];
            if (newArgs.length > 0) {
                System.arraycopy(args, copySourceOffset, newArgs, copyTargetOffset, newArgs.length);
            }
            commandRegistry.execute(playerEntry, serverSession, args[nameIndex], newArgs);
        }
    }

    // MARK: - String decryption

    // Links the call site on first use and caches the outcome, errors included.
    private static String decryptSite(int id, long secret) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptionSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, secret);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ChatCommandListener.class, "", bootstrapType()),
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
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptionSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    // Resolved by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x4eL ^ 0xef849d27de67d273L;
        if (plainCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 67, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            plainCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedCache[index])), StandardCharsets.UTF_8);
        }
        return plainCache[index];
    }

    private static long cipherKey;
    private static String[] plainCache;
    private static String[] encryptedCache;

    private static void initStrings() {
        try {
            cipherKey = -4302253715982477069L;
            long key = cipherKey ^ 0xef849d27de67d273L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedCache[0] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    case 1:
                        encryptedCache[0] = StringDecoder7.D("", (byte) 100, 68);
                        break;
                    case 2:
                        encryptedCache[0] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    case 4:
                        encryptedCache[0] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw ChatCommandListener.sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatCommandListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 106, 68), ChatCommandListener.class
                    .getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 106, 66) + name + StringDecoder7.E("", (byte) 106, 69) + type.toString(), e);
        }
    }

    private static int commandPrefix = 2013265921 >>> 155 | 2013265921 << ~155 + 1;

    private static int cancelUnregistered = (512 >>> 201 | 512 << ~201 + 1) & ~0;

    private static int commandIndex;

    private static int minArgCount;

    private static int separatorId;

    private static long separatorKeyA;

    private static long separatorKeyB;

    private static int skipCount;

    private static int nameIndex;

    private static int copyTargetOffset;

    private static int copySourceOffset;

    private static int prefixIndex;

    private static int prefixLength;

    private static int prefixChar;

    private static int cancelOnError;

    private static int reEncodeFlag;

    private static int plainCacheSize;

    private static int encryptedCacheSize;

    static {
        cancelOnError = Integer.reverse(Integer.MIN_VALUE);
        prefixIndex = 0 >>> 205 | 0 << -205;
        prefixChar = Integer.reverse(-201326592);
        prefixLength = Integer.reverse(Integer.MIN_VALUE);
        reEncodeFlag = Integer.reverse(Integer.MIN_VALUE);
        separatorId = (0 >>> 253 | 0 << ~253 + 1) & ~0;
        separatorKeyA = Long.reverse(-3523711959943163357L);
        separatorKeyB = Long.reverse(8214565720323784704L);
        minArgCount = 1 >>> 224 | 1 << -224;
        commandIndex = Integer.reverse(0);
        skipCount = Integer.reverse(Integer.MIN_VALUE);
        copySourceOffset = 67108864 >>> 58 | 67108864 << -58;
        copyTargetOffset = Integer.reverse(0);
        nameIndex = Integer.reverse(0);
        plainCacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCacheSize = 2 >>> 193 | 2 << ~193 + 1;
        plainCache = new String[plainCacheSize];
        encryptedCache = new String[encryptedCacheSize];
        initStrings();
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
