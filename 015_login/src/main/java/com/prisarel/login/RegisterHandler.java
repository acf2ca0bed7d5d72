/*
 * Completes a player's registration. It fires an async and a sync register event through the
 * plugin and stops if dispatch reports false. Otherwise it logs the session in with the player's
 * IP text; for an authorized session it then updates the player's cache, sends messages, a title,
 * an action bar and a sound as configured, optionally sends a JSON payload over a channel, and
 * hands the session to the controller. Text for keys and messages comes from the linkSite methods,
 * each of which lazily links a CallSite and keeps it, or its linkage error, in a CallLinkage cell.
 * The static initializer must finish first: it fills the constant table, derives the static fields
 * from it, and sizes and fills the string arrays that decryptEntry decrypts with DES and caches by
 * index.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncRegisterEvent;
import com.prisarel.login.api.events.RegisterEvent;
import com.prisarel.login.lib.json.JSONObject;
import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.ActionBarAPI;
import com.prisarel.login.tasks.LoginPrimaryQueueTask;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class RegisterHandler {
    /**
     * Used in register for event dispatch, the channel registrar and the final controller handoff.
     */
    final nLogin plugin;

    /**
     * Sizes decryptedStrings in the static initializer.
     */
    static int messageCount;
    /**
     * Float volume passed to playSound, built from the reversed bits of a table entry.
     */
    static float soundVolume;
    static int argCount1;
    static int intFlag9;
    static int argCount2;
    static int intFlag8;
    static int actionBarFlags;
    static int intFlag7;
    static int intFlag6;
    static int intFlag5;
    static int intMinValue;
    /**
     * Sizes encodedStrings, which initEncodedStrings fills and decryptEntry reads by index.
     */
    static int stringTableSize;
    static int intFlag4;
    static int registerFlag;
    static int shiftValue1;
    static int emptyArgCount;
    static int loginValue;
    static int intFlag2;
    static int intFlag3;
    static int flagInt1;
    static long longFlag;
    /**
     * Cache of decrypted text by index; a null entry means that index has not been decrypted yet.
     */
    static String[] decryptedStrings;
    /**
     * Base64 ciphertext per index; decryptEntry decodes an entry only when its cache slot is
     * empty.
     */
    static String[] encodedStrings;
    static long keySeedLong;
    static long maskLong1;
    static long maskLong2;
    static long maskLong3;
    static long maskLong4;
    static long maskLong5;
    static long maskLong6;
    static long maskLong7;
    static long maskLong8;
    static long maskLong9;
    static long maskLong10;
    static long maskLong11;
    static long maskLong12;
    static long maskLong13;
    static long maskLong14;
    static long maskLong15;
    static long maskLong16;
    /**
     * Filled once by initConstantTable before any other static field is derived; its entries serve
     * as array sizes, indexes, shift counts and the cipher mode.
     */
    static int[] constantTable;

    /**
     * Fills all thirty entries from arithmetic and bitwise expressions and from lengths of
     * StringDecoder7 results. The static block calls it first, because every later derived field,
     * array size and key-building step reads this table.
     */
    static void initConstantTable() {
        constantTable = new int[30];
        constantTable[0] = (0x84 ^ 0x89) & ~(0x91 ^ 0x9C);
        constantTable[1] = -StringDecoder7.C("", (byte) 47, 67).length();
        constantTable[2] = (0xCD ^ 0x90) + (0x51 ^ 0x1D) - (0x79 ^ 0x0D) + (39 ^ 82);
        constantTable[3] = 194 ^ 198;
        constantTable[4] = (0xD3 ^ 0x8C) + (0xEA ^ 0xAE) - (0xA0 ^ 0x94) + (0xC9 ^ 0xBA);
        constantTable[5] = 0x82 ^ 0x8F ^ (0x7B ^ 0x54);
        constantTable[6] = -(~0x2810 & 0x6EFF) & (~0x1000 & 0x400056EE);
        constantTable[7] = 0x87 ^ 0xB9 ^ StringDecoder7.E("", (byte) 47, 69).length();
        constantTable[8] = StringDecoder7.B("", (byte) 47, 66).length();
        constantTable[9] = ~0x7100 & 0x7F82;
        constantTable[10] = -(-(~0xB00 & 0x5BFB) & (~0x2205 & 0x400072FF));
        constantTable[11] = ~0x55EE & 0x200055EE;
        constantTable[12] = -(~0x5B88 & 0x60005B88);
        constantTable[13] = 97 + 172 - 190 + 140 + (28 + 157 - 159 + 134) - (~0x16C0 & 0x17FF) + (42 + 128 - 82 + 77);
        constantTable[14] = ~0x2192 & 0x60002192;
        constantTable[15] = -(~0x600C & 0x776F) & (~0x801 & 0xFF63);
        constantTable[16] = StringDecoder7.A("", (byte) 47, 65).length() + (0x4B ^ 0x74) - (0x50 ^ 0x62) + (180 + 185 - 161 + 19);
        constantTable[17] = ~0x2AF8 & 0x10002AF8;
        constantTable[18] = 90 + 76 - 109 + 96;
        constantTable[19] = -(-(~0x1856 & 0x5AFF) & (~0x955 & 0x70004BFD));
        constantTable[20] = ~0x27AC & 0x500027AC;
        constantTable[21] = (0 ^ 28);
        constantTable[22] = 0x89 ^ 0x81;
        constantTable[23] = 189 ^ 179 ^ (246 ^ 192);
        constantTable[24] = StringDecoder7.A("", (byte) 47, 65).length();
        constantTable[25] = StringDecoder7.F("", (byte) 47, 70).length();
        constantTable[26] = 0x95 ^ 0x90;
        constantTable[27] = 227 ^ 191 ^ (223 ^ 133);
        constantTable[28] = 0x39 ^ 0x3E;
        constantTable[29] = 0x0E ^ 0x72 ^ (0x2A ^ 0x5F);
    }

    /**
     * Decrypts and caches the string at the given index, deriving the key from the given seed.
     */
    private static String decryptEntry(int originalIndex, long rawKey) throws InvalidAlgorithmParameterException,
                    InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed mixes the caller's key with two fixed values by XOR. Once an index is cached,
        // rawKey is no longer read for it, so only the first call per index needs the right key.
        long seed = rawKey ^ 0x54L ^ 0xE8473534CC68230DL;
        // Cache check: a non-null slot returns at once, so the cipher work runs at most once per
        // index in single-threaded use; the array is not synchronized, so concurrent first calls
        // may each decrypt.
        if (decryptedStrings[originalIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 32, 67));
                factory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 32, 69));
            } catch (Exception ex) {
                // Any failure to obtain the cipher or key factory surfaces as an unchecked
                // RuntimeException, so callers see no checked lookup error.
                throw new RuntimeException(StringDecoder7.F("", (byte) 32, 70));
            }
            if (StringDecoder7.F("", (byte) 32, 70).length() == 0)
                return null;
            // 64-bit key, 8-bit stride
            byte[] decryptionKey = new byte[constantTable[22]];
            // The first key byte takes the seed's top bits through an unsigned right shift by
            // constantTable[23].
            decryptionKey[constantTable[0]] = (byte) (seed >>> constantTable[23]);
            for (int keyIndex = constantTable[8]; keyIndex < constantTable[22]; keyIndex++) {
                // Shifting left by keyIndex times constantTable[22] drops the bytes already taken,
                // and the same unsigned right shift then brings the next bits down before the byte
                // cast, so successive indexes take successive parts of the seed.
                decryptionKey[keyIndex] = (byte) (seed << (keyIndex * constantTable[22]) >>> constantTable[23]);
                if (((0xD1 ^ 0x94 ^ (0x50 ^ 0x1B)) & (97 + 55 - 141 + 180 ^ 12 + 58 - -41 + 66 ^ -StringDecoder7
                                .A("", (byte) 32, 65).length())) < ((0x10 ^ 0x2B ^ (0x3A ^ 0x2D)) & (100 + 94 - 52 + 14
                                                ^ 19 + 168 - 98 + 87
                                                ^ -StringDecoder7.D("", (byte) 32, 68).length())))
                    return null;
            }
            // DESKeySpec uses the first eight bytes of the array and throws InvalidKeyException if
            // it is shorter, so the key length from constantTable[22] must be at least eight.
            SecretKey key = factory.generateSecret(new DESKeySpec(decryptionKey));
            // The mode comes from constantTable[24], and the IV is a fresh byte array of key
            // length, so the same key and ciphertext always yield the same text.
            cipher.init(constantTable[24], key, new IvParameterSpec(new byte[constantTable[22]]));
            // Base64-decodes the stored entry, decrypts it, reads the bytes as UTF-8 and caches
            // the result; bad padding or block length surfaces as the declared exceptions and
            // leaves the slot null.
            decryptedStrings[originalIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[originalIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[originalIndex];
    }

    /**
     * Keeps the plugin reference that register needs for events, channels and the controller.
     */
    public RegisterHandler(nLogin plugin) {
        this.plugin = plugin;
    }

    public void register(AccountRecord session, String password, boolean sendMessage) {
        // The player comes from the session's profile, and the matching cache is looked up by that
        // player.
        Player player = session.getProfile().getValue();
        PlayerCache cache = AccountManager.getSession(player);

        String username = player.getName();
        // Both events go to dispatchEvent together; a false result returns before any login, cache
        // change or message.
        if (!plugin.dispatchEvent(new AsyncRegisterEvent(player), new RegisterEvent(player))) {
            return;
        }

        // The login step happens before the checks below, which read isRegistered and isAuthorized
        // after it.
        session.login(username, password, player.getAddress().getAddress().getHostAddress());

        // The UUID branch runs when the session is registered or when either the title or chat
        // setting is off, and sets the UUID only if it is missing. For example, an unregistered
        // session with both settings on takes the else branch and stores a pair from linkSite0 and
        // linkSite1 in the login handler instead.
        if (session.isRegistered() || !ConfigSetting.SHOW_TITLE.asBoolean() || !ConfigSetting.SHOW_CHAT.asBoolean()) {
            if (session.getUuid() == null) {
                session.setUuid(player.getUniqueId());
            }
        } else {
            // Key and value come from linkSite0 and linkSite1; intMinValue is Integer.reverse of
            // Integer.MIN_VALUE, whose only set bit is the top one, so it is 1.
            session.getLoginHandler().put(linkSite0(intFlag9 & shiftValue1, maskLong15), linkSite1(intMinValue, maskLong13 ^ maskLong2));
        }

        // Only an authorized session gets cache updates and feedback; otherwise the player gets
        // the NOT_AUTHORIZED message and nothing else changes here.
        if (session.isAuthorized()) {
            // Removes the name from the primary login queue before the cache is updated.
            LoginPrimaryQueueTask.dequeue(username);
            // Clears the pending flag, records NEW_ACCOUNT as registerFlag != 0, stores the
            // password and evicts the attempt count.
            cache.store(AuthFlag.PENDING, null);
            cache.store(AuthFlag.NEW_ACCOUNT, registerFlag != 0);
            cache.store(AuthFlag.PASSWORD, password);
            cache.evict(AuthFlag.ATTEMPTS);

            if (sendMessage) {
                // The mapped welcome path needs both the WELCOME_MESSAGE setting and an active
                // cache; each mapped string s is passed to sendRegistrationMessage together with
                // the password.
                if (ConfigSetting.WELCOME_MESSAGE.asBoolean() && cache.isActive()) {
                    SessionFactory ts = SessionFactory.of(player);
                    MessageService.sendMapped(player, MessageKey.REGISTERED, s -> sendRegistrationMessage(ts, password, s),
                                    new Object[argCount1]);
                } else {
                    MessageService.send(player, MessageKey.REGISTERED, new Object[argCount2]);
                }
                // The title is sent on both message paths; with sendMessage false, the player's
                // messages are cleared instead and no title is sent.
                MessageService.sendTitle(player, TitleKey.SUCCESS);
            } else {
                MessageService.clear(player);
            }

            // Action bar and sound depend only on their settings, not on sendMessage.
            if (ConfigSetting.SHOW_ACTION_BAR.asBoolean()) {
                ActionBarAPI.sendActionBar(player, linkSite2(actionBarFlags, longFlag));
            }
            if (ConfigSetting.PLAY_SOUND.asBoolean()) {
                // Pitch is fixed at 1 and the volume comes from soundVolume.
                player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), soundVolume, 1f);
            }

            // The JSON payload is sent only when CallSiteTable.isAuthenticated() is true: a log
            // line, then an object with loginValue under one key and the session name under
            // another, sent on the PLAYER channel.
            if (CallSiteTable.isAuthenticated()) {
                LoginLogger.logMessage(linkSite3(intFlag4, maskLong3 ^ maskLong12));
                JSONObject object = new JSONObject();
                object.put(linkSite4(intFlag3, maskLong16 ^ maskLong6), loginValue);
                object.put(linkSite5(intFlag7 & intFlag6, maskLong5), session.getName());
                plugin.getChannelRegistrar().sendJson(OnlinePlayers.toPlayer(player), DataChannel.PLAYER,
                                linkSite6(intFlag2, maskLong10 ^ maskLong8), object);
            }

            // Runs last, after the cache entries and feedback are in place, with
            // LoginSource.DEFAULT.
            plugin.getController().applySource(session, cache, LoginSource.DEFAULT);
        } else {
            MessageService.send(player, MessageKey.NOT_AUTHORIZED, new Object[emptyArgCount]);
        }
    }

    /**
     * Links a MutableCallSite over a static method of this class, found by a name and a descriptor
     * from StringDecoder7 and resolved with this class's loader, then adapts it with asType to
     * invokedType. Any lookup or adaptation failure becomes a RuntimeException whose message
     * includes invokedName and invokedType.
     */
    static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(RegisterHandler.class,
                            StringDecoder7.E("", (byte) 48, 69),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 48, 66),
                                            RegisterHandler.class.getClassLoader()))
                            .asType(invokedType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 48, 65) + invokedName
                            + StringDecoder7.B("", (byte) 48, 66) + invokedType.toString(), ex);
        }
    }

    // Callback of the registration message
    private static void sendRegistrationMessage(SessionFactory ts, String message, String luckMessage) {
        // The middle argument is the password wrapped between the linkSite8 and linkSite7 results,
        // for example prefix + "pw" + suffix for password "pw"; arguments are evaluated left to
        // right, so linkSite8 links before linkSite7 and linkSite9.
        ts.sendWithPrefixChar(luckMessage,
                        String.valueOf(new StringBuilder().append(linkSite8(intFlag5, maskLong7 ^ maskLong11))
                                        .append(message).append(linkSite7(intFlag8, maskLong4 ^ maskLong1))),
                        linkSite9(flagInt1, maskLong14 ^ maskLong9));
    }

    static {
        // Order matters: the table comes first, then the fields derived from it, then the arrays
        // sized by messageCount and stringTableSize, and only then initEncodedStrings, which
        // writes into encodedStrings.
        initConstantTable();
        intFlag9 = Integer.reverse(constantTable[0]);
        // The form a >>> b | a << -b rotates a right by b, because int shift counts use only their
        // low five bits; for example, rotating 1 right by 1 gives Integer.MIN_VALUE.
        shiftValue1 = constantTable[1] >>> constantTable[2] | constantTable[1] << -constantTable[2];
        maskLong15 = Long.reverse(2711267187401614379L);
        intMinValue = Integer.reverse(Integer.MIN_VALUE);
        maskLong13 = Long.reverse(1126000118567199787L);
        maskLong2 = Long.reverse(3026418949592973312L);
        emptyArgCount = Integer.reverse(constantTable[0]);
        registerFlag = constantTable[3] >>> constantTable[4] | constantTable[3] << -constantTable[4];
        argCount1 = Integer.reverse(constantTable[0]);
        // Rotates constantTable[0] right by constantTable[5], then masks the result with
        // constantTable[1].
        argCount2 = (constantTable[0] >>> constantTable[5] | constantTable[0] << -constantTable[5]) & constantTable[1];
        actionBarFlags = constantTable[6] >>> constantTable[7]
                        | constantTable[6] << (constantTable[7] ^ constantTable[1]) + constantTable[8];
        longFlag = Long.reverse(2711267187401614379L);
        // intBitsToFloat reinterprets the reversed bit pattern, so the volume depends on the bit
        // layout and not on the integer's numeric value.
        soundVolume = Float.intBitsToFloat(Integer.reverse(constantTable[9]));
        intFlag4 = Integer.reverse(constantTable[10]);
        maskLong3 = Long.reverse(1126000118567199787L);
        maskLong12 = Long.reverse(3026418949592973312L);
        intFlag3 = Integer.reverse(constantTable[11]);
        maskLong16 = Long.reverse(1126000118567199787L);
        maskLong6 = Long.reverse(3026418949592973312L);
        loginValue = Integer.reverse(constantTable[6]);
        intFlag7 = Integer.reverse(constantTable[12]);
        intFlag6 = constantTable[1] >>> constantTable[13]
                        | constantTable[1] << (constantTable[13] ^ constantTable[1]) + constantTable[8];
        maskLong5 = Long.reverse(2711267187401614379L);
        intFlag2 = Integer.reverse(constantTable[14]);
        maskLong10 = Long.reverse(1126000118567199787L);
        maskLong8 = Long.reverse(3026418949592973312L);
        intFlag5 = constantTable[15] >>> constantTable[16] | constantTable[15] << -constantTable[16];
        maskLong7 = Long.reverse(1126000118567199787L);
        maskLong11 = Long.reverse(3026418949592973312L);
        intFlag8 = constantTable[17] >>> constantTable[18] | constantTable[17] << -constantTable[18];
        maskLong4 = Long.reverse(1126000118567199787L);
        maskLong1 = Long.reverse(3026418949592973312L);
        flagInt1 = Integer.reverse(constantTable[19]);
        maskLong14 = Long.reverse(1126000118567199787L);
        maskLong9 = Long.reverse(3026418949592973312L);
        messageCount = Integer.reverse(constantTable[20]);
        stringTableSize = constantTable[12] >>> constantTable[21] | constantTable[12] << -constantTable[21];
        // Both arrays must exist before initEncodedStrings runs, or its writes would throw
        // NullPointerException.
        decryptedStrings = new String[messageCount];
        encodedStrings = new String[stringTableSize];
        initEncodedStrings();
    }

    /**
     * Builds a DES key from keySeedLong in the same byte-by-byte way as decryptEntry, then fills
     * encodedStrings. Any Throwable is rethrown unchanged; during class initialization a non-Error
     * becomes ExceptionInInitializerError and the class is unusable afterwards.
     */
    static void initEncodedStrings() {
        try {
            keySeedLong = -3159420024408898064L;
            // decryptEntry mixes its rawKey with 0x54 as well as this fixed value, so its seed
            // equals this one only for a matching rawKey.
            final long rawKey = keySeedLong ^ 0xE8473534CC68230DL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 76, 69));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 76, 65));

            // 64-bit key, 8-bit stride
            byte[] decryptionKey = new byte[constantTable[22]];
            decryptionKey[constantTable[0]] = (byte) (rawKey >>> constantTable[23]);
            for (int keyIndex = constantTable[8]; keyIndex < constantTable[22]; keyIndex++) {
                decryptionKey[keyIndex] = (byte) (rawKey << (keyIndex * constantTable[22]) >>> constantTable[23]);
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(decryptionKey));
            cipher.init(constantTable[24], key, new IvParameterSpec(new byte[constantTable[22]]));

            int originalIndex = constantTable[8];
            // Each pass picks a case by encodeIndex, and a later case overwrites slots an earlier
            // case set, so the final table depends on which indexes run; indexes without a case
            // leave it unchanged.
            for (int encodeIndex = constantTable[0]; encodeIndex < originalIndex; encodeIndex++) {
                switch (encodeIndex) {
                    case 0:
                        encodedStrings[constantTable[0]] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[constantTable[8]] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[constantTable[24]] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[constantTable[25]] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[constantTable[3]] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[constantTable[26]] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[constantTable[27]] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[constantTable[28]] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[constantTable[22]] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[constantTable[29]] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    case 1:
                        encodedStrings[constantTable[0]] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[constantTable[8]] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[constantTable[24]] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[constantTable[25]] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[constantTable[3]] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[constantTable[26]] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[constantTable[27]] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[constantTable[28]] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[constantTable[22]] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[constantTable[29]] = StringDecoder7.B("", (byte) 76, 66);
                        break;
                    case 2:
                        encodedStrings[constantTable[0]] = StringDecoder7.E("", (byte) 76, 69);
                        break;
                    case 4:
                        encodedStrings[constantTable[0]] = StringDecoder7.F("", (byte) 76, 70);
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
     * T is inferred as an unchecked type at the call site, so checked exceptions propagate without
     * a throws clause; the cast is erased, so the original throwable is thrown unchanged. The
     * return type lets callers write throw rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Cell 0: on first use, builds a CallSite from the bootstrap handle in cell 1 with type
     * (int,long)String and keeps it. A LinkageError, including the BootstrapMethodError that site
     * throws, is kept too, so later calls rethrow it without retrying. invokeExact then needs
     * exactly that type, and anything the target throws passes out unchanged.
     */
    private static String linkSite0(int index, long key) {
        CallLinkage p = CallLinkage.cells.get(0);
        if (p == null) {
            try {
                p = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "",
                                callSiteType1()), null);
            } catch (LinkageError e) {
                p = CallLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) p.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the handle that every linkSite uses, found by findStatic with bootstrapType0. A
     * ReflectiveOperationException is converted by failure and kept, so each linkSite's first call
     * gets that error and keeps it in its own cell.
     */
    private static MethodHandle bootstrapHandle0() {
        CallLinkage p = CallLinkage.cells.get(1);
        if (p == null) {
            try {
                p = CallLinkage.keep(1,
                                MethodHandles.lookup().findStatic(RegisterHandler.class, "",
                                                bootstrapType0()),
                                null);
            } catch (ReflectiveOperationException e) {
                p = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                p = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) p.get();
    }

    private static MethodType bootstrapType0() {
        // Matches the (Lookup, String, MethodType) parameters of a call-site bootstrap returning
        // Object.
        Class<?>[] param = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, param);
    }

    private static MethodType callSiteType1() {
        // site compares the linked target's type to this exactly, so the bootstrap's asType must
        // produce (int,long)String.
        Class<?>[] param = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, param);
    }

    /**
     * Same lazy linking as linkSite0, using cell 2; its result is the value stored in the login
     * handler.
     */
    private static String linkSite1(int index, long key) {
        CallLinkage p = CallLinkage.cells.get(2);
        if (p == null) {
            try {
                p = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "",
                                callSiteType1()), null);
            } catch (LinkageError e) {
                p = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) p.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 3; supplies the action bar text.
     */
    private static String linkSite2(int index, long key) {
        CallLinkage p = CallLinkage.cells.get(3);
        if (p == null) {
            try {
                p = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "",
                                callSiteType1()), null);
            } catch (LinkageError e) {
                p = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) p.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 4; supplies the line passed to LoginLogger.
     */
    private static String linkSite3(int index, long key) {
        CallLinkage p = CallLinkage.cells.get(4);
        if (p == null) {
            try {
                p = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "",
                                callSiteType1()), null);
            } catch (LinkageError e) {
                p = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) p.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 5; supplies the JSON key paired with loginValue.
     */
    private static String linkSite4(int index, long key) {
        CallLinkage p = CallLinkage.cells.get(5);
        if (p == null) {
            try {
                p = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "",
                                callSiteType1()), null);
            } catch (LinkageError e) {
                p = CallLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) p.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 6; supplies the JSON key paired with the session name.
     */
    private static String linkSite5(int index, long key) {
        CallLinkage p = CallLinkage.cells.get(6);
        if (p == null) {
            try {
                p = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "",
                                callSiteType1()), null);
            } catch (LinkageError e) {
                p = CallLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) p.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 7; supplies the string argument of sendJson.
     */
    private static String linkSite6(int index, long key) {
        CallLinkage p = CallLinkage.cells.get(7);
        if (p == null) {
            try {
                p = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "",
                                callSiteType1()), null);
            } catch (LinkageError e) {
                p = CallLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) p.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 8; supplies the text appended after the password.
     */
    private static String linkSite7(int index, long key) {
        CallLinkage p = CallLinkage.cells.get(8);
        if (p == null) {
            try {
                p = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "",
                                callSiteType1()), null);
            } catch (LinkageError e) {
                p = CallLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) p.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 9; supplies the text placed before the password.
     */
    private static String linkSite8(int index, long key) {
        CallLinkage p = CallLinkage.cells.get(9);
        if (p == null) {
            try {
                p = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "",
                                callSiteType1()), null);
            } catch (LinkageError e) {
                p = CallLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) p.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 10; supplies the third argument of sendWithPrefixChar.
     */
    private static String linkSite9(int index, long key) {
        CallLinkage p = CallLinkage.cells.get(10);
        if (p == null) {
            try {
                p = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "",
                                callSiteType1()), null);
            } catch (LinkageError e) {
                p = CallLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) p.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * One slot per linked item: eleven cells, with cell 1 for the bootstrap handle and cells 0 and
     * 2 to 10 for call sites. Each entry holds either a value or the LinkageError met while
     * linking it.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(11);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets only the first writer win, and reading the cell back
            // makes a losing thread use the winner's entry; for example, two threads racing on
            // cell 3 may both build sites, but both then invoke the one stored.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every get, so a failed link fails the same way
            // each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and type, so args[2] is the expected MethodType. A
         * non-CallSite result or a target of another type is rejected; Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError, which the
         * linkSite methods catch as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object s = bootstrap.invokeWithArguments(args);
                if (!(s instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) s).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return s;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with Lookup first; anything else becomes
                // BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2
                                || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through identity of the class in args[2] converts
                // or checks it against that type.
                return MethodHandles.identity((Class<?>) args[2])
                                .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else to IncompatibleClassChangeError. For example,
            // a NoSuchMethodException with no cause becomes a NoSuchMethodError with the same
            // message and that exception as its cause.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the linkSite methods so exceptions thrown by
         * targets reach callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
