/*
 * Stand-in for the second-instance service the program imports, which is not served: the event a
 * running instance's listeners get when a later instance starts.
 */
package com.gtcocalcomp.secondinstanceservice;

import java.util.EventObject;

public class SecondInstanceEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * @param source the service that was told of the later instance
	 */
	public SecondInstanceEvent(Object source) {
		super(source);
	}
}
