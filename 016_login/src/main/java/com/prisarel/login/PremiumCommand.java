/*
 * Handles an admin command that gives a premium account a new UUID, taken from a literal UUID
 * argument or worked out from a named mode. doExecute finds the account, refuses accounts that are
 * not premium, and classifies the current UUID with resolveUuidType. It then works out the new
 * UUID (the linked Mojang id or a profile lookup, a random one, or a name-based offline one) and
 * sets and stores it under account.lock before replying and logging. Every fixed text comes from
 * linkedDecrypt, which caches one CallSite per cell in Linkage.cells and calls its (int, long)
 * target; that target decrypts entries of encryptedStrings once and caches them in
 * decryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;

public class PremiumCommand extends AbstractCommand {

    /**
     * Each text call passes either DIRECT_KEY or MIXED_KEY, and the key becomes the decryption
     * key, so each index must stay paired with the key written beside it or decryption fails.
     */
    private static final long DIRECT_KEY = Long.reverse(6954449318605661524L);
    private static final long MIXED_KEY = Long.reverse(-9186451745890196140L) ^ Long.reverse(-2305843009213693952L);

    /**
     * Lazy cache with the same indices as encryptedStrings; a null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    /**
     * These numbers match what resolveUuidType returns and the positions in NAME_LIST and
     * MESSAGE_LIST, where 0 is Mojang, 1 random and 2 offline.
     */
    private static final int MODE_OFFLINE;
    private static final int MODE_MOJANG;
    private static final int MODE_RANDOM;

    private static final List<String> NAME_LIST;
    private static final List<String> MESSAGE_LIST;

    static {
        decryptedStrings = new String[31];
        encryptedStrings = new String[31];
        // Must run before the lists below are built, because every linkedDecrypt call reads
        // encryptedStrings.
        initStrings();
        MODE_OFFLINE = 2;
        MODE_MOJANG = 0;
        MODE_RANDOM = 1;
        // Position in this list is the mode index used by the switch in doExecute. The command
        // argument is lower-cased before indexOf, so only lower-case entries can ever match.
        NAME_LIST = Arrays.asList(
                linkedDecrypt(0, 25, MIXED_KEY),
                linkedDecrypt(2, 26, MIXED_KEY),
                linkedDecrypt(3, 27, MIXED_KEY)
        );
        MESSAGE_LIST = Arrays.asList(
                linkedDecrypt(4, 28, DIRECT_KEY),
                linkedDecrypt(5, 29, DIRECT_KEY),
                linkedDecrypt(6, 30, DIRECT_KEY)
        );
    }

    public PremiumCommand(LoginContext plugin) {
        super(plugin, linkedDecrypt(7, 0, DIRECT_KEY), linkedDecrypt(8, 1, DIRECT_KEY), true, false,
                new String[0]);
    }

    @Override
    public void doExecute(CommandSender2 sender, String[] args) {
        // Exactly three arguments are required; args[0] is not read here, args[1] names the
        // account and args[2] holds the mode or UUID.
        if (args.length != 3) {
            MessageSender.send(sender, MessageKey.usage, new Object[]{
                    linkedDecrypt(9, 2, MIXED_KEY)
                    + getName().toLowerCase(Locale.ENGLISH)
                    + linkedDecrypt(10, 3, MIXED_KEY)});
            return;
        }

        // Started before the account lookup and any profile lookup, so the time reported at the
        // end covers the whole command.
        Stopwatch stopwatch = new Stopwatch();
        AccountRepository repository = this.plugin.auth();

        Account account;
        {
            String accountName = args[1];
            account = repository.findAccount(accountName);
            if (account == null) {
                MessageSender.send(sender, MessageKey.operationFailed, new Object[0]);
                MessageSender.playSound(sender, BukkitSounds.NOTE_BASS);
                return;
            }
        }
        if (!account.isPremium()) {
            MessageSender.send(sender, MessageKey.notPremium, new Object[0]);
            return;
        }

        UUID accountUuid = account.getUuid();
        UUID linkedMojangId = account.getMojangId();
        // The current UUID's mode (-1 if it has none), compared below with the requested mode to
        // spot a change that would do nothing.
        int idx = resolveUuidType(accountUuid, linkedMojangId);

        String uuidOrProfile = args[2].toLowerCase(Locale.ENGLISH);
        UUID newUuid = null;

        // A -1 here means the argument is not a mode name, so it is tried as a literal UUID
        // instead.
        int modeIdx = NAME_LIST.indexOf(uuidOrProfile);
        if (modeIdx == -1) {
            try {
                int len = uuidOrProfile.length();
                // Only the 32-character form without dashes and the 36-character form with dashes
                // are parsed; any other length gets a reply listing the mode names.
                switch (len) {
                    case 32:
                    case 36:
                        newUuid = UuidFormatter.parseUuid(uuidOrProfile);
                        // a UUID given directly gets its mode calculated again
                        modeIdx = resolveUuidType(newUuid, linkedMojangId);
                        break;
                    default:
                        sender.sendMessage(linkedDecrypt(11, 4, MIXED_KEY)
                                + String.join(linkedDecrypt(12, 5, MIXED_KEY), NAME_LIST));
                        return;
                }
            } catch (IllegalArgumentException e) {
                sender.sendMessage(linkedDecrypt(13, 6, MIXED_KEY) + uuidOrProfile);
                return;
            }
        }

        // Stops when nothing would change: Mojang mode was asked for and the account already holds
        // its Mojang id, or the literal UUID equals the current one. Asking for random or offline
        // by name never stops here, since newUuid is still null then.
        if ((modeIdx == 0 && idx == modeIdx) ||
                (accountUuid != null && accountUuid.equals(newUuid))) {
            sender.sendMessage(linkedDecrypt(14, 7, DIRECT_KEY) + accountUuid + linkedDecrypt(15, 8, MIXED_KEY)
                    + MESSAGE_LIST.get(modeIdx));
            return;
        }

        String accountName = account.getName();
        // newUuid is still null only when a mode name was given; a literal UUID skips the whole
        // switch.
        if (newUuid == null) {
            switch (modeIdx) {
                case 0: { // mojang
                    // The already linked Mojang id is reused first, so the profile lookup runs
                    // only for accounts without one.
                    if (linkedMojangId != null) {
                        newUuid = linkedMojangId;
                    } else {
                        sender.sendMessage(linkedDecrypt(16, 9, MIXED_KEY));

                        PlayerProfile profile = PremiumLookup.lookupAccount(plugin, accountName, true);
                        // A null profile and a profile without a UUID are kept apart so the sender
                        // learns which step failed.
                        if (profile == null) {
                            sender.sendMessage(linkedDecrypt(17, 10, DIRECT_KEY));
                            return;
                        }
                        UUID uuid = profile.getUuid();
                        if (uuid == null) {
                            sender.sendMessage(linkedDecrypt(18, 11, MIXED_KEY) + accountName
                                    + linkedDecrypt(19, 12, MIXED_KEY));
                            return;
                        }
                        newUuid = uuid;
                    }
                    break;
                }
                case 1: { // random
                    newUuid = UUID.randomUUID();
                    break;
                }
                case 2: { // offline
                    // Worked out from the account name, so running offline mode twice on the same
                    // name gives the same UUID.
                    newUuid = UuidFormatter.offlineUuid(accountName);
                    break;
                }
                default: {
                    sender.sendMessage(linkedDecrypt(20, 13, MIXED_KEY) + modeIdx);
                    break;
                }
            }
        }

        // The account's lock is held while the UUID is set and the repository call runs, so this
        // change does not overlap other code holding the same lock.
        synchronized (account.lock) {
            account.setUuid(newUuid);
            // A false result is treated as failure: the sender gets the failure message and sound,
            // and nothing is logged.
            if (!repository.acquireLock(account, new ClassRef[]{ClassRef.uuid})) {
                MessageSender.send(sender, MessageKey.operationFailed, new Object[0]);
                MessageSender.playSound(sender, BukkitSounds.NOTE_BASS);
                return;
            }
            MessageSender.playSound(sender, BukkitSounds.LEVEL_UP, 15.0f, 3.0f);
            sender.sendMessage(linkedDecrypt(21, 14, DIRECT_KEY) + accountName + linkedDecrypt(22, 15, MIXED_KEY)
                    + newUuid + linkedDecrypt(23, 16, MIXED_KEY) + MESSAGE_LIST.get(modeIdx));
            sender.sendMessage(linkedDecrypt(24, 17, MIXED_KEY));
            sender.sendMessage(linkedDecrypt(25, 18, MIXED_KEY) + stopwatch.format(TimeUnit.SECONDS, 2)
                    + linkedDecrypt(26, 19, MIXED_KEY));

            // The log entry records the account, the new UUID, the mode's name from NAME_LIST and
            // who ran the command.
            LoginLogger.logMessage(linkedDecrypt(27, 20, MIXED_KEY) + accountName + linkedDecrypt(28, 21, MIXED_KEY)
                    + newUuid + linkedDecrypt(29, 22, DIRECT_KEY) + NAME_LIST.get(modeIdx)
                    + linkedDecrypt(30, 23, DIRECT_KEY) + sender.getName() + linkedDecrypt(31, 24, MIXED_KEY));
        }
    }

    /**
     * Checks are made in order: null gives -1, a version 3 (name-based) UUID gives 2, a UUID equal
     * to the Mojang id gives 0, and anything else gives 1. A version 3 UUID therefore counts as
     * offline even if it equals the Mojang id.
     */
    private int resolveUuidType(@Nullable UUID current, @Nullable UUID mojang) {
        if (current == null) {
            return -1;
        } else if (current.version() == 3) {
            return 2;
        } else if (current.equals(mojang)) {
            return 0;
        } else {
            return 1;
        }
    }

