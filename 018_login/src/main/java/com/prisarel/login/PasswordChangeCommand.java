/*
 * Runs a console-only bulk password-reset command and resolves all of its text through an
 * encrypted, lazily decrypted string table. run() checks the arguments and asks for the same
 * command again within a minute before acting. It then either runs a single counting statement or
 * walks the matching account rows, firing a password-update event and kicking each online player.
 * Every literal comes from a linkStringN helper. The helper links a call site through bootstrap()
 * to a(), which decrypts one Base64 entry of encryptedStrings with DES and caches it in
 * decryptedStrings. Linkage keeps each linked site, or its linking error, in one of 29 atomic
 * cells.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordChangeCommand extends AbstractCommand {

    /**
     * Plain-text cache filled lazily by a(), one slot per string index 0 to 27; a null slot means
     * not yet decrypted.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts for the same 28 indexes, filled once by the static initializer before any
     * a() call can read them.
     */
    private static String[] encryptedStrings;
    /**
     * Seed XORed with a fixed mask in the static initializer to form the 64-bit DES key material
     * there.
     */
    private static long keySeed;

    /**
     * Time of the last unconfirmed attempt, read and written only while holding this instance's
     * lock; 0 means no warning is pending, so the next call always warns first.
     */
    private long lastAttemptMillis;

    /**
     * Passes the decrypted strings at indexes 0 and 1 and fixed flags to the superclass; both
     * lookups happen here, so constructing the command triggers class initialization and linking.
     */
    public PasswordChangeCommand(AuthPlugin authServer) {
        super(authServer, linkString26(0, 0x03C02C2FE01AB751L), linkString27(1, 0x03C02C2FE01AB751L), true, false, new String[0]);
    }

    /**
     * Order matters: sender type, argument count, number parsing and range, the confirmation
     * window, then the work; each early return leaves lastAttemptMillis unchanged.
     */
    @Override
    protected void run(CommandSender2 sender, String[] args) {
        // Any in-game player is refused, so only non-player senders such as the console reach the
        // database work.
        if (sender instanceof Player2) {
            MessageHelper.sendMessage(sender, Messages.CONSOLE_ONLY, new Object[0]);
            return;
        }

        // Exactly one or two arguments after args[0] are accepted; args[1] is the number and
        // args[2] is an optional mode token.
        if (args.length != 2 && args.length != 3) {
            // The usage text is built from two decrypted pieces around the lower-cased command
            // name, with English locale so case mapping does not depend on the server's default
            // locale.
            MessageHelper.sendMessage(sender, Messages.USAGE, new Object[]{linkString0(2, 0x03C02C2FE01AB751L)
                    + getName().toLowerCase(Locale.ENGLISH) + linkString1(3, 0x03C02C2FE01AB751L)});
            return;
        }

        // parseInt may return null for text that is not a number; the null and non-positive cases
        // share one error message that echoes the raw argument.
        Integer millis = CryptoParser.parseInt(args[1]);
        if (millis == null || millis <= 0) {
            sender.sendMessage(linkString25(4, 0x03C02C2FE01AB751L) + args[1]);
            return;
        }

        // Values 1 to 7 get a separate message, so the smallest accepted value is 8.
        if (millis <= 7) {
            sender.sendMessage(linkString2(5, 0x03C02C2FE01AB751L));
            return;
        }

        // The first call only prints a warning; repeating it within a minute runs the command.
        synchronized (this) {
            // A stored value of exactly 1 makes the command answer with a message and stop, before
            // any time comparison.
            if (lastAttemptMillis == 1L) {
                sender.sendMessage(linkString3(6, 0x03C02C2FE01AB751L));
                return;
            }

            long now = System.currentTimeMillis();
            long minimum = 60000L;
            // Example: a warning at now = 1,000,000 stores that time; a repeat at 1,030,000 gives
            // 30,000 < 60,000 and falls through to run, while a repeat at 1,070,000 gives 70,000
            // and only warns again with a new start time.
            if (now - lastAttemptMillis >= minimum) {
                sender.sendMessage(linkString4(7, 0x03C02C2FE01AB751L));
                sender.sendMessage(linkString5(8, 0x03C02C2FE01AB751L));
                sender.sendMessage(linkString6(9, 0x03C02C2FE01AB751L));
                // This line rebuilds the exact command the operator must repeat, from the
                // lower-cased command name and the original args[1].
                sender.sendMessage(linkString7(10, 0x03C02C2FE01AB751L) + getName().toLowerCase(Locale.ENGLISH) + linkString8(11, 0x03C02C2FE01AB751L) + args[1] + linkString9(12, 0x03C02C2FE01AB751L));
                sender.sendMessage(linkString10(13, 0x03C02C2FE01AB751L));
                sender.sendMessage(linkString11(14, 0x03C02C2FE01AB751L));
                // Recording the time here opens the one-minute confirmation window that the next
                // call measures against.
                lastAttemptMillis = now;
                return;
            }
        }

        // Started after confirmation, so the reported duration covers only the database work and
        // events.
        ElapsedTime elapsed = new ElapsedTime();
        // The mode token is only compared when a third argument exists; any other third argument
        // selects the per-row path.
        boolean idmode = args.length >= 3 && linkString12(15, 0x03C02C2FE01AB751L).equals(args[2]);

        // millis counts days here. Unboxing makes it an int, but multiplying by 86400L first makes
        // the product a long, so large values do not wrap. Example: 30 gives 30 * 86,400,000 =
        // 2,592,000,000 ms subtracted from now.
        long minStamp = System.currentTimeMillis() - millis * 86400L * 1000;
        int count = 0;
        try {
            // The counting mode touches the database once and fires no events or kicks; the other
            // mode handles each account separately.
            if (idmode) {
                PreparedQuery query = plugin.getDatabase()
                        .getQuery();
                // The decrypted template is filled by String.format; its format specifiers take
                // the table name and then the timestamp column name twice, in that order.
                String statement = linkString13(16, 0x03C02C2FE01AB751L);
                Object[] args1 = new Object[3];
                args1[0] = Argon2Params.TABLE_NAME.getString(new Object[0]);
                args1[1] = RecordFlag.TIMESTAMP.getName();
                args1[2] = RecordFlag.TIMESTAMP.getName();

                String sql = String.format(statement, args1);
                // The cutoff is bound as a query parameter rather than formatted into the SQL. A
                // null result would fail while unboxing and land in the catch block below.
                count = (Integer) query.execute(sql, new Object[]{minStamp}).getResult();
            } else {
                // The account store turns each result row into a record and checks it before that
                // record is used.
                PasswordPolicy accountStorage = plugin.getAccountStore();
                PreparedQuery query = plugin.getDatabase()
                        .getQuery();
                // This template gets four values in order: table name, identifier column, then the
                // timestamp column twice.
                String statement = linkString14(17, 0x03C02C2FE01AB751L);
                Object[] args1 = new Object[4];
                args1[0] = Argon2Params.TABLE_NAME.getString(new Object[0]);
                args1[1] = RecordFlag.IDENTIFIER.getName();
                args1[2] = RecordFlag.TIMESTAMP.getName();
                args1[3] = RecordFlag.TIMESTAMP.getName();

                String sql = String.format(statement, args1);
                // try-with-resources closes the managed result set whether the loop ends, returns
                // early on a bad row or throws.
                try (ManagedResultSet resultSet = query.query(sql, new Object[]{minStamp})) {
                    ResultSet r = resultSet.getResultSet();
                    while (r.next()) {
                        AccountRecord2 data = accountStorage.read(r);
                        // One unreadable or invalid row stops the whole run with a failure
                        // message. Accounts handled on earlier rows stay changed, and the summary
                        // is not sent.
                        if (data == null || !accountStorage.isValid(data)) {
                            MessageHelper.sendMessage(sender, Messages.OPERATION_FAILED, new Object[0]);
                            MessageHelper.sendFeedback(sender, LogLevel.ERROR);
                            return;
                        }

                        String username = data.getName();
                        // When name resolution is enabled, the stored name and the real name are
                        // combined into the name that is logged and looked up.
                        if (Argon2Params.RESOLVE_NAMES.asBoolean()) {
                            username = AuthConfig.resolveName(username, data.getRealName());
                        }

                        Logger2.info(linkString15(18, 0x03C02C2FE01AB751L) + username + linkString16(19, 0x03C02C2FE01AB751L));
                        Player2 player = plugin.getPlayerManager()
                                .getPlayer(username);
                        // An online player's live UUID wins over the stored one; offline accounts
                        // use the UUID from the record.
                        UUID uuid = player != null ? player.getUniqueId() : data.getUniqueId();
                        try {
                            // The event arguments are positional: player (possibly null), UUID,
                            // name, a null fourth value and the admin source.
                            plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, new Object[]{
                                    player,
                                    uuid,
                                    username,
                                    null,
                                    UpdatePasswordSource.BY_ADMIN
                            });
                        } finally {
                            // Runs even if the event throws, so an online player is still kicked
                            // and counted. The exception then goes to the outer catch and the
                            // summary is skipped.
                            if (player != null) {
                                player.kick(MessageHelper.format(Messages.PASSWORD_CHANGED, player, new Object[0]));
                            }
                            count++;
                        }
                    }
                }
            }

            // The plural piece is chosen only when more than one account was counted, so both 0
            // and 1 use the singular piece.
            sender.sendMessage(linkString17(20, 0x03C02C2FE01AB751L) + count + linkString18(21, 0x03C02C2FE01AB751L)
                    + (count > 1 ? linkString19(22, 0x03C02C2FE01AB751L) : linkString20(23, 0x03C02C2FE01AB751L)) + linkString21(24, 0x03C02C2FE01AB751L));
            sender.sendMessage(linkString22(25, 0x03C02C2FE01AB751L));
            // Elapsed time is reported after conversion to seconds.
            sender.sendMessage(linkString23(26, 0x03C02C2FE01AB751L) + elapsed.convertElapsed(TimeUnit.SECONDS, 2) + linkString24(27, 0x03C02C2FE01AB751L));

        } catch (Exception e) {
            // Any exception from the query, the formatting or an event ends here with a logged
            // stack trace and a generic failure reply.
            e.printStackTrace();
            MessageHelper.sendMessage(sender, Messages.OPERATION_FAILED, new Object[0]);
            MessageHelper.sendFeedback(sender, LogLevel.ERROR);
        } finally {
            // Clearing the timestamp after every run, whether it succeeded or failed, means the
            // next use must be confirmed again.
            synchronized (this) {
                lastAttemptMillis = 0L;
            }
        }
    }

    // Bootstrap that binds a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup caller, String dynamicMethodName, MethodType type) {
        // The returned MutableCallSite targets a(), found by a fixed name and a parsed descriptor,
        // and asType adapts it to the type the caller requested. Any failure is rethrown with the
        // requested name and type in the message.
        try {
            return new MutableCallSite(caller.findStatic(PasswordChangeCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 121, 68),
                            PasswordChangeCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 121, 69) + dynamicMethodName
                    + StringDecoder7.D("", (byte) 121, 68) + type.toString(), e);
        }
    }

    static {
        // Both arrays hold 28 slots, matching indexes 0 to 27 passed by the linkString helpers.
        decryptedStrings = new String[28];
        encryptedStrings = new String[28];

        try {
            // The key material built here is the seed XORed with the same mask that a() also
            // applies.
            keySeed = 270264561777162069L;
            long key = keySeed ^ 0x4e7898c29451b020L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Splits the long into 8 bytes, most significant first. Example: 0x0102030405060708
            // gives bytes 01 to 08; for i = 3, shifting left 24 bits puts 0x04 in the top byte,
            // which the mask keeps and >>> 56 moves down.
            byte[] utf8KeyBytes = new byte[8];
            utf8KeyBytes[0] = (byte) ((key & 0xFF00000000000000L) >>> 56);
            for (int i = 1; i < 8; i++) {
                utf8KeyBytes[i] = (byte) ((key << 8 * i & 0xFF00000000000000L) >>> 56);
            }

            // DESKeySpec reads the first 8 bytes as the key; the IV is one 8-byte block, the DES
            // block size.
            DESKeySpec desKeySpec = new DESKeySpec(utf8KeyBytes);
            SecretKey decryptionKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, decryptionKey, ivParameterSpec);

            int count = 1;
            int index = 0;
            // With count at 1 the loop visits index 0, and case 0 assigns every one of the 28
            // ciphertext slots.
            while (index < count) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 67, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    }
                    default:
                }

                index++;
            }

        } catch (Throwable throwable) {
            // sneakyThrow lets checked exceptions leave the initializer undeclared. Any non-Error
            // throwable here surfaces as an ExceptionInInitializerError, and later uses of the
            // class then fail.
            throw sneakyThrow(throwable);
        }
    }

    // Looked up by name from the bootstrap; decrypts and caches the string at the given index.
    private static String a(int i, long deriveKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's long on each call. Once a slot is cached, later calls
        // return it without looking at the key argument.
        long desKey = deriveKey ^ 4L ^ 0x4e7898c29451b020L;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A failure to create the cipher or the key factory becomes an unchecked
                // exception, so callers deal only with the declared crypto exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 73, 69));
            }

            // Same most-significant-first byte split as in the static initializer, applied to this
            // call's derived key.
            byte[] utf8KeyBytes = new byte[8];
            utf8KeyBytes[0] = (byte) ((desKey & 0xFF00000000000000L) >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                utf8KeyBytes[i2] = (byte) ((desKey << 8 * i2 & 0xFF00000000000000L) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(utf8KeyBytes);
            SecretKey decryptionKey = factory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

            cipher.init(2, decryptionKey, ivParameterSpec);
            // Base64 decoding, then DES decryption, then UTF-8 decoding. A wrong key or a damaged
            // entry throws BadPaddingException or IllegalBlockSizeException, and nothing is cached
            // for that index.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[i];
    }

    /**
     * The unchecked cast to T lets a checked throwable propagate without a throws clause. The
     * RuntimeException return type only lets callers write throw; the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. On the first use it links a call site through the bootstrap handle with
     * stringType(). After that it invokes the site's target with the string index and key, so a()
     * is reached and its cached result is returned.
     */
    private static String linkString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.keep publishes only the first value stored in the cell, so threads
                // racing on the first use all end up using the same call site.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // A linking error is cached too, so every later call rethrows the same error
                // instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the (int, long) -> String target
            // exactly; Linkage.site has already checked that the target has this type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes every throwable, including the checked crypto exceptions from a(), up to the
            // caller unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to a static method with bootstrapType()'s signature, which matches
     * bootstrap(). Every linkString helper shares this one handle.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PasswordChangeCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError so that it
                // can be cached and rethrown like the other linking errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the parameter order that Linkage.site supplies.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String, the type every call site target must have and the type of the
     * linkString helpers themselves.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkString0, but uses cell 2; it supplies the piece after the command name
     * in the usage text.
     */
    private static String linkString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    /**
     * Same pattern, but uses cell 3; it supplies the message for values from 1 to 7.
     */
    private static String linkString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    /**
     * Same pattern, but uses cell 4; it supplies the reply when lastAttemptMillis equals 1.
     */
    private static String linkString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    /**
     * Uses cell 5; this and the next seven helpers, through cell 12, supply the warning lines sent
     * before confirmation.
     */
    private static String linkString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    /**
     * Uses cell 6 for the second warning line.
     */
    private static String linkString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Uses cell 7 for the third warning line.
     */
    private static String linkString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 8 for the text before the command name in the repeat hint.
     */
    private static String linkString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 9 for the text between the command name and the number.
     */
    private static String linkString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 10 for the text after the number.
     */
    private static String linkString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 11 for the fifth warning line.
     */
    private static String linkString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12 for the last warning line.
     */
    private static String linkString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 13 for the token that, as the third argument, selects the counting mode.
     */
    private static String linkString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 14 for the counting-mode SQL template that needs three format values.
     */
    private static String linkString13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 15 for the per-row SQL template that needs four format values.
     */
    private static String linkString14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 16 for the log text before each username.
     */
    private static String linkString15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 17 for the log text after each username.
     */
    private static String linkString16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 18 for the summary text before the count.
     */
    private static String linkString17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 19 for the summary text after the count.
     */
    private static String linkString18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 20 for the piece chosen when the count is above 1.
     */
    private static String linkString19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 21 for the piece chosen when the count is 0 or 1.
     */
    private static String linkString20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 22 for the end of the summary line.
     */
    private static String linkString21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 23 for the line sent between the summary and the timing line.
     */
    private static String linkString22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 24 for the text before the elapsed seconds.
     */
    private static String linkString23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 25 for the text after the elapsed seconds.
     */
    private static String linkString24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 26 for the invalid-number message, to which the raw argument is appended.
     */
    private static String linkString25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 27 and is called with string index 0 from the constructor.
     */
    private static String linkString26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 28, the last of the 29 cells, and is called with string index 1 from the
     * constructor.
     */
    private static String linkString27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Cell 1 holds the bootstrap handle; cell 0 and cells 2 to 28 hold one call site for each
         * linkString helper.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(29);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of value and error is meant to be used: get() throws error when it is set
         * and otherwise returns value.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means only the first Linkage stored in a cell is kept; the loser
         * of a race gets the winner's entry from the read that follows.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type. It rejects a result that is not a
         * CallSite, or one whose target type differs from arguments[2]. Errors pass through as
         * they are, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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

        /**
         * Keeps a LinkageError cause as it is. Otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to the matching Error, and anything else
         * to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The new error's cause is the original exception's cause when one exists, and
            // otherwise the exception itself, so the stack trace still shows what went wrong.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows without wrapping, using the same unchecked-cast technique as sneakyThrow, so
         * linkString callers see the target's own exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
