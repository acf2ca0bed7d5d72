/*
 * Runs a console command that refuses LoginSession3 senders and works on accounts whose time
 * column is compared with a cutoff given in days. After the argument checks, a first qualifying
 * call only prints warning lines and records the time in lastRunMillis. A repeat within 60 seconds
 * does the work: it either reads one count from the database, or fires a password-update event
 * from an admin source for each matching row and kicks the player if online. It then reports the
 * count and the elapsed seconds. Most message text, the query templates and the constructor's
 * strings come from siteString methods, which pass an index and a key to the target of a call site
 * that is linked once and cached in a CallSiteLinkage slot. Method a decrypts entries of a 28-slot
 * Base64 table, filled by the static initializer, on first use.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Keeps one mutable instance field, lastRunMillis, which is read and written only inside
 * synchronized (this) blocks; the static string arrays and the CallSiteLinkage slots are shared by
 * every instance.
 */
public class AdminPasswordCommand extends AbstractCommand {
    /**
     * A bit-reversed constant passed as the key argument to about half of the string lookups; the
     * other lookups pass STRING_KEY_PART_A ^ STRING_KEY_PART_B instead.
     */
    private static final long STRING_KEY = Long.reverse(-3985879850811608440L);
    /**
     * Used only in the XOR STRING_KEY_PART_A ^ STRING_KEY_PART_B at each use, never on its own.
     */
    private static final long STRING_KEY_PART_A = Long.reverse(-7732874740783861112L);
    private static final long STRING_KEY_PART_B = Long.reverse(6629298651489370112L);
    /**
     * Assigned once in initEncryptedStrings, which XORs it with the same 64-bit constant that a
     * uses.
     */
    private static long keySeed;
    /**
     * Per-index cache of decoded text: null means not yet decrypted, and a fills slot i the first
     * time index i is requested and a decryption succeeds.
     */
    private static String[] decryptedStrings = new String[28];
    /**
     * Holds the Base64 ciphertext for each index; it is filled by the static initializer before
     * any instance exists and is read by a only when the matching decryptedStrings slot is null.
     */
    private static String[] encryptedStrings = new String[28];
    /**
     * Zero when no confirmation is pending, otherwise the wall-clock time of the last warning
     * prompt; it starts at 0, is set at the end of the prompt branch and is reset to 0 after every
     * run attempt.
     */
    private long lastRunMillis;

