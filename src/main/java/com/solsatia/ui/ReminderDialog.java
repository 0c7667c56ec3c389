/*
 * Builds, entirely in code, a dialog asking the user to let the app view app usage so that rewards
 * can be credited. A see-through outer container holds a rounded panel with a title, explanatory
 * text, a white strip showing this app's icon, its label and a close icon, and a bottom button.
 * The whole view tree is created in the constructor, so setConfirmListener works before the dialog
 * is shown. onCreate then installs the tree as content without a title bar and stops outside
 * touches from dismissing the dialog.
 */
package com.solsatia.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatia.util.AndroidUtil;
import com.solsatia.util.DrawableUtil;

/**
 * @Description: 应用使用提醒弹框（用户未开启"查看使用情况"时的提醒对话框)
 */
public class ReminderDialog extends Dialog implements android.view.View.OnKeyListener {

    private Context context;
    private RelativeLayout.LayoutParams params;

    private RelativeLayout container;
    private Button confirmButton;

    public ReminderDialog(Context context) {
        super(context);
        this.context = context;
        buildLayout();
    }

    @SuppressLint("NewApi")
    private void buildLayout() {
        // Every size is a multiple of a 5 dp unit converted to pixels, so the panel below is 65×52
        // units, which is 325×260 dp.
        int margin5Dp = AndroidUtil.dpToPx(context, 5.0f);
        int margin2Dp = AndroidUtil.dpToPx(context, 2.0f);
        // 主容器
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        container = new RelativeLayout(context);
        container.setBackgroundColor(Color.TRANSPARENT);
        // setBackgroundColor gives the container a ColorDrawable, and that is the drawable
        // getBackground returns for setAlpha to act on.
        container.getBackground().setAlpha(50);
        container.setLayoutParams(params);

        // 内容容器
        RelativeLayout containerLayout = new RelativeLayout(context);
        // params is a shared field, but each child gets a new LayoutParams object before
        // setLayoutParams, so reassigning it later never changes views that were already set up.
        params = new RelativeLayout.LayoutParams(65 * margin5Dp, 52 * margin5Dp);
        containerLayout.setLayoutParams(params);
        containerLayout.setBackgroundDrawable(DrawableUtil.createRoundDrawable(5, 15, Color.rgb(50, 64, 77)));

        // 标题
        TextView title = new TextView(context);
        title.setTextSize(19f);
        title.setTextColor(Color.WHITE);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.leftMargin = 3 * margin5Dp;
        params.topMargin = 2 * margin5Dp;
        title.setLayoutParams(params);
        title.setText("温馨提示");

        // 描述
        TextView content = new TextView(context);
        content.setTextSize(15f);
        content.setTextColor(Color.WHITE);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.leftMargin = 5 * margin5Dp;
        params.rightMargin = 5 * margin5Dp;
        params.topMargin = 10 * margin5Dp;
        content.setLayoutParams(params);
        // Id 1001 is the anchor for the app strip's BELOW rule; the text's 10-unit (50 dp) top
        // margin leaves room for the title above it.
        content.setId(1001);
        content.setText("为了保证您能正常获取到奖励，请允许本应用查看应用的使用情况，点击下面 设置 按钮，在设置界面中找到应用，并打开开关即可！");

        // APP容器
        RelativeLayout appConLayout = new RelativeLayout(context);
        // At 58 units (290 dp) wide and centred inside the 325 dp panel, the strip has 17.5 dp on
        // each side.
        params = new RelativeLayout.LayoutParams(58 * margin5Dp, 7 * margin5Dp);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, 1001);
        params.topMargin = 4 * margin5Dp;
        appConLayout.setLayoutParams(params);
        appConLayout.setBackgroundDrawable(DrawableUtil.createRoundDrawable(8, 25, Color.WHITE));
        // APP图标
        ImageView appIcon = new ImageView(context);
        // Id 1002 is the anchor for the label's RIGHT_OF rule, which places the name directly
        // after the icon.
        appIcon.setId(1002);
        appIcon.setImageDrawable(AndroidUtil.getAppIcon(context, context.getPackageName()));
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.topMargin = margin2Dp;
        params.bottomMargin = margin2Dp;
        appIcon.setLayoutParams(params);
        // APP名称
        TextView appLabel = new TextView(context);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, 1002);
        appLabel.setLayoutParams(params);
        appLabel.setText(AndroidUtil.getAppLabel(context));
        appLabel.setTextColor(Color.BLACK);
        // 右侧图标
        ImageView iconClose = new ImageView(context);
        // The close icon is a 35 dp square pinned to the strip's right edge with a 10 dp margin.
        iconClose.setImageBitmap(DrawableUtil.getCloseIconBitmap());
        params = new RelativeLayout.LayoutParams(7 * margin5Dp, 7 * margin5Dp);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = 2 * margin5Dp;
        iconClose.setLayoutParams(params);
        // 追加到APP容器
        appConLayout.addView(appIcon);
        appConLayout.addView(appLabel);
        appConLayout.addView(iconClose);

        // 设置按钮
        confirmButton = new Button(context);
        confirmButton.setGravity(Gravity.CENTER);
        params = new RelativeLayout.LayoutParams(25 * margin5Dp, 7 * margin5Dp);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = 5 * margin5Dp;
        confirmButton.setLayoutParams(params);
        // The button's pixel width and height, already set in params (125×35 dp), are passed on to
        // build its rounded background.
        confirmButton.setBackgroundDrawable(DrawableUtil.createRoundDrawable(params.width, params.height));
        confirmButton.setTextSize(15f);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.getPaint().setFakeBoldText(true);
        confirmButton.setText("现在去设置");
        confirmButton.setPadding(0, 0, 0, 0);

        // 追加所有组件
        containerLayout.addView(title);
        containerLayout.addView(content);
        containerLayout.addView(appConLayout);
        containerLayout.addView(confirmButton);

        container.addView(containerLayout);
    }

    /**
     * 设置确定按钮事件
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty BitmapDrawable replaces the window's default background, so only the rounded
        // panel is visible.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(container);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
