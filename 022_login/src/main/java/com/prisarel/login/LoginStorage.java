/*
 * Sets up the plugin's per-label data file and upgrades the settings stored in it, and also holds
 * a private string table whose entries are reached through method-handle call sites that are
 * linked once and then reused. The constructor makes sure the plugin folder and a data subfolder
 * exist and opens a PlayerFileStore. It then moves values from older keys to newer ones and
 * rewrites a stored mode string as a MarkerType ordinal byte, saving only if something changed.
 * Every key, file suffix and message it uses comes from a decodeSiteN call, which links a
 * MutableCallSite for its slot in CallSiteCache and invokes that site's target with an index and a
 * long key. The class initializer fills encryptedStrings before any of this runs, and a() decrypts
 * an entry on first use and caches it in decryptedStrings.
 */
package com.prisarel.login;

import java.io.File;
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

public class LoginStorage {

    private final LoginState loginState;
    /**
     * Not final because the constructor can return before assigning it; it then stays null.
     */
    private PlayerFileStore fileStore;

    public LoginStorage(PluginBridge<?> pluginBridge) {
        // Created before the folder checks, so getLoginState works even when the rest of setup is
        // abandoned.
        this.loginState = new LoginState(pluginBridge);

        File pluginDir = pluginBridge.getFile();
        // mkdirs is tried only when the folder is missing; if it fails, the error is logged and no
        // file store is created.
        if (!pluginDir.exists() && !pluginDir.mkdirs()) {
            PluginLogger.error(decodeSite0(folderErrorIndex, folderErrorKey ^ folderErrorMask));
            return;
        }

        File dataDir = new File(pluginDir, decodeSite1(subfolderNameIndex, subfolderNameKey ^ subfolderNameMask));
        // Same pattern as the plugin folder, one level down; a failure here also leaves fileStore
        // null.
        if (!dataDir.exists() && !dataDir.mkdirs()) {
            PluginLogger.error(decodeSite2(subfolderErrorIndex, subfolderErrorKey ^ subfolderErrorMask));
            return;
        }

        String name = pluginBridge.getLabel();
        // Locale.ENGLISH makes the lowercasing independent of the default locale (for example the
        // Turkish dotted and dotless I). fileSuffixIndex is 3 and the mask is -1, so the AND
        // leaves 3.
        File file = new File(dataDir, name.toLowerCase(Locale.ENGLISH) + decodeSite3(fileSuffixIndex & fileSuffixIndexMask, fileSuffixKey));
        this.fileStore = new PlayerFileStore(name, file);

        // Starts at 0; every branch below replaces it with a flag that evaluates to 1, so any
        // nonzero value means the file must be written.
        int changed = unchangedFlag;
        // Key migration: when the old key is present, its value is read and written under the new
        // key before the old key is removed; removing first would make get read a missing entry.
        if(this.fileStore.contains(decodeSite4(firstCheckIndex, firstCheckKey))) {
            this.fileStore.set(decodeSite5(firstTargetIndex, firstTargetKey ^ firstTargetMask), this.fileStore.get(decodeSite6(firstSourceIndex, firstSourceKey)));
            this.fileStore.remove(decodeSite7(firstRemovedIndex, firstRemovedKey ^ firstRemovedMask));
            changed = firstChangedFlag;
        }
        // Independent of the first migration, so both can apply in one construction and still
        // trigger only one save.
        if(this.fileStore.contains(decodeSite8(secondCheckIndex, secondCheckKey ^ secondCheckMask))) {
            this.fileStore.set(decodeSite9(secondTargetIndex & secondTargetIndexMask, secondTargetKey), this.fileStore.get(decodeSite10(secondSourceIndex & secondSourceIndexMask, secondSourceKey)));
            this.fileStore.remove(decodeSite11(secondRemovedIndex & secondRemovedIndexMask, secondRemovedKey));
            changed = secondChangedFlag;
        }

        // getString yields null when the entry is absent, and the whole mode conversion is then
        // skipped.
        String encryption = this.fileStore.getString(decodeSite12(modeLookupIndex, modeLookupKey ^ modeLookupMask));
        if (encryption != null) {
            // Map the stored value onto one of the two known cases by hash, then confirm with equals
            int mode = noModeCase;
            switch (encryption.hashCode()) {
                case -892499141:
                    if (encryption.equals(decodeSite13(firstModeIndex, firstModeKey ^ firstModeMask))) {
                        mode = firstModeCase;
                    }
                    break;
                case -224813765:
                    if (encryption.equals(decodeSite14(secondModeIndex, secondModeKey ^ secondModeMask))) {
                        mode = secondModeCase;
                    }
                    break;
                default:
                    break;
            }
            // noModeCase is -1 (rotating all-one bits gives all ones again), firstModeCase is 0
            // and secondModeCase is 1, so a value matching neither literal falls to default and
            // the store is left as it was.
            switch (mode) {
                case 0:
                    // Writes the enum ordinal narrowed to a byte, so reordering MarkerType's
                    // constants changes the value stored on disk.
                    this.fileStore.set(decodeSite15(firstModeStoreIndex, firstModeStoreKey), (byte) MarkerType.PRIMARY.ordinal());
                    changed = firstModeChangedFlag;
                    break;
                case 1:
                    this.fileStore.set(decodeSite16(secondModeStoreIndex, secondModeStoreKey ^ secondModeStoreMask), (byte) MarkerType.SECONDARY.ordinal());
                    changed = secondModeChangedFlag;
                    break;
                default:
                    break;
            }
        }

        // Saving only when a step changed something avoids rewriting a file that already holds the
        // current layout.
        if (changed != 0) {
            this.fileStore.save();
        }
    }

