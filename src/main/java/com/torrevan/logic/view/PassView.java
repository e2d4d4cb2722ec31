/*
 * Shows four single-digit boxes and a custom numeric keypad in a bottom popup for entering a
 * four-digit code. Tapping any box opens the keypad. Digit keys fill the boxes left to right
 * through currentIndex, and the delete key clears them right to left. When the fourth box receives
 * a digit, the four values are joined into strPassword, the popup is closed and the listener's
 * inputFinish runs. The listener from setOnFinishInput is also called on every show and hide, so
 * it must be set before any box is tapped.
 */
package com.torrevan.logic.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;

import java.util.HashMap;

public class PassView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView[] tv;
    private ImageView iv_del;
    private View view;
    /**
     * Index of the last filled box: -1 means none, 3 means all four.
     */
    private int currentIndex = -1;
    private PopupWindow popupWindow;
    private String strPassword;//最终的密码
    private TextView[] tvList;
    private OnPasswordInputFinish pass;
    private LinearLayout psw_content_ll;
    private View popupView;
    /**
     * Maps each key's view id to the value it types, "0" to "9" or "del"; filled when the popup is
     * first built.
     */
    private HashMap<Integer, String> keymap = new HashMap<>();
    private TranslateAnimation animation;

    public PassView(Context context) {
        super(context);
        init(context);
    }

    public PassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, GetResUtils.getLayoutId(context, "edf_verificationcode_item_code"), null);
        // The layout is expected to have exactly four boxes; every loop here indexes 0 to 3.
        tvList = new TextView[4];
        tvList[0] = view.findViewById(GetResUtils.getId(context, "text_box1"));
        tvList[1] = view.findViewById(GetResUtils.getId(context, "text_box2"));
        tvList[2] = view.findViewById(GetResUtils.getId(context, "text_box3"));
        tvList[3] = view.findViewById(GetResUtils.getId(context, "text_box4"));
        for (int i = 0; i <= 3; i++) {
            tvList[i].setOnClickListener(this);
        }
        addView(view);
    }

    public void setOnFinishInput(final OnPasswordInputFinish pass) {
        this.pass = pass;
        // Only the last box is watched, since it is the last one filled.
        tvList[3].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box to empty gives length 0 and does not trigger this. For example,
                // pressing 1, 2, 3, 4 sets the last box to "4" and strPassword becomes "1234".
                if (s.toString().length() == 1) {
                    strPassword = "";//每次触发都要先将strPassword置空，再重新获取，避免由于输入删除再输入造成混乱
                    for (int i = 0; i <= 3; i++) {
                        strPassword += tvList[i].getText().toString().trim();
                    }
                    popupWindow.dismiss();
                    pass.inputFinish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        changeIcon();
    }

    /**
     * 获取密码
     */
    public void getPass(String psd) {
        // From -1 to 2 the index is advanced first and that box set, so the first digit lands in
        // box 0; at 3 further digits are ignored.
        if (currentIndex >= -1 && currentIndex < 3) {
            tvList[++currentIndex].setText(psd);

        }

    }

    /**
     * 清除所有密码
     */

    public void clearAll() {
        for (TextView view : tvList) {
            view.setText("");
            // Resetting to -1 makes the next digit land in box 0 again.
            currentIndex = -1;
        }

    }

    public String getStrPassword() {
        return strPassword;
    }


    /**
     * Builds the popup keypad on the first call and reuses it afterwards. Each call then shows it
     * at the bottom of the window with a slide-in animation and tells the listener.
     */
    public void changeIcon() {

        if (popupWindow == null) {
            int resid = GetResUtils.getLayoutId(this.context, "edf_verificationcode_input_keyboard");
            popupView = LayoutInflater.from(this.context).inflate(resid, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every dismiss reports onHide, whether it comes from a finished code, a tap outside
            // or the reopen below.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    pass.onHide();
                }
            });
            // A background drawable together with outside-touchable lets a tap outside the popup
            // close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            // The key map must be filled before the lookups below, because getKeyid searches it.
            initKeyid();

            tv = new TextView[10];
            tv[0] = popupView.findViewById(getKeyid("0"));
            tv[1] = popupView.findViewById(getKeyid("1"));
            tv[2] = popupView.findViewById(getKeyid("2"));
            tv[3] = popupView.findViewById(getKeyid("3"));
            tv[4] = popupView.findViewById(getKeyid("4"));
            tv[5] = popupView.findViewById(getKeyid("5"));
            tv[6] = popupView.findViewById(getKeyid("6"));
            tv[7] = popupView.findViewById(getKeyid("7"));
            tv[8] = popupView.findViewById(getKeyid("8"));
            tv[9] = popupView.findViewById(getKeyid("9"));
            iv_del = popupView.findViewById(getKeyid("del"));

            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = keymap.get(v.getId());
                    if (key.equals("del")) {
                        // This only acts when at least one box is filled. At index 2, box 2 is
                        // cleared and the index drops to 1; at -1 nothing happens.
                        if (currentIndex - 1 >= -1) {
                            tvList[currentIndex--].setText("");
                        }

                    } else {
                        getPass(key);
                    }
                }
            };
            for (int i = 0; i <= 9; i++) {
                tv[i].setOnClickListener(listener);
            }
            iv_del.setOnClickListener(listener);
            // Moves the keypad from one full own height below its place up to its place (y from
            // 1.0 to 0.0 of its height).
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            animation.setInterpolator(new AccelerateInterpolator());
            // Runs for 200 ms, speeding up toward the end.
            animation.setDuration(200);
        }

        // A popup that is already showing ignores showAtLocation, so it is closed first and then
        // reopened. That also runs onHide before onShow.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);
        pass.onShow();
    }


    /**
     * 保存按键 id 和对应的值到hashmap
     */
    private void initKeyid() {
        keymap.put(GetResUtils.getId(context, "pay_keyboard_zero"), "0");
        keymap.put(GetResUtils.getId(context, "pay_keyboard_one"), "1");
        keymap.put(GetResUtils.getId(context, "pay_keyboard_two"), "2");
        keymap.put(GetResUtils.getId(context, "pay_keyboard_three"), "3");
        keymap.put(GetResUtils.getId(context, "pay_keyboard_four"), "4");
        keymap.put(GetResUtils.getId(context, "pay_keyboard_five"), "5");
        keymap.put(GetResUtils.getId(context, "pay_keyboard_sex"), "6");
        keymap.put(GetResUtils.getId(context, "pay_keyboard_seven"), "7");
        keymap.put(GetResUtils.getId(context, "pay_keyboard_eight"), "8");
        keymap.put(GetResUtils.getId(context, "pay_keyboard_nine"), "9");
        keymap.put(GetResUtils.getId(context, "pay_keyboard_del"), "del");
    }

    /**
     * Reverse lookup over the map by value; returns the last matching id, or 0 when no key has
     * that value.
     */
    public int getKeyid(String str) {
        int key = 0;
        for (int valueKey : keymap.keySet()) {
            if (keymap.get(valueKey).equals(str)) {
                key = valueKey;
            }
        }

        return key;

    }


}
