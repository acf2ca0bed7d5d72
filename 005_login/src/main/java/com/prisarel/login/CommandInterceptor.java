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

public class CommandInterceptor implements PacketListener {
    private static int minArgCount;
    private static long splitXorKeyB;
    private static int commandPrefix;
    private static int commandIndex;
    final LoginContext plugin;
    private static int splitRegexKey;

    static {

        cancelOnDenied = (262144 >>> 82 | 262144 << 14);



        copyOffset = (32 >>> 69 | 32 << 27);

        trimArgCount = (8 >>> 67 | 8 << 29);
        commandIndex = (0 >>> 104 | 0 << 0);
        minArgCount = Integer.reverse(-2147483648);
        splitXorKeyB = Long.reverse(7205759403792793600L);
        splitXorKeyA = Long.reverse(5927053406732109312L);
        splitRegexKey = (0 >>> 117 | 0 << 11);
        reEncodeFlag = Integer.reverse(-2147483648);
        prefixLength = Integer.reverse(-2147483648);
        prefixChar = Integer.reverse(-201326592);
        firstCharIndex = (0 >>> 19 | 0 << 13);
        cancelOnMissingHandler = (65536 >>> 16 | 65536 << ~16 + 1) & ~0;
        commandPrefix = Integer.reverse(-201326592);
        copyDestOffset = (0 >>> 52 | 0 << 12);
        targetArgIndex = (0 >>> 33 | 0 << 31);
        decodedCacheSize = 1048576 >>> 116 | 1048576 << 12;
        encodedCacheSize = 1 >>> 96 | 1 << -96;
        encodedStrings = new String[CommandInterceptor.encodedCacheSize];
        decodedStrings = new String[CommandInterceptor.decodedCacheSize];
        initEncodedStrings();
    }

    // Looked up by name from bootstrapCallSite; decrypts a pooled string once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBase = seed ^ 38 ^ 0xc85b1eef0afd6c80L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 66, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBase >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyBase << (i * 8)) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(CommandInterceptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 54, 65), CommandInterceptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 54, 69) + name + StringDecoder7.B("", (byte) 54, 66) + type.toString(), e);
        }
    }

    @Generated
    CommandInterceptor(LoginContext plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object channel = event.getPlayer();
        if (channel == null) {
            return;
        }
        Player2 player = plugin.plugin.getPlayerManager().getPlayer(channel);
        SessionHandle session = plugin.plugin.getSessionManager().getSession(player);
        if (session == null) {
            event.setCancelled(cancelOnDenied != 0);
            return;
        }
        WrapperPlayClientChatCommandUnsigned wrapper = new WrapperPlayClientChatCommandUnsigned(event);
        String raw = wrapper.getCommand().trim();
        if (raw.isEmpty()) {
            return;
        }
        String translated = plugin.plugin.getMessageTable().getMessage(player, (char) commandPrefix + raw);
        if (translated == null) {
            event.setCancelled(cancelOnMissingHandler != 0);
            return;
        }
        if (translated.charAt(firstCharIndex) == prefixChar) {
            translated = translated.substring(prefixLength);
        }
        wrapper.setCommand(translated);
        event.markForReEncode(reEncodeFlag != 0);
        String[] parts = raw.split(decryptSplitRegex(splitRegexKey, splitXorKeyA ^ splitXorKeyB));
        if (parts.length < minArgCount) {
            return;
        }
        AuthMode mode = plugin.plugin.getCommandRegistry().find(parts[commandIndex].toLowerCase(Locale.ENGLISH));
        if (mode != null) {
            String[] args = new String[parts.length - trimArgCount];
            if (args.length > 0) {
                System.arraycopy(parts, copyOffset, args, copyDestOffset, args.length);
            }
            mode.execute(player, session, parts[targetArgIndex], args);
        }
    }

    private static void initEncodedStrings() {
        try {
            cipherSeed = 27743520932004426L;
            long keyBase = cipherSeed ^ 0xc85b1eef0afd6c80L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBase >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyBase << (i * 8)) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Resolves the split pattern through a lazily linked call site.
    private static String decryptSplitRegex(int index, long seed) {
        MethodHandle mh;
        Linkage lk = Linkage.cells.get(0);
        if (lk == null) {
            try {
                lk = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                lk = Linkage.keep(0, null, e);
            }
        }
        try {
            mh = ((CallSite) lk.get()).getTarget();
            return (String) mh.invokeExact(index, seed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(CommandInterceptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException badReflection) {
                linkage = Linkage.keep(1, null, Linkage.failure(badReflection));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] signature = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, signature);
    }

    private static MethodType decryptType() {
        Class<?>[] signature = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, signature);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object obj, LinkageError linkageError) {
            cells.compareAndSet(index, null, new Linkage(obj, linkageError));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite) result).getTarget().type().equals(args[2])) {
                    return result;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                le = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(reflective.getMessage());
            }
            le.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static int firstCharIndex;
    private static int prefixChar;
    private static int prefixLength;
    private static int cancelOnMissingHandler;
    private static int reEncodeFlag;
    private static int cancelOnDenied;
    private static int copyOffset;
    private static int trimArgCount;
    private static int copyDestOffset;
    private static int targetArgIndex;
    private static long splitXorKeyA;
    private static long cipherSeed;
    private static int decodedCacheSize;
    private static int encodedCacheSize;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
}