    @Override
    protected void execute(Messenger2 sender, String[] args) {
        // Sessions of type LoginSession3 get only the CONSOLE_ONLY message, so only other
        // Messenger2 senders reach the checks below.
        if (sender instanceof LoginSession3) {
            Messages.send(sender, EventTypes.CONSOLE_ONLY, new Object[0]);
            return;
        }
        // Only two or three arguments are accepted: args[1] is the day count and args[2] an
        // optional mode word; the usage text wraps the lowercased getName3() value between two
        // fragments from the string table.
        if (args.length != 2 && args.length != 3) {
            EventTypes eventType = EventTypes.USAGE;
            Object[] eventArgs = new Object[1];
            eventArgs[0] = AdminPasswordCommand.siteString0(2, STRING_KEY) + this.getName3().toLowerCase(Locale.ENGLISH)
                    + AdminPasswordCommand.siteString1(3, STRING_KEY_PART_A ^ STRING_KEY_PART_B);
            Messages.send(sender, eventType, eventArgs);
            return;
        }
        // A null result, zero or a negative value skips everything below and ends at the final
        // message, which echoes args[1] as typed.
        Integer timeUnits = StringDecryptor5.parseIntOrNull(args[1]);
        if (timeUnits != null && timeUnits > 0) {
            // Counts from 1 to 7 are refused with a fixed message, so the smallest accepted value
            // is 8 days.
            if (timeUnits <= 7) {
                sender.sendMessage(AdminPasswordCommand.siteString2(5, STRING_KEY_PART_A ^ STRING_KEY_PART_B));
                return;
            }
            // Holding the instance lock keeps the comparison against lastRunMillis and the store
            // of the new prompt time together as one step with respect to other invocations on
            // this command object.
            synchronized (this) {
                if (this.lastRunMillis == 1L) {
                    sender.sendMessage(AdminPasswordCommand.siteString3(6, STRING_KEY));
                    return;
                }
                // Example: with lastRunMillis at 0, current minus 0 is far above 60000, so the
                // prompt branch runs and stores current, say T. A call at T + 30000 gives 30000,
                // which is under 60000, so execution falls through to the work. A call at T +
                // 90000 prompts again and restarts the window.
                long current = System.currentTimeMillis();
                // the first call only prints a notice; a repeated call within a minute runs the task
                if (current - this.lastRunMillis >= 60000L) {
                    sender.sendMessage(AdminPasswordCommand.siteString4(7, STRING_KEY_PART_A ^ STRING_KEY_PART_B));
                    sender.sendMessage(AdminPasswordCommand.siteString5(8, STRING_KEY));
                    sender.sendMessage(AdminPasswordCommand.siteString6(9, STRING_KEY));
                    // This line embeds the lowercased getName3() value and the raw args[1] text
                    // between fragments from the string table, so the prompt reflects what was
                    // typed.
                    sender.sendMessage(AdminPasswordCommand.siteString7(10, STRING_KEY)
                            + this.getName3().toLowerCase(Locale.ENGLISH)
                            + AdminPasswordCommand.siteString8(11, STRING_KEY_PART_A ^ STRING_KEY_PART_B) + args[1]
                            + AdminPasswordCommand.siteString9(12, STRING_KEY_PART_A ^ STRING_KEY_PART_B));
                    sender.sendMessage(AdminPasswordCommand.siteString10(13, STRING_KEY));
                    sender.sendMessage(AdminPasswordCommand.siteString11(14, STRING_KEY_PART_A ^ STRING_KEY_PART_B));
                    // Storing the prompt time opens the 60-second window that the next call is
                    // measured against.
                    this.lastRunMillis = current;
                    return;
                }
            }
            // Started before any database work; its elapsed seconds are printed once the run
            // finishes.
            Stopwatch stopwatch = new Stopwatch();
            // Count mode needs a third argument equal to the string from index 15; any other third
            // word, or none, selects the path that processes each account.
            boolean countOnly = args.length >= 3
                    && AdminPasswordCommand.siteString12(15, STRING_KEY_PART_A ^ STRING_KEY_PART_B).equals(args[2]);
            // The cast to long happens before multiplying, so the product is 64-bit. For 30 days
            // it is 30 * 86400 * 1000 = 2,592,000,000 ms, which would exceed Integer.MAX_VALUE
            // (2,147,483,647) in int arithmetic. The variable after is that many milliseconds
            // before now.
            long after = System.currentTimeMillis() - (long) timeUnits * 86400 * 1000;
            try {
                // Holds the count returned by the query in count mode, or the number of rows
                // processed in the other mode; it feeds the summary message.
                int success = 0;
                if (countOnly) {
                    // The template from the table is filled by String.format with the table name
                    // and the time column name twice, and the cutoff is bound as the only query
                    // parameter; the returned value is cast to Integer and used as the count.
                    Database database = this.context.getState().getDatabase();
                    String query = AdminPasswordCommand.siteString13(16, STRING_KEY);
                    Object[] queryArgs = new Object[3];
                    queryArgs[0] = PlayerSession2.TABLE.format(new Object[0]);
                    queryArgs[1] = AccountField.TIME_COLUMN.getName();
                    queryArgs[2] = AccountField.TIME_COLUMN.getName();
                    String formatted = String.format(query, queryArgs);
                    Object[] params = new Object[1];
                    params[0] = after;
                    success = (Integer) database.queryValue(formatted, params).getValue();
                } else {
                    // The settings object serves both as the row reader and as the validator for
                    // each result row.
                    AccountRowReader accountRowReader = this.context.getSettings();
                    Database database = this.context.getState().getDatabase();
                    String query = AdminPasswordCommand.siteString14(17, STRING_KEY_PART_A ^ STRING_KEY_PART_B);
                    // Four format arguments here: the table name, the check column, then the time
                    // column twice; the cutoff is again the only bound parameter.
                    Object[] queryArgs = new Object[4];
                    queryArgs[0] = PlayerSession2.TABLE.format(new Object[0]);
                    queryArgs[1] = AccountField.CHECK_COLUMN.getName();
                    queryArgs[2] = AccountField.TIME_COLUMN.getName();
                    queryArgs[3] = AccountField.TIME_COLUMN.getName();
                    String formatted = String.format(query, queryArgs);
                    Object[] params = new Object[1];
                    params[0] = after;
                    // try-with-resources closes the result wrapper on every exit, including the
                    // early return on a bad row and any exception that reaches the outer catch.
                    try (PreparedResultSet preparedResultSet = database.query(formatted, params)) {
                        ResultSet resultSet = preparedResultSet.getResultSet();
                        while (resultSet.next()) {
                            AccountRecord2 accountRecord2 = accountRowReader.read(resultSet);
                            // A row that reads as null or fails isValid stops the whole run with
                            // an error message and a failure level. Rows handled before it keep
                            // their events and kicks, no summary is printed, and the outer finally
                            // still clears lastRunMillis.
                            if (accountRecord2 == null || !accountRowReader.isValid(accountRecord2)) {
                                Messages.send(sender, EventTypes.COMMAND_ERROR, new Object[0]);
                                Messages.sendLevel(sender, MessageLevel.FAILURE);
                                return;
                            }
                            String name = accountRecord2.getName();
                            // When the NAME_AFFIX option is enabled, the record's affix is
                            // combined with the name, and that combined nickname is used for the
                            // log line, the online lookup and the event.
                            String nickname = PlayerSession2.NAME_AFFIX.isEnabled()
                                    ? CallSiteStrings2.addAffix(name, accountRecord2.getAffix())
                                    : name;
                            // Logs one line per processed account before its event is fired.
                            ErrorLogger.log(AdminPasswordCommand.siteString15(18, STRING_KEY) + nickname
                                    + AdminPasswordCommand.siteString16(19, STRING_KEY));
                            // A null result from find means no online session matched, so the UUID
                            // is taken from the stored record instead of the live session.
                            LoginSession3 target = this.context.getPlayers().find(nickname);
                            UUID uniqueId = target != null ? target.getUniqueId() : accountRecord2.getUniqueId();
                            try {
                                // Positional event arguments: the session (null for offline
                                // players), the UUID, the nickname, a null fourth value and the
                                // BY_ADMIN source; fireEvent receives them in this order.
                                Object[] eventArgs = new Object[5];
                                eventArgs[0] = target;
                                eventArgs[1] = uniqueId;
                                eventArgs[2] = nickname;
                                eventArgs[3] = null;
                                eventArgs[4] = UpdatePasswordSource.BY_ADMIN;
                                this.context.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, eventArgs);
                            }
                            finally {
                                if (target != null) {
                                    target.kick(Messages.build(EventTypes.KICK_MESSAGE, target, new Object[0]));
                                }
                                ++success;
                            }
                        }
                    }
                }
                // Picks one of two fragments by count: a success of 2 or more takes the index-22
                // fragment, while 0 or 1 takes the index-23 fragment; for example, success = 1
                // gives the index-23 text.
                sender.sendMessage(AdminPasswordCommand.siteString17(20, STRING_KEY) + success
                        + AdminPasswordCommand.siteString18(21, STRING_KEY_PART_A ^ STRING_KEY_PART_B)
                        + (success > 1
                                ? AdminPasswordCommand.siteString19(22, STRING_KEY)
                                : AdminPasswordCommand.siteString20(23, STRING_KEY_PART_A ^ STRING_KEY_PART_B))
                        + AdminPasswordCommand.siteString21(24, STRING_KEY_PART_A ^ STRING_KEY_PART_B));
                sender.sendMessage(AdminPasswordCommand.siteString22(25, STRING_KEY_PART_A ^ STRING_KEY_PART_B));
                // Reports the stopwatch's elapsed time in seconds, with 2 passed as the second
                // argument of elapsedSince.
                sender.sendMessage(AdminPasswordCommand.siteString23(26, STRING_KEY)
                        + stopwatch.elapsedSince(TimeUnit.SECONDS, 2)
                        + AdminPasswordCommand.siteString24(27, STRING_KEY_PART_A ^ STRING_KEY_PART_B));
            }
            catch (Exception e) {
                // Any exception from the queries, the row reader or an event prints its stack
                // trace and sends the error message and failure level instead of the summary.
                e.printStackTrace();
                Messages.send(sender, EventTypes.COMMAND_ERROR, new Object[0]);
                Messages.sendLevel(sender, MessageLevel.FAILURE);
            }
            finally {
                synchronized (this) {
                    this.lastRunMillis = 0L;
                }
            }
            return;
        }
        // Reached when args[1] did not give a positive integer; the raw text is appended to the
        // fragment from index 4.
        sender.sendMessage(AdminPasswordCommand.siteString25(4, STRING_KEY_PART_A ^ STRING_KEY_PART_B) + args[1]);
    }

    /**
     * Runs after the static initializer, so the string table is ready when indexes 0 and 1 are
     * decrypted for the superclass arguments; the remaining arguments true, false and an empty
     * array are passed as given.
     */
    public AdminPasswordCommand(BitMaskConstants2 context) {
        super(context, AdminPasswordCommand.siteString26(0, STRING_KEY),
                AdminPasswordCommand.siteString27(1, STRING_KEY_PART_A ^ STRING_KEY_PART_B), true, false,
                new String[0]);
    }

    // links a call site to the string decryption method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType converts the found handle to the type the caller requested, which the
            // siteString methods give as (int, long) returning String, so their invokeExact calls
            // match; the MutableCallSite holds that converted handle as its target.
            return new MutableCallSite(lookup.findStatic(AdminPasswordCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)39, 65), AdminPasswordCommand.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // Any lookup or conversion failure becomes a RuntimeException that carries the
            // requested name and type in its message and the original exception as its cause.
            throw new RuntimeException(StringDecoder7.C("", (byte)39, 67) + name + StringDecoder7.B("", (byte)39, 66) + type.toString(), exception);
        }
    }

    // decrypts the string at the given index once and caches it
    private static String a(int index, long encKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is recomputed on every call, but only a cache miss uses it: once the slot holds
        // text, later calls return that text whatever encKey they pass.
        long key = encKey ^ 0x3aL ^ 0xCC3BA90A8A89B3ADL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A cipher and a key factory are obtained afresh on each cache miss; if either
                // lookup fails, a RuntimeException with text from StringDecoder7.B is thrown
                // without the original exception attached.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte)105, 66));
            }
            // Splits the 64-bit key into 8 bytes, most significant first. For key
            // 0x0102030405060708, (key << 8) >>> 56 gives 0x02 at i = 1, and the full array is 01
            // 02 03 04 05 06 07 08.
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is 8 zero bytes, which is the DES block size.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Decoding runs Base64, then the cipher, then UTF-8. If the padding or block size is
            // bad, the exception escapes to the caller before the assignment, so the slot stays
            // null and the next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings; this must complete before any string lookup, and the static block
     * guarantees that by calling it during class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            AdminPasswordCommand.keySeed = 1246722435658741033L;
            // lx is derived from the seed with the same constant that a XORs into its key.
            long lx = AdminPasswordCommand.keySeed ^ 0xCC3BA90A8A89B3ADL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Same most-significant-first byte split as in a.
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(lx >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte)(lx << i * 8 >>> 56);
            }
            // Decrypt mode with an 8-byte zero IV, as in a.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int v = 1;
            for (int i = 0; i < v; ++i) {
                switch (i) {
                    case 0: {
                        // This block assigns every slot from 0 to 27, so after it runs each index
                        // used by execute and the constructor has ciphertext.
                        AdminPasswordCommand.encryptedStrings[0] = StringDecoder7.E("", (byte)10, 69);
                        AdminPasswordCommand.encryptedStrings[1] = StringDecoder7.C("", (byte)10, 67);
                        AdminPasswordCommand.encryptedStrings[2] = StringDecoder7.D("", (byte)10, 68);
                        AdminPasswordCommand.encryptedStrings[3] = StringDecoder7.B("", (byte)10, 66);
                        AdminPasswordCommand.encryptedStrings[4] = StringDecoder7.B("", (byte)10, 66);
                        AdminPasswordCommand.encryptedStrings[5] = StringDecoder7.A("", (byte)10, 65);
                        AdminPasswordCommand.encryptedStrings[6] = StringDecoder7.F("", (byte)10, 70);
                        AdminPasswordCommand.encryptedStrings[7] = StringDecoder7.C("", (byte)10, 67);
                        AdminPasswordCommand.encryptedStrings[8] = StringDecoder7.E("", (byte)10, 69);
                        AdminPasswordCommand.encryptedStrings[9] = StringDecoder7.D("", (byte)10, 68);
                        AdminPasswordCommand.encryptedStrings[10] = StringDecoder7.E("", (byte)10, 69);
                        AdminPasswordCommand.encryptedStrings[11] = StringDecoder7.C("", (byte)10, 67);
                        AdminPasswordCommand.encryptedStrings[12] = StringDecoder7.A("", (byte)10, 65);
                        AdminPasswordCommand.encryptedStrings[13] = StringDecoder7.D("", (byte)10, 68);
                        AdminPasswordCommand.encryptedStrings[14] = StringDecoder7.E("", (byte)10, 69);
                        AdminPasswordCommand.encryptedStrings[15] = StringDecoder7.A("", (byte)10, 65);
                        AdminPasswordCommand.encryptedStrings[16] = StringDecoder7.A("", (byte)10, 65);
                        AdminPasswordCommand.encryptedStrings[17] = StringDecoder7.B("", (byte)10, 66);
                        AdminPasswordCommand.encryptedStrings[18] = StringDecoder7.B("", (byte)10, 66);
                        AdminPasswordCommand.encryptedStrings[19] = StringDecoder7.C("", (byte)10, 67);
                        AdminPasswordCommand.encryptedStrings[20] = StringDecoder7.D("", (byte)10, 68);
                        AdminPasswordCommand.encryptedStrings[21] = StringDecoder7.D("", (byte)10, 68);
                        AdminPasswordCommand.encryptedStrings[22] = StringDecoder7.E("", (byte)10, 69);
                        AdminPasswordCommand.encryptedStrings[23] = StringDecoder7.B("", (byte)10, 66);
                        AdminPasswordCommand.encryptedStrings[24] = StringDecoder7.E("", (byte)10, 69);
                        AdminPasswordCommand.encryptedStrings[25] = StringDecoder7.C("", (byte)10, 67);
                        AdminPasswordCommand.encryptedStrings[26] = StringDecoder7.D("", (byte)10, 68);
                        AdminPasswordCommand.encryptedStrings[27] = StringDecoder7.C("", (byte)10, 67);
                        break;
                    }
                    case 1: {
                        AdminPasswordCommand.encryptedStrings[0] = StringDecoder7.E("", (byte)10, 69);
                        AdminPasswordCommand.encryptedStrings[1] = StringDecoder7.B("", (byte)10, 66);
                        AdminPasswordCommand.encryptedStrings[2] = StringDecoder7.F("", (byte)10, 70);
                        AdminPasswordCommand.encryptedStrings[3] = StringDecoder7.A("", (byte)10, 65);
                        AdminPasswordCommand.encryptedStrings[4] = StringDecoder7.A("", (byte)10, 65);
                        AdminPasswordCommand.encryptedStrings[5] = StringDecoder7.B("", (byte)10, 66);
                        AdminPasswordCommand.encryptedStrings[6] = StringDecoder7.E("", (byte)10, 69);
                        AdminPasswordCommand.encryptedStrings[7] = StringDecoder7.E("", (byte)10, 69);
                        AdminPasswordCommand.encryptedStrings[8] = StringDecoder7.A("", (byte)10, 65);
                        AdminPasswordCommand.encryptedStrings[9] = StringDecoder7.C("", (byte)10, 67);
                        AdminPasswordCommand.encryptedStrings[10] = StringDecoder7.B("", (byte)10, 66);
                        AdminPasswordCommand.encryptedStrings[11] = StringDecoder7.F("", (byte)10, 70);
                        AdminPasswordCommand.encryptedStrings[12] = StringDecoder7.A("", (byte)10, 65);
                        AdminPasswordCommand.encryptedStrings[13] = StringDecoder7.F("", (byte)10, 70);
                        AdminPasswordCommand.encryptedStrings[14] = StringDecoder7.F("", (byte)10, 70);
                        AdminPasswordCommand.encryptedStrings[15] = StringDecoder7.F("", (byte)10, 70);
                        AdminPasswordCommand.encryptedStrings[16] = StringDecoder7.D("", (byte)10, 68);
                        AdminPasswordCommand.encryptedStrings[17] = StringDecoder7.B("", (byte)10, 66);
                        AdminPasswordCommand.encryptedStrings[18] = StringDecoder7.E("", (byte)10, 69);
                        AdminPasswordCommand.encryptedStrings[19] = StringDecoder7.F("", (byte)10, 70);
                        AdminPasswordCommand.encryptedStrings[20] = StringDecoder7.D("", (byte)10, 68);
                        AdminPasswordCommand.encryptedStrings[21] = StringDecoder7.F("", (byte)10, 70);
                        AdminPasswordCommand.encryptedStrings[22] = StringDecoder7.B("", (byte)10, 66);
                        AdminPasswordCommand.encryptedStrings[23] = StringDecoder7.C("", (byte)10, 67);
                        AdminPasswordCommand.encryptedStrings[24] = StringDecoder7.B("", (byte)10, 66);
                        AdminPasswordCommand.encryptedStrings[25] = StringDecoder7.F("", (byte)10, 70);
                        AdminPasswordCommand.encryptedStrings[26] = StringDecoder7.E("", (byte)10, 69);
                        AdminPasswordCommand.encryptedStrings[27] = StringDecoder7.A("", (byte)10, 65);
                        break;
                    }
                    case 2: {
                        AdminPasswordCommand.encryptedStrings[0] = StringDecoder7.F("", (byte)10, 70);
                        break;
                    }
                    case 4: {
                        AdminPasswordCommand.encryptedStrings[0] = StringDecoder7.B("", (byte)10, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // Every throwable, checked or not, is rethrown unchanged. Because this runs inside the
            // static initializer, a non-Error throwable surfaces as ExceptionInInitializerError,
            // and the class cannot be initialized afterwards.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to the type parameter is erased at run time, so the original throwable is thrown as
     * is while Java's type checks treat it as unchecked; the RuntimeException return type lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs once when the class initializes, before the constructor or execute can use the
        // string table.
        AdminPasswordCommand.initEncryptedStrings();
    }

/**
 * Slot 0 of CallSiteLinkage.cells caches this method's call site; execute calls it with 2 and
 * STRING_KEY for the usage prefix. On the first call, the site is built by running the bootstrap
 * handle with a lookup, an empty name and the (int, long) to String type. keep stores either the
 * site or the LinkageError raised while building it, and later calls reuse whatever the slot
 * holds. Each later siteString method repeats this pattern with its own slot.
 */
private static String siteString0(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(0,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            // A failed link is cached too, so every later call rethrows the same error instead of
            // retrying.
            linkage = CallSiteLinkage.keep(0, null, err);
        }
    }
    try {
        // get throws the cached error if there is one; invokeExact needs the target's type to be
        // exactly (int, long) to String, which site checked when linking.
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        // pass rethrows whatever the target threw, checked exceptions included, without wrapping.
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 1 caches the bootstrap handle shared by all siteString methods; a reflective lookup failure
 * is turned into the matching LinkageError by failure and then cached like any other link error.
 */
private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(1,
                    MethodHandles.lookup().findStatic(AdminPasswordCommand.class, "",
                            bootstrapType()),
                    null);
        } catch (ReflectiveOperationException lookupFailure) {
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(lookupFailure));
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(1, null, err);
        }
    }
    // Throws the cached error when the lookup failed, otherwise returns the handle.
    return (MethodHandle) linkage.get();
}
/**
 * The bootstrap's type, (Lookup, String, MethodType) returning Object, which matches the
 * parameters of bootstrap above.
 */
