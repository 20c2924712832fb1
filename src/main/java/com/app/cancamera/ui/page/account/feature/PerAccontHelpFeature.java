/*
 * Single-action feature contract for querying IPC help, with no parameters or result.
 */
package com.app.cancamera.ui.page.account.feature;

import com.app.core.app.Feature;

public interface PerAccontHelpFeature extends Feature{

    /**
     * 查询IPC帮助
     */
    void queryIPCHelp();
}
