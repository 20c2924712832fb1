package com.app.core.app;

import android.content.Intent;

/**
 * An activity that shows one root controller: it attaches it, keeps it active while resumed, and
 * hands it back presses, activity results and the resume, pause and destroy of the activity.
 */
public class ManagedActivity extends ManagedContextBase {
    private boolean mResumed = false;

    /**
     * Shows the controller's content view as the activity content and makes it the root of the
     * controller tree, in place of the previous one.
     */
    public void setContentController(Controller controller) {
        Controller old = getContentController();
        if (old == controller) {
            return;
        }
        if (old != null) {
            old.deactivate();
            old.detach();
        }
        setContentControllerField(controller);
        if (controller == null) {
            return;
        }
        setContentView(controller.getContentView());
        controller.attach();
        if (mResumed) {
            controller.becomeActive();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        Controller controller = getContentController();
        if (controller != null) {
            controller.onActivityResume();
            controller.becomeActive();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        Controller controller = getContentController();
        if (controller != null) {
            controller.onActivityPause();
            controller.deactivate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Controller controller = getContentController();
        if (controller != null) {
            controller.deactivate();
            controller.detach();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Controller controller = getContentController();
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Controller controller = getContentController();
        if (controller != null && controller.dispatchBack()) {
            return;
        }
        super.onBackPressed();
    }
}