private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class,
            MethodType.class });
}
/**
 * The type every siteString method requests and invokes: (int, long) returning String, which
 * matches their own parameters.
 */
private static MethodType siteType() {
    return MethodType.methodType(String.class, new Class[] { int.class, long.class });
}

/**
 * Each instance holds a linked value or the LinkageError met while linking; both fields are final,
 * so a holder never changes once stored.
 */
private static final class CallSiteLinkage {
    /**
     * 29 slots: slot 0 for siteString0, slot 1 for the bootstrap handle, and slot N + 1 for
     * siteStringN for N from 1 to 27.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells =
            new AtomicReferenceArray<CallSiteLinkage>(29);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    /**
     * compareAndSet installs the new holder only into an empty slot. When two threads link at
     * once, the first store wins and both callers get that stored holder from cells.get, so each
     * slot ends up with one shared site.
     */
    static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
        cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
        return cells.get(slot);
    }

    /**
     * Rethrows the stored error on every call, so a failed link fails the same way each time.
     */
    Object get() {
        if (error != null) {
            throw error;
        }
        return value;
    }

    /**
     * args are the lookup, the name and the requested type. The result must be a CallSite whose
     * target type equals args[2]; otherwise ClassCastException or WrongMethodTypeException is
     * raised and then wrapped. Errors propagate as they are, and other throwables become
     * BootstrapMethodError, a LinkageError that the callers catch and cache.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
        try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
                throw new ClassCastException();
            }
            if (!((CallSite) site).getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
            }
            return site;
        } catch (Error err) {
            throw err;
        } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
        }
    }

    /**
     * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it with
     * args, and passes the result through an identity handle for the class in args[2], which
     * converts it to that class; failures follow the same Error or BootstrapMethodError rule as
     * site.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
        try {
            if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            Class<?> expected = (Class<?>) args[2];
            return MethodHandles.identity(expected).invoke(bootstrap.invokeWithArguments(args));
        } catch (Error err) {
            throw err;
        } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
        }
    }

    /**
     * Maps a reflective failure to a LinkageError. A cause that is already a LinkageError is
     * returned as is. Otherwise NoSuchMethodException becomes NoSuchMethodError,
     * NoSuchFieldException becomes NoSuchFieldError, IllegalAccessException becomes
     * IllegalAccessError, and anything else becomes IncompatibleClassChangeError. For example, a
     * NoSuchMethodException with no cause gives a NoSuchMethodError whose cause is that exception.
     */
    static LinkageError failure(ReflectiveOperationException lookupFailure) {
        if (lookupFailure.getCause() instanceof LinkageError) {
            return (LinkageError) lookupFailure.getCause();
        } else {
            LinkageError err =
                    new IncompatibleClassChangeError(lookupFailure.getMessage());

            if (lookupFailure instanceof IllegalAccessException) {
                err = new IllegalAccessError(lookupFailure.getMessage());
            }

            if (lookupFailure instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(lookupFailure.getMessage());
            }

            if (lookupFailure instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(lookupFailure.getMessage());
            }

            // The attached cause is the exception's own cause when it has one, otherwise the
            // exception itself.
            return (LinkageError)
                    err.initCause(
                            lookupFailure.getCause() == null
                                    ? lookupFailure
                                    : lookupFailure.getCause());
        }
    }

    /**
     * The same erased-cast rethrow as the outer class's rethrow, used to pass invocation failures
     * out unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

/**
 * Slot 2; execute calls it with 3 and the XOR key for the fragment after the name in the usage
 * text.
 */
