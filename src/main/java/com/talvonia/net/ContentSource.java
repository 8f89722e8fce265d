/*
 * Empty type; a non-null ServerRequest field of it enables copying content attributes.
 */
package com.talvonia.net;

public interface ContentSource
{
}