    public LoginState getLoginState() {
        return this.loginState;
    }

    /**
     * Returns null when the constructor stopped early because a folder could not be created.
     */
    public PlayerFileStore getFileStore() {
        return this.fileStore;
    }

    /**
     * Rotate-right form: x >>> n | x << -n rotates x right by n mod 32. Zero rotated by any amount
     * stays 0, so this index is 0.
     */
    private static final int folderErrorIndex = 0 >>> 246 | 0 << ~246 + 1;

    /**
     * Each key constant is stored bit-reversed; sites whose call XORs in a mask receive key ^ mask
     * rather than the key alone.
     */
    private static final long folderErrorKey = Long.reverse(8867297125515942685L);

    private static final long folderErrorMask = Long.reverse(-6052837899185946624L);

    /**
     * Worked case: 172 mod 32 is 12, so 4096 >>> 12 gives 1, while 4096 << 20 pushes the bit past
     * bit 31 and gives 0; the index is 1.
     */
    private static final int subfolderNameIndex = (4096 >>> 172 | 4096 << ~172 + 1) & ~0;

    private static final long subfolderNameKey = Long.reverse(8867297125515942685L);

    private static final long subfolderNameMask = Long.reverse(-6052837899185946624L);

    /**
     * Integer.reverse moves bit 30 of 1073741824 to bit 1, giving index 2.
     */
    private static final int subfolderErrorIndex = Integer.reverse(1073741824);

    private static final long subfolderErrorKey = Long.reverse(8867297125515942685L);

    private static final long subfolderErrorMask = Long.reverse(-6052837899185946624L);

    /**
     * The value 0xC0000000 has bits 31 and 30 set; reversing it sets bits 0 and 1, giving 3.
     */
    private static final int fileSuffixIndex = Integer.reverse(-1073741824);

    /**
     * Integer.reverse(-1) is -1, so ANDing an index with this mask leaves it unchanged.
     */
    private static final int fileSuffixIndexMask = Integer.reverse(-1);

    private static final long fileSuffixKey = Long.reverse(-2950148296704238819L);

    /**
     * Evaluates to 0, the "nothing to save" value tested at the end of the constructor.
     */
    private static final int unchangedFlag = 0 >>> 111 | 0 << ~111 + 1;

    /**
     * 16777216 is 2 to the 24th; a right rotation by 118 mod 32 = 22 gives 4.
     */
    private static final int firstCheckIndex = 16777216 >>> 118 | 16777216 << -118;

    private static final long firstCheckKey = Long.reverse(-2950148296704238819L);

    /**
     * 640 is 2^9 + 2^7; a right rotation by 199 mod 32 = 7 gives 5, and the left-shift half
     * overflows to 0.
     */
    private static final int firstTargetIndex = (640 >>> 199 | 640 << ~199 + 1) & ~0;

    private static final long firstTargetKey = Long.reverse(8867297125515942685L);

    private static final long firstTargetMask = Long.reverse(-6052837899185946624L);

    /**
     * 0x60000000 reversed gives bits 1 and 2, which is 6; the entry at 147 (0xE0000000) reverses
     * to 7 in the same way.
     */
    private static final int firstSourceIndex = Integer.reverse(1610612736);

    private static final long firstSourceKey = Long.reverse(-2950148296704238819L);

    private static final int firstRemovedIndex = Integer.reverse(-536870912);

    private static final long firstRemovedKey = Long.reverse(8867297125515942685L);

    private static final long firstRemovedMask = Long.reverse(-6052837899185946624L);

    /**
     * 512 rotated right by 169 mod 32 = 9 gives 1. The other changed flags reduce to 1 in the same
     * way.
     */
    private static final int firstChangedFlag = 512 >>> 169 | 512 << ~169 + 1;

    /**
     * 2 to the 23rd rotated right by 84 mod 32 = 20 gives index 8.
     */
    private static final int secondCheckIndex = (8388608 >>> 84 | 8388608 << ~84 + 1) & ~0;

