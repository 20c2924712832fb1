/*
 * A callback that receives the newly selected page index, registered through
 * PagesTabContext.addOnPageGoingToListener.
 */
package com.app.cancamera.ui.core.impl;

/**
 * @Title: OnPageGoingToListener.java
 */
public interface OnPageGoingToListener {

	void onPageGoingTo(int newSelectedIndex);
}
