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
public class CommandInterceptor implements PacketHandler {

    final SerializerContext services;
    private static final String[] decryptedStrings;
    private static final int decryptedStringCount;
    private static long keySeed;
    private static final String[] encryptedStrings;
    private static final int encryptedStringCount;
    private static int cancelWhenNoSession;
    private static int cancelWhenNoResult = 4 >>> 226 | 4 << ~226 + 1;
    private static int reEncodeFlag;
    private static final int regexMask;
    private static final int regexSeedInt;
    private static final long regexSeedLong;
    private static final int minArgCount;
    private static final int commandNameIndex;
    private static final int skipArgCount;
    private static final int argSourceIndex;
    private static final int argDestIndex;
    private static final int commandArgIndex;
    private static final int commandPrefix;
    private static final int firstCharIndex;
    private static final int prefixChar;
    private static final int prefixLength;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object nativePlayer = event.getPlayer();
        if (nativePlayer == null) {
            return;
        }

        AuthPlayer authPlayer = services.owner.getPlayerManager().getPlayer(nativePlayer);
        ServerSession session = services.owner.getSessionManager().getSession(authPlayer);
        if (session == null) {
            event.setCancelled(cancelWhenNoSession != 0);
            return;
        }

        WrapperPlayClientChatCommandUnsigned packet = new WrapperPlayClientChatCommandUnsigned(event);
        String txtCommand = packet.getCommand().trim();

        if (!txtCommand.isEmpty()) {
            String translatedCommand = services.owner.getCommandTranslator().translate(authPlayer, (char) commandPrefix + txtCommand);
            if (translatedCommand == null) {
                event.setCancelled(cancelWhenNoResult != 0);
                return;
            }

            if (translatedCommand.charAt(firstCharIndex) == prefixChar) {
                translatedCommand = translatedCommand.substring(prefixLength);
            }
            packet.setCommand(translatedCommand);
            event.markForReEncode(reEncodeFlag != 0);

            String[] loginCommand = txtCommand.split(linkDecryptString(regexSeedInt & regexMask, regexSeedLong));
            if (loginCommand.length < minArgCount) {
                return;
            }

            CommandHandler2 cmdRegistry = services.owner.getCommandRegistry().getCommand(loginCommand[commandNameIndex].toLowerCase(Locale.ENGLISH));
            if (cmdRegistry != null) {
                String[] cmdArgs = new String[loginCommand.length - skipArgCount];
                if (cmdArgs.length > 0) {
                    System.arraycopy(loginCommand, argSourceIndex, cmdArgs, argDestIndex, cmdArgs.length);
                }
                cmdRegistry.execute(authPlayer, session, loginCommand[commandArgIndex], cmdArgs);
            }
        }
    }

    static {
        commandPrefix = Integer.reverse(-201326592);
        regexMask = (-1 >>> 94 | -1 << -94) & ~0;
        regexSeedInt = Integer.reverse(0);
        regexSeedLong = Long.reverse(+69537489432197705L);
        minArgCount = Integer.reverse(Integer.MIN_VALUE);
        commandNameIndex = Integer.reverse(0);
        skipArgCount = (32 >>> 229 | 32 << ~229 + 1) & ~0;
        argSourceIndex = Integer.reverse(Integer.MIN_VALUE);
        argDestIndex = 0 >>> 145 | 0 << -145;
        commandArgIndex = (0 >>> 148 | 0 << ~148 + 1) & ~0;
        firstCharIndex = (0 >>> 19 | 0 << ~19 + 1) & ~0;
        prefixChar = (-1073741813 >>> 222 | -1073741813 << -222) & ~0;
        prefixLength = 1073741824 >>> 30 | 1073741824 << ~30 + 1;
        decryptedStringCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedStringCount = (128 >>> 39 | 128 << ~39 + 1) & ~0;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        cancelWhenNoSession = 268435456 >>> 60 | 268435456 << -60;
        reEncodeFlag = (2097152 >>> 21 | 2097152 << ~21 + 1) & ~0;
        initStrings();
    }

    private static void initStrings() {
        Cipher cipher;
        SecretKeyFactory skf;
        try {
            keySeed = -7899960025709220072L;
            long internalKey = keySeed ^ 0x80de8ca2801c5b32L;

            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (internalKey >>> 56 & 255);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (internalKey << (i * 8) >>> 56 & 255);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)7, 153 - 86);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)7, 238 - 171);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)7, 32 + 37);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)7, 220 - 153);
                        break;
                }
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Named "a" because bootstrapCallSite looks it up by that name.
    private static String a(int index, long externalKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
                   InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long key = externalKey ^ 24L ^ 0x80de8ca2801c5b32L;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte)3, 66));
            }

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56 & 255);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << (i * 8) >>> 56 & 255);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));

            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }




    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links the decryption call site on first use and invokes it.
    private static String linkDecryptString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object cachedValue;


        final LinkageError cachedError;


        CallSiteLinkage(Object value, LinkageError error) {
            cachedValue = value;
            cachedError = error;
        }


        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }


        Object get() {
            if (cachedError != null) {
                throw cachedError;
            }
            return cachedValue;
        }


        static Object site(MethodHandle factory, Object... args) {
            try {
                Object produced = factory.invokeWithArguments(args);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) produced).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            } catch (Error hardError) {
                throw hardError;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }


        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2
                        || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(factory.invokeWithArguments(args));
            } catch (Error hardError) {
                throw hardError;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            LinkageError translated = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                translated = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(cause.getMessage());
            }
            translated.initCause(cause.getCause() == null ? cause : cause.getCause());
            return translated;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String callName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandInterceptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)21, 70), CommandInterceptor.class.getClassLoader())
            ).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)21, 69) + callName + StringDecoder7.B("", (byte)21, 66) + type.toString(), exception);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CommandInterceptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }
}
