/*
 * Handles a password login command for players, and keeps a lazily filled table of text that the
 * handler reads through cached call sites. Class initialization sets many int and long constants,
 * allocates the two string tables and calls decryptStrings to fill the Base64 table. Each
 * linkedStringN call then goes through a cached call site that yields one piece of text. onCommand
 * sorts the sender: non-player senders get a usage reply, flagged or unregistered players are
 * refused, a wrong password goes to attemptLogin, and a matching one goes to the plugin's login
 * handler. attemptLogin counts failures in the player's context and locks the account once the
 * configured limit is reached.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The plugin field used throughout is not declared here, so it is inherited.
 */
public class AuthCommandHandler extends AbstractCommand {

	/**
	 * The int and long statics below are assigned during class initialization and only read
	 * afterwards. onCommand and attemptLogin use them as array sizes, array slots, boolean flags
	 * and the arguments passed to the linkedString methods.
	 */
	private static int lengthMaskX;
private static int countBg;
private static int indexCl;
private static int flagBw;
private static int maskCe;
private static int sizeBm;
private static long keyCq;
private static long keyCr;
private static int maskAv;
private static int countBh;
private static int sizeCa;
private static int shiftCm;
private static int shiftBr;
private static int zeroAt;
private static int indexCb;
private static long keyBv;
private static long keyCu;
private static int maskCd;
private static int maskBb;
private static long keyBx;
private static long keyAz;
private static int indexBp;
private static int flagBk;
private static int sizeCz;
private static int maskCn;
private static int sizeBt;
private static int shiftAx;
private static int countDa;
private static int indexCv;
private static long keyCf;
private static int indexBi;
/**
 * Set inside decryptStrings and XORed there with a fixed mask to give the 64-bit value whose eight
 * bytes become the key.
 */
private static long cipherKey;
private static int maskCw;
private static int indexBq;
private static long keyBu;
private static long keyBs;
private static long keyCh;
private static int indexBz;
private static long keyCk;
private static int maskCt;
private static int flagCi;
private static int shiftBd;
/**
 * Base64 text per slot, filled by decryptStrings and sized by countDa in the static block; a()
 * decodes and decrypts one entry on demand.
 */
private static String[] encryptedStrings;
private static int maskCs;
/**
 * Length of the usage-argument array built in onCommand for non-player senders. It must be greater
 * than zeroAt, or the store into that array throws.
 */
private static int pooledArgCount = (((1024>>>74)|(1024<<(~74+1)))&(~0)); private static int indexBn;
private static int maskCp;
private static int sizeBa;
private static long keyAy;
private static int countBf;
private static long keyBy;
private static int maskBl;
private static int indexCc;
private static long keyCj;
private static long keyBe;
private static long keyCy;
private static int zeroAu;
private static int maskBo;
private static long keyBc;
private static int indexBj;
private static long keyCo;
/**
 * Cache of plain text, indexed like encryptedStrings; a null slot means not decrypted yet. It is
 * sized by sizeCz, so every index passed to a() must be below that size.
 */
private static String[] decryptedStrings;
private static int maskCg;
private static long keyAw;

static {
    // Each value comes from a literal by bit reversal or by a shift pair. Java uses only the low
    // five bits of an int shift distance and the low six of a long one, so large or negative
    // distances still give a defined result. ~n+1 equals -n in two's complement, so (x<<(~74+1))
    // is the same as (x<<-74), and both shift forms are a right rotation.
    zeroAt = Integer.reverse(0);
    zeroAu = (((0>>>85)|(0<<-85)));;
    maskAv = (((-1>>>89)|(-1<<-89)));;
    keyAw = Long.reverse(599704962796714535L);
    shiftAx = (((4>>>194)|(4<<(~194+1))));;
    keyAy = Long.reverse(-985562106037700057L);
    keyAz = Long.reverse(-432345564227567616L);
    sizeBa = Integer.reverse(1073741824);
    maskBb = Integer.reverse(-1);
    keyBc = Long.reverse(599704962796714535L);
    shiftBd = (((805306368>>>188)|(805306368<<-188)));;
    keyBe = Long.reverse(599704962796714535L);
    countBf = Integer.reverse(0);
    countBg = Integer.reverse(0);
    countBh = Integer.reverse(0);
    indexBi = (((0>>>38)|(0<<(~38+1))));;
    indexBj = Integer.reverse(0);
    flagBk = Integer.reverse(-2147483648);
    maskBl = (((-2147483648>>>95)|(-2147483648<<-95)));;
    sizeBm = (((131072>>>17)|(131072<<(~17+1))));;
    indexBn = Integer.reverse(0);
    maskBo = Integer.reverse(-2147483648);
    indexBp = Integer.reverse(0);
    indexBq = (((0>>>82)|(0<<-82)));;
    shiftBr = (((2097152>>>51)|(2097152<<-51)));;
    keyBs = Long.reverse(599704962796714535L);
    sizeBt = (((10485760>>>53)|(10485760<<-53)))&(~0);
    keyBu = Long.reverse(-985562106037700057L);
    keyBv = Long.reverse(-432345564227567616L);
    flagBw = Integer.reverse(1610612736);
    keyBx = Long.reverse(-985562106037700057L);
    keyBy = Long.reverse(-432345564227567616L);
    indexBz = Integer.reverse(0);
    sizeCa = (((1073741824>>>190)|(1073741824<<(~190+1))))&(~0);
    indexCb = Integer.reverse(0);
    indexCc = (((0>>>62)|(0<<-62)))&(~0);
    maskCd = Integer.reverse(-536870912);
    maskCe = Integer.reverse(-1);
    keyCf = Long.reverse(599704962796714535L);
    maskCg = (((32768>>>76)|(32768<<-76)))&(~0);
    keyCh = Long.reverse(599704962796714535L);
    flagCi = Integer.reverse(-1879048192);
    keyCj = Long.reverse(-985562106037700057L);
    keyCk = Long.reverse(-432345564227567616L);
    indexCl = Integer.reverse(0);
    shiftCm = (((80>>>99)|(80<<-99)));;
    maskCn = (((-1>>>77)|(-1<<(~77+1))))&(~0);
    keyCo = Long.reverse(599704962796714535L);
    maskCp = Integer.reverse(-805306368);
    keyCq = Long.reverse(-985562106037700057L);
    keyCr = Long.reverse(-432345564227567616L);
    maskCs = Integer.reverse(805306368);
    maskCt = Integer.reverse(-1);
    keyCu = Long.reverse(599704962796714535L);
    indexCv = (((0>>>210)|(0<<-210)));;
    maskCw = (((13>>>224)|(13<<(~224+1))))&(~0);
    lengthMaskX = (((-1>>>220)|(-1<<-220)))&(~0);
    keyCy = Long.reverse(599704962796714535L);
    sizeCz = (((58720256>>>118)|(58720256<<-118)));;
    countDa = Integer.reverse(1879048192);
    // The tables must be allocated before decryptStrings runs, because it writes into
    // encryptedStrings. Calling it earlier would throw a NullPointerException during class
    // initialization.
    decryptedStrings = new String[sizeCz];
    encryptedStrings = new String[countDa];
    decryptStrings();
}

