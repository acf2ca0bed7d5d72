/*
 * Supplies a login command that sends a player a short account-link code and keeps that code
 * stable across repeated calls. The code is kept in the player's session state and in a shared
 * cache that maps code to player name. Three message fragments are held as Base64 ciphertext and
 * decrypted lazily, on first use, into a per-index cache. Each fragment is reached through one of
 * three lazily linked method-handle call sites. Each call site, and each failure to link it, is
 * stored once in a shared four-cell array.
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

/**
 * The three execute overrides each handle a different combination of session state and step
 * listener.
 */
public class EncryptedMessages2 extends CommandBase {

    /**
     * Parallel arrays indexed alike: encrypted holds Base64 ciphertext, and decrypted caches its
     * plaintext once a has run for that index.
     */
    private static String[] encrypted, decrypted;
    /**
     * Integer.reverse(0) is 0, so the closeCode message below gets a zero-length argument array.
     */
    private static int cacheSize = Integer.reverse(0);
    private static int allOnes =
            Integer.reverse(-1);

    /**
     * Shift counts are taken mod 32. 1572864 is 3·2^19, so >>> 115 acts as >>> 19 and yields 3,
     * while << -115 acts as << 13 and pushes every bit past bit 31, giving 0; the size is 3.
     */
    private static int decryptedSize =
            1572864
                                    >>>
                                115
                                |
                            1572864
                            <<
            -
        115;
    /**
     * 48 >>> 100 acts as >>> 4 and gives 3; 48 << -100 acts as << 28 and overflows to 0. That
     * makes three ciphertext slots, matching the three entries filled in initEncrypted.
     */
    private static int encryptedSize =

            48
                                    >>>
                                    100
                                                    |
                                    48 <<
                        ~ 100
                        + 1;

    /**
     * 2^27 >>> 27 gives 1 and the left rotation overflows to 0, so the closing-character test
     * looks at length - 1, the last character.
     */
    private static int tailOffset =

134217728
                                                >>>
                                            123
                                            |
                                        134217728
                                        <<
                                    -
                                    123;
    /**
     * Reversing bit 30 lands on bit 1, so this index is 2 and selects the third fragment.
     */
    private static int replaceSite =
            Integer.reverse(
                                0x40000000);
    /**
     * Works out to 1: the substring skips the opening bracket.
     */
    private static int prefixLength =
            4
                    >>>
                    130 |
                            4 << -130;
    private static long keyTail = Long.reverse(-6341068275337658368L);
    private static long keySeedB = Long.reverse(3376469006888146916L);
    /**
     * 96 >>> 4 gives 6 and the left part overflows to 0, so generated codes are 6 characters long.
     */
    private static int defaultCount
            =

    96 >>> 228
            |
            96 <<
            ~ 228 + 1;
    /**
     * Works out to 1: the substring drops the closing bracket.
     */
    private static int tailTrim =
            16
                    >>>
                    36
                    |
                    16
                            <<
                            - 36;
    /**
     * 2^20 >>> 15 gives 32, the space character counted as indentation.
     */
    private static int spaceChar =
            1048576
                                    >>>
                                    175 |
                                            1048576 << -175;
    private static long seedB =
            Long.reverse(-8729206791483746332L);
    /**
     * Evaluates to 0: the opening-character test reads the first character.
     */
    private static int startIndex =
            (0 >>> 179 | 0 << ~179 + 1) & ~0;
    /**
     * Reversing 0xBA000000 moves 0xBA into the low byte reversed as 0x5D, which is 93, ']'.
     */
    private static int endChar =
            Integer.reverse(-1174405120);
    private static long keyBits;
    /**
     * 2981888 is 91·2^15, so the rotation gives 91, '['.
     */
    private static int openChar =
            (2981888 >>> 79 | 2981888 << -79) & ~0;
    private static long
    seedA =
    Long.reverse(-8729206791483746332L);
    private static int keyMask =
            Integer.reverse(0);

    /**
     * Reversing 0xC0000000 gives 3, so a bracketed line must be longer than 3 characters.
     */
    private static int minLength =
            Integer.reverse(
            -1073741824);
    /**
     * Works out to 1 and selects the second fragment, the indentation unit.
     */
    private static int keySelectA = (8 >>> 35 | 8 << ~35 + 1) & ~0;
    private static int keyLongI =
            Integer.reverse(0);
    private static int leadingCount =
            Integer.reverse(0);

