package com.cy.lockscreen.pwd;

/**
 * onInputComplete receives the four entered digits as plain text. onInputReset runs before each
 * digit is added.
 */
public interface PwdInputListener {

	// Execute if inputted complete
	public void onInputComplete(String input);
	
	// Callback on click digit key 
	public void onInputReset();
	
}
