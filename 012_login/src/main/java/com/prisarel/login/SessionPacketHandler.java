/*
 * Chooses which account checker the login side uses and manages the session store's registration
 * on two plugin-message channels across start, stop and state-change callbacks. onStart picks one
 * of two checker types, or none, depending on which of two feature names the server data reports
 * as enabled. It then registers sessionStore on both channels and creates a SecureMessenger, but
 * only while no messenger exists; onStop undoes that and clears the checker. The feature names are
 * kept encrypted, and decodeA and decodeB get them through lazily built MutableCallSites whose
 * first stored handle, call site or linkage error is cached in CallSiteCache's three atomic cells.
 */
package com.prisarel.login;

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

import lombok.Getter;

/**
 * Picks an account checker from server data on start and, while none is registered, registers the
 * session store on the legacy and modern channels.
 */
public class SessionPacketHandler implements LoginCallback {

    /**
     * Supplies the command label and the channel registrar; onStart also casts it to PluginWrapper
     * to read server data, so it must implement that type or a ClassCastException is thrown.
     */
    private final nLoginVelocity velocityPlugin;
    /**
     * The single listener registered on both the legacy and the modern channel.
     */
    private final PluginMessageListener2 sessionStore;

    /**
     * Null before the first start, after onStop, or when neither feature is enabled, so callers of
     * the generated getter must handle null.
     */
    @Getter
    private SessionChecker currentHandler;
    /**
     * Non-null exactly while the channels are registered; onStart and onStop both use it as the
     * already-started flag.
     */
    @Getter
    private SecureMessenger sessionTask;

    @Override
    public void onStart() {
        CommandLabel logger = velocityPlugin.getCommandLabel();
        // Checks are ordered, so if both features are enabled the first branch wins; decodeA and
        // decodeB get the same key because keyA equals keyC and keyB equals keyD.
        if (((PluginWrapper) velocityPlugin).getServerData().isEnabled(SessionPacketHandler.decodeA(SessionPacketHandler.slotIndex, keyA ^ keyB)))
            this.currentHandler = new FloodgateBridge(logger);
        else if (((PluginWrapper) velocityPlugin).getServerData().isEnabled(SessionPacketHandler.decodeB(SessionPacketHandler.minIndex, keyC ^ keyD)))
            this.currentHandler = new GeyserBedrockDetector();
        else
            this.currentHandler = null;
        // sessionTask is reset to null only by onStop, so channel registration and messenger creation
        // happen once per start after a stop, even though onStateChanged calls onStart again.
        if (sessionTask == null) {
            ChannelRegistrationHandler registrar = velocityPlugin.getChannelRegistrationHandler();
            // Registration runs before the messenger is assigned, so if either call throws,
            // sessionTask stays null and the next onStart tries again.
            registrar.updateState(PluginMessageListener2.legacyChannel, sessionStore);
            registrar.updateState(PluginMessageListener2.modernChannel, sessionStore);
            sessionTask = new SecureMessenger(logger);
        }
    }

    @Override
    public void onStop() {
        // Touches the registrar only if onStart completed registration, so calling onStop twice or
        // before any start leaves the registrar alone.
        if (sessionTask != null) {
            ChannelRegistrationHandler registrar = velocityPlugin.getChannelRegistrationHandler();
            // onOpen receives the same two channels that onStart passed to updateState.
            registrar.onOpen(PluginMessageListener2.legacyChannel);
            registrar.onOpen(PluginMessageListener2.modernChannel);
            // Clearing it lets the next onStart register again.
            sessionTask = null;
        }
        // Cleared even when nothing was registered.
        currentHandler = null;
    }

    @Override
    public void onStateChanged(CommandLabel session, boolean online) {
        // Both arguments are ignored; rerunning onStart re-picks the checker from current server
        // data, while registration is skipped because sessionTask is still set unless onStop ran.
        onStart();
    }

    /**
     * keyA and keyB are fixed at class load; their XOR is the key handed to decodeA.
     */
    private static long keyA = Long.reverse(8913118100715876789L);

    private static long keyB = Long.reverse(5044031582654955520L);

    private static int slotIndex = 0;

    /**
     * Integer.reverse moves the sign bit to bit 0, so minIndex is 1, the slot read through
     * decodeB; slotIndex 0 is the slot read through decodeA.
     */
    private static int minIndex = Integer.reverse(Integer.MIN_VALUE);

    private static long keyC = Long.reverse(8913118100715876789L);

    private static long keyD = Long.reverse(5044031582654955520L);

