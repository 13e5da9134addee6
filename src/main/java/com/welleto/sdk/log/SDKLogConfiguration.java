/*
 * Picks the file that SDK log output goes to, inside a folder named by the configured log tag
 * under the external storage directory. setUpLogConfigurations makes the choice: once the
 * configured file count is reached it reuses the oldest file, otherwise it opens the next numbered
 * logcat_N.txt. The result is stored in the shared static fileToWrite. The helpers only build File
 * objects and create the folder; they do not create or write the files.
 */
package com.welleto.sdk.log;

import android.os.Environment;

import com.welleto.sdk.core.connector.SDKConfigurator;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class SDKLogConfiguration
{
    /**
     * Stays null until setUpLogConfigurations picks a file, and stays null when file writing is
     * disabled.
     */
    public static File fileToWrite = null;


    /**
     * Returns null in three cases, folder missing, listing failed, or folder empty, so callers
     * test only for null and never see an empty array.
     */
    public static File[] isFoldercontainsFiles()
    {
        File foldertoSearch = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SDKConfigurator.getInstance().getLogConfig().getTag());
        if (foldertoSearch.exists())
        {
            if(foldertoSearch.listFiles() == null)
            {
                return null;
            }

            File[] filesInThatFolder = foldertoSearch.listFiles();
            if (filesInThatFolder.length == 0)
            {
                return null;
            }
            else
            {
                return filesInThatFolder;
            }
        }
        else
        {
            return null;
        }
    }

    public static File openNewFile(int fileCount)
    {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SDKConfigurator.getInstance().getLogConfig().getTag();
        File folderPath = new File(path);
        folderPath.mkdirs();
        return new File(folderPath, "logcat" + "_" + fileCount + ".txt");
    }

    public static File reOpenFile(String fileName)
    {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SDKConfigurator.getInstance().getLogConfig().getTag();
        File folderPath = new File(path);
        folderPath.mkdirs();
        return new File(folderPath, fileName);
    }

    public static File reWriteOldestFile(File[] filesInThatFolder)
    {
        // Sorts newest first, in place on the caller's array, so the last element is the file with
        // the oldest lastModified time.
        Arrays.sort(filesInThatFolder, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                if(((File)o1).lastModified() > ((File)o2).lastModified())
                {
                    return -1;
                }
                else if(((File)o1).lastModified() < ((File)o2).lastModified())
                {
                    return 1;
                }else
                {
                    return 0;
                }
            }
        });
        // The oldest file is deleted and a fresh File with the same name is returned, so new
        // output starts that file over.
        filesInThatFolder[filesInThatFolder.length-1].delete();
        return reOpenFile(filesInThatFolder[filesInThatFolder.length-1].getName());
    }

    public static void setUpLogConfigurations()
    {
        // Reuse the oldest log file once the file limit is reached,
        // otherwise open the next numbered file.
        if(SDKConfigurator.getInstance().getLogConfig().isFileWrite() != true)
            return;

        File[] files = isFoldercontainsFiles();
        if(files != null)
        {
            if(files.length >= SDKConfigurator.getInstance().getLogConfig().getFileCount())
            {
                fileToWrite = reWriteOldestFile(files);
            }
            else
            {
                int max= -1;
                for(int i = 0; i < files.length; i++)
                {
                    String fname = files[i].getName();
                    // Each name must look like logcat_N.txt: the number sits between the first
                    // underscore and the first dot, so logcat_3.txt yields 3.
                    int newStartIndex = fname.indexOf("_") + 1;
                    int newEndIndex = fname.indexOf(".");
                    int number = Integer.parseInt(fname.substring(newStartIndex, newEndIndex).trim());

                    if(max < number)
                    {
                        max = number;
                    }
                }
                // With logcat_1.txt and logcat_3.txt present and a limit of 5, max is 3 and
                // logcat_4.txt is opened; gaps are not filled.
                if(max > -1)
                {
                    fileToWrite = openNewFile(max + 1);
                }
            }
        }
        else
        {
            fileToWrite = openNewFile(1);
        }
    }
}
