/*
 * Handles the spawn-location event for a joining player: it looks up a login session by the
 * player's name and IP address and rejects players that have none, otherwise swaps the spawn for a
 * resolved location and keeps the original. The rejection text is pieced together from strings
 * decrypted at runtime. The static initializer fills the encrypted table once, and each
 * decryptSiteN method lazily builds a MutableCallSite through bootstrap method c, whose target is
 * the decryptor a. Built call sites, the bootstrap handle and any linkage errors are cached in the
 * shared LinkageCell.cells array, and plaintexts are cached per table index.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.BukkitSession;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

/**
 * Adjusts the spawn location of joining players and rejects players that have no login session.
 */
@RequiredArgsConstructor
public class SpigotSpawnLocationListener implements EventRegistrar6 {

    /**
     * Source of the player adapter and the login manager. It is injected through the
     * Lombok-generated constructor with spawnStore.
     */
    private final nLoginBukkit plugin;
    /**
     * Supplies the location resolver that picks the replacement spawn.
     */
    private final PlayerLimboHandler spawnStore;

    /**
     * Handles the spawn location of a joining player.
     *
     * <p>A player without a session is logged and sent a message. Otherwise the spawn location is
     * replaced by the resolved one and the original location is remembered.
     *
     * @param event the {@link PlayerSpawnLocationEvent}
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawn(PlayerSpawnLocationEvent event) {
        // The adapted entry gives the name and socket address for the session lookup, and it is
        // also what gets disconnected on rejection.
        LoginPlayerEntry entry = plugin.getPlayerAdapter().adapt(event.getPlayer());
        String playerName = entry.getName();
        // A null socket address becomes a null InetAddress through the Optional instead of
        // throwing. The third lookup argument is always null here.
        BukkitSession session = BukkitSession.find(playerName, Optional.ofNullable(entry.getSocketAddress())
                .map(InetSocketAddress::getAddress).orElse(null), null);

        // No matching session means the player is logged and disconnected before any location work
        // happens.
        if (session == null) {
            // The message wraps the player name and the event's simple class name between three
            // decrypted pieces. Each decryptSiteN call uses its own call-site slot but passes a
            // table index: 0 & -1 is 0, so this piece reads table entry 0, and the next two read
            // entries 1 and 2. The key expressions list their XOR operands in either order, which
            // gives the same key.
            String message = decryptSite0(0 & -1, Long.reverse(-2017612633061982208L) ^ Long.reverse(-4865724024147383357L)) + playerName + decryptSite1(1, Long.reverse(6375260645769374659L)) + event.getClass().getSimpleName() + decryptSite2(2, Long.reverse(6375260645769374659L));
            // Logged with an empty argument array, so the message is passed on as built.
            Logger2.warn(message, new Object[0]);
            // The five decrypted pieces are joined into the kick text, and the third piece has the
            // logged message appended. Integer.reverse(-1073741824) is 3,
            // Integer.reverse(-1610612736) is 5 and Integer.reverse(-536870912) is 7, so the
            // pieces read table entries 3 to 7 in order.
            entry.disconnect(StringFormatUtils.joinWithSeparator(new String[] {decryptSite3(Integer.reverse(-1073741824), Long.reverse(-4865724024147383357L) ^ Long.reverse(-2017612633061982208L)), decryptSite4(4, Long.reverse(6375260645769374659L)), decryptSite5(Integer.reverse(-1610612736), Long.reverse(6375260645769374659L)) + message, decryptSite6(6, Long.reverse(-4865724024147383357L) ^ Long.reverse(-2017612633061982208L)), decryptSite7(Integer.reverse(-536870912), Long.reverse(-2017612633061982208L) ^ Long.reverse(-4865724024147383357L))}));
            // Returning here leaves the event's spawn location untouched for rejected players.
            return;
        }

        // The original spawn is captured before it is overwritten so it can be stored below.
        Location spawnLocation = event.getSpawnLocation();
        // The false flag is passed through to the resolver unchanged. A null result keeps the
        // player's normal spawn and stores nothing.
        Location safeLocation = spawnStore.getLocationResolver().resolve(spawnLocation, false);
        if (safeLocation != null) {
            // The static LoginListener3.active flag decides where the original location goes: on
            // the session object, or as the last location in the cached account's location data.
            if (LoginListener3.active) {
                session.location = spawnLocation;
            } else {
                plugin.getLoginManager().getAccountCache().getAccount(entry).getLocationData().setLastLocation(spawnLocation);
            }
            // The spawn is replaced only after the original has been recorded on one of the two
            // paths.
            event.setSpawnLocation(safeLocation);
        }
    }

    // Encrypted string tables
    private static int stringCacheSize = 8;
    /**
     * Both tables hold 8 entries, so valid indices for a are 0 to 7. A string and its cached
     * plaintext share the same index.
     */
    private static int keyCacheSize = 8;
    /**
     * Plaintext cache filled lazily by a. A null entry means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings = new String[stringCacheSize];
    /**
     * Filled by the static initializer. a Base64-decodes each entry before decrypting it.
     */
    private static String[] encryptedStrings = new String[keyCacheSize];

