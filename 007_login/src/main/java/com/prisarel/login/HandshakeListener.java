package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.exception.InvalidHandshakeException;
import com.prisarel.login.lib.packetevents.api.wrapper.handshaking.client.WrapperHandshakingClientHandshake;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;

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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Records per-connection data taken from the client handshake, so later handlers on the same
 * channel can read it.
 */
public class HandshakeListener implements PacketListener2 {
    @Override
    public void handlePacket(PacketReceiveEvent event) {
        WrapperHandshakingClientHandshake handshake;
        // A handshake that fails to parse is dropped without storing anything on the channel.
        try {
            handshake = new WrapperHandshakingClientHandshake(event);
        } catch (InvalidHandshakeException e) {
            return;
        }

        Channel channel = (Channel) event.getChannel();
        // Replaces any holder already on this channel's attribute, so the latest handshake wins.
        channel.attr(StringCipherHolder.KEY).set(new StringCipherHolder(handshake.getProtocolVersion(),
                                                                        stripAddressSuffix(handshake.getServerAddress()),
                                                                        findNetworkManager(channel)));
    }

    private static int encryptedCount;

    private static int lastCharOffset;

    /**
     * Evaluates to 0, so the address is split at the first NUL character.
     */
    private static int separatorChar = 0 >>> 128 | 0 << -128;

    private static String[] decrypted;

    private static long errorKey;

    private static int cacheSize;

    private static long seed;

    private static int trimStart;

    private static int trailingDot;

    private static int substringStart;

    private static int errorMessageIndex;

    private static String[] encrypted;

    /**
     * Evaluates to -1: 31 | -32 = -1. This makes "separatorIndex > notFound" mean "the separator
     * was found".
     */
    private static int notFound = (-1 >>> 27 | -1 << -27) & ~0;

    private static int trimLength;

    private static long errorKeyMask;

