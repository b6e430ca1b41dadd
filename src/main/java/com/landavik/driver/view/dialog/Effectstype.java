/*
 * NiftyDialogBuilder.show plays a fade only for Fadein; with no effect set the dialog appears at
 * once.
 */
package com.landavik.driver.view.dialog;

/**
 * How a NiftyDialogBuilder dialog comes in.
 */
public enum Effectstype {
	Fadein
}
