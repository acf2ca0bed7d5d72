/*
 * Handles a console-only admin command that acts on every account whose last login is older than a
 * given number of days, and that number must be 8 or more. A first valid call only prints a
 * warning and stores its time in lastRequest. Repeating the call within 60 seconds runs the work,
 * and the finally block then clears lastRequest, so each run needs a fresh confirmation. With the
 * keyword as third argument, one SQL statement runs and its integer result is the count; otherwise
 * matching rows are read one by one and a password-update event is raised for each valid account.
 * All message, keyword and query text comes from a(index, key) through call sites that are linked
 * on first use and cached, and a decrypts and caches the Base64 entries of encryptedStrings.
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
 * Extends AbstractCommand2; the constructor hands it two looked-up strings and fixed flags, handle
 * holds the command logic, and the static helpers below only supply text.
 */
public class AdminPasswordCommand extends AbstractCommand2 {

    // Key passed with every string index to the linked string lookup.
    private static final long STRING_KEY = Long.reverse(-1797364017430662579L);

    /**
     * Cache of plain text per string index, filled lazily by a; a null slot means that entry has
     * not been decrypted yet. Its size of 28 matches encryptedStrings, so valid indices are 0 to
     * 27.
     */
    private static final String[] decryptedStrings;

    /**
     * Base64 input for each string index, set once by initStrings while the class initializes; a
     * reads from it only on a cache miss.
     */
    private static final String[] encryptedStrings;

    /**
     * Assigned in initStrings just before the key value is derived from it.
     */
    private static long keySeed;

    /**
     * Time in milliseconds of the warning that armed a confirmation, or 0 when none is pending;
     * handle reads and writes it only while holding this object's lock.
     */
    private long lastRequest;

    static {
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings.
        decryptedStrings = new String[28];
        encryptedStrings = new String[28];
        initStrings();
    }

