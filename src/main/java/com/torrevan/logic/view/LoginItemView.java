/*
 * Builds a row of login-type entries and routes taps on them; each entry is a TextView whose icon
 * and label are looked up by name from the type id. One shared instance keeps the last
 * LinearLayout it filled. getItemView and the click listener both read that container's context,
 * so setItemViews or setItemViewsOnTop must run before items are built or tapped. A tap first
 * requires the privacy check. It then either logs in as guest or hands the type id to
 * LoginViewManager, which opens the container screen or adds the view inside it.
 */
package com.torrevan.logic.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.util.LoginHelper;

public class LoginItemView {

    /**
     * Holder class: by Java class-initialisation rules the instance is created once, when
     * getInstance first touches it.
     */
    private static class ITEMVIEW {
        static LoginItemView INSTANCE = new LoginItemView();
    }

    /**
     * Shared by all callers of the singleton; a later call with another LinearLayout replaces it.
     */
    private LinearLayout container;
    private static final int LEFTDRAWABLEDIRECTION = 1;
    private static final int TOPDRAWABLEDIRECTION = 2;

    private LoginItemView() {
    }

    /**
     * containActivity : 容器Activity,一般为LoginViewManager的ContainerActivity。
     *
     * @param containActivity    容器Activity
     * @param isNotContainerView 是否不在容器界面上
     * @param loginTypeId      登录方式
     */
    private void showItem(Activity containActivity, boolean isNotContainerView, String loginTypeId) {

        // When true the container screen is launched for the type; otherwise the view for the type
        // is added to the already open container with a null second argument.
        if (isNotContainerView) {
            //非容器界面,在主页上点击事件
            LoginViewManager.getInstance().launchLoginContainerView(containActivity, loginTypeId);
        } else {
            //在容器界面上点击事件
            LoginViewManager.getInstance().addView(loginTypeId, null);
        }

    }


    public static LoginItemView getInstance() {
        return ITEMVIEW.INSTANCE;
    }


    /**
     * Icons sit left of the text and are 26 dp square.
     */
    public void setItemViews(ViewGroup viewContainer, String[] contents) {
        if (viewContainer == null || contents == null) return;
        if (contents.length == 0) return;
        // The container is only replaced when the group is a LinearLayout; otherwise items are
        // added to the one stored by an earlier call.
        if (viewContainer instanceof LinearLayout) {
            this.container = (LinearLayout) viewContainer;
        }
        for (String itemContent : contents) {
            TextView itemView = getItemView(viewContainer.getContext(), itemContent, AndroidSystemUtils.dp2px(viewContainer.getContext(), 26), LEFTDRAWABLEDIRECTION);
            this.container.addView(itemView);
        }
    }


    /**
     * Same as setItemViews, but with 40 dp icons placed above the text.
     */
    public void setItemViewsOnTop(ViewGroup viewContainer, String[] contents) {
        if (viewContainer == null || contents == null) return;
        if (contents.length == 0) return;
        if (viewContainer instanceof LinearLayout) {
            this.container = (LinearLayout) viewContainer;
        }
        for (String itemContent : contents) {
            TextView itemView = getItemView(viewContainer.getContext(), itemContent, AndroidSystemUtils.dp2px(viewContainer.getContext(), 40), TOPDRAWABLEDIRECTION);
            this.container.addView(itemView);
        }
    }

    public TextView getItemView(Context context, String loginTypeId, int size, int drawableDirection) {

        ItemText itemText = new ItemText(loginTypeId);
        TextView itemView = new TextView(this.container.getContext());
        // Width 0 with weight 1 splits the row equally; with two items each takes half the width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        // The tag carries the type id to the click listener, which reads it back to choose the
        // action.
        itemView.setTag(loginTypeId);
        itemView.setLayoutParams(layoutParams);
        letDrawableSetting(context, size, itemText, itemView, drawableDirection);
        // The padding is in pixels and the text size in sp, the default unit of setTextSize.
        itemView.setCompoundDrawablePadding(10);
        itemView.setTextSize(12);
        itemView.setTextColor(Color.BLACK);
        itemView.setText(GetResUtils.getStringId(context, itemText.getTextName()));
        itemView.setOnClickListener(itemClickListener);
        return itemView;
    }

    private void letDrawableSetting(Context context, int size, ItemText itemText, TextView itemView, int drawableDirection) {
        Drawable itemDrawable = context.getResources().getDrawable(GetResUtils.getDrawableId(context, itemText.getDrawableName()));
        // A null drawable leaves the item with text only and default gravity.
        if (itemDrawable == null) {
            return;
        }
        // setCompoundDrawables uses the bounds as given, so they must be set first; each icon is
        // size by size pixels, for example 26 dp converted for the screen density.
        itemDrawable.setBounds(0, 0, size, size);
        if (LEFTDRAWABLEDIRECTION == drawableDirection) {
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setCompoundDrawables(itemDrawable, null, null, null);
        } else if (TOPDRAWABLEDIRECTION == drawableDirection) {
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
            itemView.setCompoundDrawables(null, itemDrawable, null, null);
        }
    }

    /**
     * Maps a type id to the resource names for its icon and label. Only "VISITOR" and "CUSTOMER"
     * are mapped; any other id leaves both names null.
     */
    private static class ItemText {
        String drawableName = null;
        String textName = null;
        String loginTypeId;

        ItemText(String loginTypeId) {
            this.loginTypeId = loginTypeId;
            initParams();
        }

        String getDrawableName() {
            return drawableName;
        }

        String getTextName() {
            return textName;
        }

        private void initParams() {
            // The id must be non-null, since equals is called on it.
            if (loginTypeId.equals("VISITOR")) {
                this.drawableName = "login_tourist";
                this.textName = "login_tourist";
            }
            if (loginTypeId.equals("CUSTOMER")) {
                this.drawableName = "login_password";
                this.textName = "login_password_login";
            }
        }

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Until the privacy terms are accepted, every tap only shows the terms tip and does
            // nothing else.
            if (!LoginViewManager.getInstance().isPrivacyCheck()) {
                ToastUtils.show(LoginItemView.this.container.getContext(), GetResUtils.getString(LoginItemView.this.container.getContext(), "login_user_terms_tips"));
                return;
            }

            // The tag holds the item's login type. The visitor item logs in as a guest at once, as
            // the login screen's guest button does.
            String loginType = (String) v.getTag();
            if ("VISITOR".equals(loginType)) {
                AccountBean accountBean = AccountHelper.getLastTourist(v.getContext(), LoginType.TOURIST_LOGIN_TYPE);
                // With no stored guest account the login is sent with an empty user id.
                LoginHelper.touristLogin(v.getContext(), accountBean != null ? String.valueOf(accountBean.mUserId) : "");
                return;
            }

            // A null container activity means the items are on the main screen. The container
            // screen is then launched from the row's own context, which must be an Activity for
            // the cast to hold.
            if (LoginViewManager.getInstance().getContainerActivity() == null) {
                //在混合型界面显示(主页)
                showItem((Activity) LoginItemView.this.container.getContext(), true, loginType);
            } else {
                //在容器界面显示
                showItem(LoginViewManager.getInstance().getContainerActivity(), false, loginType);
            }
        }
    };

}
