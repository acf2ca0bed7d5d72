/*
 * Handles the Discord variant of the account-link command: unlinked players get a short code plus
 * formatted instructions, linked players are told so, and the unlink branch removes an existing
 * link. handleLink reuses a code already stored on the channel registration, otherwise draws one
 * absent from PendingLinks.codes and records it under the player's name before sendLinkCode
 * renders the instructions. Array sizes, slot indices and expected characters come from static
 * fields set in the static initializer. Literal strings are produced on demand through four lazily
 * resolved call sites that reach a DES-based decrypt method with a per-index result cache.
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
 * Supplies the link, unlink and default handlers that the base class declares, bound to the
 * Discord client state.
 */
public class DiscordMessageHandler extends LinkCommandBase {

    /**
     * Sizes the argument array for the already-linked message, so zeroSlot must lie inside it.
     */
    private static int argCount = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Each int is a size, index or expected character used in one place below; a slot outside the
     * array it addresses throws ArrayIndexOutOfBoundsException when the message is built.
     */
    private static int zeroSlot, noArgsFormat, argCountOther, singleSlot, noArgsSend, maskA, maskB, slotCount, firstSlot,
            secondSlot, minLength, firstCharIndex, firstChar, lastOffset, lastChar, prefixBase, prefixStart, prefixChar,
            prefixKeyIndex, prefixTrim, suffixTrim, replaceIndex, intKeyB, codeLength, decryptedCount, encryptedCount;

    /**
     * These longs are either passed directly as the key argument of a decrypt call site (longKeyA,
     * longKeyB) or combined in pairs by XOR (keyA ^ keyB, keyC ^ keyD).
     */
    private static long longKeyA, keyA, keyB, keyC, keyD, longKeyB, decryptKey;

    /**
     * Plain text by index, filled lazily by a; its length must cover every index passed to a.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertext that a reads at the same index, filled once by initEncryptedStrings.
     */
    private static String[] encryptedStrings;

