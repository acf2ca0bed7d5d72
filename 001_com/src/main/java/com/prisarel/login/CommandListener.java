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
public class CommandListener implements PacketListener {

    final PluginContext2 core;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        if (event.getPlayer() == null) return;

        Player2 player = core.owner.getPlayerAdapter().adapt(event.getPlayer());
        AuthSession authSession = core.owner.getSessionManager().getSession(player);
        if (authSession == null) {
            // players without a session may not send commands
            event.setCancelled(cancelWhenNoSession != 0);
            return;
        }

        WrapperPlayClientChatCommand command = new WrapperPlayClientChatCommand(event);
        String commandPlain = command.getCommand().trim();
        if (commandPlain.isEmpty()) return;

        String editedCommand = core.owner.getCommandFilter().filter(player, (char) commandPrefix + commandPlain);
        if (editedCommand == null) {
            event.setCancelled(cancelWhenNoReply != 0);
            return;
        }

        if (editedCommand.charAt(firstCharIndex) == prefixChar) {
            editedCommand = editedCommand.substring(prefixLength);
        }

        // only unsigned commands can be rewritten
        if (command.getMessageSignData().getSaltSignature().getSignature().length == 0 && command.getMessageSignData().getSaltSignature().getSalt() == 0L) {
            command.setCommand(editedCommand);
            event.markForReEncode(reEncodeFlag != 0);
        }

        String[] split = commandPlain.split(siteKey(splitLimit, splitSeed));
        if (split.length < minArgCount) return;

        Command2 commandHandlerInstance = core.owner.getCommandManager().getCommand(split[commandNameIndex].toLowerCase(Locale.ENGLISH));
        if (commandHandlerInstance != null) {
            String[] args = new String[split.length - commandPrefixWords];
            if (args.length > 0) {
                System.arraycopy(split, argsStartIndex, args, argsDestIndex, args.length);
            }
            commandHandlerInstance.execute(player, authSession, split[targetArgIndex], args);
        }
    }

    // Bootstrap that binds a call site to the string decoder "a".
    private static Object lnk(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(
                    CommandListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 78, 67),
                            CommandListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 78, 65) + name + StringDecoder7.A("", (byte) 78, 65) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from lnk.
    private static String a(int index, long raw) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyObf = raw ^ 0x40L ^ 0x26bb7f12ee2eab85L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 124, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (keyObf >>> 56);
            for (int i = 1; i < key.length; ++i) {
                key[i] = (byte) (keyObf << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            decryptionKey = 7061011503234376600L;
            long keyObf = decryptionKey ^ 0x26bb7f12ee2eab85L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keyObf >>> 56);
            for (int i = 1; i < key.length; ++i) {
                key[i] = (byte) (keyObf << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 38, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 38, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static int splitLimit, cancelWhenNoSession;
    private static long splitSeed;
    private static int cancelWhenNoReply, reEncodeFlag, firstCharIndex;
    private static int prefixChar, prefixLength;
    private static int commandNameIndex, minArgCount, commandPrefixWords;
    private static int argsStartIndex, argsDestIndex, targetArgIndex;
    private static int stringCacheSize, encodedStringCount;
    private static int commandPrefix;
    private static String[] decodedStrings, encodedStrings;
    private static long decryptionKey;

    static {
        splitLimit = (0 >>> 53 | 0 << -53) & ~0;
        cancelWhenNoSession = 524288 >>> 147 | 524288 << -147;
        splitSeed = Long.reverse(2001529684315324294L);
        cancelWhenNoReply = 262144 >>> 114 | 262144 << ~114 + 1;
        reEncodeFlag = (8 >>> 195 | 8 << -195) & ~0;
        firstCharIndex = 0;
        prefixChar = Integer.reverse(-201326592);
        prefixLength = (2048 >>> 235 | 2048 << ~235 + 1) & ~0;
        commandNameIndex = 0 >>> 180 | 0 << ~180 + 1;
        minArgCount = 32768 >>> 47 | 32768 << ~47 + 1;
        commandPrefixWords = Integer.reverse(Integer.MIN_VALUE);
        argsStartIndex = Integer.reverse(Integer.MIN_VALUE);
        argsDestIndex = 0 >>> 60 | 0 << ~60 + 1;
        targetArgIndex = 0;
        stringCacheSize = (4194304 >>> 246 | 4194304 << -246) & ~0;
        encodedStringCount = 134217728 >>> 187 | 134217728 << ~187 + 1;
        commandPrefix = Integer.reverse(-201326592);
        decodedStrings = new String[stringCacheSize];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String siteKey(int seed, long key) {
        Site site = Site.instances.get(0);
        if (site == null) {
            try {
                site = Site.mk(0, Site.mkSite(
                        lnkLink(),
                        MethodHandles.lookup(), "", siteSignature()), null);
            } catch (LinkageError e) {
                site = Site.mk(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.instance()).getTarget().invokeExact(seed, key);
        } catch (Throwable t) {
            throw Site.pass(t);
        }
    }

    private static MethodHandle lnkLink() {
        Site site = Site.instances.get(1);
        if (site == null) {
            try {
                site = Site.mk(1, MethodHandles.lookup().findStatic(CommandListener.class, "", linkerSignature()), null);
            } catch (ReflectiveOperationException e) {
                site = Site.mk(1, null, Site.mkError(e));
            } catch (LinkageError e) {
                site = Site.mk(1, null, e);
            }
        }
        return (MethodHandle) site.instance();
    }

    private static MethodType linkerSignature() {
        return MethodType.methodType(Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class);
    }

    private static MethodType siteSignature() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    // Lazily linked call sites and handles, with any linkage failure kept for rethrowing.
    private static final class Site {
        static final AtomicReferenceArray<Site> instances = new AtomicReferenceArray<>(2);
        final Object instance;
        final LinkageError error;

        Site(Object instance, LinkageError error) {
            this.instance = instance;
            this.error = error;
        }

        static Site mk(int index, Object instance, LinkageError error) {
            instances.compareAndSet(index, null, new Site(instance, error));
            return instances.get(index);
        }

        Object instance() {
            if (error != null) throw error;
            return instance;
        }

        static Object mkSite(MethodHandle forwarder, Object... args) {
            try {
                Object object = forwarder.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle forwarder, Object... args) {
            try {
                if (forwarder.type().parameterCount() < 2 || forwarder.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(forwarder.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError mkError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
