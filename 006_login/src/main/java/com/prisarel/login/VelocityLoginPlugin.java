/*
 * Plugs the login system into a Velocity proxy and supplies its platform parts through factory
 * methods. The constructor keeps the proxy and builds one message listener. That listener is
 * shared by the handler from getConfig2 and by both plugin-message channels that prepareSession
 * registers; runTask later calls read on the same two channels. reload runs the parent reload and,
 * when a config flag and the proxy's setting against client proxy connections are both on, logs
 * two messages. Their text comes from an encrypted static table, reached through stringSite
 * methods that link a call site once and cache it in a shared atomic cell array.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

/**
 * Each getter builds a new object on every call, so callers that need one shared instance must
 * keep the result themselves; only listenerHandler is shared across calls.
 */
public class VelocityLoginPlugin extends AbstractLoginTask {

    /**
     * The int constants below are passed as table indexes and array lengths, and the long
     * constants as seeds for key derivation. Each value is computed once at class initialization
     * from bit reversal or shifts. Changing one changes which table entry or key a call uses.
     */
    private static final int timeout2 = Integer.reverse(0xffffffff);
    private static final int asyncBit = Integer.reverse(0x80000000);
    private static final int shiftA = Integer.reverse(0xffffffff);
    private static final int resultBlocked = 1 >>> 31 | 1 << ~31 + 1;
    private static final int maskB = 0 >>> 77 | 0 << ~77 + 1;
    private static final int keyL = (0 >>> 186 | 0 << ~186 + 1) & 0xffffffff;
    private static final int allBits = 163840 >>> 143 | 163840 << ~143 + 1;
    private static final int shiftB = Integer.reverse(0xc0000000);
    private static final int shiftC = Integer.reverse(0x20000000);
    private static final int shiftE = Integer.reverse(0x60000000);
    private static final int sizeA = 224 >>> 101 | 224 << -101;
    private static final int keyG = Integer.reverse(0x10000000);
    private static final int maskA = Integer.reverse(0x00000000);
    private static final int decodedCount = (73728 >>> 237 | 73728 << ~237 + 1) & 0xffffffff;
    private static final int encodedSize = Integer.reverse(0x00000000);
    /**
     * The long seeds are XORed with each other or passed straight to a stringSite method, and a
     * then turns them into the decryption key.
     */
    private static final long keyA = Long.reverse(8056753079726052177L);
    private static final long keyH = Long.reverse(7192061951270916945L);
    private static final long keyI = Long.reverse(864691128455135232L);
    private static final long keyD = Long.reverse(7192061951270916945L);
    private static final long shiftD = Long.reverse(864691128455135232L);
    private static final long keyK = Long.reverse(7192061951270916945L);
    private static final long keyF = Long.reverse(8056753079726052177L);
    private static final long decodedSize = Long.reverse(8056753079726052177L);
    private static final long keyC = Long.reverse(8056753079726052177L);
    private static final long keyB = Long.reverse(864691128455135232L);
    private static final long keyE = Long.reverse(8056753079726052177L);
    /**
     * Seed for the single key that initStringTable derives.
     */
    private static final long defaultAsync = -8446263560510966842L;
    private static final int timeout = Integer.reverse(0x90000000);
    private static final int keyJ2 = Integer.reverse(0xffffffff);
    private static final long keyE2 = Long.reverse(8056753079726052177L);

    /**
     * Plain-text cache indexed like encodedStrings; a null entry means that entry has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 cipher text for each table entry, filled once by initStringTable.
     */
    private static String[] encodedStrings;

    static {
        // Both arrays must exist before initStringTable runs, because it writes into
        // encodedStrings directly and a reads decodedStrings; their lengths come from the timeout
        // and decodedCount constants.
        decodedStrings = new String[timeout];
        encodedStrings = new String[decodedCount];
        initStringTable();
    }

    private final nLoginVelocity proxy;
    /**
     * One listener instance, reused by getConfig2 and by both channel registrations in
     * prepareSession.
     */
    private final VelocityMessageListener listenerHandler;

    /**
     * The proxy goes to the parent first, then is kept here for the factory and registration
     * methods.
     */
    public VelocityLoginPlugin(nLoginVelocity proxy) {
        super(proxy);
        this.proxy = proxy;
        this.listenerHandler = new VelocityMessageListener(proxy);
    }

    @Override
    public DesStringCallSites getSessions() {
        return new DesStringCallSites(proxy.getServer());
    }

    @Override
    public DataLifecycle getConfig2() {
        return new VelocityLoginHandler(proxy, listenerHandler);
    }

    @Override
    public nLoginAPI getApi() {
        return new NLoginApiImpl(proxy.getServer());
    }

    @Override
    public void prepareSession() {
        ChannelRegistrationHandler channelRegistrationHandler = proxy.getPlatformCore();
        // The legacy and modern channels both route to the same listener, so one message handler
        // serves both protocol variants; runTask reads these same two channels.
        channelRegistrationHandler.handleEvent(proxy.getLegacyChannel(), listenerHandler);
        channelRegistrationHandler.handleEvent(proxy.getModernChannel(), listenerHandler);
        // Each listener gets the proxy and its server; the option array length comes from a
        // constant and holds no elements yet.
        proxy.register(new ChooseServerListener(proxy, proxy.getServer()), new ListenerOption[encodedSize]);
        proxy.register(new ServerSwitchListener(proxy, proxy.getServer()), new ListenerOption[keyL]);
        proxy.register(new AuthEventListener(proxy, proxy.getServer()), new ListenerOption[maskB]);
    }

