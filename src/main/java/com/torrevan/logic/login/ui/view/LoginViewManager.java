/*
 * Keeps one back stack of login view type strings and swaps the matching view into the container
 * of the current LoginContainerActivity. addView pushes a type, takes the old view out of the
 * container and adds the new one; back pops a type and rebuilds the view for the new top,
 * finishing the activity once nothing is left below. setContainer must run before any view is
 * added, because building and attaching views use the stored activity without a null check. The
 * stack is static and shared by every caller, while the activity and current view live on the
 * single instance. Tourist and third-party login build their own objects and never touch the
 * stack.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.view.CommonStateView;
import com.torrevan.logic.view.PassWordView;
import com.torrevan.logic.view.RegisterView;

import java.util.EmptyStackException;
import java.util.Stack;

public class LoginViewManager {

    /**
     * Static, so the entries outlive any one container activity; the constructor and clear are the
     * places where it is emptied.
     */
    private static Stack<String> loginStack = new Stack<>();

    /**
     * Still points at the removed view until the next view is attached, so calling
     * removeSubViewInStack twice removes the same view twice.
     */
    private View currentView;

    private LoginContainerActivity mActivity;
    /**
     * Public flag that no code in this class reads or writes.
     */
    public boolean login_state;


    private LoginViewManager() {
        loginStack.clear();
    }

    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, so creation is lazy
     * and happens once without explicit locking.
     */
    private static class LoginViewManagerInstance {
        static LoginViewManager INSTANCE = new LoginViewManager();
    }

    public static LoginViewManager getInstance() {
        return LoginViewManagerInstance.INSTANCE;
    }

    public void setContainer(LoginContainerActivity activity) {
        this.mActivity = activity;
    }

    public Activity getContainerActivity() {
        return this.mActivity;
    }

    /**
     * Pushes the view type onto the back stack and shows the matching view.
     */
    public void addView(String type, String device) {
        pushInLoginStack(type);
        addViewWithoutStack(type, device);
    }

    /**
     * Rebuilds a fresh view object on each call rather than reusing one, and fills the whole
     * container.
     */
    private void addViewWithoutStack(String type, String device) {
        View subView2show = getView2ShowByType(type, device);
        currentView = subView2show;
        mActivity.getContainer().addView(subView2show, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only detaches the view from the container; the stack and currentView are left unchanged.
     */
    private void removeSubViewInStack() {
        if (currentView == null) {
            return;
        }
        if (mActivity != null) {
            mActivity.getContainer().removeView(currentView);
        }
    }

    private View getRegisterView(String loginShow) {
        return new RegisterView(mActivity, loginShow);
    }

    private View getPassWordView(String loginShow) {
        return new PassWordView(mActivity, loginShow);
    }

    /**
     * The context argument is not used: the dialog is built on the activity held by
     * SDKInitManager.
     */
    public void getTouristView(Context context, String loginShow) {
        new TouristView(SDKInitManager.getInstance().getActivity(), loginShow);
    }

    /**
     * Constructing ThirdPartView starts the OAuth flow named by thirdName right away.
     */
    public void getThirdPartView(Activity activity, String thirdName, String loginShow) {
        new ThirdPartView(activity, thirdName, loginShow);
    }

    private View getCommonState(String stateConfig) {
        return new CommonStateView(mActivity, stateConfig);
    }

    /**
     * Any type other than the two named ones, including null-free unknown strings, falls to
     * CommonStateView with loginShow passed as its state config. A null type throws a
     * NullPointerException in the switch.
     */
    public View getView2ShowByType(String type, String loginShow) {
        View subView = null;
        switch (type) {
            case "CUSTOMER":
                subView = getPassWordView(loginShow);
                break;
            case "REGISTER_TYPE":
                subView = getRegisterView(loginShow);
                break;
            case "COMMONSTATEVIEW":
            default:
                subView = getCommonState(loginShow);
                break;
        }
        // Runs for every type, so each swap sets the container's tail to VISIBLE.
        mActivity.goneTail(View.VISIBLE);
        return subView;
    }

    /**
     * The old view is removed only when some type was already pushed, so the first push has
     * nothing to take down.
     */
    private void pushInLoginStack(String type) {
        if (!loginStack.isEmpty()) {
            removeSubViewInStack();
        }
        loginStack.push(type);
        if (loginStack.size() > 1) {
        }
    }

    public void back() {
        backStack();
    }

    /**
     * Finishes the activity before emptying the stack; currentView and mActivity are kept.
     */
    public void clear() {
        if (mActivity != null) {
            mActivity.finish();
        }
        if (loginStack == null) {
            return;
        }

        if (loginStack.isEmpty()) {
            return;
        }

        loginStack.clear();
    }

    /**
     * Drops the top type and rebuilds the view for the new top, passing null as the show text.
     * With one entry, peek throws EmptyStackException, and the activity is finished. With an
     * empty stack, the activity is finished first.
     */
    private void backStack() {
        if (loginStack == null || mActivity == null) {
            return;
        }
        // Does not return after finishing, so control still reaches pop below.
        if (loginStack.isEmpty()) {
            mActivity.finish();
        }
        try {
            loginStack.pop();
            loginStack.isEmpty();
            loginStack.size();
            // Example: with stack [CUSTOMER, REGISTER_TYPE], pop leaves [CUSTOMER], peek yields
            // CUSTOMER, and a new PassWordView replaces the register view.
            String top = loginStack.peek();
            removeSubViewInStack();
            addViewWithoutStack(top, null);
        } catch (EmptyStackException e) {
            mActivity.finish();
        }
    }

    public boolean isPrivacyCheck() {
        if (mActivity == null) {
            return false;
        }
        return mActivity.isPrivacyCheck;
    }

    /**
     * True only after at least two pushes without a matching back or clear, for example CUSTOMER
     * then REGISTER_TYPE.
     */
    public boolean isShowBack() {
        return loginStack.size() > 1;
    }

    public void turnToWeb(String url) {
        Intent intent = new Intent(mActivity, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", url);
        mActivity.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as the
     * application context.
     */
    public void launchLoginContainerView(Context context, String loginType) {
        Intent intent = new Intent(context, LoginContainerActivity.class);
        intent.putExtra("loginType", loginType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
