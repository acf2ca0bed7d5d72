/*
 * MessageCursor steps through the stages of the session's configured flow and returns the next
 * stage that passes its filters, while peek and current read the stage at the current position.
 * The position starts at -1, so advance must succeed once before peek or current can be used. The
 * error text peek throws is fetched through a call site linked lazily on first use, whose target
 * decrypts a stored Base64 string with a key derived from a long and caches the result per index.
 * Linkage caches the call site and the bootstrap handle, including any linking failure, so that
 * failure is rethrown on every later attempt.
 */
package com.prisarel.login;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class MessageCursor {

    /**
     * Session whose settings supply the flow used for every index lookup, and which is passed to
     * isAllowed and canLogin.
     */
    private final Session source;
    /**
     * strict keeps only VisibilityFilter stages; inverted flips which outcome of the EventHandler2
     * allowance test is kept.
     */
    private final boolean strict, inverted;
    /**
     * When false, advance skips EventListener stages.
     */
    private final boolean skipInvalid;

    // -1 until the first call to advance
    private int idx = -1;

    /**
     * Throws IllegalStateException through peek while no stage has been reached yet.
     */
    public synchronized Config current() {
        return peek().getConfig();
    }

    @Nullable
    public synchronized AuthBase advance(Player2 samplePlayer, CallArgs arg) {
        // Bounded by Config.size(); once the entries run out this returns null and idx stays at
        // the last index tried.
        if (idx + 1 >= Config.size()) return null;

        // The index moves before any filter runs, so a rejected stage is consumed and the
        // recursive call tries the next one; recursion depth grows with the number of skipped
        // entries.
        idx += 1;
        AuthBase stage = Config.byIndex(idx, source.getSettings().getFlow()).getStage();

        if (stage instanceof EventListener && !skipInvalid) return advance(samplePlayer, arg);
        if (strict && !(stage instanceof VisibilityFilter)) return advance(samplePlayer, arg);

        // all is 1 only when the stage is an EventHandler2 whose isAllowed(source) returns true;
        // any other stage gives 0.
        int all = stage instanceof EventHandler2 && ((EventHandler2) stage).isAllowed(source) ? 1 : 0;
        // With inverted false, allowed stages are skipped. With inverted true, every stage with
        // all == 0 is skipped, including every stage that is not an EventHandler2.
        if (inverted && all == 0 || !inverted && all != 0) return advance(samplePlayer, arg);

        // A stage that passed the other filters is returned only if canLogin also accepts it.
        if (!stage.canLogin(source, samplePlayer, arg)) return advance(samplePlayer, arg);
        return stage;
    }

    /**
     * Resolves the stage again from the current flow on each call rather than keeping the one
     * advance returned.
     */
    public synchronized AuthBase peek() {
        if (idx == -1)
            throw new IllegalStateException(callSite(0, Long.reverse(541208282371580564L)));
        return Config.byIndex(idx, source.getSettings().getFlow()).getStage();
    }

    // The copy always skips invalid entries
    public synchronized MessageCursor copy() {
        // The copy shares source and starts at the same position, but later advances on either
        // cursor do not move the other.
        MessageCursor copy = new MessageCursor(source, strict, inverted, true);
        copy.idx = idx;
        return copy;
    }

    /**
     * Cache of decoded strings, filled per index on first request and parallel to encrypted.
     */
    private static String[] decrypted;
    private static String[] encrypted;
    private static long keySeed;

    // Bootstrap that links a call site to the static method "a" of this class
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by name and descriptor and adapts it to the
            // requested call-site type before wrapping it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(MessageCursor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u048b\u04ad\u04af\u048f\u04b3\u04d2\u04ca\u04e0\u04cc\u049b\u04d9\u04cf\u04dd\u04d7\u04a0\u04c5\u04e7\u04e6\u04de\u04e4\u04de\u04b3", (byte) 58, 68), MessageCursor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.A("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04ad\u04cd\u04ca\u04ca\u04d0\u04ac\u04cb\u04c4\u04af\u0147", (byte) 58, 65) + name + StringDecoder7.C("\u049d", (byte) 58, 67) + type.toString(), e);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is mixed with two constants; callSite passes Long.reverse of a literal
        // here.
        long derived = key ^ 0x11L ^ 0xf5d4a8d2f2057ecdL;
        // Each index is decrypted at most once per successful call; later calls return the cached
        // string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (27 + 42),
                        (byte) (27 + 56), (byte) (22 + 25), (byte) (5 + 62), (byte) (22 + 44), (byte) (60 + 7),
                        (byte) (25 + 22), (byte) (40 + 40), 75, (byte) (29 + 38), (byte) (60 + 23), (byte) (50 + 3),
                        (byte) (43 + 37), 97, (byte) (90 + 10), (byte) (99 + 1), (byte) (55 + 50), (byte) (3 + 107),
                        (byte) (15 + 88)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (12 + 56), 69, (byte) (38 + 45)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is reported as a RuntimeException.
                throw new RuntimeException(StringDecoder7.B("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u04ed\u050d\u050a\u050a\u0510\u04ec\u050b\u0504\u04ef", (byte) 90, 66));
            }

            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian: derived 0x0102030405060708 gives bytes 01, 02,
            // through 08.
            keyBytes[0] = (byte) (derived >>> 56);

            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 isolates byte i counting from the most
                // significant end.
                keyBytes[i] = (byte) (derived << i * 8 >>> 56);
            }

            // The IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 2974489277544743409L;
            long derived = keySeed ^ 0xf5d4a8d2f2057ecdL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (39 + 30),
                    (byte) (8 + 75), 47, (byte) (14 + 53), (byte) (47 + 19), (byte) (37 + 30), (byte) (35 + 12),
                    (byte) (70 + 10), (byte) (46 + 29), (byte) (30 + 37), (byte) (38 + 45), (byte) (6 + 47),
                    (byte) (27 + 53), (byte) (69 + 28), 100, (byte) (12 + 88), (byte) (96 + 9), (byte) (59 + 51),
                    (byte) (87 + 16)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (37 + 32), (byte) (6 + 77)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derived << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;

            // count is 1, so the loop runs once with i equal to 0.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Stores the Base64 text for index 0, which a decrypts when it is first
                        // requested.
                        encrypted[0] = StringDecoder7.E("\u0544\u055c\u0563\u055f\u0566\u0531\u056f\u0566\u054b\u056c\u0532\u0555\u0579\u0573\u055d\u0553\u0536\u055a\u057a\u0561\u0574\u0578\u053d\u0572\u057f\u0556\u0585\u0562\u054b\u057b\u054c\u0557", (byte) 59, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("\u0142\u015a\u0161\u015d\u0164\u012f\u016d\u0164\u0149\u016a\u0130\u0153\u0177\u0171\u015b\u0151\u0134\u0158\u0178\u015f\u0172\u0175\u017a\u013e\u017c\u0171\u0189\u0167\u0147\u016b\u0163\u015e", (byte) 59, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("\u04a8\u04b7\u04b1\u04ce\u049d\u04d2\u04b6\u04db\u049d\u04e0\u04d3\u04ae", (byte) 59, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("\u055e\u0550\u0573\u056e\u053d\u054e\u0543\u0551\u0548\u0557\u0564\u053f", (byte) 59, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure propagates unchanged without being wrapped, so class initialization
            // fails with the original exception.
            throw rethrow(e);
        }
    }

    /**
     * Generic erasure lets a checked throwable escape without being declared; the return type lets
     * callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        // Both arrays must exist before loadEncryptedStrings writes to encrypted[0].
        decrypted = new String[1];
        encrypted = new String[1];
        loadEncryptedStrings();
    }

    // Resolves an encrypted message through a lazily linked call site
    private static String callSite(int positional, long decoder) {
        // Cell 0 caches the linked call site, or the error from linking it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Runs the bootstrap with a lookup, a name and the (int, long) -> String type; the
                // result or the LinkageError is kept, so later calls reuse it or rethrow it.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType())
                        , null);
            } catch (LinkageError err) {
                linked = Linkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String type, which Linkage.site checked
            // against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(positional, decoder);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the bootstrap method c.
        Linkage h = Linkage.cells.get(1);
        if (h == null) {
            try {
                h = Linkage.keep(1,
                   MethodHandles.lookup().findStatic(MessageCursor.class, "c", bootstrapType()),
                   null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are converted to the matching LinkageError before
                // being stored.
                h = Linkage.keep(1, null, Linkage.toLinkageError(e));
            } catch (LinkageError e) {
                h = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    @RequiredArgsConstructor
    private static final class Linkage {

        /**
         * Slot 0 holds the call-site cell and slot 1 the bootstrap-handle cell.
         */
        static final AtomicReferenceArray<Linkage> cells
                = new AtomicReferenceArray<>(2);

        final Object target;
        final LinkageError failure;

        static Linkage keep(int positional, Object val, LinkageError err) {
            // compareAndSet lets only the first stored cell win, so racing threads all return the
            // same cell.
            cells.compareAndSet(positional, null, new Linkage(val, err));
            return cells.get(positional);
        }

        Object get() {
            // A stored failure is thrown again on every access.
            if (failure != null) throw failure;
            return target;
        }

        static Object site(MethodHandle site, Object... info) {
            try {
                // info is passed as the bootstrap arguments; info[2] is the requested MethodType.
                Object site_handle = site.invokeWithArguments(info);

                if (!(site_handle instanceof CallSite))
                    throw new ClassCastException();

                // The site is accepted only if its target type equals the requested type exactly.
                if (!CallSite.class.cast(site_handle).getTarget()
                        .type().equals(info[2]))
                    throw new WrongMethodTypeException();

                return site_handle;

            } catch (Error e) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle site, Object... info) {
            try {
                // Requires a handle of at least two parameters whose first is a Lookup.
                if (site.type().parameterCount() < 2
                        || site.type().parameterType(
                        0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                // Passing the result through identity for the class in info[2] checks it against
                // that class.
                return MethodHandles.identity((Class<?>) info[2])
                        .invoke(site.invokeWithArguments(info));

            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();

            // IncompatibleClassChangeError is the default, replaced by a more specific error for
            // access, missing-method or missing-field failures.
            LinkageError err = new IncompatibleClassChangeError(
                    e.getMessage());

            if (e instanceof IllegalAccessException)
                err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                err = new NoSuchFieldError(e.getMessage());

            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            err.initCause(e.getCause() == null ?
                    e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(
                Throwable t) throws T {
            throw (T) t;
        }
    }
}
