/*
 * Implements a console-only command that force-authenticates a registered player who is not yet
 * authenticated, then replies to the sender and writes a log line. Every literal text the command
 * uses is fetched through a linkStringN method, which links a call site once through the bootstrap
 * method and invokes it with an (int, long) pair whose long is XOR-combined from two static seeds.
 * The bootstrap target decrypts a Base64 entry of encryptedStrings with DES and caches the result
 * in decryptedStrings. The static initializer must fill the seeds and both arrays before any
 * instance is built, because the constructor already calls linkString0 and linkString1.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand7
extends AbstractCommand2 {
    private static long decryptKeyC;
    /**
     * Initialized at its declaration, which runs before the static block; Integer.reverse(0) is 0,
     * so the constructor passes index 0.
     */
    private static int initialIntD = Integer.reverse(0);
    private static long longSeedE;
    private static long longSeedF;
    private static int maskG;
    private static long longSeedH;
    private static long longSeedI;
    private static int flagJ;
    private static int sharedIntK;
    private static int sharedIntL;
    private static int sizeM;
    private static int bitMaskN;
    private static int sizeO;
    private static int indexP;
    private static int maskQ;
    private static long longSeedR;
    private static long longSeedS;
    private static int maskT;
    private static long longSeedU;
    private static long longSeedV;
    private static int argIndexW;
    private static int sizeX;
    private static int sizeY;
    private static int indexZ;
    private static int sizeAa;
    private static int indexAb;
    private static int flagAc;
    private static int maskAd;
    private static int shiftAe;
    private static long longSeedAf;
    private static long longSeedAg;
    private static int shiftAh;
    private static long longSeedAi;
    private static int maskAj;
    private static long longSeedAk;
    private static long longSeedAl;
    private static int intAm;
    private static long longSeedAn;
    private static long longSeedAo;
    private static int maskAp;
    private static long longSeedAq;
    /**
     * Both counts come from Integer.reverse(0x90000000), which moves bits 31 and 28 to bits 0 and
     * 3, giving 9 slots, matching indices 0 through 8 filled by initEncryptedStrings.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * A null slot means the string at that index has not been decrypted yet; a() fills each slot
     * on first use and returns the cached value afterwards.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    /**
     * The two booleans are flagJ = Integer.reverse(Integer.MIN_VALUE) = 1, so true, and sharedIntK
     * = 0, so false; the array has length sharedIntL = 0.
     */
    public LoginCommand7(PluginInstance login) {
        super(login, LoginCommand7.linkString0(initialIntD, longSeedE ^ longSeedF), LoginCommand7.linkString1(maskG, longSeedH ^ longSeedI), flagJ != 0, sharedIntK != 0, new String[sharedIntL]);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Any sender that is a LoginPlayer is rejected with an empty argument array (sizeM is 0),
        // so only non-player senders reach the rest.
        if (sender instanceof LoginPlayer) {
            LoginMessages.send(sender, MessageKeys.CONSOLE_ONLY, new Object[sizeM]);
            return;
        }
        // bitMaskN is Integer.reverse(0x40000000), which moves bit 30 to bit 1, giving 2, so
        // exactly two arguments are required; one or three yields the usage message.
        if (args.length != bitMaskN) {
            MessageKeys messageKey = MessageKeys.COMMAND_USAGE;
            Object[] arrobject = new Object[sizeO];
            // sizeO rotates 128 right by 231 mod 32 = 7, giving 1, so the usage array has one slot
            // at indexP = 0, holding the lower-cased command name wrapped by two looked-up
            // strings.
            arrobject[indexP] = new StringBuilder().append(LoginCommand7.linkString2(maskQ, longSeedR ^ longSeedS)).append(this.getName().toLowerCase(Locale.ENGLISH)).append(LoginCommand7.linkString3(maskT, longSeedU ^ longSeedV)).toString();
            LoginMessages.send(sender, messageKey, arrobject);
            return;
        }
        // argIndexW is Integer.reverse(Integer.MIN_VALUE) = 1, so the second argument names the
        // target player; a null result from the provider ends the command.
        LoginPlayer loginPlayer = plugin.getPlayerProvider().getPlayer(args[argIndexW]);
        if (loginPlayer == null) {
            LoginMessages.send(sender, MessageKeys.PLAYER_NOT_FOUND, new Object[sizeX]);
            return;
        }
        CommandRegistry playerCache = plugin.getPlayerCache();
        // The cache entry is required rather than optional here, and its database entry drives
        // both the registration check and the later authenticate call.
        PlayerEntry cachedPlayer = playerCache.requireEntry(loginPlayer);
        LoadCallback databaseEntry = cachedPlayer.getDatabaseEntry();
        // Order matters: registration is checked before authentication state, so an unregistered
        // player always gets the not-registered message with their name in slot indexZ = 0.
        if (!databaseEntry.isRegistered()) {
            MessageKeys messageKey = MessageKeys.PLAYER_NOT_REGISTERED;
            Object[] arrobject = new Object[sizeY];
            arrobject[indexZ] = loginPlayer.getName();
            LoginMessages.send(sender, messageKey, arrobject);
            return;
        }
        // Authenticating twice is refused; the player's name fills slot indexAb = 0 of a one-slot
        // array (sizeAa = 1).
        if (playerCache.isAuthenticated(loginPlayer)) {
            MessageKeys messageKey = MessageKeys.PLAYER_ALREADY_AUTHENTICATED;
            Object[] arrobject = new Object[sizeAa];
            arrobject[indexAb] = loginPlayer.getName();
            LoginMessages.send(sender, messageKey, arrobject);
            return;
        }
        // flagAc rotates 1 by 0 bits and maskAd rotates 4194304 right by 150 mod 32 = 22, so both
        // are 1 and both booleans passed are true.
        plugin.getAuthManager().authenticate(databaseEntry, loginPlayer, flagAc != 0, maskAd != 0);
        String string = databaseEntry.getUsername();
        // The sender sees the database username between two looked-up strings, while the log line
        // also names the sender, so the log records who issued it.
        sender.sendMessage(new StringBuilder().append(LoginCommand7.linkString4(shiftAe, longSeedAf ^ longSeedAg)).append(string).append(LoginCommand7.linkString5(shiftAh, longSeedAi)).toString());
        ErrorLogger.log(new StringBuilder().append(LoginCommand7.linkString6(maskAj, longSeedAk ^ longSeedAl)).append(string).append(LoginCommand7.linkString7(intAm, longSeedAn ^ longSeedAo)).append(sender.getName()).append(LoginCommand7.linkString8(maskAp, longSeedAq)).toString());
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is folded with two fixed constants before use, so the callers' seed
        // pairs and this mask together determine the DES key.
        key = key ^ 0x13L ^ 0xef9d5e8c5f279400L;
        // Decryption, including cipher setup, happens only on a cache miss; later calls with the
        // same index return the stored string without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException((String)StringDecoder7.B("", (byte)93, 66));
            }
            // The 8 key bytes are the folded long in big-endian order: byte 0 is the top 8 bits,
            // and byte i is bits 63-8i down to 56-8i, so 0x0102030405060708 gives bytes 01 through
            // 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same key and
            // ciphertext always decrypt to the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and read as
            // UTF-8 before being cached in the same index.
            LoginCommand7.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static {
        // Each seed pair is later XORed at its call site, such as longSeedE ^ longSeedF for the
        // constructor's first string; changing one member of a pair changes the key that a()
        // receives.
        longSeedE = Long.reverse(5492096098574346549L);
        longSeedF = Long.reverse(-4035225266123964416L);
        maskG = Integer.reverse(-2147483648);
        longSeedH = Long.reverse(5492096098574346549L);
        longSeedI = Long.reverse(-4035225266123964416L);
        flagJ = Integer.reverse(-2147483648);
        sharedIntK = Integer.reverse(0);
        sharedIntL = Integer.reverse(0);
        sizeM = Integer.reverse(0);
        bitMaskN = Integer.reverse(1073741824);
        // Expressions of the form x >>> n | x << -n are Integer.rotateRight(x, n); with n = 231
        // the shift is 231 mod 32 = 7, so 128 becomes 1 and the left part overflows to 0.
        sizeO = (128 >>> 231 | 128 << ~231 + 1) & ~0;
        indexP = (0 >>> 145 | 0 << ~145 + 1) & ~0;
        maskQ = Integer.reverse(1073741824);
        longSeedR = Long.reverse(5492096098574346549L);
        longSeedS = Long.reverse(-4035225266123964416L);
        maskT = Integer.reverse(-1073741824);
        longSeedU = Long.reverse(5492096098574346549L);
        longSeedV = Long.reverse(-4035225266123964416L);
        argIndexW = Integer.reverse(-2147483648);
        sizeX = (0 >>> 129 | 0 << -129) & ~0;
        sizeY = Integer.reverse(-2147483648);
        indexZ = (0 >>> 44 | 0 << ~44 + 1) & ~0;
        sizeAa = Integer.reverse(-2147483648);
        indexAb = (0 >>> 177 | 0 << -177) & ~0;
        flagAc = (1 >>> 0 | 1 << ~0 + 1) & ~0;
        maskAd = 4194304 >>> 150 | 4194304 << -150;
        shiftAe = Integer.reverse(536870912);
        longSeedAf = Long.reverse(5492096098574346549L);
        longSeedAg = Long.reverse(-4035225266123964416L);
        // Rotating 10 right by 1 gives 5 from the right shift and 0x00000000 from bit 0 moved to
        // bit 31 being clear, so shiftAh is 5.
        shiftAh = 10 >>> 1 | 10 << -1;
        longSeedAi = Long.reverse(-8919422709011240651L);
        maskAj = (24576 >>> 12 | 24576 << ~12 + 1) & ~0;
        longSeedAk = Long.reverse(5492096098574346549L);
        longSeedAl = Long.reverse(-4035225266123964416L);
        intAm = Integer.reverse(-536870912);
        longSeedAn = Long.reverse(5492096098574346549L);
        longSeedAo = Long.reverse(-4035225266123964416L);
        maskAp = (524288 >>> 16 | 524288 << ~16 + 1) & ~0;
        longSeedAq = Long.reverse(-8919422709011240651L);
        decryptedCount = Integer.reverse(-1879048192);
        encryptedCount = Integer.reverse(-1879048192);
        // The arrays must exist before initEncryptedStrings runs, because it writes straight into
        // encryptedStrings by index.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        LoginCommand7.initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            decryptKeyC = -6010990737047688142L;
            // The key bytes are derived the same way as in a(), minus its extra 0x13 fold.
            long l = decryptKeyC ^ 0xef9d5e8c5f279400L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The loop bound n is 1, so only i = 0 executes, and case 0 fills all nine slots 0
            // through 8.
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        LoginCommand7.encryptedStrings[0] = StringDecoder7.E("", (byte)18, 69);
                        LoginCommand7.encryptedStrings[1] = StringDecoder7.A("", (byte)18, 65);
                        LoginCommand7.encryptedStrings[2] = StringDecoder7.D("", (byte)18, 68);
                        LoginCommand7.encryptedStrings[3] = StringDecoder7.C("", (byte)18, 67);
                        LoginCommand7.encryptedStrings[4] = StringDecoder7.B("", (byte)18, 66);
                        LoginCommand7.encryptedStrings[5] = StringDecoder7.E("", (byte)18, 69);
                        LoginCommand7.encryptedStrings[6] = StringDecoder7.E("", (byte)18, 69);
                        LoginCommand7.encryptedStrings[7] = StringDecoder7.B("", (byte)18, 66);
                        LoginCommand7.encryptedStrings[8] = StringDecoder7.A("", (byte)18, 65);
                        break;
                    }
                    case 1: {
                        LoginCommand7.encryptedStrings[0] = StringDecoder7.F("", (byte)18, 70);
                        LoginCommand7.encryptedStrings[1] = StringDecoder7.C("", (byte)18, 67);
                        LoginCommand7.encryptedStrings[2] = StringDecoder7.D("", (byte)18, 68);
                        LoginCommand7.encryptedStrings[3] = StringDecoder7.F("", (byte)18, 70);
                        LoginCommand7.encryptedStrings[4] = StringDecoder7.D("", (byte)18, 68);
                        LoginCommand7.encryptedStrings[5] = StringDecoder7.D("", (byte)18, 68);
                        LoginCommand7.encryptedStrings[6] = StringDecoder7.F("", (byte)18, 70);
                        LoginCommand7.encryptedStrings[7] = StringDecoder7.C("", (byte)18, 67);
                        LoginCommand7.encryptedStrings[8] = StringDecoder7.F("", (byte)18, 70);
                        break;
                    }
                    case 2: {
                        LoginCommand7.encryptedStrings[0] = StringDecoder7.F("", (byte)18, 70);
                        break;
                    }
                    case 4: {
                        LoginCommand7.encryptedStrings[0] = StringDecoder7.A("", (byte)18, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure during class initialization is rethrown unchanged, which surfaces as an
            // ExceptionInInitializerError for the class.
            throw LoginCommand7.rethrowUnchecked(throwable);
        }
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class adapted with asType
     * to the requested (int, long)String type; CallSiteLinker.link then checks that this type
     * matches exactly.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target's own descriptor is parsed against this class's loader, and asType
            // converts it to the caller's type, failing if the two are not convertible.
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(LoginCommand7.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString((String)StringDecoder7.C("", (byte)120, 67), LoginCommand7.class.getClassLoader())).asType(type));
            return callSite;
        }
        catch (Exception exception) {
            // The wrapped exception carries the requested name and type text so a failed link can
            // be traced to its call site.
            throw new RuntimeException((String)new StringBuilder().append((String)StringDecoder7.E("", (byte)120, 69)).append(name).append((String)StringDecoder7.F("", (byte)120, 70)).append(type.toString()).toString(), exception);
        }
    }

    /**
     * Generic erasure lets a checked Throwable pass through as if unchecked; the declared
     * RuntimeException return lets callers write throw, though the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 caches this site's call site; after the first call each use only reads the cell and
     * invokes its target.
     */
    private static String linkString0(int argIndex0, long argSeed1) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                // Linking goes through linkHandle, which shares slot 1 across all nine string
                // methods, so the bootstrap handle is looked up at most once per successful
                // lookup.
                link = CallSiteLinker.retain(0, CallSiteLinker.link(LoginCommand7.linkHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                // A LinkageError is cached, not retried, so every later call on this site rethrows
                // the same error from get().
                link = CallSiteLinker.retain(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which link
            // already verified against stringSiteType.
            return (String)((CallSite)link.get()).getTarget().invokeExact(argIndex0, argSeed1);
        }
        catch (Throwable t) {
            // Errors from the target, including checked exceptions thrown by a(), pass to the
            // caller unchanged.
            throw CallSiteLinker.rethrowAs(t);
        }
    }

    /**
     * A failed lookup is stored as a LinkageError in slot 1, so every string site linked
     * afterwards fails with it too.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.retain(1, (MethodHandle)MethodHandles.lookup().findStatic(LoginCommand7.class, "", LoginCommand7.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective exceptions are converted by toError into the matching LinkageError
                // subclass before caching.
                link = CallSiteLinker.retain(1, null, CallSiteLinker.toError(e));
            }
            catch (LinkageError e) {
                link = CallSiteLinker.retain(1, null, e);
            }
        }
        return (MethodHandle)link.get();
    }

    /**
     * Matches the standard bootstrap shape of a Lookup, a name and a MethodType returning Object,
     * which is the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Every string site has this (int, long)String type, both when linking and when checking the
     * linked target.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same linking pattern as linkString0, cached in slot 2; used for the constructor's second
     * string.
     */
    private static String linkString1(int argIndex0, long argSeed1) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.retain(2, CallSiteLinker.link(LoginCommand7.linkHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinker.retain(2, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(argIndex0, argSeed1);
        }
        catch (Throwable t) {
            throw CallSiteLinker.rethrowAs(t);
        }
    }

    /**
     * Cached in slot 3; supplies the text placed before the command name in the usage message.
     */
    private static String linkString2(int argIndex0, long argSeed1) {
        CallSiteLinker link = CallSiteLinker.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinker.retain(3, CallSiteLinker.link(LoginCommand7.linkHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinker.retain(3, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(argIndex0, argSeed1);
        }
        catch (Throwable t) {
            throw CallSiteLinker.rethrowAs(t);
        }
    }

    /**
     * Cached in slot 4; supplies the text placed after the command name in the usage message.
     */
    private static String linkString3(int argIndex0, long argSeed1) {
        CallSiteLinker link = CallSiteLinker.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinker.retain(4, CallSiteLinker.link(LoginCommand7.linkHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinker.retain(4, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(argIndex0, argSeed1);
        }
        catch (Throwable t) {
            throw CallSiteLinker.rethrowAs(t);
        }
    }

    /**
     * Cached in slot 5; supplies the text before the username in the reply to the sender.
     */
    private static String linkString4(int argIndex0, long argSeed1) {
        CallSiteLinker link = CallSiteLinker.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinker.retain(5, CallSiteLinker.link(LoginCommand7.linkHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinker.retain(5, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(argIndex0, argSeed1);
        }
        catch (Throwable t) {
            throw CallSiteLinker.rethrowAs(t);
        }
    }

    /**
     * Cached in slot 6; supplies the text after the username in the reply, called with a single
     * seed instead of a pair.
     */
    private static String linkString5(int argIndex0, long argSeed1) {
        CallSiteLinker link = CallSiteLinker.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinker.retain(6, CallSiteLinker.link(LoginCommand7.linkHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinker.retain(6, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(argIndex0, argSeed1);
        }
        catch (Throwable t) {
            throw CallSiteLinker.rethrowAs(t);
        }
    }

    /**
     * Cached in slot 7; opens the log line before the username.
     */
    private static String linkString6(int argIndex0, long argSeed1) {
        CallSiteLinker link = CallSiteLinker.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinker.retain(7, CallSiteLinker.link(LoginCommand7.linkHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinker.retain(7, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(argIndex0, argSeed1);
        }
        catch (Throwable t) {
            throw CallSiteLinker.rethrowAs(t);
        }
    }

    /**
     * Cached in slot 8; sits between the username and the sender's name in the log line.
     */
    private static String linkString7(int argIndex0, long argSeed1) {
        CallSiteLinker link = CallSiteLinker.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinker.retain(8, CallSiteLinker.link(LoginCommand7.linkHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinker.retain(8, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(argIndex0, argSeed1);
        }
        catch (Throwable t) {
            throw CallSiteLinker.rethrowAs(t);
        }
    }

    /**
     * Cached in slot 9; ends the log line, called with a single seed.
     */
    private static String linkString8(int argIndex0, long argSeed1) {
        CallSiteLinker link = CallSiteLinker.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinker.retain(9, CallSiteLinker.link(LoginCommand7.linkHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinker.retain(9, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(argIndex0, argSeed1);
        }
        catch (Throwable t) {
            throw CallSiteLinker.rethrowAs(t);
        }
    }

    // Caches, per slot, either a linked value or the error raised while linking it.
    private static final class CallSiteLinker {
        /**
         * Ten slots: slot 1 holds the bootstrap handle and slots 0 and 2 through 9 hold the nine
         * string call sites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static CallSiteLinker retain(int id, Object v, LinkageError e) {
            // Only the first writer for a slot wins; a racing thread that also linked gets the
            // stored cell back, so all threads use one value or one error.
            cells.compareAndSet(id, null, new CallSiteLinker(v, e));
            return cells.get(id);
        }

        /**
         * Exactly one of value and error is non-null in the cells created here, so this either
         * returns the linked value or rethrows the cached error.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Mirrors bootstrap-method linking: Errors pass through, any other Throwable becomes a
         * BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object ... args) {
            try {
                Object ret = bootstrap.invokeWithArguments(args);
                if (!(ret instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so a call site with any other target type
                // is rejected with WrongMethodTypeException.
                if (!((CallSite)ret).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return ret;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Produces a constant by invoking a bootstrap handle whose first parameter must be a
         * Lookup and which takes at least two arguments.
         */
        static Object constantValue(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] casts the bootstrap result to that
                // type, failing with ClassCastException if it does not fit.
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * An existing LinkageError cause is returned as is; otherwise a new error is chosen by
         * exception type, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError toError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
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
            // The new error's cause is the original's cause when present, else the reflective
            // exception itself, so the stack of the real failure is kept.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, kept inside this helper for the string
         * sites.
         */
        static <T extends Throwable> RuntimeException rethrowAs(Throwable t) throws T {
            throw (T) t;
        }
    }

}
