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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ChatCommandListener implements PacketListener {
    private static String[] encodedStrings;
    private static String[] decryptedStrings;
    private static long cipherKey;
    final ServiceHolder services;
    private static int cancelOnNullFlag = (1024 >>> 74 | 1024 << -74);
    private static int reEncodeFlag = (4 >>> 130 | 4 << -130) & ~0;
    private static int charIndex = Integer.reverse(0);
    private static int cancelFlag = Integer.reverse(-2147483648);
    private static int prefixChar = (24064 >>> 169 | 24064 << -169);
    private static int charShift = (-2147483625 >>> 63 | -2147483625 << -63);
    private static int splitSeedInt = Integer.reverse(0);
    private static int minArgCount = Integer.reverse(-2147483648);
    private static int prefixLength = (16 >>> 4 | 16 << -4) & ~0;
    private static long splitSeed = Long.reverse(-8121074370047621222L);
    private static int trailingArgCount = -2147483648 >>> 223 | -2147483648 << -223;
    private static int commandIndex = 0 >>> 184 | 0 << -184;
    private static int copySrcPos = 8 >>> 35 | 8 << -35;
    private static int copyDestPos = 0 >>> 51 | 0 << -51;
    private static int argIndex = (0 >>> 223 | 0 << -223) & ~0;
    private static int cacheSize = (67108864 >>> 122 | 67108864 << -122) & ~0;
    private static int encodedStringCount = (8192 >>> 141 | 8192 << -141) & ~0;

    private static void initStrings() {
        try {
            cipherKey = 6476760391650390677L;
            long key = cipherKey ^ 0xa725de6783617b9eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            int length = 1;
            for (int index = 0; index < length; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 8, 70);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 8, 66);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 8, 66);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatCommandListener.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 93, 69), ChatCommandListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 93, 65) + name + StringDecoder7.F("", (byte) 93, 70) + type.toString(), e);
        }
    }

    // Found by name through the bootstrap method's lookup, so the name has to stay.
    private static String a(int stringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= (char) 100 ^ 0xa725de6783617b9eL;
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 0, 67));
            }
            byte[] key8 = new byte[8];
            key8[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key8[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(key8);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        ClientSession session = services.parent.getSessionRegistry().getSession((Object) event.getPlayer());
        LoginSessionCache cache = services.parent.getCacheRegistry().findCache(session);
        if (cache == null) {
            event.setCancelled(cancelFlag != 0);
            return;
        }
        WrapperPlayClientChatCommand chatCommand = new WrapperPlayClientChatCommand(event);
        String rawCommand = chatCommand.getCommand().trim();
        if (rawCommand.isEmpty()) return;
        String decodedMessage = services.parent.getMessageDecoder().decode(session, (char) charShift + rawCommand);
        if (decodedMessage == null) {
            event.setCancelled(cancelOnNullFlag != 0);
            return;
        }
        if (decodedMessage.charAt(charIndex) == prefixChar) {
            decodedMessage = decodedMessage.substring(prefixLength);
        }
        // Only unsigned commands may be rewritten.
        if (chatCommand.getMessageSignData().getSaltSignature().getSignature().length == 0 && chatCommand.getMessageSignData().getSaltSignature().getSalt() == 0) {
            chatCommand.setCommand(decodedMessage);
            event.markForReEncode(reEncodeFlag != 0);
        }
        String[] parts = rawCommand.split(linkedDecrypt(splitSeedInt, splitSeed));
        if (parts.length < minArgCount) return;
        String commandName = parts[commandIndex].toLowerCase(Locale.ENGLISH);
        ConfigSourceArg command = services.parent.getCommandRegistry().findCommand(commandName);
        if (command != null) {
            String[] args = new String[parts.length - trailingArgCount];
            if (args.length > 0) {
                System.arraycopy(parts, copySrcPos, args, copyDestPos, args.length);
            }
            command.dispatch(session, cache, parts[argIndex], args);
        }
    }

    @Generated
    ChatCommandListener(ServiceHolder services) {
        this.services = services;
    }
    static {
        decryptedStrings = new String[cacheSize];
        encodedStrings = new String[encodedStringCount];
        initStrings();
    }

    // Links the call site once through the bootstrap method and decrypts through it.
    private static String linkedDecrypt(int stringIndex, long key) {
        StringSiteLink site = StringSiteLink.cells.get(0);
        if (site == null) {
            try {
                site = StringSiteLink.keep(0, StringSiteLink.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError bad) {
                site = StringSiteLink.keep(0, null, bad);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable t) {
            throw StringSiteLink.pass(t);
        }
    }

    private static MethodHandle linkedHandle() {
        StringSiteLink slot = StringSiteLink.cells.get(1);
        if (slot == null) {
            try {
                slot = StringSiteLink.keep(1, MethodHandles.lookup().findStatic(ChatCommandListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException bad) {
                slot = StringSiteLink.keep(1, null, StringSiteLink.failure(bad));
            } catch (LinkageError bad) {
                slot = StringSiteLink.keep(1, null, bad);
            }
        }
        return (MethodHandle) slot.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }


    private static final class StringSiteLink {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<StringSiteLink> cells;

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        StringSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static StringSiteLink keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new StringSiteLink(value, error));
            return cells.get(slot);
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object raw = bootstrap.invokeWithArguments(args);
                if (!(raw instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) raw).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return raw;
            } catch (Error bad) {
                throw bad;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error bad) {
                throw bad;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException bad) {
            if (bad.getCause() instanceof LinkageError) return (LinkageError) bad.getCause();
            LinkageError link = new IncompatibleClassChangeError(bad.getMessage());
            if (bad instanceof IllegalAccessException) link = new IllegalAccessError(bad.getMessage());
            if (bad instanceof NoSuchMethodException) link = new NoSuchMethodError(bad.getMessage());
            if (bad instanceof NoSuchFieldException) link = new NoSuchFieldError(bad.getMessage());
            link.initCause(bad.getCause() == null ? bad : bad.getCause());
            return link;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
        static {
            cells = new AtomicReferenceArray<>(2);
        }
    }
}
