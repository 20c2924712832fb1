/*
 * Static helpers for the login, register and password pages. They check phone, code and password
 * input and show a toast when an input rule fails. They also call SmartWebStore to request a code,
 * verify a code or check whether a number is registered. Web results come back through
 * ApiWebQueryHandler callbacks, which close any progress dialog the method opened and then notify
 * a listener or push the next page. The page-opening helpers look up CanCameraFrameFeature from
 * the context's ManagedContext and push a new controller through it.
 */
package com.app.cancamera.ui.page.account;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.CustomTimerTextView;
import com.app.cancamera.ui.page.account.controller.LoginRegistController;
import com.app.cancamera.ui.page.personal.controller.ResetPwdController;
import com.app.cancamera.ui.page.personal.controller.SettingPwdController;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

/**
 * 账号操作相关工具类，如登陆注册，发送验证码，检查输入框内容
 */
public class AccountUtils {
    
    //登陆
    public static final int PAGE_LOGIN = 1;

    /**
     * Exact length that checkInputPhoneNum requires. It is counted on the untrimmed string, so
     * spaces around the digits count toward the 11.
     */
    public static final int PHONE_NUM_LENGTH = 11;
    /**
     * The two password bounds are inclusive: 6 and 12 characters pass, while 5 and 13 fail.
     */
    public static final int PWD_MIN_LENGTH = 6;
    public static final int PWD_MAX_LENGTH = 12;

    /**
     * Type codes for checkInputPwd. The login type selects the login size tip, and any other
     * value, including CHECK_PWDOPEN_TYPE_OTHER, selects the setting-password hint.
     */
    public static int CHECK_PWDOPEN_TYPE_LOGIN = 1;
    public static int CHECK_PWDOPEN_TYPE_OTHER = 2;

    /**
     * 检查手机号码是否符合规则
     * @param context
     * @return
     */
    public static boolean checkInputPhoneNum(Context context, String phoneNum) {
        // The rules run in order (empty, then length, then network), and the first failure
        // decides. The result stays false unless all three pass. phoneNum must not be null because
        // trim is called on it, and a string of only spaces counts as empty.
        boolean result = false;
        if (TextUtils.isEmpty(phoneNum.trim())) {
            ToastUtils.showShortToast(context, R.string.account_view_login_check_phone_tips);
        } else if (phoneNum.length() != PHONE_NUM_LENGTH) {
            ToastUtils.showShortToast(context, R.string.account_view_login_check_phone_size_tips);
        } else if (CanUiUtils.checkNetWork(context)) {
            result = true;
        }
        return result;
    }

    /**
     * 获取验证码
     * @param context
     * @param phoneNum
     * @param getCodeBtn
     */
    public static void getCode(final Context context, String phoneNum, final CustomTimerTextView getCodeBtn) {
        // There is no local network check here. On error the countdown button is reset so the user
        // can ask again; on success only a toast is shown and the button keeps its state.
        SmartWebStore.get().registerRequestCode(phoneNum, new ApiWebQueryHandler<String>() {
            @Override
            public void onWebQueryError(String errorMsg) {
                getCodeBtn.setResetStatus();
                ToastUtils.showShortToast(context, R.string.no_value_phone_num);
            }

            @Override
            public void onWebQueryOk(String result, boolean canLoadMore) {
                ToastUtils.showShortToast(context, R.string.get_code_sucess);
            }

        });
    }

    /**
     * 验证码检查
     * @param context
     * @param code
     * @return
     */
    public static boolean checkInputCode(Context context, String code) {
        // Only a blank check: the code is trimmed, so input of only whitespace is rejected, and
        // there is no length or network rule.
        boolean result = true;
        if (TextUtils.isEmpty(code.trim())) {
            ToastUtils.showShortToast(context, R.string.account_view_register_check_code_tips);
            result = false;
        }
        return result;
    }

    /**
     * 密码检查
     * @param context
     * @param pwd
     * @param type
     * @return
     */
    public static boolean checkInputPwd(Context context, String pwd, int type) {
        // The network is checked first, so when offline this returns false before any password
        // toast can appear.
        boolean result = false;
        if (CanUiUtils.checkNetWork(context)) {
            if (TextUtils.isEmpty(pwd.trim())) {
                ToastUtils.showShortToast(context, R.string.account_view_login_check_pwd_tips);
            } else if (pwd.length() < PWD_MIN_LENGTH || pwd.length() > PWD_MAX_LENGTH || !CanUiUtils.isLetterDigit(pwd)) {
                if (type == CHECK_PWDOPEN_TYPE_LOGIN) {
                    ToastUtils.showShortToast(context, R.string.account_view_login_check_pwd_size_tips);
                } else {
                    ToastUtils.showShortToast(context, R.string.settingpwd_view_input_hint);
                }
            } else {
                result = true;
            }

        }
        return result;
    }

    /**
     * 手机号码注册过判断监听
     */
    public interface CheckPhoneNumListener {
        void onResult(boolean registed);

        void onError();
    }