    /**
     * Fills encryptedStrings for the whole class; any throwable is rethrown unchanged through
     * rethrow, so a failure here stops the class from initializing.
     */
    private static void initStrings() {
        try {
            keySeed = -5598080923693322003L;
            // Folding the seed with a fixed mask gives the 64-bit value whose eight bytes become
            // the key material below.
            long key = keySeed ^ 0x52fb77f410ab3243L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes run from the most to the least significant byte of the value: byte b is
            // (key << 8b) >>> 56, so 0x0102030405060708 yields 01, 02, up to 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (int) (key << b * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so only case 0 runs, and it sets all 28 entries.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // Entry i holds the StringDecoder7 result for these arguments, and a(i,
                        // key) later Base64-decodes and decrypts it.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 126, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 126, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 126, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The loader context is kept by AbstractCommand2 as context, which handle uses for the
     * database, the account reader and the sessions.
     */
    public AdminPasswordCommand(LoaderContext loaderContext) {
        // Strings 0 and 1 are fetched through their own call sites before the superclass is built;
        // the last argument is an empty array.
        super(loaderContext, linkSite0(0, STRING_KEY), linkSite1(1, STRING_KEY), true, false, new String[0]);
    }

    @Override
    protected void handle(Messenger2 sender, String[] args) {
        // A PlayerSession sender only gets the console-only message; only senders that are not
        // PlayerSession get further.
        if (sender instanceof PlayerSession) {
            LoginUtils.sendMessage(sender, DisplayMode.CONSOLE_ONLY, new Object[0]);
        } else if (args.length != 2 && args.length != 3) {
            // Usage text wraps the command name lowercased with Locale.ENGLISH, so the text does
            // not change with the server's default locale.
            LoginUtils.sendMessage(sender, DisplayMode.USAGE, new Object[]{linkSite2(2, STRING_KEY) + getName().toLowerCase(Locale.ENGLISH) + linkSite3(3, STRING_KEY)});
        } else {
            // parse gives null for input it rejects; both null and non-positive counts are
            // reported back together with the raw argument.
            Integer i = DigitChecker.parse(args[1]);
            if (i == null || i <= 0) {
                sender.send2(linkSite27(4, STRING_KEY) + args[1]);
                return;
            }
            // Counts from 1 to 7 get their own message, so the smallest accepted count is 8 days.
            if (i <= 7) {
                sender.send2(linkSite4(5, STRING_KEY));
                return;
            }

            // The lock guards lastRequest across concurrent calls; it is released again before the
            // database work, so that work does not block other callers.
            synchronized (this) {
                // A stored value of exactly 1 is answered with its own message, and nothing else
                // happens.
                if (lastRequest == 1L) {
                    sender.send2(linkSite5(6, STRING_KEY));
                    return;
                }

                long timeout = System.currentTimeMillis();
                // Only a repeated request within a minute is carried out; otherwise ask for confirmation.
                if (timeout - lastRequest >= 60000L) {
                    // Reached when no confirmation is armed (lastRequest 0 gives a huge
                    // difference) or the armed one is 60000 ms old or more. Example: a warning at
                    // 1,000,000 ms and a retry at 1,030,000 ms differ by 30,000, so the retry
                    // runs; a retry at 1,070,000 ms warns again.
                    sender.send2(linkSite6(7, STRING_KEY));
                    sender.send2(linkSite7(8, STRING_KEY));
                    sender.send2(linkSite8(9, STRING_KEY));
                    // The repeat hint shown to the user is built from the lowercased command name
                    // and the day count exactly as typed.
                    sender.send2(linkSite9(10, STRING_KEY) + getName().toLowerCase(Locale.ENGLISH) + linkSite10(11, STRING_KEY) + args[1] + linkSite11(12, STRING_KEY));
                    sender.send2(linkSite12(13, STRING_KEY));
                    sender.send2(linkSite13(14, STRING_KEY));
                    // Storing the current time arms the confirmation that the next call within a
                    // minute will use.
                    lastRequest = timeout;
                    return;
                }
            }

            // Started before any database work, so the final message covers the whole run.
            Stopwatch stopwatch = new Stopwatch();
            // 1 only when a third argument exists and equals the looked-up keyword; String.equals
            // makes the match case-sensitive.
            int directUpdate = args.length >= 3 && linkSite14(15, STRING_KEY).equals(args[2]) ? 1 : 0;
            // Cutoff in epoch milliseconds. i * 86400L is long arithmetic, so large counts cannot
            // overflow int; for example i = 30 gives now minus 2,592,000,000 ms.
            long cutoff = System.currentTimeMillis() - i * 86400L * 1000L;
            // Everything up to the summary shares one catch for failures and a finally that clears
            // lastRequest.
            try {
                // Number of accounts handled, reported in the summary line.
                int result = 0;
                if (directUpdate != 0) {
                    SqlExecutor sqlExecutor = context.getDatabase().getExecutor();
                    String query = linkSite15(16, STRING_KEY);
                    // String.format fills the template with the table name and then the last-login
                    // column name twice.
                    query = String.format(query, PluginSettings.TABLE.getString(new Object[0]), PlayerRecord.LAST_LOGIN.getName(), PlayerRecord.LAST_LOGIN.getName());
                    // cutoff is the only bound parameter, and the executor's result is cast to
                    // Integer and used as the count.
                    result = (Integer) sqlExecutor.execute(query, new Object[]{cutoff}).getResult();
                } else {
                    AccountReader accountReader = context.getAccountReader();
                    SqlExecutor sqlExecutor = context.getDatabase().getExecutor();
                    String query = linkSite16(17, STRING_KEY);
                    // This template takes the table name, the password column and the last-login
                    // column twice, in that order.
                    query = String.format(query, PluginSettings.TABLE.getString(new Object[0]), PlayerRecord.PASSWORD.getName(), PlayerRecord.LAST_LOGIN.getName(), PlayerRecord.LAST_LOGIN.getName());
                    // try-with-resources closes the query result even when a row fails or the
                    // method returns early from inside the loop.
                    try (QueryResult queryResult = sqlExecutor.query(query, new Object[]{cutoff})) {
                        ResultSet resultSet = queryResult.getResult();
                        // Rows are handled in result-set order; each valid row adds 1 to result.
                        while (resultSet.next()) {
                            // Each row is mapped by the account reader. A null or invalid account
                            // stops the whole loop with a database error, and accounts handled
                            // before it stay handled.
                            AccountData2 accountData = accountReader.read(resultSet);
                            if (accountData != null && accountReader.isValid(accountData)) {
                                String accountNameRaw = accountData.getName();
                                // With FORMAT_NAMES enabled the name goes through trimToByteLimit,
                                // together with the account's legacy-hash flag; otherwise the
                                // stored name is used as it is.
                                String accountName = PluginSettings.FORMAT_NAMES.isEnabled() ? AuthProviderHolder.trimToByteLimit(accountNameRaw, accountData.isLegacyHash()) : accountNameRaw;
                                // Logs each account name between two looked-up texts before its
                                // event is raised.
                                Logger2.info(linkSite17(18, STRING_KEY) + accountName + linkSite18(19, STRING_KEY));
                                // Looks up an online session by the possibly trimmed name, so the
                                // session lookup and the event both use the same name.
                                PlayerSession playerSession = context.getSessions().findSession(accountName);
                                // An online session's id is preferred; for offline accounts the id
                                // stored with the account is used.
                                UUID uuid = playerSession != null ? playerSession.getUniqueId() : accountData.getUniqueId();
                                try {
                                    // Raises the password-update event with the session (null when
                                    // offline), the id, the name, a null fourth value and BY_ADMIN
                                    // as source.
                                    context.cleanupTask(EventEnum.PASSWORD_UPDATE_EVENT, new Object[]{playerSession, uuid, accountName, null, UpdatePasswordSource.BY_ADMIN});
                                } catch (Throwable throwable) {
                                    // If the event throws, an online player still gets the
                                    // changed-password message and the count still rises; the
                                    // throwable then goes to the outer catch.
                                    if (playerSession != null) {
                                        playerSession.runCommandAsync(LoginUtils.getPlayerMessage(DisplayMode.PASSWORD_CHANGED, playerSession, new Object[0]));
                                    }
                                    ++result;
                                    throw throwable;
                                }
                                // After a successful event an online player is sent the
                                // changed-password message, built for that player and run through
                                // runCommandAsync.
                                if (playerSession != null) {
                                    playerSession.runCommandAsync(LoginUtils.getPlayerMessage(DisplayMode.PASSWORD_CHANGED, playerSession, new Object[0]));
                                }
                                ++result;
                            } else {
                                // Sends the two failure messages and returns; the finally below
                                // still clears lastRequest.
                                LoginUtils.sendMessage(sender, DisplayMode.DATABASE_ERROR, new Object[0]);
                                LoginUtils.sendMessage(sender, ResultCode.FAILURE);
                                return;
                            }
                        }
                    }
                }
                // Summary line: the count between two texts, then one of two texts chosen by
                // result > 1, then a closing text; a count of 0 or 1 takes the second choice.
                sender.send2(linkSite19(20, STRING_KEY) + result + linkSite20(21, STRING_KEY)
                        + (result > 1 ? linkSite21(22, STRING_KEY) : linkSite22(23, STRING_KEY)) + linkSite23(24, STRING_KEY));
                sender.send2(linkSite24(25, STRING_KEY));
                // Elapsed time comes from the stopwatch, formatted with TimeUnit.SECONDS and 2.
                sender.send2(linkSite25(26, STRING_KEY) + stopwatch.format(TimeUnit.SECONDS, 2) + linkSite26(27, STRING_KEY));
            } catch (Exception ex) {
                // Any exception, such as an SQL error or a failing event, prints a stack trace and
                // reports failure; the count reached so far is not shown.
                ex.printStackTrace();
                LoginUtils.sendMessage(sender, DisplayMode.DATABASE_ERROR, new Object[0]);
                LoginUtils.sendMessage(sender, ResultCode.FAILURE);
            } finally {
                // Runs on every exit after the confirmation step, including the early return, so
                // the next call must warn and be confirmed again.
                synchronized (this) {
                    lastRequest = 0L;
                }
            }
        }
    }

    /**
     * Finds a static method of this class by a name given as bytes and a descriptor from
     * StringDecoder7, adapts it with asType to the requested type and wraps it in a
     * MutableCallSite. A failed lookup becomes a RuntimeException whose message includes the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AdminPasswordCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 66, 65), AdminPasswordCommand.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 66, 69) + name + StringDecoder7.B("", (byte) 66, 66) + type.toString(), ex);
        }
    }

    // Looked up by name from the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key from the caller's key and two fixed masks; every caller passes
        // STRING_KEY, so all indices share one key.
        long l = key ^ 0xaL ^ 0x52fb77f410ab3243L;
        // Only a cache miss pays for cipher setup and decryption; later calls return the stored
        // text directly.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to get the cipher or the key factory becomes an unchecked exception with
                // fixed text.
                throw new RuntimeException(StringDecoder7.C("", (byte) 25, 67));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in initStrings.
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal and read as UTF-8. Malformed
            // Base64 throws IllegalArgumentException, and bad padding or block size throw the
            // declared cipher exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Throws any throwable without declaring it, because the cast to T is erased. The
     * RuntimeException return type lets callers write throw rethrow(t), so the compiler sees that
     * path end; it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns text through cell 0. The first call links a call site from the bootstrap handle,
     * keep stores it, and later calls reuse it. A linking error is cached too, so every later call
     * throws that same error.
     */
    private static String linkSite0(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(0);

        if (linked == null) {
            try {
                // Bootstrap arguments are this class's lookup, an empty name and the (int, long)
                // String type; site checks that the target it makes has exactly that type.
                linked = AdminPasswordCommand.CallSiteLinkage.keep(0, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(0, (Object) null, error);
            }
        }

        try {
            // invokeExact needs the call to match (int, long) String exactly, which the String
            // cast and the int and long arguments provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The bootstrap handle shared by all call sites, cached in cell 1. A reflective failure is
     * turned into the matching LinkageError and cached, so get rethrows it on every call.
     */
    private static MethodHandle linkHandle() {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(1);

        if (linked == null) {
            try {
                // Looks up a static method of this class with the linkType0 signature, the same
                // shape bootstrap has.
                linked = AdminPasswordCommand.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AdminPasswordCommand.class, "", linkType0()), (LinkageError) null);
            } catch (ReflectiveOperationException exception) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(1, (Object) null, AdminPasswordCommand.CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(1, (Object) null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the signature bootstrap is looked up with.
     */
    private static MethodType linkType0() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};

        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String: the shape of a and of every call-site target.
     */
    private static MethodType linkType1() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};

        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkSite0, cached in cell 2; the constructor calls it with index 1.
     */
    private static String linkSite1(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(2);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(2, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(2, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; handle calls it with index 2 for the usage text before the command name.
     */
    private static String linkSite2(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(3);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(3, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(3, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; called with index 3 for the usage text after the command name.
     */
    private static String linkSite3(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(4);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(4, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(4, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; called with index 5 for the message about counts from 1 to 7.
     */
    private static String linkSite4(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(5);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(5, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(5, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; called with index 6 when lastRequest holds 1.
     */
    private static String linkSite5(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(6);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(6, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(6, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; called with index 7 for the first warning line.
     */
    private static String linkSite6(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(7);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(7, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(7, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; called with index 8 for the second warning line.
     */
    private static String linkSite7(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(8);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(8, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(8, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; called with index 9 for the third warning line.
     */
    private static String linkSite8(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(9);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(9, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(9, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; called with index 10 for the text before the command name in the repeat hint.
     */
    private static String linkSite9(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(10);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(10, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(10, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; called with index 11 for the text between the command name and the day count.
     */
    private static String linkSite10(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(11);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(11, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(11, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; called with index 12 for the text after the day count.
     */
    private static String linkSite11(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(12);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(12, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(12, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; called with index 13 for the next warning line.
     */
    private static String linkSite12(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(13);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(13, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(13, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; called with index 14 for the last warning line.
     */
    private static String linkSite13(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(14);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(14, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(14, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; called with index 15 for the keyword that args[2] is compared with.
     */
    private static String linkSite14(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(15);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(15, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(15, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; called with index 16 for the single-statement template, which is formatted with
     * three arguments.
     */
    private static String linkSite15(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(16);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(16, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(16, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; called with index 17 for the row query template, which is formatted with four
     * arguments.
     */
    private static String linkSite16(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(17);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(17, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(17, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; called with index 18 for the log text before each account name.
     */
    private static String linkSite17(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(18);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(18, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(18, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19; called with index 19 for the log text after each account name.
     */
    private static String linkSite18(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(19);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(19, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(19, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20; called with index 20 for the summary text before the count.
     */
    private static String linkSite19(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(20);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(20, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(20, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21; called with index 21 for the text after the count.
     */
    private static String linkSite20(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(21);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(21, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(21, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22; called with index 22 when more than one account was handled.
     */
    private static String linkSite21(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(22);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(22, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(22, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23; called with index 23 when the count is 0 or 1.
     */
    private static String linkSite22(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(23);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(23, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(23, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24; called with index 24 for the closing text of the summary line.
     */
    private static String linkSite23(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(24);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(24, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(24, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25; called with index 25 for the second summary line.
     */
    private static String linkSite24(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(25);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(25, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(25, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26; called with index 26 for the text before the elapsed time.
     */
    private static String linkSite25(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(26);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(26, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(26, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27; called with index 27 for the text after the elapsed time.
     */
    private static String linkSite26(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(27);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(27, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(27, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 28, the last of the 29; handle calls it with index 4 for an invalid day count, since
     * the index argument and not the site picks the string.
     */
    private static String linkSite27(int index, long key) {
        AdminPasswordCommand.CallSiteLinkage linked = AdminPasswordCommand.CallSiteLinkage.cells.get(28);

        if (linked == null) {
            try {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(28, AdminPasswordCommand.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = AdminPasswordCommand.CallSiteLinkage.keep(28, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AdminPasswordCommand.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of linking one cell: either a value (a call site or the bootstrap handle)
     * or the LinkageError that linking raised.
     */
    private static final class CallSiteLinkage {

        /**
         * One slot per cached link: slot 1 for the bootstrap handle, slots 0 and 2 to 28 for the
         * string sites. A null slot means it has not been linked yet.
         */
        static final AtomicReferenceArray<AdminPasswordCommand.CallSiteLinkage> cells = new AtomicReferenceArray<>(29);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when threads race, the first stored result
         * wins and every caller gets that stored object back, whatever it built itself.
         */
        static AdminPasswordCommand.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            AdminPasswordCommand.CallSiteLinkage.cells.compareAndSet(cell, null, new AdminPasswordCommand.CallSiteLinkage(value, error));
            return AdminPasswordCommand.CallSiteLinkage.cells.get(cell);
        }

        /**
         * Returns the value or throws the stored error, so a failed link fails the same way on
         * every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with the lookup, name and type. A result that is not a CallSite,
         * or whose target type differs from arguments[2], throws an exception that the catch below
         * wraps in BootstrapMethodError. Errors pass through unchanged, and since
         * BootstrapMethodError is a LinkageError, the linkSite methods cache it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);

                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError: its cause if that already is one,
         * otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type,
         * with IncompatibleClassChangeError for any other type; each keeps the message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The new error's cause is the exception's own cause when there is one, otherwise
                // the exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * The same unchecked rethrow as rethrow; its return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
