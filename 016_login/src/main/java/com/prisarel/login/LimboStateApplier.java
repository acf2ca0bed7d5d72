package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

public class LimboStateApplier extends LimboLocationHandler {

    public LimboStateApplier(nLoginBukkit plugin) {
        super(plugin);
    }

    @Override
    public void revertTypedState(AccountRecord record, AuthPlayer player, LoginPlayerState state, String type, boolean teleported) {
        // Always throws. After class initialization keyIntD is 3, so the message comes from the
        // site called with int argument 3.
        throw new UnsupportedOperationException(linkString0(keyIntD, keyLongD));
    }

    @Override
    public void revertState(AccountRecord record, AuthPlayer player, LoginPlayerState state) {
        // Always throws; keyIntG is 5 here.
        throw new UnsupportedOperationException(linkString1(keyIntG, keyLongA ^ keyLongB));
    }

    @Override
    public PluginSettings2 getSettings() {
        // Always throws; keyIntJ rotates 0 and stays 0.
        throw new UnsupportedOperationException(linkString2(keyIntJ, keyLongC ^ keyLongG));
    }

    @Override
    public void applyState(AccountRecord record, AuthPlayer player, LoginPlayerState state) {
        // Always throws; keyIntH & keyIntB is 4 & -1 = 4.
        throw new UnsupportedOperationException(linkString3(keyIntH & keyIntB, keyLongE));
    }

    @Override
    public void applyTypedState(AccountRecord record, AuthPlayer player, LoginPlayerState state, String type, boolean teleported) {
        // Always throws; keyIntA & keyIntF is 2 & -1 = 2.
        throw new UnsupportedOperationException(linkString4(keyIntA & keyIntF, keyLongF));
    }

    @Override
    public AuthStateRecord getStateRecord() {
        // Always throws; keyIntC is reverse(Integer.MIN_VALUE) = 1.
        throw new UnsupportedOperationException(linkString5(keyIntC, keyLongK ^ keyLongJ));
    }

    @Override
    public void updatePlayer(AccountRecord record, AuthPlayer player, boolean teleported, boolean accountLoaded) {
        // Always throws; keyIntE & keyIntI is 6 & -1 = 6.
        throw new UnsupportedOperationException(linkString6(keyIntE & keyIntI, keyLongH));
    }

