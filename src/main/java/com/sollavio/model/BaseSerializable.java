/*
 * Empty Serializable base class; OnContactListCallbackListener takes it as its payload type.
 */
package com.sollavio.model;

import java.io.Serializable;

public class BaseSerializable implements Serializable{
	private static final long serialVersionUID = 1L;
}
