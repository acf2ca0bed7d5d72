/*
 * Listens through ProtocolLib for client settings packets in the play and configuration phases,
 * and stores the locale the client sends in that player's timed session cache. onStart and onStop
 * add this listener to the protocol manager and remove it. The text of a warning message is kept
 * in a Base64 table that class initialization fills. That text is reached through call sites that
 * are linked lazily; their bootstrap handle, the sites and any linkage errors are kept in a shared
 * atomic array, and the decrypted entries are cached by index.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.InternalStructure;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ClientSettingsListener extends PacketAdapter implements ModuleLifecycle {

    private final nLogin plugin;
    /**
     * Shift counts are taken mod 32, so this is 2048 >>> 10 | 2048 << 22, which is 2 | 0 = 2: the
     * length of the packet type array.
     */
    private static int typeCount = 2048 >>> 202 | 2048 << -202;
    /**
     * Integer.reverse(0) is 0 and Integer.reverse(MIN_VALUE) is 1, so the two packet types fill
     * slots 0 and 1.
     */
    private static int settingsIndex = Integer.reverse(0);
    private static int infoIndex = Integer.reverse(-2147483648);

    /**
     * All three indices reverse to 0, so the first string field or the first nested structure is
     * read.
     */
    private static int stringIndex = Integer.reverse(0);
    private static int structureIndex = Integer.reverse(0);
    private static int structureStringIndex = Integer.reverse(0);
    /**
     * mask (0) ANDed with fullMask (reverse of -1, which is -1) gives table index 0 for the first
     * half of the warning.
     */
    private static int mask;
    private static int fullMask;
    private static long siteSeedA;
    /**
     * siteSeedB reverses to 1 and is the table index for the second half of the warning. keySeedc
     * XOR keySeed forms that half's seed.
     */
    private static int siteSeedB;
    private static long keySeedc;
    /**
     * encodedStrings holds Base64 ciphertext, and decodedStrings caches the decrypted text at the
     * same index; both are sized to 2 by the static block.
     */
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int encodedCount;
    private static int decodedCount;
    private static long keySeed;
    private static long cipherKey;

    public ClientSettingsListener(nLogin plugin) {
        super(
                params()
                        .plugin(plugin.getPlugin())
                        .types(packetTypes())
        );
        // The static block has already run before this line, so packetTypes() sees typeCount and
        // the indices set.
        this.plugin = plugin;
    }

    // Packet types this listener is registered for
    private static PacketType[] packetTypes() {
        // Both slots must be filled, because an unfilled null slot would be handed to ProtocolLib
        // as a packet type.
        PacketType[] types = new PacketType[typeCount];
        types[settingsIndex] = PacketType.Play.Client.SETTINGS;
        types[infoIndex] = PacketType.Configuration.Client.CLIENT_INFORMATION;
        return types;
    }

    static {
        mask = (0 >>> 27 | 0 << -27) & ~0;
        fullMask = Integer.reverse(-1);
        siteSeedA = Long.reverse(9214833985234897685L);
        siteSeedB = Integer.reverse(Integer.MIN_VALUE);
        keySeedc = Long.reverse(1000268264911112981L);
        keySeed = Long.reverse(8214565720323784704L);
        // Both counts work out to 2: reverse of bit 30 is bit 1, and 8192 >>> 12 | 8192 << 20 is 2
        // | 0.
        decodedCount = Integer.reverse(0x40000000);
        encodedCount = (8192 >>> 12 | 8192 << ~12 + 1) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // If loadStrings throws, class initialization fails and the class cannot be used.
        loadStrings();
    }

    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        // Packets that arrive with no player attached are ignored.
        if (player == null) return;
        AuthPlayer loginPlayer = OnlinePlayers.toPlayer(player);
        TimedCache session = loginPlayer.getScheduler();
        // Without a session cache there is nowhere to store the locale, so the packet is skipped.
        if (session != null) {
            ClientLocale info;

            PacketContainer packet = event.getPacket();
            String clientSettings;
            if (packet.getStrings().size() > 0) {
                // Packets that carry the settings as plain string fields have the locale read from
                // the first one.
                clientSettings = packet.getStrings().read(stringIndex);
            } else if (packet.getStructures().size() > 0) {
                // Otherwise the settings sit in the first nested structure, and that structure's
                // first string is read.
                InternalStructure structure = packet.getStructures().read(structureIndex);
                clientSettings = structure.getStrings().read(structureStringIndex);
            } else {
                // If neither shape matches, the packet type is logged between two table strings,
                // at index 0 and index 1, and nothing is stored.
                LoginLogger.logWarning(siteDecodeA(mask & fullMask, siteSeedA) + packet.getType() + siteDecodeB(siteSeedB, keySeedc ^ keySeed));
                return;
            }

            // fromLocale may return null for text it does not recognise. In that case nothing is
            // written and any earlier entry is kept.
            info = ClientLocale.fromLocale(clientSettings);
            if (info != null) {
                session.put(DataKey.LOCALE.name(), info, 0L, TimeUnit.SECONDS);
            }
        }
    }

    // Bootstrap that links the string call sites to the decrypting method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite callSite;
        try {
            // A static method of this class is looked up; its name and descriptor come from
            // encoded literals resolved with this class's loader. asType then fits that method to
            // the type the call site asks for.
            callSite = new MutableCallSite(lookup.findStatic(ClientSettingsListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.A("\u013d\u015f\u0161\u0141\u0165\u0184\u017c\u0192\u017e\u014d\u018b\u0181\u018f\u0189\u0152\u0177\u0199\u0198\u0190\u0196\u0190\u0165", (byte) 75, 65), ClientSettingsListener.class.getClassLoader())).asType(type));
        } catch (Exception bse) {
            // A failed lookup or type change is wrapped with the requested name and type added to
            // the message.
            throw new RuntimeException(StringDecoder7.D("\u04f9\u0506\u0505\u04c8\u0508\u0504\u04ff\u0508\u0513\u0502\u04cf\u050d\u0511\u050a\u050d\u0513\u04d5\u0867\u0869\u085c\u0861\u086b\u0869\u086d\u0872\u0857\u0866\u086f\u0875\u0846\u0847\u04ef", (byte) 75, 68) + name + StringDecoder7.B("\u014f", (byte) 75, 66) + type.toString(), bse);
        }
        return callSite;
    }

    // Decrypts the string table entry at the given index and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants, so each caller's seed picks the key its entry is
        // decrypted with.
        long value = seed ^ 0x4eL ^ 0xe81b33a4fb1844c9L;
        // The null check means each index is decrypted once; later calls return the cached text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), 69, 83, (byte) (18 + 29), (byte) (10 + 57), (byte) (60 + 6), (byte) (9 + 58), (byte) (31 + 16), (byte) (47 + 33), (byte) (20 + 55), (byte) (29 + 38), (byte) (44 + 39), (byte) (47 + 6), (byte) (59 + 21), (byte) (51 + 46), (byte) (76 + 24), (byte) (69 + 31), (byte) (20 + 85), (byte) (84 + 26), (byte) (29 + 74)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (10 + 58), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u0858\u085a\u084d\u0852\u085c\u085a\u085e\u0863\u0848\u0857\u0860\u0866\u0837\u0838", (byte) 70, 68));
            }
            // The key is the 64-bit value split big-endian. For example, 0x0102030405060708 gives
            // the bytes 01 to 08, because each step shifts byte i to the top and keeps the top 8
            // bits.
            byte[] key = new byte[8];
            key[0] = (byte) (value >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (value << i * 8 >>> 56);
            }
            java.security.Key secretKey = factory.generateSecret(new DESKeySpec(key));
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fixed eight-byte array.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8. Bad padding or a wrong key
            // surfaces as one of the declared checked exceptions.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable bsme)

            throws
            T {
        // The unchecked generic cast lets a checked Throwable escape without being declared or
        // wrapped. The RuntimeException return type only lets callers write "throw rethrow(...)";
        // the method itself never returns.
        throw (T) bsme;
    }

    @Override
    public void onStop() {
        // After removal the manager stops delivering packets to this listener.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void onStart() {
        // No packets reach onPacketReceiving until this registration runs.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    // Fills the encrypted string table
    private static void loadStrings() {
        Cipher cipher;
        try {
            cipherKey = -6281966982903003216L;
            // The table key is derived the same way as in a(), but from the fixed cipherKey value.
            long key = cipherKey ^ 0xe81b33a4fb1844c9L;
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (65 + 3), (byte) (59 + 10), (byte) (26 + 57), (byte) (23 + 24), (byte) (35 + 32), 66, (byte) (39 + 28), (byte) (31 + 16), (byte) (2 + 78), (byte) (56 + 19), (byte) (50 + 17), (byte) (32 + 51), (byte) (17 + 36), (byte) (13 + 67), (byte) (43 + 54), (byte) (32 + 68), 100, (byte) (77 + 28), (byte) (23 + 87), (byte) (48 + 55)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (3 + 65), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count at 1 the loop runs once with index 0, so both table entries are filled by
            // the first case.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // Entries are produced by StringDecoder7 helpers from encoded literals,
                        // with a byte argument and a selector.
                        encodedStrings[0] = StringDecoder7.C("\u042f\u042f\u0434\u0476\u0448\u0443\u0456\u042c\u046f\u0469\u044b\u044e\u0459\u046b\u044e\u045a\u0470\u0452\u0470\u0462\u0485\u0459\u0482\u0466\u048b\u0486\u046d\u0468\u0487\u048f\u0443\u046a\u045b\u046d\u0489\u0492\u0484\u046e\u0471\u0490\u0468\u046e\u0486\u047e\u04a0\u04a1\u0469\u047d\u0484\u047c\u0479\u04a2\u04a5\u04a6\u046d\u046e", (byte) 23, 67);
                        encodedStrings[1] = StringDecoder7.B("\u00d8\u00fb\u0112\u0119\u00f9\u011d\u010a\u0123\u00e7\u011a\u012a\u00f5", (byte) 23, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u00e2\u00e2\u00e7\u0129\u00fb\u00f6\u0109\u00df\u0122\u011c\u00fe\u0101\u010c\u011e\u0101\u010d\u0123\u0105\u0123\u0115\u0138\u010c\u0135\u0119\u013e\u0139\u0120\u011b\u013a\u0142\u00f6\u011d\u010e\u0120\u013c\u0145\u0137\u0121\u0124\u0143\u011b\u0121\u0130\u014f\u013d\u013b\u010f\u0132\u014d\u014f\u0134\u0144\u0138\u0131\u0138\u0159\u0158\u0148\u0140\u0118\u0137\u0131\u0133\u0140", (byte) 23, 66);
                        encodedStrings[1] = StringDecoder7.E("\u053b\u052e\u051d\u053d\u050b\u0524\u0504\u050f\u0513\u0531\u052a\u051b", (byte) 23, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0122\u011f\u0117\u0104\u0113\u00e6\u0123\u0127\u012f\u0124\u0118\u00f1\u0100\u00ee\u0121\u0103\u00f3\u0101\u0119\u0102\u011b\u0103\u0100\u0101", (byte) 23, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u00d8\u00f5\u0102\u0118\u011d\u00fe\u0101\u0123\u00f6\u00fa\u00eb\u0130\u00fd\u0130\u011e\u00ef\u012b\u0113\u00f4\u0106\u0130\u012b\u0111\u00f9\u0119\u00fd\u011a\u0101\u0115\u013f\u0103\u00fc", (byte) 23, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable bsme) {
            // Any failure, checked or not, is rethrown unchanged, so it fails the static
            // initializer.
            throw rethrow(bsme);
        }
    }

    private static String siteDecodeA(int index, long seed) {
        // Slot 0 holds the linked site for this method once it has been created.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site passes this class's lookup, a name literal and the (int, long) → String
                // type to the shared bootstrap handle.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                // The error is stored so that every later call rethrows it instead of trying to
                // link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to be exactly (int, long) → String; the
            // String cast is part of that signature, and site already checked that the target
            // matches.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Anything the target throws, including checked exceptions, propagates unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c, which both call sites share.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ClientSettingsListener.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into a LinkageError so it can be stored and
                // rethrown like the others.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteDecodeB(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * There are three slots: 0 for siteDecodeA, 1 for the bootstrap handle and 2 for
         * siteDecodeB. An entry holds either a value or an error.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry written, and reading the slot back makes
            // racing callers all share that same entry.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown again on every access.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must produce a CallSite; anything else becomes a
                // ClassCastException.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so the site's target must match it
                // exactly for invokeExact to work.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through as they are, and any other Throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] casts the bootstrap's result
                // to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException original) {
            // A LinkageError cause is returned as it is. Otherwise the reflective exception type
            // picks the matching error, with IncompatibleClassChangeError as the default.
            if (original.getCause() instanceof LinkageError) return (LinkageError) original.getCause();
            LinkageError converted = new IncompatibleClassChangeError(original.getMessage());
            if (original instanceof IllegalAccessException) converted = new IllegalAccessError(original.getMessage());
            if (original instanceof NoSuchMethodException) converted = new NoSuchMethodError(original.getMessage());
            if (original instanceof NoSuchFieldException) converted = new NoSuchFieldError(original.getMessage());
            // The error's cause is the original exception's cause when there is one, and otherwise
            // the exception itself.
            converted.initCause(original.getCause() == null ? original : original.getCause());
            return converted;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Like rethrow, this throws any Throwable unchecked and never returns.
            throw (T) thrown;
        }
    }
}
