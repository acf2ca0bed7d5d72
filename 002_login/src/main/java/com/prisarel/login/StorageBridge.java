/*
 * Adapts an untyped store object to ConfigProvider by casting it to AccountStore and forwarding
 * each read and write to it. Loading and saving go through the FileSerializer fetched from
 * ServiceLocator, and getFile returns the storage file held by the shared DataContext. Store
 * arguments must be AccountStore instances; otherwise the cast in asStore throws
 * ClassCastException, which only readList catches.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

class StorageBridge implements ConfigProvider {
	final DataContext context;
	// Evaluates to 1, so its lowest bit is set.
	private static int existsFlags = 32768 >>> 111 | 32768 << -111;
	// Evaluates to 0, so its lowest bit is clear.
	private static int missingFlags = Integer.reverse(0);

	@Override
	public List<String> readList(Object store, String key, List<String> defaultList) {
		try {
			Object value = this.asStore(store).getOrDefault(key, defaultList);
			// A stored value that is not a List, such as a String, yields defaultList instead.
			return value instanceof List ? (List) value : defaultList;
		} catch (ClassCastException e) {
			// This is reached when asStore's cast fails on a store that is not an AccountStore.
			return defaultList;
		}
	}

	@Override
	public Set<String> keys(Object store, String key) {
		// An empty key lists the top-level keys, and any other key lists the keys of that section.
		Collection collection = key.isEmpty() ? this.asStore(store).keys() : this.asStore(store).section(key).keys();
		collection.removeIf((Predicate<String>) String::isEmpty);
		return new HashSet<>(collection);
	}

	@Override
	public File getFile() {
		return this.context.storage.file();
	}

	@Override
	public boolean hasKey(Object store, String key) {
		// A non-null value gives true from existsFlags' low bit, and otherwise missingFlags gives
		// false, so a key stored as null counts as absent.
		return this.asStore(store).getOrDefault(key, null) != null ? (existsFlags & 1) != 0 : (missingFlags & 1) != 0;
	}

	StorageBridge(DataContext context) {
		this.context = context;
	}

	@Override
	public void set(Object store, String key, Object value) {
		this.asStore(store).put(key, value);
	}

	@Override
	public void save(Object store, File file) throws IOException {
		ServiceLocator.get(FileSerializer.class).save(this.asStore(store), file);
	}

	@Override
	public Object get(Object store, String key) {
		return this.asStore(store).getValue(key);
	}

	@Override
	public List<?> getList(Object store, String key, List<?> list) {
		return this.asStore(store).getList(key, list);
	}

	@Override
	public AccountStore asStore(Object store) {
		return (AccountStore) store;
	}

	@Override
	public Object load(File file) throws IOException {
		return ServiceLocator.get(FileSerializer.class).load(file);
	}
}
