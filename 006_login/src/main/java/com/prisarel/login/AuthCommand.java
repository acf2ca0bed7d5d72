/*
 * Handles a player's authentication command by collecting the account managers that apply to the
 * player's account, then reporting that none apply, forwarding to the one matching console command
 * with an extra first argument, or building a choice message with one entry per manager. Text
 * pieces for these messages come from the decryptSite helpers, which each link a call site once,
 * cache it, and invoke it with a table index and a key. bootstrap resolves that call site's target
 * among this class's static methods, and a(int, long) turns Base64 ciphertext from the encrypted
 * table into cached plain strings. The static initializer must allocate both 21-slot tables before
 * loadStrings fills the encrypted one, and linkage failures are cached per site in CallSiteCell.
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

/**
 * Command whose behaviour branches on how many AccountManager values report an entry for the
 * sender's account.
 */
public class AuthCommand extends BaseCommand2 {

    public AuthCommand(Console context) {
        super(context);
    }

    /**
     * Runs for each invocation; the checks are ordered so that non-players and blocked players
     * return before any account lookup happens.
     */
    @Override
    protected void handleCommand(CommandSender2 commandSender, String label, String[] args) {
        // Only Player2 senders carry an account, so any other sender gets the ONLY_PLAYERS message
        // and nothing else runs.
        if (!(commandSender instanceof Player2)) {
            MessageUtil.send(commandSender, Messages.ONLY_PLAYERS, new Object[0]);
            return;
        }

        Player2 player = (Player2) commandSender;
        AccountService service = plugin.getAccountService();
        // A blocked player gets three separate signals: a chat message, an ALERT notification and
        // a DENIED outcome. No managers are consulted for them.
        if (service.isBlocked(player)) {
            MessageUtil.send(player, Messages.BLOCKED, new Object[0]);
            MessageUtil.showNotification(player, DisplayType.ALERT);
            MessageUtil.sendMessage(player, Outcome.DENIED);
            return;
        }

        // requireEntry is expected to yield an entry for any non-blocked player; its account is
        // the input for every manager lookup below.
        Account account = service.requireEntry(player).getAccount();
        List<AccountManager> managers = new ArrayList<>();
        // A manager is kept only when its lookup returns non-null for this account, so the list
        // size (0, 1, or more) decides the branch below.
        for (AccountManager manager : AccountManager.values()) {
            if (manager.lookup(account) != null) {
                managers.add(manager);
            }
        }

        switch (managers.size()) {
            // No applicable manager: a NONE_AVAILABLE message is sent, with one table string
            // (index 0) as its argument.
            case 0:
                // no managers found
                MessageUtil.send(commandSender, Messages.NONE_AVAILABLE, new Object[]{decryptSite0(0, Long.reverse(7571873469006859583L) ^ Long.reverse(1873497444986126336L))});
                return;
            // Exactly one applicable manager: its matching Console entry receives the command, so
            // the player never has to choose.
            case 1:
                AccountManager manager = managers.get(0);
                Console console;
                switch (manager) {
                    case keyPartOne:
                        console = Console.keyPartOne;
                        break;
                    case defaultAsync:
                        console = Console.defaultAsync;
                        // The defaultAsync path requires exactly one user argument. Any other
                        // count gets a USAGE message assembled from table strings, the typed label
                        // and the manager's name, and the command stops.
                        if (args.length != 1) {
                            MessageUtil.send(commandSender, Messages.USAGE, new Object[]{decryptSite1(1, Long.reverse(7571873469006859583L) ^ Long.reverse(1873497444986126336L)) + label + decryptSite2(2, Long.reverse(8292449409386138943L)) + manager.getName() + decryptSite3(3, Long.reverse(7571873469006859583L) ^ Long.reverse(1873497444986126336L))});
                            return;
                        }
                        break;
                    // Reached only if AccountManager has a constant not handled above; the message
                    // lists every matched manager.
                    default:
                        throw new IllegalStateException(decryptSite4(4, Long.reverse(7571873469006859583L) ^ Long.reverse(1873497444986126336L)) + managers);
                }

                // Builds an argument array one longer than args, with a table string at slot 0 and
                // the user's arguments shifted right by one. For example, args ["x"] gives [string
                // 5, "x"], length 2.
                String[] arguments = new String[args.length + 1];
                arguments[0] = decryptSite5(5, Long.reverse(7571873469006859583L) ^ Long.reverse(1873497444986126336L));
                System.arraycopy(args, 0, arguments, 1, args.length);
                // The console's own label is passed rather than the label the player typed, so the
                // target command sees its registered name.
                console.execute(player, console.getLabel(), arguments);
                return;
            // Two or more applicable managers: each CHOOSE_OPTION line is either sent as is or
            // expanded into one clickable entry per manager in builder.
            default:
                Messenger2 builder = Messenger2.create(plugin, player);
                for (String messageLine : MessageUtil.getMessagesFor(Messages.CHOOSE_OPTION, player, new Object[0])) {
                    // A line is sent unchanged if it has 3 or fewer characters or lacks either of
                    // the two marker strings; only longer lines containing both are treated as
                    // templates.
                    if (messageLine.length() <= 3 || !messageLine.contains(decryptSite6(6, Long.reverse(7571873469006859583L) ^ Long.reverse(1873497444986126336L))) || !messageLine.contains(decryptSite7(7, Long.reverse(8292449409386138943L)))) {
                        player.sendMessage(messageLine);
                        continue;
                    }

                    // startIndex points just past the first opening marker. If that marker is
                    // absent, indexOf gives -1, startIndex becomes 0, and the prefix keeps its
                    // default below.
                    int startIndex = messageLine.indexOf(decryptSite8(8, Long.reverse(8292449409386138943L))) + 1;
                    int endIndex = messageLine.lastIndexOf(decryptSite9(9, Long.reverse(7571873469006859583L) ^ Long.reverse(1873497444986126336L)));
                    // A template needs at least two characters between the markers. For example,
                    // an opening marker at 4 gives startIndex 5, and endIndex 6 gives 6 - 5 = 1,
                    // which throws and names the message's first path and the line.
                    if ((endIndex - startIndex) <= 1) {
                        throw new IllegalArgumentException(decryptSite10(10, Long.reverse(8292449409386138943L)) + Messages.CHOOSE_OPTION.getInfo().getPaths()[0] + decryptSite11(11, Long.reverse(7571873469006859583L) ^ Long.reverse(1873497444986126336L)) + messageLine + decryptSite12(12, Long.reverse(7571873469006859583L) ^ Long.reverse(1873497444986126336L)));
                    }

                    String prefix = decryptSite13(13, Long.reverse(8292449409386138943L));
                    // When the opening marker sits at position p, startIndex is p + 1, so
                    // substring(0, startIndex - 1) is exactly the text before the marker.
                    if (startIndex > 0) {
                        prefix = messageLine.substring(0, startIndex - 1);
                    }

                    String suffix = decryptSite14(14, Long.reverse(8292449409386138943L));
                    // If the closing marker is the last character (endIndex + 1 equals the length,
                    // e.g. 19 in a 20-character line), the default suffix is kept. Otherwise the
                    // suffix runs from endIndex to the end.
                    if (endIndex + 1 != messageLine.length()) {
                        suffix = messageLine.substring(endIndex);
                    }

                    // The text between the markers becomes the per-entry format. With startIndex 5
                    // and endIndex 12, that is the 7 characters at positions 5 to 11, framed by
                    // prefix and suffix.
                    String format = prefix + messageLine.substring(startIndex, endIndex) + suffix;
                    // one line per applicable manager
                    managers.forEach(type -> {
                        String managerName;
                        String address;
                        // Each manager maps to its Console command's name and an address string
                        // built from table strings; defaultAsync's address also embeds the
                        // manager's own name.
                        switch (type) {
                            case keyPartOne:
                                managerName = Console.keyPartOne.getCommand().getName();
                                address = decryptSite15(15, Long.reverse(8292449409386138943L)) + managerName + decryptSite16(16, Long.reverse(7571873469006859583L) ^ Long.reverse(1873497444986126336L));
                                break;
                            case defaultAsync:
                                managerName = Console.defaultAsync.getCommand().getName();
                                address = decryptSite17(17, Long.reverse(8292449409386138943L)) + managerName + decryptSite18(18, Long.reverse(8292449409386138943L)) + type.getName() + decryptSite19(19, Long.reverse(8292449409386138943L));
                                break;
                            default:
                                throw new IllegalStateException(decryptSite20(20, Long.reverse(7571873469006859583L) ^ Long.reverse(1873497444986126336L)) + type);
                        }

                        // The format is filled with the capitalised manager name as argument 0 and
                        // the command name as argument 1, and appended to builder together with
                        // the address.
                        builder.append(TextFormatter.simpleMsgFormat(format, new Object[]{TextFormatter.capitalizeFirst(type.getName()), managerName}), address);
                    });
                }
        }
    }

