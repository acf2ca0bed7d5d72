/*
 * Adds a signed skin property to a player's profile during Paper's asynchronous pre-login when the
 * login is still allowed and a pending PremiumCache entry has the same name. The player profile is
 * fetched through a Method found by reflection, and the property value and signature come from
 * that entry's SignedProperty. The method name, the kick message and the property name are held as
 * Base64 DES ciphertexts. They are decrypted on demand through call sites that are linked lazily
 * and kept in a shared atomic array. The static initializer has to run in a fixed order: constants
 * first, then the derived fields, then the ciphertext table, then the method lookup, which needs
 * that table.
 */
package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class SkinLoginListener implements BukkitListenerRegistrar {
    static int cipherShiftB;
    static int messageCodeKey;
    static long profileNameKeyA;
    static long profileNameKeyB;
    static int cipherMaskB;
    static long skinTextureKey;
    static int stringCount;
    static int cipherMaskA;
    static int cipherShiftA;
    static long profileKeyC;
    static int cipherMaskC;
    static int zeroArgCount;
    static int profileNameMask;
    /**
     * Filled by initConstants before any other static field is derived; every index read elsewhere
     * in the class depends on it.
     */
    static int[] constants;
    /**
     * Plaintext cache indexed by string id and sized stringCount; a null slot means decryptString
     * has not yet decrypted that id.
     */
    static String[] decryptedStrings;
    /**
     * Base64 ciphertexts sized cipherMaskA, written only by initEncryptedStrings and read by
     * decryptString with the same index.
     */
    static String[] encryptedStrings;
    static long cipherKeyLong;
    /**
     * Resolved once during class initialization; findMethodOrNull may leave it null, and the
     * handler then disallows the login instead of calling it.
     */
    static final Method getPlayerProfileMethod;

    static {
        // Must come first because every assignment below reads the constants array.
        initConstants();
        messageCodeKey = Integer.reverse(constants[0]);
        profileNameKeyA = Long.reverse(6446892157731406083L);
        profileNameKeyB = Long.reverse(8070450532247928832L);
        zeroArgCount = Integer.reverse(constants[0]);
        profileNameMask = Integer.reverse(Integer.MIN_VALUE);
        cipherMaskB = Integer.reverse(constants[1]);
        skinTextureKey = Long.reverse(2988127643910865155L);
        // Shifting right by n and left by -n is a 32-bit rotate, since Java uses only the low five
        // bits of an int shift distance; this equals Integer.rotateRight(constants[2],
        // constants[3]).
        stringCount = constants[2] >>> constants[3]
                | constants[2] << -constants[3];
        // Same rotate as above, then masked with constants[1].
        cipherMaskA = (constants[4] >>> constants[5]
                | constants[4] << -constants[5])
                & constants[1];
        cipherShiftA = Integer.reverse(constants[6]);
        cipherMaskC = (constants[1] >>> constants[7]
                | constants[1] << -constants[7])
                & constants[1];
        profileKeyC = Long.reverse(2988127643910865155L);
        // Used as the length of the parameter-type array passed to the lookup, so it sets how many
        // parameters the found method must declare.
        cipherShiftB = constants[0] >>> constants[8]
                | constants[0] << (constants[8] ^ constants[1]) + constants[9];
        // Both tables must exist before initEncryptedStrings writes into them and before the
        // lookup below decrypts its method name.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[cipherMaskA];
        initEncryptedStrings();
        // The method name is decrypted through linkDecrypt, so this line depends on
        // initEncryptedStrings having already run.
        getPlayerProfileMethod = ReflectionHelper.findMethodOrNull(
                AsyncPlayerPreLoginEvent.class, linkDecrypt(cipherShiftA & cipherMaskC, profileKeyC), new Class[cipherShiftB]);
    }

    /**
     * HIGHEST runs after lower-priority listeners, so a rejection made by one of them is already
     * visible to the result check below.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        // Logins already rejected by another listener are left unchanged.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        if (getPlayerProfileMethod == null) {
            // Kicks with the decrypted message followed by the event class name, since the profile
            // cannot be reached without the method.
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, linkKickReason(messageCodeKey, profileNameKeyA ^ profileNameKeyB) + AsyncPlayerPreLoginEvent.class.getCanonicalName());
            return;
        }
        // The first entry whose name matches exactly (case-sensitive equals) ends the handler at
        // the return below, whether or not that entry carries a property.
        for (ResourceEntry entry : PremiumCache.getPending().values()) {
            if (!entry.getName().equals(event.getName())) continue;
            SignedProperty profile = entry.getHandler();
            // An entry with a null handler ends the loop with no change to the profile.
            if (profile != null) {
                try {
                    // zeroArgCount is the reverse of constants[0], which is 0, so the reflective
                    // call gets an empty argument array.
                    PlayerProfile paperProfile = (PlayerProfile)getPlayerProfileMethod.invoke((Object)event, new Object[zeroArgCount]);
                    // Paper's ProfileProperty takes name, value and signature, so first is stored
                    // as the value and second as the signature; setProperty replaces any property
                    // of the same name.
                    paperProfile.setProperty(new ProfileProperty(linkPropertyName(profileNameMask & cipherMaskB, skinTextureKey), profile.first, profile.second));
                }
                catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    if (StringDecoder7.E("\u054b\u054c", (byte)111, 69).length() != StringDecoder7.D("\u0522\u0523", (byte)111, 68).length()) {
                        return;
                    }
                    return;
                }
                if (-StringDecoder7.F("\u054b\u054c\u054d", (byte)111, 70).length() > 0) {
                    return;
                }
            }
            return;
        }
    }

    /**
     * Some values are plain arithmetic and some are lengths of decoded strings. For example,
     * constants[0] = 0x28 & ~0x28 = 0, constants[10] = 0x3a ^ 0x32 = 8, and constants[11] = 0x23 ^
     * 0x1b = 56.
     */
    static void initConstants() {
        SkinLoginListener.constants = new int[13];
        SkinLoginListener.constants[0] = (0x4c ^ 0x64) & ~(0x39 ^ 0x11);
        SkinLoginListener.constants[1] = -StringDecoder7.D("\u0492", (byte)63, 68).length();
        SkinLoginListener.constants[2] = 34 + 49 - -66 + 63 ^ 31 + 145 - 36 + 40;
        SkinLoginListener.constants[3] = 194 + 76 - 137 + 64;
        SkinLoginListener.constants[4] = ~0x831 & 0x3831;
        SkinLoginListener.constants[5] = 0x34 ^ 0x38;
        SkinLoginListener.constants[6] = ~0x7f77 & 0x40007f77;
        SkinLoginListener.constants[7] = 179 + 85 - 145 + 119;
        SkinLoginListener.constants[8] = 1 + 126 - 126 + 163 + (106 + 132 - 103 + 97) - (24 + 39 - -63 + 117) + (0xf5 ^ 0xac);
        SkinLoginListener.constants[9] = StringDecoder7.F("\u051b", (byte)63, 70).length();
        SkinLoginListener.constants[10] = 0x3a ^ 0x32;
        SkinLoginListener.constants[11] = 0x23 ^ 0x1b;
        SkinLoginListener.constants[12] = StringDecoder7.D("\u0492\u0493", (byte)63, 68).length();
    }

    // Fills the table of encrypted strings; the DES key is derived from cipherKeyLong.
    static void initEncryptedStrings() {
        try {
            // Both this method and decryptString XOR with the same 64-bit constant, so their key
            // derivations must stay in step.
            SkinLoginListener.cipherKeyLong = -4575468770013745510L;
            long key = SkinLoginListener.cipherKeyLong ^ 0x1c63480179d6fc55L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u0402\u0404\u0413\u03f0\u0405\u0405\u0407\u03f4\u0416\u0412\u040b\u041c\u03ff\u041b\u042d\u0431\u0432\u0438\u043e\u0438", (byte)3, 67));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0503\u0505\u0514", (byte)3, 70));
            // With length 8 and shift 56, byte 0 is the top byte of key. Each later byte i shifts
            // key left by i*8 and takes the top byte, so i=1 yields bits 55..48, and the bytes
            // come out most significant first.
            byte[] keyBytes = new byte[SkinLoginListener.constants[10]];
            keyBytes[SkinLoginListener.constants[0]] = (byte)(key >>> SkinLoginListener.constants[11]);
            for (int i = SkinLoginListener.constants[9]; i < SkinLoginListener.constants[10]; ++i) {
                keyBytes[i] = (byte)(key << i * SkinLoginListener.constants[10] >>> SkinLoginListener.constants[11]);
                if (StringDecoder7.B("\u00a5", (byte)3, 66).length() < -StringDecoder7.C("\u03de", (byte)3, 67).length()) {
                    return;
                }
            }
            // The IV is constants[10] zero bytes, and the cipher mode is taken from constants[12].
            cipher.init(SkinLoginListener.constants[12], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[SkinLoginListener.constants[10]]));
            int count = SkinLoginListener.constants[9];
            // Each case writes fixed slots, so a later iteration overwrites slots written earlier;
            // the last case reached decides what the table holds.
            for (int i = SkinLoginListener.constants[0]; i < count; ++i) {
                switch (i) {
                    case 0: {
                        SkinLoginListener.encryptedStrings[SkinLoginListener.constants[0]] = StringDecoder7.A("\u00e7\u00e9\u00dc\u00ec\u00f5\u00b9\u00f6\u00bd\u00f7\u00fb\u0100\u00e0\u0107\u00d5\u00dc\u00fa\u00c0\u00dc\u0108\u00e2\u00df\u010a\u00fd\u00d2\u00e1\u0105\u00d2\u00d4\u00cc\u00e4\u0116\u00f7\u0112\u00dc\u011b\u0100\u00e1\u00fd\u010f\u00fc\u0104\u00fb\u00f8\u00e7\u0106\u0100\u0114\u00df\u010c\u0109\u011c\u00f1\u00e9\u011b\u0134\u00fd\u011f\u012d\u0110\u0134\u012f\u010f\u0113\u0112", (byte)3, 65);
                        SkinLoginListener.encryptedStrings[SkinLoginListener.constants[9]] = StringDecoder7.C("\u03f5\u0437\u041a\u0413\u040a\u0435\u042b\u043d\u042c\u0437\u040e\u043a\u040f\u0438\u0445\u043e\u0433\u03ff\u0426\u042b\u041c\u0414\u0411\u0412", (byte)3, 67);
                        SkinLoginListener.encryptedStrings[SkinLoginListener.constants[12]] = StringDecoder7.B("\u00b6\u00ca\u00bb\u00f8\u00f5\u00bf\u00fb\u00d6\u00d3\u00e1\u00d6\u00fc\u00d9\u00da\u00f4\u00e8\u0105\u00d9\u00ec\u00c9\u00e6\u00ff\u0108\u00ee\u010e\u00d7\u0100\u0105\u0112\u010f\u00e6\u0105", (byte)3, 66);
                        if (StringDecoder7.E("\u04df", (byte)3, 69).length() >= StringDecoder7.E("\u04df\u04e0", (byte)3, 69).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        SkinLoginListener.encryptedStrings[SkinLoginListener.constants[0]] = StringDecoder7.E("\u0521\u0523\u0516\u0526\u052f\u04f3\u0530\u04f7\u0531\u0535\u053a\u051a\u0541\u050f\u0516\u0534\u04fa\u0516\u0542\u051c\u0519\u0544\u0537\u050c\u051b\u053f\u050c\u050e\u0506\u051e\u0550\u0531\u054c\u0516\u0555\u053a\u051b\u0537\u0549\u0536\u053e\u0535\u0532\u0521\u0540\u053a\u054e\u0519\u0546\u0543\u0556\u052b\u0523\u0559\u0541\u0537\u056f\u0542\u0543\u053f\u0574\u054c\u0562\u0563\u0566\u0543\u0545\u0568\u056f\u0568\u056e\u053c\u053d\u057b\u0552\u0547", (byte)3, 69);
                        SkinLoginListener.encryptedStrings[SkinLoginListener.constants[9]] = StringDecoder7.B("\u00bc\u00fe\u00e1\u00da\u00d1\u00fc\u00f2\u0104\u00f3\u00fe\u00d7\u00fb\u00f7\u00bd\u00f6\u0109\u00e8\u0109\u00fd\u00e2\u00ea\u0101\u00d8\u00d9", (byte)3, 66);
                        SkinLoginListener.encryptedStrings[SkinLoginListener.constants[12]] = StringDecoder7.A("\u00b6\u00ca\u00bb\u00f8\u00f5\u00bf\u00fb\u00d6\u00d3\u00e1\u00d6\u00fc\u00d9\u00da\u00f4\u00e8\u0105\u00d9\u00ec\u00c9\u00e6\u00ff\u0102\u0112\u00df\u0101\u00e2\u00fa\u0102\u010d\u00e6\u00fc", (byte)3, 65);
                        if ((0xf ^ 0xb) == StringDecoder7.C("\u03de\u03df", (byte)3, 67).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        SkinLoginListener.encryptedStrings[SkinLoginListener.constants[0]] = StringDecoder7.D("\u0428\u03f3\u0415\u0414\u040f\u0431\u0405\u0437\u03f1\u03fe\u0409\u0420\u0418\u03fc\u043e\u0444\u0431\u0443\u03ff\u0426\u0406\u0424\u0411\u0412", (byte)3, 68);
                        if (-(0xc3 ^ 0xc6) >= 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        SkinLoginListener.encryptedStrings[SkinLoginListener.constants[0]] = StringDecoder7.C("\u042f\u040c\u042e\u043a\u0437\u03f4\u043c\u0431\u0417\u03f6\u043b\u0412\u042f\u0404\u0413\u0425\u043c\u0427\u042a\u043f\u0403\u043a\u0411\u0412", (byte)3, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                if (StringDecoder7.C("\u03de", (byte)3, 67).length() > StringDecoder7.B("\u00a5", (byte)3, 66).length()) {
                    return;
                }
            }
            if (StringDecoder7.A("\u00a5", (byte)3, 65).length() == ((0x35 ^ 0x27) & ~(0xb2 ^ 0xa0))) {
                return;
            }
        }
        catch (Throwable t) {
            // Rethrows the original throwable unchanged, which lets checked exceptions escape the
            // static initializer; class initialization then fails.
            throw SkinLoginListener.rethrow(t);
        }
    }

    // Bootstrap for the emulated call sites; links them to the string decryption method.
    static Object _912479973(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(SkinLoginListener.class, StringDecoder7.F("\u04fe\u0506\u0506\u050b\u050d\u0506\u050e\u050d\u0509", (byte)21, 70), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f9\u051b\u051d\u04fd\u0521\u0540\u0538\u054e\u053a\u0509\u0547\u053d\u054b\u0545\u050e\u0533\u0555\u0554\u054c\u0552\u054c\u0521", (byte)21, 70), SkinLoginListener.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0457\u0464\u0463\u0426\u0466\u0462\u045d\u0466\u0471\u0460\u042d\u046b\u046f\u0468\u046b\u0471\u0433\u07cc\u07a1\u07a2\u07ba\u07c0\u07bf\u07bf\u07cb\u07c2\u0448", (byte)21, 67) + name + StringDecoder7.A("\u00e3", (byte)21, 65) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int stringId, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR-ing with 14 and then the shared constant must give the same key as
        // initEncryptedStrings, or doFinal fails on every id.
        long key = key2 ^ 14L ^ 0x1c63480179d6fc55L;
        // Only the first call per id decrypts. The check and the write are not synchronized, so
        // concurrent first calls may each decrypt and write the slot.
        if (decryptedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("\u016b\u016d\u017c\u0159\u016e\u016e\u0170\u015d\u017f\u017b\u0174\u0185\u0168\u0184\u0196\u019a\u019b\u01a1\u01a7\u01a1", (byte)84, 65));
                factory = SecretKeyFactory.getInstance(StringDecoder7.A("\u016b\u016d\u017c", (byte)84, 65));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0514\u0521\u0520\u04e3\u0523\u051f\u051a\u0523\u052e\u051d\u04ea\u0528\u052c\u0525\u0528\u052e\u04f0\u0889\u085e\u085f\u0877\u087d\u087c\u087c\u0888\u087f", (byte)84, 67));
            }
            if (StringDecoder7.D("\u04d1", (byte)84, 68).length() < 0) {
                return null;
            }
            // Same big-endian byte layout as in initEncryptedStrings; the two must match for the
            // key to agree.
            byte[] keyBytes = new byte[SkinLoginListener.constants[10]];
            keyBytes[SkinLoginListener.constants[0]] = (byte)(key >>> SkinLoginListener.constants[11]);
            for (int i = SkinLoginListener.constants[9]; i < SkinLoginListener.constants[10]; ++i) {
                keyBytes[i] = (byte)(key << i * SkinLoginListener.constants[10] >>> SkinLoginListener.constants[11]);
                if (-StringDecoder7.C("\u04d1", (byte)84, 67).length() >= 0) {
                    return null;
                }
            }
            cipher.init(SkinLoginListener.constants[12], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[SkinLoginListener.constants[10]]));
            // Base64 is decoded first, then the bytes are decrypted and read as UTF-8; a failure
            // here propagates, and the slot stays null.
            SkinLoginListener.decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(SkinLoginListener.encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return SkinLoginListener.decryptedStrings[stringId];
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
     * return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cache slot 0. The first call links through the bootstrap and stores either the site or
     * the LinkageError. Later calls reuse that entry, so a link failure is rethrown on every call.
     */
    private static String linkDecrypt(final int index, final long key) {
        final CallSiteCache w = CallSiteCache.cells.get(0);
        CallSiteCache get;
        if (w != null) {
            get = w;
        }
        else {
            get = null;
            try {
                get = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1159094144", decryptType()), null);
            }
            catch (LinkageError error) {
                get = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long) and a String cast to match
            // decryptType exactly, or it throws WrongMethodTypeException.
            return (String)((CallSite)get.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 1 holds the handle to _912479973. A ReflectiveOperationException is turned into a
     * LinkageError by failure, so every failure is cached the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache get;
        if ((get = CallSiteCache.cells.get(1)) != null) {
            return (MethodHandle)get.get();
        }
        try {
            get = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SkinLoginListener.class, "_912479973", bootstrapType()), null);
        }
        catch (ReflectiveOperationException error) {
            get = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
        }
        catch (LinkageError error) {
            get = CallSiteCache.keep(1, null, error);
        }
        return (MethodHandle)get.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] array = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, array);
    }

    /**
     * Must match the (int, long) String shape that the call sites check and that invokeExact uses.
     */
    private static MethodType decryptType() {
        Class<?>[] array = {int.class, long.class};
        return MethodType.methodType(String.class, array);
    }

    /**
     * Same linking as linkDecrypt, but in slot 2, so this site is linked and cached independently.
     */
    private static String linkKickReason(final int index, final long key) {
        final CallSiteCache w = CallSiteCache.cells.get(2);
        CallSiteCache get;
        if (w != null) {
            get = w;
        }
        else {
            get = null;
            try {
                get = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1956122768", decryptType()), null);
            }
            catch (LinkageError error) {
                get = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)get.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkDecrypt, in slot 3.
     */
    private static String linkPropertyName(final int index, final long key) {
        final CallSiteCache w = CallSiteCache.cells.get(3);
        CallSiteCache get;
        if (w != null) {
            get = w;
        }
        else {
            get = null;
            try {
                get = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1275466836", decryptType()), null);
            }
            catch (LinkageError error) {
                get = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)get.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Caches each linked call site (or the linkage error) once per slot.
    private static final class CallSiteCache
    {
        /**
         * Four slots: 0, 2 and 3 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(4);
        }
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet installs only into an empty slot, and the slot is then re-read, so
            // racing callers all get the first stored entry even if their own differed.
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }
        
        /**
         * Returns the stored value, or rethrows the cached LinkageError so that a failed link
         * fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                // The arguments are lookup, name and type, so array[2] is the type the caller
                // requested and is compared with the site's target type.
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors pass through unchanged, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... arguments) {
            try {
                // Needs at least two parameters with a Lookup first; the result then goes through
                // identity of the class in arguments[2], which checks it against that class.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * A cause that is already a LinkageError is returned. Otherwise the exception type maps to
         * the matching error, with IncompatibleClassChangeError as the fallback, and the cause is
         * the original's cause or the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Same erased-cast rethrow as the outer rethrow, used so invoke failures leave the linkers
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
