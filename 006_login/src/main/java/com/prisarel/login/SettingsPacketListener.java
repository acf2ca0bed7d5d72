/*
 * Listens through ProtocolLib for the client settings packet (play phase) and the client
 * information packet (configuration phase), reads the locale string the client sends, and stores
 * the parsed locale on the player's auth state when one exists. start2 and stop add and remove the
 * listener from the protocol manager. The class's static initialiser fills a two-entry string
 * table at load time. When a packet has neither a string nor a nested structure, the log message
 * is built from those entries through lazily linked method handles: decryptSiteA and decryptSiteB
 * resolve a call site via the bootstrap c, whose target a decrypts and caches an entry.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class SettingsPacketListener extends PacketAdapter implements OptionalService {

    private final nLoginBukkit plugin;
    private final AccountService sessionManager;

    public SettingsPacketListener(nLoginBukkit plugin) {
        // Both packet types are registered on the plugin's loader, so one handler serves players
        // during configuration and during play.
        super(params().plugin(plugin.getLoader()).types(PacketType.Play.Client.SETTINGS, PacketType.Configuration.Client.CLIENT_INFORMATION));
        this.plugin = plugin;
        // The account service comes from the core's loader; onPacketReceiving uses it to map a
        // registry entry to its auth state.
        this.sessionManager = plugin.getCore().getLoader();
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        // The event can carry no player; with nothing to attach a locale to, the packet is
        // ignored.
        if (player == null) {
            return;
        }

        AccountEntry entry = plugin.getPlayerRegistry().entryFor(player);
        AuthState authState = this.sessionManager.stateOf(entry);
        // Only players whose entry has an auth state get a locale stored; for all others the
        // packet passes through untouched.
        if (authState != null) {
            PacketContainer packet = event.getPacket();
            String locale;

            // When the packet has top-level strings, the locale is string 0; otherwise it is
            // string 0 of structure 0, since structureIndex and structureStringIndex are both 0.
            if (packet.getStrings().size() > 0) {
                locale = packet.getStrings().read(stringIndex);
            } else if (packet.getStructures().size() > 0) {
                locale = packet.getStructures().read(structureIndex).getStrings().read(structureStringIndex);
            } else {
                // With the field values, this joins entry 0 (siteIndex is 0) and entry 1 (siteMask
                // & siteFlags is 1 & -1 = 1) around the packet type, then stops handling the
                // packet.
                ErrorLogger.log(decryptSiteA(siteIndex, siteBase) + packet.getType() + decryptSiteB(siteMask & siteFlags, siteKey));
                return;
            }

            SavedLocationIndex userLocale = SavedLocationIndex.fromString(locale);
            // An unrecognised locale yields null and leaves any earlier stored value in place.
            if (userLocale != null) {
                authState.setValue(CommandPermission.keyPartOne, userLocale);
            }
        }
    }

    /**
     * Integer.reverse moves bit 30 of 1073741824 to bit 1, giving 2, so the cache and the string
     * table each hold two slots.
     */
    private static int cacheSize = Integer.reverse(1073741824);
    private static int encryptedCount = Integer.reverse(1073741824);
    private static long desKeyBits = 5280895790404468430L;
    private static int typeCount = Integer.reverse(1073741824);
    private static int settingsTypeIndex = (0 >>> 6 | 0 << -6) & ~0;
    private static int clientInfoTypeIndex = (67108864 >>> 154 | 67108864 << -154) & ~0;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    /**
     * Shifting zero in either direction stays zero, so this index and the two after it are all 0.
     */
    private static int stringIndex = 0 >>> 182 | 0 << -182;
    private static int structureIndex = 0 >>> 165 | 0 << -165;
    private static int structureStringIndex = Integer.reverse(0);
    private static int siteIndex = 0 >>> 201 | 0 << -201;
    private static long siteBase = Long.reverse(6881385124378808978L);
    /**
     * Int shifts use only the low five bits of the count: 4194304 is 2^22, >>> 54 acts as >>> 22
     * and gives 1, and << -54 acts as << 10, which overflows to 0, so siteMask is 1.
     */
    private static int siteMask = (4194304 >>> 54 | 4194304 << -54) & ~0;
    /**
     * Reversing the bits of -1 leaves -1, so masking with siteFlags keeps siteMask unchanged.
     */
    private static int siteFlags = Integer.reverse(-1);
    /**
     * Because siteBase and siteKey are built from the same literal, both log entries are decrypted
     * with the same key.
     */
    private static long siteKey = Long.reverse(6881385124378808978L);

    static {
        // The arrays must exist before initStrings writes into them, so this order within the
        // static block is required.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            long word = desKeyBits;
            long keyBits = word ^ 0xa027cfc1613aff7aL;
            // Cipher used for DES decryption.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The 64-bit value is split big-endian into eight key bytes: byte 0 is the top 8 bits,
            // and byte i is taken after shifting left by i*8. For example, 0x0102030405060708
            // gives bytes 01 through 08.
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With n fixed at 1, only the i = 0 pass runs, so only case 0 executes, filling
            // entries 0 and 1 of the table.
            for (int i = 0, n = 1; i < n; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u04a1\u04d5\u04af\u04de\u04be\u04c3\u04db\u04c2\u04eb\u04c2\u04c5\u04ce\u04e4\u04c1\u04b1\u04c3\u04b0\u04c4\u04b7\u04f6\u04ef\u04c2\u04ba\u04d9\u04f3\u04cc\u04d2\u04bc\u04d4\u04fb\u04e3\u04f0\u04be\u04bf\u04fe\u04be\u04d1\u04ff\u04db\u04cb\u04dc\u04d7\u0502\u0503\u0502\u04ec\u04fb\u04de\u04d0\u04d3\u050b\u0512\u0501\u04f2\u04df\u04e0", (byte) 61, 'C');
                        encryptedStrings[1] = StringDecoder7.A("\u014c\u0153\u0162\u0169\u013f\u0149\u0177\u0133\u0139\u0174\u0172\u0141", (byte) 61, 'A');
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04a1\u04d5\u04af\u04de\u04be\u04c3\u04db\u04c2\u04eb\u04c2\u04c5\u04ce\u04e4\u04c1\u04b1\u04c3\u04b0\u04c4\u04b7\u04f6\u04ef\u04c2\u04ba\u04d9\u04f3\u04cc\u04d2\u04bc\u04d4\u04fb\u04e3\u04f0\u04be\u04bf\u04fe\u04be\u04d1\u04ff\u04db\u04cb\u04dc\u04d7\u0503\u04fe\u04e5\u04cb\u04ed\u04f0\u04f5\u0513\u04d4\u04d5\u04f2\u04f3\u04e5\u04db\u04cf\u051a\u04d8\u0518\u0521\u050b\u051d\u04da", (byte) 61, 'C');
                        encryptedStrings[1] = StringDecoder7.C("\u04d4\u049d\u04d0\u04e7\u04bb\u04cb\u04bb\u04ec\u049f\u04a8\u04cf\u04b4", (byte) 61, 'C');
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04b2\u04c6\u04e5\u04b9\u04b1\u04e1\u04d7\u04cd\u04d5\u04ef\u04e5\u04ac\u04c4\u04cb\u04e6\u04e0\u04ed\u04e2\u04df\u04ef\u04e7\u04e8\u04bf\u04c0", (byte) 61, 'D');
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0144\u0165\u0165\u016f\u0173\u014b\u0165\u0172\u0132\u0143\u0171\u0148\u0158\u0168\u0138\u0178\u015b\u0142\u0150\u0180\u015f\u0158\u0144\u017d\u0183\u0156\u017e\u018d\u015b\u018b\u017b\u014f", (byte) 61, 'B');
                        break;
                }
            }
        } catch (Throwable error) {
            // Any failure is thrown on unchanged. Class initialisation then fails, and the JVM
            // wraps anything that is not an Error in ExceptionInInitializerError.
            throw rethrow(error);
        }
    }

    @Override
    public void stop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void start2() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    /**
     * The unchecked generic cast lets a checked Throwable leave a method that declares none. The
     * declared RuntimeException return only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    private static String a(int index, long keyParam) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from keyParam by two XORs; no key is stored, so each caller must pass
        // the matching long.
        long keyBits = (keyParam ^ 0b00110100) ^ 0xa027cfc1613aff7aL;
        // Decryption runs only on the first request for an index; later calls return the cached
        // plaintext. An index of 2 or more is out of range for both arrays.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u017a\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018e\u0192\u018b\u018e\u0194\u0156\u04bb\u04f0\u04ef\u04f3\u04ec\u04f6\u04d1\u04f1\u04d0\u04eb\u04e5\u04e9\u04da", (byte) 76, 'B'));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, as in initStrings.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded first and then DES-decrypted. A wrong key usually
            // shows up as BadPaddingException, which this method declares.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the call sites: binds them to the static method "a" of this class.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The resolved handle is adapted with asType to the type the call site requested. For
            // the sites here that is (int, long) -> String, as decryptType builds it.
            return new MutableCallSite(lookup.findStatic(SettingsPacketListener.class,
                    new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u054a\u056c\u056e\u054e\u0572\u0591\u0589\u059f\u058b\u055a\u0598\u058e\u059c\u0596\u055f\u0584\u05a6\u05a5\u059d\u05a3\u059d\u0572", (byte) 102, 'E'),
                            SettingsPacketListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure is wrapped with the requested name and type appended,
            // so the failing site can be identified.
            throw new RuntimeException(StringDecoder7.B("\u01ae\u01bb\u01ba\u017d\u01bd\u01b9\u01b4\u01bd\u01c8\u01b7\u0184\u01c2\u01c6\u01bf\u01c2\u01c8\u018a\u04ef\u0524\u0523\u0527\u0520\u052a\u0505\u0525\u0504\u051f\u0519\u051d\u050e\u01a3", (byte) 102, 'B')
                    + name + StringDecoder7.D("\u0521", (byte) 102, 'D') + type.toString(), e);
        }
    }

/**
 * Reconstructs a literal through links owned by:
 * com.prisarel.login.SettingsPacketListener
 */
