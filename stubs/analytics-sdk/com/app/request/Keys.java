/*
 * Stand-in for the attribute keys of an outside analytics SDK.
 */
package com.app.request;

final class Keys
{
	static final String FIRST_PARAM = "dim1";
	static final String SECOND_PARAM = "dim2";
	static final String THIRD_PARAM = "dim3";
	static final String FOURTH_PARAM = "dim4";
}
