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
public class ChatCommandListener implements PacketReceiveListener {

    private static int encryptedCount;
    private static long keySeed;
    private static int reEncodeFlag;
    private static int prefixCharCode = 47;
    private static int cancelOnNullResult;
    private static int zeroIndex;
    private static int cancelIfNoHandler = 1;
    private static String[] encryptedStrings;
    private static int prefixStart;
    private static long splitSeed;
    private static int prefixMarker;
    private static int splitMask;
    private static int minArgCount;
    private static String[] decryptedCache;
    private static int splitMode;
    private static int skipCount;
    private static int sourceOffset;
    private static int targetOffset;
    private static int commandIndex;
    private static int decryptedCacheSize;
    private static int argumentIndex;
    final LoginPlugin plugin;

    static {
        cancelOnNullResult = 1;
        zeroIndex = 0;
        prefixMarker = 47;
        prefixStart = 1;
        reEncodeFlag = 1;
        splitMode = 0;
        splitMask = -1;
        splitSeed = 0x1427C8534E589766L;
        minArgCount = 1;
        commandIndex = 0;
        skipCount = 1;
        sourceOffset = 1;
        targetOffset = 0;
        argumentIndex = 0;
        decryptedCacheSize = 1;
        encryptedCount = 1;
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object sender = event.getPlayer();
        if (sender == null) return;

        CacheValue cv = plugin.host.getResolver().resolve(sender);
        ChatFormatter chatFormatter = plugin.host.getFormatters().find(cv);
        if (chatFormatter == null) {
            event.setCancelled(cancelIfNoHandler != 0);
            return;
        }
        WrapperPlayClientChatCommandUnsigned packet = new WrapperPlayClientChatCommandUnsigned(event);
        String command = packet.getCommand().trim();
        if (command.isEmpty()) return;

        String translatedCommand = plugin.host.getStrings().resolveText(cv, (char)prefixCharCode + command);
        if (translatedCommand == null) {
            event.setCancelled(cancelOnNullResult != 0);
            return;
        }
        if (translatedCommand.charAt(zeroIndex) == prefixMarker) translatedCommand = translatedCommand.substring(prefixStart);

        packet.setCommand(translatedCommand);
        event.markForReEncode(reEncodeFlag != 0);

        String[] args = command.split(splitPattern(splitMode & splitMask, splitSeed));
        if (args.length < minArgCount) return;

        CommandHandler2 handler = plugin.host.getCommands().find(args[commandIndex].toLowerCase(Locale.ENGLISH));
        if (handler == null) return;

        String[] arguments = new String[args.length - skipCount];
        if (arguments.length > 0) System.arraycopy(args, sourceOffset, arguments, targetOffset, arguments.length);

        handler.execute(cv, chatFormatter, args[argumentIndex], arguments);
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String idx, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            ChatCommandListener.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 14, 66), ChatCommandListener.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 14, 70) + idx + StringDecoder7.C("", (byte) 14, 67) + type.toString(), e);
        }
    }

    // Derives the DES key from the seed and fills the encrypted string table.
    private static void initStrings() {
        try {
            keySeed = 1452349664972543747L;
            long l = keySeed ^ 0x6cc3ab0c101d70e0L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) ((l << (i * 8)) >>> 56);
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0x00:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 123, 68);
                        break;
                    case 0x01:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 123, 67);
                        break;
                    case 0x02:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 123, 70);
                        break;

                    case 0x04:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 123, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches one table entry.
    private static String a(int idx, long keySeed0)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        long l = keySeed0 ^ 0x65L ^ 0x6cc3ab0c101d70e0L;
        if (decryptedCache[idx] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 95, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) ((l << (i * 8)) >>> 56);
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[idx] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T)t;
    }

    // Links the call site once, then invokes its target.
    private static String splitPattern(int idx, long keySeed0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, keySeed0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ChatCommandListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] {
            MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType siteType() {
        Class<?>[] params = new Class<?>[] {
            int.class, long.class
        };
        return MethodType.methodType(String.class, params);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
