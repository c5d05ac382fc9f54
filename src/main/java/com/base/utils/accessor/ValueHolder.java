/*
 * Contract for a holder of one untyped value that can be read and replaced.
 */
package com.base.utils.accessor;

public interface ValueHolder {
	public abstract Object get();

	public abstract void set(Object v);

}
