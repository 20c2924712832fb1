/*
 * Wraps an inflated EditText with a clear icon and an optional show/hide icon. It is configured
 * once from XML attributes and later through setters. The constructor looks up the three child
 * views, wires the clear, toggle, text-watcher and focus listeners, and only then calls initAttrs.
 * initAttrs parses the styled attributes into a CustomRule and applies hint, input type, length
 * filter, accepted characters, color and size to the EditText. The clear icon's visibility and the
 * EditTextChangeListener callback follow text and focus events, so both depend on whether this
 * view holds focus.
 */
package com.app.cancamera.ui.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.cancamera.R;
import com.app.cancamera.utils.CanTextUtils;
import com.app.cancamera.utils.LogUtils;

public class CustomEditTextLayout extends LinearLayout {
    private ImageView mDeleteTxt, mShowHideTxt;
    private EditText mInputTxt;
    /**
     * Toggle state for the eye icon: false means the next click reveals the text and shows the
     * pressed icon; true means the next click masks it again.
     */
    private boolean isHide = false;
    /**
     * Optional callback; it receives false when the clear icon empties the field and, while
     * focused, whether the text is non-empty after each edit.
     */
    private EditTextChangeListener mEditTextChangeListener;

    /**
     * Delegates with defStyle 0, which initAttrs passes on as the default style attribute.
     */
    public CustomEditTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEditTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.general__input_candelete_and_canhide_view, this);//将一个视图元素加入该布局中
        mInputTxt = (EditText) findViewById(R.id.general__input_candelete_and_canhide_view_input_txt);
        mDeleteTxt = (ImageView) findViewById(R.id.general__input_candelete_and_canhide_view_delete_txt);
        mDeleteTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the TextWatcher below, but that path reports only
                // while focused, so the explicit false keeps the listener informed even without
                // focus.
                mInputTxt.setText("");
                if (mEditTextChangeListener != null) {
                    mEditTextChangeListener.onTextChanged(false);
                }
            }
        });
        mShowHideTxt = (ImageView) findViewById(R.id.general__input_candelete_and_canhide_view_see_txt);
        mShowHideTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHide) {
                    //隐藏密码
                    mInputTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowHideTxt.setImageResource(R.drawable.login_see_pwd_normal);
                } else {
                    //展示密码
                    mInputTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowHideTxt.setImageResource(R.drawable.login_see_pwd_pressed);
                }
                // After swapping the transformation method the cursor is put back at the end of
                // the text; null text gives position 0.
                mInputTxt.setSelection(mInputTxt.getText() == null ? 0 : mInputTxt.getText().length());
                isHide = !isHide;
            }
        });
        mInputTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // hasFocus() is true when this layout or the EditText inside it holds focus, so
                // text set programmatically while unfocused neither changes the clear icon nor
                // notifies the listener.
                if (hasFocus()) {
                    CanTextUtils.checkSpecialCharacters(s.toString(), getContext());
                    // The clear icon is shown only while there is text: typing one character shows
                    // it, and deleting that character hides it again.
                    mDeleteTxt.setVisibility(s.length() == 0 ? GONE : VISIBLE);
                    if (mEditTextChangeListener != null) {
                        mEditTextChangeListener.onTextChanged(s.length() != 0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mInputTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus gain the icon appears only if text is already present; on focus loss it
                // is always hidden.
                mDeleteTxt.setVisibility(hasFocus && getInputTxt().length() != 0 ? VISIBLE : GONE);
            }
        });
        // Runs last, after every child view is found, because initAttrs configures mInputTxt and
        // mShowHideTxt.
        initAttrs(context, attrs, defStyle);
    }

    /**
     * Makes the field focusable again, including by touch, and moves focus into it; the focus
     * listener then shows the clear icon if text exists.
     */
    public void setCursorClickVisible() {
        mInputTxt.setFocusable(true);//设置输入框可聚集 点击
        mInputTxt.setFocusableInTouchMode(true);//设置触摸聚焦
        mInputTxt.requestFocus();//请求焦点
    }

    /**
     * Moves the cursor after the last character of the editable text.
     */
    public void setCursorLastLocation() {
        Editable etext = mInputTxt.getEditableText();//获取Editable 对象
        Selection.setSelection(etext, etext.length());//定位光标位置 ，最后
    }

    /**
     * Besides enabling or disabling, this always makes the field unfocusable, even when isEnable
     * is true; setCursorClickVisible restores focusability.
     */
    public void setEnableInput(boolean isEnable) {
        mInputTxt.setEnabled(isEnable);
        mInputTxt.setFocusable(false);  //设置焦点不可获得
    }

    /**
     * Collects the attributes into a CustomRule first and applies them afterwards, so the order of
     * attributes in XML does not matter.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomEditTextLayout, defStyle, 0);
        int n = typedArray.getIndexCount();
        CustomRule cr = new CustomRule();
        for (int i = 0; i < n; i++) {
            // getIndex returns positions in R.styleable.CustomEditTextLayout; the literal cases 0
            // to 6 rely on that array's order, so changing the styleable changes which setter each
            // value reaches.
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    cr.setHint(typedArray.getString(attr));
                    break;
                case 1:
                    cr.setInputType(typedArray.getInt(attr, 0));
                    break;
                case 2:
                    cr.setRule(typedArray.getString(attr));
                    break;
                case 3:
                    cr.setMaxLength(typedArray.getInt(attr, 0));
                    break;
                case 4:
                    cr.setShowEye(typedArray.getBoolean(attr, false));
                    break;
                case 5:
                    cr.setTxtColor(typedArray.getColor(attr, 0));
                    break;
                case 6:
                    cr.setTxtSize(typedArray.getDimension(attr, 0));
                    break;
            }
        }
        LogUtils.writeLogD("wuyh", "cr=" + cr.toString());
        // A maxLength of 0, the default when the attribute is absent, installs no filter. Any
        // other value replaces the EditText's filters with a single length filter; for example, 11
        // stops input at 11 characters.
        if (cr.getMaxLength() != 0) {
            InputFilter inputFilter[] = new InputFilter[1];
            inputFilter[0] = new InputFilter.LengthFilter(cr.getMaxLength());
            mInputTxt.setFilters(inputFilter);
        }

        if (cr.isShowEye()) {
            mShowHideTxt.setVisibility(View.VISIBLE);
        } else {
            mShowHideTxt.setVisibility(View.GONE);
        }

        mInputTxt.setHint(cr.getHint());
        // Mapping: 1 is masked text, 2 is plain text, and anything else, including 0 when the
        // attribute is missing, gives a numeric keyboard.
        if (cr.getInputType() == 1) {
            mInputTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (cr.getInputType() == 2) {
            mInputTxt.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            mInputTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        final String rule = cr.getRule();
        if (rule != null && rule.length() != 0) {
            // The rule string becomes the whitelist of typeable characters; a rule of
            // "0123456789abc" accepts only those thirteen characters. getInputType returns the
            // input type already set above, so installing this key listener keeps that keyboard
            // type.
            mInputTxt.setKeyListener(new NumberKeyListener() {
                @Override
                public int getInputType() {
                    return mInputTxt.getInputType();
                }

                @Override
                protected char[] getAcceptedChars() {
                    return rule.toCharArray();
                }
            });

            if (cr.getTxtColor() != 0) {
                mInputTxt.setTextColor(cr.getTxtColor());
            }
            if (cr.getTxtSize() != 0) {
                // getDimension already returns pixels, hence the pixel unit here.
                mInputTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, cr.getTxtSize());
            }
        }
        // Recycled only after every value has been read into the CustomRule.
        typedArray.recycle();
    }

    /**
     * Callback reporting whether the field has content after an edit or after clearing.
     */
    public interface EditTextChangeListener {
        public void onTextChanged(boolean isHaveContent);
    }

    /**
     * Plain holder for the parsed attributes; fields left unset keep the Java defaults of null, 0
     * and false, which initAttrs treats as not configured.
     */
    class CustomRule {
        String hint;//提示语
        String rule;//限制规则
        int inputType;//输入类型：1密码，2文本，其他为纯数字
        int maxLength;//最大长度
        boolean isShowEye; //是否显示密码可见切换按钮
        int txtColor;
        float txtSize;

        @Override
        public String toString() {
            return "CustomRule{" +
                    "hint='" + hint + '\'' +
                    ", rule='" + rule + '\'' +
                    ", inputType=" + inputType +
                    ", maxLength=" + maxLength +
                    ", isShowEye=" + isShowEye +
                    ", txtColor=" + txtColor +
                    ", txtSize=" + txtSize +
                    '}';
        }

        public float getTxtSize() {
            return txtSize;
        }

        public void setTxtSize(float txtSize) {
            this.txtSize = txtSize;
        }

        public int getTxtColor() {
            return txtColor;
        }

        public void setTxtColor(int txtColor) {
            this.txtColor = txtColor;
        }

        public boolean isShowEye() {
            return isShowEye;
        }

        public void setShowEye(boolean showEye) {
            isShowEye = showEye;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public int getInputType() {
            return inputType;
        }

        public void setInputType(int inputType) {
            this.inputType = inputType;
        }
    }

    public String getInputTxt() {
        return mInputTxt.getEditableText().toString();
    }

    public void setEditTextChangeListener(EditTextChangeListener editTextChangeListener) {
        this.mEditTextChangeListener = editTextChangeListener;
    }

    /**
     * Takes a string resource id.
     */
    public void setHint(int id) {
        mInputTxt.setHint(id);
    }

    public void setText(String txt) {
        mInputTxt.setText(txt);
    }

    /**
     * color is a color resource id, resolved through ContextCompat before it is applied.
     */
    @SuppressLint("ResourceAsColor")
    public void setTextColor(int color) {
        mInputTxt.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    @SuppressLint("ResourceAsColor")
    public void setHintTextColor(int color) {
        mInputTxt.setHintTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Size is read as scaled pixels (sp), unlike the attribute path, which uses raw pixels.
     */
    public void setInputTextSize(float textUnit) {
        mInputTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textUnit);
    }

    public void setTextGravity(int type) {
        mInputTxt.setGravity(Gravity.CENTER);

    }

    /**
     * Replaces the EditText's layout parameters with wrap-content ones whose top and bottom
     * margins both equal padding; 10 gives 10 px above and below, and any earlier size or rules
     * are dropped.
     */
    public void setTextMargin(int padding) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, padding, 0, padding);

        mInputTxt.setLayoutParams(lp);
    }

    /**
     * Replaces every existing filter with a single length filter.
     */
    public void setMaxLength(int maxLength) {
        InputFilter inputFilter[] = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(maxLength);
        mInputTxt.setFilters(inputFilter);

    }
}
