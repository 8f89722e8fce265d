/*
 * Empty type; a non-null ServerRequest field of it enables copying collect attributes.
 */
package com.talvonia.net;

public interface CollectSource
{
}
