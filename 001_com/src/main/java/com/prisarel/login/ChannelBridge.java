/*
 * Registers and unregisters plugin message channels on the Velocity proxy for a LoginPluginBase
 * host. It accepts either a ready ChannelIdentifier or a string, which is split into a namespaced
 * identifier or kept whole as a legacy one. The separator and error texts are not stored as plain
 * strings. Each comes from a private call-site helper that links lazily, through the bootstrap
 * method c, to a(int, long), which Base64-decodes and decrypts one slot of encryptedStrings and
 * caches the plaintext in decryptedCache. Linkage results, including failures, are stored once per
 * slot in CallSiteLinkage.cells and reused on every later call.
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
 * Bridges the host's proxy channel registrar: sendPacket and handleReply register a channel,
 * handleError unregisters one, and this.host supplies both the proxy server and the payload
 * registration.
 */
public class ChannelBridge extends AbstractMessageDispatcher<LoginPluginBase> {

    private static long keyLongA;
    private static int keyIntA;
    private static int maskAllOnes;
    private static int encryptedCountSize;
    private static int keyIntB;
    private static long keyLongB;
    /**
     * Slot i holds the plaintext of encryptedStrings[i] after a(int, long) has decrypted it once,
     * and stays null until then.
     */
    private static String[] decryptedCache;
    private static int channelArrayLength;
    /**
     * Base64 ciphertexts written by initEncodedStrings; a(int, long) reads slot i the first time
     * index i is requested.
     */
    private static String[] encryptedStrings;
    private static long keyLongC;
    private static int indexOne;
    private static long keyLongD;
    private static int indexZero;
    private static int splitIndexB;
    private static int keyIntC;
    private static long keyLongE;
    private static long keyLongF;
    private static int keyIntD;
    private static long keyLongG;
    private static int splitSizeA;
    private static int cacheSize2;
    private static int indexZeroB;
    private static int splitSizeB;
    private static int splitIndexA;
    /**
     * Its declaration initializer runs before the static block, giving 0; stringCallSite0 is then
     * called with index maskZero & maskAllOnes = 0 & -1 = 0.
     */
    private static int maskZero = Integer.reverse(0);
    private static long keyLongH;
    private static int keyIntE;
    private static long keyLongI;
    private static int splitCountA;
    private static int indexZeroC;
    private static int indexZeroD;
    private static long keyLongJ;
    private static int arraySizeB;
    private static long keyLongK;
    private static long channelTypeName;

    static {
        // Integer.reverse mirrors the bit order, so these constants become small indexes:
        // reverse(-1) = -1, reverse(MIN_VALUE) = 1 (keyIntA, indexOne), reverse(1073741824) = 2
        // (splitCountA), reverse(-1073741824) = 3 (keyIntB).
        maskAllOnes = Integer.reverse(-1);
        keyLongA = Long.reverse(3391322716197886037L);
        keyIntA = Integer.reverse(Integer.MIN_VALUE);
        keyLongF = Long.reverse(9155930239232120917L);
        keyLongB = Long.reverse(5764607523034234880L);
        splitCountA = Integer.reverse(1073741824);
        // The shift pairs rely on Java masking int shift counts to their low five bits. For
        // keyIntD, 32768 >>> 78 shifts by 14, giving 2, while 32768 << -78 shifts by 18 and pushes
        // the bit past position 31, giving 0, so keyIntD = 2.
        indexZeroD = 0 >>> 29 | 0 << -29;
        indexOne = Integer.reverse(Integer.MIN_VALUE);
        keyIntD = 32768 >>> 78 | 32768 << ~78 + 1;
        channelTypeName = Long.reverse(3391322716197886037L);
        keyIntB = Integer.reverse(-1073741824);
        keyLongK = Long.reverse(9155930239232120917L);
        keyLongE = Long.reverse(5764607523034234880L);
        // Same masking: 1024 >>> 74 shifts by 10, giving 1, and the left shift overflows to 0, so
        // the channel array has one slot; likewise splitSizeA = 4, splitSizeB = 2 and splitIndexB
        // = 1.
        channelArrayLength = (1024 >>> 74 | 1024 << ~74 + 1) & ~0;
        indexZeroB = Integer.reverse(0);
        indexZero = (0 >>> 59 | 0 << ~59 + 1) & ~0;
        splitSizeA = (2097152 >>> 179 | 2097152 << ~179 + 1) & ~0;
        keyLongH = Long.reverse(3391322716197886037L);
        splitSizeB = 4 >>> 161 | 4 << -161;
        splitIndexA = (0 >>> 226 | 0 << -226) & ~0;
        splitIndexB = (67108864 >>> 26 | 67108864 << -26) & ~0;
        // reverse(-1610612736) = 5, reverse(1610612736) = 6 and reverse(-536870912) = 7; with the
        // values above, the seven call-site helpers receive indexes 0 to 6 in order.
        keyIntC = Integer.reverse(-1610612736);
        keyLongG = Long.reverse(9155930239232120917L);
        keyLongD = Long.reverse(5764607523034234880L);
        keyIntE = Integer.reverse(1610612736);
        keyLongJ = Long.reverse(9155930239232120917L);
        keyLongC = Long.reverse(5764607523034234880L);
        arraySizeB = Integer.reverse(Integer.MIN_VALUE);
        indexZeroC = (0 >>> 56 | 0 << -56) & ~0;
        cacheSize2 = Integer.reverse(-536870912);
        encryptedCountSize = Integer.reverse(-536870912);
        // Both arrays get seven slots, matching indexes 0 to 6, and they must exist before
        // initEncodedStrings writes into encryptedStrings.
        decryptedCache = new String[cacheSize2];
        encryptedStrings = new String[encryptedCountSize];
        initEncodedStrings();
    }

