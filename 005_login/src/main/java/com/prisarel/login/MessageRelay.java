/*
 * Relays account-linking chat for a player. Each overridden handler either refuses the request,
 * hands the text on to the inherited relay, or builds a link code and sends a configured
 * instruction message through a per-line formatter. The code is kept in the session and in
 * CacheHolder.entries, so one session reuses a single code. Text fragments for the formatter come
 * from an encrypted string table, which the static initializer fills and which is decrypted lazily
 * through call sites. Each call site is resolved once and remembered in a CallSiteCell slot. The
 * static fields are initialized in textual order before the static block runs, so the table sizes
 * are set before the arrays are created.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageRelay extends AbstractMessageRelay {
    public MessageRelay(PluginContext plugin) {
        // The buffer size comes from AccountStore3 and is passed unchanged to the superclass.
        super(plugin, AccountStore3.bufferSizeA);
    }

    @Override
    protected void handleMessage(AuthPlayer authPlayer, CommandSender2 authSender, SessionHandle session, MessageHandler messageHandler, String string, String[] commandLabelArray) {
        Object[] objectArray;
        ConfigHolder configHolder;
        DiscordAccount discordAccount = authSender.account();
        // When the account already has an email, the player only gets the commandMillis message
        // filled with the relay label. No code is created or stored in that case.
        if (discordAccount.email() != null) {
            configHolder = ConfigHolder.commandMillis;
            objectArray = new Object[]{delayCount.label()};
            MessageSender.send(authPlayer, configHolder, objectArray);
            return;
        }
        // This text becomes the first format argument of the linkInstructions message in
        // relayLine.
        String commandRelaySender = RuleCategory.defaults.create(new Object[0]);
        // The code is read from the session first, so repeated link requests in one session get
        // the same code.
        String tag = (String)session.getAttributeValue(ChatMessageCache.SESSION_KEY);
        if (tag == null) {
            // The supplier draws a random string of decodeIndex characters from
            // KeyTextTable.alphabet. The result is then stored in the session and in the cache,
            // where the cache maps it to the player's name.
            tag = CacheOps.computeIfAbsent(CacheHolder.entries.asMap(), () -> SaltTextCodec.randomStringOf(KeyTextTable.alphabet, decodeIndex));
            session.setAttribute(ChatMessageCache.SESSION_KEY, (Object) tag);
            CacheHolder.entries.put(tag, authPlayer.getName());
        }
        this.relayLine(authPlayer, session, commandRelaySender, tag);
    }

    @Override
    protected void forwardMessage(AuthPlayer authPlayer, CommandSender2 authSender, SessionHandle session, String string, String[] commandLabelArray) {
        // Forwarding is left entirely to the inherited relayMessage, with the command arguments
        // dropped.
        this.relayMessage(authPlayer, session, authSender, string);
    }

    @Override
    protected void handleUnlink(AuthPlayer authPlayer, CommandSender2 authSender, MessageHandler messageHandler, String string, String[] commandLabelArray) {
        // Without a linked account, the player gets notLinked with the relay label and nothing is
        // unlinked. Otherwise the handler unlinks first and confirms afterwards.
        if (delayCount.findLinkedAccount(authSender) == null) {
            ConfigHolder configHolder = ConfigHolder.notLinked;
            Object[] objectArray = new Object[]{delayCount.label()};
            MessageSender.send(authPlayer, configHolder, objectArray);
            return;
        }
        messageHandler.unlink(authSender, authPlayer);
        MessageSender.send(authPlayer, ConfigHolder.unlinked, new Object[0]);
    }

    private void relayLine(AuthPlayer authPlayer, SessionHandle session, String string, String string2) {
        // The shown tag is a decrypted prefix followed by the session code. The table index comes
        // from seedBase masked with seedMask, and seedKey is the key argument.
        String tag = MessageRelay.decryptFirst(seedBase & seedMask, seedKey) + string2;
        MessageSender3 lazyHolder = session.getLazyHolder();
        // Lines wrapped in marker characters are sent with a header, others as plain text
        Consumer<String> consumer = text -> {
            String trimmed = text.trim();
            // The length test guarantees both charAt positions exist. One position is
            // firstCharIndex counted from the start, and the other is lastCharOffset counted back
            // from the end. Both marker characters must match for the line to take the header
            // path.
            if (trimmed.length() > minLength && trimmed.charAt(firstCharIndex) == firstMarker && trimmed.charAt(trimmed.length() - lastCharOffset) == lastMarker) {
                // The indentation count starts at counter and grows by one for each spaceChar at
                // the front of the untrimmed text. Counting starts at startIndex and stops at the
                // first other character or at the end of the text.
                int whitespaceCount = counter;
                char[] characters = text.toCharArray();
                int length = characters.length;
                for (int index = startIndex; index < length && characters[index] == spaceChar; ++index) {
                    ++whitespaceCount;
                }
                // The decrypted segment is repeated once per counted space to rebuild the
                // indentation. It is followed by the trimmed text with trimStartOffset and
                // trimEndOffset characters cut off each end and the placeholder replaced by the
                // tag. The tag is also passed as the header argument.
                lazyHolder.sendWithHeader(DurationFormatter.repeat(MessageRelay.decryptSegment(segmentOffset, keyPartA ^ keyMaskB), whitespaceCount) + trimmed.substring(trimStartOffset, trimmed.length() - trimEndOffset).replace(MessageRelay.decryptSecond(siteArgTwo, keyPartC ^ keyMaskD), tag), tag);
            } else {
                // Plain lines only have their own placeholder replaced by the tag and keep their
                // original spacing.
                lazyHolder.sendPlain(text.replace(MessageRelay.decryptThird(siteArgInt, keyPartB ^ keyPartE), tag));
            }
        };
        ConfigHolder configHolder = ConfigHolder.linkInstructions;
        // The second argument is the tag of the current bot user, taken from the Linkage API.
        Object[] objectArray = new Object[]{string, Linkage.api().players().current().getSelfUser().getAsTag()};
        MessageSender.send(authPlayer, configHolder, consumer, objectArray);
    }

    // Decrypts and caches a string table entry; the call-site bootstrap finds it by name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed masks. The same large mask is applied to
        // keyBits in initStringTable.
        long realKey = key ^ 0x68L ^ 0x902ba62fe8e3025eL;
        // Results are cached per index. Once a slot is filled, later calls return it without using
        // the key, so every caller of an index gets the first result.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            byte[] wrapSource;
            SecretKeyFactory factory;
            try {
                // Both the cipher transformation and the key factory algorithm are named by byte
                // arrays built at runtime. Any lookup failure becomes a RuntimeException with a
                // decoded message.
                wrapSource = new byte[]{(byte) (9 + 59), (byte) (27 + 42), (byte) (53 + 30),
                        47, (byte) (47 + 20), (byte) (31 + 35), (byte) (32 + 35), (byte) (42 + 5), (byte) (52 + 28),
                        (byte) (71 + 4), (byte) (47 + 20), 83, (byte) (41 + 12), (byte) (53 + 27), (byte) (43 + 54),
                        (byte) (72 + 28), (byte) (85 + 15), (byte) (45 + 60), (byte) (70 + 40), (byte) (61 + 42)};
                cipher = Cipher.getInstance(new String(wrapSource, StandardCharsets.UTF_8));
                wrapSource = new byte[]{68, (byte) (12 + 57), (byte) (46 + 37)};
                factory = SecretKeyFactory.getInstance(new String(wrapSource, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                String message = StringDecoder7.A("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u0508\u0518\u050c\u04fd\u050f\u0512\u0517\u0518\u0519\u0523\u0520", (byte) 98, 65);
                throw new RuntimeException(message);
            }
            // The key bytes are realKey in big-endian order, where byte i holds bits 63-8i down to
            // 56-8i. For example, 0x0102030405060708L gives the bytes 01, 02, 03, 04, 05, 06, 07,
            // 08.
            byte[] keyDerivationSeed = new byte[8];
            keyDerivationSeed[0] = (byte)(realKey >>> 56);
            int keyDerivationIdx = 1;
            while (keyDerivationIdx < 8) {
                keyDerivationSeed[keyDerivationIdx] = (byte)(realKey << keyDerivationIdx * 8 >>> 56);
                ++keyDerivationIdx;
            }
            DESKeySpec keySpec = new DESKeySpec(keyDerivationSeed);
            SecretKey key2 = factory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the output depends
            // only on the derived key and the stored text.
            cipher.init(2, key2, ivSpec);
            String msg = encryptedStrings[index];
            // The stored entry is Base64 text. Bad padding or a wrong block length raises the
            // declared exceptions, and CallSiteCell.pass carries them unchanged to the decryptX
            // callers.
            byte[] decodedBytes = Base64.getDecoder().decode(msg);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            decryptedCache[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initStringTable() {
        try {
            // keyBits is assigned here rather than at its declaration. It is then masked the same
            // way a masks its key argument.
            keyBits = -7328460652780988253L;
            long stringKey = keyBits;
            stringKey ^= 0x902ba62fe8e3025eL;
            byte[] wrapSource = new byte[]{68, (byte) (54 + 15), (byte) (36 + 47),
                    (byte) (2 + 45), (byte) (40 + 27), (byte) (54 + 12), (byte) (49 + 18), (byte) (21 + 26),
                    (byte) (19 + 61), (byte) (19 + 56), (byte) (64 + 3), (byte) (69 + 14), (byte) (12 + 41),
                    (byte) (5 + 75), (byte) (12 + 85), (byte) (77 + 23), (byte) (50 + 50), (byte) (23 + 82),
                    (byte) (77 + 33), 103};
            Cipher cipher = Cipher.getInstance(new String(wrapSource, StandardCharsets.UTF_8));
            wrapSource = new byte[]{68, (byte) (28 + 41), (byte) (44 + 39)};
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(wrapSource, StandardCharsets.UTF_8));
            byte[] keyDerivationSeed = new byte[8];
            keyDerivationSeed[0] = (byte)(stringKey >>> 56);
            int keyDerivationIdx = 1;
            while (keyDerivationIdx < 8) {
                keyDerivationSeed[keyDerivationIdx] = (byte)(stringKey << keyDerivationIdx * 8 >>> 56);
                ++keyDerivationIdx;
            }
            DESKeySpec keySpec = new DESKeySpec(keyDerivationSeed);
            SecretKey key = factory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, ivSpec);
            int count = 1;
            // Case 0 writes slots 0 to 3 of encryptedStrings, so encryptedCount must be at least 4
            // or the assignments fail with an index error.
            for (int b = 0; b < count; b++) {
                switch (b) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("\u0448\u0477\u0479\u0454\u0463\u0454\u0485\u0479\u0453\u0451\u045f\u0448\u0480\u044a\u0485\u0466\u0446\u0459\u048b\u047c\u047f\u0482\u0459\u045a", (byte) 27, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u0539\u0523\u051a\u0530\u050c\u0524\u052f\u0535\u0550\u0523\u0511\u051f", (byte) 27, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u0107\u0118\u00e6\u0124\u012b\u010c\u012a\u0128\u00f4\u0134\u0120\u0118\u0119\u012d\u011d\u00fd\u0137\u010f\u013e\u0113\u0135\u011b\u0108\u0109", (byte) 27, 66);
                        encryptedStrings[3] = StringDecoder7.A("\u0107\u0118\u00e6\u0124\u012b\u010c\u012a\u0128\u00f4\u0134\u0120\u0118\u0119\u012d\u011d\u00fd\u0137\u010f\u013e\u0113\u0135\u011b\u0108\u0109", (byte) 27, 65);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("\u0519\u0548\u054a\u0525\u0534\u0525\u0556\u054a\u0524\u0522\u052f\u0530\u0535\u0558\u0552\u0549\u053b\u0556\u0542\u0550\u053f\u0563\u052a\u052b", (byte) 27, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u0523\u0539\u0525\u054a\u0528\u0527\u0513\u0554\u0556\u0532\u0519\u051f", (byte) 27, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u0458\u0469\u0437\u0475\u047c\u045d\u047b\u0479\u0445\u0485\u0471\u046a\u0476\u048b\u0456\u0484\u0464\u044f\u0471\u0493\u0486\u045c\u0459\u045a", (byte) 27, 68);
                        encryptedStrings[3] = StringDecoder7.A("\u0107\u0118\u00e6\u0124\u012b\u010c\u012a\u0128\u00f4\u0134\u0119\u0121\u0135\u0133\u0134\u011e\u0129\u0110\u011c\u00f9\u00f4\u011b\u0108\u0109", (byte) 27, 65);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("\u050d\u0531\u054f\u0553\u053d\u0553\u0522\u0530\u0527\u0515\u0536\u0534\u054f\u055d\u0550\u0517\u054d\u0531\u0558\u055a\u0553\u053d\u052a\u052b", (byte) 27, 69);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("\u00fb\u0101\u012b\u00f1\u012f\u0126\u011e\u0106\u0123\u010f\u00f3\u00fd", (byte) 27, 66);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets any throwable, checked or not, leave this method unwrapped. The class
            // initializer then reports it as usual.
            throw rethrow(undeclared);
        }
    }

    // Call-site bootstrap that binds to the string decryptor; looked up by name
    private static Object c(java.lang.invoke.MethodHandles.Lookup lookup, String string, java.lang.invoke.MethodType methodType) {
        try {
            // A static method of this class is found by a name built from bytes, with a descriptor
            // decoded by StringDecoder7. The handle is adapted with asType to the requested type
            // and wrapped in a MutableCallSite. The name argument appears only in the failure
            // message.
            return new MutableCallSite(lookup.findStatic(MessageRelay.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04e5\u0507\u0509\u04e9\u050d\u052c\u0524\u053a\u0526\u04f5\u0533\u0529\u0537\u0531\u04fa\u051f\u0541\u0540\u0538\u053e\u0538\u050d", (byte) 1, 69), MessageRelay.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u00e4\u00f1\u00f0\u00b3\u00f3\u00ef\u00ea\u00f3\u00fe\u00ed\u00ba\u00f8\u00fc\u00f5\u00f8\u00fe\u00c0\u0446\u0456\u044a\u043b\u044d\u0450\u0455\u0456\u0457\u0461\u045e\u00d7", (byte) 1, 65) + string + StringDecoder7.A("\u00bb", (byte) 1, 65) + methodType.toString(), exception);
        }
    }

    /**
     * Cell slot 0 caches this call site. The first call bootstraps it and later calls reuse the
     * stored cell.
     */
    private static String decryptFirst(int seedBase, long seedKey) {
        int index = 0;
        CallSiteCell cell = CallSiteCell.cells.get(index);
        if (cell == null) {
            try {
                // The call site is made by invoking the bootstrap handle with a lookup, a name and
                // the (int, long) String type. A LinkageError is stored in the cell, so later
                // calls rethrow the same error instead of retrying.
                Object site = CallSiteCell.site(MessageRelay.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MessageRelay.callSiteType());
                cell = CallSiteCell.keep(index, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(index, null, error);
            }
        }
        try {
            CallSite site = (CallSite)cell.get();
            // invokeExact only succeeds because the argument types are exactly int and long and
            // the result is cast to String, matching callSiteType.
            return (String)site.getTarget().invokeExact(seedBase, seedKey);
        } catch (Throwable throwable) {
            // pass rethrows without wrapping, so checked exceptions thrown by the decryptor reach
            // the caller as they are.
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * This follows the same pattern as decryptFirst, but caches its call site in cell slot 3.
     */
    private static String decryptSecond(int seedBase, long seedKey) {
        int index = 3;
        CallSiteCell cell = CallSiteCell.cells.get(index);
        if (cell == null) {
            try {
                Object site = CallSiteCell.site(MessageRelay.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", MessageRelay.callSiteType());
                cell = CallSiteCell.keep(index, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(index, null, error);
            }
        }
        try {
            CallSite site = (CallSite)cell.get();
            return (String)site.getTarget().invokeExact(seedBase, seedKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * This follows the same pattern, using cell slot 4.
     */
    private static String decryptThird(int seedBase, long seedKey) {
        int index = 4;
        CallSiteCell cell = CallSiteCell.cells.get(index);
        if (cell == null) {
            try {
                Object site = CallSiteCell.site(MessageRelay.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", MessageRelay.callSiteType());
                cell = CallSiteCell.keep(index, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(index, null, error);
            }
        }
        try {
            CallSite site = (CallSite)cell.get();
            return (String)site.getTarget().invokeExact(seedBase, seedKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * This follows the same pattern, using cell slot 2 and its own call site.
     */
    private static String decryptSegment(int seedBase, long seedKey) {
        int index = 2;
        CallSiteCell cell = CallSiteCell.cells.get(index);
        if (cell == null) {
            try {
                Object site = CallSiteCell.site(MessageRelay.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MessageRelay.callSiteType());
                cell = CallSiteCell.keep(index, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(index, null, error);
            }
        }
        try {
            CallSite site = (CallSite)cell.get();
            return (String)site.getTarget().invokeExact(seedBase, seedKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the handle to bootstrap method c, which every decryptX method uses. A
     * reflective failure is converted to a LinkageError by failure and cached like any other
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        int index = 1;
        CallSiteCell cell = CallSiteCell.cells.get(index);
        if (cell == null) {
            try {
                MethodType bootstrapType = MessageRelay.bootstrapType();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = lookup.findStatic(MessageRelay.class, "c", bootstrapType);
                cell = CallSiteCell.keep(index, bootstrap, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cell = CallSiteCell.keep(index, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(index, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * The (Lookup, String, MethodType) Object type must match the declared parameters of c, or
     * findStatic fails.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * The (int, long) String type is both the call-site type and the type that site checks the
     * bootstrapped target against.
     */
    private static java.lang.invoke.MethodType callSiteType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * The counts are built from shifts and bit reversals. Java takes int shift distances modulo
     * 32, so negative or large distances still give a valid rotation. encryptedCount and
     * decryptedCount size the two tables.
     */
    private static int encryptedCount = (65536 >>> 238 | 65536 << -238) & ~0;
    private static int decryptedCount = Integer.reverse(536870912);
    private static int counter = Integer.reverse(0);
    private static int startIndex = 0 >>> 204 | 0 << -204;
    private static int trimEndOffset = Integer.reverse(Integer.MIN_VALUE);
    private static int siteArgTwo = Integer.reverse(1073741824);
    private static int siteArgInt = (384 >>> 231 | 384 << -231) & ~0;
    /**
     * The key parts are combined by XOR at the call sites in relayLine to form the long key for
     * each decryption.
     */
    private static long seedKey = Long.reverse(-3234726801623731623L);
    private static long keyBits;
    private static long keyPartA = Long.reverse(-4243533118154722727L);
    private static long keyPartC = Long.reverse(-4243533118154722727L);
    private static long keyPartB = Long.reverse(-4243533118154722727L);
    private static int seedBase = Integer.reverse(0);
    private static int seedMask = -1 >>> 82 | -1 << ~82 + 1;
    private static long keyMaskB = Long.reverse(1585267068834414592L);
    private static long keyMaskD = Long.reverse(1585267068834414592L);
    private static long keyPartE = Long.reverse(1585267068834414592L);
    private static int segmentOffset = Integer.reverse(Integer.MIN_VALUE);
    private static int trimStartOffset = Integer.reverse(Integer.MIN_VALUE);
    private static int decodeIndex = 3145728 >>> 19 | 3145728 << -19;
    private static int spaceChar = (512 >>> 196 | 512 << -196) & ~0;
    private static int lastMarker = Integer.reverse(-1174405120);
    private static int firstMarker = Integer.reverse(-637534208);
    private static int lastCharOffset = 1024 >>> 106 | 1024 << ~106 + 1;
    private static int firstCharIndex = Integer.reverse(0);
    private static int minLength = 1572864 >>> 51 | 1572864 << -51;
    /**
     * Each index in decryptedCache caches the plain text of the encryptedStrings entry at the same
     * index. It must be large enough for every index passed to a.
     */
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    static {
        // The arrays must exist before initStringTable runs, because it writes into
        // encryptedStrings.
        encryptedStrings = new String[encryptedCount];
        decryptedCache = new String[decryptedCount];
        MessageRelay.initStringTable();
    }

    /**
     * The cast to T is erased, so any throwable is thrown as is without being declared. The
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each cell holds either a resolved value or the LinkageError from resolving it. Cells are
     * stored per slot and shared by all threads.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;

        static {
            // There are five slots, 0 to 4, one for each call site or handle this class resolves.
            int n = 5;
            cells = new AtomicReferenceArray(n);
        }

        CallSiteCell(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        /**
         * compareAndSet only replaces null, so the first stored cell stays. A thread that loses
         * the race drops its own cell and returns the winner, so every caller sees one result.
         */
        static CallSiteCell keep(int n, Object object, LinkageError linkageError) {
            CallSiteCell expected = null;
            CallSiteCell callSiteCell = new CallSiteCell(object, linkageError);
            cells.compareAndSet(n, expected, callSiteCell);
            return cells.get(n);
        }

        Object get() {
            // A stored error is thrown on every get, so a failed resolution is never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray[2] is the expected MethodType. A result that is not a CallSite, or whose
         * target type differs, raises a runtime exception. Because that exception is not an Error,
         * it is wrapped in BootstrapMethodError, while Errors from the bootstrap pass through
         * unchanged.
         */
        static /* varargs */ Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object obj = methodHandle.invokeWithArguments(objectArray);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)obj).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * The bootstrap handle must take at least two parameters with a Lookup first, or a
         * BootstrapMethodError is thrown. Its result is passed through identity for the class at
         * objectArray[2], which casts it to that class.
         */
        static /* varargs */ Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * picks the subclass: IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError. The new error
         * keeps the original cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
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
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * pass works like rethrow, letting exceptions from invokeExact propagate without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
