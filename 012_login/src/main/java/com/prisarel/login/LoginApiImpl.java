/*
 * Implements a login API on top of LoginApiBase. getSpawnLocation always refuses, requestLogin
 * checks its arguments and hands a known player to the login service, and internal exposes a
 * per-instance event handler. Every error message comes from a table of Base64 ciphertexts that
 * the static method a decrypts on first use and caches. The message getters reach a through
 * MutableCallSites that the bootstrap c builds once and stores in CallSiteLinkage cells. The
 * static initializer must size and fill both tables before any message is requested.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI$nLoginInternal;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("rawtypes")
public class LoginApiImpl
        extends LoginApiBase {
    /**
     * The static int and long fields below are set once in the static initializer. They are then
     * used only as the index and key arguments of the stringSite getters.
     */
    private static int sizeCode;
    private static int startIndex;
    private static long seedI;
    private static long seedE;

    private static long seedH;
    private static int pageLimit;
    private static int xorKeyLong2;
    private static long hashMask;
    private static long seedT;
    private static long seedL;
    private static long seedAC;
    private static long registerFlag;
    /**
     * Cache of plaintexts, indexed like encryptedStrings. A null slot means the entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int verboseFlag;
    private static int shiftS;
    private static int timeoutHigh;
    private static int widthCode;

    /**
     * Created once per instance with this object, and returned unchanged by internal().
     */
    private final LockableEventHandler internalApi = new LockableEventHandler(this);
    /**
     * Rotating 0 by any distance gives 0, and "& ~0" keeps every bit, so this is index 0, used by
     * getSpawnLocation.
     */
    private static int decryptKeyLong = (0 >>> 151 | 0 << ~151 + 1) & ~0;

    // Bootstrap for the string call sites; binds them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginApiImpl.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00af\u00d1\u00d3\u00b3\u00d7\u00f6\u00ee\u0104\u00f0\u00bf\u00fd\u00f3\u0101\u00fb\u00c4\u00e9\u010b\u010a\u0102\u0108\u0102\u00d7", (byte) 4, 65), LoginApiImpl.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u00ea\u00f7\u00f6\u00b9\u00f9\u00f5\u00f0\u00f9\u0104\u00f3\u00c0\u00fe\u0102\u00fb\u00fe\u0104\u00c6\u0456\u045b\u044d\u0436\u0465\u045d\u0453\u043f\u0469\u0454\u0462\u046a\u00de", (byte) 4, 65) + name + StringDecoder7.E("\u04fa", (byte) 4, 69) + type.toString(), e);
        }
    }

    static {
        // Each long here is bit-reversed right after it is assigned. seedH and hashMask get the
        // same value, as do seedI and seedL, so seedH ^ seedI equals hashMask ^ seedL. seedT,
        // seedAC and registerFlag also share one value.
        seedH = 6393400930880326290L;
        seedH = Long.reverse(seedH);
        seedI = -9079256848778919936L;
        seedI = Long.reverse(seedI);
        // Since ~n + 1 equals -n, "x >>> n | x << -n" rotates x right by n mod 32. Here the
        // distance is 16, so 65536 becomes 1. It is the index for the null-source message.
        startIndex = (65536 >>> 48 | 65536 << ~48 + 1) & ~0;
        hashMask = 6393400930880326290L;
        hashMask = Long.reverse(hashMask);
        seedL = -9079256848778919936L;
        seedL = Long.reverse(seedL);
        shiftS = 1073741824;
        // Reversing the single set bit 30 moves it to bit 1, giving 2. This is the index for the
        // null-identity message.
        shiftS = Integer.reverse(shiftS);
        seedT = -2685855917898593646L;
        seedT = Long.reverse(seedT);
        // Rotating 6144, which is 3 × 2^11, right by 11 gives 3. The left part shifts out
        // entirely. widthCode rotates -1 and stays -1, so sizeCode & widthCode is 3.
        sizeCode = 6144 >>> 11 | 6144 << ~11 + 1;
        widthCode = (-1 >>> 239 | -1 << ~239 + 1) & ~0;
        seedAC = -2685855917898593646L;
        seedAC = Long.reverse(seedAC);
        pageLimit = 536870912;
        // Bit 29 reverses to bit 2, giving 4. timeoutHigh is -1, so pageLimit & timeoutHigh stays
        // 4.
        pageLimit = Integer.reverse(pageLimit);
        timeoutHigh = -1 >>> 91 | -1 << -91;
        registerFlag = -2685855917898593646L;
        registerFlag = Long.reverse(registerFlag);
        // The distance 36 is taken mod 32, so 80 >>> 4 gives 5 and the left shift loses all bits.
        // The result sizes the plaintext cache at five slots.
        verboseFlag = 80 >>> 36 | 80 << ~36 + 1;
        // The top bits 31 and 29 reverse to bits 0 and 2, giving 5 ciphertext slots. That matches
        // indexes 0 to 4 used by the getters.
        xorKeyLong2 = -1610612736;
        xorKeyLong2 = Integer.reverse(xorKeyLong2);
        decryptedStrings = new String[verboseFlag];
        encryptedStrings = new String[xorKeyLong2];
        // Runs last, because it writes into encryptedStrings, which must already be allocated.
        initStrings();
    }

    // Fills the table of encrypted strings that "a" decrypts on demand.
    private static void initStrings() {
        try {
            seedE = 5282832295315086618L;
            // The eight key bytes are taken from this long big-endian, the same way a() does it.
            // The cipher set up here is not used by the rest of this method.
            long key = seedE ^ 0x46828097ac927295L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(6 + 62), (byte)(53 + 16), (byte)(76 + 7), (byte)(13 + 34), (byte)(11 + 56), (byte)(56 + 10), (byte)(39 + 28), (byte)(7 + 40), (byte)(60 + 20), (byte)(68 + 7), (byte)(45 + 22), 83, (byte)(44 + 9), (byte)(37 + 43), (byte)(82 + 15), (byte)(13 + 87), (byte)(76 + 24), (byte)(62 + 43), 110, (byte)(95 + 8)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(9 + 59), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            int index;
            for(index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The loop body runs once, with index 0. That branch fills slots 0 through 4 of the
            // five-slot table.
            for(index = 0; index < 1; ++index) {
                switch(index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u0441\u0446\u0440\u0437\u0441\u044d\u0427\u0428\u046c\u0458\u045f\u046c\u045c\u0445\u0476\u044f\u0446\u044e\u0462\u0439\u0478\u0473\u0439\u046e\u043d\u0439\u0458\u0482\u0462\u0441\u0451\u0477", (byte)19, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u0514\u0519\u0534\u04fd\u051d\u052c\u0522\u0525\u0527\u054e\u0544\u0532\u051d\u0523\u050c\u050f\u0545\u054d\u0553\u0512\u0556\u051c\u0531\u051b\u0538\u053c\u052b\u0519\u0558\u052d\u0557\u0535\u0563\u053c\u0549\u0533\u0565\u056c\u0557\u0546\u056d\u054a\u0542\u0537", (byte)19, 69);
                        encryptedStrings[2] = StringDecoder7.C("\u0433\u0430\u0445\u0460\u0453\u044b\u0467\u043e\u0428\u043e\u0468\u0473\u0445\u044b\u045f\u046b\u046c\u044c\u0464\u0444\u044e\u045d\u044f\u043e\u0448\u0470\u0462\u047c\u045b\u0475\u045d\u0441\u0461\u045a\u0484\u0453\u0463\u044c\u046a\u0457\u0470\u0465\u047b\u0456", (byte)19, 67);
                        encryptedStrings[3] = StringDecoder7.E("\u0514\u0511\u0526\u0541\u0534\u052c\u0548\u051f\u0509\u051f\u054b\u0547\u0524\u0521\u050c\u0532\u0542\u0541\u0512\u054c\u0553\u0526\u0510\u0539\u0516\u052b\u054b\u055d\u052f\u0541\u0558\u051e\u0547\u0538\u0566\u0554\u056a\u052d\u0525\u054c\u0548\u054f\u0560\u0537", (byte)19, 69);
                        encryptedStrings[4] = StringDecoder7.F("\u0501\u0501\u052a\u0541\u0519\u0525\u0545\u051d\u052e\u0503\u0550\u054b\u0521\u0536\u052d\u0522\u052b\u054d\u0525\u0513\u0518\u055b\u0522\u0523", (byte)19, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0441\u0446\u0440\u0437\u0441\u044d\u0427\u0428\u046c\u0458\u045f\u046c\u045c\u0445\u0476\u044f\u0446\u044e\u0462\u0439\u0478\u0476\u0475\u0456\u043f\u0439\u045c\u0441\u0450\u045e\u047e\u0454\u0466\u0484\u0489\u0465\u0462\u046d\u043f\u0445\u0449\u044a\u047b\u0456", (byte)19, 68);
                        encryptedStrings[1] = StringDecoder7.C("\u0433\u0438\u0453\u041c\u043c\u044b\u0441\u0444\u0446\u046d\u0463\u0451\u043c\u0442\u042b\u042e\u0464\u046c\u0472\u0431\u0475\u043b\u0450\u043a\u0457\u045b\u044a\u0438\u0477\u044c\u0476\u0454\u0458\u0462\u045d\u0440\u046b\u047d\u0482\u044b\u0463\u047e\u0487\u0456", (byte)19, 67);
                        encryptedStrings[2] = StringDecoder7.E("\u0514\u0511\u0526\u0541\u0534\u052c\u0548\u051f\u0509\u051f\u0549\u0554\u0526\u052c\u0540\u054c\u054d\u052d\u0545\u0525\u052f\u053e\u0530\u051f\u0529\u0551\u0543\u055d\u053c\u0556\u053e\u0522\u0557\u0522\u0567\u056a\u0525\u0556\u0547\u052d\u053e\u052d\u0552\u0537", (byte)19, 69);
                        encryptedStrings[3] = StringDecoder7.F("\u0514\u0511\u0526\u0541\u0534\u052c\u0548\u051f\u0509\u051f\u054b\u0547\u0524\u0521\u050c\u0532\u0542\u0541\u0512\u054c\u0553\u0526\u0510\u0539\u0516\u052b\u054b\u055d\u052f\u0541\u0558\u051e\u0527\u0557\u0564\u055f\u0562\u0567\u053a\u055a\u0529\u0542\u055b\u0529\u056c\u056e\u0576\u0570\u0579\u056d\u056b\u0533\u056e\u056b\u0542\u0543", (byte)19, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0501\u0501\u052a\u0541\u0519\u0525\u0545\u051d\u052e\u0503\u0551\u052a\u0544\u050e\u0534\u052c\u0527\u052c\u0519\u0535\u0515\u0535\u0522\u0523", (byte)19, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0440\u045e\u045e\u0447\u045f\u0449\u045e\u044b\u0464\u0459\u042a\u0453\u0449\u0460\u0431\u0463\u0454\u0460\u0444\u0454\u0454\u0472\u0472\u0439\u0435\u0436\u047b\u047a\u0480\u046e\u047c\u043e", (byte)19, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u051b\u051d\u0518\u0534\u0504\u0549\u0539\u0509\u0529\u054e\u051e\u0517", (byte)19, 69);
                }
            }

        } catch (Throwable thrown) {
            // Sends any failure out of the static initializer unchanged, even a checked one. The
            // class then fails to initialize.
            throw rethrow(thrown);
        }
    }

    public LoginApiImpl(AuthSession2 session) {
        super(session);
    }

    /**
     * The cast to T is erased at runtime, so checked throwables leave without being declared. The
     * RuntimeException return type only lets callers write "throw rethrow(x)". The method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this getter's call site. It is linked on first use, and a LinkageError is
     * stored in the cell so later calls rethrow it. invokeExact needs the target to be exactly
     * (int, long) returning String. stringSiteType() and the type check in CallSiteLinkage.site
     * guarantee that.
     */
    private static String stringSite0(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null); } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of the bootstrap method c, which every stringSite getter shares. A
     * failed lookup is turned into a LinkageError and cached too, so every later call fails the
     * same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginApiImpl.class, "c", bootstrapType()), null); } catch (ReflectiveOperationException exception) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
        } return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature exactly, or findStatic throws NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite0, but on cell 2. It is a separate call site that reaches the same
     * decrypting method.
     */
    private static String stringSite1(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null); } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 3. The name constant differs, but c uses the name only in its
     * error message.
     */
    private static String stringSite2(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null); } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 4.
     */
    private static String stringSite3(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null); } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 5. This is the last cell in the six-element array.
     */
    private static String stringSite4(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null); } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Always throws. It reads message index 0 (decryptKeyLong), with seedH ^ seedI as the key.
     */
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        throw new UnsupportedOperationException(stringSite0(decryptKeyLong, seedH ^ seedI));
    }

    /**
     * Validation order matters to callers: a null source is reported before a null identity. The
     * annotations do not stop null arguments at runtime.
     */
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object source) {
        if (source == null) {
            throw new IllegalArgumentException(stringSite1(startIndex, hashMask ^ seedL));
        } else if (identity == null) {
            throw new IllegalArgumentException(stringSite2(shiftS, seedT));
        } else if (!(identity instanceof AbstractIdentity)) {
            // The message joins decrypted entries 3 and 4 with the required class name and the
            // actual class name of identity.
            throw new IllegalArgumentException(stringSite3(sizeCode & widthCode, seedAC) + AbstractIdentity.class.getCanonicalName() + stringSite4(pageLimit & timeoutHigh, registerFlag) + identity.getClass().getCanonicalName());
        } else {
            String name = getIdentityName(identity);
            // If no player is registered under this name, the call returns silently and no login
            // is requested.
            LoginPlayer player = LoginCore.getPlayers().find(name);
            if (player != null) {
                LoginCore.getServices().getLoginService().requestLogin(player, LoginCore.getSessions().getSession(player));
            }

        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 65L ^ 0x46828097ac927295L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(7 + 61), (byte)(24 + 45), 83, (byte)(13 + 34), (byte)(29 + 38), (byte)(59 + 7), (byte)(8 + 59), (byte)(46 + 1), (byte)(57 + 23), (byte)(51 + 24), (byte)(2 + 65), (byte)(3 + 80), (byte)(26 + 27), (byte)(55 + 25), (byte)(55 + 42), 100, (byte)(68 + 32), (byte)(81 + 24), (byte)(27 + 83), (byte)(90 + 13)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(53 + 15), 69, (byte)(71 + 12)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0573\u0580\u057f\u0542\u0582\u057e\u0579\u0582\u058d\u057c\u0549\u0587\u058b\u0584\u0587\u058d\u054f\u08df\u08e4\u08d6\u08bf\u08ee\u08e6\u08dc\u08c8\u08f2\u08dd\u08eb\u08f3", (byte) 84, 70));
            }
            byte[] keyBytes = new byte[8];
            // The key bytes are taken big-endian. For example, key 0x0102030405060708 gives bytes
            // 01, 02, through 08. Shifting left by i × 8 and then unsigned-right by 56 isolates
            // byte i.
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted, and read as UTF-8. Decoding or padding
            // errors propagate as the declared checked exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Nonnull
    public nLoginAPI$nLoginInternal internal() {
        return this.internalApi;
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class CallSiteLinkage {
        /**
         * Six cells in all: index 0 and indexes 2 to 5 hold call sites, and index 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only replaces null, so the first result stored wins. Re-reading the cell
         * means a thread that lost the race returns the winner's value or error, not its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (CallSiteLinkage)null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linkage failure is rethrown on every access. Linking is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type). It rejects any result that is not a
         * CallSite or whose target type differs from the requested type, arguments[2]. Errors pass
         * through, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. The result is
         * passed through an identity handle for the class in arguments[2], which casts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError subtype, with
         * IncompatibleClassChangeError as the default. An existing LinkageError cause is returned
         * as is. Otherwise the new error's cause is the original cause, or the exception itself
         * when it has none.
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
                return (LinkageError) error;
            }
        }

        /**
         * Throws its argument unchecked, like rethrow in the outer class. This lets the getters
         * pass on any exception from invokeExact, including the checked exceptions a declares.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
