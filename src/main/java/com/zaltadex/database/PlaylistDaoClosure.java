/*
 * Callable that replaces a playlist's contents. It removes all tracks, then adds originalTracks,
 * and when adding fails it puts tracks back into playlistTracks and throws SQLException. All four
 * fields must be set before call().
 */
package com.zaltadex.database;

import com.zaltadex.database.dto.Playlist;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class PlaylistDaoClosure implements Callable<Boolean>
{
	public Playlist playlist;
	public List originalTracks;
	public List tracks;
	public PlaylistDao owner;

	@Override
	public Boolean call() throws SQLException
	{
		if(owner.removeAllTracks(this.playlist))
		{
			if(owner.addTracks(this.originalTracks, this.playlist))
				return true;
			else
				this.playlist.setPlaylistTracks(this.tracks);
		}
		throw new SQLException("Error replacing tracks");
	}
}
