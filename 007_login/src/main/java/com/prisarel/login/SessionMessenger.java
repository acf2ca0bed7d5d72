/*
 * Builds a publish/subscribe link from the settings of a connection factory's sink and sends JSON
 * messages over it. open() reads an on/off switch, one address or a list of addresses, and
 * password, sentinel and SSL options. From these it creates a cluster or pooled RedisMessenger,
 * and the private constructor subscribes a JsonMessageConsumer on it. send() wraps an operation
 * code and a consumer-filled payload in a JSON envelope and publishes it. Setting keys and channel
 * names come from an encrypted string table, decrypted on first use through cached call sites. The
 * static initializer must fill that table before any lookup runs.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * An instance holds only the messenger it was built with. All other fields are static and serve
 * the string lookups and their call-site cache.
 */
public class SessionMessenger {

    /**
     * Set once in the constructor and owned by this object. close() and send() both act on it.
     */
    private final RedisMessenger channel;

    /**
     * Close the underlying messenger
     */
    public void close() {
        // Delegates to the messenger, so the subscription set up in the constructor goes away with
        // it.
        channel.close();
    }

    /**
     * Create the {@link SessionMessenger} for this instance.
     *
     * @param connectionFactory owner passed on to the messenger and its consumer
     * @return the messenger instance, or null if it is not enabled or not configured
     */
    @Nullable
    public static SessionMessenger open(DatabaseConnectionFactory connectionFactory) {
        // Every setting used below is read from this one sink, so a sink without the expected keys
        // makes open() return null rather than fail.
        ProfileSinkBase sink = connectionFactory.getSink();
        // Messaging counts as enabled when either of two keys is present. Only when both are
        // absent does open() give up with null.
        if (!sink.has(stringSite1(shiftI, keyPartA ^ keyPartD)) && !sink.has(stringSite2(shiftE, keySeedA ^ keySeedF))) {
            // not enabled
            return null;
        }

        // a single address or a list of addresses
        Object obj = sink.get(stringSite3(maskD & maskC, keyPartC));
        // A missing address entry is treated as "not configured" and yields null, while a present
        // but badly typed entry throws below.
        if (obj == null) {
            // not configured
            return null;
        }
        List<String> addresses;
        // A plain string becomes a one-element list. That list can never be empty, so the
        // emptiness check further down only ever rejects an empty List value.
        if (obj instanceof String) {
            addresses = Collections.singletonList(obj.toString());
        } else if (obj instanceof List) {
            // Each list element is turned into text with toString, so numbers or other objects in
            // the configured list are accepted as addresses.
            addresses = ((List<?>) obj).stream().map(Object::toString).collect(Collectors.toList());
        } else {
            // Any other value type is rejected, and the offending value is appended to the message
            // to help find the bad setting.
            throw new IllegalArgumentException(stringSite4(shiftK & maskA, keySeedH) + obj);
        }

        // An empty list would leave no address for either the cluster or the pooled branch.
        // addresses.get below would then fail, so it is rejected here with a clearer error.
        if (addresses.isEmpty()) {
            throw new IllegalArgumentException(stringSite5(shiftN & maskB, keyPartH));
        }

        // remaining connection options
        String password = sink.getString(stringSite6(sizeShift, keySeedG));
        String sentinel = sink.getString(stringSite7(shiftS & maskE, keySeedI));
        // SSL is switched on by the mere presence of its key, not by the value stored under it.
        boolean ssl = sink.has(stringSite8(shiftV, keySeedK ^ keySeedB));

        // Empty strings count as absent, so the messenger factories see only null or a non-empty
        // password or sentinel.
        if (password != null && password.isEmpty()) password = null;
        if (sentinel != null && sentinel.isEmpty()) sentinel = null;

        RedisMessenger messenger;
        // The address count picks the mode: more addresses than the threshold means a cluster
        // built from the whole list. Otherwise only one address is used.
        if (addresses.size() > countThreshold) {
            messenger = RedisMessenger.createCluster(connectionFactory, addresses, password, sentinel, ssl);
        } else {
            // In pooled mode just the address at firstIndex is passed on, and any other listed
            // addresses are ignored.
            messenger = RedisMessenger.createPooled(connectionFactory, addresses.get(firstIndex), password, sentinel, ssl);
        }
        // The SessionMessenger owns the created messenger and close() closes it. If construction
        // fails, the messenger is closed here instead.
        try {
            return new SessionMessenger(connectionFactory, messenger);
        } catch (RuntimeException | Error e) {
            // Closing here keeps a messenger whose subscription failed from staying open with no
            // owner.
            try {
                messenger.close();
            } catch (RuntimeException suppressed) {
                // A failure while closing is attached to the original exception instead of
                // replacing it, so the construction error stays the one that is thrown.
                e.addSuppressed(suppressed);
            }
            throw e;
        }
    }

