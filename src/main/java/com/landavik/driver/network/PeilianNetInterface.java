package com.landavik.driver.network;

/**
 * Builds the requests of the study mode (accompanied driving) on the same server as NetInterface.
 */
public class PeilianNetInterface {

	private static PeilianNetInterface instance;

	public PeilianNetInterface() {
	}

	public static PeilianNetInterface getInstance() {
		if (instance == null) {
			instance = new PeilianNetInterface();
		}
		return instance;
	}
}
