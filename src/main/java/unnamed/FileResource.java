package unnamed;

import java.io.File;

/**
 * ファイルリソース。
 */
public abstract class FileResource extends FileBase {

	/**
	 * コンストラクタ
	 * @param pFile ファイル
	 */
	public FileResource(File pFile) {
		// Adds nothing; the file goes unchanged to FileBase.
		super(pFile);
	}
}