private static void initStrings() {
try {
long id = 3072950113964179713L;
long seed = id ^ 0x0A7E0BB7ED94D2CCL;
javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
byte[] keyBytes = new byte[8];
keyBytes[0] = (byte) (seed >>> 56);
// Splits the long into eight bytes, highest first. The left shift drops the bytes already taken
// and >>> 56 keeps the next one, so 0x0102030405060708 gives bytes 01 through 08.
for (int i = 1; i < 8; i++) {
keyBytes[i] = (byte) (seed << (i*8) >>> 56);
}
javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(keyBytes);
cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new javax.crypto.spec.IvParameterSpec(new byte[8]));
int len = 1;
// With len set to 1, only case 0 runs and fills all 31 slots.
for (int i = 0; i < len; i++) {
switch (i) {
case 0:
encryptedStrings[0] = StringDecoder7.E("", (byte) 37, 69);
encryptedStrings[1] = StringDecoder7.D("", (byte) 37, 68);
encryptedStrings[2] = StringDecoder7.A("", (byte) 37, 65);
encryptedStrings[3] = StringDecoder7.C("", (byte) 37, 67);
encryptedStrings[4] = StringDecoder7.D("", (byte) 37, 68);
encryptedStrings[5] = StringDecoder7.F("", (byte) 37, 70);
encryptedStrings[6] = StringDecoder7.A("", (byte) 37, 65);
encryptedStrings[7] = StringDecoder7.F("", (byte) 37, 70);
encryptedStrings[8] = StringDecoder7.E("", (byte) 37, 69);
encryptedStrings[9] = StringDecoder7.F("", (byte) 37, 70);
encryptedStrings[10] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[11] = StringDecoder7.A("", (byte) 37, 65);
encryptedStrings[12] = StringDecoder7.E("", (byte) 37, 69);
encryptedStrings[13] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[14] = StringDecoder7.F("", (byte) 37, 70);
encryptedStrings[15] = StringDecoder7.D("", (byte) 37, 68);
encryptedStrings[16] = StringDecoder7.C("", (byte) 37, 67);
encryptedStrings[17] = StringDecoder7.D("", (byte) 37, 68);
encryptedStrings[18] = StringDecoder7.E("", (byte) 37, 69);
encryptedStrings[19] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[20] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[21] = StringDecoder7.D("", (byte) 37, 68);
encryptedStrings[22] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[23] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[24] = StringDecoder7.E("", (byte) 37, 69);
encryptedStrings[25] = StringDecoder7.A("", (byte) 37, 65);
encryptedStrings[26] = StringDecoder7.C("", (byte) 37, 67);
encryptedStrings[27] = StringDecoder7.D("", (byte) 37, 68);
encryptedStrings[28] = StringDecoder7.E("", (byte) 37, 69);
encryptedStrings[29] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[30] = StringDecoder7.E("", (byte) 37, 69);
break;
case 1:
encryptedStrings[0] = StringDecoder7.A("", (byte) 37, 65);
encryptedStrings[1] = StringDecoder7.A("", (byte) 37, 65);
encryptedStrings[2] = StringDecoder7.D("", (byte) 37, 68);
encryptedStrings[3] = StringDecoder7.F("", (byte) 37, 70);
encryptedStrings[4] = StringDecoder7.C("", (byte) 37, 67);
encryptedStrings[5] = StringDecoder7.D("", (byte) 37, 68);
encryptedStrings[6] = StringDecoder7.C("", (byte) 37, 67);
encryptedStrings[7] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[8] = StringDecoder7.A("", (byte) 37, 65);
encryptedStrings[9] = StringDecoder7.E("", (byte) 37, 69);
encryptedStrings[10] = StringDecoder7.C("", (byte) 37, 67);
encryptedStrings[11] = StringDecoder7.A("", (byte) 37, 65);
encryptedStrings[12] = StringDecoder7.F("", (byte) 37, 70);
encryptedStrings[13] = StringDecoder7.F("", (byte) 37, 70);
encryptedStrings[14] = StringDecoder7.E("", (byte) 37, 69);
encryptedStrings[15] = StringDecoder7.E("", (byte) 37, 69);
encryptedStrings[16] = StringDecoder7.E("", (byte) 37, 69);
encryptedStrings[17] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[18] = StringDecoder7.E("", (byte) 37, 69);
encryptedStrings[19] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[20] = StringDecoder7.A("", (byte) 37, 65);
encryptedStrings[21] = StringDecoder7.D("", (byte) 37, 68);
encryptedStrings[22] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[23] = StringDecoder7.D("", (byte) 37, 68);
encryptedStrings[24] = StringDecoder7.F("", (byte) 37, 70);
encryptedStrings[25] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[26] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[27] = StringDecoder7.C("", (byte) 37, 67);
encryptedStrings[28] = StringDecoder7.B("", (byte) 37, 66);
encryptedStrings[29] = StringDecoder7.F("", (byte) 37, 70);
encryptedStrings[30] = StringDecoder7.C("", (byte) 37, 67);
break;
case 2:
encryptedStrings[0] = StringDecoder7.E("", (byte) 37, 69);
break;
case 4:
encryptedStrings[0] = StringDecoder7.B("", (byte) 37, 66);
break;
default:
break;
}
}
} catch (Throwable __e) {
// Lets checked exceptions leave without being declared. An exception thrown here fails class
// setup, so the class cannot be used.
throw rethrow(__e);
}
}

