/*
 * Starts the login plugin under Bukkit: onLoad decides whether it runs enabled, onEnable uses that
 * flag to build the listener helper, the handler and the CommandSpec core, and callEvent fires a
 * Bukkit event and reports whether it went through. The constructor gives the base class a string
 * from linkSite. linkSite links a call site once through the bootstrap c and then calls a, which
 * decrypts and caches the string. Static state set in the initializer holds the flag masks, the
 * seed and the one-slot encrypted and decrypted string arrays. Linkage keeps the call site and its
 * bootstrap handle in two atomic cells so the first result, success or error, is reused.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.CommandStringDecoder;
import com.prisarel.login.EventCaller;
import com.prisarel.login.EncodedStringTable07;
import com.prisarel.login.DescriptorDecoder;
import com.prisarel.login.CommandSpec;
import com.prisarel.login.ListenerHelper;
import com.prisarel.login.EncodedStringTable12;
import com.prisarel.login.EnabledHandler;
import com.prisarel.login.EncodedStringTable10;
import com.prisarel.login.HandlerType;
import com.prisarel.login.EncodedStringTable29;
import com.prisarel.login.DisabledHandler;
import com.prisarel.login.EncodedStringTable26;
import com.prisarel.login.LoginBukkitBase;
import com.prisarel.login.ChannelStringDecoder;
import com.prisarel.login.PlatformInfo;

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
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class nLoginBukkit extends LoginBukkitBase implements EventCaller {

    /**
     * Set to 1 in the static initializer: an int shift uses only the low five bits of its
     * distance, so both 48 and -48 shift by 16, giving 65536>>>16 = 1, while 65536<<16 overflows
     * to 0.
     */
    private static int enabledMask;
    private static long cipherKey;

    /**
     * Set to 0, so an enabled load always calls applyMode(0).
     */
    private static int modeFlag;
    private static String[] encryptedStrings;

    /**
     * Set to 0, so enabled is false when both PlatformInfo checks fail.
     */
    private static int flagMask;
    private boolean enabled;
    /**
     * Set to 1: 64>>>70 shifts by 6 and gives 1, while 64<<-70 shifts by 26 and overflows to 0.
     */
    private static int encryptedCount;
    private static long seed;
    private static int keyIndex = Integer.reverse(0);

    /**
     * A null slot means that string has not been decrypted yet; a fills it lazily.
     */
    private static String[] decryptedStrings;
    /**
     * Set to 0, so callEvent returns false for a cancelled event.
     */
    private static int cancelledFlag;
    /**
     * Integer.reverse(MIN_VALUE) is 1, so callEvent returns true for an event that was not
     * cancelled.
     */
    private static int uncancelledFlag;
    /**
     * Also 1, matching encryptedCount, so index 0 is the only valid index passed to a.
     */
    private static int decryptedCount;
    /**
     * Stays null unless onEnable runs with enabled set.
     */
    private ListenerHelper listenerHelper;

    static {
        seed = Long.reverse(-3180817264350401878L);
        enabledMask = (65536 >>> 48 | 65536 << ~48 + 1) & ~0;
        flagMask = Integer.reverse(0);
        modeFlag = 0 >>> 213 | 0 << -213;
        uncancelledFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelledFlag = Integer.reverse(0);
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = 64 >>> 70 | 64 << ~70 + 1;
        // Both arrays must exist before initKeys, which writes encryptedStrings[0].
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initKeys();
    }

    private static void initKeys() {
        try {
            cipherKey = 6149506408286968733L;
            long key = cipherKey ^ 0xd5d0cc6beba981f1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (21 + 48), (byte) (53 + 30), (byte) (44 + 3), (byte) (6 + 61), (byte) (20 + 46), (byte) (30 + 37), 47, (byte) (73 + 7), (byte) (15 + 60), (byte) (28 + 39), 83, (byte) (33 + 20), (byte) (44 + 36), (byte) (53 + 44), (byte) (56 + 44), (byte) (72 + 28), (byte) (103 + 2), (byte) (94 + 16), (byte) (23 + 80)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (26 + 57)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first: byte pos is the long
            // shifted left by pos*8 with only its top 8 bits kept, so pos 1 yields bits 55 to 48.
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < keyBytes.length; pos++) {
                keyBytes[pos] = (byte) ((key << pos * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count set to 1, the loop runs only step 0, which fills the single encrypted
            // slot.
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = CommandStringDecoder.D("\u0502\u04ca\u050a\u0505\u04ef\u04e0\u04e3\u0503\u04ec\u04e4\u04d4\u04de", (byte) 75, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = ChannelStringDecoder.A("\u0169\u015a\u0185\u016b\u0151\u017b\u0172\u0154\u0160\u0151\u0187\u0159\u018c\u0168\u0154\u018c\u0159\u016d\u017d\u019a\u01a1\u016b\u0168\u0169", (byte) 75, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = EncodedStringTable07.E("\u0570\u0554\u053b\u056f\u0581\u0541\u0542\u053f\u0548\u055d\u0543\u0546\u0560\u0555\u0579\u0588\u0591\u054c\u0580\u0581\u0584\u054e\u0569\u056c\u0554\u0581\u0579\u0570\u0590\u0568\u0558\u056f", (byte) 75, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = EncodedStringTable10.D("\u04df\u04cd\u04e3\u0510\u04cc\u0514\u04e3\u04f6\u050c\u050f\u04e3\u04d1\u04f5\u051d\u0512\u04f4\u04f4\u04eb\u04db\u04df\u051f\u04ec\u04e9\u04ea", (byte) 75, 68);
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets any checked exception escape the static initializer without being
            // wrapped.
            throw rethrow(e);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onEnable() {
        // Relies on onLoad having already set enabled; Bukkit calls onLoad before onEnable.
        if (enabled) {
            listenerHelper = new ListenerHelper(this);
        }
        HandlerType handler;
        // The handler type follows the same flag that is passed to CommandSpec.
        handler = enabled
                ? new EnabledHandler(this)
                : new DisabledHandler(this);
        // The core is stored before super.onEnable() runs.
        setCore(new CommandSpec(handler,
                this, enabled));
        super.onEnable();
    }

    public CommandSpec getCore() {
        // The cast holds for the CommandSpec that onEnable stores.
        return (CommandSpec)super.getRawCore();
    }

    public ListenerHelper getListenerHelper() {
        return listenerHelper;
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    @Override
    public boolean callEvent(Object event) {
        // Bukkit's callEvent runs the registered listeners before it returns, so the cancelled
        // state checked next reflects their decisions.
        getServer().getPluginManager().callEvent((Event)event);
        if (event instanceof Cancellable && ((Cancellable)event).isCancelled()) {
            // Events that do not implement Cancellable always take the uncancelled branch.
            return (cancelledFlag & 1) != 0;
        } else {
            return (uncancelledFlag & 1) != 0;
        }
    }

    @Override
    protected void onLoad() {
        // Both PlatformInfo checks false gives flagMask&1, which is false. Either check true gives
        // enabledMask&1, which is true.
        enabled = !PlatformInfo.U()
                && !PlatformInfo.V()
                ? (flagMask & 1) != 0
                : (enabledMask & 1) != 0;
        if (enabled) {
            applyMode(modeFlag);
        }
        super.onLoad();
    }

    // Bootstrap for the string call site; found by name through reflection.
    private static Object c(MethodHandles.Lookup method, String name, MethodType type) {
        try {
            MethodHandle handle = method.findStatic(nLoginBukkit.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(EncodedStringTable29.A("\u0157\u0179\u017b\u015b\u017f\u019e\u0196\u01ac\u0198\u0167\u01a5\u019b\u01a9\u01a3\u016c\u0191\u01b3\u01b2\u01aa\u01b0\u01aa\u017f", (byte) 88, 65), nLoginBukkit.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(EncodedStringTable26.A("\u0192\u019f\u019e\u0161\u01a1\u019d\u0198\u01a1\u01ac\u019b\u0168\u01a6\u01aa\u01a3\u01a6\u01ac\u016e\u01a2\u01b6\u01ad\u01ae\u01ad\u01b9\u0175\u01b5\u0194\u01b8\u01b1\u01b4\u01ba\u018f\u01c3\u01ba\u01bb\u01ba\u01c6\u018d", (byte) 88, 65) + name + EncodedStringTable12.B("\u0169", (byte) 88, 66) + type.toString(), e);
        }
    }

    public nLoginBukkit(BukkitLoader loader) {
        // Static initialization has finished by the time this runs, so linkSite sees the filled
        // encrypted string and the seed; keyIndex is 0.
        super(loader, linkSite(keyIndex, seed));
    }

    // Decrypts a cached string; found by name through reflection.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's seed with two constants into the 64-bit value that becomes the eight
        // key bytes.
        long derived = seed ^ 0x56L ^ 0xd5d0cc6beba981f1L;
        // The string is decrypted only on the first call for an index; later calls return the
        // cached copy.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (25 + 44), (byte) (76 + 7), 47, (byte) (64 + 3), (byte) (54 + 12), (byte) (29 + 38), (byte) (36 + 11), (byte) (69 + 11), (byte) (21 + 54), (byte) (58 + 9), (byte) (67 + 16), (byte) (48 + 5), (byte) (5 + 75), 97, (byte) (31 + 69), (byte) (26 + 74), (byte) (35 + 70), (byte) (108 + 2), (byte) (11 + 92)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (19 + 64)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(DescriptorDecoder.F("\u0582\u058f\u058e\u0551\u0591\u058d\u0588\u0591\u059c\u058b\u0558\u0596\u059a\u0593\u0596\u059c\u055e\u0592\u05a6\u059d\u059e\u059d\u05a9\u0565\u05a5\u0584\u05a8\u05a1\u05a4\u05aa\u057f\u05b3\u05aa\u05ab\u05aa\u05b6", (byte) 99, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int pos = 1; pos < keyBytes.length; pos++) {
                keyBytes[pos] = (byte) ((derived << pos * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64 of the ciphertext: it is decoded first, then decrypted,
            // and the plaintext is read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Generic sneaky throw: T is inferred as an unchecked type, so callers can write "throw
     * rethrow(e)" for any Throwable.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T)e;
    }
    private static String linkSite(int index, long seed) {
        // Cell 0 holds the linked CallSite, or the LinkageError that linking produced.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Passes the lookup, a name and the (int,long)String type to the bootstrap c, the
                // same three things a JVM hands an invokedynamic bootstrap.
                linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached, so every later call rethrows the same error instead
                // of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which is why the arguments are
            // int and long and the result is cast to String.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        // Cell 1 caches the handle to the bootstrap c.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError so they can be
                // cached like one.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of c: (Lookup, String, MethodType)Object.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // Matches the signature of a: (int, long)String.
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {

        /**
         * Index 0 is the call site and index 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only replaces null, so when threads race the first stored result wins,
            // and every caller gets that one back from cells.get.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again each time the value is requested.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Behaves like the JVM's own check of a bootstrap result: it must be a CallSite
                // whose target type equals the requested MethodType in arguments[2].
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already held as the cause is returned directly. Otherwise the
            // exception type picks the error, with IncompatibleClassChangeError as the default,
            // and the original cause, or the exception itself, is attached.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
