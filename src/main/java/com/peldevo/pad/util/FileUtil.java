/*
 * Static helpers for files on disk: Java-serialized objects are read and written, whole files or
 * streams are read into byte arrays, files are copied, and image files are decoded into bitmaps,
 * either sampled down against a memory budget or drawn into a rounded square. Reading and writing
 * objects deletes the file when deserializing fails or writing throws an IOException, so a damaged
 * file never outlives one call. Reading bytes and sampled decoding also set the file's
 * modification time to now. The methods share no state of their own; BitmapCache is cleared when
 * sampled decoding runs out of memory.
 */
package com.peldevo.pad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.BitmapCache;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件方面的操作
 */
public final class FileUtil {

	public static final String[] IMAGE_EXTENSIONS = {".bmp", ".ico", "jpg", "jpeg", "png", "gif"};

	/**
	 * 反序列化对象，失败时删除文件
	 * @param savePath
	 * @return
	 */
	public static Object loadObject(String savePath) {
		// Null is returned both for a missing file and for a failed read, so callers cannot tell
		// the two apart.
		Object object = null;
		
		File objectFile = new File(savePath);
		if(!objectFile.exists()) {
			return object;
		}
		
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(savePath);
			ois = new ObjectInputStream(fis);
			
			object = ois.readObject();
		} catch (Exception e) {
			Logger.error("Unserialize Object Error!", e.toString());
			// Deleting the unreadable file makes the next call see a missing file and return null
			// without reading again.
			objectFile.delete();
		} finally {
			// If the ObjectInputStream constructor threw, for example on a bad stream header, only
			// the raw stream is open and must be closed here; otherwise closing ois also closes
			// fis.
			if(ois == null && fis != null) {
				try {
					fis.close();
				} catch(IOException ioex) {
				}
			}
			if(ois != null) {
				try{
					ois.close();
					ois = null;
				}catch(IOException ioex) {
					
				}
			}
		}
		