    // Array sizes, slot indices, expected characters and string keys, stored in encoded form
    static {
        zeroSlot = Integer.reverse(0);
        noArgsFormat = Integer.reverse(0);
        // Java masks int shift counts to five bits, so a count above 31 acts as its value modulo
        // 32 and a negative count wraps the same way, making each shift pair a rotation.
        argCountOther = (1073741824 >>> 126 | 1073741824 << ~126 + 1) & ~0;
        singleSlot = Integer.reverse(0);
        noArgsSend = (0 >>> 101 | 0 << ~101 + 1) & ~0;
        maskA = Integer.reverse(0);
        maskB = Integer.reverse(-1);
        // Long.reverse flips the bit order of the 64-bit literal; long shift counts are masked to
        // six bits instead of five.
        longKeyA = Long.reverse(8590904065806185480L);
        slotCount = Integer.reverse(1073741824);
        firstSlot = Integer.reverse(0);
        secondSlot = 16777216 >>> 152 | 16777216 << ~152 + 1;
        minLength = (393216 >>> 113 | 393216 << -113) & ~0;
        firstCharIndex = Integer.reverse(0);
        firstChar = (23855104 >>> 82 | 23855104 << -82) & ~0;
        lastOffset = Integer.reverse(Integer.MIN_VALUE);
        lastChar = (390070272 >>> 150 | 390070272 << -150) & ~0;
        prefixBase = Integer.reverse(0);
        prefixStart = Integer.reverse(0);
        prefixChar = (33554432 >>> 116 | 33554432 << -116) & ~0;
        prefixKeyIndex = 64 >>> 6 | 64 << ~6 + 1;
        keyA = Long.reverse(2682181354696094728L);
        keyB = Long.reverse(5908722711110090752L);
        prefixTrim = Integer.reverse(Integer.MIN_VALUE);
        suffixTrim = Integer.reverse(Integer.MIN_VALUE);
        replaceIndex = Integer.reverse(1073741824);
        keyC = Long.reverse(2682181354696094728L);
        keyD = Long.reverse(5908722711110090752L);
        intKeyB = (-1073741824 >>> 126 | -1073741824 << -126) & ~0;
        longKeyB = Long.reverse(8590904065806185480L);
        codeLength = 96 >>> 100 | 96 << ~100 + 1;
        decryptedCount = 524288 >>> 177 | 524288 << -177;
        encryptedCount = (524288 >>> 209 | 524288 << -209) & ~0;
        // Both arrays are allocated before initEncryptedStrings runs, because it writes into
        // encryptedStrings by index.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    /**
     * Sets decryptKey, builds an eight-byte DES key from it and initialises a cipher, then fills
     * encryptedStrings through StringDecoder7. Any throwable leaves through rethrow, which makes
     * class initialisation fail.
     */
    private static void initEncryptedStrings() {
        try {
            Cipher cipher;
            SecretKeyFactory factory;
            DESKeySpec keySpec;

            decryptKey = 1165424793778953380L;

            // XOR with a fixed mask gives the value whose bytes form the key; a derives its key
            // the same way after an extra XOR with 0x4A.
            long keyAlt = decryptKey ^ 0xA99456535B6945D8L;

            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] dStringKey = new byte[8];

            // Byte 0 takes the top eight bits; for z from 1 to 7, shifting left by 8*z and then
            // unsigned right by 56 isolates byte z counting from the most significant, so the key
            // is the long in big-endian order.
            dStringKey[0] = (byte) (keyAlt >>> 56);
            for (int z = 1; z < 8; z++) {
                dStringKey[z] = (byte) (keyAlt << z * 8 >>> 56);
            }
            keySpec = new DESKeySpec(dStringKey);
            // An all-zero eight-byte IV matches the eight-byte DES block size.
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

            // With limit at 1 the loop runs only with i = 0, so only the case 0 branch executes;
            // it writes indices 0 to 3, which must fit inside encryptedCount.
            int limit = 1;
            for (int i = 0; i < limit; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 17, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 17, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 17, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 17, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 17, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 17, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Throws the original throwable unchanged through an unchecked generic cast, so
            // checked crypto exceptions propagate without wrapping.
            throw rethrow(throwable);
        }
    }

    /**
     * Binds this handler to ClientState.DISCORD; the CommandHandler goes to the base class as
     * given.
     */
    public DiscordMessageHandler(CommandHandler secure) {
        super(secure, ClientState.DISCORD);
    }

    // Linked by name from the call site bootstrap, so it must stay "a"
    private static String a(int index, long decryptKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher dCipher;
        SecretKeyFactory factory;
        DESKeySpec keySpec;
        byte[] dStringKey;
        // Both XORs are applied to the caller's long before its bytes are taken, so the key
        // depends on that argument; once an index is cached, later calls return it whatever long
        // they pass.
        long keyAlt = decryptKey ^ 0x4AL;
        keyAlt ^= 0xA99456535B6945D8L;

        // Only a null slot triggers decryption, so cipher setup and decryption happen at most once
        // per index unless threads race on the same empty slot.
        if (decryptedCache[index] == null) {
            try {
                dCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures become an unchecked RuntimeException, whereas key and
                // cipher errors below surface as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.C("", (byte) 107, 67));
            }
            dStringKey = new byte[8];
            dStringKey[0] = (byte) (keyAlt >>> 56);
            for (int z = 1; z < 8; z++) {
                dStringKey[z] = (byte) (keyAlt << z * 8 >>> 56);
            }
            keySpec = new DESKeySpec(dStringKey);
            dCipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in a single doFinal and read as UTF-8.
            decryptedCache[index] = new String(dCipher.doFinal
                    (Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Already-linked players get only the ALREADY_LINKED message. Otherwise the code kept on the
     * registration is reused, so repeated invocations show the same code for as long as the
     * attribute stays set.
     */
    @Override
    protected void handleLink(Player2 player,
                              PlayerAccount arg,
                              ChannelRegistration inventory,
                              SessionListener2 ingame, String comm, String[] sep) {
        // A non-null linked id means the account is already bound, so the method returns before
        // any code is generated or stored.
        if (arg.getData().getLinkedId() != null) {
            AuthConfig alreadyLinked = AuthConfig.ALREADY_LINKED;
            Object[] args = new Object[argCount];
            args[zeroSlot] = AccountLinks.getDisplayName();
            LocaleMessageSender.send(player,
                    alreadyLinked,
                    args);
            return;
        }
        // The label is formatted with an empty argument array sized by noArgsFormat.
        String sid = Messages.LINK_LABEL.format(new Object[noArgsFormat]);
        String code = (String) inventory.getAttribute(SessionKey.LINK_CODE);
        // A code exists only after an earlier invocation on the same registration stored it;
        // reusing it keeps PendingLinks from gaining a second entry for that player.
        if (code == null) {
            // Pick a random code that no pending link uses yet
            code = UniqueKeys.generate(PendingLinks.codes.asMap(),
                    () -> RandomStrings.random(CharacterSets.CODE_CHARS, codeLength));
            // The code is stored on the registration and in PendingLinks.codes, which maps code to
            // player name.
            inventory.setAttribute(SessionKey.LINK_CODE, (Object) code);
            PendingLinks.codes.put(code, player.getName());
        }
        sendLinkCode(player, inventory, sid, code);
    }

    /**
     * Builds the full command text from a decrypted prefix plus the code, then sends
     * LINK_INSTRUCTIONS with a consumer that writes each formatted line to the registration's
     * logger.
     */
    private void sendLinkCode(Player2 player,
                              ChannelRegistration inventory,
                              String sid,
                              String code) {
        // The decrypted prefix at index maskA & maskB comes before the code in the command that
        // both branches insert.
        String command = decryptSite0(maskA & maskB, longKeyA) + code;
        MessageLogger logger = inventory.getLogger();
        // The consumer receives each line s untrimmed: the bracket checks use the trimmed copy,
        // but the indentation count below reads s.
        Consumer<String> consumer = s -> {
            final String identifier = s.trim();
            // Lines wrapped in brackets become a clickable entry, keeping their leading indentation
            if (identifier.length() > minLength
                    && identifier.charAt(firstCharIndex) == firstChar
                    && identifier.charAt(identifier.length() - lastOffset) == lastChar) {
                int sidIndex = prefixBase;
                char[] chars = s.toCharArray();
                int length = chars.length;
                // Counts consecutive prefixChar characters from prefixStart until another
                // character or the end; with prefixStart 0 and a line starting with three of them,
                // sidIndex ends at prefixBase + 3.
                for (int z = prefixStart; z < length && chars[z] == prefixChar; z++) {
                    sidIndex++;
                }
                // The clickable entry is the decrypted indent unit repeated sidIndex times, then
                // the trimmed line without its first prefixTrim and last suffixTrim characters,
                // with a decrypted placeholder replaced by the command; the command is also the
                // click payload.
                logger.logCause(ComponentBuilder.repeat(decryptSite1(prefixKeyIndex,
                        keyA ^ keyB), sidIndex) + identifier.substring(prefixTrim, identifier.length() - suffixTrim)
                        .replace(decryptSite2(replaceIndex, keyC ^ keyD), command), command);
                return;
            }
            // Lines that fail the bracket check are logged as plain text, with a separately
            // decrypted placeholder swapped for the command.
            logger.logPlain(s.replace(decryptSite3(intKeyB, longKeyB), command));
        };
        AuthConfig instructions = AuthConfig.LINK_INSTRUCTIONS;
        // slotCount must exceed both firstSlot and secondSlot.
        Object[] args = new Object[slotCount];
        args[firstSlot] = sid;
        // The second argument is the bot account's tag, read from the running bot's JDA self user.
        args[secondSlot] = ServerListener.getInstance().getBot().getJda().getSelfUser().getAsTag();
        LocaleMessageSender.sendFormatted(player, instructions, consumer, args);
    }

    @Override
    protected void handleDefault(Player2 player,
                                 PlayerAccount arg,
                                 ChannelRegistration inventory, String s, String[] strings) {
        // Any other subcommand falls back to the usage text.
        sendUsage(player, inventory, arg, s);
    }

    /**
     * Shaped like a bootstrap method: it finds a static method of this class using a descriptor
     * from StringDecoder7, adapts it with asType to the requested type and wraps it in a
     * MutableCallSite. Failures become a RuntimeException naming the call name and type.
     */
    private static Object c(MethodHandles.Lookup lookup,
                            String name,
                            MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordMessageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 22, 66), DiscordMessageHandler.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 22, 70) + name + StringDecoder7.B("", (byte) 22, 66) + type.toString(), ex);
        }
    }

    @Override
    protected void handleUnlink(Player2 player,
                                PlayerAccount arg,
                                SessionListener2 ingame, String s, String[] strings) {
        // A null link means nothing to remove: the player gets NOT_LINKED and no state changes.
        if (AccountLinks.findLink(arg) == null) {
            AuthConfig notLinked = AuthConfig.NOT_LINKED;
            Object[] args = new Object[argCountOther];
            args[singleSlot] = AccountLinks.getDisplayName();
            LocaleMessageSender.send(player,
                    notLinked,
                    args);
            return;
        }
        // The link is removed before UNLINKED is sent, so the confirmation follows the removal.
        ingame.unlink(arg,
                player);

        LocaleMessageSender.send(player,
                AuthConfig.UNLINKED, new Object[noArgsSend]);
    }

    /**
     * Once-only holder per index: each cell stores either a resolved value or the LinkageError
     * raised while resolving it, so a failure is replayed on later calls instead of being retried.
     */
    private static final class CallSiteLinker {

        /**
         * Five cells: index 1 caches the bootstrap handle, and indices 0, 2, 3 and 4 each cache
         * one decrypt call site.
         */
        private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object newValue, LinkageError newError) {
            // compareAndSet installs only into an empty slot and the method returns whatever the
            // slot then holds, so racing threads all use the first stored cell even if each
            // resolved separately.
            cells.compareAndSet(index, null, new CallSiteLinker(newValue, newError));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, then insists the result is a CallSite
         * whose target type equals args[2], the requested MethodType. Errors pass through; other
         * throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle site, Object... args) {
            try {
                Object value = site.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two parameters with a Lookup first, invokes the handle, then passes
         * the result through an identity handle of args[2], so a value of the wrong class fails
         * with a cast error wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle constantSite, Object... args) {
            try {
                if (constantSite.type().parameterCount() < 2 || constantSite.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(constantSite.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps reflective exceptions to linkage errors: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. A LinkageError cause is
         * returned as is; otherwise the cause, or the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the decrypt sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves cell 0 on first use through the bootstrap handle and decryptType, then calls the
     * site's target. invokeExact needs the static types to be exactly (int, long) returning
     * String, which the primitive parameters and the String cast supply.
     */
    private static String decryptSite0(int _key, long decryptKey) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                Object value = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                );
                // The call site is cached only on success; a LinkageError is cached instead, so
                // later calls rethrow it from cell.get.
                cell = CallSiteLinker.keep(0, value, null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(_key, decryptKey);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Looks up a static method of this class with bootstrapType once and caches it in cell 1;
     * reflective failures are converted by CallSiteLinker.failure before being cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle lookup = MethodHandles.lookup()
                        .findStatic(
                                DiscordMessageHandler.class,
                                "",
                                bootstrapType()
                        );
                cell = CallSiteLinker.keep(1, lookup, null);
            } catch (ReflectiveOperationException e) {
                LinkageError error = CallSiteLinker.failure(e);
                cell = CallSiteLinker.keep(1, null, error);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Object return with Lookup, String and MethodType parameters is the standard invokedynamic
     * bootstrap shape.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class}
        );
    }

    /**
     * The type of every decrypt target, an int index and a long key to String, matching a.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(
                String.class,
                new Class<?>[]{int.class, long.class}
        );
    }

    /**
     * Same resolve-once pattern on cell 2; sendLinkCode uses it for the repeated indent unit.
     */
    private static String decryptSite1(int _key, long decryptKey) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                Object value = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                );
                cell = CallSiteLinker.keep(2, value, null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(_key, decryptKey);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Same pattern on cell 3; it supplies the placeholder replaced inside bracketed lines.
     */
    private static String decryptSite2(int _key, long decryptKey) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                Object value = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                );
                cell = CallSiteLinker.keep(3, value, null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(_key, decryptKey);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Same pattern on cell 4; it supplies the placeholder replaced in plain lines.
     */
    private static String decryptSite3(int _key, long decryptKey) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                Object value = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                );
                cell = CallSiteLinker.keep(4, value, null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(_key, decryptKey);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }
}
