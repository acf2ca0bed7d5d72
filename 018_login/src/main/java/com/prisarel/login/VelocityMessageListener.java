/*
 * Routes plugin messages that pass through a Velocity proxy and builds, once per class load, the
 * two channel identifiers this listener watches. The static initializer fills a table of Base64
 * ciphertexts, and the channel names are then produced by the decryptSite methods. Each
 * decryptSite method lazily links a CallSite through a cached bootstrap handle and invokes its
 * (int, long) to String target, which decrypts a table entry with DES and caches the plain text by
 * index. onPluginMessage handles the proxy's own channels and this class's static channels. It
 * hands payloads either to the proxy's server message handler or to the secure messenger's
 * handler.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelMessageSource;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

public class VelocityMessageListener implements VelocityListener {

    /**
     * Like the other keyLong fields, passed as the long argument of a decryptSite call; method a
     * XORs it with two constants to form the DES key.
     */
    private static long keyLongP;

    private static int maskL;

    private static long keyLongB;

    private static int maskO;

    private static long keyLongJ;

    /**
     * Built in the static initializer from a decrypted name, so it is non-null once class loading
     * has finished.
     */
    public static final ChannelIdentifier legacyChannel;

    private static long keyLongC;

    private static int lengthG;

    private static int offsetN;

    private static int offsetI;

    private static long keyLongM;

    private static int offsetK;

    private static int offsetE;

    private static int lengthH;

    /**
     * Field initializers and static blocks run in textual order, so this is set before the static
     * block below reads it.
     */
    private static int offsetA = Integer.reverse(0);

    /**
     * Holds Base64 ciphertexts indexed by the int argument of the decryptSite calls; it is
     * allocated in the static block and filled by initStrings.
     */
    private static String[] encryptedStrings;

    public static final ChannelIdentifier modernChannel;

    /**
     * Supplies the proxy's own channels, its core messaging, the data folder used to resolve
     * sessions, and the server message handler.
     */
    private final nLoginVelocity proxy;

    private static long keyLongD;

    private static long keyLongF;

    /**
     * Cache of decrypted strings parallel to encryptedStrings; a null slot means that index has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;

    public VelocityMessageListener(nLoginVelocity proxy) {
        this.proxy = proxy;
    }

    @Subscribe
    public void onPluginMessage(PluginMessageEvent e) {
        // A message already denied by another listener is left untouched.
        if (!e.getResult().isAllowed()) {
            return;
        }

        ChannelIdentifier cid = e.getIdentifier();
        if (cid.equals(proxy.getModernChannel()) || cid.equals(proxy.getLegacyChannel())) {
            // Marking the result handled stops the proxy forwarding the message on, whichever
            // source it came from.
            e.setResult(PluginMessageEvent.ForwardResult.handled());
            ChannelMessageSource source = e.getSource();
            if (source instanceof ServerConnection) {
                // The session is resolved from the target, because a message from a backend server
                // is addressed to the player it concerns.
                PlayerSession session = ((PluginFacade) proxy).getDataFolder().resolveTarget(e.getTarget());
                String remoteServerName = ((ServerConnection) source).getServer().getServerInfo().getName();
                byte[] message = e.getData();
                proxy.getServerMessageHandler().handle(session, remoteServerName, message);
            } else if (source instanceof Player) {
                Player player = (Player) source;
                // A player who sends on the proxy's own channel is disconnected with a decrypted
                // message, and a warning containing the player's username is logged.
                player.disconnect(LegacyComponents.parseLegacy(decryptSite3(offsetA, keyLongB ^ keyLongD)));
                Logger2.warn(player.getUsername() + decryptSite4(offsetE, keyLongF));
            }
        } else if (cid.equals(modernChannel) || cid.equals(legacyChannel)) {
            // A null messenger means secure messaging is not active, so the message is left for
            // normal forwarding.
            SecureMessenger secureMessenger = proxy.getCore().getMessaging().getSecureMessenger();
            if (secureMessenger == null) {
                return;
            }
            ChannelMessageSource source = e.getSource();
            if (!(source instanceof Player)) {
                return;
            }
            // The message is only marked handled when the handler returns true; otherwise it keeps
            // its prior forward result.
            if (secureMessenger.getHandler().handle(((PluginFacade) proxy).getDataFolder().resolveSource(source), e.getData())) {
                e.setResult(PluginMessageEvent.ForwardResult.handled());
            }
        }
    }

    static {
        keyLongB = Long.reverse(-8175393740622047242L);
        keyLongD = Long.reverse(3026418949592973312L);
        // Each shift pair of this form is a bit rotation, and int shift counts use only their low
        // five bits; & ~0 leaves the value unchanged.
        offsetE = (524288 >>> 243 | 524288 << ~243 + 1) & ~0;
        keyLongF = Long.reverse(-6590126671787632650L);
        lengthG = Integer.reverse(-1610612736);
        lengthH = 20 >>> 98 | 20 << ~98 + 1;
        offsetI = Integer.reverse(1073741824);
        keyLongJ = Long.reverse(-6590126671787632650L);
        offsetK = (12288 >>> 140 | 12288 << -140) & ~0;
        maskL = -1 >>> 102 | -1 << -102;
        keyLongM = Long.reverse(-6590126671787632650L);
        offsetN = 2097152 >>> 115 | 2097152 << ~115 + 1;
        maskO = Integer.reverse(-1);
        keyLongP = Long.reverse(-6590126671787632650L);
        // Both arrays must exist before initStrings writes into encryptedStrings and before any
        // decryptSite call reads decryptedStrings.
        decryptedStrings = new String[lengthG];
        encryptedStrings = new String[lengthH];
        // the string table has to be loaded before the channel names are decrypted
        initStrings();
        // A failure while linking or decrypting here propagates out of class initialization, so
        // the class cannot be used at all.
        legacyChannel = new LegacyChannelIdentifier(decryptSite0(offsetI, keyLongJ));
        modernChannel = MinecraftChannelIdentifier.create(decryptSite1(offsetK & maskL, keyLongM),
                decryptSite2(offsetN & maskO, keyLongP));
    }

    // fills the encrypted string table; only the first branch of the switch is reached
    private static void initStrings() {
        try {
            keyLongC = 8064437288883769713L;
            // Mixes the stored key with a constant, the same pattern method a uses on its
            // argument.
            long key = keyLongC ^ 0x7cf87131fc9532abL;
            Cipher decryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Takes byte i of the key from the top, giving big-endian order: for
                // 0x0102030405060708, i = 1 shifts left 8 bits and then right 56 bits, which
                // yields 0x02.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            decryptor.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 15, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 15, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 15, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 15, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever was caught unchanged, checked exceptions included, without
            // wrapping them.
            throw rethrow(thrown);
        }
    }

    // bootstrap that links every decryption call site to the method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the call site asks for, and the
            // MutableCallSite wraps it so CallSiteLinker.site can check the target type.
            return new MutableCallSite(lookup.findStatic(VelocityMessageListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 20, 65),
                            VelocityMessageListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Reports the requested name and type, and keeps the lookup or conversion failure as
            // the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 20, 67) + name
                    + StringDecoder7.C("", (byte) 20, 67) + type.toString(), e);
        }
    }

    // looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException
            , InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same key with the same index always yields the same cached string, because the cache
        // is keyed only by index and ignores the key after the first call.
        long derivedKey = key ^ 0x54L ^ 0x7cf87131fc9532abL;
        // check if the string is cached
        if (decryptedStrings[index] == null) {
            // decrypt
            Cipher decryptor;
            SecretKeyFactory keyFactory;
            try {
                decryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory algorithm is turned into an unchecked exception,
                // and the original cause is dropped.
                throw new RuntimeException(StringDecoder7.E("", (byte) 115, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int ti = 1; ti < 8; ti++) {
                keyBytes[ti] = (byte) (derivedKey << ti * 8 >>> 56);
            }
            decryptor.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Index must be within both arrays; an unfilled encryptedStrings slot would make the
            // Base64 decoder fail on null, and a wrong key would surface as a padding or block
            // size error.
            decryptedStrings[index] = new String(decryptor.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T is erased, so any Throwable escapes undeclared; the RuntimeException
     * return type lets callers write throw rethrow(...) to end a branch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {
        /**
         * Holds one slot per cached linkage: slot 1 holds the bootstrap handle and slots 0 and 2
         * to 5 hold the decryptSite call sites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(6);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinker keep(int n, Object value, LinkageError error) {
            // compareAndSet keeps whichever result was stored first, so threads racing to link all
            // end up reading the same stored entry.
            cells.compareAndSet(n, null, new CallSiteLinker(value, error));
            return cells.get(n);
        }
        Object get() {
            // A stored linkage failure is rethrown on every later use instead of retrying the
            // link.
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle handle, Object... params) {
            try {
                Object result = handle.invokeWithArguments(params);
                // runtime check of method handle return type
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // then runtime check of method type
                MethodHandle target = ((CallSite) result).getTarget();
                // params[2] is the requested MethodType, so a site whose target has any other type
                // is rejected.
                if (!target.type().equals(params[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                // Errors such as LinkageError pass through as they are; every other failure
                // becomes a BootstrapMethodError.
                throw e; // re-throw jvm errors
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle handle, Object... params) {
            try {
                // Requires a handle with at least two parameters whose first is Lookup, which is
                // the shape of a bootstrap method.
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle on the class in params[2] casts the bootstrap result to that
                // type, so a mismatch throws here.
                return MethodHandles.identity((Class<?>) params[2]).invoke(handle.invokeWithArguments(params));
            } catch (Error e) {
                throw e; // re-throw jvm errors
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            Throwable cause = e.getCause();
            // A LinkageError already inside the reflective exception is returned as it is.
            if (cause instanceof LinkageError){
                return (LinkageError) cause;
            }
            // Starts from a general error and narrows it by exception type; the three checks match
            // distinct exception classes, so at most one of them applies.
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the wrapped cause when there is one, otherwise the reflective exception
            // itself.
            linkageError.initCause(cause != null ? cause : e);
            return linkageError;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The first call resolves the handle and later calls reuse slot 1, including a stored
        // failure.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // Looks up a static method of this class with the (Lookup, String, MethodType) to
                // Object shape that bootstrapType builds.
                MethodHandle handle = MethodHandles.lookup().
                        findStatic(
                                VelocityMessageListener.class,
                                "", bootstrapType());
                linker = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * The parameter list matches the arguments each decryptSite method passes to
     * CallSiteLinker.site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, classes);
    }

    private static String decryptSite0(int x, long y) {
        // Slot 0 is this site's own slot; each decryptSite method uses a different slot, so each
        // links at most once.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                Object site = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType());
                linker = CallSiteLinker.keep(0, site, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {

            // invokeExact needs the call to match the target type (int, long) to String exactly,
            // which CallSiteLinker.site has checked against decryptType.
            return (String) ((CallSite) linker.get())
                    .getTarget()
                    .invokeExact(
                            x,
                            y
                    );
        } catch (Throwable t) {
            // Rethrows the target's failure unchanged, so checked exceptions raised by decryption
            // escape undeclared.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Describes the signature every decryption call site must have, and it is checked against each
     * linked target.
     */
    private static MethodType decryptType() {
        Class<?>[] classes = new Class<?>[]{
                int.class,
                long.class,
        };
        return MethodType.methodType(String.class, classes);
    }

    private static String decryptSite1(int x, long y) {
        // Uses slot 2 because slot 1 holds the bootstrap handle.
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                Object site = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType());
                linker = CallSiteLinker.keep(2, site, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {

            return (String) ((CallSite) linker.get())
                    .getTarget()
                    .invokeExact(
                            x,
                            y
                    );
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite2(int x, long y) {
        // Slot 3 is private to this site.
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                Object site = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType());
                linker = CallSiteLinker.keep(3, site, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {

            return (String) ((CallSite) linker.get())
                    .getTarget()
                    .invokeExact(
                            x,
                            y
                    );
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite3(int x, long y) {
        // Slot 4 is private to this site, which supplies the disconnect text in onPluginMessage.
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                Object site = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType());
                linker = CallSiteLinker.keep(4, site, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {

            return (String) ((CallSite) linker.get())
                    .getTarget()
                    .invokeExact(
                            x,
                            y
                    );
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite4(int x, long y) {
        // Slot 5 is private to this site, which supplies the suffix of the warning logged after
        // the username.
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                Object site = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType());
                linker = CallSiteLinker.keep(5, site, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {

            return (String) ((CallSite) linker.get())
                    .getTarget()
                    .invokeExact(
                            x,
                            y
                    );
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}