    static {
        // The arrays must exist before initEncrypted writes into encrypted and before any later
        // call to a.
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        initEncrypted();
    }

    public EncryptedMessages2(BootstrapRegistry registry) {
        super(registry, LoadMode.DEFAULT);
    }

    /**
     * Fills the ciphertext table. Because count is 1, the loop runs only index 0, so only case 0
     * executes and sets all three entries. The cipher prepared here is never used for those
     * assignments.
     */
    private static void initEncrypted() {
        try {
            keyBits = 2875818172811172724L;
            long key = keyBits ^ 0x6f989b0466978268L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Builds the 8-byte key from the long in big-endian order: byte i is taken by shifting
            // bit 63-8i to the top and then down to the low byte. For example, 0x0102030405060708
            // gives the bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count =
                    1;
            for (int index =
                 0;
                 index <
                    count;
                 ++index
            )
                switch (index) {
                case 0: {
                    encrypted[0] = StringDecoder7.B("", (byte) 26, 66);
                    encrypted[1] = StringDecoder7.F("", (byte) 26, 70);
                    encrypted[2] = StringDecoder7.C("", (byte) 26, 67);
                    break;
                }
            case 1
                            : {
                                encrypted[
                                        0]
                                        =
                                        StringDecoder7.F("", (byte) 26, 70);
                                encrypted[
                                        1]
                                        =
                                        StringDecoder7.D("", (byte) 26, 68);
                                encrypted[
                                        2]
                                        =
                                        StringDecoder7.A("", (byte) 26, 65);
                                break;
            }
            case
                2
            : {
                encrypted[0]
                =
                StringDecoder7.D("", (byte) 26, 68);
                break;
            }
            case
                4
            : {

                encrypted
                [
                        0]

                =
                StringDecoder7.D("", (byte) 26, 68);
                break;
            }
            default:
                break;
        }
    }catch(
    Throwable
    thrown)
    {
        // rethrow lets the checked crypto exceptions leave the static initializer without being
        // declared or wrapped.
        throw rethrow(thrown);
    }
}

