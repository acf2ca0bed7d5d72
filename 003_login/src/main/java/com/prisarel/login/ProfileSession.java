package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ProfileSession implements RetryPolicy {
    public static final AttributeKey<ProfileSession> ATTRIBUTE;
    @Nullable
    private AccountSession attachment;
    public final AccountRecord account;
    public final String cn;
    public final FloodgatePlayerHolder parent;
    public final LoginState2 owner;
    private static int cacheSize = (1572864 >>> 115 | 1572864 << ~115 + 1) & ~0;
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] cipherKeys;
    private static int keyCount = (3 >>> 128 | 3 << ~128 + 1) & ~0;

    private static void initCiphers() {
        try {
            seedC = 1843021152446029645L;
            long key = seedC ^ 0x46273764f681c16aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {
                (byte)(60 + 8), 
                69, 
                (byte)(76 + 7), 
                (byte)(38 + 9), 
                (byte)(59 + 8), 
                (byte)(23 + 43), 
                (byte)(66 + 1), 
                (byte)(6 + 41), 
                (byte)(21 + 59), 
                (byte)(34 + 41), 
                67, 
                (byte)(72 + 11), 
                (byte)(31 + 22), 
                (byte)(58 + 22), 
                (byte)(10 + 87), 
                (byte)(23 + 77), 
                (byte)(89 + 11), 
                (byte)(45 + 60), 
                (byte)(45 + 65), 
                (byte)(96 + 7)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                (byte)(37 + 31), 
                69, 
                83
            }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ( key >>> 56 );
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ( (key << (8 * i)) >>> 56 );
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0: {
                        cipherKeys[0] = StringDecoder7.B("\u01c4\u0190\u01ab\u01c9\u01c8\u01a7\u01a8\u01c0\u01ba\u01d8\u01c3\u01b2\u019f\u01d0\u01cf\u01cf\u01b6\u01e8\u01a6\u01d7\u01c7\u01bd\u01d9\u01b9\u01d8\u01bb\u01f0\u01c1\u01ea\u01eb\u01d6\u01c0", (byte) 112, 66);
                        cipherKeys[1] = StringDecoder7.D("\u0570\u0556\u056e\u057a\u056f\u0584\u0584\u0572\u057a\u0565\u0543\u0546\u0546\u0578\u0559\u0585\u057c\u0545\u055e\u0549\u0583\u058e\u058b\u0589\u056a\u0582\u0566\u0585\u0590\u0595\u0594\u0587\u056d\u0578\u05a1\u0570\u0562\u0594\u059d\u0562\u056e\u055d\u059a\u056d", (byte) 112, 68);
                        cipherKeys[2] = StringDecoder7.D("\u0569\u0547\u056c\u054b\u053d\u0551\u0555\u057e\u057f\u055e\u0561\u0565\u0589\u055f\u0560\u0575\u057e\u0541\u058d\u058f\u0561\u055d\u056f\u055d\u0551\u0580\u0574\u0566\u0558\u0590\u0557\u0588", (byte) 112, 68);
                        break;
                    }
                    case 1: {
                        cipherKeys[0] = StringDecoder7.A("\u01c4\u0190\u01ab\u01c9\u01c8\u01a7\u01a8\u01c0\u01ba\u01d8\u01c3\u01b2\u019f\u01d0\u01cf\u01cf\u01b6\u01e8\u01a6\u01d7\u01c7\u01b8\u01ec\u01e0\u01c1\u01c6\u01f1\u01d2\u01af\u01de\u01f6\u01a9\u01d2\u01f6\u01c5\u01ec\u01b8\u01cb\u01d6\u01e8\u01f3\u01f4\u01ca\u01c7", (byte) 112, 65);
                        cipherKeys[1] = StringDecoder7.A("\u01ca\u01b0\u01c8\u01d4\u01c9\u01de\u01de\u01cc\u01d4\u01bf\u019d\u01a0\u01a0\u01d2\u01b3\u01df\u01d6\u019f\u01b8\u01a3\u01dd\u01e8\u01e5\u01e3\u01c4\u01dc\u01c0\u01df\u01ea\u01ef\u01ee\u01e1\u01c8\u01d4\u01b3\u01c6\u01ed\u01bd\u01f7\u01fd\u01ec\u01c1\u01ca\u01c7", (byte) 112, 65);
                        cipherKeys[2] = StringDecoder7.A("\u01c3\u01a1\u01c6\u01a5\u0197\u01ab\u01af\u01d8\u01d9\u01b8\u01bb\u01bf\u01e3\u01b9\u01ba\u01cf\u01d8\u019b\u01e7\u01e9\u01bb\u01be\u01a8\u01a1\u01ee\u01bb\u01df\u01e7\u01e0\u01ee\u01ea\u01c9\u01e8\u01f9\u01b7\u01f6\u01b7\u01d8\u01c8\u01f3\u01c0\u01fc\u01b9\u01c7", (byte) 112, 65);
                        break;
                    }
                    case 2: {
                        cipherKeys[0] = StringDecoder7.C("\u0559\u055b\u056a\u056a\u0540\u0551\u0536\u0574\u0551\u055c\u0582\u054d", (byte) 112, 67);
                        break;
                    }
                    case 4: {
                        cipherKeys[0] = StringDecoder7.E("\u0576\u0583\u055e\u057d\u0562\u0568\u05aa\u05a1\u05ad\u0582\u058b\u0574", (byte) 112, 69);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Looked up by name from bootstrapHandle(); links call sites to the string decryptor a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProfileSession.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
            		    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00cf\u00f1\u00f3\u00d3\u00f7\u0116\u010e\u0124\u0110\u00df\u011d\u0113\u0121\u011b\u00e4\u0109\u012b\u012a\u0122\u0128\u0122\u00f7", (byte) 20, 66), ProfileSession.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u07c5\u07bc\u07b6\u07ba\u07be\u07c1\u07c1\u07c9\u079d\u07c8\u07af\u07a1\u07cd\u07d4\u07d1\u044b", (byte) 20, 68) + name + StringDecoder7.A("\u00e1", (byte) 20, 65) + type.toString(), e);
        }
    }

    // Looked up by name from c(); decrypts and caches the string stored at keyId
    private static String a(int keyId, long ignore) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = ignore ^ 0x59L ^ 0x46273764f681c16aL;
        if (decryptedCache[keyId] == null) {
            Cipher cipher; SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                    (byte)(56 + 12), 
                    (byte)(51 + 18), 
                    (byte)(3 + 80), 
                    (byte)(33 + 14), 
                    (byte)(18 + 49), 
                    (byte)(50 + 16), 
                    (byte)(48 + 19), 
                    (byte)(24 + 23), 
                    (byte)(76 + 4), 
                    (byte)(56 + 19), 
                    (byte)(55 + 12), 
                    (byte)(69 + 14), 
                    53, 
                    (byte)(2 + 78), 
                    (byte)(14 + 83), 
                    (byte)(23 + 77), 
                    100, 
                    (byte)(29 + 76), 
                    (byte)(107 + 3), 
                    (byte)(82 + 21)
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                    68, 
                    (byte)(57 + 12), 
                    (byte)(45 + 38)
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u0882\u0879\u0873\u0877\u087b\u087e\u087e\u0886\u085a\u0885\u086c\u085e\u088a\u0891\u088e", (byte) 83, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((key << (8 * i)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[keyId] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherKeys[keyId])), StandardCharsets.UTF_8);
        }
        return decryptedCache[keyId];
    }

    @Override
    public boolean isRegistered() {
        return parent != null ?
                (flagsH & 1) != 0 :
                (flagsI & 1) != 0;
    }

    public ProfileSession withSession(AccountRecord session, String name) {
        if (session == null) throw new IllegalArgumentException(linkedString1(keyA, xorKeyB ^ seedD));
        if (name == null) throw new IllegalArgumentException(linkedString2(keyE, keyF ^ seedG));
        return new ProfileSession(session, name, parent, owner, attachment);
    }

    @Override
    public String getName() {
        return this.cn;
    }

    @Override
    public AccountRecord getProfile() {
        return this.account;
    }

    @Override
    @Nullable
    public AccountSession getAccount() {
        return this.attachment;
    }

    @Override
    public void setPassword(String salt, String hash) {
        attachment = new AccountSession(salt, hash);
    }

    @Generated
    private ProfileSession(AccountRecord account, String cn, FloodgatePlayerHolder parent, LoginState2 owner, @Nullable AccountSession attachment) {
        this.account = account;
        this.cn = cn;
        this.parent = parent;
        this.owner = owner;
        this.attachment = attachment;
    }

    @Generated
    public ProfileSession(AccountRecord account, String cn, FloodgatePlayerHolder parent, LoginState2 owner) {
        this.account = account;
        this.cn = cn;
        this.parent = parent;
        this.owner = owner;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedString0(int indy0, long indy1) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
				linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(0, null, error);
			}
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(indy0, indy1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
			try {
				linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ProfileSession.class, "c", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
			} catch (LinkageError linkageError) {
				linked = CallSiteCache.keep(1, null, linkageError);
			}
		}
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[]{ int.class, long.class });
    }

    private static String linkedString1(int indy0, long indy1) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
				linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(2, null, error);
			}
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(indy0, indy1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString2(int indy0, long indy1) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
				linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(3, null, error);
			}
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(indy0, indy1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int keyA = Integer.reverse(0);

    private static long xorKeyB = Long.reverse(-5550184559458530920L);

    private static long seedC;

    private static long seedD = Long.reverse(-7349874591868649472L);

    private static int keyE = (2097152 >>> 53 | 2097152 << ~53 + 1) & ~0;

    private static long keyF = Long.reverse(-5550184559458530920L);

    private static long seedG = Long.reverse(-7349874591868649472L);

    private static int flagsH = (128 >>> 199 | 128 << ~199 + 1) & ~0;

    private static int flagsI = Integer.reverse(0);

    private static long seedM = Long.reverse(-5550184559458530920L);

    private static long seedN = Long.reverse(-7349874591868649472L);

    private static int keyL = Integer.reverse(1073741824);

    static {
        cipherKeys = new String[keyCount];
        initCiphers();
        ATTRIBUTE = AttributeKeys.attributeKey(linkedString0(keyL, seedM ^ seedN));
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object site, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(site, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(ex.getMessage());
                }

                error.initCause(ex.getCause() == null ? ex : ex.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
