/*
 * Checks a login command and hands it to the session manager. A sender that is not a RemoteSession
 * gets a one-line console usage message. A remote session is checked in turn for: already logged
 * in, no arguments, missing settings, a bedrock name, the whitelist and account-count rule,
 * argument count, length, pattern, and a second argument that repeats the first. Passing every
 * check calls the session manager's login. Message text is kept as Base64 ciphertext in
 * encodedStrings; a() decrypts it on first use into decryptedCache, and each decodeCallN reaches
 * a() through a call site built by c() and cached in a CallSiteLinkage cell.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every field is static and shared by all instances, and the static block sets all of them before
 * any instance exists.
 */
public class LoginCommand6 extends AbstractCommand2 {
    private static int secondIndex;
    private static int helpIndex;
    /**
     * Evaluates to 1, the length of the console usage argument array; zeroIndex and headIndex
     * below both evaluate to 0.
     */
    private static int osSize = Integer.reverse(Integer.MIN_VALUE);
    private static int decryptedCacheSize;
    private static long headSeedB;
    private static long tailSeedB;
    private static int noArgsI;
    private static int noArgsE;
    private static int noArgsJ;
    private static long tailSeedA;
    private static int emptyIndex;
    private static int noArgsG;
    private static int noArgsK;
    /**
     * Plaintext per index, null until a() first decrypts that index; the static block gives it 6
     * slots, indices 0 to 5.
     */
    private static String[] decryptedCache;
    private static long headSeedA;
    private static long joinSeed;
    private static int encodedStringCount;
    private static long separatorSeedB;
    private static int zeroIndex = Integer.reverse(0);
    private static int joinIndex;
    private static long emptySeedB;
    private static int flagValue;
    private static long separatorSeedA;
    private static int singleSize;
    private static int separatorIndex;
    /**
     * Only initEncryptedStrings sets this, and it XORs it with the same constant that a() folds
     * into each seed.
     */
    private static long cipherKey;
    private static int noArgsF;
    private static int noArgsA;
    private static int tailIndex;
    private static int singleIndex;
    private static int noArgsC;
    private static long helpSeedA;
    private static int firstIndex;
    private static int noArgsB;
    /**
     * Base64 ciphertext per index, filled by initEncryptedStrings and read by a(); it must line up
     * index for index with decryptedCache.
     */
    private static String[] encodedStrings;
    private static long emptySeedA;
    private static int noArgsH;
    private static int noArgsD;
    private static int headIndex = Integer.reverse(0);
    private static long helpSeedB;
    private static int singleArgCount;

    /**
     * Passes the context to the superclass before calling the inherited initialize(), so the
     * plugin field used in onCommand comes from the superclass.
     */
    public LoginCommand6(CommandContext ctx) {
        super(ctx);
        initialize();
    }

