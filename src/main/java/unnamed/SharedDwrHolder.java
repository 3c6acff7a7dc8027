package unnamed;

import com.google.android.gms.internal.ads.zzdwr;

/**
 * zzdwrの共有インスタンスを保持する。
 */
public abstract class SharedDwrHolder {
	/** 共有インスタンス */
	public final static zzdwr dwr;

	static {
		// Created once at class initialization; all users share this instance.
		dwr = new zzdwr();
	}
}
