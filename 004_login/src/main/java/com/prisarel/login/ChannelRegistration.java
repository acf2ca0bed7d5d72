/*
 * Registers and unregisters plugin-message channels with a Velocity proxy's ChannelRegistrar. A
 * channel is given either as a ChannelIdentifier or as a string that is split into namespace and
 * name. Every message and separator the code uses is read from a seven-entry table of Base64
 * ciphertexts. The static initializer fills that table, a() decrypts one entry on first use and
 * caches it, and the linkedString helpers reach a() through call sites that c builds and that
 * CallLinkage caches. The static block must finish before a() runs, because it allocates both
 * arrays that a() indexes.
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
 * Each linkedString call passes an int index into the string table and a long seed, both taken
 * from the static fields below.
 */
public class ChannelRegistration extends AbstractEncryptedStringHandler<VelocityBootstrap> {

    /**
     * Base64 ciphertexts, indexed the same way as decryptedStrings.
     */
    private static String[] encryptedStrings18;
    /**
     * Plaintext cache filled by a(); a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Set in the static block, where it is combined with a fixed constant to build the key.
     */
    private static long keySeed;

    // Decrypts the string at the given index once and caches it
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
                // The seed is folded with two constants into the 64-bit key, so a() derives the
                // static block's key only when seed ^ 0x47 equals keySeed.
                final long k = seed ^ 0x47L ^ 0x1a3f3302e178dcfbL;
                // An index outside 0..6 throws ArrayIndexOutOfBoundsException here, before any
                // cipher work; a filled slot returns at once.
                if (decryptedStrings[index] == null) {
                    final Cipher c;
                    final SecretKeyFactory skf;
                    // The cipher and key factory are looked up again on every cache miss, and a
                    // failed lookup becomes an unchecked RuntimeException.
                    try {
                        c = Cipher.getInstance(new String(new byte[]{67 + 1, 60 + 9, 7 + 76, 37 + 10, 50 + 17, 32 + 34, 10 + 57, 4 + 43, 39 + 41, 75, 67, 68 + 15, 37 + 16, 78 + 2, 77 + 20, 3 + 97, 88 + 12, 7 + 98, 27 + 83, 37 + 66}, StandardCharsets.UTF_8));
                        skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 68 + 1, 58 + 25}, StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        throw new RuntimeException(StringDecoder7.A("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0463\u0468\u0467\u0468\u045d\u0468\u0467\u044a\u0467", (byte)8, 65));
                    }
                    // Spreads k big-endian into eight bytes: byte 0 is bits 63..56, and for i = 1
                    // the shift left by 8 followed by >>> 56 leaves bits 55..48, continuing down
                    // to byte 7.
                    byte[] keyBytes = new byte[8];
                    keyBytes[0] = (byte)(k >>> 56);
                    for(int i = 1; i < 8; i++) {
                        keyBytes[i] = (byte)((k << (i * 8)) >>> 56);
                    }
                    c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                    // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8
                    // before caching the result.
                    decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings18[index])), StandardCharsets.UTF_8);
                }
                return decryptedStrings[index];
    }

    // Call site bootstrap that binds to the string decryptor
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Bootstrap for the string call sites. It finds a static method of this class by a name
        // and descriptor built at run time, adapts it with asType to the requested type and wraps
        // it in a MutableCallSite. The name argument appears only in the failure message, and any
        // lookup or adaptation error becomes a RuntimeException carrying the name and type.
        try {
            return new MutableCallSite(lookup.findStatic(ChannelRegistration.class, new String(new byte[]{96 + 1}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0528\u054a\u054c\u052c\u0550\u056f\u0567\u057d\u0569\u0538\u0576\u056c\u057a\u0574\u053d\u0562\u0584\u0583\u057b\u0581\u057b\u0550", (byte)68, 70), ChannelRegistration.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04e4\u04f1\u04f0\u04b3\u04f3\u04ef\u04ea\u04f3\u04fe\u04ed\u04ba\u04f8\u04fc\u04f5\u04f8\u04fe\u04c0\u0855\u085a\u0859\u085a\u084f\u085a\u0859\u083c\u0859\u04d5", (byte)68, 68) + name + StringDecoder7.B("\u0141", (byte)68, 66) + type.toString(), e);
        }
    }

    private static int encodedSize;

    private static int stringCacheSize;

    // Fills the table of encrypted strings
    static {

      // Integer.reverse(0xE0000000) moves bits 31..29 down to bits 0..2, which gives 7 ciphertext
      // slots.
      encodedSize = Integer.reverse(-536870912);
      // Int shift distances are masked to five bits, so >>> 185 acts as >>> 25 and << -185 as <<
      // 7. 0xE000000 >>> 25 is 7 and the left shift overflows to 0, which gives 7 cache slots.
      stringCacheSize = 0xe000000 >>> 185 |
           0xe000000 << -185;
      decryptedStrings = new String[stringCacheSize];
      encryptedStrings18 = new String[encodedSize];
      try {
        keySeed = 8157504500682170243L;
        long k = keySeed ^ 0x1a3f3302e178dcfbL;
        // Built from the same transformation and key-factory bytes as in a().
        Cipher c = Cipher.getInstance(new String(new byte[]{5 + 63, 69, 83, 5 + 42, 21 + 46, 52 + 14, 26 + 41, 40 + 7, 21 + 59, 12 + 63, 61 + 6, 47 + 36, 29 + 24, 65 + 15, 35 + 62, 80 + 20, 40 + 60, 20 + 85, 59 + 51, 15 + 88}, StandardCharsets.UTF_8));
        SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 52 + 17, 83}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(k >>> 56);
        for(int i = 1; i < 8; i++) {
          keyBytes[i] = (byte)((k << (i * 8)) >>> 56);
        }
        c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // With end set to 1, the body runs once, for index 0, whose case fills all seven slots.
        for(int index = 0, end = 1; index < end; index++) {
          switch (index) {
          case 0: {
              encryptedStrings18[0] = StringDecoder7.D("\u0518\u0530\u0522\u053a\u053b\u0549\u052f\u0529\u0552\u0544\u0540\u0516\u0531\u0556\u0535\u051c\u054b\u0519\u053d\u0531\u0543\u0556\u0542\u0546\u0522\u0523\u0536\u0526\u0545\u056c\u053a\u0526", (byte)96, 64 + 4);
              encryptedStrings18[1] = StringDecoder7.E("\u058f\u0548\u0557\u0588\u054f\u054c\u0599\u0555\u0595\u0573\u055e\u0564", (byte)96, 65 + 4);
              encryptedStrings18[2] = StringDecoder7.E("\u055f\u0577\u0569\u0581\u0582\u0590\u0576\u0570\u0599\u058b\u0588\u056b\u056f\u057c\u0580\u0581\u0564\u057f\u055d\u0577\u0560\u05a8\u056b\u059c\u0568\u05a5\u056e\u058b\u05a0\u05a2\u058e\u056f\u05a1\u0576\u0580\u0573\u05b3\u05ad\u05b5\u059a\u0586\u059a\u058f\u0584", (byte)96, 65 + 4);
              encryptedStrings18[3] = StringDecoder7.C("\u052f\u054f\u0524\u051b\u0526\u050c\u0551\u0540\u0554\u0540\u0542\u051d", (byte)96, 63 + 4);
              encryptedStrings18[4] = StringDecoder7.F("\u058f\u0548\u0557\u0588\u054f\u054c\u0599\u0555\u0595\u0573\u055e\u0564", (byte)96, 68 + 2);
              encryptedStrings18[5] = StringDecoder7.F("\u055f\u0577\u0569\u0581\u0582\u0590\u0576\u0570\u0599\u058b\u0588\u056b\u056f\u057c\u0580\u0581\u0564\u057f\u055d\u0577\u0560\u05a8\u056b\u059c\u0568\u05a5\u056e\u058b\u05a0\u05a2\u058e\u056f\u05a1\u0576\u0580\u0573\u05b3\u05ad\u05b5\u059a\u0586\u059a\u058f\u0584", (byte)96, 68 + 2);
              encryptedStrings18[6] = StringDecoder7.B("\u0199\u01b9\u018e\u0185\u0190\u0176\u01bb\u01aa\u01be\u01aa\u01ac\u0187", (byte)96, 55 + 11);
              break;
          }
          case 1: {
              encryptedStrings18[0] = StringDecoder7.C("\u0518\u0530\u0522\u053a\u053b\u0549\u052f\u0529\u0552\u0544\u0540\u0516\u0531\u0556\u0535\u051c\u054b\u0519\u053d\u0531\u0543\u0551\u052d\u0531\u051f\u0531\u0542\u0569\u0522\u0529\u054d\u0526", (byte)96, 48 + 19);
              encryptedStrings18[1] = StringDecoder7.F("\u058f\u0554\u058a\u0596\u0576\u0575\u056c\u0590\u055b\u0550\u057b\u0564", (byte)96, 55 + 15);
              encryptedStrings18[2] = StringDecoder7.A("\u0182\u019a\u018c\u01a4\u01a5\u01b3\u0199\u0193\u01bc\u01ae\u01ab\u018e\u0192\u019f\u01a3\u01a4\u0187\u01a2\u0180\u019a\u0183\u01cb\u018e\u01bf\u018b\u01c8\u0191\u01ae\u01c3\u01c5\u01b1\u0192\u01a0\u01cf\u0193\u01cd\u01c5\u01a6\u01b5\u01ce\u01be\u01a1\u01ba\u01dc\u01d2\u01da\u01e7\u01a5\u01bd\u019f\u01a5\u01ba\u01b8\u01b5\u01b2\u01b3", (byte)96, 65);
              encryptedStrings18[3] = StringDecoder7.B("\u01b8\u01a4\u0171\u016d\u0179\u0191\u0196\u01ae\u01a9\u017f\u0196\u0187", (byte)96, 2 + 64 * 1);
              encryptedStrings18[4] = StringDecoder7.E("\u0564\u0593\u0573\u0551\u0554\u0562\u058d\u0552\u0569\u058d\u0567\u0564", (byte)96, 69);
              encryptedStrings18[5] = StringDecoder7.E("\u055f\u0577\u0569\u0581\u0582\u0590\u0576\u0570\u0599\u058b\u0588\u056b\u056f\u057c\u0580\u0581\u0564\u057f\u055d\u0577\u0560\u05a8\u056b\u059c\u0568\u05a5\u056e\u058b\u05a0\u05a2\u058e\u056f\u0581\u058e\u0572\u0578\u0599\u0598\u0574\u0593\u058b\u05ba\u0596\u058d\u05b6\u057f\u059a\u057f\u0598\u0585\u059f\u059c\u0599\u05a2\u058f\u0590", (byte)96, 69);
              encryptedStrings18[6] = StringDecoder7.F("\u057e\u0581\u0553\u0575\u0585\u0588\u0557\u0567\u055a\u0556\u0591\u0564", (byte)96, -1 + 71);
              break;
          }
          case 2: {
              encryptedStrings18[0] = StringDecoder7.A("\u0182\u0173\u0174\u01af\u0195\u0188\u0175\u019d\u01b4\u01b9\u01ac\u0187", (byte)96, 65);
              break;
          }
          case 4: {
              encryptedStrings18[0] = StringDecoder7.D("\u053a\u0538\u0546\u0547\u0521\u050d\u0532\u051f\u0542\u0554\u0541\u0511\u052f\u0527\u051a\u054b\u0530\u0557\u0550\u0553\u0554\u0551\u0528\u0529", (byte)96, 68);
              break;
          }
          default:
              break;
          }
        }
      } catch (Throwable thrown) {
        // rethrow lets any Throwable, checked or not, leave the static block as is, so the class
        // fails to initialize.
        throw rethrow(thrown);
      }
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown unchanged. T is inferred as
     * RuntimeException at the call site, and the return type only lets callers write throw
     * rethrow(...).
     */
    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
      throw (T)ex;
    }

    public ChannelRegistration(VelocityBootstrap impl) { super(impl); }

    @Override
    public void registerChannel(Object channel) {
        // A null callback skips both the type check and the callback run.
        registerChannelWithCallback(channel, null);
    }

    @Override
    public void registerChannelWithCallback(Object channel, Object callback) {
        // Only null or a VelocityListenerRegistrar is accepted. Otherwise the message is decrypted
        // string 0 followed by the callback's class name.
        if (callback != null && !(callback instanceof VelocityListenerRegistrar)) {
            throw new IllegalArgumentException(linkedString0(ChannelRegistration.emptyFlag, ChannelRegistration.splitKeyHighA ^ ChannelRegistration.splitKeyHighB) + callback.getClass().getCanonicalName());
        } else {
            ChannelIdentifier identifier;
            if (channel instanceof String) {
                String str = (String) channel;
                // String.split treats decrypted string 1 as a regular expression.
                String[] data = str.split(linkedString1(ChannelRegistration.namespaceMsgOffset, ChannelRegistration.namespaceKeyA ^ ChannelRegistration.namespaceKeyB));
                // Exactly two parts give a namespaced identifier built from parts 0 and 1. Any
                // other count, including one part when the separator is missing or only trails the
                // string (split drops trailing empty strings), keeps the whole text as a legacy
                // identifier.
                if (data.length == ChannelRegistration.namespacePartCount)
                    identifier = MinecraftChannelIdentifier.create(data[ChannelRegistration.namespaceIndex], data[ChannelRegistration.nameIndex]);
                else
                    identifier = new LegacyChannelIdentifier(str);
            } else if (channel instanceof ChannelIdentifier) {
                identifier = (ChannelIdentifier) channel;
            } else {
                // The message puts strings 2 and 3 around the channel. A null channel also reaches
                // this branch and fails with NullPointerException at getClass().
                throw new IllegalArgumentException(linkedString2(ChannelRegistration.messageOffset, ChannelRegistration.messageKeyA) + channel + linkedString3(ChannelRegistration.messageOffsetC, ChannelRegistration.messageKeyB) + channel.getClass().getCanonicalName());
            }
            // owner is inherited from the superclass. The registrar receives a one-element array
            // holding the identifier in slot 0.
            ChannelRegistrar channelRegistrar = owner.getProxyServer().getChannelRegistrar();
            ChannelIdentifier[] curChannel = new ChannelIdentifier[ChannelRegistration.identifierArraySize];
            curChannel[ChannelRegistration.identifierIndex] = identifier;
            channelRegistrar.register(curChannel);
            // The callback runs only after register returns, with an empty ObjectListener array,
            // since registerIdentifierIndex is 0.
            if (callback != null)
                owner.runCallback((ObjectListener) callback, new ObjectListener[ChannelRegistration.registerIdentifierIndex]);
        }
    }

    @Override
    public void unregisterChannel(Object channel) {
        ChannelIdentifier identifier;
        if (channel instanceof String) {
            String str = (String) channel;
            // Parses the same way as registration, but the separator is decrypted string 4.
            String[] data = str.split(linkedString4(ChannelRegistration.splitOffset, ChannelRegistration.splitKeyA ^ ChannelRegistration.splitKeyB));
            if (data.length == ChannelRegistration.cPartCount)
                identifier = MinecraftChannelIdentifier.create(data[ChannelRegistration.cNamespaceIndex], data[ChannelRegistration.cNameIndex]);
            else
                identifier = new LegacyChannelIdentifier(str);
        } else if (channel instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) channel;
        } else {
            // Decrypted strings 5 and 6 frame this message.
            throw new IllegalArgumentException(linkedString5(ChannelRegistration.messageOffsetA, ChannelRegistration.messageKeyC) + channel + linkedString6(ChannelRegistration.messageOffsetB, ChannelRegistration.messageKeyE ^ ChannelRegistration.messageKeyD) + channel.getClass().getCanonicalName());
        }

        ChannelRegistrar channelRegistrar = owner.getProxyServer().getChannelRegistrar();
        // Unregisters a single identifier, placed in slot 0.
        ChannelIdentifier[] curChannel = new ChannelIdentifier[ChannelRegistration.cIdentifierCount];
        curChannel[ChannelRegistration.cIdentifierIndex] = identifier;
        channelRegistrar.unregister(curChannel);
    }

    /**
     * Integer.reverse(0) is 0, the index of the callback-type message.
     */
    private static int emptyFlag = Integer.reverse(0);

    /**
     * The paired long fields are XORed at the call sites, and the result reaches a() as its seed.
     */
    private static long splitKeyA = Long.reverse(-4469273965392384882L);

    private static long splitKeyB = Long.reverse(-2161727821137838080L);

    private static long splitKeyHighA = Long.reverse(-4469273965392384882L);

    private static long splitKeyHighB = Long.reverse(-2161727821137838080L);

    /**
     * Integer.reverse(0x80000000) is 1, the index of the separator used when registering.
     */
    private static int namespaceMsgOffset = Integer.reverse(-2147483648);

    private static long namespaceKeyA = Long.reverse(-4469273965392384882L);

    private static long namespaceKeyB = Long.reverse(-2161727821137838080L);

    /**
     * Integer.reverse(0x20000000) is 4, the index of the separator used when unregistering.
     */
    private static int splitOffset = Integer.reverse(536870912);

    /**
     * Integer.reverse(0x40000000) is 2, the part count that selects a namespaced identifier.
     */
    private static int namespacePartCount = Integer.reverse(1073741824);

    private static int namespaceIndex = Integer.reverse(0);

    /**
     * 1 picks the name part, and namespaceIndex 0 picks the namespace part.
     */
    private static int nameIndex = Integer.reverse(-2147483648);

    /**
     * 100 & 31 is 4, so 0x20 >>> 4 is 2 and 0x20 << 28 overflows to 0, giving index 2.
     */
    private static int messageOffset = 0x20 >>> 100 |
         0x20 << -100;

    /**
     * Passed to a() unchanged, unlike the XORed pairs.
     */
    private static long messageKeyA = Long.reverse(2592370250324552846L);

    /**
     * ~36 + 1 is -36, masked to 28. 0x30 >>> 4 is 3 and the left shift overflows to 0, giving
     * index 3.
     */
    private static int messageOffsetC = 0x30 >>> 36 |
         0x30 << ~36 + 1;

    private static long messageKeyB = Long.reverse(2592370250324552846L);

    /**
     * Integer.reverse(0x80000000) is 1 slot for the register call.
     */
    private static int identifierArraySize = Integer.reverse(-2147483648);

    private static int identifierIndex = Integer.reverse(0);

    /**
     * Zero shifted by any distance stays 0.
     */
    private static int registerIdentifierIndex = 0x0 >>> 84 |
         0x0 << -84;

    /**
     * 128 & 31 is 0, so both shifts leave 2 and the OR is 2.
     */
    private static int cPartCount = 0x2 >>> 128 |
         0x2 << ~128 + 1;

    private static int cNamespaceIndex = Integer.reverse(0);

    private static int cNameIndex = Integer.reverse(-2147483648);

    /**
     * 50 & 31 is 18 and -50 & 31 is 14. 0x140000 is 5 × 2^18, so >>> 18 gives 5 and << 14
     * overflows to 0, giving index 5.
     */
    private static int messageOffsetA = 0x140000 >>> 50 |
         0x140000 << ~50 + 1;

    private static long messageKeyC = Long.reverse(2592370250324552846L);

    /**
     * Integer.reverse(0x60000000) moves bits 30 and 29 to bits 1 and 2, giving index 6.
     */
    private static int messageOffsetB = Integer.reverse(1610612736);

    private static long messageKeyE = Long.reverse(-4469273965392384882L);

    private static long messageKeyD = Long.reverse(-2161727821137838080L);

    /**
     * 135 & 31 is 7, so 0x80 >>> 7 is 1 and 0x80 << 25 overflows to 0.
     */
    private static int cIdentifierCount = 0x80 >>> 135 |
         0x80 << ~135 + 1;

    private static int cIdentifierIndex = 0x0 >>> 50 |
         0x0 << ~50 + 1;

    /**
     * Holds the outcome of linking one call site, either a value or the LinkageError that linking
     * raised. A failure is therefore replayed on every later use instead of linking again.
     */
    private static final class CallLinkage {

        /**
         * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 7 hold the call sites of
         * linkedString0 to linkedString6.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray(8);

        final Object value;

        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell, and the cell is then read back.
            // Threads racing on one cell therefore all get the first stored result.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return (CallLinkage) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals arguments[2],
         * the requested MethodType. Errors pass through unchanged. Anything else, including the
         * ClassCastException and WrongMethodTypeException thrown here, is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);

                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. Its result goes
         * through MethodHandles.identity for the Class in arguments[2], which converts it to that
         * type. Errors are handled as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IncompatibleClassChangeError is the default, replaced by the access, method or
         * field error matching the exception type, with the original cause, or the exception
         * itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Works like rethrow: checked Throwables from invokeExact leave the String-returning
         * helpers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolves c once through cell 1. A ReflectiveOperationException is turned into a
        // LinkageError by failure and cached, so each later call rethrows it.
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(1);

        if (linked == null) {
            try {
                // findStatic needs an exact signature, and bootstrapType supplies c's (Lookup,
                // String, MethodType) returning Object.
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ChannelRegistration.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(thrown));
            } catch (LinkageError thrown) {
                linked = CallLinkage.keep(1, null, thrown);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Describes a call taking (Lookup, String, MethodType) and returning Object.
        Class[] parameters = new Class[3];

        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // (int, long) returning String is the signature of a(), and site checks each built call
        // site against it.
        Class<?>[] types = new Class<?>[2];
        types[0] = Integer.TYPE;
        types[1] = Long.TYPE;

        return MethodType.methodType(String.class, types);
    }

    private static String linkedString0(int cell, long key) {
        // Links cell 0 on first use and then invokes its target. invokeExact needs the call's own
        // type to be exactly (int, long)String, which the int and long parameters and the String
        // cast provide. Linking errors are cached and rethrown, while invocation errors pass
        // through unchanged. A rejected callback reaches this helper with index 0.
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(0);

        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallLinkage.keep(0, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString1(int cell, long key) {
        // Same steps on cell 2; registration's separator, index 1, comes through here.
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(2);

        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallLinkage.keep(2, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString2(int cell, long key) {
        // Same steps on cell 3; it supplies the first part of registration's bad-channel message,
        // index 2.
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(3);

        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallLinkage.keep(3, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString3(int cell, long key) {
        // Same steps on cell 4; it supplies the second part of that message, index 3.
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(4);

        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallLinkage.keep(4, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString4(int cell, long key) {
        // Same steps on cell 5; unregistration's separator, index 4, comes through here.
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(5);

        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallLinkage.keep(5, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString5(int cell, long key) {
        // Same steps on cell 6; it supplies the first part of unregistration's bad-channel
        // message, index 5.
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(6);

        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallLinkage.keep(6, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString6(int cell, long key) {
        // Same steps on cell 7; it supplies the second part of that message, index 6.
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(7);

        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallLinkage.keep(7, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
}