    /**
     * Private so that instances only come from open(), which handles closing the messenger when
     * this constructor throws.
     */
    private SessionMessenger(DatabaseConnectionFactory connectionFactory, RedisMessenger messenger) {
        this.channel = messenger;
        // The subscription is made during construction, so a messenger returned by open() is
        // already listening. The consumer gets the same factory that supplied the settings.
        messenger.subscribe(stringSite9(flagA, keyPartF ^ keySeedC), new JsonMessageConsumer(connectionFactory));
    }

    /**
     * Set at the start of loadStrings and combined with a fixed constant to form the key that
     * loadStrings sets up its cipher with.
     */
    private static long cipherKey;
    /**
     * Per-index cache of decrypted text, filled lazily by a(). Its size is cacheLength, set in the
     * static initializer before any lookup.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts indexed like decryptedCache. loadStrings fills them, and a() decrypts an
     * entry on first request.
     */
    private static String[] encryptedStrings;
    private static long keyPartA;
    private static long keyPartC;
    private static long keyPartD;
    private static long keyPartE;
    private static long keyPartF;
    private static long keyPartG;
    private static long keyPartH;
    private static long keyPartI;
    private static long keySeedA;
    private static long keySeedB;
    private static long keySeedC;
    private static long keySeedD;
    private static long keySeedE;
    private static long keySeedF;
    private static long keySeedG;
    private static long keySeedH;
    private static long keySeedI;
    private static long keySeedJ;
    private static long keySeedK;
    private static long seedHighA;
    private static int cacheLength;
    private static int codeFlag;
    private static int countThreshold;
    public static final int emptyMask;
    private static int firstIndex;
    private static int flagA;
    private static int maskA;
    private static int maskB;
    private static int maskC;
    private static int maskD;
    private static int maskE;
    private static int offsetA;
    private static int opcodeA;
    private static int opcodeB;
    private static int shiftAI;
    private static int shiftE;
    /**
     * Set at declaration, so it is ready before the static block runs. It is the index argument of
     * the enabled-switch lookup in open().
     */
    private static int shiftI = Integer.reverse(0);
    private static int shiftK;
    private static int shiftN;
    private static int shiftS;
    private static int shiftV;
    private static int sizeShift;
    private static int stringCount;

