/*
 * Implements a three-argument command that replaces the stored UUID of a registered account,
 * taking the new UUID either from a provider word or from a UUID typed by the sender. execute
 * finds the account and sorts its current UUID and the requested one into three kinds. It then
 * resolves a concrete UUID: the account's stored other UUID, a profile lookup, a random one or one
 * derived from the name. It refuses a UUID the account already has or one listed under another
 * name, and otherwise sets and saves it under the account's lock. Every fixed text goes through
 * linkedString, which links a call site once per cell and then returns the decrypted, cached entry
 * of encryptedStrings for a given index.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PremiumUuidCommand extends BukkitCommandBase {

    /**
     * The three kinds double as positions in providerNames and messageKeys: execute uses
     * providerNames.indexOf as the kind, so the list order must match these values.
     */
    private static final int KIND_MOJANG = 0;
    private static final int KIND_RANDOM = 1;
    private static final int KIND_OFFLINE = 2;

    // keys passed to the string call sites together with the index of the entry they read
    private static final long MIXED_KEY = Long.reverse(6338874452308011880L) ^ Long.reverse(-6196953087261802496L);
    /**
     * Either key is passed alongside an index and feeds the seed that a derives, so the key given
     * decides how that entry is decrypted.
     */
    private static final long PLAIN_KEY = Long.reverse(-146309011105502360L);

    /**
     * Cache filled lazily by a; a null slot means the entry at that index has not been decrypted
     * yet.
     */
    private static final String[] decryptedStrings;
    /**
     * Base64 text per index, filled once by initEncryptedStrings before any string is read.
     */
    private static final String[] encryptedStrings;
    /**
     * Written only by initEncryptedStrings, where it seeds that method's own key bytes.
     */
    private static long stringKey;
    private static final List<String> providerNames;
    private static final List<String> messageKeys;

    static {
        // 31 slots cover indices 0 to 30. The static block reads 25 to 30, the constructor 0 and
        // 1, and execute 2 to 24, so each index is read by exactly one call.
        decryptedStrings = new String[31];
        encryptedStrings = new String[31];
        // Must come before the linkedString calls below, because a decodes from encryptedStrings
        // and would find empty slots otherwise.
        initEncryptedStrings();
        String[] providers = new String[3];
        providers[0] = linkedString(0, 25, MIXED_KEY);
        providers[1] = linkedString(2, 26, PLAIN_KEY);
        providers[2] = linkedString(3, 27, PLAIN_KEY);
        // List index 0, 1 and 2 stand for KIND_MOJANG, KIND_RANDOM and KIND_OFFLINE, in that
        // order.
        providerNames = Arrays.asList(providers);
        String[] keys = new String[3];
        keys[0] = linkedString(4, 28, PLAIN_KEY);
        keys[1] = linkedString(5, 29, PLAIN_KEY);
        keys[2] = linkedString(6, 30, MIXED_KEY);
        messageKeys = Arrays.asList(keys);
    }

    /**
     * Passes two decrypted texts, an empty alias list and two flags to the base command.
     */
    public PremiumUuidCommand(nLogin plugin) {
        super(plugin, linkedString(7, 0, MIXED_KEY),
                linkedString(8, 1, MIXED_KEY), Arrays.asList(new String[0]), true,
                false);
    }

    @Override
    public void execute(Nameable sender, String[] args) {
        // args[1] names the account and args[2] is the provider word or UUID; any other count only
        // prints usage.
        if (args.length != 3) {
            sender.add(MessageService.format(MessageKey.USAGE, new Object[] {
                    linkedString(9, 2, PLAIN_KEY) + getName().toLowerCase(Locale.ENGLISH)
                            + linkedString(10, 3, PLAIN_KEY) }));
            return;
        }
        // Started before the account lookup, so the elapsed time reported on success covers the
        // lookup, any profile fetch and the save.
        Stopwatch stopwatch = new Stopwatch();
        AccountRecord account = AccountManager.getSession(args[1]).getAccount();
        if (account == null) {
            sender.add(MessageService.format(MessageKey.ERROR, new Object[0]));
            MessageService.playSound(sender, Sounds.NOTE_BASS, 1.0f, 1.0f);
            return;
        }
        if (!account.isRegistered()) {
            sender.add(MessageService.format(MessageKey.NOT_REGISTERED, new Object[0]));
            return;
        }
        UUID premiumUuid = account.getUuid();
        UUID mojangUuid = account.getOtherUuid();
        // -1 when the account has no UUID, otherwise one of the KIND constants.
        int premiumIdentity = getIdentifierKind(premiumUuid, mojangUuid);
        String requested = args[2].toLowerCase(Locale.ENGLISH);
        UUID requestedUuid = null;
        int requestedProvider = providerNames.indexOf(requested);
        // Not a provider word, so the argument is read as a UUID. Lengths 32 and 36 fit the
        // undashed and dashed hex forms; any other length prints the provider names instead.
        if (requestedProvider == -1) {
            try {
                switch (requested.length()) {
                    case 32:
                    case 36:
                        requestedUuid = UuidCodec.parseUuid(requested);
                        // A typed UUID is sorted into a kind as well, so the messages below can
                        // name it.
                        requestedProvider = getIdentifierKind(requestedUuid, mojangUuid);
                        break;
                    default:
                        sender.add(linkedString(11, 4, MIXED_KEY)
                                + String.join(linkedString(12, 5, MIXED_KEY), providerNames));
                        return;
                }
            } catch (IllegalArgumentException e) {
                sender.add(linkedString(13, 6, MIXED_KEY) + requested);
                return;
            }
        }
        // Stops early when the requested UUID is already in place. Either the word for the first
        // provider was given and the current UUID already counts as that kind, or the typed UUID
        // equals the stored one.
        if ((requestedProvider == KIND_MOJANG && premiumIdentity == requestedProvider)
                || (premiumUuid != null && premiumUuid.equals(requestedUuid))) {
            sender.add(linkedString(14, 7, MIXED_KEY) + premiumUuid
                    + linkedString(15, 8, PLAIN_KEY)
                    + messageKeys.get(requestedProvider));
            return;
        }
        String accountName = account.getName();
        // Still null only when a provider word was given, so a concrete UUID has to be produced
        // for that kind.
        if (requestedUuid == null) {
            switch (requestedProvider) {
                case KIND_MOJANG:
                    // The stored other UUID is reused when present. Only without it is a profile
                    // fetched by account name, and the command stops when the fetch fails or
                    // returns no id.
                    if (mojangUuid != null) {
                        requestedUuid = mojangUuid;
                    } else {
                        sender.add(linkedString(16, 9, MIXED_KEY));
                        PremiumProfile profile = new PremiumProfile(accountName);
                        if (!profile.isSuccessful()) {
                            sender.add(linkedString(17, 10, MIXED_KEY));
                            return;
                        }
                        UUID profileUuid = profile.getProfileId();
                        if (profileUuid == null) {
                            sender.add(
                                    linkedString(18, 11, MIXED_KEY) + accountName + linkedString(19, 12, MIXED_KEY));
                            return;
                        }
                        requestedUuid = profileUuid;
                    }
                    break;
                case KIND_RANDOM:
                    requestedUuid = UUID.randomUUID();
                    break;
                case KIND_OFFLINE:
                    // Derived from the account name alone, so repeating the command for the same
                    // name yields the same UUID.
                    requestedUuid = UuidCodec.offlineUuid(accountName);
                    break;
                default:
                    sender.add(linkedString(20, 13, PLAIN_KEY) + requestedProvider);
                    break;
            }
        }
        // Catches cases the early check cannot see, for example asking for the name-derived UUID
        // when the stored UUID already is that value.
        if (premiumUuid != null && premiumUuid.equals(requestedUuid)) {
            sender.add(String.format(linkedString(21, 14, PLAIN_KEY), new Object[] {
                    premiumUuid,
                    messageKeys.get(requestedProvider) }));
            return;
        }
        // A null result means the lookup itself failed; an empty list means no account uses the
        // UUID; otherwise the first name shown is an account already holding it.
        List<String> record = AccountRegistry.namesByUuid(requestedUuid);
        if (record == null) {
            sender.add(MessageService.format(MessageKey.ERROR, new Object[0]));
            MessageService.playSound(sender, Sounds.NOTE_BASS, 1.0f, 1.0f);
            return;
        }
        if (!record.isEmpty()) {
            sender.add(String.format(linkedString(22, 15, MIXED_KEY), new Object[] {
                    record.get(0),
                    premiumUuid,
                    messageKeys.get(requestedProvider) }));
            return;
        }
        // Locking the account keeps the read, set and save as one step against other code that
        // locks the same object. The previous UUID is kept so that a failed save can put it back,
        // leaving the in-memory account equal to what was stored.
        synchronized (account) {
            UUID previousUuid = account.getUuid();
            account.setUuid(requestedUuid);
            if (!account.save()) {
                account.setUuid(previousUuid);
                sender.add(MessageService.format(MessageKey.ERROR, new Object[0]));
                MessageService.playSound(sender, Sounds.NOTE_BASS, 1.0f, 1.0f);
                return;
            }
            MessageService.playSound(sender, Sounds.LEVEL_UP, 15.0f, 3.0f);
            sender.add(String.format(linkedString(23, 16, MIXED_KEY), new Object[] {
                    accountName,
                    requestedUuid,
                    messageKeys.get(requestedProvider) }));
            sender.add(linkedString(24, 17, PLAIN_KEY));
            sender.add(linkedString(25, 18, MIXED_KEY)
                    + stopwatch.formatElapsed(TimeUnit.SECONDS, 2)
                    + linkedString(26, 19, PLAIN_KEY));
            // Logs the account name, the new UUID, the provider name for its kind and the sender
            // who ran the command.
            LoginLogger.logMessage(
                    linkedString(27, 20, PLAIN_KEY) + accountName + linkedString(28, 21, PLAIN_KEY) + requestedUuid
                            + linkedString(29, 22, PLAIN_KEY)
                            + providerNames.get(requestedProvider)
                            + linkedString(30, 23, PLAIN_KEY)
                            + sender.getName() + linkedString(31, 24, PLAIN_KEY));
        }
    }

    /**
     * Order matters: the version check comes first, so a version-3 UUID counts as offline even
     * when it equals mojangUuid. Version 3 marks a name-based UUID, such as one made by
     * UUID.nameUUIDFromBytes. Any other UUID is compared with the other UUID and is random when
     * they differ; null gives -1, which matches no provider.
     */
    private int getIdentifierKind(@Nullable UUID premiumUuid, @Nullable UUID mojangUuid) {
        if (premiumUuid == null) {
            return -1;
        }
        if (premiumUuid.version() == 3) {
            return KIND_OFFLINE;
        }
        if (premiumUuid.equals(mojangUuid)) {
            return KIND_MOJANG;
        }
        return KIND_RANDOM;
    }

    // resolved by the name "a" from the call-site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed depends only on the key passed, and the cache check below means later calls for
        // the same index return the stored text without touching the cipher.
        long seed = key ^ 0x55L ^ 0x1577245fa795a550L;
        if (decryptedStrings[index] == null) {
            Cipher decrypt;
            SecretKeyFactory factory;
            try {
                decrypt = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception, so
                // no entry is cached and the next call tries again.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 3, 68));
            }
            // Splits the seed into 8 big-endian bytes: byte i is (seed << 8i) >>> 56. For a seed
            // of 0x0102030405060708, keyBytes becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            // The bytes go through a DESKeySpec, so only their first 8 bytes matter; the cipher is
            // built fresh on every miss.
            decrypt.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8, and the result fills
            // the slot so the work happens once per index.
            decryptedStrings[index] = new String(decrypt.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // bootstrap of the string call sites, binds each site to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by name and descriptor, then adapts it with
            // asType to the type the call site asks for. A MutableCallSite wraps the result, and
            // any lookup failure is rethrown with the site's name and type attached.
            return new MutableCallSite(lookup.findStatic(PremiumUuidCommand.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                            (byte) 114, 69), PremiumUuidCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 114, 68) + name
                    + StringDecoder7.B("", (byte) 114, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Runs once from the static initializer and fills every slot of encryptedStrings. Any
     * throwable, checked or not, leaves through rethrow, so class initialisation fails instead of
     * continuing with empty slots.
     */
    private static void initEncryptedStrings() {
        try {
            stringKey = 1645073506446876650L;
            long seed = stringKey ^ 0x1577245fa795a550L;
            Cipher decrypt = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            // Same byte split as in a, here applied to stringKey's seed.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            decrypt.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop runs once with index 0 and the case 0 branch fills slots 0
            // to 30.
            int rounds = 1;
            for (int index = 0; index < rounds; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 58, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 58, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 58, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 58, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable leave without a throws clause. Declaring
     * RuntimeException as the return type lets callers write throw rethrow(x) so the compiler sees
     * the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // each call site keeps its own linkage cell; cell 1 holds the bootstrap handle
    private static String linkedString(int cell, int index, long key) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // Calls the bootstrap with a lookup, an empty name and the (int, long) String
                // type, and Linkage.site checks that the result is a call site of that type.
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                // A failed link is stored as the cell's error, so every later call through this
                // cell rethrows the same error instead of linking again.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the static types here to be exactly (int, long) String, which is
            // why the bootstrap adapts its target to siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any throwable from the target unchanged, including the checked cipher
            // exceptions that a declares.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cached in cell 1 like a call site. A missing method becomes the matching LinkageError
     * through failure and is stored, so the same error recurs on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(PremiumUuidCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameters of bootstrap: a lookup, a name and a requested method type, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a's parameters and return type, and the exact call made in linkedString.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the error from linking it, one per cell.
     */
    private static final class Linkage {
        /**
         * 32 cells cover the highest cell number used, 31.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(32);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the method then returns whatever the
         * cell holds. Racing threads therefore all use the first stored entry, and a loser's
         * freshly built value is discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error each time, so a failed link stays failed for the life of the
         * class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType. A result that is not a CallSite, or whose
         * target has another type, is rejected. Errors pass through as they are, and any other
         * throwable is wrapped in BootstrapMethodError.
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
         * Turns a reflective exception into the LinkageError a failed link would raise. A
         * LinkageError cause is returned as is. Otherwise an access failure maps to
         * IllegalAccessError, a missing method to NoSuchMethodError, a missing field to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError, with the original
         * cause, or the exception itself, attached.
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
         * Same unchecked-cast rethrow as the outer rethrow, used by linkedString to pass
         * throwables out of invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
