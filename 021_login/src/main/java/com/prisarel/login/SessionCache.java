package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class SessionCache {

    private static long keySeed;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int daemonFlag = 67108864 >>> 154 | 67108864 << -154;
    private static int staleMark;
    private static long expirySeconds = Long.reverse(-1152921504606846976L);
    private static int activeState;
    private static int activeErrorIndex;
    private static int activeErrorIndexMask;
    private static long activeErrorKey;
    private static int staleErrorIndex;
    private static long staleErrorKey;
    private static long staleErrorKeyMask;
    private static int markedErrorIndex;
    private static long markedErrorKey;
    private static long markedErrorKeyMask;
    private static int reusableState;
    private static int bypassErrorIndex;
    private static long bypassErrorKey;
    private static int missingErrorIndex;
    private static long missingErrorKey;
    private static long missingErrorKeyMask;
    private static int missingSuffixIndex;
    private static long missingSuffixKey;
    private static long missingSuffixKeyMask;
    private static int bypassValidResult;
    private static int missingSessionResult;
    private static int minTaggedNameLength;
    private static int tagOpenIndex;
    private static int tagOpenChar;
    private static int tagCloseOffset;
    private static int tagCloseChar;
    private static int bypassListArgCount;
    private static int restrictedResult;
    private static int unrestrictedResult;
    private static int listMatchResult;
    private static int listMissResult;
    private static int cleanupActiveState;
    private static int cleanupSkipResult;
    private static int cleanupMarkState;
    private static int cleanupRestoreState;
    private static int cleanupRestoreResult;
    private static int cleanupRemoveResult;
    private static int cleanupMarkResult;
    private static int decodedCount;
    private static int encodedCount;

    static {
        staleMark = (-1 >>> 53 | -1 << -53) & ~0;
        activeState = (524288 >>> 243 | 524288 << -243) & ~0;
        activeErrorIndex = Integer.reverse(0);
        activeErrorIndexMask = -1 >>> 147 | -1 << -147;
        activeErrorKey = Long.reverse(-2447185966325946212L);
        staleErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        staleErrorKey = Long.reverse(-7491217548980901732L);
        staleErrorKeyMask = Long.reverse(5044031582654955520L);
        markedErrorIndex = Integer.reverse(1073741824);
        markedErrorKey = Long.reverse(-7491217548980901732L);
        markedErrorKeyMask = Long.reverse(5044031582654955520L);
        reusableState = (1048576 >>> 84 | 1048576 << ~84 + 1) & ~0;
        bypassErrorIndex = Integer.reverse(-1073741824);
        bypassErrorKey = Long.reverse(-2447185966325946212L);
        missingErrorIndex = Integer.reverse(536870912);
        missingErrorKey = Long.reverse(-7491217548980901732L);
        missingErrorKeyMask = Long.reverse(5044031582654955520L);
        missingSuffixIndex = Integer.reverse(-1610612736);
        missingSuffixKey = Long.reverse(-7491217548980901732L);
        missingSuffixKeyMask = Long.reverse(5044031582654955520L);
        bypassValidResult = Integer.reverse(Integer.MIN_VALUE);
        missingSessionResult = 0 >>> 66 | 0 << ~66 + 1;
        minTaggedNameLength = (134217728 >>> 251 | 134217728 << ~251 + 1) & ~0;
        tagOpenIndex = Integer.reverse(0);
        tagOpenChar = 745472 >>> 237 | 745472 << ~237 + 1;
        tagCloseOffset = Integer.reverse(Integer.MIN_VALUE);
        tagCloseChar = 48758784 >>> 19 | 48758784 << -19;
        bypassListArgCount = Integer.reverse(0);
        restrictedResult = 134217728 >>> 59 | 134217728 << -59;
        unrestrictedResult = 0 >>> 206 | 0 << ~206 + 1;
        listMatchResult = 512 >>> 73 | 512 << -73;
        listMissResult = (0 >>> 64 | 0 << ~64 + 1) & ~0;
        cleanupActiveState = Integer.reverse(Integer.MIN_VALUE);
        cleanupSkipResult = 0 >>> 91 | 0 << -91;
        cleanupMarkState = Integer.reverse(Integer.MAX_VALUE);
        cleanupRestoreState = Integer.reverse(Integer.MIN_VALUE);
        cleanupRestoreResult = 0 >>> 105 | 0 << -105;
        cleanupRemoveResult = Integer.reverse(Integer.MIN_VALUE);
        cleanupMarkResult = Integer.reverse(0);
        decodedCount = 24576 >>> 44 | 24576 << ~44 + 1;
        encodedCount = (768 >>> 71 | 768 << -71) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Looked up by name from the call-site bootstrap; decrypts the string at the index once and caches it.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x62L ^ 0xd65f6b23b2968959L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83,
                        53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04ba\u04c7\u04c6\u0489\u04c9\u04c5\u04c0\u04c9\u04d4\u04c3\u0490\u04ce\u04d2\u04cb\u04ce\u04d4\u0496\u0828\u0832\u0825\u0827\u080c\u0830\u0817\u0835\u082a",
                        (byte) 54, 68));
            }
            DESKeySpec keySpec = new DESKeySpec(new byte[]{(byte) (seed >>> 56), (byte) (seed << 8 >>> 56),
                    (byte) (seed << 16 >>> 56), (byte) (seed << 24 >>> 56), (byte) (seed << 32 >>> 56),
                    (byte) (seed << 40 >>> 56), (byte) (seed << 48 >>> 56), (byte) (seed << 56 >>> 56)});
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private final Map<Integer, LoginSessionCache> sessionsByKey = new ConcurrentHashMap<>();
    private final Map<ClientSession, LoginSessionCache> sessionsByPlayer = new ConcurrentHashMap<>();

    private final LoginSession cleaner;

    public SessionCache(LoaderContext loaderContext) {
        cleaner = loaderContext.getScheduler(daemonFlag != 0).repeat(() -> {
            if (sessionsByPlayer.isEmpty()) {
                return;
            }
            // Sessions that are not active are marked on one pass and removed on the next.
            sessionsByPlayer.values().removeIf(session -> {
                int state = session.requestCounter.get();
                if (state == cleanupActiveState) {
                    return cleanupSkipResult != 0;
                }

                switch (session.requestCounter.getAndSet(cleanupMarkState)) {
                    case -2:
                        ClientSession owner = session.getOwner();
                        sessionsByKey.remove(Objects.hash(owner.getName(), owner.getUniqueId(),
                                session.getEntry(SessionKey.ADDRESS)));
                        return cleanupRemoveResult != 0;
                    case 1:
                        session.requestCounter.set(cleanupRestoreState);
                        return cleanupRestoreResult != 0;
                    default:
                }
                return cleanupMarkResult != 0;
            });
        }, 0, expirySeconds, TimeUnit.SECONDS);
    }

    public boolean isRestrictedName(String name, @Nullable UUID id) {
        int n = name.length();
        if (n > minTaggedNameLength && name.charAt(tagOpenIndex) == tagOpenChar
                && name.charAt(n - tagCloseOffset) == tagCloseChar
                || LoginSettings.BYPASS_NAMES.list(new Object[bypassListArgCount]).stream().anyMatch(s ->
                !s.equalsIgnoreCase(name) && (id == null || !s.equalsIgnoreCase(id.toString()))
                        ? (listMissResult & 1) != 0
                        : (listMatchResult & 1) != 0)) {
            return (restrictedResult & 1) != 0;
        }
        return (unrestrictedResult & 1) != 0;
    }

    public LoginSessionCache createSession(ClientSession session, @Nullable Account account, String serverId,
                                           InetSocketAddress address, boolean ready, boolean socketable, LoginHandler loginHandler) {
        LoginSessionCache cachedSession = sessionsByPlayer.computeIfAbsent(session,
                serverPlayerSession -> new LoginSessionCache(serverPlayerSession, address));
        int state = cachedSession.requestCounter.getAndSet(activeState);
        switch (state) {
            case -2:
                cachedSession.requestCounter.set(state);
                throw new IllegalStateException(linkSite0(markedErrorIndex, markedErrorKey ^ markedErrorKeyMask));
            case -1:
                cachedSession.requestCounter.set(state);
                throw new IllegalStateException(linkSite1(staleErrorIndex, staleErrorKey ^ staleErrorKeyMask));
            case 1:
                throw new IllegalStateException(linkSite2(activeErrorIndex & activeErrorIndexMask, activeErrorKey));
            default:
        }
        int key = Objects.hash(session.getName(), session.getUniqueId(), cachedSession.getEntry(SessionKey.ADDRESS));
        sessionsByKey.put(key, cachedSession);

        if (account != null) {
            cachedSession.setEntry(SessionKey.ACCOUNT, account);
        }
        cachedSession.setEntry(SessionKey.SERVER_ID, serverId);
        cachedSession.setEntry(SessionKey.READY, ready);
        cachedSession.setEntry(SessionKey.SOCKETABLE, socketable);
        cachedSession.setEntry(SessionKey.LOGIN_HANDLER, loginHandler);
        cachedSession.setEntry(SessionKey.PHASE, AuthPhase.INITIAL);
        return cachedSession;
    }

    public void expire(ClientSession session) {
        LoginSessionCache cachedSession = findSession(session);
        if (cachedSession != null) {
            cachedSession.requestCounter.set(staleMark);
        }
    }

    public boolean isValid(ClientSession session) {
        if (isRestrictedName(session.getName(), session.getUniqueId())) {
            return bypassValidResult != 0;
        }

        LoginSessionCache loggingSession = findSession(session);
        if (loggingSession == null) {
            return missingSessionResult != 0;
        }

        return loggingSession.getPhase().reached(AuthPhase.AUTHENTICATED);
    }

    public LoginSessionCache requireSession(ClientSession session) {
        String name = session.getName();
        if (isRestrictedName(name, session.getUniqueId())) {
            throw new IllegalStateException(linkSite3(bypassErrorIndex, bypassErrorKey) + name);
        }

        LoginSessionCache cachedSession = findSession(session);
        if (cachedSession == null) {
            throw new IllegalStateException(linkSite4(missingErrorIndex, missingErrorKey ^ missingErrorKeyMask) + name
                    + linkSite5(missingSuffixIndex, missingSuffixKey ^ missingSuffixKeyMask));
        }
        return cachedSession;
    }

    @Nullable
    public LoginSessionCache findSession(ClientSession session) {
        LoginSessionCache cachedSession = sessionsByPlayer.get(session);
        if (cachedSession == null) {
            InetSocketAddress address = session.getRemoteAddress();
            if (address != null) {
                int key = Objects.hash(session.getName(), session.getUniqueId(), address.getAddress().getHostAddress());
                cachedSession = sessionsByKey.get(key);
                if (cachedSession != null) {
                    // The key is only a hash, so the owner's name, id and address (stored as the
                    // InetSocketAddress given to createSession) must match as well.
                    ClientSession owner = cachedSession.getOwner();
                    Object ownerAddress = cachedSession.getEntry(SessionKey.ADDRESS);
                    if (!Objects.equals(owner.getName(), session.getName())
                            || !Objects.equals(owner.getUniqueId(), session.getUniqueId())
                            || !(ownerAddress instanceof InetSocketAddress)
                            || !address.getAddress().equals(((InetSocketAddress) ownerAddress).getAddress())) {
                        cachedSession = null;
                    }
                }
                if (cachedSession != null && cachedSession.requestCounter.get() == reusableState) {
                    sessionsByPlayer.put(session, cachedSession);
                }
            }
        }
        return cachedSession;
    }

    public void stop() {
        cleaner.cancel();
    }

    @Generated
    public SessionCache(LoginSession cleaner) {
        this.cleaner = cleaner;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void initStrings() {
        try {
            keySeed = 4112995416488513561L;
            long seed = keySeed ^ 0xd65f6b23b2968959L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83,
                    53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83},
                    StandardCharsets.UTF_8));
            DESKeySpec keySpec = new DESKeySpec(new byte[]{
                    (byte) (seed >>> 56),
                    (byte) (seed << 8 >>> 56),
                    (byte) (seed << 16 >>> 56),
                    (byte) (seed << 24 >>> 56),
                    (byte) (seed << 32 >>> 56),
                    (byte) (seed << 40 >>> 56),
                    (byte) (seed << 48 >>> 56),
                    (byte) (seed << 56 >>> 56),
            });
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u0442\u041b\u044c\u042b\u0403\u040e\u044c\u0410\u042b\u0425\u0448\u042d\u044e\u0453\u0434\u040f\u040b\u0447\u0417\u0414\u0439\u044a\u042d\u0433\u0452\u0462\u0421\u045e\u0435\u0446\u0450\u043e\u0437\u0453\u0421\u043b\u045c\u0420\u0457\u046e\u0440\u0440\u045d\u0438",
                                (byte) 9, 67);
                        encodedStrings[1] = StringDecoder7.B("\u0103\u00dc\u010d\u00ec\u00c4\u00cf\u010d\u00d1\u00ec\u00e6\u0106\u0102\u00e5\u00d6\u00e9\u00f7\u010e\u010d\u00d2\u010f\u010a\u0100\u00f1\u00f5\u00f9\u00fd\u0110\u011b\u00f4\u00e1\u00f0\u0100\u00fe\u0103\u0116\u00e8\u010d\u010f\u00e7\u0108\u0121\u0128\u0110\u00f9",
                                (byte) 9, 66);
                        encodedStrings[2] = StringDecoder7.D("\u0442\u041b\u044c\u042b\u0403\u040e\u044c\u0410\u042b\u0425\u0445\u0441\u0424\u0415\u0428\u0436\u044d\u044c\u0411\u044e\u0449\u0438\u0439\u0438\u0460\u0454\u041b\u045b\u0458\u0439\u0432\u043b\u0445\u0437\u0457\u045d\u0449\u044d\u0465\u042f\u043a\u0428\u0461\u0438",
                                (byte) 9, 68);
                        encodedStrings[3] = StringDecoder7.D("\u0447\u0406\u0427\u044b\u044e\u044d\u0447\u0424\u040b\u0431\u044f\u044a\u0432\u0431\u0433\u040f\u0427\u0411\u0453\u0432\u0427\u0428\u0430\u042a\u045f\u0414\u0463\u045c\u0437\u0426\u0461\u0424\u0441\u0468\u0457\u043a\u0425\u042d\u044d\u0458\u042b\u046c\u0450\u0471\u045d\u045e\u0456\u046f\u0438\u0453\u047c\u0451\u043c\u047c\u045d\u0479\u047b\u046e\u045c\u045c\u0454\u0442\u045a\u043a\u0477\u047a\u0458\u047a\u048b\u045c\u048b\u0469\u047d\u0469\u0490\u0472\u047f\u048b\u0489\u0496\u0458\u0465\u0486\u046d\u049d\u049c\u0463\u0464",
                                (byte) 9, 68);
                        encodedStrings[4] = StringDecoder7.C("\u03ff\u0401\u0438\u040c\u0442\u0445\u0425\u0419\u0430\u040b\u0405\u0423\u043f\u0446\u0458\u0415\u0446\u0449\u0447\u0437\u041b\u043b\u0454\u0452\u041f\u043d\u0461\u0452\u0446\u0451\u0424\u045e\u0469\u0434\u0453\u042c\u046e\u046c\u0421\u0463\u045a\u043e\u042e\u0438",
                                (byte) 9, 67);
                        encodedStrings[5] = StringDecoder7.F("\u050d\u050b\u051d\u04f9\u0535\u0539\u051e\u052f\u0515\u053e\u0503\u050d",
                                (byte) 9, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0442\u041b\u044c\u042b\u0403\u040e\u044c\u0410\u042b\u0425\u0448\u042d\u044e\u0453\u0434\u040f\u040b\u0447\u0417\u0414\u0439\u044a\u042d\u0433\u0452\u0462\u0421\u045e\u0435\u0446\u0450\u043e\u043b\u0468\u043c\u043d\u042b\u0466\u0458\u044e\u0471\u043f\u0442\u0432\u0473\u0466\u0442\u0472\u0471\u044d\u0438\u045c\u0450\u0456\u0443\u0444",
                                (byte) 9, 67);
                        encodedStrings[1] = StringDecoder7.C("\u0442\u041b\u044c\u042b\u0403\u040e\u044c\u0410\u042b\u0425\u0445\u0441\u0424\u0415\u0428\u0436\u044d\u044c\u0411\u044e\u0449\u043f\u0430\u0434\u0438\u043c\u044f\u045a\u0433\u0420\u042f\u043f\u0464\u043e\u0453\u045f\u0447\u0462\u0426\u0438\u046b\u0442\u0443\u0438",
                                (byte) 9, 67);
                        encodedStrings[2] = StringDecoder7.D("\u0442\u041b\u044c\u042b\u0403\u040e\u044c\u0410\u042b\u0425\u0445\u0441\u0424\u0415\u0428\u0436\u044d\u044c\u0411\u044e\u0449\u0438\u0439\u0438\u0460\u0454\u041b\u045b\u0458\u0439\u0432\u043b\u0431\u0436\u044a\u0442\u043a\u042b\u0462\u0445\u0441\u0447\u0471\u0438",
                                (byte) 9, 68);
                        encodedStrings[3] = StringDecoder7.F("\u053c\u04fb\u051c\u0540\u0543\u0542\u053c\u0519\u0500\u0526\u0544\u053f\u0527\u0526\u0528\u0504\u051c\u0506\u0548\u0527\u051c\u051d\u0525\u051f\u0554\u0509\u0558\u0551\u052c\u051b\u0556\u0519\u0536\u055d\u054c\u052f\u051a\u0522\u0542\u054d\u0520\u0561\u0545\u0566\u0552\u0553\u054b\u0564\u052d\u0548\u0571\u0546\u0531\u0571\u0552\u056e\u0570\u0563\u0551\u0551\u0549\u0537\u054f\u052f\u056c\u056f\u054d\u056f\u0580\u0551\u0580\u055e\u0572\u055e\u0582\u0573\u058a\u0562\u055a\u0588\u058e\u056a\u054f\u0585\u054a\u0581\u0558\u0559",
                                (byte) 9, 70);
                        encodedStrings[4] = StringDecoder7.B("\u00c0\u00c2\u00f9\u00cd\u0103\u0106\u00e6\u00da\u00f1\u00cc\u00c6\u00e4\u0100\u0107\u0119\u00d6\u0107\u010a\u0108\u00f8\u00dc\u00fc\u0115\u0113\u00e0\u00fe\u0122\u0113\u0107\u0112\u00e5\u011f\u00e7\u0121\u011e\u00f5\u011b\u0130\u00ee\u011d\u00ee\u0123\u011e\u00f9",
                                (byte) 9, 66);
                        encodedStrings[5] = StringDecoder7.B("\u00fb\u0106\u0103\u00ff\u00e4\u010c\u00ea\u00e8\u00de\u010b\u00ec\u00d9",
                                (byte) 9, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u0435\u0408\u0418\u041e\u043a\u042f\u042a\u0440\u0448\u0412\u0429\u0446\u044c\u0433\u0412\u0422\u042e\u0419\u0412\u0445\u045d\u0426\u0423\u0424",
                                (byte) 9, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u00c3\u00d8\u00ff\u00bf\u00cc\u00eb\u00fa\u00de\u00fe\u0104\u00cd\u0100\u0114\u00ec\u00d2\u00f9\u00e9\u011b\u0105\u0116\u0116\u00e7\u00e4\u00e5",
                                (byte) 9, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Call-site bootstrap, looked up by name; binds the sites to the static method named "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u011d\u013f\u0141\u0121\u0145\u0164\u015c\u0172\u015e\u012d\u016b\u0161\u016f\u0169\u0132\u0157\u0179\u0178\u0170\u0176\u0170\u0145",
                            (byte) 59, 65), SessionCache.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04c9\u04d6\u04d5\u0498\u04d8\u04d4\u04cf\u04d8\u04e3\u04d2\u049f\u04dd\u04e1\u04da\u04dd\u04e3\u04a5\u0837\u0841\u0834\u0836\u081b\u083f\u0826\u0844\u0839\u04ba",
                    (byte) 59, 68) + name + StringDecoder7.F("\u0531", (byte) 59, 70) + methodType.toString(), e);
        }
    }

    private static String linkSite0(int modifiers, long nameAndType) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0,
                        CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), String.valueOf((char) 16006),
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(modifiers, nameAndType);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(SessionCache.class,
                                "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException thrown) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(thrown));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class<?>[] types = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String linkSite1(int modifiers, long nameAndType) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2,
                        CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), String.valueOf((char) 16003),
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(modifiers, nameAndType);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkSite2(int modifiers, long nameAndType) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3,
                        CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), String.valueOf((char) 16000),
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(modifiers, nameAndType);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkSite3(int modifiers, long nameAndType) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4,
                        CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), String.valueOf((char) 16000),
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(modifiers, nameAndType);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkSite4(int modifiers, long nameAndType) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5,
                        CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), String.valueOf((char) 16003),
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(modifiers, nameAndType);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkSite5(int modifiers, long nameAndType) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6,
                        CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), String.valueOf((char) 16006),
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(modifiers, nameAndType);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
