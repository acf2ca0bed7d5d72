/*
 * Registers and unregisters plugin-message channels with the proxy's ChannelRegistrar, turning a
 * String or ChannelIdentifier message into one identifier. handleEvent registers and, when given a
 * broadcaster, passes it on to LoginPlugin.broadcast; write registers with no broadcaster; read
 * unregisters. Every text it needs, such as the split separator and the error-message pieces,
 * comes from callSiteStringN helpers. Each helper links a MutableCallSite through bootstrap c to
 * the decrypting method a. The static initializer must run first: it computes the indices and
 * sizes, allocates both string tables and fills the encoded one. After that, a decrypts each entry
 * on first use and caches it in decryptedStrings.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelRegistrar;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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
 * All registration state is static, so every instance shares the same string tables and call-site
 * cells; the instance only hands its plugin to MessageDispatcher.
 */
public class ChannelRegistrationHandler extends MessageDispatcher<VelocityBootstrap> {

    /**
     * The index fields are set in the static block, and each index/key pair goes to a
     * callSiteString helper, which reaches a(index, key). The index picks an encodedStrings slot
     * and the key, sometimes XORed with a mask, decrypts it.
     */
    private static int registerChannelClassMask;
    private static int unregisterNamespaceIndex;
    private static int registerNamespaceIndex;
    private static int unregisterChannelErrorIndex;
    private static int registerNameIndex;
    private static long unregisterSeparatorKey;
    private static long registerSeparatorKey;
    private static int registerSeparatorIndex;
    /**
     * Integer.reverse(0) is 0, so the broadcaster type error reads slot 0.
     */
    private static int registerTypeErrorIndex = Integer.reverse(0);
    private static long cipherKey;
    private static long registerChannelClassKey;
    private static int unregisterArrayIndex;
    private static int senderArraySize;
    private static long unregisterChannelErrorMask;
    /**
     * Lazily filled plaintext cache, one entry per encodedStrings slot; null means that slot has
     * not yet been decrypted.
     */
    private static String[] decryptedStrings;
    private static long unregisterChannelErrorKey;
    private static int registerArrayIndex;
    private static int unregisterNamespacedParts;
    private static int decryptedStringCount;
    private static int unregisterArraySize;
    private static int registerChannelErrorIndex;
    private static int unregisterSeparatorIndex;
    private static int registerChannelClassIndex;
    private static int unregisterChannelClassIndex;
    private static int unregisterNameIndex;
    private static long registerChannelErrorMask;
    private static long registerChannelErrorKey;
    private static int registerArraySize;
    private static int registerNamespacedParts;
    private static long unregisterChannelClassKey;
    /**
     * Base64 ciphertexts written by loadEncodedStrings; a() reads them by the same index as
     * decryptedStrings.
     */
    private static String[] encodedStrings;
    private static int encodedStringCount;
    private static long unregisterChannelClassMask;
    private static long registerTypeErrorKey = Long.reverse(-7587365540216422971L);

