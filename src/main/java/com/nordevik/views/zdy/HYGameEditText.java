package com.nordevik.views.zdy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

//自定义输入框，布局中使用
public class HYGameEditText extends EditText {

    public HYGameEditText(Context context) {
        super(context);
    }

    public HYGameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HYGameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