private static String siteString1(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(2,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(2, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 3; called with 5 for the message that refuses counts from 1 to 7.
 */
private static String siteString2(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(3,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(3, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 4; called with 6 for the message sent when lastRunMillis equals 1.
 */
private static String siteString3(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(4,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(4, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 5; called with 7 for the first line of the warning prompt.
 */
private static String siteString4(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(5,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(5, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 6; called with 8 for the second prompt line.
 */
private static String siteString5(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(6,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(6, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 7; called with 9 for the third prompt line.
 */
private static String siteString6(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(7,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(7, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 8; called with 10 for the start of the prompt line that repeats the name and the day
 * argument.
 */
private static String siteString7(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(8,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(8, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 9; called with 11 for the text between the lowercased name and args[1].
 */
private static String siteString8(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(9,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(9, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 10; called with 12 for the text after args[1] in that prompt line.
 */
private static String siteString9(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(10,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(10, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 11; called with 13 for the next prompt line.
 */
private static String siteString10(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(11,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(11, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 12; called with 14 for the last prompt line.
 */
private static String siteString11(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(12,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(12, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 13; called with 15 for the word that args[2] must equal to select count mode.
 */
private static String siteString12(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(13,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(13, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 14; called with 16 for the count-mode query template, which takes three format arguments.
 */
private static String siteString13(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(14,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(14, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 15; called with 17 for the template with four format arguments used when processing each
 * account.
 */
private static String siteString14(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(15,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(15, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 16; called with 18 for the text before the nickname in each per-account log line.
 */
private static String siteString15(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(16,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(16, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 17; called with 19 for the text after the nickname in that log line.
 */
private static String siteString16(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(17,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(17, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 18; called with 20 for the start of the summary, before the count.
 */
private static String siteString17(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(18,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(18, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 19; called with 21 for the text right after the count.
 */
private static String siteString18(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(19,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(19, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 20; called with 22 for the fragment chosen when the count is 2 or more.
 */
private static String siteString19(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(20,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(20, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 21; called with 23 for the fragment chosen when the count is 0 or 1.
 */
private static String siteString20(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(21,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(21, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 22; called with 24 for the end of the summary line.
 */
private static String siteString21(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(22,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(22, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 23; called with 25 for the line sent after the summary.
 */
private static String siteString22(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(23,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(23, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 24; called with 26 for the text before the elapsed seconds.
 */
private static String siteString23(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(24,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(24, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 25; called with 27 for the text after the elapsed seconds.
 */
private static String siteString24(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(25,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(25, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 26; called with 4 for the prefix of the message that echoes an argument that did not give a
 * positive integer.
 */
private static String siteString25(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(26,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(26, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 27; the constructor calls it with 0 for its first string argument to the superclass.
 */
private static String siteString26(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(27,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(27, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
/**
 * Slot 28, the last of the 29; the constructor calls it with 1 and the XOR key for its second
 * string argument.
 */
private static String siteString27(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(28,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()),
                    null);
        } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(28, null, err);
        }
    }
    try {
        MethodHandle handle = ((CallSite) linkage.get()).getTarget();
        return (String) handle.invokeExact(p0, p1);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
}