    /**
     * Set in the static block and used there only to derive that block's decryption key.
     */
    private static long cipherKey;

    /**
     * Base64 ciphertexts filled by the static block, indexed in step with decodedStrings.
     */
    private static String[] encodedStrings;

    /**
     * An entry stays null until a decrypts it, after which it is returned without touching the
     * cipher.
     */
    private static String[] decodedStrings;

    // Decrypts and caches an encoded string; looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is mixed with two constants to give the 64-bit key material.
        long start = key ^ 0x62L ^ 0x968237186a77f7fdL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (61 + 7), (byte) (34 + 35), (byte) (48 + 35),
                        (byte) (15 + 32), (byte) (12 + 55), (byte) (38 + 28), (byte) (29 + 38), (byte) (30 + 17), 80,
                        (byte) (5 + 70), 67, (byte) (10 + 73), (byte) (6 + 47), (byte) (59 + 21), (byte) (88 + 9),
                        (byte) (94 + 6), (byte) (49 + 51), (byte) (32 + 73), (byte) (109 + 1), (byte) (23 + 80)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (50 + 19), (byte) (61 + 22)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain either algorithm is rethrown unchecked, so a declares only key
                // and padding exceptions.
                throw new RuntimeException(StringDecoder7.A("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u04a9\u0490\u04ac\u049b\u04ad\u04b0\u04af\u04b5\u0496", (byte) 43, 65));
            }
            // Splits the 64-bit value into 8 bytes, most significant first: 0x0102030405060708
            // gives 01, 02, up to 08.
            byte[] encoded = new byte[8];
            encoded[0] = (byte) (start >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i bytes and then right by 56 isolates byte i counted from the
                // top.
                encoded[i] = (byte) ((start << i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over those 8 bytes,
            // with a zero-filled IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(encoded)), new IvParameterSpec(new byte[8]));
            // An index of 2 or more throws ArrayIndexOutOfBoundsException, since both arrays have
            // length 2.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Shift distances use only their low five bits: 250 becomes 26 and -250 becomes 6, so 2^27 >>>
     * 26 is 2 and 2^27 << 6 overflows to 0, giving 2.
     */
    private static int decodedCount = 134217728 >>> 250 | 134217728 << -250;

    /**
     * 1073741824 is 2^30; reversing its bits moves the single set bit to position 1, giving 2.
     */
    private static int encodedCount = Integer.reverse(1073741824);

    static {
        encodedStrings = new String[encodedCount];
        decodedStrings = new String[decodedCount];
        try {
            cipherKey = -5941265669495222818L;
            // Derived with the same constant that a mixes into its own key.
            long cipherKeyDecoded = cipherKey ^ 0x968237186a77f7fdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (64 + 4), (byte) (21 + 48),
                    (byte) (33 + 50), (byte) (22 + 25), (byte) (18 + 49), (byte) (29 + 37), 67, (byte) (33 + 14), 80,
                    (byte) (74 + 1), (byte) (38 + 29), (byte) (51 + 32), (byte) (51 + 2), (byte) (3 + 77),
                    (byte) (47 + 50), (byte) (60 + 40), (byte) (51 + 49), (byte) (25 + 80), (byte) (17 + 93),
                    (byte) (89 + 14)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (7 + 62), 83}, StandardCharsets.UTF_8));
            byte[] encoded = new byte[8];
            // Uses the same most-significant-first byte split as a.
            encoded[0] = (byte) (cipherKeyDecoded >>> 56);
            for (int i = 1; i < 8; i++) {
                encoded[i] = (byte) ((cipherKeyDecoded << i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(encoded)), new IvParameterSpec(new byte[8]));
            // With usedApp at 1 the loop runs only for i = 0, which fills both encoded slots.
            int usedApp = 1;
            for (int i = 0; i < usedApp; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u0172\u0174\u0175\u017e\u0194\u015f\u017d\u016b\u0162\u017d\u0164\u018b\u01b5\u01a4\u0186\u01b3\u016f\u01b6\u0179\u0174\u01b4\u0195\u0182\u0183", (byte) 88, 65);
                        encodedStrings[1] = StringDecoder7.E("\u055e\u0548\u058e\u054b\u054a\u055d\u0582\u0574\u0561\u058d\u0581\u055c", (byte) 88, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0557\u0559\u055a\u0563\u0579\u0544\u0562\u0550\u0547\u0562\u054d\u0579\u056d\u0552\u0592\u0578\u059e\u0589\u057e\u058d\u0557\u05a0\u0567\u0568", (byte) 88, 70);
                        encodedStrings[1] = StringDecoder7.F("\u058d\u0583\u057f\u056c\u055b\u055a\u0565\u0591\u0586\u0565\u056e\u056e\u0590\u0553\u054d\u0577\u058d\u059c\u0580\u055e\u05a0\u057a\u0567\u0568", (byte) 88, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u0508\u0512\u04f7\u050c\u0506\u052d\u04f8\u050b\u04fc\u0539\u0516\u050a\u0510\u0540\u051b\u0541\u0545\u0514\u0537\u051a\u0529\u0523\u0510\u0511", (byte) 88, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u019a\u0165\u018a\u0163\u019c\u01a2\u0189\u0197\u01aa\u016e\u0180\u0192\u01a7\u0191\u01ab\u018c\u0194\u0176\u018b\u01aa\u01b1\u018c\u0178\u019c\u018f\u01be\u01a1\u018d\u0199\u0199\u017f\u01af", (byte) 88, 65);
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows any failure unwrapped, checked or not, which makes class initialization
            // fail.
            throw sneakyThrow(t);
        }
    }

    public SessionPacketHandler(nLoginVelocity velocityPlugin, PluginMessageListener2 sessionStore) {
        this.velocityPlugin = velocityPlugin;
        this.sessionStore = sessionStore;
    }

    // Bootstrap for the string decryption call sites; looked up by name
    private static Object c(MethodHandles.Lookup callerLookup, String methodName, MethodType methodType) {
        try {
            // Looks up a static method of this class whose name and descriptor are built at run
            // time, adapts it with asType to the requested type, and wraps it in a MutableCallSite
            // whose target decodeA and decodeB invoke.
            return new MutableCallSite(callerLookup.findStatic(SessionPacketHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0464\u0486\u0488\u0468\u048c\u04ab\u04a3\u04b9\u04a5\u0474\u04b2\u04a8\u04b6\u04b0\u0479\u049e\u04c0\u04bf\u04b7\u04bd\u04b7\u048c", (byte) 45, 68), SessionPacketHandler.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            // The message includes the requested name and type so the failing call site can be
            // identified.
            throw new RuntimeException(StringDecoder7.D("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u0810\u07f7\u0813\u0802\u0814\u0817\u0816\u081c\u07fd\u0490", (byte) 45, 68) + methodName + StringDecoder7.D("\u0476", (byte) 45, 68) + methodType.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The unchecked cast lets checked exceptions escape undeclared; the RuntimeException
        // return type only lets callers write throw sneakyThrow(t).
        throw (T) t;
    }

    private static String decodeB(int index, long key) {
        // Cell 2 belongs to decodeB, cell 0 to decodeA and cell 1 to bootstrapHandle.
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType());
                // keep stores only into an empty cell, so when threads race, every caller ends up
                // with the first stored entry.
                cache = CallSiteCache.keep(2, callSite, null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // from cache.get().
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which site has already checked
            // against decodeType.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            // Passes on whatever the target threw, including checked cipher exceptions, without
            // wrapping.
            throw CallSiteCache.pass(e);
        }
    }

    private static String decodeA(int index, long key) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType());
                cache = CallSiteCache.keep(0, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                // Resolves the bootstrap c by name with the (Lookup, String, MethodType)Object
                // signature.
                MethodHandle handle = MethodHandles.lookup().findStatic(SessionPacketHandler.class, "c", bootstrapType());
                cache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // Reflection exceptions become the matching LinkageError before caching, so get()
                // can rethrow them unchecked.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        // Throws the cached error on every call if resolution failed.
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decodeType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static final class CallSiteCache {
        /**
         * One cell per cached handle or call site, each written at most once by compareAndSet from
         * null.
         */
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            // Returns the cell's content rather than the new object, which differs when another
            // thread won the race.
            return cells.get(index);
        }

        Object get() {
            // An entry holds either a value or an error, and the error takes precedence.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the expected type, in that order.
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A target whose type differs from args[2] would make the later invokeExact fail,
                // so the mismatch is reported here instead.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2
                        || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity over args[2], taken as a Class, converts the bootstrap result to that
                // type or throws.
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError already carried as the cause is returned unchanged.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // Defaults to IncompatibleClassChangeError, which the checks below replace for three
            // specific types; for example, NoSuchMethodException becomes NoSuchMethodError.
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            Throwable cause = error.getCause();
            // The new error's cause is the original cause, or the reflection exception itself when
            // it has none.
            result.initCause(cause != null ? cause : error);
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
