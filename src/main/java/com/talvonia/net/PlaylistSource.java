package com.talvonia.net;

public interface PlaylistSource
{
}
