/*
 * Handles a login-style command: it filters senders by mode flags and registration state, checks
 * the password and a stored external account id under the session lock, and answers with message
 * keys or a default alias entry. Every literal text it sends is fetched through one of thirteen
 * decryptSite helpers, each passing a slot index and a 64-bit key. Each helper links once, through
 * bootstrapHandle and CallSiteCache, to a call site whose target is the static method a, which
 * decrypts the slot and caches the result. The static initializer must fill the index fields and
 * both string arrays before any helper runs.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand10 extends AbstractCommand2 {
    /**
     * Rotates 8192 right by 173, and Java masks int shift distances to five bits: 173 & 31 = 13
     * gives 8192 >>> 13 = 1, and -173 & 31 = 19 pushes 8192 << 19 out of range to 0, so the result
     * is 1.
     */
    private static int messageArraySize = 8192 >>> 173 | 8192 << -173;
    /**
     * Both shifts of 0 give 0, so the one message argument goes in slot 0.
     */
    private static int messageIndex = 0 >>> 13 | 0 << ~13 + 1;
    private static int flagAz;
    private static int flagAu;
    private static long keyMaskA;
    private static long keyE;
    /**
     * Set to 13 in the static block; it sizes decryptedStrings, so it bounds the index a()
     * accepts.
     */
    private static int encryptedStringSize;
    private static int encryptedStringCount;
    /**
     * Holds plaintext by slot index, filled lazily by a(); a null entry means that slot has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Holds Base64 ciphertext by slot index, filled once by initEncryptedStrings before any
     * lookup.
     */
    private static String[] encryptedStrings;
    private static long keyAw;
    private static int indexAx;
    private static long keyAy;
    private static long keyMaskBa;
    private static long keyBb;
    private static int sizeBc;
    private static long keyBd;
    private static long keyBe;
    private static int maskBf;
    private static long keyBg;
    private static long keyMaskBh;
    private static int sizeBi;
    private static int indexBj;
    private static int flagBk;
    private static long keyBl;
    private static long keyBm;
    private static int indexBn;
    private static int sizeBo;
    private static int maskBp;
    private static long keyBq;
    private static int flagBr;
    private static int flagBs;
    private static int flagBt;
    private static long keyBu;
    private static long keyBv;
    private static int sizeBw;
    private static int indexBx;
    private static int indexBy;
    private static int flagBz;
    private static int sizeCa;
    private static int indexCb;
    private static int countCc;
    private static int flagCd;
    private static int maskCe;
    private static long keyCf;
    private static int maskCg;
    private static long keyCh;
    private static long keyCi;
    private static int indexCj;
    private static int countCk;
    private static int indexCl;
    private static int indexCm;
    private static int countCn;
    private static int keyCo;
    private static long keyCp;
    private static int sizeCq;
    private static int indexCr;
    private static int indexCs;
    private static long keyCt;
    private static long keyMaskCu;
    private static int indexCv;
    private static int flagCw;
    private static int maskCx;
    private static long keyCy;
    private static int flagCz;
    private static int indexDa;

    static {
        // The order of this block matters: every index and key field is set first, then both
        // arrays are allocated, and only then does initEncryptedStrings write into
        // encryptedStrings. Moving that call up would make it store into a null array.
        flagAu = Integer.reverse(0);
        keyMaskA = Long.reverse(-7480223241997564049L);
        keyAw = Long.reverse(1152921504606846976L);
        indexAx = Integer.reverse(Integer.MIN_VALUE);
        keyAy = Long.reverse(-8633144746604411025L);
        flagAz = Integer.reverse(1073741824);
        keyMaskBa = Long.reverse(-7480223241997564049L);
        keyBb = Long.reverse(1152921504606846976L);
        // A rotate right by 115 on a 32-bit int: 115 & 31 = 19, so 1572864 (0x180000) >>> 19 = 3,
        // and the left shift by -115 & 31 = 13 overflows to 0, giving 3. Worked the same way, the
        // int fields passed as the first argument to decryptSite0 through decryptSite12 come out
        // to 0 through 12 in order, so each site reads its own slot.
        sizeBc = 1572864 >>> 115 | 1572864 << ~115 + 1;
        keyBd = Long.reverse(-7480223241997564049L);
        keyBe = Long.reverse(1152921504606846976L);
        // 256 >>> (70 & 31 = 6) is 4, and the left part overflows to 0, so maskBf is 4, the slot
        // read by decryptSite4.
        maskBf = (256 >>> 70 | 256 << -70) & ~0;
        keyBg = Long.reverse(-7480223241997564049L);
        keyMaskBh = Long.reverse(1152921504606846976L);
        sizeBi = (4096 >>> 202 | 4096 << -202) & ~0;
        indexBj = (0 >>> 103 | 0 << -103) & ~0;
        flagBk = Integer.reverse(-1610612736);
        keyBl = Long.reverse(-7480223241997564049L);
        keyBm = Long.reverse(1152921504606846976L);
        // 4 >>> 2 is 1 and 4 << 30 overflows to 0, so indexBn is 1, the second details slot.
        indexBn = (4 >>> 2 | 4 << -2) & ~0;
        sizeBo = 1536 >>> 200 | 1536 << -200;
        // Rotating all ones gives -1, so ANDing sizeBo (6) with it in onCommand leaves 6.
        maskBp = -1 >>> 177 | -1 << ~177 + 1;
        keyBq = Long.reverse(-8633144746604411025L);
        flagBr = Integer.reverse(1073741824);
        flagBs = Integer.reverse(-1073741824);
        flagBt = Integer.reverse(-536870912);
        keyBu = Long.reverse(-7480223241997564049L);
        keyBv = Long.reverse(1152921504606846976L);
        sizeBw = 67108864 >>> 185 | 67108864 << -185;
        indexBx = Integer.reverse(0);
        indexBy = Integer.reverse(Integer.MIN_VALUE);
        flagBz = Integer.reverse(0);
        sizeCa = Integer.reverse(Integer.MIN_VALUE);
        indexCb = 0 >>> 134 | 0 << -134;
        countCc = Integer.reverse(0);
        flagCd = Integer.reverse(268435456);
        // Reversing all ones gives -1, so flagCd & maskCe stays at 8.
        maskCe = Integer.reverse(-1);
        keyCf = Long.reverse(-8633144746604411025L);
        maskCg = (36864 >>> 204 | 36864 << -204) & ~0;
        keyCh = Long.reverse(-7480223241997564049L);
        keyCi = Long.reverse(1152921504606846976L);
        indexCj = 0 >>> 175 | 0 << ~175 + 1;
        countCk = 0 >>> 179 | 0 << -179;
        indexCl = Integer.reverse(0);
        indexCm = Integer.reverse(0);
        countCn = 0 >>> 174 | 0 << -174;
        keyCo = Integer.reverse(1342177280);
        keyCp = Long.reverse(-8633144746604411025L);
        sizeCq = Integer.reverse(536870912);
        indexCr = Integer.reverse(0);
        indexCs = Integer.reverse(-805306368);
        keyCt = Long.reverse(-7480223241997564049L);
        keyMaskCu = Long.reverse(1152921504606846976L);
        indexCv = Integer.reverse(Integer.MIN_VALUE);
        flagCw = Integer.reverse(805306368);
        maskCx = (-1 >>> 61 | -1 << ~61 + 1) & ~0;
        keyCy = Long.reverse(-8633144746604411025L);
        flagCz = Integer.reverse(1073741824);
        // -2147483647 is 0x80000001: >>> 31 gives 1 and << 1 gives 2, so indexDa is 3, the last of
        // the four details slots.
        indexDa = (-2147483647 >>> 63 | -2147483647 << ~63 + 1) & ~0;
        // 0x1A000000 >>> 25 is 13 and the left part overflows to 0, so 13 plaintext slots are
        // allocated; encryptedStringCount on the next line also comes to 13.
        encryptedStringSize = 436207616 >>> 25 | 436207616 << -25;
        encryptedStringCount = Integer.reverse(-1342177280);
        decryptedStrings = new String[encryptedStringSize];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    @Override
    protected void onCommand(CommandSender3 sender, String label, String[] args) {
        if (!Affix.onlineOnly.isEnabled()) {
            return;
        }

        if (Affix.offlineOnly.isEnabled()) {
            return;
        }

        if (!(sender instanceof LoginPlayer)) {
            Object[] messageArgs = new Object[messageArraySize];
            // messageArraySize is 1 and messageIndex is 0, so this one string fills the whole
            // argument array. The text between the current alias name and the joined arguments
            // depends on whether any arguments were given, and the slot 3 string is used as the
            // join separator.
            messageArgs[messageIndex] = decryptSite0(flagAu, keyMaskA ^ keyAw) + AliasEntry.instance.current().name() + (args.length > 0 ? decryptSite1(indexAx, keyAy) : decryptSite2(flagAz, keyMaskBa ^ keyBb)) + String.join(decryptSite3(sizeBc, keyBd ^ keyBe), args);
            Messenger2.sendKey(sender,
                    MessageKeys.hashKey,
                    messageArgs);
            return;
        }

        // From here the sender is known to be a LoginPlayer, so the cast cannot fail.
        LoginPlayer authChain = (LoginPlayer) sender;
        SessionManager repository = commandBase.getSessionManager();
        boolean registered = repository.isRegistered(authChain);
        // For an unregistered player the method always returns in this block; it only sends the
        // default entry when the loginAttempts attribute is present and its current value is
        // AccountData2.defaultData.
        if (!registered) {
            ActionRouter router = repository.registerSession(authChain);
            ResultCursor cursor = (ResultCursor) router.getAttribute(AttributeKey2.loginAttempts);
            if (cursor != null && cursor.current() == AccountData2.defaultData) {
                AliasEntry entry = AliasEntry.defaultEntry;
                String reason = decryptSite4(maskBf, keyBg ^ keyMaskBh);
                // sizeBi is 4: slots 0 and 1 hold decrypted strings, and slots 2 and 3 (flagBr,
                // flagBs) hold the two ids as decimal text.
                String[] details = new String[sizeBi];
                details[indexBj] = decryptSite5(flagBk, keyBl ^ keyBm);
                details[indexBn] = decryptSite6(sizeBo & maskBp, keyBq);
                details[flagBr] = Integer.toString(AccountData2.defaultData.getId());
                details[flagBs] = Integer.toString(ActionType.defaultType.getId());
                entry.sendTo(authChain,
                        router,
                        reason,
                        details);
            }

            return;
        }

        if (args.length == 0) {
            String format = decryptSite7(flagBt, keyBu ^ keyBv);
            // sizeBw is 2, so the format receives exactly two arguments: the label in slot 0 and
            // the formatted player name in slot 1; flagBz is 0, so that format call gets an empty
            // argument array.
            Object[] formatArgs = new Object[sizeBw];
            formatArgs[indexBx] = label;
            formatArgs[indexBy] = Messenger2.formatKey(MessageKeys.PLAYER_FORMAT, authChain, new Object[flagBz]);
            String message = String.format(format, formatArgs);

            Object[] messageArgs = new Object[sizeCa];
            messageArgs[indexCb] = message;
            Messenger2.sendKey(sender,
                    MessageKeys.hashKey,
                    messageArgs);
            return;
        }

        // Everything up to the final return of each branch below runs while holding session.lock,
        // so password checks and the external id update for one session do not interleave.
        ActionRouter router = repository.registerSession(authChain);
        Player2 session = router.getListener();
        synchronized (session.lock) {
            // countCc is 0, so the NOT_LOGGED_IN message is sent with no arguments before the
            // error notification.
            if (!session.isLoggedIn()) {
                Messenger2.sendKey(sender,
                        MessageKeys.NOT_LOGGED_IN,
                        new Object[countCc]);
                Messenger2.notify(authChain, MessageLevel.ERROR);
                return;
            } else {
                UUID mojangId = session.getMojangId();
                // When no external id is stored, control leaves the synchronized block and reaches
                // the default entry send below.
                if (mojangId != null) {
                    // If the stored external id equals the session's own unique id, only the
                    // router's session status changes, to the slot 8 or slot 9 string depending on
                    // router.isActive(), and the command stops with an error notice to the sender.
                    if (mojangId.equals(session.getUniqueId())) {
                        router.getSession().setStatus(router.isActive() ?
                                decryptSite8(flagCd & maskCe, keyCf) : decryptSite9(maskCg, keyCh ^ keyCi));
                        Messenger2.notify(sender, MessageLevel.ERROR);
                        return;
                    }

                    if (session.isRegistered()) {
                        // indexCj is 0, so only the first argument is checked as the password; any
                        // extra arguments are ignored.
                        if (!commandBase.getAuthenticator().checkPassword(session, args[indexCj])) {
                            Messenger2.sendKey(authChain,
                                    MessageKeys.INVALID_PASSWORD,
                                    new Object[countCk]);
                            Messenger2.notify(authChain, MessageLevel.ERROR);
                            return;
                        }

                        // Clear the premium link before re-checking; restore it if that is refused.
                        session.setMojangId(null);
                        // indexCl is 0, so isAllowed receives an empty Plugin2 array.
                        if (!commandBase.getAuthenticator().isAllowed(session, new Plugin2[indexCl])) {
                            session.setMojangId(mojangId);
                            Messenger2.sendKey(authChain,
                                    MessageKeys.ALREADY_REGISTERED,
                                    new Object[indexCm]);
                            Messenger2.notify(authChain, MessageLevel.ERROR);
                            return;
                        }

                        authChain.sendMessage2(Messenger2.formatKey(MessageKeys.LOGIN_SUCCESS,
                                authChain,
                                new Object[countCn]));
                        return;
                    }
                }
            }
        }

        // Reached when the stored external id is null or the session is not registered. This send
        // runs after the lock is released, with sizeCq 4 details laid out as in the unregistered
        // branch: slots 0 and 1 come from slots 11 and 12 of the table, then the two ids.
        AliasEntry entry = AliasEntry.defaultEntry;
        String reason = decryptSite10(keyCo, keyCp);
        String[] details = new String[sizeCq];
        details[indexCr] = decryptSite11(indexCs, keyCt ^ keyMaskCu);
        details[indexCv] = decryptSite12(flagCw & maskCx, keyCy);
        details[flagCz] = Integer.toString(AccountData2.defaultData.getId());
        details[indexDa] = Integer.toString(ActionType.defaultType.getId());
        entry.sendTo(authChain,
                router,
                reason,
                details);
    }

    // Bootstrap that links each call site to the string decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // On success the site's target is method a adapted with asType to the requested type, so
        // callers can invokeExact with (int, long) and get a String.
        MutableCallSite callSite;
        try {
            callSite =
                    new MutableCallSite(lookup.findStatic(LoginCommand10.class,
                            new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                                            (byte) 120,
                                            70),
                                    LoginCommand10.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type conversion failure is rethrown unchecked, carrying the requested
            // name and type in its message and the original exception as cause.
            throw new RuntimeException(StringDecoder7.A("",
                            (byte) 120,
                            65) + name + StringDecoder7.F("",
                            (byte) 120,
                            70) + type.toString(),
                    e);
        }

        return callSite;
    }

    /**
     * Passes the alias setup to AbstractCommand2 unchanged.
     */
    public LoginCommand10(AliasEntry setup) {
        super(setup);
    }

    private static void initEncryptedStrings() {
        try {
            keyE = -656760114088834023L;
            // The stored seed is XORed with a fixed constant to form the 64-bit DES key material.
            long key = keyE ^ 0xDBF73F2F94EECEA9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            // DES takes an 8-byte key, and the loop fills it big-endian: shifting left by i * 8
            // and then right by 56 leaves byte i, counted from the most significant end, in the
            // low 8 bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            Key secretKey = factory.generateSecret(spec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // x is 1, so the body runs once with i equal to 0 and case 0 fills slots 0 through 12.
            int x = 1;
            for (int i = 0; i < x; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 30, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, escapes the static initializer unwrapped through
            // rethrow, so class initialization fails with it.
            throw rethrow(throwable);
        }
    }

    // Looked up by name from the bootstrap; decrypts and caches one string constant.
    private static String a(int index, long timestamp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The second argument is XORed with 8 and the same constant used in initEncryptedStrings
        // to rebuild the key. It is used only on the first call for an index; later calls return
        // the cached plaintext and ignore the key.
        long key = timestamp ^ 0x0000000000000008L ^ 0xDBF73F2F94EECEA9L;
        if (decryptedStrings[index] == null) {
            Cipher cipher0;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher0 = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception throwable) {
                // If the cipher or key factory cannot be created, the failure becomes an unchecked
                // exception and nothing is cached, so a later call will try again.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 12,
                        70));
            }

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < bytes.length) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
                ++i;
            }

            DESKeySpec keySpec = new DESKeySpec(bytes);
            Key key0 = secretKeyFactory.generateSecret(keySpec);
            cipher0.init(Cipher.DECRYPT_MODE, key0, new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's ciphertext, decrypts it with a zero IV and reads the bytes
            // as UTF-8. An index outside 0 to 12 fails at the array access.
            decryptedStrings[index] = new String(cipher0.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown without being
     * declared; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Slot 0 of the cache holds this site's linked call site or its linkage failure. The first
     * call builds it through the bootstrap handle; later calls reuse it. invokeExact needs the
     * static types (int, long) to String, which decryptType guarantees.
     */
    private static String decryptSite0(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }

        String string;
        try {
            // If linking failed, get() rethrows the stored error on every call instead of
            // retrying.
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    /**
     * Slot 1 is shared by all thirteen sites, so the bootstrap method handle is looked up at most
     * once; a ReflectiveOperationException is turned into a LinkageError before it is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand10.class, "", LoginCommand10.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }

        return MethodHandle.class.cast(callSiteCache.get());
    }

    /**
     * The shape (Lookup, String, MethodType) to Object, matching the arguments that
     * CallSiteCache.site passes to the bootstrap handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arrclass = new Class[3];
        arrclass[0] = MethodHandles.Lookup.class;
        arrclass[1] = String.class;
        arrclass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrclass);
    }

    /**
     * The shape (int, long) to String; site() checks the linked target against exactly this type.
     */
    private static MethodType decryptType() {
        Class<?>[] arrclass = new Class[2];
        arrclass[0] = Integer.TYPE;
        arrclass[1] = Long.TYPE;
        return MethodType.methodType(String.class, arrclass);
    }

    /**
     * Same as decryptSite0, with its own cache slot 2.
     */
    private static String decryptSite1(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }

        String string;
        try {
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    /**
     * Slots run one above the site number because slot 1 is taken by the bootstrap handle: this
     * site uses slot 3.
     */
    private static String decryptSite2(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }

        String string;
        try {
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    private static String decryptSite3(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }

        String string;
        try {
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    private static String decryptSite4(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }

        String string;
        try {
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    private static String decryptSite5(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }

        String string;
        try {
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    private static String decryptSite6(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }

        String string;
        try {
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    private static String decryptSite7(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }

        String string;
        try {
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    private static String decryptSite8(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }

        String string;
        try {
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    private static String decryptSite9(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }

        String string;
        try {
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    private static String decryptSite10(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }

        String string;
        try {
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    private static String decryptSite11(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }

        String string;
        try {
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    /**
     * Slot 13 is the last of the 14 that the cells array provides.
     */
    private static String decryptSite12(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(13, null, linkageError);
            }
        }

        String string;
        try {
            string = (String) CallSite.class.cast(callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

        return string;
    }

    /**
     * Holds one cached linkage result per slot: either a value or the LinkageError raised while
     * producing it, never both from the shown callers.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet means the first result stored for a slot wins; if two threads race, both
         * get back that stored entry, and the losing thread's result is dropped.
         */
        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n,
                    null,
                    new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        /**
         * arrobject is (lookup, name, type), so index 2 is the requested MethodType. The result
         * must be a CallSite whose target has exactly that type, or linking fails.
         */
        static Object site(MethodHandle methodHandle, Object... arrobject) {
            try {
                Object object = methodHandle.invokeWithArguments(arrobject);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!CallSite.class.cast(object).getTarget().type().equals(arrobject[2])) {
                    throw new WrongMethodTypeException();
                }

                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arrobject) {
            try {
                if (methodHandle.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }

                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity(Class.class.cast(arrobject[2])).invoke(methodHandle.invokeWithArguments(arrobject));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: a LinkageError cause is used as
         * is; otherwise an IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                linkageError = LinkageError.class.cast(reflectiveOperationException.getCause());
            } else {
                linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
                }

                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }

                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }

                linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            }

            return linkageError;
        }

        /**
         * Same unchecked rethrow as in the outer class, so call site failures reach the caller
         * without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            // Fourteen slots: 0 and 2 through 13 for the thirteen decryptSite methods, and 1 for
            // the bootstrap handle.
            cells = new AtomicReferenceArray<>(14);
        }
    }
}
