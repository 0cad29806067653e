/*
 * Builds every storage path the app uses under a base directory: external storage when it is
 * mounted, otherwise the app cache directory. Lists and section data are saved and loaded as whole
 * objects through FileUtil. The main sections list lives in the internal files directory. Each
 * save renames the old copy to a "_bak" file, and a load falls back to that copy when the main
 * file yields nothing. Section data files are named from the section id and type, and
 * deleteStaleSectionData uses the same naming to decide which files to keep. The cache/image2/
 * directory can be trimmed by age, emptied, measured and tested against a size cap.
 */
package com.peldevo.pad.base;

import android.content.Context;
import android.os.Environment;

import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public final class CacheStorage {
	/**
	 * Each pattern needs at least one character before and after its fixed fragment, and each
	 * "\\+" matches a literal '+'.
	 */
	public static String avatarRegex = ".+xgres\\+com\\+lianbo\\+avatar.+";
	public static String tagImageRegex = ".+xgres\\+com\\+xianguo_com\\+client\\+tag\\+images.+";
	public static String sinaImageRegex = ".+tp\\d+\\+sinaimg\\+cn.+";
	public static String qqHeadRegex = ".+app\\+qlogo\\+cn\\+mbloghead.+";
	public static String ydImageRegex = ".+ydstatic\\+com\\+image\\+w\\+48\\+h\\+48.+";

	public static void init() {
	}
	
	/**
	 * mkdirs also creates missing parents, so creating image2 already creates cache and the base
	 * directory, and the later calls for those do nothing.
	 */
	public static void createDirs(Context context) {
		ensureDir(getFilesBaseDir(context));
		ensureDir(getSectionDataDir(context));
		ensureDir(getImagesDir(context));
		ensureDir(getImage2Dir(context));
		ensureDir(getCacheDir(context));
		ensureDir(getBaseDir(context));
		ensureDir(getApksDir(context));
	}
	
	public static void ensureDir(String dir) {
		if(!new File(dir).exists()) new File(dir).mkdirs();
	}
	
	/**
	 * Never returns null: an empty list is returned when neither the main file nor the backup
	 * gives a list.
	 */
	public static ArrayList loadSectionsWithBackup(Context context) {
		ArrayList tmp = readSectionsWithBackup(context); 
		return tmp == null ? new ArrayList() : tmp;
	}
	
	@SuppressWarnings("unchecked")
	private static synchronized ArrayList readSectionsWithBackup(Context context) {
		File file = new File(getSectionsFile(context));
		File backupFile = new File(getSectionsFile(context) + "_bak");
		ArrayList tmp = null;
		if(file.exists()) {
			// Reads the internal files-directory copy; a missing file, or a load that returns
			// null, leads to the backup step.
			tmp = (ArrayList) FileUtil.loadObject(getSectionsFile(context));
		}
		
		if(tmp == null && backupFile.exists()) {
			// delete the damaged, rename the good backup
			file.delete();
			backupFile.renameTo(file);
			tmp = (ArrayList) FileUtil.loadObject(getSectionsFile(context));
		}
		
		return tmp;
	}
	
	public static ArrayList loadSections(Context context) {
		// Reads sections.dat from the base directory, which is a different file from the internal
		// one that saveSections writes.
		String sectionsFile = getBaseDir(context) + "sections.dat";
		return (ArrayList) FileUtil.loadObject(sectionsFile);
	}
	
	public static synchronized void saveSections(ArrayList sections, Context context) {
		File file = new File(getSectionsFile(context));
		File backupFile = new File(getSectionsFile(context) + "_bak");
		// The current file becomes the backup before the new write, so an interrupted write still
		// leaves the previous list for readSectionsWithBackup.
		if(file.exists()) {
			file.renameTo(backupFile);
		}
		
		FileUtil.saveObject(getSectionsFile(context), sections);
	}
	
	public static void saveRecommendCenter(ArrayList newsTops, Context context) {
		String recommendCenterFile = getBaseDir(context) + "recommend_center.dat";
		FileUtil.saveObject(recommendCenterFile, newsTops);
	}
	
	public static ArrayList loadRecommendCenter(Context context) {
		String recommendCenterFile = getBaseDir(context) + "recommend_center.dat";
		return (ArrayList) FileUtil.loadObject(recommendCenterFile);
	}
	
	public static void saveRankCenter(ArrayList ranks, Context context) {
		String rankCenterFile = getBaseDir(context) + "rank_center.dat";
		FileUtil.saveObject(rankCenterFile, ranks);
	}
	
	public static ArrayList loadRankCenter(Context context) {
		String rankCenterFile = getBaseDir(context) + "rank_center.dat";
		return (ArrayList) FileUtil.loadObject(rankCenterFile);
	}

	public static void saveClassifyCenterJson(String categorys) {
		FileUtil.saveObject(getBaseDir(App.getInstance()) + "classify_center_json.dat", categorys);
	}

	public static String loadClassifyCenterJson() {
		return (String) FileUtil.loadObject(getBaseDir(App.getInstance()) + "classify_center_json.dat");
	}

	public static ArrayList loadClassifyCenter(Context context) {
		String classifyCenterFile = getBaseDir(context) + "classify_center.dat";
		return (ArrayList) FileUtil.loadObject(classifyCenterFile);
	}
	
	public static void saveSnsCenter(ArrayList snss, Context context) {
		String file = getBaseDir(context) + "sns_center.dat";
		FileUtil.saveObject(file, snss);
	}
	
	public static ArrayList loadSnsCenter(Context context) {
		String file = getBaseDir(context) + "sns_center.dat";
		return (ArrayList) FileUtil.loadObject(file);
	}
	
	public static boolean hasSectionData(String sectionId, int type, Context context) {
		String fileName = sectionId.replace("/", "$").replace(":", "$");
		String file = getSectionDataDir(context) + fileName + "&" + type + ".dat";
		return FileUtil.fileExists(file);
	}
	
	public static SectionData loadSectionData(String sectionId, int type, Context context) {
		String fileName = sectionId.replace("/", "$").replace(":", "$");
		String file = getSectionDataDir(context) + fileName + "&" + type + ".dat";
		SectionData sectionData = (SectionData) FileUtil.loadObject(file);
		// A missing or unloadable file gives a new SectionData with only its id and type set, so
		// callers never get null.
		if(sectionData == null) {
			sectionData = new SectionData();
			sectionData.setSectionId(sectionId);
			sectionData.setSectionType(SectionType.getSectionType(type));
		}
		return sectionData;
	}
	
	public static void saveSectionData(String sectionId, SectionData sectionData) {
		// The type in the file name comes from the object itself, so it must match the type value
		// later passed to loadSectionData.
		int type = sectionData.getSectionType().getValue();
		String fileName = sectionId.replace("/", "$").replace(":", "$");
		String file = getSectionDataDir(App.getInstance()) + fileName + "&" + type + ".dat";
		FileUtil.saveObject(file, sectionData);
	}
	
	public static void savePersonalList(String listName, ArrayList lists) {
		String file = getBaseDir(App.getInstance()) + listName + "_personal.dat";
		FileUtil.saveObject(file, lists);
	}
	
	public static ArrayList loadPersonalList(String listName) {
		String file = getBaseDir(App.getInstance()) + listName + "_personal.dat";
		return (ArrayList) FileUtil.loadObject(file);
	}

	public static void deleteStaleSectionData(ArrayList sections, Context context) {
		// 原始文件名和转义后的文件名都保留
		HashSet hashSet = new HashSet();
		for(Section section : (ArrayList<Section>) sections) {
			if(section == null || section.getSectionType() == null) continue;
			hashSet.add(section.getId() + "&" + section.getSectionType().getValue() + ".dat"); 
			hashSet.add(section.getId().replace("/", "$").replace(":", "$") + "&" + section.getSectionType().getValue() + ".dat");
		}
		
		File dir = new File(getSectionDataDir(context));
		File[] files = dir.listFiles();
		if(files != null) {
			for(File file : files) {
				if(!hashSet.contains(file.getName())) {
					file.delete();
				}
			}
		}
	}
	
	public static void deleteSectionData(String sectionId, int type, Context context) {
		String fileName = sectionId.replace("/", "$").replace(":", "$");
		String file = getSectionDataDir(context) + fileName + "&" + type + ".dat";
		FileUtil.deleteFile(file);
	}
	
	public static String getImagesDir(Context context) {
		return getBaseDir(context) + "images/";
	}
	
	public static String getImage2Dir(Context context) {
		return getCacheDir(context) + "image2/";
	}
	
	public static String getCacheDir(Context context) {
		return getBaseDir(context) + "cache/";
	}
	
	public static String getTemplatesFile(Context context) {
		return getBaseDir(context) + "templates.dat";
	}
	
	//当sd卡不可用时改用内部缓存目录
	public static String getBaseDir(Context context) {
		// Checked on every call, so paths move between external storage and the internal cache if
		// the mount state changes.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory() + "/peldevo/pad/" : context.getCacheDir() + "/peldevo/pad/";
	}
	
	private static String getFilesBaseDir(Context context) {
		return context.getFilesDir() + "/peldevo/pad/";
	}
	
	public static String getSectionDataDir(Context context) {
		return getBaseDir(context)  + "section_data/";
	}
	
	public static String getApksDir(Context context) {
		return getBaseDir(context) + "apks/";
	}
	
	private static String getSectionsFile(Context context) {
		return getFilesBaseDir(context) + "sections.dat";
	}

	/**
	 * Only direct children are deleted; File.delete fails on a directory that is not empty.
	 */
	public static void clearDir(String fileDir) {
		File file = new File(fileDir);
		file.mkdirs();
		if(file.exists()) {
			File[] files = new File(fileDir).listFiles();
			if (files != null) {
				for (File tmpFile : files) {
					tmpFile.delete();
				}
			}
		}
	}
	
	public static void trimImageCache(Context context) {
		deleteImagesOlderThan(context, 4);
	}

	public static void deleteImagesOlderThan(Context context,
			int oldThres) {
		String tmpFileDir = CacheStorage.getImage2Dir(context.getApplicationContext());

		// 删除oldThres天之前修改的缓存文件
		Calendar cal = Calendar.getInstance();
		// The cutoff is now minus oldThres days, e.g. 4 removes top-level files last modified more
		// than four days ago.
		cal.add(Calendar.DATE, -oldThres);
		long timeThres = cal.getTimeInMillis();

		File file = new File(tmpFileDir);
		File[] files = file.listFiles();
		if (files != null) {
			for (File tmpFile : files) {
				if (tmpFile.lastModified() < timeThres) {
					tmpFile.delete();
				}
			}
		}
	}
	
	public static void clearImageCacheAll(Context context) {
		String tmpFileDir = CacheStorage.getImage2Dir(context.getApplicationContext());
		File file = new File(tmpFileDir);
		File[] files = file.listFiles();
		if (files != null) {
			for (File tmpFile : files) {
				tmpFile.delete();
			}
		}
	}
	
	public static String getImageCacheSize(Context context) {
		context = context.getApplicationContext();

		StringBuilder sb = new StringBuilder(6);
		String dirName = getImage2Dir(context);
		
		File dir = new File(dirName);
		long totalSize = dirSize(dir);
		DecimalFormat sizeFormat = new DecimalFormat();
		sizeFormat.applyPattern("0.00");

		// Below 1 MiB the size is shown in KB, below 1 GiB in MB, otherwise in GB, e.g. 1,572,864
		// bytes shows as "1.50MB".
		if (totalSize < 1024 * 1024) {
			// use KB
			sb.append(sizeFormat.format(((double) totalSize) / 1024)).append("KB");
		} else if (totalSize < 1024 * 1024 * 1024) {
			// use MB
			sb.append(sizeFormat.format(((double) totalSize) / (1024 * 1024)))
					.append("MB");
		} else {
			// use GB
			sb.append(sizeFormat.format(((double) totalSize) / (1024 * 1024 * 1024)))
					.append("GB");
		}

		return sb.toString();
	}
	
	/**
	 * Sums file lengths recursively; a directory that cannot be listed adds 0.
	 */
	private static long dirSize(File dir) {
		long result = 0;
		File[] fList = dir.listFiles();
		if (fList != null) {
			for (int i = 0; i < fList.length; i++) {
				if (fList[i].isDirectory()) {
					result += dirSize(fList[i]);
				} else {
					result += fList[i].length();
				}
			}
		}
		return result;
	}
	
	/**
	 * 4 × 1024 × 1024 × 100 = 419,430,400 bytes, i.e. 400 MiB.
	 */
	private static final double MAX_CAPACITY = 4 * 1024 * 1024 * 100d;
	public static boolean isImageCacheFull(Context context) {
		context = context.getApplicationContext();
		
		String dirName = getImage2Dir(context);
		File dir = new File(dirName);
		long usedCapacity = dirSize(dir);
		return usedCapacity >= MAX_CAPACITY;
	}
}