    static {
        // Works out to substringStart 0, lastCharOffset 1, trimStart 0 and trimLength 1. The last
        // two remove exactly one trailing character.
        substringStart = Integer.reverse(0);
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        // Reversing 0x74000000 gives 0x2E, the dot character.
        trailingDot = Integer.reverse(1946157056);
        trimStart = (0 >>> 189 | 0 << -189) & ~0;
        trimLength = Integer.reverse(Integer.MIN_VALUE);
        errorMessageIndex = (0 >>> 183 | 0 << -183) & ~0;
        errorKey = Long.reverse(92085411995893208L);
        errorKeyMask = Long.reverse(5332261958806667264L);
        // Shift distances use only their low 5 bits. 111 & 31 = 15, so 32768 >>> 15 = 1. -111 & 31
        // = 17, and 32768 << 17 overflows to 0. The result is 1.
        cacheSize = (32768 >>> 111 | 32768 << ~111 + 1) & ~0;
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        // Both sizes must be assigned before the arrays are created, and the arrays must exist
        // before initEncryptedStrings writes into encrypted.
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            seed = 1998825267357082240L;
            // The 8 key bytes are taken from this long, most significant byte first. For example,
            // 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
            long l = seed ^ 0x52e8b9415a342c2aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68,
                    69,
                    83,
                    47,
                    67,
                    66,
                    67,
                    47,
                    80,
                    75,
                    67,
                    83,
                    53,
                    80,
                    97,
                    100,
                    100,
                    105,
                    110,
                    103,}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68,
                    69,
                    83,},
                                                                                         StandardCharsets.UTF_8));
            // DESKeySpec reads the first 8 bytes, so the array has to be exactly 8 long.
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = (byte) (l >>> 56);
            for (byte b = 1; b < 8; b++)
                arrayOfByte[b] = (byte) (l << b * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is all zeros.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
            int i = 1;
            // Because i is 1, the loop runs once, with b = 0, and fills encrypted[0].
            for (byte b = 0; b < i; b++) {
                switch (b) {
                    case 0:
                        encrypted[0] = StringDecoder7.E("\u0543\u057e\u0588\u057b\u0587\u055d\u057f\u057c\u0560\u057c\u056b\u058b\u058e\u0570\u0589\u0563\u0578\u0553\u058b\u054e\u055b\u057b\u055a\u059d\u059b\u058f\u056b\u0582\u0583\u0577\u057e\u0565\u05a5\u0595\u0589\u05a6\u0599\u0586\u0588\u0585\u0570\u0591\u056c\u0592\u05ab\u0573\u05ab\u05ac\u0599\u05ba\u05a8\u05bb\u0578\u05bc\u0583\u0584", (byte) 84, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("\u04e4\u051f\u0529\u051c\u0528\u04fe\u0520\u051d\u0501\u051d\u050c\u052c\u052f\u0511\u052a\u0504\u0519\u04f4\u052c\u04ef\u04fc\u051c\u04fb\u053e\u053c\u0530\u050c\u0523\u0524\u0518\u051f\u0506\u0546\u0536\u052a\u0547\u053a\u0527\u0529\u0526\u0511\u0532\u050d\u0535\u0537\u052a\u0543\u052c\u0557\u0514\u0545\u0539\u0548\u054d\u0524\u0525", (byte) 84, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("\u0505\u0505\u051d\u04ed\u04e5\u0504\u0501\u0530\u0505\u0523\u0532\u050e\u0523\u0527\u04ee\u052b\u04f9\u053a\u0518\u04f5\u051e\u04f1\u050a\u04fc\u053c\u0502\u0503\u0532\u0505\u0521\u0512\u0533", (byte) 84, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("\u04f2\u04e1\u0509\u04e5\u0508\u04e9\u050b\u0504\u0509\u051d\u04fc\u04f9", (byte) 84, 68);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Checked crypto exceptions leave the static initializer undeclared. A failure here
            // fails class initialization.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Returns the decrypted text at paramInt, decrypting it on first use and caching it in
     * decrypted. paramInt must be below cacheSize, which is 1. Once a slot is filled, later calls
     * ignore paramLong.
     */
    private static String a(int paramInt, long paramLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = paramLong ^ 0x52L;
        l ^= 0x52e8b9415a342c2aL;
        if (decrypted[paramInt] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68,
                        69,
                        83,
                        47,
                        67,
                        66,
                        67,
                        47,
                        80,
                        75,
                        67,
                        83,
                        53,
                        80,
                        97,
                        100,
                        100,
                        105,
                        110,
                        103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68,
                        69,
                        83,}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u04e3\u04e9\u0513\u050e\u050d\u0503\u0513\u0516\u0507", (byte) 92, 66));
            }
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = (byte) (l >>> 56);
            for (byte b = 1; b < 8; b++)
                arrayOfByte[b] = (byte) (l << b * 8 >>> 56);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8. A wrong
            // key shows up as BadPaddingException.
            decrypted[paramInt] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[paramInt])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[paramInt];
    }

    /**
     * Returns the first pipeline handler whose class is NETWORK_MANAGER_CLASS or a subclass of it.
     * If no handler matches, it throws IllegalArgumentException with the channel appended to the
     * message.
     */
    private static Object findNetworkManager(Channel channel) {
        Iterator<Map.Entry<String, ChannelHandler>> it = channel.pipeline().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ChannelHandler> entry = it.next();
            if (SpigotReflectionUtil.NETWORK_MANAGER_CLASS.isAssignableFrom(((ChannelHandler) entry.getValue()).getClass()))
                return entry.getValue();
        }
        throw new IllegalArgumentException(siteString(errorMessageIndex, errorKey ^ errorKeyMask) + channel);
    }

    /**
     * Builds a MutableCallSite around a static method of this class, adapted with asType to the
     * requested type. Any lookup failure is wrapped in a RuntimeException that names the requested
     * name and type.
     */
    private static Object c(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
        try {
            return new MutableCallSite(paramLookup.findStatic(HandshakeListener.class, new String(new byte[]{97,}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0407\u0429\u042b\u040b\u042f\u044e\u0446\u045c\u0448\u0417\u0455\u044b\u0459\u0453\u041c\u0441\u0463\u0462\u045a\u0460\u045a\u042f", (byte) 14, 67), HandshakeListener.class.getClassLoader())).asType(paramMethodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u0442\u044f\u044e\u0411\u0451\u044d\u0448\u0451\u045c\u044b\u0418\u0456\u045a\u0453\u0456\u045c\u041e\u078b\u0791\u07bb\u07b6\u07b5\u07ab\u07bb\u07be\u07af\u0433", (byte) 14, 67) + paramString + StringDecoder7.C("\u0419", (byte) 14, 67) + paramMethodType.toString(), exception);
        }
    }

    // Cuts the address at the first NUL character and drops one trailing dot.
    private static String stripAddressSuffix(String address) {
        String stripped = address;
        int separatorIndex = stripped.indexOf(separatorChar);
        if (separatorIndex > notFound)
            stripped = address.substring(substringStart, separatorIndex);
        if (!stripped.isEmpty() && stripped.charAt(stripped.length() - lastCharOffset) == trailingDot)
            stripped = stripped.substring(trimStart, stripped.length() - trimLength);
        return stripped;
    }

    /**
     * Type erasure lets checked throwables pass without being declared. The return type lets
     * callers write "throw rethrowUnchecked(...)".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable paramThrowable) throws T {
        throw (T) paramThrowable;
    }

    /**
     * Links cell 0 on first use through bootstrapHandle. A LinkageError is cached and rethrown on
     * every later call instead of being retried.
     */
    private static String siteString(int paramInt, long paramLong) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null)
            try {
                linkage = Linkage.store(0, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.store(0, null, error);
            }
        try {
            // invokeExact needs the exact signature (int, long) returning String, which matches
            // decryptType.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to c, or the error from looking it up. Reflective failures are
     * turned into LinkageErrors first.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null)
            try {
                linkage = Linkage.store(1, MethodHandles.lookup().findStatic(HandshakeListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.store(1, null, Linkage.toLinkageError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.store(1, null, linkageError);
            }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] arrayOfClass = {MethodHandles.Lookup.class,
                String.class,
                MethodType.class,};
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    private static MethodType decryptType() {
        Class[] arrayOfClass = {int.class,
                long.class,};
        return MethodType.methodType(String.class, arrayOfClass);
    }

    /**
     * Holds each lazily linked value or its failure. Each cell is written at most once.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object param1Object, LinkageError param1LinkageError) {
            this.value = param1Object;
            this.error = param1LinkageError;
        }

        static Linkage store(int param1Int, Object param1Object, LinkageError param1LinkageError) {
            // compareAndSet keeps the first stored Linkage. Callers racing on the same cell all
            // get that same instance back.
            cells.compareAndSet(param1Int, null, new Linkage(param1Object, param1LinkageError));
            return cells.get(param1Int);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object createCallSite(MethodHandle param1MethodHandle, Object... param1VarArgs) {
            try {
                Object object = param1MethodHandle.invokeWithArguments(param1VarArgs);
                if (!(object instanceof CallSite))
                    throw new ClassCastException();
                // The bootstrap result is accepted only if its target type equals the requested
                // MethodType, which is argument 2.
                if (!((CallSite) object).getTarget().type().equals(param1VarArgs[2]))
                    throw new WrongMethodTypeException();
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object createConstant(MethodHandle param1MethodHandle, Object... param1VarArgs) {
            try {
                if (param1MethodHandle.type().parameterCount() < 2 || param1MethodHandle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) param1VarArgs[2]).invoke(param1MethodHandle.invokeWithArguments(param1VarArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the reflective
         * exception is mapped to the matching LinkageError subtype, which keeps the original
         * cause.
         */
        static LinkageError toLinkageError(ReflectiveOperationException param1ReflectiveOperationException) {
            if (param1ReflectiveOperationException.getCause() instanceof LinkageError)
                return (LinkageError) param1ReflectiveOperationException.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(param1ReflectiveOperationException.getMessage());
            if (param1ReflectiveOperationException instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(param1ReflectiveOperationException.getMessage());
            if (param1ReflectiveOperationException instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(param1ReflectiveOperationException.getMessage());
            if (param1ReflectiveOperationException instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(param1ReflectiveOperationException.getMessage());
            linkageError.initCause((param1ReflectiveOperationException.getCause() == null) ? param1ReflectiveOperationException : param1ReflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable param1Throwable) throws T {
            throw (T) param1Throwable;
        }
    }
}
