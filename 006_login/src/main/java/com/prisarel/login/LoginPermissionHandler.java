/*
 * Backs a login module hook: it decides whether the module applies, writes a boolean into the
 * plugin's auth service store when it runs, and sends the player one of two fixed sets of eleven
 * messages, depending on whether the auth state is active. Every key and message is fetched
 * through a linkSite method by slot index and salt. The static block sizes two 24-slot string
 * arrays and fills the encoded one. Each linkSite method links, once per cell, a call site of type
 * (int, long) → String from a shared bootstrap handle and invokes it; createCallSite builds such
 * sites around the static method a, which decrypts one slot and caches it. Linkage keeps each
 * cell's result, whether a call site, a handle or an error, in an atomic array, so linking happens
 * once and a failure repeats identically.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginPermissionHandler implements ModuleHook {
    /**
     * The int and long statics below are set once during class initialization and only read
     * afterwards. Most ints become the slot index passed to a link site, some after an &. Others
     * are compared with the platform id or tested as booleans. The longs become the salt, either
     * alone or XORed in pairs.
     */
    private static long seedI;
    private static long seedB;
    private static long seedR;
    private static int maskX;
    private static int flagG;
    private static long seedBh;
    /**
     * Session returned by getSession. It is set only by the constructor and is the sole
     * per-instance state.
     */
    private final Host host;
    private static int maskAz;
    private static int maskBg;
    private static int maskBe;
    private static int flagBt;
    private static int indexBp;
    private static long seedAx;
    private static long seedY;
    private static int flagE;
    private static long seedJ;
    private static int maskS;
    private static long seedBk;
    private static long seedO;
    private static int sizeBu;
    private static long seedBs;
    private static long seedAm;
    private static long seedD;
    /**
     * Encoded text, one entry per slot (24 in all). initEncryptedStrings fills it during class
     * initialization, and a decodes entry i on demand.
     */
    private static String[] encryptedStrings;
    private static long seedBa;
    private static int flagP;
    private static long seedAb;
    private static int maskBj;
    private static long seedQ;
    private static int maskAi;
    private static long seedAh;
    private static long seedAj;
    private static int maskBb;
    private static int maskAo;
    private static int sizeBo;
    private static long seedBr;
    private static long seedBd;
    private static long seedBn;
    private static long seedC;
    private static int maskAn;
    private static long seedL;
    private static long seedM;
    private static long seedAu;
    private static int flagF;
    private static int maskAs;
    private static int flagN;
    private static int flagK;
    private static long seedAl;
    private static int maskBm;
    private static long seedAg;
    private static int maskAq;
    private static long seedBi;
    private static long seedAd;
    /**
     * Decoded text cache with the same length and indexing as encryptedStrings; a null entry means
     * that slot has not been decoded yet.
     */
    private static String[] decodedStrings;
    private static int flagT;
    private static long seedU;
    private static long seedW;
    private static int flagAv;
    private static int maskAt;
    private static int flagH;
    private static long seedBc;
    private static long seedAe;
    /**
     * Reversing the bits of zero gives zero, so this is 0. It is the slot index used by the lookup
     * in isAllowed.
     */
    private static int zeroSeed = Integer.reverse(0);
    private static int flagZ;
    private static long seedAw;
    private static int maskBl;
    private static long seedBf;
    private static int maskAy;
    private static int maskAk;
    private static long seedAr;
    private static int maskAc;
    private static long seedAp;
    private static int flagV;
    private static int maskBq;
    private static long seedAa;
    private static int sizeBv;
    private static int maskAf;

    static {
        // Each value comes from bit reversal or from a rotate written as (x >>> n | x << -n); ~n +
        // 1 equals -n. Java uses only the low five bits of an int shift count, so n acts as n mod
        // 32, and a trailing & ~0 changes nothing.
        seedB = Long.reverse(2228384139328472096L);
        seedD = Long.reverse(1729382256910270464L);
        flagE = Integer.reverse(-1879048192);
        // MIN_VALUE has only bit 31 set, and reversal moves it to bit 0, so flagF is 1 and its low
        // bit is set.
        flagF = Integer.reverse(Integer.MIN_VALUE);
        // Rotating zero gives zero, so flagG is 0 and the second branch of isAllowed yields false.
        flagG = (0 >>> 13 | 0 << ~13 + 1) & ~0;
        flagH = (64 >>> 166 | 64 << -166) & ~0;
        seedI = Long.reverse(2228384139328472096L);
        seedJ = Long.reverse(1729382256910270464L);
        flagK = Integer.reverse(1073741824);
        seedL = Long.reverse(2228384139328472096L);
        seedM = Long.reverse(1729382256910270464L);
        flagN = 25165824 >>> 183 | 25165824 << ~183 + 1;
        seedO = Long.reverse(499001882418201632L);
        flagP = Integer.reverse(536870912);
        seedQ = Long.reverse(2228384139328472096L);
        seedR = Long.reverse(1729382256910270464L);
        maskS = (40960 >>> 13 | 40960 << ~13 + 1) & ~0;
        // Reversing -1 leaves all bits set, so flagT is -1 and maskS & flagT equals maskS.
        flagT = Integer.reverse(-1);
        seedU = Long.reverse(499001882418201632L);
        flagV = (3072 >>> 105 | 3072 << ~105 + 1) & ~0;
        seedW = Long.reverse(499001882418201632L);
        maskX = (448 >>> 70 | 448 << -70) & ~0;
        seedY = Long.reverse(499001882418201632L);
        flagZ = Integer.reverse(268435456);
        seedAa = Long.reverse(2228384139328472096L);
        seedAb = Long.reverse(1729382256910270464L);
        maskAc = Integer.reverse(-1879048192);
        seedAd = Long.reverse(2228384139328472096L);
        seedAe = Long.reverse(1729382256910270464L);
        maskAf = Integer.reverse(1342177280);
        seedAg = Long.reverse(2228384139328472096L);
        seedAh = Long.reverse(1729382256910270464L);
        maskAi = 176 >>> 36 | 176 << -36;
        seedAj = Long.reverse(499001882418201632L);
        maskAk = (-2147483647 >>> 93 | -2147483647 << -93) & ~0;
        seedAl = Long.reverse(2228384139328472096L);
        seedAm = Long.reverse(1729382256910270464L);
        maskAn = Integer.reverse(-1342177280);
        maskAo = (-1 >>> 253 | -1 << -253) & ~0;
        seedAp = Long.reverse(499001882418201632L);
        maskAq = (896 >>> 166 | 896 << ~166 + 1) & ~0;
        seedAr = Long.reverse(499001882418201632L);
        maskAs = (-268435456 >>> 188 | -268435456 << ~188 + 1) & ~0;
        maskAt = -1 >>> 7 | -1 << ~7 + 1;
        seedAu = Long.reverse(499001882418201632L);
        flagAv = Integer.reverse(134217728);
        seedAw = Long.reverse(2228384139328472096L);
        seedAx = Long.reverse(1729382256910270464L);
        maskAy = Integer.reverse(-2013265920);
        maskAz = Integer.reverse(-1);
        seedBa = Long.reverse(499001882418201632L);
        maskBb = -2147483644 >>> 94 | -2147483644 << ~94 + 1;
        seedBc = Long.reverse(2228384139328472096L);
        seedBd = Long.reverse(1729382256910270464L);
        maskBe = 311296 >>> 78 | 311296 << -78;
        seedBf = Long.reverse(499001882418201632L);
        maskBg = Integer.reverse(671088640);
        seedBh = Long.reverse(2228384139328472096L);
        seedBi = Long.reverse(1729382256910270464L);
        maskBj = 2752512 >>> 49 | 2752512 << ~49 + 1;
        seedBk = Long.reverse(499001882418201632L);
        maskBl = Integer.reverse(1744830464);
        maskBm = -1 >>> 125 | -1 << -125;
        seedBn = Long.reverse(499001882418201632L);
        // Worked value: 231 mod 32 is 7, and 128 >>> 7 is 1. -231 mod 32 is 25, and 128 << 25 is
        // 2^32, which overflows to 0. So sizeBo is 1.
        sizeBo = (128 >>> 231 | 128 << -231) & ~0;
        indexBp = Integer.reverse(0);
        // Worked value: 0x70000001 >>> 28 (60 mod 32) gives 7. 0x70000001 << 4 (-60 mod 32) keeps
        // only 0x10, which is 16. 7 | 16 is 23, the last slot.
        maskBq = 1879048193 >>> 60 | 1879048193 << -60;
        seedBr = Long.reverse(2228384139328472096L);
        seedBs = Long.reverse(1729382256910270464L);
        // Rotating zero leaves 0, so flagBt != 0 in handle is false.
        flagBt = (0 >>> 111 | 0 << -111) & ~0;
        // 786432 is 3·2^18. >>> 15 (79 mod 32) gives 24, and << 17 pushes every set bit past bit
        // 31, giving 0. So sizeBu is 24.
        sizeBu = (786432 >>> 79 | 786432 << -79) & ~0;
        // 402653184 has only bits 27 and 28 set. Reversal moves them to bits 4 and 3, giving 24,
        // so both arrays hold slots 0–23.
        sizeBv = Integer.reverse(402653184);
        decodedStrings = new String[sizeBu];
        encryptedStrings = new String[sizeBv];
        // This must come after both arrays are allocated, because it writes into encryptedStrings
        // and a later reads both.
        initEncryptedStrings();
    }

    @Override
    public Host getSession() {
        // Returns the session given to the constructor; no copy is made.
        return this.host;
    }

    /**
     * Only the session is stored per instance. The string tables and link cells are static and
     * shared by every instance.
     */
    public LoginPermissionHandler(Host host) {
        this.host = host;
    }

    @Override
    public boolean isAllowed(CommandContext commandContext, Player2 player, AuthState authState) {
        // The conditional binds loosest, so this reads (!stored && platformId == flagE) ?
        // bit0(flagF) : bit0(flagG). flagF's low bit is 1 and flagG is 0, so the result is true
        // only when the boolean stored under slot 0's decoded key is false and the platform id
        // equals flagE.
        return !commandContext.getPlugin().getAuthService().getBoolean(linkSite0(zeroSeed, seedB ^ seedD)) && commandContext.getPlatform().getId() == flagE ? (flagF & 1) != 0 : (flagG & 1) != 0;
    }

    // Bootstrap target, resolved by its name "a" in createCallSite.
    private static String a(int index, long saltHash) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the caller's salt XORed with two fixed values, not on the slot
        // index. Every slot decoded with the same salt therefore uses the same key.
        long ck = saltHash ^ 0x18L ^ 0x465f9f36b61ef03bL;
        // Only the first request for a slot decrypts, and later calls return the cached string. An
        // index outside 0–23 fails here with ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            // Provider lookup failures are replaced by an unchecked RuntimeException, so callers
            // never see a checked lookup exception from this step.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)110, 66));
            }

            // This splits ck into eight big-endian bytes: shifting left by i·8 and then unsigned
            // right by 56 isolates byte i. For ck = 0x0102030405060708 the key is
            // {1,2,3,4,5,6,7,8}.
            byte[] key = new byte[8];
            key[0] = (byte)((int)(ck >>> 56));

            for(int i = 1; i < 8; ++i) {
                key[i] = (byte)((int)(ck << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the output depends
            // only on the key and the ciphertext.
            cipher.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The encoded entry is Base64 text. It is decoded to bytes, decrypted, read as UTF-8
            // and stored in the cache before returning.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            // seedC is assigned here rather than in the static block, but it is still set before
            // any link site can run.
            seedC = 298244653062502264L;
            // This derives key bytes from seedC exactly as a does from a caller's salt.
            long ck = seedC ^ 0x465f9f36b61ef03bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte)((int)(ck >>> 56));

            for(int i = 1; i < 8; ++i) {
                key[i] = (byte)((int)(ck << i * 8 >>> 56));
            }

            cipher.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop body runs once, with step 0.
            int count = 1;

            for(int step = 0; step < count; ++step) {
                switch(step) {
                    case 0:
                        // Each slot gets its encoded text from a StringDecoder7 call. a later
                        // reads slot i, so these indices must match the slot indices the link
                        // sites pass.
                        encryptedStrings[0] = StringDecoder7.E("", (byte)89, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)89, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)89, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)89, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)89, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)89, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)89, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)89, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)89, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)89, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte)89, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte)89, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte)89, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)89, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte)89, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte)89, 65);
                        encryptedStrings[16] = StringDecoder7.C("", (byte)89, 67);
                        encryptedStrings[17] = StringDecoder7.C("", (byte)89, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte)89, 66);
                        encryptedStrings[19] = StringDecoder7.A("", (byte)89, 65);
                        encryptedStrings[20] = StringDecoder7.F("", (byte)89, 70);
                        encryptedStrings[21] = StringDecoder7.A("", (byte)89, 65);
                        encryptedStrings[22] = StringDecoder7.C("", (byte)89, 67);
                        encryptedStrings[23] = StringDecoder7.D("", (byte)89, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)89, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)89, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)89, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)89, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)89, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)89, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)89, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)89, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)89, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)89, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte)89, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte)89, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)89, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte)89, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)89, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte)89, 70);
                        encryptedStrings[16] = StringDecoder7.B("", (byte)89, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte)89, 65);
                        encryptedStrings[18] = StringDecoder7.F("", (byte)89, 70);
                        encryptedStrings[19] = StringDecoder7.F("", (byte)89, 70);
                        encryptedStrings[20] = StringDecoder7.D("", (byte)89, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte)89, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte)89, 69);
                        encryptedStrings[23] = StringDecoder7.D("", (byte)89, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)89, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)89, 69);
                }
            }
        } catch (Throwable thrown) {
            // Any throwable leaves through rethrow unchanged. Because this runs from the static
            // initializer, an exception that is not an Error reaches the first user of the class
            // as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    @Override
    public void handle(CommandContext commandContext, Player2 player, AuthState authState, ModuleState moduleState) {
        // The same store that isAllowed reads its flag from.
        BinaryCacheFile dao = commandContext.getPlugin().getAuthService();
        // This stores false (flagBt is 0) under the text of slot 23 (maskBq rotates to 23),
        // decoded with salt seedBr ^ seedBs.
        dao.putBoolean(linkSite1(maskBq, seedBr ^ seedBs), flagBt != 0);
        // Saving before delegating means the write is persisted even if the default handling that
        // follows throws.
        dao.save();
        // The interface's default handle runs last, after the store has been updated and saved.
        ModuleHook.super.handle(commandContext, player, authState, moduleState);
    }

    @Override
    public ModuleEntry[] buildEntries(CommandContext commandContext, Player2 player, AuthState authState) {
        // The branch selects one of two fixed message sequences. Each call uses its own link cell
        // and slot, so each message is decoded once and cached for every later player.
        if (authState.isActive()) {
            player.sendMessage(linkSite2(flagH, seedI ^ seedJ));
            player.sendMessage(linkSite3(flagK, seedL ^ seedM));
            player.sendMessage(linkSite4(flagN, seedO));
            player.sendMessage(linkSite5(flagP, seedQ ^ seedR));
            // flagT is -1, so this AND passes maskS through unchanged.
            player.sendMessage(linkSite6(maskS & flagT, seedU));
            player.sendMessage(linkSite7(flagV, seedW));
            player.sendMessage(linkSite8(maskX, seedY));
            player.sendMessage(linkSite9(flagZ, seedAa ^ seedAb));
            player.sendMessage(linkSite10(maskAc, seedAd ^ seedAe));
            player.sendMessage(linkSite11(maskAf, seedAg ^ seedAh));
            player.sendMessage(linkSite12(maskAi, seedAj));
        } else {
            player.sendMessage(linkSite13(maskAk, seedAl ^ seedAm));
            // maskAo, maskAt, maskAz and maskBm are all -1, since rotating all ones gives all ones
            // and so does reversing them. Each AND in this branch therefore leaves its left
            // operand unchanged.
            player.sendMessage(linkSite14(maskAn & maskAo, seedAp));
            player.sendMessage(linkSite15(maskAq, seedAr));
            player.sendMessage(linkSite16(maskAs & maskAt, seedAu));
            player.sendMessage(linkSite17(flagAv, seedAw ^ seedAx));
            player.sendMessage(linkSite18(maskAy & maskAz, seedBa));
            player.sendMessage(linkSite19(maskBb, seedBc ^ seedBd));
            player.sendMessage(linkSite20(maskBe, seedBf));
            player.sendMessage(linkSite21(maskBg, seedBh ^ seedBi));
            player.sendMessage(linkSite22(maskBj, seedBk));
            player.sendMessage(linkSite23(maskBl & maskBm, seedBn));
        }

        // priority has sizeBo = 1 entry, filled at indexBp = 0, so the entries are built from a
        // single DEFAULT state.
        ModuleState[] priority = new ModuleState[sizeBo];
        priority[indexBp] = ModuleState.DEFAULT;
        return ModuleEntry.of(player, priority);
    }

    /**
     * Bootstrap that finds the static method a (its name is the single byte 97) using a descriptor
     * decoded at run time, adapts it to the requested type with asType, and wraps it in a
     * MutableCallSite. The name argument serves only the failure message, and any lookup or
     * adaptation failure becomes a RuntimeException carrying the requested name and type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPermissionHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)27, 67), LoginPermissionHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)27, 65) + name + StringDecoder7.E("", (byte)27, 69) + type.toString(), e);
        }
    }

    /**
     * Under erasure the cast to T is a plain throw, so checked throwables escape without being
     * declared or wrapped. The RuntimeException return type is never produced; it only lets
     * callers write throw rethrow(t) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links cell 0 on first use. The bootstrap handle from linkHandle is invoked with a fresh
     * lookup, an empty name and decryptType(), and Linkage.site accepts only a CallSite whose
     * target has exactly that type. A LinkageError is cached in the cell as well, so each later
     * call rethrows the same error instead of retrying.
     */
    private static String linkSite0(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(0, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the static call type (int, long) → String. The (String) cast
            // and the int and long parameters supply exactly that, and any other static type would
            // throw WrongMethodTypeException.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked exceptions declared by a, is rethrown
            // unwrapped through pass.
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Resolves, once, a static method of this class with the signature from bootstrapType and
     * caches the handle in cell 1, which every link site shares. A ReflectiveOperationException is
     * converted by Linkage.failure into the matching LinkageError, which is cached and rethrown by
     * get on this and every later call.
     */
    private static MethodHandle linkHandle() {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(1, MethodHandles.lookup().findStatic(LoginPermissionHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LoginPermissionHandler.Linkage.keep(1, null, LoginPermissionHandler.Linkage.failure(error));
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * (Lookup, String, MethodType) → Object, the leading parameters a bootstrap method receives.
     * createCallSite has this shape.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) → String, the exact type every link site's target must have for invokeExact to
     * succeed.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as linkSite0, on cell 2. Only handle uses it, for the key it writes.
     */
    private static String linkSite1(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(2, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 3. It is the first of the eleven messages sent when the auth state is
     * active.
     */
    private static String linkSite2(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(3, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 4, used for the second message of the active branch.
     */
    private static String linkSite3(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(4, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 5. Its caller passes seedO alone as the salt instead of an XORed pair.
     */
    private static String linkSite4(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(5, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 6, used for the fourth message of the active branch.
     */
    private static String linkSite5(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(6, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 7. Its caller passes maskS & flagT, which equals maskS.
     */
    private static String linkSite6(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(7, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 8, used for the sixth message of the active branch.
     */
    private static String linkSite7(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(8, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 9, used for the seventh message of the active branch.
     */
    private static String linkSite8(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(9, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 10, used for the eighth message of the active branch.
     */
    private static String linkSite9(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(10, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 11, used for the ninth message of the active branch.
     */
    private static String linkSite10(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(11, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 12, used for the tenth message of the active branch.
     */
    private static String linkSite11(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(12, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 13, used for the last message of the active branch.
     */
    private static String linkSite12(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(13, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 14. It is the first of the eleven messages sent when the auth state is
     * not active.
     */
    private static String linkSite13(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(14, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(14, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 15, used for the second message of the inactive branch.
     */
    private static String linkSite14(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(15, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 16, used for the third message of the inactive branch.
     */
    private static String linkSite15(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(16, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(16, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 17, used for the fourth message of the inactive branch.
     */
    private static String linkSite16(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(17, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(17, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 18, used for the fifth message of the inactive branch.
     */
    private static String linkSite17(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(18, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(18, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 19, used for the sixth message of the inactive branch.
     */
    private static String linkSite18(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(19, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 20, used for the seventh message of the inactive branch.
     */
    private static String linkSite19(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(20, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(20, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 21, used for the eighth message of the inactive branch.
     */
    private static String linkSite20(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(21, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(21, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 22, used for the ninth message of the inactive branch.
     */
    private static String linkSite21(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(22, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(22, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 23, used for the tenth message of the inactive branch.
     */
    private static String linkSite22(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(23, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(23, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 24, the last cell. It is used for the final message of the inactive
     * branch.
     */
    private static String linkSite23(int index, long saltHash) {
        LoginPermissionHandler.Linkage linked = LoginPermissionHandler.Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = LoginPermissionHandler.Linkage.keep(24, LoginPermissionHandler.Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPermissionHandler.Linkage.keep(24, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, saltHash);
        } catch (Throwable thrown) {
            throw LoginPermissionHandler.Linkage.pass(thrown);
        }
    }

    /**
     * Result of one link attempt: a value, either a call site or a method handle, or the
     * LinkageError that linking raised. Results live in a shared table of 25 cells: 0 and 2–24 for
     * the 24 link sites, and 1 for the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<LoginPermissionHandler.Linkage> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LoginPermissionHandler.Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs a result only into an empty cell. A thread that loses a race
            // discards its own result and returns the winner's, so every caller uses one instance
            // per cell.
            cells.compareAndSet(cell, null, new LoginPermissionHandler.Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // The error is checked first, so a cached failure always rethrows the same
            // LinkageError object.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments is (lookup, name, type), so arguments[2] is the MethodType the call
                // site must match.
                Object made = bootstrap.invokeWithArguments(arguments);
                // These checks reject anything but a CallSite of exactly the expected type. Both
                // exceptions are not Errors, so the catch below wraps them in
                // BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters and start with a Lookup;
                // otherwise the result is a BootstrapMethodError with no cause.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // arguments[2] is treated as a Class here. Passing the bootstrap result
                    // through identity for that class casts it to that class, and invoke boxes or
                    // unboxes primitives as needed.
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused as is, so the original error reaches callers
            // unchanged.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // The default is IncompatibleClassChangeError, and the checks below replace it.
                // IllegalAccessException, NoSuchMethodException and NoSuchFieldException are
                // unrelated types, so at most one check matches.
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

                // The cause is the original cause, or the reflective exception itself when it has
                // none, so its message and stack trace are kept.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * The same unchecked rethrow as rethrow. Link sites use it to pass on whatever their
         * target threw without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