    // resolved by name from the bootstrap method c
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's seed with two fixed XOR masks applied. Callers combine their two
        // long fields the same way before passing them in.
        long mixed = seed ^ 56L;
        long key = mixed ^ 0xe2b5030b2d74abc3L;
        String[] dc = decryptedCache;
        // Decryption happens only on the first request for an index. Later calls return the cached
        // string without touching the cipher.
        if (dc[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher transformation and key-factory algorithm names are built from byte
                // arrays at call time. A lookup failure becomes an unchecked exception.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (56 + 13), (byte) (2 + 81),
                        (byte) (41 + 6), (byte) (15 + 52), (byte) (64 + 2), (byte) (19 + 48), (byte) (23 + 24),
                        (byte) (25 + 55), (byte) (73 + 2), (byte) (11 + 56), (byte) (59 + 24), (byte) (3 + 50),
                        (byte) (53 + 27), (byte) (33 + 64), (byte) (96 + 4), (byte) (99 + 1), (byte) (89 + 16),
                        (byte) (31 + 79), 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (8 + 60), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u0495\u0495\u0496\u0483\u049b\u0499\u04a4\u0482\u048b\u04b0", (byte) 40, 65));
            }
            // The 64-bit key is split big-endian into 8 bytes. For example, key 0x0102030405060708
            // gives bytes 01, 02, ... 08: byte i is the key shifted left by 8·i bits, then its top
            // byte taken.
            byte[] ds = new byte[8];
            ds[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                ds[i] = (byte) (key << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a new 8-byte array. The same key
            // derivation is repeated in loadStrings.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(ds)), new IvParameterSpec(new byte[8]));
            dc = decryptedCache;
            String ys = encryptedStrings[index];
            // The stored entry is Base64 text. It is decoded to bytes, decrypted, and read as
            // UTF-8 before caching, so a bad padding or key throws out of a() and nothing is
            // cached.
            ys = new String(cipher.doFinal(Base64.getDecoder().decode(ys)), StandardCharsets.UTF_8);
            dc[index] = ys;
        }
        // Reads the field again rather than the local copy; both refer to the same array, so the
        // value just stored is returned.
        return decryptedCache[index];
    }

    // bootstrap of the string call sites, resolved by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a name built from bytes and a type parsed
            // from a descriptor string. It adapts the handle with asType to the requested type and
            // wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(SessionMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e",
                            (byte) 82, 69), SessionMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The requested name and type appear only in this error message, so every site links
            // to the same target whatever name it passes.
            throw new RuntimeException(StringDecoder7.D("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u0871\u0871\u0872\u085f\u0877\u0875\u0880\u085e\u0867\u088c\u0500",
                    (byte) 82, 68) + name + StringDecoder7.F("\u0548", (byte) 82, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Each stringSiteN reaches a() through a lazily linked call site. A fixed slot in
     * LinkageCache.cells stores the link or its failure, so linking happens at most once per slot.
     */
    private static String stringSite0(int p0, long p1) {
        // Slot 0 belongs to this site and slot 1 to the bootstrap handle. stringSite1 to
        // stringSite12 use slots 2 to 13, matching the 14 cells.
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                // Calls the bootstrap c with this class's lookup, a name and the (int, long)String
                // type. The name is only used in c's error message.
                linked = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying the bootstrap.
                linked = LinkageCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to match the target type exactly. The int and long
            // arguments and the String cast form the (int, long)String type that site() checked,
            // and changing them would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked exceptions from a() included, without
            // wrapping or declaring them.
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Same scheme as stringSite0 using slot 2; this site supplies one of the two enabled-switch
     * keys read in open().
     */
    private static String stringSite1(int p0, long p1) {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite2(int p0, long p1) {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite3(int p0, long p1) {
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite4(int p0, long p1) {
        LinkageCache linked = LinkageCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite5(int p0, long p1) {
        LinkageCache linked = LinkageCache.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite6(int p0, long p1) {
        LinkageCache linked = LinkageCache.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite7(int p0, long p1) {
        LinkageCache linked = LinkageCache.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite8(int p0, long p1) {
        LinkageCache linked = LinkageCache.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses slot 10 and supplies the channel name that the constructor subscribes to.
     */
    private static String stringSite9(int p0, long p1) {
        LinkageCache linked = LinkageCache.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(10, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses slot 11; send() takes from it the envelope key under which the operation code is
     * stored.
     */
    private static String stringSite10(int p0, long p1) {
        LinkageCache linked = LinkageCache.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(11, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite11(int p0, long p1) {
        LinkageCache linked = LinkageCache.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(12, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String stringSite12(int p0, long p1) {
        LinkageCache linked = LinkageCache.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(13, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    static {
        // Each key and index field is a fixed expression evaluated once here. The values only
        // matter as arguments to the string lookups, so they must keep matching the stored
        // ciphertexts.
        keyPartA = Long.reverse(-3181933972096725982L);
        keyPartD = Long.reverse(2017612633061982208L);
        shiftE = (134217728 >>> 27 | 134217728 << ~27 + 1) & ~0;
        keySeedA = Long.reverse(-3181933972096725982L);
        keySeedF = Long.reverse(2017612633061982208L);
        maskD = Integer.reverse(1073741824);
        maskC = (-1 >>> 99 | -1 << -99) & ~0;
        keyPartC = Long.reverse(-3470164348248437726L);
        shiftK = 196608 >>> 80 | 196608 << ~80 + 1;
        maskA = Integer.reverse(-1);
        keySeedH = Long.reverse(-3470164348248437726L);
        shiftN = 8192 >>> 75 | 8192 << ~75 + 1;
        maskB = Integer.reverse(-1);
        keyPartH = Long.reverse(-3470164348248437726L);
        sizeShift = (2560 >>> 73 | 2560 << -73) & ~0;
        keySeedG = Long.reverse(-3470164348248437726L);
        shiftS = Integer.reverse(1610612736);
        maskE = Integer.reverse(-1);
        keySeedI = Long.reverse(-3470164348248437726L);
        shiftV = (939524096 >>> 219 | 939524096 << ~219 + 1) & ~0;
        keySeedK = Long.reverse(-3181933972096725982L);
        keySeedB = Long.reverse(2017612633061982208L);
        countThreshold = 1 >>> 32 | 1 << ~32 + 1;
        firstIndex = (0 >>> 35 | 0 << ~35 + 1) & ~0;
        flagA = (268435456 >>> 25 | 268435456 << -25) & ~0;
        keyPartF = Long.reverse(-3181933972096725982L);
        keySeedC = Long.reverse(2017612633061982208L);
        opcodeB = 9 >>> 224 | 9 << ~224 + 1;
        keySeedE = Long.reverse(-3181933972096725982L);
        seedHighA = Long.reverse(2017612633061982208L);
        opcodeA = (40960 >>> 108 | 40960 << -108) & ~0;
        keyPartI = Long.reverse(-3470164348248437726L);
        shiftAI = 1441792 >>> 241 | 1441792 << ~241 + 1;
        keyPartG = Long.reverse(-3181933972096725982L);
        keySeedJ = Long.reverse(2017612633061982208L);
        cacheLength = Integer.reverse(-1342177280);
        stringCount = 425984 >>> 175 | 425984 << -175;
        offsetA = (0 >>> 153 | 0 << ~153 + 1) & ~0;
        codeFlag = Integer.reverse(805306368);
        keyPartE = Long.reverse(-3181933972096725982L);
        keySeedD = Long.reverse(2017612633061982208L);
        // Both arrays must exist before loadStrings writes ciphertexts and before any lookup
        // caches plaintext, which is why they are created here ahead of those calls.
        decryptedCache = new String[cacheLength];
        encryptedStrings = new String[stringCount];
        // Fills encryptedStrings. It must run before the first string lookup below, since a()
        // reads the ciphertext for the index it is asked for.
        loadStrings();
        emptyMask = offsetA;
        // The only lookup made during class initialization, so any decryption or linkage failure
        // surfaces as a class initialization error.
        path_class = stringSite0(codeFlag, keyPartE ^ keySeedD);
    }

    //<editor-fold desc="decrypted strings">
    private static void loadStrings() {
        try {
            // Stored in the static field as well, so the key that loadStrings derives is available
            // from cipherKey.
            cipherKey = 4914190720937421771L;
            long key = cipherKey ^ 0xe2b5030b2d74abc3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (26 + 42), (byte) (22 + 47), (byte) (67 + 16), (byte) 47, (byte) (37 + 30), (byte) (5 + 61), (byte) (49 + 18), (byte) (40 + 7), (byte) (60 + 20), (byte) 75, (byte) (23 + 44), (byte) (55 + 28), (byte) (48 + 5), (byte) (2 + 78), (byte) (2 + 95), (byte) (73 + 27), (byte) (33 + 67), (byte) (84 + 21), (byte) (86 + 24), (byte) (89 + 14)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) 68, (byte) 69, (byte) (4 + 79)
            }, StandardCharsets.UTF_8));
            byte[] data = new byte[8];
            data[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                data[i] = (byte) ((key << i * 8) >>> 56);
            }
            // Sets up a decrypting cipher with the same key derivation as a(). A failure here
            // propagates through rethrow and stops class initialization.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop body runs for i = 0 only, which fills entries 0 through 12.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Each entry is produced by one of the StringDecoder7 helpers from an
                        // encoded literal. The result is the Base64 text that a() later decrypts.
                        encryptedStrings[0] = StringDecoder7.C("\u04fb\u04fb\u04f7\u04cc\u04d4\u04dc\u04c1\u04d4\u04de\u04fc\u050a\u04e3\u050a\u04e6\u04f8\u0509\u050a\u04cc\u04fa\u04fd\u0501\u0513\u04da\u04db", (byte) 70, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u0576\u0576\u0572\u0547\u054f\u0557\u053c\u054f\u0559\u0577\u0583\u054f\u0558\u0579\u0549\u057f\u0579\u0557\u054b\u058d\u057a\u0558\u0555\u0556", (byte) 70, 69);
                        encryptedStrings[2] = StringDecoder7.F("\u055b\u053a\u053b\u057f\u057f\u053e\u0554\u053a\u0580\u0578\u056d\u0550\u056f\u053a\u0571\u0574\u0564\u0575\u0569\u0565\u054a\u0568\u0555\u0556", (byte) 70, 70);
                        encryptedStrings[3] = StringDecoder7.C("\u04db\u04eb\u04d2\u04fe\u04f7\u04d8\u04e3\u04bf\u04c7\u04de\u04f7\u050b\u04d8\u04ee\u04ef\u04c7\u04e0\u04ff\u04f3\u04eb\u050b\u04dd\u04ec\u04cf\u04e2\u04f5\u04d3\u0516\u04f6\u0507\u04db\u04e8\u04d2\u04dc\u04e1\u0510\u04dc\u04ed\u04de\u04f7\u0513\u04e6\u04f2\u04ef", (byte) 70, 67);
                        encryptedStrings[4] = StringDecoder7.A("\u0142\u017c\u0151\u0184\u015a\u0174\u0179\u015e\u0154\u0168\u0180\u0161\u016e\u0161\u0169\u0183\u0192\u0187\u0195\u018d\u0172\u014b\u018a\u0193\u0155\u017b\u018f\u01a0\u0173\u015d\u015f\u01a3\u016f\u0175\u01a2\u0195\u0183\u0164\u01a5\u017d\u018b\u0178\u01ac\u0173", (byte) 70, 65);
                        encryptedStrings[5] = StringDecoder7.B("\u0179\u0163\u0164\u0181\u0148\u0179\u0144\u0147\u0159\u0188\u018d\u018e\u018b\u015c\u0163\u0145\u017e\u016f\u0165\u016c\u0197\u0197\u015e\u015f", (byte) 70, 66);
                        encryptedStrings[6] = StringDecoder7.E("\u0555\u057b\u0539\u0567\u0548\u053d\u0556\u053b\u0543\u0561\u056f\u0561\u057f\u0571\u0544\u053c\u056b\u058a\u0548\u0548\u055e\u0558\u0555\u0556", (byte) 70, 69);
                        encryptedStrings[7] = StringDecoder7.B("\u0161\u013b\u017d\u0161\u0175\u017d\u015c\u0155\u0178\u0175\u015d\u0148\u0185\u017d\u015e\u016b\u018d\u0153\u0186\u0183\u0192\u0171\u015e\u015f", (byte) 70, 66);
                        encryptedStrings[8] = StringDecoder7.D("\u04f4\u04d5\u04cc\u0503\u04d4\u04bb\u0501\u04d6\u04da\u04fb\u04c2\u04c1\u04e0\u0506\u04df\u04c6\u04d8\u050f\u04d2\u04f3\u04e3\u0513\u04da\u04db", (byte) 70, 68);
                        encryptedStrings[9] = StringDecoder7.B("\u0175\u0186\u0181\u0183\u0175\u013f\u015d\u0154\u0146\u0158\u0156\u0153", (byte) 70, 66);
                        encryptedStrings[10] = StringDecoder7.E("\u055b\u0547\u056f\u0577\u057d\u0574\u055b\u0539\u0563\u0564\u0559\u054a", (byte) 70, 69);
                        encryptedStrings[11] = StringDecoder7.D("\u04f4\u04d5\u04cc\u0503\u04d4\u04bb\u0501\u04d6\u04da\u04fb\u04c2\u04c1\u04e0\u0506\u04df\u04c6\u04d8\u050f\u04d2\u04f3\u04e3\u0513\u04da\u04db", (byte) 70, 68);
                        encryptedStrings[12] = StringDecoder7.E("\u056f\u0550\u0547\u057e\u054f\u0536\u057c\u0551\u0555\u0576\u053d\u053c\u055b\u0581\u055a\u0541\u0553\u058a\u054d\u056e\u055e\u058e\u0555\u0556", (byte) 70, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u017f\u017f\u017b\u0150\u0158\u0160\u0145\u0158\u0162\u0180\u018c\u0180\u017e\u016c\u0152\u0191\u0186\u0174\u0156\u0180\u0197\u0161\u015e\u015f", (byte) 70, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u017f\u017f\u017b\u0150\u0158\u0160\u0145\u0158\u0162\u0180\u018c\u0141\u0188\u0181\u0165\u0193\u014f\u0166\u0185\u0155\u0192\u0171\u015e\u015f", (byte) 70, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u0164\u0143\u0144\u0188\u0188\u0147\u015d\u0143\u0189\u0181\u0176\u016c\u0170\u0190\u0148\u0172\u0166\u0151\u0167\u018e\u0199\u016a\u018c\u0153\u0171\u019c\u0167\u019b\u018f\u015d\u015a\u01a1", (byte) 70, 66);
                        encryptedStrings[3] = StringDecoder7.A("\u015f\u016f\u0156\u0182\u017b\u015c\u0167\u0143\u014b\u0162\u017b\u018f\u015c\u0172\u0173\u014b\u0164\u0183\u0177\u016f\u018f\u0161\u0170\u0153\u0166\u0179\u0157\u019a\u017a\u018b\u015f\u016c\u017b\u0173\u0160\u0193\u01a5\u0182\u019f\u01ac\u018b\u0176\u0198\u0177\u0187\u017e\u0181\u017e\u019d\u016c\u0187\u01a0\u0174\u01a7\u017e\u017f", (byte) 70, 65);
                        encryptedStrings[4] = StringDecoder7.A("\u0142\u017c\u0151\u0184\u015a\u0174\u0179\u015e\u0154\u0168\u0180\u0161\u016e\u0161\u0169\u0183\u0192\u0187\u0195\u018d\u0172\u014b\u018a\u0193\u0155\u017b\u018f\u01a0\u0173\u015d\u015f\u01a3\u0164\u018d\u0183\u0162\u0182\u01a1\u01a3\u0179\u019b\u01a9\u0167\u018e\u017d\u016b\u019a\u0194\u0184\u018f\u018f\u018f\u01a9\u0181\u017e\u017f", (byte) 70, 65);
                        encryptedStrings[5] = StringDecoder7.B("\u0179\u0163\u0164\u0181\u0148\u0179\u0144\u0147\u0159\u0188\u018f\u018a\u0180\u0165\u016f\u016c\u014a\u018c\u016d\u0196\u0170\u0162\u0150\u018e\u0175\u0190\u017d\u01a0\u0196\u017a\u016a\u018b", (byte) 70, 66);
                        encryptedStrings[6] = StringDecoder7.A("\u015e\u0184\u0142\u0170\u0151\u0146\u015f\u0144\u014c\u016a\u017b\u014b\u018c\u017c\u0152\u018a\u017c\u0182\u016f\u018d\u0195\u0165\u0151\u0193\u0171\u017b\u017f\u0158\u0196\u018d\u019a\u016e", (byte) 70, 65);
                        encryptedStrings[7] = StringDecoder7.E("\u0558\u0532\u0574\u0558\u056c\u0574\u0553\u054c\u056f\u056c\u0553\u0573\u0582\u0557\u0556\u057e\u058c\u0562\u0578\u057f\u056e\u058e\u0555\u0556", (byte) 70, 69);
                        encryptedStrings[8] = StringDecoder7.F("\u056f\u0550\u0547\u057e\u054f\u0536\u057c\u0551\u0555\u0576\u053e\u0574\u0544\u0589\u0553\u0566\u0562\u0580\u058c\u058f\u056f\u0568\u0555\u0556", (byte) 70, 70);
                        encryptedStrings[9] = StringDecoder7.C("\u04e9\u04ba\u04eb\u04ed\u0502\u04f8\u04d0\u04e4\u04fc\u04c3\u0508\u04cf", (byte) 70, 67);
                        encryptedStrings[10] = StringDecoder7.C("\u04ee\u04ca\u04f9\u04ec\u04d0\u04b7\u04f8\u04d3\u0500\u04e6\u04de\u04cf", (byte) 70, 67);
                        encryptedStrings[11] = StringDecoder7.D("\u04f4\u04d5\u04cc\u0503\u04d4\u04bb\u0501\u04d6\u04da\u04fb\u04c2\u04f3\u0502\u04e2\u04c8\u0510\u04ed\u0500\u04c9\u04fc\u050f\u0513\u04da\u04db", (byte) 70, 68);
                        encryptedStrings[12] = StringDecoder7.B("\u0178\u0159\u0150\u0187\u0158\u013f\u0185\u015a\u015e\u017f\u0148\u0162\u0165\u018b\u018b\u0191\u0152\u0193\u0154\u0186\u0171\u0171\u015e\u015f", (byte) 70, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u04c0\u04fd\u0503\u04cf\u04d7\u04f5\u04f5\u04fe\u0504\u04dc\u04f5\u04eb\u0509\u04c4\u0507\u050a\u04da\u0503\u04cc\u04e2\u0514\u0511\u04f2\u04ff\u0512\u051a\u0518\u04d9\u0506\u051d\u051e\u051a", (byte) 70, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u04f5\u04ef\u04b4\u04dd\u0504\u04f3\u04c3\u04db\u04d2\u0508\u04da\u04c8\u04fd\u04e0\u04ec\u04e9\u04dc\u050b\u04df\u04fc\u050b\u04ed\u04da\u04db", (byte) 70, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Passes any throwable out unchanged, checked ones included, so the static initializer
            // reports the real cause.
            throw rethrow(t);
        }
    }

    /**
     * Generic sneaky rethrow: the unchecked cast to T is erased, so checked exceptions escape
     * without a throws clause. The RuntimeException return type lets callers write "throw
     * rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * The (Lookup, String, MethodType)Object type that c is declared with, used to find c as the
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] arrClass = new Class[3];
        arrClass[0] = MethodHandles.Lookup.class;
        arrClass[1] = String.class;
        arrClass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrClass);
    }

    /**
     * Links c once into slot 1 and returns it. A missing or inaccessible c is turned into a
     * LinkageError, cached, and rethrown by get() on each call.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(1, MethodHandles.lookup().findStatic(SessionMessenger.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted so that the cache and all callers only
                // deal with LinkageError.
                linked = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (int, long)String type requested from the bootstrap. It must match a()'s parameters and
     * the invokeExact calls in the stringSiteN methods.
     */
    private static MethodType decryptType() {
        Class[] arrClass = new Class[2];
        arrClass[0] = int.class;
        arrClass[1] = long.class;
        return MethodType.methodType(String.class, arrClass);
    }

    /**
     * A write-once holder for a linked value or its LinkageError, stored in fixed slots shared by
     * all string sites and the bootstrap handle.
     */
    private static final class LinkageCache {

        /**
         * Fourteen slots: 0 to 13, as used by stringSite0 to stringSite12 and bootstrapHandle.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(14);

        /**
         * Exactly one of value or error is meant to be in use: get() throws the error when it is
         * set and otherwise returns the value.
         */
        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private final Object value;
        private final LinkageError error;

        /**
         * Runs a bootstrap with (lookup, name, type). It accepts the result only if it is a
         * CallSite whose target type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);

                if (!(cs instanceof CallSite)) throw new ClassCastException();
                // Ensures the later invokeExact calls will match. A bootstrap returning a
                // differently typed target is rejected here rather than at first use.
                if (!((CallSite) cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();

                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through unchanged, while any other throwable from the bootstrap is
                // wrapped as BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the handle takes at least two parameters with a Lookup first, calls it with
         * args, and sends the result through an identity handle for the class in args[2]. That
         * checks the result against that class.
         */
        static Object constant(MethodHandle lookup, Object... args) {
            try {
                if (lookup.type().parameterCount() < 2 || lookup.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(lookup.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Translates a reflective exception into the matching linkage error. A LinkageError cause
         * is returned as is, and other types fall back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();

            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());

            // Keeps the root cause: the reflective exception's own cause if it has one, otherwise
            // the reflective exception itself.
            le.initCause(e.getCause() != null ? e.getCause() : e);
            return le;
        }

        /**
         * compareAndSet makes the first stored result win. When two threads link the same slot at
         * once, both return whatever landed first, so callers always use one shared link.
         */
        static LinkageCache keep(int callSite, Object value, LinkageError failure) {
            cells.compareAndSet(callSite, null, new LinkageCache(value, failure));
            return cells.get(callSite);
        }

        /**
         * Same sneaky rethrow as rethrow: the throwable leaves unchanged, checked or not.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }
    //</editor-fold>

    public void send(int operation, Consumer<JSONObject> consumer) {
        // The outer envelope holds the operation code and, under a second key, the payload object.
        JSONObject jObject = new JSONObject();
        jObject.put(stringSite10(opcodeB, keySeedE ^ seedHighA), operation);
        JSONObject jsonObject;
        jsonObject = new JSONObject();
        // The consumer fills the payload before anything is published. If it throws, send() exits
        // and nothing goes out.
        consumer.accept(jsonObject);
        jObject.put(stringSite11(opcodeA, keyPartI), jsonObject);
        // Publishes the serialized envelope on a channel whose name comes from slot 13. The
        // channel the constructor subscribes to comes from slot 10.
        channel.publish(stringSite12(shiftAI, keyPartG ^ keySeedJ), jObject.toString());
    }

    /**
     * Assigned once in the static initializer from the first string lookup, after the string table
     * is loaded.
     */
    public static final String path_class;
}
