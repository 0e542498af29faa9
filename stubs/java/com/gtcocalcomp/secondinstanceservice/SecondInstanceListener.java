/*
 * Stand-in for the second-instance service the program imports, which is not served: the
 * listener a running instance registers to hear of a later instance starting.
 */
package com.gtcocalcomp.secondinstanceservice;

import java.util.EventListener;

public interface SecondInstanceListener extends EventListener {

	/**
	 * Called on the event dispatch thread when another instance of the program has started and
	 * ended in favour of this one.
	 */
	public void secondInstanceAction(SecondInstanceEvent e);
}