    /**
     * Passes the host to the superclass; every channel operation later reaches the proxy through
     * this.host.
     */
    public ChannelBridge(LoginPluginBase host) {
        super(host);
    }

    /**
     * Runs once from the static initializer. Any failure is rethrown unchanged through rethrow, so
     * a problem here surfaces while the class is being initialized.
     */
    private static void initEncodedStrings() {
        try {
            keyLongI = -6190182727100790530L;
            long key = keyLongI ^ 0xb064f745e6ced8f4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) 0x44, (byte) 0x45, (byte) 0x53, (byte) 0x2F, (byte) 0x43, (byte) 0x42, (byte) 0x43, (byte) 0x2F, (byte) 0x50, (byte) 0x4B, (byte) 0x43, (byte) 0x53, (byte) 0x35, (byte) 0x50, (byte) 0x61, (byte) 0x64, (byte) 0x64, (byte) 0x69, (byte) 0x6E, (byte) 0x67}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 0x44, (byte) 0x45, (byte) 0x53}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int len = 1;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        // Slots 0 to 6 receive the ciphertexts that a(int, long) later decrypts;
                        // each slot is requested by the call-site helper with the same number.
                        encryptedStrings[0] = StringDecoder7.A("\u0111\u0114\u0127\u011D\u00EC\u0120\u0100\u0103\u0133\u00FB\u010F\u011B\u012F\u00F9\u0141\u0120\u0102\u00FC\u00F6\u0131\u0103\u013D\u0143\u013B\u0100\u0143\u0119\u0124\u0124\u0127\u0123\u012A", (byte) 0x1D, 0x41);
                        encryptedStrings[1] = StringDecoder7.F("\u0522\u054F\u0514\u054C\u0531\u0545\u0543\u052B\u050C\u0553\u0528\u0521", (byte) 0x1D, 0x46);
                        encryptedStrings[2] = StringDecoder7.B("\u0111\u0114\u0127\u011D\u00EC\u0120\u0100\u0103\u0133\u00FB\u010F\u0136\u013B\u00FE\u00F2\u010B\u0101\u013E\u013F\u0116\u011C\u0127\u0120\u0101\u010A\u012A\u013A\u013A\u012C\u0140\u0142\u014D\u0151\u011E\u0126\u0141\u0141\u0131\u0148\u0110\u0148\u0155\u012C\u0121", (byte) 0x1D, 0x42);
                        encryptedStrings[3] = StringDecoder7.B("\u012E\u0109\u011C\u00FE\u0122\u0121\u012E\u0104\u00F8\u00F3\u012A\u0101", (byte) 0x1D, 0x42);
                        encryptedStrings[4] = StringDecoder7.C("\u0455\u0482\u0447\u047F\u0464\u0478\u0476\u045E\u043F\u0486\u045B\u0454", (byte) 0x1D, 0x43);
                        encryptedStrings[5] = StringDecoder7.E("\u0531\u0534\u0547\u053D\u050C\u0540\u0520\u0523\u0553\u051B\u052F\u0556\u055B\u051E\u0512\u052B\u0521\u055E\u055F\u0536\u053C\u0547\u0540\u0521\u052A\u054A\u055A\u055A\u054C\u0560\u0562\u056D\u0571\u053E\u0546\u0561\u0561\u0551\u0568\u0530\u0568\u0575\u054C\u0541", (byte) 0x1D, 0x45);
                        encryptedStrings[6] = StringDecoder7.B("\u012E\u0109\u011C\u00FE\u0122\u0121\u012E\u0104\u00F8\u00F3\u012A\u0101", (byte) 0x1D, 0x42);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0531\u0534\u0547\u053D\u050C\u0540\u0520\u0523\u0553\u051B\u052F\u053B\u054F\u0519\u0561\u0540\u0522\u051C\u0516\u0551\u0523\u055E\u0531\u0567\u0561\u0533\u0541\u0538\u052B\u052C\u052F\u054F", (byte) 0x1D, 0x45);
                        encryptedStrings[1] = StringDecoder7.B("\u00EA\u00EE\u0107\u0111\u00ED\u0118\u0139\u0121\u0130\u00F4\u0118\u0101", (byte) 0x1D, 0x42);
                        encryptedStrings[2] = StringDecoder7.B("\u0111\u0114\u0127\u011D\u00EC\u0120\u0100\u0103\u0133\u00FB\u010F\u0136\u013B\u00FE\u00F2\u010B\u0101\u013E\u013F\u0116\u011C\u0127\u0120\u0101\u010A\u012A\u013A\u013A\u012C\u0140\u0142\u014D\u012C\u0142\u0149\u0111\u0137\u0134\u0151\u0124\u0112\u0156\u014D\u0153\u012D\u0116\u012B\u014D\u0150\u0122\u0137\u0136\u0142\u0165\u012C\u012D", (byte) 0x1D, 0x42);
                        encryptedStrings[3] = StringDecoder7.A("\u0112\u011D\u00F1\u010E\u010A\u00F6\u0112\u012B\u0122\u00F5\u011C\u0101", (byte) 0x1D, 0x41);
                        encryptedStrings[4] = StringDecoder7.E("\u054D\u051C\u0552\u052E\u0541\u0536\u0518\u0558\u0526\u0533\u053C\u0521", (byte) 0x1D, 0x45);
                        encryptedStrings[5] = StringDecoder7.E("\u0531\u0534\u0547\u053D\u050C\u0540\u0520\u0523\u0553\u051B\u052F\u0556\u055B\u051E\u0512\u052B\u0521\u055E\u055F\u0536\u053C\u0547\u0540\u0521\u052A\u054A\u055A\u055A\u054C\u0560\u0562\u056D\u0541\u052B\u0566\u0543\u0533\u0575\u0553\u0543\u057B\u0546\u0571\u0579\u0552\u057A\u056C\u0573\u054D\u0550\u0550\u0584\u057E\u0575\u054C\u054D", (byte) 0x1D, 0x45);
                        encryptedStrings[6] = StringDecoder7.C("\u0437\u0450\u043E\u045C\u0458\u0479\u0469\u045A\u0448\u0460\u044E\u0454", (byte) 0x1D, 0x43);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u011C\u00FE\u0132\u00EE\u010D\u0127\u0101\u013A\u010B\u0103\u0130\u0128\u00FE\u0139\u0121\u013F\u00FA\u0114\u00FF\u0125\u0133\u0146\u0136\u0131\u0146\u0126\u0139\u0103\u010E\u0106\u0139\u011B", (byte) 0x1D, 0x42);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u0127\u0113\u011E\u00EC\u0137\u0132\u0127\u0110\u011B\u0115\u0108\u0119\u0129\u012C\u0132\u010D\u0111\u00FC\u0100\u0111\u0101\u0135\u010C\u010D", (byte) 0x1D, 0x41);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts and caches the string at the given index; linked by name from the bootstrap method c.
    private static String a(int index, long obfuscatedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with 10 and a fixed mask to recover the 8-byte key. Because
        // the cache is checked first, the seed only matters on the first request for an index.
        long key = obfuscatedKey ^ 10L ^ 0xb064f745e6ced8f4L;
        // Only the first request for an index decrypts; later requests return the cached string
        // directly.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) 0x44, (byte) 0x45, (byte) 0x53, (byte) 0x2F, (byte) 0x43, (byte) 0x42, (byte) 0x43, (byte) 0x2F, (byte) 0x50, (byte) 0x4B, (byte) 0x43, (byte) 0x53, (byte) 0x35, (byte) 0x50, (byte) 0x61, (byte) 0x64, (byte) 0x64, (byte) 0x69, (byte) 0x6E, (byte) 0x67}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 0x44, (byte) 0x45, (byte) 0x53}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers only see the declared key and padding exceptions.
                throw new RuntimeException(StringDecoder7.C("\u04EA\u04F7\u04F6\u04B9\u04F9\u04F5\u04F0\u04F9\u0504\u04F3\u04C0\u04FE\u0502\u04FB\u04FE\u0504\u04C6\u084B\u0858\u0851\u0856\u0855\u0859\u0853\u085F\u0857", (byte) 0x46, 0x43));
            }
            byte[] keyBytes = new byte[8];
            // Key bytes are taken from the long most significant byte first: byte 0 is bits 63-56,
            // and byte i comes from shifting left i*8 and then right 56, so i = 1 yields bits
            // 55-48.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Decrypts with a fresh eight-byte IV, using the same key byte layout as
            // initEncodedStrings.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the plaintext as UTF-8. An index
            // outside 0 to 6 throws ArrayIndexOutOfBoundsException, and a null slot makes the
            // decoder throw NullPointerException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public void handleReply(Object channel) {
        this.sendPacket(channel, null);
    }

    @Override
    public void sendPacket(Object object, Object message) {
        ChannelIdentifier channelIdentifier;
        // Only null or an EventHandler2 is accepted; the rejection text comes from call site 0
        // (index 0), followed by the offending class name.
        if (message != null && !(message instanceof EventHandler2)) {
            throw new IllegalArgumentException(stringCallSite0(maskZero & maskAllOnes, keyLongA) + message.getClass().getCanonicalName());
        }
        if (object instanceof String) {
            String string = (String) object;
            // The separator comes from call site 1 (index 1), and String.split treats it as a
            // regex. Exactly two parts (splitCountA = 2) become a namespaced identifier from
            // split[0] and split[1]; any other count keeps the whole string as a legacy
            // identifier.
            String[] split = string.split(stringCallSite1(keyIntA, keyLongB ^ keyLongF));
            channelIdentifier = split.length == splitCountA ? MinecraftChannelIdentifier.create(split[indexZeroD], split[indexOne]) : new LegacyChannelIdentifier(string);
        } else if (object instanceof ChannelIdentifier) {
            channelIdentifier = (ChannelIdentifier) object;
        } else {
            // Anything else ends here, including null, since instanceof is false for it; with
            // null, object.getClass() throws NullPointerException before the
            // IllegalArgumentException is built.
            throw new IllegalArgumentException(stringCallSite2(keyIntD, ChannelBridge.channelTypeName) + object + stringCallSite3(keyIntB, keyLongE ^ keyLongK) + object.getClass().getCanonicalName());
        }
        ChannelRegistrar channelRegistrar = this.host.getProxyServer().getChannelRegistrar();
        // The registrar takes an array; channelArrayLength = 1 and indexZeroB = 0 make this a
        // single-element array holding the identifier.
        ChannelIdentifier[] channelIdentifiers = new ChannelIdentifier[channelArrayLength];
        channelIdentifiers[indexZeroB] = channelIdentifier;
        channelRegistrar.register(channelIdentifiers);
        if (message != null) {
            // A message is also registered with the host, cast to ChannelPayload, with an empty
            // ChannelPayload array (indexZero = 0) as the second argument.
            this.host.register((ChannelPayload) message, new ChannelPayload[indexZero]);
        }
    }

    @Override
    public void handleError(Object object) {
        ChannelIdentifier channelIdentifier;
        if (object instanceof String) {
            String string = (String) object;
            // Call site 4 supplies the separator. Two parts (splitSizeB = 2) with splitIndexA = 0
            // and splitIndexB = 1 give the namespaced form; otherwise a legacy identifier is used.
            String[] split = string.split(stringCallSite4(splitSizeA, keyLongH));
            channelIdentifier = split.length == splitSizeB ? MinecraftChannelIdentifier.create(split[splitIndexA], split[splitIndexB]) : new LegacyChannelIdentifier(string);
        } else if (object instanceof ChannelIdentifier) {
            channelIdentifier = (ChannelIdentifier) object;
        } else {
            // The error text is built from call sites 5 and 6 around the object and its class
            // name; null fails with NullPointerException as in sendPacket.
            throw new IllegalArgumentException(stringCallSite5(keyIntC, keyLongG ^ keyLongD) + object + stringCallSite6(keyIntE, keyLongJ ^ keyLongC) + object.getClass().getCanonicalName());
        }
        ChannelRegistrar channelRegistrar = this.host.getProxyServer().getChannelRegistrar();
        // arraySizeB = 1 and indexZeroC = 0 build the one-slot array handed to unregister.
        ChannelIdentifier[] channelIdentifiers = new ChannelIdentifier[arraySizeB];
        channelIdentifiers[indexZeroC] = channelIdentifier;
        channelRegistrar.unregister(channelIdentifiers);
    }

    // Bootstrap for the string call sites; links them to a(int, long). Looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The requested type (int, long) to String is applied with asType, so the returned
            // MutableCallSite has exactly that type, which CallSiteLinkage.site checks. The name
            // argument is used only in the failure message below.
            return new MutableCallSite(lookup.findStatic(ChannelBridge.class, new String(new byte[]{(byte) 0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0440\u0462\u0464\u0444\u0468\u0487\u047f\u0495\u0481\u0450\u048e\u0484\u0492\u048c\u0455\u047a\u049c\u049b\u0493\u0499\u0493\u0468", (byte) 0x21, 0x43), ChannelBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Reflection failures are wrapped together with the name and type. site then rewraps
            // this RuntimeException as a BootstrapMethodError, which the helpers store
            // permanently.
            throw new RuntimeException(StringDecoder7.D("\u047b\u0488\u0487\u044a\u048a\u0486\u0481\u048a\u0495\u0484\u0451\u048f\u0493\u048c\u048f\u0495\u0457\u07dc\u07e9\u07e2\u07e7\u07e6\u07ea\u07e4\u07f0\u07e8\u046c", (byte) 0x21, 0x44) + name + StringDecoder7.F("\u0517", (byte) 0x21, 0x46) + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable, checked or not, without wrapping: the cast to T is erased, so the
     * compiler sees no checked exception. The RuntimeException return type lets callers write
     * throw rethrow(t), though it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links cell 0 on first use, then invokes its target with (index, seed). A LinkageError during
     * linking is stored in the cell, so every later call rethrows that same error instead of
     * retrying. invokeExact needs the exact (int, long) to String type, which the cast and the
     * parameter types supply.
     */
    private static String stringCallSite0(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The name string is passed only as the bootstrap's name argument; c uses it
                // solely in its error message.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            // Throwables from the target, such as the checked crypto exceptions of a, are rethrown
            // unchanged through pass.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method c, shared by all seven call-site helpers. A
     * lookup failure is converted once by failure() and then rethrown by get() on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChannelBridge.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of c, (Lookup, String, MethodType) returning Object; a mismatch
        // would make findStatic fail with NoSuchMethodException.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // The type each string call site is linked with and invoked through with invokeExact.
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringCallSite0 with cell 2; sendPacket calls it with index 1 for the split
     * separator.
     */
    private static String stringCallSite1(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E83", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3; sendPacket's first error text, requested with index 2.
     */
    private static String stringCallSite2(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E86", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; sendPacket's second error text, requested with index 3.
     */
    private static String stringCallSite3(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E89", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; handleError's separator, requested with index 4. It passes the same name as
     * stringCallSite0 but links its own cell.
     */
    private static String stringCallSite4(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6; handleError's first error text, requested with index 5.
     */
    private static String stringCallSite5(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E83", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7, the last of the eight cells; handleError's second error text, requested with index
     * 6.
     */
    private static String stringCallSite6(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E86", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Write-once holder for either a linking result or the LinkageError that linking produced.
     */
    private static final class CallSiteLinkage {

        /**
         * Eight slots: 0 and 2 to 7 for the string call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(8);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored per slot. A thread that loses the
            // race gets the winner's entry back, so all callers share one CallSite or one error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored failure is thrown again on each access rather than retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handler, Object ... args) {
            try {
                // Invokes the bootstrap with (lookup, name, type); args[2] is the requested type,
                // and the target must match it exactly for the callers' invokeExact.
                Object result = handler.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handler, Object ... args) {
            try {
                if (handler.type().parameterCount() < 2 || handler.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handler.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException source) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
            // gives IncompatibleClassChangeError.
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError)source.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                error = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(source.getMessage());
            }
            // The cause is the source's own cause when present, else the source itself, so the
            // original trace stays reachable.
            error.initCause(source.getCause() == null ? source : source.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, letting the call-site helpers propagate the
         * checked exceptions of a.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