/**
 * Builds a MutableCallSite whose target is adapted with asType to the requested type, so
 * Linkage.site's exact type check passes. Any lookup or adaptation failure becomes a
 * RuntimeException naming the requested name and type.
 */
private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
try {
java.lang.invoke.MethodHandle mh = lookup.findStatic(PremiumCommand.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 115, 70), PremiumCommand.class.getClassLoader()));
return new MutableCallSite(mh.asType(type));
} catch (Exception e) {
throw new RuntimeException(StringDecoder7.D("", (byte) 115, 68) + name + StringDecoder7.A("", (byte) 115, 65) + type.toString(), e);
}
}

// Looked up by name from the call-site bootstrap.
private static String a(int idx, long key) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
// The key is XORed with 0x07 and with a fixed constant before being split into key bytes.
long keyGen = ((key ^ 0x07) ^ 0x0A7E0BB7ED94D2CCL);
byte[] keyBytes;
// Decryption happens only on the first request for an index; later calls return the cached string.
// Two threads arriving at once may both decrypt, but they write the same value.
if (decryptedStrings[idx] == null) {
javax.crypto.Cipher cipher;
javax.crypto.SecretKeyFactory keyFactory;
try {
cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
} catch (Exception e) {
throw new RuntimeException(StringDecoder7.A("", (byte) 37, 65));
}

keyBytes = new byte[8];
keyBytes[0] = (byte) (keyGen >>> 56);
for (int i = 1; i < 8; i++) {
keyBytes[i] = (byte) (keyGen << (i * 8) >>> 56);
}
// The IV is eight zero bytes, and the key bytes come from the long, highest byte first.
cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
new javax.crypto.spec.IvParameterSpec(new byte[8]));
// The stored entry is Base64-decoded, decrypted, and read as UTF-8.
decryptedStrings[idx] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[idx])), java.nio.charset.StandardCharsets.UTF_8);
}
return decryptedStrings[idx];
}

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown unchanged. The
     * RuntimeException return type lets callers write throw rethrow(e) so the compiler sees that
     * the statement ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves a string through a cached call site bound by the bootstrap method.
    private static String linkedDecrypt(int cell, int index, long key) {
        // Cell 1 holds the bootstrap handle, and the text calls use cells 0 and 2 to 31. Each cell
        // links once and is reused after that.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                // A link failure is cached too, so every later call on this cell throws the same
                // error instead of trying again.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // Linkage.site has already checked that the target's type equals decryptType, so
            // invokeExact with an int, a long and a String result matches exactly.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked decryption exceptions, is passed on
            // unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolved once and cached in cell 1: a static method of this class with bootstrapType's
        // signature.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PremiumCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError and cached, so
                // every later call gets the same error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * A first-writer-wins cache in which each cell holds either a linked value or the LinkageError
     * that linking raised.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(32);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored in a cell. A thread that loses the
            // race returns the winner's entry, so all callers share one value.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is thrown again on every get, so a failed link is never
                // retried.
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. It rejects a result that is not a
         * CallSite or whose target type differs from arguments[2]. Errors pass through unchanged,
         * and anything else is wrapped in BootstrapMethodError.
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
         * A cause that is already a LinkageError is returned as is. Otherwise the exception
         * becomes IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
         * IncompatibleClassChangeError for any other type, with its cause, or the exception
         * itself, attached.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked-cast rethrow used by rethrow, so callers can write throw
         * Linkage.pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