private static String decryptSiteA(int index, long key) {
    // Cell 0 holds this site's linkage. The first caller builds it, and a LinkageError is stored
    // in its place, so later calls rethrow the same error instead of retrying.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
        try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
        }
    }
    try {
        // invokeExact needs the exact (int, long) -> String signature; the String cast and the
        // primitive arguments supply it, and Linkage.site has already checked the target type.
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
        throw Linkage.pass(thrown);
    }
}

/**
 * Reconstructs a literal through links owned by:
 * com.prisarel.login.SettingsPacketListener
 */
private static String decryptSiteB(int index, long key) {
    // This site uses cell 2, so its call site is linked and cached apart from decryptSiteA's,
    // though both bootstrap through the same handle.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
        try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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

private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the handle to the bootstrap method c. A reflective failure is first turned
    // into the matching LinkageError, so every cell stores the same kind of error.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
        try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SettingsPacketListener.class, "c", bootstrapType()), null);
        } catch (java.lang.ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
        } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
        }
    }
    return (MethodHandle) linked.get();
}

private static MethodType bootstrapType() {
    Class<?>[] parameters = {
        MethodHandles.Lookup.class,
        String.class,
        MethodType.class
    };
    // This matches c's parameters, with an Object return; findStatic needs the exact type.
    return MethodType.methodType(Object.class, parameters);
}