    @Override
    public void runTask() {
        ChannelRegistrationHandler channelRegistrationHandler = proxy.getPlatformCore();
        // Reads the channels in the same legacy-then-modern order used for registration.
        channelRegistrationHandler.read(proxy.getLegacyChannel());
        channelRegistrationHandler.read(proxy.getModernChannel());
    }

    @Override
    public void reload() {
        // The parent reload runs before the check, so the check below sees whatever state that
        // reload leaves.
        super.reload();
        // Both conditions must hold. The cast requires the proxy to be a VelocityBootstrap and
        // throws ClassCastException otherwise; the flag is tested first, so the cast is skipped
        // when it is off.
        if (ConfigKey.sizeA.isEnabled() && ((VelocityBootstrap) proxy).getProxy().getConfiguration().shouldPreventClientProxyConnections()) {
            String softwareName = ((VelocityBootstrap) proxy).getProxy().getVersion().getName();
            // Decrypted once here and reused in whichever branch runs below.
            String category = stringSite0(timeout2 & maskA, keyA);
            // The two branches log differently worded message pairs; each pair puts the category
            // and the proxy software name between fixed decrypted pieces and then logs a second
            // line.
            if (MessageManager.isTrackingEnabled()) {
                ErrorLogger.log(
                        stringSite1(asyncBit, keyK ^ keyB)
                                + category
                                + stringSite2(resultBlocked & shiftA, keyC)
                                + softwareName
                                + stringSite3(shiftB, keyH ^ keyI)
                );
                ErrorLogger.log(stringSite4(shiftC, keyD ^ shiftD));
            } else {
                ErrorLogger.log(
                        stringSite5(allBits, keyE)
                                + category
                                + stringSite6(shiftE & keyJ2, keyF)
                                + softwareName
                                + stringSite7(sizeA, keyE2)
                );
                ErrorLogger.log(stringSite8(keyG, decodedSize));
            }
        }
    }

    // Decrypts entry "index" of the string table once and caches it; looked up by name from the call-site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x30L ^ 0x3b2f7a269f115c83L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers see no checked exception from setup.
                throw new RuntimeException(StringDecoder7.D("", (byte) 74, 68));
            }
            byte[] decode = new byte[8];
            decode[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                decode[i2] = (byte) (key << i2 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key bytes go through DESKeySpec and the factory,
            // with an eight-byte IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(decode)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8, then stored so later calls
            // with this index skip the cipher work.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Looks up a static method of this class, adapts it with asType to the requested type and
     * wraps it in a MutableCallSite. Any failure is rethrown with the requested name and type in
     * the message.
     */
    private static Object findCallSiteTarget(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityLoginPlugin.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 81, 68), VelocityLoginPlugin.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 81, 69) + name + StringDecoder7.D("", (byte) 81, 68) + type.toString(), e);
        }
    }

    /**
     * Derives a key from defaultAsync the same way a does and prepares a cipher, then fills
     * encodedStrings through the switch for each loop pass.
     */
    private static void initStringTable() {
        try {
            long key = defaultAsync ^ 0x3b2f7a269f115c83L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] decode = new byte[8];
            decode[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                decode[i2] = (byte) (key << i2 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(decode)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i2 = 0; i2 < count; i2++) {
                switch (i2) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 106, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 106, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            // Lets any Throwable leave unwrapped; thrown from the static initializer it reaches
            // callers as ExceptionInInitializerError.
            throw rethrow(th);
        }
    }

    /**
     * T is inferred as an unchecked type, so checked exceptions pass through without wrapping or
     * declaration. The method never returns; the return type only lets callers write throw
     * rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    // Each stringSite links lazily to the decrypting bootstrap and caches the result in its own cell.
    private static String stringSite0(int p0, long p1) {
        // Cell 0 belongs to stringSite0, cell 1 to bootstrapHandle, and cells 2 to 9 to
        // stringSite1 to stringSite8, which fills all ten cells of the array.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // A linkage failure is cached like a success, so every later call rethrows the
                // same error instead of trying to link again.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) returning String; site
            // already rejected any call site whose type differs.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Caches the bootstrap handle in cell 1 so the lookup runs at most once. A reflective failure
     * is turned into a LinkageError by failure and cached, so it is rethrown on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(VelocityLoginPlugin.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The usual bootstrap shape: lookup, name and method type in, call site out as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match the (int, long) parameters and String result of the stringSite methods, or site
     * rejects the call site.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static String stringSite2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static String stringSite3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static String stringSite4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static String stringSite5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static String stringSite6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static String stringSite7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static String stringSite8(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * One slot per cached link; a null slot means not linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store a result; it then returns whatever the
         * cell holds, so threads that link at the same time all use the same stored value or
         * error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every access instead of returning null.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] is the MethodType given to the bootstrap. A result that is not a CallSite, or
         * whose target type differs from that MethodType, is rejected. Errors pass through as they
         * are; any other Throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters whose first is a Lookup. Its
         * result is passed through an identity handle for the type in args[2], which casts it to
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (!(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                        ) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the exception is
         * mapped to the matching error type, with IncompatibleClassChangeError when no specific
         * type matches.
         */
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
            // The error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked pass-through as rethrow, used by the stringSite methods so a failure from
         * the invoked target reaches the caller as it was thrown.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