    // Obfuscated constants: call site indices, keys and array sizes used below.
    static {
        // Each x >>> n | x << -n (with ~n + 1 equal to -n) is Integer.rotateRight(x, n) with n
        // taken mod 32. For example, 4096 rotated right by 204 mod 32 = 12 gives 1, so the
        // separator comes from slot 1.
        registerSeparatorIndex = (4096 >>> 204 | 4096 << ~204 + 1) & ~0;
        registerSeparatorKey = Long.reverse(-7587365540216422971L);
        // 2^30 rotated right by 29 moves to bit 1, giving 2: a channel string must split into
        // exactly two pieces to count as namespace plus name.
        registerNamespacedParts = (1073741824 >>> 61 | 1073741824 << -61) & ~0;
        // The namespace is piece 0; reversing MIN_VALUE moves bit 31 to bit 0, so the name is
        // piece 1.
        registerNamespaceIndex = Integer.reverse(0);
        registerNameIndex = Integer.reverse(Integer.MIN_VALUE);
        // 2^25 rotated right by 24 is 2, and 0x80000001 rotated right by 31 is 3 (the all-ones
        // mask leaves it unchanged), so the two register error pieces use slots 2 and 3.
        registerChannelErrorIndex = 33554432 >>> 120 | 33554432 << ~120 + 1;
        registerChannelErrorKey = Long.reverse(-2975679521789035067L);
        registerChannelErrorMask = Long.reverse(4611686018427387904L);
        registerChannelClassIndex = -2147483647 >>> 255 | -2147483647 << ~255 + 1;
        registerChannelClassMask = -1 >>> 211 | -1 << -211;
        registerChannelClassKey = Long.reverse(-7587365540216422971L);
        // Reversing MIN_VALUE gives 1, so the register array has one element, stored at index 0,
        // and the broadcast array has length 0.
        registerArraySize = Integer.reverse(Integer.MIN_VALUE);
        registerArrayIndex = (0 >>> 184 | 0 << -184) & ~0;
        senderArraySize = 0 >>> 102 | 0 << -102;
        // The unregister path uses its own slots: separator 4 (2^25 rotated right by 23) and error
        // pieces 5 and 6. It also splits into two pieces with namespace 0 and name 1, and uses a
        // one-element array at index 0.
        unregisterSeparatorIndex = 33554432 >>> 183 | 33554432 << ~183 + 1;
        unregisterSeparatorKey = Long.reverse(-7587365540216422971L);
        unregisterNamespacedParts = Integer.reverse(1073741824);
        unregisterNamespaceIndex = (0 >>> 64 | 0 << -64) & ~0;
        unregisterNameIndex = 262144 >>> 146 | 262144 << ~146 + 1;
        unregisterChannelErrorIndex = Integer.reverse(-1610612736);
        unregisterChannelErrorKey = Long.reverse(-2975679521789035067L);
        unregisterChannelErrorMask = Long.reverse(4611686018427387904L);
        unregisterChannelClassIndex = (3 >>> 127 | 3 << ~127 + 1) & ~0;
        unregisterChannelClassKey = Long.reverse(-2975679521789035067L);
        unregisterChannelClassMask = Long.reverse(4611686018427387904L);
        unregisterArraySize = 134217728 >>> 155 | 134217728 << ~155 + 1;
        unregisterArrayIndex = Integer.reverse(0);
        // Both tables hold seven entries: reversing 0xE0000000 gives 7, and 1792 >>> 8 is 7. These
        // match slots 0 through 6 used above.
        decryptedStringCount = Integer.reverse(-536870912);
        encodedStringCount = (1792 >>> 168 | 1792 << ~168 + 1) & ~0;
        decryptedStrings = new String[decryptedStringCount];
        encodedStrings = new String[encodedStringCount];
        // This must follow both allocations, since it writes into encodedStrings.
        loadEncodedStrings();
    }