		return object;
	}
	
	/**
	 * 序列化对象
	 * @param savePath
	 * @param objToSave
	 * @return 是否保存成功
	 */
	public static boolean saveObject(String savePath, Object objToSave) {
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		
		try {
			//构建对象输出流   
			fos = new FileOutputStream(savePath);
			oos = new ObjectOutputStream(fos);   
			//写入对象
			oos.writeObject(objToSave);
		} catch(FileNotFoundException e) {
			Logger.error("File Not Found", e.toString());
			return false;
		} catch(IOException ie) {
			Logger.error("Serialize Object Error!", ie.toString());
			
			// An IOException while writing can leave a partial file, so it is removed;
			// FileNotFoundException is caught first, so a file that could not be opened is not
			// deleted.
			File objectFile = new File(savePath);
			if(objectFile.exists() && objectFile.isFile()) {
				objectFile.delete();
			}
			
			return false;
		} catch(Exception e) {
			Logger.error("Serialize Object Error!", e.toString());
			return false;
		} finally{
			// Same split as in loadObject: the raw stream is closed directly only when the object
			// stream was never built.
			if(oos == null && fos != null) {
				try {
					fos.close();
				} catch(IOException ioex) {
				}
			}
			if(oos != null) {
				try {
					// Closing flushes the object stream's buffered bytes, so a close failure turns
					// an otherwise successful save into false.
					oos.close();
				} catch (Exception e) {
					// 关闭失败时视为保存失败
					Logger.error(null, e.toString());
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * The array is sized from file.length() cast to int and filled by one read call; because
	 * File.length() is 0 for a missing file, a missing file yields an empty array rather than
	 * null, and the modification time is set to now in every case.
	 */
	public static byte[] readFileBytes(File file) {
		byte[] result = null;
		FileInputStream fis = null;
		try {
			int size = (int) file.length();
			
			result = new byte[size];
	    	fis = new FileInputStream(file);
	    	BufferedInputStream bis = new BufferedInputStream(fis);
			bis.read(result, 0, size);
			bis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
    	
		//refresh the last edit date of the file
		file.setLastModified(System.currentTimeMillis());
		
    	return result;
	}
	
	/**
	 * 读出流中的全部字节并关闭流
	 * @param is
	 * @return
	 * @throws ApiException2 读取失败时
	 */
	public static byte[] readBytes(InputStream is) throws ApiException2 {
		// Copies in 4096-byte chunks until read returns -1; the stream is closed whether reading
		// succeeds or not, and an IOException becomes ApiException2.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int readLen;
			while ((readLen = is.read(buffer)) != -1) {
				bos.write(buffer, 0, readLen);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			throw new ApiException2("读取文件失败！");
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * 复制文件，目标已存在时覆盖
	 * @param source
	 * @param target
	 * @return 是否复制成功；失败时删除不完整的目标文件
	 */
	public static boolean copyFile(File source, File target) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// Opening the target truncates an existing file, and any IOException, including one
			// from opening the source, deletes the target.
			fis = new FileInputStream(source);
			fos = new FileOutputStream(target);
			byte[] buffer = new byte[4096];
			int readLen;
			while ((readLen = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, readLen);
			}
			fos.flush();
			return true;
		} catch (IOException e) {
			Logger.error("Copy File Error!", e.toString());
			target.delete();
			return false;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * inSampleSize rises by one until the file length divided by it is no more than three times
	 * BitmapUtil.getMaxBitmapMemory(); for example, a 10,000,000-byte file with a 2,000,000 limit
	 * gives 6,000,000, so sample 1 (10,000,000) fails and sample 2 (5,000,000) is used. The
	 * estimate uses the encoded file size, not the pixel count.
	 */
	public static Bitmap decodeSampledBitmap(File file) {
		//根据设备限制，生成合适尺寸的bitmap  
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 1;
		
		//inSampleSize设置太小可能会造成OOM，这里需要计算一下
		long fileLength = file.length();
		long compressSize = fileLength / options.inSampleSize;
		int maxSize = BitmapUtil.getMaxBitmapMemory() * 3;
		while(compressSize > maxSize) {
			options.inSampleSize++;
			compressSize = fileLength / options.inSampleSize;
		}
		
		Bitmap bitmap = null;
		
		//refresh the last edit date of the file
		file.setLastModified(System.currentTimeMillis());
		
		try {
			bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			BitmapCache.getInstance().clear();
		}
    	
    	// Null when decoding failed or ran out of memory; in the latter case BitmapCache has
    	// already been cleared.
    	return bitmap;
	}
	
	/**
	 * 解码图片文件并绘制成圆角图片
	 * @param file
	 * @return 解码失败时返回null
	 */
	public static Bitmap decodeRoundedBitmap(File file) {
		//根据设备限制，生成合适尺寸的bitmap  
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// A fixed sample size of 2 halves each dimension, with no memory check as in
		// decodeSampledBitmap.
		options.inSampleSize = 2;
		Bitmap bitmap = null;
		
		bitmap = BitmapFactory.decodeFile(file.getPath(), options);

		Bitmap output = null;
		
		if(bitmap != null) {
			// The output is a square 1.5 times the decoded width on each side, and the source
			// height is ignored: a 200-pixel-wide image gives a 300 by 300 output with the image
			// stretched into the 200 by 200 square from 50 to 250.
			output = Bitmap.createBitmap((int)(bitmap.getWidth() * 1.5), (int)(bitmap.getWidth() * 1.5), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);		
			final Paint paint = new Paint();
			final Rect rect = new Rect(bitmap.getWidth() / 4, bitmap.getWidth() / 4, bitmap.getWidth() * 5 / 4, bitmap.getWidth() * 5 / 4);

			final RectF rectF = new RectF(rect);
			// The radius is half the width, computed in integer division, so the rounded rectangle
			// is a full circle of the image's width.
			final float roundPx = bitmap.getWidth() / 2;
			paint.setAntiAlias(true);

		    // The output is ARGB_8888, so clearing to transparent keeps everything outside the
		    // circle see-through.
		    canvas.drawARGB(0, 0, 0, 0);
		    paint.setColor(0xFF424242);
		    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		    // SRC_IN keeps the bitmap's pixels only where the circle was drawn; the grey color
		    // never shows and only supplies the mask.
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(bitmap, null, rect, paint);
		} 
		
		return output;
	}
	
	/**
	 * 是否存在文件
	 * @param filePath
	 * @return
	 */
	public static boolean fileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
	
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if(file.exists()) {
			file.delete();
		}
	}
	
	public static void clearDirectory(String directory) {
		File parent = new File(directory);
		// Only direct children are deleted; File.delete does not remove a subdirectory that still
		// has entries, so such subdirectories remain.
		if(parent.exists() && !parent.isFile()) {
			File[] childrens = parent.listFiles();
			for(File child : childrens) {
				child.delete();
			}
		}
	}
}
