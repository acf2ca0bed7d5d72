/*
 * Handles a registration command: a console sender gets a usage message, while a player goes
 * through account, registration, argument, per-address limit and password checks before the
 * configured mode's authenticate call receives the password. Strings the handler builds messages
 * from are stored as Base64 ciphertext, decrypted on first use with a key derived from a per-call
 * seed, and cached by index. Each decodeSite method reaches that decryption through a
 * MutableCallSite that the bootstrap c builds once; CallSiteLinkage's atomic cells hold it, so
 * linking is lazy and a failed link is remembered and rethrown. The static initializer must run
 * first, because it fixes the numeric constants, sizes both string arrays and fills the ciphertext
 * array.
 */
package com.prisarel.login;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginStringDecoder extends AbstractCommand2 {
    /**
     * The int and long fields here are assigned once during class initialization and then serve as
     * array sizes, array indexes and decryption seeds; most of the int ones evaluate to 0 or 1.
     */
    private static int durationLong;
    /**
     * Base64 ciphertexts at indexes 0 to 5; offsetInt27 sizes the array to 6 and
     * initEncryptedStrings fills it.
     */
    private static String[] encryptedStrings;
    private static int keyLong01;
    private static int keyMask;
    private static int markLong;
    private static long chunkLong;
    private static int keyLong14;
    private static int batchInt;
    private static int baseLong;
    private static long seedLong;
    private static long balanceLong;
    private static long baseKey;
    private static int zeroIndex;
    private static int keyLong05;
    private static int categoryInt;
    private static int anchorLongB;
    private static int keyLong31;
    private static int cacheIntB;
    private static long offsetInt36;
    private static int offsetInt03;
    private static int offsetInt49;
    private static long xorLong;
    private static int offsetInt04;
    private static int offsetInt43;
    private static int osLength;
    /**
     * Plaintext cache parallel to encryptedStrings, sized 6 by categoryInt; a null slot means that
     * index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int baseInt;
    private static int limitLong;
    private static int retriesInt;
    private static long separatorSeed;
    private static int counterLongC;
    private static long keyLong17;
    private static int offsetInt10;
    private static int keyLong35;
    private static int keyLong11;
    private static int cacheIntA;
    private static int argCountF;
    private static int offsetInt61;
    private static int errorCodeA;
    private static int offsetInt53;
    private static int bufferLong;
    private static int offsetInt27;
    private static long keyLong32;

    /**
     * Builds a decrypting Cipher from a key derived from baseKey, then stores the ciphertexts,
     * each produced by a StringDecoder7 call, into encryptedStrings. Because the static block
     * calls this method, any failure surfaces during class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            baseKey = -1734128386488483129L;
            // Mixes baseKey with the same constant that a uses in its own key derivation.
            long key = baseKey ^ 0x78c9e42b69024c6aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), (byte) (59 + 10),
                    (byte) (66 + 17), (byte) (16 + 31), (byte) (15 + 52), 66, (byte) (60 + 7), (byte) (17 + 30),
                    (byte) (40 + 40), (byte) (72 + 3), (byte) (19 + 48), (byte) (50 + 33), (byte) (5 + 48),
                    (byte) (21 + 59), (byte) (91 + 6), (byte) (29 + 71), (byte) (70 + 30), 105, (byte) (7 + 103),
                    (byte) (80 + 23)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (22 + 46), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight key bytes, most significant first.
            keyBytes[0] = (byte)(key >>> 56);

            for(int i = 1; i < 8; ++i) {
                // Shifting left by i*8 drops the i higher bytes, and >>>56 keeps the next one; for
                // i=1, a key of 0x1122334455667788 yields 0x22.
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the eight bytes built above as the
            // key material.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for(int ix = 0, x = 1; ix < x; ++ix) {
                switch(ix) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u04f1\u050f\u051a\u0506\u0528\u0511\u0517\u053c\u0514\u0513\u0512\u051a\u052f\u0523\u0517\u0541\u0521\u0509\u0538\u053f\u052b\u0523\u054c\u0531\u051a\u0547\u0512\u050c\u0556\u0551\u0555\u0526", (byte)4, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u041b\u043a\u03f8\u040a\u0438\u03f5\u03fa\u0442\u0419\u043b\u0414\u0409", (byte)4, 67);
                        encryptedStrings[2] = StringDecoder7.A("\u00be\u00bd\u00d3\u00d4\u00c3\u00ff\u00e7\u00d9\u00f9\u0108\u00da\u00cf", (byte)4, 65);
                        // Indexes 3 and 5 receive identical input, so they end up holding the same
                        // ciphertext.
                        encryptedStrings[3] = StringDecoder7.F("\u051a\u0539\u04f7\u0509\u0537\u04f4\u04f9\u0541\u0518\u053a\u0513\u0508", (byte)4, 70);
                        encryptedStrings[4] = StringDecoder7.E("\u0507\u0537\u0504\u0514\u052e\u04f0\u04f1\u051e\u052b\u0500\u0517\u0508", (byte)4, 69);
                        encryptedStrings[5] = StringDecoder7.F("\u051a\u0539\u04f7\u0509\u0537\u04f4\u04f9\u0541\u0518\u053a\u0513\u0508", (byte)4, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u00b8\u00d6\u00e1\u00cd\u00ef\u00d8\u00de\u0103\u00db\u00da\u00d9\u00e1\u00f6\u00ea\u00de\u0108\u00e8\u00d0\u00ff\u0106\u00f2\u00ea\u00f7\u010c\u0102\u00e9\u00e4\u00cd\u0107\u010c\u00d7\u00fa", (byte)4, 66);
                        encryptedStrings[1] = StringDecoder7.B("\u00fc\u00e2\u00eb\u00cf\u00bf\u00f9\u00d7\u00d6\u0105\u00e7\u00d2\u00cf", (byte)4, 66);
                        encryptedStrings[2] = StringDecoder7.C("\u0413\u03fb\u0425\u041a\u0410\u040b\u041b\u042c\u03fd\u042f\u0432\u0409", (byte)4, 67);
                        encryptedStrings[3] = StringDecoder7.F("\u0517\u0507\u052d\u0533\u0525\u0508\u051b\u04f7\u053c\u0513\u051b\u0508", (byte)4, 70);
                        encryptedStrings[4] = StringDecoder7.C("\u043a\u042b\u0406\u0436\u03f9\u0415\u0428\u0433\u041a\u0421\u03ff\u0409", (byte)4, 67);
                        encryptedStrings[5] = StringDecoder7.C("\u0415\u042c\u0438\u03f8\u040f\u040e\u0438\u03f3\u03fe\u0424\u0418\u0409", (byte)4, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u050d\u0535\u04fb\u0534\u053a\u053f\u052e\u053f\u0509\u0515\u052f\u0539\u0531\u053b\u051b\u0525\u0500\u0539\u0534\u04fe\u0519\u053d\u051d\u0545\u054f\u054b\u0505\u0533\u0546\u050f\u050e\u050f", (byte)4, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0402\u0419\u03f4\u03fb\u040e\u0438\u042d\u03f7\u0422\u03fe\u0444\u0410\u0417\u0442\u0410\u043f\u0437\u0424\u041c\u0404\u0436\u043d\u0414\u0415", (byte)4, 68);
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets a checked exception leave this method, which declares none, without
            // being wrapped.
            throw rethrow(undeclared);
        }

    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed mixed with 77 and the shared constant. It matters only on the first
        // call for an index, because later calls return the cached text whatever seed is passed.
        long key = seed ^ 77L ^ 0x78c9e42b69024c6aL;
        // Valid indexes are 0 to 5; any other index fails here with
        // ArrayIndexOutOfBoundsException.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and key factory are created for each uncached index, so no cipher
                // state is shared between indexes.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (50 + 19),
                        (byte) (29 + 54), (byte) (38 + 9), (byte) (54 + 13), (byte) (47 + 19), (byte) (39 + 28), 47,
                        (byte) (65 + 15), 75, (byte) (10 + 57), (byte) (59 + 24), (byte) (11 + 42), (byte) (21 + 59),
                        (byte) (92 + 5), (byte) (45 + 55), (byte) (40 + 60), (byte) (103 + 2), (byte) (19 + 91),
                        (byte) (35 + 68)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (58 + 25)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Only algorithm lookup failures become this unchecked exception; key and
                // decryption failures leave through the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.A("\u0100\u010d\u010c\u00cf\u010f\u010b\u0106\u010f\u011a\u0109\u00d6\u0114\u0118\u0111\u0114\u011a\u00dc\u0451\u046b\u0472\u0451\u0446\u0478\u0477\u046d", (byte)15, 65));
            }

            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in initEncryptedStrings.
            keyBytes[0] = (byte)(key >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted and read as UTF-8, then kept so that
            // later calls skip all of this.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    static {
        // Integer.reverse(0) is 0 and Integer.reverse(Integer.MIN_VALUE) is 1; most indexes and
        // array sizes here come out that way.
        zeroIndex = Integer.reverse(0);
        keyLong11 = (0 >>> 247 | 0 << -247) & ~0;
        seedLong = Long.reverse(5855653793861269479L);
        offsetInt03 = Integer.reverse(Integer.MIN_VALUE);
        keyLong32 = Long.reverse(5855653793861269479L);
        // Integer.reverse moves bit 30 to bit 1, so keyLong14 is 2.
        keyLong14 = Integer.reverse(1073741824);
        offsetInt36 = Long.reverse(-2070681550310803481L);
        xorLong = Long.reverse(-5620492334958379008L);
        // 254 masks to 30 and -254 to 2, so 0xC0000000 >>> 30 is 3 while the left shift drops both
        // set bits. keyLong01 is therefore 3, and since keyMask is -1, keyLong01 & keyMask stays
        // 3.
        keyLong01 = (-1073741824 >>> 254 | -1073741824 << ~254 + 1) & ~0;
        keyMask = Integer.reverse(-1);
        separatorSeed = Long.reverse(5855653793861269479L);
        keyLong05 = Integer.reverse(0);
        offsetInt43 = Integer.reverse(0);
        offsetInt04 = Integer.reverse(0);
        argCountF = (0 >>> 27 | 0 << -27) & ~0;
        offsetInt49 = (0 >>> 24 | 0 << ~24 + 1) & ~0;
        keyLong31 = (0 >>> 243 | 0 << ~243 + 1) & ~0;
        errorCodeA = (0 >>> 141 | 0 << -141) & ~0;
        offsetInt61 = Integer.reverse(0);
        cacheIntB = Integer.reverse(Integer.MIN_VALUE);
        limitLong = (0 >>> 210 | 0 << -210) & ~0;
        // 197 masks to 5 and -197 to 27, so 128 >>> 5 gives 4 and 128 << 27 overflows to 0;
        // bufferLong is 4.
        bufferLong = (128 >>> 197 | 128 << -197) & ~0;
        keyLong17 = Long.reverse(5855653793861269479L);
        // With 62 masked to 30, 1073741824 >>> 30 is 1, so offsetInt53 is 1: the argument count
        // that triggers the missing-confirmation reply.
        offsetInt53 = (1073741824 >>> 62 | 1073741824 << -62) & ~0;
        counterLongC = 0 >>> 72 | 0 << -72;
        retriesInt = 0 >>> 101 | 0 << -101;
        anchorLongB = Integer.reverse(0);
        durationLong = Integer.reverse(0);
        batchInt = Integer.reverse(0);
        // -11 masks to 21, and 2048 << 21 overflows to 0, leaving 2048 >>> 11, which is 1.
        offsetInt10 = (2048 >>> 11 | 2048 << -11) & ~0;
        keyLong35 = (0 >>> 222 | 0 << ~222 + 1) & ~0;
        markLong = 0 >>> 44 | 0 << -44;
        // 2097152 is 2 to the 21st and 149 masks to 21, so baseInt is 1 and the first flag passed
        // to authenticate is true.
        baseInt = 2097152 >>> 149 | 2097152 << -149;
        baseLong = Integer.reverse(Integer.MIN_VALUE);
        // -1610612736 has bits 31 and 29 set; reversing moves them to bits 0 and 2, so cacheIntA
        // is 5.
        cacheIntA = Integer.reverse(-1610612736);
        balanceLong = Long.reverse(-2070681550310803481L);
        chunkLong = Long.reverse(-5620492334958379008L);
        // 12582912 has bits 22 and 23 set; 213 masks to 21, which leaves 6, so decryptedCache gets
        // six slots.
        categoryInt = (12582912 >>> 213 | 12582912 << ~213 + 1) & ~0;
        offsetInt27 = 805306368 >>> 219 | 805306368 << ~219 + 1;
        osLength = Integer.reverse(Integer.MIN_VALUE);
        // Both arrays must exist before initEncryptedStrings runs, since it writes into
        // encryptedStrings and every decode reads decryptedCache.
        decryptedCache = new String[categoryInt];
        encryptedStrings = new String[offsetInt27];
        initEncryptedStrings();
    }

    public LoginStringDecoder(CommandHandler2 plugin) {
        super(plugin);
        init();
    }

    @Override
    public void onCommand(CommandSender3 sender, String usedLabel, String[] args) {
        // Non-player senders only get a usage text. Every branch that rejects a player, except the
        // usage reply, sends a message followed by MessageType.FAILURE.
        if (!(sender instanceof AuthPlayer)) {
            MessageKey key = MessageKey.CONSOLE_USAGE;
            // osLength is 1 and zeroIndex is 0, so the usage message gets a single argument. It is
            // built from the decrypted text at index 0, then index 1 when arguments were given or
            // index 2 otherwise, then the arguments joined with the separator at index 3.
            Object[] arguments = new Object[osLength];
            arguments[zeroIndex] = decodeSite0(keyLong11, seedLong) + (args.length > 0 ? decodeSite1(offsetInt03, keyLong32) : decodeSite2(keyLong14, offsetInt36 ^ xorLong)) + String.join(decodeSite3(keyLong01 & keyMask, separatorSeed), args);
            Messages.send(sender, key, arguments);
        } else {
            AuthPlayer player = (AuthPlayer)sender;
            ServerSession session = this.config.getListener().getSession(player);
            // The checks run in a fixed order, so a player who is both active and registered only
            // hears about being active.
            AccountRecord account = session.getProvider();
            if (account == null) {
                // keyLong05 and the other sizes passed this way are 0, so these messages get an
                // empty argument array.
                Messages.send(player, MessageKey.DATA_UNAVAILABLE, new Object[keyLong05]);
                Messages.send(player, MessageType.FAILURE);
            } else if (account.isActive()) {
                Messages.send(player, MessageKey.ALREADY_ACTIVE, new Object[offsetInt43]);
                Messages.send(player, PermissionKey.ALREADY_ACTIVE, new Object[offsetInt04]);
                Messages.send(player, MessageType.FAILURE);
            } else if (session.getListener().has(AccountFlag.registered)) {
                Messages.send(player, MessageKey.ALREADY_REGISTERED, new Object[argCountF]);
                Messages.send(player, PermissionKey.ALREADY_REGISTERED, new Object[offsetInt49]);
                Messages.send(player, MessageType.FAILURE);
            } else if (args.length == 0) {
                CommandMessenger messagesProvider = session.getFacade();
                // Locale.ENGLISH keeps the lowercasing independent of the default locale; the
                // formatter appends the text at index 5 to the label.
                Messages.send(player, MessageKey.USAGE, (fileNames) -> messagesProvider.format(fileNames, usedLabel.toLowerCase(Locale.ENGLISH) + decodeSite4(cacheIntA, balanceLong ^ chunkLong)), new Object[keyLong31]);
            } else {
                SwitchKind type = account.getType();
                // Verified and linked accounts skip the per-address account limit entirely.
                if (type != SwitchKind.VERIFIED && type != SwitchKind.LINKED) {
                    String ip = player.getHostAddress2();
                    // errorCodeA is 0, so asList gets no extra arguments; addresses on the
                    // whitelist skip the limit.
                    if (ConfigHolder.IP_LIMIT_ENABLED.asBoolean() && !ConfigHolder.IP_LIMIT_WHITELIST.asList(new Object[errorCodeA]).contains(ip)) {
                        LoginEntryList list = this.config.getAddressRegistry().find(ip);
                        // A missing address record stops the command instead of letting it
                        // continue without the limit check.
                        if (list == null) {
                            Messages.send(player, MessageKey.DATA_UNAVAILABLE, new Object[offsetInt61]);
                            Messages.send(player, MessageType.FAILURE);
                            return;
                        }

                        if (list.reachedLimit(ConfigHolder.MAX_ACCOUNTS_PER_IP.asInt())) {
                            MessageKey key = MessageKey.ACCOUNT_LIMIT;
                            Object[] arguments = new Object[cacheIntB];
                            // cacheIntB is 1 and limitLong is 0, so the single argument lists the
                            // names of accounts already tied to the address, joined with the
                            // separator at index 4.
                            arguments[limitLong] = list.getEntries().stream().map(LoginAccount::getName).collect(Collectors.joining(decodeSite5(bufferLong, keyLong17)));
                            Messages.send(player, key, arguments);
                            Messages.send(player, MessageType.FAILURE);
                            return;
                        }
                    }
                }

                // offsetInt53 is 1 and the no-argument case was handled earlier, so this branch
                // means two or more arguments; any beyond the second are ignored.
                if (args.length != offsetInt53) {
                    // retriesInt is 0, so the first argument is the password; offsetInt10, which
                    // is 1, selects its confirmation.
                    String password = args[retriesInt];
                    int length = password.length();
                    // Both bounds accept equality. With a minimum of 4 and a maximum of 16,
                    // lengths 4 to 16 pass.
                    if (length < ConfigHolder.MIN_PASSWORD_LENGTH.asInt()) {
                        Messages.send(player, MessageKey.PASSWORD_TOO_SHORT, new Object[anchorLongB]);
                        Messages.send(player, MessageType.FAILURE);
                    } else if (length > ConfigHolder.MAX_PASSWORD_LENGTH.asInt()) {
                        Messages.send(player, MessageKey.PASSWORD_TOO_LONG, new Object[durationLong]);
                        Messages.send(player, MessageType.FAILURE);
                    } else if (ConfigHolder.PASSWORD_PATTERN_ENABLED.asBoolean() && !AuthManager.getPattern().matcher(password).matches()) {
                        Messages.send(player, MessageKey.PASSWORD_INVALID, new Object[batchInt]);
                        Messages.send(player, MessageType.FAILURE);
                    } else if (!password.equals(args[offsetInt10])) {
                        Messages.send(player, MessageKey.PASSWORDS_DO_NOT_MATCH, new Object[keyLong35]);
                        Messages.send(player, PermissionKey.PASSWORDS_DO_NOT_MATCH, new Object[markLong]);
                        Messages.send(player, MessageType.FAILURE);
                    } else {
                        // baseInt and baseLong are both 1, so authenticate receives true for both
                        // flags and null in the fifth position.
                        this.config.getMode().authenticate(account, player, session, password, null, baseInt != 0, baseLong != 0);
                    }
                } else {
                    // Exactly one argument means the confirmation copy is missing.
                    Messages.send(player, MessageKey.MISSING_CONFIRMATION, new Object[counterLongC]);
                    Messages.send(player, MessageType.FAILURE);
                }
            }
        }
    }

    // Bootstrap that links each call site to the string decryption method
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The descriptor string is decrypted at link time and resolved with this class's
            // loader; asType adapts the found handle to the type the call site requested.
            return new MutableCallSite(caller.findStatic(LoginStringDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0467\u0489\u048b\u046b\u048f\u04ae\u04a6\u04bc\u04a8\u0477\u04b5\u04ab\u04b9\u04b3\u047c\u04a1\u04c3\u04c2\u04ba\u04c0\u04ba\u048f", (byte)46, 67), LoginStringDecoder.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // The failure is wrapped with the site name and type so the failing link can be
            // identified.
            throw new RuntimeException(StringDecoder7.C("\u04a2\u04af\u04ae\u0471\u04b1\u04ad\u04a8\u04b1\u04bc\u04ab\u0478\u04b6\u04ba\u04b3\u04b6\u04bc\u047e\u07f3\u080d\u0814\u07f3\u07e8\u081a\u0819\u080f\u0492", (byte)46, 67) + name + StringDecoder7.E("\u0524", (byte)46, 69) + type.toString(), ex);
        }
    }

    /**
     * The cast to T is erased, so t leaves unchanged even when it is checked. The RuntimeException
     * return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 holds this site's link. The first caller links it through the bootstrap handle with
     * decodeType, and a LinkageError is stored so that later calls rethrow it instead of retrying.
     */
    private static String decodeSite0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String type, which site checked against
            // decodeType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Throwables from the decryption, checked ones included, leave unwrapped through pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the static method c once and keeps it in cell 1, shared by all six decode sites;
     * reflective failures are turned into the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginStringDecoder.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Must match c's parameter list exactly, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a's parameters, the int index then the long seed, returning String.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as decodeSite0 but in cell 2; the name argument only changes what an error
     * message reports.
     */
    private static String decodeSite1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3 version of the same scheme.
     */
    private static String decodeSite2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4 version; onCommand uses it for the separator between console arguments.
     */
    private static String decodeSite3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5 version; it passes the same site name as decodeSite0 but keeps its own call site.
     */
    private static String decodeSite4(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6 version, used for the separator between account names.
     */
    private static String decodeSite5(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown
    private static final class CallSiteLinkage {
        /**
         * Seven cells: 0 and 2 to 6 for the decode sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        /**
         * Each keep call supplies either a value or an error, and get throws the error whenever it
         * is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null makes the first stored result win. Reading the cell back
            // gives racing threads the same entry, and a later successful link cannot replace a
            // stored failure.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // The stored failure is rethrown each time, so a broken link fails the same way on
                // every call.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, name and type in that order, so arguments[2] is
                // the requested MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through so that LinkageErrors stay unwrapped; anything else becomes
                // a BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap needs at least two parameters, with Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // Here arguments[2] is treated as a Class; invoke on the identity handle
                    // converts the bootstrap result to that class and throws if it does not fit.
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already carried as the cause is returned directly.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default. The instanceof checks below replace
                // it with the error matching the exception kind, and the cause becomes the
                // original cause or the exception itself.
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast throw as rethrow, used by the decode sites to pass failures on.
            throw (T) thrown;
        }
    }
}
