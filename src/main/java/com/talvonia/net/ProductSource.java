package com.talvonia.net;

public interface ProductSource
{
}