    static {
        // Runs once when the class is initialized, so the table is filled before any handler can
        // call a.
        initEncryptedStrings();
    }

    // Looked up by name from the bootstrap method, so the name must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is XORed with fixed constants to form the actual cipher key.
        key ^= 0x0000000000000027L ^ 0x80173972ea609126L;
        // Each index is decrypted at most once under normal use. There is no locking, so
        // concurrent first calls may each decrypt and store the same result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher transformation and key algorithm names are built from byte arrays.
                // They are fetched anew on every cache miss.
                cipher = Cipher.getInstance(new String(new byte[] {68,69,83,47,67,66,67,47,80,75,67,83,53,80,97,100,100,105,110,103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {68,69,83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm is wrapped unchecked with a message decoded through
                // StringDecoder7.
                throw new RuntimeException(StringDecoder7.A("\u01b2\u01bf\u01be\u0181\u01c1\u01bd\u01b8\u01c1\u01cc\u01bb\u0188\u01c6\u01ca\u01c3\u01c6\u01cc\u018e\u0523\u04fc\u052b\u04f7\u0524\u0521\u0518\u0526\u052a", (byte) 0x68, 65));
            }
            // The 64-bit key is split big-endian into the eight bytes DESKeySpec needs.
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            // Shifting left by 8*i moves byte i to the top, and the unsigned shift by 56 brings it
            // down. For key 0x0102030405060708, i=1 gives 0x0203040506070800 >>> 56 = 0x02, so the
            // bytes are 01 through 08.
            for (int i = 1; i < 8; i++) bytes[i] = (byte) (key << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8. Any cipher failure
            // propagates as a checked exception from the call site's invokeExact.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Decrypts the string at the given index through a lazily bootstrapped call site.
     *
     * @param index the index of the string in the decryption table
     * @param secret a secret to decrypt the string with
     */
    private static String decryptSite0(int index, long secret) {
        // Slot 0 of the shared array holds this method's call site. Slot 1 is reserved for the
        // bootstrap handle.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // The bootstrap receives this class's lookup, a call-site name and the
                // (int,long)String type. createSite checks that the returned target has exactly
                // that type.
                cell = LinkageCell.store(0, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A failed bootstrap is cached, so every later call rethrows the same LinkageError
                // instead of retrying.
                cell = LinkageCell.store(0, null, error);
            }
        }
        try {
            // The String cast and the int/long arguments must match the call-site type exactly, or
            // invokeExact throws WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, secret);
        } catch (Throwable failure) {
            // Checked exceptions from the decryptor propagate unwrapped.
            throw LinkageCell.rethrowUnchecked(failure);
        }
    }

    /**
     * Immutable holder for one cached result: either a value or the LinkageError that replaced it.
     */
    private static final class LinkageCell {
        /**
         * Nine slots: 0 and 2 to 8 hold the call sites of decryptSite0 to decryptSite7, and 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell store(int index, Object value, LinkageError error) {
            // The first store to a slot wins. Returning the slot's current content makes racing
            // threads use the same cell, even if their own store was discarded.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is thrown on every access, so callers see a consistent error.
            if (error != null) throw error;
            return value;
        }

        /**
         * args are the lookup, name and method type, in that order, so args[2] is the expected
         * target type.
         */
        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                // Rejects a call site whose target type differs from the requested type, in the
                // same way invokedynamic linkage would.
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first. It runs the
         * result through an identity handle for the class in args[2], which checks it as that
         * type.
         */
        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the fallback.
         */
        static LinkageError toLinkageError(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage());
            // The new error's cause is the original cause when present, otherwise the reflective
            // exception itself.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Because of erasure the cast to T is unchecked, so any throwable, checked or not, leaves
         * unchanged. The declared return type lets callers write throw at the call.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    /**
     * Builds and initializes a cipher in decrypt mode, then fills the encrypted table by decoding
     * constants with StringDecoder7.
     */
    private static void initEncryptedStrings() {
        try {
            long key = -4335214120746967491L ^ 0x80173972ea609126L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {68,69,83,47,67,66,67,47,80,75,67,83,53,80,97,100,100,105,110,103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {68,69,83}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) bytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1 the loop runs once, so only case 0 executes and it sets all
            // eight entries.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Each entry is decoded by a StringDecoder7 variant with its own
                        // parameters. The result must be valid Base64 for a to succeed.
                        encryptedStrings[0] = StringDecoder7.E("\u056e\u056e\u055d\u058f\u0577\u0596\u058f\u058a\u0554\u0595\u0586\u058a\u0579\u0581\u0569\u0590\u057d\u0595\u0590\u057c\u0565\u05a4\u055f\u057c\u0585\u059b\u05a2\u05af\u05af\u0570\u058f\u0564\u0569\u0593\u05a2\u0595\u05a0\u05a6\u058f\u0588\u058f\u05bb\u05af\u057e\u0592\u0588\u0578\u05bb\u05ba\u05ba\u05bf\u058e\u0581\u0596\u0586\u0581\u059d\u057e\u0599\u0585\u0598\u05ac\u059c\u058a", (byte) 0x5e, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u055c\u0568\u054f\u0550\u0580\u0572\u0592\u0588\u0584\u0598\u058b\u0562", (byte) 0x5e, 69);
                        encryptedStrings[2] = StringDecoder7.F("\u054e\u0580\u054d\u058a\u0566\u0586\u056e\u0598\u058e\u0587\u0565\u055d\u0551\u056b\u0598\u057f\u0591\u0583\u055d\u0595\u0574\u059d\u057b\u0569\u0584\u05aa\u057e\u056c\u05af\u0589\u0581\u057e\u0580\u05ab\u056b\u0586\u058b\u05a4\u0591\u05ac\u0598\u05b9\u0577\u0588\u05a9\u058d\u0578\u0593\u057b\u05b5\u05b3\u05ae\u05b3\u05c6\u058d\u058e", (byte) 0x5e, 70);
                        encryptedStrings[3] = StringDecoder7.B("\u01a2\u017d\u01b3\u01aa\u0195\u0186\u0177\u01b8\u018b\u019d\u018a\u017f\u017f\u017c\u0194\u0194\u017a\u0194\u018e\u01c6\u01a4\u01c7\u018e\u018f", (byte) 0x5e, 66);
                        encryptedStrings[4] = StringDecoder7.E("\u054a\u0566\u056a\u0581\u0584\u0550\u0589\u0569\u0565\u0584\u0579\u0562", (byte) 0x5e, 69);
                        encryptedStrings[5] = StringDecoder7.F("\u055b\u0565\u0572\u0563\u0550\u0550\u0597\u0554\u0557\u0558\u0587\u0562", (byte) 0x5e, 70);
                        encryptedStrings[6] = StringDecoder7.F("\u054a\u0566\u056a\u0581\u0584\u0550\u0589\u0569\u0565\u0584\u0579\u0562", (byte) 0x5e, 70);
                        encryptedStrings[7] = StringDecoder7.A("\u016a\u01a0\u0168\u0177\u01b5\u0189\u0195\u0185\u0191\u0198\u01a8\u0187\u01be\u01b9\u018a\u019f\u0199\u019e\u01ae\u01a5\u01c9\u01a3\u0199\u019c\u01b7\u019b\u01be\u01c9\u01ce\u01a7\u01ca\u019c\u01a8\u01c7\u0192\u01d7\u01c0\u01a3\u01db\u0195\u01bb\u01c5\u01b1\u01da\u019c\u01b2\u01b5\u019f\u01d2\u01b4\u019d\u01d5\u01b1\u01c1\u01ae\u01af", (byte) 0x5e, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0523\u0523\u0512\u0544\u052c\u054b\u0544\u053f\u0509\u054a\u053b\u053f\u052e\u0536\u051e\u0545\u0532\u054a\u0545\u0531\u051a\u0559\u0514\u0531\u053a\u0550\u0557\u0564\u0564\u0525\u0544\u0519\u051e\u0548\u0557\u054a\u0555\u055b\u0544\u053d\u0544\u0570\u0564\u0533\u0547\u053d\u052d\u0570\u056f\u056f\u0574\u0543\u0536\u054e\u056b\u055e\u0574\u056c\u0538\u0572\u055a\u0584\u0571\u0572", (byte) 0x5e, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u0536\u053a\u0507\u0508\u050a\u051c\u0517\u051a\u051b\u052d\u0548\u0553\u052c\u0548\u0544\u052a\u0549\u0536\u0539\u0552\u055b\u054b\u0522\u0523", (byte) 0x5e, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u0503\u0535\u0502\u053f\u051b\u053b\u0523\u054d\u0543\u053c\u051a\u0512\u0506\u0520\u054d\u0534\u0546\u0538\u0512\u054a\u0529\u0552\u0530\u051e\u0539\u055f\u0533\u0521\u0564\u053e\u0536\u0533\u0535\u0560\u0520\u053b\u0540\u0559\u0546\u0561\u054d\u056e\u0529\u0540\u055e\u054b\u0566\u0545\u0567\u054d\u0577\u054d\u0568\u057b\u0538\u0536\u056d\u054d\u0556\u055f\u0554\u0565\u0551\u0581", (byte) 0x5e, 67);
                        encryptedStrings[3] = StringDecoder7.E("\u0581\u055c\u0592\u0589\u0574\u0565\u0556\u0597\u056a\u057c\u0569\u0578\u0577\u056e\u0561\u0592\u0563\u05a3\u0565\u056e\u0591\u0570\u056d\u056e", (byte) 0x5e, 69);
                        encryptedStrings[4] = StringDecoder7.D("\u0536\u0511\u0508\u0515\u053c\u053c\u0505\u051a\u052a\u053b\u0526\u0517", (byte) 0x5e, 68);
                        encryptedStrings[5] = StringDecoder7.D("\u0535\u0505\u0540\u054c\u0547\u0519\u0509\u052d\u052e\u053e\u051e\u0517", (byte) 0x5e, 68);
                        encryptedStrings[6] = StringDecoder7.D("\u0543\u051c\u053a\u0548\u0536\u052a\u0522\u051d\u0531\u054f\u0550\u0517", (byte) 0x5e, 68);
                        encryptedStrings[7] = StringDecoder7.B("\u016a\u01a0\u0168\u0177\u01b5\u0189\u0195\u0185\u0191\u0198\u01a8\u0187\u01be\u01b9\u018a\u019f\u0199\u019e\u01ae\u01a5\u01c9\u01a3\u0199\u019c\u01b7\u019b\u01be\u01c9\u01ce\u01a7\u01ca\u019c\u01a8\u01c7\u0192\u01d7\u01c0\u01a3\u01db\u0195\u01bb\u01c5\u01af\u01c7\u01e1\u01c9\u0199\u01c4\u01c1\u01b7\u01a5\u01bd\u01dc\u01b1\u01ae\u01af", (byte) 0x5e, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0194\u0173\u01a1\u01af\u01a5\u01b2\u01b1\u017b\u017b\u017b\u01b1\u01b6\u0176\u0178\u0196\u01a3\u01be\u01c0\u01b6\u01a4\u01b5\u0191\u018e\u018f", (byte) 0x5e, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u053d\u051a\u0516\u0528\u0524\u0516\u052f\u053b\u052e\u0530\u0550\u054c\u0514\u0553\u0513\u054a\u052c\u0518\u0535\u0519\u0516\u055b\u0539\u0556\u0554\u054c\u051b\u0534\u0545\u055c\u0564\u0542", (byte) 0x5e, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrown unwrapped. An exception here makes class initialization fail.
            throw rethrow(t);
        }
    }

    // Bootstrap method; looked up by name from bootstrapHandle(), so the name must stay "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is the static decryptor found by name with a descriptor decoded from
            // StringDecoder7. asType adapts it to the requested call-site type, and
            // MutableCallSite wraps it.
            return new MutableCallSite(lookup.findStatic(SpigotSpawnLocationListener.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u012f\u0151\u0153\u0133\u0157\u0176\u016e\u0184\u0170\u013f\u017d\u0173\u0181\u017b\u0144\u0169\u018b\u018a\u0182\u0188\u0182\u0157", (byte) 0x44, 65), SpigotSpawnLocationListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The call-site name and type are used only to build this error message.
            throw new RuntimeException(StringDecoder7.F("\u0563\u0570\u056f\u0532\u0572\u056e\u0569\u0572\u057d\u056c\u0539\u0577\u057b\u0574\u0577\u057d\u053f\u08d4\u08ad\u08dc\u08a8\u08d5\u08d2\u08c9\u08d7\u08db\u0554", (byte) 0x44, 70) + name + StringDecoder7.D("\u04bb", (byte) 0x44, 68) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c, so the reflective lookup runs only once, whether it
        // succeeds or fails.
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.store(1, MethodHandles.lookup().findStatic(SpigotSpawnLocationListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflective failures are converted to the matching LinkageError before caching,
                // so cell.get throws an unchecked error.
                cell = LinkageCell.store(1, null, LinkageCell.toLinkageError(failure));
            } catch (LinkageError error) {
                cell = LinkageCell.store(1, null, error);
            }
        }
        // Rethrows a cached lookup error, which then escapes from whichever decryptSiteN triggered
        // the bootstrap.
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's parameter and return types exactly, or findStatic fails.
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Same unchecked rethrow trick as rethrowUnchecked, used by the static initializer.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodType decryptType() {
        // Shared by every call site. It matches a's (int,long)String shape and the invokeExact
        // calls.
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Decrypts the string at the given index through a lazily bootstrapped call site.
     *
     * @param index the index of the string in the decryption table
     * @param secret a secret to decrypt the string with
     */
    private static String decryptSite1(int index, long secret) {
        // Slot 2 belongs to this method. The caller passes table index 1 for the first piece after
        // the player name.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                // Each call site is bootstrapped with its own name but the same type, so all of
                // them target a.
                cell = LinkageCell.store(2, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(2, null, error);
            }
        }
        try {
            // The cached site is mutable, but nothing shown here retargets it, so each call runs
            // a.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, secret);
        } catch (Throwable failure) {
            throw LinkageCell.rethrowUnchecked(failure);
        }
    }

    /**
     * Decrypts the string at the given index through a lazily bootstrapped call site.
     *
     * @param index the index of the string in the decryption table
     * @param secret a secret to decrypt the string with
     */
    private static String decryptSite2(int index, long secret) {
        // Slot 3 belongs to this method. The caller passes table index 2 for the text after the
        // event class name.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.store(3, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                // The failure is kept in slot 3 alone, so other call sites can still bootstrap
                // independently.
                cell = LinkageCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, secret);
        } catch (Throwable failure) {
            throw LinkageCell.rethrowUnchecked(failure);
        }
    }

    /**
     * Decrypts the string at the given index through a lazily bootstrapped call site.
     *
     * @param index the index of the string in the decryption table
     * @param secret a secret to decrypt the string with
     */
    private static String decryptSite3(int index, long secret) {
        // Slot 4 belongs to this method. The caller passes index 3, written as
        // Integer.reverse(-1073741824).
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.store(4, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(4, null, error);
            }
        }
        try {
            // On a cache hit, a returns the stored plaintext without touching the cipher.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, secret);
        } catch (Throwable failure) {
            throw LinkageCell.rethrowUnchecked(failure);
        }
    }

    /**
     * Decrypts the string at the given index through a lazily bootstrapped call site.
     *
     * @param index the index of the string in the decryption table
     * @param secret a secret to decrypt the string with
     */
    private static String decryptSite4(int index, long secret) {
        // Slot 5 belongs to this method, for kick-message piece index 4.
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.store(5, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, secret);
        } catch (Throwable failure) {
            throw LinkageCell.rethrowUnchecked(failure);
        }
    }

    /**
     * Decrypts the string at the given index through a lazily bootstrapped call site.
     *
     * @param index the index of the string in the decryption table
     * @param secret a secret to decrypt the string with
     */
    private static String decryptSite5(int index, long secret) {
        // Slot 6 belongs to this method. Index 5 is the piece that has the logged message
        // appended.
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.store(6, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, secret);
        } catch (Throwable failure) {
            throw LinkageCell.rethrowUnchecked(failure);
        }
    }

    /**
     * Decrypts the string at the given index through a lazily bootstrapped call site.
     *
     * @param index the index of the string in the decryption table
     * @param secret a secret to decrypt the string with
     */
    private static String decryptSite6(int index, long secret) {
        // Slot 7 belongs to this method, for kick-message piece index 6.
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.store(7, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, secret);
        } catch (Throwable failure) {
            throw LinkageCell.rethrowUnchecked(failure);
        }
    }

    /**
     * Decrypts the string at the given index through a lazily bootstrapped call site.
     *
     * @param index the index of the string in the decryption table
     * @param secret a secret to decrypt the string with
     */
    private static String decryptSite7(int index, long secret) {
        // Slot 8, the last of the nine, belongs to this method. The caller passes index 7, written
        // as Integer.reverse(-536870912), which is the last table entry.
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.store(8, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(8, null, error);
            }
        }
        try {
            // Slot 8 reuses the same shared bootstrap handle cached in slot 1.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, secret);
        } catch (Throwable failure) {
            throw LinkageCell.rethrowUnchecked(failure);
        }
    }
}
