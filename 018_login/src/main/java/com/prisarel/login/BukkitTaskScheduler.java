package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Bukkit;

public class BukkitTaskScheduler implements TaskScheduler {

    private final BukkitLoader loader;
    private static int bukkitFlags, fallbackFlags, siteId;
	private static long siteSeedA, siteSeedB;

    // Chooses the task implementation depending on whether Bukkit exposes the looked-up method
    private final boolean usesBukkit = (ReflectionHelper.findMethodOrNull(
        Bukkit.class,
        invokeSite(siteId, siteSeedA ^ siteSeedB),
        new Class[noArgCount]
    ) != null ? (bukkitFlags & (1 << 0)) != 0 : (fallbackFlags & (1 << 0)) != 0);

    private static int decryptedCacheSize, encryptedTableSize, noArgCount;
	private static long stringKey;
	private static String[] decryptedStrings, encryptedStrings;

    @Generated
    public BukkitTaskScheduler(BukkitLoader loader) {
        this.loader = loader;
    }

    @Override
    public ControllableTask scheduleNow(boolean async, Runnable runnable) {
        return usesBukkit ? new PluginTask(async, runnable).run(loader)
            : new ScheduledTask2(async, runnable).run(loader);
    }

    @Override
    public ControllableTask scheduleConsumerNow(boolean async, Consumer<ControllableTask> runnable) {
        return usesBukkit ? new PluginTask(async, runnable).run(loader)
            : new ScheduledTask2(async, runnable).run(loader);
    }

    @Override
    public ControllableTask scheduleOnce(boolean async, Runnable runnable, long delay, TimeUnit unit) {
        return usesBukkit ? new PluginTask(async, runnable).runLater(loader, delay, unit)
            : new ScheduledTask2(async, runnable).runLater(loader, delay, unit);
    }

    @Override
    public ControllableTask scheduleConsumer(boolean async, Consumer<ControllableTask> runnable, long delay, TimeUnit unit) {
        return usesBukkit ? new PluginTask(async, runnable).runLater(loader, delay, unit)
            : new ScheduledTask2(async, runnable).runLater(loader, delay, unit);
    }

    @Override
    public ControllableTask scheduleRepeating(boolean async, Runnable runnable, long delay, long period, TimeUnit unit) {
        return usesBukkit ? new PluginTask(async, runnable).runTimer(loader, delay, period, unit)
            : new ScheduledTask2(async, runnable).runTimer(loader, delay, period, unit);
    }

    @Override
    public ControllableTask scheduleConsumerRepeating(boolean async, Consumer<ControllableTask> runnable, long delay, long period, TimeUnit unit) {
        return usesBukkit ? new PluginTask(async, runnable).runTimer(loader, delay, period, unit)
            : new ScheduledTask2(async, runnable).runTimer(loader, delay, period, unit);
    }

    @Override
    public void shutdown() {
        if (usesBukkit) PluginTask.cancelAll(loader); else ScheduledTask2.cancelAll(loader);
    }

    // Bootstrap method linking the string call site to the static decryption method "a"
    private static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
try { return new MutableCallSite(lookup.findStatic(BukkitTaskScheduler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 106, 67), BukkitTaskScheduler.class.getClassLoader())).asType(type)); } catch (Exception e) { throw new RuntimeException(StringDecoder7.B("", (byte) 106, 66) + name + StringDecoder7.C("", (byte) 106, 67) + type.toString(), e); }
}

private static final class CallSiteLinkage {
static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
final Object value;
final LinkageError error;
CallSiteLinkage(Object value, LinkageError error){this.value=value;this.error=error;}
static CallSiteLinkage keep(int cell, Object value, LinkageError error){cells.compareAndSet(cell,null,new CallSiteLinkage(value,error)); return cells.get(cell);}
Object get(){if(error!=null){throw error;} return value;}
 static Object site(MethodHandle bootstrap, Object... arguments){try{Object made=bootstrap.invokeWithArguments(arguments); if(!(made instanceof CallSite)){throw new ClassCastException();} if(!(((CallSite)made).getTarget().type().equals(arguments[2]))){throw new WrongMethodTypeException();} return made;} catch(Error error){throw error;} catch(Throwable thrown){throw new BootstrapMethodError(thrown);}}
 static Object constant(MethodHandle bootstrap, Object... arguments){try{if(bootstrap.type().parameterCount()<2||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class){throw new BootstrapMethodError();} return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));} catch(Error error){throw error;} catch(Throwable thrown){throw new BootstrapMethodError(thrown);}}
