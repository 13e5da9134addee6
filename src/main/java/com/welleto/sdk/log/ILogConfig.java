/*
 * Read-only log settings: tag, level, file writing, enable flag, file count.
 */
package com.welleto.sdk.log;

/**
 * Log configuration interface
 */
public interface ILogConfig
{
	String getTag();

	int getLevel();

	boolean isFileWrite();

	boolean isLogEnable();

	int getFileCount();
}
