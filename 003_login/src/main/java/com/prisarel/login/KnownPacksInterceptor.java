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

public class KnownPacksInterceptor implements PacketListener2 {
    final LoginDialogHandler context;
    private static int cancelEvents = Integer.reverse(Integer.MIN_VALUE);
    private static int sendFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int prepareFlag = Integer.reverse(0);
    private static int errorCode = Integer.reverse(0);
    private static long errorSeed = Long.reverse(90599056814357929L);
    private static long keyMask;
    private static String[] decryptedCache;
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount = (4194304 >>> 54 | 4194304 << ~54 + 1) & ~0;
    private static String[] encryptedStrings;

    // Bootstrap method for the string call site; looked up by the name "c" in linkHandle()
    private static Object c(MethodHandles.Lookup caller, String name, MethodType invokedType) {
        try {
            // The call site targets a(), adapted with asType to the type the caller asked for.
            MutableCallSite callSite = new MutableCallSite(caller.findStatic(KnownPacksInterceptor.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0416\u0438\u043a\u041a\u043e\u045d\u0455\u046b\u0457\u0426\u0464\u045a\u0468\u0462\u042b\u0450\u0472\u0471\u0469\u046f\u0469\u043e", (byte) 19, 68), KnownPacksInterceptor.class.getClassLoader())).asType(invokedType));
            return callSite;
        } catch (Exception e) {
            // The message carries the name and type that failed to link.
            throw new RuntimeException(StringDecoder7.C("\u0451\u045e\u045d\u0420\u0460\u045c\u0457\u0460\u046b\u045a\u0427\u0465\u0469\u0462\u0465\u046b\u042d\u07a2\u07a8\u07bf\u07c0\u07a6\u07a4\u07a8\u07af\u07cb\u0442", (byte) 19, 67) + name + StringDecoder7.B("\u00df", (byte) 19, 66) + invokedType.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            keyMask = -7656710434644589886L;
            long key = keyMask ^ 0xaf55107b93366c2fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (58 + 10), (byte) (9 + 60), (byte) (24 + 59), (byte) (35 + 12), 67, (byte) (49 + 17), (byte) (47 + 20), (byte) (7 + 40), (byte) (33 + 47), (byte) (39 + 36), (byte) (22 + 45), (byte) (14 + 69), (byte) (36 + 17), (byte) (37 + 43), (byte) (35 + 62), (byte) (16 + 84), (byte) (82 + 18), (byte) (26 + 79), (byte) (31 + 79), (byte) (68 + 35)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, (byte) (11 + 72)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u055f\u0564\u0545\u0566\u0524\u0522\u0542\u055a\u0561\u0544\u0538\u0540\u0548\u056b\u053f\u0524\u0554\u0542\u0543\u054c\u0571\u0533\u0556\u0548\u0532\u0553\u0539\u0535\u0554\u0576\u0552\u0539", (byte) 103, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0598\u059d\u057e\u059f\u055d\u055b\u057b\u0593\u059a\u057d\u0571\u0579\u0581\u05a4\u0578\u055d\u058d\u057b\u057c\u0585\u05aa\u056a\u05ae\u0592\u0583\u05b5\u05a8\u05aa\u0578\u05ba\u0592\u05a5\u05b8\u058d\u0574\u057a\u05b4\u058d\u058b\u0598\u05bf\u05a2\u05bc\u058b", (byte) 103, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0550\u0535\u055a\u053b\u0566\u0525\u0543\u0535\u052b\u0563\u054a\u0538\u0564\u053e\u0571\u053b\u0541\u0554\u054b\u0534\u0567\u0578\u054d\u0576\u0553\u056c\u0549\u057a\u056c\u057a\u0574\u0573", (byte) 103, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u058b\u055d\u056e\u0599\u059a\u0593\u058c\u0594\u055c\u055e\u0598\u0570\u0568\u0565\u05a7\u0577\u058b\u0597\u0568\u05a6\u0584\u059f\u0576\u0577", (byte) 103, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure while loading is rethrown unwrapped, so it surfaces from class
            // initialization.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by the name "a" in c()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 66L;
        key ^= 0xaf55107b93366c2fL;
        // Each index is decrypted at most once per thread race; two threads may both decrypt it,
        // and both store the same string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (61 + 7), (byte) (54 + 15), (byte) (65 + 18), (byte) (11 + 36), (byte) (19 + 48), (byte) (54 + 12), 67, (byte) (39 + 8), (byte) (46 + 34), 75, (byte) (54 + 13), (byte) (62 + 21), (byte) (9 + 44), (byte) (74 + 6), (byte) (31 + 66), (byte) (21 + 79), (byte) (2 + 98), (byte) (3 + 102), (byte) (40 + 70), (byte) (34 + 69)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (58 + 11), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u00fa\u0107\u0106\u00c9\u0109\u0105\u0100\u0109\u0114\u0103\u00d0\u010e\u0112\u010b\u010e\u0114\u00d6\u044b\u0451\u0468\u0469\u044f\u044d\u0451\u0458\u0474", (byte) 12, 65));
            }

            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian: byte 0 is bits 63 to 56, and for i = 1, key << 8 >>>
            // 56 yields bits 55 to 48.
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // The stored text is Base64 and is decoded before decryption; the result is read as
            // UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Channel nettyChannel = (Channel) event.getChannel();
        // Only channels that carry this attribute are handled; all other traffic passes untouched.
        if (!nettyChannel.hasAttr(StringDecryptor8.attributeKey)) return;
        StringDecryptor8 clientState = (StringDecryptor8) nettyChannel.attr(StringDecryptor8.attributeKey).get();
        if (clientState == null) return;

        // Work is done only while the state's flags are 0.
        if (clientState.flags == 0) {
            WrapperConfigClientSelectKnownPacks wrapper = new WrapperConfigClientSelectKnownPacks(event);
            User user = event.getUser();
            // The wrapper is kept so the original packet can be replayed once the login flow
            // resumes.
            ResumeCallback resume = involved -> this.sendPacket(user, wrapper);
            boolean loginHandled = this.context.handleJoin(user, resume);
            if (!loginHandled) {
                // If the join wasn't handled, clearing the attribute makes every later packet on
                // this channel skip this listener.
                nettyChannel.attr(StringDecryptor8.attributeKey).set(null);
            } else {
                if (this.context.api.isActive()) {
                    Object playerObj = event.getPlayer();
                    if (playerObj != null) {
                        AuthPlayer player = this.context.api.getPlayerManager().getAuthPlayer(playerObj);
                        PlayerSession session = this.context.api.getListener().getPlayerSession(player);
                        SessionCast sessionCast = (SessionCast) this.context.api.getSessionCast();
                        // A message cached for the player is applied to the session before the
                        // packet is held back.
                        String cached = sessionCast.getMessage(player);
                        if (cached != null) {
                            sessionCast.getSettings().set(player, session, cached);
                        }
                    }

                    // Whether the original packet is dropped here depends on cancelEvents; the
                    // copy is replayed later through the resume callback.
                    event.setCancelled(cancelEvents != 0);
                }

            }
        }
    }

    private void sendPacket(User user, PacketWrapper<?> wrapper) {
        if (this.context.api.getBackend().getPlatform().isActive()) {
            Channel channel = (Channel) user.getChannel();
            // The packet is serialized again so it can be fed back into the pipeline as raw bytes.
            wrapper.prepareForSend(channel, prepareFlag != 0, sendFlag != 0);
            ByteBuf byteBuf = (ByteBuf) wrapper.buffer;
            if (byteBuf == null) {
                // A null buffer after serialization means there is nothing to replay.
                throw new IllegalStateException(decryptLinked(errorCode, errorSeed));
            }

            if (ChannelHelper.isOpen(channel)) {
                // The bytes enter at the packet decoder, so the server processes them as if the
                // client had just sent them.
                ChannelHelper.fireChannelReadInContext(channel, PacketEvents.DECODER_NAME, byteBuf);
            } else {
                // On a closed channel nothing will consume the buffer, so it is released here to
                // return its reference count to zero.
                byteBuf.release();
            }
        } else {
            // When the platform isn't active, the packet is delivered through the library without
            // firing listeners again.
            user.receivePacketSilently(wrapper);
        }

    }

    public KnownPacksInterceptor(LoginDialogHandler context) {
        this.context = context;
    }

    static {
        // Both arrays must exist before loadEncryptedStrings() runs, because it writes into
        // encryptedStrings.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    /**
     * Lets a checked exception leave a method that doesn't declare it, without being wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptLinked(int index, long key) {
        // Slot 0 holds the linked call site. It is built once; a LinkageError from linking is
        // stored too and rethrown by get() on every later call.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call site's type to be exactly (int, long)String; site()
            // already rejects any target of another type, so a mismatch fails at linking rather
            // than here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        // Slot 1 caches the handle of the bootstrap method c, including any lookup failure.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(KnownPacksInterceptor.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static CallSiteCache keep(int i, Object v, LinkageError e) {
            // The first value stored in a slot wins; a thread that loses the race gets the other
            // thread's value back, so all callers share one result.
            cells.compareAndSet(i, null, new CallSiteCache(v, e));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle mh, Object... args) {
            try {
                Object r = mh.invokeWithArguments(args);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType; a call site whose target has any other type
                // is refused.
                if (!(((CallSite) r).getTarget().type().equals(args[2]))) throw new WrongMethodTypeException();
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the reflective exception becomes
            // the matching linkage error, with IncompatibleClassChangeError as the fallback.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
