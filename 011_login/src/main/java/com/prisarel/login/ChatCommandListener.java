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
public class ChatCommandListener implements PacketListener {

    final ServiceHolder plugin;

    private static final int minArgs = 1;
    private static final int commandIndex = 0;
    private static final int trimCount = 1;
    private static final int srcPos = 1;
    private static final int dstPos = 0;
    private static final int nameIndex = 0;
    private static final char prefixChar = '/';
    private static final int prefixCharCode = '/';
    private static final int prefixLength = 1;
    private static final boolean reEncodeFlag = true;
    private static final boolean cancelOnNoPlayer = true;
    private static final boolean cancelOnMissing = true;
    private static final int splitIndex = 0;
    private static final long splitKey = Long.reverse(-6313703330482261049L) ^ Long.reverse(4755801206503243776L);
    private static final int cacheSize = 1;
    private static String[] decryptedCache = new String[cacheSize];
    private static final int stringTableSize = 1;
    private static String[] encryptedStrings = new String[stringTableSize];
    private static long keyLong;

    static {
        initStrings();
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        if (event.getPlayer() == null) {
            return;
        }

        ServerPlayer serverPlayer = plugin.host.getPlayerManager().lookup((Object) event.getPlayer());
        AuthSession2 session = plugin.host.getOrCreateChannel().find(serverPlayer);

        if (session == null) {
            event.setCancelled(cancelOnNoPlayer);
            return;
        }

        WrapperPlayClientChatCommand chatCommand = new WrapperPlayClientChatCommand(event);
        String command = chatCommand.getCommand().trim();
        if (command.isEmpty()) {
            return;
        }

        String replacement = plugin.host.getCommandConfig().getReplacement(serverPlayer, prefixChar + command);
        if (replacement == null) {
            event.setCancelled(cancelOnMissing);
            return;
        }

        // remove prefix if present
        if (replacement.charAt(0) == prefixCharCode) {
            replacement = replacement.substring(prefixLength);
        }

        if (chatCommand.getMessageSignData().getSaltSignature().getSignature().length == 0 &&
                chatCommand.getMessageSignData().getSaltSignature().getSalt() == 0) {
            chatCommand.setCommand(replacement);
            event.markForReEncode(reEncodeFlag);
        }

        String[] split = command.split(linkSite(splitIndex, splitKey));
        if (split.length < minArgs) {
            return;
        }

        CommandHandler cmd = plugin.host.resolveTask().lookup(split[commandIndex].toLowerCase(Locale.ENGLISH));
        if (cmd != null) {
            String[] args = new String[split.length - trimCount];
            if (args.length > 0) {
                System.arraycopy(split, srcPos, args, dstPos, args.length);
            }

            cmd.dispatch(serverPlayer, session, split[nameIndex], args);
        }
    }

    private static void initStrings() {
        try {
            keyLong = -2031432817193482731L;
            long internalKeyLong = keyLong ^ 0xa08c60aa1a22398L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory desFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (internalKeyLong >>> 56);
            for (int k = 1; k < 8; k++) {
                key[k] = (byte) ((internalKeyLong << (k * 8)) >>> 56);
            }
            cipher.init(2, desFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 98, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 98, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 98, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 98, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Looked up by name from the call site bootstrap.
    private static String a(int pos, long bKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long internalKeyLong = bKey ^ 0x42L ^ 0xa08c60aa1a22398L;
        if (decryptedCache[pos] == null) {
            Cipher cipher;
            SecretKeyFactory desFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                desFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e2) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 14, 67));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (internalKeyLong >>> 56);
            for (int k = 1; k < 8; k++) {
                key[k] = (byte) ((internalKeyLong << (k * 8)) >>> 56);
            }
            cipher.init(2, desFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedCache[pos] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[pos])), StandardCharsets.UTF_8);
        }
        return decryptedCache[pos];
    }

    /**
     * Lazily links the string lookup call site and invokes it.
     */
    private static String linkSite(int id, final long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker h = CallSiteLinker.cells.get(1);
        if (h == null) {
            try {
                h = CallSiteLinker.keep(1, MethodHandles.Lookup.class.cast(MethodHandles.lookup()).findStatic(ChatCommandListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                h = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                h = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }


    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bm, Object... args) {
            try {
                Object result = bm.invokeWithArguments(args);
                if (!CallSite.class.isInstance(result)) {
                    throw new ClassCastException();
                }
                if (!CallSite.class.cast(result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bm, Object... args) {
            try {
                if (bm.type().parameterCount() < 2 || bm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String callName, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ChatCommandListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 117, 66), ChatCommandListener.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65) + callName + StringDecoder7.D("", (byte) 117, 68) + type.toString(), ex);
        }
    }

}