    private static final long secondCheckKey = Long.reverse(8867297125515942685L);

    private static final long secondCheckMask = Long.reverse(-6052837899185946624L);

    /**
     * 0x90000000 reverses to bits 0 and 3, which is 9; the value at 167 (0x50000000) reverses to
     * bits 1 and 3, which is 10.
     */
    private static final int secondTargetIndex = Integer.reverse(-1879048192);

    private static final int secondTargetIndexMask = Integer.reverse(-1);

    private static final long secondTargetKey = Long.reverse(-2950148296704238819L);

    private static final int secondSourceIndex = Integer.reverse(1342177280);

    private static final int secondSourceIndexMask = (-1 >>> 254 | -1 << ~254 + 1) & ~0;

    private static final long secondSourceKey = Long.reverse(-2950148296704238819L);

    /**
     * Shifting by 64 or by -64 uses a distance of 0 for an int, so both halves are 11 and the
     * index is 11.
     */
    private static final int secondRemovedIndex = 11 >>> 64 | 11 << ~64 + 1;

    private static final int secondRemovedIndexMask = (-1 >>> 31 | -1 << ~31 + 1) & ~0;

    private static final long secondRemovedKey = Long.reverse(-2950148296704238819L);

    private static final int secondChangedFlag = (131072 >>> 113 | 131072 << ~113 + 1) & ~0;

    /**
     * 0x30000000 rotated right by 154 mod 32 = 26 gives 8 + 4 = 12.
     */
    private static final int modeLookupIndex = 805306368 >>> 154 | 805306368 << ~154 + 1;

    private static final long modeLookupKey = Long.reverse(8867297125515942685L);

    private static final long modeLookupMask = Long.reverse(-6052837899185946624L);

    private static final int noModeCase = (-1 >>> 174 | -1 << ~174 + 1) & ~0;

    /**
     * 0xD0000000 rotated right by 156 mod 32 = 28 leaves its top nibble, 13; 0x70000000 at 197
     * reverses to 14.
     */
    private static final int firstModeIndex = (-805306368 >>> 156 | -805306368 << -156) & ~0;

    private static final long firstModeKey = Long.reverse(8867297125515942685L);

    private static final long firstModeMask = Long.reverse(-6052837899185946624L);

    private static final int firstModeCase = Integer.reverse(0);

    private static final int secondModeIndex = Integer.reverse(1879048192);

    private static final long secondModeKey = Long.reverse(8867297125515942685L);

    private static final long secondModeMask = Long.reverse(-6052837899185946624L);

    private static final int secondModeCase = (131072 >>> 113 | 131072 << ~113 + 1) & ~0;

    /**
     * 30720 is 0x7800; shifting right by 11 gives 15, and the left-shift half overflows to 0. The
     * value at 211 works out to 16 by a rotation of 6.
     */
    private static final int firstModeStoreIndex = 30720 >>> 11 | 30720 << ~11 + 1;

    private static final long firstModeStoreKey = Long.reverse(-2950148296704238819L);

    private static final int firstModeChangedFlag = 1073741824 >>> 190 | 1073741824 << ~190 + 1;

    private static final int secondModeStoreIndex = (1024 >>> 102 | 1024 << -102) & ~0;

    private static final long secondModeStoreKey = Long.reverse(8867297125515942685L);

    private static final long secondModeStoreMask = Long.reverse(-6052837899185946624L);

    private static final int secondModeChangedFlag = 262144 >>> 242 | 262144 << ~242 + 1;

    /**
     * 0x88000000 reverses to bits 0 and 4, giving 17. That matches the table indices 0 to 16 used
     * by decodeSite0 through decodeSite16.
     */
    private static int decryptedSize = Integer.reverse(-2013265920);

    private static int encryptedSize = Integer.reverse(-2013265920);

    /**
     * Static initializers run in text order, so both sizes are set before these arrays are
     * allocated and before the static block fills them.
     */
    private static String[] decryptedStrings = new String[decryptedSize];

    private static String[] encryptedStrings = new String[encryptedSize];

    private static long tableSeed;

    static {
        // Runs during class initialization, so encryptedStrings is filled before the constructor
        // can reach any decodeSite call.
        loadStringTable();
    }

