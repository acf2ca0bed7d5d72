/*
 * Picks a login bridge for the Velocity plugin and registers the two plugin message channels for
 * one relay. refreshSession reads two feature settings whose keys are strings decrypted at run
 * time: linkString0 and linkString1 reach the decryptor a through call sites built by c and cached
 * in Linkage cells, and a decrypts entries that initStrings stored when the class loaded. The
 * setting checks choose between a FloodgateBridge, a BedrockLoginChecker or no bridge.
 * sessionState records that both channels were sent, and clearSession0 uses it to notify their
 * close exactly once.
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

public class VelocityLoginHandler implements AuthBridge {

    /**
     * Java masks int shift distances to their low five bits, so 175 acts as 15 and -175 as 17:
     * 32768 >>> 15 is 1 and 32768 << 17 overflows to 0, giving 1, the index refreshSession passes
     * to linkString1.
     */
    private static int maxLength = (32768 >>> 175 | 32768 << -175) & ~0;

    private static long sessionKeyTag = Long.reverse(-1456086814050757960L);

    /**
     * Both shifts of zero give 0, the index refreshSession passes to linkString0.
     */
    private static int sessionTag = 0 >>> 139 | 0 << -139;

    /**
     * Both 80 and -80 mask to 16: 131072 >>> 16 is 2 and 131072 << 16 passes bit 31 and becomes 0,
     * so there are 2 slots, for indices 0 and 1.
     */
    private static int cacheSize = (131072 >>> 80 | 131072 << -80) & ~0;

    /**
     * Holds the Base64 ciphertexts that initStrings writes while the class loads; a reads them by
     * index.
     */
    private static String[] encryptedStrings = new String[cacheSize];

    private static long cipherKey = Long.reverse(-8950076593995263304L);

    private static long keyMask = Long.reverse(7493989779944505344L);

    /**
     * Reversing the bits of 1 << 30 moves the set bit to position 1, giving 2, so there is one
     * cache slot for each ciphertext slot.
     */
    private static int stringCount = Integer.reverse(1073741824);

    /**
     * Filled lazily by a, and a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings = new String[stringCount];

    private static long seed;

    static {
        // Must finish before any linkString call, since a decodes entries from encryptedStrings.
        initStrings();
    }

    /**
     * Set by refreshSession and cleared by clearSession, so callers can see null when no bridge
     * setting is enabled.
     */
    @Getter private StepState activeSession;
    /**
     * Non-null from the channel sends in refreshSession until clearSession0 notifies their close.
     */
    @Getter private SessionState sessionState;

    /**
     * Passed to both channel sends in refreshSession.
     */
    private final PluginMessageRelay playerRef;
    /**
     * Supplies the host, the settings and the channel registration handler.
     */
    private final nLoginVelocity velocity;

    /**
     * Does nothing until refreshSession has opened the channels. sessionState is reset here.
     */
    private void clearSession0() {
        if (this.sessionState == null) {
            return;
        }
        // Both channels are notified in the same order refreshSession sent them.
        ChannelRegistrationHandler channelManager = this.velocity.getChannelRegistrationHandler();
        channelManager.notifyClose(PluginMessageRelay.legacyChannel);
        channelManager.notifyClose(PluginMessageRelay.modernChannel);
        this.sessionState = null;
    }

    @Override
    public void clearSession() {
        // sessionState is cleared, so a later refreshSession picks a new bridge and sends on the
        // channels again.
        this.clearSession0();
        // The bridge is dropped after the channels, so the getter returns null until the next
        // refreshSession.
        this.activeSession = null;
    }

    @Override
    public void onSession(final PluginHost2 session, final boolean initial) {
        // Delegates to refreshSession, which reads the host from the plugin again.
        this.refreshSession();
    }

    @Override
    public void refreshSession() {
        // Read once, so the chosen bridge and any new SessionState are built from the same host.
        final PluginHost2 session = this.velocity.getHost();

        // The key is the decrypted string at index 0. Because this check comes first, the
        // Floodgate bridge wins when both settings are enabled.
        if (((PluginHost)this.velocity).getSettings().isEnabled(linkString0(sessionTag, sessionKeyTag ^ keyMask))) {
            this.activeSession = new FloodgateBridge(session);
        } else if (((PluginHost)this.velocity).getSettings().isEnabled(linkString1(maxLength, cipherKey))) {
            this.activeSession = new BedrockLoginChecker();
        } else {
            // With neither setting on there is no bridge, but channel registration below still
            // runs.
            this.activeSession = null;
        }

        // Runs while no channels are open. Both channels are sent before sessionState is set, and
        // that also makes clearSession0 notify their close later.
        if (this.sessionState == null) {
            ChannelRegistrationHandler channelManager = this.velocity.getChannelRegistrationHandler();
            channelManager.send(PluginMessageRelay.legacyChannel, this.playerRef);
            channelManager.send(PluginMessageRelay.modernChannel, this.playerRef);
            this.sessionState = new SessionState(session);
        }
    }

    /**
     * Fills encryptedStrings during class initialization. The key and IV built here must match
     * what a builds, or a cannot decrypt the entries.
     */
    private static void initStrings() {
        try {
            seed = 2111056258739950551L;

            // The key bytes come from the masked seed, not from seed itself.
            long maskedSeed = seed ^ 0x8af09f3c57dded2dL;

            Cipher cipherObj = Cipher.getInstance(new String(new byte[] { (byte) (35 + 33), (byte) (31 + 38), (byte) (7 + 76), (byte) (23 + 24), (byte) (56 + 11), (byte) (59 + 7), (byte) (34 + 33), (byte) (43 + 4), (byte) (34 + 46), 75, 67, (byte) (42 + 41), (byte) (25 + 28), (byte) (63 + 17), (byte) (63 + 34), (byte) (29 + 71), (byte) (18 + 82), (byte) (39 + 66), (byte) (18 + 92), (byte) (66 + 37) }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (63 + 5), 69, 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is split most significant byte first: for j = 1, shifting left 8 and then
            // unsigned right 56 isolates bits 48 to 55.
            keyBytes[0] = (byte) (maskedSeed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (maskedSeed << (j * 8) >>> 56);
            }
            // A zero IV of eight bytes is used, the same as in a.
            cipherObj.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With passes at 1, the loop body runs once with i = 0, the case that fills both
            // slots.
            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0167\u0173\u0164\u0174\u0198\u0154\u0190\u016c\u0198\u01a1\u016a\u016c\u017b\u0197\u0183\u0163\u0171\u0186\u01a7\u016b\u018a\u019b\u0172\u0173", (byte) 80, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u053b\u0567\u0572\u055a\u0563\u057b\u0575\u0587\u0565\u057f\u0581\u0554", (byte) 80, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u04ed\u04f9\u04ea\u04fa\u051e\u04da\u0516\u04f2\u051e\u0527\u04f3\u051b\u0528\u0518\u04fb\u04e9\u04fe\u050d\u04ff\u0510\u0524\u0521\u04f8\u04f9", (byte) 80, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u0557\u055d\u0542\u055d\u0554\u0562\u057d\u0548\u0578\u0549\u0589\u054f\u054f\u055c\u0581\u057e\u0571\u0574\u0581\u0597\u0576\u0562\u055f\u0560", (byte) 80, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04d7\u04f4\u04de\u051b\u04f7\u051e\u04f6\u04f5\u04e3\u0505\u0508\u0519\u0526\u04e4\u0522\u050d\u04ed\u04ef\u0507\u0523\u04fa\u0531\u04f8\u04f9", (byte) 80, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0163\u0185\u0189\u0195\u0186\u019b\u0172\u015d\u017a\u019f\u016b\u017b\u017f\u018e\u0186\u017e\u017e\u01a8\u0196\u019a\u015e\u01ab\u0172\u0173", (byte) 80, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original throwable unwrapped; the JVM then turns any non-Error
            // into ExceptionInInitializerError, and the class fails to load.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants, then split into eight key bytes the same
        // way initStrings does it.
        long seedLongKey = key ^ 0x16L ^ 0x8af09f3c57dded2dL;
        // Each index is decrypted at most once on this path; later calls return the cached text.
        if (decryptedStrings[index] == null) {
            Cipher cipherObj;
            SecretKeyFactory secretKeyFactoryObj;
            try {
                cipherObj = Cipher.getInstance(new String(new byte[] { (byte) (62 + 6), 69, (byte) (13 + 70), (byte) (16 + 31), (byte) (65 + 2), (byte) (28 + 38), (byte) (41 + 26), (byte) (22 + 25), (byte) (58 + 22), (byte) (12 + 63), (byte) (17 + 50), (byte) (28 + 55), (byte) (25 + 28), 80, (byte) (40 + 57), (byte) (83 + 17), (byte) (92 + 8), (byte) (59 + 46), (byte) (16 + 94), (byte) (9 + 94) }, StandardCharsets.UTF_8));
                secretKeyFactoryObj = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (55 + 13), 69, (byte) (45 + 38) }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u00ee\u00fb\u00fa\u00bd\u00fd\u00f9\u00f4\u00fd\u0108\u00f7\u00c4\u0102\u0106\u00ff\u0102\u0108\u00ca\u0465\u0458\u0439\u045c\u0461\u045b\u0459\u0449\u045b\u0457\u045c", (byte) 6, 65));
            }
            byte[] cipherBytesArr = new byte[8];
            cipherBytesArr[0] = (byte) (seedLongKey >>> 56);
            for (int i = 1; i < 8; i++) {
                cipherBytesArr[i] = (byte) (seedLongKey << (i * 8) >>> 56);
            }
            cipherObj.init(Cipher.DECRYPT_MODE, secretKeyFactoryObj.generateSecret(new DESKeySpec(cipherBytesArr)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it, reads the bytes as UTF-8 and
            // caches the result.
            decryptedStrings[index] = new String(cipherObj.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites; resolved by name from linkHandle
    private static Object c(MethodHandles.Lookup methodHandlesLookup, String invokedName, MethodType methodType) {
        try {
            // Looks up the decryptor by name and descriptor, then uses asType to adapt it to the
            // requested type (int, long) returning String, which the checks in Linkage.site
            // compare against.
            return new MutableCallSite(methodHandlesLookup.findStatic(VelocityLoginHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u03ec\u040e\u0410\u03f0\u0414\u0433\u042b\u0441\u042d\u03fc\u043a\u0430\u043e\u0438\u0401\u0426\u0448\u0447\u043f\u0445\u043f\u0414", (byte) 5, 67), VelocityLoginHandler.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u0463\u0456\u0437\u045a\u045f\u0459\u0457\u0447\u0459\u0455\u045a\u00df", (byte) 5, 65) + invokedName + StringDecoder7.C("\u03fe", (byte) 5, 67) + methodType.toString(), exception);
        }
    }

    /**
     * Only stores references; no channel is sent until refreshSession runs.
     */
    public VelocityLoginHandler(nLoginVelocity plugin, PluginMessageRelay player) {
        this.velocity = plugin;
        this.playerRef = player;
    }

    /**
     * The unchecked cast to T is erased, so the throwable escapes unchanged even when it is
     * checked. The RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkString0(int n, long n2) {
        // Cell 0 caches the call site, so the bootstrap runs only on the first call.
        Linkage linkage = (Linkage)Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Runs the bootstrap c with a lookup, a name and the (int, long)String type. keep
                // publishes the result with compareAndSet, so threads that race on the first call
                // end up sharing one stored entry.
                linkage = Linkage.keep(0, Linkage.site(VelocityLoginHandler.linkHandle(), MethodHandles.lookup(), "\u3e80", VelocityLoginHandler.stringType()), null);
            } catch (LinkageError linkageError) {
                // A stored LinkageError makes every later call rethrow it from get instead of
                // linking again.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which site has already checked.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            // pass rethrows the throwable unwrapped, the same way rethrow does.
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        // Cell 1 caches the handle to c that both linkString methods share.
        Linkage linkage = (Linkage)Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(VelocityLoginHandler.class, "c", VelocityLoginHandler.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted by failure into a LinkageError, so they are
                // cached the same way as the branch below.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int n, long n2) {
        // Same steps as linkString0, but using cell 2 and its own name.
        Linkage linkage = (Linkage)Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(VelocityLoginHandler.linkHandle(), MethodHandles.lookup(), "\u3e83", VelocityLoginHandler.stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Stores either a linked value or the LinkageError from the attempt, in a shared array of
     * three cells numbered 0 to 2.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            // The first writer wins. A thread that loses the race drops its own entry and returns
            // the stored one.
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return (Linkage)cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                // The cached error is thrown on every access, so a failed link stays failed.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals arguments[2],
                // the requested MethodType.
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                // Errors pass through as they are. Any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Requires at least two bootstrap parameters with a Lookup first. The result is
                // then passed through identity on the class in arguments[2], which checks its
                // type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // error, falling back to IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            cells = new AtomicReferenceArray<>(3);
        }
    }
}