    /**
     * Fills encodedStrings with Base64 ciphertext from StringDecoder7. Any failure is rethrown as
     * is, so a non-Error failure reaches the class loader wrapped in ExceptionInInitializerError.
     */
    private static void loadEncodedStrings() {
        try {
            cipherKey = -6648374878711698069L;
            // The key derivation uses the same XOR constant as a(), but without a's extra ^ 2.
            long key = cipherKey ^ 0xA3A1DB75426A6E20L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (65 + 4), (byte) (32 + 51), 47, (byte) (54 + 13), (byte) (53 + 13), (byte) (10 + 57), (byte) (31 + 16), (byte) (40 + 40), (byte) (13 + 62), (byte) (54 + 13), (byte) (17 + 66), (byte) (42 + 11), (byte) (12 + 68), (byte) (52 + 45), (byte) (63 + 37), 100, (byte) (82 + 23), (byte) (100 + 10), (byte) (74 + 29)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (41 + 27), 69, 83}, StandardCharsets.UTF_8));
            // The eight key bytes are the long's bytes, most significant first: byte i is the
            // value shifted left by i*8 and then right by 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With a bound of 1 the switch sees only i = 0, and that branch fills slots 0 through
            // 6.
            for (int i = 0, length = 1; i < length; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u01d3\u01d6\u0190\u01ce\u01a0\u01b5\u01d7\u01ab\u01e2\u01ad\u01ba\u01e4\u01e7\u01c1\u01b2\u01de\u01d5\u01b9\u01d8\u01ea\u01a9\u01c3\u01d2\u01f3\u01cb\u01b2\u01b2\u01b2\u01c9\u01c4\u01f7\u01b4", (byte) 114, 65);
                        encodedStrings[1] = StringDecoder7.C("\u0556\u0563\u0578\u057a\u0574\u0571\u0587\u0559\u0567\u053f\u0588\u0553", (byte) 114, 67);
                        encodedStrings[2] = StringDecoder7.D("\u057b\u057e\u0538\u0576\u0548\u055d\u057f\u0553\u058a\u0555\u0563\u056c\u056e\u054a\u054e\u0572\u0586\u0566\u0595\u0568\u0566\u0556\u0585\u0574\u057d\u0585\u0550\u0570\u058b\u056f\u0573\u057a\u0591\u0577\u0578\u05a7\u059a\u05a8\u05a5\u05a9\u059e\u05a6\u057e\u0573", (byte) 114, 68);
                        encodedStrings[3] = StringDecoder7.D("\u0570\u055c\u057b\u0555\u0577\u0554\u0588\u0560\u0579\u0586\u055e\u0553", (byte) 114, 68);
                        encodedStrings[4] = StringDecoder7.F("\u0579\u0586\u059b\u059d\u0597\u0594\u05aa\u057c\u058a\u0562\u05ab\u0576", (byte) 114, 70);
                        encodedStrings[5] = StringDecoder7.A("\u01d3\u01d6\u0190\u01ce\u01a0\u01b5\u01d7\u01ab\u01e2\u01ad\u01bb\u01c4\u01c6\u01a2\u01a6\u01ca\u01de\u01be\u01ed\u01c0\u01be\u01ae\u01dd\u01cc\u01d5\u01dd\u01a8\u01c8\u01e3\u01c7\u01cb\u01d2\u01e9\u01cf\u01d0\u01ff\u01f2\u0200\u01fd\u0201\u01f6\u01fe\u01d6\u01cb", (byte) 114, 65);
                        encodedStrings[6] = StringDecoder7.B("\u01c8\u01b4\u01d3\u01ad\u01cf\u01ac\u01e0\u01b8\u01d1\u01de\u01b6\u01ab", (byte) 114, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u057b\u057e\u0538\u0576\u0548\u055d\u057f\u0553\u058a\u0555\u0562\u058c\u058f\u0569\u055a\u0586\u057d\u0561\u0580\u0592\u0551\u056b\u0577\u056f\u0558\u0577\u055c\u0556\u0575\u059e\u0576\u0575", (byte) 114, 67);
                        encodedStrings[1] = StringDecoder7.C("\u0581\u0575\u0544\u0554\u053f\u0572\u0566\u055d\u0560\u0549\u0578\u0553", (byte) 114, 67);
                        encodedStrings[2] = StringDecoder7.A("\u01d3\u01d6\u0190\u01ce\u01a0\u01b5\u01d7\u01ab\u01e2\u01ad\u01bb\u01c4\u01c6\u01a2\u01a6\u01ca\u01de\u01be\u01ed\u01c0\u01be\u01ae\u01dd\u01cc\u01d5\u01dd\u01a8\u01c8\u01e3\u01c7\u01cb\u01d2\u01d2\u01ca\u01da\u01c7\u01b7\u01c9\u01bf\u0204\u01cd\u01e1\u01ef\u01c0\u01e0\u01f8\u01fc\u01f8\u0204\u01fb\u020c\u01e4\u01e2\u01ff\u01d6\u01d7", (byte) 114, 65);
                        encodedStrings[3] = StringDecoder7.B("\u01c4\u01a8\u01de\u01c7\u01b9\u0199\u01da\u01df\u01a2\u01d8\u019d\u01ab", (byte) 114, 66);
                        encodedStrings[4] = StringDecoder7.F("\u0574\u0598\u05a8\u0597\u059a\u05a0\u0569\u0578\u057b\u059c\u0570\u0576", (byte) 114, 70);
                        encodedStrings[5] = StringDecoder7.E("\u059e\u05a1\u055b\u0599\u056b\u0580\u05a2\u0576\u05ad\u0578\u0586\u058f\u0591\u056d\u0571\u0595\u05a9\u0589\u05b8\u058b\u0589\u0579\u05a8\u0597\u05a0\u05a8\u0573\u0593\u05ae\u0592\u0596\u059d\u05bf\u05a9\u05ca\u05b9\u05c2\u0596\u059f\u05a8\u059c\u0590\u0591\u0590\u05c0\u05bf\u05d6\u05d0\u05bf\u05c0\u0594\u05ba\u0594\u05ca\u05a1\u05a2", (byte) 114, 69);
                        encodedStrings[6] = StringDecoder7.A("\u01b5\u01c7\u01d6\u01a9\u01ca\u01d7\u01c0\u01a0\u01e0\u01a3\u01ba\u01ab", (byte) 114, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u01af\u01a5\u01ab\u01c9\u01da\u01bc\u0199\u01e1\u01bd\u01ba\u01a5\u01ab", (byte) 114, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u057c\u0577\u0565\u056a\u05a4\u0595\u05a5\u05a5\u057d\u058d\u0579\u0576", (byte) 114, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrowUnchecked throws the original throwable itself; the throw keyword here only
            // marks the end of the path.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Hands the plugin to MessageDispatcher; this class keeps no per-instance fields.
     */
    public ChannelRegistrationHandler(VelocityBootstrap plugin) {
        super(plugin);
    }

    // Bootstrap that links each string call site to the static method "a" of this class.
    private static Object c(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            Class<?> ownerClass = ChannelRegistrationHandler.class;
            // The descriptor for a is decrypted by StringDecoder7 and resolved with this class's
            // loader. invokedName plays no part in linking, so every site reaches the same method
            // and the int argument alone picks the string.
            MethodHandle target = lookup.findStatic(ownerClass, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a\u056f\u0591\u0590\u0588\u058e\u0588\u055d", (byte) 81, 70), ownerClass.getClassLoader()));
            // asType adapts a to the requested type; CallSiteCache.site then checks that the
            // target type matches it exactly.
            return new MutableCallSite(target.asType(invokedType));
        } catch (Exception e) {
            // The message carries the site name and type, and the original exception is kept as
            // the cause.
            throw new RuntimeException(StringDecoder7.C("\u050b\u0518\u0517\u04da\u051a\u0516\u0511\u051a\u0525\u0514\u04e1\u051f\u0523\u051c\u051f\u0525\u04e7\u0882\u087a\u0876\u0870\u0886\u0881\u0868\u0860\u04fb", (byte) 81, 67) + invokedName + StringDecoder7.B("\u015b", (byte) 81, 66) + invokedType.toString(), e);
        }
    }

    /**
     * Registers without a broadcaster, so handleEvent skips both the broadcaster type check and
     * the broadcast.
     */
    @Override
    public void write(Object message) {
        handleEvent(message, null);
    }

    /**
     * Decrypts encodedStrings[index] on first use and caches the text, so later calls return it
     * without touching the cipher. The key is XORed with 2 and a fixed constant, then split into
     * eight big-endian bytes for DESKeySpec, so callers must pass the key paired with that index.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key1 = key ^ 2L ^ 0xA3A1DB75426A6E20L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (22 + 46), (byte) (58 + 11), (byte) (58 + 25), (byte) (37 + 10), (byte) (5 + 62), (byte) (13 + 53), (byte) (16 + 51), (byte) (6 + 41), (byte) (43 + 37), (byte) (71 + 4), (byte) (49 + 18), (byte) (6 + 77), (byte) (47 + 6), (byte) (10 + 70), 97, 100, (byte) (56 + 44), (byte) (40 + 65), (byte) (82 + 28), (byte) (23 + 80)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (60 + 8), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Algorithm lookup failures are rethrown as a plain RuntimeException with no cause
                // attached.
                throw new RuntimeException(StringDecoder7.C("\u0439\u0446\u0445\u0408\u0448\u0444\u043f\u0448\u0453\u0442\u040f\u044d\u0451\u044a\u044d\u0453\u0415\u07b0\u07a8\u07a4\u079e\u07b4\u07af\u0796\u078e", (byte) 11, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key1 >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key1 << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding comes before decryption, and the plaintext bytes are read as UTF-8.
            // If doFinal throws, the slot stays null, so the next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * A null broadcaster is allowed; a non-null one must be a VelocityRegistrar, or the exception
     * message names its class.
     */
    @Override
    public void handleEvent(Object message, Object broadcaster) {
        if (broadcaster != null && !(broadcaster instanceof VelocityRegistrar)) throw new IllegalArgumentException(callSiteString0(registerTypeErrorIndex, registerTypeErrorKey) + broadcaster.getClass().getCanonicalName());
        ChannelIdentifier identifier;
        if (message instanceof String) {
            String channel = (String) message;
            // String.split treats the decrypted separator as a regular expression and drops
            // trailing empty pieces. So a channel ending in the separator yields one piece and
            // takes the legacy form.
            String[] split = channel.split(callSiteString1(registerSeparatorIndex, registerSeparatorKey));
            // Exactly two pieces become a namespaced identifier; one piece, or three or more, keep
            // the whole original string as a legacy identifier. Example: a string with two
            // separators splits into three pieces and is registered as legacy.
            identifier = split.length == registerNamespacedParts ? MinecraftChannelIdentifier.create(split[registerNamespaceIndex], split[registerNameIndex]) : new LegacyChannelIdentifier(channel);
        } else {
            // Anything that is neither a String nor a ChannelIdentifier is rejected. A null
            // message also lands here; since building the message calls getClass on it, that
            // throws NullPointerException instead.
            if (!(message instanceof ChannelIdentifier)) throw new IllegalArgumentException(callSiteString2(registerChannelErrorIndex, registerChannelErrorKey ^ registerChannelErrorMask) + message + callSiteString3(registerChannelClassIndex & registerChannelClassMask, registerChannelClassKey) + message.getClass().getCanonicalName());
            identifier = (ChannelIdentifier) message;
        }
        ChannelRegistrar registrar = LoginPlugin.services().getChannelRegistrar();
        // register receives a one-element array, so the identifier is its only argument.
        ChannelIdentifier[] identifiers = new ChannelIdentifier[registerArraySize];
        identifiers[registerArrayIndex] = identifier;
        registrar.register(identifiers);
        // Broadcasting happens only after register returns. The earlier check guarantees a
        // VelocityRegistrar here, which is cast to ConsoleSender and passed with an empty
        // ConsoleSender array.
        if (broadcaster != null) LoginPlugin.broadcast((ConsoleSender) broadcaster, new ConsoleSender[senderArraySize]);
    }

    /**
     * Parses the message like handleEvent but with the unregister slots, then removes the
     * identifier from the registrar; there is no broadcaster and no broadcast.
     */
    @Override
    public void read(Object message) {
        ChannelIdentifier identifier;
        if (message instanceof String) {
            String channel = (String) message;
            // The same split rule as registering applies: two pieces give a namespaced identifier,
            // anything else a legacy one.
            String[] split = channel.split(callSiteString4(unregisterSeparatorIndex, unregisterSeparatorKey));
            identifier = split.length == unregisterNamespacedParts ? MinecraftChannelIdentifier.create(split[unregisterNamespaceIndex], split[unregisterNameIndex]) : new LegacyChannelIdentifier(channel);
        } else {
            // Both error pieces here decrypt with their key XORed with its mask, whereas on the
            // register path the mask applies to the index of the second piece.
            if (!(message instanceof ChannelIdentifier)) throw new IllegalArgumentException(callSiteString5(unregisterChannelErrorIndex, unregisterChannelErrorKey ^ unregisterChannelErrorMask) + message + callSiteString6(unregisterChannelClassIndex, unregisterChannelClassKey ^ unregisterChannelClassMask) + message.getClass().getCanonicalName());
            identifier = (ChannelIdentifier) message;
        }
        ChannelRegistrar registrar = LoginPlugin.services().getChannelRegistrar();
        ChannelIdentifier[] identifiers = new ChannelIdentifier[unregisterArraySize];
        identifiers[unregisterArrayIndex] = identifier;
        // unregister receives the same one-element array shape that register received.
        registrar.unregister(identifiers);
    }

    /**
     * Lets a checked throwable leave a method that declares none: the cast to T is unchecked and
     * erased, so the throwable is thrown as is. The RuntimeException return type is never
     * produced; it only lets callers write throw rethrowUnchecked(...).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Links cell 0 on first call, then invokes its target with (index, key), which reaches a and
     * returns the decrypted text. A LinkageError during linking is stored in the cell, so later
     * calls rethrow that same error rather than retrying. Exceptions from a, including its checked
     * crypto exceptions, pass through unchanged via pass.
     */
    private static String callSiteString0(int arg0, long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) try {
            callSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
        } catch (LinkageError e) {
            callSite = CallSiteCache.keep(0, null, e);
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Resolves bootstrap c once and caches the handle in cell 1, which all seven string sites
     * share. Lookup failures are turned into the matching LinkageError by failure and cached, so
     * each later site link rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSite = CallSiteCache.cells.get(1);
        if (callSite == null) try {
            callSite = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChannelRegistrationHandler.class, "c", bootstrapType()), null);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            callSite = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
        } catch (LinkageError e) {
            callSite = CallSiteCache.keep(1, null, e);
        }
        return (MethodHandle) callSite.get();
    }

    /**
     * Matches c's signature, (Lookup, String, MethodType) returning Object, since findStatic needs
     * the exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the type each helper uses with invokeExact; any mismatch there
     * throws WrongMethodTypeException.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as callSiteString0, on cell 2. Cells are numbered per helper, so helpers
     * sharing a site name (0 and 4, 1 and 5, 2 and 6) still link separately.
     */
    private static String callSiteString1(int arg0, long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) try {
            callSite = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
        } catch (LinkageError e) {
            callSite = CallSiteCache.keep(2, null, e);
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 3, which supplies the first register error piece.
     */
    private static String callSiteString2(int arg0, long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(3);
        if (callSite == null) try {
            callSite = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
        } catch (LinkageError e) {
            callSite = CallSiteCache.keep(3, null, e);
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 4, which supplies the register class-name piece; its index arrives already ANDed with
     * the mask.
     */
    private static String callSiteString3(int arg0, long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(4);
        if (callSite == null) try {
            callSite = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
        } catch (LinkageError e) {
            callSite = CallSiteCache.keep(4, null, e);
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 5, which supplies the unregister separator used by read's split.
     */
    private static String callSiteString4(int arg0, long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(5);
        if (callSite == null) try {
            callSite = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
        } catch (LinkageError e) {
            callSite = CallSiteCache.keep(5, null, e);
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 6, which supplies the first unregister error piece.
     */
    private static String callSiteString5(int arg0, long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(6);
        if (callSite == null) try {
            callSite = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
        } catch (LinkageError e) {
            callSite = CallSiteCache.keep(6, null, e);
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 7, the last of the eight cells in cells, which supplies the unregister class-name
     * piece.
     */
    private static String callSiteString6(int arg0, long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(7);
        if (callSite == null) try {
            callSite = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
        } catch (LinkageError e) {
            callSite = CallSiteCache.keep(7, null, e);
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds one linked outcome per cell: either a value or the LinkageError raised while producing
     * it.
     */
    private static final class CallSiteCache {
        /**
         * Eight cells: 0 and 2 through 7 hold string sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever entry arrived first; a thread that loses the race gets the
         * winner's entry back, so all callers of a cell see one outcome.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        /**
         * A cached error is rethrown on every access, so a failed link stays failed.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args are (lookup, name, type), and the result must be a CallSite whose target type
         * equals the requested type in args[2]. Errors pass through; any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns a LinkageError cause if there is one. Otherwise it picks the error matching the
         * exception kind, defaulting to IncompatibleClassChangeError, with the cause set to the
         * original cause or, if none, the exception itself. Example: an IllegalAccessException
         * without a cause becomes an IllegalAccessError caused by it.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Does the same unchecked rethrow as rethrowUnchecked, for the string helpers' invocation
         * failures.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
