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

public class StringDecryptor2 implements ChannelHandler, EntryProvider {

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static long stringSeed;

    static {
        decryptedStrings = new String[21];
        encryptedStrings = new String[21];
        initEncryptedStrings();
    }

    private final AuthType context;

    public StringDecryptor2(AuthType context) {
        this.context = context;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public AuthType getContext() {
        return context;
    }

    @Override
    public boolean shouldSkip(PluginHost host, RemoteSession session, AttributeHolder attributeHolder) {
        PersistentByteStore store = host.getAuth().getStore();
        return !store.contains(decodeSite6(0, Long.reverse(-2430414585579303160L) ^ Long.reverse(-4035225266123964416L)))
                ? true : (4 > 26520 ? true : false);
    }

    @Override
    public StringDecryptor4[] buildEntries(PluginHost host, RemoteSession session, AttributeHolder attributeHolder) {
        String executed;
        String toggled;
        String disabled;
        String onJoin;
        session.sendMessage(decodeSite7(1, Long.reverse(1604810680544661256L)));
        if (attributeHolder.isActive()) {
            executed = decodeSite8(2, Long.reverse(-2430414585579303160L) ^ Long.reverse(-4035225266123964416L));
            toggled = decodeSite9(3, Long.reverse(1604810680544661256L));
            disabled = decodeSite10(4, Long.reverse(1604810680544661256L));
            onJoin = decodeSite11(5, Long.reverse(1604810680544661256L));
            session.sendMessage(decodeSite12(6, Long.reverse(1604810680544661256L)));
            session.sendMessage(decodeSite13(7, Long.reverse(1604810680544661256L)));
        } else {
            executed = decodeSite14(8, Long.reverse(1604810680544661256L));
            toggled = decodeSite15(9, Long.reverse(-2430414585579303160L) ^ Long.reverse(-4035225266123964416L));
            disabled = decodeSite16(10, Long.reverse(-2430414585579303160L) ^ Long.reverse(-4035225266123964416L));
            onJoin = decodeSite17(11, Long.reverse(1604810680544661256L));
            session.sendMessage(decodeSite18(12, Long.reverse(-2430414585579303160L) ^ Long.reverse(-4035225266123964416L)));
            session.sendMessage(decodeSite19(13, Long.reverse(1604810680544661256L)));
        }
        session.sendMessage(decodeSite20(14, Long.reverse(1604810680544661256L)));

        StringDecryptor4[] modules = new StringDecryptor4[2];
        modules[200 - 200] = new StringDecryptor4(ActionType.e, new EncodedPair(executed, toggled));
        modules[1] = new StringDecryptor4(ActionType.f, new EncodedPair(disabled, onJoin));
        return modules;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void handleEvent(PluginHost host, RemoteSession session, AttributeHolder attributeHolder, ActionType actionType) {
        String oK;
        String wK;

        switch (actionType) {
            case e:
                oK = attributeHolder.isActive()
                        ? decodeSite0(15, Long.reverse(-2430414585579303160L) ^ Long.reverse(-4035225266123964416L))
                        : decodeSite1(16, Long.reverse(-2430414585579303160L) ^ Long.reverse(-4035225266123964416L));
                session.sendMessage(oK);
                PersistentByteStore exec = host.getAuth().getStore();
                exec.putBoolean(decodeSite2(17, Long.reverse(1604810680544661256L)), 8 <= 7001 ? true : false);
                exec.save();
                ChannelHandler.super.handleEvent(host, session, attributeHolder, actionType);
                break;
            case f:
                wK = attributeHolder.isActive()
                        ? decodeSite3(18, Long.reverse(1604810680544661256L))
                        : decodeSite4(19, Long.reverse(1604810680544661256L));
                session.sendMessage(wK);
                PersistentByteStore tog = host.getAuth().getStore();
                tog.putBoolean(decodeSite5(20, Long.reverse(-2430414585579303160L) ^ Long.reverse(-4035225266123964416L)), false);
                tog.save();
                ChannelHandler.super.handleEvent(host, session, attributeHolder, actionType);
                break;
            default:
                break;
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from the call site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x13L ^ 0x4c7cbdef5e8c169fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 105, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Prepares the decryption key and fills the table of encrypted strings.
    private static void initEncryptedStrings() {
        try {
            stringSeed = 1220609149599392379L;
            long key = stringSeed ^ 0x4c7cbdef5e8c169fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 90, 66);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[13] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStrings[16] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 90, 68);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 90, 70);
                        encryptedStrings[19] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encryptedStrings[20] = StringDecoder7.D("",
                                (byte) 90, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 90, 68);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 90, 70);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 90, 70);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 90, 68);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[16] = StringDecoder7.B("",
                                (byte) 90, 66);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 90, 70);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 90, 66);
                        encryptedStrings[20] = StringDecoder7.A("",
                                (byte) 90, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 90, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 90, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Links each call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 37, 67), StringDecryptor2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 37, 69) + name + StringDecoder7.C("", (byte) 37, 67) + type.toString(),
                    e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(0);
		if (local == null) {
			try {
				local = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static MethodHandle bootstrapHandle() {
        CallSiteCache local = CallSiteCache.cells.get(1);
        if (local == null) {
            try {
                local = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringDecryptor2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                local = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                local = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) local.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String decodeSite1(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(2);
		if (local == null) {
			try {
				local = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite2(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(3);
		if (local == null) {
			try {
				local = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite3(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(4);
		if (local == null) {
			try {
				local = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite4(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(5);
		if (local == null) {
			try {
				local = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite5(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(6);
		if (local == null) {
			try {
				local = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite6(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(7);
		if (local == null) {
			try {
				local = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite7(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(8);
		if (local == null) {
			try {
				local = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite8(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(9);
		if (local == null) {
			try {
				local = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite9(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(10);
		if (local == null) {
			try {
				local = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite10(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(11);
		if (local == null) {
			try {
				local = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite11(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(12);
		if (local == null) {
			try {
				local = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite12(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(13);
		if (local == null) {
			try {
				local = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite13(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(14);
		if (local == null) {
			try {
				local = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite14(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(15);
		if (local == null) {
			try {
				local = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite15(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(16);
		if (local == null) {
			try {
				local = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite16(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(17);
		if (local == null) {
			try {
				local = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite17(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(18);
		if (local == null) {
			try {
				local = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite18(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(19);
		if (local == null) {
			try {
				local = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite19(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(20);
		if (local == null) {
			try {
				local = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(20, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static String decodeSite20(int salt, long value) {
		CallSiteCache local = CallSiteCache.cells.get(21);
		if (local == null) {
			try {
				local = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				local = CallSiteCache.keep(21, null, error);
			}
		}
		try {
			return (String) ((CallSite) local.get()).getTarget().invokeExact(salt, value);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

    private static final class CallSiteCache {

		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(22);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException error) {
			if (error.getCause() instanceof LinkageError) {
				return (LinkageError) error.getCause();
			}
			LinkageError result = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException) {
				result = new IllegalAccessError(error.getMessage());
			}
			if (error instanceof NoSuchMethodException) {
				result = new NoSuchMethodError(error.getMessage());
			}
			if (error instanceof NoSuchFieldException) {
				result = new NoSuchFieldError(error.getMessage());
			}
			result.initCause(error.getCause() == null ? error : error.getCause());
			return result;
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
