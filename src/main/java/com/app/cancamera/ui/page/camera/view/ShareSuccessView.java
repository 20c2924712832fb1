/*
 * Shows who a camera has been shared with, as a list that supports swipe-to-delete for one entry
 * and a select mode for deleting several. The view acts as the adapter's OncheckListener. mTmpList
 * holds the ticked records: the adapter reads it to draw each checkbox and writes it through
 * onCheck, and the select-all box fills or empties it in one step. The header's right title either
 * enters select mode or confirms deletion. Both the back action and a confirmed deletion leave
 * select mode the same way. Deletions go to SharSuccessFeature, and updateView supplies the
 * refreshed list.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.app.cancamera.R;
import com.app.cancamera.domain.device.IPCShareInfo;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.core.TipsDialog;
import com.app.cancamera.ui.core.TipsSingleLineDialog;
import com.app.cancamera.ui.core.swipe.PullToRefreshSwipeMenuListView;
import com.app.cancamera.ui.core.swipe.SwipeMenu;
import com.app.cancamera.ui.core.swipe.SwipeMenuCreator;
import com.app.cancamera.ui.core.swipe.SwipeMenuItem;
import com.app.cancamera.ui.page.camera.feature.SharSuccessFeature;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareSuccessView extends RelativeLayout implements ShareSuccessListAdapter.OncheckListener {
    List<IPCShareInfo> mShareList;
    HeaderView headerView;
    PullToRefreshSwipeMenuListView mListView;
    ShareSuccessListAdapter mAdapter;
    RelativeLayout mAllCheckLayout;
    CheckBox mAllCheck;
    /**
     * Holds the ticked records while in select mode. It is emptied whenever select mode ends or
     * the data is replaced.
     */
    List<IPCShareInfo> mTmpList=new ArrayList<>();
    /**
     * True while the checkboxes are shown and the header's right title confirms deletion.
     */
    Boolean isEdit=false;
    TipsDialog tipsDialog=null;
    TipsSingleLineDialog tipsDialog1;

    public ShareSuccessView(Context context, List<IPCShareInfo> listInfo) {
        super(context);
        this.mShareList = listInfo;
        inflate(getContext(), R.layout.share_success_view, this);
        headerView = (HeaderView) findViewById(R.id.share_success_view_head);
        mAllCheckLayout=(RelativeLayout) findViewById(R.id.share_success_rela);
        mAllCheck=(CheckBox) findViewById(R.id.share_success_switch_icon);
        // Clicking toggles the box before this runs, so isChecked() gives the new state. Ticking
        // copies every record into the selection and unticking empties it; setAllCheck then
        // redraws the rows to match. The box stays disabled for 800 ms to drop repeated taps.
        mAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAllCheck.setEnabled(false);
                if(mAllCheck.isChecked()){
                    mTmpList.clear();
                    mTmpList.addAll(mShareList);
                    mAdapter.setAllCheck(true);
                }else {
                    mTmpList.clear();
                    mAdapter.setAllCheck(false);
                }
                mAllCheck.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAllCheck.setEnabled(true);
                    }
                },800);
            }
        });
        // Built over the same list object as mShareList, so both index the same way until
        // updateView replaces them together.
        mAdapter = new ShareSuccessListAdapter(mShareList, getContext());
        headerView.setCenterTitle("成功分享人员");
        headerView.setRightTitle("选择");
        headerView.setRightTitleOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Second tap, in select mode: with nothing ticked only a toast appears;
                    // otherwise a confirmation dialog asks before deleting.
                    if(isEdit){
                        if(mTmpList.size()==0) {
                            ToastUtils.showShortToast(getContext(), "请选择要删除的成员");
                        }else {
                            tipsDialog = new TipsDialog(getContext(), R.string.share_cancel_tips, "取消后，对方将不能继续共享你的摄像机。", new TipsDialog.OnFinishListener() {
                                @Override
                                public void onLeftOnClick() {
                                    tipsDialog.dismiss();
                                }

                                @Override
                                public void onRightOnClick() {
                                    // Deletes all ticked items, then leaves edit mode: checkboxes
                                    // hidden, select-all and rows unticked, selection emptied.
                                    if (mTmpList.size() > 0) {
                                        // A copy is passed, so clearing mTmpList a few lines below
                                        // cannot change the list deleteShare received.
                                        ManagedContext.of(getContext()).queryFeature(SharSuccessFeature.class).deleteShare(new ArrayList<>(mTmpList));
                                        headerView.setRightTitle("选择");
                                        mAllCheckLayout.setVisibility(GONE);
                                        mAdapter.setIsShow(false);
                                        clearCheckStatus();
                                        mTmpList.clear();
                                        isEdit=false;
                                    }
                                    tipsDialog.dismiss();
                                }
                            }, R.string.cancle, R.string.camera_ok);
                            tipsDialog.setRightTxtColor(R.color.general__color__1e88e5);
                            tipsDialog.show();

                        }
                    }else {
                        // First tap enters select mode: the title changes, and the select-all row
                        // and the row checkboxes appear.
                        headerView.setRightTitle("删除");
                        mAllCheckLayout.setVisibility(VISIBLE);
                        mAdapter.setIsShow(true);
                        isEdit=true;
                    }
            }
        });
        headerView.setOnBackListener(new HeaderView.OnBackListener() {
            @Override
            public boolean onBack() {
                // Returns true after leaving select mode and false when not in it, so the caller
                // can tell whether the back action was used here.
                if (isEdit) {
                    headerView.setRightTitle("选择");
                    mAllCheckLayout.setVisibility(GONE);
                    mAdapter.setIsShow(false);
                    clearCheckStatus();
                    mTmpList.clear();
                    isEdit = false;
                    return true;
                }
                return false;
            }
        });
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.share_success_view_swipe_list);
        // The listener is set before setAdapter because getView calls it unconditionally when rows
        // are drawn.
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter, R.id.share_his_lin);
        // Each row gets one swipe item, 100 dp wide, converted to pixels for the menu.
        mListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem updateMenu = new SwipeMenuItem(getContext());
                updateMenu.setTitle("del");
                updateMenu.setBackground(R.drawable.shanchufenxiang);
                updateMenu.setWidth(UiUtils.dip2px(getContext(), 100.0F));
                menu.addMenuItem(updateMenu);
            }
        });
        mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position indexes mShareList, the list last shown.
                final IPCShareInfo info = mShareList.get(position);
                tipsDialog1 = new TipsSingleLineDialog(getContext(), "真的要删除分享么?", new TipsSingleLineDialog.OnFinishListener() {
                    @Override
                    public void onLeftOnClick() {
                        tipsDialog1.dismiss();
                    }

                    @Override
                    public void onRightOnClick() {
                        // Only the single swiped record is deleted; the select-mode selection is
                        // left as it is.
                        ManagedContext.of(getContext()).queryFeature(SharSuccessFeature.class).deleteShare(info);
                        tipsDialog1.dismiss();
                    }
                }, R.string.cancle, R.string.camera_ok);
                tipsDialog1.setRightTxtColor(R.color.general__color__1e88e5);
                tipsDialog1.show();
            }
        });
        // The list is used only as a swipe list, so pull-to-load and pull-to-refresh are both off.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
    }

    /**
     * An empty list shows the empty placeholder and hides the header's right title, so select mode
     * cannot be entered with nothing to select. The selection is cleared because its records
     * belong to the old list. mShareList is replaced so that select-all counts and swipe positions
     * use the new data.
     */
    public void updateView(List<IPCShareInfo> listInfo) {
        if (listInfo.size() == 0) {
            findViewById(R.id.share_succ_empty).setVisibility(View.VISIBLE);
            headerView.setRightVisible(GONE);
        } else {
            findViewById(R.id.share_succ_empty).setVisibility(View.GONE);
            headerView.setRightVisible(VISIBLE);
        }
        mTmpList.clear();
        mShareList = listInfo;
        mAdapter.setmData(listInfo);
    }


    @Override
    public void onCheck(boolean isCheck,IPCShareInfo info) {
        if(isCheck){
            mTmpList.add(info);
            if(mTmpList.size()==mShareList.size()){
                mAllCheck.setChecked(true);
            }
        }else {
            if(mTmpList.contains(info)){
                mTmpList.remove(info);
                if(mAllCheck.isChecked()){
                   mAllCheck.setChecked(false);
                }
            }
        }

    }

    @Override
    public boolean isCheck(IPCShareInfo info) {
        // Relies on IPCShareInfo equality for contains, as do the contains and remove calls in
        // onCheck.
        return mTmpList.contains(info);
    }

    /**
     * Unticks select-all and redraws the rows. Callers clear mTmpList themselves, since the rows
     * read their ticks from it.
     */
    void clearCheckStatus(){
        mAllCheck.setChecked(false);
        mAdapter.setAllCheck(false);
    }
}