    /**
     * Each rejecting branch sends one message and returns at once, so the checks run in a fixed
     * order and only the first failing one is reported.
     */
    @Override
    public void onCommand(CommandSender2 sender, String label, String[] args) {
        Messages msg;
        Object[] msgargs;
        // Any sender that is not a remote session, such as a console, gets CONSOLE_USAGE and never
        // reaches the account lookups below.
        if (!(sender instanceof RemoteSession)) {
            msg = Messages.CONSOLE_USAGE;
            msgargs = new Object[osSize];
            // The single argument is decoded string 0, then string 1 if arguments were given or
            // string 2 if not, then the arguments joined with string 3. With no arguments the join
            // yields an empty string.
            msgargs[zeroIndex] = (Object)decodeCall0((int)headIndex, (long)(headSeedA ^ headSeedB)) + (args.length > 0 ? decodeCall1((int)tailIndex, (long)(tailSeedA ^ tailSeedB)) : decodeCall2((int)emptyIndex, (long)(emptySeedA ^ emptySeedB))) + String.join((String)decodeCall3((int)LoginCommand6.joinIndex, (long)joinSeed), (CharSequence[])args);
            CommandRunner.sendMessage(sender, msg, msgargs);
            return;
        }
        RemoteSession player = (RemoteSession)sender;
        AttributeHolder account = this.plugin.getAccounts().forPlayer(player);
        // A session that is already logged in gets a warning sound and failure feedback; nothing
        // about the account changes.
        if (account.getSession().hasStatus(AuthStatus2.LOGGED_IN)) {
            CommandRunner.sendMessage(player, Messages.ALREADY_LOGGED_IN, new Object[noArgsA]);
            CommandRunner.playSound(player, SoundEffect.WARNING);
            CommandRunner.sendFeedback(player, Feedback.FAILURE);
            return;
        }
        // With no arguments the handler answers with a channel message instead of a usage error.
        if (args.length == 0) {
            ChannelMessenger chatSender = ChannelMessenger.create(this.plugin, player);
            // The callback sends the lower-cased label plus decoded string 5 to the default
            // channel. Locale.ENGLISH keeps the lower-casing the same whatever the server's
            // default locale is.
            CommandRunner.sendMessage(player, Messages.CHANNEL_MESSAGE, s -> chatSender.sendToDefault(s, label.toLowerCase(Locale.ENGLISH) + decodeCall4((int)LoginCommand6.helpIndex, (long)(LoginCommand6.helpSeedA ^ LoginCommand6.helpSeedB))), new Object[noArgsB]);
            return;
        }
        AccountRecord2 data = account.getSettings();
        // An account holder without stored settings counts as not registered; the later checks
        // read fields from data, so this test must come first.
        if (data == null) {
            CommandRunner.sendMessage(player, Messages.NOT_REGISTERED, new Object[noArgsC]);
            CommandRunner.sendFeedback(player, Feedback.FAILURE);
            return;
        }
        // A stored bedrock name rejects the command with an error sound.
        if (data.hasBedrockName()) {
            CommandRunner.sendMessage(player, Messages.BEDROCK_NAME_SET, new Object[noArgsD]);
            CommandRunner.playSound(player, SoundEffect.ERROR);
            CommandRunner.sendFeedback(player, Feedback.FAILURE);
            return;
        }
        AuthMode status = data.getStatus();
        // PREMIUM and CRACKED accounts skip the whitelist and account-count block below; every
        // other status goes through it.
        boolean willTransform = status == AuthMode.PREMIUM || status == AuthMode.CRACKED;
        if (!willTransform) {
            String username = player.getPlayerName();
            // The block only applies when the whitelist is enabled and the player's name is not on
            // it; otherwise the registry is never consulted.
            if (Settings.WHITELIST_ENABLED.isEnabled() && !Settings.WHITELIST.getValue(new Object[noArgsE]).contains(username)) {
                SessionGroup2 entries = this.plugin.getRegistry().find(username);
                if (entries == null) {
                    CommandRunner.sendMessage(player, Messages.NOT_REGISTERED, new Object[noArgsF]);
                    CommandRunner.sendFeedback(player, Feedback.FAILURE);
                    return;
                }
                // Once the entries reach the configured maximum, the player receives the list of
                // existing names instead of proceeding.
                if (entries.sizeReaches(Settings.MAX_ACCOUNTS.get())) {
                    msgargs = new Object[LoginCommand6.singleSize];
                    // singleSize is 1 and singleIndex is 0, so the names joined with decoded
                    // string 4 form the only message argument.
                    msgargs[LoginCommand6.singleIndex] = entries.getEntries().stream().map(AccountNameEntry::getName).collect(Collectors.joining((String)decodeCall5((int)LoginCommand6.separatorIndex, (long)(LoginCommand6.separatorSeedA ^ LoginCommand6.separatorSeedB))));
                    CommandRunner.sendMessage(player, Messages.ACCOUNT_LIST, msgargs);
                    CommandRunner.sendFeedback(player, Feedback.FAILURE);
                    return;
                }
            }
        }
        // singleArgCount evaluates to 1. Exactly one argument gets USAGE, so two or more continue,
        // which makes the args[1] read below valid. Arguments past the second are ignored.
        if (args.length == LoginCommand6.singleArgCount) {
            CommandRunner.sendMessage(player, Messages.USAGE, new Object[LoginCommand6.noArgsG]);
            CommandRunner.sendFeedback(player, Feedback.FAILURE);
            return;
        }
        // firstIndex evaluates to 0, so the first argument is taken as the password.
        String password = args[LoginCommand6.firstIndex];
        int passwordLength = password.length();
        // Both bounds are inclusive. If the minimum is 4 and the maximum is 16, lengths 4 to 16
        // pass.
        if (passwordLength < Settings.MIN_NAME_LENGTH.get()) {
            CommandRunner.sendMessage(player, Messages.TOO_SHORT, new Object[LoginCommand6.noArgsH]);
            CommandRunner.sendFeedback(player, Feedback.FAILURE);
            return;
        }
        if (passwordLength > Settings.MAX_NAME_LENGTH.get()) {
            CommandRunner.sendMessage(player, Messages.TOO_LONG, new Object[LoginCommand6.noArgsI]);
            CommandRunner.sendFeedback(player, Feedback.FAILURE);
            return;
        }
        // matches() requires the whole password to fit the configured pattern, not just a part of
        // it.
        if (Settings.NAME_PATTERN_ENABLED.isEnabled() && !AuthConfig.getPasswordPattern().matcher(password).matches()) {
            CommandRunner.sendMessage(player, Messages.INVALID_NAME, new Object[LoginCommand6.noArgsJ]);
            CommandRunner.sendFeedback(player, Feedback.FAILURE);
            return;
        }
        // secondIndex evaluates to 1: 32768 >>> 15 is 1, and 32768 << -15 shifts by 17, which
        // overflows to 0. Both typed copies must be equal, case included.
        if (!password.equals(args[LoginCommand6.secondIndex])) {
            CommandRunner.sendMessage(player, Messages.PASSWORD_MISMATCH, new Object[LoginCommand6.noArgsK]);
            CommandRunner.playSound(player, SoundEffect.ERROR);
            CommandRunner.sendFeedback(player, Feedback.FAILURE);
            return;
        }
        // flagValue evaluates to 1, so the last argument to login is true.
        this.plugin.getSessions().login(data, player, account, password, LoginCommand6.flagValue != 0);
    }

