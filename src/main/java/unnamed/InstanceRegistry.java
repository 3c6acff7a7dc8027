/*
 * Each constructed instance adds itself to the shared static set instances, which then holds a
 * reference to it.
 */
package unnamed;

import java.util.HashSet;

/**
 * インスタンス登録者。
 */
public final class InstanceRegistry {
	/** 生成したインスタンスを憶える集合体 */
	public final static HashSet instances;

	/**
	 * コンストラクタ。その都度、自分をリストに追加する。
	 */
	public InstanceRegistry() {
		instances.add(this);
	}

	static {
		instances = new HashSet();
	}
}