static LinkageError failure(ReflectiveOperationException thrown){if(thrown.getCause() instanceof LinkageError){return (LinkageError)thrown.getCause();} LinkageError error=new IncompatibleClassChangeError(thrown.getMessage()); if(thrown instanceof IllegalAccessException){error=new IllegalAccessError(thrown.getMessage());} if(thrown instanceof NoSuchMethodException){error=new NoSuchMethodError(thrown.getMessage());} if(thrown instanceof NoSuchFieldException){error=new NoSuchFieldError(thrown.getMessage());} error.initCause(thrown.getCause()==null?thrown:thrown.getCause()); return error;}
 static <T extends Throwable> RuntimeException pass(Throwable thrown)throws T{throw (T)thrown;}}
private static String invokeSite(int index, long key){CallSiteLinkage linked=CallSiteLinkage.cells.get(0); if(linked==null){try{linked=CallSiteLinkage.keep(0,CallSiteLinkage.site((bootstrapHandle()),MethodHandles.lookup(),"",siteType()),null);}catch(LinkageError error){linked=CallSiteLinkage.keep(0,null,error);}} try{return (String)((CallSite)linked.get()).getTarget().invokeExact(index,key);}catch(Throwable thrown){throw CallSiteLinkage.pass(thrown);}}
private static MethodHandle bootstrapHandle(){CallSiteLinkage linked=CallSiteLinkage.cells.get(1); if(linked==null){try{linked=CallSiteLinkage.keep(1,MethodHandles.lookup().findStatic(BukkitTaskScheduler.class,"",bootstrapType()),null);}catch(ReflectiveOperationException error){linked=CallSiteLinkage.keep(1,null,CallSiteLinkage.failure(error));}catch(LinkageError error){linked=CallSiteLinkage.keep(1,null,error);}} return (MethodHandle)linked.get();}
private static MethodType bootstrapType(){Class<?>[] parameters=new Class<?>[]{MethodHandles.Lookup.class,String.class,MethodType.class}; return MethodType.methodType(Object.class,parameters);}
private static MethodType siteType(){Class<?>[] parameters=new Class<?>[]{int.class,long.class}; return MethodType.methodType(String.class,parameters);}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Decrypts and caches the string at the given index
	private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		int index = i;
		long derivedKey = key ^ 120 ^ 0xa80b19ac76f38de1L;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70));
			}

			byte[] rawKey = new byte[8];
			rawKey[0] = (byte) (derivedKey >>> 56);
			for (int idx = 1; idx < 8; idx++) {
				rawKey[idx] = (byte) (derivedKey << idx * 8 >>> 56);
			}
			DESKeySpec keySpec = new DESKeySpec(rawKey);
			Key secretKey = factory.generateSecret(keySpec);
			AlgorithmParameterSpec iv = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	private static void initStringTable() {
		try {
		Cipher cipher;
	    SecretKeyFactory factory;
		
		stringKey = -2831522196026683176L;
		long key = stringKey ^ 0xa80b19ac76f38de1L;
			   cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			    factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

	    byte[] rawKey = new byte[8];
	    rawKey[0] = (byte) (key >>> 56);
	    for (int idx = 1; idx < 8; idx++) {
	    	rawKey[idx] = (byte) (key << idx * 8 >>> 56);
	    }
	    DESKeySpec keySpec = null;
	      keySpec = new DESKeySpec(rawKey);

	    Key secretKey = null;
	      secretKey = factory.generateSecret(keySpec);

	    AlgorithmParameterSpec iv = new IvParameterSpec(new byte[8]);
	      cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
    	int size = 1;
		
    	for (int i = 0; i < size; i++) {
			switch(i) {
			case 0:
				encryptedStrings[0] = StringDecoder7.E("", (byte) 33, 69);
				break;
			case 1:
				encryptedStrings[0] = StringDecoder7.F("", (byte) 33, 70);
				break;
			case 2:
				encryptedStrings[0] = StringDecoder7.A("", (byte) 33, 65);
				break;
			case 4:
				encryptedStrings[0] = StringDecoder7.E("", (byte) 33, 69);
				break;
			default:
				break;
    		}
    	}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

    static {
    	siteId = Integer.reverse(0); siteSeedA = Long.reverse(1947890577975946523L); siteSeedB = Long.reverse(2161727821137838080L); noArgCount = Integer.reverse(0); bukkitFlags = Integer.reverse(Integer.MIN_VALUE); fallbackFlags = (0 >>> 148 | 0 << ~148 + 1) & ~0; decryptedCacheSize = 536870912 >>> 221 | 536870912 << ~221 + 1; encryptedTableSize = Integer.reverse(Integer.MIN_VALUE);
    	decryptedStrings = new String[decryptedCacheSize];
    	encryptedStrings = new String[encryptedTableSize];
    	initStringTable();
    }
}
