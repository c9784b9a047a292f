package com.privavo.slboss.common.widgets.album;

import com.privavo.slboss.common.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the photo picker: where the camera writes its photo, and the photos chosen.
 */
public class LocalImageHelper {

	private static LocalImageHelper instance;

	private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
	private String cameraImgPath = "";
	private boolean resultOk;

	private LocalImageHelper() {
	}

	/**
	 * Synchronized, so two threads asking first get the same instance.
	 */
	public static synchronized LocalImageHelper getInstance() {
		if (instance == null) {
			instance = new LocalImageHelper();
		}
		return instance;
	}

	/**
	 * Picks a new file path for the next camera photo (in the app's Camera folder, named by the
	 * time) and returns it; "" when the folder can't be made.
	 */
	public String setCameraImgPath() {
		// The folder is made on demand. When that fails the path is "", so callers must check it
		// before starting the camera.
		File folder = new File(FileUtils.getFileDir() + File.separator + "hongbao" + File.separator + "Camera");
		if (!folder.exists() && !folder.mkdirs()) {
			cameraImgPath = "";
			return cameraImgPath;
		}
		// Named by the current time in milliseconds, so each call gives a new path.
		cameraImgPath = new File(folder, System.currentTimeMillis() + ".jpg").getAbsolutePath();
		return cameraImgPath;
	}

	/**
	 * The path last picked by setCameraImgPath ("" before any).
	 */
	public String getCameraImgPath() {
		return cameraImgPath;
	}

	/**
	 * The photos chosen so far; callers add to it.
	 */
	public List<LocalFile> getCheckedItems() {
		// This is the live list, not a copy: changes are seen by every screen sharing the
		// instance.
		return checkedItems;
	}

	/**
	 * Marks that the picker produced a result.
	 */
	public void setResultOk(boolean ok) {
		this.resultOk = ok;
	}

	/**
	 * One local picture: its file path, its uris and its EXIF rotation in degrees.
	 */
	public static class LocalFile {

		private String path;
		private String originalUri;
		private String thumbnailUri;
		private int orientation;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setOriginalUri(String originalUri) {
			this.originalUri = originalUri;
		}

		public void setThumbnailUri(String thumbnailUri) {
			this.thumbnailUri = thumbnailUri;
		}

		public void setOrientation(int orientation) {
			this.orientation = orientation;
		}
	}
}