    /**
     * Initializes a cipher in decrypt mode from a DESKeySpec and then fills encryptedStrings. Any
     * failure, checked or not, is rethrown unchanged through sneakyThrow, so it escapes the static
     * block and the class fails to initialize.
     */
    private static void decryptStrings() {
        try {
            cipherKey = -1990993738978473393L;
            long key = cipherKey ^ 0xf80feac8325081fdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Bytes are taken most significant first. Byte 0 is the top byte, and for i from 1 to
            // 7, shifting left by 8*i and then right by 56 isolates the next byte down. For
            // example, 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stringCount = 1;
            // With stringCount at 1, only slot 0 is visited, so case 0 writes entries 0 to 13 and
            // encryptedStrings needs at least 14 entries. A larger bound would also run cases 1
            // and 2, which overwrite entries written by case 0, and slot 3 matches no case.
            for (int slot = 0; slot < stringCount; ++slot) {
                switch (slot) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 72, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                }
            }
        }
        catch (Throwable x) { throw sneakyThrow(x); }
    }

    /**
     * Passes the alias entry to AbstractCommand, then calls the inherited register() as soon as
     * the base part is built.
     */
    public AuthCommandHandler(AliasEntry entry) {
		super(entry);
		register();
	}

    // Looked up reflectively by the name "a" in linkMethod.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed masks to get the DES key bits. Each index must
        // therefore arrive with the key its entry was encrypted under, or decryption throws or
        // returns wrong text.
        long decodeKey = key ^ 0x5fL ^ 0xf80feac8325081fdL;
        // Only the first call for an index does any crypto work. Later calls return the cached
        // text even if they pass a different key.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) { throw new RuntimeException(StringDecoder7.B("", (byte) 84, 66)); }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decodeKey >>> 56);
            for (int position = 1; position < 8; ++position) keyBytes[position] = (byte) (decodeKey << (position * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8 before
            // caching it.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, found by a fixed
     * name and descriptor and then adapted to the requested type with asType. Its parameters
     * (Lookup, String, MethodType) and Object return match the shape bootstrapType describes. Any
     * lookup failure becomes a RuntimeException whose message includes the requested name and
     * type.
     */
    private static Object linkMethod(MethodHandles.Lookup lookup, String name, MethodType type) {
        try { return new MutableCallSite(lookup.findStatic(AuthCommandHandler.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 48, 66), AuthCommandHandler.class.getClassLoader())).asType(type)); }
        catch (Exception e) { throw new RuntimeException(StringDecoder7.E("", (byte) 48, 69) + name + StringDecoder7.F("", (byte) 48, 70) + type.toString(), e); }
    }

    @Override
    public void onCommand(CommandSender sender, String label, String[] args) {

        // Only a LoginPlayer can log in. Any other sender gets a usage reply: a prefix, then one
        // of two fixed pieces depending on whether arguments were given, then the arguments joined
        // by a separator. With the single argument x the text ends in x; with no arguments the
        // join adds nothing.
        if (!(sender instanceof LoginPlayer)) {
            Object[] usageArgs = new Object[pooledArgCount];
            usageArgs[zeroAt] = linkedString0(zeroAu&maskAv, keyAw)
                    + (args.length > 0 ? linkedString1((((shiftAx))), (((keyAy^keyAz))))
                    : linkedString2((((sizeBa&maskBb))), (((keyBc)))))
                    + String.join(linkedString3((((shiftBd))), (((keyBe)))), args);
            Messenger.sendKey(sender, MessageKeys.hashKey, usageArgs);
            return;
        }

        LoginPlayer player = (LoginPlayer) sender;
        // Per-player context holding the flags, the account, the log sink and the failed-attempt
        // counter that attemptLogin updates.
        CommandContext playerCache = plugin.getContextManager().getContext(player);

        // A flagged account is refused before the argument count is even looked at.
        if (playerCache.getFlags().has(AccountFlags.seedE)) {
            Messenger.sendKey(player, MessageKeys.flagged, new Object[countBf]);
            Messenger.sendEventKey(player, EventKeys.flagged, new Object[countBg]);
            Messenger.sendLevel(player, MessageLevel.failure);
            return;
        }

        // With no password given, the reply goes through sendKeyMapped. The lambda forwards its
        // value p to sendNamed together with the lowercased command label plus a fixed suffix.
        // Locale.ENGLISH keeps the lowercasing independent of the server's default locale.
        if (args.length == 0) {
            LogSink actionResultDetail = playerCache.getLogSink();
            Messenger.sendKeyMapped(player, MessageKeys.enabled,
                    p -> actionResultDetail.sendNamed(p,
                            label.toLowerCase(Locale.ENGLISH) + linkedString4((((maskCw&lengthMaskX))), (((keyCy))))),
                    new Object[countBh]
            );
            return;
        }

        PasswordStore accountManager = plugin.getPasswordStore();

        Account2 acc = playerCache.getAccount();
        // Unregistered accounts stop here, before any password check, so no failed attempt is
        // counted.
        if (!acc.isRegistered()) {
            Messenger.sendKey(player, MessageKeys.notRegistered, new Object[indexBi]);
            Messenger.sendLevel(player, MessageLevel.failure);
            return;
        }
        // An account that is already active is dropped without any reply when Affix.instance
        // reports enabled. Otherwise processing continues to the password check.
        if (acc.isActive() && Affix.instance.isEnabled()) {
            return;
        }

        // indexBj is Integer.reverse(0), which is 0, so only the first argument is read as the
        // password and any further arguments are ignored.
        String rawPassword = args[indexBj];
        if (!accountManager.matches(acc, rawPassword)) {
            attemptLogin(acc, player, playerCache, rawPassword);
            return;
        }
        // On a match, the account, player, context and raw password go to the plugin's login
        // handler. The two boolean arguments are whether flagBk and maskBl are non-zero.
        plugin.getLoginHandler().login(acc, player, playerCache, rawPassword,
                flagBk != 0,
                maskBl != 0
        );
    }

    /**
     * The cast to T is erased at runtime, so the throwable is rethrown exactly as it is, checked
     * or not. The declared RuntimeException return type lets callers write throw sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T { throw (T) throwable; }

    /**
     * Each linkedStringN owns one slot of CallSiteLinker.cells: this one slot 0, slot 1 holds the
     * bootstrap handle, and linkedString1 to linkedString13 use slots 2 to 14. The first call
     * builds a call site of type (int, long) to String and stores it. A LinkageError during
     * linking is stored instead, so every later call rethrows that same error rather than
     * retrying. invokeExact requires the arguments to be exactly int and long.
     */
    private static String linkedString0(int mhsTarget7, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(0); if (csl == null) try { csl = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(0, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget7, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    /**
     * Resolves the bootstrap method once and caches it in slot 1. A reflective failure is turned
     * into the matching LinkageError by failure and cached, so every linkedStringN sees the same
     * outcome.
     */
    private static MethodHandle bootstrapHandle() { CallSiteLinker csl = CallSiteLinker.cells.get(1); if (csl == null) try { csl = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AuthCommandHandler.class, "", bootstrapType()), null); } catch (ReflectiveOperationException e) { csl = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e)); } catch (LinkageError e) { csl = CallSiteLinker.keep(1, null, e); } return (MethodHandle) csl.get(); }

    /**
     * Lookup, name and type in, Object out: the shape that linkMethod has.
     */
    private static MethodType bootstrapType() { Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class}; return MethodType.methodType(Object.class, params); }

    /**
     * (int, long) to String, the type every linkedStringN calls through invokeExact. site rejects
     * a call site whose target has any other type.
     */
    private static MethodType stringType() { Class<?>[] params = {int.class, long.class}; return MethodType.methodType(String.class, params); }

    /**
     * Same caching and call pattern as linkedString0, using slot 2.
     */
    private static String linkedString1(int mhsTarget9, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(2); if (csl == null) try { csl = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(2, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget9, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    private static String linkedString2(int mhsTarget10, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(3); if (csl == null) try { csl = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(3, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget10, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    private static String linkedString3(int mhsTarget11, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(4); if (csl == null) try { csl = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(4, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget11, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    private static String linkedString4(int mhsTarget12, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(5); if (csl == null) try { csl = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(5, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget12, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    private static String linkedString5(int mhsTarget14, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(6); if (csl == null) try { csl = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(6, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget14, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    private static String linkedString6(int mhsTarget16, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(7); if (csl == null) try { csl = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(7, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget16, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    private static String linkedString7(int mhsTarget18, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(8); if (csl == null) try { csl = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(8, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget18, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    private static String linkedString8(int mhsTarget20, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(9); if (csl == null) try { csl = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(9, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget20, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    private static String linkedString9(int mhsTarget22, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(10); if (csl == null) try { csl = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(10, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget22, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    private static String linkedString10(int mhsTarget24, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(11); if (csl == null) try { csl = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(11, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget24, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    private static String linkedString11(int mhsTarget26, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(12); if (csl == null) try { csl = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(12, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget26, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    private static String linkedString12(int mhsTarget28, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(13); if (csl == null) try { csl = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(13, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget28, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    /**
     * Slot 14 is the last index of the 15-cell array; each of the 15 indices is used exactly once
     * in this class.
     */
    private static String linkedString13(int mhsTarget30, long massMask) { CallSiteLinker csl = CallSiteLinker.cells.get(14); if (csl == null) try { csl = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { csl = CallSiteLinker.keep(14, null, e); } try { return (String) ((CallSite) csl.get()).getTarget().invokeExact(mhsTarget30, massMask); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, with one instance
     * per slot in cells.
     */
    private static final class CallSiteLinker {
        final Object value; final LinkageError error; static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(15);
        CallSiteLinker(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet installs only into an empty slot, and the slot is then re-read. When two
         * threads race, both return the instance that won.
         */
        static CallSiteLinker keep(int i, Object value, LinkageError error) { cells.compareAndSet(i, null, new CallSiteLinker(value, error)); return cells.get(i); }
        /**
         * A stored error is thrown on every call, so a failed link stays failed.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Invokes the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals args[2]. Errors pass through unchanged; any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) { try { Object r = bootstrap.invokeWithArguments(args); if (!(r instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) r).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return r; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, invokes it, and
         * passes the result through an identity handle for the class in args[2], which casts or
         * unboxes the result to that type. Failures are wrapped the same way as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        /**
         * Maps reflective exceptions to linkage errors. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError, with the original cause kept.
         */
        static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause(); LinkageError le = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage()); le.initCause(e.getCause() == null ? e : e.getCause()); return le; }
        /**
         * Same unchecked rethrow as sneakyThrow, used for whatever invokeExact throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

	/**
	 * Called only after the password did not match. The wrong-password event runs first, and if
	 * callEvent returns false, nothing is counted, sent or logged.
	 */
	private void attemptLogin(Account2 account,
                              LoginPlayer player,
                              CommandContext playerCache,
                              String rawPassword) {
		// The event arguments carry the player in slot indexBn.
		Object[] eventArgs = new Object[sizeBm];
		eventArgs[indexBn] = player;
		if (!plugin.callEvent(EventEnum.WRONG_PASSWORD_EVENT, eventArgs)) return;
		String name = player.getName();
		String host = player.getHostAddress2();
		// The counter is read, raised by maskBo and stored back before the limit check, so the
		// attempt that reaches the limit is itself counted. With a limit of 3 and a step of 1, the
		// first two failures warn and the third locks.
		int failedCount = playerCache.getInt(AttributeKey2.attempts) + maskBo;
		playerCache.setAttribute(AttributeKey2.attempts, failedCount);
		// Every exit path logs the failed attempt with its own message.
		belowLimit: {
			try {
				// Below the limit, the player is warned and the labeled break jumps past the
				// lockout code to the final log line.
				if(failedCount < Settings.maxAttempts.getInt()) {
					Messenger.sendKey(player, MessageKeys.wrongPassword, new Object[indexBp]);
					Messenger.sendEventKey(player, EventKeys.seedE, new Object[indexBq]);
					Messenger.sendLevel(player, MessageLevel.failure);
					break belowLimit;
				}
				// At or above the limit, the account is locked through the password store. A
				// non-null result is shown with DurationFormatter2.formatSince; null gives the
				// plain locked message.
				Long lastLogin = plugin.getPasswordStore().lockout(account, name, host);
				if (lastLogin != null) {
					Object[] formatArgs = new Object[sizeCa];
					formatArgs[indexCb] = DurationFormatter2.formatSince(lastLogin);
					player.sendMessage(Messenger.formatKey(MessageKeys.lockedFor, player, formatArgs));
				} else {
					player.sendMessage(Messenger.formatKey(MessageKeys.locked, player, new Object[indexCc]));
				}
			} catch (Throwable e) {
				// A failure while warning or locking is logged with the player's name and host,
				// then rethrown unchanged so the caller still sees it.
				Logger2.log(linkedString5((((shiftCm&maskCn))), (((keyCo)))) + name + linkedString6((((maskCp))), (((keyCq^keyCr)))) + host + linkedString7((((maskCs&maskCt))), (((keyCu)))), new Object[indexCv]);
				throw e;
			}
			// Lockout path: it is logged here, and the return keeps the below-limit log line after
			// the block from also being written.
			Logger2.log(linkedString8((((maskCd&maskCe))), (((keyCf)))) + name + linkedString9((((maskCg))), (((keyCh)))) + host + linkedString10((((flagCi))), (((keyCj^keyCk)))), new Object[indexCl]);
			return;
		}
		// Reached only through break belowLimit, that is, for a failure still under the limit.
		Logger2.log(linkedString11((((shiftBr))), (((keyBs)))) + name + linkedString12((((sizeBt))), (((keyBu^keyBv)))) + host + linkedString13((((flagBw))), (((keyBx^keyBy)))), new Object[indexBz]);
	}

}
