/*
 * Fixed file locations on external storage: the device camera folder and a haowan base folder
 * holding an id file and log, temp and save subfolders, all computed at class load.
 */
package com.prinodor.haowan.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

	public static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	public static final String baseDir = Environment.getExternalStorageDirectory().getPath() + "/haowan";

	public static final String idPath = baseDir + "/.id";

	public static final String logDir = baseDir + "/log";

	public static final String tempDir = baseDir + "/temp";

	public static final String saveDir = baseDir + "/save";

}
