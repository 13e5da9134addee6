/*
 * Empty class with no fields or methods.
 */
package com.zaltadex.database;

public class Syncer
{
}
