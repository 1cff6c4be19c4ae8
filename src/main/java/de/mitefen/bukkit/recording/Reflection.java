/*
 * Reflective helpers that find a declared field either by exact name or as the first field whose
 * type is assignable to a given class. They make that field accessible, then read or write it.
 */
package de.mitefen.bukkit.recording;

import java.lang.reflect.Field;

public class Reflection {

	public static <D, T> Field field(Class<T> type, Class<D> declaring) {
		// Only fields declared directly on declaring are searched, not inherited ones.
		// getDeclaredFields returns them in no guaranteed order, so when several fields match,
		// which one is chosen is not fixed.
		for (Field field : declaring.getDeclaredFields()) {
			if (type.isAssignableFrom(field.getType())) {
				field.setAccessible(true);
				return field;
			}
		}
		throw new NoSuchFieldError("of type " + type.getName() + " in " + declaring.getName());
	}

	@SuppressWarnings("unchecked")
	public static <D, R> R get(String name, Class<D> declaring, D obj) {
		try {
			Field field = declaring.getDeclaredField(name);
			field.setAccessible(true);
			return (R) field.get(obj);
		} catch (IllegalAccessException | NoSuchFieldException e) {
			// Checked reflection failures are rethrown unchecked, so callers need no throws
			// clause.
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <D, T, R> R get(Class<T> type, Class<D> declaring, D obj) {
		try {
			Field field = field(type, declaring);
			field.setAccessible(true);
			return (R) field.get(obj);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Replaces the value of the first matching final instance field: once accessible, such a field
	 * can be set without touching its modifiers.
	 */
	public static <D, T> void setFinal(Class<T> type, Class<D> declaring, D in, T to) {
		try {
			Field field = field(type, declaring);
			field.setAccessible(true);
			field.set(in, to);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
