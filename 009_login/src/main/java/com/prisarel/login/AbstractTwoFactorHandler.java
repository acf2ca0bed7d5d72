/*
 * Decides whether a two-factor step applies to a login and, when it does, fires an event, sets a
 * timeout, sends a chat message through the player's sender and shows a notice to the receiver.
 * isAllowed gates handleRequest with a chain of early false returns on the player, its sender, an
 * account check, a blocked flag and the issuer. Two fixed strings used in those steps come from
 * decryptSite0 and decryptSite1, which link a call site to the static decryptor a on first use and
 * keep it in CallSiteLinker's shared cells. The static initializer must fill cipherTexts before
 * any decryption runs, and a caches each decrypted string by index.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.TwoFactorType;
import com.prisarel.login.api.enums.event.EventEnum;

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

public abstract class AbstractTwoFactorHandler implements PlayerLoginMarker, AuthenticationFilter {

    /**
     * All three fields are set once in the constructor; player supplies the sender, issuer and
     * name used by both request methods, and settings is the message template for handleRequest.
     */
    private final PluginHost2 context;
    private final MessageType2 player;
    private final LoginMessage settings;

    /**
     * Slot 0 holds the encoded text read by decryptSite0 and slot 1 the one read by decryptSite1;
     * a decodes these entries.
     */
    private static String[] cipherTexts;
    /**
     * Parallel to cipherTexts: a null slot means not yet decrypted, so each slot is decrypted at
     * most once per successful call and reused afterwards.
     */
    private static String[] decodedCache;

    static {
        // Both arrays must exist before initCipherTable writes into cipherTexts; any failure there
        // aborts class initialization, so the class cannot be used at all.
        decodedCache = new String[2];
        cipherTexts = new String[2];
        initCipherTable();
    }

    AbstractTwoFactorHandler(PluginHost2 context, MessageType2 player, LoginMessage settings) {
        this.context = context;
        this.player = player;
        this.settings = settings;
    }

    @Override
    public PluginHost2 context() {
        return context;
    }

    public MessageType2 player() {
        return player;
    }

    @Override
    public boolean isAllowed(PluginContext plugin, AccountData2 account, PlayerDataCache data) {
        // The checks run cheapest and most basic first; the first failing one returns false and
        // later ones are skipped.
        if (!player.supports(plugin)) {
            return false;
        }

        TwoFactorMessenger accountManager = player.getSender(plugin);
        if (!accountManager.isEnabled()) {
            return false;
        }

        AuthMode auth = data.getAuth();
        // If the account passes this has check for the decoded prefix plus the player's name, the
        // address test below is skipped entirely; otherwise the account is allowed only when the
        // auth address is non-null and differs from the account's host address.
        if (!account.has(decryptSite0(0, Long.reverse(5472012839231411714L) ^ Long.reverse(-6341068275337658368L))
                + player.getName())) {
            String accountAddress = auth.getAddress();
            if (accountAddress == null || accountAddress.equals(account.getHostAddress2())) {
                return false;
            }
        }

        // Boolean.TRUE.equals treats a missing or null flag as not blocked, so only an explicit
        // true value stops the request.
        if (Boolean.TRUE.equals(data.get(ChatQueueKey.BLOCKED))) {
            return false;
        }

        // With no issuer the method yields false, since 0 != 0 is false; with an issuer the
        // player's own isEnabledFor decides.
        return player.getIssuer(auth) != null ? player.isEnabledFor(auth) : 0 != 0;
    }

    @Override
    public boolean accepts(PluginContext plugin) {
        // Always false, so this handler never claims a plugin through accepts; only the isAllowed
        // path leads to handleRequest.
        return false;
    }

    @Override
    public PlayerEntry[] handleRequest(PluginContext plugin, AccountData2 account, PlayerDataCache data, MessageBundle receiver) {
        AuthMode auth = data.getAuth();
        TwoFactorMessenger accountManager = player.getSender(plugin);

        String issuer = player.getIssuer(auth);
        // The event fires before the timeout is stored and the message is sent, so listeners see
        // the request first.
        plugin.callEvent(EventEnum.TWO_FACTOR_REQUEST,
                new Object[]{TwoFactorType.convert(player), account, issuer});
        // The stored timeout is five times the configured value, for example a TIMEOUT of 60
        // stores 300.
        data.set(ChatQueueKey.TIMEOUT, Integer.valueOf(PluginSettings.TIMEOUT.asInt() * 5));
        accountManager.sendChat(auth, account);

        // The formatted settings text has one decrypted token replaced with the account's host
        // address before it is shown; no player entries are returned.
        receiver.sendNotice(MessageFormatter.format(settings, account, new Object[0])
                .replace(decryptSite1(1, Long.reverse(-2021976940713093630L)), account.getHostAddress2()));
        return new PlayerEntry[0];
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    // Bootstrap that links the call sites to the static string decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic resolves the decryptor by name, the descriptor string is parsed with this
            // class's loader, and asType adapts the handle to the requested type; a
            // MutableCallSite wraps it so decryptSite0 and decryptSite1 can read its target.
            return new MutableCallSite(lookup.findStatic(AbstractTwoFactorHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u018f\u01b1\u01b3\u0193\u01b7\u01d6\u01ce\u01e4\u01d0\u019f\u01dd\u01d3\u01e1\u01db\u01a4\u01c9\u01eb\u01ea\u01e2\u01e8\u01e2\u01b7",
                            (byte) 116, 66),
                            AbstractTwoFactorHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or parse failure is rethrown unchecked with the requested name and type
            // appended to the decoded message.
            throw new RuntimeException(StringDecoder7.D("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08bd\u08e0\u08e0\u08dd\u08cc\u08c2\u08f0\u08e8\u08f0\u08ec\u08f0\u08e1\u08f0\u08ec\u08e7\u056b",
                    (byte) 116, 68) + name
                    + StringDecoder7.B("\u01a1", (byte) 116, 66)
                    + type.toString(), e);
        }
    }

    // Decrypts the cipher text at the given index and caches the result; looked up by name from c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two constants to get the key material; initCipherTable
        // uses the same second constant.
        long desKey = key ^ 0x15L ^ 0x16a0177fcfedbc68L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Cipher and key factory are built fresh on each first decode of a slot; an
            // unavailable algorithm becomes an unchecked exception.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53,
                        80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u04e3\u0506\u0506\u0503\u04f2\u04e8\u0516\u050e\u0516\u0512\u0516\u0507\u0516\u0512\u050d",
                        (byte) 92, 65));
            }
            // Key bytes are the big-endian bytes of the derived long.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int position = 1; position < 8; position++) {
                // Shifting left by position*8 and then unsigned right by 56 isolates one byte; for
                // 0x0102030405060708 position 1 yields 0x02 and position 7 yields 0x08.
                keyBytes[position] = (byte) (int) (desKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with a fixed IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8 before caching; bad padding
            // or key errors propagate as checked exceptions through the call site.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static String decryptSite0(int index, long key) {
        // Cell 0 keeps this site's CallSite, or the LinkageError from linking it, so linking is
        // attempted once and a failure is rethrown on every later call.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The name argument only reaches c's error message; siteType makes the site accept
                // (int, long) and return String.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which CallSiteLinker.site
            // already verified against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked exceptions from a, leaves unchanged
            // through pass instead of being wrapped.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 shares the bootstrap handle between both decrypt sites.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(AbstractTwoFactorHandler.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be stored and rethrown like linkage errors.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType siteType() {
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                // Same as decryptSite0 but cached in cell 2, so each site links its own CallSite.
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void initCipherTable() {
        try {
            // The key is fixed here rather than passed in, unlike in a.
            long desKey = 4642018309951066066L ^ 0x16a0177fcfedbc68L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83,
                    53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (desKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The switch runs for each step below count, so the step value alone picks which
            // encoded strings fill the table.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Both slots are written in one step so each decrypt site has its entry
                        // before first use.
                        cipherTexts[0] = StringDecoder7.E("\u0584\u054e\u057e\u0546\u054e\u0564\u054d\u0546\u054e\u0570\u056f\u0598\u058e\u059b\u0569\u0571\u054f\u0550\u0555\u059a\u0595\u057a\u0567\u0568",
                                (byte) 88, 69);
                        cipherTexts[1] = StringDecoder7.B("\u015a\u0195\u015c\u01aa\u0188\u0198\u0168\u0189\u017a\u01ae\u0186\u016b\u0182\u01a1\u0190\u01aa\u01a5\u01af\u0197\u0187\u01b4\u0195\u0182\u0183",
                                (byte) 88, 66);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.B("\u019f\u0169\u0199\u0161\u0169\u017f\u0168\u0161\u0169\u018b\u018b\u0191\u0166\u0187\u01a6\u01a4\u01a1\u0195\u01ba\u01ac\u01a8\u01ab\u0182\u0183",
                                (byte) 88, 66);
                        cipherTexts[1] = StringDecoder7.E("\u053f\u057a\u0541\u058f\u056d\u057d\u054d\u056e\u055f\u0593\u056b\u0550\u0572\u0553\u0594\u056d\u0589\u059c\u057b\u0599\u055a\u057a\u0567\u0568",
                                (byte) 88, 69);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.E("\u055c\u054c\u057f\u0582\u056d\u0572\u0545\u058f\u057e\u0583\u0595\u056b\u058f\u0599\u0586\u0552\u0573\u0578\u0575\u056d\u058f\u0593\u0562\u0593\u05a0\u05a3\u057b\u0578\u0581\u059b\u057a\u0586",
                                (byte) 88, 69);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.B("\u0191\u0188\u01a0\u0163\u015e\u01a1\u01a8\u0188\u018f\u018b\u01a2\u0188\u01b4\u017d\u01a9\u0180\u018f\u01b5\u0171\u0194\u0186\u0195\u0182\u0183",
                                (byte) 88, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, escapes unwrapped.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        // The unchecked cast to T lets a checked Throwable be thrown without a throws clause; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) error;
    }

    private static final class CallSiteLinker {
        /**
         * Three slots: 0 for decryptSite0's CallSite, 1 for the bootstrap handle, 2 for
         * decryptSite1's CallSite.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored entry; a thread that loses a race gets the
            // winner's value or error, so every caller sees one result per cell.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every get, so a failed link is never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the caller; a CallSite whose target
                // type differs is rejected before it is cached.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; the result
                // is then cast to the class given as arguments[2] through an identity handle.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // Later instanceof checks override earlier ones, and any exception type not matched
            // stays an IncompatibleClassChangeError carrying the original message.
            LinkageError target = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                target = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                target = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                target = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the exception's own cause when present, otherwise the exception itself,
            // so the original failure stays in the chain.
            target.initCause((error.getCause() == null) ? error : error.getCause());
            return target;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // Same unchecked-cast rethrow as the outer rethrow, usable by both decrypt sites.
            throw (T) error;
        }
    }
}
