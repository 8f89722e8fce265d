package com.talvonia.model;

import java.io.Serializable;

// Base class holding a name
public class BaseInfo implements Serializable
{
	public String name;
}
