/*
 * Mutable ILogConfig implementation whose public fields can be set directly or through the
 * setters, each setter storing its argument unchanged.
 */
package com.welleto.sdk.log;

public class LogConfig implements ILogConfig
{
    public String tag;
    public int level;
    public boolean writeFile;
    public boolean enabled;
    public int count;

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public boolean isFileWrite()
    {
        return writeFile;
    }

    /**
     * The names setFileStatus and setEnableStatus do not mirror the getters isFileWrite and
     * isLogEnable; each stores the flag as given.
     */
    public void setFileStatus(boolean status)
    {
        this.writeFile = status;
    }

    public boolean isLogEnable()
    {
        return enabled;
    }

    public void setEnableStatus(boolean status)
    {
        this.enabled = status;
    }

    @Override
    public int getFileCount()
    {
        return count;
    }

    public void setFileCount(int count)
    {
        this.count = count;
    }

}