    // Bootstrap method: links each call site to the string decryptor "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target is adapted with asType to the site's type, so a signature mismatch fails here
        // rather than at the first call.
        try {
            return new MutableCallSite(lookup.findStatic(LimboStateApplier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType
                    .fromMethodDescriptorString(StringDecoder7.E("\u0517\u0539\u053b\u051b\u053f\u055e\u0556\u056c\u0558\u0527\u0565\u055b\u0569\u0563\u052c\u0551\u0573\u0572\u056a\u0570\u056a\u053f",
                            (byte) 51, 69), LimboStateApplier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any failure, including a bad descriptor, becomes a RuntimeException that carries the
            // site name and type.
            throw new RuntimeException(StringDecoder7.D("\u04b1\u04be\u04bd\u0480\u04c0\u04bc\u04b7\u04c0\u04cb\u04ba\u0487\u04c5\u04c9\u04c2\u04c5\u04cb\u048d\u0819\u07f4\u0812\u081b\u081f\u0818\u0822\u080f\u0830\u0823\u0829\u081f\u04a5",
                    (byte) 51, 68) + name + StringDecoder7.E("\u0529", (byte) 51, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name in c.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derivedKey = key ^ 113L ^ 0x3CC593A640C6C302L;
        // Each index is decrypted once. A failure throws before the slot is written, so the next
        // call tries again. Indices outside 0 to 6 throw ArrayIndexOutOfBoundsException.
        if (LimboStateApplier.decodedStrings[index] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u0106\u0113\u0112\u00d5\u0115\u0111\u010c\u0115\u0120\u010f\u00dc\u011a\u011e\u0117\u011a\u0120\u00e2\u046e\u0449\u0467\u0470\u0474\u046d\u0477\u0464\u0485\u0478\u047e\u0474",
                        (byte) 18, 66));
            }
            // Key bytes are taken most significant first: a derived value of 0x0102030405060708
            // gives the bytes 01 02 03 04 05 06 07 08. DESKeySpec needs at least eight bytes.
            final byte[] array = new byte[8];
            array[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)),
                    new IvParameterSpec(new byte[8]));
            // A wrong key or damaged text surfaces from doFinal as BadPaddingException or
            // IllegalBlockSizeException, as declared above. Malformed Base64 throws
            // IllegalArgumentException.
            LimboStateApplier.decodedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(LimboStateApplier.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return LimboStateApplier.decodedStrings[index];
    }

    /**
     * reverse(1 << 30) is 2 and reverse(-1) is -1, so keyIntA & keyIntF is 2.
     */
    private static int keyIntA = Integer.reverse(1073741824);
    private static int keyIntF = Integer.reverse(-1);
    /**
     * Int shift distances use only the low five bits, so >>> 95 acts as >>> 31 and << -95 as << 1,
     * together a one-bit left rotate: 0x80000003 becomes 7. The decoded cache therefore has 7
     * slots.
     */
    private static int decodedCacheSize = (-2147483645 >>> 95 | -2147483645 << -95) & ~0;
    private static int keyIntC = Integer.reverse(Integer.MIN_VALUE);
    private static int keyIntB = Integer.reverse(-1);
    private static int keyIntG;
    private static int keyIntE;
    private static int keyIntH;
    private static int keyIntJ = (0 >>> 28 | 0 << ~28 + 1) & ~0;
    private static int keyIntD;
    private static int keyIntI = (-1 >>> 14 | -1 << ~14 + 1) & ~0;
    private static long keyLongE = Long.reverse(5890631658098125518L);
    private static long keyLongJ = Long.reverse(-8214565720323784704L);
    private static long keyLongD = Long.reverse(5890631658098125518L);
    private static long keyLongF = Long.reverse(5890631658098125518L);
    private static long keyLongH = Long.reverse(5890631658098125518L);
    private static long keyLongG = Long.reverse(-8214565720323784704L);
    private static long keyLongC = Long.reverse(-2323934062225659186L);
    private static long keyLongA = Long.reverse(-2323934062225659186L);
    private static long keyLongB = Long.reverse(-8214565720323784704L);
    private static long keyLongK = Long.reverse(-2323934062225659186L);

    /**
     * Rethrows t unchanged. T is inferred as RuntimeException at the call, so checked exceptions
     * leave without being declared or wrapped. It never returns; the throw at the call site only
     * satisfies the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    static {
        // Distances 192 and -192 both mask to 0, so this is 6 | 6 = 6.
        keyIntE = (6 >>> 192 | 6 << ~192 + 1) & ~0;
        // 1 << 23 shifted right by 21 gives 4; the left shift by 11 pushes the bit out of the int,
        // so the result is 4.
        keyIntH = (8388608 >>> 245 | 8388608 << ~245 + 1) & ~0;
        // 0x28000000 shifted right by 27 gives 5; the left shift by 5 pushes both bits out, so the
        // result is 5.
        keyIntG = (671088640 >>> 251 | 671088640 << -251) & ~0;
        // Reversing 0xC0000000 gives 3.
        keyIntD = Integer.reverse(-1073741824);
        // The same rotate with distances 25 right and 7 left turns 0x0E000000 into 7, so the
        // encoded table also has 7 slots, matching the indices 0 to 6 written in init_strings.
        final int encodedCount = (234881024 >>> 89 | 234881024 << -89) & ~0;
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        init_strings();
    }

    // Fills the table of encrypted strings.
    private static void init_strings() {
        try {
            final int count = 1;
            keyLongI = 8311351185149656571L;
            final long key = keyLongI ^ 0x3CC593A640C6C302L;
            final Cipher instance = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0: {
                        LimboStateApplier.encodedStrings[0] = StringDecoder7.F("\u058c\u059b\u0576\u0576\u0574\u0590\u057b\u0570\u05a4\u057a\u058d\u058f\u0598\u0579\u0583\u05a5\u0594\u058c\u05a5\u056c\u058e\u059d\u0585\u05a8\u05a7\u05a1\u058f\u0597\u0575\u0570\u05a3\u05b1\u05bc\u05b9\u05b9\u057a\u05ae\u059e\u0589\u05ba\u058e\u057c\u05c5\u05b5\u05b0\u059f\u05bd\u0589\u05a3\u0597\u05b9\u0588\u05cc\u05be\u0595\u0596", (byte) 102, 70);
                        LimboStateApplier.encodedStrings[1] = StringDecoder7.E("\u058c\u059b\u0576\u0576\u0574\u0590\u057b\u0570\u05a4\u057a\u058d\u058f\u0598\u0579\u0583\u05a5\u0594\u058c\u05a5\u056c\u058e\u059d\u0585\u05a8\u05a7\u05a1\u058f\u0597\u0575\u0570\u05a3\u05b1\u05bc\u05b9\u05b9\u057a\u05ae\u059e\u0589\u05ba\u058e\u057c\u05c5\u05b5\u05b0\u059f\u05bd\u0589\u05a3\u0597\u05b9\u0588\u05cc\u05be\u0595\u0596", (byte) 102, 69);
                        LimboStateApplier.encodedStrings[2] = StringDecoder7.D("\u0551\u0560\u053b\u053b\u0539\u0555\u0540\u0535\u0569\u053f\u0552\u0554\u055d\u053e\u0548\u056a\u0559\u0551\u056a\u0531\u0553\u0562\u054a\u056d\u056c\u0566\u0554\u055c\u053a\u0535\u0568\u0576\u0581\u057e\u057e\u053f\u0573\u0563\u054e\u057f\u0553\u0541\u058a\u057a\u0575\u0564\u0582\u054e\u0568\u055c\u057e\u054d\u0591\u0583\u055a\u055b", (byte) 102, 68);
                        LimboStateApplier.encodedStrings[3] = StringDecoder7.A("\u01b5\u01c4\u019f\u019f\u019d\u01b9\u01a4\u0199\u01cd\u01a3\u01b6\u01b8\u01c1\u01a2\u01ac\u01ce\u01bd\u01b5\u01ce\u0195\u01b7\u01c6\u01ae\u01d1\u01d0\u01ca\u01b8\u01c0\u019e\u0199\u01cc\u01da\u01e5\u01e2\u01e2\u01a3\u01d7\u01c7\u01b2\u01e3\u01b7\u01a5\u01ee\u01de\u01d9\u01c8\u01e6\u01b2\u01cc\u01c0\u01e2\u01b1\u01f5\u01e7\u01be\u01bf", (byte) 102, 65);
                        LimboStateApplier.encodedStrings[4] = StringDecoder7.D("\u0551\u0560\u053b\u053b\u0539\u0555\u0540\u0535\u0569\u053f\u0552\u0554\u055d\u053e\u0548\u056a\u0559\u0551\u056a\u0531\u0553\u0562\u054a\u056d\u056c\u0566\u0554\u055c\u053a\u0535\u0568\u0576\u0581\u057e\u057e\u053f\u0573\u0563\u054e\u057f\u0553\u0541\u058a\u057a\u0575\u0564\u0582\u054e\u0568\u055c\u057e\u054d\u0591\u0583\u055a\u055b", (byte) 102, 68);
                        LimboStateApplier.encodedStrings[5] = StringDecoder7.B("\u01b5\u01c4\u019f\u019f\u019d\u01b9\u01a4\u0199\u01cd\u01a3\u01b6\u01b8\u01c1\u01a2\u01ac\u01ce\u01bd\u01b5\u01ce\u0195\u01b7\u01c6\u01ae\u01d1\u01d0\u01ca\u01b8\u01c0\u019e\u0199\u01cc\u01da\u01e5\u01e2\u01e2\u01a3\u01d7\u01c7\u01b2\u01e3\u01b7\u01a5\u01ee\u01de\u01d9\u01c8\u01e6\u01b2\u01cc\u01c0\u01e2\u01b1\u01f5\u01e7\u01be\u01bf", (byte) 102, 66);
                        LimboStateApplier.encodedStrings[6] = StringDecoder7.D("\u0551\u0560\u053b\u053b\u0539\u0555\u0540\u0535\u0569\u053f\u0552\u0554\u055d\u053e\u0548\u056a\u0559\u0551\u056a\u0531\u0553\u0562\u054a\u056d\u056c\u0566\u0554\u055c\u053a\u0535\u0568\u0576\u0581\u057e\u057e\u053f\u0573\u0563\u054e\u057f\u0553\u0541\u058a\u057a\u0575\u0564\u0582\u054e\u0568\u055c\u057e\u054d\u0591\u0583\u055a\u055b", (byte) 102, 68);
                        break;
                    }
                    case 1: {
                        LimboStateApplier.encodedStrings[0] = StringDecoder7.A("\u01b5\u01c4\u019f\u019f\u019d\u01b9\u01a4\u0199\u01cd\u01a3\u01b6\u01b8\u01c1\u01a2\u01ac\u01ce\u01bd\u01b5\u01ce\u0195\u01b7\u01c6\u01ae\u01d1\u01d0\u01ca\u01b8\u01c0\u019e\u0199\u01cc\u01da\u01e5\u01e2\u01e2\u01a3\u01d7\u01c7\u01b2\u01e3\u01b7\u01a5\u01ed\u01d7\u01ed\u01d9\u01e1\u01c8\u01c4\u01b1\u01b3\u01c2\u01e1\u01d1\u01be\u01bf", (byte) 102, 65);
                        LimboStateApplier.encodedStrings[1] = StringDecoder7.A("\u01b5\u01c4\u019f\u019f\u019d\u01b9\u01a4\u0199\u01cd\u01a3\u01b6\u01b8\u01c1\u01a2\u01ac\u01ce\u01bd\u01b5\u01ce\u0195\u01b7\u01c6\u01ae\u01d1\u01d0\u01ca\u01b8\u01c0\u019e\u0199\u01cc\u01da\u01e5\u01e2\u01e2\u01a3\u01d7\u01c7\u01b2\u01e3\u01b7\u01a5\u01ed\u01cc\u01a2\u01b9\u01c1\u01ee\u01e1\u01b1\u01d5\u01ea\u01f6\u01c1\u01be\u01bf", (byte) 102, 65);
                        LimboStateApplier.encodedStrings[2] = StringDecoder7.A("\u01b5\u01c4\u019f\u019f\u019d\u01b9\u01a4\u0199\u01cd\u01a3\u01b6\u01b8\u01c1\u01a2\u01ac\u01ce\u01bd\u01b5\u01ce\u0195\u01b7\u01c6\u01ae\u01d1\u01d0\u01ca\u01b8\u01c0\u019e\u0199\u01cc\u01da\u01e5\u01e2\u01e2\u01a3\u01d7\u01c7\u01b2\u01e3\u01b7\u01a5\u01ee\u01c1\u01ae\u01a3\u01bb\u01ad\u01aa\u01ce\u01be\u01f7\u01e4\u01c1\u01be\u01bf", (byte) 102, 65);
                        LimboStateApplier.encodedStrings[3] = StringDecoder7.A("\u01b5\u01c4\u019f\u019f\u019d\u01b9\u01a4\u0199\u01cd\u01a3\u01b6\u01b8\u01c1\u01a2\u01ac\u01ce\u01bd\u01b5\u01ce\u0195\u01b7\u01c6\u01ae\u01d1\u01d0\u01ca\u01b8\u01c0\u019e\u0199\u01cc\u01da\u01e5\u01e2\u01e2\u01a3\u01d7\u01c7\u01b2\u01e3\u01b7\u01a5\u01ee\u01a7\u01b0\u01dc\u01af\u01f4\u01ad\u01d1\u01c0\u01d2\u01f6\u01f7\u01be\u01bf", (byte) 102, 65);
                        LimboStateApplier.encodedStrings[4] = StringDecoder7.D("\u0551\u0560\u053b\u053b\u0539\u0555\u0540\u0535\u0569\u053f\u0552\u0554\u055d\u053e\u0548\u056a\u0559\u0551\u056a\u0531\u0553\u0562\u054a\u056d\u056c\u0566\u0554\u055c\u053a\u0535\u0568\u0576\u0581\u057e\u057e\u053f\u0573\u0563\u054e\u057f\u0553\u0541\u058a\u057f\u056b\u0556\u0576\u0577\u0566\u0588\u055e\u058b\u0586\u0583\u055a\u055b", (byte) 102, 68);
                        LimboStateApplier.encodedStrings[5] = StringDecoder7.A("\u01b5\u01c4\u019f\u019f\u019d\u01b9\u01a4\u0199\u01cd\u01a3\u01b6\u01b8\u01c1\u01a2\u01ac\u01ce\u01bd\u01b5\u01ce\u0195\u01b7\u01c6\u01ae\u01d1\u01d0\u01ca\u01b8\u01c0\u019e\u0199\u01cc\u01da\u01e5\u01e2\u01e2\u01a3\u01d7\u01c7\u01b2\u01e3\u01b7\u01a5\u01ee\u01dc\u01ea\u01c1\u01c0\u01e0\u01c2\u01ed\u01ce\u01d8\u01aa\u01e7\u01be\u01bf", (byte) 102, 65);
                        LimboStateApplier.encodedStrings[6] = StringDecoder7.A("\u01b5\u01c4\u019f\u019f\u019d\u01b9\u01a4\u0199\u01cd\u01a3\u01b6\u01b8\u01c1\u01a2\u01ac\u01ce\u01bd\u01b5\u01ce\u0195\u01b7\u01c6\u01ae\u01d1\u01d0\u01ca\u01b8\u01c0\u019e\u0199\u01cc\u01da\u01e5\u01e2\u01e2\u01a3\u01d7\u01c7\u01b2\u01e3\u01b7\u01a5\u01ef\u01ef\u01c8\u01a3\u01c6\u01e3\u01b1\u01ae\u01ac\u01b1\u01d9\u01e7\u01be\u01bf", (byte) 102, 65);
                        break;
                    }
                    case 2: {
                        LimboStateApplier.encodedStrings[0] = StringDecoder7.E("\u0579\u0570\u0589\u055c\u0589\u056b\u059c\u057a\u057c\u0570\u0576\u059c\u0561\u0573\u0587\u0585\u055d\u059f\u05ae\u0582\u0598\u0588\u0575\u0576", (byte) 102, 69);
                        break;
                    }
                    case 4: {
                        LimboStateApplier.encodedStrings[0] = StringDecoder7.B("\u01a3\u01b0\u0198\u01a7\u017e\u01c4\u01b8\u0194\u01a2\u01be\u01ae\u0193", (byte) 102, 66);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // A throw from a static initializer fails class initialization. The JVM reports it as
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw rethrow(t);
        }
    }

    /**
     * These three fields must stay without initializers. They are declared after the static block,
     * so an initializer here would run after that block and overwrite the arrays and key it has
     * just set.
     */
    private static long keyLongI;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    /**
     * Each linkString method uses its own cell and links on first use. invokeExact needs the exact
     * (int, long)String shape, which is why the result is cast to String and the arguments keep
     * their int and long types.
     */
    private static String linkString0(final int keyInt, final long keyLong) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // c uses the name only in its error text; the method it finds does not depend on
                // it.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            // Whatever the target throws propagates unchanged, including a cached LinkageError.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // bootstrapType must match c's parameter and return types exactly. Otherwise the
                // lookup fails, and every site rethrows the cached NoSuchMethodError.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LimboStateApplier.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String linkString2(final int keyInt, final long keyLong) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString4(final int keyInt, final long keyLong) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString6(final int keyInt, final long keyLong) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString5(final int keyInt, final long keyLong) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString3(final int keyInt, final long keyLong) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString1(final int keyInt, final long keyLong) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a failed link keeps its error.
    private static final class CallSiteCache {
        /**
         * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 7 hold one string site each.
         * Reusing a number would hand a site the wrong cached object.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // The first writer wins. A thread that loses the race drops its own result and returns
            // the winner's, so every caller of a cell sees the same site or the same error.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the requested MethodType. A site whose target has another type
                // would make invokeExact fail later, so it is rejected here.
                if (!(((CallSite)made).getTarget().type().equals(arguments[2]))) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity(((Class<?>)arguments[2])).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as it is. Otherwise the exception
            // type picks the matching linkage error, with IncompatibleClassChangeError as the
            // default.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        Object get() {
            // A failed link is kept and rethrown on every later call with no retry, as the JVM
            // does for a failed invokedynamic.
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Works the same way as rethrow: the Throwable from invokeExact leaves without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
