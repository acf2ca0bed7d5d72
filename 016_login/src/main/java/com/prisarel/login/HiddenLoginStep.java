/*
 * Sends a player one of two fixed sequences of chat lines plus a title, chosen by whether the
 * session is active, and takes every text from a table of 17 encrypted Base64 strings. The static
 * initializer computes the int slot indices and long key seeds, allocates both string arrays and
 * fills the encrypted table, so all of it is in place before the constructor or any method reads a
 * text. Each read goes through resolve, which links one MutableCallSite through bootstrap on first
 * use and then invokes a. a derives a key from its long argument, decrypts the requested slot and
 * keeps the plain text in decryptedStrings. The constructor, execute and canExecute all share that
 * cache, so a slot that is already filled is returned without decrypting again.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HiddenLoginStep extends AbstractCommand {
    private static int seedHighA;
    private static long seedLowA;
    private static long seedHighB;
    private static long seedHighC;
    private static int lengthMaskA;
    private static int cacheIndexA;
    private static long seedLowB;
    private static int lengthMaskB;
    private static int bitmaskA;
    /**
     * Plain-text cache, indexed the same way as encryptedStrings; a null slot means it has not
     * been decrypted yet. Its size is stringCount, which is reverse(0x88000000) = 17.
     */
    private static String[] decryptedStrings;
    private static int lengthMaskC;
    private static int cacheIndexB;
    private static int stringCount;
    private static long seedLowC;
    private static int encryptedCount;
    private static int flagBitsA;
    private static long keySeed;
    private static int flagBitsB;
    private static int flagBitsC;
    private static long seedHighD;
    /**
     * Base64 cipher texts, written only by initEncodedStrings. It has 17 slots because
     * encryptedCount rotates 17 by 128, and only the low five bits of that distance count, which
     * are 0.
     */
    private static String[] encryptedStrings;
    private static long seedHighE;
    private static long seedHighF;
    private static long seedHighG;
    private static int activeFlag;
    private static long seedHighH;
    private static int disabledFlag;
    private static long seedHighI;
    private static int emptyMask;
    private static long seedHighJ;
    private static int maskB;
    private static long seedHighK;
    private static int maskC;
    private static int maskD;
    private static long seedHighL;
    private static long seedLowD;
    private static int maskE;
    private static int maskF;
    private static int maskG;
    private static long seedLowE;
    private static long seedLowF;
    private static long seedHighM;
    private static long seedLowG;
    private static int maskH;
    private static long seedHighN;
    private static int maskI;
    private static long seedLowH;
    private static int maskJ;
    private static long seedLowI;
    private static long seedLowJ;
    private static long seedLowK;
    private static long seedHighO;
    private static long seedLowL;

    /**
     * One call site shared by every resolve call; it stays null until the first text is requested.
     */
    private static CallSite linked;

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two constants before the key bytes are cut from it, so a
        // different seed for the same index yields a different key.
        long seedKey = seed ^ 0x5E ^ 0x8B62CCF712CC9E2CL;

        // The slot is written only after doFinal succeeds, so a failed decryption leaves it null
        // and the next call retries. An index outside 0 to 16 throws
        // ArrayIndexOutOfBoundsException.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69));
            }

            // Bytes are taken most significant first: a derived value of 0x1122334455667788 gives
            // 11 22 33 44 55 66 77 88. DESKeySpec needs at least eight bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((seedKey << (i * 8)) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKey, ivSpec);

            // Malformed Base64 throws IllegalArgumentException. A wrong key or damaged text can
            // surface from doFinal as one of the declared padding or block-size exceptions.
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedStrings[index] = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            // keySeed gets its value here and not at its declaration; this method runs from the
            // static block, so the value is set before any text is resolved.
            keySeed = -208936707002473330L;
            long seedKey = keySeed ^ 0x8B62CCF712CC9E2CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((seedKey << (i * 8)) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);

            // Only the first table is loaded; the loop runs once.
            int total = 1;
            for (int eid = 0; eid < total; eid++) {
                switch (eid) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 32, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // This runs inside the static initializer, so a throw here fails class initialization
            // as ExceptionInInitializerError, and later uses of the class fail.
            throw sneakyThrow(undeclared);
        }
    }

    static {
        // Int shifts use only the low five bits of the distance, and 0 rotated by any amount stays
        // 0, so the constructor reads slot 0.
        emptyMask = (0 >>> 151 | 0 << ~151 + 1) & ~0;
        maskB = -1 >>> 42 | -1 << -42;
        maskC = (1152 >>> 7 | 1152 << -7) & ~0;
        maskD = Integer.reverse(-1610612736);
        maskE = Integer.reverse(-805306368);
        maskF = 896 >>> 103 | 896 << -103;
        maskG = (-1 >>> 168 | -1 << -168) & ~0;
        maskH = Integer.reverse(-1);
        // 65536 >>> 110 acts as >>> 14 and gives 4, while << -110 acts as << 18 and pushes the bit
        // out, so maskI is 4.
        maskI = 65536 >>> 110 | 65536 << ~110 + 1;
        maskJ = (54525952 >>> 150 | 54525952 << ~150 + 1) & ~0;
        lengthMaskA = Integer.reverse(1610612736);
        lengthMaskB = 448 >>> 101 | 448 << -101;
        lengthMaskC = 2013265920 >>> 123 | 2013265920 << ~123 + 1;
        // 4 >>> 97 acts as 4 >>> 1 = 2, and << -97 acts as << 31, which drops the bit, so
        // cacheIndexA is 2. cacheIndexB is reverse(MIN_VALUE) = 1.
        cacheIndexA = 4 >>> 97 | 4 << ~97 + 1;
        cacheIndexB = Integer.reverse(Integer.MIN_VALUE);
        flagBitsA = Integer.reverse(134217728);
        flagBitsB = Integer.reverse(1342177280);
        flagBitsC = Integer.reverse(805306368);
        // Both flags are reverse(0) = 0 once initialization finishes.
        activeFlag = Integer.reverse(0);
        disabledFlag = Integer.reverse(0);
        bitmaskA = 49152 >>> 142 | 49152 << -142;
        seedHighA = Integer.reverse(268435456);
        stringCount = Integer.reverse(-2013265920);
        encryptedCount = (17 >>> 128 | 17 << -128) & ~0;
        // Both arrays must exist before initEncodedStrings writes slots 0 to 16 at the end of this
        // block.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        seedLowA = Long.reverse(8791026472627208192L);
        seedLowB = Long.reverse(8791026472627208192L);
        seedLowC = Long.reverse(8791026472627208192L);
        seedLowD = Long.reverse(8153707065415407807L);
        seedLowE = Long.reverse(8791026472627208192L);
        seedLowF = Long.reverse(8791026472627208192L);
        seedLowG = Long.reverse(8791026472627208192L);
        seedLowH = Long.reverse(8153707065415407807L);
        seedLowI = Long.reverse(8153707065415407807L);
        seedLowJ = Long.reverse(8791026472627208192L);
        seedLowK = Long.reverse(8791026472627208192L);
        seedLowL = Long.reverse(8791026472627208192L);
        seedHighB = Long.reverse(8153707065415407807L);
        seedHighC = Long.reverse(803832473546758335L);
        seedHighD = Long.reverse(8153707065415407807L);
        seedHighE = Long.reverse(803832473546758335L);
        seedHighF = Long.reverse(8153707065415407807L);
        seedHighG = Long.reverse(803832473546758335L);
        seedHighH = Long.reverse(8153707065415407807L);
        seedHighI = Long.reverse(803832473546758335L);
        seedHighJ = Long.reverse(8153707065415407807L);
        seedHighK = Long.reverse(8153707065415407807L);
        seedHighL = Long.reverse(803832473546758335L);
        seedHighM = Long.reverse(803832473546758335L);
        seedHighN = Long.reverse(803832473546758335L);
        seedHighO = Long.reverse(803832473546758335L);

        // This call runs last because it writes into the arrays allocated above and relies on no
        // other field.
        initEncodedStrings();
    }

    // Links call sites to the string decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the site's type, so a signature mismatch fails
            // here at link time and not at the first call.
            return new MutableCallSite(lookup.findStatic(HiddenLoginStep.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 49, 68),
                            HiddenLoginStep.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the site
            // name and type.
            throw new RuntimeException(StringDecoder7.C("", (byte) 49, 67) + name
                    + StringDecoder7.A("", (byte) 49, 65) + type.toString(), e);
        }
    }

    /**
     * Two threads racing on first use can each link a site. The last write to linked is kept, and
     * both sites target the same method.
     */
    private static String resolve(int a0, long a1) {
        CallSite site = linked;
        if (site == null) {
            try {
                linked = site = (CallSite) bootstrap(MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String shape, which is why the result is cast
            // and the arguments keep their int and long types.
            return (String) site.getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so checked exceptions leave without being
     * wrapped. The method never returns; the throw at the call site only satisfies the compiler.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public HiddenLoginStep(Config config) {
        // Slot 0 becomes the second argument to AbstractCommand. Class initialization has already
        // finished by the time this constructor runs.
        super(config, resolve(emptyMask, seedHighO));
    }

    @Override
    public void execute(IndyTextLinks plugin, AuthPlayer player, SessionStore session) {
        TitleSender titleSender = TitleSender.create(plugin, player);
        // Active sessions get slots 3 to 6, a title from slots 7 and 8, then slot 9. For example,
        // bitmaskA is 49152 >>> 14 = 3, and lengthMaskA is reverse(0x60000000) = 6.
        if (session.isActive()) {
            player.sendMessage(resolve(bitmaskA, seedLowD ^ seedLowF));
            player.sendMessage(resolve(maskI, seedHighJ ^ seedLowE));
            player.sendMessage(resolve(maskD & maskH, seedHighM));
            player.sendMessage(resolve(lengthMaskA, seedLowH ^ seedLowG));
            // Java evaluates arguments left to right, so slot 7 is resolved before slot 8, and
            // both are resolved before send runs.
            titleSender.send(resolve(maskF, seedHighG),
                    resolve(seedHighA, seedHighH ^ seedLowA));
            player.sendMessage(resolve(maskC & maskG, seedHighL));
        } else {
            // Inactive sessions get slots 10 to 13, a title from slots 14 and 15, then slot 16.
            // For example, maskJ rotates 0x3400000 right by 22 to get 13.
            player.sendMessage(resolve(flagBitsB, seedHighI));
            player.sendMessage(resolve(maskE, seedHighF ^ seedLowB));
            player.sendMessage(resolve(flagBitsC, seedHighD ^ seedLowK));
            player.sendMessage(resolve(maskJ, seedHighC));
            titleSender.send(resolve(lengthMaskB, seedHighK ^ seedLowL),
                    resolve(lengthMaskC & maskB, seedHighE));
            player.sendMessage(resolve(flagBitsA, seedHighB ^ seedLowC));
        }
    }

    @Override
    public boolean canExecute(IndyTextLinks plugin, AuthPlayer player, SessionStore session) {
        // Proxy mode reads slot 1 through cacheIndexB, and every other mode reads slot 2 through
        // cacheIndexA.
        String domain = plugin.getServerInfo().getConnectionMode() == ConnectionMode.PROXY
                ? resolve(cacheIndexB, seedHighN)
                : resolve(cacheIndexA, seedLowI ^ seedLowJ);
        // A registered domain yields activeFlag != 0, which is false because activeFlag is 0.
        // Otherwise the result is whatever the event manager reports.
        return plugin.getDomainRegistry().contains(domain)
                ? activeFlag != 0
                : plugin.getEventManager().isEnabled();
    }

    @Override
    public boolean isHidden() {
        // disabledFlag is 0 after initialization, so this returns false.
        return disabledFlag != 0;
    }
}
