/*
 * A compound view that inflates a layout with a name label and a gender icon into itself, binds
 * both through ButterKnife and applies an optional text size attribute. setNameAndGender shows the
 * name and picks the icon from the gender code, hiding it for other codes. setUserName delegates
 * with a fixed code of -100.
 */
package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.AppResources.Styleable;
import com.ralrelio.zhizhi.model.base.UserInfo;

public class ZZNameView extends RelativeLayout{
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_gender)
    ZZImageView ivGender;

    private Context context;

    public ZZNameView(Context context) {
        this(context,null);
    }

    public ZZNameView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The shorter constructors chain here, so inflation and binding run on every construction
     * path. attrs may be null.
     */
    public ZZNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs){
        // Inflation has to come before ButterKnife.bind, because binding looks up tv_name and
        // iv_gender among the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_name,this,true);
        ButterKnife.bind(this);
        if(attrs!=null){
            TypedArray array=context.obtainStyledAttributes(attrs, Styleable.ZZNameView);
            // Index 0 is the first attribute of the styleable; if it is absent, the size falls
            // back to accurate_16dp. The value is in pixels, hence COMPLEX_UNIT_PX.
            int textSize=array.getDimensionPixelSize(0,getResources().getDimensionPixelOffset(R.dimen.accurate_16dp));
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

            // After recycle the TypedArray must not be read again.
            array.recycle();
        }
    }

    public void setNameAndGender(String name,int gender){
        tvName.setText(name);

        // Any code other than the two gender constants hides the icon with GONE, which also
        // removes its layout space.
        switch (gender){
            case UserInfo.GENDER_BOY:
                ivGender.setVisibility(VISIBLE);
                ivGender.loadImageResource(R.drawable.image_xingbie_nan);
                break;
            case UserInfo.GENDER_GIRL:
                ivGender.setVisibility(VISIBLE);
                ivGender.loadImageResource(R.drawable.image_xingbie_nv);
                break;
            default:
                ivGender.setVisibility(GONE);
                break;
        }
    }

    public void setUserName(String name){
        setNameAndGender(name,-100);
    }
}
