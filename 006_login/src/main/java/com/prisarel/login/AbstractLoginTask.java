package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractLoginTask implements LoginPluginCore {
  
  private final PlatformPlugin<?> session;
  
  private static String[] decryptedStrings;
  private static String[] encryptedStrings;
  private static long cipherSeed;
  private static int Services;
  private static int defaultAsync;
  private static int stringTableSize;
  private static int stringCount;
  
  private static int aliases;
  private static int cipherKey;
  private static int keyA;
  private static int argCount;
  private static long timeout2;
  private static long maskB2;
  private static long timeoutMillis;
  private static long timeoutSeed;
  private static long startTime;
  
  static {
    Services = (16777216 >>> 184 | 16777216 << -184) & ~0;
    aliases = Integer.reverse(0);
    cipherKey = -1 >>> 106 | -1 << ~106 + 1;
    startTime = Long.reverse(5274862936990645302L);
    defaultAsync = Integer.reverse(Integer.MIN_VALUE);
    timeout2 = Long.reverse(-3227933159484851146L);
    maskB2 = Long.reverse(-7349874591868649472L);
    keyA = Integer.reverse(1073741824);
    timeoutMillis = Long.reverse(-3227933159484851146L);
    timeoutSeed = Long.reverse(-7349874591868649472L);
    argCount = 0 >>> 42 | 0 << ~42 + 1;
    stringCount = Integer.reverse(-1073741824);
    stringTableSize = (96 >>> 69 | 96 << ~69 + 1) & ~0;
    decryptedStrings = new String[stringCount];
    encryptedStrings = new String[stringTableSize];
    initStringTable();
  }
  
  public AbstractLoginTask(PlatformPlugin<?> session) {
    this.session = session;
  }
  
  
  @Override
  public boolean isEnabled() {
    AbstractLoginPlugin context = (AbstractLoginPlugin) session.getContext();
    return CacheFileManager.prepareCacheDirectory(context);
  }

  @Override
  public void shutdown() {
    runTask();
  }

  @Override
  public AccountRecord getMessages() {
    AbstractLoginPlugin loginPlugin = (AbstractLoginPlugin) session.getContext();
    return new AccountRecord(loginPlugin);
  }

  @Override
  public void reload() {
    AbstractLoginPlugin loginPlugin = (AbstractLoginPlugin) session.getContext();

    prepareSession();
    LoginCommandFilter store = loginPlugin.getSessionStore();
    store.reloadAll(Services != 0);
    ServiceRegistry.dispatch(session.getSession().getId(), store);
    LoginMainQueueTask.schedule(loginPlugin);
    
    AccountStore accountStore = loginPlugin.getStorageProvider();
    
    loginPlugin.getEntryMap().getEntries().forEach(logicalEntry -> {
      if (accountStore.findEntry(logicalEntry) != null) {
        loginPlugin.getDataStore().getStore().put(logicalEntry, accountStore.requireEntry(logicalEntry));
      } else {
        logicalEntry.setMessage(LanguageMessages.getMessageString(Messages.ENTRY_NOT_FOUND, new Object[argCount]));
      }
    });
    
    AbstractFileTask.process(loginPlugin);
    
    StatusReporter reporter = loginPlugin.getApi().getReporter();
    reporter.putPayloadValue(decodeSite0(aliases & cipherKey, startTime), loginPlugin.getLoginState().getValue());
    reporter.putText(decodeSite1(defaultAsync, timeout2 ^ maskB2), LanguageMessages.getSessionKey());
    reporter.putText(decodeSite2(keyA, timeoutMillis ^ timeoutSeed), SettingsValidator.getSettings().name().toLowerCase(Locale.ENGLISH));
  }

  public abstract void prepareSession();
  public abstract void runTask();
  
  // Looked up by name from decodeInvokeDynamic
  private static String a(int index, long seed) 
     throws InvalidAlgorithmParameterException, 
            InvalidKeyException, 
            InvalidKeySpecException, 
            BadPaddingException, 
            IllegalBlockSizeException
  {
    long key = seed ^ 0x59L ^ 0xe387c06233324a72L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 112, 67));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      int i;
      for (i = 1; i < 8; ++i) {
       keyBytes[i] = (byte) (key << (i * 8) >>> 56);
      }
      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = keyFactory.generateSecret(keySpec);
      cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }
  
	// Bootstrap for the string call sites: binds them to a(int, long)
	private static Object decodeInvokeDynamic(MethodHandles.Lookup lookup, String string, MethodType methodType) {
		try {
			// obtain method handle reference
			MethodHandle methodHandle = lookup.findStatic(AbstractLoginTask.class, new String(new byte[] {(byte) 97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 61, 67), AbstractLoginTask.class.getClassLoader()));

			return new MutableCallSite(methodHandle.asType(methodType));
		} catch (Exception exception) {
			throw new RuntimeException(
					StringDecoder7.F("", (byte) 61, 70) + string
							+ StringDecoder7.D("", (byte) 61, 68) + methodType.toString(),
					exception);
		}
	}

	private static void initStringTable() {
    try {
      cipherSeed = 7799896399613013195L;
      long key = cipherSeed ^ 0xe387c06233324a72L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      int i;
      for (i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) (key << (i * 8) >>> 56);
      }
      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = keyFactory.generateSecret(keySpec);
      cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
      
      int steps = 1;
      for (int step = 0; step < steps; ++step) {
        switch (step) {
        case 0:
          encryptedStrings[0] = StringDecoder7.D("", (byte) 104, 68);
          encryptedStrings[1] = StringDecoder7.C("", (byte) 104, 67);
          encryptedStrings[2] = StringDecoder7.C("", (byte) 104, 67);
          break;
        case 1:
          encryptedStrings[0] = StringDecoder7.A("", (byte) 104, 65);
          encryptedStrings[1] = StringDecoder7.C("", (byte) 104, 67);
          encryptedStrings[2] = StringDecoder7.F("", (byte) 104, 70);
          break;
        case 2:
          encryptedStrings[0] = StringDecoder7.D("", (byte) 104, 68);
          break;
        case 4:
          encryptedStrings[0] = StringDecoder7.C("", (byte) 104, 67);
          break;
        default:
          break;
        }
      }
      
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
  
  private static String decodeSite0(final int BID, final long seed) {
		Linkage state;
		try {
			if ((state = Linkage.cells.get(0)) == null) {
				state = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			}
		} catch (final LinkageError error) {
			state = Linkage.keep(0, null, error);
		}
		try {
			return (String) ((CallSite) state.get()).getTarget().invokeExact(BID, seed);
		} catch (final Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	
  private static MethodHandle bootstrapHandle() {
		Linkage state;
		try {
			if ((state = Linkage.cells.get(1)) == null) {
				state = Linkage.keep(1,
						MethodHandles.lookup().findStatic(AbstractLoginTask.class,
								"", bootstrapType()),
						null);
			}
		} catch (final ReflectiveOperationException reflectiveOperationException) {
			state = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
		} catch (final LinkageError error) {
			state = Linkage.keep(1, null, error);
		}
		return (MethodHandle) state.get();
	}

	
  private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}
	
  private static MethodType stringSiteType() {
		return MethodType.methodType(String.class, new Class[] { int.class, long.class });
	}

private static String decodeSite1(final int BID, final long seed) {
	Linkage state;
	try {
		if ((state = Linkage.cells.get(2)) == null) {
			state = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
					"", stringSiteType()), null);
		}
	} catch (final LinkageError error) {
		state = Linkage.keep(2, null, error);
	}
	try {
		return (String) ((CallSite) state.get()).getTarget().invokeExact(BID, seed);
	} catch (final Throwable throwable) {
		throw Linkage.pass(throwable);
	}
}

private static String decodeSite2(final int BID, final long seed) {
	Linkage state;
	try {
		if ((state = Linkage.cells.get(3)) == null) {
			state = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
					"", stringSiteType()), null);
		}
	} catch (final LinkageError error) {
		state = Linkage.keep(3, null, error);
	}
	try {
		return (String) ((CallSite) state.get()).getTarget().invokeExact(BID, seed);
	} catch (final Throwable throwable) {
		throw Linkage.pass(throwable);
	}
}

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
		final Object value;
		final LinkageError error;

		Linkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(final int cell, final Object value, final LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(final MethodHandle bootstrap, final Object... arguments) {
			try {
				Object result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (final Error error) {
				throw error;
			} catch (final Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(final MethodHandle bootstrap, final Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2])
						.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (final Error error) {
				throw error;
			} catch (final Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(final ReflectiveOperationException reflectiveOperationException) {
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError) reflectiveOperationException.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
			if (reflectiveOperationException instanceof IllegalAccessException) {
				error = new IllegalAccessError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(reflectiveOperationException.getMessage());
			}
			error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException
					: reflectiveOperationException.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
