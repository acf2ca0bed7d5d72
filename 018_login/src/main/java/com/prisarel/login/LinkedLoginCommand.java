/*
 * Handles a login command for a player who is not yet logged in by finding which account stores
 * hold a link for that player's account and acting on how many there are. With none it sends an
 * error, with one it forwards the call to that store's login command, and with two or more it
 * prints a selection message with one clickable line per store. Each literal text piece comes from
 * a decryptLinkedN helper, which links once through CallSiteLinkage to a bootstrap handle for c,
 * which binds a MutableCallSite to a. a decrypts the entry of encrypted at the given index and
 * keeps it in cache, so initStrings, run by the static initializer, must fill encrypted before any
 * helper is called. Link results and link failures are kept per slot in CallSiteLinkage.cells, so
 * once a slot is filled its helper reuses it instead of resolving again.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LinkedLoginCommand extends AbstractCommand2 {

    // Obfuscated constants used as indices, array sizes and string keys
    private static int zeroArgsA = 0 >>> 83 | 0 << -83;
    /**
     * Also 0, giving the already-logged-in message an empty argument array.
     */
    private static int zeroArgsB = Integer.reverse(0);
    /**
     * Evaluates to 0, so the store scan starts at the first enum constant.
     */
    private static int startIndex = Integer.reverse(0);
    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1, so the nothing-linked message gets a
     * one-element argument array.
     */
    private static int singleArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int zeroSlot = 0 >>> 99 | 0 << ~99 + 1;
    /**
     * Evaluates to 0, the table index that decryptLinked0 hands to a as its id.
     */
    private static int siteKey0Int = Integer.reverse(0);
    private static long siteKey0Long = Long.reverse(-3057837931901179970L);
    /**
     * Evaluates to 0, the only element of a one-store list.
     */
    private static int zeroIndex = Integer.reverse(0);
    /**
     * Int shifts use only the low five bits of the distance, so this is 2^20 rotated right by 20,
     * which is 1: the WITH_ARGUMENT path wants exactly one argument.
     */
    private static int expectedArgCount = (1048576 >>> 52 | 1048576 << ~52 + 1) & ~0;
    /**
     * 2^24 rotated right by 24 (120 mod 32) gives 1, so the usage message gets a single argument.
     */
    private static int usageArgCount = (16777216 >>> 120 | 16777216 << ~120 + 1) & ~0;
    private static int usageArgIndex = (0 >>> 5 | 0 << ~5 + 1) & ~0;
    /**
     * Both shift distances reduce to 0 modulo 32, so this is 1 | 1 = 1, the index decryptLinked1
     * passes to a.
     */
    private static int siteKey1Int = (1 >>> 32 | 1 << ~32 + 1) & ~0;
    private static long siteKey1LongA = Long.reverse(3571460719588190142L);
    private static long siteKey1LongB = Long.reverse(-2017612633061982208L);
    /**
     * Reversing bit 30 lands on bit 1, giving index 2 for decryptLinked2.
     */
    private static int siteKey2Int = Integer.reverse(1073741824);
    private static long siteKey2LongA = Long.reverse(3571460719588190142L);
    private static long siteKey2LongB = Long.reverse(-2017612633061982208L);
    /**
     * 3145728 is 3 * 2^20; rotating right by 20 (244 mod 32) gives 3, and siteKey3IntB is -1, so
     * the AND at the call site yields index 3.
     */
    private static int siteKey3IntA = 3145728 >>> 244 | 3145728 << -244;
    private static int siteKey3IntB = -1 >>> 211 | -1 << ~211 + 1;
    private static long siteKey3Long = Long.reverse(-3057837931901179970L);
    /**
     * Reversing 2^29 gives 4, the index used by decryptLinked4.
     */
    private static int siteKey4Int = Integer.reverse(536870912);
    private static long siteKey4LongA = Long.reverse(3571460719588190142L);
    private static long siteKey4LongB = Long.reverse(-2017612633061982208L);
    /**
     * Evaluates to 1: one extra leading slot in the forwarded argument array.
     */
    private static int extraSlots = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Evaluates to 0, the slot that receives the inserted value.
     */
    private static int firstSlot = 0 >>> 130 | 0 << ~130 + 1;
    private static int siteKey5IntA = Integer.reverse(-1610612736);
    private static int siteKey5IntB = -1 >>> 147 | -1 << ~147 + 1;
    private static long siteKey5Long = Long.reverse(-3057837931901179970L);
    /**
     * Evaluates to 0, so copying starts at the first user argument.
     */
    private static int copyStart = (0 >>> 120 | 0 << -120) & ~0;
    /**
     * Evaluates to 1, so each user argument lands one position to the right of where it was.
     */
    private static int copyDest = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Evaluates to 0, so the selection message is fetched with no format arguments.
     */
    private static int noFormatArgs = (0 >>> 104 | 0 << ~104 + 1) & ~0;
    /**
     * 192 rotated right by 6 (102 mod 32) gives 3, so lines of three characters or fewer never
     * count as templates.
     */
    private static int minLength = (192 >>> 102 | 192 << -102) & ~0;
    private static int siteKey6Int = -2147483647 >>> 222 | -2147483647 << -222;
    private static long siteKey6LongA = Long.reverse(3571460719588190142L);
    private static long siteKey6LongB = Long.reverse(-2017612633061982208L);
    private static int siteKey7Int = Integer.reverse(-536870912);
    private static long siteKey7Long = Long.reverse(-3057837931901179970L);
    private static int siteKey8IntA = Integer.reverse(268435456);
    private static int siteKey8IntB = Integer.reverse(-1);
    private static long siteKey8Long = Long.reverse(-3057837931901179970L);
    /**
     * 2^26 rotated right by 26 gives 1, so start points one character past where the first
     * searched fragment was found.
     */
    private static int indexOffset = (67108864 >>> 250 | 67108864 << ~250 + 1) & ~0;
    private static int siteKey9IntA = Integer.reverse(-1879048192);
    private static int siteKey9IntB = Integer.reverse(-1);
    private static long siteKey9Long = Long.reverse(-3057837931901179970L);
    /**
     * Evaluates to 1; a span of one character or less between start and end is rejected.
     */
    private static int minSpan = Integer.reverse(Integer.MIN_VALUE);
    private static int siteKey10IntA = Integer.reverse(1342177280);
    private static int siteKey10IntB = (-1 >>> 90 | -1 << -90) & ~0;
    private static long siteKey10Long = Long.reverse(-3057837931901179970L);
    private static int zeroIndex2 = Integer.reverse(0);
    private static int siteKey11Int = 176 >>> 228 | 176 << ~228 + 1;
    private static long siteKey11LongA = Long.reverse(3571460719588190142L);
    private static long siteKey11LongB = Long.reverse(-2017612633061982208L);
    private static int siteKey12Int = Integer.reverse(805306368);
    private static long siteKey12LongA = Long.reverse(3571460719588190142L);
    private static long siteKey12LongB = Long.reverse(-2017612633061982208L);
    private static int siteKey13Int = (872415232 >>> 154 | 872415232 << -154) & ~0;
    private static long siteKey13LongA = Long.reverse(3571460719588190142L);
    private static long siteKey13LongB = Long.reverse(-2017612633061982208L);
    /**
     * Evaluates to 0, so the prefix is taken from the very start of the line.
     */
    private static int substringStart = Integer.reverse(0);
    /**
     * Evaluates to 1; subtracted from start it restores the found index, so the prefix stops just
     * before the fragment.
     */
    private static int indexAdjust = Integer.reverse(Integer.MIN_VALUE);
    private static int siteKey14Int = Integer.reverse(1879048192);
    private static long siteKey14Long = Long.reverse(-3057837931901179970L);
    /**
     * 2^13 rotated right by 13 gives 1; used to test whether end is the last index of the line.
     */
    private static int tailOffset = (8192 >>> 237 | 8192 << -237) & ~0;
    private static int siteKey15Int = Integer.reverse(-268435456);
    private static long siteKey15Long = Long.reverse(-3057837931901179970L);
    private static int siteKey16Int = Integer.reverse(134217728);
    private static long siteKey16Long = Long.reverse(-3057837931901179970L);
    private static int siteKey17Int = 2176 >>> 135 | 2176 << -135;
    private static long siteKey17LongA = Long.reverse(3571460719588190142L);
    private static long siteKey17LongB = Long.reverse(-2017612633061982208L);
    private static int siteKey18Int = 1152 >>> 230 | 1152 << -230;
    private static long siteKey18Long = Long.reverse(-3057837931901179970L);
    private static int siteKey19Int = 19 >>> 160 | 19 << ~160 + 1;
    private static long siteKey19LongA = Long.reverse(3571460719588190142L);
    private static long siteKey19LongB = Long.reverse(-2017612633061982208L);
    private static int siteKey20Int = (20480 >>> 42 | 20480 << -42) & ~0;
    private static long siteKey20LongA = Long.reverse(3571460719588190142L);
    private static long siteKey20LongB = Long.reverse(-2017612633061982208L);
    /**
     * Reversing bit 30 gives 2: the template is formatted with the store name and the command
     * name.
     */
    private static int pairArgCount = Integer.reverse(1073741824);
    /**
     * Evaluates to 0, the slot for the capitalized store name.
     */
    private static int storeNameSlot = 0 >>> 242 | 0 << ~242 + 1;
    /**
     * 2^21 rotated right by 21 gives 1, so the command name fills the second format slot.
     */
    private static int commandNameSlot = (2097152 >>> 245 | 2097152 << -245) & ~0;

    /**
     * Set at the start of initStrings and folded into the key bytes that initStrings derives.
     */
    private static long initialSeed;
    /**
     * 672 is 21 * 2^5; rotated right by 5 (197 mod 32) it gives 21 entries.
     */
    private static int cacheCount = 672 >>> 197 | 672 << ~197 + 1;
    /**
     * 2688 is 21 * 2^7; rotated right by 7 (71 mod 32) it also gives 21, so both tables share
     * indices 0 to 20.
     */
    private static int encryptedCount = (2688 >>> 71 | 2688 << ~71 + 1) & ~0;
    /**
     * Decrypted text per index, filled on first use by a; a null entry means that index has not
     * been decrypted yet.
     */
    private static String[] cache = new String[cacheCount];
    /**
     * Base64 text per index, filled by initStrings and read by a.
     */
    private static String[] encrypted = new String[encryptedCount];

    static {
        // Runs during class initialization, so encrypted is filled before any decryptLinkedN call
        // can reach a.
        initStrings();
    }

    /**
     * Rejects senders that are not a RemoteSession and players already logged in. It then gathers
     * the account stores linked to the player's account and either reports that none is linked,
     * forwards to the single store's login command, or lists one clickable choice per store.
     * Fragments come from decryptLinkedN, so a failure there surfaces as an exception from this
     * method.
     */
    @Override
    protected void execute(CommandSender2 sender, String alias, String[] args) {
        // Any sender that is not a RemoteSession gets the players-only error; the cast below
        // depends on this check.
        if (!(sender instanceof RemoteSession)) {
            MessageHelper.send(sender, ErrorMessage.PLAYERS_ONLY, new Object[zeroArgsA]);
            return;
        }

        RemoteSession player = (RemoteSession) sender;
        SessionManager sessionManager = plugin.getSessionManager();
        // A logged-in player gets the error text plus a denied sound and denied feedback, and no
        // store is consulted.
        if (sessionManager.isLoggedIn(player)) {
            MessageHelper.send(player, ErrorMessage.ALREADY_LOGGED_IN, new Object[zeroArgsB]);
            MessageHelper.playSound(player, SoundType.DENIED);
            MessageHelper.sendFeedback(player, Feedback.DENIED);
            return;
        }

        // The account comes from the player's session, and every store check below runs against
        // it.
        Account account = sessionManager.requireSession(player).getAccount();
        List<AccountStore> accountStores = new ArrayList<>();
        // Collects every store whose getLink result for this account is non-null, in the order
        // AccountStore.values() returns them; that order later sets the order of the clickable
        // lines.
        AccountStore[] stores = AccountStore.values();
        int length = stores.length;
        for (int index = startIndex; index < length; index++) {
            AccountStore store = stores[index];
            if (store.getLink(account) != null) {
                accountStores.add(store);
            }
        }

        // Branches on the number of linked stores; the default arm covers every count of two or
        // more.
        switch (accountStores.size()) {
            case 0: {
                Object[] messageArgs = new Object[singleArgCount];
                // The single message argument is a decrypted fragment passed to the NOTHING_LINKED
                // message.
                messageArgs[zeroSlot] = decryptLinked0(siteKey0Int, siteKey0Long);
                MessageHelper.send(sender, ErrorMessage.NOTHING_LINKED, messageArgs);
                break;
            }
            case 1: {
                AccountStore store = accountStores.get(zeroIndex);
                CommandContext context;
                // SIMPLE and WITH_ARGUMENT map to their own command contexts, and only
                // WITH_ARGUMENT checks the argument count.
                switch (store) {
                    case SIMPLE:
                        context = CommandContext.SIMPLE_LINK;
                        break;
                    case WITH_ARGUMENT:
                        context = CommandContext.ARGUMENT_LINK;
                        // expectedArgCount is 1, so with zero or two arguments the player gets a
                        // usage line and nothing is forwarded; with exactly one, control falls
                        // through to forwarding.
                        if (args.length != expectedArgCount) {
                            Object[] usageArgs = new Object[usageArgCount];
                            // The usage text joins decrypted pieces around the alias the player
                            // typed and the store's name, so it shows the alias actually used.
                            usageArgs[usageArgIndex] = decryptLinked1(siteKey1Int, siteKey1LongA ^ siteKey1LongB) + alias + decryptLinked2(siteKey2Int, siteKey2LongA ^ siteKey2LongB) + store.getName() + decryptLinked3(siteKey3IntA & siteKey3IntB, siteKey3Long);
                            MessageHelper.send(sender, ErrorMessage.INVALID_USAGE, usageArgs);
                            return;
                        }
                        break;
                    default:
                        // Any other store constant reaches this throw, whose message ends with the
                        // collected store list.
                        throw new IllegalStateException(decryptLinked4(siteKey4Int, siteKey4LongA ^ siteKey4LongB) + accountStores);
                }

                // Builds the forwarded arguments: with args ["abc"], newArgs has length 2, slot 0
                // holds a decrypted value and slot 1 holds "abc".
                String[] newArgs = new String[args.length + extraSlots];
                newArgs[firstSlot] = decryptLinked5(siteKey5IntA & siteKey5IntB, siteKey5Long);
                // Copies all user arguments into newArgs starting at index 1; with no arguments,
                // newArgs holds only the inserted value.
                System.arraycopy(args, copyStart, newArgs, copyDest, args.length);
                // Dispatches under the context's own label, not the alias the player typed.
                context.dispatch(player, context.getLabel(), newArgs);
                break;
            }
            default: {
                // One messenger is created for this player and shared by every clickable line sent
                // below.
                ChannelMessenger channelMessenger = ChannelMessenger.create(plugin, player);
                // Walks the SELECT_LINK lines for this player; a line that fails the template test
                // is sent unchanged.
                for (String line : MessageHelper.getLines(ErrorMessage.SELECT_LINK, player, new Object[noFormatArgs])) {
                    // A line counts as a template only when it has more than three characters and
                    // contains both decrypted fragments; each such line is expanded once per
                    // linked store.
                    if (line.length() > minLength && line.contains(decryptLinked6(siteKey6Int, siteKey6LongA ^ siteKey6LongB)) && line.contains(decryptLinked7(siteKey7Int, siteKey7Long))) {
                        // start is one past the first occurrence of one decrypted fragment; if
                        // that fragment is absent, indexOf gives -1 and start becomes 0.
                        int start = line.indexOf(decryptLinked8(siteKey8IntA & siteKey8IntB, siteKey8Long)) + indexOffset;
                        // end is the index of the last occurrence of another decrypted fragment,
                        // so the formattable text is what lies between start and end.
                        int end = line.lastIndexOf(decryptLinked9(siteKey9IntA & siteKey9IntB, siteKey9Long));
                        // Worked case: start 5 and end 6 give a span of 1, which throws an
                        // exception naming the entry's first key and the offending line instead of
                        // printing a choice with nothing between the two positions.
                        if (end - start <= minSpan) {
                            throw new IllegalArgumentException(decryptLinked10(siteKey10IntA & siteKey10IntB, siteKey10Long) + ErrorMessage.SELECT_LINK.getEntry().getKeys()[zeroIndex2] + decryptLinked11(siteKey11Int, siteKey11LongA ^ siteKey11LongB) + line + decryptLinked12(siteKey12Int, siteKey12LongA ^ siteKey12LongB));
                        }

                        // The prefix starts as a decrypted default and, when start is positive,
                        // becomes the text before start - 1; with the fragment found at index 4,
                        // start is 5 and the prefix is line.substring(0, 4).
                        String prefix = decryptLinked13(siteKey13Int, siteKey13LongA ^ siteKey13LongB);
                        if (start > 0) {
                            prefix = line.substring(substringStart, start - indexAdjust);
                        }

                        // The suffix also starts as a decrypted default; unless end is the last
                        // index of the line, it becomes everything from end on, so with length 20
                        // and end 12 the suffix is characters 12 to 19.
                        String suffix = decryptLinked14(siteKey14Int, siteKey14Long);
                        if (end + tailOffset != line.length()) {
                            suffix = line.substring(end);
                        }
                        // Joins the prefix, the text from start up to end, and the suffix into one
                        // template; with start 5 and end 12 the middle part is characters 5 to 11.
                        String value = prefix + line.substring(start, end) + suffix;
                        // Sends one clickable line per linked store, in collection order, each
                        // formatted from the same template.
                        accountStores.forEach(accountStore -> {
                            String name2;
                            String prefix2;
                            // Picks the command name and the click text for this store; the
                            // WITH_ARGUMENT click text also carries the store's name between
                            // decrypted pieces.
                            switch (accountStore) {
                                case SIMPLE:
                                    name2 = CommandContext.SIMPLE_LINK.getCommand().getName();
                                    prefix2 = decryptLinked15(siteKey15Int, siteKey15Long) + name2 + decryptLinked16(siteKey16Int, siteKey16Long);
                                    break;
                                case WITH_ARGUMENT:
                                    name2 = CommandContext.ARGUMENT_LINK.getCommand().getName();
                                    prefix2 = decryptLinked17(siteKey17Int, siteKey17LongA ^ siteKey17LongB) + name2 + decryptLinked18(siteKey18Int, siteKey18Long) + accountStore.getName() + decryptLinked19(siteKey19Int, siteKey19LongA ^ siteKey19LongB);
                                    break;
                                default:
                                    // Any other store constant aborts the whole listing, with that
                                    // constant in the message.
                                    throw new IllegalStateException(decryptLinked20(siteKey20Int, siteKey20LongA ^ siteKey20LongB) + accountStore);
                            }

                            // Slot 0 gets the capitalized store name and slot 1 the command name,
                            // so TextFormatter.format receives them in that order.
                            Object[] formatArgs = new Object[pairArgCount];
                            formatArgs[storeNameSlot] = TextFormatter.capitalize(accountStore.getName());
                            formatArgs[commandNameSlot] = name2;
                            // The formatted template is the visible text, and prefix2 is passed as
                            // the second argument of sendClickable.
                            channelMessenger.sendClickable(TextFormatter.format(value, formatArgs), prefix2);
                        });
                        // Skips the plain send below, so a template line is never also shown
                        // unformatted.
                        continue;
                    }
                    // A line that fails the template test goes to the player as it is.
                    player.sendMessage(line);
                }
                break;
            }
        }
    }

    /**
     * Passes the command context on to the superclass.
     */
    public LinkedLoginCommand(CommandContext commandContext) {
        super(commandContext);
    }

    // Decrypts the string with the given index once and caches the result
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two fixed values; it is turned into key bytes only on a
        // cache miss, so on a hit the key argument has no effect.
        long val = key ^ 39 ^ 0x546ebfd6bd0388a9L;
        // On a hit, the stored string is returned with no cipher work.
        if (cache[id] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // The cipher transformation and key factory names are built from byte arrays at
                // run time; both lookups share one try, so either failure is reported the same
                // way.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (33 + 36),
                        (byte) (71 + 12), 47, (byte) (29 + 38), (byte) (53 + 13), (byte) (42 + 25), (byte) (23 + 24),
                        (byte) (55 + 25), (byte) (20 + 55), (byte) (6 + 61), (byte) (44 + 39), (byte) (41 + 12),
                        (byte) (18 + 62), (byte) (31 + 66), (byte) (94 + 6), 100, (byte) (60 + 45), (byte) (45 + 65),
                        (byte) (6 + 97)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (15 + 54), 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Wraps the lookup failure in a RuntimeException, which reaches the helper's
                // caller through invokeExact and CallSiteLinkage.pass unchanged.
                throw new RuntimeException(StringDecoder7.E("\u0575\u0582\u0581\u0544\u0584\u0580\u057b\u0584\u058f\u057e\u054b\u0589\u058d\u0586\u0589\u058f\u0551\u08e4\u08e2\u08ea\u08e6\u08d9\u08db\u08bc\u08ea\u08de\u08d2\u08ec\u08c1\u08e0", (byte) 86, 0x45));
            }

            // Splits val into eight bytes, most significant first: byte 0 is the top eight bits,
            // and for i = 1 the left shift by 8 drops the top byte so the unsigned shift by 56
            // leaves the second one.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (val >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (val << i * 8 >>> 56);
            }

            // DESKeySpec takes its key from the first eight bytes of the array, which is all of it
            // here.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);

            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from the factory and the IV from an
            // eight-byte array.
            cipher.init(2, skf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the bytes as UTF-8 and keeps the
            // string, so later calls with this id return at once.
            cache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[id])), StandardCharsets.UTF_8);
        }
        return cache[id];
    }

    /**
     * Fills encrypted for later use by a. It runs once, from the static initializer, and any
     * throwable it hits escapes through rethrowUnchecked.
     */
    private static void initStrings() {
        try {
            // The fixed seed is stored in initialSeed before the key bytes below are derived from
            // it.
            initialSeed = 9071668038197447052L;
            long val = initialSeed ^ 0x546ebfd6bd0388a9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (18 + 51), (byte) (82 + 1), 47,
                    (byte) (22 + 45), (byte) (60 + 6), (byte) (61 + 6), (byte) (3 + 44), (byte) (24 + 56),
                    (byte) (9 + 66), (byte) (60 + 7), (byte) (74 + 9), (byte) (27 + 26), (byte) (3 + 77),
                    (byte) (34 + 63), (byte) (75 + 25), (byte) (97 + 3), (byte) (62 + 43), (byte) (21 + 89),
                    (byte) (29 + 74)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (16 + 67)}, StandardCharsets.UTF_8));
            // Same most-significant-first split of val into eight key bytes as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (val >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (val << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, skf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // 1 << 0 is 1, so the loop body runs once, with i = 0.
            int initCount = 1 << 0;
            for (int i = 0; i < initCount; i++) {
                switch (i) {
                    case 0:
                        // Each entry passes a literal through one of the StringDecoder7 routines
                        // with two small arguments; the result must be Base64 text, since a
                        // decodes it before decrypting, and indices 0 to 20 line up with the ids
                        // the siteKey values select.
                        encrypted[0] = StringDecoder7.F("\u0510\u0547\u054e\u0514\u0538\u0511\u055c\u0554\u0530\u053e\u0530\u0525", (byte) 0x21, 0x46);
                        encrypted[1] = StringDecoder7.F("\u050c\u0512\u054d\u0516\u0556\u0559\u055c\u0527\u054e\u053f\u0556\u0525", (byte) 0x21, 0x46);
                        encrypted[2] = StringDecoder7.C("\u0472\u0486\u0449\u044b\u048b\u0485\u0481\u0480\u0453\u0466\u0463\u0460", (byte) 0b100001, 0b1000011);
                        encrypted[3] = StringDecoder7.D("\u048a\u0489\u048f\u0473\u0452\u0465\u0489\u044e\u0467\u046a\u0495\u0460", (byte) 0b100001, 0x44);
                        encrypted[4] = StringDecoder7.D("\u046b\u0487\u0462\u047c\u0462\u0493\u0468\u0465\u046d\u046c\u0476\u0452\u0499\u0472\u047d\u0499\u0495\u0481\u045b\u0483\u046d\u0492\u0463\u04a5\u049a\u04a5\u0488\u048a\u04ad\u04aa\u049b\u0491", (byte) 0b100001, 0b1000100);
                        encrypted[5] = StringDecoder7.C("\u048d\u046b\u0468\u045e\u0493\u0489\u048e\u0476\u0455\u0487\u048d\u0460", (byte) 0b100001, 0b1000011);
                        encrypted[6] = StringDecoder7.D("\u0451\u0472\u0469\u0463\u045e\u0463\u0471\u0486\u0482\u0474\u045a\u0460", (byte) 0x21, 0x44);
                        encrypted[7] = StringDecoder7.D("\u0482\u044f\u0451\u0495\u046a\u044c\u046f\u0472\u046a\u0464\u0452\u0460", (byte) 33, 0b1000100);
                        encrypted[8] = StringDecoder7.A("\u00fa\u011b\u0112\u010c\u0107\u010c\u011a\u012f\u012b\u011d\u0103\u0109", (byte) 0b100001, 0b1000001);
                        encrypted[9] = StringDecoder7.D("\u0482\u044f\u0451\u0495\u046a\u044c\u046f\u0472\u046a\u0464\u0452\u0460", (byte) 33, 0x44);
                        encrypted[10] = StringDecoder7.C("\u0449\u0462\u047e\u0472\u0471\u0488\u0497\u0495\u0466\u0488\u049b\u0458\u0485\u0490\u0469\u049e\u0482\u0491\u045a\u0479\u0474\u049b\u0473\u0478\u047f\u04a1\u0462\u04ad\u0466\u0476\u0499\u0485", (byte) 0x21, 67);
                        encrypted[11] = StringDecoder7.D("\u047f\u047c\u0490\u048f\u046b\u0472\u046c\u046a\u0477\u0463\u0485\u0489\u046c\u046d\u048f\u045b\u0481\u046b\u049e\u047c\u045c\u0494\u046b\u046c", (byte) 33, 68);
                        encrypted[12] = StringDecoder7.C("\u048c\u045d\u047d\u0460\u047d\u0450\u046d\u0470\u0492\u0478\u0477\u0460", (byte) 33, 0b1000011);
                        encrypted[13] = StringDecoder7.C("\u0482\u0467\u045d\u0466\u046f\u046e\u044d\u0488\u046d\u046d\u048d\u0460", (byte) 0b100001, 0b1000011);
                        encrypted[14] = StringDecoder7.D("\u0482\u0467\u045d\u0466\u046f\u046e\u044d\u0488\u046d\u046d\u048d\u0460", (byte) 0b100001, 68);
                        encrypted[15] = StringDecoder7.D("\u0447\u044d\u0488\u0451\u0491\u0494\u0497\u0462\u0489\u047a\u0491\u0460", (byte) 33, 0b1000100);
                        encrypted[16] = StringDecoder7.A("\u0138\u010c\u012c\u013a\u00f8\u0111\u012a\u013e\u0101\u0116\u0137\u0104\u0105\u0147\u0112\u0145\u0112\u0102\u0125\u0137\u010c\u0127\u0114\u0115", (byte) 0b100001, 0b1000001);
                        encrypted[17] = StringDecoder7.D("\u0447\u044d\u0488\u0451\u0491\u0494\u0497\u0462\u0489\u047a\u0491\u0460", (byte) 0x21, 0x44);
                        encrypted[18] = StringDecoder7.B("\u0138\u010c\u012c\u013a\u00f8\u0111\u012a\u013e\u0101\u0116\u0136\u010d\u0127\u00ff\u0135\u0135\u012a\u013d\u013b\u0116\u013e\u0117\u0114\u0115", (byte) 33, 0x42);
                        encrypted[19] = StringDecoder7.E("\u054f\u054e\u0554\u0538\u0517\u052a\u054e\u0513\u052c\u052f\u055a\u0525", (byte) 0x21, 0x45);
                        encrypted[20] = StringDecoder7.F("\u0530\u054c\u0527\u0541\u0527\u0558\u052d\u052a\u0532\u0531\u053b\u0517\u055e\u0537\u0542\u055e\u055a\u0546\u0520\u0548\u0532\u0557\u0528\u056a\u055f\u056a\u054d\u054f\u0572\u056f\u0560\u0556", (byte) 0x21, 0x46);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("\u0522\u052e\u050e\u0534\u0554\u0538\u0549\u0517\u0548\u055a\u052c\u0525", (byte) 0b100001, 0b1000110);
                        encrypted[1] = StringDecoder7.D("\u0483\u046f\u048b\u045c\u0480\u0471\u0464\u0498\u0474\u0478\u0463\u0460", (byte) 0x21, 68);
                        encrypted[2] = StringDecoder7.C("\u046a\u045e\u047c\u047e\u0476\u0472\u0455\u046e\u048d\u0466\u046b\u0460", (byte) 0b100001, 0b1000011);
                        encrypted[3] = StringDecoder7.A("\u00f0\u0130\u012a\u0108\u0119\u0120\u0136\u013e\u011e\u013f\u0110\u0109", (byte) 0b100001, 0b1000001);
                        encrypted[4] = StringDecoder7.C("\u046b\u0487\u0462\u047c\u0462\u0493\u0468\u0465\u046d\u046c\u0476\u0452\u0499\u0472\u047d\u0499\u0495\u0481\u045b\u0483\u046d\u047e\u0480\u049a\u0462\u0485\u047e\u047e\u049f\u0484\u047c\u046e", (byte) 33, 0b1000011);
                        encrypted[5] = StringDecoder7.F("\u0527\u051f\u054c\u0558\u0538\u055c\u0514\u0516\u0556\u054e\u0520\u052b\u0558\u055f\u052e\u053c\u054e\u0555\u0534\u0547\u0556\u0533\u0530\u0531", (byte) 33, 70);
                        encrypted[6] = StringDecoder7.D("\u047d\u0449\u048e\u046f\u048e\u0483\u048e\u0488\u048a\u0487\u0452\u0460", (byte) 33, 0b1000100);
                        encrypted[7] = StringDecoder7.C("\u0448\u045c\u048f\u0475\u046b\u0455\u0486\u0474\u048d\u049a\u045a\u0460", (byte) 33, 67);
                        encrypted[8] = StringDecoder7.B("\u012b\u0114\u013b\u0112\u0130\u0129\u00ff\u010f\u0113\u00fb\u0120\u0109", (byte) 0b100001, 0b1000010);
                        encrypted[9] = StringDecoder7.F("\u0556\u0529\u0559\u0545\u0529\u054f\u052c\u052d\u052a\u0547\u055a\u0525", (byte) 33, 70);
                        encrypted[10] = StringDecoder7.F("\u050e\u0527\u0543\u0537\u0536\u054d\u055c\u055a\u052b\u054d\u0560\u051d\u054a\u0555\u052e\u0563\u0547\u0556\u051f\u053e\u0539\u0562\u054a\u055f\u0543\u0561\u055d\u056c\u0573\u0566\u056d\u0550\u0555\u0540\u0551\u0577\u0537\u055c\u0579\u0567\u055e\u0547\u057e\u0545", (byte) 0x21, 0x46);
                        encrypted[11] = StringDecoder7.A("\u0128\u0125\u0139\u0138\u0114\u011b\u0115\u0113\u0120\u010c\u0130\u0116\u0132\u0116\u0124\u0108\u0132\u011d\u0140\u0108\u011c\u0117\u0114\u0115", (byte) 0b100001, 0b1000001);
                        encrypted[12] = StringDecoder7.E("\u053f\u0535\u052b\u0556\u055a\u053a\u053a\u0517\u0550\u052a\u0534\u0525", (byte) 33, 0b1000101);
                        encrypted[13] = StringDecoder7.C("\u046c\u0473\u0492\u0480\u0494\u0489\u0471\u048d\u0461\u0473\u0456\u0460", (byte) 33, 0b1000011);
                        encrypted[14] = StringDecoder7.B("\u0133\u0130\u0119\u0128\u0109\u00fa\u0138\u0129\u0130\u0115\u0120\u0109", (byte) 33, 0b1000010);
                        encrypted[15] = StringDecoder7.F("\u0513\u0524\u0545\u050b\u0510\u0557\u051c\u0531\u0537\u052e\u054e\u0525", (byte) 0x21, 0b1000110);
                        encrypted[16] = StringDecoder7.B("\u0138\u010c\u012c\u013a\u00f8\u0111\u012a\u013e\u0101\u0116\u0138\u0122\u00fd\u012f\u0135\u0142\u013a\u011d\u0141\u0115\u0106\u0127\u0114\u0115", (byte) 0b100001, 0b1000010);
                        encrypted[17] = StringDecoder7.F("\u0530\u0540\u0546\u050b\u0534\u0516\u055a\u0516\u0527\u054f\u0528\u0525", (byte) 0b100001, 0b1000110);
                        encrypted[18] = StringDecoder7.D("\u048f\u0463\u0483\u0491\u044f\u0468\u0481\u0495\u0458\u046d\u048d\u0475\u048c\u046e\u047e\u046a\u049f\u0460\u0498\u045f\u0498\u0494\u046b\u046c", (byte) 33, 68);
                        encrypted[19] = StringDecoder7.D("\u047b\u0482\u048d\u0490\u047d\u0473\u0494\u0476\u0452\u0473\u0495\u0460", (byte) 0b100001, 0b1000100);
                        encrypted[20] = StringDecoder7.C("\u046b\u0487\u0462\u047c\u0462\u0493\u0468\u0465\u046d\u046c\u0476\u0452\u0499\u0472\u047d\u0499\u0495\u0481\u045b\u0483\u046d\u0490\u049f\u0496\u04a8\u0467\u0487\u047f\u04a6\u0477\u0466\u0480", (byte) 0x21, 0b1000011);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("\u0450\u045a\u0450\u0467\u0485\u0460\u0496\u046c\u0484\u048b\u0479\u0456\u046b\u045b\u0495\u048d\u048b\u0490\u047a\u0480\u046d\u0473\u0475\u0471\u0462\u04a6\u0468\u04a8\u048b\u04a1\u04ae\u047c", (byte) 33, 0b1000100);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("\u050e\u050f\u0555\u0513\u0556\u0554\u0546\u054e\u0536\u0534\u055b\u0519\u0551\u052c\u051a\u0523\u0554\u0537\u0560\u0553\u0534\u0543\u053f\u0547\u0568\u0521\u053d\u0560\u0552\u0531\u054c\u0531", (byte) 0b100001, 0b1000110);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrowUnchecked throws t itself, so its original type escapes; from a static
            // initializer, any non-Error throwable reaches the first user of the class as
            // ExceptionInInitializerError.
            throw rethrowUnchecked(t);
        }
    }

    // Bootstrap that links each call site to the string decryption method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class whose name and descriptor are built at run time,
            // with this class's loader resolving the descriptor's types. asType adapts it to the
            // requested type so that invokeExact in the helpers matches exactly, and the handle is
            // wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LinkedLoginCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0517\u0539\u053b\u051b\u053f\u055e\u0556\u056c\u0558\u0527\u0565\u055b\u0569\u0563\u052c\u0551\u0573\u0572\u056a\u0570\u056a\u053f", (byte) 0b110011, 0b1000110), LinkedLoginCommand.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // On failure, the message carries the call-site name and type; on this path the name
            // argument is used only here.
            throw new RuntimeException(StringDecoder7.D("\u04b1\u04be\u04bd\u0480\u04c0\u04bc\u04b7\u04c0\u04cb\u04ba\u0487\u04c5\u04c9\u04c2\u04c5\u04cb\u048d\u0820\u081e\u0826\u0822\u0815\u0817\u07f8\u0826\u081a\u080e\u0828\u07fd\u081c\u04a6", (byte) 51, 0x44) + name + StringDecoder7.F("\u0529", (byte) 51, 0b1000110) + type.toString(), ex);
        }
    }

    /**
     * Throws t as it is: the cast to T is unchecked and erased, so neither a throws clause nor
     * wrapping is needed, and the declared RuntimeException return lets callers write throw
     * rethrowUnchecked(t) so the compiler treats the path as ended.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns the string for index p0 using key p1, through a call site kept in slot 0 of
     * CallSiteLinkage.cells; the first call builds the site and later calls reuse it.
     */
    private static java.lang.String decryptLinked0(int p0, long p1) {
        // A non-null cell holds either a linked CallSite or the LinkageError from the first
        // attempt.
        Object linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Builds the site by calling the handle to c with this class's lookup, a name and
                // the int-and-long-to-String type; keep stores the result unless another thread
                // filled the slot first.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError err) {
                // A linking failure is stored as well, so get rethrows the same error on every
                // later call instead of retrying.
                linked = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs exactly int, long and String, which the asType in c and the String
            // cast supply; the call ends in a.
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            // Passes any throwable through unchanged, including the checked crypto exceptions that
            // a declares.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Returns the handle to c, looked up once and kept in slot 1, where every helper finds it.
     */
    private static java.lang.invoke.MethodHandle linkHandle() {
        Object linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // bootstrapType must match c's signature, Lookup, String and MethodType to Object,
                // or findStatic fails.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LinkedLoginCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException rex) {
                // Reflective failures become the matching LinkageError so they can be stored and
                // rethrown like any other link error.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(rex));
            } catch (LinkageError lerr) {
                linkage = CallSiteLinkage.keep(1, null, lerr);
            }
        }
        // get rethrows a stored error, so one failed lookup fails every helper in the same way.
        return (java.lang.invoke.MethodHandle) ((CallSiteLinkage) linkage).get();
    }

    /**
     * The bootstrap signature: a lookup, a call-site name and its type, returning the call site as
     * Object.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] { MethodHandles.Lookup.class, java.lang.String.class, MethodType.class };
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The signature every helper's call site uses, matching a: int and long in, String out.
     */
    private static java.lang.invoke.MethodType callSiteType() {
        Class<?>[] types = new Class<?>[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same scheme as decryptLinked0 on slot 2; its caller passes index 1.
     */
    private static java.lang.String decryptLinked1(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 3; its caller passes index 2.
     */
    private static java.lang.String decryptLinked2(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 4; its caller passes index 3.
     */
    private static java.lang.String decryptLinked3(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 5; its caller passes index 4.
     */
    private static java.lang.String decryptLinked4(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 6.
     */
    private static java.lang.String decryptLinked5(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 7; its result is one of the two fragments a selection line must contain.
     */
    private static java.lang.String decryptLinked6(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 8; its result is the other fragment a selection line must contain.
     */
    private static java.lang.String decryptLinked7(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 9; its result is searched with indexOf to find start.
     */
    private static java.lang.String decryptLinked8(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e98", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 10; its result is searched with lastIndexOf to find end.
     */
    private static java.lang.String decryptLinked9(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e9b", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 11; its result opens the exception message for a too-short span.
     */
    private static java.lang.String decryptLinked10(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e9e", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(11, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 12.
     */
    private static java.lang.String decryptLinked11(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ea1", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(12, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 13.
     */
    private static java.lang.String decryptLinked12(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ea4", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(13, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 14; its result is the default prefix.
     */
    private static java.lang.String decryptLinked13(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ea7", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(14, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 15; its result is the default suffix.
     */
    private static java.lang.String decryptLinked14(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3eaa", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(15, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 16; the name passed to c repeats the one in decryptLinked0, but c uses
     * the name only for error text and each helper has its own slot, so the two sites stay
     * separate.
     */
    private static java.lang.String decryptLinked15(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(16, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 17, again reusing an earlier name with no effect on linking.
     */
    private static java.lang.String decryptLinked16(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(17, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 18.
     */
    private static java.lang.String decryptLinked17(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(18, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 19.
     */
    private static java.lang.String decryptLinked18(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(19, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 20.
     */
    private static java.lang.String decryptLinked19(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(20, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme on slot 21, the last cell of CallSiteLinkage.cells.
     */
    private static java.lang.String decryptLinked20(int p0, long p1) {
        Object linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(21, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds the outcome of one linking attempt, either a value or a LinkageError, so that each
     * slot's result is published once and then reused.
     */
    private static final class CallSiteLinkage {

        /**
         * 22 slots: 0 for decryptLinked0, 1 for the bootstrap handle, and N + 1 for decryptLinkedN
         * with N from 1 to 20.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);

        /**
         * The linked CallSite or MethodHandle; every failure path stores null here together with
         * an error.
         */
        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, and reading the slot back means racing
         * callers all continue with the first stored entry, even one that holds an error.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the stored error every time the value is asked for.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, the name and the type, and accepts only a CallSite
         * whose target type equals args[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (callSite instanceof CallSite) {
                    if (((CallSite) callSite).getTarget().type().equals(args[2])) {
                        return callSite;
                    }
                    // This WrongMethodTypeException and the ClassCastException below are caught by
                    // the Throwable clause and wrapped in BootstrapMethodError, a LinkageError the
                    // helpers then store.
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object callSite = bootstrap.invokeWithArguments(args);
                    return MethodHandles.identity((Class<?>) args[2]).invoke(callSite);
                }
                throw new BootstrapMethodError();
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as it is,
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException become their
         * Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked; the helpers write throw
         * CallSiteLinkage.pass(t) so checked exceptions from a escape unchanged without being
         * declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
