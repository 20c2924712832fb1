/*
 * Runs the account message page: it builds a PerAccoutMsgView, fetches push messages through
 * SmartWebStore and hands them to that view. Loading takes two chained web calls. The first
 * fetches the message list. The second looks up share statuses keyed by the IPC messages, and
 * those statuses are written into the list before initView receives it. Accepting an invite, and
 * deleting with typeId "2", both reload the list with queryMessage(-1) on success. Each request
 * shows the shared progress indicator first, and every callback hides it again.
 */
package com.app.cancamera.ui.page.account.controller;

import com.app.cancamera.R;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.account.bean.IPCMessageInfo;
import com.app.cancamera.ui.page.account.bean.MessageInfo;
import com.app.cancamera.ui.page.account.bean.PushMessage;
import com.app.cancamera.ui.page.account.feature.PushMessageSetFeature;
import com.app.cancamera.ui.page.account.view.PerAccoutMsgView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerAccoutMsgController extends Controller implements PushMessageSetFeature
{

    /**
     * Emptied at the start of each successful message query.
     */
    List<String> controlIds = new ArrayList<>();

    /**
     * Created once in the constructor and set as the page content; every result and empty-state
     * change is pushed into it.
     */
    private final PerAccoutMsgView pushMessageSetView;

    public PerAccoutMsgController(ManagedContextBase mumContext)
    {
        super(mumContext);
        pushMessageSetView = new PerAccoutMsgView(getContext());
        setContentView(pushMessageSetView);

    }

    @Override
    public void queryMessage(int msgType)
    {
        // When offline, only a toast is shown: no request is sent, no progress indicator appears
        // and the view keeps its current content.
        if (!NetWorkUtils.isNetworkConnected(getContext()))
        {
            ToastUtils.showShortToast(getContext(), R.string.no_network);
        }
        else
        {
            CanUiUtils.showProgress(getContext());

            SmartWebStore.get().queryMessage(msgType, new ApiWebQueryHandler<List<PushMessage>>()
            {
                @Override
                public void onWebQueryError(final String result)
                {
                    // The store reports an empty list as the error text "empty". Only that case
                    // marks the view empty; other errors leave the view as it was and show the raw
                    // text.
                    if (result.equals("empty"))
                    {
                        ToastUtils.showShortToast(getContext(), "暂时没有消息");
                        pushMessageSetView.setDataEmpty(true);
                    }
                    else
                    {
                        ToastUtils.showShortToast(getContext(), "查询错误~" + result);
                    }
                    CanUiUtils.dissProgress();
                }

                @Override
                public void onWebQueryOk(final List<PushMessage> pushMessages, boolean fromCache)
                {
                    // The progress indicator is hidden here already, before the status request, so
                    // it is not visible during the second call.
                    controlIds.clear();
                    CanUiUtils.dissProgress();
                    JSONArray messages = new JSONArray();
                    // Only messages whose info is an IPCMessageInfo go into the request array, one
                    // {code, message_id} object each: two IPC messages and one other message give
                    // an array of two objects.
                    for (PushMessage e : pushMessages)
                    {
                        if (e.getMessageInfo() instanceof IPCMessageInfo)
                        {
                            JSONObject jb = new JSONObject();
                            try
                            {
                                jb.put("code", ((IPCMessageInfo) e.getMessageInfo()).getCode());
                                jb.put("message_id", e.getMessageId());
                            }
                            catch (JSONException ee)
                            {
                                // A failed put is only printed; the object is still added to the
                                // array, possibly without one of its keys.
                                ee.printStackTrace();
                            }
                            messages.put(jb);
                            // The empty flag is cleared only when at least one IPC message exists;
                            // otherwise it keeps its earlier value.
                            pushMessageSetView.setDataEmpty(false);
                        }
                    }
                    // The status query is sent even when no IPC message was found, with the array
                    // then sent as "[]".
                    SmartWebStore.get().queryIPCShareStatus(messages.toString(), new ApiWebQueryHandler<JSONArray>()
                    {

                        @Override
                        public void onWebQueryOk(final JSONArray response, boolean fromCache)
                        {
                            for (PushMessage pushMessage : pushMessages)
                            {
                                // Only share-type messages are matched, each against every
                                // response item by message_id; if two items carry the same id, the
                                // later one's status wins.
                                if (pushMessage.getMessageInfo().getType() == MessageInfo.TYPE_IPC_SHARE)
                                {
                                    for (int i = 0; i < response.length(); i++)
                                    {
                                        JSONObject item = response.optJSONObject(i);
                                        if (item.optString("message_id").equals(pushMessage.getMessageId()))
                                        {
                                            ((IPCMessageInfo) pushMessage.getMessageInfo()).setStatus_ipc(item.optInt("status"));
                                        }
                                    }
                                }
                            }
                            CanUiUtils.dissProgress();
                            // The view gets the whole list, non-IPC messages included, and only
                            // after the statuses are set.
                            pushMessageSetView.initView(pushMessages);
                        }

                        @Override
                        public void onWebQueryError(String s)
                        {
                            // If the status lookup fails, initView is not called, so the messages
                            // already fetched are not shown.
                            ToastUtils.showLongToast(getContext(), "获取状态失败~" + s);
                            CanUiUtils.dissProgress();
                        }
                    });

                }
            });
        }

    }


    @Override
    public void agreeInvite(String code)
    {
        CanUiUtils.showProgress(getContext());
        // Unlike the other two requests, this one is sent without a network check.
        SmartWebStore.get().AgreeInvite(code, new ApiWebQueryHandler()
        {
            @Override
            public void onWebQueryError(final String result)
            {
                CanUiUtils.dissProgress();
                // The error text is compared exactly with known server messages. A camera shared
                // with too many people, an invite already accepted, and an invalid or expired code
                // each get their own toast. Any other text gets a generic invalid-or-expired
                // message followed by the raw text.
                if (result.equals("Can not be greater than ten"))
                {
                    ToastUtils.showShortToast(getContext(), "此摄像头已经不能分享给更多人了！");
                }
                else if (result.equals("You have invited already"))
                {
                    ToastUtils.showShortToast(getContext(), "您已经可以看这个摄像头了！");
                }
                else if (result.equals("invalid code or code has expired"))
                {
                    ToastUtils.showShortToast(getContext(), "分享码已失效");
                }
                else
                {
                    ToastUtils.showLongToast(getContext(), "邀请码错误或已过期" + result);
                }

            }

            @Override
            public void onWebQueryOk(final Object response, boolean fromCache)
            {
                CanUiUtils.dissProgress();
                ToastUtils.showLongToast(getContext(), "接受邀请成功");
                // The store's cache is cleared before the list is reloaded with message type -1.
                SmartWebStore.get().cleanCache();
                queryMessage(-1);

            }

        });
    }

    @Override
    public void deleteMessage(String recvId, final String typeId, String date)
    {
        if (!NetWorkUtils.isNetworkConnected(getContext()))
        {
            ToastUtils.showShortToast(getContext(), R.string.no_network);
        }
        else
        {
            CanUiUtils.showProgress(getContext());
            // The first argument is always an empty string; recvId, typeId and date are passed
            // through as given.
            SmartWebStore.get().deleteMessage("", recvId, typeId, date, new ApiWebQueryHandler<String>()
            {
                @Override
                public void onWebQueryError(final String result)
                {
                    ToastUtils.showShortToast(getContext(), "删除消息失败~" + result);
                    pushMessageSetView.setDataEmpty(false);
                    CanUiUtils.dissProgress();
                }

                @Override
                public void onWebQueryOk(String result, boolean fromCache)
                {
                    CanUiUtils.dissProgress();
                    // typeId "3" clears the list locally without querying again. "2" reloads from
                    // the server, with its own progress indicator. Any other value only hides the
                    // progress indicator.
                    if ("3".equals(typeId))
                    {
                        // Clearing happens locally: the view's data is dropped and marked empty
                        // without asking the server for the list again.
                        pushMessageSetView.clearData();
                        ToastUtils.showShortToast(getContext(), "清除消息成功");
                        pushMessageSetView.setDataEmpty(true);
                    }
                    else if ("2".equals(typeId))
                    {
                        queryMessage(-1);
                    }
                }

            });
        }

    }

}
