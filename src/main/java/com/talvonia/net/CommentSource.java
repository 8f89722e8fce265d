/*
 * Empty type; a non-null ServerRequest field of it enables copying comment attributes.
 */
package com.talvonia.net;

public interface CommentSource
{
}