    // Bootstrap for the string call sites; binds them to the static method "a" by name.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Looks up the static method with the decoded descriptor, adapts it with asType to the
            // type the call site asked for, here (int, long) returning String, and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(caller.findStatic(LoginCommand6.class, new String((byte[])new byte[]{(byte)97}, StandardCharsets.UTF_8), (MethodType)MethodType.fromMethodDescriptorString((String)StringDecoder7.A((String)"\u016f\u0191\u0193\u0173\u0197\u01b6\u01ae\u01c4\u01b0\u017f\u01bd\u01b3\u01c1\u01bb\u0184\u01a9\u01cb\u01ca\u01c2\u01c8\u01c2\u0197", (byte)100, (int)65), (ClassLoader)LoginCommand6.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.A((String)"\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u0517\u0501\u051e\u0517\u051e\u0517\u0504\u0517\u0517\u050a\u0514\u050c\u050c\u051c\u0521\u01a1", (byte)100, (int)65) + name + StringDecoder7.B((String)"\u0181", (byte)100, (int)66) + type.toString(), e);
        }
    }

    /**
     * Called once, at the end of the static block, after encodedStrings has been allocated; it
     * throws on any crypto failure.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKey = 3351641130357724449L;
            // Derives the working key by XOR with the constant that a() also uses.
            long currentKey = cipherKey ^ 0x490fe2b7316a590aL;
            Cipher nativeCipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (67 + 2),
                    (byte) (25 + 58), (byte) (18 + 29), 67, (byte) (19 + 47), 67, (byte) (19 + 28), (byte) (28 + 52),
                    (byte) (62 + 13), (byte) (46 + 21), (byte) (23 + 60), (byte) (18 + 35), (byte) (76 + 4),
                    (byte) (9 + 88), (byte) (50 + 50), (byte) (16 + 84), (byte) (82 + 23), (byte) (47 + 63),
                    (byte) (99 + 4)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (35 + 34), 83},
                    StandardCharsets.UTF_8));
            // Splits the long into 8 bytes, most significant first. Byte i is the long shifted
            // left by 8 × i and then down by 56, so 0x0102030405060708 yields 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(currentKey >>> 56);
            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)(currentKey << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            nativeCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With index 0, case 0 stores six entries, indices 0 to 5, which matches
            // encodedStringCount and the indices used in onCommand.
            for (int index = 0; index < 1; ++index) {
                switch (index) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D((String)"\u0538\u0517\u052c\u050d\u053d\u0509\u052d\u0532\u053d\u0542\u0502\u0539\u0524\u0526\u050f\u051a\u0519\u0542\u0505\u051b\u0517\u0500\u054a\u0518\u0507\u052b\u0523\u0528\u050e\u050f\u052a\u0548", (byte)(17 + 72), (int)68);
                        encodedStrings[1] = StringDecoder7.D((String)"\u0532\u04ec\u053a\u04fb\u0535\u04f4\u0540\u051a\u051b\u053e\u0535\u0508", (byte)(17 + 72), (int)68);
                        encodedStrings[2] = StringDecoder7.F((String)"\u054d\u0546\u0567\u054a\u054b\u058c\u054c\u0554\u0596\u058a\u0560\u055d", (byte)(17 + 72), (int)70);
                        encodedStrings[3] = StringDecoder7.B((String)"\u01a3\u015d\u01ab\u016c\u01a6\u0165\u01b1\u018b\u018c\u01af\u01a6\u0179", (byte)(17 + 72), (int)66);
                        encodedStrings[4] = StringDecoder7.C((String)"\u0512\u051a\u050b\u052f\u0505\u04f9\u04f8\u051e\u050e\u0533\u0517\u0508", (byte)(17 + 72), (int)67);
                        encodedStrings[5] = StringDecoder7.E((String)"\u0587\u0541\u058f\u0550\u058a\u0549\u0595\u056f\u0570\u0593\u058a\u055d", (byte)(17 + 72), (int)69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E((String)"\u058d\u056c\u0581\u0562\u0592\u055e\u0582\u0587\u0592\u0597\u0557\u058e\u0579\u057b\u0564\u056f\u056e\u0597\u055a\u0570\u056c\u055f\u0574\u059f\u0593\u0584\u0564\u0592\u059e\u0587\u05a4\u056b", (byte)(0x4E - -11), (int)69);
                        encodedStrings[1] = StringDecoder7.A((String)"\u0173\u019f\u0196\u016d\u019b\u019a\u0188\u0180\u019f\u017d\u01b2\u0179", (byte)(8 + 81), (int)65);
                        encodedStrings[2] = StringDecoder7.B((String)"\u01a7\u0195\u01ac\u0164\u0180\u01a3\u01af\u019a\u019e\u019d\u0190\u0179", (byte)(71 + 18), (int)66);
                        encodedStrings[3] = StringDecoder7.B((String)"\u019d\u01a8\u01a4\u0179\u0160\u0169\u0170\u018f\u0193\u0171\u0190\u0179", (byte)(82 + 7), (int)66);
                        encodedStrings[4] = StringDecoder7.F((String)"\u056d\u0541\u0586\u057e\u0551\u0566\u0569\u0585\u0596\u056c\u0578\u055d", (byte)(46 + 43), (int)70);
                        encodedStrings[5] = StringDecoder7.B((String)"\u015c\u01ab\u01a9\u015f\u016c\u018b\u016e\u019a\u01ae\u01a1\u0173\u0179", (byte)(20 + 69), (int)66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F((String)"\u056f\u0563\u0583\u0587\u055d\u0572\u058d\u056a\u0574\u0573\u0579\u0565\u059b\u057c\u0593\u055a\u057e\u0567\u0575\u0599\u0590\u0591\u0568\u0569", (byte)(47 + 42), (int)70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F((String)"\u0546\u0583\u0549\u0565\u0593\u0549\u054f\u0572\u0592\u054f\u0560\u055d", (byte)(12 + 77), (int)70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable undeclared) {
            // rethrow lets checked crypto exceptions leave unchanged; thrown from the static
            // block, they fail class initialization.
            throw rethrow(undeclared);
        }
    }

    // Looked up by name from c(); decrypts and caches the string at the given index.
    private static String a(int decodeIndex, long firstk) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass a seed pair already XORed together; a() then folds in 68 and the shared
        // constant to get the decryption key.
        long keys = firstk ^ 68L ^ 0x490fe2b7316a590aL;
        // Only the first call for an index decrypts; later calls return the cached string. An
        // index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        if (decryptedCache[decodeIndex] == null) {
            Cipher decoder;
            SecretKeyFactory keyFactory;
            try {
                decoder = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (35 + 34),
                        (byte) (40 + 43), (byte) (22 + 25), (byte) (7 + 60), 66, 67, (byte) (21 + 26), (byte) (72 + 8),
                        (byte) (41 + 34), (byte) (55 + 12), (byte) (64 + 19), (byte) (34 + 19), (byte) (16 + 64),
                        (byte) (68 + 29), (byte) (87 + 13), (byte) (89 + 11), (byte) (34 + 71), (byte) (53 + 57),
                        (byte) (72 + 31)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (10 + 73)},
                        StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A missing cipher or key factory becomes a RuntimeException, so the checked
                // lookup exceptions need not be declared.
                throw new RuntimeException(StringDecoder7.D((String)"\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08e1\u08cb\u08e8\u08e1\u08e8\u08e1\u08ce\u08e1\u08e1\u08d4\u08de\u08d6\u08d6\u08e6\u08eb", (byte)116, (int)68));
            }
            // Same big-endian byte split as in initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keys >>> 56);
            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)(keys << index * 8 >>> 56);
            }
            // Decrypt mode with an all-zero IV, the same setup as in initEncryptedStrings.
            decoder.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the result as UTF-8. Padding
            // or block-size errors propagate as the declared checked exceptions.
            decryptedCache[decodeIndex] = new String(decoder.doFinal(Base64.getDecoder().decode(encodedStrings[decodeIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[decodeIndex];
    }

    /**
     * The unchecked cast to T throws the original throwable unchanged while the compiler treats it
     * as unchecked. The return type lets callers write throw rethrow(x); the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Reaches a() through a lazily linked call site kept in cell 0; decodeCall1 to decodeCall5
     * follow the same pattern with their own cells.
     */
    private static String decodeCall0(int id, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        // Two threads may both link at once. keep stores only the first result, so all callers end
        // up sharing one call site.
        if (link == null) {
            try {
                Object CallSiteObj = CallSiteLinkage.site((MethodHandle)LoginCommand6.bootstrapHandle(), (MethodHandles.Lookup)MethodHandles.lookup(), (String)"\u3e80", (MethodType)LoginCommand6.stringCallType());
                link = CallSiteLinkage.keep((int)0, (Object)CallSiteObj, null);
            }
            catch (LinkageError error) {
                // A linking failure is stored too, so every later call rethrows the same
                // LinkageError from get() instead of retrying.
                link = CallSiteLinkage.keep((int)0, null, (LinkageError)error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) returning String type; the argument types
            // and the String cast match what stringCallType passed to site().
            return (String)((CallSite)link.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            // Any failure from the call, including the checked crypto exceptions of a(), is
            // rethrown unchanged by pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c(), which every decodeCallN uses as its bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                // findStatic needs bootstrapType to match c's signature exactly.
                MethodHandle handle = MethodHandles.lookup().findStatic(LoginCommand6.class, "c", LoginCommand6.bootstrapType());
                link = CallSiteLinkage.keep((int)1, (Object)handle, null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being cached.
                link = CallSiteLinkage.keep((int)1, null, (LinkageError)CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep((int)1, null, (LinkageError)error);
            }
        }
        return (MethodHandle)link.get();
    }

    /**
     * Builds (Lookup, String, MethodType) returning Object, the signature of c().
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The type (int, long) returning String; site() requires the call site's target to have
     * exactly this type.
     */
    private static MethodType stringCallType() {
        Class<?>[] args = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Uses cell 2.
     */
    private static String decodeCall1(int id, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                Object CallSiteObj = CallSiteLinkage.site((MethodHandle)LoginCommand6.bootstrapHandle(), (MethodHandles.Lookup)MethodHandles.lookup(), (String)"\u3e83", (MethodType)LoginCommand6.stringCallType());
                link = CallSiteLinkage.keep((int)2, (Object)CallSiteObj, null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep((int)2, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3.
     */
    private static String decodeCall2(int id, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                Object CallSiteObj = CallSiteLinkage.site((MethodHandle)LoginCommand6.bootstrapHandle(), (MethodHandles.Lookup)MethodHandles.lookup(), (String)"\u3e86", (MethodType)LoginCommand6.stringCallType());
                link = CallSiteLinkage.keep((int)3, (Object)CallSiteObj, null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep((int)3, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4.
     */
    private static String decodeCall3(int id, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                Object CallSiteObj = CallSiteLinkage.site((MethodHandle)LoginCommand6.bootstrapHandle(), (MethodHandles.Lookup)MethodHandles.lookup(), (String)"\u3e89", (MethodType)LoginCommand6.stringCallType());
                link = CallSiteLinkage.keep((int)4, (Object)CallSiteObj, null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep((int)4, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5. It passes the same name string as decodeCall0 but has its own cell, so it links
     * its own call site.
     */
    private static String decodeCall4(int id, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                Object CallSiteObj = CallSiteLinkage.site((MethodHandle)LoginCommand6.bootstrapHandle(), (MethodHandles.Lookup)MethodHandles.lookup(), (String)"\u3e80", (MethodType)LoginCommand6.stringCallType());
                link = CallSiteLinkage.keep((int)5, (Object)CallSiteObj, null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep((int)5, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6.
     */
    private static String decodeCall5(int id, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                Object CallSiteObj = CallSiteLinkage.site((MethodHandle)LoginCommand6.bootstrapHandle(), (MethodHandles.Lookup)MethodHandles.lookup(), (String)"\u3e8c", (MethodType)LoginCommand6.stringCallType());
                link = CallSiteLinkage.keep((int)6, (Object)CallSiteObj, null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep((int)6, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        // Each SeedA and SeedB pair in this block uses the same two constants, so head, tail,
        // empty, separator and help all XOR to one seed; joinSeed is a different single value.
        LoginCommand6.headSeedA = Long.reverse(-8887306627333045900L);
        LoginCommand6.headSeedB = Long.reverse(2449958197289549824L);
        // The shift distance 222 is masked to 30, so 2^30 >>> 30 is 1. The distance -222 is masked
        // to 2, so 2^30 << 2 overflows to 0. tailIndex is 1.
        LoginCommand6.tailIndex = 1073741824 >>> 222 | 1073741824 << -222;
        LoginCommand6.tailSeedA = Long.reverse(-8887306627333045900L);
        LoginCommand6.tailSeedB = Long.reverse(2449958197289549824L);
        // Reversing 2^30 moves bit 30 to bit 1, so emptyIndex is 2.
        LoginCommand6.emptyIndex = Integer.reverse(1073741824);
        LoginCommand6.emptySeedA = Long.reverse(-8887306627333045900L);
        LoginCommand6.emptySeedB = Long.reverse(2449958197289549824L);
        // 96 >>> 5 is 3, and 96 << 27 overflows to 0, so joinIndex is 3.
        LoginCommand6.joinIndex = 96 >>> 37 | 96 << -37;
        LoginCommand6.joinSeed = Long.reverse(-6437348430043496076L);
        // Every noArgs field evaluates to 0, so those message calls pass empty argument arrays.
        LoginCommand6.noArgsA = (0 >>> 97 | 0 << -97) & -1;
        LoginCommand6.noArgsB = Integer.reverse(0);
        LoginCommand6.noArgsC = 0 >>> 10 | 0 << -10;
        LoginCommand6.noArgsD = 0 >>> 104 | 0 << -104;
        LoginCommand6.noArgsE = Integer.reverse(0);
        LoginCommand6.noArgsF = Integer.reverse(0);
        // singleSize is 1 and singleIndex is 0.
        LoginCommand6.singleSize = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand6.singleIndex = (0 >>> 198 | 0 << ~198 + 1) & -1;
        // 16384 >>> 12 is 4, and 16384 << 20 overflows to 0, so separatorIndex is 4.
        LoginCommand6.separatorIndex = 16384 >>> 204 | 16384 << ~204 + 1;
        LoginCommand6.separatorSeedA = Long.reverse(-8887306627333045900L);
        LoginCommand6.separatorSeedB = Long.reverse(2449958197289549824L);
        // singleArgCount is 1; this value decides where the usage check in onCommand fires.
        LoginCommand6.singleArgCount = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand6.noArgsG = Integer.reverse(0);
        LoginCommand6.firstIndex = Integer.reverse(0);
        LoginCommand6.noArgsH = Integer.reverse(0);
        LoginCommand6.noArgsI = Integer.reverse(0);
        LoginCommand6.noArgsJ = Integer.reverse(0);
        LoginCommand6.secondIndex = 32768 >>> 15 | 32768 << -15;
        LoginCommand6.noArgsK = (0 >>> 19 | 0 << -19) & -1;
        // flagValue is 1, which onCommand turns into true.
        LoginCommand6.flagValue = Integer.reverse(Integer.MIN_VALUE);
        // -1610612736 is 0xA0000000, with bits 31 and 29 set. Reversed, these become bits 0 and 2,
        // so helpIndex is 5.
        LoginCommand6.helpIndex = Integer.reverse(-1610612736);
        LoginCommand6.helpSeedA = Long.reverse(-8887306627333045900L);
        LoginCommand6.helpSeedB = Long.reverse(2449958197289549824L);
        // 1610612736 is 0x60000000; reversing bits 30 and 29 gives bits 1 and 2, so
        // decryptedCacheSize is 6.
        LoginCommand6.decryptedCacheSize = Integer.reverse(1610612736);
        // 12 >>> 1 is 6, and 12 << 31 overflows to 0, so encodedStringCount is 6.
        LoginCommand6.encodedStringCount = (12 >>> 161 | 12 << -161) & -1;
        // Both arrays must exist before initEncryptedStrings writes into encodedStrings and before
        // any a() call.
        decryptedCache = new String[LoginCommand6.decryptedCacheSize];
        encodedStrings = new String[LoginCommand6.encodedStringCount];
        LoginCommand6.initEncryptedStrings();
    }

    /**
     * Holds either a linked object or the LinkageError from linking it, never replaced once stored
     * in a cell.
     */
    private static final class CallSiteLinkage {
        /**
         * Seven cells: 0 and 2 to 6 for decodeCall0 to decodeCall5, and 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet installs the entry only into an empty cell. The method then returns
         * whatever the cell holds, so a thread that lost a race gets the winner's entry.
         */
        static CallSiteLinkage keep(int n, Object instance, LinkageError exception) {
            cells.compareAndSet(n, null, new CallSiteLinkage(instance, exception));
            return cells.get(n);
        }

        /**
         * Throws the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap with lookup, name and type, and accepts only a CallSite whose target
         * type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object created = bootstrap.invokeWithArguments(args);
                if (created instanceof CallSite) {
                    // args[2] is the MethodType the decodeCall methods passed in.
                    if (((CallSite)created).getTarget().type().equals(args[2])) {
                        return created;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            }
            catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, then returns its
         * result as a value of the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity().invoke converts the bootstrap result to the class in args[2]. A value
                // of the wrong type throws ClassCastException, which is wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class)((Class)args[2])).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the decodeCall methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
