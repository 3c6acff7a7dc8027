/*
 * Implements the Protobuf annotation interface as a plain object, so a tag can be supplied at
 * runtime with the default integer encoding. equals accepts any Protobuf, including real
 * annotation instances, that has the same tag and the default encoding. hashCode depends only on
 * those two values.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf;
import com.google.firebase.encoders.proto.Protobuf.IntEncoding;

/**
 * Protobufアノテーション。
 */
public final class ProtobufTagAnnotation implements Protobuf {
	/** タグ */
	public final int tag;

	/**
	 * コンストラクタ
	 * @param pTag タグ
	 */
	public ProtobufTagAnnotation(int pTag) {
		tag = pTag;
	}

	/**
	 * アノテーション型を返す。
	 * @return アノテーション型
	 */
	@Override
	public final Class annotationType() {
		return Protobuf.class;
	}

	/**
	 * 他のオブジェクトがこのインスタンスと等しいか評価する。
	 * @param other 他のオブジェクト
	 * @return 等しい場合true、そうでない場合false
	 */
	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		// The comparison goes through the interface methods, so it also matches annotation
		// instances that are not this class.
		if (!(other instanceof Protobuf)) return false;
		Protobuf protobuf = (Protobuf)other;
		if (tag == protobuf.tag() && IntEncoding.DEFAULT.equals(protobuf.intEncoding())) {
			return true;
		}
		return false;
	}

	/**
	 * 整数エンコーディングを返す。
	 * @return 整数エンコーディング
	 */
	@Override
	public final IntEncoding intEncoding() {
		return IntEncoding.DEFAULT;
	}

	/**
	 * このオブジェクトのハッシュ値を返す。
	 * @return ハッシュ値。
	 */
	@Override
	public final int hashCode() {
		// Each member's hash is XORed with a fixed constant and the results are summed, so equal
		// tags always give equal hashes.
		return (tag ^ 0xde0d66) + (IntEncoding.DEFAULT.hashCode() ^ 0x79ad669e);
	}

	/**
	 * タグ。
	 * @return タグ。
	 */
	@Override
	public final int tag() {
		return tag;
	}

	/**
	 * 文字列表現を返す。
	 * @return 文字列表現
	 */
	@Override
	public final String toString() {
		return "@com.google.firebase.encoders.proto.Protobuf(tag=" + tag + "intEncoding=" + IntEncoding.DEFAULT + ")";
	}
}
