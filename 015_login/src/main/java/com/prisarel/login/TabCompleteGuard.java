/*
 * Cancels incoming tab-complete packets from players whose names AccountManager does not report as
 * verified, as a ProtocolLibrary packet listener that onStart registers and onStop removes. The
 * static block fills the shared constants table, then derives the packet-type array layout, the
 * cancel flag and the cipher tables from it. When the verification check throws
 * FieldAccessException, the log message comes from decryptString. That method links a
 * MutableCallSite once through the bootstrap handle and caches the outcome in CallSiteLinker
 * cells. _1253379400 turns an index and seed into plaintext by DES-decrypting a Base64 entry of
 * encryptedStrings and caching the result.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.FieldAccessException;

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

import org.bukkit.entity.Player;

public class TabCompleteGuard extends PacketAdapter implements ModuleLifecycle {

    /**
     * The packet-type array handed to the superclass is built from static fields, which class
     * initialization sets before any constructor can run.
     */
    public TabCompleteGuard(nLogin nlogin) {
        super(nlogin.getPlugin(), ListenerPriority.NORMAL, tabCompleteTypes());
    }

    /**
     * Builds an array of length packetTypeCount with TAB_COMPLETE at tabCompleteSlot; with the
     * static values traced below (1 and 0), the result is a one-element array holding only the
     * tab-complete type.
     */
    private static PacketType[] tabCompleteTypes() {
        PacketType[] types = new PacketType[packetTypeCount];
        types[tabCompleteSlot] = PacketType.Play.Client.TAB_COMPLETE;
        return types;
    }

    @Override
    public void onStart() {
        // Registration is what makes onPacketReceiving fire; onStop must remove this same instance
        // to undo it.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Already-cancelled events are left as they are, so setCancelled below acts only on events
        // that are still live.
        if (event.isCancelled()) {
            return;
        }
        Player player = event.getPlayer();
        // Without a player there is no name to check against AccountManager.
        if (player == null) {
            return;
        }
        try {
            // Only unverified names reach the cancel; packets from verified players pass through
            // unchanged.
            if (!AccountManager.isVerified(player.getName())) {
                // The request is cancelled only when cancelValue, computed in the static block, is
                // nonzero.
                event.setCancelled(cancelValue != 0);
            }
        } catch (FieldAccessException ex) {
            // The exception is logged rather than propagated and the event keeps its current
            // state; the message text is fetched by passing logIndex and logKey to decryptString.
            LoginLogger.logException(decryptString(logIndex, logKey), ex);
            return;
        }
        "".length();
        if ((88 + 18 - 53 + 102 ^ 94 + 59 - 117 + 123)
                <= -StringDecoder7.A("\u0111", (byte) 57, 65).length()) {
            return;
        }
    }

    @Override
    public void onStop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    // Bootstrap for the string lookup call site.
    static Object _1623505506(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // The target is a static method of this class whose name and descriptor StringDecoder7
            // supplies; the descriptor is resolved with this class's loader.
            MethodHandle methodHandle = lookup.findStatic(TabCompleteGuard.class, StringDecoder7.D("\u048e\u0490\u0494\u0493\u0494\u0499\u049c\u0498\u0495\u0496", (byte) 56, 68), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0485\u04a7\u04a9\u0489\u04ad\u04cc\u04c4\u04da\u04c6\u0495\u04d3\u04c9\u04d7\u04d1\u049a\u04bf\u04e1\u04e0\u04d8\u04de\u04d8\u04ad", (byte) 56, 67), TabCompleteGuard.class.getClassLoader()));
            // asType adapts the found handle to the requested type; a type that cannot be adapted
            // throws and lands in the catch below.
            MethodHandle methodHandle2 = methodHandle.asType(methodType);
            // decryptString calls this site's target directly rather than through an invokedynamic
            // instruction.
            return new MutableCallSite(methodHandle2);
        } catch (Exception exception) {
            // Every failure is rethrown unchecked, with the requested name and type appended to
            // the message.
            throw new RuntimeException(StringDecoder7.D("\u04c0\u04cd\u04cc\u048f\u04cf\u04cb\u04c6\u04cf\u04da\u04c9\u0496\u04d4\u04d8\u04d1\u04d4\u04da\u049c\u081f\u0826\u0823\u082b\u0830\u080e\u0838\u083d\u0834\u0831\u083c\u0819\u0836\u0835\u0834\u04b7", (byte) 56, 68) + string + StringDecoder7.C("\u0497", (byte) 56, 67) + methodType.toString(), exception);
        }
    }

    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the lone bit 31 to bit 0, so this is 1.
     */
    static int packetTypeCount;

    /**
     * Read by tabCompleteTypes during construction; the static block sets it from constants[0],
     * which is 0.
     */
    static int tabCompleteSlot;
    static int cancelValue;
    /**
     * logIndex and logKey are the index and seed handed to decryptString for the failure log
     * message.
     */
    static int logIndex;
    static long logKey;
    static int decryptCacheSize;
    static int encryptedStringCount;
    /**
     * Plaintext per index, filled lazily by _1253379400; its length bounds the valid indexes.
     */
    static String[] decryptedCache;
    /**
     * Base64 ciphertext per index, written by InitDecryptTable and read by _1253379400.
     */
    static String[] encryptedStrings;
    /**
     * Every derived field and both key-building loops read this table, so it must be filled before
     * anything else in the static block.
     */
    static int[] constants;
    static long cipherSeed;

    static {
        // Must come first, since each assignment after it reads constants.
        InitConstants();
        packetTypeCount = Integer.reverse(Integer.MIN_VALUE);
        tabCompleteSlot = Integer.reverse(constants[0]);
        // Example: constants[1] is 0x40000000 and constants[2] is 158; the shift pair is a right
        // rotation by 158, which Java takes mod 32 as 30, moving bit 30 to bit 0 to give 1, which
        // is then masked with constants[3].
        cancelValue = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[3];
        logIndex = Integer.reverse(constants[0]);
        logKey = Long.reverse(-5396099108808503333L);
        decryptCacheSize = Integer.reverse(Integer.MIN_VALUE);
        // Same rotation shape: constants[4] is 0x200 and constants[5] is 169, so the unsigned
        // shift uses 169 mod 32 = 9 and contributes 0x200 >>> 9 = 1; the left part depends on
        // constants[3] and constants[6].
        encryptedStringCount = constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[3]) + constants[6];
        // Both arrays are allocated before InitDecryptTable writes into encryptedStrings.
        decryptedCache = new String[decryptCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        InitDecryptTable();
    }

    /**
     * By plain arithmetic, constants[0] is 0x3b & ~0x3b = 0, constants[7] is 0x25 ^ 0x2d = 8 and
     * constants[8] is 155 ^ 163 = 56; entries 3, 6 and 9 come from lengths of StringDecoder7
     * results.
     */
    static void InitConstants() {
        constants = new int[10];
        constants[0] = (0x3d ^ 6) & ~(0x16 ^ 0x2d);
        constants[1] = -(~0x4240 & 0x66eb) & (~0x5815 & 0x40007cbf);
        constants[2] = 120 + 30 - 93 + 101;
        constants[3] = -StringDecoder7.B("\u00a5", (byte) 3, 66).length();
        constants[4] = -(~0x4aa4 & 0x6bb6) & (~0x1c0e & 0x3f1f);
        constants[5] = (0xb7 ^ 0xc5) + (82 + 49 - 37 + 44) - (0x19 ^ 0x7a) + (0x8c ^ 0x9c);
        constants[6] = StringDecoder7.A("\u00a5", (byte) 3, 65).length();
        constants[7] = 0x25 ^ 0x2d;
        constants[8] = 73 + 43 - -18 + 21 ^ 117 + 10 - -3 + 33;
        constants[9] = StringDecoder7.D("\u03de\u03df", (byte) 3, 68).length();
    }

    /**
     * Any throwable raised here, checked ones included, escapes through rethrowUnchecked and so
     * fails class initialization.
     */
    static void InitDecryptTable() {
        try {
            cipherSeed = -2597638677208450884L;
            // The mask is the same one _1253379400 applies, so both build keys the same way.
            long _cipherSeed = cipherSeed ^ 0x1c69232cc4ecc3a4L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u0513\u0515\u0524\u0501\u0516\u0516\u0518\u0505\u0527\u0523\u051c\u052d\u0510\u052c\u053e\u0542\u0543\u0549\u054f\u0549", (byte) 19, 69));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("\u0432\u0434\u0443", (byte) 19, 67));
            // constants[7] is 8, the byte length of both the DES key and the zero IV.
            byte[] desKey = new byte[constants[7]];
            // Shifting right by constants[8], which is 56, keeps only the most significant byte
            // for index 0.
            desKey[constants[0]] = (byte) (_cipherSeed >>> constants[8]);
            for (int i = constants[6]; i < constants[7]; i++) {
                // Shifting left by i*8 first brings byte i to the top, so the key holds the long's
                // bytes in big-endian order; for example, i = 1 takes bits 55 to 48.
                desKey[i] = (byte) (_cipherSeed << (i * constants[7]) >>> constants[8]);
                "".length();
                if (StringDecoder7.E("\u04ef\u04f0", (byte) 19, 69).length() == (0x6d ^ 0x69)) {
                    return;
                }
            }
            // The cipher mode comes from constants[9], and the IV is eight zero bytes.
            cipher.init(constants[9], secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[constants[7]]));
            int count = constants[6];
            // Every case writes slot constants[0], so a later case overwrites an earlier one;
            // index 3 and indexes above 4 write nothing.
            for (int i = constants[0]; i < count; i++) {
                switch (i) {
                    case 0: {
                        String temp = StringDecoder7.D("\u0436\u0422\u0425\u0459\u045c\u042b\u0469\u043d\u044f\u0458\u0451\u0470\u0473\u043e\u0451\u0436\u044e\u0477\u046a\u0448\u0476\u0448\u045c\u0457\u044c\u044b\u045d\u044e\u0457\u0456\u0445\u0462", (byte) 19, 68);
                        encryptedStrings[constants[0]] = temp;
                        "".length();
                        if (((0x7d ^ 0x71 ^ (0xfc ^ 0xb4))
                                & (StringDecoder7.F("\u04ef\u04f0\u04f1", (byte) 19, 70).length() ^ (0x67 ^ 0x20)
                                ^ -StringDecoder7.D("\u040e", (byte) 19, 68).length())) != 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        String temp = StringDecoder7.D("\u0436\u0422\u0425\u0459\u045c\u042b\u0469\u043d\u044f\u0458\u0451\u0470\u0473\u043e\u0451\u0436\u044e\u0477\u046a\u0448\u0476\u044e\u045d\u045d\u047c\u043d\u043f\u0475\u0479\u0460\u0464\u046e\u0480\u045c\u0480\u0469\u0444\u0489\u0481\u046a\u047b\u0461\u0471\u0456", (byte) 19, 68);
                        encryptedStrings[constants[0]] = temp;
                        "".length();
                        if (StringDecoder7.E("\u04ef", (byte) 19, 69).length()
                                != StringDecoder7.E("\u04ef", (byte) 19, 69).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        String temp = StringDecoder7.D("\u0434\u0442\u0465\u0435\u044b\u0425\u042b\u0458\u0439\u045d\u043a\u0430\u042b\u0453\u046a\u0460\u0475\u046f\u0473\u0448\u0455\u042e\u0451\u045c\u0438\u0432\u043f\u045d\u0453\u045a\u0466\u047a", (byte) 19, 68);
                        encryptedStrings[constants[0]] = temp;
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        String temp = StringDecoder7.E("\u0529\u0534\u053f\u0541\u051f\u0548\u0525\u050c\u050f\u054c\u0509\u0547\u053c\u0554\u0520\u050e\u0559\u0530\u0552\u0548\u0526\u0518\u0519\u051e\u0555\u051a\u054a\u053f\u055c\u051b\u0525\u0519", (byte) 19, 69);
                        encryptedStrings[constants[0]] = temp;
                        break;
                    }
                    default:
                        break;
                }
                "".length();
                if ((0x2a ^ 7 ^ (0x68 ^ 0x41)) < ((115 + 92 - 73 + 100 ^ 25 + 66 - 20 + 112)
                        & (StringDecoder7.A("\u00c5\u00c6\u00c7", (byte) 19, 65).length() ^ (0xed ^ 0xb3)
                        ^ -StringDecoder7.A("\u00c5", (byte) 19, 65).length()))) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked throws the original throwable itself; the throw keyword only
            // satisfies the compiler.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * On the first request for idx, the key is seed ^ 0x11 ^ mask, laid out big-endian into eight
     * DES key bytes, and used with a zero IV to decrypt the Base64-decoded entry, read as UTF-8.
     * idx must be below the cache length, or the array access throws.
     */
    private static String _1253379400(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x11L ^ 0x1c69232cc4ecc3a4L;
        // An already-filled slot skips the cipher setup, so a different seed for that index has no
        // effect.
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("\u0153\u0155\u0164\u0141\u0156\u0156\u0158\u0145\u0167\u0163\u015c\u016d\u0150\u016c\u017e\u0182\u0183\u0189\u018f\u0189", (byte) 72, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0548\u054a\u0559", (byte) 72, 70));
            } catch (Exception exception) {
                // Failures to obtain the cipher or the key factory become a RuntimeException
                // without the cause attached.
                throw new RuntimeException(StringDecoder7.D("\u04f0\u04fd\u04fc\u04bf\u04ff\u04fb\u04f6\u04ff\u050a\u04f9\u04c6\u0504\u0508\u0501\u0504\u050a\u04cc\u084f\u0856\u0853\u085b\u0860\u083e\u0868\u086d\u0864\u0861\u086c\u0849\u0866\u0865\u0864", (byte) 72, 68));
            }
            "".length();
            if (-StringDecoder7.B("\u012f\u0130\u0131", (byte) 72, 66).length() >= 0) {
                return null;
            }
            byte[] desKey = new byte[constants[7]];
            desKey[constants[0]] = (byte) (key >>> constants[8]);
            for (int i = constants[6]; i < constants[7]; i++) {
                desKey[i] = (byte) (key << (i * constants[7]) >>> constants[8]);
                "".length();
                if (-StringDecoder7.A("\u012f", (byte) 72, 65).length()
                        > (9 + 131 - 20 + 54 ^ 146 + 104 - 183 + 103)) {
                    return null;
                }
            }
            cipher.init(constants[9], secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[constants[7]]));
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decryptedCache[idx];
    }

    /**
     * After erasure the cast is unchecked, so any Throwable, checked or not, leaves this method
     * unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptString(int index, long seed) {
        // Cell 0 caches either the linked site or its linkage error; a failed link is stored and
        // rethrown by get() on every later call, never retried.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.createSite(linkCreateCallSite(), MethodHandles.lookup(), "-1212065027", decryptStringType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String; createSite has
            // already compared it with decryptStringType.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // The throwable from the target propagates as is, checked or not.
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static MethodHandle linkCreateCallSite() {
        // Cell 1 caches the bootstrap handle; reflective failures are converted to LinkageError so
        // they can be cached the same way.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
                        TabCompleteGuard.class, "_1623505506", createCallSiteType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.toLinkageError(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType createCallSiteType() {
        return MethodType
                .methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptStringType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Holds one cached outcome per cell: a value, or the error that get() throws.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first stored result win when threads race;
            // returning cells.get gives each caller that winner rather than its own object.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and MethodType passed to the bootstrap handle, in that order.
         */
        static Object createSite(MethodHandle methodHandle, Object... args) {
            try {
                Object callSite = methodHandle.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A site whose target type differs from the requested MethodType is rejected.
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

        static Object createConstant(MethodHandle methodHandle, Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Allow primitive widening.
                Class<?> valueClass = (Class<?>) args[2];
                MethodHandle identity = MethodHandles.identity(valueClass);

                // Load constant.
                Object constantValue = methodHandle.invokeWithArguments(args);

                return identity.invoke(constantValue);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is reused directly; otherwise the exception kind picks the error,
         * defaulting to IncompatibleClassChangeError, with the original cause, or the exception
         * itself, attached.
         */
        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            LinkageError error;
            if (exception.getCause() instanceof LinkageError) {
                error = (LinkageError) exception.getCause();
            } else {
                String message = exception.getMessage();
                error = new IncompatibleClassChangeError(message);
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(message);
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(message);
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(message);
                }
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
            }
            return error;
        }

        /**
         * Declared to return RuntimeException so callers can write throw, but it never returns
         * normally.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
