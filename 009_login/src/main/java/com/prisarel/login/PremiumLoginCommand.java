/*
 * Handles a three-argument command that gives a premium account a new local UUID. The second
 * argument names the account; the third is either one of three type words or a literal UUID of 32
 * or 36 characters. execute looks the account up and classifies its current and requested UUIDs
 * with classifyUuid. When a type word was given, it derives the target UUID. It stops when the
 * target equals the current UUID or when findByUuid rejects it; otherwise it binds the UUID and
 * checks registry.supports under the account's lock. All message text comes from decryptSiteN
 * helpers: each lazily links a call site through a shared bootstrap handle and the Linkage cache,
 * then invokes an (int, long) to String target, the shape of a(), which decrypts and caches one
 * entry of encryptedStrings.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PremiumLoginCommand extends AbstractLoginCommand {

    /**
     * The three words accepted as the third argument, matched after lower-casing. A word's index
     * is the same type code that classifyUuid returns and that the derivation switch in execute
     * handles: 0 takes the stored or looked-up Mojang id, 1 a random UUID and 2 UuidCodec.nameUuid
     * of the account name. Arrays.asList gives a fixed-size list, filled once in the static block.
     */
    private static final List<String> knownNames;

    /**
     * Display text for each type code, read with the same index as knownNames. The messages sent
     * to the sender use these labels, while the log line in execute uses the knownNames word
     * instead.
     */
    private static final List<String> knownLabels;

    // Indexes into knownNames / knownLabels
    private static final int MOJANG_UUID = 0;
    private static final int RANDOM_UUID = 1;
    private static final int NAME_UUID = 2;

    /**
     * Both strings passed to the superclass come from decryptSite29 and decryptSite30, so
     * constructing an instance links call-site cells 30 and 31. Class initialization, and with it
     * initStrings, has already run by the time any constructor executes.
     */
    public PremiumLoginCommand(PluginContext context) {
        super(context, decryptSite29(0, 0xEA5C97EE63619DA4L), decryptSite30(1, 0xEA5C97EE63619DA4L), true, false, new String[0]);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Exactly three arguments are required: args[1] names the account and args[2] the target.
        // Any other count sends Messages.keyInt0 with a usage text built around the command's
        // lower-cased name and stops.
        if (args.length != 3) {
            MessageSender.sendMessage(sender, Messages.keyInt0, new Object[]{decryptSite6(2, 0xEA5C97EE63619DA4L) + getName3().toLowerCase(Locale.ENGLISH) + decryptSite7(3, 0xEA5C97EE63619DA4L)});
            return;
        }

        // Started before any lookup, so the elapsed time reported on success includes the registry
        // work and any remote profile lookup.
        Stopwatch stopwatch = new Stopwatch();
        AccountRegistry registry = context.getRegistry();

        // findAccount receives the sender, scope, the whole argument array and the account
        // argument. A null result ends the command with no further message from this method.
        AuthMode account = registry.findAccount(sender, scope, args, args[1]);
        if (account == null) return;

        // Only accounts reporting isPremium may change UUID; others get Messages.keyLong6 and
        // nothing changes.
        if (!account.isPremium()) {
            MessageSender.sendMessage(sender, Messages.keyLong6, new Object[0]);
            return;
        }

        UUID uuid = account.getLocalUuid();
        UUID actualMojangUuid = account.getMojangId();
        // currentType is computed against the stored Mojang id. For example, a local UUID equal to
        // that id gives 0, a version 3 local UUID gives 2, and a null local UUID gives -1.
        int currentType = classifyUuid(uuid, actualMojangUuid);

        // Lower-cased so type words match knownNames regardless of case and hex digits in a
        // literal UUID have a single case.
        String newUuidStr = args[2].toLowerCase(Locale.ENGLISH);
        UUID newUuid = null;

        // indexOf returns -1 when the argument is not a type word; only then is the text treated
        // as a literal UUID.
        int newType = knownNames.indexOf(newUuidStr);
        if (newType == -1) {
            try {
                // Lengths 36 and 32 select the dashed and undashed UUID text forms. Any other
                // length, such as a 10-character word that is not in knownNames, falls to the
                // default branch. That branch lists the accepted words joined by the decryptSite9
                // separator and stops.
                switch (newUuidStr.length()) {
                    case 36:
                    case 32:
                        // A parsed literal is classified like the current UUID: a literal equal to
                        // the Mojang id becomes type 0, and a version 3 literal becomes type 2
                        // even if it differs from nameUuid of the account name.
                        newUuid = UuidCodec.parseUuid(newUuidStr);
                        newType = classifyUuid(newUuid, actualMojangUuid);
                        break;
                    default:
                        MessageSender.sendMessage(sender,
                            decryptSite8(4, 0xEA5C97EE63619DA4L) + String.join(decryptSite9(5, 0xEA5C97EE63619DA4L), knownNames),
                            new Object[0]
                        );
                        return;
                }
            } catch (IllegalArgumentException ex) {
                // An IllegalArgumentException from parsing or classification is reported with the
                // offending text instead of propagating, and the command stops.
                MessageSender.sendMessage(sender, decryptSite10(6, 0xEA5C97EE63619DA4L) + newUuidStr, new Object[0]);
                return;
            }
        }

        // Two no-op cases stop early: the target type is 0 while the account already holds its
        // Mojang id, or a literal UUID equals the current one. A type word for 1 or 2 never
        // matches the second test here, because newUuid is still null; those targets are rechecked
        // after derivation.
        if ((newType == 0 && currentType == newType) || (uuid != null && uuid.equals(newUuid))) {
            MessageSender.sendMessage(sender, decryptSite11(7, 0xEA5C97EE63619DA4L) + uuid + decryptSite12(8, 0xEA5C97EE63619DA4L) + knownLabels.get(newType), new Object[0]);
            return;
        }

        // The account name feeds the name-based UUID, the remote lookup, the success message and
        // the log line.
        String uid = account.getName();

        // newUuid is still null only when a type word was given, so this switch turns the type
        // code into a concrete UUID.
        if (newUuid == null) {
            switch (newType) {
                case 1: {
                    newUuid = UUID.randomUUID();
                    break;
                }
                case 2: {
                    newUuid = UuidCodec.nameUuid(uid);
                    break;
                }
                case 0: {
                    // The stored Mojang id is used when present, so the remote lookup below runs
                    // only when the account has none.
                    if (actualMojangUuid != null) {
                        newUuid = actualMojangUuid;
                        break;
                    }

                    // Sent before lookupByName runs, so the sender sees it even when the lookup
                    // then fails.
                    MessageSender.sendMessage(sender, decryptSite13(9, 0xEA5C97EE63619DA4L), new Object[0]);

                    // A null session and a session whose UUID is null are reported with different
                    // messages, the second naming the account. Both end the command before
                    // anything changes.
                    PlayerSession playerSession = ProfileLookup.lookupByName(context, uid, true);
                    if (playerSession == null) {
                        MessageSender.sendMessage(sender, decryptSite14(10, 0xEA5C97EE63619DA4L), new Object[0]);
                        return;
                    }

                    UUID mojang = playerSession.getUuid();
                    if (mojang == null) {
                        MessageSender.sendMessage(sender, decryptSite15(11, 0xEA5C97EE63619DA4L) + uid + decryptSite16(12, 0xEA5C97EE63619DA4L), new Object[0]);
                        return;
                    }

                    newUuid = mojang;
                    break;
                }
                default: {
                    MessageSender.sendMessage(sender, decryptSite17(13, 0xEA5C97EE63619DA4L) + newType, new Object[0]);
                    break;
                }
            }
        }

        // Catches derived targets equal to the current UUID, which the check above cannot see.
        // Example: an account already on nameUuid(name) asks for type word 2. currentType and
        // newType are both 2, the first test fails because newType is not 0, newUuid was null
        // there, and this comparison stops the command.
        if (uuid != null && uuid.equals(newUuid)) {
            MessageSender.sendMessage(sender, decryptSite18(14, 0xEA5C97EE63619DA4L), new Object[]{uuid, knownLabels.get(newType)});
            return;
        }

        // The target is checked with findByUuid before the account is touched. A null result is
        // reported as Messages.keyIntW plus a FAILED result.
        FallbackResolver fallbackResolver = registry.findByUuid(newUuid);
        if (fallbackResolver == null) {
            MessageSender.sendMessage(sender, Messages.keyIntW, new Object[0]);
            MessageSender.sendResult(sender, ActionType.FAILED);
            return;
        }

        // A set fallback field also stops the command. The message names that holder through its
        // getName() along with the type label.
        if (fallbackResolver.fallback != null) {
            MessageSender.sendMessage(sender, decryptSite19(15, 0xEA5C97EE63619DA4L), new Object[]{fallbackResolver.fallback.getName(), uuid, knownLabels.get(newType)});
            return;
        }

        // Binding and the supports check run while holding account.lock, so other code
        // synchronizing on the same lock cannot interleave with them.
        synchronized (account.lock) {
            // bindUuid runs before supports is asked, so a false result is reported after newUuid
            // has already been passed to the account object.
            account.bindUuid(newUuid);
            if (!registry.supports(account, new DbValueType[]{DbValueType.counter})) {
                MessageSender.sendMessage(sender, Messages.keyIntW, new Object[0]);
                MessageSender.sendResult(sender, ActionType.FAILED);
                return;
            }

            // On success: a COOLDOWN result with the two float arguments, then three messages.
            // They give the account name, new UUID and label, a follow-up text, and the
            // stopwatch's elapsed time in seconds. All of this happens while the lock is still
            // held.
            MessageSender.sendResult(sender, ActionType.COOLDOWN, 15.0f, 3.0f);
            MessageSender.sendMessage(sender, decryptSite20(16, 0xEA5C97EE63619DA4L), new Object[]{uid, newUuid, knownLabels.get(newType)});
            MessageSender.sendMessage(sender, decryptSite21(17, 0xEA5C97EE63619DA4L), new Object[0]);
            MessageSender.sendMessage(sender, decryptSite22(18, 0xEA5C97EE63619DA4L) + stopwatch.formatElapsed(TimeUnit.SECONDS, 2) + decryptSite23(19, 0xEA5C97EE63619DA4L), new Object[0]);

            // The log line records the account name, new UUID, the knownNames word for the type
            // rather than its display label, and the name of the sender who ran the command.
            ErrorLogger.log(
                decryptSite24(20, 0xEA5C97EE63619DA4L) + uid + decryptSite25(21, 0xEA5C97EE63619DA4L) + newUuid +
                        decryptSite26(22, 0xEA5C97EE63619DA4L) + knownNames.get(newType) +
                        decryptSite27(23, 0xEA5C97EE63619DA4L) + sender.getName() + decryptSite28(24, 0xEA5C97EE63619DA4L),
                new Object[0]
            );
        }
    }

    // -1: no uuid, 0: matches the Mojang id, 1: any other uuid, 2: name-based (version 3) uuid
    private int classifyUuid(@javax.annotation.Nullable UUID uuid, @javax.annotation.Nullable UUID actualMojangUuid) {
        // The version 3 test comes first, so a version 3 UUID equal to the Mojang id returns 2,
        // not 0. When actualMojangUuid is null, equals returns false and any other non-null UUID
        // returns 1. For example, a random version 4 UUID classifies as 1 unless it equals the
        // Mojang id.
        if (uuid == null) return -1;
        if (uuid.version() == 3) {
            return 2;
        } else if (uuid.equals(actualMojangUuid)) {
            return 0;
        }
        return 1;
    }

    /**
     * Cache of decrypted texts, indexed by the first argument of a(), with one slot for each of
     * the 31 encryptedStrings entries. A slot stays null until its first use and is then returned
     * directly.
     */
    private static final String[] decryptedStrings = new String[31];

    /**
     * Assigned in initStrings. a() does not read it and instead builds its key from its own second
     * argument.
     */
    private static long lock;

    // Looked up by name from the call site bootstrap
    private static String a(int param1, long param2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with two constants before becoming key material. Every call
        // in this class passes the same long, so all 31 strings are decrypted with one key.
        param2 = param2 ^ 88L ^ 0x383cd4e87311c949L;

        // Decryption work happens only on a cache miss; later calls for the same index return the
        // stored text.
        if (decryptedStrings[param1] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                // The cipher and key factory are created on every cache miss. Any failure while
                // obtaining them is replaced by a RuntimeException whose message comes from
                // StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 110, 70));
            }

            // The eight key bytes are the long's bytes from most to least significant. Shifting
            // left by 8*i drops the i higher bytes, and >>> 56 keeps the next one. For example,
            // 0x0102030405060708L yields {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] key = new byte[8];
            key[0] = (byte) (param2 >>> 56);
            for(int i = 1; i < 8; ++i) {
                key[i] = (byte) (param2 << (i * 8) >>> 56);
            }

            // The cipher is initialised for decryption with a DES secret built from those bytes
            // and an 8-byte IvParameterSpec.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // The Base64 text is decoded to bytes, decrypted in one doFinal call and read as
            // UTF-8. Padding or block-size errors surface as the checked exceptions in the throws
            // clause.
            decryptedStrings[param1] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[param1])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[param1];
    }

    /**
     * Declared before the static block. Java runs static initializers in textual order, so this
     * array already exists when initStrings fills it.
     */
    private static final String[] encryptedStrings = new String[31];

    static {
        // Must precede the list construction: the six entries below pass indexes 25 to 30, whose
        // encryptedStrings slots initStrings fills.
        initStrings();
        knownNames = Arrays.asList(
            decryptSite0(25, 0xEA5C97EE63619DA4L),
            decryptSite1(26, 0xEA5C97EE63619DA4L),
            decryptSite2(27, 0xEA5C97EE63619DA4L)
        );
        knownLabels = Arrays.asList(
            decryptSite3(28, 0xEA5C97EE63619DA4L),
            decryptSite4(29, 0xEA5C97EE63619DA4L),
            decryptSite5(30, 0xEA5C97EE63619DA4L)
        );
    }

    private static void initStrings() {
        try {
            // lock is set here and combined with the same constant that a() uses. The resulting
            // key and initialised cipher stay local to this method.
            lock = -1559204320851681796L;
            long internalLock = lock ^ 0x383cd4e87311c949L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte)(internalLock >>> 56);
            for(int i = 1; i < 8; ++i) {
                key[i] = (byte)(internalLock << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // The loop runs once, with method_id 0, whose case assigns every slot from 0 to 30
            // from StringDecoder7.
            for (int method_id = 0; method_id < 1; method_id++) {
                switch (method_id) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 105, 70);

                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 105, 67);
                        break;
                    }

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 105, 69);

                        break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 105, 66);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged through rethrow. Class
            // initialization then fails: an Error propagates as is, and anything else arrives as
            // ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a fixed
     * name and a descriptor from StringDecoder7. That target is adapted with asType to the type
     * the caller requested. name is used only in the error message. The parameter list matches
     * what bootstrapType describes.
     */
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PremiumLoginCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 91, 69),
                            PremiumLoginCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException that carries the requested
            // name and type and keeps the original exception as its cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 91, 66) + name
                    + StringDecoder7.E("", (byte) 91, 69) + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked Throwable can leave without
     * a throws clause. Callers write throw rethrow(t) so the compiler treats the statement as
     * never completing; the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    /**
     * Cell 0 holds this site. The first call links it through bootstrapHandle with a lookup, an
     * empty name and decryptType; later calls reuse the stored Linkage. A LinkageError during
     * linking is stored too, so every later call rethrows that same error instead of retrying.
     */
    private static String decryptSite0(int param1, long param2) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String. Linkage.site
            // has already checked this, and the String cast plus the argument types make the call
            // match. Any Throwable from the target, including checked ones, is rethrown unchanged
            // by Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Shared by all sites through cell 1. It resolves a static method of this class with
     * bootstrapType's signature and caches the handle once. A ReflectiveOperationException is
     * converted to a LinkageError by Linkage.failure before being stored.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage bootstrap = Linkage.cells.get(1);
        if (bootstrap == null) {
            try {
                bootstrap = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(PremiumLoginCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException broken) {
                bootstrap = Linkage.keep(1, null, Linkage.failure(broken));
            } catch (LinkageError broken) {
                bootstrap = Linkage.keep(1, null, broken);
            }
        }
        // Linkage.get throws a stored error, so a failed bootstrap resolution makes every
        // not-yet-linked site fail with that same error.
        return (java.lang.invoke.MethodHandle) bootstrap.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // (Lookup, String, MethodType) returning Object, the same parameter list that
        // bootstrapDecrypt declares.
        Class<?>[] arguments = new Class[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};

        return java.lang.invoke.MethodType.methodType(Object.class, arguments);
    }

    private static java.lang.invoke.MethodType decryptType() {
        // (int, long) returning String, matching every decryptSiteN and a(). Linkage.site compares
        // the linked target against this exact type.
        Class<?>[] arguments = new Class[]{int.class, long.class};

        return java.lang.invoke.MethodType.methodType(String.class, arguments);
    }

    /**
     * Same pattern as decryptSite0. Cell 1 belongs to bootstrapHandle, so decryptSiteN uses cell N
     * + 1 for N from 1 up: decryptSite1 uses cell 2 and decryptSite30 uses cell 31.
     */
    private static String decryptSite1(int param1, long param2) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Each site builds its own MutableCallSite even when others are already linked, so the
     * bootstrap runs once for each site that is used.
     */
    private static String decryptSite2(int param1, long param2) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * decryptSite3 to decryptSite5 supply the knownLabels entries during static initialization, so
     * cells 4 to 6 are filled as soon as the class initializes, either with a call site or with an
     * error.
     */
    private static String decryptSite3(int param1, long param2) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite4(int param1, long param2) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite5(int param1, long param2) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * decryptSite6 and decryptSite7 frame the usage text in execute. Their cells 7 and 8 are
     * linked only when a wrong argument count first occurs.
     */
    private static String decryptSite6(int param1, long param2) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite7(int param1, long param2) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cells 9 and 10 hold the prefix and the separator for the list of accepted words shown for an
     * argument of unsupported length.
     */
    private static String decryptSite8(int param1, long param2) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite9(int param1, long param2) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 11 holds the prefix for the message about a literal that fails to parse.
     */
    private static String decryptSite10(int param1, long param2) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cells 12 and 13 frame the no-op message: the current UUID goes between them and the type
     * label after the second.
     */
    private static String decryptSite11(int param1, long param2) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite12(int param1, long param2) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 14 holds the text sent just before the remote profile lookup for a type-0 target
     * without a stored Mojang id.
     */
    private static String decryptSite13(int param1, long param2) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite14(int param1, long param2) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cells 16 and 17 frame the account name when the looked-up session has no UUID.
     */
    private static String decryptSite15(int param1, long param2) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite16(int param1, long param2) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 18 holds the prefix for a type code that no derivation case handles.
     */
    private static String decryptSite17(int param1, long param2) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Unlike most sites, this text is sent as a format with the current UUID and the label passed
     * in the Object array rather than concatenated.
     */
    private static String decryptSite18(int param1, long param2) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Also sent with an argument array: the fallback holder's name, the current UUID and the type
     * label.
     */
    private static String decryptSite19(int param1, long param2) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cells 21 to 24 hold the success texts, sent only after supports returned true.
     */
    private static String decryptSite20(int param1, long param2) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite21(int param1, long param2) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite22(int param1, long param2) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite23(int param1, long param2) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cells 25 to 29 hold the five pieces of the log line around the account name, new UUID, type
     * word and sender name.
     */
    private static String decryptSite24(int param1, long param2) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite25(int param1, long param2) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite26(int param1, long param2) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite27(int param1, long param2) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite28(int param1, long param2) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cells 30 and 31 are first linked from the constructor, before execute ever runs.
     */
    private static String decryptSite29(int param1, long param2) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decryptSite30(int param1, long param2) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Holds one immutable outcome per cell: either a value or a LinkageError. The 32 cells cover
     * bootstrapHandle plus the 31 sites.
     */
    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<Linkage>(32);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, and the method returns whatever the
            // cell then holds. When two threads link the same site at once, both continue with the
            // first stored result and the other call site is discarded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        Object get() {
            // The stored error instance is thrown again on every get, so one linking failure is
            // reported the same way each time.
            if (error != null) throw error;
            return value;
        }
        /**
         * Runs the bootstrap with (lookup, name, type). It accepts only a CallSite whose target
         * type equals args[2], the requested MethodType. Any other result raises
         * ClassCastException or WrongMethodTypeException, which the Throwable catch wraps in
         * BootstrapMethodError along with any other non-Error failure; Errors pass through
         * unwrapped.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) value).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. It calls the
         * bootstrap and passes the result through identity on the Class in args[2], converting it
         * to that class. Failures are handled as in site.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError already present as the cause is returned as is, without wrapping.
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            // Later checks override earlier ones: IllegalAccessException gives IllegalAccessError,
            // NoSuchMethodException NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and
            // anything else stays IncompatibleClassChangeError.
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) result = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) result = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) result = new NoSuchFieldError(failure.getMessage());
            // The cause becomes the original exception's cause when present, otherwise the
            // exception itself, so the underlying trace stays reachable.
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            // Same unchecked rethrow as the outer rethrow. Every decryptSite uses it, so call-site
            // failures reach the caller with their original type.
            throw (T) failure;
        }
    }
}