    // Named a: the call site bootstrap looks this method up by that name.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The caller's long is only half of the key. It is mixed here with two constants, so each
        // site's seed alone does not give the DES key.
        key = key ^ 0x15L ^ 0x6f989b0466978268L;
        // Lazy cache: the first call for an index decrypts and stores the result, and later calls
        // return the stored string without touching the cipher.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 86, 65));
            }
            // Same big-endian key layout as in initEncrypted, so the same mixed long always gives
            // the same DES key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1;
                 i < 8;
                 i++
            )
                keyBytes[i] =
                        (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to ciphertext, decrypted in one doFinal call, and read as
            // UTF-8. Padding or key errors propagate to the call-site wrapper.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override
    protected void executeWithState(LoginPlayer handler, AccountRecord account, LoginPlayerState state, String password,
                                    String[] args) {
        // With state only, handling passes straight to the inherited execute path.
        execute(handler, account, password);
    }

    @Override
    protected void executeWithListener(LoginPlayer handler, AccountRecord account, SessionStepListener listener, String password,
                                       String[] args) {
        // A failed lookup means there is nothing to link. The player gets a message in the
        // service's language and the listener is left unbound.
        if (authService.lookup(account) == null) {

            MessageSender.send(handler, MessageKey.deleteCodeB, new Object[] {
                    authService.getLanguage()
            });
            return;
        }
        listener.bind(account, handler);
        // The listener is bound before the confirmation is sent, so the account is already
        // attached when the player sees the message.
        MessageSender.send(handler, MessageKey.closeCode, new Object[cacheSize]);
    }

    @Override
    protected void executeWithStateAndListener(LoginPlayer handler, AccountRecord account, LoginPlayerState state,
                                               SessionStepListener listener, String password, String[] args) {
        // If the account's store already resolves to something, a notice is sent and no code is
        // issued.
        if (account.getStore().resolve() != null) {
            MessageSender.send(handler, MessageKey.deleteResultA,
                    new Object[] {
                            authService.getLanguage()
                    });
            return;
        }

        // keyLongI is 0, so the template is formatted with an empty argument array.
        String nickname =
                NameLists.ensureFlagA.formatArgs(new Object[keyLongI]);
        // Reusing the code saved in the session keeps the same code across repeated commands
        // instead of filling the cache with new ones.
        String code = (String) state.getAny(SessionKey.keyZ);
        if (code == null) {
            // The generator draws random 6-character strings from the code alphabet, checked
            // against the cache's map so the result is unique there.
            code = UniqueKeyGenerator.generateUniqueKey(ValueCache.cache.asMap(),
                    () -> RandomStringCipher.randomString(CodeAlphabets.codeCharacters, defaultCount));
            state.put(SessionKey.keyZ, (Object) code);
            // Cache entries map code to player name, so whoever redeems the code can find the
            // player.
            ValueCache.cache.put(code, handler.getName());
        }
        sendLinkCode(handler, nickname, code);
    }

    private void sendLinkCode(LoginPlayer handler, String nickname, String vcode) {
        // Each line of the localized message passes through the consumer below. A line is either
        // turned into a subtitle or sent as plain chat.
        TitleSender sender = TitleSender.of(backend, handler);
        Consumer<String> consumer = (out) -> {
            String str = out.trim();
            // Lines wrapped in [ ] go out as a subtitle, indented as sent, with the placeholder replaced by the code
            if (str.length() > minLength && str.charAt(startIndex) == openChar
                    && str.charAt(str.length() - tailOffset) == endChar) {
                // Counts leading spaces on the untrimmed line. For example, "  [abc]" trims to
                // "[abc]" (length 5 > 3, '[' first, ']' last), gives offset 2 and inner text
                // "abc".
                int offset = leadingCount;

                for (char c : out.toCharArray()) {
                    if (c != spaceChar) {
                        break;
                    }
                    offset++;
                }
                // keyMask & allOnes is 0 & -1, which is 0, so this decrypts fragment 0 and appends
                // the code to it.
                String key = siteA(keyMask & allOnes, seedA) + vcode;
                // The indentation is rebuilt by repeating fragment 1 offset times. The bracketed
                // text loses its first and last characters, and every occurrence of fragment 2 in
                // it is replaced by the key built above.
                String keyDiff = TextUtil.repeat(siteB(keySelectA, seedB), offset)
                        + str.substring(prefixLength, str.length() - tailTrim).replace(siteC(replaceSite, keySeedB ^ keyTail), key);
                sender.sendSubtitle(keyDiff, key);
                return;
            }
            // Lines that fail any of the bracket tests are sent unchanged, untrimmed.
            handler.sendMessage(out);
        };
        // The message is formatted with the nickname and the connected bot user's tag, and each
        // resulting line goes to the consumer.
        MessageSender.send(handler, MessageKey.keyLongJ, consumer, nickname,
                backend.getOwner().getBackend().getShardManager().getSelfUser().getAsTag());
    }

    /**
     * T is inferred as an unchecked type at the call site, so any Throwable, checked ones
     * included, is thrown as is. Writing throw rethrow(...) tells the compiler the path does not
     * continue.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw
    (T) thrown;
}

    /**
     * Holds, per cell, either a linked object or the LinkageError from trying to link it. Cell 0
     * is siteA, cell 1 the bootstrap handle, cell 2 siteB and cell 3 siteC.
     */
    private static final class CallSiteLinkage {

        final static
        AtomicReferenceArray
        <CallSiteLinkage>cells
                =new
        AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first stored result win. Reading the cell back means threads
         * that raced here all use that one result.
         */
        static CallSiteLinkage keep(
                int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a failed link stays failed and is never
         * retried.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. The result must be a CallSite whose
         * target type equals the requested type in arguments[2]. Errors pass through and anything
         * else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            }
            catch (Throwable thrown) {
                if (thrown instanceof Error)
                    throw (Error) thrown;
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a handle whose first of at least two parameters is a Lookup. The handle's
         * result is passed through an identity of the class given in arguments[2].
         */
        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            }
            catch (Throwable thrown) {
                if (thrown instanceof Error)
                    throw (Error) thrown;
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError: NoSuchMethodError,
         * NoSuchFieldError or IllegalAccessError, otherwise IncompatibleClassChangeError. If the
         * cause is already a LinkageError, that error is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException
                                            cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError)  cause.getCause();
            LinkageError error =
                    new IncompatibleClassChangeError(
                            cause.getMessage());
            if (cause instanceof IllegalAccessException)
                error =
                        new         IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof
                    NoSuchFieldException)
                error = new NoSuchFieldError(cause
                        .getMessage());
            error.initCause(cause.getCause() == null ? cause :
                    cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used so invokeExact's Throwable leaves without being
         * wrapped.
         */
        static <T extends
                Throwable>
                RuntimeException pass(
                Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Decrypts one fragment through call site 0. The site is built on the first call and then
     * reused from its cell.
     */
    private static String siteA(int args,long bits) {
        int cell =
                0;
        CallSiteLinkage linked
                = CallSiteLinkage.cells.get(cell);
        if (
                linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                cell,
                                CallSiteLinkage.site(handleA(), MethodHandles.lookup(),
                                        "", siteType()),
                                null);
            } catch (LinkageError linkageError) {
                linked =
                        CallSiteLinkage.keep(cell, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The int and long arguments and
            // the String cast match siteType, and any mismatch throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(args, bits);
        } catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(
                    thrown);
        }
    }

    /**
     * Looks up the static bootstrap method once with bootstrapType and caches the handle in cell
     * 1. Reflective failures are stored as LinkageErrors.
     */
    private static MethodHandle handleA() {
        int
                cell =
                1;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(cell,
                                MethodHandles.lookup()

                                        .findStatic(

                                                EncryptedMessages2.class, "",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(
                                cell, null,
                                CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null,
                        error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature the bootstrap handle must have: lookup, name and requested type in, call site out.
     */
    private static MethodType
        bootstrapType ()
        {
            return MethodType.methodType(
                    Object.class, MethodHandles.Lookup.class,
                    String.class, MethodType.class);
        }

        /**
         * Every site takes an index and a key seed and returns the decrypted String.
         */
        private static MethodType
        siteType ()
        {
            return MethodType.methodType(
                    String.class, int.class, long.class
            );
        }

        // Links a call site to the decrypting method a.
        private static
        Object bootstrap(
        MethodHandles.Lookup
        lookup,
        String name,
        MethodType type)
        {
        try
        {
            // The target method type is parsed from a descriptor string using this class's loader.
            MethodHandle target = lookup.findStatic(EncryptedMessages2.class,
                    new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 103, 67),
                            EncryptedMessages2.class.getClassLoader()));
            // asType adapts the target to the requested site type, and MutableCallSite lets the
            // target be replaced later.
            return new MutableCallSite(target.asType(type));
        } catch (
        Exception ex)
        {
            throw new RuntimeException(StringDecoder7.C("", (byte) 103, 67) + name + StringDecoder7.B("", (byte) 103, 66)
                    + type.toString(),
                    ex);
        }
        }

        /**
         * Same lazy linking as siteA, using cell 2; sendLinkCode calls it for the indentation
         * fragment.
         */
        private static String siteB(int args,
        long bits)
        {
        int cell =
                2;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell,
                        CallSiteLinkage.site(handleA(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
            } catch (LinkageError linkageError) {
                linked
                        = CallSiteLinkage.keep(cell, null, linkageError);
            }
        }
        try {
            return (String)
                    ((CallSite)
                            linked.get()).getTarget().invokeExact(args, bits);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(
                    thrown);
        }
        }

        /**
         * Same lazy linking, using cell 3; sendLinkCode calls it with keySeedB ^ keyTail to get
         * the placeholder text.
         */
        private static String siteC(int args,
        long bits)
        {
        int cell
                =
                3;
        CallSiteLinkage
                linked = CallSiteLinkage.cells.get(cell);
        if (linked == null)
        {
            try {
                linked = CallSiteLinkage.keep(
                        cell,

                        CallSiteLinkage.site(
                                handleA(),

                                MethodHandles.lookup(),
                                "",
                                siteType()),
                        null);
            } catch (
                    LinkageError linkageError)
            {
                linked = CallSiteLinkage.keep(cell, null, linkageError);
            }
        }
        try {
            return (String)
                    ((CallSite) linked.get()).getTarget().
                    invokeExact(args, bits);
        } catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
        }
    }
