/*
 * Empty type; a non-null ServerRequest field of it enables copying contentinfo, buytype and attach
 * attributes.
 */
package com.talvonia.net;

public interface ContentInfoSource
{
}
