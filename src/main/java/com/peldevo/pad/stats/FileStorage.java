/*
 * Stores and restores single objects with Java serialization in the app's private files directory.
 * All three methods are synchronized on the class, so a save, load and delete never run at the
 * same time.
 */
package com.peldevo.pad.stats;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class FileStorage
{
    public static synchronized Object loadObject(Context context, String filename)
    {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object instance = null;
        try
        {
            // A missing file is not an error: the method returns null silently.
            fis = context.openFileInput(filename);
            ois = new ObjectInputStream(fis);
            instance = ois.readObject();
        }
        catch (FileNotFoundException e)
        {
            // mute
        }
        catch (Exception e)
        {
            // Any other failure, such as a corrupt stream or class mismatch, is logged and null is
            // returned.
            Log.e(null, "Unserialize Object Error!", e);
        }
        finally
        {
            if (ois != null)
            {
                try
                {
                    ois.close();
                }
                catch (IOException e)
                {
                    // mute
                }
            }
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    // mute
                }
            }
        }
        return instance;
    }

    public static synchronized void deleteFile(Context context, String filename)
    {
        // Built on getFilesDir, the same directory openFileInput and openFileOutput use.
        File file = new File(context.getFilesDir().toString() + "/" + filename);
        if (file.exists())
        {
            file.delete();
        }
    }

    public static synchronized void saveObject(Context context, String filename, Object object)
    {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try
        {
            // MODE_PRIVATE replaces any existing file with the new contents.
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
        }
        catch (Exception e)
        {
            Log.e(null, "Serialize Object Error!", e);
        }
        finally
        {
            try
            {
                if (oos != null)
                {
                    oos.close();
                }
                // If openFileOutput threw, fos is null here, and the resulting exception is caught
                // and logged below.
                fos.close();
            }
            catch (Exception e)
            {
                Log.e(null, null, e);
            }
        }
    }
}
