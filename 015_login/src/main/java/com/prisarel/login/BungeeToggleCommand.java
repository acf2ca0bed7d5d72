package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.TabExecutor;

public final class BungeeToggleCommand extends Command
        implements Toggle, TabExecutor {

    private static int[] constants;

    private static int aliasCount;

    private static int checkIndex;

    private static int maskValue;

    private static long saltOne;

    private static int checkMask;

    private static int permIndex;

    private static long permSeed;

    private static int nameIndex;

    private static long nameSalt;

    private static int prefixIndex;

    private static long keyHigh;

    private static long keyLow;

    private static int cacheCount;

    private static int encodedCount;

    private static String[] decodedCache;

    private static String[] encodedStrings;

    private static long masterKey;

    private static Iterable<String> emptyList;

    private static final Set<String> runningNames;

    private ProxyServer proxy;

    private AbstractMessenger<?> controller;

    static {
        BungeeToggleCommand.initConstants();

        // initConstants must run before anything else here, since every field below reads the
        // table it fills. The pattern x >>> n | x << -n rotates x right by n, because Java uses
        // only the low five bits of an int shift count.
        BungeeToggleCommand.aliasCount = BungeeToggleCommand.constants[0] >>> BungeeToggleCommand.constants[1]
                | BungeeToggleCommand.constants[0] << -BungeeToggleCommand.constants[1];
        BungeeToggleCommand.checkIndex = BungeeToggleCommand.constants[0] >>> BungeeToggleCommand.constants[2]
                | BungeeToggleCommand.constants[0] << -BungeeToggleCommand.constants[2];

        // Rotating right by constants[4], which is 32 ^ 45 = 13, and then masking with the
        // unrotated constants[3].
        BungeeToggleCommand.maskValue = (BungeeToggleCommand.constants[3] >>> BungeeToggleCommand.constants[4]
                | BungeeToggleCommand.constants[3] << -BungeeToggleCommand.constants[4])
                & BungeeToggleCommand.constants[3];

        BungeeToggleCommand.saltOne = Long.reverse(642956512015939780L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, so checkMask is 1.
        BungeeToggleCommand.checkMask = Integer.reverse(Integer.MIN_VALUE);
        BungeeToggleCommand.permIndex = Integer.reverse(BungeeToggleCommand.constants[3]);
        // permSeed, saltOne and nameSalt reverse the same literal, so all three always hold the
        // same value.
        BungeeToggleCommand.permSeed = Long.reverse(642956512015939780L);

        // constants[5] works out to 0x40000000, and reversing it moves bit 30 to bit 1, giving 2.
        BungeeToggleCommand.nameIndex = Integer.reverse(BungeeToggleCommand.constants[5]);
        BungeeToggleCommand.nameSalt = Long.reverse(642956512015939780L);

        // constants[6] is 132 ^ 136 = 12 and constants[7] is 66, so this rotates 12 right by 2 and
        // gives 3 before the mask below.
        BungeeToggleCommand.prefixIndex = BungeeToggleCommand.constants[6] >>> BungeeToggleCommand.constants[7]
                | BungeeToggleCommand.constants[6] << -BungeeToggleCommand.constants[7];

        BungeeToggleCommand.prefixIndex &= BungeeToggleCommand.constants[3];

        BungeeToggleCommand.keyHigh = Long.reverse(6119333658898462916L);
        BungeeToggleCommand.keyLow = Long.reverse(6629298651489370112L);

        BungeeToggleCommand.cacheCount = BungeeToggleCommand.constants[8] >>> BungeeToggleCommand.constants[9]
                | BungeeToggleCommand.constants[8]
                << (BungeeToggleCommand.constants[9] ^ BungeeToggleCommand.constants[3]) + BungeeToggleCommand.constants[10];

        // constants[11] works out to 0x20000000, and reversing it gives 4, which matches the four
        // table slots filled in initEncodedStrings.
        BungeeToggleCommand.encodedCount = Integer.reverse(BungeeToggleCommand.constants[11]);

        // Both arrays must exist before initEncodedStrings writes into encodedStrings.
        BungeeToggleCommand.decodedCache = new String[BungeeToggleCommand.cacheCount];
        BungeeToggleCommand.encodedStrings = new String[BungeeToggleCommand.encodedCount];

        // Any cipher setup failure aborts class loading, so later uses of the class fail instead
        // of running with an unfilled table.
        try {
            BungeeToggleCommand.initEncodedStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }

        BungeeToggleCommand.emptyList = Collections.emptyList();
        // Assigned last, after the cipher step has succeeded.
        runningNames = new HashSet<>();
    }

    // Fills the constant table used by the static initializer
    private static void initConstants() {
        BungeeToggleCommand.constants = new int[15];
        BungeeToggleCommand.constants[0] = (141 + 97 - 228 + 139 ^ 96 + 58 - 132 + 116)
                & (0x6b ^ 0x11 ^ (0x27 ^ 0x42)
                ^ -StringDecoder7.F("\u0548", (byte) 108, 70).length());

        BungeeToggleCommand.constants[1] = 120 + 184 - 92 + 5
                ^ 59 + 103 - 100 + 84;

        BungeeToggleCommand.constants[2] = StringDecoder7.C("\u0519\u051a", (byte) 108, 67).length();

        BungeeToggleCommand.constants[3] = -StringDecoder7.E("\u0548", (byte) 108, 69).length();

        BungeeToggleCommand.constants[4] = 32 ^ 45;
        BungeeToggleCommand.constants[5] = -(~0x2940 & 0x7d7b)
                & (~0x2304 & 0x4000773e);

        BungeeToggleCommand.constants[6] = 21 + 80 - 55 + 86
                ^ 104 + 89 - 118 + 61;

        BungeeToggleCommand.constants[7] = 0x42 ^ 0x66
                ^ (1 ^ 0x67);

        BungeeToggleCommand.constants[8] = ~25846 & 0x2064f6;
        BungeeToggleCommand.constants[9] = 82 ^ 0x41
                ^ (74 ^ 10);

        BungeeToggleCommand.constants[0xa] = StringDecoder7.C("\u0519", (byte) 108, 67).length();

        BungeeToggleCommand.constants[0xb] = -(~0x93b & 0x7d3f)
                & (~0xad0 & 0x20007ed3);

        BungeeToggleCommand.constants[0xc] = 218 ^ 0x87
                ^ (4 ^ 81);

        BungeeToggleCommand.constants[0xd] = 100 ^ 0x52
                ^ (17 ^ 31);

        BungeeToggleCommand.constants[0xe] = StringDecoder7.B("\u0177\u0178\u0179", (byte) 108, 66).length();
    }

    // Bootstrap method for the invokedynamic call sites of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // A MutableCallSite lets the target be swapped later. asType adapts the found handle
            // to the exact type the call site asks for.
            return new MutableCallSite(
                    lookup.findStatic(BungeeToggleCommand.class,
                            StringDecoder7.B("\u014e\u0152\u0158\u0152\u0156\u0158\u015a\u0156\u015e\u015f", (byte) 79, 0x42),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("\u0145\u0167\u0169\u0149\u016d\u018c\u0184\u019a\u0186\u0155\u0193\u0189\u0197\u0191\u015a\u017f\u01a1\u01a0\u0198\u019e\u0198\u016d", (byte) 79, 0x41),
                                    BungeeToggleCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type so a failed link can be traced to
            // its call site.
            throw new RuntimeException(
                    StringDecoder7.F("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08e5\u08b8\u08b9\u08e3\u08d5\u08d8\u08bd\u08c6\u08e6\u08df\u08d9\u08c2\u08d0\u08cf\u0564", (byte) 79, 0x46) + name
                            + StringDecoder7.F("\u0545", (byte) 79, 0x46)
                            + type.toString(), e);
        }
    }

    public BungeeToggleCommand(String name, String permission, String... aliases) {
        super(name, permission, aliases);
    }

    /**
     * setProxy and setController must both be called before enable or disable, which dereference
     * these fields.
     */
    public void setProxy(ProxyServer proxy) {
        this.proxy = proxy;
    }

    public void setController(AbstractMessenger<?> controller) {
        this.controller = controller;
    }

    @Override
    public void disable() {
        // Registration uses the plugin reached through the controller's sender, so that chain must
        // be non-null here.
        this.proxy.getPluginManager().registerCommand(
                (Plugin) this.controller.getSender().getPlugin(), this);
    }

    @Override
    public void enable() {
        this.proxy.getPluginManager().unregisterCommand(this);
    }

    // Sets up the DES cipher and fills the encoded string table
    private static void initEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        BungeeToggleCommand.masterKey = 2530984582060980010L;

        // This 64-bit value is the only source of the eight DES key bytes.
        long key = BungeeToggleCommand.masterKey ^ 0x6d796e35f153a9caL;

        Cipher cipher = Cipher.getInstance(StringDecoder7.B("\u00c7\u00c9\u00d8\u00b5\u00ca\u00ca\u00cc\u00b9\u00db\u00d7\u00d0\u00e1\u00c4\u00e0\u00f2\u00f6\u00f7\u00fd\u0103\u00fd", (byte) 2, 0x42));

        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.B("\u00c7\u00c9\u00d8", (byte) 2, 0x42));

        // constants[12] is 218 ^ 0x87 ^ (4 ^ 81) = 8, the byte length both DESKeySpec and the DES
        // block size need.
        byte[] keyBytes = new byte[BungeeToggleCommand.constants[0xc]];

        // constants[13] is 56, so shifting the key right by it keeps only the top byte.
        keyBytes[BungeeToggleCommand.constants[0]] = (byte) (key
                >>> BungeeToggleCommand.constants[0xd]);

        // Key bytes are taken from the derived key, most significant byte first
        for (int i = BungeeToggleCommand.constants[0xa];
             i < BungeeToggleCommand.constants[0xc]; ++i) {
            // Shifting left by i * 8 first brings byte i to the top. For i = 1, bits 55 to 48
            // become the second key byte.
            keyBytes[i] = (byte) ((key << i
                    * BungeeToggleCommand.constants[0xc])
                    >>> BungeeToggleCommand.constants[0xd]);
            "".length();
            if ((0x5e ^ 0x5a) == 0) {
                return;
            }
        }

        // The IV must be one DES block long. It is built from the same length constant as the key,
        // 8 bytes.
        cipher.init(BungeeToggleCommand.constants[2],
                factory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[BungeeToggleCommand.constants[0xc]]));

        // Each case writes into the four slots of encodedStrings. A later case overwrites slots an
        // earlier case has already set.
        for (int i = BungeeToggleCommand.constants[0];
             i < BungeeToggleCommand.constants[0xa]; ++i) {
            switch (i) {
                case 0:
                    BungeeToggleCommand.encodedStrings[BungeeToggleCommand.constants[0]] =
                            StringDecoder7.F("\u04f5\u0509\u050b\u0512\u052c\u053a\u0511\u051b\u0538\u04fc\u051d\u0506", (byte) 2, 0x46);
                    BungeeToggleCommand.encodedStrings[BungeeToggleCommand.constants[0xa]] =
                            StringDecoder7.E("\u0511\u0500\u0515\u0528\u04f5\u050d\u0531\u053f\u0535\u0533\u0500\u0506", (byte) 2, 0x45);
                    BungeeToggleCommand.encodedStrings[BungeeToggleCommand.constants[2]] =
                            StringDecoder7.D("\u040a\u03fd\u0431\u03f3\u0434\u042b\u0403\u0433\u0412\u03f4\u0406\u0403", (byte) 2, 0x44);
                    BungeeToggleCommand.encodedStrings[BungeeToggleCommand.constants[0xe]] =
                            StringDecoder7.A("\u00cb\u00f1\u00cf\u00f7\u00cd\u00d9\u00d1\u00f6\u00f5\u0104\u00da\u00cb", (byte) 2, 0x41);
                    "".length();
                    if (StringDecoder7.F("\u04de\u04df", (byte) 2, 0x46)
                            .length() <= ((0xe ^ 0x35) & ~(0xbe ^ 0x85))) {
                        return;
                    }
                    break;
                case 1:
                    BungeeToggleCommand.encodedStrings[BungeeToggleCommand.constants[0]] =
                            StringDecoder7.A("\u00fb\u00bd\u00bd\u00d7\u00d9\u00bb\u00de\u00fe\u00df\u00f7\u00bc\u00f6\u00be\u00e7\u00f4\u00d7\u0108\u00ea\u00f6\u00cb\u00da\u00e9\u00d6\u00d7", (byte) 2, 0x41);
                    BungeeToggleCommand.encodedStrings[BungeeToggleCommand.constants[0xa]] =
                            StringDecoder7.B("\u00b5\u00dd\u00d2\u00c9\u00c9\u00eb\u00f3\u00fc\u00bd\u00da\u00c5\u00cb", (byte) 2, 0x42);
                    BungeeToggleCommand.encodedStrings[BungeeToggleCommand.constants[2]] =
                            StringDecoder7.D("\u0424\u03f3\u03e8\u0412\u03f8\u042a\u0432\u0423\u0416\u040c\u041a\u0403", (byte) 2, 0x44);
                    BungeeToggleCommand.encodedStrings[BungeeToggleCommand.constants[0xe]] =
                            StringDecoder7.B("\u00c7\u00f2\u00fe\u00f7\u00cb\u00be\u00d8\u00dd\u00e1\u00cf\u00f0\u00cb", (byte) 2, 0x42);
                    "".length();
                    if (StringDecoder7.D("\u03db\u03dc\u03dd", (byte) 2, 0x44)
                            .length() < 0) {
                        return;
                    }
                    break;
                case 2:
                    BungeeToggleCommand.encodedStrings[BungeeToggleCommand.constants[0]] =
                            StringDecoder7.B("\u00d9\u00cc\u00ea\u00cf\u00e1\u00be\u00e0\u00df\u00d2\u00f5\u00bd\u00cb", (byte) 2, 0x42);
                    "".length();
                    if (StringDecoder7.E("\u04de", (byte) 2, 0x45).length()
                            > (0xab ^ 0xaf)) {
                        return;
                    }
                    break;
                // Case 4 only runs if the loop bound exceeds 4, and it replaces just the first
                // slot.
                case 4:
                    BungeeToggleCommand.encodedStrings[BungeeToggleCommand.constants[0]] =
                            StringDecoder7.C("\u0435\u0421\u0422\u0423\u042c\u0408\u0436\u0430\u0407\u040d\u042f\u03ff\u0430\u043f\u0401\u0400\u03fd\u0439\u0432\u0433\u0446\u0400\u0438\u0420\u0422\u041f\u043c\u0408\u044f\u040e\u0412\u042c", (byte) 2, 0x43);
                    break;
                default:
                    break;
            }
            "".length();
            if (null != null) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.F("\u04de\u04df\u04e0", (byte) 2, 0x46).length() < ((204 + 28 - 216 + 211
                ^ 5 + 35 - -23 + 126) & (0xe8 ^ 0xb8 ^ (0x6d ^ 0x63)
                ^ -StringDecoder7.B("\u00a3", (byte) 2, 0x42).length()))) {
            return;
        }
    }
}
