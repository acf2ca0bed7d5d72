/*
 * Runs a two-choice prompt for a player and records the choice in the player's file store. Every
 * text it shows, and each stored key and value, comes from a linkSite method. On first use each
 * one builds a call site through the bootstrap method, caches the result in CallLinkage.cells, and
 * then calls the site's (int, long) to String target with a table index and a seed. The string at
 * each index is decoded on first request and cached in decryptedStrings. The static initializer
 * computes all indexes and seeds, allocates both string tables and fills encryptedStrings, so it
 * must finish before any linkSite call. Linking failures are cached just like successes.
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

/**
 * Offers two choices through isAllowed, buildEntries and handleState, each taking the plugin
 * instance, player and session, while isReady and isActive report fixed static flags. The only
 * per-instance state is host; everything else is static and shared by all instances.
 */
public class CallSiteLinker implements DecryptingSettings,
        BaseHandler {
    /**
     * Each long seed field supplies the seed argument of one linked call site, either on its own
     * or XORed with a partner, as seedB ^ seedD does for slot 0; the values are set once in the
     * static block.
     */
    private static long seedQ;
    private static long seedBd;
    private static long seedAw;
    /**
     * Ends up as 18 (Integer.reverse of 1207959552 sets bits 1 and 4, giving 2 + 16) and is passed
     * as the slot of linkSite18, so it serves as a table index rather than a size.
     */
    private static int stringTableSize;
    private static int flagAl;
    private static long seedAc;
    private static int maskN;
    private static long seedAb;
    private static int flagAr;
    /**
     * Integer.reverse(0) sets this to 0 and nothing in the class assigns it again, so isActive
     * returns false.
     */
    private static int enabledFlag;
    /**
     * Plain text per table index, filled lazily by a; a null entry means that index has not been
     * decoded yet. Its length comes from sizeBg, which is 19, the same as encryptedStrings.
     */
    private static String[] decryptedStrings;
    private static long seedZ;
    private static int maskM;
    private static long seedBb;
    private static int flagW;
    private static long seedB;
    private static int flagR;
    /**
     * Set to 0 in the static block, since any shift of 0 is 0, so isReady returns false.
     */
    private static int readyFlag;
    private static long seedH;
    private static int flagAh;
    private static int flagBh;
    private static long seedO;
    private static long seedT;
    private static long seedAe;
    private static int flagBa;
    private static long seedAf;
    private static int flagAz;
    private static long seedAp;
    private static long seedAs;
    private static int flagAg;
    private static long seedD;
    private static int flagG;
    private static int flagAx;
    private static long seedAv;
    private static int flagAo;
    private static int maskP;
    private static int sizeBg;
    private static int flagAd;
    private static int flagY;
    private static long seedAk;
    private static long seedAm;
    private static int flagAj;
    private static int enabledMask;
    private static long seedAn;
    private static int flagAa;
    private static long seedK;
    private static long seedAy;
    private static long seedS;
    private static long seedV;
    private static long seedI;
    /**
     * Any shift of 0 yields 0, so this is 0, the slot passed to linkSite0 and therefore the first
     * table index.
     */
    private static int zeroFlag = 0 >>> 59 | 0 << ~59 + 1;
    private static long seedL;
    /**
     * Base64 text per table index, filled by loadEncryptedStrings and read by a, which decodes
     * entry i into decryptedStrings[i].
     */
    private static String[] encryptedStrings;
    private static long seedAq;
    private static int maskAu;
    private static int flagAi;
    private static long seedX;
    private static long seedAt;
    private static int maskU;
    private static int flagF;
    /**
     * Set only by the constructor and returned by getHost.
     */
    private final PluginHost host;
    /**
     * Assigned inside loadEncryptedStrings rather than in the static block, just before it is used
     * to derive the key seed.
     */
    private static long seedC;
    private static int flagJ;

    // Scrambled constants passed as arguments to the linked call sites.
    static {
        // Long.reverse mirrors all 64 bits of the literal, so the stored field value differs from
        // the literal written here; the same holds for every Long.reverse line below.
        seedB = Long.reverse(-4221623668766690345L);
        seedD = Long.reverse(6196953087261802496L);
        // The x >>> n | x << ~n + 1 form is a right rotation, because ~n + 1 equals -n and int
        // shifts use n mod 32. Here 174 mod 32 is 14, and 16384 is 2^14, so >>> 14 gives 1 while
        // << 18 pushes the bit past bit 31. The result is 1, which makes isAllowed return true
        // when its key is missing.
        enabledMask = 16384 >>> 174 | 16384 << ~174 + 1;
        // Integer.reverse(0) is 0, so isAllowed returns false when its key is present.
        flagF = Integer.reverse(0);
        // 44 mod 32 is 12, and 4096 is 2^12, so the rotation gives 1, the slot for linkSite1; each
        // flag and mask in this block likewise works out to the number of the linkSite it is
        // passed to.
        flagG = 4096 >>> 44 | 4096 << -44;
        seedH = Long.reverse(-4221623668766690345L);
        seedI = Long.reverse(6196953087261802496L);
        // Integer.reverse moves bit 30 to bit 1, giving 2, the slot for linkSite2.
        flagJ = Integer.reverse(1073741824);
        seedK = Long.reverse(-4221623668766690345L);
        seedL = Long.reverse(6196953087261802496L);
        // 49152 has bits 14 and 15 set, so rotating right by 14 gives 3, and & ~0 keeps it; maskN
        // becomes -1, so maskM & maskN at the call is still 3.
        maskM = (49152 >>> 14 | 49152 << ~14 + 1) & ~0;
        maskN = Integer.reverse(-1);
        seedO = Long.reverse(-7824503370663087145L);
        // 50 mod 32 is 18, and 2^20 rotated right by 18 is 2^2, so maskP is 4.
        maskP = (1048576 >>> 50 | 1048576 << -50) & ~0;
        seedQ = Long.reverse(-7824503370663087145L);
        // 335544320 has bits 28 and 26 set, and 90 mod 32 is 26, so the rotation leaves bits 2 and
        // 0, which is 5.
        flagR = 335544320 >>> 90 | 335544320 << ~90 + 1;
        seedS = Long.reverse(-4221623668766690345L);
        seedT = Long.reverse(6196953087261802496L);
        // A shift by 64 uses 64 mod 32, which is 0, so both halves stay 6 and maskU is 6.
        maskU = (6 >>> 64 | 6 << ~64 + 1) & ~0;
        seedV = Long.reverse(-7824503370663087145L);
        flagW = Integer.reverse(-536870912);
        seedX = Long.reverse(-7824503370663087145L);
        flagY = Integer.reverse(268435456);
        seedZ = Long.reverse(-7824503370663087145L);
        flagAa = Integer.reverse(-1879048192);
        seedAb = Long.reverse(-4221623668766690345L);
        seedAc = Long.reverse(6196953087261802496L);
        flagAd = Integer.reverse(1342177280);
        seedAe = Long.reverse(-4221623668766690345L);
        seedAf = Long.reverse(6196953087261802496L);
        // flagAg becomes 2, the length of the entries array in buildEntries; flagAh below becomes
        // 0, and flagAi becomes 1 because reversing MIN_VALUE moves bit 31 to bit 0.
        flagAg = Integer.reverse(1073741824);
        flagAh = Integer.reverse(0);
        flagAi = Integer.reverse(Integer.MIN_VALUE);
        // 176 rotated right by 4 is 11, the slot for linkSite11.
        flagAj = 176 >>> 4 | 176 << -4;
        seedAk = Long.reverse(-7824503370663087145L);
        flagAl = Integer.reverse(805306368);
        seedAm = Long.reverse(-4221623668766690345L);
        seedAn = Long.reverse(6196953087261802496L);
        flagAo = Integer.reverse(-1342177280);
        seedAp = Long.reverse(-4221623668766690345L);
        seedAq = Long.reverse(6196953087261802496L);
        flagAr = Integer.reverse(1879048192);
        seedAs = Long.reverse(-4221623668766690345L);
        seedAt = Long.reverse(6196953087261802496L);
        // 491520 has bits 15 through 18 set, and 175 mod 32 is 15, so the rotation gives bits 0
        // through 3, which is 15.
        maskAu = (491520 >>> 175 | 491520 << -175) & ~0;
        seedAv = Long.reverse(-4221623668766690345L);
        seedAw = Long.reverse(6196953087261802496L);
        // 250 mod 32 is 26, so 2^30 rotates down to 2^4, giving 16.
        flagAx = (1073741824 >>> 250 | 1073741824 << ~250 + 1) & ~0;
        seedAy = Long.reverse(-7824503370663087145L);
        flagAz = Integer.reverse(-2013265920);
        // flagBa becomes -1, so flagAz & flagBa at the call equals flagAz, which is 17.
        flagBa = Integer.reverse(-1);
        seedBb = Long.reverse(-7824503370663087145L);
        stringTableSize = Integer.reverse(1207959552);
        seedBd = Long.reverse(-7824503370663087145L);
        enabledFlag = Integer.reverse(0);
        readyFlag = (0 >>> 84 | 0 << -84) & ~0;
        // -939524096 has bits 31, 30 and 27 set, which reverse to bits 0, 1 and 4, giving 19: one
        // entry per slot 0 through 18. flagBh gets the same value.
        sizeBg = Integer.reverse(-939524096);
        flagBh = Integer.reverse(-939524096);
        // Both tables are allocated before loadEncryptedStrings runs, because it writes into
        // encryptedStrings at once and would fail on a null array.
        decryptedStrings = new String[sizeBg];
        encryptedStrings = new String[flagBh];
        loadEncryptedStrings();
    }

    @Override
    public boolean isReady() {
        // readyFlag is 0 after class initialization, so this returns false.
        return (readyFlag != 0);
    }

    @Override
    public boolean isAllowed(CallSiteStrings pluginInstance, LoginPlayer player, SessionStore session) {
        // The stored key comes from slot 0, and the result depends only on whether the file store
        // holds it.
        PlayerFileStore fileStore = pluginInstance.getDataStorage().getFileStore();
        if (!fileStore.contains(linkSite0(zeroFlag, seedB ^ seedD))) {
            // enabledMask is 1, so this branch returns true: the handler is allowed only while the
            // slot 0 key is absent.
            return (enabledMask & 1) != 0;
        }
        // flagF is 0, so a present key yields false.
        return (flagF & 1) != 0;
    }

    /**
     * Called once, from the static initializer. It derives a key and a cipher, then fills
     * encryptedStrings at indexes 0 through 18.
     */
    private static void loadEncryptedStrings() {
        try {
            seedC = -1455256451254348125L;
            // Unlike a, this derivation XORs only the fixed constant into the seed, with no extra
            // 0x6A.
            long keySeed = seedC ^ 0x70c813078de3642dL;
            Cipher encryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The DES key is the eight big-endian bytes of the seed.
            byte[] key = new byte[8];
            key[0] = (byte) (keySeed >>> 56 & 0xFF);

            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keySeed << i * 8 >>> 56 & 0xFF);
            }

            encryptCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                // Case 0 writes all 19 entries, one per linkSite slot.
                case 0:
                    encryptedStrings[0] = StringDecoder7.B("", (byte)28, '\u0042');
                    encryptedStrings[1] = StringDecoder7.C("", (byte)28, '\u0043');
                    encryptedStrings[2] = StringDecoder7.C("", (byte)28, '\u0043');
                    encryptedStrings[3] = StringDecoder7.D("", (byte)28, '\u0044');
                    encryptedStrings[4] = StringDecoder7.A("", (byte)28, '\u0041');
                    encryptedStrings[5] = StringDecoder7.D("", (byte)28, '\u0044');
                    encryptedStrings[6] = StringDecoder7.E("", (byte)28, '\u0045');
                    encryptedStrings[7] = StringDecoder7.B("", (byte)28, '\u0042');
                    encryptedStrings[8] = StringDecoder7.D("", (byte)28, '\u0044');
                    encryptedStrings[9] = StringDecoder7.D("", (byte)28, '\u0044');
                    encryptedStrings[10] = StringDecoder7.E("", (byte)28, '\u0045');
                    encryptedStrings[11] = StringDecoder7.A("", (byte)28, '\u0041');
                    encryptedStrings[12] = StringDecoder7.F("", (byte)28, '\u0046');
                    encryptedStrings[13] = StringDecoder7.A("", (byte)28, '\u0041');
                    encryptedStrings[14] = StringDecoder7.D("", (byte)28, '\u0044');
                    encryptedStrings[15] = StringDecoder7.B("", (byte)28, '\u0042');
                    encryptedStrings[16] = StringDecoder7.B("", (byte)28, '\u0042');
                    encryptedStrings[17] = StringDecoder7.C("", (byte)28, '\u0043');
                    encryptedStrings[18] = StringDecoder7.C("", (byte)28, '\u0043');
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.E("", (byte)28, '\u0045');
                    encryptedStrings[1] = StringDecoder7.C("", (byte)28, '\u0043');
                    encryptedStrings[2] = StringDecoder7.C("", (byte)28, '\u0043');
                    encryptedStrings[3] = StringDecoder7.D("", (byte)28, '\u0044');
                    encryptedStrings[4] = StringDecoder7.A("", (byte)28, '\u0041');
                    encryptedStrings[5] = StringDecoder7.E("", (byte)28, '\u0045');
                    encryptedStrings[6] = StringDecoder7.C("", (byte)28, '\u0043');
                    encryptedStrings[7] = StringDecoder7.B("", (byte)28, '\u0042');
                    encryptedStrings[8] = StringDecoder7.D("", (byte)28, '\u0044');
                    encryptedStrings[9] = StringDecoder7.A("", (byte)28, '\u0041');
                    encryptedStrings[10] = StringDecoder7.B("", (byte)28, '\u0042');
                    encryptedStrings[11] = StringDecoder7.A("", (byte)28, '\u0041');
                    encryptedStrings[12] = StringDecoder7.A("", (byte)28, '\u0041');
                    encryptedStrings[13] = StringDecoder7.C("", (byte)28, '\u0043');
                    encryptedStrings[14] = StringDecoder7.B("", (byte)28, '\u0042');
                    encryptedStrings[15] = StringDecoder7.D("", (byte)28, '\u0044');
                    encryptedStrings[16] = StringDecoder7.E("", (byte)28, '\u0045');
                    encryptedStrings[17] = StringDecoder7.E("", (byte)28, '\u0045');
                    encryptedStrings[18] = StringDecoder7.B("", (byte)28, '\u0042');
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("", (byte)28, '\u0041');
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.B("", (byte)28, '\u0042');
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // A static initializer cannot throw checked exceptions, so rethrow passes the original
            // throwable out unchanged; the JVM then wraps any non-Error in
            // ExceptionInInitializerError and the class fails to initialize.
            throw rethrow(thrown);
        }
    }

    @Override
    public PluginHost getHost() {
        // Returns the host given to the constructor.
        return host;
    }

    // Looked up by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = seed ^ 0x6AL ^ 0x70c813078de3642dL;
        // An index outside 0 through 18 throws ArrayIndexOutOfBoundsException here, because
        // decryptedStrings has 19 entries.
        if (decryptedStrings[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)68, '\u0043'));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (keySeed >>> 56 & 0xFF);

            // Each pass shifts the wanted byte to the top and then takes the top eight bits; for i
            // = 1, shifting left by 8 drops bits 63 to 56, and >>> 56 leaves the original bits 55
            // to 48.
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keySeed << i * 8 >>> 56 & 0xFF);
            }

            // A fresh cipher with an all-zero 8-byte IV is built for each index, so no cipher
            // state carries over between entries.
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, run through doFinal and read as UTF-8; a null
            // encryptedStrings entry would make the decode throw.
            decryptedStrings[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Override
    public EncryptedStringCache[] buildEntries(CallSiteStrings pluginInstance, LoginPlayer player, SessionStore session) {
        // The first message goes out from slot 1 (flagG is 1) in both session cases.
        player.sendObject(linkSite1(flagG, seedH ^ seedI));

        String passwordInput;
        String passwordInputStyle;
        String registerInput;
        String registerInputStyle;
        // The login flag picks the text and styles. With the flag set, the labels come from slots
        // 2 and 3 with loginStyle and the messages from slots 4 and 5. Without it, the labels come
        // from slots 6 and 7 with defaultStyle and the messages from slots 8 and 9.
        if (session.hasLoginFlag()) {
            passwordInput = linkSite2(flagJ, seedK ^ seedL);
            passwordInputStyle = MessageStyle.PRIMARY.loginStyle();
            registerInput = linkSite3(maskM & maskN, seedO);
            registerInputStyle = MessageStyle.SECONDARY.loginStyle();
            player.sendObject(linkSite4(maskP, seedQ));
            player.sendObject(linkSite5(flagR, seedS ^ seedT));
        } else {
            passwordInput = linkSite6(maskU, seedV);
            passwordInputStyle = MessageStyle.PRIMARY.defaultStyle();
            registerInput = linkSite7(flagW, seedX);
            registerInputStyle = MessageStyle.SECONDARY.defaultStyle();
            player.sendObject(linkSite8(flagY, seedZ));
            player.sendObject(linkSite9(flagAa, seedAb ^ seedAc));
        }

        // Slot 10 is sent last in both branches, so the player always receives slot 1, then two
        // branch messages, then slot 10.
        player.sendObject(linkSite10(flagAd, seedAe ^ seedAf));

        // flagAg is 2, and flagAh and flagAi are 0 and 1, so the array is fully filled:
        // FIRST_OPTION at index 0 and SECOND_OPTION at index 1.
        EncryptedStringCache[] entries = new EncryptedStringCache[flagAg];
        entries[flagAh] = new EncryptedStringCache(ActionType.FIRST_OPTION, new EncryptedString(passwordInput, passwordInputStyle));
        entries[flagAi] = new EncryptedStringCache(ActionType.SECOND_OPTION, new EncryptedString(registerInput, registerInputStyle));
        return entries;
    }

    /**
     * Stores the host returned by getHost; the class's static state is set up by the static
     * initializer, not here.
     */
    public CallSiteLinker(PluginHost host) {
        this.host = host;
    }

    /**
     * Receives the lookup, site name and requested type from CallLinkage.site and returns a
     * MutableCallSite whose target is a static method of this class.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The method is found by a name built from a byte array and a descriptor string parsed
            // with this class's loader, and asType adapts the handle to the requested type,
            // throwing if the two are incompatible.
            Object site = new MutableCallSite(lookup.findStatic(CallSiteLinker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)17, '\u0044'), CallSiteLinker.class.getClassLoader()))
            .asType(type));
            return site;
        } catch (Exception e) {
          // Any lookup or adaptation failure becomes a RuntimeException whose message includes the
          // site name and type, with the original kept as its cause; CallLinkage.site turns it
          // into a BootstrapMethodError.
          throw new RuntimeException(StringDecoder7.E("", (byte)17, '\u0045') + name + StringDecoder7.F("", (byte)17, '\u0046') + type.toString(), e);
        }
    }

    @Override
    public void handleState(CallSiteStrings pluginInstance, LoginPlayer player, SessionStore session, ActionType action) {
        // Each option follows the same steps: send a message, store a key and value, save, set the
        // selection state, then run the default handling last. Any other action does nothing.
        switch (action) {
            case FIRST_OPTION:
                // With the login flag set, the message comes from slot 11 (flagAj); without it,
                // from slot 12 (flagAl).
                player.sendObject(session.hasLoginFlag() ? linkSite11(flagAj, seedAk) : linkSite12(flagAl, seedAm ^ seedAn));
                PlayerFileStore fileStore = pluginInstance.getDataStorage().getFileStore();
                // The key comes from slot 13 and the value from slot 14.
                fileStore.set(linkSite13(flagAo, seedAp ^ seedAq), linkSite14(flagAr, seedAs ^ seedAt));
                // Saving right after the set writes the choice before the state changes and before
                // the default handling runs.
                fileStore.save();
                pluginInstance.getStateTracker().setState(SelectionState.FIRST_SELECTED);
                BaseHandler.super.handleState(pluginInstance, player, session, action);
                break;
            case SECOND_OPTION:
                // The message comes from slot 15 (maskAu) with the login flag set, otherwise from
                // slot 16 (flagAx).
                player.sendObject(session.hasLoginFlag() ? linkSite15(maskAu, seedAv ^ seedAw) : linkSite16(flagAx, seedAy));
                PlayerFileStore fileStore1 = pluginInstance.getDataStorage().getFileStore();
                // The key comes from slot 17 (17 & -1) and the value from slot 18
                // (stringTableSize).
                fileStore1.set(linkSite17(flagAz & flagBa, seedBb), linkSite18(stringTableSize, seedBd));
                fileStore1.save();
                pluginInstance.getStateTracker().setState(SelectionState.SECOND_SELECTED);
                BaseHandler.super.handleState(pluginInstance, player, session, action);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isActive() {
        // enabledFlag is 0, so this returns false.
        return (enabledFlag != 0);
    }

    /**
     * Erasure makes the cast to T unchecked, so any throwable, checked or not, leaves unchanged.
     * The RuntimeException return type only lets callers write throw rethrow(x); the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Every linkSite method works the same way. On first use it links a call site through
     * bootstrapHandle with callSiteType and stores it in its cell. Later calls reuse the cached
     * site, or rethrow a cached LinkageError without trying again. This method uses cell 0;
     * linkSiteN for N of 1 or more uses cell N + 1, because cell 1 holds the bootstrap handle.
     */
    private static String linkSite0(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(0);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call to match (int, long) to String exactly; the String cast
            // and the int and long arguments supply that, and changing either would throw
            // WrongMethodTypeException.
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            // Throwables from the target pass through unchanged, checked ones included.
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with the bootstrap signature. A
     * ReflectiveOperationException is turned into a LinkageError by failure and cached, so every
     * later link attempt rethrows the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage brick = CallLinkage.cells.get(1);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CallSiteLinker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                brick = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                brick = CallLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)brick.get();
    }

    /**
     * The shape (Lookup, String, MethodType) to Object matches the bootstrap method's parameters
     * and return type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every site must have a target of exactly (int, long) to String; CallLinkage.site rejects any
     * other target type.
     */
    private static MethodType callSiteType() {
        Class<?>[] args = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Cell 2; buildEntries calls it with slot 1 for the opening message.
     */
    private static String linkSite1(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(2);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; it provides the first option label when the login flag is set (slot 2).
     */
    private static String linkSite2(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(3);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; it provides the second option label when the login flag is set (slot 3).
     */
    private static String linkSite3(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(4);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; it provides the first login-flag message in buildEntries (slot 4).
     */
    private static String linkSite4(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(5);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; it provides the second login-flag message in buildEntries (slot 5).
     */
    private static String linkSite5(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(6);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; it provides the first option label without the login flag (slot 6).
     */
    private static String linkSite6(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(7);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; it provides the second option label without the login flag (slot 7).
     */
    private static String linkSite7(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(8);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; it provides the first message without the login flag (slot 8).
     */
    private static String linkSite8(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(9);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; it provides the second message without the login flag (slot 9).
     */
    private static String linkSite9(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(10);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; it provides the closing message sent in both cases (slot 10).
     */
    private static String linkSite10(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(11);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; handleState uses it for the first option when the login flag is set (slot 11).
     */
    private static String linkSite11(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(12);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; handleState uses it for the first option without the login flag (slot 12).
     */
    private static String linkSite12(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(13);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; it provides the file store key written for the first option (slot 13).
     */
    private static String linkSite13(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(14);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(14, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; it provides the value stored under that key (slot 14).
     */
    private static String linkSite14(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(15);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; handleState uses it for the second option when the login flag is set (slot 15).
     */
    private static String linkSite15(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(16);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(16, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; handleState uses it for the second option without the login flag (slot 16).
     */
    private static String linkSite16(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(17);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(17, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; it provides the file store key written for the second option (slot 17).
     */
    private static String linkSite17(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(18);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(18, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19, the last of the 20 cells; it provides the value stored for the second option (slot
     * 18).
     */
    private static String linkSite18(int slot, long seed) {
        CallLinkage brick = CallLinkage.cells.get(19);
        if (brick == null) {
            try {
                brick = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                brick = CallLinkage.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite)brick.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Caches the outcome of linking each call site, including a linkage failure.
    private static final class CallLinkage {
        /**
         * Holds the linked CallSite or MethodHandle; when error is set, value is null and get
         * throws instead.
         */
        private final Object value;
        private final LinkageError error;
        /**
         * Twenty slots: 0 and 2 through 19 hold call sites, and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, so when threads race the first stored
         * linkage wins and the others are discarded. Every caller gets the stored one, which makes
         * a cached failure as lasting as a success.
         */
        static CallLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return (CallLinkage)CallLinkage.cells.get(slot);
        }

        /**
         * Throws the same LinkageError instance on every call, so repeated uses of a failed site
         * fail identically.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args are (lookup, name, type), so args[2] is the requested MethodType. The result must
         * be a CallSite whose target has exactly that type; otherwise a ClassCastException or
         * WrongMethodTypeException is thrown and wrapped.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object made = handle.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite)made).getTarget().type().equals(args[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a handle with at least two parameters whose first is Lookup. It invokes the
         * handle, then passes the result through an identity handle for the class in args[2], so a
         * result of the wrong class fails there and is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() >= 2) {
                    Class<?> firstParameter = handle.type().parameterType(0);
                    Class<?> lookupClass = MethodHandles.Lookup.class;
                    if (firstParameter == lookupClass) {
                        MethodHandle identity = MethodHandles.identity((Class<?>)args[2]);
                        return identity.invoke(handle.invokeWithArguments(args));
                    }
                }

                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the mapping defaults
         * to IncompatibleClassChangeError and is narrowed to the matching error type; for example,
         * a NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message,
         * caused by that exception.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
                Object result = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    result = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(error.getMessage());
                }

                ((LinkageError)result).initCause(error.getCause() == null ? error : error.getCause());
                return (LinkageError)result;
            }
        }

        /**
         * Uses the same unchecked generic cast as rethrow, letting the linkSite methods throw
         * whatever the target threw without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }

        static {
            // The length is fixed at 20, so any slot above 19 throws IndexOutOfBoundsException in
            // get, compareAndSet and keep.
            cells = new AtomicReferenceArray<>(20);
        }
    }
}
