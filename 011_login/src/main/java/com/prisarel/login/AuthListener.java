/*
 * Drives the account-linking chat command for the DISCORD provider: one handler unlinks an
 * existing account, another issues a six-character link code that is kept in the session and in
 * SessionCache, then prints instructions with that code substituted. The message text it uses
 * comes from four Base64 ciphertexts that are decrypted lazily and cached by index. Lookups of
 * those texts go through call sites that are linked on first use, and each outcome, including a
 * linkage error, is stored in a shared five-slot array. The static initializer must run before any
 * lookup, because it allocates both string arrays.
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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthListener extends AbstractAuthCommand {

    /**
     * Plaintext cache, filled slot by slot on first request; a null slot means that index has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;

    /**
     * Base64 ciphertext for indices 0 to 3, filled by loadStrings during class initialization.
     */
    private static String[] encryptedStrings;

    private static long keySeed;

    static {
        // Both arrays have four slots, matching indices 0 to 3 passed by keyPrefix, indentString,
        // placeholder and linePlaceholder.
        decryptedStrings = new String[4];
        encryptedStrings = new String[4];
        loadStrings();
    }

    @Override
    protected void handle(PlayerConnection playerConnection, AccountSettings connection, AuthHandler response, String data, String[] filterData) {

        // An account with no link found by authUtils gets the notLinked message with the provider
        // name and nothing is changed.
        if (authUtils.find(connection) == null) {
            MessageSender.send(playerConnection, LoginMessages2.notLinked, new Object[] {authUtils.getName()});
            return;
        }

        // The handler performs the unlink first, so the confirmation is sent only if unlink
        // returns normally.
        response.unlink(connection, playerConnection);

        MessageSender.send(playerConnection, LoginMessages2.unlinked, new Object[0]);

    }

    public AuthListener(CommandHandler manager) {
        super(manager, AuthProvider.DISCORD);
    }

    @Override
    protected void handle(PlayerConnection playerConnection, AccountSettings connection, ServerConnection2 socket, String label, String[] args) {

        // Forwards to a four-argument handle overload, passing socket before connection and
        // dropping args.
        handle(playerConnection, socket, connection, label);

    }

    @Override
    protected void handle(PlayerConnection playerConnection, AccountSettings connection, ServerConnection2 socket, AuthHandler response, String data, String[] filterData) {

        // A non-null secret on the login name means the account is already linked, so no new code
        // is issued.
        if (connection.getLoginName().getSecret() != null) {
            MessageSender.send(playerConnection, LoginMessages2.alreadyLinked, new Object[] {authUtils.getName()});
            return;
        }

        String AUTH_BROADCAST_MESSAGE = CommandConfig.DEFAULT.build(new Object[0]);

        // Reusing the code stored in the session keeps the same code across repeated uses of the
        // command in one session.
        String completeKey = (String) socket.getValue(SessionDataKeys.DATA);

        if (completeKey == null) {
            // The supplier draws six characters from CharPool.CODE_CHARS; the code is then stored
            // in the session and mapped to the player name in SessionCache so the name can later
            // be found from the code.
            completeKey = CacheHelper.getOrCreate(SessionCache.entries.asMap(), () -> StringVault2.randomStringFrom(CharPool.CODE_CHARS, 6));
            socket.putValue(SessionDataKeys.DATA, completeKey);
            SessionCache.entries.put(completeKey, playerConnection.getName());
        }

        broadcastLine(playerConnection, socket, AUTH_BROADCAST_MESSAGE, completeKey);

    }

    private void broadcastLine(PlayerConnection playerConnection, ServerConnection2 connection, String AUTH_BROADCAST_MESSAGE, String completeKey) {

        // The full key is a decrypted prefix (index 0) followed by the link code.
        String key = keyPrefix(0, Long.reverse(-3418486843963528398L)) + completeKey;

        ChatOutput output = connection.getOutput();

        // Lines wrapped in brackets are sent as clickable entries, keeping their indentation.
        Consumer<String> consumer = line -> {

            String stripped = line.trim();

            // Only trimmed lines longer than three characters count, so at least two characters
            // lie between the brackets; "[a]" is sent as a plain message.
            if (stripped.length() > 3 && stripped.charAt(0) == '[' && stripped.charAt(stripped.length() - 1) == ']') {
                int leadingSpaces = 0;
                char[] chars = line.toCharArray();
                int length = chars.length;
                // Counts only leading space characters; a tab ends the count. For "  [Click]" the
                // count is 2.
                for (int index = 0; index < length && chars[index] == ' '; index++) {
                    leadingSpaces++;
                }

                // The decrypted indent (index 1) is repeated once per leading space, and the text
                // inside the brackets has its placeholder (index 2) replaced by the key; the key
                // is also passed to sendToPlayers.
                output.sendToPlayers(TextUtils.times(indentString(1, Long.reverse(-5580214665101366478L) ^ Long.reverse(7061644215716937728L)), leadingSpaces)
                        + stripped.substring(1, stripped.length() - 1).replace(placeholder(2, Long.reverse(-5580214665101366478L) ^ Long.reverse(7061644215716937728L)), key), key);
                return;
            }

            // Other lines go out as plain messages with a different placeholder (index 3) replaced
            // by the key.
            output.sendMessage(line.replace(linePlaceholder(3, Long.reverse(-3418486843963528398L)), key));
        };

        // The consumer receives each line of the linkInstructions message; the arguments are the
        // configured broadcast text and the bot's own user tag.
        MessageSender.send(playerConnection, LoginMessages2.linkInstructions, consumer, new Object[] {AUTH_BROADCAST_MESSAGE, rawPayload.getBot().getConnector().getClient().getSelfUser().getAsTag()});
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two constants to form the 64-bit key, so callers must
        // pass a matching seed for the index.
        long key = seed ^ 0x46L ^ 0x27121dd3576e5efbL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 17, 68));
            }
            // Splits the key into eight bytes, most significant first; a key of 0x0102030405060708
            // yields bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the eight key bytes are wrapped in a DESKeySpec.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The decrypted bytes are read as UTF-8 and cached, so later calls for the same index
            // skip the cipher entirely.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void loadStrings() {
        try {
            // The seed is recorded in keySeed before anything that might throw.
            keySeed = 5536239180379124045L;
            long key = keySeed ^ 0x27121dd3576e5efbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count set to 1, only case 0 runs, filling all four ciphertext slots.
            for (int part = 0; part < count; part++) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 31, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 31, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 31, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 31, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 31, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged without declaring it; because this runs from the
            // static initializer, the JVM reports it as an ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The returned MutableCallSite targets a static method of this class, found by name and
        // descriptor, adapted with asType to the requested type; any lookup failure becomes a
        // RuntimeException whose message includes the site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(AuthListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 96, 67),
                            AuthListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 96, 70) + name
                    + StringDecoder7.F("", (byte) 96, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases at run time, so a checked Throwable escapes without a throws
        // clause; the RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }

    private static String keyPrefix(int index, long seed) {
        // Slot 0 holds this method's call site; the first successful or failed link is kept and
        // reused on every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // through Linkage.get instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // Linkage.site checks when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap method handle shared by the four lookup methods.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted to the matching LinkageError before being
                // stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap method's signature: lookup, name and requested type, returning
        // Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every lookup site takes an index and a seed and returns the decrypted String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String indentString(int index, long seed) {
        // Same scheme as keyPrefix, using slot 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String placeholder(int index, long seed) {
        // Same scheme as keyPrefix, using slot 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linePlaceholder(int index, long seed) {
        // Same scheme as keyPrefix, using slot 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches the outcome of each lazily linked call site, including a linkage failure.
    private static final class Linkage {
        /**
         * Slots 0, 2, 3 and 4 hold call sites and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored outcome when threads race, and the method
            // returns whatever the slot then holds, so all callers see the same result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on each access, so one failed link fails every call to
            // that slot.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type in arguments[2]; otherwise ClassCastException or WrongMethodTypeException
                // is thrown and wrapped.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
            // error, defaulting to IncompatibleClassChangeError.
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
            // The new error's cause is the original cause when present, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as sneakyThrow, used to pass call-site failures out
            // unchanged.
            throw (T) thrown;
        }
    }

}
