/*
 * Feature contract for pushing controller pages, with an optional completion callback and window
 * animation, and for deleting previous pages by count.
 */
package com.app.cancamera;

import com.app.core.app.Controller;
import com.app.core.app.Feature;

public interface CanCameraFrameFeature extends Feature {
	public boolean pushPageSmoothly(Controller page, Runnable onFinish, int windowAni);
	public boolean pushPageSmoothly(Controller page,Runnable onFinish);
	public boolean pushPageSmoothly(Controller page);
	public boolean delPrevPage(int num);
}