    /**
     * Cache of plain strings, one slot per table index; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decrypted;
    /**
     * Base64 ciphertexts filled by loadStrings; the index passed to a(int, long) selects the slot.
     */
    private static String[] encrypted;
    /**
     * Seed set in loadStrings and combined with a constant there to form an eight-byte key.
     */
    private static long keySeed;

    // Fills the table of encrypted string constants.
    private static void loadStrings() {
        // Any failure here, including a missing cipher or factory, is rethrown unchanged, which
        // makes class initialization itself fail.
        try {
            keySeed = -237606461208975210L;
            // The key is expanded big-endian into eight bytes: byte i is (key << 8*i) >>> 56. For
            // example, 0x0102030405060708L gives the bytes 01 through 08.
            long key = keySeed ^ 0x289e9164450786e9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and an all-zero eight-byte IV is used.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // The loop runs once, as round 0, which writes all 21 slots 0 to 20 that the
            // decryptSite helpers later index.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("", (byte) 67, 65);
                        encrypted[1] = StringDecoder7.E("", (byte) 67, 69);
                        encrypted[2] = StringDecoder7.F("", (byte) 67, 70);
                        encrypted[3] = StringDecoder7.E("", (byte) 67, 69);
                        encrypted[4] = StringDecoder7.E("", (byte) 67, 69);
                        encrypted[5] = StringDecoder7.B("", (byte) 67, 66);
                        encrypted[6] = StringDecoder7.B("", (byte) 67, 66);
                        encrypted[7] = StringDecoder7.F("", (byte) 67, 70);
                        encrypted[8] = StringDecoder7.B("", (byte) 67, 66);
                        encrypted[9] = StringDecoder7.B("", (byte) 67, 66);
                        encrypted[10] = StringDecoder7.B("", (byte) 67, 66);
                        encrypted[11] = StringDecoder7.F("", (byte) 67, 70);
                        encrypted[12] = StringDecoder7.B("", (byte) 67, 66);
                        encrypted[13] = StringDecoder7.C("", (byte) 67, 67);
                        encrypted[14] = StringDecoder7.F("", (byte) 67, 70);
                        encrypted[15] = StringDecoder7.A("", (byte) 67, 65);
                        encrypted[16] = StringDecoder7.E("", (byte) 67, 69);
                        encrypted[17] = StringDecoder7.E("", (byte) 67, 69);
                        encrypted[18] = StringDecoder7.A("", (byte) 67, 65);
                        encrypted[19] = StringDecoder7.A("", (byte) 67, 65);
                        encrypted[20] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("", (byte) 67, 69);
                        encrypted[1] = StringDecoder7.E("", (byte) 67, 69);
                        encrypted[2] = StringDecoder7.B("", (byte) 67, 66);
                        encrypted[3] = StringDecoder7.E("", (byte) 67, 69);
                        encrypted[4] = StringDecoder7.D("", (byte) 67, 68);
                        encrypted[5] = StringDecoder7.E("", (byte) 67, 69);
                        encrypted[6] = StringDecoder7.B("", (byte) 67, 66);
                        encrypted[7] = StringDecoder7.B("", (byte) 67, 66);
                        encrypted[8] = StringDecoder7.E("", (byte) 67, 69);
                        encrypted[9] = StringDecoder7.C("", (byte) 67, 67);
                        encrypted[10] = StringDecoder7.D("", (byte) 67, 68);
                        encrypted[11] = StringDecoder7.A("", (byte) 67, 65);
                        encrypted[12] = StringDecoder7.B("", (byte) 67, 66);
                        encrypted[13] = StringDecoder7.D("", (byte) 67, 68);
                        encrypted[14] = StringDecoder7.B("", (byte) 67, 66);
                        encrypted[15] = StringDecoder7.E("", (byte) 67, 69);
                        encrypted[16] = StringDecoder7.C("", (byte) 67, 67);
                        encrypted[17] = StringDecoder7.B("", (byte) 67, 66);
                        encrypted[18] = StringDecoder7.D("", (byte) 67, 68);
                        encrypted[19] = StringDecoder7.C("", (byte) 67, 67);
                        encrypted[20] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("", (byte) 67, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is mixed with two constants. Callers pass a precomputed long, so a
        // wrong key here yields a padding or format failure from doFinal rather than wrong text.
        long derived = key ^ 0x58L ^ 0x289e9164450786e9L;
        // Decryption happens only while the slot is null; after the first success, later calls
        // return the cached string without touching Cipher.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception whose message also comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte) 59, 70));
            }
            // The same big-endian byte expansion as in loadStrings, applied to the derived key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derived << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted, and read as UTF-8; an invalid index or a
            // null ciphertext fails here before anything is cached.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Links a call site to the string decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The method is found by a name from a one-byte table and a descriptor from
        // StringDecoder7, then adapted by asType to the call site's requested type. asType throws
        // if the shapes cannot be converted.
        try {
            return new MutableCallSite(lookup.findStatic(AuthCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 4, 67),
                            AuthCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures are wrapped with the requested name and type in the
            // message, keeping the original as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 4, 67) + name
                    + StringDecoder7.E("", (byte) 4, 69) + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it, because the generic cast is
     * erased. The RuntimeException return type only lets callers write "throw rethrow(...)"; it
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves cell 0 on first use by running the bootstrap with this class's lookup and the (int,
     * long) to String type, then invokes the call site's current target with both arguments; async
     * is passed through as the table index.
     */
    private static String decryptSite0(int async, long key) {
        CallSiteCell cell;
        // A racing thread may also build a cell, but keep stores only the first, so every caller
        // ends up using the same call site or the same cached error.
        if ((cell = CallSiteCell.cells.get(0)) == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored in the cell instead of a call site, so this and
                // every later call rethrow the same error without retrying the bootstrap.
                cell = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact static types (int, long) returning String, which is why
            // the result is cast inline; any mismatch throws WrongMethodTypeException.
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, including checked ones declared by a(int, long), pass
            // through unchanged via pass.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method handle once and caches it in cell 1, the only cell not used by
     * a decryptSite helper.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(1)) == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AuthCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflective lookup failures are converted to a matching LinkageError so they can
                // be cached and rethrown like the other link failures.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(failure));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle)cell.get();
    }

    /**
     * Describes the bootstrap shape (Lookup, String, MethodType) returning Object, which is the
     * argument order site passes.
     */
    private static MethodType bootstrapType() {
        Class[] types;
        (types = new Class[3])[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The shared call-site type: (int, long) returning String, matching every decryptSite helper's
     * parameters.
     */
    private static MethodType decryptSiteType() {
        Class[] types;
        (types = new Class[2])[0] = Integer.TYPE;
        types[1] = Long.TYPE;
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same steps as decryptSite0, but using cell 2. Each helper N uses cell N + 1, so helpers 1 to
     * 20 occupy cells 2 to 21.
     */
    private static String decryptSite1(int shift, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(2)) == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite2(int shift, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(3)) == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite3(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(4)) == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite4(int shift, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(5)) == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite5(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(6)) == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite6(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(7)) == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite7(int shift, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(8)) == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite8(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(9)) == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite9(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(10)) == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite10(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(11)) == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite11(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(12)) == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite12(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(13)) == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite13(int shift, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(14)) == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite14(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(15)) == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite15(int shift, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(16)) == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite16(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(17)) == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite17(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(18)) == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(18, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite18(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(19)) == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite19(int async, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(20)) == null) {
            try {
                cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(20, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(async, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * The last helper; its cell 21 is the highest slot in the 22-entry array.
     */
    private static String decryptSite20(int shift, long key) {
        CallSiteCell cell;
        if ((cell = CallSiteCell.cells.get(21)) == null) {
            try {
                cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(21, null, error);
            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, one per slot; entries
     * are never replaced once set.
     */
    private static final class CallSiteCell {
        /**
         * There are 22 slots: 21 for the decryptSite helpers and one (index 1) for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(22);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means only the first store wins. Re-reading the slot returns the
         * winner, which may not be the cell created by this caller.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every access, so a site that failed to link fails the same
         * way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals arguments[2],
         * the MethodType passed by the helpers.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors, including the two checks above, pass through as they are; any other
                // throwable is wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and whose arity is at least 2, then
         * passes the result through an identity handle of the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Invoking through the identity handle casts the result to that class; a value
                    // of the wrong type throws a ClassCastException, which is then wrapped as
                    // BootstrapMethodError.
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A cause that is already a LinkageError is
         * returned as it is; otherwise the exception type picks the error.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // The default is IncompatibleClassChangeError, replaced by IllegalAccessError,
                // NoSuchMethodError or NoSuchFieldError when the exception is of the matching
                // type.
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

                // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError
                // whose cause is that exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the helpers so that target
         * exceptions escape without wrapping.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Both tables must exist before loadStrings writes into encrypted; 21 slots match table
        // indices 0 to 20.
        decrypted = new String[21];
        encrypted = new String[21];
        loadStrings();
    }
}