    // Decrypts the table entry at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is first XORed with two constants; only the result feeds the cipher key
        // below.
        key = key ^ 0x35L ^ 0xceeab98dfb14109bL;
        // Each slot is decrypted at most once per stored result; later calls return the cached
        // String directly.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers see no checked lookup exception.
                throw new RuntimeException(StringDecoder7.D("", (byte) 100, 68));
            }
            byte[] iv = new byte[8];

            // The eight bytes named iv are used as the DES key material, with the key's most
            // significant byte first.
            iv[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                // Worked case: for i = 3, shifting left by 24 drops the top three bytes and >>> 56
                // keeps the fourth byte from the top.
                iv[i] = (byte) (key << (i * 8) >>> 56);
            }
            // The DESKeySpec is built from those eight bytes, and the IvParameterSpec gets a new
            // 8-byte array.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(iv)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded, decrypted and read as UTF-8, and the
            // result is cached under the same index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void loadStringTable() {
        try {
            tableSeed = -5126754248290242338L;
            // Derives a long from tableSeed with the same constant that a() XORs in, then splits
            // it into key bytes the same way a() does.
            long key = tableSeed ^ 0xceeab98dfb14109bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] iv = new byte[8];

            iv[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                iv[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(iv)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // The loop's round number selects which switch case fills encryptedStrings.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot receives a value returned by a StringDecoder7 call, and a()
                        // later Base64-decodes it.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 117, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 117, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 117, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves the static initializer unchanged; the JVM then
            // wraps anything that is not an Error in ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked generic cast lets a checked Throwable be thrown without being declared. The
     * RuntimeException return type lets callers write "throw rethrow(t)", but the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class by a name built from bytes and a descriptor
            // from StringDecoder7, adapts it to the requested type with asType, and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LoginStorage.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 58, 70), LoginStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message includes the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 58, 66) + name + StringDecoder7.E("", (byte) 58, 69) + type.toString(), e);
        }
    }

    /**
     * Slot 0 of CallSiteCache: the site is linked on the first call and reused afterwards. A
     * LinkageError during linking is cached as well, so later calls throw that same error instead
     * of retrying.
     */
    private static String decodeSite0(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(0);
        if (s == null) {
            try {
                s = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type: an int, a long and the String
            // cast must all match decodeType(), or a WrongMethodTypeException is thrown.
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw without wrapping it.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 1 holds the handle shared by all decodeSite methods, so it is looked up only once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache s = CallSiteCache.cells.get(1);
        if (s == null) {
            try {
                s = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginStorage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is converted into the matching LinkageError so it can be
                // cached and rethrown like any other linking error.
                s = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                s = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType bootstrapType() {
        // Matches the Lookup, name and type arguments that CallSiteCache.site passes to the
        // bootstrap handle.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        // Every decodeSite target must have exactly this type for the invokeExact calls to
        // succeed.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Slot 2. Each decodeSiteN from here on uses slot N + 1, so decodeSite16 ends at slot 17.
     */
    private static String decodeSite1(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(2);
        if (s == null) {
            try {
                s = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite2(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(3);
        if (s == null) {
            try {
                s = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite3(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(4);
        if (s == null) {
            try {
                s = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite4(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(5);
        if (s == null) {
            try {
                s = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite5(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(6);
        if (s == null) {
            try {
                s = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite6(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(7);
        if (s == null) {
            try {
                s = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite7(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(8);
        if (s == null) {
            try {
                s = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite8(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(9);
        if (s == null) {
            try {
                s = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite9(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(10);
        if (s == null) {
            try {
                s = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite10(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(11);
        if (s == null) {
            try {
                s = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite11(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(12);
        if (s == null) {
            try {
                s = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 13 supplies the key under which the stored mode string is read.
     */
    private static String decodeSite12(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(13);
        if (s == null) {
            try {
                s = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite13(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(14);
        if (s == null) {
            try {
                s = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite14(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(15);
        if (s == null) {
            try {
                s = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite15(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(16);
        if (s == null) {
            try {
                s = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 17, the last of the 18 cells.
     */
    private static String decodeSite16(int p1, long p2) {
        CallSiteCache s = CallSiteCache.cells.get(17);
        if (s == null) {
            try {
                s = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * One linked result per slot: either the linked value or the LinkageError raised while linking
     * it.
     */
    private static final class CallSiteCache {

        /**
         * 18 cells: slot 0 and slots 2 to 17 for the decodeSite methods, and slot 1 for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(18);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet installs an entry only into an empty cell. When threads race, the
            // first entry wins and every caller reads that same entry back from the array.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached linking error is thrown again on each access, so a failed slot fails the
            // same way on every call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the type, in that order; args[2] is therefore
                // the MethodType the target must have.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The site's target must have exactly the requested type; otherwise the later
                // invokeExact would fail.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through identity for the class in args[2] converts
                // or casts it to that type before returning it.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * If the reflective exception already has a LinkageError as its cause, that cause is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Defaults to IncompatibleClassChangeError. Each later instanceof test replaces it
            // with the more specific error for access, missing-method or missing-field failures.
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the reflective exception's own cause when it has one, otherwise the
            // exception itself.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * Same unchecked-throw technique as rethrow, kept inside the nested class for the
         * call-site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
