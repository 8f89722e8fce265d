package com.talvonia.net;

public final class PlaylistInfo
{
	public String playlistId;
	public String name;
	final ServerRequest owner;

	public PlaylistInfo(ServerRequest serverRequest)
	{
		owner = serverRequest;
	}
}
