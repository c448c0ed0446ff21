/*
 * Callback with two no-argument void methods, onStep and passValue.
 */
package com.dravador.ymcity.pedometer;

public interface StepListener {

	public void onStep();
	public void passValue();
}
