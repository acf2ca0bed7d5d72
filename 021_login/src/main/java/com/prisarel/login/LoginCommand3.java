/*
 * Handles a player's registration command: deliver runs a fixed sequence of checks on the sender,
 * the account record, the arguments, the per-address account limit and the password, and passes
 * the record and password to the controller's register call only when all pass. Each failed check
 * sends one message plus a failure title and returns at once. Fixed text pieces come from a table
 * of encrypted Base64 strings filled by the static initializer. Each decodeCallN builds a call
 * site once through the bootstrap c, which links to a; a decrypts a table entry on first use and
 * caches the plain text in decodedCache.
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

import org.bukkit.entity.Player;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand3 extends AbstractMessenger<nLogin> {

    @Override
    protected void deliver(Nameable sender, String label, String[] args) {
        if (!(sender instanceof AuthPlayer)) {
            // Senders that are not AuthPlayer only get PLAYERS_ONLY. Its argument is built from
            // decoded table entries: the first index evaluates to 0 (0 & -1). The middle part is
            // entry 1 when arguments were given and entry 2 otherwise. The arguments are then
            // joined with entry 3, since messageSiteIndex (3) & keyArgIndexB (-1) is 3.
            sender.add(MessageService.format(MessageKey.PLAYERS_ONLY, new Object[] {decodeCall0(stringKeyA & maskA, messageSiteKey) + (args.length > 0 ? decodeCall1(linkKeyOne, fifthKeyPart ^ messageSiteKeyB) : decodeCall2(stringSiteKeyA, stringSiteKeyB ^ stringSiteKeyD)) + String.join(decodeCall3(messageSiteIndex & keyArgIndexB, stringSiteKeyC), args)}));
            return;
        }

        // The cast relies on an AuthPlayer wrapping a Bukkit Player as its value.
        Player session = (Player) sender.getValue();
        PlayerCache cache = AccountManager.getSession(session);
        AccountRecord data = cache.getAccount();
        // A session with no account record cannot register, so the command stops here before any
        // argument is read.
        if (data == null) {
            MessageService.send(session, MessageKey.NOT_REGISTERED);
            MessageService.sendTitle(session, TitleKey.FAILURE);
            return;
        }

        // The checks run from here in a fixed order, and the first one that fails picks the
        // message. A registered account reports ALREADY_REGISTERED even if it is also logged in.
        if (data.isRegistered()) {
            MessageService.send(session, MessageKey.ALREADY_REGISTERED);
            MessageService.sendTitle(session, TitleKey.FAILURE);
            return;
        }

        if (data.isLoggedIn()) {
            MessageService.send(session, MessageKey.ALREADY_LOGGED_IN);
            MessageService.sendTitle(session, TitleKey.FAILURE);
            return;
        }

        // With no arguments only the usage line is sent. Locale.ENGLISH keeps lowercasing the
        // label independent of the server locale, and decoded entry 5 (stringSiteKeyE evaluates to
        // 5) is appended to it.
        if (args.length == 0) {
            SessionFactory sender2 = SessionFactory.of(session);
            String usage = label.toLowerCase(Locale.ENGLISH) + decodeCall4(stringSiteKeyE, secondKeyPart ^ thirdKeyPart);
            // The mapper hands each formatted message to sendWithPrefixChar with the usage string
            // passed twice.
            MessageService.sendMapped(session, MessageKey.REGISTER_USAGE, message2 -> sender2.sendWithPrefixChar(message2, usage, usage));
            return;
        }

        // The per-address limit applies only while the record reports itself not valid. Addresses
        // on the exempt list skip it, and so does everyone when IP_LIMIT is off.
        if (!data.isValid()) {
            String inetAddress = session.getAddress().getAddress().getHostAddress();
            if (ConfigSetting.IP_LIMIT.isEnabled() && !ConfigSetting.IP_LIMIT_EXEMPT.asList().contains(inetAddress)) {
                java.util.List<String> account = AccountRegistry.namesByAddress(inetAddress);
                // A null name list from the registry is treated as an unregistered session rather
                // than as zero accounts.
                if (account == null) {
                    MessageService.send(session, MessageKey.NOT_REGISTERED);
                    MessageService.sendTitle(session, TitleKey.FAILURE);
                    return;
                } else if (account.size() >= ConfigSetting.MAX_ACCOUNTS_PER_IP.asInt()) {
                    MessageService.send(session, MessageKey.TOO_MANY_ACCOUNTS, new Object[] { account.stream()
                            .collect(Collectors.joining(decodeCall5(messageSiteIndexB, sixthKeyPart ^ fourthKeyPart))) });
                    MessageService.sendTitle(session, TitleKey.FAILURE);
                    return;
                }
            }
        }

        // The password must be typed twice. A single argument only asks for the confirmation, and
        // this check comes after the address limit, so a player over the limit sees that message
        // first.
        if (args.length == 1) {
            MessageService.send(session, MessageKey.CONFIRM_PASSWORD);
            MessageService.sendTitle(session, TitleKey.FAILURE);
            return;
        }

        String password = args[0];
        // String.length counts UTF-16 code units, so a character outside the Basic Multilingual
        // Plane counts as 2 toward both bounds.
        int length = password.length();
        // The bounds are inclusive. If MIN_PASSWORD_LENGTH is 4, a 4-character password is the
        // shortest accepted.
        if (length < ConfigSetting.MIN_LENGTH.get()) {
            MessageService.send(session, MessageKey.TOO_SHORT);
            MessageService.sendTitle(session, TitleKey.FAILURE);
            return;
        }

        // A password exactly MAX_PASSWORD_LENGTH long is accepted.
        if (length > ConfigSetting.MAX_LENGTH.get()) {
            MessageService.send(session, MessageKey.TOO_LONG);
            MessageService.sendTitle(session, TitleKey.FAILURE);
            return;
        }

        // The pattern is compiled on every call and matches() needs the whole password to match,
        // not just a substring. The check is skipped entirely when CHECK_CHARS is off.
        if (ConfigSetting.CHECK_CHARS.isEnabled() && !java.util.regex.Pattern.compile(ConfigSetting.PASSWORD_PATTERN.asString()).matcher(password).matches()) {
            MessageService.send(session, MessageKey.INVALID_PASSWORD);
            MessageService.sendTitle(session, TitleKey.FAILURE);
            return;
        }

        // Only the first two arguments are compared, and anything after args[1] is ignored. The
        // comparison is case-sensitive.
        if (!password.equals(args[1])) {
            MessageService.send(session, MessageKey.PASSWORDS_MISMATCH);
            MessageService.sendTitle(session, TitleKey.FAILURE);
            return;
        }

        // silentFlag and forceFlag both evaluate to 1 (Integer.reverse of the lowest int value,
        // and 0x01000000 shifted down by 24), so the third argument is true unless either static
        // field is later set to 0.
        target.getController().register(data, password, silentFlag != 0 && forceFlag != 0);
    }

    /**
     * Shift distances on an int use only the low five bits, so 118 acts as 22 and 138 as 10. Both
     * halves are 0, so the field starts at 0.
     */
    private static int stringKeyA = 0 >>> 118 | 0 << 138;

    /**
     * 246 acts as 22, so -1 >>> 22 is 0x3FF and -1 << 10 is 0xFFFFFC00. Their OR is -1, making
     * this a mask that keeps every bit.
     */
    private static int maskA = -1 >>> 246 | -1 << 10;

    private static long messageSiteKeyB;

    private static int linkKeyOne;

    private static long messageSiteKey;

    private static int stringSiteKeyA;

    private static long fourthKeyPart = Long.reverse(2449958197289549824L);

    private static long fifthKeyPart;

    private static long stringSiteKeyB;

    private static long stringSiteKeyC;

    private static long stringSiteKeyD;

    private static long thirdKeyPart = Long.reverse(2449958197289549824L);

    private static long secondKeyPart = Long.reverse(-1027484227286912060L);

    private static int messageSiteIndexB = Integer.reverse(536870912);

    private static long sixthKeyPart = Long.reverse(-1027484227286912060L);

    private static int messageSiteIndex;

    private static int stringSiteKeyE = -1610612736 >>> 253 | -1610612736 << 35;

    private static int keyArgIndexB = Integer.reverse(-1);

    /**
     * Evaluates to 6 (bits 29 and 30 reversed land on bits 2 and 1), and the static initializer
     * uses it as the length of decodedCache.
     */
    private static int decodedCacheSize = Integer.reverse(1610612736);

    /**
     * 56 acts as 24, so the right shift gives 6 and the left shift overflows to 0. encodedCache
     * therefore also has 6 slots, one per entry written in case 0 of initEncodedStrings.
     */
    private static int encodedCacheSize = 100663296 >>> 56 | 100663296 << 8;

    private static int silentFlag = Integer.reverse(-2147483648);

    private static int forceFlag = 16777216 >>> 56 | 16777216 << 8;

    /**
     * Set at the start of initEncodedStrings and mixed with a fixed constant there to form the
     * table key.
     */
    private static long cipherKey;

    /**
     * Plain-text cache indexed like encodedCache. A null slot means the entry has not been
     * decrypted yet.
     */
    private static String[] decodedCache;

    private static String[] encodedCache;

    /**
     * The command is named by its caller, and its enabled state is fixed here at construction.
     */
    public LoginCommand3(String name, boolean enabled) {
        super(name);
        setEnabled(enabled);
        setAsyncMode();
    }

    /**
     * Memo for the seven lazily linked values. Cell 0 and cells 2 to 6 hold the call sites of
     * decodeCall0 to decodeCall5, and cell 1 holds the bootstrap handle. A cell stores either a
     * value or the LinkageError raised while building it.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell. When two threads race, the loser's object is
         * dropped and both read back the winner's, so every caller of one cell sees the same value
         * or error.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every later call, so a failed link is not retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals the requested
         * type in args[2]. Anything else ends in WrongMethodTypeException or ClassCastException.
         * Other non-Error throwables are wrapped in BootstrapMethodError, and Errors pass through
         * unchanged.
         */
        static Object site(MethodHandle method, Object... args) {
            try {
                Object site = method.invokeWithArguments(args);
                if (site instanceof CallSite) {
                    if (!((CallSite) site).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return site;
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. Otherwise a
                // BootstrapMethodError is thrown before it is ever invoked.
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] converts the bootstrap's result to
                // that type, so a result of the wrong type fails here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, and a LinkageError cause is
         * returned as is. IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * get their own error types, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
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
         * The unchecked cast to T is erased, so any throwable, checked ones included, leaves
         * unchanged without being declared. The RuntimeException return type only lets callers
         * write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Fills the table of encrypted string constants.
    private static void initEncodedStrings() {
        try {
            cipherKey = 2579713902307032463L;
            // This 64-bit value is split into the eight key bytes below, most significant byte
            // first.
            long key = cipherKey ^ 0x90a5e334bcc015abL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (11 + 57),
                    (byte) (7 + 62),
                    (byte) (68 + 15),
                    (byte) (3 + 44),
                    (byte) (22 + 45),
                    (byte) (33 + 33),
                    (byte) (38 + 29),
                    (byte) (45 + 2),
                    (byte) (63 + 17),
                    (byte) (20 + 55),
                    (byte) (31 + 36),
                    (byte) (80 + 3),
                    (byte) (20 + 33),
                    (byte) (43 + 37),
                    (byte) (33 + 64),
                    (byte) (24 + 76),
                    (byte) (35 + 65),
                    (byte) (2 + 103),
                    (byte) (46 + 64),
                    (byte) (95 + 8)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) (26 + 42),
                    (byte) (26 + 43),
                    (byte) (29 + 54)
            }, StandardCharsets.UTF_8));
            byte[] arr = new byte[8];
            arr[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8·i and then right by 56 isolates byte i counted from the top.
                // For i = 1 this is bits 55 to 48.
                arr[i] = (byte) (key << i * 8 >>> 56);
            }
            // The key factory requires a DESKeySpec. The cipher is initialised for decryption with
            // an eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(arr)), new IvParameterSpec(new byte[8]));
            // With last set to 1 the loop body runs once, for i = 0. That fills slots 0 to 5 of
            // encodedCache, which must already be allocated.
            int last = 1;
            for (int i = 0; i < last; i++) {
                switch (i) {
                    case 0: {
                        encodedCache[0] = StringDecoder7.F("\u0573\u0578\u054f\u0578\u0574\u0551\u0584\u0540\u055f\u0564\u0565\u0584\u057f\u0540\u0587\u057c\u058c\u055f\u0586\u056d\u057d\u0568\u0566\u0588\u0577\u0596\u0595\u0592\u055d\u0586\u0597\u0576", (byte) 76, 70);
                        encodedCache[1] = StringDecoder7.D("\u04ff\u04c5\u04e9\u04f3\u04cc\u04e4\u0501\u0505\u0514\u051c\u050e\u04e1", (byte) 76, 68);
                        encodedCache[2] = StringDecoder7.E("\u056c\u054e\u054c\u055e\u056d\u0579\u0572\u0542\u055a\u055c\u0575\u0550", (byte) 76, 69);
                        encodedCache[3] = StringDecoder7.C("\u04ff\u04c5\u04e9\u04f3\u04cc\u04e4\u0501\u0505\u0514\u051c\u050e\u04e1", (byte) 76, 67);
                        encodedCache[4] = StringDecoder7.B("\u015b\u016b\u0167\u015d\u014c\u0182\u0189\u0187\u0175\u017a\u0166\u015f", (byte) 76, 66);
                        encodedCache[5] = StringDecoder7.F("\u056e\u0534\u0558\u0562\u053b\u0553\u0570\u0574\u0583\u058b\u057d\u0550", (byte) 76, 70);
                        break;
                    }
                    case 1: {
                        encodedCache[0] = StringDecoder7.B("\u0182\u0187\u015e\u0187\u0183\u0160\u0193\u014f\u016e\u0173\u0174\u0193\u018e\u014f\u0196\u018b\u019b\u016e\u0195\u017c\u018c\u017a\u019d\u0183\u019e\u019f\u0165\u017c\u0174\u018c\u0186\u017e", (byte) 76, 66);
                        encodedCache[1] = StringDecoder7.E("\u056a\u057c\u0576\u0563\u057c\u055e\u0556\u0554\u055d\u0589\u0575\u0550", (byte) 76, 69);
                        encodedCache[2] = StringDecoder7.F("\u0577\u0561\u055e\u0541\u053d\u0558\u0584\u0550\u055a\u0576\u0557\u0550", (byte) 76, 70);
                        encodedCache[3] = StringDecoder7.C("\u050a\u0506\u04f4\u04df\u04cf\u0514\u04ee\u04d8\u04d2\u0505\u0506\u04e1", (byte) 76, 67);
                        encodedCache[4] = StringDecoder7.D("\u0512\u04cd\u04d1\u04d4\u04ee\u04e3\u04e3\u04d1\u051a\u04e6\u04ec\u04e1", (byte) 76, 68);
                        encodedCache[5] = StringDecoder7.C("\u04cf\u04ea\u04d3\u050b\u0503\u04f2\u04e4\u04cf\u04e3\u04da\u04ec\u04e1", (byte) 76, 67);
                        break;
                    }
                    case 2: {
                        encodedCache[0] = StringDecoder7.D("\u0500\u04e9\u04e8\u04de\u050c\u04f8\u0515\u0514\u04d8\u0507\u050a\u04e1", (byte) 76, 68);
                        break;
                    }
                    case 4: {
                        encodedCache[0] = StringDecoder7.B("\u0184\u0143\u0167\u0185\u0153\u016e\u018e\u0195\u016d\u0151\u0171\u016e\u019c\u0158\u0179\u0176\u0174\u0198\u018c\u016f\u019a\u017d\u016a\u016b", (byte) 76, 66);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrown unchanged through the unchecked helper, so a failure here fails class
            // initialisation.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites; links them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Builds a MutableCallSite whose target is the static method found by name and
            // descriptor and adapted with asType to the type requested at the call. The name
            // argument is used only in the failure message below.
            return new MutableCallSite(lookup.findStatic(LoginCommand3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0527\u0549\u054b\u052b\u054f\u056e\u0566\u057c\u0568\u0537\u0575\u056b\u0579\u0573\u053c\u0561\u0583\u0582\u057a\u0580\u057a\u054f", (byte) 110, 68), LoginCommand3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08c8\u08ce\u08ca\u08b9\u08ca\u08de\u08bf\u08db\u08ce\u08cd\u08e2\u08bb\u0556", (byte) 110, 67) + name + StringDecoder7.A("\u0195", (byte) 110, 65) + type.toString(), e);
        }
    }

    // Decrypts the string constant at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before use, so the same raw key always
        // yields the same DES key.
        key = key ^ 0x44L ^ 0x90a5e334bcc015abL;
        // Decryption happens only when the slot is empty, and later calls return the cached
        // string. If two threads both see an empty slot, both decrypt and write the same text.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (49 + 20), (byte) (58 + 25), (byte) (25 + 22), (byte) (49 + 18), (byte) (36 + 30), (byte) (27 + 40), (byte) (28 + 19), (byte) (10 + 70), (byte) (18 + 57), 67, (byte) (40 + 43), (byte) (34 + 19), (byte) (47 + 33), (byte) (71 + 26), (byte) (75 + 25), (byte) (38 + 62), (byte) (66 + 39), 110, (byte) (43 + 60)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (79 + 4)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u0844\u084a\u0846\u0835\u0846\u085a\u083b\u0857\u084a\u0849\u085e\u0837", (byte) 66, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. It is decoded, decrypted and read as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    /**
     * Same unchecked rethrow as CallSiteCache.pass, used by the static table setup.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeCall0(int index, long key) {
        // On first use the call site is built through bootstrapHandle and cached in cell 0, and
        // later calls reuse it. The name passed in reaches c only for its error message.
        CallSiteCache cel = CallSiteCache.cells.get(0);
        if (cel == null) {
            try {
                cel = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cel = CallSiteCache.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String signature. It holds because site
            // checked the target type against decodeType.
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is looked up once and shared by every decodeCallN. A lookup failure
        // is stored as a LinkageError and rethrown by get on each later call.
        CallSiteCache cel = CallSiteCache.cells.get(1);
        if (cel == null) {
            try {
                cel = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand3.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cel = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cel = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cel.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameters of c: lookup, name and requested type.
        Class<?>[] ref = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ref);
    }

    private static MethodType decodeType() {
        // The call shape of a: an int table index and a long key, returning the decoded string.
        Class<?>[] ref = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, ref);
    }

    private static String decodeCall1(int index, long key) {
        // Same lazy linking as decodeCall0, held in cell 2.
        CallSiteCache cel = CallSiteCache.cells.get(2);
        if (cel == null) {
            try {
                cel = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                cel = CallSiteCache.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeCall2(int index, long key) {
        // Same lazy linking, held in cell 3.
        CallSiteCache cel = CallSiteCache.cells.get(3);
        if (cel == null) {
            try {
                cel = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                cel = CallSiteCache.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeCall3(int index, long key) {
        // Same lazy linking, held in cell 4.
        CallSiteCache cel = CallSiteCache.cells.get(4);
        if (cel == null) {
            try {
                cel = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                cel = CallSiteCache.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeCall4(int index, long key) {
        // Same lazy linking, held in cell 5. It shares its name with decodeCall0, which is
        // harmless because c uses the name only in its error message.
        CallSiteCache cel = CallSiteCache.cells.get(5);
        if (cel == null) {
            try {
                cel = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cel = CallSiteCache.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeCall5(int index, long key) {
        // Same lazy linking, held in cell 6.
        CallSiteCache cel = CallSiteCache.cells.get(6);
        if (cel == null) {
            try {
                cel = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError e) {
                cel = CallSiteCache.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    static {
        stringSiteKeyC = Long.reverse(-3189212048424750140L);
        stringSiteKeyB = Long.reverse(-1027484227286912060L);
        stringSiteKeyD = Long.reverse(2449958197289549824L);
        messageSiteKey = Long.reverse(-3189212048424750140L);
        messageSiteIndex = Integer.reverse(-1073741824);
        // Integer.reverse of the lowest int value is 1, so decodeCall1 reads table entry 1.
        linkKeyOne = Integer.reverse(Integer.MIN_VALUE);
        // 154 acts as 26 and 102 as 6. 0x08000000 >>> 26 is 2, and the left shift overflows to 0,
        // so decodeCall2 reads entry 2.
        stringSiteKeyA = 134217728 >>> 154 | 134217728 << 102;
        messageSiteKeyB = Long.reverse(2449958197289549824L);
        fifthKeyPart = Long.reverse(-1027484227286912060L);
        // Both arrays must exist before initEncodedStrings writes into encodedCache, and before
        // any decode call reads decodedCache. Their sizes come from field initializers, which run
        // earlier in textual order.
        decodedCache = new String[decodedCacheSize];
        encodedCache = new String[encodedCacheSize];
        initEncodedStrings();
    }
}