private static MethodType decryptType() {
    Class<?>[] parameters = {
        int.class,
        long.class
    };
    return MethodType.methodType(String.class, parameters);
}

private static final class Linkage {

    /**
     * There are three cells: 0 and 2 hold call sites and 1 holds the bootstrap handle. Each starts
     * as null, meaning not yet linked.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
        new java.util.concurrent.atomic.AtomicReferenceArray<>(3);

    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
        // compareAndSet keeps only the first linkage stored in a cell; a racing thread that loses
        // gets back the winner's value, so all callers share one outcome.
        cells.compareAndSet(cell, null, new Linkage(value, error));
        return cells.get(cell);
    }

    Object get() {
        // A stored failure is rethrown on every access rather than returning a null value.
        if (error != null) {
            throw error;
        }
        return value;
    }

    static Object site(MethodHandle bootstrap, Object... parameters) {
        try {
            // The arguments are lookup, name and requested type, so parameters[2] is the
            // MethodType compared against the produced target's type below.
            Object made = bootstrap.invokeWithArguments(parameters);
            if (!(made instanceof java.lang.invoke.CallSite)) {
                throw new ClassCastException();
            }
            MethodType produced = ((java.lang.invoke.CallSite) made).getTarget().type();
            if (!produced.equals(parameters[2])) {
                throw new WrongMethodTypeException();
            }
            return made;
        } catch (Error error) {
            throw error;
        } catch (Throwable thrown) {
            throw new java.lang.BootstrapMethodError(thrown);
        }
    }

    static Object constant(MethodHandle bootstrap, Object... parameters) {
        try {
            // The bootstrap must take at least two parameters with a Lookup first. Its result is
            // passed through an identity handle for the class in parameters[2], which casts it to
            // that type.
            if (bootstrap.type().parameterCount() < 2
                || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
        } catch (Error error) {
            throw error;
        } catch (Throwable thrown) {
            throw new java.lang.BootstrapMethodError(thrown);
        }
    }

    static LinkageError failure(java.lang.ReflectiveOperationException error) {
        // A LinkageError that is already the cause is returned as it is. Otherwise the exception
        // type picks the error: IllegalAccess, NoSuchMethod and NoSuchField get their Error
        // counterparts, and anything else becomes IncompatibleClassChangeError.
        if (error.getCause() instanceof LinkageError) {
            return (LinkageError) error.getCause();
        }
        LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException) {
            converted = new IllegalAccessError(error.getMessage());
        }
        if (error instanceof NoSuchMethodException) {
            converted = new NoSuchMethodError(error.getMessage());
        }
        if (error instanceof NoSuchFieldException) {
            converted = new NoSuchFieldError(error.getMessage());
        }
        // The cause is the original's cause when there is one, else the original exception itself.
        converted.initCause(error.getCause() == null ? error : error.getCause());
        return converted;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

}
