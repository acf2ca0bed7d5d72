package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.netty.channel.ChannelHelper;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientSelectKnownPacks;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class KnownPacksListener implements PacketListener {

    /**
     * The shift distances are taken modulo 32, so this rotates 0x80000 right by 19 and yields 1;
     * both string arrays hold a single entry.
     */
    private static final int cacheSize = 0x80000 >>> 243 | 0x80000 << -243;
    private static String[] decryptedStrings = new String[cacheSize];
    private static final int stringCount;
    private static String[] encryptedStrings;
    private static long keySeed;
    private static long keyMaskA;
    private static long keyMaskB;
    private static int siteIndex = 0 >>> 82 | 0 << -82;
    /**
     * Rotating 2097152 right by 21 gives 1, so cancelFlag != 0 is true and intercepted packets are
     * cancelled.
     */
    private static int cancelFlag = 2097152 >>> 181 | 2097152 << -181;
    /**
     * Evaluates to 0, so prepareForSend receives false as its first flag.
     */
    private static int outgoingFlag = 0 >>> 182 | 0 << -182;
    private static int proxyFlag;

    static {
        // Rotating 2 right by 1 gives 1, so prepareForSend receives true as its second flag.
        proxyFlag = 2 >>> 193 | 2 << -193;
        keyMaskA = Long.reverse(-7519197987119422020L);
        keyMaskB = Long.reverse(-8214565720323784704L);
        // Evaluates to 1, which must stay equal to cacheSize because both arrays are read with the
        // same index.
        stringCount = 32768 >>> 143 | 32768 << -143;
        encryptedStrings = new String[stringCount];
        // Must run after encryptedStrings is allocated, because it writes into slot 0.
        initializeCallsites();
    }

    private final LoginDialogHandler loginContext;

    public KnownPacksListener(LoginDialogHandler loginContext) {
        this.loginContext = loginContext;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent e) {
        Channel channel = (Channel) e.getChannel();
        // Only channels that carry the attribute are handled; all other packets pass through
        // untouched.
        if (!channel.hasAttr(EncryptedStrings3.attributeKey)) {
            return;
        }

        EncryptedStrings3 session = (EncryptedStrings3) channel.attr(EncryptedStrings3.attributeKey).get();
        // A missing session or non-zero flags means this connection is not waiting on this step.
        if (session == null || session.flags != 0) {
            return;
        }

        WrapperConfigClientSelectKnownPacks packet = new WrapperConfigClientSelectKnownPacks(e);
        User user = e.getUser();
        // The argument is ignored; invoking this later replays the captured packet to the same
        // user.
        ClientSession2 clientSession = ignored -> this.forwardPacket(user, packet);

        // When intercepted, the packet is held back and cancelled now, so it reaches the pipeline
        // only through clientSession.
        if (this.loginContext.intercept(user, clientSession)) {
            if (this.loginContext.plugin.isEnabled()) {
                AuthPlayer ap = loginContext.plugin.getPlayers().get((Object) e.getPlayer());
                AuthSession session2 = loginContext.plugin.getSessions().find(ap);
                AuthSessionManager sessionManager = (AuthSessionManager) loginContext.plugin.getManager();
                sessionManager.getConfig().apply(ap, session2);
                e.setCancelled(cancelFlag != 0);
            }
        } else {
            // Clearing the attribute makes every later packet on this channel return at the first
            // check.
            channel.attr(EncryptedStrings3.attributeKey).set(null);
        }
    }

    private void forwardPacket(User user, PacketWrapper<?> packet) {
        if (this.loginContext.plugin.getPlatform().getSettings().shouldInjectToChannel()) {
            Channel channel = (Channel) user.getChannel();
            packet.prepareForSend(channel, outgoingFlag != 0, proxyFlag != 0);
            // The buffer is only filled after prepareForSend, so it must be read after that call.
            ByteBuf bb = (ByteBuf) packet.buffer;
            if (bb == null) {
                throw new IllegalStateException(callSite(siteIndex, keyMaskA ^ keyMaskB));
            }
            if (ChannelHelper.isOpen(channel)) {
                // Firing the read at the decoder's context sends the bytes through the pipeline as
                // if they had just arrived.
                ChannelHelper.fireChannelReadInContext(channel, PacketEvents.DECODER_NAME, bb);
            } else {
                // ByteBuf is reference-counted, so a buffer that cannot be delivered is released
                // here.
                bb.release();
            }
        } else {
            // Without channel injection, the library delivers the packet without raising listener
            // events again.
            user.receivePacketSilently(packet);
        }
    }

    private static void initializeCallsites() {
        try {
            keySeed = 4441771507845064169L;
            long keyedSeed = keySeed ^ 0xce71022c5cc36b7fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (64 + 5),
                    (byte) (26 + 57), (byte) (34 + 13), (byte) (51 + 16), (byte) (6 + 60), (byte) (57 + 10),
                    (byte) (30 + 17), 80, (byte) (55 + 20), 67, (byte) (56 + 27), (byte) (38 + 15), (byte) (43 + 37),
                    (byte) (48 + 49), (byte) (60 + 40), (byte) (43 + 57), (byte) (69 + 36), (byte) (97 + 13),
                    (byte) (31 + 72)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (21 + 48), 83}, StandardCharsets.UTF_8));
            byte[] keyMaterial = new byte[8];
            // The seed is split big-endian: byte 0 holds bits 63..56 and byte 7 holds bits 7..0.
            keyMaterial[0] = (byte) (keyedSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyMaterial[i] = (byte) (keyedSeed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            int pass = 1;
            for (int k = 0; k < pass; ++k) {
                switch (k) {
                    case 0x0:
                        encryptedStrings[0] = StringDecoder7.F("\u053e\u0560\u0518\u053c\u0550\u0560\u0562\u0562\u0542\u055b\u055e\u0538\u055c\u054b\u0557\u053a\u0566\u0545\u0545\u0570\u0574\u0543\u0530\u056d\u0550\u0573\u0551\u0557\u0550\u0554\u0553\u0567", (byte) 43, 70);
                        break;
                    case 0x1:
                        encryptedStrings[0] = StringDecoder7.C("\u048d\u04af\u0467\u048b\u049f\u04af\u04b1\u04b1\u0491\u04aa\u04ad\u0487\u04ab\u049a\u04a6\u0489\u04b5\u0494\u0494\u04bf\u04c3\u0496\u04a1\u04c1\u047e\u04a5\u04c0\u04c4\u04cc\u0499\u04bb\u0496\u04c2\u0482\u04cf\u04d2\u04c2\u04cc\u0491\u0495\u04a9\u04cf\u0494\u049e", (byte) 43, 67);
                        break;
                    case 0x2:
                        encryptedStrings[0] = StringDecoder7.E("\u054d\u0530\u0555\u052b\u053e\u055f\u0566\u0531\u0559\u0558\u0525\u052f", (byte) 43, 69);
                        break;
                    case 0x4:
                        encryptedStrings[0] = StringDecoder7.B("\u014c\u0127\u014f\u010f\u014d\u012b\u0128\u0110\u0142\u014f\u014a\u0137\u0148\u0133\u0156\u010f\u0115\u0148\u0132\u014c\u014d\u0157\u0150\u0142\u013f\u0132\u0140\u0158\u0165\u0126\u013d\u0143", (byte) 43, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclaredThrowable) {
            throw rethrow(undeclaredThrowable);
        }
    }

    // Bootstrap for the string call site; looked up by the name "c" in handle().
    private static Object c(MethodHandles.Lookup caller, String dynamicName, MethodType dynamicType) {
        try {
            MethodHandle target = caller.findStatic(KnownPacksListener.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0527\u0549\u054b\u052b\u054f\u056e\u0566\u057c\u0568\u0537\u0575\u056b\u0579\u0573\u053c\u0561\u0583\u0582\u057a\u0580\u057a\u054f", (byte) 67, 69), KnownPacksListener.class.getClassLoader()));
            // asType adapts the (int, long) -> String target to the type the caller requested, and
            // fails if they do not match.
            return new MutableCallSite(target.asType(dynamicType));
        } catch (Exception reflectionException) {
            throw new RuntimeException(StringDecoder7.A("\u0168\u0175\u0174\u0137\u0177\u0173\u016e\u0177\u0182\u0171\u013e\u017c\u0180\u0179\u017c\u0182\u0144\u04b1\u04b7\u04e1\u04dc\u04db\u04d1\u04e1\u04e4\u04d5\u0159", (byte) 67, 65) + dynamicName + StringDecoder7.B("\u013f", (byte) 67, 66) + dynamicType.toString(), reflectionException);
        }
    }

    // Rethrows any throwable unchecked, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String callSite(int index, long seed) {
        // Cell 0 caches the linked call site. A LinkageError is cached too, so every later call
        // rethrows the same error and linking is not retried.
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String signature, which is why index is
            // an int and seed a long here.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle handle() {
        // Cell 1 caches the bootstrap handle for c, which is resolved once.
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(KnownPacksListener.class, "c", KnownPacksListener.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    // Decrypts and caches encryptedStrings[index]; looked up by the name "a" from the bootstrap c.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same seed always gives the same key, so one cached result per index is enough.
        long keyedSeed = seed ^ 113L ^ 0xce71022c5cc36b7fL;
        // The string is decrypted only on first use and then served from decryptedStrings; index
        // must be below cacheSize.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (63 + 6), (byte) (18 + 65),
                        (byte) (40 + 7), (byte) (15 + 52), (byte) (61 + 5), (byte) (7 + 60), (byte) (5 + 42),
                        (byte) (8 + 72), (byte) (6 + 69), (byte) (12 + 55), 83, (byte) (52 + 1), (byte) (29 + 51),
                        (byte) (92 + 5), (byte) (91 + 9), (byte) (91 + 9), (byte) (60 + 45), (byte) (62 + 48),
                        (byte) (35 + 68)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (15 + 54), 83}, StandardCharsets.UTF_8));
            } catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.C("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u0806\u080c\u0836\u0831\u0830\u0826\u0836\u0839\u082a", (byte) 55, 67));
            }
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (keyedSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyMaterial[i] = (byte) (keyedSeed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, decoded before decryption; the plaintext bytes are read
            // as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // First writer wins: racing callers drop their own entry and all return the entry
            // already stored.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is thrown again each time instead of returning null.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle factory, Object ... args) {
            try {
                Object site = factory.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a site whose target has a different type is
                // rejected.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                // Errors pass through unchanged, and anything else is wrapped as
                // BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle factory, Object ... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflection) {
            // An existing LinkageError cause is returned as is rather than wrapped.
            if (reflection.getCause() instanceof LinkageError) {
                return (LinkageError) reflection.getCause();
            }
            // Each later check overwrites the default, so the most specific matching error type is
            // kept.
            LinkageError error = new IncompatibleClassChangeError(reflection.getMessage());
            if (reflection instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflection.getMessage());
            }
            error.initCause(reflection.getCause() == null ? reflection : reflection.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // T is inferred as an unchecked type at the call site, so checked throwables escape
            // without wrapping.
            throw (T) throwable;
        }
    }
}