    /**
     * 检查手机号码是否已经注册过
     * @param context
     * @param phoneNum
     * @param listener
     */
    public static void checkPhoneNumIsRegistered(final Context context, String phoneNum, final CheckPhoneNumListener listener) {
        // The progress dialog opened here is closed in both callbacks before the listener runs. A
        // null listener is allowed and simply gets no call.
        CanUiUtils.showProgress(context);
        SmartWebStore.get().checkPhoneNum(context, phoneNum, new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String errorMsg) {
                ToastUtils.showShortToast(context, R.string.no_value_phone_num);
                CanUiUtils.dissProgress();
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onWebQueryOk(Boolean result, boolean canLoadMore) {
                CanUiUtils.dissProgress();
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 验证手机号和验证码是否正确
     * @param context
     * @param phoneNum
     * @param code
     * @param updatePwdType
     */
    public static void verifyCode(final Context context, final CustomEditTextLayout phoneNum, final CustomEditTextLayout code, int updatePwdType, final CustomTimerTextView getCode) {
        // When offline nothing happens: no progress dialog, no request and no callback.
        if (CanUiUtils.checkNetWork(context)) {
            CanUiUtils.showProgress(R.string.account_view_verify_progress_tips, context);
            SmartWebStore.get().registerVerifyCode(context, code.getInputTxt(), phoneNum.getInputTxt(), new ApiWebQueryHandler<String>() {
                @Override
                public void onWebQueryError(String errorMsg) {
                    ToastUtils.showShortToast(context, R.string.verity_code_error_tips);
                    CanUiUtils.dissProgress();
                }

                @Override
                public void onWebQueryOk(String result, boolean canLoadMore) {
                    CanUiUtils.dissProgress();
                    // Both texts are read before the fields are cleared below. Reversing the order
                    // would pass empty strings to the set-password page.
                    AccountUtils.startSetPwdView(context, phoneNum.getInputTxt(),
                            code.getInputTxt(), updatePwdType);

                    phoneNum.setText("");
                    code.setText("");

                    // The countdown is reset after success so the get-code button is usable again
                    // if the user comes back to this page.
                    getCode.setResetStatus();

                }
            });
        }
    }

    /**
     * 设置密码页
     * @param context
     * @param phoneNum
     * @param code
     * @param updatePwdType
     */
    public static   void startSetPwdView(Context context,String phoneNum,String code,int updatePwdType) {
        // Requires the context's ManagedContext to provide CanCameraFrameFeature, because the
        // query result is used directly to push the page.
        ManagedContextBase managedContext = ManagedContext.of(context);
        CanCameraFrameFeature canCameraFrameFeature = managedContext.queryFeature(CanCameraFrameFeature.class);
        SettingPwdController settingPwdController =  new SettingPwdController(managedContext, updatePwdType,phoneNum,code,true);
        canCameraFrameFeature.pushPageSmoothly(settingPwdController, null);

    }

    /**
     * 设置注册按钮是否可以点击
     * @param btn
     * @param isCanOnclick
     * @param context
     */
    public static void setBtnStatus(TextView btn,boolean isCanOnclick,Context context) {
        // Convenience overload that supplies the default enabled and disabled text colours.
        setBtnStatus(btn, isCanOnclick, context, R.color.general__color_FFFFFF, R.color.general__color__6d7378);
    }

    public static void setBtnStatus(TextView btn, boolean isCanOnclick, Context context, int canClickColor, int unCanClickColor) {
        // The colour and the enabled state are set together, so a button that cannot be clicked
        // also looks disabled.
        btn.setTextColor(ContextCompat.getColor(context, isCanOnclick ? canClickColor : unCanClickColor));
        btn.setEnabled(isCanOnclick);
    }

    /**
     * 检查登陆输入框是否可以点击
     * @param phoneNum
     * @param pwd
     * @return
     */
    public static boolean checkParams(String phoneNum, String pwd) {
        // True only when both fields are non-blank after trimming. No length or network rule
        // applies here, unlike checkInputPhoneNum and checkInputPwd.
        boolean result = false;
        if (!TextUtils.isEmpty(phoneNum.trim())
                && !TextUtils.isEmpty(pwd.trim())) {
            result = true;
        }
        return result;
    }

    /**
     * 登陆注册跳转
     * @param context
     * @param tabId
     * @param deleteID
     */
    public static void startLoginView(Context context, int tabId, int deleteID) {
        // Pushes a new LoginRegistController and passes deleteID on as the third argument of
        // pushPageSmoothly.
        ManagedContextBase managedContext = ManagedContext.of(context);
        CanCameraFrameFeature canCameraFrameFeature = managedContext.queryFeature(CanCameraFrameFeature.class);
        canCameraFrameFeature.pushPageSmoothly(new LoginRegistController(managedContext),
                null, deleteID);
    }

    // 跳转到重置密码
    public static void startResetPwd(Context context, String phoneNum){
        ManagedContextBase managedContext = ManagedContext.of(context);
        CanCameraFrameFeature canCameraFrameFeature = managedContext.queryFeature(CanCameraFrameFeature.class);
        // The reset page is given the phone number so it can start from it.
        ResetPwdController resetPwdController =  new ResetPwdController(managedContext, phoneNum);
        canCameraFrameFeature.pushPageSmoothly(resetPwdController, null);
    }

}
