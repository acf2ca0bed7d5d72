/*
 * Implements a login hook that, when a player joins, checks whether the server's name matches the
 * configured token, shows a prompt with a matching or mismatching text and the sync mode, and
 * offers either one continue choice or confirm and cancel choices. When the player continues or
 * confirms, it registers a set of aliases before handing over to the default handling. Each shown
 * text is read through six small accessors, each linking a call site once through the bootstrap
 * method c and keeping the result in the shared Linkage cells. A static initializer fills the
 * encoded text table, and a decrypts one slot on demand and caches the result.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class AuthMessageHook implements AuthHook {
    /**
     * XORed into the caller's key inside a, so the key a receives differs from the key the static
     * initializer derives.
     */
    private static final int methodKey = 71;
    /**
     * Key handed to every text accessor together with a slot index; built from two bit-reversed
     * constants that are then XORed.
     */
    private static final long stringKey = Long.reverse(4609154758471717569L) ^ Long.reverse(-2161727821137838080L);
    /**
     * Cache of decrypted texts, indexed like encoded; a null slot means it has not been decrypted
     * yet.
     */
    private static final String[] decoded = new String[6];
    private static final String[] encoded = new String[6];
    private static long keySeed;
    /**
     * Set through the Lombok all-args constructor and returned unchanged by getConfig.
     */
    private final Config handler;

    static {
        loadEncryptedStrings();
    }

    /**
     * Decrypts the string stored at the given index and caches the result.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with methodKey and the same fixed constant the static initializer
        // uses, so different call keys give different DES keys.
        long generatedKey = key ^ methodKey ^ 0x12eae178b21b220dL;
        // The check and the store below are not synchronized, so two threads may both decrypt a
        // slot; both write the same text, so the cached value stays consistent.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is reported as an unchecked
                // exception, so callers only see the declared crypto exceptions from the later
                // steps.
                throw new RuntimeException(StringDecoder7.A("", (byte) 123, 65));
            }
            byte[] keyBytes = new byte[8];

            // Splits the 64-bit key into 8 bytes, most significant first; for example
            // 0x0102030405060708 gives bytes 01 through 08.
            keyBytes[0] = (byte) (generatedKey >>> 56);
            int i = 1;
            while (i < 8) {
                // Shifting left by i*8 moves byte i to the top, and the unsigned shift by 56
                // brings it down; for i = 1 this takes bits 48 to 55.
                keyBytes[i] = (byte) (((generatedKey << (i++ * 8)) >>> 56));
            }

            // The IV is eight zero bytes, and DESKeySpec reads the first 8 bytes of keyBytes as
            // the key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64; it is decoded, decrypted and read as UTF-8 before being
            // cached.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    private static void loadEncryptedStrings() {
        try {
            // Derives the key like a does, but without methodKey.
            keySeed = -8986860795010682884L;
            long generatedKey = keySeed ^ 0x12eae178b21b220dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (generatedKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (((generatedKey << (i++ * 8)) >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 the loop body runs once, for pass 0, which fills all six encoded
            // slots.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encoded[0] = StringDecoder7.A("", (byte) 83, 65);
                        encoded[1] = StringDecoder7.D("", (byte) 83, 68);
                        encoded[2] = StringDecoder7.E("", (byte) 83, 69);
                        encoded[3] = StringDecoder7.C("", (byte) 83, 67);
                        encoded[4] = StringDecoder7.C("", (byte) 83, 67);
                        encoded[5] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.B("", (byte) 83, 66);
                        encoded[1] = StringDecoder7.F("", (byte) 83, 70);
                        encoded[2] = StringDecoder7.C("", (byte) 83, 67);
                        encoded[3] = StringDecoder7.B("", (byte) 83, 66);
                        encoded[4] = StringDecoder7.E("", (byte) 83, 69);
                        encoded[5] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.F("", (byte) 83, 70);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping; the JVM then reports a non-Error
            // as an ExceptionInInitializerError because this runs during class initialization.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Bootstrap method that binds a call site to the static method named "a".
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method from a name and a descriptor, adapts it to the requested call-site
        // type with asType, and wraps it in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(AuthMessageHook.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 45, 68),
                            AuthMessageHook.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 45, 69) + name
                    + StringDecoder7.D("", (byte) 45, 68)
                    + type.toString(), e);
        }
    }

    @Override
    public Config getConfig() {
        return handler;
    }

    @Override
    public DatabaseCredentialsCipher[] resolveMessages(PluginHost2 source,
                                                          CommandTarget target,
                                                          PlayerSession2 session,
                                                          MessageSender2 sender) {
        // serverName must be non-null for the equals check below; a null token counts as a
        // mismatch and selects the format text.
        SettingsSource settings = source.getHandler().getSettings();
        String serverToken = settings.getToken();
        String serverName = source.getName();
        boolean forceAuth = source.getHandler().getSettings().isForceLogin();

        // On a mismatch both names are inserted into the format text; on a match a fixed text is
        // used.
        String str = !serverName.equals(serverToken) ? String.format(
                serverMismatchFormat(1, stringKey)
                , serverName, serverToken) : serverMatchMessage(2, stringKey);

        SyncMode syncMode = settings.getMode();
        // A missing mode falls back to DEFAULT, so only an explicit ALTERNATE selects the
        // alternate key.
        if (syncMode == null) {
            syncMode = SyncMode.DEFAULT;
        }
        MessageKey syncModeInGame = syncMode == SyncMode.ALTERNATE
                ? MessageKey.ALTERNATE_MODE
                : MessageKey.DEFAULT_MODE;

        // Translated with the session's mode so the prefix matches the player's settings.
        String syncModePrefix = Messenger2.of(session.getMode()).translate(syncModeInGame, new Object[0]);
        // The header is sent before either prompt so it always appears above it.
        Messenger2.sendCommandText(target, CommandArg.HEADER, new Object[0]);

        // Forced login offers only CONTINUE; otherwise the player may CONFIRM or CANCEL, and
        // handleEvent later receives one of these.
        if (forceAuth) {
            Messenger2.send(target, MessageKey.FORCED_PROMPT, new Object[]{str, syncModePrefix});
            return DatabaseCredentialsCipher.create(target, new LoginMode2[]{LoginMode2.CONTINUE});
        } else {
            Messenger2.send(target, MessageKey.OPTIONAL_PROMPT, new Object[]{str, syncModePrefix});
            return DatabaseCredentialsCipher.create(target, new LoginMode2[]{LoginMode2.CONFIRM, LoginMode2.CANCEL});
        }

    }

    @Override
    public boolean isMessageDefault(PluginHost2 source, CommandTarget target, PlayerSession2 session) {
        SettingsSource settings = source.getHandler().getSettings();
        String serverToken = settings.getToken();
        CredentialStore configCipher = source.getClient().getStore();
        // With no token configured, the store is enabled and no prompt is shown.
        if (serverToken == null) {
            configCipher.setEnabled(true);
            return false;
        }

        // The flag defaults to true, so a session without it also skips the prompt.
        if (source.getClient().getSession().getFlag(flagKey(0, stringKey), true)) {
            return false;
        }

        // && binds tighter than ||: the result is true when login is forced, or when prompting is
        // on and the store is disabled.
        if (source.getHandler().getSettings().isForceLogin() || settings.isPromptEnabled() && !configCipher.isEnabled()) {
            return true;
        }

        return false;
    }

    @Override
    public void handleEvent(PluginHost2 source,
                               CommandTarget target,
                               PlayerSession2 session,
                               MessageSender2 sender,
                               LoginMode2 status) {
        // CONTINUE and CONFIRM register the aliases, then fall into the CANCEL case so all three
        // reach the default handling; other statuses do nothing.
        switch (status) {
            case CONTINUE:
            case CONFIRM: {
                AliasKind.STANDARD
                        .register(target, session,
                                aliasName(3, stringKey),
                                new String[]{firstAlias(4, stringKey), secondAlias(5, stringKey)});
                // falls through to the default handling
            }

            case CANCEL: {
                AuthHook.super.handleEvent(source, target, session, sender, status);
                break;
            }

            default:
                break;
        }
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown unchanged; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String serverMismatchFormat(int index, long key) {
        // Uses cell 0; the first call links the site and later calls reuse it, and a stored
        // linkage error is rethrown on every call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which siteType supplies and
            // Linkage.site checks.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target pass through unchanged, including checked ones.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Uses cell 1; a reflective failure is turned into a LinkageError by failure so it can be
        // cached like the others.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AuthMessageHook.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of c: lookup, name and requested type, returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // The type every text accessor expects: a slot index and a key, returning a String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String serverMatchMessage(int index, long key) {
        // Same pattern as serverMismatchFormat, but with cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String flagKey(int index, long key) {
        // Same pattern, with cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String aliasName(int index, long key) {
        // Same pattern, with cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstAlias(int index, long key) {
        // Same pattern, with cell 5.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondAlias(int index, long key) {
        // Same pattern, with cell 6.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily linked call site or its linkage failure, cached per cell.
     */
    private static final class Linkage {
        /**
         * Seven cells: 1 holds the bootstrap handle, and 0 and 2 to 6 hold the six text call
         * sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, and reading back the cell makes racing
            // threads use that same result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown on every use rather than retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested site type; a site whose target differs is rejected
                // before it is cached.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; anything else becomes a BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first; arguments[2] must be a
                // Class, and identity on that class casts the bootstrap result to it.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, for example NoSuchMethodException gives NoSuchMethodError with the same
            // message.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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
            // The cause is the wrapped exception's own cause when present, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
