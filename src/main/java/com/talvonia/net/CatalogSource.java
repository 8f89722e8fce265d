/*
 * Empty type; a non-null ServerRequest field of it enables copying catalog attributes.
 */
package com.talvonia.net;

public interface CatalogSource
{
}
